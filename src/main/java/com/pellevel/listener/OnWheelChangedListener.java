/*
 * Callback given a WheelView together with its old and new values.
 */
package com.pellevel.listener;

import com.pellevel.view.WheelView;

public interface OnWheelChangedListener {
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
