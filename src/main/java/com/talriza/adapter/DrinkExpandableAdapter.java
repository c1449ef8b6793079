/*
 * Binds an expandable list of drink categories and their items, where each item row shows a name,
 * a price formatted to two decimals, and a chosen quantity with plus and minus buttons. Item data
 * comes from parallel nested lists indexed by group and child position. The starting quantity
 * comes first from the static DrinkListActivity.drinkInfos, then from mapDrinkSelectInfo once
 * setSelectLine has filled it, and that map wins. Each click changes the row's count, posts
 * messages to DrinkListActivity.handler and to one root activity handler chosen by the from value,
 * and adjusts the static food count in FoodListActivity.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talriza.R;
import com.talriza.activity.AdvanceOrderActivity;
import com.talriza.activity.OrderFoodRootActivity;
import com.talriza.activity.orderDinner.ChafingdishListActivity;
import com.talriza.activity.orderDinner.DrinkListActivity;
import com.talriza.activity.orderDinner.FoodListActivity;
import com.talriza.bean.FoodTypeBean;
import com.talriza.net.HDLload;
import com.talriza.utils.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class DrinkExpandableAdapter extends BaseExpandableListAdapter {
	private int mResource;
	private Context mContext;
	/**
	 * group holds category titles; child, price and menuid are parallel nested lists, so
	 * child.get(g).get(c), price.get(g).get(c) and menuid.get(g).get(c) describe the same item and
	 * must share the same shape.
	 */
	private ArrayList<String> group;
	private ArrayList<ArrayList<String>> child;
	private ArrayList<ArrayList<String>> price;
	private ArrayList<ArrayList<String>> menuid;
	/**
	 * Shared by every row's click listeners; each click reloads it from its own row's count label,
	 * so it only holds the value of the latest click.
	 */
	private int counts;
	
	/**
	 * "advance" and "takeout" pick which root activity handler hears about quantity changes; with
	 * null or any other value only DrinkListActivity.handler and FoodListActivity are updated.
	 */
	private String from;
	private int iOneCount_tmp  = 0;
	/**
	 * Filled by setSelectLine with menu id to quantity; it stays null until the first accepted
	 * call, and while null the last block of getChildView is skipped.
	 */
	private HashMap<String , Integer> mapDrinkSelectInfo = null;

	public DrinkExpandableAdapter(Context context, ArrayList<String> group,
			ArrayList<ArrayList<String>> child,ArrayList<ArrayList<String>> price,ArrayList<ArrayList<String>> menuid, int resource,String from) {
		mContext = context;
		mResource = resource;
		this.group = group;
		this.child = child;
		this.price = price;
		this.menuid=menuid;
		this.from = from;
	}

	public Object getChild(int groupPosition, int childPosition) {
		return child.get(groupPosition).get(childPosition);
	}

	/**
	 * Ids are just positions and hasStableIds returns false, so an item's id changes when it
	 * moves.
	 */
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	public View getChildView(final int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Views are inflated and looked up only for a new row; recycled rows reuse the ViewHolder,
		// so every field below must be reset on each bind or the previous item's state would show.
		if (convertView == null) {
			System.out.println("first");
			convertView = (LinearLayout) LayoutInflater.from(mContext).inflate(
					R.layout.drink_list_item, null);
			holder = new ViewHolder();
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
			holder.btn_plus=(Button) convertView.findViewById(R.id.btn_plus);
			holder.btn_minus=(Button) convertView.findViewById(R.id.btn_minus);
			holder.tv_one_counts=(TextView) convertView.findViewById(R.id.tv_one_counts);
			holder.btn_one_nums = (Button) convertView.findViewById(R.id.btn_nums);
			holder.ll_drink_item=(LinearLayout) convertView.findViewById(R.id.ll_drink_item);
			convertView.setTag(holder);
		} else {
			System.out.println("cache");
			holder = (ViewHolder) convertView.getTag();
		}
		System.out.println("groupPosition===" + groupPosition);
		System.out.println("childPosition===" + childPosition);
		holder.tv_name.setText(child.get(groupPosition).get(childPosition)
				.toString());
        String priceValue = price.get(groupPosition).get(childPosition).toString();
        // The price text may carry the 元 unit, which is stripped before StringUtil.getPrivate and
        // Double.valueOf; text the parser rejects throws NumberFormatException. For example, if
        // getPrivate yields "12.5", the label reads ¥12.50.
        if(priceValue.contains("元")){
        	holder.tv_price.setText("\u00a5"
    				+ String.format("%.2f", Double.valueOf(StringUtil.getPrivate(price.get(groupPosition).get(childPosition)
    					.toString().replace("元", "")))));
        }else{
        	holder.tv_price.setText("\u00a5"
    				+ String.format("%.2f", Double.valueOf(StringUtil.getPrivate(price.get(groupPosition).get(childPosition)
    					.toString()))));
        }
        // Resets to the unselected look before any stored quantity is applied, since this view may
        // have shown another item.
        holder.ll_drink_item.setBackgroundResource(R.color.white);
		holder.tv_one_counts.setText("0");
		holder.btn_one_nums.setText("0");
		// Final copies of the holder's views and this item's data let the click listeners below
		// act on this row after getChildView returns.
		final TextView temp = holder.tv_one_counts;
		final Button temp_button = holder.btn_one_nums;
		final String name=child.get(groupPosition).get(childPosition).toString();
        final String prices= price.get(groupPosition).get(childPosition).toString();
        final String menuId=menuid.get(groupPosition).get(childPosition).toString();
		final LinearLayout temp_ll=holder.ll_drink_item;
		
		// Walks the static drinkInfos list; an entry with this menu id copies its one_count into
		// both labels, and after each entry the background follows the current count, highlighted
		// above 0 and white at 0. With no match the count stays "0".
		for(int i=0;i<DrinkListActivity.drinkInfos.size();i++){
			if(menuId.equals(DrinkListActivity.drinkInfos.get(i).get("menuId"))){
				System.out.println("run dana " + menuId);
				holder.tv_one_counts.setText((String) DrinkListActivity.drinkInfos.get(i).get("one_count"));
				holder.btn_one_nums.setText((String) DrinkListActivity.drinkInfos.get(i).get("one_count"));
			}
			
			int count  = Integer.parseInt(holder.tv_one_counts.getText().toString());
			if(count > 0){
				holder.ll_drink_item.setBackgroundResource(R.color.order_food_item_bg);
			}else if(Integer.parseInt(holder.tv_one_counts.getText().toString())==0){
				holder.ll_drink_item.setBackgroundResource(R.color.white);
			}
		}
		
		// A new listener replaces the old one on every bind, so a recycled button always acts on
		// the item it currently shows.
		holder.btn_plus.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				counts = Integer.parseInt(temp.getText().toString());
				counts++;
				temp.setText(counts + "");
				temp_button.setText(counts + "");
				if(counts > 0){
					temp_ll.setBackgroundResource(R.color.order_food_item_bg);
				}else{
					temp_ll.setBackgroundResource(R.color.white);
				}
				
				Message msg = new Message();
				// what is -1 when the item goes from 0 to 1, i.e. newly selected, and -3 for any
				// later increment; the minus button uses -2 for reaching 0 and -3 otherwise.
				if(counts == 1){
					msg.what = -1;
				}else{
					msg.what = -3;
					
				}
				/*
				 * 功能实现：预点餐页面与优先点餐页面选购的数量同步
				 * */
				
				if(from!=null&&"advance".equals(from)){
					
					// For advance orders, AdvanceOrderActivity gets what -1 with arg1 114 and the
					// raw price; when ChafingdishListActivity.flag_order is set, a request with
					// opertype 1 for this menu id also goes through HDLload with code 129.
					Message message = new Message();
					message.what = -1;
					message.arg1 = 114;
					message.obj = prices;
					AdvanceOrderActivity.rootHandler.sendMessage(message);
					if(ChafingdishListActivity.flag_order){
						Map<String, String> params = new HashMap<String,String>();
						params.put("id", menuId);
						params.put("opertype", "1");
						HDLload.getInstance(DrinkListActivity.instanceDrink).load(DrinkListActivity.instanceDrink, true, params, 129);
					}
				}else if(from!=null&&"takeout".equals(from)){
					
					// For takeout, OrderFoodRootActivity gets what -2 with the price here, then a
					// bare -1 after DrinkListActivity has been told, so its totals refresh after
					// the item change.
					Message message = new Message();
					message.what = -2;
					message.obj = prices;
					OrderFoodRootActivity.rootHandler.sendMessage(message);
				}
				
				// The bundle carries name, raw price, menu id and the new count, all as strings,
				// for DrinkListActivity.handler.
				Bundle data = new Bundle();
				data.putString("name", name);
				data.putString("price", prices);
				data.putString("menuId", menuId);
				data.putString("one_count", counts+"");
				msg.setData(data);
				DrinkListActivity.handler.sendMessage(msg);
				/*
				 * 外卖点餐页面添加需要显示总量和总价
				 * */
				if(from!=null&&"takeout".equals(from)){
					OrderFoodRootActivity.rootHandler.sendEmptyMessage(-1);
				}
				FoodListActivity.setFoodNumber(FoodListActivity.getFoodNumber() + 1);//菜单总数量增加1
			}
		});
		
		holder.btn_minus.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
					counts = Integer.parseInt(temp.getText().toString());
					System.out.println(counts);
					// At 0 a click does nothing: no label change, message or total update, so the
					// count never goes below 0.
					if (counts > 0) {
						counts--;
						temp.setText(counts + "");
						temp_button.setText(counts + "");
						if(counts == 0){
							temp_ll.setBackgroundResource(R.color.white);
						}
						/*
						 * 功能实现：预点餐页面与优先点餐页面选购的数量同步
						 * 注意：点餐类型
						 * */
						if(from!=null&&"advance".equals(from)){
		
							// Mirrors the plus branch with what -2 for AdvanceOrderActivity,
							// opertype -1 for HDLload, and what -3 for OrderFoodRootActivity.
							Message message = new Message();
							message.what = -2;
							message.arg1 = 114;
							message.obj = prices;
							AdvanceOrderActivity.rootHandler.sendMessage(message);
							if(ChafingdishListActivity.flag_order){
								Map<String, String> params = new HashMap<String,String>();
								params.put("id", menuId);
								params.put("opertype", "-1");
								HDLload.getInstance(DrinkListActivity.instanceDrink).load(DrinkListActivity.instanceDrink, true, params, 129);
							}
						}else if(from!=null&&"takeout".equals(from)){
		
							Message message = new Message();
							message.what = -3;
							message.obj = prices;
							OrderFoodRootActivity.rootHandler.sendMessage(message);
						}
						
						Message msg = new Message();
						
						if(counts == 0){
							msg.what = -2;
						}else{
							msg.what = -3;
						}
						Bundle data = new Bundle();
						data.putString("name", name);
						data.putString("price", prices);
						data.putString("menuId", menuId);
						data.putString("one_count", counts+"");
						msg.setData(data);
						DrinkListActivity.handler.sendMessage(msg);
						/*
						 * 外卖点餐页面添加需要显示总量和总价
						 * */
						if(from!=null&&"takeout".equals(from)){
							OrderFoodRootActivity.rootHandler.sendEmptyMessage(-1);
						}
						
						FoodListActivity.setFoodNumber(FoodListActivity.getFoodNumber() - 1);//菜单总数量减少1
					}
			}
		});
		
		/*
		 * 功能实现：显示选中的菜单铭细
		 * */
		if(mapDrinkSelectInfo != null){
			// Runs last, so once setSelectLine has created the map its data wins over drinkInfos:
			// the row first turns white, and only a stored quantity above 0 re-highlights it and
			// paints the count red.
			iOneCount_tmp = 0;
			holder.ll_drink_item.setBackgroundResource(R.color.white);//背景设置为白色（没有选中）
    		if(mapDrinkSelectInfo.containsKey(menuId)){
    			iOneCount_tmp =  mapDrinkSelectInfo.get(menuId).intValue();//获取每个菜单铭细项的数量 
    			
    			if(iOneCount_tmp>0){
    				holder.tv_one_counts.setText(iOneCount_tmp+"");
    				holder.btn_one_nums.setText(iOneCount_tmp+"");//显示选中的菜单铭细的数量
    				holder.tv_one_counts.setTextColor(Color.RED);
    				holder.ll_drink_item.setBackgroundResource(R.color.order_food_item_bg);//显示选中菜单铭细项背景颜色
    			}else{
    				holder.tv_one_counts.setTextColor(mContext.getResources().getColor(R.color.coffee));
    				holder.tv_one_counts.setTextSize(16);
    				holder.tv_one_counts.setText("0");
    				holder.btn_one_nums.setText("0");
    			}
   		
    			
    	    }
			
		}
		return convertView;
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

		// Group rows have no holder; the title view is looked up and set on each call.
		if (convertView == null) {
			// 引入XML文件
			convertView = (LinearLayout) LayoutInflater.from(mContext).inflate(
					R.layout.group, null);
		}
		TextView tv_group = (TextView) convertView.findViewById(R.id.tv_group);
		tv_group.setText(group.get(groupPosition));
		return convertView;
	}

	public boolean hasStableIds() {
		return false;
	}

	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
	/*
	 * 功能实现：显示已点过的菜单
	 * */
	public void setSelectLine(FoodTypeBean obj)
	{
		// Calls with a null bean or an empty menu id are ignored; a repeated menu id overwrites
		// its earlier quantity.
		if (obj == null || StringUtil.isNullOrEmpty(obj.getMenuId()))
			return;
		
		if(mapDrinkSelectInfo == null){
			mapDrinkSelectInfo = new HashMap<String, Integer>();
		}
		
		// A menu number that StringUtil.parseInt cannot read is stored as 0, which getChildView
		// shows as unselected. Only rows bound after this call reflect the change.
		int mod = StringUtil.parseInt(obj.getMenuNum(), 0);
		mapDrinkSelectInfo.put(obj.getMenuId(), mod);
	}

	/**
	 * Cached on each inflated child row through setTag, so findViewById runs once per row view.
	 */
	static class ViewHolder {
		TextView tv_name;
		TextView tv_price;
		TextView tv_one_counts;
		Button btn_plus;
		Button btn_minus;
		Button btn_one_nums;
		LinearLayout ll_drink_item;
	}
	
	
}
