/*
 * Shows a list of information items, each a map read under the keys "intime", "title" and "logo"
 * for its time, title and logo image. Views are cached per row in a Myhold tag, and every value
 * passes through checkObjToStr before reaching a view.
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
import com.pellevel.PellevelTools;

import java.util.HashMap;
import java.util.List;

public class HiPolyListAdapter extends BaseAdapter {
	private SpecialAdapter adapter;
	private List<HashMap<String, Object>> data;
	private int position;
	private Context context;
	/**
	 * Reassigned on every getView call, so it only refers to the holder of the row bound most
	 * recently.
	 */
	private Myhold myhold = null;

	class Myhold {
		ImageView iv_logo;
		TextView tv_title;
		TextView tv_time;
	}

	public HiPolyListAdapter(Context context,
			List<HashMap<String, Object>> data) {
		this.data = data;
		this.context = context;
	}

	public int getCount() {
		return data.size();
	}

	public Object getItem(int position) {
		return data.get(position);
	}

	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			myhold = new Myhold();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.list_information_item, null);
			myhold.tv_time = (TextView) convertView
					.findViewById(R.id.tv_item_time);
			myhold.iv_logo = (ImageView) convertView
					.findViewById(R.id.iv_item_logo);
			myhold.tv_title = (TextView) convertView
					.findViewById(R.id.tv_item_title);
			convertView.setTag(myhold);
		} else {
			myhold = (Myhold) convertView.getTag();
		}
		// A missing key shows as empty text rather than failing.
		myhold.tv_time.setText(checkObjToStr(data.get(position).get("intime")));
		myhold.tv_title.setText(checkObjToStr(data.get(position).get("title")));
		// An absent logo reaches PellevelTools as "", together with R.drawable.icon_logo as the
		// third argument.
		PellevelTools.setImageView(
				checkObjToStr(data.get(position).get("logo")),
				myhold.iv_logo, R.drawable.icon_logo);
		return convertView;
	}

	/**
	 * Null becomes "", so setText and PellevelTools never receive null. Other values use toString.
	 */
	private String checkObjToStr(Object obj) {
		return obj == null ? "" : obj.toString();
	}
}
