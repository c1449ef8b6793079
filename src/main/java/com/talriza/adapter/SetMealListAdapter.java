/*
 * Extends a map-based PellevelAdapter for set-meal rows, striping rows with alternating
 * backgrounds and showing a count badge whose text comes from a per-position file read through
 * NewHDLUtils.
 */
package com.talriza.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talriza.R;
import com.talriza.utils.NewHDLUtils;
import com.pellevel.PellevelAdapter;

import java.util.List;
import java.util.Map;

/**
 * 套餐的Adapter
 * 
 */
public class SetMealListAdapter extends PellevelAdapter {
	String res = "";

	public SetMealListAdapter(Context context,
			List<? extends Map<String, Object>> data, int resource, String[] from, int[] to,
			int tabPosition) {
		super(context, data, resource, from, to);

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);

		// Even positions get the even background and odd ones the odd background, e.g. row 0 even,
		// row 1 odd.
		view.setBackgroundResource(position % 2 == 0 ? R.drawable.hdl_list_even_bg
				: R.drawable.hdl_list_odd_bg);

		RelativeLayout imgIentRLT = (RelativeLayout) view
				.findViewById(R.id.tv_img);
		imgIentRLT.setVisibility(View.GONE);
		// Row 2 reads "/2.txt"; when nothing is read the badge stays hidden from the step above.
		String str = NewHDLUtils.readdata("/" + position + ".txt");
		if (str == null || TextUtils.isEmpty(str)) {
			return view;
		}
		String[] strs = str.split("&");
		TextView tv_text = (TextView) view.findViewById(R.id.tv_text);
		imgIentRLT.setVisibility(View.VISIBLE);
		if (strs[3] != null) {
			// The record is split on "&" and field 1 is shown followed by "份", e.g. "a&3&b&c"
			// shows "3份".
			tv_text.setText(strs[1] + "份");
		}

		return view;
	}

}
