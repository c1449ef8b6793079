/*
 * Adapts a LaoFenMealBean for an expandable list: each package is a group row showing its name and
 * price, and each dish in that package is a child row showing name, count and unit price. Tapping
 * a group's logo area marks that group as the only selected one in the caller's group_selected
 * array and redraws the list. Binding a selected group pushes its package into
 * LaoFenMealListActivity's static selectMeal list and wires that activity's static add_popurality
 * button. The caller owns group_checked and group_selected, which need one entry per package; this
 * adapter changes group_selected in place, so the caller sees the selection.
 */
package com.talriza.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talriza.R;
import com.talriza.activity.orderDinner.LaoFenMealListActivity;
import com.talriza.bean.LaoFenMealBean;
import com.talriza.utils.StringUtil;

import java.util.ArrayList;
import java.util.Arrays;

public class LaoFenMealAdapter extends BaseExpandableListAdapter {

	/**
	 * mResource is the layout inflated for child rows; group_checked holds one counter per group,
	 * and its parity picks the arrow drawable.
	 */
	private int mResource, group_checked[];
	private Context mContext;
	private ArrayList<String> group_name;
	private ArrayList<String> group_price;
	private LaoFenMealBean laoFenMealBean;
	/**
	 * Index 1 is drawn for the selected group and index 0 for every other group.
	 */
	private int group_logo_array[]={R.drawable.btn_oderseat_nor_selected,R.drawable.btn_oderseat_seleted};
	/**
	 * Index 0 is used when a group's counter is odd and index 1 when it is even.
	 */
	private int group_state_array[]={R.drawable.btn_menu_up,R.drawable.btn_menu_down};
	private boolean group_selected[];
	
	public LaoFenMealAdapter(Context mContext, ArrayList<String> group_name,
			ArrayList<String> group_price, LaoFenMealBean mlaoFenMealBean,int mResource, 
			int group_checked[] ,boolean group_selected[]) {
		this.mContext = mContext;
		this.mResource = mResource;
		this.group_name = group_name;
		this.group_price = group_price;
		this.laoFenMealBean = mlaoFenMealBean;
		this.group_checked= group_checked;
		this.group_selected=group_selected;
	
	}
	private ArrayList<Integer> peculiarView;
	private FoodAdapterListener peculiarListener;
	
	/**
	 * Keeps the listener and copies the varargs view ids into a new list.
	 */
	public void setPeculiarListener(FoodAdapterListener peculiarListener,Integer... view) {
        this.peculiarListener = peculiarListener;
        this.peculiarView = new ArrayList<Integer>(Arrays.asList(view));
    }

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return laoFenMealBean.getPackages().get(groupPosition).getDishList().get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {// 填充item
		ViewHolder holder;
		if (convertView==null) {
			convertView=(RelativeLayout)LayoutInflater.from(mContext).inflate(mResource, null);
			holder = new ViewHolder();
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Views are looked up again on every bind, so the holder always refers to the current
		// row's widgets.
		holder.meallist_item_name =(TextView) convertView.findViewById(R.id.laofen_meallist_item_name);
		holder.meallist_item_num=(TextView) convertView.findViewById(R.id.laofen_meallist_item_num);
		holder.meallist_item_price=(TextView) convertView.findViewById(R.id.laofen_meallist_item_price);
		holder.iv_mealitem_line=(ImageView) convertView.findViewById(R.id.iv_mealitem_line);
		
		holder.meallist_item_name.setText(laoFenMealBean.getPackages().get(groupPosition).getDishList().get(childPosition).getDishName());
		holder.meallist_item_num.setText("               "+"X"+laoFenMealBean.getPackages().get(groupPosition).getDishList().get(childPosition).getCount());
		// The raw price goes through StringUtil.getPrivate and then Double.valueOf, which throws
		// NumberFormatException on non-numeric text; a result of "12.5" is shown as ¥12.50.
		holder.meallist_item_price.setText("¥"+String.format("%.2f", 
				Double.valueOf(StringUtil.getPrivate(laoFenMealBean.getPackages().get(groupPosition).getDishList().get(childPosition).getUnitPrice()))));
		
		// The separator is hidden above the first dish, so lines appear only between dishes.
		if (childPosition==0) {
			holder.iv_mealitem_line.setVisibility(View.GONE);
		} else {
			holder.iv_mealitem_line.setVisibility(View.VISIBLE);
		}
		
		return convertView;
	}
	
	static class ViewHolder{
		TextView meallist_item_name,meallist_item_num,meallist_item_price;
		ImageView iv_mealitem_line;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return laoFenMealBean.getPackages().get(groupPosition).getDishList().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return laoFenMealBean.getPackages().get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return laoFenMealBean.getPackages().size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {// 填充item
		
		if (convertView==null) {
			convertView=(RelativeLayout)LayoutInflater.from(mContext).inflate(R.layout.meal_group, null);
		}
		
		LinearLayout lly_title=(LinearLayout)convertView.findViewById(R.id.lly_title);
		LinearLayout lly_group_logo=(LinearLayout)convertView.findViewById(R.id.lly_group_logo);
		// The title block appears only above the first package.
		if (groupPosition==0) {
			lly_title.setVisibility(View.VISIBLE);
		} else {
			lly_title.setVisibility(View.GONE);
		}
		ImageView view=(ImageView)convertView.findViewById(R.id.iv_mealgroup_line);
		final ImageView iv_show=(ImageView)convertView.findViewById(R.id.iv_meal_lookmore);
		ImageView group_logo=(ImageView)convertView.findViewById(R.id.group_logo);
		TextView tv_group_name = (TextView) convertView.findViewById(R.id.tv_group_name);
		TextView tv_group_price = (TextView) convertView.findViewById(R.id.tv_group_price);
		
		
		tv_group_name.setText(laoFenMealBean.getPackages().get(groupPosition).getPackageName());
		tv_group_price.setText("¥"+String.format("%.2f", 
				Double.valueOf(StringUtil.getPrivate(laoFenMealBean.getPackages().get(groupPosition).getPackagePrice()))));

		final int position=groupPosition;
		lly_group_logo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {// 点击列表项触发的事件
				
				// Selection is exclusive: with three groups and the second tapped, the array
				// becomes [false, true, false]. notifyDataSetChanged then rebinds the rows so the
				// selected branch below runs.
				for(int i=0;i<group_selected.length;i++){
				 if(i==position){
					 group_selected[i]=true;
				 }else{
					 group_selected[i]=false;
				 }
			  }
				notifyDataSetChanged();
			}
		});
		
		// Odd counter shows the up arrow. Otherwise the loop sets the down arrow when any counter
		// is even, and zero counts as even. This group's own even counter is one of those, so the
		// down arrow is always set here.
		if (group_checked[groupPosition]%2==1) {
			iv_show.setBackgroundResource(group_state_array[0]);
		} else {
			for (int test : group_checked) {
				if (test==0||test%2==0) {

					iv_show.setBackgroundResource(group_state_array[1]);
				} 
			}
		}

		// This branch runs on every bind of the selected row. Clearing selectMeal first keeps it
		// holding exactly one package.
		if (group_selected[groupPosition]) {// 选中的bg
			group_logo.setBackgroundResource(group_logo_array[1]);
			LaoFenMealListActivity.selectMeal.clear();
			LaoFenMealListActivity.selectMeal.add(laoFenMealBean.getPackages().get(groupPosition));
			// The cast needs mContext to implement View.OnClickListener; any other Context throws
			// ClassCastException here.
			LaoFenMealListActivity.add_popurality.setOnClickListener((View.OnClickListener)mContext);
			LaoFenMealListActivity.default_bg.setVisibility(View.GONE);
		} else {
			group_logo.setBackgroundResource(group_logo_array[0]);
		}
			
		return convertView;
	}


	

	@Override
	public boolean hasStableIds() {
		return true;
	}
	
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	
}
