/*
 * Drives a two-level list: group rows show a province label from group, child rows show a store's
 * name and phone from names, and getChild hands back the store id from storeIds at the same
 * position. The constructor keeps the caller's lists as passed, so changes to them show up only
 * after the list is redrawn. Both row kinds reuse convertView: a layout is inflated only when it
 * is null, and its text is overwritten on every call.
 */
package com.talriza.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.talriza.R;

import java.util.ArrayList;

/**
 * Store address book for online service: one group per province, one child per store showing
 * its name and phone. group, names and storeIds are parallel: names.get(g).get(c) is {name, phone}
 * of the store whose id is storeIds.get(g).get(c).
 */
public class OnlineCityExpandableAdapter extends BaseExpandableListAdapter {

	private Context mContext;
	private ArrayList<String> group;
	private ArrayList<ArrayList<String[]>> names;
	/**
	 * Must match names in shape, since children are counted from names; a shorter inner list here
	 * makes getChild throw IndexOutOfBoundsException.
	 */
	private ArrayList<ArrayList<String>> storeIds;

	public OnlineCityExpandableAdapter(Context context, ArrayList<String> group,
			ArrayList<ArrayList<String[]>> names, ArrayList<ArrayList<String>> storeIds) {
		mContext = context;
		this.group = group;
		this.names = names;
		this.storeIds = storeIds;
	}

	@Override
	public int getGroupCount() {
		return group.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return names.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return group.get(groupPosition);
	}

	/**
	 * A child is its store id.
	 */
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return storeIds.get(groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child ids are plain positions, so the first child of every group has id 0. Because ids
		// follow position, hasStableIds reports false.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.online_city_group, parent, false);
		}
		TextView tv_group = (TextView) convertView.findViewById(R.id.tv_group);
		tv_group.setText(group.get(groupPosition));
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.online_city_child, parent, false);
		}
		// Each array needs at least two elements, name at 0 and phone at 1; a shorter array throws
		// ArrayIndexOutOfBoundsException.
		String[] store = names.get(groupPosition).get(childPosition);
		((TextView) convertView.findViewById(R.id.online_city_name)).setText(store[0]);
		((TextView) convertView.findViewById(R.id.online_city_phone)).setText(store[1]);
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Every child row can be selected, so a tap on any store row reaches the list's
		// child-click handling.
		return true;
	}
}
