package com.talriza.activity.orderSeat;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.talriza.R;
import com.talriza.activity.AdvanceOrderActivity;
import com.talriza.activity.HDLRootActivity;
import com.talriza.activity.hishop.HiShopActivity;
import com.talriza.activity.hishop.StoreInfoActivity;
import com.talriza.activity.userCenter.LoginOrRegActivity;
import com.talriza.adapter.ShopListAdapter;
import com.talriza.bean.OrderSeatInfosBean;
import com.talriza.net.HDLload;
import com.talriza.umeng.MyMobclickAgent;
import com.talriza.utils.AlertTools;
import com.talriza.utils.PhoneUtil;
import com.talriza.utils.PublicDataTool;
import com.talriza.utils.ThreadManager;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechUtility;
import com.pellevel.listener.OnWheelChangedListener;
import com.pellevel.view.WheelView;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Booking screen for date, time, party size and table. It also handles voice booking; onClick
 * dispatches every button on the screen and in its popups.
 */
@SuppressLint({ "SimpleDateFormat", "HandlerLeak" })
public class OrderSeatInfosActivity extends HDLRootActivity implements
		DialogInterface.OnClickListener,
		OnWheelChangedListener, TextWatcher {
	private WheelView wv_year;
	private WheelView wv_months;
	private WheelView wv_days;
	private WheelView hour_wheel;
	private WheelView min_wheel;

	// 时分显示
	private Button btn_hour;
	private Button btn_minute;
	private Button btn_person;
	private Button btn_confirm;
	private Button btn_more;
	private Button btn_code;
	// 选择桌位
	private Button table_type;
	// 只订座， 订座点餐
	private Button btn_only_seat;
	private Button btn_seat_dinner;

	// 排队取号
	private Button btn_paihao;

	private LinearLayout isforeign_lly;
	// 日选择
	private LinearLayout ll_time;
	private ImageView iv_time;
	// 日期选择弹出框
	private PopupWindow timePop;

	// 选择座位
	private Button btn_seatnumber;

	private String timeLimitMsg; // 时间段限制原因

	private String personnum;
	// 日期数据
	private ArrayList<ArrayList<String>> yearsListArray;
	private ArrayList<ArrayList<String>> monthsListArray;
	private ArrayList<ArrayList<String>> daysListArray;
	private ArrayList<String> hoursList;
	private ArrayList<ArrayList<String>> mins;
	private ArrayList<String> yearsList;
	private ArrayList<String> startDays;
	Map<String, List<String>> daysMap;

	private String mLowhour;
	private String mUphour;
	private String flag;

	private SharedPreferences.Editor editor;
	private String datatime;
	private String queryTime;
	private int currentPosition;

	// 手机号
	private EditText et_mobileNo;

	private String orderSeatNum;
	private String tableid;
	// 座位
	private boolean change;
	private ArrayList<OrderSeatInfosBean> orderseat;
	private ArrayList<OrderSeatInfosBean> busytime;
	private List<OrderSeatInfosBean> closetime; // 营业时间段
	private int busytimeindex;

	private boolean fromVoice;
	private String orderSeatDate;

	private String tablestatus;
	private Handler handler;

	private String QUERY_DATE;

	private boolean isFirst;

	private PopupWindow voicePop;
	private PopupWindow voiceTipPop;
	private Button btn_voice_result_paihao;
	private Button btn_voice_result_ok;
	private Button btn_voice_result_handModify;
	private Button btn_voice_result_more;
	
	// 设置 - > shedpreferences
	private SharedPreferences mSharedPreferences;
	// 语音识别
	private SpeechRecognizer mIat;
	private InitListener mInitListener;
	private Toast mToast;

	private StringBuilder sb;

	// 是下面3个按钮的哪一个的标志
	private int btnFlag;
	private String isvalidate;
	private boolean isTourist;
	// 记录只订座、订座点餐、排队取号、更多方式哪一种的标志
	private String creatorder_type;
	private PopupWindow voiceResultPop;

	/**
	 * 重写回调类接口
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftButton:
			fromVoice = false;
			// A non-empty flag means this screen was opened for a result, so it returns code 555
			// instead of navigating. Otherwise fromPage selects the screen to go back to.
			if (!TextUtils.isEmpty(flag)) {
				Intent intent = new Intent();
				this.setResult(555, intent);
				finish();
			} else if ("orderDinner".equals(getIntent().getStringExtra(
					"fromPage"))) {
				Intent intent = new Intent(OrderSeatInfosActivity.this,
						HiShopActivity.class);
				intent.putExtra("fromPage", "orderDinner");
				startActivity(intent);
				finish();
			} else if ("HiShop".equals(getIntent().getStringExtra("fromPage"))) {
				Intent intent = new Intent(OrderSeatInfosActivity.this,
						StoreInfoActivity.class);
				intent.putExtra("fromPage", "HiShop");
				intent.putExtra("storeId", sp.getString("shopid", ""));
				startActivity(intent);
				finish();
			} else if ("QueueDetail".equals(getIntent().getStringExtra(
					"fromPage"))) {
				// The queue detail screen is rebuilt from shop fields cached in sp, because this
				// screen holds no copy of them.
				Intent intent = new Intent(OrderSeatInfosActivity.this,
						StoreQueueDetailActivity.class);
				intent.putExtra("fromPage", "QueueDetail");
				intent.putExtra("storeid", sp.getString("shopid", ""));
				intent.putExtra("storeName", sp.getString("shopName", ""));
				intent.putExtra("address", sp.getString("shopAddress", ""));
				intent.putExtra("panoramaid2", sp.getString("panoramaid2", ""));
				intent.putExtra("tel", sp.getString("phones", ""));
				intent.putExtra("mindesk", sp.getString("mindesk", ""));
				intent.putExtra("middledesk", sp.getString("middledesk", ""));
				intent.putExtra("maxdesk", sp.getString("maxdesk", ""));
				startActivity(intent);
				finish();
			} else {
				finish();
			}
			break;
		case R.id.rightButton:
			fromVoice = false;
			PublicDataTool.goOnlineService(sp.getString("shopid", ""),
					sp.getString("shopName", ""), OrderSeatInfosActivity.this);
			break;
		// 选择桌号
		case R.id.btn_seatnumber:
			// The picker receives the current date, hour, person count and previous table choice.
			// The result comes back under request code 2.
			Intent intent2 = new Intent(OrderSeatInfosActivity.this,
					OrderSeatWebViewActivity.class);
			intent2.putExtra("storeId", sp.getString("shopid", ""));
			intent2.putExtra("hours", btn_hour.getText().toString());
			intent2.putExtra("dinningDate", getDateText(currentPosition));
			intent2.putExtra("personNum", personnum);
			intent2.putExtra("isFirst", isFirst);
			intent2.putExtra("orderSeatNum", orderSeatNum);
			intent2.putExtra("tableid", tableid);
			intent2.putExtra("change", change);
			startActivityForResult(intent2, 2);
			break;
		case R.id.ll_time:
			ThreadManager.getInstance().exe(new Runnable() {
				@Override
				public void run() {
					userButtonAnalysis("日选择", "10204");
				}
			});
			// 继续执行与 iv_time 相同的处理
		case R.id.iv_time:
			// Clears every cached wheel list and drops the popup before load 5. The next load then
			// rebuilds both from fresh data instead of adding to the old lists.
			mins.clear();
			hoursList.clear();
			yearsListArray.clear();
			monthsListArray.clear();
			daysListArray.clear();
			startDays.clear();
			yearsList.clear();
			timePop = null;
			HDLload.getInstance(this).load(this, true, 5);
			break;
		case R.id.btn_hour:
			ThreadManager.getInstance().exe(new Runnable() {
				@Override
				public void run() {
					userButtonAnalysis("时选择", "10205");
				}
			});
			showHourDialog(getHourArrs());
			break;
		case R.id.btn_minute:
			ThreadManager.getInstance().exe(new Runnable() {
				@Override
				public void run() {
					userButtonAnalysis("分选择", "10206");
				}
			});
			showMinuteDialog(getMinuteArrs());
			break;
		case R.id.btn_person:
			ThreadManager.getInstance().exe(new Runnable() {
				@Override
				public void run() {
					userButtonAnalysis("就餐人数", "10207");
				}
			});
			// A person count can be picked only after the date, hour and minute are all filled in.
			if (TextUtils.isEmpty(getDateText(currentPosition)) || TextUtils.isEmpty(btn_hour.getText().toString()) ||TextUtils.isEmpty(btn_minute.getText().toString())) {
				AlertTools.showConfirmAlert(OrderSeatInfosActivity.this, "提示", "请填写用餐时间");
				break;
			}
			showSelectPersonDialog();
			break;
		// 选择桌位
		case R.id.table_type:
			// Table types can be chosen only after a table search has filled orderseat.
			if(orderseat.size()>0){
				tableTypeChoice();
			
				Log.println(Log.ASSERT, "选择作为", "doOrderSeatInfo()");
				doOrderSeatInfo();
			}else{
				AlertTools.showConfirmAlert(OrderSeatInfosActivity.this, "提示", "请搜索桌位");
			}
			break;
		case R.id.btn_confirm:
			confirmInfo();
			break;
		case R.id.btn_more:
			ThreadManager.getInstance().exe(new Runnable() {
				@Override
				public void run() {
					userButtonAnalysis("更多方式", "10210");
				}
			});
			// saveUserInfo runs before checkSubmitInfos, so the entered data is stored even when
			// validation fails.
			creatorder_type = "more";
			saveUserInfo();
			if (checkSubmitInfos()) {
				// Shown foreign input or a tourist session goes through load 6. Otherwise
				// ShopListAdapter.creatOrderFlag chooses between load 13 and opening the
				// recommendation screen.
				if (isforeign_lly.isShown() || isTourist) {
					HDLload.getInstance(this).load(this , true ,6);
				} else {
					if (ShopListAdapter.creatOrderFlag) {
						HDLload.getInstance(this).load(this , true ,13 );
					} else {
						Intent intent = new Intent(OrderSeatInfosActivity.this,
								RepastRecommendActivity.class);
						intent.putExtra("ifArranging",
								sp.getString("ifArranging", ""));
						startActivity(intent);
					}
				}
				
			}
			break;
		case R.id.btn_only_seat:
			ThreadManager.getInstance().exe(new Runnable() {
				@Override
				public void run() {
					userButtonAnalysis("只订座", "10212");
				}
			});
            creatorder_type = "onlyseat";
			// Voice bookings skip this whole branch. Seat-only paths call putIsOrder("0") before
			// load 1. isvalidate is "1" only while isforeign_lly is shown, and in that case load 6
			// runs instead.
			if (!fromVoice) {
				if (!TextUtils.isEmpty(flag)) {
					if (phoneSame()) {
						if (checkSubmitInfos() && ShopListAdapter.creatOrderFlag) {
							HDLload.getInstance(this).load(this , true ,13 );
							putIsOrder("0");
							HDLload.getInstance(this).load(this , true ,1);
						}
					} else {
						if (checkSubmitInfos()) {
							if (isforeign_lly.isShown()) {
								
								isvalidate = "1";

								HDLload.getInstance(this).load(this , true ,6);
							} else {
								isvalidate = "0";
								saveUserInfo();
								if (!TextUtils.isEmpty(flag)) {
									if (ShopListAdapter.creatOrderFlag) {
										HDLload.getInstance(this).load(this , true ,13 );
									}
									putIsOrder("0");
									HDLload.getInstance(this).load(this , true ,1);
								} else if (checkSubmitInfos() && !busytime()) {
									if (ShopListAdapter.creatOrderFlag) {
										HDLload.getInstance(this).load(this , true ,13 );
									}
									putIsOrder("0");
									HDLload.getInstance(this).load(this , true ,1);
								} else {
									saveUserInfo();
									tablestatus = "0";
									if (ShopListAdapter.creatOrderFlag) {
										HDLload.getInstance(this).load(this , true ,13 );
									}
									putIsOrder("0");
									HDLload.getInstance(this).load(this , true ,1);
								}
							}
							orderSeatSuccessInfos();
						}
					}
				} else {
					if (phoneSame()) {
						if (checkSubmitInfos()) {
							if (ShopListAdapter.creatOrderFlag) {
								HDLload.getInstance(this).load(this , true ,13 );
							}
							putIsOrder("0");
							HDLload.getInstance(this).load(this , true ,1);
						}
					} else {
						if (checkSubmitInfos()) {
							if (isforeign_lly.isShown()) {
								
								isvalidate = "1";

								HDLload.getInstance(this).load(this , true ,6);
							} else {
								isvalidate = "0";
							
								if (ShopListAdapter.creatOrderFlag) {
									HDLload.getInstance(this).load(this , true ,13 );
								}
								if (!TextUtils.isEmpty(flag)) {
									btnFlag = 2;
									showButtonGroup(btnFlag);
								} else {
									if (checkSubmitInfos() && !busytime()) {
										saveUserInfo();
										if (ShopListAdapter.creatOrderFlag) {
											HDLload.getInstance(this).load(this , true ,13 );
										}
										putIsOrder("0");
										HDLload.getInstance(this).load(this , true ,1);
									}
								}
							}
						}
					}
				}
			}
			break;
		case R.id.btn_seat_dinner:
			ThreadManager.getInstance().exe(new Runnable() {
				@Override
				public void run() {
					userButtonAnalysis("订座点餐", "10213");
				}
			});
			// dinnertype "0" is committed before any validation, so it stays set even when
			// checkSubmitInfos fails.
			editor.putString("dinnertype", "0");
			editor.commit();
			creatorder_type = "orderfood";
			// Voice bookings skip this whole branch. Order-with-dish always marks putIsOrder("1")
			// and tablestatus "1".
			if (!fromVoice) {
				if (!TextUtils.isEmpty(flag)) {
					if (phoneSame()) {
						if (checkSubmitInfos()) {
							saveUserInfo();
							if (ShopListAdapter.creatOrderFlag) {
								HDLload.getInstance(this).load(this , true ,13 );
							}
							// Exactly one of these runs: load 13 when
							// ShopListAdapter.creatOrderFlag is set, otherwise the jump to
							// AdvanceOrderActivity with from "0".
							if (!ShopListAdapter.creatOrderFlag) {
								saveUserInfo();
								Intent intent3 = new Intent(
										OrderSeatInfosActivity.this,
										AdvanceOrderActivity.class);
								intent3.putExtra("from", "0");
								startActivity(intent3);
							}
						}
					} else {
						if (checkSubmitInfos()) {
							saveUserInfo();
							if (isforeign_lly.isShown()) {
								
								isvalidate = "1";
								putIsOrder("1");
								tablestatus = "1";
								if (ShopListAdapter.creatOrderFlag) {
									HDLload.getInstance(this).load(this , true ,13 );
								}
								if (!ShopListAdapter.creatOrderFlag) {
									saveUserInfo();
									Intent intent3 = new Intent(
											OrderSeatInfosActivity.this,
											AdvanceOrderActivity.class);
									intent3.putExtra("from", "0");
									startActivity(intent3);
								}
							} else {
								isvalidate = "0";
								putIsOrder("1");
								tablestatus = "1";
								if (ShopListAdapter.creatOrderFlag) {
									HDLload.getInstance(this).load(this , true ,13 );
								}
								if (!ShopListAdapter.creatOrderFlag) {
									saveUserInfo();
									Intent intent3 = new Intent(
											OrderSeatInfosActivity.this,
											AdvanceOrderActivity.class);
									intent3.putExtra("from", "0");
									startActivity(intent3);
								}
							}
							orderSeatSuccessInfos();
						}
					}
				} else {
					if (phoneSame()) {
						if (checkSubmitInfos()) {
							saveUserInfo();
							putIsOrder("1");
							tablestatus = "1";
							if (ShopListAdapter.creatOrderFlag) {
								HDLload.getInstance(this).load(this , true ,13 );
							}
							if (!ShopListAdapter.creatOrderFlag) {
								saveUserInfo();
								Intent intent3 = new Intent(
										OrderSeatInfosActivity.this,
										AdvanceOrderActivity.class);
								intent3.putExtra("from", "0");
								startActivity(intent3);
							}
							orderSeatSuccessInfos();
						}

					} else {
						if (checkSubmitInfos()) {
							if (isforeign_lly.isShown()) {
								
								isvalidate = "1";

								HDLload.getInstance(this).load(this , true ,6);
							} else {
								isvalidate = "0";
								if (!TextUtils.isEmpty(flag)) {
									putIsOrder("1");
									tablestatus = "1";
									if (ShopListAdapter.creatOrderFlag) {
										HDLload.getInstance(this).load(this , true ,13 );
									}
									if (!ShopListAdapter.creatOrderFlag) {
										saveUserInfo();
										Intent intent3 = new Intent(
												OrderSeatInfosActivity.this,
												AdvanceOrderActivity.class);
										intent3.putExtra("from", "0");
										startActivity(intent3);
									}
									orderSeatSuccessInfos();
								}
							}
							orderSeatSuccessInfos();
						}
					}
				}
			}
			break;
		case R.id.btn_paihao:
			ThreadManager.getInstance().exe(new Runnable() {
				@Override
				public void run() {
					userButtonAnalysis("排队取号", "10211");
				}
			});
            creatorder_type = "queue";
			saveUserInfo();
			if (checkSubmitInfos()) {
				// Network queueing requires login. Guests are offered registration, and dinnertype
				// "2" is written only on the logged-in path that opens the queue screen.
				if (PublicDataTool.hasLogin) {
					if (ShopListAdapter.creatOrderFlag) {
						HDLload.getInstance(this).load(this , true ,13 );
					}
					if (!ShopListAdapter.creatOrderFlag) {
						Intent intent1 = new Intent(OrderSeatInfosActivity.this,
								NetWorkQueueActivity.class);
						intent1.putExtra("orderseat", "1");
						editor = sp.edit();
						editor.putString("dinnertype", "2");
						editor.commit();
						startActivity(intent1);
					}
				} else {
					new AlertDialog.Builder(OrderSeatInfosActivity.this)
							.setTitle("提示")
							.setMessage("邀请您加入我们的会员，即可享受网络排号。")
							.setPositiveButton("下次再说",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog, int which) {
											dialog.dismiss();
										}
									})
							.setNegativeButton("立即注册",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface arg0,
												int arg1) {
											Intent intent = new Intent(
													OrderSeatInfosActivity.this,
													LoginOrRegActivity.class);
											// Request code 2 is also used by the table picker, so
											// results from both screens arrive under the same
											// code.
											startActivityForResult(intent, 2);
										}
									}).show();
				}
			}
			break;
		case R.id.btn_code:
			// 隐藏软键盘
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
			// The verification code is requested with load 22 only for a non-empty number that
			// passes PhoneUtil.isMobileNum.
			if (!TextUtils.isEmpty(et_mobileNo.getText().toString())) {
				if (PhoneUtil.isMobileNum(et_mobileNo.getText().toString())) {
					HDLload.getInstance(this).load(this , true ,22);
				} else {
					AlertTools.showConfirmAlert(OrderSeatInfosActivity.this,
							"提示", "请填写正确的电话号码");
				}
			} else {
				AlertTools.showConfirmAlert(OrderSeatInfosActivity.this, "提示",
						"请填写联系电话");
			}

			break;
		// 点击时间弹出确定
		case R.id.wheel_right:
			String usermonths = wv_months.getItemText().toString();
			if (usermonths.length() == 1) {
				usermonths = 0 + usermonths;
			}
			String userdata = wv_days.getItemText().toString();
			if (userdata.length() == 1) {
				userdata = 0 + userdata;
			}
			String userhour = hour_wheel.getItemText().toString();
			if (userhour.length() == 1) {
				userhour = 0 + userhour;
			}
			String usermin = min_wheel.getItemText().toString();
			if (usermin.length() == 1) {
				usermin = 0 + usermin;
			}
			// Each part is zero-padded to two digits first, so month "3" becomes "03". The digits
			// always read year, month, day, hour, minute at fixed width, and a larger number is a
			// later time. That is what makes the numeric comparison with l_current work.
			long l_usertime = Long.parseLong(wv_year.getItemText().toString()
					+ usermonths + userdata + userhour + usermin);
			// 赋值
			orderSeatDate = wv_year.getItemText().toString() + "-" + usermonths
					+ "-" + userdata;

			// Looks up the picked date in daysMap's "date" list. If the date is not found,
			// currentPosition keeps its previous value. If the date occurs twice, the last match
			// wins.
			if (daysMap != null && daysMap.size() > 0) {
				for (int i = 0; i < daysMap.get("date").size(); i++) {

					if (orderSeatDate.equals(daysMap.get("date").get(i))) {
						currentPosition = i;
					}
				}
			}

			Log.i("orderSeatDate=", orderSeatDate);

			// 进行判断第一天、最后一天，回掉接口查询数据
			if (currentPosition <= 2
					|| currentPosition == daysMap.get("date").size() - 1) {

				handler.sendEmptyMessage(3);
			} else if (currentPosition >= 3
					&& currentPosition < daysMap.get("date").size() - 1) {

				handler.sendEmptyMessage(2);
			}

			long l_current = getCurrentTime();
			// The expiry check runs before the closing-time and busy-time checks. break leaves
			// timePop open so the user can pick again.
			if (l_usertime <= l_current) {
				AlertTools.showConfirmAlert(OrderSeatInfosActivity.this, "提示",
						"订餐时间过期，请重新填写");
				break;
			}

			// Closed periods are checked before busy periods. The server message is used when
			// present; otherwise a fixed notice is shown.
			boolean is_close = closeTime(closetime);
			if (is_close) {
				if (TextUtils.isEmpty(timeLimitMsg)) {
					timeLimitMsg = "尊敬的顾客,您好:此时间为不营业时间,给您带来的不便敬请谅解.";
				}
				AlertTools.showConfirmAlert(OrderSeatInfosActivity.this, "提示",
						timeLimitMsg);
				break;
			}
			boolean is_busyTime = true;
			if (busytime == null || busytime.size() == 0) {
				is_busyTime = false;
			} else {
				String[] arrayFruit = new String[busytime.size()];
				// 时选择，分选择与所触发的提示相同才走下面的
				for (int i = 0; i < busytime.size(); i++) {
					if (mLowhour != null & mUphour != null) {

						String busytimedata = formatbusydata1(busytime.get(i)
								.getBusytimestart());

						String overdata = wv_year.getItemText().toString()
								+ usermonths + userdata;
						// formatbusydata1 must give the same year+MM+dd digits as overdata, or no
						// entry ever matches.
						if (busytimedata.equals(overdata)) {

							String busytimefirst = formatbusydata2(busytime
									.get(i).getBusytimestart());
							String busytimeend1 = formatbusydata2(busytime
									.get(i).getBusytimeend());

							// mLowhour and mUphour must contain ":", because index 1 is read after
							// the split. For example, "11:30" becomes "1130".
							String[] ssh = mLowhour.split(":");
							String lowhour = ssh[0] + ssh[1];
							String[] ssh1 = mUphour.split(":");
							String uphour = ssh1[0] + ssh1[1];

							// busytimeindex is 1 only when the busy range covers the whole
							// low-to-up span. For example, busy 1100–1400 with low 1130 and up
							// 1300 gives 1. Busy 1200–1400 with the same span gives 0.
							if (Integer.parseInt(busytimefirst) <= Integer
									.parseInt(lowhour)
									&& Integer.parseInt(busytimeend1) >= Integer
											.parseInt(uphour)) {

								busytimeindex = 1;
							} else {
								busytimeindex = 0;
							}
						}
					}
				}
				for (int i = 0; i < busytime.size(); i++) {

					arrayFruit[i] = busytime.get(i).getBusytimestart()
							+ " —— " + busytime.get(i).getBusytimeend();
					String busytimestart = formatdata(busytime.get(i)
							.getBusytimestart());
					String busytimeend = formatdata(busytime.get(i)
							.getBusytimeend());
					// formatdata must return digits only, or Long.parseLong throws. busyistrue
					// receives the range start, the range end and the user's time as numbers.
					long l1 = Long.parseLong(busytimestart);
					long l2 = Long.parseLong(busytimeend);
					is_busyTime = busyistrue(l1, l2, l_usertime);
					if (is_busyTime) {
						busytimeindex = 1;
					} else {
						busytimeindex = 0;
					}

				}
				String message = "";

				message = wv_year.getItemText().toString()
						+ "年"
						+ wv_months.getItemText().toString()
						+ "月"
						+ wv_days.getItemText().toString()
						+ "日"
						+ hour_wheel.getItemText().toString()
						+ ":"
						+ min_wheel.getItemText().toString();
				// In the busy-time path the picked time is still applied, shown in red and saved.
				// A table search follows only when a person count is already set.
				btn_hour.setTextColor(0xffff0000);
				btn_minute.setTextColor(0xffff0000);
				btn_hour.setText(hour_wheel.getItemText().toString());
				btn_minute.setText(min_wheel.getItemText().toString());
				String str_month;
				if (wv_months.getItemText().toString().length() == 1) {
					str_month = "0" + wv_months.getItemText().toString();
				} else {
					str_month = wv_months.getItemText().toString();
				}
				String str_days;
				if (wv_days.getItemText().toString().length() == 1) {
					str_days = "0" + wv_days.getItemText().toString();
				} else {
					str_days = wv_days.getItemText().toString();
				}
				datatime = wv_year.getItemText().toString() + "-" + str_month
						+ "-" + str_days;

				queryTime = hour_wheel.getItemText().toString() + "-"
						+ min_wheel.getItemText().toString();

				Log.i("datatime=", datatime);
				Log.i("queryTime=", queryTime);

				SharedPreferences.Editor editor = sp.edit();
				editor.putString(QUERY_DATE, datatime);
				editor.putString("queryTime", queryTime);
				editor.commit();
				// timePop is dismissed only after the date and time are committed to sp.
				timePop.dismiss();
				if (!TextUtils.isEmpty(personnum)) {
					HDLload.getInstance(this).load(this , true ,4);
					tableSeach();
				}
				break;

			}

			// Reached only when busytime is null or empty, because the non-empty branch above
			// always ends in break. is_busyTime is therefore false here, and this block just
			// applies the chosen time and saves it without running a table search.
			if (!is_busyTime) {
				btn_hour.setTextColor(0xffff0000);
				btn_minute.setTextColor(0xffff0000);
				btn_hour.setText(hour_wheel.getItemText().toString());
				btn_minute.setText(min_wheel.getItemText().toString());

				String str_month;
				if (wv_months.getItemText().toString().length() == 1) {
					str_month = "0" + wv_months.getItemText().toString();
				} else {
					str_month = wv_months.getItemText().toString();
				}
				String str_days;
				if (wv_days.getItemText().toString().length() == 1) {
					str_days = "0" + wv_days.getItemText().toString();
				} else {
					str_days = wv_days.getItemText().toString();
				}
				datatime = wv_year.getItemText().toString() + "-" + str_month
						+ "-" + str_days;
				queryTime = hour_wheel.getItemText().toString() + "-"
						+ min_wheel.getItemText().toString();
				Log.i("datatime=", datatime);
				Log.i("queryTime=", queryTime);
				// 需要提交的时间
				SharedPreferences.Editor editor = sp.edit();
				editor.putString(QUERY_DATE, datatime);
				editor.putString("queryTime", queryTime);
				editor.commit();

				timePop.dismiss();
			}
			break;
		case R.id.wheel_left:
			// timePop is set to null whenever the picker is rebuilt, so it may not exist here.
			if (timePop != null) {
				timePop.dismiss();
			}
			break;
		// ////////////////////////////////////////////语音弹框事件
		
		case R.id.btn_voice_result_paihao:
			if (PublicDataTool.hasLogin) {
				Intent intent1 = new Intent(OrderSeatInfosActivity.this,
						NetWorkQueueActivity.class);
				intent1.putExtra("orderseat", "1");
				editor.putString("dinnertype", "2");
				editor.commit();
				startActivity(intent1);
			} else {
				new AlertDialog.Builder(OrderSeatInfosActivity.this)
						.setTitle("提示")
						.setMessage("邀请您加入我们的会员，即可享受网络排号。")
						.setPositiveButton("下次再说",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
									}
								})
						.setNegativeButton("立即注册",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface arg0,
											int arg1) {
										Intent intent = new Intent(
												OrderSeatInfosActivity.this,
												LoginOrRegActivity.class);
										// The voice popup's registration uses request code 3,
										// which keeps it apart from the code 2 used elsewhere.
										startActivityForResult(intent, 3);
									}
								}).show();
			}
			break;
		case R.id.btn_voice_result_ok:
			HDLload.getInstance(this).load(this , true ,9);
			break;
		case R.id.btn_voice_result_handModify:
			fromVoice = false;
			// The popup is nulled after dismissal and the screen dimming is undone, so a later
			// voice result can create it again.
			if (voiceResultPop != null) {
				voiceResultPop.dismiss();
				setScreenBgLight();
				voiceResultPop = null;
			}
			break;
		case R.id.btn_voice_result_more:
			Intent intent3 = new Intent(OrderSeatInfosActivity.this, RepastRecommendActivity.class);
			intent3.putExtra("ifArranging", sp.getString("ifArranging", ""));
			startActivity(intent3);
			break;
		case R.id.btn1:
			if (voiceTipPop != null) {
				voiceTipPop.dismiss();
				voiceTipPop = null;
			}
			break;
		// ////////////////////////////////////////////语音弹框事件end
		case R.id.right2VoiceButton:
			// The SDK utility is initialised with app_id before the recognizer is created. Both,
			// plus the settings prefs, toast and text buffer, are recreated on every tap.
			SpeechUtility.createUtility(this, "appid="
					+ getString(R.string.app_id));
			mIat = SpeechRecognizer.createRecognizer(this, mInitListener);
			mSharedPreferences = getSharedPreferences(
					"com.talriza.setting", Context.MODE_PRIVATE);
			mToast = Toast.makeText(this, "", Toast.LENGTH_LONG);
			sb = new StringBuilder();
			voicePop = showVoiceDialog(voicePop);
			MyMobclickAgent.onEvent(OrderSeatInfosActivity.this,
					"VoiceOrderSeat");
			break;
		default:
			break;
		}
	}
}
