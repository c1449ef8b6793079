/*
 * Collects a seat booking for one shop and sends it to the server: a date from a three-slot day
 * strip or a year/month/day/hour/minute wheel popup, a party size, a table type, an optional seat,
 * a name, sex and phone. Each server exchange has an integer load code passed to HDLload;
 * doInBackgrounds builds that code's URL and XML body, and doInUIs parses the reply and updates
 * the form, starts the next load code or opens the next screen. The timeLimit reply sets the date
 * and hour bounds and the busy and closed periods. Those values fill daysMap and the start*List
 * wheel lists, and busy() and closeTime() test the chosen time against them. A voice path turns
 * recognized speech into date, time and party size in VoiceOrderNode and fills the same fields.
 * Form values are copied into the application object and shared preferences so that later screens,
 * and a return to this screen, can read them back.
 */
package com.talriza.activity.orderSeat;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.Time;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talriza.R;
import com.talriza.activity.AdvanceOrderActivity;
import com.talriza.activity.HDLRootActivity;
import com.talriza.activity.OrderDinnerMainActivity;
import com.talriza.activity.hishop.HDLApplication;
import com.talriza.activity.hishop.HiShopActivity;
import com.talriza.activity.hishop.StoreInfoActivity;
import com.talriza.activity.userCenter.LoginOrRegActivity;
import com.talriza.adapter.ShopListAdapter;
import com.talriza.bean.OrderFormBean;
import com.talriza.bean.OrderSeatInfosBean;
import com.talriza.bean.PayContralBean;
import com.talriza.bean.StoreArrangInfo;
import com.talriza.constant.Constant;
import com.talriza.db.helper.DebugHelper;
import com.talriza.net.HDLload;
import com.talriza.net.URLConnection;
import com.talriza.umeng.MyMobclickAgent;
import com.talriza.utils.AlertTools;
import com.talriza.utils.CommonUtil;
import com.talriza.utils.FileUtil;
import com.talriza.utils.JsonParser;
import com.talriza.utils.PhoneUtil;
import com.talriza.utils.PublicDataTool;
import com.talriza.utils.ThreadManager;
import com.talriza.utils.UserBehaviorAnalysis;
import com.talriza.utils.XmlParse;
import com.talriza.voice.VoiceDecompose;
import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechUtility;
import com.pellevel.PellevelTools;
import com.pellevel.adapters.ArrayWheelAdapter;
import com.pellevel.excption.HttpServiceErrorException;
import com.pellevel.excption.NoNetworkActivityException;
import com.pellevel.listener.OnWheelChangedListener;
import com.pellevel.view.WheelView;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.SocketTimeoutException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * Every button, popup button and wheel confirm registers this activity as its click listener, so
 * clicks are routed through the onClick(View) switch on view id. Wheel changes from the date/time
 * popup come back through onChanged. The DialogInterface.OnClickListener implementation is an
 * empty method.
 */
@SuppressLint({"SimpleDateFormat", "HandlerLeak"})
@SuppressWarnings({"rawtypes","unchecked"})
public class OrderSeatInfosActivity extends HDLRootActivity implements
		DialogInterface.OnClickListener, OnWheelChangedListener, TextWatcher {
	// 中文数字到就餐人数的映射
	static final HashMap<String, Integer> IntegerPersons = new HashMap<String, Integer>();

	static {
		IntegerPersons.put("一", 1);
		IntegerPersons.put("二", 2);
		IntegerPersons.put("三", 3);
		IntegerPersons.put("四", 4);
		IntegerPersons.put("五", 5);
		IntegerPersons.put("六", 6);
		IntegerPersons.put("七", 7);
		IntegerPersons.put("八", 8);
		IntegerPersons.put("九", 9);
		IntegerPersons.put("十", 10);
		IntegerPersons.put("十一", 11);
		IntegerPersons.put("十二", 12);
	}

	private HDLApplication myApp;
	private Timer timer;
	// personnum holds the party size as a decimal string. It is set by the person dialog (item
	// index + 1), by voice parsing, by a seat-page result through updatePersonNum, or restored
	// from the application object. checkSubmitInfos and tableSeach pass it to Integer.parseInt, so
	// it must stay numeric once set.
	private String orderSeatDate, personnum; // 存储需要传递的数据
	// queryTime uses a hyphen between hour and minute, for example "09-30". It is written by
	// getDinnerDate and by the wheel confirm, and it is sent as <queryTime> in the store-arranging
	// requests (codes 14 and 24).
	private String queryTime;
	private Toast mToast;// 吐司显示
	private static String tempPersonnum; // 用来存储临时的就餐人数
	private String storeId; // 店铺id
	private String mShopname; // 门店名
	private String mShopid; // 门店id
	// mType is sent as the <type> element of the seatingOrder body (code 1).
	public static String mType = "0";// 桌台统计
	private EditText et_name, et_mobileNo;// 姓名，手机号
	private String isforeign;// 当前城市是否有港澳台地区
	private int onclick_index;
	// creatorderid holds the order number returned by creatOrderId (code 13). The seatingOrder
	// body (code 1) sends it as <orderid>.
	public static String creatorderid = "";
	private Button btn_code, btn_minute, btn_person, btn_hour; // 都是button
	private Button btn_confirm, btn_only_seat, btn_more, btn_seat_dinner;
	private Button btn_paihao, table_type, btn_seatnumber;
	private Button btn_voice_result_ok, btn_voice_result_paihao,
			btn_voice_result_handModify, btn_voice_result_more;
	private RelativeLayout rl_oderseat_type;// 订座注意事项
	private EditText et_verifyCode;// 验证码
	private LinearLayout isforeign_lly;// 是否港澳台
	private RadioGroup radioGroupSex;// 性别的单选框
	private RadioButton radioMale, radioFemale;// 单选按钮
	private ArrayList<ArrayList<String>> mins = new ArrayList<ArrayList<String>>();
	private String[] minsArrs, hoursArrs; // 分钟数组,小时数组
	private ArrayList<String> hoursList = new ArrayList<String>();// 小时list列表
	private WheelView hour_wheel, min_wheel; // 时间选择
	private WheelView wv_year, wv_months, wv_days;// 年月日选择
	private LinearLayout datePicker_L, datePicker_M, datePicker_R;// 日期选择框
	private TextView tvLeftDate, tvMiddleDate, tvRightDate, tvLeftWeek,
			tvMiddleWeek, tvRightWeek;
	private ArrayList<String> yearsList = new ArrayList<String>();
	private ArrayList<ArrayList<String>> monthsListArray = new ArrayList<ArrayList<String>>();
	private ArrayList<ArrayList<String>> daysListArray = new ArrayList<ArrayList<String>>();
	private ArrayList<ArrayList<String>> hoursListArray = new ArrayList<ArrayList<String>>();
	private RadioGroup radioGroupTableType;// 预定类型的单选框
	private RadioButton radioTableType1, radioTableType2;// 单选按钮
	private PopupWindow timePop;// 时间选择的cell
	private com.talriza.views.WheelView tableWheel, tableWheel1;// 桌型选择框
	private PopupWindow tableChoicePop;// 选择器
	private ArrayList<ArrayList<String>> yearsListArray = new ArrayList<ArrayList<String>>();
	private static String TAG = "OrderSeatInfosActivity";
	// These bounds come from the timeLimit reply (codes 5 and 11). The dates use "yyyy-MM-dd" and
	// the hours use "H:mm". mFirstdaylowhour is the earliest time on the first open day. initMins
	// replaces null values with defaults and adds 15 minutes to mFirstdaylowhour before the wheel
	// lists are built.
	private String mUpdate = "", mLowdate = "", mUphour = "", mLowhour = "", mFirstdaylowhour = ""; // 上限时间和下限时间
	private String[] tableNameList; // 桌型名称
	// Busy periods from the timeLimit reply. Each entry's start and end use the "yyyy-MM-dd:HH:mm"
	// format that formatdata and formatbusydata1/2 parse.
	private ArrayList<OrderSeatInfosBean> busytime = new ArrayList<OrderSeatInfosBean>();
	private TextView tv_tips1, tv_tips2, tv_tips3, tv_no_tabel;// 订座的提示
	private TextView tv_voice_name, tv_voice_phone, tv_voice_time,
			tv_voice_table, tv_voice_no_tabel; // 语音订座的信息
	// Seconds left on the verification-code countdown. The TimerTask decrements it on the timer
	// thread, and the handler reads the value through msg.obj.
	private int time = 0;
	private ArrayList<String> startDays = new ArrayList<String>();// 存期顺序List
	private ArrayList<String> daysList = new ArrayList<String>();// 当前显示天顺序
	String arrivaltime = "";// 就餐时间
	private ArrayList<OrderSeatInfosBean> personalList = new ArrayList<OrderSeatInfosBean>();
	private int maxpan; // 最大表盘
	private CheckBox parking_info; // checkbox选择框
	public static String isparkmessage = ""; // 停车服务
	private String datatime; // 当前时间
	private String orderSetting; // 预定设置
	// These three arrays are the month numbers with 31 days, with 30 days, and February. isHave
	// looks a month up in them when newinitdays and newinitmins build the day list.
	private String[] monthsmore = { "1", "3", "5", "7", "8", "10", "12" };
	private String[] monthslittle = { "4", "6", "9", "11" };
	private String[] monthstwo = { "2" };
	String curryear;// 年份
	private SharedPreferences mSharedPreferences;
	private SharedPreferences.Editor editor;
	private boolean isTourist;
	private String flag;
	private int btnFlag;
	private String tablefee;
	private String timeLimitMsg;
	private String voiceSetting;
	private long startAtTime = 0L;
	private StoreArrangInfo storeinfo = null;
	// Message 1 is a countdown tick whose obj is the remaining seconds as an Integer. Messages 2
	// and 3 redraw the day strip. Callers send 2 when currentPosition is at index 3 or later and
	// not on the last date, and 3 when it is one of the first three dates or the last one.
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// A tick of 60 shows "发验证码(60)" and keeps the button unclickable. The tick
				// carrying 0 cancels the timer and makes the button clickable again with the
				// resend text.
				if ((Integer) msg.obj > 0) {
					btn_code.setText("发验证码(" + msg.obj + ")");
					btn_code.setClickable(false);
				} else {
					timer.cancel();
					btn_code.setText("重新发送");
					btn_code.setClickable(true);
				}
				break;
			case 2:
				flashDatePicker(currentPosition);

				// When the selection is at index 3 or later, flashDatePicker has put the selected
				// date in the middle slot. setDatePickerSelected compares each slot's label with
				// daysMap's date at currentPosition. Example: with currentPosition 5, the slots
				// show dates 4, 5 and 6, and only the middle one matches and is selected.
				if (daysMap != null && daysMap.size() > 0) {
					if (currentPosition >= 3) {
						setDatePickerSelected(currentPosition, tvLeftDate
								.getText().toString(), datePicker_L);
						setDatePickerSelected(currentPosition, tvMiddleDate
								.getText().toString(), datePicker_M);
						setDatePickerSelected(currentPosition, tvRightDate
								.getText().toString(), datePicker_R);
					} else {
						// This branch runs only when currentPosition is below 3 on message 2. It
						// highlights the right slot only when that position is also the last open
						// date, which happens when fewer than four dates are open.
						if (currentPosition == daysMap.get("date").size() - 1) {
							datePicker_L.setFocusable(false);
							datePicker_L.setSelected(false);
							datePicker_M.setFocusable(false);
							datePicker_M.setSelected(false);
							datePicker_R.setSelected(true);
						}
					}
				}
				break;
			case 3:
				flashDatePicker(currentPosition);
				if (daysMap != null && daysMap.size() > 0) {
					// Positions 0, 1 and 2 map directly to the left, middle and right slots. The
					// last date also lights the right slot, because flashDatePicker places the
					// final date there when the window reaches the end of the list.
					if (currentPosition == 0) {
						datePicker_L.setSelected(true);
						datePicker_M.setFocusable(false);
						datePicker_M.setSelected(false);
						datePicker_R.setFocusable(false);
						datePicker_R.setSelected(false);
					}
					if (currentPosition == 1) {
						datePicker_L.setFocusable(false);
						datePicker_L.setSelected(false);
						datePicker_M.setSelected(true);
						datePicker_R.setFocusable(false);
						datePicker_R.setSelected(false);
					}
					if (currentPosition == 2
							|| currentPosition == daysMap.get("date").size() - 1) {
						datePicker_L.setFocusable(false);
						datePicker_L.setSelected(false);
						datePicker_M.setFocusable(false);
						datePicker_M.setSelected(false);
						datePicker_R.setSelected(true);
					}
				}
				break;
			default:
				break;
			}
		};
	};
	public static String NearByXML = "";
	private int screenWidth, screenHeight;
	// 语音识别结果回调
	private RecognizerListener recognizerListener = new RecognizerListener() {

		@Override
		public void onBeginOfSpeech() {
		}

		// Speech errors are shown only as a toast. Field values are left unchanged and no popup is
		// closed.
		@Override
		public void onError(SpeechError error) {
			showTip(error.getErrorDescription());
		}

		@Override
		public void onEndOfSpeech() {
		}

		// Partial results are appended to sb, which the touch handler clears on each press. Only
		// the final result builds a VoiceOrderNode, whose constructor parses the whole sentence
		// and applies it to the form. sb is created when the voice button is tapped, so this
		// callback depends on that tap having happened.
		@Override
		public void onResult(RecognizerResult results, boolean isLast) {
			String text = JsonParser.parseIatResult(results.getResultString());
			sb.append(text);
			if (isLast) {
				Log.i("最后结果=", sb.toString());
				orderNode = new VoiceOrderNode(sb.toString());
			}
		}

		@Override
		public void onVolumeChanged(int volume) {
			// 按音量切换语音Dialog上的图片
			switch (volume / 5) {
			case 0:
				iv_voice.setImageResource(R.drawable.recorder_bj_1);
				break;
			case 1:
				iv_voice.setImageResource(R.drawable.recorder_bj_2);
				break;
			case 2:
				iv_voice.setImageResource(R.drawable.recorder_bj_3);
				break;
			case 3:
				iv_voice.setImageResource(R.drawable.recorder_bj_4);
				break;
			case 4:
				iv_voice.setImageResource(R.drawable.recorder_bj_5);
				break;
			case 5:
				iv_voice.setImageResource(R.drawable.recorder_bj_6);
				break;
			case 6:
				iv_voice.setImageResource(R.drawable.recorder_bj_7);
				break;
			default:
				break;
			}
		}

		@Override
		public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
		}
	};
	private StringBuilder sb;
	private Button btn_recognize;
	private SpeechRecognizer mIat; // 语音听写对象
	private ImageView iv_voice;// 语音Dialog上的图片
	private ImageView iv_time;
	private PopupWindow voicePop;// pop
	private PopupWindow voiceResultPop;// pop
	private View voiceView;// view
	private View voiceResultView;// view
	private InitListener mInitListener = new InitListener() {

		@Override
		public void onInit(int code) {
			Log.d(TAG, "SpeechRecognizer init() code = " + code);
			// The recognizer reports success with code 0. Any other code only shows a tip asking
			// the user to retry, and mIat is kept as created.
			if (code != 0) {
				showTip("初始化失败,请重试");
			}
		}
	};
	private LinearLayout ll_time;// 日期选择
	private String[] checkstate;
	int ret = 0; // 函数调用返回值
	// 返回码
	private final int STORE_INFO_CODE = 14;
	private final int VOICE_STORE_INFO_CODE = 24;
	private static final int CREATORDERID_CODE = 13;
	private static final int INIT_DATE = 11;
	private static final int GETCODE_CONTROL = 10;
	private static final int GETSEATORDERSETTING = 9;
	private static final int TIME_LIMIT = 5;
	private static final int VALIDATE_PHONE = 6;
	private ArrayList<String> personalinfo = new ArrayList<String>();
	private String orderSeatNum = "";
	// Index into daysMap's "date" list, where 0 is the first open date. Day-strip taps, the wheel
	// confirm, voice parsing and the saved application state all change it. getDateText, getDay,
	// getMouth and getYear read it to build the submitted date.
	private int currentPosition;
	public static boolean isshowprepareorder = false;
	private boolean fromVoice;
	private String isvalidate = "0"; // 新手机号是否需要验证
	private static final int SEATING_ORDER = 1;
	private String et_sex = "0";// 性别设置
	private String tableid = "";
	private String tablePersonNum = "";
	private PopupWindow voiceTipPop;// pop
	private View voiceTipView;
	private TextView voiceTipTextView1, voiceTipTextView2;// 语音辨识提示信息
	// "1" comes from the system-config reply (code 40). It lets the hall radio and a one- or
	// two-type table list show the seat-selection row, through showOrderSeat.
	private String isOpenSelectSeat = "0";// 是否开放选座(0否1是)
	private ArrayList<Map<String, String>> orderToSDLArrayList = new ArrayList<Map<String, String>>();
	private String QUERY_DATE = "queryDate";
	private List<OrderSeatInfosBean> closetime = new ArrayList<OrderSeatInfosBean>();
	private static final int TABLETYPESTATUS = 7;// 验证桌型状态
	private String et_tabletype;// 桌型
	private String et_tablefee = "0";// 桌台费用
	private static final int TABLE_TYPE_LIST = 4;// 验证是否已经选择桌台类型
	private String tablestatus = "1"; // 桌台状态
	private String marketType;
	private LinearLayout phonestate;
	private String title76 = "您可以继续在线点选菜品，也可以只预定座位，是否要继续点选菜品";
	private ArrayList<OrderSeatInfosBean> orderseat = new ArrayList<OrderSeatInfosBean>();
	// Each is set to 1 when busy() or closeTime() finds a conflict with the chosen dining time,
	// and back to 0 otherwise.
	private int busytimeindex = 0, closetimeindex = 0;
	private int provinceIndex = 0;
	private ArrayList<String> maxpanList = new ArrayList<String>();
	private ArrayList<String> feeList = new ArrayList<String>();
	private ArrayList<String> typeidList = new ArrayList<String>();
	// Value of payContral from the mobile-check reply (code 10). With "1", checkPhoneNumber shows
	// the verification-code row when the phone differs from the logged-in one. With "0", the row
	// is hidden and isvalidate is reset to "0".
	private String isMobileCheck = "1";
	private final int GET_XUANZUO = 40;
	// Holds two parallel lists under "date" (yyyy-MM-dd) and "time" (display text).
	// getOrderSeatDays fills it after the code 11 reply. It is empty until then, which is why most
	// readers check its size before indexing.
	Map<String, List<String>> daysMap = new HashMap<String, List<String>>();
	private static final int VALIDATE_CODE = 22;
	private String cityID = "";
	private final int GET_VOICE_SETTING = 30;
	private int voiceBtnFlag = 0;
	private static final int VOICE_TABLETYPESTATUS = 27;
	private ArrayList<EditText> editList = new ArrayList<EditText>();// 设置获取到数据的条目
	// isFirst and change travel to the seat web page and come back in its result. cleanTableNum
	// sets change to true whenever the chosen seat is cleared.
	private boolean isFirst = false;
	private boolean isvalldate_phone = false;// 验证验证码的标志
	private boolean change = false;
	// The submit button that was pressed: "more", "onlyseat", "orderfood" or "queue". After phone
	// validation (case 6) or order creation (case 13), doInUIs reads it to choose the next request
	// or screen.
	private String creatorder_type = "";
	VoiceOrderNode orderNode;// 语音识别返回后的结点
	// Contents of the year, month, day, hour and minute wheels. The newinitYear → newinitmonth →
	// newinitdays → newinitHour → newinitmins chain rebuilds them from the time bounds, and that
	// chain also trims or refills them at the edges of the bounds.
	private ArrayList<String> startyearList = new ArrayList<String>();
	ArrayList<String> startmonthList = new ArrayList<String>();
	ArrayList<String> startdaysList = new ArrayList<String>();
	ArrayList<String> startHourList = new ArrayList<String>();
	int timeindex = 0;
	ArrayList<String> startMinsList = new ArrayList<String>();
	// 点击软键盘的完成键时收起软键盘
	private TextView.OnEditorActionListener onEditorActionListener = new TextView.OnEditorActionListener() {

		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			switch (actionId) {
			case EditorInfo.IME_ACTION_DONE:
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				break;
			default:
				break;
			}
			return true;
		}
	};

	// updatePersonNum sets this to false so that the tableSeach it starts keeps the seat just
	// chosen. tableSeach then sets it back to true, so the next search clears the seat again.
	private boolean isClean = true;

	public static String int2ip(long ipInt) {
		StringBuilder sb = new StringBuilder();
		sb.append(ipInt & 0xFF).append(".");
		sb.append((ipInt >> 8) & 0xFF).append(".");
		sb.append((ipInt >> 16) & 0xFF).append(".");
		sb.append((ipInt >> 24) & 0xFF);
		return sb.toString();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// isFirst starts as true and is sent to the seat page, which can return an updated value
		// in its result.
		super.onCreate(savedInstanceState);
		isFirst = true;

		// Screen width is read here because initView sizes ll_time from screenWidth. These lines
		// must therefore run before initView.
		DisplayMetrics outMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
		screenWidth = outMetrics.widthPixels;
		screenHeight = outMetrics.heightPixels;

		Log.i("screenWidth", screenWidth + "");
		Log.i("screenHeight", screenHeight + "");

		setTitleText("订座信息");

		myApp = ((HDLApplication) getApplication());
		// isforeign defaults to "" so that the later isforeign.equals calls in checkPhoneNumber
		// and doInBackgrounds have a non-null string.
		isforeign = sp.getString("isforeign", "");

		// initView must come first, because initControl attaches listeners to the views that
		// initView looks up.
		initView();// 初始化视图
		initControl();// 事件的响应

		// Starts the mobile-check (10) and time-limit (11) loads, then system-config (40). The
		// code 11 reply builds daysMap and restores saved form state through getMyAppFlagInfo.
		HDLload.getInstance(OrderSeatInfosActivity.this).load(this,
				true, GETCODE_CONTROL, INIT_DATE);
		HDLload.getInstance(OrderSeatInfosActivity.this).load(this,
				true, GET_XUANZUO);

		isTourist = getIntent().getBooleanExtra("isTourist", false);
		// Logged-in users get the help background and the voice button at once. Other users get
		// the voice button only if the voice-setting reply (code 30) returns "1".
		if (PublicDataTool.hasLogin) {
			setRightButtonBg(R.drawable.btn_help);
			showRightVoiceButton();
		} else {
			hideRightButton();
			HDLload.getInstance(this).load(this, true, GET_VOICE_SETTING);
		}
		// When the application flag equals "555", it is kept in flag and the back button is
		// hidden. A non-empty flag changes the submit paths and makes back return result 555.
		if (!TextUtils.isEmpty(myApp.getFlag())) {
			if (myApp.getFlag().equals("555")) {
				flag = myApp.getFlag();
				hideLeftButton();
			}
		}
		// 删除文件夹
		File folder = new File(FileUtil.folder);
		// Clears the folder at FileUtil.folder through the recursive deleteFile below.
		deleteFile(folder);
	}

	@Override
	protected void onResume() {
		super.onResume();
		String upperActivity = "";
		// The top of the application page stack is sent as the previous page. This page's code
		// "102" is pushed only if it is not already on top, so returning to the page does not
		// stack it twice.
		if(!HDLApplication.pageStack.isEmpty()) {
			upperActivity = HDLApplication.pageStack.peek();
		}
		UserBehaviorAnalysis.userStartPageAnalysis(this, "102",
				this.getClass().getSimpleName(), "填写订座信息", upperActivity);

		if (!TextUtils.equals("102", upperActivity)) {
			HDLApplication.pageStack.push("102");
		}

        MyMobclickAgent.onEvent(this, "OrderSeatInfos");
        MyMobclickAgent.onPageStart(this.getClass().getSimpleName());
        MyMobclickAgent.onResume(this);
	}

	// Turns full-width 【】 and ！ into ASCII, then removes 『 and 』 and trims. Example: " 【好】！『x』 "
	// becomes "[好]!x".
	public static String StringFilter(String str) throws PatternSyntaxException {
		String realString = str.replaceAll("【", "[").replaceAll("】", "]")
				.replaceAll("！", "!");// 替换中文标号
		String regEx = "[『』]"; // 清除掉特殊字符
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(realString);
		return m.replaceAll("").trim();

	}

	@Override
	protected void onPause() {
		super.onPause();
		// Copies the form into the application object. After the next code 11 reply,
		// getMyAppFlagInfo reads these values back to refill the form.
		myApp.setDinerNum(personnum);
		myApp.setDatePosition(currentPosition);
		myApp.setHourString(btn_hour.getText().toString());
		myApp.setMinuteString(btn_minute.getText().toString());

		myApp.setUserName(et_name.getText().toString());
		myApp.setUserPhone(et_mobileNo.getText().toString());
		myApp.setValidatecode(et_verifyCode.getText().toString());
		myApp.setSex(et_sex);

		UserBehaviorAnalysis.userEndPageAnalysis(this, "102",
				getClass().getSimpleName(), "填写订座信息");
		MyMobclickAgent.onPageEnd(this.getClass().getSimpleName());
		MyMobclickAgent.onPause(this);

	}

	/**
	 * 删除文件夹
	 * 
	 * @param file
	 */
	private void deleteFile(File file) {
		/**
		 * 如果文件路径所对应的文件存在，并且是一个文件，则直接删除 如果文件路径所对应的文件存在，并且是一个目录，
		 * 则先删除其中的所有文件后再删除这个文件夹。
		 **/
		if (file.exists()) {
			// A file is deleted directly. For a directory, each child is deleted first, so the
			// final file.delete below runs on a directory that is now empty.
			if (file.isFile()) {
				file.delete();
			} else if (file.isDirectory()) {
				File files[] = file.listFiles();
				for (int i = 0; i < files.length; i++) {
					this.deleteFile(files[i]);
				}
			}
			file.delete();
		}
	}

	private void getMyAppFlagInfo() {
		// This runs at the end of the code 11 handler, after daysMap has been rebuilt. The saved
		// date index is restored and the strip is redrawn. A middle position sends message 2; the
		// first three positions or the last one send message 3.
		currentPosition = myApp.getDatePosition();
		flashDatePicker(currentPosition);
		if (currentPosition >= 3
				&& currentPosition != daysMap.get("date").size() - 1) {
			if (currentPosition >= 3
					&& currentPosition < daysMap.get("date").size() - 1) {
				handler.sendEmptyMessage(2);
			}
		} else {
			handler.sendEmptyMessage(3);
		}

		if (!TextUtils.isEmpty(myApp.getHourString())) {
			btn_hour.setText(myApp.getHourString());
		}
		if (!TextUtils.isEmpty(myApp.getMinuteString())) {
			btn_minute.setText(myApp.getMinuteString());
		}
		if (!TextUtils.isEmpty(myApp.getDinerNum())) {
			Log.i("myApp.getDinerNum()", myApp.getDinerNum());
			personnum = myApp.getDinerNum();
			btn_person.setText(personnum + "人");
			// Drops the cached table list and wheel popup, then re-queries table types (code 4)
			// for the restored party size. This way tableTypeChoice rebuilds its labels from the
			// new reply.
			tableChoicePop = null;
			orderseat.clear();
			tableNameList = null;
			HDLload.getInstance(OrderSeatInfosActivity.this).load(
					OrderSeatInfosActivity.this, true, 4);
		}

		if (!TextUtils.isEmpty(myApp.getUserName())) {
			et_name.setText(myApp.getUserName());
		}
		if (!TextUtils.isEmpty(myApp.getUserPhone())) {
			et_mobileNo.setText(myApp.getUserPhone());
		}
		if (!TextUtils.isEmpty(myApp.getValidatecode())) {
			et_verifyCode.setText(myApp.getValidatecode());
		}
		// Sex is "0" for male and "1" for female. Other values leave the radio group and et_sex
		// unchanged.
		if (myApp.getSex() != null && myApp.getSex().equals("0")) {
			radioMale.setChecked(true);
			et_sex = "0";
		} else if (myApp.getSex() != null && myApp.getSex().equals("1")) {
			radioFemale.setChecked(true);
			et_sex = "1";
		}
		if (myApp.getIsparkmessage() != null
				&& "1".equals(myApp.getIsparkmessage())) {
			parking_info.setChecked(true);
		} else if (myApp.getIsparkmessage() != null
				&& "0".equals(myApp.getIsparkmessage())) {
			parking_info.setChecked(false);
		}

	}

	private void initTipView() {
		SpannableStringBuilder textspan1, textspan2;
		String textspan3;

		textspan1 = new SpannableStringBuilder(getResources().getString(
				R.string.text_voice_tip1));
		textspan2 = new SpannableStringBuilder(getResources().getString(
				R.string.text_voice_tip2));

		textspan3 = getResources().getString(R.string.text_voice_tip3);

		// The span ranges are fixed character offsets into the text_voice_tip1 and text_voice_tip2
		// string resources. If those strings are edited, the offsets must be updated: setSpan
		// throws when a range goes past the text length.
		textspan1.setSpan(new StyleSpan(Typeface.BOLD), 0, 9,
				Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

		textspan2.setSpan(new ForegroundColorSpan(Color.RED), 16, 17,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		textspan2.setSpan(new ForegroundColorSpan(Color.RED), 19, 20,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		textspan2.setSpan(new ForegroundColorSpan(Color.RED), 23, 24,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		textspan2.setSpan(new ForegroundColorSpan(Color.RED), 27, 28,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		textspan2.setSpan(new ForegroundColorSpan(Color.RED), 31, 32,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		tv_tips1.setText(textspan1);
		tv_tips2.setText(textspan2);
		tv_tips3.setText(textspan3);
	}

	private void initView() {
		
		LayoutInflater layoutInflater = LayoutInflater.from(this);
		// The tip, voice-recording and voice-result layouts are inflated once here. The show*Pop
		// and show*Dialog methods later wrap these same views in popups, so their child views are
		// looked up only here.
		voiceTipView = layoutInflater.inflate(R.layout.voice_tip_pop, null);
		voiceTipTextView1 = (TextView) voiceTipView.findViewById(R.id.textView1);
		voiceTipTextView2 = (TextView) voiceTipView.findViewById(R.id.textView2);
		Button btnOk = (Button) voiceTipView.findViewById(R.id.btn1);
		btnOk.setOnClickListener(this);
		
		voiceView = layoutInflater.inflate(R.layout.voice_order_seat, null);
		btn_recognize = (Button) voiceView.findViewById(R.id.btn_recognize);
		iv_voice = (ImageView) voiceView.findViewById(R.id.iv_voice);
		tv_tips1 = (TextView) voiceView.findViewById(R.id.tv_tips1);
		tv_tips2 = (TextView) voiceView.findViewById(R.id.tv_tips2);
		tv_tips3 = (TextView) voiceView.findViewById(R.id.tv_tips3);
		initTipView();

		voiceResultView = layoutInflater.inflate(
				R.layout.voice_order_seat_result, null);
		btn_voice_result_ok = (Button) voiceResultView
				.findViewById(R.id.btn_voice_result_ok);
		btn_voice_result_handModify = (Button) voiceResultView
				.findViewById(R.id.btn_voice_result_handModify);
		btn_voice_result_more = (Button) voiceResultView
				.findViewById(R.id.btn_voice_result_more);
		btn_voice_result_more = (Button) voiceResultView
				.findViewById(R.id.btn_voice_result_more);
		btn_voice_result_paihao = (Button) voiceResultView
				.findViewById(R.id.btn_voice_result_paihao);
		tv_voice_name = (TextView) voiceResultView
				.findViewById(R.id.tv_voice_name);
		tv_voice_phone = (TextView) voiceResultView
				.findViewById(R.id.tv_voice_phone);
		tv_voice_time = (TextView) voiceResultView
				.findViewById(R.id.tv_voice_time);
		tv_voice_table = (TextView) voiceResultView
				.findViewById(R.id.tv_voice_table);

		// 没有餐位
		tv_voice_no_tabel = (TextView) voiceResultView
				.findViewById(R.id.tv_voice_no_tabel);
		tv_no_tabel = (TextView) findViewById(R.id.tv_no_tabel);
		btn_more = (Button) findViewById(R.id.btn_more);
		btn_paihao = (Button) findViewById(R.id.btn_paihao);
		btn_only_seat = (Button) findViewById(R.id.btn_only_seat);
		btn_seat_dinner = (Button) findViewById(R.id.btn_seat_dinner);

		datePicker_L = (LinearLayout) findViewById(R.id.ll_left);
		datePicker_M = (LinearLayout) findViewById(R.id.ll_middle);
		datePicker_R = (LinearLayout) findViewById(R.id.ll_right);
		tvLeftDate = (TextView) findViewById(R.id.tv_left_up);
		tvLeftWeek = (TextView) findViewById(R.id.tv_left_down);
		tvMiddleDate = (TextView) findViewById(R.id.tv_middle_up);
		tvMiddleWeek = (TextView) findViewById(R.id.tv_middle_down);

		tvRightDate = (TextView) findViewById(R.id.tv_right_up);
		tvRightWeek = (TextView) findViewById(R.id.tv_right_down);

		btn_hour = (Button) findViewById(R.id.btn_hour);
		btn_minute = (Button) findViewById(R.id.btn_minute);
		ll_time = (LinearLayout) findViewById(R.id.ll_time);
		// 按屏幕宽度设置时间区域大小
		ll_time.setLayoutParams(new LinearLayout.LayoutParams(screenWidth / 4 / 3 * 2,
				screenWidth / 4 / 3 * 2));

		iv_time = (ImageView) findViewById(R.id.iv_time);
		btn_code = (Button) findViewById(R.id.btn_code);

		table_type = (Button) findViewById(R.id.table_type);

		et_mobileNo = (EditText) findViewById(R.id.et_mobileNo);

		btn_person = (Button) findViewById(R.id.btn_person);
		et_verifyCode = (EditText) findViewById(R.id.et_verifyCode);
		et_name = (EditText) findViewById(R.id.name);

		phonestate = (LinearLayout) findViewById(R.id.isforeign_lly);

		radioGroupSex = (RadioGroup) findViewById(R.id.radioGroupSex);
		radioMale = (RadioButton) findViewById(R.id.radioMale);
		radioFemale = (RadioButton) findViewById(R.id.radioFemale);

		radioGroupTableType = (RadioGroup) findViewById(R.id.radioGroupTableType);
		radioTableType1 = (RadioButton) findViewById(R.id.radiotable1);
		radioTableType2 = (RadioButton) findViewById(R.id.radiotable2);

		// 排号方式整体布局
		rl_oderseat_type = (RelativeLayout) findViewById(R.id.rl_oderseat_type);
		// The seat-selection row starts hidden. showOrderSeat shows it only when seat selection is
		// enabled and the chosen time is free.
		rl_oderseat_type.setVisibility(View.GONE);

		btn_seatnumber = (Button) findViewById(R.id.btn_seatnumber);

		parking_info = (CheckBox) findViewById(R.id.parking_info);
		// Parking is checked by default. The checkbox state becomes "1" or "0" in the order bodies
		// and in the application object.
		parking_info.setChecked(true);

		btn_confirm = (Button) findViewById(R.id.btn_confirm);

		btn_confirm.setVisibility(View.GONE);
		isforeign_lly = (LinearLayout) findViewById(R.id.isforeign_lly);

	}
	
    /**
     * 初始化控件
     */
	private void initControl() {
		
		btn_seatnumber.setOnClickListener(this);
		btn_voice_result_paihao.setOnClickListener(this);
		
		btn_voice_result_more.setOnClickListener(this);
		
		btn_voice_result_ok.setOnClickListener(this);
		/**重新选座**/
		btn_voice_result_more.setOnClickListener(this);
		
		btn_more.setOnClickListener(this);
		btn_voice_result_handModify.setOnClickListener(this);
		btn_more.setVisibility(View.GONE);
		
		/**排号**/
		btn_paihao.setOnClickListener(this);
		btn_paihao.setVisibility(View.GONE);
		
		/**只留座**/
		btn_only_seat.setOnClickListener(this);
		btn_only_seat.setVisibility(View.GONE);
		
		btn_seat_dinner.setOnClickListener(this);
		btn_seat_dinner.setVisibility(View.GONE);
		/**确定**/
		btn_confirm.setOnClickListener(this);
		
		tv_no_tabel.setVisibility(View.GONE);
		/**
		 * 语音开始
		 */
		btn_recognize.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Press-and-hold recording. Finger-down sets the recognizer parameters, clears the
				// text buffer and starts listening; finger-up resets the volume image and stops,
				// and the result arrives later in recognizerListener. mIat and sb are created only
				// by the voice button, so this handler depends on that tap. Returning false leaves
				// the event to the default handling.
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					setParam();
					sb.setLength(0);
					ret = mIat.startListening(recognizerListener);
					if (ret != ErrorCode.SUCCESS) {
						showTip("听写失败");
						Log.i("听写失败,错误码：", ""+ret);
					} else {
						showTip(getString(R.string.text_begin));
					}
					break;
				case MotionEvent.ACTION_UP:
					recognizerListener.onVolumeChanged(0);
					mIat.stopListening();
					break;
				default:
					break;
				}
				return false;
			}
		});
			
	
	   et_name.addTextChangedListener(new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			// Only the last character is checked. If it is a digit (isNumeric on a one-character
			// string), it is deleted and a toast is shown.
			if(s.length()>0){
				int num_pos=s.length()-1;
				char regchar =s.charAt(num_pos);
				boolean num=isNumeric(String.valueOf(regchar));
				
				if(num){
					s.delete(num_pos, num_pos+1); 
					Toast.makeText(OrderSeatInfosActivity.this, "姓名不可以输入数字.", Toast.LENGTH_SHORT).show();
				}
			}
			
		}
	});
	
	   btn_person.setOnFocusChangeListener(new View.OnFocusChangeListener() {
		
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			// Losing focus on the party-size button starts a new table search for the current
			// party size.
			if(!hasFocus){//人数回调
				tableSeach();
			}
			
		}
	});
		//联系方式验证
		et_mobileNo.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Each edit of the phone re-decides whether the verification-code row is needed.
				checkPhoneNumber();			
			}
		});
		
		iv_time.setOnClickListener(this);
		table_type.setOnClickListener(this);
		
		/**
		 * 点击选择日期
		 */
		datePicker_L.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Moves the selection one day back. While the strip still shows the first three
				// days, the left slot is index 0, and hour and minute reset to the first allowed
				// values for that day. From index 3 the position steps back to 2 with message 3.
				// Beyond that, the window shifts left with message 2; for example, 5 becomes 4.
				if(event.getAction() == MotionEvent.ACTION_DOWN){
					if(currentPosition < 3){
						currentPosition = 0;	
						// getHourArrs and getMinuteArrs read the date at currentPosition, so
						// currentPosition must be updated before these two calls.
						btn_hour.setText(getHourArrs()[0]);
						btn_minute.setText(getMinuteArrs()[0]);
						handler.sendEmptyMessage(3);
					}else if(currentPosition == 3){
						currentPosition -- ;
						handler.sendEmptyMessage(3);	
					}else{
						currentPosition -- ;
						handler.sendEmptyMessage(2);	
					}
					
					ThreadManager.getInstance().exe(new Runnable() {
						@Override
						public void run() {
							ThreadManager.getInstance().exe(new Runnable() {
								@Override
								public void run() {
										
								}
							});	
						}
					});
					
					// If a party size is already set, table types are queried again for the new
					// day, both directly and through tableSeach.
					if(!TextUtils.isEmpty(personnum)){//人数回调
						HDLload.getInstance(OrderSeatInfosActivity.this).load(OrderSeatInfosActivity.this, true, 4);//查询餐桌
						tableSeach();
					}
				}

				return false;
			}
			
		});
		
		datePicker_M.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_DOWN){
					// Below index 3 the middle slot is index 1. On the last date, stepping back by
					// one keeps the selection centred with message 2. Other middle positions are
					// left as they are, because the middle slot already shows the selected date.
					if (currentPosition<3) {
						currentPosition = 1;
						handler.sendEmptyMessage(3);
					}else if (currentPosition == daysMap.get("date").size()-1) {
						currentPosition--;
						handler.sendEmptyMessage(2);
					}
					
					//明天分析
					ThreadManager.getInstance().exe(new Runnable() {
						@Override
						public void run() {
							userButtonAnalysis("明天","10202");
									
						}
					});
					
					if(!TextUtils.isEmpty(personnum)){//人数回调
						HDLload.getInstance(OrderSeatInfosActivity.this).load(OrderSeatInfosActivity.this, true, 4);//查询餐桌
						tableSeach();
					}
				}
				return false;
			}
		});
		
		datePicker_R.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_DOWN){
					// Below index 3 the right slot is index 2. A middle position moves forward one
					// day with message 2. From the second-to-last date the selection jumps to the
					// last, with message 3 so that the final date sits in the right slot; for
					// example, with 10 dates, 8 becomes 9.
					if (currentPosition<3) {
						currentPosition = 2;
						handler.sendEmptyMessage(3);
					}else if(currentPosition>=3 && currentPosition< daysMap.get("date").size()-1-1){
						currentPosition++;
						handler.sendEmptyMessage(2);
					}else if (currentPosition == daysMap.get("date").size()-1-1) {
						currentPosition =daysMap.get("date").size()-1;
						handler.sendEmptyMessage(3);
					}
					
					//后天分析
					ThreadManager.getInstance().exe(new Runnable() {
						@Override
						public void run() {
							userButtonAnalysis("后天","10203");
						}
					});		
					if(!TextUtils.isEmpty(personnum)){//人数回调
						HDLload.getInstance(OrderSeatInfosActivity.this).load(OrderSeatInfosActivity.this, true, 4);//查询餐桌
						tableSeach();
					}
				}
				return false;
			}
		});
		
		/**人数输入完成后查询餐桌**/
		btn_person.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean flag = false;
				// Only the IME search action is handled. It hides the keyboard and queries table
				// types, and it returns true so the key is consumed. Other actions return false.
				if(actionId == EditorInfo.IME_ACTION_SEARCH){//点搜索键
					InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);   
					if (imm.isActive()) {  
			            imm.hideSoftInputFromWindow(v.getApplicationWindowToken(),0);    
			        } 
					HDLload.getInstance(OrderSeatInfosActivity.this).load(OrderSeatInfosActivity.this, true, 4);//查询餐桌
					flag = true;
				}
				return flag;
			}
		
		});
		
		//自动填入姓名和电话号码
		if(PublicDataTool.hasLogin && PublicDataTool.userForm != null){
			// When logged in, the phone is prefilled from the profile, then the real name (or else
			// the nickname), then the sex. Profile sex 0 or 1 maps to the same "0"/"1" strings
			// held in et_sex.
			if(PublicDataTool.userForm.getMobile() != null && ! TextUtils.isEmpty(PublicDataTool.userForm.getMobile())){
				et_mobileNo.setText(PublicDataTool.userForm.getMobile());
			}

			if(!TextUtils.isEmpty(PublicDataTool.userForm.getRealname())){
				et_name.setText(PublicDataTool.userForm.getRealname());
			}else if(!TextUtils.isEmpty(PublicDataTool.userForm.getNickname())){
				et_name.setText(PublicDataTool.userForm.getNickname());
			}
			if(PublicDataTool.userForm.getSex() == 0){
				radioMale.setChecked(true);
				et_sex = "0";
			}else if(PublicDataTool.userForm.getSex() == 1){
				radioFemale.setChecked(true);
				et_sex = "1";
			}
		}
		// Runs after prefilling, so the verification row reflects the phone already in the field.
		checkPhoneNumber();
		radioGroupSex.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if(checkedId == R.id.radioMale){
					ThreadManager.getInstance().exe(new Runnable() {
						
						@Override
						public void run() {
							userButtonAnalysis("先生","10208");
						}
					});
					radioMale.setChecked(true);
					et_sex = "0";
				}
				else if(checkedId == R.id.radioFemale ){
					ThreadManager.getInstance().exe(new Runnable() {
						
						@Override
						public void run() {
							userButtonAnalysis("女士","10209");
						}
					});
					radioFemale.setChecked(true);
					et_sex = "1";
				}
			}
		});
		
		/**餐桌类型**/
		radioGroupTableType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// radiotable2 shows table type index 0 and radiotable1 shows index 1, as set in
				// the code 4 handler. provinceIndex follows that mapping. Any change of type
				// clears the chosen seat through cleanTableNum.
				if(checkedId == R.id.radiotable2){
					
					ThreadManager.getInstance().exe(new Runnable() {
						@Override
						public void run() {
							userButtonAnalysis("大厅","1020715");
						}
					});
					radioTableType2.setChecked(true);
					provinceIndex = 0 ;
					Log.println(Log.ASSERT, "radiotable2", "选择大厅");
					if(isOpenSelectSeat.equals("1")){
						showOrderSeat();
					}else{
						rl_oderseat_type.setVisibility(View.GONE);
					}
				}else if(checkedId == R.id.radiotable1){
					
					ThreadManager.getInstance().exe(new Runnable() {
						@Override
						public void run() {
							userButtonAnalysis("包间","1020716");				
						}
					});
					Log.println(Log.ASSERT, "radiotable1", "选择包间");
					radioTableType1.setChecked(true);
					provinceIndex = 1 ;
					rl_oderseat_type.setVisibility(View.GONE);
				}
				cleanTableNum();
			}
		});
	}
	/**
	 * 切换餐桌查询显示控件
	 */
	private void showButtonGroup(int flag){
		if(flag == 1){
				/**餐桌已满**/
				btn_confirm.setVisibility(View.GONE);
				tv_no_tabel.setVisibility(View.VISIBLE);
				
				btn_more.setVisibility(View.VISIBLE);
				btn_more.setBackgroundResource(R.drawable.btn_bg_shi);
				btn_more.setTextColor(Color.WHITE);
				btn_more.setPadding(10, 10, 10, 10);
				btn_more.setFocusable(true);
				btn_more.requestFocus();
				
				btn_paihao.setVisibility(View.GONE);
				tv_no_tabel.setText("您选择的餐桌已经被别人抢完啦，您可以选择其他方式");
			
		}else if(flag == 2){
			
			   btn_confirm.setVisibility(View.GONE);
			   btn_only_seat.setVisibility(View.GONE);
			   btn_seat_dinner.setVisibility(View.GONE);
				
				/**预定排号**/
				tv_no_tabel.setVisibility(View.VISIBLE);
				btn_more.setVisibility(View.VISIBLE);
				btn_more.setBackgroundResource(R.drawable.btn_bg_kong);
				btn_more.setTextColor(Color.RED);
				btn_more.setPadding(10, 10, 10, 10);
				
				
				btn_paihao.setVisibility(View.VISIBLE);
				
				btn_paihao.setBackgroundResource(R.drawable.btn_bg_shi);
				btn_paihao.setTextColor(Color.WHITE);
				btn_paihao.setPadding(10, 10, 10, 10);
				btn_paihao.setFocusable(true);
				btn_paihao.requestFocus();
				
				tv_no_tabel.setText("您选择的餐桌已经被别人抢完啦，赶紧排队去吧！");
			
			  
		}else if(flag == 3){
			/**默认显示**/
			tv_no_tabel.setVisibility(View.GONE);
			btn_confirm.setVisibility(View.GONE);
			tv_no_tabel.setVisibility(View.GONE);
			btn_more.setVisibility(View.GONE);
			btn_paihao.setVisibility(View.GONE);
			btn_seat_dinner.setVisibility(View.GONE);
			btn_only_seat.setVisibility(View.GONE);
		}else if(flag == 4){
			
			/**查询成功**/
			btn_more.setVisibility(View.GONE);
			btn_paihao.setVisibility(View.GONE);
			
			btn_confirm.setVisibility(View.GONE);
			
			btn_seat_dinner.setVisibility(View.VISIBLE);
			btn_seat_dinner.setPadding(10, 10, 10, 10);
			
			btn_only_seat.setVisibility(View.VISIBLE);
			btn_only_seat.setPadding(10, 10, 10, 10);
			
			tv_no_tabel.setVisibility(View.GONE);
			tv_no_tabel.setText("你可以在线订座也可以在线订座点餐!");
		} else if (flag == 5) {
			/**餐桌已满**/
			tv_no_tabel.setVisibility(View.VISIBLE);
			tv_no_tabel
					.setText("您选择的餐桌已经被别人抢完啦，您可以选择其他方式");
			btn_more.setVisibility(View.VISIBLE);
			btn_more.setBackgroundResource(R.drawable.btn_bg_shi);
			btn_more.setTextColor(Color.WHITE);
			btn_confirm.setVisibility(View.GONE);
			btn_paihao.setVisibility(View.GONE);
			btn_seat_dinner.setVisibility(View.GONE);
			btn_only_seat.setVisibility(View.GONE);
		}else if(flag == 6){
			
			/**只显示在线订座**/
			btn_more.setVisibility(View.GONE);
			btn_paihao.setVisibility(View.GONE);
			btn_confirm.setVisibility(View.GONE);
			
			btn_seat_dinner.setVisibility(View.GONE);
			btn_seat_dinner.setPadding(10, 10, 10, 10);
			
			btn_only_seat.setVisibility(View.VISIBLE);
			btn_only_seat.setPadding(10, 10, 10, 10);
			
			tv_no_tabel.setVisibility(View.VISIBLE);
			tv_no_tabel.setText("你现在可以在线订座 !");	
			
		}else if(flag == 7){
			
			/**只显示在线订座点餐**/
			btn_more.setVisibility(View.GONE);
			btn_paihao.setVisibility(View.GONE);
			
			btn_confirm.setVisibility(View.GONE);
			
			btn_seat_dinner.setVisibility(View.VISIBLE);
			btn_seat_dinner.setPadding(10, 10, 10, 10);
			
			btn_only_seat.setVisibility(View.GONE);
			btn_only_seat.setPadding(10, 10, 10, 10);
			
			tv_no_tabel.setVisibility(View.VISIBLE);
			tv_no_tabel.setText("你现在可以在线订座点餐!");	
			
		}
	
	}
 
	/**
	 * 设置语音显示业务
	 * 语音接收按钮
	 * 语音识别结果修改按钮
	 * 语音识别结果更多方式、排号、查询其他方式按钮
	 * 语音识别结果+提示文字
	 * 语音识别点击确定按钮
	 */
	private void showVoiceButtonGroup(int flag){
		/**默认控件显示(确定显示)**/
		if(flag == 0){
			// Voice-result popup states. 0 offers confirm and hand-edit, 1 offers "more ways", 2
			// offers queueing, and 3 hides everything. The code 24 and 27 handlers and confirmInfo
			// choose among them.
			btn_voice_result_handModify.setVisibility(View.VISIBLE);
			tv_voice_no_tabel.setVisibility(View.GONE);
			
			btn_voice_result_ok.setVisibility(View.VISIBLE);
			btn_voice_result_ok.setFocusable(true);
			btn_voice_result_ok.setFocusableInTouchMode(true);
			btn_voice_result_ok.requestFocus();
			btn_voice_result_ok.requestFocusFromTouch();
			btn_voice_result_paihao.setVisibility(View.GONE);
			btn_voice_result_more.setVisibility(View.GONE);
			/**更多方式**/
		}else if(flag == 1){
			btn_voice_result_handModify.setVisibility(View.VISIBLE);
			tv_voice_no_tabel.setVisibility(View.VISIBLE);
			btn_voice_result_ok.setVisibility(View.GONE);
			
			btn_voice_result_paihao.setVisibility(View.GONE);
			btn_voice_result_more.setVisibility(View.VISIBLE);
			btn_voice_result_more.setFocusable(true);
			btn_voice_result_more.requestFocus();
			tv_voice_no_tabel.setText(getResources().getString(R.string.text_voice_more));
			
		}else if(flag == 2){
			btn_voice_result_handModify.setVisibility(View.VISIBLE);
			tv_voice_no_tabel.setVisibility(View.VISIBLE);
			btn_voice_result_ok.setVisibility(View.GONE);
			/**排號**/
			btn_voice_result_paihao.setVisibility(View.VISIBLE);
			btn_voice_result_paihao.setFocusable(true);
			btn_voice_result_paihao.requestFocus();
			btn_voice_result_more.setVisibility(View.GONE);
			tv_voice_no_tabel.setText(getResources().getString(R.string.text_voice_paihao));
		}else if(flag == 3){
			/**初始化显示**/
			btn_voice_result_handModify.setVisibility(View.GONE);
			tv_voice_no_tabel.setVisibility(View.GONE);
			btn_voice_result_ok.setVisibility(View.GONE);
			btn_voice_result_paihao.setVisibility(View.GONE);
			btn_voice_result_more.setVisibility(View.GONE);
		}
	}

	public void checkPhoneNumber(){
		// phonestate and isforeign_lly are both looked up from R.id.isforeign_lly, so this branch
		// leaves the verification row hidden. With isMobileCheck "1", the row shows only when
		// phoneSame is false; phoneSame also sets isvalidate as a side effect.
		if(isforeign.equals("1")){
			phonestate.setVisibility(View.VISIBLE);
			isforeign_lly.setVisibility(View.GONE);
		}else if(isMobileCheck.equals("1")){
			if(phoneSame()){
				isforeign_lly.setVisibility(View.GONE);
			}else{
				isforeign_lly.setVisibility(View.VISIBLE);
			}
		}else if(isMobileCheck.equals("0")){
			isforeign_lly.setVisibility(View.GONE);
			isvalidate="0";
		}
	}

	// Maps a load code to an endpoint and XML body. Most cases break to the shared header-carrying
	// request at the end. Codes 10, 14 and 24 return their own stream, and unknown codes go to the
	// parent's handler. The shop id and name are re-read from default preferences on every call.
	// The user header is added only when logged in.
	@Override
	public Object doInBackgrounds(int loadCode) {

		SharedPreferences shareData = PreferenceManager
				.getDefaultSharedPreferences(OrderSeatInfosActivity.this);

		mShopid = shareData.getString("shopid", "");
		mShopname = shareData.getString("shopName", "");
		String url = "";
		String netxml = "";
		String xml = "";

		Map<String, String> head = new HashMap<String, String>();
		if (PublicDataTool.hasLogin) {
			head.put("user", PublicDataTool.userForm.getUserid());

		}

		switch (loadCode) {
		// Asks for system parameter 103 of this store. The code 40 handler reads the first
		// returned value into isOpenSelectSeat.
		case 40:
			url = Constant.ADDRESS + "getSysConfigService";
			netxml = "<body>";
			netxml += "<sysCfgs>";
			netxml += "<sysCfg>";
			netxml += "<typeCode>0</typeCode>";
			netxml += "<storeId>"+mShopid+"</storeId>";
			netxml += "<paramCode>103</paramCode>";
			netxml += "</sysCfg>";
			netxml += "</sysCfgs>";
			netxml += "</body>";
			break;
		case 4:
			// Table types for this store and party size. The code 4 handler turns the list into
			// the radio labels and the parallel fee, type-id and max-dish lists.
			url = Constant.ADDRESS + "tableTypeList";
			netxml = "<body><storeid>" + mShopid + "</storeid><num>"
					+ personnum + "</num></body>";
			break;
		case 22:
			// The phone format is checked before the code is requested. A bad number shows an
			// alert and hands the code to the parent instead of making a request.
			if (!PhoneUtil.phoneType(et_mobileNo.getText().toString().trim())) {
				AlertTools.showConfirmAlert(this, "提示",
						"手机号格式错误");
				return super.doInBackgrounds(loadCode);
			}
			
			url = Constant.ADDRESS + "validateCode";
			netxml = "<body><phone>" + et_mobileNo.getText().toString()
					+ "</phone></body>";
			break;
		case 5:
			// Same timeLimit request as code 11, but the reply opens the wheel popup instead of
			// rebuilding the day strip. The arrays are cleared first so nothing from an earlier
			// popup remains.
			monthsListArray.clear();
			daysListArray.clear();
			hoursListArray.clear();
			yearsListArray.clear();
			String provinceid = sp.getString("provinceid", "");
			String cityid = sp.getString("cityid", "");
			String ordertype = "1";

			url = Constant.ADDRESS + "timeLimit";
			netxml = "<body><shopid>"+ mShopid+"</shopid><cityid>"+cityid+"</cityid><provinceid>"+provinceid+"</provinceid><ordertype>"+ordertype+"</ordertype></body>";
			break;
		case 11:
			String provinceid1 = sp.getString("provinceid", "");
			String cityid1 = sp.getString("cityid", "");

			url = Constant.ADDRESS + "timeLimit";
			netxml = "<body><shopid>"+ mShopid+"</shopid><cityid>"+cityid1+"</cityid><provinceid>"+provinceid1+"</provinceid><ordertype>1</ordertype></body>";
			break;
		case 9:
			url = Constant.ADDRESS + "getSeatOrderSetting";
			netxml = "<body></body>";
			break;
		case 30:
			// Voice-setting lookup. It uses its own absolute address instead of Constant.ADDRESS.
			url = "http://cater.example/Cater/proxyApp.action?model=1&uri=getVoiceSetting";
			netxml = "<body></body>";
			break;
		case 6:
			 url = Constant.ADDRESS + "validatePhone";
			 // The phone and code are HTML-encoded, so characters like < or & cannot break the XML
			 // body.
			 netxml = "<body><phone>" + TextUtils.htmlEncode(et_mobileNo.getText().toString())
					+ "</phone><code>" + TextUtils.htmlEncode(et_verifyCode.getText().toString())
					+ "</code></body>";
			
			break;
		case 10:
			// //判断是否需要验证手机号

			url = Constant.ADDRESS + "getMobileCheckContral";
			netxml = "<body></body>";
			
			try {
				// This request is sent without the user header, and its stream is returned
				// directly. On any listed exception it falls back to the parent's handler.
				return URLConnection.getInputStream(this, url, netxml);
			} catch (SocketTimeoutException e) {
				e.printStackTrace();
			} catch (NoNetworkActivityException e) {		
				e.printStackTrace();
			} catch (HttpServiceErrorException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// on failure, no further request is sent
			return super.doInBackgrounds(loadCode);
		case 14:
			url = Constant.STORE_INFO_BYARRANGING;
			marketType = sp.getString("marketType", "");
			StringBuilder sbuilder = new StringBuilder();
			// datatime must already hold a "yyyy-MM-dd" date. Any month or day part of three or
			// more characters is cut to its characters 1–2. Example: "2024-05-07" passes through
			// unchanged, and a part "005" would become "05".
			String[] sdates = datatime.split("-");
			String sencodnetimeString = sdates[0];
			if (sdates[1].length() >= 3) {
				sencodnetimeString += "-" + sdates[1].substring(1, 3);
			} else {
				sencodnetimeString += "-" + sdates[1];
			}
			if (sdates[2].length() >= 3) {
				sencodnetimeString += "-" + sdates[2].substring(1, 3);
			} else {
				sencodnetimeString += "-" + sdates[2];
			}
			sbuilder.append("<body>");
			sbuilder.append("<storeid>" + mShopid + "</storeid>");
			sbuilder.append("<queryDate>" + sencodnetimeString + "</queryDate>");
			sbuilder.append("<queryTime>" + queryTime + "</queryTime>");
			sbuilder.append("<personNumber>" + personnum + "</personNumber>");
			sbuilder.append("<marketType>" + marketType+ "</marketType>");
			sbuilder.append("</body>");
			Log.println(Log.ASSERT,"sbxml",sbuilder.toString());
			xml=sbuilder.toString();
			try {
				return URLConnection.getInputStream(this, url, xml);
			} catch (SocketTimeoutException e) {
				e.printStackTrace();
			} catch (NoNetworkActivityException e) {		
				// A missing network is reported to the root handler with message -1. The other
				// exceptions are only logged.
				rootHandler.sendEmptyMessage(-1);

			} catch (HttpServiceErrorException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// on failure, continues below
		case 24:
			// Same store-arranging body as code 14. The separate code sends the reply to the
			// voice-button handling in doInUIs instead of the form buttons.
			url = Constant.STORE_INFO_BYARRANGING;
			marketType = sp.getString("marketType", "");
			StringBuilder sbuilder1 = new StringBuilder();
			String[] sdates1 = datatime.split("-");
			String sencodnetimeString1 = sdates1[0];
			if (sdates1[1].length() >= 3) {
				sencodnetimeString1 += "-" + sdates1[1].substring(1, 3);
			} else {
				sencodnetimeString1 += "-" + sdates1[1];
			}
			if (sdates1[2].length() >= 3) {
				sencodnetimeString1 += "-" + sdates1[2].substring(1, 3);
			} else {
				sencodnetimeString1 += "-" + sdates1[2];
			}
			sbuilder1.append("<body>");
			sbuilder1.append("<storeid>" + mShopid + "</storeid>");
			sbuilder1.append("<queryDate>" + sencodnetimeString1 + "</queryDate>");
			sbuilder1.append("<queryTime>" + queryTime + "</queryTime>");
			sbuilder1.append("<personNumber>" + personnum + "</personNumber>");
			sbuilder1.append("<marketType>" + marketType+ "</marketType>");
			sbuilder1.append("</body>");
			xml=sbuilder1.toString();
			try {
				return URLConnection.getInputStream(this, url, xml);
			} catch (SocketTimeoutException e) {
				e.printStackTrace();
			} catch (NoNetworkActivityException e) {		
				rootHandler.sendEmptyMessage(-1);
			} catch (HttpServiceErrorException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// on failure, continues with creating the order id
		case 13:

			String time1 = "";
			try {
				new SimpleDateFormat("yyyy年MM月dd日HH:mm").parse(time1);
			} catch (ParseException e) {
				e.printStackTrace();
			}

			// Builds the creatOrderId body. When isforeign is "0" or empty, isvalidate follows
			// whether the verification row is on screen. A table status of "0" sends table type
			// "0".
			String orderArrivaltime = getDinnerDate();
			String mobilenum1="";
			if (isforeign.equals("0")||TextUtils.isEmpty(isforeign)) {
				if(isforeign_lly.isShown()){
					mobilenum1 = et_mobileNo.getText().toString();
					isvalidate = "1";
				}else{
					mobilenum1 = et_mobileNo.getText().toString();
					isvalidate = "0";
				}
			} else {
				mobilenum1 = et_mobileNo.getText().toString();
			}

			if ("0".equals(tablestatus)) {
				et_tabletype = "0";
			}
			String customerid1="";
			if (PublicDataTool.hasLogin)
				customerid1 = PublicDataTool.loginReturn.getUserid();

			String isparking ="";
			// Parking is "1" when the box is checked and "0" otherwise. Unlike code 1, this value
			// stays local and does not update the static isparkmessage.
			isparking =parking_info.isChecked()?"1":"0";
			String validate1="";
			validate1 = et_verifyCode.getText().toString();
			
			StringBuilder builder1 = new StringBuilder();
			builder1.append("<body>");
			builder1.append("<type>1</type>");
			builder1.append("<isparkmessage>" + isparking + "</isparkmessage>");
			builder1.append("<shopid>" + mShopid + "</shopid>");
			builder1.append("<src>" + 1 + "</src>");
			builder1.append("<customer>");
			builder1.append("<name>" + TextUtils.htmlEncode(et_name.getText().toString()) + "</name>");
			builder1.append("<customerid>" + customerid1 + "</customerid>");
			builder1.append("<sex>" + et_sex + "</sex>");
			builder1.append("<telephone>" + TextUtils.htmlEncode(mobilenum1)
					+ "</telephone>");
			builder1.append("<dinernumber>"
					+ personnum + "</dinernumber>");
			builder1.append("<arrivaltime>" + orderArrivaltime
					+ "</arrivaltime>");
			builder1.append("</customer>");
			// 用餐方案
			builder1.append("<tabletype>" + et_tabletype
					+ "</tabletype>");
			// 验证码
			builder1.append("<validatecode>" + TextUtils.htmlEncode(validate1)
					+ "</validatecode>");

			builder1.append("<totalprice>" + et_tablefee
					+ "</totalprice>");
			builder1.append("<isvalidate>" + isvalidate
					+ "</isvalidate>");
			builder1.append("<paychannel>" + 1 + "</paychannel>");
			builder1.append("<version>"+DebugHelper.VersionForQA+"</version>");
			builder1.append("</body>");
			url = Constant.ADDRESS + "creatOrderId";
			netxml = builder1.toString();
			break;
		case 7:

			String arrivaltime1 = getDinnerDate();
			// The try block fetches and logs one tableTypeStatus response. After the break, the
			// same body is posted again by the shared request at the end of the method, and that
			// second stream is what doInUIs receives for code 7.
			url = Constant.ADDRESS + "tableTypeStatus";
			StringBuilder mbuilder = new StringBuilder();
			mbuilder.append("<body><storeid>");
			mbuilder.append(mShopid);
			mbuilder.append("</storeid>");
			mbuilder.append("<tabletypeid>");
			mbuilder.append(et_tabletype);
			mbuilder.append("</tabletypeid>");
			mbuilder.append("<arrivaltime>");
			mbuilder.append(arrivaltime1);
			mbuilder.append("</arrivaltime>");
			mbuilder.append("</body>");
			netxml = mbuilder.toString();
			Log.println(Log.ASSERT, "xml", netxml);
			
			try {
				String resu = PellevelTools.inputStreamToString(URLConnection.getInputStreamWithHead(this, url, head,
						netxml));
				Log.println(Log.ASSERT, "result", resu);
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			break;
		case 8:

			String arrivaltime2 = getDinnerDate();
			// Codes 8 and 27 send the same tableTypeStatus body as code 7. doInUIs decides what
			// the reply means from the code.
			url = Constant.ADDRESS + "tableTypeStatus";
			StringBuilder obuilder = new StringBuilder();
			obuilder.append("<body><storeid>");
			obuilder.append(mShopid);
			obuilder.append("</storeid>");
			obuilder.append("<tabletypeid>");
			obuilder.append(et_tabletype);
			obuilder.append("</tabletypeid>");
			obuilder.append("<arrivaltime>");
			obuilder.append(arrivaltime2);
			obuilder.append("</arrivaltime>");
			obuilder.append("</body>");
			netxml = obuilder.toString();

			break;
		case 27:

			String arrivaltime3 = getDinnerDate();
			url = Constant.ADDRESS + "tableTypeStatus";
			StringBuilder ssbuilder = new StringBuilder();
			ssbuilder.append("<body><storeid>");
			ssbuilder.append(mShopid);
			ssbuilder.append("</storeid>");
			ssbuilder.append("<tabletypeid>");
			ssbuilder.append(et_tabletype);
			ssbuilder.append("</tabletypeid>");
			ssbuilder.append("<arrivaltime>");
			ssbuilder.append(arrivaltime3);
			ssbuilder.append("</arrivaltime>");
			ssbuilder.append("</body>");
			netxml = ssbuilder.toString();

			break;
		case 1:
			url = Constant.ADDRESS + "seatingOrder";
			String time = "";
			try {
				new SimpleDateFormat("yyyy年MM月dd日HH:mm").parse(time);
			} catch (ParseException e) {
				e.printStackTrace();
			}

			// Also sets datatime and queryTime and writes them to preferences through
			// getDinnerDate. Like code 13, isvalidate follows the visibility of the verification
			// row.
			arrivaltime = getDinnerDate();
			String telephone="";
			if (isforeign.equals("0")||TextUtils.isEmpty(isforeign)) {
				if(isforeign_lly.isShown()){
					telephone = et_mobileNo.getText().toString();
					isvalidate = "1";
				}else{
					telephone = et_mobileNo.getText().toString();
					isvalidate = "0";
				}
			} else {
				telephone = et_mobileNo.getText().toString();
			}

			if ("0".equals(tablestatus)) {
				et_tabletype = "0";
			}
			String customerid="";
			if (PublicDataTool.hasLogin)
				customerid = PublicDataTool.loginReturn.getUserid();

			// Unlike code 13, this writes the shared static isparkmessage.
			isparkmessage =parking_info.isChecked()?"1":"0";
			String validate="";
			validate = et_verifyCode.getText().toString();
			
			StringBuilder webBuilder = new StringBuilder();
			
			// An empty chosen seat is sent as an empty <tableno>, together with the tableid
			// returned by the seat page.
			String isseat=orderSeatNum;
			if(TextUtils.isEmpty(isseat)){
				isseat="";
			}
			
			webBuilder.append("<body>");
			webBuilder.append("<type>"+mType+"</type>");
			webBuilder.append("<isparkmessage>" + isparkmessage + "</isparkmessage>");
			webBuilder.append("<shopid>" + mShopid + "</shopid>");
			webBuilder.append("<src>" + 1 + "</src>");
			webBuilder.append("<customer>");
			webBuilder.append("<name>" + TextUtils.htmlEncode(et_name.getText().toString()) + "</name>");
			webBuilder.append("<customerid>" + customerid + "</customerid>");
			webBuilder.append("<sex>" + et_sex + "</sex>");
			webBuilder.append("<telephone>" + TextUtils.htmlEncode(telephone)
					+ "</telephone>");
			webBuilder.append("<dinernumber>"
					+ personnum + "</dinernumber>");
			webBuilder.append("<arrivaltime>" + arrivaltime
					+ "</arrivaltime>");
			webBuilder.append("<orderid>" + creatorderid + "</orderid>");
			webBuilder.append("</customer>");
			// 用餐方案
			webBuilder.append("<tabletype>" + et_tabletype
					+ "</tabletype>");
			// 验证码
			webBuilder.append("<validatecode>" + TextUtils.htmlEncode(validate)
					+ "</validatecode>");

			webBuilder.append("<totalprice>" + et_tablefee
					+ "</totalprice>");
			webBuilder.append("<isvalidate>" + isvalidate
					+ "</isvalidate>");
			webBuilder.append("<paychannel>" + 1 + "</paychannel>");
			webBuilder.append("<version>"+DebugHelper.VersionForQA+"</version>");
			webBuilder.append("<tableno>"+isseat+"</tableno>");
			webBuilder.append("<tableid>"+tableid+"</tableid>");
			webBuilder.append("</body>");
			
			netxml = webBuilder.toString();
			// The finished seatingOrder body is kept in the application object.
			myApp.setNearbyxml(netxml);

			break;
		default:
			return super.doInBackgrounds(loadCode);
		}

		// Shared exit for every case that breaks. It posts the body with the user header to the
		// chosen URL and returns the response stream.
		return URLConnection.getInputStreamWithHead(this, url, head, netxml);
	}

	// 处理各接口返回结果，按loadCode分别更新选座、时间及语音预订相关控件
	@Override
	@SuppressLint("NewApi")
	public void doInUIs(Object object, int loadCode) {
		// Only InputStream results are handled; null or other objects do nothing. Every reply is
		// first parsed as OrderSeatInfosBean, and a failed read or parse shows a toast and stops.
		// Some cases parse the same text again into a different bean type.
		super.doInUIs(object, loadCode);
		if (object != null && object instanceof InputStream) {
//			装修内容
			if(OrderDinnerMainActivity.appcontent!=null&&OrderDinnerMainActivity.appcontent.getAppcontextlist()!=null){
				for(int j=0;j<OrderDinnerMainActivity.appcontent.getAppcontextlist().size();j++){
					if(OrderDinnerMainActivity.appcontent.getAppcontextlist().get(j).getCode().equals("76")){
						title76=OrderDinnerMainActivity.appcontent.getAppcontextlist().get(j).getText();
					}
				}
			}
             String response = null;
			try {
				InputStream inputStream = (InputStream) object;
				 response= PellevelTools.inputStreamToString(inputStream);
			} catch (IOException e) {
				e.printStackTrace();
				showToast("获取数据失败.");
				return;
			}
           OrderSeatInfosBean resultBean;
			try {
				 resultBean = XmlParse.XmlParseToBean(response, OrderSeatInfosBean.class);
			} catch (IOException e) {
				e.printStackTrace();
				resultBean = null;
			}
			if (resultBean == null) {
				showToast("获取数据失败.");
				return;
			}
			StoreArrangInfo resultStorebean ;
			switch (loadCode) {
			case  1:
				// Return code "0" saves the form and opens the personalized list with the success
				// message and order number. Any other code shows the server message.
				if ("0".equals(resultBean.getReponseresult().getReturncode())) {
					saveUserInfo();
				Intent intent=new Intent(OrderSeatInfosActivity.this,NewPersonalizedListActivity.class);
				intent.putExtra("showsuccess", "showsuccess");
				intent.putExtra("returnmsg", resultBean.getReponseresult().getReturnmsg());
				intent.putExtra("orderid", resultBean.getOrderform().getOrdernumber());
				startActivity(intent);	
				} else {
					AlertTools.showConfirmAlert(OrderSeatInfosActivity.this, "提示", resultBean.getReponseresult().getReturnmsg());
				}
				break;
			case  4:	
				// The table-type row is shown before the reply is checked.
				LinearLayout rl = (LinearLayout) findViewById(R.id.rl_table_type);
                rl.setVisibility(View.VISIBLE);
				if ("0".equals(resultBean.getReponseresult().getReturncode())) {
					LinearLayout buttontype = (LinearLayout) findViewById(R.id.lly_seat_type);
					buttontype.removeAllViews();
					String fee;
					// An empty type list shows the app content entry with code "75" in a dialog
					// with a call button, then returns without changing any table state.
					if (resultBean.getTypelist()==null||resultBean.getTypelist().size()==0) {
						for(int j=0;j<OrderDinnerMainActivity.appcontent.getAppcontextlist().size();j++){
							if(OrderDinnerMainActivity.appcontent.getAppcontextlist().get(j).getCode().equals("75")){
								AlertTools.showTwoBtnAlert(OrderSeatInfosActivity.this, "提示", OrderDinnerMainActivity.appcontent.getAppcontextlist().get(j).getText(), "拨打电话", "取消", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										Intent intent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:4000000000"));
										
										startActivity(intent);
									}
								}, new DialogInterface.OnClickListener() {
									
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
										
									}
								});
							}
						}
						return;
					}else{
						// The four lists are rebuilt in step, so index i in feeList, typeidList,
						// maxpanList and orderseat describes the same table type. tableTypeChoice
						// and saveUserInfo depend on this pairing.
						feeList.clear();
						typeidList.clear();
						maxpanList.clear();
						orderseat.clear();
						for(int  i=0;i<resultBean.getTypelist().size();i++){
							feeList.add(resultBean.getTypelist().get(i).getFee());
							typeidList.add(resultBean.getTypelist().get(i).getTypeid());
							maxpanList.add(resultBean.getTypelist().get(i).getMaxpan()+"");
							orderseat.add(resultBean.getTypelist().get(i));
						}
						//默认选择第一个
						
						if (orderseat.get(0).getFee()==null) {
							fee="";
						}else{
							fee=orderseat.get(0).getFee()+"元";
						}
						if (!TextUtils.isEmpty(fee)) {
							table_type.setText(orderseat.get(0).getDesc());
						}else{
							table_type.setText(orderseat.get(0).getDesc()+fee);
						}
						// The first type is preselected: its max-dish count, type id and fee
						// become the current choice, and onclick_index is reset to 0.
						maxpan=Integer.parseInt(maxpanList.get(0));
						onclick_index=0;
						et_tabletype=typeidList.get(0)==null?"":typeidList.get(0)+"";
						if (feeList.size()>0) {
							if ((feeList.get(0)==null)|| TextUtils.isEmpty(feeList.get(0))) {
							}else{
								et_tablefee=feeList.get(0)+"";
							}
							tablefee=et_tabletype;
						}
						tableNameList = new String[orderseat.size()];
						for ( int i=0; i<orderseat.size();i++) {
							if (orderseat.get(i).getFee()==null) {
								fee="";
							}else{
								fee=orderseat.get(i).getFee()+"元";
							}
							if (TextUtils.isEmpty(fee)) {
								tableNameList[i] = orderseat.get(i).getDesc()+fee;
							}else{
								tableNameList[i] = orderseat.get(i).getDesc();
							}
							
						}
						// One type shows only radiotable2. Two types show radiotable2 for index 0
						// and radiotable1 for index 1, with index 0 checked. Three or more hide
						// both radios, leaving the wheel from tableTypeChoice as the way to
						// choose.
						if(tableNameList.length==1){
							radioTableType1.setVisibility(View.GONE);
							radioTableType2.setVisibility(View.VISIBLE);
							radioTableType2.setText(tableNameList[0]);
							radioTableType2.setGravity(Gravity.CENTER);
							radioTableType2.setChecked(true);
							//根据定时预定开关显示和不显示
							if (isOpenSelectSeat.equals("1")) {
								showOrderSeat();
							}else{
								rl_oderseat_type.setVisibility(View.GONE);
							}
						}else if(tableNameList.length==2){
							radioTableType1.setVisibility(View.VISIBLE);
							radioTableType2.setVisibility(View.VISIBLE);
							radioTableType1.setText(tableNameList[1]);
							radioTableType2.setText(tableNameList[0]);
							radioTableType2.setChecked(true);
							//根据定时预定开关显示和不显示
							if (isOpenSelectSeat.equals("1")) {
								showOrderSeat();
							}else{
								rl_oderseat_type.setVisibility(View.GONE);
							}
						}else{
							radioTableType1.setVisibility(View.GONE);
							radioTableType2.setVisibility(View.GONE);
						}
						// Continues to the availability check (code 7 or 27), or to the
						// store-arranging query when the chosen time is busy.
						doOrderSeatInfo();
					}
				} else {	
					rl_oderseat_type.setVisibility(View.GONE);
				String	respmsg = resultBean.getReponseresult().getReturnmsg();
					// A message containing "联系电话" offers a call to the text after its first colon.
					// Example: a message ending ":12345" dials "12345". Either way, the buttons
					// reset to state 3.
					if (respmsg.indexOf("联系电话")==-1) {
						AlertTools.showConfirmAlert(OrderSeatInfosActivity.this, "提示", resultBean.getReponseresult().getReturnmsg());
						btnFlag=3;
						showButtonGroup(btnFlag);
					}else{
						AlertTools.showTwoBtnAlert(OrderSeatInfosActivity.this, "提示", resultBean.getReponseresult().getReturnmsg(), "拨打电话", "取消", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								Intent intent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+respmsg.substring(respmsg.indexOf(":")+1, respmsg.length())));
								startActivity(intent);
							}
						}, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
					
					}
					btnFlag=3;
					showButtonGroup(btnFlag);
				}
				// In voice mode the flow continues by itself: the hidden confirm button is shown
				// and clicked, which runs confirmInfo.
				if (fromVoice) {
					//处理语音选座  存储信息
					btn_confirm.setVisibility(View.VISIBLE);
					onClick(btn_confirm);
				}
				break;
				//查询座位预定时间
			case 5:
				// Copies the new bounds and busy/closed lists, then initMins rebuilds the wheel
				// lists. The iv_time click set timePop to null, so showPop builds a fresh popup
				// around the new lists.
				if ("0".equals(resultBean.getReponseresult().getReturncode())) {
					mLowdate=resultBean.getLowdate();
					mUpdate=resultBean.getUpdate();
					mLowhour=resultBean.getLowhour();
					mUphour=resultBean.getUphour();
					mFirstdaylowhour=resultBean.getFirstdaylowhour();
					busytime.clear();
					closetime.clear();
           		if (resultBean.getBusytimelist()!=null&&resultBean.getBusytimelist().size()>0) {
					for(int i=0;i<resultBean.getBusytimelist().size();i++){
						busytime.add(resultBean.getBusytimelist().get(i));
					}
				}
           		
           		if (resultBean.getClosetimelist()!=null&&resultBean.getClosetimelist().size()>0) {
           			for(int i=0;i<resultBean.getClosetimelist().size();i++){
           				closetime.add(resultBean.getClosetimelist().get(i));
					}
					timeLimitMsg=resultBean.getMessage();

           		}
           		
           		daysListArray.clear();
				initMins();
                 if (timeindex==0) {
                	 timePop = showPop(timePop, hoursList.toArray(), yearsList.toArray(), monthsListArray.toArray(), daysList.toArray(), "用餐时间");
				}
                 
				} else {
					AlertTools.showConfirmAlert(OrderSeatInfosActivity.this, "提示", resultBean.getReponseresult().getReturnmsg());
				}
				break;
			case 6:
				//	处理普通座位选座预定
				if ("0".equals(resultBean.getReponseresult().getReturncode())) {
				if (!fromVoice) {
					if(ShopListAdapter.creatOrderFlag){
					//创建订单
					HDLload.getInstance(this).load(this, true, 13);
				}
						// "onlyseat" submits the booking (code 1). "orderfood" opens advance
						// ordering, and "more" opens recommendations; these two happen here only
						// when no order is being created.
						if ("onlyseat".equals(creatorder_type)) {
							//只预订座位
							putIsOrder("0");
							HDLload.getInstance(OrderSeatInfosActivity.this).load(OrderSeatInfosActivity.this, true, 1);
						} else if("orderfood".equals(creatorder_type)){
							//预订座位并预点菜 
							putIsOrder("1");
							tablestatus="1";
							if (!ShopListAdapter.creatOrderFlag) {
								saveUserInfo();
								    Intent intent=new Intent(OrderSeatInfosActivity.this,AdvanceOrderActivity.class);
								    intent.putExtra("from", "0");
				          		   startActivity(intent);
								}
						}else if("more".equals(creatorder_type)){
							if (!ShopListAdapter.creatOrderFlag) {
								Intent intent=new Intent(OrderSeatInfosActivity.this,RepastRecommendActivity.class);
								intent.putExtra("ifArranging", sp.getString("ifArranging", ""));
								startActivity(intent);
							}
					}
				} else {
					// Voice-mode branch. With an app flag, the table status is checked through
					// code 8. Otherwise a valid, free time opens recommendations, and a busy time
					// rechecks availability through code 7 with table status "0".
					if (!TextUtils.isEmpty(flag)) {
						HDLload.getInstance(OrderSeatInfosActivity.this).load(OrderSeatInfosActivity.this, true, 8);
					}else{
						if (checkSubmitInfos()&& !busytime()) {
							saveUserInfo();
							Intent intent = new Intent(OrderSeatInfosActivity.this, RepastRecommendActivity.class);
							intent.putExtra("ifArranging", sp.getString("ifArranging", ""));
							startActivity(intent);
						}else{
							tablestatus="0";
							HDLload.getInstance(OrderSeatInfosActivity.this).load(OrderSeatInfosActivity.this, true, 7);
						}
					}
				}
				orderSeatSuccessInfos();
				} else {
					AlertTools.showConfirmAlert(OrderSeatInfosActivity.this, "提示", resultBean.getReponseresult().getReturnmsg());
				}
				break;
				// Table status "0" saves the date and time, optionally creates an order, and then
				// queries store arranging (code 14), which leads to buttons 2 or 5. Status "1"
				// queries the order setting (code 9), which leads to buttons 4, 6 or 7.
				case 7:	
					//查询座位是否可以预定
					saveUserInfo();
					if ("0".equals(resultBean.getReponseresult().getReturncode())) {
						if ("0".equals(resultBean.getTablestatus())) {
							putIsOrder("0");
							tablestatus="0";
							SharedPreferences.Editor editor = sp.edit();  
				         	editor.putString(QUERY_DATE,datatime);
				          editor.putString("queryTime", queryTime);
				          editor.commit(); 
						saveUserInfo();
						if(ShopListAdapter.creatOrderFlag){
							//创建订单
							HDLload.getInstance(this).load(this, true, 13);
						}
							HDLload.getInstance(this).load(this, true, 14);//获取门店接收预点餐接口信息
					}else if("1".equals(resultBean.getTablestatus())){
						//显示预定方式
						HDLload hdLload=HDLload.getInstance(this);
						hdLload.load(this, true, 9);
					}
					} else {
						 Log.println(7, "提示", resultBean.getReponseresult().getReturnmsg());
						AlertTools.showConfirmAlert(OrderSeatInfosActivity.this, "提示", resultBean.getReponseresult().getReturnmsg());
						}
					break;
					//处理预定座位(含语音预订)
				case 8:
					Log.i("Case 8","**********************************");
					// Status "0" with RepastRecommendActivity.reservation equal to 0 opens
					// recommendations. Otherwise, table status "1" is saved and the activity
					// finishes with result 555, passing back the pay type it was started with.
					if ("0".equals(resultBean.getReponseresult().getReturncode())) {
						saveUserInfo();
					if ("0".equals(resultBean.getTablestatus())&&RepastRecommendActivity.reservation==0) {
						tablestatus="0";
						SharedPreferences.Editor editor = sp.edit();  
						editor.putString(QUERY_DATE,datatime);
						editor.putString("queryTime", queryTime);
						editor.commit(); 
						saveUserInfo();
						Intent intent = new Intent(OrderSeatInfosActivity.this, RepastRecommendActivity.class);
						intent.putExtra("ifArranging", sp.getString("ifArranging", ""));   
						startActivity(intent);
					
					}else{
						tablestatus="1";
						saveUserInfo();
						Intent intent=new Intent();
						intent.putExtra("str_paytype", getIntent().getStringExtra("str_paytype"));
						setResult(555,intent);
						finish();
					}
					} else {
						AlertTools.showConfirmAlert(OrderSeatInfosActivity.this, "提示", resultBean.getReponseresult().getReturnmsg());
					}
					break;
				case  9:		
					//查询预定方式
					saveUserInfo();
					// An empty setting keeps the previous orderSetting. "1", "2" and "3" give
					// button states 7, 6 and 4; any other value leaves the buttons as they are.
					if(resultBean.getSeatOrderSetting()!=null&&!TextUtils.isEmpty(resultBean.getSeatOrderSetting())){
						orderSetting=resultBean.getSeatOrderSetting();
					}
					if("1".equals(orderSetting)){
						btnFlag=7;
						showButtonGroup(btnFlag);
					}else if("2".equals(orderSetting)){
						btnFlag=6;
						showButtonGroup(btnFlag);
					}else if("3".equals(orderSetting)){
						btnFlag=4;
						showButtonGroup(btnFlag);
					}
					break;
				case 10:
					//判断是否需要检查手机号
					PayContralBean contralBean;
					try {
						// This reply is parsed as PayContralBean. Its payContral value becomes
						// isMobileCheck, and the verification row is re-evaluated straight away.
						contralBean = XmlParse.XmlParseToBean(response, PayContralBean.class);
						if (contralBean!=null) {
							if ("0".equals(contralBean.getReponseresult().getReturncode())) {
								isMobileCheck=contralBean.getPayContral();
									checkPhoneNumber();
								
							}
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
					break;
				case 11://查询时间
					// Same bounds as code 5, but here daysMap is rebuilt from mLowdate to mUpdate
					// for the day strip. getMyAppFlagInfo then runs whether or not the call
					// succeeded.
					if ("0".equals(resultBean.getReponseresult().getReturncode())) {
						mLowdate=resultBean.getLowdate();
						mUpdate=resultBean.getUpdate();
						mLowhour=resultBean.getLowhour();
						mUphour=resultBean.getUphour();
						mFirstdaylowhour=resultBean.getFirstdaylowhour();
						busytime.clear();
						if (resultBean.getBusytimelist()!=null&&resultBean.getBusytimelist().size()>0) {
							for(int i=0;i<resultBean.getBusytimelist().size();i++){
								busytime.add(resultBean.getBusytimelist().get(i));
							}
						}
						
						if (resultBean.getClosetimelist()!=null&&resultBean.getClosetimelist().size()>0) {
	           			for(int i=0;i<resultBean.getClosetimelist().size();i++){
	           				closetime.add(resultBean.getClosetimelist().get(i));
						}
						timeLimitMsg=resultBean.getMessage();
	           		}
						daysListArray.clear();
						initMins();
						daysMap=getOrderSeatDays(mLowdate,mUpdate);
					} else {
						AlertTools.showConfirmAlert(OrderSeatInfosActivity.this, "提示", resultBean.getReponseresult().getReturnmsg());
					}
					getMyAppFlagInfo();
					break;
					case 13://创建订单接口

						OrderFormBean orderBean;
						try {
							// On success the order number is kept for the seatingOrder body, and
							// creatOrderFlag is cleared so the next submit does not create a
							// second order. "queue" opens the queue screen with dinner type "2";
							// "orderfood" and "more" open their screens. "onlyseat" opens nothing
							// here, because its booking is sent separately.
							orderBean = XmlParse.XmlParseToBean(response, OrderFormBean.class);
							debugPrintLog("OrderSeatInfosActivity", "OrderSeatInfosActivity-创建订单接口 返回报文", response+"");
							if ("0".equals(orderBean.getReponseresult().getReturncode())) {
								creatorderid=orderBean.getOrderform().getOrdernumber();
								debugPrintLog("OrderSeatInfosActivity", "OrderSeatInfosActivity-创建订单接口-订单号", creatorderid+"");
								ShopListAdapter.creatOrderFlag=false;
								Log.i("creatorderid", creatorderid);
								saveUserInfo();
							if (creatorder_type.equals("queue")) {
								Intent intent = new Intent(OrderSeatInfosActivity.this, NetWorkQueueActivity.class);
								intent.putExtra("orderseat", "1");
								editor= sp.edit();
								editor.putString("dinnertype", "2");
								editor.commit();
					          startActivity(intent);	
							} else if (creatorder_type.equals("orderfood")) {
								 Intent intent=new Intent(OrderSeatInfosActivity.this,AdvanceOrderActivity.class);
								  intent.putExtra("from", "0");
			          		   startActivity(intent);			  
							} else if (creatorder_type.equals("more")) {
								  Intent intent = new Intent(OrderSeatInfosActivity.this, RepastRecommendActivity.class);
								  intent.putExtra("ifArranging", sp.getString("ifArranging", ""));
								  startActivity(intent);
							}
		            	  
							}
						} catch (IOException e) {
							PellevelTools.writeLog(e);
						}
						break;

					case 14:
						//根据门店预点餐接口返回结果显示按钮组
						
						try {
							// A non-"0" return code, or a display value other than "1", gives
							// button state 5 with isshowprepareorder true. Display "1" gives state
							// 2 (queueing offered) with isshowprepareorder false.
							resultStorebean = XmlParse.XmlParseToBean(response, StoreArrangInfo.class);
						} catch (IOException e) {
							e.printStackTrace();
							resultStorebean = null;
						}
						if (!"0".equals(resultStorebean.getReponseresult().getReturncode())) {
							btnFlag=5;
							 isshowprepareorder=true;
							showButtonGroup(btnFlag);
							
				        	} else {
				        		if (resultStorebean.getDisplay()!=null&&resultStorebean.getDisplay().equals("1")) {
									btnFlag=2;
									isshowprepareorder=false;
									showButtonGroup(btnFlag);
								}else{
									btnFlag=5;
									isshowprepareorder=true;
									showButtonGroup(btnFlag);
					        	}
				        	}	
						// 继续执行语音按钮组的处理
			case  24:
					// The same reply is parsed again for the voice popup with the same rule. A
					// failure, or display other than "1", gives voice state 1; display "1" gives
					// state 2.
					resultStorebean=null;
					try {
						resultStorebean = XmlParse.XmlParseToBean(response, StoreArrangInfo.class);
					} catch (IOException e) {
						e.printStackTrace();
					}
					if (!"0".equals(resultStorebean.getReponseresult().getReturncode())) {
						voiceBtnFlag=1;
						isshowprepareorder=true;
						showVoiceButtonGroup(voiceBtnFlag);
						
			        	} else {
			        		if (resultStorebean.getDisplay()!=null&&resultStorebean.getDisplay().equals("1")) {
			        			voiceBtnFlag=2;
			        			isshowprepareorder=false;
			        			showVoiceButtonGroup(voiceBtnFlag);
							}else{
								voiceBtnFlag=1;
								isshowprepareorder=true;
								showVoiceButtonGroup(voiceBtnFlag);
				        	}
			        	}	
					break;
					case 22:
						//验证码接口
						if(!PhoneUtil.phoneType(et_mobileNo.getText().toString().trim())){
							AlertTools.showConfirmAlert(this,"提示", "手机号格式错误");
							return;
						}
						if ("0".equals(resultBean.getReponseresult().getReturncode())) {
							runTimerTask();					
						} else {
							AlertTools.showConfirmAlert(OrderSeatInfosActivity.this,"提示",resultBean.getReponseresult().getReturnmsg());
						}
						break;
					case 27:
						// Status "0" saves the date, shows voice state 1 and queries store
						// arranging (code 24), which may switch to state 2. Status "1" shows state
						// 0 so the user can confirm.
						if ("0".equals(resultBean.getReponseresult().getReturncode())) {
							if ("0".equals(resultBean.getTablestatus())) {
								putIsOrder("0");
								tablestatus="0";
								SharedPreferences.Editor editor = sp.edit();  
				          editor.putString(QUERY_DATE,datatime);
				          editor.putString("queryTime", queryTime);
				          editor.commit(); 
								saveUserInfo();
								voiceBtnFlag=1;
								showVoiceButtonGroup(voiceBtnFlag);
								HDLload.getInstance(OrderSeatInfosActivity.this).load(OrderSeatInfosActivity.this, true, 24);
							}else if("1".equals(resultBean.getTablestatus())){
								voiceBtnFlag=0;
								showVoiceButtonGroup(voiceBtnFlag);
							}
						} else {
							AlertTools.showConfirmAlert(OrderSeatInfosActivity.this, "提示", resultBean.getReponseresult().getReturnmsg());
						}
						break;
						case 30:
							//设置是否显示语音预定
							if(resultBean.getValue1()!=null&&!TextUtils.isEmpty(resultBean.getValue1())){
								voiceSetting=resultBean.getValue1();
							}
							if ("1".equals(voiceSetting)) {
								showRightVoiceButton();
							}else{
								hideRightVoiceButton();
							}
							break;	
						case 40:
							// This endpoint reports success as "300", not "0". Only the first
							// returned entry is read.
							if ("300".equals(resultBean.getReponseresult().getReturncode())) {
								isOpenSelectSeat = resultBean.getSyses().get(0).getValue();
							} else {
								AlertTools.showConfirmAlert(OrderSeatInfosActivity.this, "提示", resultBean.getReponseresult().getReturnmsg());
							}
						break;
  
	           default:
				break;
			}
		}
	}
    // Writes the "isOrder" preference: "0" for a seat-only booking and "1" when food is ordered
    // ahead, as the callers use it.
    private void putIsOrder(String isorder){

        editor = sp.edit();
        editor.putString("isOrder",isorder);
        editor.commit();

    }
	@SuppressLint("SdCardPath")
	public void setParam() {
		String lag = mSharedPreferences.getString("iat_language_preference",
				"mandarin");
		if (lag.equals("en_us")) {
			// 设置语言
			mIat.setParameter("language", "en_us");
		} else {
			// 设置语言
			mIat.setParameter("language", "zh_cn");
			// 设置语言区域
			mIat.setParameter("accent", lag);
		}

		mIat.setParameter("vad_bos", mSharedPreferences.getString(
				"iat_vadbos_preference", "4000"));

		mIat.setParameter("vad_eos", mSharedPreferences.getString(
				"iat_vadeos_preference", "2000"));

		mIat.setParameter("asr_ptt", mSharedPreferences.getString(
				"iat_punc_preference", "0"));

		mIat.setParameter("asr_audio_path",
				"/sdcard/talriza/wavaudio.pcm");
	}

	private void showTip(final String str) {
		// Posted to the UI thread so recognizer callbacks can call it. mToast is created by the
		// voice button, and this method reuses it.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				mToast.setText(str);
				mToast.show();
				Log.i("SHOWTIP", str);
			}
		});

	}

	// Joins the lines of R.raw.voiceparse with no separators. Any exception gives "".
	public String getFromRaw() {
		String result = "";
		try {
			InputStreamReader inputReader = new InputStreamReader(
					getResources().openRawResource(R.raw.voiceparse));
			BufferedReader bufReader = new BufferedReader(inputReader);
			String line = "";
			while ((line = bufReader.readLine()) != null)
				result += line;
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
		return result;
	}

	// Dims the whole window while a voice popup is open. setScreenBgLight restores full opacity
	// when the popup closes or is dismissed.
	private void setScreenBgDarken() {
		final WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = 0.5f;
		lp.dimAmount = 0.5f;
		getWindow().setAttributes(lp);
	}

	private void setScreenBgLight() {
		final WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = 1.0f;
		lp.dimAmount = 1.0f;
		getWindow().setAttributes(lp);
	}

	private PopupWindow showVoiceTipPop(PopupWindow popupWindow,String text1,String text2) {
		// Builds the full-screen tip popup on the first call and reuses it after that. Callers
		// store the returned value in voiceTipPop, which the OK button and the back key clear.
		if (popupWindow == null) {
			popupWindow = new PopupWindow(voiceTipView
					,LayoutParams.FILL_PARENT
					, LayoutParams.FILL_PARENT);
		}
		voiceTipTextView1.setText(text1);
		voiceTipTextView2.setText(text2);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.showAtLocation(getContentView(), Gravity.CENTER, 0, 0);
		return popupWindow;
	}

	private PopupWindow showVoiceDialog(PopupWindow pop) {
		voiceView.setFocusableInTouchMode(true);
		setScreenBgDarken();
		// The record popup is created once. Its animation, focus and dismiss listener are set only
		// at creation, and the dismiss listener restores the window brightness. The background
		// drawable is set on every show.
		if (pop == null) {
			pop = new PopupWindow(voiceView
					,LayoutParams.FILL_PARENT
					, LayoutParams.WRAP_CONTENT);
			pop.setAnimationStyle(R.style.wheel_animation);
			pop.setFocusable(true);
			pop.setOnDismissListener(new OnDismissListener() {
				@Override
				public void onDismiss() {
					setScreenBgLight();
				}
			});
		}
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.showAtLocation(getContentView(), Gravity.BOTTOM, 0, 0);
		return pop;
	}

	private PopupWindow showVoiceResultDialog(PopupWindow pop) {
		voiceResultView.setFocusableInTouchMode(true);
		setScreenBgDarken();
		if (pop == null) {
			pop = new PopupWindow(voiceResultView
					,LayoutParams.FILL_PARENT
					, LayoutParams.WRAP_CONTENT);
		}
		// Copies the current form into the summary. The table label comes from the radio that
		// provinceIndex points at: index 0 is radiotable2 and index 1 is radiotable1.
		tv_voice_name.setText(et_name.getText().toString());
		tv_voice_phone.setText(et_mobileNo.getText().toString());
		tv_voice_time.setText(getDinnerDate());
		if(provinceIndex == 0){
			tv_voice_table.setText(radioTableType2.getText().toString());
		}
		else if(provinceIndex == 1){
			tv_voice_table.setText(radioTableType1.getText().toString());
		}

		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.showAtLocation(getContentView(), Gravity.BOTTOM, 0, 0);
		return pop;
	}

	/**
	 * 重写回调类接口
	 */
	@Override
	public void onClick(View v) {
		// Any view id not listed here is ignored. Several cases change fromVoice, which decides
		// whether the later replies to codes 6, 24 and 27 continue the voice flow.
		switch (v.getId()) {
		case R.id.leftButton:
			fromVoice = false;
			// With an app flag, back returns result 555. Otherwise the fromPage extra decides
			// which screen is reopened, filled with the store fields kept in preferences. With no
			// known fromPage the activity simply finishes.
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
			// Opens the seat map with request code 2. onActivityResult reads the chosen seat,
			// table id and party size from its result.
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
			// Clears every wheel list and the popup so that the code 5 reply builds a new popup
			// from fresh bounds.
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
			// A party size can be chosen only after a date, hour and minute are set, because the
			// table search uses them.
			if (TextUtils.isEmpty(getDateText(currentPosition)) || TextUtils.isEmpty(btn_hour.getText().toString()) ||TextUtils.isEmpty(btn_minute.getText().toString())) {
				AlertTools.showConfirmAlert(OrderSeatInfosActivity.this, "提示", "请填写用餐时间");
				break;
			}
			showSelectPersonDialog();
			break;
		// 选择桌位
		case R.id.table_type:
			// The wheel is offered only after a table-type reply has filled orderseat. The
			// availability check then runs again.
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
		// Checks the form, then sends the phone for validation if the code row is shown or the
		// user is a tourist. Otherwise it creates an order when flagged, or opens recommendations
		// straight away.
		case R.id.btn_more:
			ThreadManager.getInstance().exe(new Runnable() {
				@Override
				public void run() {
					userButtonAnalysis("更多方式", "10210");
				}
			});
			creatorder_type = "more";
			saveUserInfo();
			if (checkSubmitInfos()) {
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
            // Seat-only booking. Paths split on the app flag, on whether the phone matches the
            // logged-in one, and on whether the code row is shown. A shown row sends code 6 first,
            // and case 6 continues the booking; the other paths optionally create an order (code
            // 13) and then send the booking (code 1). In voice mode nothing runs here.
            creatorder_type = "onlyseat";
			if (!fromVoice) {
				if (!TextUtils.isEmpty(flag)) {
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
			// Marks dinner type "0" for the ordering screen. The later paths mirror seat-only but
			// open advance ordering, after order creation when ShopListAdapter.creatOrderFlag is
			// set.
			editor.putString("dinnertype", "0");
			editor.commit();
			creatorder_type = "orderfood";
			if (!fromVoice) {
				if (!TextUtils.isEmpty(flag)) {
					if (phoneSame()) {
						if (checkSubmitInfos()) {
							saveUserInfo();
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
            // Queueing requires login. Guests get a dialog whose register button opens login with
            // request code 2.
            creatorder_type = "queue";
			saveUserInfo();
			if (checkSubmitInfos()) {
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
											startActivityForResult(intent, 2);
										}
									}).show();
				}
			}
			break;
		case R.id.btn_code:
			// 隐藏软键盘
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			// Hides the keyboard before checking the phone. A valid mobile number starts the code
			// request (22), whose reply starts the countdown.
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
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
			// Single-digit wheel values are zero-padded so the parts join into a fixed-width
			// yyyyMMddHHmm number. Example: 2024, 5, 7, 9, 00 gives 202405070900. Numbers of equal
			// width compare in the same order as the times they encode.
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
			long l_usertime = Long.parseLong(wv_year.getItemText().toString()
					+ usermonths + userdata + userhour + usermin);
			// 赋值
			orderSeatDate = wv_year.getItemText().toString() + "-" + usermonths
					+ "-" + userdata;

			// The wheel date is mapped back to its index in daysMap so the day strip follows the
			// wheel.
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

				// Redraws the strip with message 3 for the first three dates or the last one, and
				// with message 2 otherwise.
				handler.sendEmptyMessage(3);
			} else if (currentPosition >= 3
					&& currentPosition < daysMap.get("date").size() - 1) {

				handler.sendEmptyMessage(2);
			}

			// A time that is not later than now, at minute precision, is rejected and the popup
			// stays open.
			long l_current = getCurrentTime();
			if (l_usertime <= l_current) {
				AlertTools.showConfirmAlert(OrderSeatInfosActivity.this, "提示",
						"订餐时间过期，请重新填写");
				break;
			}

			// The closed-time check uses getDinnerDate, which still holds the hour and minute
			// buttons from before this confirm.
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
				// When busy periods exist, the loops below leave is_busyTime set by the last entry
				// only. This block then applies the chosen time, saves it, closes the popup and
				// re-runs the table search, and breaks before the block under it.
				String[] arrayFruit = new String[busytime.size()];
				// 时选择，分选择与所触发的提示相同才走下面的
				for (int i = 0; i < busytime.size(); i++) {
					if (mLowhour != null & mUphour != null) {

						String busytimedata = formatbusydata1(busytime.get(i)
								.getBusytimestart());

						String overdata = wv_year.getItemText().toString()
								+ usermonths + userdata;
						if (busytimedata.equals(overdata)) {

							String busytimefirst = formatbusydata2(busytime
									.get(i).getBusytimestart());
							String busytimeend1 = formatbusydata2(busytime
									.get(i).getBusytimeend());

							String[] ssh = mLowhour.split(":");
							String lowhour = ssh[0] + ssh[1];
							String[] ssh1 = mUphour.split(":");
							String uphour = ssh1[0] + ssh1[1];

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
				timePop.dismiss();
				// If a party size is set, the table search runs again for the new time.
				if (!TextUtils.isEmpty(personnum)) {
					HDLload.getInstance(this).load(this , true ,4);
					tableSeach();
				}
				break;

			}

			// Without busy periods, the time is applied and saved the same way, but no table
			// search runs.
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
			// Cancel only closes the popup. The form keeps its previous date and time.
			if (timePop != null) {
				timePop.dismiss();
			}
			break;
		// ////////////////////////////////////////////语音弹框事件
		
		case R.id.btn_voice_result_paihao:
			// Logged-in users go straight to the queue screen with dinner type "2". The register
			// button on the guest dialog uses request code 3, which onActivityResult also treats
			// as "open the queue screen".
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
										startActivityForResult(intent, 3);
									}
								}).show();
			}
			break;
		case R.id.btn_voice_result_ok:
			// Confirming the voice result queries the order setting (code 9), which sets the
			// booking buttons.
			HDLload.getInstance(this).load(this , true ,9);
			break;
		case R.id.btn_voice_result_handModify:
			// Hand-edit leaves voice mode and closes the result popup, so the form can be changed
			// by hand.
			fromVoice = false;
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
			// Closes the voice-error tip. It is dismissed and cleared so that the next error
			// builds its view again.
			if (voiceTipPop != null) {
				voiceTipPop.dismiss();
				voiceTipPop = null;
			}
			break;
		// ////////////////////////////////////////////语音弹框事件end
		case R.id.right2VoiceButton:
			// The speech utility, recognizer, preferences, toast and text buffer are all created
			// on every tap. The record button and the recognizer callbacks rely on these fields,
			// so this tap must come before any recording.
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


	// Saves the party size, then acts only in voice mode. The paths match the seat-only button but
	// use code 27 to check availability and code 24 when the time is busy. A shown verification
	// row sends code 6 first. The voice-result popup opens at the end of every voice path.
	private void confirmInfo() {
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("personnum", personnum);
		editor.commit();
		if (fromVoice) {
			
			Log.i("消息来自Voice", new StringBuilder(String.valueOf(fromVoice)).toString());
			if (!TextUtils.isEmpty(flag)) {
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
			voiceResultPop = showVoiceResultDialog(voiceResultPop);
		}
	}
	/**
	 * 获取当前时间，长整型
	 */
	private long getCurrentTime() {
		// Builds the current local time as a yyyyMMddHHmm long. Time.month is zero-based, hence
		// the +1. Example: May 7, 2024 at 09:05 gives 202405070905.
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
		// Lists the sizes from the arr_order_seat_person resource. Item index which is taken as
		// which+1 people, so the array must list sizes in order from one. The last item only
		// resets the button label; the party size is still set to which+1.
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
		// Runs only when the party size, hour and minute buttons all have text. A free time checks
		// table status (code 7, or 27 in voice mode). A busy or closed time goes to store
		// arranging (code 14, or 24 in voice mode).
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
				// After an hour is picked, the minute resets to the first slot allowed for that
				// hour. getMinuteArrs recomputes the slots from the button text just set.
				btn_hour.setText(arr[which]);
				btn_minute.setText(getMinuteArrs()[0]);
				if (!TextUtils.isEmpty(personnum)) {
					HDLload.getInstance(OrderSeatInfosActivity.this).load(OrderSeatInfosActivity.this, true, 4);//选择人数后
					tableSeach();
				}
			}
		});
		hoursBuilder.create().show();
	}
	
	private String[] getHourArrs() {
		// newinitHour also calls newinitmins, so this call refreshes startMinsList for the
		// selected date as well.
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
		// Minutes are recomputed only once an hour has been chosen. Before that, the list from the
		// last computation is returned.
		if (!TextUtils.isEmpty(btn_hour.getText().toString())) {
			newinitmins(btn_hour.getText().toString(), getDay(), getMouth(), getYear());
		}	
		minsArrs = new String[startMinsList.size()];
		minsArrs = startMinsList.toArray(minsArrs);
		return minsArrs;
	}
	
	private void tableTypeChoice() {
		
		// The wheel popup is built once per table list. tableSeach sets tableChoicePop to null,
		// which forces a rebuild with new labels. A label is the description followed by "<fee>元"
		// when a fee exists.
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
					// Scrolling changes only provinceIndex. The choice is applied when confirm is
					// pressed.
					provinceIndex = newValue;
				}
			};
			tableWheel.addChangingListener(tableListener);
			com.talriza.views.ArrayWheelAdapter leftAdapter = new com.talriza.views.ArrayWheelAdapter(this, tableNameList);
			tableWheel.setViewAdapter(leftAdapter);   
		}
		
		// The confirm listener is bound again on each show. It reads the parallel lists at
		// provinceIndex, so those lists must come from the same code 4 reply as orderseat.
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
						maxpan = Integer.parseInt(maxpanList.get(provinceIndex));
						onclick_index = provinceIndex;

						et_tabletype = typeidList.get(provinceIndex).toString();
						System.out.println(" -- "+provinceIndex);
						System.out.println(" feeList.size() "+feeList.size());
						if (feeList.size() > provinceIndex) {
							if (feeList.get(provinceIndex) != null && !TextUtils.isEmpty(feeList.get(provinceIndex))) {
								et_tablefee = feeList.get(provinceIndex).toString();
							}
							tablefee = et_tabletype;
						}
					}
				});

		tableChoicePop.showAtLocation((View) findViewById(R.id.query_list), Gravity.BOTTOM, 0, 0);
		Log.println(Log.ASSERT, "重新选择座位", new StringBuilder("选择作为的类型")
				.append(et_tablefee).append("    ")
				.toString());
	}
	
	// Returns true only when logged in and the trimmed phone equals the profile mobile. As a side
	// effect, isvalidate becomes "0" on a match and "1" otherwise.
	private Boolean phoneSame() {
		Boolean ok = false;
		String hdlMoblie = et_mobileNo.getText().toString().trim();
		if (PublicDataTool.hasLogin && hdlMoblie.equals(PublicDataTool.userForm.getMobile())) {
			isvalidate = "0";
			ok = true;
		} else {
			isvalidate = "1";
		}
		return ok;
	}

	// True when the chosen time falls in a busy period or a closed period.
	private Boolean busytime() {
		Boolean ok;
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
			// Strips separators from the dining time. Example: "2024-05-07 09:30" gives
			// 202405070930. Values of 8 or 10 digits are padded with zeros to the 12-digit
			// yyyyMMddHHmm form.
			final long l_usertime = Long.parseLong(getDinnerDate().replace("-", "").replace(" ", "").replace(":", ""));
			String tempUserTime = String.valueOf(l_usertime);
			int istime = String.valueOf(l_usertime).length();
			long long_test;
			// 日期不足12位时补齐时分
			if (istime == 8) {
				long_test = Long.valueOf(new StringBuilder(String.valueOf(tempUserTime)).append("0000").toString());
			} else if (istime == 10 ) {
				long_test = Long.valueOf(new StringBuilder(String.valueOf(tempUserTime)).append("00").toString());
			} else {
				long_test = l_usertime;
			}
			String[] arrayFruit = new String[closetime.size()];
			// First pass: a closed period on the chosen day that covers the whole of business
			// hours closes the day. Example: closed 10:00–22:00 against hours 11:00–21:00, since
			// 1000 ≤ 1100 and 2200 ≥ 2100.
			for (int i = 0; i < closetime.size(); i ++) {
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
			// Second pass: the padded dining time lies inside a closed interval, bounds included.
			// The result is the flag left by the last pass that ran.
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
			return closetimeindex == 1;
		}
		return false;

	}

	// 校验时间冲突
	private boolean busy(List<OrderSeatInfosBean> busytime) {
		// Same two passes as closeTime, but it returns true at the first match. A busy period
		// covering the full business hours of the chosen day counts, and so does any period that
		// contains the dining time.
		if (busytime != null){
			long l_usertime = Long.parseLong(getDinnerDate().replace("-", "").replace(" ", "").replace(":", ""));
			String[] arrayFruit = new String[busytime.size()];
            for (int i = 0; i < busytime.size(); i++) {
            	//不跨天判断
            	if(mLowhour != null & mUphour != null){
                	//忙时日期
                	String busytimedata = formatbusydata1(busytime.get(i).getBusytimestart());
                	//用餐日期
                	String overdata = getDateText(currentPosition).replace("-", "").replace(" ", "").replace(":", "");
                	if(busytimedata.equals(overdata)){
                		//忙时段
                		String busytimefirst = formatbusydata2(busytime.get(i).getBusytimestart());
                		String busytimeend1 = formatbusydata2(busytime.get(i).getBusytimeend());
                		//就餐时间段
            			String[] ssh = mLowhour.split(":");
            			String lowhour = ssh[0] + ssh[1];
            			String[] ssh1 = mUphour.split(":");
            			String uphour = ssh1[0] + ssh1[1];
                		if((Integer.parseInt(busytimefirst) <= Integer.parseInt(lowhour)) && Integer.parseInt(busytimeend1) >= Integer.parseInt(uphour)){
                			busytimeindex = 1;
                			return true;
	                	}else{
	                		busytimeindex = 0;
	                	}
                	}
            	}
            }
            
            //跨天判断
            for (int i = 0; i < busytime.size(); i++) {
                    arrayFruit[i] = busytime.get(i).getBusytimestart() + " —— "
                                    + busytime.get(i).getBusytimeend();
                    // 忙时段的首尾
                    String busytimestart = formatdata(busytime.get(i)
                                    .getBusytimestart());
                    String busytimeend = formatdata(busytime.get(i).getBusytimeend());
                    long l1 = Long.parseLong(busytimestart);
                    long l2 = Long.parseLong(busytimeend);
                    if (busyistrue(l1, l2, l_usertime)) {
                    	busytimeindex = 1;
                    	return true;
                    }else{
                    	busytimeindex = 0;	
                	}                
            }
            return false;
		}else{
            return false;
		}
    }
	
	// Containment check with both ends included.
	private Boolean busyistrue(long l1, long l2, long l_usertime) {
            return l1 <= l_usertime && l_usertime <= l2 ? true : false;
    }
    
	// 截取日期
	private String formatbusydata1(String time) {
		// Input must match "yyyy-MM-dd:HH:mm". Example: "2024-05-07:18:30" gives "20240507" here,
		// "1830" from formatbusydata2 and "202405071830" from formatdata.
		Date busydate = null;
		try {
			busydate = new SimpleDateFormat("yyyy-MM-dd:HH:mm").parse(time);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		String busytime = new SimpleDateFormat("yyyyMMdd").format(busydate);
		return busytime;
	}
	
	// 截取时间段
	@SuppressLint("SimpleDateFormat")
	private String formatbusydata2(String time) {
		Date busydate = null;
		try {
			busydate = new SimpleDateFormat("yyyy-MM-dd:HH:mm").parse(time);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		String busytime = new SimpleDateFormat("HHmm").format(busydate);
		return busytime;
	}
    // 截取日期和时间
	@SuppressLint("SimpleDateFormat")
    private String formatdata(String time) {
            Date busydate = null;
            try {
                    busydate = new SimpleDateFormat("yyyy-MM-dd:HH:mm").parse(time);
            } catch (ParseException e) {
                    e.printStackTrace();
            }
            String busytime = new SimpleDateFormat("yyyyMMddHHmm").format(busydate);
            return busytime;
    }
	
    private void setOrderInfo(VoiceOrderNode orderNode) {
		// Voice bookings continue automatically only for logged-in users; for guests fromVoice
		// stays false and the form is just filled.
		if (PublicDataTool.hasLogin) {
			fromVoice = true;
		} else {
			fromVoice = false;
		}
		// Picks the last open date whose text contains the spoken date.
		for (int i = 0; i < daysMap.get("date").size(); i++) {
			if (daysMap.get("date").get(i).contains(orderNode.date)) {
				currentPosition = i;
			}
		}
		
		flashDatePicker(currentPosition);
		if(currentPosition < 3 || currentPosition == daysMap.get("date").size() - 1){
			handler.sendEmptyMessage(3);
		}else if(currentPosition >= 3 && currentPosition < daysMap.get("date").size() - 1){
			handler.sendEmptyMessage(2);
		}
		// The spoken time is split at its colon into the hour and minute buttons. The table search
		// that follows reaches the code 4 handler, which clicks confirm when fromVoice is true.
		btn_hour.setText(orderNode.time.split(":")[0]);
		btn_minute.setText(orderNode.time.split(":")[1]);
		personnum = orderNode.persons;
		btn_person.setText(personnum + "人");
		tableSeach();
	}
    
    
    // Copies the current form into the application object and preferences. isvalidate follows the
    // visibility of the verification row. Table status "0" stores table type "0". isRooms is "1"
    // when the fee at onclick_index is non-empty.
    private void saveUserInfo(){
    	myApp.setDatePosition(currentPosition);    	
    	myApp.setHourString(btn_hour.getText().toString());
    	myApp.setMinuteString(btn_minute.getText().toString());
    	myApp.setDinerNum(personnum);
		// 姓名
		myApp.setUserName(et_name.getText().toString());
		// 性别
		myApp.setSex(et_sex);
		// 是否需要验证码
		if(isforeign_lly.isShown()){
			isvalidate = "1";
		}else{
			isvalidate = "0";
		}
		if("1".equals(isvalidate)){
			myApp.setIsvalidate(isvalidate);
		}else{
			myApp.setIsvalidate(isvalidate);
		}

		myApp.setValidatecode(et_verifyCode.getText().toString());

		if ("0".equals(tablestatus)) {
			// 用户选的桌位类型
			et_tabletype = "0";
			myApp.setEt_tabletype(et_tabletype);
		} else if ("1".equals(tablestatus)) {
			// 用户选的桌位类型
			myApp.setEt_tabletype(et_tabletype);
		}
		// 桌位状态
		myApp.setTablestatus(tablestatus);

		// 本地化最大盘数量
		editor = sp.edit();
		editor.putInt("maxPan", maxpan);

		// 是否有包厢费用
		if (feeList.size() == 0 || feeList.get(onclick_index) == null ||TextUtils.isEmpty(feeList.get(onclick_index))) {
			editor.putString("isRooms", "0");
		}else{
			editor.putString("isRooms", "1");
		}

		editor.putString("personName", et_name.getText().toString().trim());
		editor.putString("mobile", et_mobileNo.getText().toString().trim());
		editor.putString("sex", et_sex);
		editor.putString("personnum", personnum);
		// 选的桌号
		editor.putString("zhuohao", orderSeatNum);
		editor.putString(QUERY_DATE, datatime);
		editor.putString("queryTime", queryTime);
		editor.putString("cityid", cityID);
		editor.commit();
		// 本地化包厢的费用
		if (feeList.size() > 0) {
			myApp.setEt_tablefee(feeList.get(onclick_index));
		} else {
			myApp.setEt_tablefee("0");
		}
		
		if (myApp.getEt_tablefee() == null) {
			myApp.setEt_tablefee("0");
		}
		
		if ("1".equals(isforeign)) {
			myApp.setUserPhone(et_mobileNo.getText().toString());
		} else {
			String userPhone = et_mobileNo.getText().toString();
			myApp.setUserPhone(userPhone);
		}
		
		myApp.setDinningTime(getDinnerDate());
		
		// 本地化停车信息
		for (int i = 0; i < editList.size(); i++) {
			// Adds the text of every entry in editList to personalinfo on each call. The list is
			// not cleared first.
			personalinfo.add(editList.get(i).getText().toString().trim());
		}
		myApp.setPersonalInfo(personalinfo);

		// 本地化历史信息
		myApp.setCheckState(checkstate);

		// 是否记住了停车信息
		if (parking_info.isChecked()) {
			myApp.setIsparkmessage("1");
		} else {
			myApp.setIsparkmessage("0");
		}
    }
    
    // Checks in this order: dining time, timeout and closed time, party size from 1 to 12, table
    // type, name, then phone and code. The first failing check shows an alert and stops. It
    // returns true only when every check passes.
    private boolean checkSubmitInfos(){
    	boolean flag = false;
    	// 判断就餐时间
		if (TextUtils.isEmpty(getDateText(currentPosition)) || TextUtils.isEmpty(btn_hour.getText().toString()) || TextUtils.isEmpty(btn_minute.getText().toString())) {
			AlertTools.showConfirmAlert(OrderSeatInfosActivity.this, "提示","请填写用餐时间");
		} else {
			if (!checkTimeOut()){
				return flag;
			}
			// 判断用餐人数
			if (TextUtils.isEmpty(personnum)) {
				AlertTools.showConfirmAlert(OrderSeatInfosActivity.this, "提示",
								"请填写用餐人数");
			} else {

				// personnum must parse as an integer. A value such as 13 is refused with the limit
				// message.
				if (Integer.parseInt(personnum) > 12) {
					AlertTools.showConfirmAlert(OrderSeatInfosActivity.this,
									"提示", "用餐人数不能超过12");
				} else {
					if (Integer.parseInt(personnum) == 0) {
						AlertTools.showConfirmAlert(OrderSeatInfosActivity.this,
										"提示", "用餐人数不能为0");
					} else {

						if (TextUtils.isEmpty(et_tabletype)) {
							AlertTools.showConfirmAlert(
											OrderSeatInfosActivity.this, "提示",
											"请填写桌位类型");
						} else {
							if (personnum.equals(personnum)) {
								if (TextUtils.isEmpty(et_name.getText()
										.toString())) {
									AlertTools.showConfirmAlert(
													OrderSeatInfosActivity.this,
													"提示", "请填写您的姓名");
								} else {
									
									// 判断联系电话
									// 外籍
									if (!TextUtils.isEmpty(isforeign)
											&& !isforeign.equals("0")) {
										if (TextUtils.isEmpty(et_mobileNo
												.getText().toString().trim())) {
											AlertTools.showConfirmAlert(
															OrderSeatInfosActivity.this,
															"提示",
															"请填写联系电话");
										} else {
											flag = true;
										}
									} else {
											// 普通请求验证码
										if (!phoneSame()) {// 手机号码与登录时的不一致时才需要验证码判断
											if (TextUtils.isEmpty(et_mobileNo.getText().toString().trim())) {
												AlertTools.showConfirmAlert(OrderSeatInfosActivity.this,"提示", "请填写联系电话");
											} else if (!PhoneUtil.isMobileNum(et_mobileNo.getText().toString().trim())) {
												AlertTools.showConfirmAlert(OrderSeatInfosActivity.this,"提示", "请填写正确的电话号码");
											} else {
												if (isforeign_lly.isShown() && TextUtils.isEmpty(et_verifyCode.getText().toString())) {
													AlertTools.showConfirmAlert(OrderSeatInfosActivity.this,"提示", "请填写验证码");
												} else {
													flag = true;
												}
											}
										}else if(!PublicDataTool.hasLogin){//普通未登录
												AlertTools.showConfirmAlert(
																OrderSeatInfosActivity.this,
																"提示",
																"请填写联系电话");
										}else{
											flag = true;
										}
									}
								}
							} else {
								AlertTools.showConfirmAlert(
												OrderSeatInfosActivity.this,
												"提示", "用餐人数与桌位类型不匹配，请重新输入");
							}
						}
					}
				}
			}
		}
		
		return flag;
    }
    
	// Counts down from 60. A tick is posted every second starting at once, sending 60, 59, … 0,
	// and the handler cancels the timer when it receives 0.
	private void runTimerTask(){
		timer = new Timer();
		// 60秒倒计时
		time = 60;
		final TimerTask timerTask = new TimerTask() {
			@Override
			public void run() {
				Message msg = new Message();
				msg.what = 1;
				msg.obj = time;
				handler.sendMessage(msg);
				time--;
			}
		};
		timer.schedule(timerTask, 0, 1000);
	}
	
    
	
    // Builds the wheel popup once, from the start*List lists that initMins has just filled. Later
    // changes come through onChanged, which replaces the downstream adapters.
    private PopupWindow showPop(PopupWindow pop, final Object[] datas, Object[] years, Object[] months, Object[] days, String title) {
        if (pop == null) {
            pop = PellevelTools.getPopupWindow(this, R.layout.wheel_two_pop, R.style.wheel_animation, LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);

            View cv = pop.getContentView();
            TextView wheel_title = (TextView) cv.findViewById(R.id.wheel_title);
            wheel_title.setText(title);
            Button wheel_left = (Button) cv.findViewById(R.id.wheel_left);
            Button wheel_right = (Button) cv.findViewById(R.id.wheel_right);
            wheel_left.setOnClickListener(this);
            wheel_right.setOnClickListener(this);

            hour_wheel = (WheelView) cv.findViewById(R.id.wv_sns);
            min_wheel = (WheelView) cv.findViewById(R.id.wv_type);
            
            wv_days = (WheelView) cv.findViewById(R.id.wv_days);
            wv_year = (WheelView) cv.findViewById(R.id.wv_year);
            wv_months = (WheelView) cv.findViewById(R.id.wv_months);
               
            ArrayWheelAdapter<Object> minsAdapter = new ArrayWheelAdapter<Object>(this, startMinsList.toArray());
		    ArrayWheelAdapter<Object> monthsAdapter = new ArrayWheelAdapter<Object>(this, startmonthList.toArray());
		    ArrayWheelAdapter<Object> daysAdapter = new ArrayWheelAdapter<Object>(this, startdaysList.toArray());
		    ArrayWheelAdapter<Object> hourAdapter = new ArrayWheelAdapter<Object>(this, startHourList.toArray());
		    ArrayWheelAdapter<Object> yearAdapter = new ArrayWheelAdapter<Object>(this, startyearList.toArray());
		    wv_year.setViewAdapter(yearAdapter);
		    wv_months.setViewAdapter(monthsAdapter);
		    wv_days.setViewAdapter(daysAdapter);
		    hour_wheel.setViewAdapter(hourAdapter);
		    min_wheel.setViewAdapter(minsAdapter);
		    
		    // The minute wheel has no change listener, because nothing depends on it.
		    wv_year.addChangingListener(this);
		    hour_wheel.addChangingListener(this);
		    wv_months.addChangingListener(this);
		    wv_days.addChangingListener(this);      
        }
        pop.showAtLocation(getContentView(), Gravity.BOTTOM, 0, 0);
        return pop;
    }
    //初始化最新时间   
    private void initMins() { 
        Time t = new Time();
        t.setToNow(); // 取得系统时间。
        //获取当前日期
        int year = t.year;
        int month = t.month + 1;
        int monthDay = t.monthDay;
        
        String curr_monthDay = monthDay + "";
        String curr_month = month + "";
        if(curr_month.length() == 1){
        	curr_month = "0" + curr_month;
        }
        if(curr_monthDay.length() == 1){
        	curr_monthDay = "0" + curr_monthDay;
        }
        
    	//取当前预订时间
    	if(mFirstdaylowhour == null){
    		mFirstdaylowhour = "12:00";
    	}
    	// The first bookable time on the first day is 15 minutes after mFirstdaylowhour. Example:
    	// "11:50" becomes "12:05". A null value becomes "12:00" first.
    	SimpleDateFormat sdf  = new SimpleDateFormat("HH:mm");
    	//拿上面格式定义String字符串转Date
    	try {
			Date date = sdf.parse(mFirstdaylowhour);
			if(date != null){
				Calendar c = Calendar.getInstance();
				// 设置时间
				c.setTime(date);					
				// 往后推15分钟
				c.add(Calendar.MINUTE, 15);
				mFirstdaylowhour = sdf.format(c.getTime());
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
    	if(mFirstdaylowhour == null){
    		mFirstdaylowhour = "12:00";
    	}
        
        // These defaults apply when the reply left the bounds null. The date range then runs from
        // today to the same day one year later.
        if(mLowhour == null){
        	mLowhour = "1:00";
        }
        if(mUphour == null){
        	mUphour = "13:15";
        }
        if(mLowdate == null){
        	mLowdate = year + "-" + curr_month + "-" + curr_monthDay;
        }
        if(mUpdate == null){
        	mUpdate = year + 1 + "-" + curr_month + "-" + curr_monthDay;
        }
               //最小日期
		String lowdate = mLowdate;
		//最大日期 
		String updata = mUpdate;
        
        newinitYear(lowdate, updata);			
    }
    
    // 字符串是否存在于字符串数组中
	public static boolean isHave(String[] strs, String s) {
		// Linear equality search. An empty array gives false.
		boolean a = false;
		for (int i = 0; i < strs.length; i++) {
			if (strs[i].equals(s)) {
				a = true;
				break;
			} else {
				a = false;
			}
		}
		return a;
	}
    
	//今日用餐日期月份选择器年份
	private void newinitYear(String Lowdate, String update) {
		//最小年份
		String[] ssdate = Lowdate.split("-");
		// Offers one year, or the lower and upper years when the range crosses a year. The months
		// are then built for the lower year.
		String year = ssdate[0];
        //最大年份
		String[] ssupdate = update.split("-");
		String upyear = ssupdate[0];
		
        startyearList.clear();

        if(year.equals(upyear)){
        	startyearList.add(year);
        }else{
        	startyearList.add(year);
        	startyearList.add(upyear);
        }
        
        newinitmonth(year);
	}
	
	//今日用餐日期月份选择器月份
	private List<String> newinitmonth(String year) { 
		//最小年份月
		String[] ssdate = mLowdate.split("-");
		// The lower year starts at mLowdate's month, and the upper year ends at mUpdate's month.
		// Example: "2024-11-20" to "2025-02-20" gives 11–12 for 2024 and 1–2 for 2025. The days
		// are then built for the first month in the list.
		String inityear = ssdate[0];
		String initmonth = ssdate[1];
		
		//最大年份月
		String[] ssupdate = mUpdate.split("-");
		String upyear = ssupdate[0];
		String upmonth = ssupdate[1];
		
		startmonthList.clear();
		int i_month = 1;
		int i_upmonth = 12;
		if(year.equals(inityear)){
			i_month = Integer.parseInt(initmonth);
		}
		if(year.equals(upyear) && !TextUtils.isEmpty(upmonth)){
			i_upmonth = Integer.parseInt(upmonth);
		}
		for(int i = i_month; i <= i_upmonth; i ++){
			startmonthList.add(i + "");
		}
		
		newinitdays(i_month + "",year);
		return startmonthList;
	}
	
	//判断月份里的天数,和相应的天数相等的日期格式
	private List<String> newinitdays(String month,String year) { 
		 // The first month of the lower bound starts at its day, and the last month of the upper
		 // bound ends at its day. Otherwise the month length is used: for November 2024 from
		 // 2024-11-20 this gives 20–30. February uses the leap rule, so 2024 and 2000 get 29 and
		 // 1900 gets 28.
		 int i_day = 1;
		 int i_upday = 0;
		 
		 String[] date = mLowdate.split("-");
		 String[] update = mUpdate.split("-");
		 
	     startdaysList.clear();
    	 
	     if(Integer.parseInt(year) == Integer.parseInt(date[0])){			 
	    	 if(Integer.parseInt(month) == Integer.parseInt(date[1])){
	    		 i_day = Integer.parseInt(date[2]);
	 		}
    	 }
	     
	     if(Integer.parseInt(year) == Integer.parseInt(update[0])){	
	    	 if(Integer.parseInt(month) == Integer.parseInt(update[1])){
	    		 i_upday = Integer.parseInt(update[2]);
	 		}
   	 	}
	     
		if(i_upday == 0){
			//31天月份
	        if(isHave(monthsmore,month +"")){       	
	    	  i_upday = 31;
			}else if(isHave(monthslittle,month +"")){
				//30天月份
				i_upday = 30;
			}else if(isHave(monthstwo,month +"")){
				//二月
				if((Integer.parseInt(year)%4==0&&Integer.parseInt(year)%100!=0)||
	                    Integer.parseInt(year)%400==0){
					i_upday = 29;
				}else{
					i_upday = 28;
				}
			}
        }
        
		for(int i = i_day; i <= i_upday; i ++){
			startdaysList.add(i + "");
		}

		newinitHour(i_day + "", month, year);
		return startdaysList;
	}

    // Example with mFirstdaylowhour "14:15", mLowhour "10:00" and mUphour "21:30": the first open
    // day offers hours 14–21. Other days start at the business-hours start and end at the closing
    // hour.
    private void newinitHour(String days, String month, String year) {

        int startHour = -1;
        String[] date = mLowdate.split("-"); // 今天
        String[] update = mUpdate.split("-"); // 最后日期
        String[] lowhour = mLowhour.split(":"); // 开始营业时间
        String[] uphour = mUphour.split(":"); // 结束营业时间
        startHourList.clear();
        // Only on the lower-bound date does the start hour become the later of the first bookable
        // hour and the opening hour.
        if (Integer.parseInt(year) == Integer.parseInt(date[0])
                && Integer.parseInt(month) == Integer.parseInt(date[1])
                && Integer.parseInt(days) == Integer.parseInt(date[2])
                && mFirstdaylowhour != null) {
            String nowhour = mFirstdaylowhour.split(":")[0];// 现在小时

            String low = lowhour[0]; // 开始营业时间小时

            if (Integer.parseInt(nowhour) > Integer.parseInt(low)) {

                startHour = Integer.parseInt(nowhour);
            } else {
                startHour = Integer.parseInt(low);
            }

        }
        if (startHour == -1) {
            if (mLowhour != null && mUphour != null) {
                if (lowhour.length >= 1) {
                    startHour = Integer.parseInt(lowhour[0]);
                }
            }

        }
        int upHour = Integer.parseInt(uphour[0]);

        for (int i = startHour; i <= upHour; i++) {// 开始营业时间-结束营业时间
            startHourList.add(i + "");
        }

        // If the first day has no hours left, that day is dropped. With more days remaining, the
        // full business hours are offered; with none, the month is dropped too.
        if (upHour < startHour) {
            if (startdaysList.size() > 1) {
                startdaysList.remove(0);

                if (lowhour.length >= 1 && uphour.length >= 1) {
                    for (int i = Integer.parseInt(lowhour[0]); i <= Integer
                            .parseInt(uphour[0]); i++) {// 开始营业时间-结束营业时间
                        startHourList.add(i + "");
                    }
                }
            } else {
                startdaysList.remove(0);
                if (startdaysList.size() == 0) {
                    startmonthList.remove(0);
                }
            }
        }

        // An emptied day list is refilled from the first remaining month: up to the lower or upper
        // bound day when the month matches one of them, or else the whole month.
        if (startdaysList.size() == 0) {
            if (Integer.parseInt(startmonthList.get(0)) == Integer
                    .parseInt(date[1])) {
                for (int i = Integer.parseInt(days); i < Integer
                        .parseInt(date[2]); i++) {
                    startdaysList.add(i + "");
                }
            } else if (Integer.parseInt(startmonthList.get(0)) == Integer
                    .parseInt(update[1])) {
                for (int i = Integer.parseInt(days); i < Integer
                        .parseInt(update[2]); i++) {
                    startdaysList.add(i + "");
                }
            } else {

                int upDay = 0;
                if (isHave(monthsmore, startmonthList.get(0) + "")) {
                    upDay = 31;
                } else if (isHave(monthslittle, startmonthList.get(0) + "")) {
                    upDay = 30;
                } else if (isHave(monthstwo, startmonthList.get(0) + "")) {
                    if (Integer.parseInt(year) % 4 == 0
                            && Integer.parseInt(year) % 100 != 0
                            || Integer.parseInt(year) % 400 == 0) {

                        upDay = 29;
                    } else {

                        upDay = 28;
                    }
                }

                for (int i = 1; i <= upDay; i++) {
                    startdaysList.add(i + "");

                }
            }
        }

        newinitmins(startHour + "", days, month, year);
    }

    // Minute slots are quarter hours. The first slot is the ceiling of the start minute divided by
    // 15, and the last is the closing minute divided by 15, plus one as an exclusive end. Example:
    // "14:20" on the first day gives slot 2, so 30 and 45. A closing time of "21:30" in hour 21
    // ends before slot 3, giving 00, 15 and 30.
    private void newinitmins(String hour, String days, String month, String year) {
        int startMins = -1;
        String[] date = mLowdate.split("-"); // 今天
        int index = 0;
        int multiple = 0;
        String[] lowhour = mLowhour.split(":"); // 开始营业时间
        String[] uphour = mUphour.split(":"); // 结束营业时间
        String[] update = mUpdate.split("-");
        int endmin = 4;
        startMinsList.clear();
        String[] nowdata = mFirstdaylowhour.split(":");// 现在时间
        if (mFirstdaylowhour != null) {

            if (Integer.parseInt(year) == Integer.parseInt(date[0])
                    && Integer.parseInt(month) == Integer.parseInt(date[1])
                    && Integer.parseInt(days) == Integer.parseInt(date[2])
                    && Integer.parseInt(hour) == Integer.parseInt(nowdata[0])) {
                String nowmins = nowdata[1];// 传过来分钟
                // 现在分钟
                int newMinutes = Integer.parseInt(nowmins);

                // When the minute is an exact quarter, the slot is unchanged, for example 30 gives
                // slot 2. Otherwise the slot rounds up, for example 20 gives slot 2 as well.
                if (newMinutes % 15 == 0) {
                    multiple = newMinutes / 15;
                } else {
                    multiple = newMinutes / 15;
                    multiple = multiple + 1;
                }
                index = 0;
                startMins = Integer.parseInt(nowmins);
                // If the first bookable time is past the closing minute in the closing hour, today
                // is dropped. Days and hours are then rebuilt from the next month if needed, all
                // four quarter slots are offered, and the method returns early.
                if (Integer.parseInt(nowdata[0]) == Integer
                        .parseInt(uphour[0])
                        && Integer.parseInt(nowdata[1]) > Integer
                                .parseInt(uphour[1])) {
                    startdaysList.remove(0);
                    startHourList.remove(0);

                    int a = Integer.parseInt(lowhour[0]);
                    int b = Integer.parseInt(uphour[0]);

                    if (startdaysList.size() == 0) {
                        startmonthList.remove(0);
                        if (Integer.parseInt(startmonthList.get(0)) == Integer
                                .parseInt(date[1])) {
                            for (int i = Integer.parseInt(days); i < Integer
                                    .parseInt(date[2]); i++) {
                                startdaysList.add(i + "");
                            }
                        } else if (Integer.parseInt(startmonthList.get(0)) < Integer
                                .parseInt(update[1])) {
                            Calendar calendar = Calendar.getInstance();
                            String maxday = getDayMax(calendar);

                            for (int i = Integer.parseInt("1"); i < Integer
                                    .parseInt(maxday); i++) {
                                startdaysList.add(i + "");
                            }
                        } else if (Integer.parseInt(startmonthList.get(0)) == Integer
                                .parseInt(update[1])) {
                            for (int i = Integer.parseInt("1"); i < Integer
                                    .parseInt(update[2]); i++) {
                                startdaysList.add(i + "");
                            }
                        } else {

                            int upDay = 0;
                            if (isHave(monthsmore, startmonthList.get(0)
                                    + "")) {
                                upDay = 31;
                            } else if (isHave(monthslittle, month + "")) {
                                upDay = 30;
                            } else if (isHave(monthstwo, month + "")) {
                                if (Integer.parseInt(year) % 4 == 0
                                        && Integer.parseInt(year) % 100 != 0
                                        || Integer.parseInt(year) % 400 == 0) {
                                    upDay = 29;
                                } else {
                                    upDay = 28;
                                }
                            }

                            for (int i = 1; i <= upDay; i++) {
                                startdaysList.add(i + "");
                            }
                        }
                    }
                    for (int i = a; i < b; i++) {
                        startHourList.add(i + "");
                    }
                    for (int i = 0; i < 4; i++) {
                        if (i == 0) {
                            startMinsList.add("00");
                        } else {
                            startMinsList.add(String.valueOf(i * 15));
                        }

                    }

                    return;

                }
            } else {
                // For every hour other than the first day's starting hour, the first slot comes
                // from mLowhour's minutes.
                String nowmins = lowhour[1];// 分钟
                // 现在分钟
                int newMinutes = Integer.parseInt(nowmins);
                if (newMinutes % 15 == 0) {
                    multiple = newMinutes / 15;
                } else {
                    multiple = newMinutes / 15;
                    multiple = multiple + 1;
                }
                index = 0;

            }
        }

        // In the closing hour, endmin stops the list at the closing minute. In any other hour it
        // stays 4, which gives 00, 15, 30 and 45.
        if (Integer.parseInt(month) == Integer.parseInt(date[1])
                && Integer.parseInt(days) == Integer.parseInt(date[2])
                && Integer.parseInt(hour) == Integer.parseInt(uphour[0])) {
            int newMinutes = Integer.parseInt(uphour[1]);

            if (newMinutes % 15 == 0) {

                endmin = newMinutes / 15 + 1;
            } else {
                endmin = newMinutes / 15 + 1;
            }

        } else {
            if (Integer.parseInt(hour) == Integer.parseInt(uphour[0])) {
                int newMinutes = Integer.parseInt(uphour[1]);
                if (newMinutes % 15 == 0) {
                    endmin = newMinutes / 15 + 1;

                } else {

                    endmin = newMinutes / 15 + 1;
                }

            }

        }
        if (startMins == -1) {
            if (mLowhour != null && mUphour != null) {
                Integer.parseInt(lowhour[1]);
            }

        }

        if (index == 0) {

            for (int i = multiple; i < endmin; i++) {

                if (i == 0) {
                    startMinsList.add("00");
                } else {
                    startMinsList.add((i * 15) + "");
                }

            }
            // When the start slot is past the end slot, no minute fits in this hour. The list
            // falls back to "00" and the first hour is dropped if another hour remains.
            if (multiple > endmin) {
                startMinsList.add("00");

                if (startHourList.size() > 1) {
                    startHourList.remove(0);

                }

            } else if (multiple == endmin && multiple == 0) {

                startMinsList.add("00");

            } else if (multiple == endmin && multiple == 4) {
                // A start of 60 minutes rolls over to the next hour, which offers all four slots.
                if (startHourList.size() > 0) {
                    startHourList.remove(0);

                }

                for (int i = 0; i < 4; i++) {

                    if (i == 0) {
                        startMinsList.add("00");
                    } else {
                        startMinsList.add((i * 15) + "");
                    }

                }

            }

        } else if (index == 1) {

            startMinsList.add("00");

        }

        // No open days means no minutes. An empty hour list is rebuilt from the first bookable
        // hour on the lower-bound day, or from the opening hour on any other day.
        if (startdaysList.size() == 0) {
            startMinsList.clear();
        }

        if (startHourList.size() == 0) {
            if (Integer.parseInt(startmonthList.get(0)) == Integer
                    .parseInt(date[1])
                    && Integer.parseInt(date[2]) == Integer.parseInt(startdaysList.get(0))) {
                for (int i = Integer.parseInt(nowdata[0]); i < Integer.parseInt(uphour[0]); i++) {
                        startHourList.add(i + "");
                }
              }else{
                for (int i = Integer.parseInt(lowhour[0]); i < Integer.parseInt(uphour[0]); i++) {
                    startHourList.add(i + "");
                }
            }
        }

    }

    // The number of days in the calendar's current month, as a string.
    private String getDayMax(Calendar calendar2) {
        int days = calendar2.getActualMaximum(Calendar.DAY_OF_MONTH);
        return days + "";
    }



    // Changes cascade down the wheels. The year rebuilds months, days, hours and minutes. The
    // month rebuilds days, hours and minutes. The day rebuilds hours and minutes. The hour
    // (wv_sns) rebuilds minutes.
    @Override
    public void onChanged(WheelView wv, int oldValue, int newValue) {
        switch (wv.getId()) {
        case R.id.wv_year:
            curryear = wv.getItemText();

            newinitmonth(curryear);
            com.pellevel.adapters.ArrayWheelAdapter<Object> monthsAdapter = new com.pellevel.adapters.ArrayWheelAdapter<>(this,
                    startmonthList.toArray());
            wv_months.setViewAdapter(monthsAdapter);
            
            com.pellevel.adapters.ArrayWheelAdapter<Object> ycadapter = new com.pellevel.adapters.ArrayWheelAdapter<>(this,startdaysList.toArray());
            wv_days.setViewAdapter(ycadapter);
            com.pellevel.adapters.ArrayWheelAdapter<Object> ycadapter1 = new com.pellevel.adapters.ArrayWheelAdapter<>(this,startHourList.toArray());
            hour_wheel.setViewAdapter(ycadapter1);
            com.pellevel.adapters.ArrayWheelAdapter<Object> ycadapter2 = new com.pellevel.adapters.ArrayWheelAdapter<>(this,startMinsList.toArray());
            min_wheel.setViewAdapter(ycadapter2);

            break;
        case R.id.wv_months:

            String year = wv_year.getItemText();
            curryear = year;

            newinitdays(wv.getItemText(), year);
            com.pellevel.adapters.ArrayWheelAdapter<Object> daysAdapter = new com.pellevel.adapters.ArrayWheelAdapter<>(this,
                    startdaysList.toArray());
            wv_days.setViewAdapter(daysAdapter);
            com.pellevel.adapters.ArrayWheelAdapter<Object> ycadapter3 = new com.pellevel.adapters.ArrayWheelAdapter<>(this,startHourList.toArray());
            hour_wheel.setViewAdapter(ycadapter3);
            com.pellevel.adapters.ArrayWheelAdapter<Object> ycadapter4 = new com.pellevel.adapters.ArrayWheelAdapter<>(this,startMinsList.toArray());
            min_wheel.setViewAdapter(ycadapter4);
            break;
        case R.id.wv_days:
            newinitHour(wv.getItemText(), wv_months.getItemText().toString(),
                    wv_year.getItemText());
            com.pellevel.adapters.ArrayWheelAdapter<Object> hourAdapter = new com.pellevel.adapters.ArrayWheelAdapter<>(this,
                    startHourList.toArray());
            hour_wheel.setViewAdapter(hourAdapter);
            com.pellevel.adapters.ArrayWheelAdapter<Object> ycadapter5 = new com.pellevel.adapters.ArrayWheelAdapter<>(this,startMinsList.toArray());
            min_wheel.setViewAdapter(ycadapter5);
            break;

        case R.id.wv_sns:
            newinitmins(wv.getItemText(),wv_days.getItemText(),wv_months.getItemText(),wv_year.getItemText());
            com.pellevel.adapters.ArrayWheelAdapter<Object> minsAdapter = new com.pellevel.adapters.ArrayWheelAdapter<>(this,startMinsList.toArray());
            min_wheel.setViewAdapter(minsAdapter);
           
            break;   
        }
    }

    // Same rule as the name watcher: a trailing digit is removed and a short toast is shown.
    @Override
    public void afterTextChanged(Editable s) {
        if (s.length() > 0) {
            int pos = s.length() - 1;
            char c = s.charAt(pos);
            if (isNumeric(c + "")) {
                s.delete(pos, pos + 1);
                Toast.makeText(OrderSeatInfosActivity.this, "姓名不可以输入数字.", 0)
                        .show();
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
            int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    public boolean isNumeric(String str) {
        // Matches zero or more ASCII digits, so an empty string also returns true. Callers pass a
        // single character.
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher isNum = pattern.matcher(str);
        return isNum.matches();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back first closes the top voice popup (tip, then recording, then result), restores
        // brightness and returns false. With no popup open, it goes back like the left button.
        if (keyCode == KeyEvent.KEYCODE_BACK) { // 判断是否按下返回键
            fromVoice = false;
            if (voiceTipPop != null) {
                voiceTipPop.dismiss();
                voiceTipPop = null;
                return false;
            } else if (voicePop != null) {
                voicePop.dismiss();
                this.setScreenBgLight();
                voicePop = null;
                return false;
            } else if (voiceResultPop != null) {
                voiceResultPop.dismiss();
                this.setScreenBgLight();
                voiceResultPop = null;
                return false;
            } else {
                if (!TextUtils.isEmpty(flag)) {
                    Intent i = new Intent();
                    setResult(555, i);
                    finish();
                } else {
                    if (TextUtils.isEmpty(flag)) {
                        if ("orderDinner".equals(getIntent().getStringExtra(
                                "fromPage"))) {
                            Intent i = new Intent(this, HiShopActivity.class);
                            i.putExtra("fromPage", "orderDinner");
                            startActivity(i);
                            finish();
                        } else if ("HiShop"
                                .equals(getIntent().getStringExtra("fromPage"))) {
                            Intent i = new Intent(this, StoreInfoActivity.class);
                            i.putExtra("fromPage", "HiShop");
                            i.putExtra("storeId", sp.getString("shopid", ""));
                            startActivity(i);
                            finish();
                        } else if ("QueueDetail".equals(getIntent()
                                .getStringExtra("fromPage"))) {
                            Intent i = new Intent(this,
                                    StoreQueueDetailActivity.class);
                            i.putExtra("fromPage", "QueueDetail");
                            i.putExtra("storeid", sp.getString("shopid", ""));
                            i.putExtra("storeName", sp.getString("shopName", ""));
                            i.putExtra("address",
                                    sp.getString("shopAddress", ""));
                            i.putExtra("panoramaid2",
                                    sp.getString("panoramaid2", ""));
                            i.putExtra("tel", sp.getString("phones", ""));
                            i.putExtra("mindesk", sp.getString("mindesk", ""));
                            i.putExtra("middledesk",
                                    sp.getString("middledesk", ""));
                            i.putExtra("maxdesk", sp.getString("maxdesk", ""));
                            startActivity(i);
                            finish();
                        }
                    }
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The conditions use ||, so a matching result code triggers a branch even when the request
        // code differs. Result 1 rebuilds the controls and restores state when the app flag is
        // "555"; load code 3 has no case in doInBackgrounds and goes to the parent.
        if (requestCode == 1 || resultCode == 1) {
            initControl();
            if (!TextUtils.isEmpty(myApp.getFlag())
                    && myApp.getFlag().equals("555")) {
                hideLeftButton();
                flag = myApp.getFlag();
                getMyAppFlagInfo();
            } else {
                HDLload.getInstance(OrderSeatInfosActivity.this).load(
                        OrderSeatInfosActivity.this, true, 3);// 有网排队
            }
            File folder = new File(FileUtil.folder);
            deleteFile(folder);
        }
        // 只是显示到这个页 面跳转到排队页面
        if (requestCode == 3 || resultCode == RESULT_OK) {
            // Request code 3 or RESULT_OK opens the queue screen with dinner type "2".
            Intent intent = new Intent(OrderSeatInfosActivity.this,
                    NetWorkQueueActivity.class);
            intent.putExtra("orderseat", "1");
            editor.putString("dinnertype", "2");
            editor.commit();
            startActivity(intent);
        }


        // The seat page returns orderSeatNum, tableid, personNum and isFirst. Returning means the
        // seat is fresh, so change is reset.
        if (requestCode == 2 || resultCode == 2) {
            if (data == null) {
                return;
            }

            change = false;

            Bundle bundle = data.getExtras();
            orderSeatNum = bundle.getString("orderSeatNum");
            tableid = bundle.getString("tableid");
            tablePersonNum = bundle.getString("personNum");
            Log.i("personnum","@ "+personnum+"tablePersonNum@ "+tablePersonNum );
            isFirst = bundle.getBoolean("isFirst");
            Log.i("orderSeatNum", orderSeatNum);
            Log.i("tableid", tableid);
            Log.i("isFirst", isFirst + "");
            Log.i("personnum", personnum + "tablePersonNum" + "=======>"+tablePersonNum);

            // A missing seat, or the text "null", resets the button label and re-checks whether
            // the seat row should show.
            if (TextUtils.isEmpty(orderSeatNum)
                    || orderSeatNum.equals("null")) {
                showOrderSeat();
                btn_seatnumber.setText("选择座位");
            } else {
                btn_seatnumber.setText("选择座位:" + orderSeatNum + "桌");

            }
            // compareTableNum can change the party size to match the chosen seat.
            compareTableNum();
           
        }

        // Logged-in users never see the code row after a return.
        if (PublicDataTool.hasLogin) {
            isforeign_lly.setVisibility(View.GONE);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    // The seat-selection row shows only when the chosen time is neither closed nor busy.
    private void showOrderSeat() {
        if (closeTime(closetime) || busy(busytime)) {
            rl_oderseat_type.setVisibility(View.GONE);
        }
        else{
            rl_oderseat_type.setVisibility(View.VISIBLE);
        }

    }
   //进入排队页面判断选中的桌位人数是否满足排队人数
    private boolean compareTableNum() {
        // Party sizes are grouped in pairs: 1–2, 3–4, … 11–12. If the seat's size is in a
        // different pair from the party size, the party size takes the seat's value and returns
        // false. Example: seat "4" with party "6" makes the party "4". Sizes outside 1–12 return
        // true.
        boolean isSame = false;
       if ("1".equals(tablePersonNum) || "2".equals(tablePersonNum)
                ) {
    	   if (!"1".equals(personnum) && !"2".equals(personnum)) {
			updatePersonNum();
			return isSame;
			}
    	}else if("3".equals(tablePersonNum) || "4".equals(tablePersonNum)){
    	   if (!"3".equals(personnum) && !"4".equals(personnum)) {
   			updatePersonNum();
   			return isSame;
   			}
       }else if("5".equals(tablePersonNum) || "6".equals(tablePersonNum)){
    	   if (!"5".equals(personnum) && !"6".equals(personnum)) {
   			updatePersonNum();
   			return isSame;
   			}
       }else if("7".equals(tablePersonNum) || "8".equals(tablePersonNum)){
    	   if (!"7".equals(personnum) && !"8".equals(personnum)) {
      			updatePersonNum();
      			return isSame;
      			}
       }
       else if("9".equals(tablePersonNum) || "10".equals(tablePersonNum)){
    	   if (!"9".equals(personnum) && !"10".equals(personnum)) {
      			updatePersonNum();
      			return isSame;
      			}
       }
       else if("11".equals(tablePersonNum) || "12".equals(tablePersonNum)){
    	   if (!"11".equals(personnum) && !"12".equals(personnum)) {
      			updatePersonNum();
      			return isSame;
      			}
       }
      
		return true;
    }

    private void updatePersonNum() {
        // The table search after this change keeps the seat just chosen, because isClean is false.
        personnum = tablePersonNum;
        isClean = false;
        btn_person.setText(personnum + "人");
        tableSeach();
    }

    /**
     * 订餐切换人数时，若有选中餐台需要提示，若没选中，则直接查询
     */
    private void tableSeach() {
        // personnum must be numeric here. Clearing the cached table list makes both the code 4
        // handler and tableTypeChoice rebuild from the new reply.
        if (TextUtils.isEmpty(personnum)) {
            // 如果用餐人数为空，则提示
            AlertTools.showConfirmAlert(this, "提示", "请填写用餐人数");
        }else if(Integer.parseInt(personnum) == 0){
            // 如果用餐人数等于0，则提示
            AlertTools.showConfirmAlert(this, "提示", "请填写正确用餐人数");
        } else {
            tableChoicePop = null;
            orderseat.clear();
            tableNameList = null;
            // 验证通过，则查询
            HDLload.getInstance(this).load(this, true, new Integer[]{4});
            // Any party-size change clears the chosen seat, except the single search started by
            // updatePersonNum.
            if (isClean) {
                cleanTableNum();
            } else {
                isClean = true;
            }
        }
    }

    // 清空餐台号信息
    private void cleanTableNum() {
        // Clears the seat number and table id sent in seatingOrder, and sets change to true for
        // the seat page.
        orderSeatNum = "";
        tableid = "";
        btn_seatnumber.setText("选择座位");
        // 完成座位标记清除
        change = true;
    }

    /**
     * 根据开始日期和结束日期，返回其间每一天的日期字符串（"date"）和显示文字（"time"）
     */
    public Map<String, List<String>> getOrderSeatDays(String s_date, String e_date) {

        // Both dates are included. Example: "2024-05-30" to "2024-06-02" gives four entries,
        // ending with "2024-06-02".
        Map<String, List<String>> daysMap = new HashMap<String, List<String>>();

        List<String> dateList = new ArrayList<String>();
        List<String> timeList = new ArrayList<String>();

        Calendar c1 = new GregorianCalendar();
        Calendar c2 = new GregorianCalendar();

        DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        Date date1 = null;
        Date date2 = null;

        try {
            date1 = (Date) df.parse(s_date);
            date2 = (Date) df.parse(e_date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        c1.setTime(date1);
        c2.setTime(date2);

        while (c1.compareTo(c2) <= 0) {
            // 月份不足2位，则前面补0
            String monS = String.valueOf(c1.get(Calendar.MONTH) + 1);
            if (monS.length() == 1) {
                monS = "0" + monS;
            }
            // 日期不足2位，则前面补0
            String dayS = String.valueOf(c1.get(Calendar.DAY_OF_MONTH));
            if (dayS.length() == 1) {
                dayS = "0" + dayS;
            }

            String dateStr = c1.get(Calendar.YEAR) + "-" + monS + "-" + dayS;
            dateList.add(dateStr);
            System.out.println("dateStr=" + dateStr);

            // 用于页面显示的时间
            String timeStr = monS + "月" + dayS + " " + getResources().getStringArray(R.array.arr_week)[c1.get(Calendar.DAY_OF_WEEK) - 1];
            // The display text is "MM月dd" plus a weekday from R.array.arr_week, indexed by
            // DAY_OF_WEEK − 1. Calendar numbers Sunday as 1, so the array must start with Sunday
            // and hold seven entries.
            timeList.add(timeStr);
            System.out.println("timeStr=" + timeStr);

            c1.add(Calendar.DAY_OF_YEAR, 1);
        }
        daysMap.put("date", dateList);
        daysMap.put("time", timeList);
        return daysMap;
    }

    /**
     * 选中背景
     */
    private void setDatePickerSelected(int i, String s, View value) {
        // A slot is selected only when its label equals the selected date. Focus is cleared only
        // on slots that are not selected.
        if (daysMap != null && daysMap.size() > 0) {
            boolean selected = s.equals(daysMap.get("date").get(i));
            if (!selected) {
                value.setFocusable(selected);
            }

            value.setSelected(selected);
        }
    }


    /**
     * 返回指定位置的日期
     */
    private String getDateText(int i) {
        // Returns "" before the time limits have loaded. A loaded map expects i to be a valid
        // index.
        if (daysMap != null && daysMap.size() > 0) {
            return daysMap.get("date").get(i);
        } else {
            return "";
        }
    }

    // Indexes 0–2 use fixed labels for today, tomorrow and the day after, so at least three open
    // dates are needed. Later positions centre the selection. The last date is placed in the right
    // slot, with the two before it on its left.
    private void flashDatePicker(int i) {
        // 清除文字颜色
        tvLeftWeek.setTextColor(Color.GRAY);
        tvMiddleWeek.setTextColor(Color.GRAY);
        tvRightWeek.setTextColor(Color.GRAY);

        // 开始显示内容
        if (daysMap != null && daysMap.size() > 0) {
            // 界面初始加载
            if (i < 3) {
                // 用餐时间的日期文字设置
                tvLeftDate.setText("今天");
                tvLeftWeek.setText(daysMap.get("time").get(0).toString());
                tvMiddleDate.setText("明天");
                tvMiddleWeek.setText(daysMap.get("time").get(1).toString());
                tvRightDate.setText("后天");
                tvRightWeek.setText(daysMap.get("time").get(2).toString());

                if (i == 0) {
                    tvLeftWeek.setTextColor(Color.BLACK);
                } else if (i == 1) {
                    tvMiddleWeek.setTextColor(Color.BLACK);
                } else if (i == 2) {
                    tvRightWeek.setTextColor(Color.BLACK);
                }
            } else {
                // 到了最后一天时，需要做处理
                if (currentPosition == daysMap.get("date").size() - 1) {
                    // 用餐时间的日期文字设置
                    tvLeftDate.setText(daysMap.get("date").get(i - 2).toString());
                    tvLeftWeek.setText(daysMap.get("time").get(i - 2).toString());
                    tvMiddleDate.setText(daysMap.get("date").get(i - 1).toString());
                    tvMiddleWeek.setText(daysMap.get("time").get(i - 1).toString());
                    tvRightDate.setText(daysMap.get("date").get(i).toString());
                    tvRightWeek.setText(daysMap.get("time").get(i).toString());
                    tvRightWeek.setTextColor(Color.BLACK);
                } else {
                    // 用餐时间的日期文字设置
                    tvLeftDate.setText(daysMap.get("date").get(i - 1).toString());
                    tvLeftWeek.setText(daysMap.get("time").get(i - 1).toString());
                    tvMiddleDate.setText(daysMap.get("date").get(i).toString());
                    tvMiddleWeek.setText(daysMap.get("time").get(i).toString());
                    tvRightDate.setText(daysMap.get("date").get(i + 1).toString());
                    tvRightWeek.setText(daysMap.get("time").get(i + 1).toString());
                    tvMiddleWeek.setTextColor(Color.BLACK);
                }
            }
        }
    }

    /**
     * 返回选中日期全路径
     */
    private String getCurrentDate(int i) {
        // Same lookup as getDateText. getDay, getMouth and getYear split this value.
        if (daysMap != null && daysMap.size() > 0) {
            return daysMap.get("date").get(i);
        } else {
            return "";
        }
    }

    /**
     * 截取提交日期中的日
     */
    private String getDay() {
        // Splits the selected date "yyyy-MM-dd". Fewer parts, as when no dates are loaded, give
        // "".
        String[] d = getCurrentDate(currentPosition).split("-");
        if (d != null && d.length >= 3) {
            return d[2];
        } else {
            return "";
        }
    }

    /**
     * 截取提交日期中的月
     */
    private String getMouth() {
        String[] d = getCurrentDate(currentPosition).split("-");
        if (d != null && d.length >= 2) {
            return d[1];
        } else {
            return "";
        }
    }

    /**
     * 截取提交日期中的年
     */
    String getYear() {
        String[] d = getCurrentDate(currentPosition).split("-");
        if (d != null && d.length >= 1) {
            return d[0];
        } else {
            return "";
        }
    }

    /**
     * 返回 完整可定餐时间 格式: yyyy-MM-dd HH:mm，日期保存到datatime，
     * 时分以 HH-mm 格式保存到queryTime
     * <p/>
     * 这个时间 是自定义 时间选择器 中 提交键之后的日期时间
     *
     * @return 完整可定餐时间
     */
    private String getDinnerDate() {

        // 定餐切换小时 如果 只有一位前面拼接 以为是 24小时 比如 01
        String hour = btn_hour.getText().toString();
        // A single-digit hour is padded, so "9" becomes "09". With date "2024-05-07" and minute
        // "30" the result is "2024-05-07 09:30", and queryTime becomes "09-30".
        if (hour.length() == 1) {
            hour = "0" + hour;
        }
        // Besides building the text, this sets datatime and queryTime and writes both to
        // preferences. Every call has that side effect.
        datatime = getDateText(currentPosition);
        queryTime = hour + "-" + btn_minute.getText().toString();
        Log.i("datatime=#", datatime);
        Log.i("queryTime=#", queryTime);
        Log.i("提交=#", getDateText(currentPosition) + " " + hour + ":" + btn_minute.getText().toString());

        // 偏好设定文件操作类
        SharedPreferences.Editor editor = sp.edit();
        // 写入查询日期和时间
        editor.putString(QUERY_DATE, datatime);
        editor.putString("queryTime", queryTime);
        editor.commit();

        return getDateText(currentPosition) + " " + hour + ":" + btn_minute.getText().toString();
    }

    // 订餐成功后打点-个人信息
    private void orderSeatSuccessInfos() {
        // Reports the party size, dining time and login state as one analytics event.
        // getDinnerDate also refreshes the saved date here.
        Map<String, String> order_seat_infos = new HashMap<String, String>();
        order_seat_infos.put("用餐人数", personnum);
        order_seat_infos.put("订座时间", getDinnerDate());
        order_seat_infos.put("是否登陆", PublicDataTool.hasLogin + "");
        MyMobclickAgent.onEvent(this, "OrderSeatInfos", order_seat_infos);
    }

    /**
     * 校验订餐时间：已过期、早于最早可订时间或处于不营业时间时提示并返回false
     */
    private boolean checkTimeOut() {
        // Checks in this order: not later than now, hour before opening, minute before opening in
        // the opening hour, and closed time. Example: with opening time "10:30", a choice of 10:15
        // fails the third check.
        String maxtime = getDinnerDate().replace("-", "").replace(" ", "").replace(":", "");
        long l_usertime = Long.parseLong(maxtime);
        // 拼接本机当前时间 yyyyMMddHHmm
        Time t = new Time();
        t.setToNow();
        String year = t.year + "";
        int mon = t.month + 1;
        String month = String.valueOf(mon);
        if (month.length() == 1) {
            month = "0" + month;
        }
        String date = t.monthDay + "";
        if (date.length() == 1) {
            date = "0" + date;
        }
        String hour = t.hour + "";
        if (hour.length() == 1) {
            hour = "0" + hour;
        }
        String minute = t.minute + "";
        if (minute.length() == 1) {
            minute = "0" + minute;
        }
        String current_time = year + month + date + hour + minute;
        long l_current = Long.parseLong(current_time);
        Log.i("本机时间", current_time);
        Log.i("过期校验l_usertime", l_usertime + "");
        Log.i("过期校验l_current", l_current + "");
        if (l_usertime <= l_current) {
            AlertTools.showConfirmAlert(this, "提示", "订餐时间过期，请重新填写");
            return false;
        } else if (Integer.parseInt(btn_hour.getText().toString()) < Integer.parseInt(mLowhour.split(":")[0])) {
            AlertTools.showConfirmAlert(this, "提示", "订餐时间过期，请重新填写");
            return false;
        } else if (Integer.parseInt(btn_hour.getText().toString()) == Integer.parseInt(mLowhour.split(":")[0])
                && Integer.parseInt(btn_minute.getText().toString()) < Integer.parseInt(mLowhour.split(":")[1])) {
            AlertTools.showConfirmAlert(this, "提示", "订餐时间过期，请重新填写");
            return false;
        } else if (closeTime(closetime)) {
            if (TextUtils.isEmpty(timeLimitMsg)) {
                timeLimitMsg = "尊敬的顾客,您好:此时间为不营业时间,给您带来的不便敬请谅解.";
            }
            AlertTools.showConfirmAlert(this, "提示", timeLimitMsg);
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }

    // Increments the "OrderSeatInfos" visit counter in preferences and posts the visit with the
    // user's sex and phone. The post runs on the calling thread.
    private void userLoginAnalysis() {
        // 记录打开页面的时间，为求用户对每个页面的停留时间
        startAtTime = System.currentTimeMillis();

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date d = new Date(startAtTime);
        // 某个页面开始时间
        String arrivetime = sdf.format(d);
        // 登录用户，记录用户手机号
        String sex = "0";
        String phone = "";
        // 判断用户是否已经登录
        if (PublicDataTool.hasLogin) {
            phone = PublicDataTool.userForm.getMobile();
            if (1 == PublicDataTool.userForm.getSex()) {
                sex = "1";
            } else {
                sex = "0";
            }
        }
        // 访问次数计数
        Long ll_menuid = (Long) sp.getLong("OrderSeatInfos", 0);
        Integer menuid = (int) (ll_menuid + 1);
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong("OrderSeatInfos", menuid);
        editor.commit();
        Map<String, String> resKaifang = URLConnection.getMapString(this, "OrderSeatInfosActivity", "填写订座信息", sex, "" + menuid, "" + menuid, "102", arrivetime.toString(),
                null, "", "", "", "", phone,sp.getString("shopid", ""));

        // 将开放平台用户登录数据发送到开放平台
        try {
            String info = URLConnection.htmlInvokePost(resKaifang, "http://203.0.113.10/analyze/data/saveAppData.action");
            Log.i("hidilao", "info=" + info);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Sends the leave time and the time spent since startAtTime, with the current visit count
    // unchanged.
    private void userLeaveAnalysis() {
        int menuid;
        long l_timecurrent1 = System.currentTimeMillis();
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date d1 = new Date(l_timecurrent1);
        // 离开页面时间
        String closetime = sdf1.format(d1);
        // 登录用户，记录用户手机号
        String sex = myApp.getSex();
        String phone = myApp.getUserPhone();
        // 用户当前时间-用户进入某个页面的时间
        long ltime = System.currentTimeMillis() - startAtTime;
        // 访问次数计数
        Long ll_menuid = (Long) sp.getLong("OrderSeatInfos", 0);
        menuid = (int) (ll_menuid + 0);
        Map<String, String> resKaifang = URLConnection.getMapString(this, "OrderSeatInfosActivity", "填写订座信息", sex, "" + menuid, "" + menuid, "102", null,
                closetime.toString(), ltime + "", "", "", "", phone,sp.getString("shopid", ""));

        // 将开放平台用户登录数据发送到开放平台
        try {
            URLConnection.htmlInvokePost(resKaifang, "http://203.0.113.10/analyze/data/saveAppData.action");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 事件记录（点击 提交按钮记录）
    public void userButtonAnalysis(String eventName, String eventLable) {
        // Called from ThreadManager runnables, so the post runs off the UI thread. The phone and
        // sex come from the application object first, then from the logged-in profile.
        int menuid;
        // 记录点击按钮的时间
        long l_timecurrent = System.currentTimeMillis();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date d = new Date(l_timecurrent);
        // 点击时间
        String arrivetime = sdf.format(d);

        // 登录用户，记录用户手机号
        String sex = "0";
        String phone = "";
        if (!TextUtils.isEmpty(myApp.getUserPhone())) {
            phone = myApp.getUserPhone();
        } else {
            // 判断用户是否已经登录
            if (PublicDataTool.hasLogin) {
                phone = PublicDataTool.userForm.getMobile();
            }
        }
        if (!TextUtils.isEmpty(myApp.getSex())) {
            sex = myApp.getSex();
        } else {
            // 判断用户是否已经登录
            if (PublicDataTool.hasLogin) {
                if (1 == PublicDataTool.userForm.getSex()) {
                    sex = "1";
                } else {
                    sex = "0";
                }
            }
        }

        long ltime1 = System.currentTimeMillis() - startAtTime;

        // 按钮点击次数计数
        Long ll_menuid = (Long) sp.getLong("OrderSeatInfos" + "_" + eventLable, 0);
        menuid = ll_menuid.intValue();
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong("OrderSeatInfos" + "_" + eventLable, menuid);
        editor.commit();
        Map<String, String> resKaifang = URLConnection.getMapString(this, "OrderSeatInfosActivity", "填写订座信息", sex, "" + menuid, "" + menuid, "102", null,
                arrivetime.toString(), ltime1 + "", eventName, eventLable, "", phone,sp.getString("shopid", ""));
        // 将开放平台用户事件统计发送到开放平台
        try {
            URLConnection.htmlInvokePost(resKaifang, "http://203.0.113.10/analyze/data/saveAppData.action");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Parses one recognized sentence into a date, time and party size. Work starts in the
    // constructor: when parsing succeeds, the form is filled and the recording popup closes. When
    // it fails, a tip popup shows the sentence with the error.
    class VoiceOrderNode {
        String name;
        String cell;
        String date;
        String time;
        String persons;
        int nameStart;
        int cellStart;
        int personsStart;
        boolean isSuccess;
        String jsonString;
        List<String> nodes;

        /**
         * 根据传入的语音识别文本新建语音解析对象
         * @param str 语音识别文本
         */
        public VoiceOrderNode(String str) {
            jsonString = getFromRaw();
            nodes = new ArrayList<String>();
            // 解析成功
            if(checkResult(str)){
                // 设置订餐信息
                setOrderInfo(this);
                // 若语音悬浮窗口显示中，则关闭
                if(voicePop!=null){
                    // Only a successful parse closes the recording popup and restores brightness.
                    voicePop.dismiss();
                    setScreenBgLight();
                    voicePop = null;
                }
            }
        }


        /*
         * 校验语音识别文本。
         * 校验规则：
         * 1.日期解析不成功或不在可选日期内，返回false
         * 2.时间解析不成功、分钟不是00/15/30/45或时间不合法，返回false
         * 3.人数解析不成功，或小于等于0，返回false；大于12时直接查桌台，返回false
         * 4.校验成功，返回true
         * param str语音识别文本
         */

        private boolean checkResult(String str) {
            // 如果解析日期成功
            if (checkDate(str)) {
                // 解析时间
                time = VoiceDecompose.buildEntity().decomposeTime(str);
                // Inside this class, time is the node's own String field, not the activity's
                // countdown counter.
                Log.i("Time", time);
                // The time must contain a colon and have a minute of 00, 15, 30 or 45 before
                // VoiceDecompose.validateTime is asked.
                if (time.contains(":")) {
                    String timeStrArray[] = time.split(":");
                    // 判断分为是否符合要求
                    if ("00".equals(timeStrArray[1]) || "15".equals(timeStrArray[1]) || "30".equals(timeStrArray[1]) || "45".equals(timeStrArray[1])) {
                        // 判断时间是否合法
                        if (VoiceDecompose.validateTime(time)) {
                            // 时间成功
                            nodes.add(time);
                        } else {
                            String strMsg = getResources().getString(R.string.text_voice_error4);
                            voiceTipPop = showVoiceTipPop(voiceTipPop, str, strMsg);
                            return false;
                        }
                    } else {
                        String strMsg = getResources().getString(R.string.text_voice_error5);
                        voiceTipPop = showVoiceTipPop(voiceTipPop, str, strMsg);
                        return false;
                    }
                } else {
                    String strMsg = getResources().getString(R.string.text_voice_error4);
                    voiceTipPop = showVoiceTipPop(voiceTipPop, str, strMsg);
                    Log.i("Time1", time);
                    return false;
                }
                // 解析人数
                persons = VoiceDecompose.buildEntity().decomposePerson(str);
                // 如果用餐人数为空，提示
                if ("null".equals(persons)) {
                    // VoiceDecompose returns the text "null" when no party size was found.
                    String strMsg = getResources().getString(R.string.text_voice_error2);
                    voiceTipPop = showVoiceTipPop(voiceTipPop, str, strMsg);
                    return false;
                } else {
                    // The party size must parse as an integer. Values from 1 to 12 are accepted;
                    // above 12, the size is still set and a table search runs, but the sentence
                    // counts as failed.
                    int temp = Integer.valueOf(persons);
                    // 用餐人数小于等于0，提示
                    if (temp <= 0) {
                        String strMsg = getResources().getString(R.string.text_voice_error2);
                        voiceTipPop = showVoiceTipPop(voiceTipPop, str, strMsg);
                        return false;
                    } else if (temp > 12) {
                        // 用餐人数大于12，直接查桌台
                        personnum = String.valueOf(temp);
                        tableSeach();
                        return false;
                    } else {
                        // 没有问题，可以继续流程
                        nodes.add(String.valueOf(persons));
                        return true;
                    }
                }
            }
            return false;
        }

        /**
         * 检查日期是否解析成功
         */
        private boolean checkDate(String str) {
            // A date is accepted when any open date string contains it. The first match adds it to
            // nodes.
            date = VoiceDecompose.buildEntity().decomposeDay(str);
            // 如果解析日期成功
            if (!("null".equals(date))) {
                // 成功解析当前日期
                Log.i("语音当前时间:", date + "");
                for (int i = 0; i < daysMap.get("date").size(); i++) {
                    Log.i("语音可定集合时间:", daysMap.get("date").get(i));
                    // 判断日期合法性（是否在自定义选择器的可选日期内）
                    if (daysMap.get("date").get(i).contains(date)) {
                        // 返回成功
                        nodes.add(date + "");
                        return true;
                    }
                }
                // 循环结束后，依然没有找到，则提示
                String strMsg = String.format(getResources().getString(R.string.text_voice_error6), daysMap.get("date").size());
                voiceTipPop = showVoiceTipPop(voiceTipPop, str, strMsg);
            } else {
                String strMsg = getResources().getString(R.string.text_voice_error1);
                voiceTipPop = showVoiceTipPop(voiceTipPop, str, strMsg);
            }
            return false;
        }
    }
}
