package com.talriza.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The wheel picker of this package's screens. The wheel itself is com.pellevel.view.WheelView;
 * this adds change listeners of this package's type, which hear each change with this wheel as
 * its source.
 */
public class WheelView extends com.pellevel.view.WheelView {

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void addChangingListener(final OnWheelChangedListener listener) {
		super.addChangingListener(new com.pellevel.listener.OnWheelChangedListener() {
			@Override
			public void onChanged(com.pellevel.view.WheelView wheel, int oldValue, int newValue) {
				listener.onChanged(WheelView.this, oldValue, newValue);
			}
		});
	}
}
