/*
 * Callback pair told when scrolling of a WheelView starts and finishes.
 */
package com.talriza.views;

public interface OnWheelScrollListener {
	void onScrollingStarted(WheelView wheel);

	void onScrollingFinished(WheelView wheel);
}
