/*
 * Wheel adapter over a fixed array; each item's text comes from its value. CharSequence items are
 * returned as they are, so styled text keeps its spans.
 */
package com.pellevel.adapters;

import android.content.Context;

/**
 * 以数组为数据的滚轮适配器，每项显示 toString()
 */
public class ArrayWheelAdapter<T> extends AbstractWheelTextAdapter {

	private T[] items;

	public ArrayWheelAdapter(Context context, T[] items) {
		super(context);
		this.items = items;
	}

	@Override
	public CharSequence getItemText(int index) {
		if (index >= 0 && index < items.length) {
			T item = items[index];
			if (item instanceof CharSequence) {
				return (CharSequence) item;
			}
			// A null element gives null text, which AbstractWheelTextAdapter.getItem shows as
			// blank.
			return item != null ? item.toString() : null;
		}
		return null;
	}

	@Override
	public int getItemsCount() {
		return items.length;
	}
}
