package com.talriza.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.mapapi.search.MKPoiInfo;
import com.talriza.R;
import com.talriza.activity.hishop.DeliveryMapActivity;

import java.util.List;

/**
 * Rows of the places found around a searched point, one line each: address followed by name,
 * the same text the screen sends back when a row is picked.
 */
public class HisSeachPointAdapter extends BaseAdapter {

	private List<MKPoiInfo> list;
	private DeliveryMapActivity context;

	public HisSeachPointAdapter(DeliveryMapActivity context, List<MKPoiInfo> objects) {
		this.context = context;
		this.list = objects;
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.sugg_address_item, parent, false);
		}
		MKPoiInfo info = list.get(position);
		((TextView) convertView).setText(info.address + info.name);
		return convertView;
	}
}
