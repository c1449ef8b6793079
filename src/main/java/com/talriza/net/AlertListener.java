/*
 * Callback reporting a dialog's button choice together with a code and a payload.
 */
package com.talriza.net;

/**
 * Dialog监听回调
 */
public interface AlertListener {
	public abstract void positiveOrNegative(int which, int whatCode, Object obj);
}
