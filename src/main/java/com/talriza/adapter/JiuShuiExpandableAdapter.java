/*
 * Shows an expandable list where each group name is followed by child rows that give a name, a
 * price and a count with plus and minus buttons. Child data comes from three parallel nested lists
 * indexed by group and child: names, prices and menu ids. Counts are read from and written to
 * JiuShuiListActivity.userDrinkList by menu id. Each press also changes the static
 * GuoDiListActivity.foodNumber and shows the new total in the foodnum TextView.
 */
package com.talriza.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talriza.R;
import com.talriza.activity.orderDinner.GuoDiListActivity;
import com.talriza.activity.orderDinner.JiuShuiListActivity;

import java.util.ArrayList;

public class JiuShuiExpandableAdapter extends BaseExpandableListAdapter {

	private Context mContext;
	private int mResource;
	private FrameLayout mBasket_lly;
	private TextView mFoodnum;

	private ArrayList<String> group;
	/**
	 * child, price and menuid must have the same shape; getChildrenCount uses child only, so a
	 * shorter price or menuid list throws when that child is bound.
	 */
	private ArrayList<ArrayList<String>> child;
	private ArrayList<ArrayList<String>> price;
	private ArrayList<ArrayList<String>> menuid;

	private int counts;

	public JiuShuiExpandableAdapter(Context context, ArrayList<String> group,
			ArrayList<ArrayList<String>> child,
			ArrayList<ArrayList<String>> price,
			ArrayList<ArrayList<String>> menuid, int resource,
			FrameLayout basket_lly, TextView foodnum) {
		mContext = context;
		mResource = resource;
		this.group = group;
		this.child = child;
		this.price = price;
		this.menuid = menuid;
		mBasket_lly = basket_lly;
		mFoodnum = foodnum;
	}

	public Object getChild(int groupPosition, int childPosition) {
		return child.get(groupPosition).get(childPosition);
	}

	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	public View getChildView(int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {

		final ViewHolder holder;
		// New rows are inflated and their views cached in a ViewHolder tag; recycled rows reuse
		// that holder.
		if (convertView == null) {
			convertView = (LinearLayout) LayoutInflater.from(mContext)
					.inflate(R.layout.jiu_shui_list_item, null);
			holder = new ViewHolder();
			holder.tv_name = (TextView) convertView
					.findViewById(R.id.xiaoliao_name);
			holder.tv_price = (TextView) convertView
					.findViewById(R.id.xiaoliao_price);
			holder.btn_plus = (Button) convertView.findViewById(R.id.btn_plus);
			holder.btn_minus = (Button) convertView
					.findViewById(R.id.btn_minus);
			holder.tv_one_counts = (TextView) convertView
					.findViewById(R.id.btn_nums);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Fake bold is set on the paint at each bind, whether or not the view was recycled.
		holder.tv_name.getPaint().setFakeBoldText(true);

		holder.tv_name.setText(child.get(groupPosition).get(childPosition)
				.toString());
		holder.tv_price.setText(price.get(groupPosition).get(childPosition)
				.toString());
		child.get(groupPosition).get(childPosition).toString();
		price.get(groupPosition).get(childPosition).toString();
		final String menuId = menuid.get(groupPosition).get(childPosition)
				.toString();
		
		// The count shown comes from userDrinkList, not from the view, so a recycled row shows the
		// count of its current menu id.
		holder.tv_one_counts.setText(getNumber(menuId));
		// The listeners are replaced on every bind, so a recycled view always acts on the menu id
		// of its current row.
		holder.btn_plus.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				boolean isZero = true;
				if (isZero) {
					// The count is read back from the displayed text, e.g. "2" becomes 3, then
					// goes to the view, to userDrinkList and into foodNumber plus one.
					int counts = Integer.parseInt(holder.tv_one_counts.getText()
							.toString());
					counts++;
					holder.tv_one_counts.setText(counts + "");
					GuoDiListActivity.foodNumber++;
					addXiaoLiaoList(menuId, counts);
					mFoodnum.setText(GuoDiListActivity.foodNumber + "");
				}
			}

		});
		// Acts only while the displayed count is above zero, so at "0" neither the row count nor
		// foodNumber changes.
		holder.btn_minus.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				boolean isZero = false;
				int counts = Integer.parseInt(holder.tv_one_counts.getText()
						.toString());
				if (counts > 0) {
					isZero = true;
				}
				if (isZero) {
					counts--;
					holder.tv_one_counts.setText(counts + "");
					GuoDiListActivity.foodNumber--;
					addXiaoLiaoList(menuId, counts);
					mFoodnum.setText(GuoDiListActivity.foodNumber + "");
				}
			}

		});
		return convertView;
	}

	/**
	 * Linear scan that returns the count text of the first entry with this menu id, or "0" when
	 * there is none.
	 */
	private String getNumber(String menuid) {
		String menuNum;
		for (int i = 0; i < JiuShuiListActivity.userDrinkList.size(); i++) {
			if (menuid.equals(JiuShuiListActivity.userDrinkList.get(i)
					.getMenuId())) {
				menuNum = JiuShuiListActivity.userDrinkList.get(i).getMenuNum();
				return menuNum;
			}
		}
		menuNum = "0";
		return menuNum;
	}

	/**
	 * Updates every entry with this menu id; if there is none, nothing is stored even though the
	 * row text already changed.
	 */
	private void addXiaoLiaoList(String menuid, int nums) {
		for (int i = 0; i < JiuShuiListActivity.userDrinkList.size(); i++) {
			if (menuid.equals(JiuShuiListActivity.userDrinkList.get(i)
					.getMenuId())) {
				JiuShuiListActivity.userDrinkList.get(i).setMenuNum(nums + "");
			}
		}
	}

	public int getChildrenCount(int groupPosition) {
		return child.get(groupPosition).size();
	}

	public Object getGroup(int groupPosition) {
		return group.get(groupPosition);
	}

	public int getGroupCount() {
		return group.size();
	}

	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = (LinearLayout) LayoutInflater.from(mContext).inflate(
					R.layout.jiu_shui_group, null);
		}
		LinearLayout jiu_shui_group_lly = (LinearLayout) convertView
				.findViewById(R.id.jiu_shui_group_lly);
		// Groups 0, 1 and 2 get red, blue and green backgrounds; any later group falls back to
		// red.
		if (groupPosition == 0) {
			jiu_shui_group_lly.setBackgroundResource(R.drawable.food_red);
		} else if (groupPosition == 1) {
			jiu_shui_group_lly.setBackgroundResource(R.drawable.food_blue);
		} else if (groupPosition == 2) {
			jiu_shui_group_lly.setBackgroundResource(R.drawable.food_green);
		} else {
			jiu_shui_group_lly.setBackgroundResource(R.drawable.food_red);
		}
		TextView tv_group = (TextView) convertView.findViewById(R.id.jiushui_group);
		tv_group.setText(group.get(groupPosition));

		return convertView;
	}

	/**
	 * Ids are plain positions, so they change when the data changes.
	 */
	public boolean hasStableIds() {
		return false;
	}

	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	static class ViewHolder {
		TextView tv_name;
		TextView tv_price;
		Button btn_plus;
		Button btn_minus;
		TextView tv_one_counts;
	}
}
