/*
 * Collects a queue reservation (diner name, mobile number, number of diners, province and city,
 * date, and meal period) and passes it on to NearbyShopActivity. On creation it fills the name and
 * mobile from the logged-in user and sets today's date. It then takes the province list from
 * PublicDataTool or requests it with load code CITY; for that code, doInBackgrounds opens the
 * stream and doInUIs parses and caches it. Two wheel popups pick the city and the date, and
 * onChanged keeps the selected indices and ids in step with the wheels. On confirm, checkSubmit
 * validates the form and doSuccessInfo stores the values in the preferences, the application
 * object and the intent.
 */
package com.talriza.activity.orderSeat;

import android.content.Intent;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.Toast;

import com.talriza.R;
import com.talriza.activity.HDLRootActivity;
import com.talriza.activity.hishop.HDLApplication;
import com.talriza.bean.City;
import com.talriza.bean.Province;
import com.talriza.constant.Constant;
import com.talriza.net.HDLload;
import com.talriza.net.URLConnection;
import com.talriza.umeng.MyMobclickAgent;
import com.talriza.utils.AlertTools;
import com.talriza.utils.CommonUtil;
import com.talriza.utils.PhoneUtil;
import com.talriza.utils.PublicDataTool;
import com.talriza.utils.XmlParse;
import com.pellevel.PellevelTools;
import com.pellevel.adapters.ArrayWheelAdapter;
import com.pellevel.excption.HttpServiceErrorException;
import com.pellevel.excption.NoNetworkActivityException;
import com.pellevel.listener.OnWheelChangedListener;
import com.pellevel.view.WheelView;

import java.io.IOException;
import java.io.InputStream;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 预约排号
 */
public class QueueReservationActivity extends HDLRootActivity implements TextWatcher, OnWheelChangedListener,
		OnCheckedChangeListener {

	/**
	 * Load code that selects the city-list branch in both doInBackgrounds and doInUIs.
	 */
	private static final int CITY = 1;

	private Button btn_city;

	private EditText et_name;
	private EditText et_person_number;
	private EditText et_mobileNo;

	/**
	 * Created on the first successful showcityPop and reused afterwards, so the popup keeps its
	 * wheel positions between openings.
	 */
	private PopupWindow cityChoicePop;

	private ArrayList<Province> provinces;
	/**
	 * cityNameList and cityIdList are parallel to provinces: the outer index is the province
	 * position and the inner index is the city position within that province.
	 */
	private ArrayList<ArrayList<String>> cityNameList;
	private ArrayList<ArrayList<String>> cityIdList;
	private WheelView provinceWheel, cityWheel;

	private WheelView yearWheel;
	private WheelView monthWheel;
	private WheelView dayWheel;
	private Button btn_time;
	private PopupWindow datePop;
	private RadioGroup markGroup;
	/**
	 * Set to 1, 2 or 3 by onCheckedChanged, stays 1 until a radio button is checked, and is sent
	 * to the next screen as a string extra.
	 */
	private int marketType = 1; // 午餐、晚餐、夜宵控制符号
	/**
	 * Always zero-padded, unlike btn_time's text: day 7 of month 3 gives "-03-07" here but "-3-7"
	 * on the button.
	 */
	private String queryDate; // 排号日期

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initControl();
	}
	@Override
	protected void onResume() {
		super.onResume();
		MyMobclickAgent.onPageStart(getClass().getSimpleName());
		MyMobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MyMobclickAgent.onPageEnd(getClass().getSimpleName());
		MyMobclickAgent.onPause(this);
	}
	/**
	 * Views must be looked up before initDefaultCity runs, because it writes the default city into
	 * btn_city.
	 */
	private void initControl() {
		setTitleText("预约排号");
		setLeftButtonBg(R.drawable.btn_home);
		hideRightButton();
		et_name = (EditText) findViewById(R.id.et_name);
		et_name.addTextChangedListener(this);

		if (PublicDataTool.hasLogin && PublicDataTool.userForm != null) {
			et_name.setText(PublicDataTool.userForm.getRealname());
		}


		markGroup = (RadioGroup) findViewById(R.id.rg_markType);
		markGroup.setOnCheckedChangeListener(this);

		btn_city = (Button) findViewById(R.id.btn_city);
		btn_time = (Button) findViewById(R.id.btn_time);

		et_person_number = (EditText) findViewById(R.id.et_person_number);

		et_mobileNo = (EditText) findViewById(R.id.et_mobileNo);

		// The button shows the unpadded date, and queryDate below gets the padded form of the same
		// day.
		Calendar cal = Calendar.getInstance();
		int year = cal.get(Calendar.YEAR);
		int month = cal.get(Calendar.MONTH) + 1;
		int day = cal.get(Calendar.DAY_OF_MONTH);

		btn_time.setText(year + "-" + month + "-" + day);

		String str_month, str_days;
		if (String.valueOf(month).length() == 1) {
			str_month = "0" + month;
		} else {
			str_month = String.valueOf(month);
		}
		if (String.valueOf(day).length() == 1) {
			str_days = "0" + day;
		} else {
			str_days = String.valueOf(day);
		}
		queryDate = String.valueOf(year) + "-" + str_month + "-" + str_days;
		// Resets the stored queryDate and queryTime to empty strings each time the screen is
		// created; doSuccessInfo writes queryDate again on confirm.
		Editor edi = sp.edit();
		edi.putString("queryDate", "");
		edi.putString("queryTime", "");
		edi.commit();
		if (PublicDataTool.hasLogin) {
			et_mobileNo.setText(PublicDataTool.userForm.getMobile());
		}
		// Reuses a province list cached by an earlier load. Otherwise the wheel data stays null
		// until the CITY load finishes, and showcityPop shows nothing until then.
		if (PublicDataTool.provinces != null) {
			provinces = PublicDataTool.provinces;
			initDefaultCity();// 初始化默认城市
		} else {
			HDLload.getInstance(this).load(this, true, CITY);
		}
	}

	/**
	 * Hides the soft keyboard and lets the base class handle the click before the screen's own ids
	 * are matched.
	 */
	@Override
	public void onClick(View v) {
		// 键盘消失
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_confirm:// 预约排号
			// Only a passing checkSubmit leads on: isRooms is stored as "0" before the reservation
			// data is saved and the next screen opens.
			if (checkSubmit()) {
				Editor edi = sp.edit();
				edi.putString("isRooms", "0");
				edi.commit();
				doSuccessInfo();
			}
			break;
		case R.id.cancel:
			if (cityChoicePop.isShowing()) {
				cityChoicePop.dismiss();
			}
			break;
		case R.id.btn_city:// 城市选择
			showcityPop();
			break;
		case R.id.btn_time:// 日期选择
			Calendar cal = Calendar.getInstance();
			ArrayList<String> years = initYears(cal);
			ArrayList<String> months = initMoths(cal);
			ArrayList<ArrayList<String>> days = initDays(cal);
			showDatePop(years, months, days);
			break;
		case R.id.confirm:
			if (cityChoicePop.isShowing()) {
				cityChoicePop.dismiss();
				// The button shows "province-city", and the ids are taken from the same wheel
				// positions.
				provinceid = provinces.get(provinceIndex).getProvinceid();
				cityid = cityIdList.get(provinceIndex).get(cityIndex);
				// Before either wheel is moved, provinceIndex and cityIndex are both 0, which
				// matches the wheels' initial first items.
				btn_city.setText(provinceWheel.getItemText().toString() + "-" + cityWheel.getItemText().toString());
			}
			break;
		case R.id.wheel_left:
			if (datePop.isShowing()) {
				datePop.dismiss();
			}
			break;
		// The year wheel holds only the current year, so a month label smaller than the current
		// month can only be next year's January. In December the wheel offers 12 and 1, and
		// picking 1 gives 1 < 12, so the year is bumped.
		case R.id.wheel_right:
			if (datePop.isShowing()) {
				datePop.dismiss();
				int selYear = Integer.parseInt(yearWheel.getItemText().toString());
				if (Integer.parseInt(monthWheel.getItemText().toString()) < Calendar.getInstance().get(Calendar.MONTH) + 1) {
					selYear++;
				}
				btn_time.setText(selYear + "-" + monthWheel.getItemText().toString() + "-"
						+ dayWheel.getItemText().toString());
				// Pads the month and day in the same way as initControl, so queryDate keeps its
				// yyyy-MM-dd shape.
				String str_month, str_days;
				if (monthWheel.getItemText().toString().length() == 1) {
					str_month = "0" + monthWheel.getItemText().toString();
				} else {
					str_month = monthWheel.getItemText().toString();
				}
				if (dayWheel.getItemText().toString().length() == 1) {
					str_days = "0" + dayWheel.getItemText().toString();
				} else {
					str_days = dayWheel.getItemText().toString();
				}
				queryDate = selYear + "-" + str_month + "-" + str_days;
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 保存排号信息并跳转到附近门店页面
	 */
	private void doSuccessInfo() {
		// DATE_TIME stores the unpadded button text and queryDate the padded form. Both are kept
		// because they differ for single-digit months and days.
		Editor edi = sp.edit();
		edi.putString("personNum", et_person_number.getText().toString().trim());
		edi.putString("personName", et_name.getText().toString().trim());
		edi.putString("CITY_ID", cityid);
		edi.putString("PROVINCE_ID", provinceid);
		edi.putString("DATE_TIME", btn_time.getText().toString().trim());
		edi.putString("queryDate", queryDate);
		edi.putString("mobile", et_mobileNo.getText().toString().trim());
		edi.commit();
		// 跳转的到附近门店
		HDLApplication application = (HDLApplication) getApplication();
		application.setDinerNum(et_person_number.getText().toString().trim());
		application.setUserName(et_name.getText().toString().trim());
		application.setUserPhone(et_mobileNo.getText().toString().trim());
		application.setDinningTime(queryDate);
		// The next screen gets the ids selected here, which may still be empty strings if no
		// default city matched and the city popup was never opened.
		Intent intent = new Intent(this, NearbyShopActivity.class);
		intent.putExtra("fromPage", getClass().getSimpleName());
		intent.putExtra("name", et_name.getText().toString().trim());
		intent.putExtra("cityId", cityid);
		intent.putExtra("provinceId", provinceid);
		intent.putExtra("mobile", et_mobileNo.getText().toString().trim());
		intent.putExtra("marketType", marketType + "");
		startActivity(intent);
	}

	/**
	 * 提交检查
	 */
	private boolean checkSubmit() {
		// Checks the fields in a fixed order and shows an alert only for the first failure. It
		// returns true only when every check passes.
		boolean isGo = false;
		if (TextUtils.isEmpty(et_name.getText().toString().trim())) {
			AlertTools.showConfirmAlert(this, "提示", "请填写姓名");
		} else if (TextUtils.isEmpty(et_mobileNo.getText().toString().trim())) {
			AlertTools.showConfirmAlert(this, "提示", "请填写联系电话");
		} else if (!PhoneUtil.phoneType(et_mobileNo.getText().toString().trim())) {
			AlertTools.showConfirmAlert(this, "提示", "手机号格式错误");
		} else if (TextUtils.isEmpty(btn_city.getText().toString().trim())) {
			AlertTools.showConfirmAlert(this, "提示", "请选择您所在的城市");
		} else if (TextUtils.isEmpty(btn_time.getText().toString().trim())) {
			AlertTools.showConfirmAlert(this, "提示", "请选择排号日期");
		} else if (TextUtils.isEmpty(et_person_number.getText().toString().trim())) {
			AlertTools.showConfirmAlert(this, "提示", "请填写用餐人数");
		} else {
			try {
                int pnum = Integer.parseInt(et_person_number.getText().toString().trim());
                // Accepts 1 to 50 inclusive: "0" and "51" are rejected and "50" passes.
                // Non-numeric input such as "abc" reaches the NumberFormatException branch
                // instead.
                if (pnum <= 0 || pnum > 50) {
                    AlertTools.showConfirmAlert(this, "提示", "用餐人数应该在1-50之间");
                } else {
                    isGo = true;
                }
			} catch (NumberFormatException e) {
				AlertTools.showConfirmAlert(this, "提示", "用餐人数请输入数字");
			}

		}
		return isGo;
	}

	@Override
	public void doInUIs(Object object, int loadCode) {
		if (object == null) {
			showToast("获取数据失败");
		} else {
			switch (loadCode) {
			case CITY:
				try {
					provinces = XmlParse.getProvinces((InputStream) object);
					PublicDataTool.provinces = provinces;
					initDefaultCity();// 初始化默认城市
				} catch (Exception e) {
					PellevelTools.writeLog(e);
				}
				break;
			default:
				break;
			}
		}
	}

	@Override
	public Object doInBackgrounds(int loadCode) {
		switch (loadCode) {
		case CITY:
			String path = Constant.LOADCITY;
			String xml = "";
			try {
				return URLConnection.getInputStream(this, path, xml);
			} catch (SocketTimeoutException e) {
				PellevelTools.writeLog(e);
			} catch (NoNetworkActivityException e) {
				rootHandler.sendEmptyMessage(-1);
			} catch (HttpServiceErrorException e) {
				PellevelTools.writeLog(e);
			} catch (IOException e) {
				PellevelTools.writeLog(e);
			}
			break;
		default:
			break;
		}
		return super.doInBackgrounds(loadCode);
	}

	/**
	 * Province names in the same order as provinces, used as the province wheel's items.
	 */
	private String[] provinceNameList;

	/**
	 * 初始化城市列表数据,通过这个数据得到城市列表数据
	 * 
	 * @param provinces
	 */
	private void initCityWheelViewData(ArrayList<Province> provinces) {
		cityNameList = new ArrayList<ArrayList<String>>();
		cityIdList = new ArrayList<ArrayList<String>>();
		provinceNameList = new String[provinces.size()];
		for (int i = 0; i < provinces.size(); i++) {
			Province p = provinces.get(i);
			provinceNameList[i] = p.getProvincename();
			int size = p.getCityList().size();
			ArrayList<String> citynameList = new ArrayList<String>();
			ArrayList<String> cityidList = new ArrayList<String>();
			for (int j = 0; j < size; j++) {
				citynameList.add(p.getCityList().get(j).getCityname());
				cityidList.add(p.getCityList().get(j).getCityid());
			}
			cityNameList.add(citynameList);
			cityIdList.add(cityidList);
		}
	}

	/**
	 * Does nothing while cityNameList is null, meaning the province data has not loaded yet. The
	 * city wheel starts with province 0's cities to match the province wheel's first item.
	 */
	private void showcityPop() {
		if (cityChoicePop == null) {
			if (cityNameList != null) {
				cityChoicePop = CommonUtil.getPopupWindow(this, R.layout.wheel_city_pop, R.style.wheel_animation);
				provinceWheel = (WheelView) cityChoicePop.getContentView().findViewById(R.id.wv_provice);
				cityWheel = (WheelView) cityChoicePop.getContentView().findViewById(R.id.wv_city);
				cityChoicePop.getContentView().findViewById(R.id.cancel).setOnClickListener(this);
				cityChoicePop.getContentView().findViewById(R.id.confirm).setOnClickListener(this);
				ArrayWheelAdapter<Object> provinceAdapter = new ArrayWheelAdapter<Object>(this, provinceNameList);
				ArrayWheelAdapter<Object> cityAdapter = new ArrayWheelAdapter<Object>(this, cityNameList.get(0).toArray());
				provinceWheel.setViewAdapter(provinceAdapter);
				cityWheel.setViewAdapter(cityAdapter);
				provinceWheel.addChangingListener(this);
				cityWheel.addChangingListener(this);
				// Building the popup sets the ids to the first province and city only when
				// initDefaultCity set no default. Later openings reuse the popup and keep the
				// wheel positions.
				if (TextUtils.isEmpty(provinceid)) {
					provinceid = provinces.get(0).getProvinceid();
					cityid = cityIdList.get(0).get(0);
				}
				cityChoicePop.showAtLocation(getContentView(), Gravity.BOTTOM, 0, 0);
			}
		} else {
			cityChoicePop.showAtLocation(getContentView(), Gravity.BOTTOM, 0, 0);
		}
	}

	/**
	 * The wheels and adapters are built only on the first call. Later calls reuse them and ignore
	 * the lists passed in, so the offered months stay those computed when the popup was first
	 * opened.
	 */
	private void showDatePop(ArrayList<String> years, ArrayList<String> months, ArrayList<ArrayList<String>> days) {
		if (datePop == null) {
			datePop = CommonUtil.getPopupWindow(this, R.layout.wheel_date_pop, R.style.wheel_animation);
			yearWheel = (WheelView) datePop.getContentView().findViewById(R.id.wv_year);
			monthWheel = (WheelView) datePop.getContentView().findViewById(R.id.wv_months);
			dayWheel = (WheelView) datePop.getContentView().findViewById(R.id.wv_days);
			datePop.getContentView().findViewById(R.id.wheel_left).setOnClickListener(this);
			datePop.getContentView().findViewById(R.id.wheel_right).setOnClickListener(this);
			ArrayWheelAdapter<Object> yearAdapter = new ArrayWheelAdapter<Object>(this, years.toArray());
			ArrayWheelAdapter<Object> monthAdapter = new ArrayWheelAdapter<Object>(this, months.toArray());
			ArrayWheelAdapter<Object> dayAdapter = new ArrayWheelAdapter<Object>(this, days.get(0).toArray());
			yearWheel.setViewAdapter(yearAdapter);
			monthWheel.setViewAdapter(monthAdapter);
			dayWheel.setViewAdapter(dayAdapter);
			// The year wheel gets no listener because it has only one item. The day wheel's
			// changes fall to the default case in onChanged.
			monthWheel.addChangingListener(this);
			dayWheel.addChangingListener(this);
		}

		datePop.showAtLocation(getContentView(), Gravity.BOTTOM, 0, 0);

	}

	/**
	 * Empty until a default city, the popup's first items or a wheel change sets them. They are
	 * read by the confirm case and doSuccessInfo.
	 */
	private String provinceid = "";
	private String cityid = "";

	/**
	 * 如果是定位到的，那么默认城市为当前定位到的城市
	 */
	private void initDefaultCity() {
		if (!TextUtils.isEmpty(mainEngine.getCity()) && provinces != null) {
			if (provinces.size() != 0) {
				search: for (Province province : provinces) {
					if (province.getProvincename().equals(mainEngine.getCity())) {
						provinceid = province.getProvinceid();
						btn_city.setText(mainEngine.getCity());
						// This break is inside the outer loop, so, like break search, it ends the
						// whole search.
						break;
					}
					ArrayList<City> citys = province.getCityList();
					if (citys != null && citys.size() != 0) {
						for (City city : citys) {
							if (city.getCityname().equals(mainEngine.getCity())) {
								provinceid = province.getProvinceid();
								cityid = city.getCityid();
								btn_city.setText(province.getProvincename() + "-" + city.getCityname());
								break search;
							}
						}
					}
				}
			}
		}
		initCityWheelViewData(provinces);

	}

	/**
	 * 获取系统时间，以此来控制日期选择的起始时间(年)，当前的时间，不能显示已经过去的时间段
	 * 
	 * @param cal
	 * @return
	 */
	private static ArrayList<String> initYears(Calendar cal) {
		// Only the current year is offered; next year's January is handled by the year bump in the
		// wheel_right case.
		ArrayList<String> list = new ArrayList<String>();
		int year = cal.get(Calendar.YEAR);
		list.add(String.valueOf(year));
		return list;
	}

	/**
	 * 获取系统时间，以此来控制日期选择的起始时间(月)，当前的时间，不能显示已经过去的时间段
	 * 
	 * @param cal
	 * @return
	 */
	private static ArrayList<String> initMoths(Calendar cal) {
		ArrayList<String> list = new ArrayList<String>();
		// Calendar.MONTH counts from 0, so +1 is the current month's label; the next month's
		// label wraps from 12 to 1. Only two entries exist, matching the two lists from initDays.
		int monthNow = cal.get(Calendar.MONTH);
		list.add(String.valueOf(monthNow + 1));
		// Worked case: monthNow 4 gives labels "5" and "6", and monthNow 11 gives "12" and "1".
		list.add(String.valueOf((monthNow + 1) % 12 + 1));
		return list;
	}

	/**
	 * 获取系统时间，以此来控制日期选择的起始时间(日)，当前的时间，不能显示已经过去的时间段
	 * 
	 * @param cal
	 * @return
	 */
	private static ArrayList<ArrayList<String>> initDays(Calendar cal) {
		// Mutates the Calendar passed in, so each caller passes a fresh instance. List 0 holds the
		// rest of the current month and list 1 holds all of next month, matching the month wheel's
		// two positions.
		ArrayList<ArrayList<String>> listList = new ArrayList<ArrayList<String>>();
		// 当前月，从当前日期开始
		int day = cal.get(Calendar.DAY_OF_MONTH);
		int days = cal.getActualMaximum(Calendar.DAY_OF_MONTH);// 获取当前月份的天数
		ArrayList<String> list = new ArrayList<String>();
		// On day 28 of a 30-day month this yields "28", "29", "30".
		for (int k = day; k <= days; k++) {
			list.add(String.valueOf(k));
		}
		listList.add(list);
		// 下个月，从1号开始
		cal.set(Calendar.DAY_OF_MONTH, 1);
		cal.set(Calendar.MONTH, cal.get(Calendar.MONTH) + 1);
		int nextmonth = cal.getActualMaximum(Calendar.DAY_OF_MONTH);// 获取下一个月份的天数
		ArrayList<String> newlist = new ArrayList<String>();
		for (int k = 1; k <= nextmonth; k++) {
			newlist.add(String.valueOf(k));
		}
		listList.add(newlist);

		return listList;
	}

	@Override
	public void afterTextChanged(Editable s) {
		if (s.length() > 0) {
			int pos = s.length() - 1;
			char c = s.charAt(pos);
			// Check if the entered character is digit
			if (isNumeric(String.valueOf(c))) {
				s.delete(pos, pos + 1);
				Toast.makeText(this, "姓名不可以输入数字.", Toast.LENGTH_SHORT).show();
			}
		}

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	/**
	 * The pattern "[0-9]*" also matches an empty string, but callers here pass a single character.
	 */
	public boolean isNumeric(String str) {
		Pattern pattern = Pattern.compile("[0-9]*");
		Matcher isNum = pattern.matcher(str);
		return isNum.matches();
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		switch (wheel.getId()) {
		case R.id.wv_provice:
			// Changing the province swaps the city wheel's items to that province's cities and
			// resets the city position, index and id to the first city. This keeps cityIndex valid
			// for the new inner list.
			provinceIndex = newValue;
			provinceid = provinces.get(newValue).getProvinceid();
			cityWheel.clearFocus();
			ArrayWheelAdapter<Object> ada = new ArrayWheelAdapter<Object>(this, cityNameList.get(newValue).toArray());
			cityWheel.setCurrentItem(0);
			cityIndex = 0;
			cityid = cityIdList.get(provinceIndex).get(0);
			cityWheel.setViewAdapter(ada);
			cityWheel.bringToFront();
			break;
		case R.id.wv_city:
			ArrayList<String> city = cityIdList.get(provinceIndex);
			cityIndex = newValue;
			cityid = city.get(newValue);
			break;
		// Position 0 shows the rest of the current month and position 1 shows next month, rebuilt
		// from the current time. The day wheel resets to its first item so that an old position
		// cannot point past the new list.
		case R.id.wv_months:
			Calendar cal = Calendar.getInstance();
			ArrayList<ArrayList<String>> days = initDays(cal);
			ArrayWheelAdapter<Object> dayAdapter = new ArrayWheelAdapter<Object>(this, days.get(newValue).toArray());
			dayWheel.setCurrentItem(0);
			dayWheel.setViewAdapter(dayAdapter);
			break;
		default:
			break;
		}

	}
	/**
	 * Mirror the province and city wheel positions. Both start at 0 to match the wheels' initial
	 * items.
	 */
	private int provinceIndex = 0;
	private int cityIndex = 0;

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Maps the lunch, dinner and night buttons to 1, 2 and 3; any other id leaves marketType
		// unchanged.
		switch (checkedId) {
		case R.id.radioLunch:
			marketType = 1;
			break;
		case R.id.radioDinner:
			marketType = 2;
			break;
		case R.id.radioNight:
			marketType = 3;
			break;
		default:
			break;
		}

	}
}
