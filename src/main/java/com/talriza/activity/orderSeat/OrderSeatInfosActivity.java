package com.talriza.activity.orderSeat;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talriza.R;
import com.talriza.activity.HDLRootActivity;
import com.talriza.activity.hishop.HDLApplication;
import com.talriza.bean.OrderSeatInfosBean;
import com.talriza.bean.StoreArrangInfo;
import com.talriza.net.HDLload;
import com.talriza.umeng.MyMobclickAgent;
import com.talriza.utils.FileUtil;
import com.talriza.utils.JsonParser;
import com.talriza.utils.PublicDataTool;
import com.talriza.utils.UserBehaviorAnalysis;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.pellevel.listener.OnWheelChangedListener;
import com.pellevel.view.WheelView;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;

@SuppressLint({"SimpleDateFormat", "HandlerLeak"})
public class OrderSeatInfosActivity extends HDLRootActivity implements
		DialogInterface.OnClickListener, OnWheelChangedListener, TextWatcher {
	// 中文数字到就餐人数的映射
	static final HashMap<String, Integer> IntegerPersons = new HashMap<String, Integer>();

	static {
		// Keys are matched as whole strings, so "十一" and "十二" need their own entries; any number
		// above twelve is absent and looks up as null.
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
	private String orderSeatDate, personnum; // 存储需要传递的数据
	private String queryTime;
	private Toast mToast;// 吐司显示
	// Static, so the value is shared by every instance of this activity and outlives a single
	// instance within the process.
	private static String tempPersonnum; // 用来存储临时的就餐人数
	private String storeId; // 店铺id
	private String mShopname; // 门店名
	private String mShopid; // 门店id
	public static String mType = "0";// 桌台统计
	private EditText et_name, et_mobileNo;// 姓名，手机号
	private String isforeign;// 当前城市是否有港澳台地区
	private int onclick_index;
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
	private String mUpdate = "", mLowdate = "", mUphour = "", mLowhour = "", mFirstdaylowhour = ""; // 上限时间和下限时间
	private String[] tableNameList; // 桌型名称
	private ArrayList<OrderSeatInfosBean> busytime = new ArrayList<OrderSeatInfosBean>();
	private TextView tv_tips1, tv_tips2, tv_tips3, tv_no_tabel;// 订座的提示
	private TextView tv_voice_name, tv_voice_phone, tv_voice_time,
			tv_voice_table, tv_voice_no_tabel; // 语音订座的信息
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
	// Months with 31 days, months with 30 days, and February, written as month numbers without
	// leading zeros.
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
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// msg.obj must be an Integer holding the seconds left. Above zero the button shows
				// the count and stays unclickable; at zero or below the timer is cancelled and
				// resending is allowed, so timer must already be set by then.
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

				// Whenever daysMap is not empty it must hold a "date" list, or the size lookups
				// below fail.
				if (daysMap != null && daysMap.size() > 0) {
					// From position 3 on, each picker compares its own displayed date with the
					// current position to decide whether it is selected.
					if (currentPosition >= 3) {
						setDatePickerSelected(currentPosition, tvLeftDate
								.getText().toString(), datePicker_L);
						setDatePickerSelected(currentPosition, tvMiddleDate
								.getText().toString(), datePicker_M);
						setDatePickerSelected(currentPosition, tvRightDate
								.getText().toString(), datePicker_R);
					} else {
						// Below position 3 this branch only reacts when the current position is
						// the last date; otherwise the selection states are left as they were.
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
			// Selects the picker that matches currentPosition 0, 1 or 2. The checks are not
			// exclusive: when the last date index is 0 or 1, the final block also runs and the
			// right picker ends up selected.
			case 3:
				flashDatePicker(currentPosition);
				if (daysMap != null && daysMap.size() > 0) {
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

		@Override
		public void onError(SpeechError error) {
			showTip(error.getErrorDescription());
		}

		@Override
		public void onEndOfSpeech() {
		}

		@Override
		public void onResult(RecognizerResult results, boolean isLast) {
			String text = JsonParser.parseIatResult(results.getResultString());
			// Partial results are concatenated, and only the last one builds the order node from
			// the full text. This listener never clears sb, so it must be non-null and reset
			// before each recognition.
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
			// Zero is the success code; any other value only shows a tip, and nothing is retried
			// here.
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
	private int busytimeindex = 0, closetimeindex = 0;
	private int provinceIndex = 0;
	private ArrayList<String> maxpanList = new ArrayList<String>();
	private ArrayList<String> feeList = new ArrayList<String>();
	private ArrayList<String> typeidList = new ArrayList<String>();
	private String isMobileCheck = "1";
	private final int GET_XUANZUO = 40;
	Map<String, List<String>> daysMap = new HashMap<String, List<String>>();
	private static final int VALIDATE_CODE = 22;
	private String cityID = "";
	private final int GET_VOICE_SETTING = 30;
	private int voiceBtnFlag = 0;
	private static final int VOICE_TABLETYPESTATUS = 27;
	private ArrayList<EditText> editList = new ArrayList<EditText>();// 设置获取到数据的条目
	private boolean isFirst = false;
	private boolean isvalldate_phone = false;// 验证验证码的标志
	private boolean change = false;
	private String creatorder_type = "";
	VoiceOrderNode orderNode;// 语音识别返回后的结点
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
			// Returns true for every action id, so the editor's default handling is skipped for
			// all of them, not only for DONE.
			return true;
		}
	};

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
		super.onCreate(savedInstanceState);
		isFirst = true;

		DisplayMetrics outMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
		screenWidth = outMetrics.widthPixels;
		screenHeight = outMetrics.heightPixels;

		Log.i("screenWidth", screenWidth + "");
		Log.i("screenHeight", screenHeight + "");

		setTitleText("订座信息");

		myApp = ((HDLApplication) getApplication());
		isforeign = sp.getString("isforeign", "");

		initView();// 初始化视图
		initControl();// 事件的响应

		HDLload.getInstance(OrderSeatInfosActivity.this).load(this,
				true, GETCODE_CONTROL, INIT_DATE);
		HDLload.getInstance(OrderSeatInfosActivity.this).load(this,
				true, GET_XUANZUO);

		isTourist = getIntent().getBooleanExtra("isTourist", false);
		// Logged-in users get the voice button straight away; the voice setting is loaded from the
		// server only for users who are not logged in.
		if (PublicDataTool.hasLogin) {
			setRightButtonBg(R.drawable.btn_help);
			showRightVoiceButton();
		} else {
			hideRightButton();
			HDLload.getInstance(this).load(this, true, GET_VOICE_SETTING);
		}
		// Only the value "555" is stored in flag and hides the left button; any other value leaves
		// flag null and the left button visible.
		if (!TextUtils.isEmpty(myApp.getFlag())) {
			if (myApp.getFlag().equals("555")) {
				flag = myApp.getFlag();
				hideLeftButton();
			}
		}
		// 删除文件夹
		File folder = new File(FileUtil.folder);
		deleteFile(folder);
	}

	@Override
	protected void onResume() {
		super.onResume();
		String upperActivity = "";
		if(!HDLApplication.pageStack.isEmpty()) {
			upperActivity = HDLApplication.pageStack.peek();
		}
		// The analytics call gets the page on top of the stack before this page pushes its own
		// code, so it reports the page the user came from.
		UserBehaviorAnalysis.userStartPageAnalysis(this, "102",
				this.getClass().getSimpleName(), "填写订座信息", upperActivity);

		// Pushes "102" only when it is not already on top, so returning to this page does not
		// stack duplicate entries.
		if (!TextUtils.equals("102", upperActivity)) {
			HDLApplication.pageStack.push("102");
		}

        MyMobclickAgent.onEvent(this, "OrderSeatInfos");
        MyMobclickAgent.onPageStart(this.getClass().getSimpleName());
        MyMobclickAgent.onResume(this);
	}

}
