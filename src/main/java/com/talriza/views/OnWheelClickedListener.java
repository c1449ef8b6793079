/*
 * Callback given a WheelView and the index of a clicked item.
 */
package com.talriza.views;

public interface OnWheelClickedListener {
	void onItemClicked(WheelView wheel, int itemIndex);
}
