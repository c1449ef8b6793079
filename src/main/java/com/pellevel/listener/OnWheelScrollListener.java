/*
 * Callback pair marking when a WheelView starts and finishes scrolling.
 */
package com.pellevel.listener;

import com.pellevel.view.WheelView;

public interface OnWheelScrollListener {
	void onScrollingStarted(WheelView wheel);

	void onScrollingFinished(WheelView wheel);
}
