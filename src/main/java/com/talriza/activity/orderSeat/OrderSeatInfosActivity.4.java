package com.talriza.activity.orderSeat;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import com.talriza.activity.HDLRootActivity;
import com.talriza.activity.hishop.HDLApplication;
import com.talriza.constant.Constant;
import com.talriza.db.helper.DebugHelper;
import com.talriza.net.URLConnection;
import com.talriza.utils.AlertTools;
import com.talriza.utils.PhoneUtil;
import com.talriza.utils.PublicDataTool;
import com.pellevel.PellevelTools;
import com.pellevel.excption.HttpServiceErrorException;
import com.pellevel.excption.NoNetworkActivityException;
import com.pellevel.listener.OnWheelChangedListener;
import java.io.IOException;
import java.net.SocketTimeoutException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Seat-booking form screen that sends its store, time, table and order requests as XML bodies,
 * chosen by load code.
 */
@SuppressLint({"SimpleDateFormat", "HandlerLeak"})
@SuppressWarnings({"rawtypes","unchecked"})
public class OrderSeatInfosActivity extends HDLRootActivity implements
		DialogInterface.OnClickListener,OnWheelChangedListener,TextWatcher {


	private EditText et_name, et_mobileNo, et_verifyCode;

	private String isvalidate;

	private String et_sex, et_tabletype,
			et_tablefee,isMobileCheck;
	String arrivaltime;

	public static String creatorderid = "";
	public static String mType="0";

	private String tablestatus;

	private String mShopid;
	private String mShopname;
	
	private String queryTime;
	private String marketType;
	
	private HDLApplication myApp;
	private LinearLayout phonestate,isforeign_lly;
	private String isforeign;
	private ArrayList<ArrayList<String>> yearsListArray;
	private ArrayList<ArrayList<String>> monthsListArray = null;
	private ArrayList<ArrayList<String>> daysListArray = null;
	private ArrayList<ArrayList<String>> hoursListArray = null;
	private String tableid;
	private String orderSeatNum;
	public static String isparkmessage="";
	private CheckBox parking_info;
	private String datatime;
	private String personnum;
	private int time;

	// Sets which phone rows are visible. A foreign number shows phonestate and hides verification.
	// When mobile check is "1", verification is shown only if phoneSame() is false. When it is
	// "0", verification is hidden and not required. Any other value leaves the views unchanged.
	// isforeign and isMobileCheck must be non-null.
	public void checkPhoneNumber(){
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

	// Builds the URL and XML body for the given load code and returns the response stream. Codes
	// that are not handled here go to the superclass.
	@Override
	public Object doInBackgrounds(int loadCode) {

		SharedPreferences shareData = PreferenceManager
				.getDefaultSharedPreferences(OrderSeatInfosActivity.this);

		// Shop id and name are re-read from default preferences on every call, so a load code
		// always uses the currently stored shop.
		mShopid = shareData.getString("shopid", "");
		mShopname = shareData.getString("shopName", "");
		String url = "";
		String netxml = "";
		String xml = "";

		Map<String, String> head = new HashMap<String, String>();
		// The user header is added only for logged-in users. It reaches only requests sent through
		// getInputStreamWithHead.
		if (PublicDataTool.hasLogin) {
			head.put("user", PublicDataTool.userForm.getUserid());

		}

		switch (loadCode) {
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
			url = Constant.ADDRESS + "tableTypeList";
			netxml = "<body><storeid>" + mShopid + "</storeid><num>"
					+ personnum + "</num></body>";
			break;
		case 22:
			// An invalid number shows an alert and returns the superclass result without sending
			// any request.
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
			// All four lists must already exist before this load code runs, because they start out
			// null.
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
			url = "http://cater.example/Cater/proxyApp.action?model=1&uri=getVoiceSetting";
			netxml = "<body></body>";
			break;
		case 6:
			 url = Constant.ADDRESS + "validatePhone";
			 netxml = "<body><phone>" + TextUtils.htmlEncode(et_mobileNo.getText().toString())
					+ "</phone><code>" + TextUtils.htmlEncode(et_verifyCode.getText().toString())
					+ "</code></body>";
			
			break;
		case 10:
			// //判断是否需要验证手机号

			url = Constant.ADDRESS + "getMobileCheckContral";
			netxml = "<body></body>";
			
			try {
				// Unlike the final request, this one and the ones in cases 14 and 24 are sent
				// without the user header.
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
			// on failure, continues with the store queries below
		case 14:
			url = Constant.STORE_INFO_BYARRANGING;
			marketType = sp.getString("marketType", "");
			StringBuilder sbuilder = new StringBuilder();
			// Expects datatime to split on "-" into at least three parts. A part of three or more
			// characters keeps only its second and third characters, so "2024", "x07", "9" become
			// "2024-07-9".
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
				// Posts -1 to the root handler, but execution still falls through to the next
				// case.
				rootHandler.sendEmptyMessage(-1);

			} catch (HttpServiceErrorException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// on failure, continues below
		case 24:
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

			String orderArrivaltime = getDinnerDate();
			String mobilenum1="";
			// isforeign is dereferenced before the empty check, so it must be non-null. isvalidate
			// is "1" only when the verification row is on screen. For foreign numbers it keeps
			// whatever value it already had.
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

			// A table status of "0" always sends table type "0", and the field keeps that value
			// for later requests.
			if ("0".equals(tablestatus)) {
				et_tabletype = "0";
			}
			String customerid1="";
			if (PublicDataTool.hasLogin)
				customerid1 = PublicDataTool.loginReturn.getUserid();

			String isparking ="";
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
			// Text typed by the user is HTML-encoded before it goes into the XML. The other values
			// are inserted as they are.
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
				// The response here is only read and logged. After the break, the same request is
				// sent again and that stream is returned.
				String resu = PellevelTools.inputStreamToString(URLConnection.getInputStreamWithHead(this, url, head,
						netxml));
				Log.println(Log.ASSERT, "result", resu);
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			break;
		case 8:

			String arrivaltime2 = getDinnerDate();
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

			arrivaltime = getDinnerDate();
			String telephone="";
			// Same rule as case 13: "1" when the verification row is shown, "0" when hidden,
			// unchanged for foreign numbers.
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

			// Overwrites et_tabletype, so the next tableTypeStatus request will also send "0".
			if ("0".equals(tablestatus)) {
				et_tabletype = "0";
			}
			String customerid="";
			if (PublicDataTool.hasLogin)
				customerid = PublicDataTool.loginReturn.getUserid();

			// Stored in a static field, so the value outlives this activity instance.
			isparkmessage =parking_info.isChecked()?"1":"0";
			String validate="";
			validate = et_verifyCode.getText().toString();
			
			StringBuilder webBuilder = new StringBuilder();
			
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
			// creatorderid and mType are static and shared between instances. They default to ""
			// and "0" until set elsewhere.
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
			// The finished request body is kept on the application object as well as being sent.
			myApp.setNearbyxml(netxml);

			break;
		default:
			return super.doInBackgrounds(loadCode);
		}

		return URLConnection.getInputStreamWithHead(this, url, head, netxml);
	}

}
