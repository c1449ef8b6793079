/*
 * Background work for each load code, then delivery of its result on the UI thread.
 */
package com.talriza.net;

/**
 * 网络访问回调
 */
public interface LoadListener {
	public abstract Object doInBackgrounds(int loadCode);

	public abstract Object doInBackgrounds(int loadCode, Object objParam);
	public abstract void doInUIs(Object obj, int loadCode);
}
