/*
 * Binds Menus rows with name, price and selected count, and passes button presses to a callback as
 * action values, in the same way as the diy list adapter. It also keeps two records of binding:
 * ids maps a position-and-parent key to the last view bound under it, and viewList holds each
 * bound Menus at its own position. notifyDataChenged clears both records before asking the list to
 * redraw, so the records only describe rows bound since that call. getViewItem reads viewList, so
 * it returns data only for positions that getView has already bound.
 */
package com.talriza.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.talriza.R;
import com.talriza.bean.Menus;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HisPersonalTailorListAdapter extends BaseAdapter{
	
	private LayoutInflater myInflater;
	/**
	 * One per adapter. Keyed "position-parentId" and holds the last view bound
	 * for each key until notifyDataChenged clears it.
	 */
	private Map<String,View> ids = new HashMap<String, View>();
	/**
	 * The caller's list itself, not a copy; counts changed there show on the next bind.
	 */
	public  List<Menus> menuList;
	private Context context;
	/**
	 * Holds the Menus bound at each position; a slot that was skipped stays null until its
	 * position is bound.
	 */
	private List<Menus> viewList;
	/**
	 * May be null, and then clicks are dropped after the action is chosen.
	 */
	private HisPersonalTailorListAdapterClick callback;

	
	public HisPersonalTailorListAdapter(Context context,List<Menus> list,HisPersonalTailorListAdapterClick callback){
		this.context = context;
		myInflater = LayoutInflater.from(context);
		this.menuList = list;
		this.callback = callback;
		viewList = new ArrayList<Menus>();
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
	 * Matches the menu id against postion as text and does not index, e.g. 5 finds the last menu
	 * whose id is "5", or null if none.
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
	/**
	 * After binding only position 2, viewList is [null, null, menu]: getViewItem(0) returns null
	 * and getViewItem(3) throws IndexOutOfBoundsException.
	 */
	public Object getViewItem(int postion){
		return viewList.get(postion);
	}
	
	/**
	 * Clearing first means the rebinding that follows fills ids and viewList from empty.
	 */
	public void notifyDataChenged(){
		ids.clear();
		viewList.clear();
		notifyDataSetChanged();
	}




	@Override
	public View getView(int postion, View view, ViewGroup viewGroup) {
		// Position 4 under a parent with id 7 gives the key "4-7", so the same position in another
		// list view gets its own entry.
		String key = postion+"-"+viewGroup.getId();
		ids.get(key);
		final Menus menu = menuList.get(postion);
		Log.i("私人订制列表", menu+":"+menu.getSelectedCount() + "postion = "+postion +"viewGroup.getId() =  " +viewGroup.getId());
		if (view == null) {
			view = myInflater.inflate(R.layout.guo_di_diy_list_item, null);
		}
		
		// A later bind under the same key replaces the view stored before.
		ids.put(key, view);
		// Stores at postion, padding with nulls so positions may be bound in any order or again.
		while (viewList.size() <= postion) {
			viewList.add(null);
		}
		viewList.set(postion, menu);

		// The child views are found again on every bind because no holder is kept.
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

		// One listener per bind serves all five buttons and tells them apart by view id.
		HisPersonalTailorListAdapterClickListner lisnter = new HisPersonalTailorListAdapterClickListner(postion,view,menu.getMenuid(),menu);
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

		// "#.00" turns 7 into "7.00" and 0.25 into ".25"; a price that fails to parse leaves the
		// old text.
		try {
			float priceF = Float.parseFloat(menu.getPrice());
			DecimalFormat df = new DecimalFormat("#.00");

			tv_price.setText("¥" + df.format(priceF));
		}catch (Exception e) {

		}

		return view;
	}

	//帮助类 代理方法封装类
	public class HisPersonalTailorListAdapterArg{
		private int postion;
		private View view;
		private String id;
		private Menus menu;

		public HisPersonalTailorListAdapterArg(int postion, View view,String id,Menus menu) {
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
	public interface HisPersonalTailorListAdapterClick{
		public void onItemExecuteAction(HisPersonalTailorListAdapterActionEnum action,HisPersonalTailorListAdapterArg arg);
	}
	
	//监听实现
	public class HisPersonalTailorListAdapterClickListner implements android.view.View.OnClickListener{
		private int postion;
		private View view;
		private String id;
		private Menus menu;

		public HisPersonalTailorListAdapterClickListner(int postion,View view, String id,Menus menu) {
			super();
			this.postion = postion;
			this.view = view;
			this.id = id;
			this.menu = menu;
		}
		@Override
		public void onClick(View arg0) {
			// Unlisted ids report none; the edit and comment buttons both report edit.
			HisPersonalTailorListAdapterActionEnum action = HisPersonalTailorListAdapterActionEnum.none;
			switch (arg0.getId()) {
			case R.id.btn_plus:	action=HisPersonalTailorListAdapterActionEnum.plus;break;
			case R.id.btn_minus:action=HisPersonalTailorListAdapterActionEnum.minus;break;
			case R.id.btn_edit:
			case R.id.bt_the_comment:
				action=HisPersonalTailorListAdapterActionEnum.edit;break;
			case R.id.btn_delete:action=HisPersonalTailorListAdapterActionEnum.delete;break;
			default:break;
			}
			if (callback != null) {
				callback.onItemExecuteAction(action,  new HisPersonalTailorListAdapterArg(postion,view,id,menu));
			}
		}
		
	}

	
	/**
	 * Action values a row button can report.
	 */
	public enum HisPersonalTailorListAdapterActionEnum{
		none,
		minus,
		plus,
		delete,
		edit,
	}


}
