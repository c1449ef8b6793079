/*
 * Builds an expandable dish menu: each group header shows an icon and title, and each child row
 * shows a picture, name, price and counters for whole and half portions. Row data comes from
 * parallel lists indexed as [group][child], so all of them must have the same shape. Counter
 * clicks write the dish id, name, count and price into four static lists on LaoFenFoodListActivity
 * that share one index per entry, and each bind reads those lists back so a recycled row shows the
 * stored count. The static panNum counts picks among ids in FoodListActivity.panList and is capped
 * by the "maxPan" preference when "dinnertype" is "0". Loaded pictures are cached as SoftReference
 * values in the per-row maps of mhashmap.
 */
package com.talriza.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talriza.R;
import com.talriza.activity.orderDinner.FoodListActivity;
import com.talriza.activity.orderDinner.LaoFenFoodListActivity;
import com.talriza.utils.AlertTools;
import com.talriza.utils.StringUtil;
import com.pellevel.PellevelTools;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;

public class LaoFenFoodAdapter extends BaseExpandableListAdapter {
	private Context mContext;

	/**
	 * Layout inflated for each child row; it must contain every id that getChildView looks up, for
	 * both the food and the guodi variants.
	 */
	private int mResource;
	private ArrayList<String> group;
	private ArrayList<Integer> icons;
	/**
	 * Dish names per group; the outer size sets the group count and each inner size sets that
	 * group's child count, which the other per-row lists must match.
	 */
	private ArrayList<LinkedList<String>> child;
	private ArrayList<LinkedList<String>> price;
	private ArrayList<LinkedList<String>> urls;
	/**
	 * Half-portion dish id per row; an empty string hides the half-portion controls for that row.
	 */
	private ArrayList<LinkedList<String>> halfId;
	private ArrayList<LinkedList<String>> menuid;
	private ArrayList<LinkedList<String>> halfPrice;
	private String from;

	/**
	 * Set through setPeculiarListener; getChildView calls it only after peculiarView has been
	 * assigned.
	 */
	private FoodAdapterListener peculiarListener;
	private ArrayList<Integer> peculiarView;// 进行同步的指定的控件

	/**
	 * One field shared by the listeners of every row; each click first re-parses its own row's
	 * text, so no stale value carries between rows.
	 */
	private int half_counts;// 用于记录点击的半份个数
	private int one_counts;;// 用于记录点击的菜品个数
	/**
	 * Per-row maps indexed like child; each map may hold a "bitmap" entry wrapped in a
	 * SoftReference.
	 */
	private ArrayList<ArrayList<HashMap<String, Object>>> mhashmap = new ArrayList<ArrayList<HashMap<String, Object>>>();
	/**
	 * Public static running total of the pan dishes picked, shared by every adapter instance; the
	 * plus handlers raise it and the minus handlers lower it.
	 */
	public static int panNum = 0;

	public LaoFenFoodAdapter() {
		super();
	}

	/**
	 * 构造函数，完成相关初始化
	 * 
	 * @param context
	 *            窗口上下文
	 * @param group
	 *            组名
	 * @param child
	 *            子项名称
	 * @param urls
	 *            图片地址
	 * @param icons
	 * @param price
	 */
	public LaoFenFoodAdapter(Context context, ArrayList<String> group,
			ArrayList<Integer> icons, ArrayList<LinkedList<String>> child,
			ArrayList<LinkedList<String>> price,
			ArrayList<LinkedList<String>> urls,
			ArrayList<LinkedList<String>> halfId,ArrayList<LinkedList<String>> menuid,ArrayList<LinkedList<String>> halfPrice,ArrayList<ArrayList<HashMap<String, Object>>> hm,
			int resource, String from) {
		// Keeps each list by reference, so later changes callers make to these lists appear in the
		// next getChildView or getGroupView call.
		mContext = context;
		mResource = resource;
		this.group = group;
		this.icons = icons;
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
	 * 监听需要由外界（可重写）进行处理的view控件
	 * 
	 * @param apl
	 *            监听接口
	 * @param viewID
	 *            指定控件
	 */
	public void setPeculiarListener(FoodAdapterListener apl, Integer... viewID) {
		// Saves the ids as a list; getChildView only checks that this list exists, not what it
		// contains, before calling the listener.
		peculiarListener = apl;
		peculiarView = new ArrayList<Integer>(Arrays.asList(viewID));
	}

	/**
	 * 需要重写方法，起关键作用
	 */
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return child.get(groupPosition).get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Uses the position as the id, which matches hasStableIds returning false.
		return childPosition;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		// The holder only carries view references; every field is looked up again on each bind, so
		// a recycled view is fully rebound.
		ViewHolder holder;
		if (convertView == null) {// 加载各控件
			LinearLayout view = (LinearLayout) LayoutInflater.from(mContext)
					.inflate(mResource, null);
			holder = new ViewHolder();
			convertView = view;
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);
		holder.iv_pic_num = (TextView) convertView
				.findViewById(R.id.iv_pic_num);
		holder.lly_food_item = (LinearLayout) convertView
				.findViewById(R.id.lly_food_item);
		holder.lly_guodi_item = (LinearLayout) convertView
				.findViewById(R.id.lly_guodi_item);

		// Group 1 shows the food layout with a rank badge; every other group shows the guodi
		// layout and hides the badge.
		if (groupPosition == 1) {
			holder.lly_guodi_item.setVisibility(View.GONE);
			holder.lly_food_item.setVisibility(View.VISIBLE);

			if (childPosition == 0) {
				holder.iv_pic_num.setText("");
				holder.iv_pic_num.setVisibility(View.VISIBLE);
				holder.iv_pic_num.setBackgroundResource(R.drawable.icon_one);
			} else if (childPosition == 1) {
				holder.iv_pic_num.setText("");
				holder.iv_pic_num.setVisibility(View.VISIBLE);
				holder.iv_pic_num.setBackgroundResource(R.drawable.icon_two);
			} else if (childPosition == 2) {
				holder.iv_pic_num.setVisibility(View.VISIBLE);
				holder.iv_pic_num.setText("");
				holder.iv_pic_num.setBackgroundResource(R.drawable.icon_three);
			} else {
				holder.iv_pic_num.setVisibility(View.VISIBLE);
				holder.iv_pic_num
						.setBackgroundResource(R.drawable.icon_laofen_red);
				holder.iv_pic_num.setText(childPosition + 1 + "");
			}
		} else {
			holder.iv_pic_num.setVisibility(View.GONE);
			holder.lly_food_item.setVisibility(View.GONE);
			holder.lly_guodi_item.setVisibility(View.VISIBLE);
		}
		final HashMap<String, Object> dataSet = mhashmap.get(groupPosition).get(
				childPosition);
		// While FoodListActivity.stop is 0 the real picture is used, either from the cache or
		// loaded; otherwise the placeholder icon is decoded on every bind.
		if (FoodListActivity.stop == 0) {
			if (dataSet != null && dataSet.get("bitmap") != null
					&& ((SoftReference<Bitmap>) dataSet.get("bitmap")).get() != null) {
				holder.iv_pic.setImageBitmap(((SoftReference<Bitmap>) dataSet
						.get("bitmap")).get());
			} else {
				final ViewHolder holderRef = holder;
				// The Handler is tied to the looper of the thread calling getChildView, so the
				// load runs later on that thread and does not hold up the bind.
				Handler mHandler = new Handler();
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						// PellevelTools.setImageView fills the view from the url, with icon_hdl as
						// the placeholder, and receives this map; whatever it stores under
						// "bitmap" is then wrapped in a SoftReference in the row map, so later
						// binds can reuse it until memory pressure clears it.
						HashMap<String, Object> newDataSet = new HashMap<String, Object>();
						PellevelTools.setImageView(urls.get(groupPosition).get(
								childPosition), holderRef.iv_pic,
								R.drawable.icon_hdl, newDataSet);
						dataSet.put("bitmap",
								new SoftReference<Object>(newDataSet
										.get("bitmap")));
					}
				});

			}
		} else {
			holder.iv_pic.setImageBitmap(BitmapFactory.decodeResource(
					mContext.getResources(), R.drawable.icon_hdl));
		}

		/* 同步执行指定的view控件 */
		if (peculiarView != null) {
			// Passes the image view and positions so the caller can change the picture after the
			// adapter has set it.
			peculiarListener.handlePeculiarView(holder.iv_pic, groupPosition,
					childPosition);
		}

		holder.lly_left = (RelativeLayout) convertView
				.findViewById(R.id.rlt_left);
		holder.lly_half_piece = (LinearLayout) convertView
				.findViewById(R.id.lly_half_piece);
		holder.ll_food_item = (LinearLayout) convertView
				.findViewById(R.id.ll_food_item);
		holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
		holder.tv_name_guodi = (TextView) convertView
				.findViewById(R.id.tv_name_guodi);

		holder.tv_name.setText(child.get(groupPosition).get(childPosition)
				.toString());
		holder.tv_name_guodi.setText(child.get(groupPosition).get(childPosition)
				.toString());

		holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
		holder.tv_price_guodi = (TextView) convertView
				.findViewById(R.id.tv_price_guodi);

		// Prices containing the yuan character are shown with it stripped; both price views get
		// the same text so either layout variant is correct.
		if (price.get(groupPosition).get(childPosition).toString()
				.contains("元")) {
			showPriceWithYuan(holder.tv_price, groupPosition, childPosition);
			showPriceWithYuan(holder.tv_price_guodi, groupPosition,
					childPosition);
		} else {
			showPrice(holder.tv_price, groupPosition, childPosition);
			showPrice(holder.tv_price_guodi, groupPosition, childPosition);
		}

		final String name = child.get(groupPosition).get(childPosition)
				.toString();
		final String prices = price.get(groupPosition).get(childPosition)
				.toString();
		final String menuId = menuid.get(groupPosition).get(childPosition)
				.toString();
		final String halfDishId = halfId.get(groupPosition)
				.get(childPosition).toString();
		final String halfprice = halfPrice.get(groupPosition)
		.get(childPosition).toString();
		// Any non-empty half id shows the half-portion block; INVISIBLE rather than GONE keeps the
		// row layout the same width.
		if (!TextUtils.isEmpty(halfDishId)) {
			holder.lly_left.setVisibility(View.VISIBLE);
			holder.lly_half_piece.setVisibility(View.VISIBLE);
		} else {
			holder.lly_left.setVisibility(View.INVISIBLE);
			holder.lly_half_piece.setVisibility(View.INVISIBLE);
		}
		holder.btn_half_minus = (Button) convertView
				.findViewById(R.id.btn_half_minus);
		holder.btn_half_plus = (Button) convertView
				.findViewById(R.id.btn_half_plus);
		holder.tv_half_counts = (TextView) convertView
				.findViewById(R.id.tv_half_counts);
		holder.btn_half_nums = (Button) convertView
				.findViewById(R.id.btn_half_nums);
		holder.btn_one_minus = (Button) convertView
				.findViewById(R.id.btn_one_minus);
		holder.btn_one_plus = (Button) convertView
				.findViewById(R.id.btn_one_plus);
		holder.tv_one_counts = (TextView) convertView
				.findViewById(R.id.tv_one_counts);
		holder.btn_one_nums = (Button) convertView
				.findViewById(R.id.btn_one_nums);

		holder.btn_one_plus_guodi = (Button) convertView
				.findViewById(R.id.btn_one_plus_guodi);
		holder.btn_one_minus_guodi = (Button) convertView
				.findViewById(R.id.btn_one_minus_guodi);
		holder.tv_one_counts_guodi = (TextView) convertView
				.findViewById(R.id.tv_one_counts_guodi);
		holder.btn_one_nums_guodi = (Button) convertView
				.findViewById(R.id.btn_one_nums_guodi);
		// Counters and background are reset before matching, so a recycled view never keeps the
		// previous row's counts or highlight.
		holder.tv_half_counts.setText("0");
		holder.tv_one_counts.setText("0");
		holder.btn_half_nums.setText("0");
		holder.btn_one_nums.setText("0");
		holder.tv_one_counts_guodi.setText("0");
		holder.btn_one_nums_guodi.setText("0");
		holder.ll_food_item.setBackgroundResource(R.color.white);

		/***************************** 加火锅，加菜品个数 **********************************/

		for (int i = 0; i < LaoFenFoodListActivity.selectmenuidList.size(); i++) {// 进行匹配，对应的选择好的个数对应在菜品上
			String mid = LaoFenFoodListActivity.selectmenuidList.get(i);
			if (menuId.equals(mid)) {
				String count = LaoFenFoodListActivity.selectnumberList.get(i);
				holder.tv_one_counts.setText(count);
				holder.tv_one_counts_guodi.setText(count);
				holder.btn_one_nums.setText(count);
				holder.btn_one_nums_guodi.setText(count);
				holder.ll_food_item.setBackgroundResource(R.color.order_food_item_bg);
				holder.tv_price.setTextColor(Color.RED);
				holder.tv_half_counts.setTextColor(Color.RED);
			}else if (halfDishId.equals(mid)) {
				String count = LaoFenFoodListActivity.selectnumberList.get(i);
				holder.tv_half_counts.setText(count);
				holder.btn_half_nums.setText(count);
				holder.ll_food_item.setBackgroundResource(R.color.order_food_item_bg);
				holder.tv_price.setTextColor(Color.RED);
				holder.tv_half_counts.setTextColor(Color.RED);
			}
		}
		final ViewHolder holderRef = holder;
		holder.btn_half_plus.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The current count is read from the row's own text, so the display is the source
				// of truth and the shared field only carries the value through this click.
				half_counts = Integer.parseInt(holderRef.tv_half_counts
						.getText().toString());

				half_counts++;
				holderRef.tv_half_counts
						.setText(half_counts + "");
				holderRef.btn_half_nums
						.setText(half_counts + "");
				if (half_counts > 0) {
					holderRef.ll_food_item.setBackgroundResource(R.color.order_food_item_bg);
					holderRef.tv_price.setTextColor(Color.RED);
					holderRef.tv_half_counts
							.setTextColor(Color.RED);
				} else {
					holderRef.ll_food_item.setBackgroundResource(R.color.white);
				}
				// Stores the half portion under halfDishId with the name suffixed "(半)" and the
				// half price, so it becomes its own entry in the selection lists.
				addLaoFenFood(halfDishId,name + "(半)", half_counts, halfprice);
			}
		});

		/**
		 * 对装菜进行的菜品个数做减法处理
		 */
		holder.btn_half_minus.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
					half_counts = Integer.parseInt(holderRef.tv_half_counts
							.getText().toString());
				// Clicks at zero do nothing, so the count never goes below 0.
				if (half_counts > 0) {
					
					half_counts--;
					holderRef.tv_half_counts
							.setText(half_counts + "");
					holderRef.btn_half_nums
							.setText(half_counts + "");
					// Lowers the stored count by one to match the display; the entry stays in the
					// lists even when it reaches 0.
					deteleLaoFenFood(halfDishId);
					Message msg = new Message();
					if (half_counts == 0) {
						holderRef.tv_price.setTextColor(Color.BLACK);
						holderRef.tv_half_counts
								.setTextColor(Color.BLACK);
						holderRef.tv_half_counts.setTextSize(16);
						msg.what = -2;
						// When the half count reaches 0 the highlight is kept if the whole count
						// is still above 0.
						if (Integer.parseInt(holderRef.tv_one_counts
								.getText().toString()) == 0) {
							holderRef.ll_food_item
									.setBackgroundResource(R.color.white);
						} else {
							holderRef.ll_food_item
									.setBackgroundResource(R.color.order_food_item_bg);
						}
					} else {
						msg.what = -3;
					}

				}
			}
		});

		holder.btn_one_plus.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
					one_counts = Integer
							.parseInt(holderRef.tv_one_counts
									.getText().toString());
					SharedPreferences sp = PreferenceManager
							.getDefaultSharedPreferences(mContext);
					// The pan limit only applies when the "dinnertype" preference is "0"; a
					// missing preference reads as "-1" and skips the check.
					if ("0".equals(sp.getString("dinnertype", "-1"))) {
						for (int i = 0; i < FoodListActivity.panList.size(); i++) {
							// panNum rises once for each occurrence of menuId in panList; if it
							// then exceeds maxPan, the raise is undone and the click returns
							// before any count changes. Example: maxPan 2 and panNum 2, clicking a
							// pan dish gives 3 > 2, so the alert appears and panNum returns to 2.
							// With no "maxPan" stored the limit is 0, so any pan dish is refused.
							if (FoodListActivity.panList.get(i).equals(menuId)) {
								panNum++;
								System.out.println("panNum1=" + panNum);
								if (panNum > sp.getInt("maxPan", 0)) {
									AlertTools.showConfirmAlert(mContext,
											"提示", "您最多能选择"
													+ sp.getInt("maxPan", 0)
													+ "份锅底", "确定");
									panNum--;
									System.out.println("panNum2=" + panNum);
									return;
								}
							}
						}
					}
					one_counts++;
					holderRef.tv_one_counts
							.setText(one_counts + "");
					holderRef.btn_one_nums
							.setText(one_counts + "");
					if (one_counts > 0) {
						holderRef.ll_food_item.setBackgroundResource(R.color.order_food_item_bg);
						holderRef.tv_one_counts
								.setTextColor(Color.RED);
						holderRef.tv_price
								.setTextColor(Color.RED);
					} else {
						holderRef.ll_food_item.setBackgroundResource(R.color.white);
					}
				// The whole-portion entry is keyed by menuId; prices fills the price slot, whose
				// parameter is named halfprice.
				addLaoFenFood(menuId,name, one_counts, prices);
			}
		});

		/**
		 * 对装菜进行的菜品个数做减法处理
		 */
		holder.btn_one_minus.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
					one_counts = Integer
							.parseInt(holderRef.tv_one_counts
									.getText().toString());
					System.out.println("one_counts==" + one_counts);
					if(one_counts >0){
						one_counts--;
						holderRef.tv_one_counts
								.setText(one_counts + "");
						holderRef.btn_one_nums
								.setText(one_counts + "");
						
						// panNum is lowered for each match whatever the dinnertype, so it only
						// stays balanced while the plus handlers took the same path.
						for (int i = 0; i < FoodListActivity.panList.size(); i++) {
							if (FoodListActivity.panList.get(i).equals(menuId)) {
								panNum--;
							}
						}
						deteleLaoFenFood(menuId);
						Message msg = new Message();
						if (one_counts == 0) {
							holderRef.tv_price.setTextColor(Color.BLACK);
							holderRef.tv_one_counts
									.setTextColor(Color.BLACK);
							holderRef.tv_one_counts.setTextSize(16);
							msg.what = -2;
							// The half count text is cast straight to String before parsing; a
							// zero half count clears the highlight.
							if (Integer.parseInt((String) holderRef.tv_half_counts
									.getText()) == 0) {
								holderRef.ll_food_item
										.setBackgroundResource(R.color.white);
							}else{
								holderRef.ll_food_item.setBackgroundResource(R.color.order_food_item_bg);
							}
						} else {
							msg.what = -3;
						}
					}
			}
		});

		/***************************** 添加过底执行的加菜品个数**********************************/
		holder.btn_one_plus_guodi.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				one_counts = Integer
						.parseInt(holderRef.tv_one_counts_guodi
								.getText().toString());
				
				SharedPreferences sp = PreferenceManager
						.getDefaultSharedPreferences(mContext);
				// Same pan limit as the food-layout plus handler, but read from and written to the
				// guodi counters.
				if ("0".equals(sp.getString("dinnertype", "-1"))) {
					for (int i = 0; i < FoodListActivity.panList.size(); i++) {
						if (FoodListActivity.panList.get(i).equals(menuId)) {
							panNum++;
							System.out.println("panNum1=" + panNum);
							if (panNum > sp.getInt("maxPan", 0)) {
								AlertTools.showConfirmAlert(mContext, "提示",
										"您最多能选择" + sp.getInt("maxPan", 0)+"份锅底",
										"确定");
								panNum--;
								System.out.println("panNum2=" + panNum);
								return;
							}
						}
					}
				}
				one_counts++;
				holderRef.tv_one_counts_guodi
						.setText(one_counts + "");
				holderRef.btn_one_nums_guodi
						.setText(one_counts + "");
				if (one_counts > 0) {
					holderRef.ll_food_item.setBackgroundResource(R.color.order_food_item_bg);
					holderRef.tv_one_counts_guodi
							.setTextColor(Color.RED);
					holderRef.tv_price_guodi
							.setTextColor(Color.RED);
				} else {
					holderRef.ll_food_item.setBackgroundResource(R.color.white);
				}
				addLaoFenFood(menuId,name, one_counts, prices);
			}

		});
		holder.btn_one_minus_guodi.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				one_counts = Integer.parseInt(holderRef.tv_one_counts_guodi
						.getText().toString());
				System.out.println("one_counts==" + one_counts);
				if(one_counts >0){
					one_counts--;
					holderRef.tv_one_counts_guodi
							.setText(one_counts + "");
					holderRef.btn_one_nums_guodi
							.setText(one_counts + "");
					
					for (int i = 0; i < FoodListActivity.panList.size(); i++) {
						if (FoodListActivity.panList.get(i).equals(menuId)) {
							panNum--;
						}
					}
					deteleLaoFenFood(menuId);
					Message msg = new Message();
					if (one_counts == 0) {
						holderRef.tv_price_guodi.setTextColor(Color.BLACK);
						holderRef.tv_one_counts_guodi
								.setTextColor(Color.BLACK);
						holderRef.tv_one_counts_guodi.setTextSize(16);
						msg.what = -2;
						// The highlight choice reads tv_half_counts, which binding sets to "0"
						// unless a half id matched, so for most guodi rows the background turns
						// white.
						if (Integer.parseInt((String) holderRef.tv_half_counts
								.getText()) == 0) {
							holderRef.ll_food_item
									.setBackgroundResource(R.color.white);
						}else{
							holderRef.ll_food_item.setBackgroundResource(R.color.order_food_item_bg);
						}
					} else {
						msg.what = -3;
					}
				}
			}
		});
		return convertView;
	}
	/**
	 * Updates the count at every index holding this id; only if none matches does it append one
	 * entry to each of the four lists, keeping them aligned. Example: the first plus click on id
	 * "7" appends ("7", name, "1", price); the second finds "7" and sets "2".
	 */
	private void addLaoFenFood(String id,String name, int addCount, String halfprice) {// 添加点菜
		ArrayList<String> menuIds = LaoFenFoodListActivity.selectmenuidList;
		boolean isadd = true;
		for (int i = 0; i < menuIds.size(); i++) {
			if (id.equals(menuIds.get(i))) {
				LaoFenFoodListActivity.selectnumberList.set(i, addCount + "");
				isadd = false;
			}
		}
		if (isadd) {
			LaoFenFoodListActivity.selectmenuidList.add(id);
			LaoFenFoodListActivity.selectnameList.add(name);
			LaoFenFoodListActivity.selectnumberList.add(addCount + "");
			LaoFenFoodListActivity.selectpriceList.add(halfprice);
		}
	}

	/**
	 * Lowers the stored count by one at every index holding this id; an id that is not stored
	 * changes nothing.
	 */
	private void deteleLaoFenFood(String id) {
		ArrayList<String> menuIds = LaoFenFoodListActivity.selectmenuidList;
		for (int i = 0; i < menuIds.size(); i++) {
			if (id.equals(menuIds.get(i))) {
				String count = LaoFenFoodListActivity.selectnumberList.get(i);
				int countint;
				// A stored count that does not parse as an integer makes parseInt throw here.
				countint = Integer.parseInt(count) - 1;
				LaoFenFoodListActivity.selectnumberList.set(i, countint + "");
			}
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
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {

		if (convertView == null) {
			LinearLayout ll = (LinearLayout) LayoutInflater.from(mContext)
					.inflate(R.layout.group, null);
			convertView = ll;
		}
		ImageView iv_group_line = (ImageView) convertView
				.findViewById(R.id.iv_group_line);
		ImageView iv_group_icon = (ImageView) convertView
				.findViewById(R.id.iv_group_icon);
		iv_group_icon.setVisibility(View.VISIBLE);
		// icons is read by group position, so it needs at least as many entries as group.
		iv_group_icon.setBackgroundResource(icons.get(groupPosition));

		TextView tv_group_blue = (TextView) convertView
				.findViewById(R.id.tv_group_blue);
		TextView tv_group = (TextView) convertView.findViewById(R.id.tv_group);

		// Group 0 uses the blue title and hides the separator line; the other groups use the plain
		// title with the line shown.
		if (groupPosition == 0) {
			iv_group_line.setVisibility(View.GONE);
			tv_group_blue.setVisibility(View.VISIBLE);
			tv_group.setVisibility(View.GONE);
			tv_group_blue.setText(group.get(groupPosition));
		} else {
			iv_group_line.setVisibility(View.VISIBLE);
			tv_group.setVisibility(View.VISIBLE);
			tv_group_blue.setVisibility(View.GONE);
			tv_group.setText(group.get(groupPosition));
		}

		return convertView;
	}

	/**
	 * Holds the row views; the food-layout and guodi-layout controls sit side by side because a
	 * single inflated row holds both layouts.
	 */
	static class ViewHolder {
		TextView iv_pic_num;
		TextView tv_name, tv_price, tv_price_guodi, tv_name_guodi;
		ImageView iv_pic;
		LinearLayout lly_food_item, lly_guodi_item, ll_food_item;
		Button btn_one_minus, btn_one_plus, btn_one_minus_guodi,
				btn_one_plus_guodi;
		TextView tv_one_counts,   tv_one_counts_guodi;
		Button btn_one_nums,    btn_one_nums_guodi;
		RelativeLayout lly_left;
		LinearLayout lly_half_piece;
		Button btn_half_plus, btn_half_minus;
		TextView tv_half_counts;
		Button btn_half_nums;		
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * 显示价格，去掉价格中的"元"字
	 * 
	 * @param v
	 *            价格控件
	 * @param groupPosition
	 * @param childPosition
	 */
	private void showPriceWithYuan(TextView v, int groupPosition,
			int childPosition) {
		// Strips the yuan character and formats the value StringUtil.getPrivate returns with two
		// decimals after "¥"; for "12元" the text passed on is "12".
		v.setText("¥" + String.format("%.2f", StringUtil.getPrivate(price.get(
				groupPosition).get(childPosition).toString().replace("元", ""))));
	}

	/**
	 * 显示价格
	 * 
	 * @param v
	 *            价格控件
	 * @param groupPosition
	 * @param childPosition
	 */
	private void showPrice(TextView v, int groupPosition, int childPosition) {
		// Same as showPriceWithYuan but passes the stored price text unchanged to
		// StringUtil.getPrivate.
		v.setText("¥"
				+ String.format("%.2f",
						StringUtil.getPrivate(price.get(groupPosition).get(
								childPosition).toString())));
	}
}
