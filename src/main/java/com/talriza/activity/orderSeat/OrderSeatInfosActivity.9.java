package com.talriza.activity.orderSeat;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.Time;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talriza.R;
import com.talriza.activity.HDLRootActivity;
import com.talriza.activity.hishop.HDLApplication;
import com.talriza.bean.OrderSeatInfosBean;
import com.talriza.utils.AlertTools;
import com.talriza.utils.PhoneUtil;
import com.talriza.utils.PublicDataTool;
import com.pellevel.PellevelTools;
import com.pellevel.adapters.ArrayWheelAdapter;
import com.pellevel.listener.OnWheelChangedListener;
import com.pellevel.view.WheelView;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

@SuppressLint({ "SimpleDateFormat", "HandlerLeak" })
public class OrderSeatInfosActivity extends HDLRootActivity implements DialogInterface.OnClickListener, OnWheelChangedListener, TextWatcher {
    // 从小到大的日期
    private String mLowdate;
    private String mUpdate;
    //今天开始最早订座时间
    private String mLowhour;
    private String mUphour;
    //首日开始最早订座时间
    private String mFirstdaylowhour;
    private String QUERY_DATE;
    private String datatime;
	private String queryTime;
	private String isforeign;
	private String personnum;
	private String isvalidate;
	private int currentPosition;
	private EditText et_mobileNo;
	private EditText et_verifyCode;
	private EditText et_name;
	private int maxpan;
	private Timer timer;
	private int time;
	private ArrayList<String> personalinfo;
	private String[] checkstate;
	private ArrayList<OrderSeatInfosBean> busytime;
	private SharedPreferences.Editor editor;
	private String tablestatus;
	private String et_sex;
	private String et_tabletype;
	private String cityID;// 当前城市
	private ArrayList<String> feeList;
	private int onclick_index;
	private Handler handler;
	private LinearLayout isforeign_lly;
	private int busytimeindex;
	private ArrayList<EditText> editList;
	private CheckBox parking_info;
	private String[] monthslittle;// 30天的月分
	private String[] monthstwo;// 28(29)天的月分
	private String[] monthsmore;// 31天的月分
	Map<String, List<String>> daysMap;
	ArrayList<String> startmonthList;
	ArrayList<String> startHourList;
	ArrayList<String> startMinsList;
	ArrayList<String> startdaysList;
	private ArrayList<String> startyearList;
	//语音订座
	private boolean fromVoice;
	private Button btn_hour;
	private Button btn_minute;
	private Button btn_person;
	private WheelView wv_year;
	private WheelView wv_months;
	private WheelView wv_days;
	private WheelView hour_wheel;
	private WheelView min_wheel;
	private HDLApplication myApp;

	// 校验时间冲突
	private boolean busy(List<OrderSeatInfosBean> busytime) {
		if (busytime != null){
			// Busy bounds are compared as yyyyMMddHHmm numbers, so getDinnerDate must give those
			// same digits in that order once '-', ' ' and ':' are stripped. For example, 18:30 on
			// a given day ends in ...1830.
			long l_usertime = Long.parseLong(getDinnerDate().replace("-", "").replace(" ", "").replace(":", ""));
			String[] arrayFruit = new String[busytime.size()];
            for (int i = 0; i < busytime.size(); i++) {
            	//不跨天判断
            	if(mLowhour != null & mUphour != null){
                	//忙时日期
                	String busytimedata = formatbusydata1(busytime.get(i).getBusytimestart());
                	//用餐日期
                	String overdata = getDateText(currentPosition).replace("-", "").replace(" ", "").replace(":", "");
                	// busytimedata is yyyyMMdd, so this match needs getDateText(currentPosition)
                	// to strip down to exactly eight digits in that order.
                	if(busytimedata.equals(overdata)){
                		//忙时段
                		String busytimefirst = formatbusydata2(busytime.get(i).getBusytimestart());
                		String busytimeend1 = formatbusydata2(busytime.get(i).getBusytimeend());
                		//就餐时间段
            			String[] ssh = mLowhour.split(":");
            			String lowhour = ssh[0] + ssh[1];
            			String[] ssh1 = mUphour.split(":");
            			String uphour = ssh1[0] + ssh1[1];
                		// The day counts as busy only when one busy window covers the whole
                		// bookable span, start at or before mLowhour and end at or after mUphour.
                		// The HHmm strings are compared as integers, so leading zeros don't
                		// matter: "0930" gives 930 and the default "1:00" becomes "100", which
                		// gives 100.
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
                    // Both ends are inclusive. On a match busytimeindex is 1 and the method
                    // returns at once. Otherwise busytimeindex keeps the value from the last
                    // window checked.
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
	
	private Boolean busyistrue(long l1, long l2, long l_usertime) {
            return l1 <= l_usertime && l_usertime <= l2 ? true : false;
    }
    
	// 截取日期
	private String formatbusydata1(String time) {
		Date busydate = null;
		try {
			// Input must put a colon between date and hour ("yyyy-MM-dd:HH:mm"), unlike the space
			// used in the dinner date. The same format is used in formatbusydata2 and formatdata.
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
		// Keeps only the time of day. For example, "...:18:30" gives "1830".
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
		if (PublicDataTool.hasLogin) {
			fromVoice = true;
		} else {
			fromVoice = false;
		}
		// The last date entry that contains orderNode.date wins. If none matches, currentPosition
		// keeps its previous value.
		for (int i = 0; i < daysMap.get("date").size(); i++) {
			if (daysMap.get("date").get(i).contains(orderNode.date)) {
				currentPosition = i;
			}
		}
		
		flashDatePicker(currentPosition);
		// The first three positions and the last one send message 3. Every other position sends 2.
		if(currentPosition < 3 || currentPosition == daysMap.get("date").size() - 1){
			handler.sendEmptyMessage(3);
		}else if(currentPosition >= 3 && currentPosition < daysMap.get("date").size() - 1){
			handler.sendEmptyMessage(2);
		}
		// orderNode.time must contain ':'. The parts are shown unchanged, so "18:30" gives hour
		// "18" and minute "30".
		btn_hour.setText(orderNode.time.split(":")[0]);
		btn_minute.setText(orderNode.time.split(":")[1]);
		personnum = orderNode.persons;
		btn_person.setText(personnum + "人");
		tableSeach();
	}
    
    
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

		// A tablestatus of "0" forces table type "0". With "1" the user's choice is kept. Any
		// other value stores whatever et_tabletype already holds.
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
		// The key is the value of QUERY_DATE, not a fixed string.
		editor.putString(QUERY_DATE, datatime);
		editor.putString("queryTime", queryTime);
		editor.putString("cityid", cityID);
		// The preferences are written synchronously before the fee and phone fields below are set
		// on myApp.
		editor.commit();
		// 本地化包厢的费用
		if (feeList.size() > 0) {
			myApp.setEt_tablefee(feeList.get(onclick_index));
		} else {
			myApp.setEt_tablefee("0");
		}
		
		// An empty feeList already gives "0". This covers a null entry stored from feeList.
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
    
    // Checks run in a fixed order and the first failure shows one alert and leaves flag false. If
    // checkTimeOut fails, the method returns without an alert from here.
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

				// personnum must parse as an integer. The accepted range is 1 to 12.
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
		// Ticks start at once and repeat every 1000 ms. The value is sent before it is
		// decremented, so the handler gets 60, 59, 58 and so on.
		timer.schedule(timerTask, 0, 1000);
	}
	
    
	
    private PopupWindow showPop(PopupWindow pop, final Object[] datas, Object[] years, Object[] months, Object[] days, String title) {
        // Wheels, adapters and title are built only on the first call. Later calls reuse the given
        // pop and only show it again.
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
		    
		    // The minute wheel gets no changing listener, so only year, month, day and hour
		    // changes reach onChanged.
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
        // Time.month is zero-based, so January is 0 and becomes "01" after padding.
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
				// The first bookable time is the first-day lower hour plus 15 minutes, so the
				// default "12:00" becomes "12:15".
				mFirstdaylowhour = sdf.format(c.getTime());
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
    	if(mFirstdaylowhour == null){
    		mFirstdaylowhour = "12:00";
    	}
        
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
        	// By default the upper bound is the same month and day one year later.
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
		boolean a = false;
		for (int i = 0; i < strs.length; i++) {
			// The comparison is exact string equality. Months arrive unpadded ("2", not "02"), so
			// the month arrays must use the same form.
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
		String year = ssdate[0];
        //最大年份
		String[] ssupdate = update.split("-");
		String upyear = ssupdate[0];
		
        startyearList.clear();

        // Only the lower and upper years are listed, so the range may span at most two calendar
        // years.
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
		String inityear = ssdate[0];
		String initmonth = ssdate[1];
		
		//最大年份月
		String[] ssupdate = mUpdate.split("-");
		String upyear = ssupdate[0];
		String upmonth = ssupdate[1];
		
		startmonthList.clear();
		int i_month = 1;
		int i_upmonth = 12;
		// The lower bound applies only in the lower year and the upper bound only in the upper
		// year. For example, a lower month of 10 in a year below the upper one gives 10 to 12.
		if(year.equals(inityear)){
			i_month = Integer.parseInt(initmonth);
		}
		if(year.equals(upyear) && !TextUtils.isEmpty(upmonth)){
			i_upmonth = Integer.parseInt(upmonth);
		}
		for(int i = i_month; i <= i_upmonth; i ++){
			startmonthList.add(i + "");
		}
		
		// The day list is rebuilt for the first month shown, not for the wheel's current month.
		newinitdays(i_month + "",year);
		return startmonthList;
	}
	
	//判断月份里的天数,和相应的天数相等的日期格式
	private List<String> newinitdays(String month,String year) { 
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
	     
		// i_upday stays 0 unless this is the upper bound's own month, and then it falls back to
		// the month length. A month found in no array leaves it 0 and the day list empty.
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

		// The hour list is rebuilt for the first day listed.
		newinitHour(i_day + "", month, year);
		return startdaysList;
	}
	

}
