/*
 * Shows a grid of icon-and-label cells from two parallel arrays, holding one drawable resource ID
 * and one string per cell, and caches a holder in each cell's tag to avoid repeated view lookups.
 */
package com.talriza.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talriza.R;

public class BoxGridAdapter extends BaseAdapter {
	private Context context;
	private int[] drawable;
	private String[] text;

	public BoxGridAdapter(Context context, int[] drawable, String[] text) {
		this.context = context;
		this.drawable = drawable;
		this.text = text;
	}

	@Override
	public int getCount() {
		// The cell count comes from drawable, so text needs at least as many entries or
		// text[position] throws.
		return drawable.length;
	}

	@Override
	public Object getItem(int position) {
		// With no item and a constant ID, click handlers can only identify a cell by its position.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	class Myhold {
		TextView tv_item;
		ImageView iv_item;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Myhold mh;
		if (convertView == null) {
			mh = new Myhold();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.box_gird_item, null);
			mh.tv_item = (TextView) convertView.findViewById(R.id.tv_item);
			mh.iv_item = (ImageView) convertView.findViewById(R.id.iv_item);
			convertView.setTag(mh);
		} else {
			// A recycled cell reuses its holder, and both views are rebound below for the new
			// position.
			mh = (Myhold) convertView.getTag();
		}
		mh.tv_item.setText(text[position]);
		mh.iv_item.setBackgroundResource(drawable[position]);
		return convertView;
	}
}
