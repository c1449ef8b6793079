package com.talriza.views;

import android.content.Context;

/**
 * Text wheel adapter of this package: the text items are com.pellevel.adapters'
 * AbstractWheelTextAdapter, here also typed as this package's WheelViewAdapter (same members).
 */
public abstract class AbstractWheelTextAdapter extends com.pellevel.adapters.AbstractWheelTextAdapter
		implements WheelViewAdapter {

	protected AbstractWheelTextAdapter(Context context) {
		super(context);
	}
}
