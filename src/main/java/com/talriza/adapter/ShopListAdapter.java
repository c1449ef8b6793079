/*
 * Backs a two-group expandable store list in the shop screen: group 0 holds stores from the
 * history list, each with a delete button, and group 1 holds stores shown with a distance, a list
 * that updateStoreList can replace. Each child row gets four actions: a long press that offers to
 * copy the address, a phone button that opens a dial list, a panorama button that opens a web
 * page, and a row click. When the host's fromPage is "orderDinner", the row click saves the store
 * to default SharedPreferences and then branches on isforeign, login state, the stored
 * "dinnertype", alowseating and selfgain. It then either opens the seat order screen, asks how to
 * log in, or hands the store back to the caller and finishes. A delete click records its row
 * position in fields, so a later updateStoreHis call removes that same row.
 */
package com.talriza.adapter;

import android.app.Activity;
import android.app.AlertDialog.Builder;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.talriza.R;
import com.talriza.activity.WebViewActivity;
import com.talriza.activity.hishop.HiShopActivity;
import com.talriza.activity.hishop.StoreInfoActivity;
import com.talriza.activity.orderSeat.OrderSeatInfosActivity;
import com.talriza.activity.userCenter.LoginOrRegActivity;
import com.talriza.bean.Store;
import com.talriza.bean.StoreType;
import com.talriza.constant.Constant;
import com.talriza.net.AlertListener;
import com.talriza.net.HDLload;
import com.talriza.utils.AlertTools;
import com.talriza.utils.PublicDataTool;
import com.talriza.utils.ThreadManager;
import com.talriza.views.ConfirmDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads straight from the caller's lists, so changes made to them outside show up after
 * notifyDataSetChanged.
 */
public class ShopListAdapter extends BaseExpandableListAdapter {
	public static Dialog dialog;
	/**
	 * This class only ever sets the flag to true, just before it starts OrderSeatInfosActivity; it
	 * is public and static so other code can read it or clear it.
	 */
	public static boolean creatOrderFlag = false;
	private Dialog alertDialog;

	private HiShopActivity context;
	/**
	 * Parallel to stores: storeTypes.get(i) heads the children in stores.get(i), so stores needs
	 * at least as many entries as storeTypes or getChildrenCount throws.
	 */
	private ArrayList<StoreType> storeTypes = null;
	private ArrayList<ArrayList<Store>> stores = null;
	/**
	 * When true, an order-dinner row click can return the chosen store through setResult and
	 * finish the activity instead of opening the order screen; the three-argument constructor
	 * leaves it false.
	 */
	boolean selfgain;
	/**
	 * Set by the delete button's click so that updateStoreHis knows which row to remove; before
	 * any delete, both fields are 0 and would point at the first history row.
	 */
	private int groupPosition;
	private int childPosition;
	private String storeHisId;
	/**
	 * Rebuilt on every phone-button click and read by that dialog's item click listener, so the
	 * listener dials from the most recently built list.
	 */
	private List<String> phonelist;

	public ShopListAdapter(HiShopActivity context,
			ArrayList<StoreType> storeTypes, ArrayList<ArrayList<Store>> stores) {
		this.context = context;
		this.storeTypes = storeTypes;
		this.stores = stores;
	}

	public ShopListAdapter(HiShopActivity context,
			ArrayList<StoreType> storeTypes, ArrayList<ArrayList<Store>> stores,
			boolean selfgain) {
		this.context = context;
		this.storeTypes = storeTypes;
		this.stores = stores;
		this.selfgain = selfgain;
	}

	@Override
	public int getGroupCount() {
		return storeTypes.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return stores.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return storeTypes.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return stores.get(groupPosition).get(childPosition);
	}

	/**
	 * Both ids are plain positions, and a child id ignores its group, so child 0 of group 0 and
	 * child 0 of group 1 share the id 0.
	 */
	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		// Reuses a recycled row when one is given; everything below is set again on each call,
		// because a reused view still carries the state of its previous group.
		View v = convertView;
		if (v == null) {
			v = LayoutInflater.from(context).inflate(
					R.layout.store_list_group_item, parent, false);
		}
		TextView storeType_tv = (TextView) v
				.findViewById(R.id.textView_storeType);
		ImageView switch_iv = (ImageView) v.findViewById(R.id.imageView_switch);
		// The arrow image follows the expanded state: btn_down when open, btn_up when closed.
		if (isExpanded) {
			switch_iv.setImageResource(R.drawable.btn_down);
		} else {
			switch_iv.setImageResource(R.drawable.btn_up);
		}
		storeType_tv.setText(storeTypes.get(groupPosition).getStoreType());
		storeType_tv.setText(storeTypes.get(groupPosition).getStoreType());
		return v;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		// Child rows are recycled across both groups, so each visibility, layout parameter and
		// listener below is set on every bind rather than only on first inflation.
		View v = convertView;
		if (v == null) {
			v = LayoutInflater.from(context).inflate(
					R.layout.store_list_child_item, parent, false);
		}
		TextView storeName_tv = (TextView) v
				.findViewById(R.id.textView_storeName);
		final TextView storeAddress_tv = (TextView) v
				.findViewById(R.id.textView_storeAddress);
		storeAddress_tv.setText(stores.get(groupPosition).get(childPosition)
				.getStoreaddress());
		TextView storeDistance_tv = (TextView) v
				.findViewById(R.id.textView_storeDistance);
		ImageButton delete_ib = (ImageButton) v
				.findViewById(R.id.imageButton_delete);
		LinearLayout storeInfo_ll = (LinearLayout) v
				.findViewById(R.id.linearLayout_storeInfo);
		final Store store = stores.get(groupPosition).get(childPosition);

		Button btn_panorama = (Button) v.findViewById(R.id.btn_panorama);
		ImageButton btn_phone = (ImageButton) v.findViewById(R.id.btn_store_tel);
		final TextView tv_icon_split = (TextView) v
				.findViewById(R.id.store_icon_split);

		final String phones = stores.get(groupPosition).get(childPosition)
				.getStoretel();
		
		final int alowseating=stores.get(groupPosition).get(childPosition).getAlowseating();
		
		// The address is taken from the text view right after it is filled, and the listener
		// captures it at bind time.
		final String sAddress=storeAddress_tv.getText() + "";
		storeInfo_ll.setOnLongClickListener(new OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				// Request code 1 is checked in the listener below, and only button type 1 puts the
				// captured address on the clipboard.
				ConfirmDialog cfd = new ConfirmDialog(context
						, 1
						, null
						, ""
						, "复制门店地址信息"
						, "复制"
						, "取消");
cfd.setOnClickListener(new AlertListener(){
				
				public void positiveOrNegative( int iRequestCode, int iType, Object obj )
				{
					if(iRequestCode == 1 && iType == 1 )
					{
						ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);  
						// 将文本内容放到系统剪贴板里。  
						
						cm.setText(sAddress);  
					}
			
				}
			});

cfd.show();	
				// Returning true consumes the long press, so the row's normal click listener does
				// not also fire.
				return true;
			}
		});

		btn_phone.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				phonelist = new ArrayList<String>();
				// A blank number shows a long toast instead of the dialog. Otherwise the string is
				// split on ASCII commas and the ideographic comma, and the parts are not trimmed:
				// "111,222、333" gives three entries, and "111, 222" gives "111" and " 222".
				if (!phones.trim().equals("")) {
					if (phones.contains(",") || phones.contains("、")) {
						String[] phone = phones.split("[,、]");
						for (int i = 0; i < phone.length; i++) {
							phonelist.add(phone[i]);
						}
					} else {
						phonelist.add(phones);
					}
					Builder builder = new Builder(context);
					builder.setTitle("点击拨打电话");
					View view = LayoutInflater.from(context).inflate(
							R.layout.phone_dialog, null);
					ListView list = (ListView) view.findViewById(R.id.phone_list);
					list.setAdapter(new ArrayAdapter<String>(context,
							R.layout.phone_dialog_text, R.id.phone_text_item,
							phonelist));
					list.setOnItemClickListener(new OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View itemView, int position, long id) {
							// ACTION_CALL dials at once without the dialer confirming, which needs
							// the CALL_PHONE permission; a toast duration of 0 is
							// Toast.LENGTH_SHORT and 1 is LENGTH_LONG.
							Intent phoneIntent = new Intent("android.intent.action.CALL",
											Uri.parse("tel:"
													+ phonelist.get(position)));
							context.startActivity(phoneIntent);
							Toast.makeText(context,
									phonelist.get(position) + "正在拨号", 0).show();

						}

					});
					builder.setView(view);
					builder.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});
					builder.show();

				} else {
					Toast.makeText(context, "暂时没留电话。", 1).show();

				}

			}
		});
		
		btn_panorama.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The analytics call goes to ThreadManager's exe, while the web view opens right
				// away on the click without waiting for it.
				ThreadManager.getInstance().exe(new Runnable() {

					@Override
					public void run() {
						context.userButtonAnalysis("门店全景图", "10105");
					}
				});
				Intent intent = new Intent();
				intent.putExtra("title", store.getStorename());
				// The page address is Constant.PANORAMA_URL with the store's panoramaid2 appended;
				// loadCode 1 and the title are extras read by WebViewActivity.
				intent.putExtra("loadUrl", Constant.PANORAMA_URL
						+ store.getPanoramaid2());
				intent.putExtra("loadCode", 1);
				intent.setClass(context, WebViewActivity.class);
				context.startActivity(intent);
			}
		});

		// A panorama id shows the button and splitter and gives the distance text margins of 30 px
		// left and 20 px right; without one, the distance is centered instead.
		if (!TextUtils.isEmpty(store.getPanoramaid2())) {
			btn_panorama.setVisibility(Button.VISIBLE);
			tv_icon_split.setVisibility(TextView.VISIBLE);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			lp.setMargins(30, 0, 20, 0);// 四个参数按顺序分别是左上右下
			storeDistance_tv.setLayoutParams(lp);
		} else {
			btn_panorama.setVisibility(Button.GONE);
			tv_icon_split.setVisibility(TextView.GONE);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			lp.gravity=Gravity.CENTER;
			storeDistance_tv.setLayoutParams(lp);
		}

		// Read once per bind with an empty-string default, and captured for the click and dialog
		// listeners below, so they see the value as of the last bind.
		SharedPreferences sp1 = PreferenceManager
				.getDefaultSharedPreferences(context);
		final String dinnertype = sp1.getString("dinnertype", "");

		Log.d("ShopListAdapter", dinnertype);

		// History rows show the delete button and hide the distance.
		if (groupPosition == 0) {
			storeName_tv.setText(stores.get(groupPosition).get(childPosition)
					.getStorename());
			delete_ib.setVisibility(View.VISIBLE);
			tv_icon_split.setVisibility(TextView.VISIBLE);
			storeDistance_tv.setVisibility(View.GONE);
			// The id goes through delSotreHisByStoreHisId first, and the positions are stored
			// afterward for the later updateStoreHis call.
			delete_ib.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					storeHisId = stores.get(groupPosition).get(childPosition)
							.getStorehisid();
					delSotreHisByStoreHisId(storeHisId);
					ShopListAdapter.this.groupPosition = groupPosition;
					ShopListAdapter.this.childPosition = childPosition;
				}
			});
			// 最近门店
			storeInfo_ll.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Any fromPage other than "orderDinner" only opens StoreInfoActivity for the
					// store id.
					if ("orderDinner".equals(context.fromPage)) {

						// The store is written to preferences before any branch, so every path
						// below, including the login dialog, starts with this store saved.
						saveData2SP(stores.get(groupPosition).get(childPosition));

						// A null isforeign skips this test and falls to the else branch; only
						// isforeign "0" with no login reaches the login-choice dialog, or the
						// direct return when selfgain is set.
						if (stores.get(groupPosition).get(childPosition)
								.getIsforeign() != null
								&& stores.get(groupPosition).get(childPosition)
										.getIsforeign().equals("0")
								&& !PublicDataTool.hasLogin) {
							if (!selfgain) {
								ConfirmDialog cfd = new ConfirmDialog(context
										, 1
										, null
										, "提示"
										, "请您选择登录方式"
										, "用户登录"
										, "游客登录");
								cfd.setOnClickListener(new AlertListener(){

									public void positiveOrNegative(
											int iRequestCode, int iType, Object obj) {
										if (iRequestCode == 1) {
											if (iType == 0) {
												// Guest path: with dinnertype "0", a store with
												// alowseating 0 gets an explanatory dialog, and any
												// other store opens the order screen with isTourist
												// set. For any other dinnertype, only selfgain
												// returns the store; otherwise nothing happens.
												if (dinnertype.equals("0")) {
													if(alowseating==0){
														showpdialog("您好，该门店尚未开通网上订餐业务，请谅解。");
													}else{
														if(stores.get(groupPosition).get(childPosition).getIsforeign().equals("1")){
															saveData2SP(store);
														Intent intent = new Intent(context, OrderSeatInfosActivity.class);
														intent.putExtra("isTourist", true);		
														creatOrderFlag = true;
														context.startActivity(intent);
														}else{
													Intent in = new Intent(context,OrderSeatInfosActivity.class);
													in.putExtra("isTourist", true);
													creatOrderFlag = true;
													in.putExtra("orderType", "1");
													in.putExtra("fromPage", "orderDinner");
													saveData2SP(store);
													context.startActivity(in);
														}
													}
												}
												else{
													if (selfgain) {
						
														Intent intent = new Intent();
														Bundle b = new Bundle();
														b.putSerializable(
																"store",
																stores.get(
																		groupPosition)
																		.get(childPosition));
														intent.putExtras(b);
														// sp data
														saveData2SP(store);
														context.setResult(
																Activity.RESULT_OK,
																intent);
														context.finish();
														return;
													}
												}
											}
											// The login screen is started for result with request
											// code 1, so the host activity's onActivityResult sees
											// the outcome.
											if (iType == 1){
												Intent intent = new Intent(
														context,
														LoginOrRegActivity.class);
												context.startActivityForResult(
														intent, 1);
											}
										}
									}
								});
							cfd.show();
							} else {
								// With selfgain set, the login choice is skipped: the store goes
								// back as a Serializable under "store" with RESULT_OK, and the
								// activity finishes.
								Intent intent = new Intent();
								Bundle b = new Bundle();
								b.putSerializable(
										"store",
										stores.get(groupPosition).get(
												childPosition));
								intent.putExtras(b);
								// sp data
								saveData2SP(store);
								context.setResult(Activity.RESULT_OK, intent);
								context.finish();
							}
						} else {

						// Unlike the guest dialog, this branch reads dinnertype again at click
						// time, so a change made after the row was bound is seen here.
						SharedPreferences sp1 = PreferenceManager
								.getDefaultSharedPreferences(context);
						String dinnertype = sp1.getString("dinnertype", "");

						// For dinnertype "0" or "2", a store with alowseating 0 gets the notice
						// dialog. Otherwise isforeign "1" opens the order screen with no extras,
						// and any other value adds orderType "1" and fromPage "orderDinner".
						if (dinnertype.equals("0") || dinnertype.equals("2")) {
								//判断isforeign是否==1
								if("1".equals(stores.get(groupPosition).get(childPosition).getIsforeign())){
									if(alowseating==0){
										showpdialog("您好，该门店尚未开通网上订餐业务，请谅解.");
									}else{
							Intent intent = new Intent(context, OrderSeatInfosActivity.class);
							creatOrderFlag = true;
							saveData2SP(store);
							context.startActivity(intent);
									}
								}else{
									if(alowseating==0){
										showpdialog("您好，该门店尚未开通网上订餐业务，请谅解。");
									}
									else{
										Intent in=new Intent(context, OrderSeatInfosActivity.class);
										creatOrderFlag = true;
										in.putExtra("orderType", "1");
										in.putExtra("fromPage", "orderDinner");
										saveData2SP(store);
										context.startActivity(in);
									}
								}
						} else {
							// Example: dinnertype "1" with selfgain false only saves the store,
							// with no screen change.
							if (selfgain) {
								Intent intent = new Intent();
								Bundle b = new Bundle();
								b.putSerializable(
										"store",
										stores.get(groupPosition).get(
												childPosition));
								intent.putExtras(b);
								// sp data
								saveData2SP(store);
								context.setResult(Activity.RESULT_OK, intent);
								context.finish();
							}
						}
						}
					} else {
						Intent intent = new Intent(context,
								StoreInfoActivity.class);
						intent.putExtra("storeId",
								stores.get(groupPosition).get(childPosition)
										.getStoreid());
						context.startActivity(intent);
					}
				}
			});
		} else if (groupPosition == 1) {
			// Store-list rows set the name only when it is non-empty, and they format the
			// distance.
			if (!TextUtils.isEmpty(stores.get(groupPosition).get(childPosition)
					.getStorename())) {
				storeName_tv.setText(stores.get(groupPosition).get(
						childPosition).getStorename());
			}

			String distance = stores.get(groupPosition).get(childPosition)
					.getDistance();
			// The distance is shown in kilometres; the one sentinel string is shown unchanged, and
			// any other value gets "Km" appended, so "1.5" shows as "1.5Km".
			storeDistance_tv.setText(distance.equals("未知") ? "未知"
					: distance + "Km");

			delete_ib.setVisibility(View.GONE);
			storeDistance_tv.setVisibility(View.VISIBLE);
			storeInfo_ll.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if ("orderDinner".equals(context.fromPage)) {

						// Same saving rule as in group 0; the guest launches below do not save
						// again and rely on this write.
						saveData2SP(stores.get(groupPosition).get(childPosition));

						if (stores.get(groupPosition).get(childPosition)
								.getIsforeign() != null
								&& stores.get(groupPosition).get(childPosition)
										.getIsforeign().equals("0")
								&& !PublicDataTool.hasLogin) {
							if (!selfgain) {
								ConfirmDialog cfd = new ConfirmDialog(context
										, 1
										, null
										, "提示"
										, "请您选择登录方式"
										, "用户登录"
										, "游客登录");
								cfd.setOnClickListener(new AlertListener() {

									@Override
									public void positiveOrNegative(
											int iRequestCode, int iType,
											Object obj) {
										// Type 1 opens login and type 0 continues as a guest, as in
										// group 0.
										if (iRequestCode == 1) {
											if (iType == 1) {
												Intent intent = new Intent(
														context,
														LoginOrRegActivity.class);
												context.startActivityForResult(
														intent, 1);
											}
											// Guest path for this group: isforeign "1" decides
											// before dinnertype does, and an open store starts the
											// order screen without the orderType extras.
											if (iType == 0) {
												if (stores.get(groupPosition)
														.get(childPosition)
														.getIsforeign() != null
														&& stores
																.get(groupPosition)
																.get(childPosition)
																.getIsforeign()
																.equals("1")) {
													if(alowseating==0){
														showpdialog("您好，该门店尚未开通网上订餐业务，请谅解。");
													}else{
														Intent intent = new Intent(
																context,
																OrderSeatInfosActivity.class);
														creatOrderFlag = true;
														context.startActivity(intent);
													}
												} else {
													// Only dinnertype "0" orders here. Any other value
													// with selfgain set returns the store and stops
													// through return, skipping the block after it.
													if(dinnertype.equals("0")){
														if(alowseating==0){
															showpdialog("您好，该门店尚未开通网上订餐业务，请谅解。");
														}
														else{
															Intent in=new Intent(context, OrderSeatInfosActivity.class);
															creatOrderFlag = true;
															in.putExtra("orderType", "1");
															in.putExtra("fromPage", "orderDinner");
															context.startActivity(in);
														}
													}
													else{
													if (selfgain) {
														Intent intent = new Intent();
														Bundle b = new Bundle();
														b.putSerializable(
																"store",
																stores.get(
																		groupPosition)
																		.get(childPosition));
														intent.putExtras(b);

														context.setResult(
																Activity.RESULT_OK,
																intent);
														context.finish();
														return;
														}
													}
												}
												// Runs after the type-0 branches that did not
												// return, including the ones that started the order
												// screen.
												if (selfgain) {
													Intent intent = new Intent();
													Bundle b = new Bundle();
													b.putSerializable(
															"store",
															stores.get(
																	groupPosition)
																	.get(childPosition));
													intent.putExtras(b);

													context.setResult(
															Activity.RESULT_OK,
															intent);
													context.finish();
												}
											}
										}
									}
								});
								cfd.show();
							} else {
								// With selfgain set, the store is returned as in group 0, but no
								// second preference write is made here because the store was
								// already saved at the top of the click.
								Intent intent = new Intent();
								Bundle b = new Bundle();
								b.putSerializable(
										"store",
										stores.get(groupPosition).get(
												childPosition));
								intent.putExtras(b);

								context.setResult(Activity.RESULT_OK, intent);
								context.finish();
							}
						} else {
							// Logged in, or isforeign not "0": isforeign "1" is checked before
							// dinnertype. Otherwise dinnertype "0" or "2" orders with orderType
							// "1", and any other value returns the store when selfgain is set.
							if (stores.get(groupPosition).get(childPosition)
									.getIsforeign() != null
									&& stores.get(groupPosition)
											.get(childPosition).getIsforeign()
											.equals("1")) {
								if(alowseating==0){
									showpdialog("您好，该门店尚未开通网上订餐业务，请谅解。");
								}else{
									Intent intent = new Intent(context,
											OrderSeatInfosActivity.class);
									creatOrderFlag = true;
									saveData2SP(store);
									context.startActivity(intent);
								}
							} else {
								if(dinnertype.equals("0") || dinnertype.equals("2")){
									if(alowseating==0){
										showpdialog("您好，该门店尚未开通网上订餐业务，请谅解。");
									}
									else{
										Intent in=new Intent(context, OrderSeatInfosActivity.class);
										creatOrderFlag = true;
										in.putExtra("orderType", "1");
										in.putExtra("fromPage", "orderDinner");
										saveData2SP(store);
									context.startActivity(in);
									}
								}else{
							if (selfgain) {
								Intent intent = new Intent();
								Bundle b = new Bundle();
								b.putSerializable(
										"store",
										stores.get(groupPosition).get(
												childPosition));
								intent.putExtras(b);
								saveData2SP(store);
								context.setResult(Activity.RESULT_OK, intent);
								context.finish();
								return;
							}
								}
							}
							// Also reached after either ordering branch above, so with selfgain
							// set the activity returns the store and finishes right after starting
							// the order screen.
							if (selfgain) {
								Intent intent = new Intent();
								Bundle b = new Bundle();
								b.putSerializable(
										"store",
										stores.get(groupPosition).get(
												childPosition));
								intent.putExtras(b);
								// sp data
								saveData2SP(store);
								context.setResult(Activity.RESULT_OK, intent);
								context.finish();
							}
						}
					} else {
						// Unlike group 0, this group saves the store to preferences even when it
						// only opens the store details.
						saveData2SP(stores.get(groupPosition).get(childPosition));
						Intent intent = new Intent(context,
								StoreInfoActivity.class);
						intent.putExtra("storeId",
								stores.get(groupPosition).get(childPosition)
										.getStoreid());
						context.startActivity(intent);
					}

				}
			});
		}

		return v;
	}

	/**
	 * Writes ten keys from the store into the default preferences in a single commit, so they land
	 * together and synchronously. Null getters store null for that key, and commit's boolean
	 * result is ignored.
	 */
	private void saveData2SP(Store store) {
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(context);
		Editor editor = sp.edit();
		editor.putString("shopid", store.getStoreid());
		editor.putString("shopName", store.getStorename());
		editor.putString("shopAddress", store.getStoreaddress());
		editor.putString("isforeign", store.getIsforeign());
		editor.putString("provinceid", store.getProvinceid());
		editor.putString("cityid", store.getCityid());
		editor.putString("marketType", store.getMarketType());
		editor.putString("latitudinal", store.getLatitudinal());
		editor.putString("longitude", store.getLongitude());
		editor.putString("ifArranging", store.getIfArranging());
		editor.commit();
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {

		return true;
	}

	/**
	 * The id reaches the host activity through its storeHisId field and not as an argument, so the
	 * field must be set before the HDLload load call with arguments true and 5.
	 */
	public void delSotreHisByStoreHisId(String storeHisId) {
		context.storeHisId = storeHisId;
		HDLload.getInstance(context).load(context, true, 5);
	}

	/**
	 * Removes the row recorded by the last delete click and refreshes the list; with no prior
	 * delete it removes child 0 of group 0.
	 */
	public void updateStoreHis() {
		stores.get(groupPosition).remove(childPosition);
		notifyDataSetChanged();
	}

	/**
	 * Replaces the list at index 1 by removing it and then appending, which lands the new list at
	 * index 1 only if stores holds exactly two lists: [history, old] becomes [history, new].
	 */
	public void updateStoreList(ArrayList<Store> cityStoreMapList) {
		stores.remove(1);
		stores.add(cityStoreMapList);
		notifyDataSetChanged();
	}

	/**
	 * The message first goes through AlertTools.splitVersionMessage. The dialog uses request code
	 * 1 and a null listener, and its left button is hidden, so only the confirm button shows.
	 */
	private void showpdialog(String info) {
		String versionMessage = AlertTools.splitVersionMessage(info);
		ConfirmDialog cfd = new ConfirmDialog(context
				, 1
				, null
				, "提示"
				, versionMessage
				, "确定"
				, "");
		cfd.hideLeftButton();
		cfd.show();
	}
}
