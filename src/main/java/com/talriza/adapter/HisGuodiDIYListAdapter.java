/*
 * Shows a list of Menus rows with name, price and selected count, and turns row button presses
 * into actions for a callback the caller supplies. Each getView builds one listener that holds the
 * row's position, view, menu id and Menus. On a click it maps the button's view id to an action
 * enum value and passes the callback a new argument object built from that snapshot. The adapter
 * keeps the caller's list object itself, so count changes made there appear when rows are next
 * bound.
 */
package com.talriza.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.talriza.R;
import com.talriza.bean.Menus;

import java.text.DecimalFormat;
import java.util.List;

public class HisGuodiDIYListAdapter extends BaseAdapter {
	
	private LayoutInflater myInflater;
	public List<Menus> menuList;
	private Context context;
	/**
	 * May be null; clicks then pick an action but report it to no one.
	 */
	private HisGuodiDIYListAdapterClick callback;
	
	public HisGuodiDIYListAdapter(Context context,List<Menus> list,HisGuodiDIYListAdapterClick callback){
		this.context = context;
		myInflater = LayoutInflater.from(context);
		this.menuList = list;
		this.callback = callback;
	}

	/**
	 * Throws IndexOutOfBoundsException when menuList is empty.
	 */
	public Object getLastItem(){
		return menuList.get(menuList.size() -1);
	}

	public int getCount() {
		return menuList.size();
	}

	/**
	 * Does not index the list; it scans every menu and returns the last one whose menu id equals
	 * postion as decimal text, e.g. 3 matches "3", or null if none match.
	 */
	public Object getItem(int postion) {
		Menus temp = null;
		for (Menus menus : menuList) {
			if (menus.getMenuid().equals(postion+"")) {
				temp = menus;
			}
		}
		return temp;
	}

	public long getItemId(int postion) {
		return postion;
	}

	@Override
	public View getView(int postion, View view, ViewGroup parent) {
		final Menus menu = menuList.get(postion);
		// No holder is kept, so the child views are looked up again on every bind, recycled or
		// not.
		if (view == null) {
			view = myInflater.inflate(R.layout.guo_di_diy_list_item, null);
		}

		TextView tv_price = (TextView) view.findViewById(R.id.tv_price);
		TextView tv_name = (TextView) view.findViewById(R.id.tv_name);

		Button btnNums = (Button) view.findViewById(R.id.btn_nums);

		btnNums.setText(menu.getSelectedCount()+"");

		// 默认背景颜色
		if(menu.getSelectedCount()>0){
			view.setBackgroundResource(R.color.order_food_item_bg);
		}else{
			view.setBackgroundResource(R.color.white);
		}

		// One listener serves all five buttons and tells them apart by view id.
		HisGuodiDIYListAdapterClickListner lisnter = new HisGuodiDIYListAdapterClickListner(postion,view,menu.getMenuid(),menu);
		Button btComment = (Button) view.findViewById(R.id.bt_the_comment);
		btComment.setOnClickListener(lisnter);
		
		Button btnEidt = (Button) view.findViewById(R.id.btn_edit);
		btnEidt.setOnClickListener(lisnter);

		Button btnDelete = (Button) view.findViewById(R.id.btn_delete);
		btnDelete.setOnClickListener(lisnter);

		Button btnPlus = (Button) view.findViewById(R.id.btn_plus);
		btnPlus.setOnClickListener(lisnter);

		Button btnMinus = (Button) view.findViewById(R.id.btn_minus);
		btnMinus.setOnClickListener(lisnter);

		tv_name.setText(menu.getMenuname());

		// "#.00" always gives two decimals and drops a leading zero, e.g. 12.5 becomes "12.50" and
		// 0.5 becomes ".50"; a price that fails to parse leaves the price text unchanged.
		try {
			float priceF = Float.parseFloat(menu.getPrice());
			DecimalFormat df = new DecimalFormat("#.00");

			tv_price.setText("¥" + df.format(priceF));
		}catch (Exception e) {

		}

		return view;
	}

	//帮助类 代理方法封装类
	public class HisGuodiDIYListAdapterArg{
		private int postion;
		private View view;
		private String id;
		private Menus menu;

		public HisGuodiDIYListAdapterArg(int postion, View view,String id,Menus menu) {
			super();
			this.postion = postion;
			this.view = view;
			this.id = id;
			this.menu = menu;
		}

		public int getPostion() {
			return postion;
		}

		public View getView() {
			return view;
		}

		public String getId() {
			return id;
		}

		public Menus getMenus() {
			return menu;
		}
	}

	//帮助类 代理接口
	public interface HisGuodiDIYListAdapterClick{
		public void onItemExecuteAction(HisGuodiDIYListAdapterActionEnum action,HisGuodiDIYListAdapterArg arg);
	}
	
	//监听实现
	public class HisGuodiDIYListAdapterClickListner implements android.view.View.OnClickListener{
		private int postion;
		private View view;
		private String id;
		private Menus menu;

		public HisGuodiDIYListAdapterClickListner(int postion,View view, String id,Menus menu) {
			super();
			this.postion = postion;
			this.view = view;
			this.id = id;
			this.menu = menu;
		}
		@Override
		public void onClick(View arg0) {
			// Ids not listed stay none; the edit and comment buttons both report edit.
			HisGuodiDIYListAdapterActionEnum action = HisGuodiDIYListAdapterActionEnum.none;
			switch (arg0.getId()) {
			case R.id.btn_plus:action=HisGuodiDIYListAdapterActionEnum.plus;break;
			case R.id.btn_minus:action=HisGuodiDIYListAdapterActionEnum.minus;break;
			case R.id.btn_edit:
			case R.id.bt_the_comment:action=HisGuodiDIYListAdapterActionEnum.edit;break;
			case R.id.btn_delete:action=HisGuodiDIYListAdapterActionEnum.delete;break;
			default:break;
			}
			if (callback != null) {
				callback.onItemExecuteAction(action,  new HisGuodiDIYListAdapterArg(postion,view,id,menu));
			}
		}
		
	}
	
	/**
	 * Actions a row button can report; none is the fallback for unknown ids.
	 */
	public enum HisGuodiDIYListAdapterActionEnum{
		none,
		minus,
		plus,
		delete,
		edit,
	}

}
