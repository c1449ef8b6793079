/*
 * Callback pair for a dialog's confirm and cancel, each given a position.
 */
package com.pellevel.listener;

public interface PellevelDialogListener{
	void OnDialog_ok(int position);
	void OnDialog_cancel(int position);
}
