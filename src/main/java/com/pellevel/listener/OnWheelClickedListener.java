/*
 * Callback given a WheelView and the index of a clicked item.
 */
package com.pellevel.listener;

import com.pellevel.view.WheelView;

public interface OnWheelClickedListener {
    void onItemClicked(WheelView wheel, int itemIndex);
}
