package com.talriza.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.talriza.R;
import com.talriza.activity.AdvanceOrderActivity;
import com.talriza.activity.OrderFoodRootActivity;
import com.talriza.activity.orderDinner.ChafingdishListActivity;
import com.talriza.activity.orderDinner.FoodListActivity;
import com.talriza.bean.FoodTypeBean;
import com.talriza.net.HDLload;
import com.talriza.utils.AlertTools;
import com.talriza.utils.StringUtil;
import com.pellevel.PellevelTools;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * Expandable dish list of the ordering screen (FoodListActivity). Each group is a dish type; each
 * child a dish with whole-portion and, when it has a half dish, half-portion counters. The per-child
 * lists are parallel and indexed [groupPosition][childPosition]. Every count change is reported
 * the way the dish detail popup reports it: to FoodListActivity.handler, to the host's root handler
 * ("advance" or "takeout") and to the dish total.
 */
public class FoodExpandableAdapter extends BaseExpandableListAdapter {
	private Context mContext;
	private int mResource;
	private ArrayList<String> group;
	private ArrayList<LinkedList<String>> child;
	private ArrayList<LinkedList<String>> price;
	private ArrayList<LinkedList<String>> urls;
	private ArrayList<LinkedList<String>> halfId;
	private ArrayList<LinkedList<String>> menuid;
	private ArrayList<LinkedList<String>> halfPrice;
	private ArrayList<ArrayList<HashMap<String, Object>>> mhashmap;
	private String from;

	private FoodAdapterListener peculiarListener;
	private ArrayList<Integer> peculiarView;

	/**
	 * Counts set by setSelectLine (many-people ordering), keyed by dish id (whole or half). Null
	 * until the first call; while set, a mapped id shows its mapped count.
	 */
	private HashMap<String, Integer> mapFoodSelectInfo = null;

	/**
	 * Pots chosen for the current order, across every screen that adds pots. Checked against the
	 * stored "maxPan" when a dish from FoodListActivity.panList is added to a dine-in order.
	 */
	public static int panNum = 0;

	public FoodExpandableAdapter(Context context, ArrayList<String> group,
			ArrayList<LinkedList<String>> child, ArrayList<LinkedList<String>> price,
			ArrayList<LinkedList<String>> urls, ArrayList<LinkedList<String>> halfId,
			ArrayList<LinkedList<String>> menuid, ArrayList<LinkedList<String>> halfPrice,
			ArrayList<ArrayList<HashMap<String, Object>>> hm, int resource, String from) {
		mContext = context;
		mResource = resource;
		this.group = group;
		this.child = child;
		this.price = price;
		this.urls = urls;
		this.halfId = halfId;
		this.menuid = menuid;
		this.halfPrice = halfPrice;
		this.mhashmap = hm;
		this.from = from;
	}

	/**
	 * The listener is handed each row's picture view, so the caller can attach its own handling.
	 */
	public void setPeculiarListener(FoodAdapterListener apl, Integer... viewID) {
		peculiarListener = apl;
		peculiarView = new ArrayList<Integer>(Arrays.asList(viewID));
	}

	/**
	 * Shows a dish as already chosen with the bean's count; the bean's menu id may be a whole or a
	 * half dish id. Beans without a menu id are ignored.
	 */
	public void setSelectLine(FoodTypeBean obj) {
		if (obj == null || StringUtil.isNullOrEmpty(obj.getMenuId()))
			return;
		if (mapFoodSelectInfo == null) {
			mapFoodSelectInfo = new HashMap<String, Integer>();
		}
		mapFoodSelectInfo.put(obj.getMenuId(), StringUtil.parseInt(obj.getMenuNum(), 0));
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
	public View getChildView(final int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(mResource, null);
			holder = new ViewHolder();
			holder.iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);
			holder.ll_food_item = convertView.findViewById(R.id.ll_food_item);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
			holder.rlt_left = convertView.findViewById(R.id.rlt_left);
			holder.lly_half_piece = convertView.findViewById(R.id.lly_half_piece);
			holder.btn_half_minus = (Button) convertView.findViewById(R.id.btn_half_minus);
			holder.btn_half_plus = (Button) convertView.findViewById(R.id.btn_half_plus);
			holder.tv_half_counts = (TextView) convertView.findViewById(R.id.tv_half_counts);
			holder.btn_half_nums = (TextView) convertView.findViewById(R.id.btn_half_nums);
			holder.btn_one_minus = (Button) convertView.findViewById(R.id.btn_one_minus);
			holder.btn_one_plus = (Button) convertView.findViewById(R.id.btn_one_plus);
			holder.tv_one_counts = (TextView) convertView.findViewById(R.id.tv_one_counts);
			holder.btn_one_nums = (TextView) convertView.findViewById(R.id.btn_one_nums);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		showPicture(holder, groupPosition, childPosition);
		if (peculiarView != null) {
			peculiarListener.handlePeculiarView(holder.iv_pic, groupPosition, childPosition);
		}

		final String name = child.get(groupPosition).get(childPosition);
		final String prices = price.get(groupPosition).get(childPosition);
		final String menuId = menuid.get(groupPosition).get(childPosition);
		final String halfDishId = halfId.get(groupPosition).get(childPosition);
		final String halfprice = halfPrice.get(groupPosition).get(childPosition);

		holder.tv_name.setText(name);
		holder.tv_price.setText("¥" + String.format("%.2f", StringUtil.getPrivate(prices)));

		// The half controls stay INVISIBLE rather than GONE, so rows keep one layout.
		int halfVisibility = TextUtils.isEmpty(halfDishId) ? View.INVISIBLE : View.VISIBLE;
		holder.rlt_left.setVisibility(halfVisibility);
		holder.lly_half_piece.setVisibility(halfVisibility);

		// A recycled row may still show another dish's counts, so both start from 0.
		int oneCount = 0;
		int halfCount = 0;
		for (int i = 0; i < FoodListActivity.dinnerInfos.size(); i++) {
			Bundle info = FoodListActivity.dinnerInfos.get(i);
			String id = info.getString("menuId");
			if (menuId.equals(id) && info.getString("one_count") != null) {
				oneCount = StringUtil.parseInt(info.getString("one_count"), 0);
			} else if (!TextUtils.isEmpty(halfDishId) && halfDishId.equals(id)
					&& info.getString("half_counts") != null) {
				halfCount = StringUtil.parseInt(info.getString("half_counts"), 0);
			}
		}
		if (mapFoodSelectInfo != null) {
			if (mapFoodSelectInfo.containsKey(menuId)) {
				oneCount = mapFoodSelectInfo.get(menuId).intValue();
			}
			if (!TextUtils.isEmpty(halfDishId) && mapFoodSelectInfo.containsKey(halfDishId)) {
				halfCount = mapFoodSelectInfo.get(halfDishId).intValue();
			}
		}
		showCounts(holder, oneCount, halfCount);

		holder.btn_one_plus.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				int one_counts = Integer.parseInt(holder.tv_one_counts.getText().toString());
				if (!allowPot(menuId)) {
					return;
				}
				one_counts++;
				showCounts(holder, one_counts, Integer.parseInt(holder.tv_half_counts.getText().toString()));
				FoodListActivity.setFoodNumber(FoodListActivity.getFoodNumber() + 1);
				reportHost(menuId, prices, true);
				reportList(one_counts == 1 ? FoodListActivity.ADD_FOOD : FoodListActivity.UPDATE_FOOD,
						name, prices, menuId, "one_count", one_counts);
			}
		});

		holder.btn_one_minus.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				int one_counts = Integer.parseInt(holder.tv_one_counts.getText().toString());
				// At zero a click changes nothing.
				if (one_counts <= 0) {
					return;
				}
				one_counts--;
				showCounts(holder, one_counts, Integer.parseInt(holder.tv_half_counts.getText().toString()));
				for (int i = 0; i < FoodListActivity.panList.size(); i++) {
					if (FoodListActivity.panList.get(i).equals(menuId)) {
						panNum--;
					}
				}
				FoodListActivity.setFoodNumber(FoodListActivity.getFoodNumber() - 1);
				reportHost(menuId, prices, false);
				reportList(one_counts == 0 ? FoodListActivity.DEL_FOOD : FoodListActivity.UPDATE_FOOD,
						name, prices, menuId, "one_count", one_counts);
			}
		});

		holder.btn_half_plus.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				int half_counts = Integer.parseInt(holder.tv_half_counts.getText().toString());
				half_counts++;
				showCounts(holder, Integer.parseInt(holder.tv_one_counts.getText().toString()), half_counts);
				FoodListActivity.setFoodNumber(FoodListActivity.getFoodNumber() + 1);
				reportHost(halfDishId, halfprice, true);
				reportList(half_counts == 1 ? FoodListActivity.ADD_FOOD : FoodListActivity.UPDATE_FOOD,
						name, halfprice, halfDishId, "half_counts", half_counts);
			}
		});

		holder.btn_half_minus.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				int half_counts = Integer.parseInt(holder.tv_half_counts.getText().toString());
				if (half_counts <= 0) {
					return;
				}
				half_counts--;
				showCounts(holder, Integer.parseInt(holder.tv_one_counts.getText().toString()), half_counts);
				FoodListActivity.setFoodNumber(FoodListActivity.getFoodNumber() - 1);
				reportHost(halfDishId, halfprice, false);
				reportList(half_counts == 0 ? FoodListActivity.DEL_FOOD : FoodListActivity.UPDATE_FOOD,
						name, halfprice, halfDishId, "half_counts", half_counts);
			}
		});
		return convertView;
	}

	/**
	 * Pictures load only while the list is at rest (FoodListActivity.stop 0); while it scrolls
	 * every row shows the placeholder. A loaded bitmap is kept in the row's map as a
	 * SoftReference, so it may be collected and loaded again.
	 */
	@SuppressWarnings("unchecked")
	private void showPicture(final ViewHolder holder, final int groupPosition, final int childPosition) {
		if (FoodListActivity.stop != 0) {
			holder.iv_pic.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.icon_hdl));
			return;
		}
		final HashMap<String, Object> dataSet = mhashmap.get(groupPosition).get(childPosition);
		if (dataSet.get("bitmap") != null && ((SoftReference<Bitmap>) dataSet.get("bitmap")).get() != null) {
			holder.iv_pic.setImageBitmap(((SoftReference<Bitmap>) dataSet.get("bitmap")).get());
			return;
		}
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				HashMap<String, Object> newDataSet = new HashMap<String, Object>();
				PellevelTools.setImageView(urls.get(groupPosition).get(childPosition), holder.iv_pic,
						R.drawable.icon_hdl, newDataSet);
				if (newDataSet.get("bitmap") != null) {
					dataSet.put("bitmap", new SoftReference<Object>(newDataSet.get("bitmap")));
				}
			}
		});
	}

	/**
	 * Writes both counters of a row and marks the row while either is above zero.
	 */
	private void showCounts(ViewHolder holder, int oneCount, int halfCount) {
		holder.tv_one_counts.setText(oneCount + "");
		holder.btn_one_nums.setText(oneCount + "");
		holder.tv_half_counts.setText(halfCount + "");
		holder.btn_half_nums.setText(halfCount + "");
		boolean chosen = oneCount > 0 || halfCount > 0;
		holder.ll_food_item.setBackgroundResource(chosen ? R.color.order_food_item_bg : R.color.white);
		holder.tv_price.setTextColor(chosen ? Color.RED : Color.BLACK);
		holder.tv_one_counts.setTextColor(oneCount > 0 ? Color.RED : Color.BLACK);
		holder.tv_half_counts.setTextColor(halfCount > 0 ? Color.RED : Color.BLACK);
	}

	/**
	 * For a dine-in order ("dinnertype" "0"), a dish listed in FoodListActivity.panList is a pot:
	 * it counts towards panNum, which may not pass the stored "maxPan". A refused add shows an
	 * alert and leaves panNum as it was.
	 */
	private boolean allowPot(String menuId) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mContext);
		if (!"0".equals(sp.getString("dinnertype", "-1"))) {
			return true;
		}
		for (int i = 0; i < FoodListActivity.panList.size(); i++) {
			if (FoodListActivity.panList.get(i).equals(menuId)) {
				panNum++;
				if (panNum > sp.getInt("maxPan", 0)) {
					AlertTools.showConfirmAlert(mContext, "提示",
							"您最多能选择" + sp.getInt("maxPan", 0) + "份锅底", "确定");
					panNum--;
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Tells the host screen's totals about one portion more or less. In "advance" mode a
	 * many-people order also sends the change to the server.
	 */
	private void reportHost(String dishId, String dishPrice, boolean add) {
		if (from != null && "advance".equals(from)) {
			if (ChafingdishListActivity.flag_order && FoodListActivity.instanceFood != null) {
				Map<String, String> params = new HashMap<String, String>();
				params.put("id", dishId);
				params.put("opertype", add ? "1" : "-1");
				HDLload.getInstance(FoodListActivity.instanceFood).load(FoodListActivity.instanceFood, true,
						params, FoodListActivity.UPDATE_FOOD_SERVER);
			}
			Message message = new Message();
			message.what = add ? AdvanceOrderActivity.FOOD_ADD : AdvanceOrderActivity.FOOD_REMOVE;
			message.arg1 = AdvanceOrderActivity.FROM_FOOD;
			message.obj = dishPrice;
			AdvanceOrderActivity.rootHandler.sendMessage(message);
		} else if (from != null && "takeout".equals(from)) {
			Message message = new Message();
			message.what = add ? -2 : -3;
			message.obj = dishPrice;
			OrderFoodRootActivity.rootHandler.sendMessage(message);
		}
	}

	/**
	 * Records the new count in FoodListActivity's chosen-dish list (countKey "one_count" or
	 * "half_counts") and keeps a setSelectLine count for the same id in step.
	 */
	private void reportList(int what, String name, String dishPrice, String dishId, String countKey, int count) {
		if (mapFoodSelectInfo != null && mapFoodSelectInfo.containsKey(dishId)) {
			mapFoodSelectInfo.put(dishId, count);
		}
		Message msg = new Message();
		msg.what = what;
		Bundle data = new Bundle();
		data.putString("name", name);
		data.putString("price", dishPrice);
		data.putString("menuId", dishId);
		data.putString(countKey, count + "");
		msg.setData(data);
		FoodListActivity.handler.sendMessage(msg);
		if (from != null && "takeout".equals(from)) {
			OrderFoodRootActivity.rootHandler.sendEmptyMessage(-1);
		}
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.group, null);
		}
		TextView tv_group = (TextView) convertView.findViewById(R.id.tv_group);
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
		ImageView iv_pic;
		View ll_food_item, rlt_left, lly_half_piece;
		TextView tv_name, tv_price;
		Button btn_one_minus, btn_one_plus, btn_half_minus, btn_half_plus;
		TextView tv_one_counts, tv_half_counts, btn_one_nums, btn_half_nums;
	}
}
