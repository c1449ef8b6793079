package com.talriza.activity.orderSeat;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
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

import com.talriza.R;
import com.talriza.activity.HDLRootActivity;
import com.talriza.activity.hishop.HDLApplication;
import com.talriza.bean.OrderSeatInfosBean;
import com.talriza.net.HDLload;
import com.talriza.umeng.MyMobclickAgent;
import com.talriza.utils.UserBehaviorAnalysis;
import com.pellevel.listener.OnWheelChangedListener;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

@SuppressLint({ "SimpleDateFormat", "HandlerLeak" })
public class OrderSeatInfosActivity extends HDLRootActivity implements
		DialogInterface.OnClickListener, OnWheelChangedListener, TextWatcher {

	private TextView tvLeftDate, tvLeftWeek, tvMiddleDate, tvMiddleWeek,
			tvRightDate, tvRightWeek; // 左中右的日期和星期
	private Button btn_hour, btn_minute;
	private ImageView iv_time;
	private LinearLayout ll_time, datePicker_L, datePicker_M, datePicker_R;
	private Button btn_code, btn_seatnumber, btn_confirm;

	private Button btn_only_seat, btn_seat_dinner, btn_paihao, btn_more,
			table_type;
	private EditText et_mobileNo, et_verifyCode, et_name;
	private TextView tv_no_tabel;
	private Button btn_person;
	private Button btn_voice_result_ok, btn_voice_result_handModify,
			btn_voice_result_paihao, btn_voice_result_more;
	private Button btn_recognize;
	private ImageView iv_voice;
	private TextView tv_tips1, tv_tips2, tv_tips3;
	private TextView tv_voice_name, tv_voice_phone, tv_voice_time,
			tv_voice_table, tv_voice_no_tabel;

	private HDLApplication myApp;
	private RadioButton radioMale, radioFemale, radioTableType1, radioTableType2;
	private RadioGroup radioGroupSex, radioGroupTableType;
	private String et_sex, personnum; // (0,1)
	private CheckBox parking_info;
	private String[] tableNameList;
	private RelativeLayout rl_oderseat_type;

	private ArrayList<OrderSeatInfosBean> orderseat;
	Map<String, List<String>> daysMap;
	private PopupWindow tableChoicePop;
	private int currentPosition; // 当前日期
	private Handler handler;
	private View voiceTipView, voiceView, voiceResultView;
	private TextView voiceTipTextView1, voiceTipTextView2;

	private LinearLayout phonestate, isforeign_lly;

	private int screenWidth;

	// Maps full-width 【】！ to [ ] ! and strips 『 and 』, then trims; "【A】！ " becomes "[A]!". A null
	// str throws NullPointerException.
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
		// Copies every form field into the application object so that getMyAppFlagInfo can restore
		// them when the page is shown again.
		super.onPause();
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
			// Children are deleted before their directory, because File.delete() does not remove a
			// non-empty directory.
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

	// Restores the form state saved in onPause. daysMap must hold a "date" list before this runs.
	// Empty saved strings keep what the views already show.
	private void getMyAppFlagInfo() {
		currentPosition = myApp.getDatePosition();
		flashDatePicker(currentPosition);
		// Message 2 is sent only when the position is at least 3 and before the last date. Any
		// position below 3, or the last date, sends message 3.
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
			// A restored diner count drops the cached popup, beans and table names, so the table
			// choices are rebuilt by the reload.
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
		// Only "0" or "1" changes the sex. Any other saved value leaves both the radio buttons and
		// et_sex as they were.
		if (myApp.getSex() != null && myApp.getSex().equals("0")) {
			radioMale.setChecked(true);
			et_sex = "0";
		} else if (myApp.getSex() != null && myApp.getSex().equals("1")) {
			radioFemale.setChecked(true);
			et_sex = "1";
		}
		// A null or unknown parking flag keeps the checked default set in initView.
		if (myApp.getIsparkmessage() != null
				&& "1".equals(myApp.getIsparkmessage())) {
			parking_info.setChecked(true);
		} else if (myApp.getIsparkmessage() != null
				&& "0".equals(myApp.getIsparkmessage())) {
			parking_info.setChecked(false);
		}

	}

	// Span offsets are fixed character indexes into the string resources. They must move with any
	// change to those texts, and setSpan throws if a text is shorter than an index.
	private void initTipView() {
		SpannableStringBuilder textspan1, textspan2;
		String textspan3;

		textspan1 = new SpannableStringBuilder(getResources().getString(
				R.string.text_voice_tip1));
		textspan2 = new SpannableStringBuilder(getResources().getString(
				R.string.text_voice_tip2));

		textspan3 = getResources().getString(R.string.text_voice_tip3);

		// Bolds the first 9 characters. EXCLUSIVE_INCLUSIVE lets text inserted at index 9 join the
		// bold span.
		textspan1.setSpan(new StyleSpan(Typeface.BOLD), 0, 9,
				Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

		// Each red span colours one character, at indexes 16, 19, 23, 27 and 31.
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

	// Inflates the voice popup views and binds the main layout. screenWidth must already be set
	// when this runs.
	private void initView() {
		
		LayoutInflater layoutInflater = LayoutInflater.from(this);
		// Inflating with a null parent ignores the layout_ attributes on the root of these
		// layouts.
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

		// phonestate and isforeign_lly are bound to the same view.
		phonestate = (LinearLayout) findViewById(R.id.isforeign_lly);

		radioGroupSex = (RadioGroup) findViewById(R.id.radioGroupSex);
		radioMale = (RadioButton) findViewById(R.id.radioMale);
		radioFemale = (RadioButton) findViewById(R.id.radioFemale);

		radioGroupTableType = (RadioGroup) findViewById(R.id.radioGroupTableType);
		radioTableType1 = (RadioButton) findViewById(R.id.radiotable1);
		radioTableType2 = (RadioButton) findViewById(R.id.radiotable2);

		// 排号方式整体布局
		rl_oderseat_type = (RelativeLayout) findViewById(R.id.rl_oderseat_type);
		// Hidden by default, like btn_confirm below.
		rl_oderseat_type.setVisibility(View.GONE);

		btn_seatnumber = (Button) findViewById(R.id.btn_seatnumber);

		parking_info = (CheckBox) findViewById(R.id.parking_info);
		// Parking is checked by default. A saved "0" restored in getMyAppFlagInfo turns it off.
		parking_info.setChecked(true);

		btn_confirm = (Button) findViewById(R.id.btn_confirm);

		btn_confirm.setVisibility(View.GONE);
		isforeign_lly = (LinearLayout) findViewById(R.id.isforeign_lly);

	}

}
