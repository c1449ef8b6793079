package com.talriza.activity.orderSeat;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.Time;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.talriza.R;
import com.talriza.activity.HDLRootActivity;
import com.talriza.activity.hishop.HDLApplication;
import com.talriza.adapter.ShopListAdapter;
import com.talriza.bean.OrderSeatInfosBean;
import com.talriza.net.HDLload;
import com.talriza.utils.CommonUtil;
import com.talriza.utils.PublicDataTool;
import com.talriza.views.ArrayWheelAdapter;
import com.pellevel.listener.OnWheelChangedListener;
import com.pellevel.view.WheelView;
import java.util.ArrayList;
import java.util.List;

/**
 * Booking screen where the diner picks a party size, time and table type, then submits through
 * HDLload request codes.
 */
@SuppressLint({ "SimpleDateFormat", "HandlerLeak" })
public class OrderSeatInfosActivity extends HDLRootActivity implements DialogInterface.OnClickListener, OnWheelChangedListener,TextWatcher {

	private PopupWindow voiceResultPop;
	private Button btn_person;	// 用餐人数
	private Button btn_hour;	// 时
	private Button btn_minute;	// 分
	private EditText et_mobileNo;
	private LinearLayout isforeign_lly;

	private String tablefee;
	private String et_tabletype;
	private int maxpan;
	private int onclick_index;
	private HDLApplication myApp;
	private String tablestatus;
	private String isvalidate;
	private String et_tablefee;
	private String[] hoursArrs ;
	private String[] minsArrs ;
	private String personnum;
	private int currentPosition;
	ArrayList<String> startHourList;// 封装开始小时的list
	ArrayList<String> startMinsList;// 封装开始分钟的list

	// Static, so the last chosen count outlives this activity instance.
	private static String  tempPersonnum;
	private Button table_type;

	private PopupWindow tableChoicePop;
	private String flag;
	private boolean fromVoice;
	private int provinceIndex;
	private String[] tableNameList;
	private com.talriza.views.WheelView tableWheel, tableWheel1;
	private ArrayList<String> maxpanList;
	private ArrayList<String> typeidList;
	private ArrayList<String> feeList;
	private ArrayList<OrderSeatInfosBean> orderseat;
	private ArrayList<OrderSeatInfosBean> busytime;
	private List<OrderSeatInfosBean> closetime;
	private int voiceBtnFlag;
	private String mLowhour;
	private String mUphour;
	
	private int closetimeindex;


	// Saves the party size, then submits the booking, but only for a voice-originated booking.
	// Each branch creates the order (13) first when ShopListAdapter.creatOrderFlag is set, then
	// sends the booking or asks for a verification code.
	private void confirmInfo() {
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("personnum", personnum);
		editor.commit();
		if (fromVoice) {
			
			Log.i("消息来自Voice", new StringBuilder(String.valueOf(fromVoice)).toString());
			if (!TextUtils.isEmpty(flag)) {
				// A matching logged-in phone skips verification; a different number either
				// triggers a verification code (6) when the foreign-number panel is shown, or
				// submits directly.
				if (phoneSame()) {
					if (checkSubmitInfos()) {
						if (!busytime()) {
							saveUserInfo();
							if (ShopListAdapter.creatOrderFlag) {
								HDLload.getInstance(this).load(this, true, 13);// 创建Order
							}
							HDLload.getInstance(this).load(this, true, 27);   // 新提交订桌信息
							Log.i("busytime()false", "#"+busytime());
						} else {
							
							tablestatus = "0";
							if (ShopListAdapter.creatOrderFlag) {
								HDLload.getInstance(this).load(this, true, 13);// 创建Order
							}
							saveUserInfo();
							HDLload.getInstance(this).load(this, true, 8);
						}
						// Runs whenever checkSubmitInfos passes, whether or not the slot was busy.
						orderSeatSuccessInfos();
					}
				} else {
					if (checkSubmitInfos()) {
						if (isforeign_lly.isShown()) {
							if (ShopListAdapter.creatOrderFlag) {
								HDLload.getInstance(this).load(this, true, 13);// 创建Order
							}
							isvalidate = "1";
							HDLload.getInstance(this).load(this, true, 6);    // 发送动态验证码
						} else {
							isvalidate = "0";
							if (ShopListAdapter.creatOrderFlag) {
								HDLload.getInstance(this).load(this, true, 13);// 创建Order
							}
							// Inside the branch where flag is non-empty this test always holds, so
							// code 8 is sent.
							if (!TextUtils.isEmpty(flag)) {
								HDLload.getInstance(this).load(this, true, 8);
							} else {
								if (checkSubmitInfos() && !busytime()) {
									saveUserInfo();
									if (ShopListAdapter.creatOrderFlag) {
										HDLload.getInstance(this).load(this, true, 13);// 创建Order
									}
									HDLload.getInstance(this).load(this, true, 27);   // 新提交订桌信息
									Log.i("busytime()false", "####"+busytime());
								} else {
									tablestatus = "0";
									if (ShopListAdapter.creatOrderFlag) {
										HDLload.getInstance(this).load(this, true, 13);// 创建Order
									}
									voiceBtnFlag = 1;
									showVoiceButtonGroup(voiceBtnFlag);
									HDLload.getInstance(this).load(this, true, 24);	// 提交失败，重新选择
									Log.i("busytime()true", "####"+busytime());
								}
							}
						}
						orderSeatSuccessInfos();
					}
				}
			} else {
				if (phoneSame()) {                           // 手机号相同,则直接创建Order
					if (checkSubmitInfos()) {
						if(!busytime()){
							saveUserInfo();
							if (ShopListAdapter.creatOrderFlag) {
								HDLload.getInstance(this).load(this, true, 13);// 创建Order
							}
							HDLload.getInstance(this).load(this, true, 27);   // 新提交订桌信息
							Log.i("busytime()false", "##"+busytime());
						} else {
							tablestatus = "0";
							if (ShopListAdapter.creatOrderFlag) {
								HDLload.getInstance(this).load(this, true, 13);// 创建Order
							}
							voiceBtnFlag = 1;
							showVoiceButtonGroup(voiceBtnFlag);
							HDLload.getInstance(this).load(this, true, 24);	// 提交失败，重新选择
							Log.i("busytime()true", "##"+busytime());
						}
						orderSeatSuccessInfos();
					}
				} else {
					if (checkSubmitInfos()) {
						
						if (isforeign_lly.isShown()) {  // 如果外国来显示ForePhoneNo
							isvalidate = "1";
							if (ShopListAdapter.creatOrderFlag) {
								HDLload.getInstance(this).load(this, true, 13);// 创建Order
							}
							HDLload.getInstance(this).load(this, true, 6);    // 发送动态验证码
						} else {
							isvalidate = "0";
							if (ShopListAdapter.creatOrderFlag) {
								HDLload.getInstance(this).load(this, true, 13);// 创建Order
							}
							if (!TextUtils.isEmpty(flag)) {
								HDLload.getInstance(this).load(this, true, 8);
							} else {
								if (checkSubmitInfos() && !busytime()) {
									saveUserInfo();
									if (ShopListAdapter.creatOrderFlag) {
										HDLload.getInstance(this).load(this, true, 13);// 创建Order
									}
									HDLload.getInstance(this).load(this, true, 27); // 新提交订桌信息
									Log.i("busytime()false", "###"+busytime());
								} else {
									tablestatus = "0";
									if (ShopListAdapter.creatOrderFlag) {
										HDLload.getInstance(this).load(this, true, 13);// 创建Order
									}
									voiceBtnFlag = 1;
									showVoiceButtonGroup(voiceBtnFlag);
									HDLload.getInstance(this).load(this, true, 24);	// 提交失败，重新选择
									Log.i("busytime()true", "###"+busytime());
								}
							}
						}
						orderSeatSuccessInfos();
					}
				}
			}
			// Shown for every voice booking, even when validation failed and nothing was sent.
			voiceResultPop = showVoiceResultDialog(voiceResultPop);
		}
	}
	/**
	 * 获取当前时间，长整型
	 */
	private long getCurrentTime() {
		// Builds yyyyMMddHHmm as a long, padding each field to two digits; Time.month is
		// zero-based, hence the +1. An hour of 9 and minute of 5 give "0905" at the end, which
		// keeps the digit count fixed so numeric order matches time order.
		Time t=new Time(); 
		t.setToNow(); 
		String year = new StringBuilder(String.valueOf(t.year)).toString();
		String month = new StringBuilder(String.valueOf(t.month + 1)).toString();
		if (month.length() == 1) {
			month = new StringBuilder(String.valueOf(0)).append(month).toString();
		}
		
		String date = new StringBuilder(String.valueOf(t.monthDay)).toString();
		if (date.length() == 1) {
			date = new StringBuilder(String.valueOf(0)).append(date).toString();
		}
		
		String hour = new StringBuilder(String.valueOf(t.hour)).toString();
		if (hour.length() == 1) {
			hour = new StringBuilder(String.valueOf(0)).append(hour).toString();
		}
		
		String minute = new StringBuilder(String.valueOf(t.minute)).toString();
		if (minute.length() == 1) {
			minute = new StringBuilder(String.valueOf(0)).append(minute).toString();
		}		
		String current_time = new StringBuilder(String.valueOf(year)).append(month)
				.append(date).append(hour)
				.append(minute).toString();
		
		return Long.parseLong(current_time);
	}
	/**
	 * 人数选择框
	 */
	private void showSelectPersonDialog() {
		Log.println(Log.ASSERT, "选择人数", new StringBuilder(String.valueOf(btn_person.getText().toString())).append("用餐人数").toString());
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("用餐人数");
		builder.setItems(this.getResources().getStringArray(R.array.arr_order_seat_person), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (which == getResources().getStringArray(R.array.arr_order_seat_person).length - 1) {
							btn_person.setText("用餐人数");
						} else {
							btn_person.setText((getResources().getStringArray(R.array.arr_order_seat_person))[which]);
						}
						// The count is the index plus one, e.g. the third entry gives "3". The
						// last entry puts the placeholder text back on the button but still sets
						// personnum to the array length.
						personnum = String.valueOf(which + 1);   // which从0开始
						tempPersonnum = personnum;
						myApp.setDinerNum(personnum);
						tableSeach();
					}
				});
		builder.create().show();
	}


	/**
	 * 压入订单
	 */
	private void doOrderSeatInfo() {
		// Sends nothing until party size, hour and minute are all filled. A voice booking uses 27
		// or 24, otherwise 7 or 14, depending on whether the slot is busy.
		if (!btn_person.getText().toString().equals("") && !btn_hour.getText().toString().equals("") && !btn_minute.getText().toString().equals("")) {
			if (!busytime()) { 
				if(fromVoice){
					HDLload.getInstance(this).load(this, true, 27);//新提交订桌信息
				} else if (!fromVoice) {
					HDLload.getInstance(this).load(this, true, 7);
				}
			} else {
				if (fromVoice) {
					HDLload.getInstance(this).load(this, true, 24);
				} else if(!fromVoice){
					HDLload.getInstance(this).load(this, true, 14);
				}
			}
		}
	}

	/**
	 * 时
	 * @param arr
	 */
	private void showHourDialog(final String[] arr) {
		AlertDialog.Builder hoursBuilder = new AlertDialog.Builder(this);
		hoursBuilder.setTitle("时");
		hoursBuilder.setItems(arr, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				btn_hour.setText(arr[which]);
				// btn_hour must be set first, because getMinuteArrs builds the minute list from
				// the hour shown. The minute then resets to the first slot that is valid for the
				// new hour.
				btn_minute.setText(getMinuteArrs()[0]);
				// Tables are searched again only once a party size has been chosen.
				if (!TextUtils.isEmpty(personnum)) {
					HDLload.getInstance(OrderSeatInfosActivity.this).load(OrderSeatInfosActivity.this, true, 4);//选择人数后
					tableSeach();
				}
			}
		});
		hoursBuilder.create().show();
	}
	
	private String[] getHourArrs() {
		newinitHour(getDay(), getMouth(), getYear());
		hoursArrs = new String[startHourList.size()];
		hoursArrs = startHourList.toArray(hoursArrs);
		return hoursArrs;
	}

	/**
	 * 分
	 * @param arr
	 */
	private void showMinuteDialog(final String[] arr) {
		
		AlertDialog.Builder minsBuilder = new AlertDialog.Builder(this);
		minsBuilder.setTitle("分");
		minsBuilder.setItems(arr, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				btn_minute.setText(arr[which]);
				if(!TextUtils.isEmpty(personnum)){
					HDLload.getInstance(OrderSeatInfosActivity.this).load(OrderSeatInfosActivity.this, true, 4);//选择人数后
					tableSeach();
				}
			}
		});
		minsBuilder.create().show();
	}
	
	
	private String[] getMinuteArrs() {
		// With no hour chosen, startMinsList is not rebuilt and the list from the last computation
		// is returned.
		if (!TextUtils.isEmpty(btn_hour.getText().toString())) {
			newinitmins(btn_hour.getText().toString(), getDay(), getMouth(), getYear());
		}	
		minsArrs = new String[startMinsList.size()];
		minsArrs = startMinsList.toArray(minsArrs);
		return minsArrs;
	}
	
	private void tableTypeChoice() {
		
		// The popup and its labels are built once, from orderseat as it was on the first call;
		// later changes to orderseat are not shown in the wheel.
		if (tableChoicePop == null) { // 如果座位类型选择框为空
			tableNameList = new String[orderseat.size()];
			for (int i = 0; i < orderseat.size(); i++) {
				String fee;
				if (orderseat.get(i).getFee() == null) {
					fee = "";
				} else {
					fee = new StringBuilder(String.valueOf(orderseat.get(i).getFee())).append("元").toString();
				}
				
				if (!TextUtils.isEmpty(fee)) {
					tableNameList[i] = new StringBuilder(String.valueOf(orderseat.get(i).getDesc())).append(fee).toString();
				} else {
					tableNameList[i] = orderseat.get(i).getDesc();
				}
			}
			
			tableChoicePop = CommonUtil.getPopupWindow(this, R.layout.lottery_jing_pop_data, R.style.wheel_animation);
			tableWheel = (com.talriza.views.WheelView) tableChoicePop.getContentView().findViewById(R.id.mid_wheel);
			tableWheel1 = (com.talriza.views.WheelView) tableChoicePop.getContentView().findViewById(R.id.right_wheel);
			tableWheel1.setVisibility(View.GONE);
			tableChoicePop.getContentView().findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View view) {
							if (tableChoicePop.isShowing()) { // 座位类型选择框显示
								// 则隐藏
								tableChoicePop.dismiss();
							}
						}
					});
			
			com.talriza.views.OnWheelChangedListener tableListener = new  com.talriza.views.OnWheelChangedListener() {

				@Override
				public void onChanged(com.talriza.views.WheelView wheel, int oldValue, int newValue) {
					provinceIndex = newValue;
				}
			};
			tableWheel.addChangingListener(tableListener);
			ArrayWheelAdapter leftAdapter = new ArrayWheelAdapter(this, tableNameList);
			tableWheel.setViewAdapter(leftAdapter);   
		}
		
		// The confirm listener is attached again on each call, so it reads the current lists when
		// tapped.
		tableChoicePop.getContentView().findViewById(R.id.confirm_wheel).setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						if (tableChoicePop.isShowing()) { // 座位类型选择框显示则隐藏
							tableChoicePop.dismiss();
						}

						String fee;
						if (orderseat.get(provinceIndex).getFee() == null) {
							fee = "";
						} else {
							fee = new StringBuilder(String.valueOf(orderseat.get(provinceIndex).getFee())).append("元").toString();
						}
						
						if (!TextUtils.isEmpty(fee)) {
							table_type.setText(new StringBuilder(String.valueOf(orderseat.get(provinceIndex).getDesc())).append(fee).toString());
						} else {
							table_type.setText(orderseat.get(provinceIndex).getDesc());
						}
						// provinceIndex indexes orderseat, maxpanList and typeidList together, so
						// these lists must be parallel; the maxpan entry must parse as an int.
						// provinceIndex changes only when the wheel moves and otherwise keeps its
						// previous value.
						maxpan = Integer.parseInt(maxpanList.get(provinceIndex));
						onclick_index = provinceIndex;

						et_tabletype = typeidList.get(provinceIndex).toString();
						System.out.println(" -- "+provinceIndex);
						System.out.println(" feeList.size() "+feeList.size());
						// feeList may be shorter than the other lists, so its index is checked
						// before use.
						if (feeList.size() > provinceIndex) {
							if (feeList.get(provinceIndex) != null && !TextUtils.isEmpty(feeList.get(provinceIndex))) {
								et_tablefee = feeList.get(provinceIndex).toString();
							}
							tablefee = et_tabletype;
						}
					}
				});

		tableChoicePop.showAtLocation(findViewById(R.id.query_list), Gravity.BOTTOM, 0, 0);
		Log.println(Log.ASSERT, "重新选择座位", new StringBuilder("选择作为的类型")
				.append(et_tablefee).append("    ")
				.toString());
	}
	
	private Boolean phoneSame() {
		Boolean ok = false;
		String hdlMoblie = et_mobileNo.getText().toString().trim();
		// Side effect: isvalidate is "0" only when a user is logged in and the trimmed number
		// matches the account mobile; otherwise it is "1".
		if (PublicDataTool.hasLogin && hdlMoblie.equals(PublicDataTool.userForm.getMobile())) {
			isvalidate = "0";
			ok = true;
		} else {
			isvalidate = "1";
		}
		return ok;
	}

	private Boolean busytime() {
		Boolean ok;
		// Recomputed on every call, and each call also updates closetimeindex.
		if (busy(busytime) || closeTime(closetime)) {
			ok = true;
		} else {
			ok = false;
		}
		return ok;
	}

	private boolean closeTime(List<OrderSeatInfosBean> closetime) {
		if (closetime != null) {
			String closetimedata;
			// Strips the separators from the dinner date so it parses as one number; this throws
			// if anything other than digits is left.
			final long l_usertime = Long.parseLong(getDinnerDate().replace("-", "").replace(" ", "").replace(":", ""));
			String tempUserTime = String.valueOf(l_usertime);
			int istime = String.valueOf(l_usertime).length();
			long long_test;
			// 日期不足12位时补齐时分
			if (istime == 8) {
				// Pads to 12 digits (yyyyMMddHHmm) so it compares numerically with the closing
				// bounds: 8 digits gain "0000", 10 digits gain "00".
				long_test = Long.valueOf(new StringBuilder(String.valueOf(tempUserTime)).append("0000").toString());
			} else if (istime == 10 ) {
				long_test = Long.valueOf(new StringBuilder(String.valueOf(tempUserTime)).append("00").toString());
			} else {
				long_test = l_usertime;
			}
			String[] arrayFruit = new String[closetime.size()];
			for (int i = 0; i < closetime.size(); i ++) {
				// Runs only when both hour bounds are set. For closing entries on the selected
				// day, a range that covers the whole span from mLowhour to mUphour marks the time
				// as closed.
				if (mLowhour != null & mUphour != null) {
					closetimedata = formatbusydata1(closetime.get(i).getClosetimestart());

					String ovetime = getDateText(currentPosition).replace("-", "").replace(" ", "").replace(":", "");
					if (closetimedata.equals(ovetime)) {
						String closetimefirst = formatbusydata2(closetime.get(i).getClosetimestart());
						String closetimeend1 = formatbusydata2(closetime.get(i).getClosetimeend());
						String hour;
						String lowhour;
						String[] ssh = mLowhour.split(":");
						hour = ssh[0];
						String minutes = ssh[1];
						// Turns "HH:mm" into a number by dropping the colon, e.g. "10:30" becomes
						// 1030, to compare with the HHmm closing bounds.
						lowhour = new StringBuilder(String.valueOf(hour)).append(minutes).toString();
						
						String uphour;
						String[] sshs = mUphour.split(":");
						hour = sshs[0];
						minutes = sshs[1];
						uphour = new StringBuilder(String.valueOf(hour)).append(minutes).toString();
						
						if (Integer.parseInt(closetimefirst) <= Integer.parseInt(lowhour) &&
								Integer.parseInt(closetimeend1) >= Integer.parseInt(uphour)) {
							closetimeindex = 1;
							break;
						} else {
							closetimeindex = 0;
						}
					}
					
				}	

			}
			// Marks the time as closed if any closing range, as 12-digit numbers, contains the
			// padded dinner time; the first match stops the loop.
			for (int i = 0; i < closetime.size(); i++) {
				arrayFruit[i] = new StringBuilder(String.valueOf(closetime.get(i).getClosetimestart())).append(" —— ").append(closetime.get(i).getClosetimeend()).toString();
				String closetimestart = formatdata(closetime.get(i).getClosetimestart());
				String closetimeend = formatdata(closetime.get(i).getClosetimeend());

				long l1 = Long.parseLong(closetimestart);
				long l2 = Long.parseLong(closetimeend);

				if (busyistrue(l1, l2, long_test)) {
					closetimeindex = 1;
					break;
				} else {
					closetimeindex = 0;
				}
			}
			// The second loop sets closetimeindex on every entry, so its outcome decides the
			// result. On an empty list neither loop runs, and the value left by the previous call
			// is returned.
			return closetimeindex == 1;
		}
		return false;

	}

}
