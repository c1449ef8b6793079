/*
 * Static helpers for an Android UI. They build a loading dialog, popup windows and spinners from
 * resources, pad and check money strings, reformat compact timestamp strings, compute calendar
 * values and convert full-width characters. The methods share no state: each builds its result
 * from its arguments or from a fresh Calendar. getCurrentData and getPreXDay both go through
 * setDate, so they return DateData in the same zero-padded shape.
 */
package com.talriza.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.talriza.R;

import java.util.Calendar;

public class CommonUtil {
	public static void ShowLoading() {

	}

	public static void HideLoading() {

	}

	/**
	 * 得到自定义的progressDialog
	 * 
	 * @param context
	 * @param msg
	 * @return
	 */
	public static Dialog getCustomLoadingDialog(Context context, String msg) {

		// The dialog's content is the inner dialog_view layout, not the inflated root; the image
		// and tip text are looked up under the root before that layout is handed to the dialog.
		LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(R.layout.loading_dialog, null);// 得到加载view
		LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);// 加载布局
		ImageView spaceshipImage = (ImageView) v.findViewById(R.id.img);
		TextView tipTextView = (TextView) v.findViewById(R.id.tipTextView);// 提示文字
		// 加载动画
		Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(
				context, R.anim.loading_animation);
		// 使用ImageView显示动画
		spaceshipImage.startAnimation(hyperspaceJumpAnimation);
		tipTextView.setText(msg);// 设置加载信息

		Dialog loadingDialog = new Dialog(context, R.style.loading_dialog);// 创建自定义样式dialog

		// The back key can dismiss the dialog, but a touch outside it cannot.
		loadingDialog.setCancelable(true);
		loadingDialog.setCanceledOnTouchOutside(false);
		loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));// 设置布局
		// The dialog is returned unshown; the caller must call show() and later dismiss it.
		return loadingDialog;

	}
	
	/**
	 * Pads an amount to at least two decimals: "12" becomes "12.00", "12." becomes "12.00" and
	 * "12.5" becomes "12.50". A value with two or more decimals, such as "12.345", comes back
	 * unchanged. A null argument throws NullPointerException.
	 */
	public static String handleAmount(String amounts){
		if(!amounts.contains(".")){
			amounts += ".00";
		}else{
			System.out.println(amounts);
			System.out.println(amounts.split("\\.").length);
		    if(amounts.endsWith(".")){
		    	amounts += "00";
		    }else if(amounts.split("\\.")[1].length()==1){
		    	amounts += "0";
		    }
		}
	    
		return amounts;
	}	

	/**
	 * 获取屏幕密度和默认240相比的除值
	 * 
	 * @param context
	 * @return
	 */
	public static float getDivideWithDefaultDencity(Context context) {
		// The context must really be an Activity, or the cast throws ClassCastException. The
		// result is densityDpi divided by 240, so a 480 dpi screen gives 2.0 and a 160 dpi screen
		// gives about 0.667.
		DisplayMetrics me = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(me);
		int dencity = me.densityDpi;
		float divide = (float) ((float) dencity / (float) 240);
		return divide;
	}

	/**
	 * 初始化下拉控件
	 */
	public static void initialSpiner(Context context, int dataSourceId,
			Spinner spinner, AdapterView.OnItemSelectedListener listener) {
		// Fills the adapter with the string-array resource dataSourceId in its given order, then
		// attaches the adapter and the listener to the spinner.
		ArrayAdapter<String> spAd = new ArrayAdapter<String>(context,
				android.R.layout.simple_spinner_item);
		spAd.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		String[] types = context.getResources().getStringArray(dataSourceId);
		for (String type : types) {
			spAd.add(type);
		}
		spinner.setAdapter(spAd);
		spinner.setOnItemSelectedListener(listener);
	}

	/**
	 * Turns a compact yyyyMMdd string into yyyy-MM-dd. If the string is longer than 8 characters,
	 * characters 8 to 12 are read as HHmm and appended as " HH:mm", and anything past the twelfth
	 * character is dropped. Input shorter than 8 characters, or of length 9 to 11, throws
	 * StringIndexOutOfBoundsException.
	 */
	public static String setRequesttime(String requesttime) {
		String val = "";
		String year = requesttime.substring(0, 4);
		String moth = requesttime.substring(4, 6);
		String day = requesttime.substring(6, 8);
		val += year + "-" + moth + "-" + day;
		if (requesttime.length() > 8) {
			String hour = requesttime.substring(8, 10);
			String min = requesttime.substring(10, 12);
			val += " " + hour + ":" + min;
		}
		return val;
	}

	/**
	 * Works like the resource overload, but takes the items directly as an array.
	 */
	public static void initialSpiner(Context context, String[] data,
			Spinner spinner, AdapterView.OnItemSelectedListener listener) {
		ArrayAdapter<String> spAd = new ArrayAdapter<String>(context,
				android.R.layout.simple_spinner_item);
		spAd.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		for (String type : data) {
			spAd.add(type);
		}
		spinner.setAdapter(spAd);
		spinner.setOnItemSelectedListener(listener);
	}

	/**
	 * Accepts a non-empty string that does not start with '0' and has at most one dot, neither
	 * first nor last, with at most two characters after it. "12.5" and "12" pass; "12.345",
	 * "1.2.3", "12." and "0.5" fail.
	 */
	public static boolean isMoneyRight(String money) {
		boolean b = false;
		if (money.equals("") || money.startsWith("0")) {
			return b;
		} else {
			int index = money.lastIndexOf(".");
			if (index == 0 || index == money.length() - 1)
				return b;
			if (index > -1) {
				// lastIndexOf found the final dot, so any dot before it means there are two or
				// more dots.
				if (money.substring(0, index).contains("."))
					return b;
				String right = money.substring(index + 1, money.length());
				if (right.length() > 2) {
					return b;
				}
			}
		}
		return true;
	}

	/**
	 * 根据年月份得到该月的最大天数
	 * 
	 * @param year
	 * @param month
	 * @return
	 */
	public static int getMaxDayOfMonth(int year, int month) {
		// month is Calendar's zero-based MONTH, so 1 means February and gives 28 or 29. The day is
		// set to 1 first so that, on a late day of the current month, switching to a shorter month
		// cannot roll over into the next one before the maximum is read.
		Calendar cl = Calendar.getInstance();
		cl.set(Calendar.DAY_OF_MONTH, 1);
		cl.set(Calendar.YEAR, year);
		cl.set(Calendar.MONTH, month);
		int value = cl.getActualMaximum(Calendar.DAY_OF_MONTH);
		return value;
	}

	public static DateData getCurrentData() {
		Calendar cl = Calendar.getInstance();
		DateData date = new DateData();
		setDate(date, cl);
		return date;
	}

	private static void setDate(DateData date, Calendar cl) {
		String year = String.valueOf(cl.get(Calendar.YEAR));
		// Calendar.MONTH is zero-based, so 1 is added; month and day are then left-padded to two
		// digits, so index 2 gives "03" and day 5 gives "05".
		String month = String.valueOf(cl.get(Calendar.MONTH) + 1);
		if (month.length() == 1) {
			month = "0" + month;
		}
		String day = String.valueOf(cl.get(Calendar.DATE));
		if (day.length() == 1) {
			day = "0" + day;
		}

		date.setYear(year);
		date.setMonth(month);
		date.setDay(day);
	}

	public static DateData getPreXDay(int howManyDayPast) {
		DateData date = new DateData();
		Calendar cl = Calendar.getInstance();
		// Subtracts from DAY_OF_YEAR on a lenient Calendar, so a result below 1 rolls back into
		// the previous year; for example, day 10 minus 15 lands in late December. A negative count
		// moves the date forward instead.
		int day = cl.get(Calendar.DAY_OF_YEAR);
		cl.set(Calendar.DAY_OF_YEAR, day - howManyDayPast);
		setDate(date, cl);
		return date;
	}

	public static PopupWindow getPopupWindow(Activity activity, int layout,
			int animid) {
		// The popup is full width, wraps its content height and is focusable.
		PopupWindow mPop = new PopupWindow(activity.getLayoutInflater()
				.inflate(layout, null), LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, true);
		mPop.setAnimationStyle(animid);
		// The empty BitmapDrawable gives the popup a background, which some platform versions need
		// before outside touches or the back key will dismiss it.
		mPop.setBackgroundDrawable(new BitmapDrawable());
		return mPop;
	}

	public static PopupWindow getPopupWindow(Activity activity, int layout,
			int animid, int with, int hight) {
		PopupWindow mPop = new PopupWindow(activity.getLayoutInflater()
				.inflate(layout, null), with, hight, true);
		mPop.setAnimationStyle(animid);
		mPop.setBackgroundDrawable(new BitmapDrawable());
		return mPop;
	}

	/**
	 * 全角转换为半角
	 * 
	 * @param input
	 * @return
	 */
	public static String ToSBC(String input) {
		// Converts full-width characters to half-width. The ideographic space U+3000 becomes an
		// ASCII space, and each character strictly between U+FF00 and U+FF5F is shifted down by
		// 65248 (0xFEE0), so full-width 'Ａ' (U+FF21) becomes 'A' (U+0041). All other characters
		// are kept as they are.
		char c[] = input.toCharArray();
		for (int i = 0; i < c.length; i++) {
			if (c[i] == '\u3000') {
				c[i] = ' ';
			} else if (c[i] > '\uFF00' && c[i] < '\uFF5F') {
				c[i] = (char) (c[i] - 65248);

			}
		}
		return new String(c);
	}

	public static void Toast(Context context, String content) {

		Toast.makeText(context, content, Toast.LENGTH_LONG).show();
	}

	public static void Notification(int icon, String content) {

	}

	/**
	 * Holds a date as strings; setDate stores the year unpadded and the month and day padded to
	 * two digits.
	 */
	public static class DateData {
		private String year;

		private String month;

		private String day;

		public String getYear() {
			return year;
		}

		public void setYear(String year) {
			this.year = year;
		}

		public String getMonth() {
			return month;
		}

		public void setMonth(String month) {
			this.month = month;
		}

		public String getDay() {
			return day;
		}

		public void setDay(String day) {
			this.day = day;
		}
	}
}
