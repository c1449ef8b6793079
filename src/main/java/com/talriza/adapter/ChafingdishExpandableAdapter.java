/*
 * Lists hot-pot bases grouped by category and lets the user pick exactly one across all groups.
 * The group list holds the titles, while child, price, menuid and logoPath are parallel lists
 * indexed by group and then child. The current selection lives in groupIndex, childIndex and
 * canAdd. The plus and minus buttons change these fields and the tapped row's counter, and
 * getChildView recomputes every counter from them so recycled rows show the right value.
 */
package com.talriza.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talriza.R;
import com.talriza.utils.StringUtil;
import com.pellevel.PellevelTools;

import java.util.ArrayList;
import java.util.HashMap;

public class ChafingdishExpandableAdapter extends BaseExpandableListAdapter {
	private Context mContext;
	private int mResource;
	private ArrayList<String> group;
	/**
	 * All four lists must have the same shape as group, so a child at [1][2] needs price, menuid
	 * and logoPath entries at [1][2] as well.
	 */
	private ArrayList<ArrayList<String>> child, price, menuid, logoPath;

    private int groupIndex = -1;// 已选锅底所在组下标
    private int childIndex = -1;// 已选锅底所在组中下标
    private boolean canAdd = true;// 是否可添加锅底

	public ChafingdishExpandableAdapter(Context context, ArrayList<String> group, ArrayList<ArrayList<String>> child, ArrayList<ArrayList<String>> price, ArrayList<ArrayList<String>> menuid, ArrayList<ArrayList<String>> logoPath, int resource) {
		mContext = context;
		mResource = resource;
		this.group = group;
		this.child = child;
		this.price = price;
		this.menuid = menuid;
		this.logoPath = logoPath;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return child.get(groupPosition).get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			convertView = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.guo_di_list_item, null);
			// The comment button is hidden once when the row is inflated, and recycled rows keep
			// it hidden.
			convertView.findViewById(R.id.bt_comment).setVisibility(View.GONE);
			holder = new ViewHolder();
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
			holder.btn_plus = (Button) convertView.findViewById(R.id.btn_plus);
			holder.btn_minus = (Button) convertView.findViewById(R.id.btn_minus);
			holder.tv_one_counts = (Button) convertView.findViewById(R.id.btn_nums);
			holder.img_logo = (ImageView) convertView.findViewById(R.id.iv_pan);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_name.setText(child.get(groupPosition).get(childPosition).toString());
		String tempprice = price.get(groupPosition).get(childPosition).toString();
		// The price string is passed through StringUtil.getPrivate, parsed as a double and shown
		// with two decimals. If that call returns "12.5", the row shows ¥12.50; a non-numeric
		// result throws NumberFormatException.
		holder.tv_price.setText("¥" + String.format("%.2f", Double.valueOf(StringUtil.getPrivate(tempprice))));

        // The counter is reset on every bind, because a recycled view may still show another row's
        // "1".
        if (groupIndex == groupPosition && childIndex == childPosition){
            holder.tv_one_counts.setText("1");
        } else {
            holder.tv_one_counts.setText("0");
        }
		final String name = child.get(groupPosition).get(childPosition).toString();
		final String prices = price.get(groupPosition).get(childPosition).toString();
		final String menuId = menuid.get(groupPosition).get(childPosition).toString();
		holder.tv_price.setTextColor(Color.BLACK);
		HashMap<String, Object> dataSet0 = new HashMap<String, Object>();
		PellevelTools.setImageView(logoPath.get(groupPosition).get(childPosition), holder.img_logo, R.drawable.icon_hdl, dataSet0);

		// Both listeners are replaced on every bind, so the positions they capture always belong
		// to the row currently shown.
		final ViewHolder holder1 = holder;
		holder.btn_plus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                // Adding works only while nothing is selected: this row becomes the selection,
                // further adds are blocked, and a Message with what -1 is built carrying name,
                // price, menuId and count.
                if (canAdd) {
                    holder1.tv_one_counts.setText("1");
                    groupIndex = groupPosition;
                    childIndex = childPosition;
                    canAdd = false;

                    Message msg = new Message();
                    msg.what = -1;
                    Bundle data = new Bundle();
                    data.putString("name", name);
                    data.putString("price", prices);
                    data.putString("menuId", menuId);
                    data.putString("one_count", "1");
                    msg.setData(data);
                } else {
                    // Any later add, including one on the selected row, only shows this toast and
                    // changes nothing.
                    Toast.makeText(mContext, "您最多能选择1份锅底", Toast.LENGTH_SHORT).show();
                }
            }
		});
		holder.btn_minus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                // Minus acts only on the selected row and does nothing elsewhere. It clears the
                // selection, allows adding again, and builds a Message with what -2 carrying the
                // same data.
                if (groupIndex == groupPosition && childIndex == childPosition){
                    holder1.tv_one_counts.setText("0");
                    groupIndex = -1;
                    childIndex = -1;
                    canAdd = true;

                    Message msg = new Message();
                    msg.what = -2;
                    Bundle data = new Bundle();
                    data.putString("name", name);
                    data.putString("price", prices);
                    data.putString("menuId", menuId);
                    data.putString("one_count", "1");
                    msg.setData(data);
                }
			}
		});
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return child.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return group.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return group.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Group rows use no holder, so the title view is looked up again on each bind.
			convertView = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.group, null);
		}
		final TextView tv_group = (TextView) convertView.findViewById(R.id.tv_group);
		tv_group.setText(group.get(groupPosition));
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	static class ViewHolder {
		TextView tv_name;
		TextView tv_price;
		Button btn_plus;
		Button btn_minus;
		/**
		 * The per-row count is displayed on a Button.
		 */
		Button tv_one_counts;
		ImageView img_logo;
	}
}
