/*
 * Shows each HisAddressBean's description in a row that has its own delete button, for a list
 * owned by DeliveryMapActivity. Pressing a row's delete button stores that row's description and
 * index in the public address and position fields, then calls HDLload's load with the activity.
 * Rows reuse recycled views through a Myhold tag that keeps both child views.
 */
package com.talriza.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.talriza.R;
import com.talriza.activity.hishop.DeliveryMapActivity;
import com.talriza.bean.HisAddressBean;
import com.talriza.net.HDLload;

import java.util.List;

/**
 * 地址薄管理适配器
 *
 */
public class HisAddressListAdapter extends BaseAdapter {

	private List<HisAddressBean> list;
	private DeliveryMapActivity context;

	/**
	 * Set to the clicked row's description on each delete click, and empty until the first click.
	 */
	public String address = "";
	/**
	 * Index of the row whose delete button was pressed last; it stays 0 until the first click.
	 */
	public int position;

	public HisAddressListAdapter(DeliveryMapActivity context,
			List<HisAddressBean> objects) {
		this.context = context;
		this.list = objects;
	}

	public long getItemId(int position) {
		return position;
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public int getCount() {
		return list.size();
	}

	public View getView(final int position, View arg1, ViewGroup arg2) {
		final Myhold mh;
		// Inflation and the findViewById lookups happen only for new rows; recycled rows get their
		// views back from the tag.
		if (arg1 == null) {
			mh = new Myhold();
			arg1 = LayoutInflater.from(context).inflate(R.layout.his_address_item, null);
			mh.iv_del = (ImageButton) arg1.findViewById(R.id.iv_del);
			mh.tv_address = (TextView) arg1.findViewById(R.id.tv_address);
			arg1.setTag(mh);
		} else {
			mh = (Myhold) arg1.getTag();
		}
		
		mh.tv_address.setText(list.get(position).getDescription());
		
		// A non-focusable button inside a list row lets the row itself still take item clicks.
		mh.iv_del.setFocusable(false);
		mh.iv_del.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Both public fields are set before the load call, so they already hold this row
				// when it runs.
				address = list.get(position).getDescription();
				HisAddressListAdapter.this.position = position;
				HDLload.getInstance(context).load(context, true, 2);
			}
		});

		return arg1;
	}
	
	class Myhold{
		public TextView tv_address;
		public ImageButton iv_del;
	}
}
