/*
 * Keeps state that many screens share (order, table, takeout, user, location and invoice values)
 * in one Application object, and starts the Frontia, map, image-loading and thread services when
 * the process starts. onCreate runs those setups in a fixed order, and it publishes this instance
 * through the static field before the map engine and image loader need it. Most fields are plain
 * values with direct getters and setters, and several pairs of accessors with different
 * capitalisation read and write the same field. addActivity and finishActivities keep a list of
 * open activities so they can all be closed together. convertStreamToString is a standalone helper
 * that joins a stream's lines.
 */
package com.talriza.activity.hishop;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.baidu.frontia.FrontiaApplication;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.MKGeneralListener;
import com.talriza.bean.Menus;
import com.talriza.bean.OrderSeatInfosBean;
import com.talriza.model.Condiments;
import com.talriza.utils.ImageLoaderHelper;
import com.talriza.utils.ThreadManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Stack;

public class HDLApplication extends Application
{
	private ArrayList<String> listBackPan = new ArrayList<String>();
	private ArrayList<String> listBackSeasoning = new ArrayList<String>();
	private ArrayList<OrderSeatInfosBean> personalList = new ArrayList<OrderSeatInfosBean>();
	private String pannumber;
	private String [] checkstate ;
	private String personalized;
	private String validatecode;
	private String potnumber;
	private String potstatus;
	
	/**
	 * Static, and replaced by a new empty stack each time onCreate runs; nothing in this class
	 * pushes to it.
	 */
	public static Stack<String> pageStack;

	
	
	private String id;
	private String num;
	private String et_tabletype;
	private String dinerNum;
	private String dinerNumString;
	private String userName;
	private String realName;
	private String userPhone;
	private int datePosition;
	private String hourString;
	private String minuteString;
	private String dinningTime;
	private String et_tablefee;
	private String isparkmessage;
	private String diyindex;
	private String latitude;
	private String longitude;
	private float maxmoney;
	private String tablestatus;
	/**
	 * Starts as an empty string rather than null, so it can be read before any order id is set.
	 */
	private String creatorderid = "";
	private String msgcount;
	private String takeout_gotime;
	private String isvalidate;
	private String invoiceinfo;
	private String invoicetype;
	
	private boolean isNotifi;

	public BMapManager mBMapManager = null;
	public static final String strKey = "YOUR_BAIDU_MAP_KEY"; 
	public boolean m_bKeyRight = true;
	/**
	 * Holds an object built with new, which Android has not attached to a context, until onCreate
	 * replaces it with the framework's instance; getInstance returns the usable application only
	 * after onCreate.
	 */
	private static HDLApplication mInstance = new HDLApplication();
	private String takeoutaddress;
	private String takeoutfree;
	private String nearbyxml = "";
	private Menus selectedMenus;
	private List<Condiments> selectedCondimentsList;
	/**
	 * Static, so one map is shared by every instance, and it stays null until setSelected is first
	 * called.
	 */
	private static Map<String, Menus> selected;
	private String takeoutstoreid;
	private String takeouttime;
	private String takeoutselftime;
	private String takeoutselfstore;
	private String takeouttype;
	private String phonetype;
	private String sex;
	private String mealName;
	private String price;
	private String comment;
	private String flag;
	private ArrayList<String> personalinfo = new ArrayList<String>();

	
	/**
	 * Returns the same static field as getInstance; setmInstance replaces it, which changes the
	 * context that the map listener and initEngineManager's toast use.
	 */
	public static HDLApplication getmInstance() {
		return mInstance;
	}

	public static void setmInstance(HDLApplication mInstance) {
		HDLApplication.mInstance = mInstance;
	}

	public BMapManager getmBMapManager() {
		return mBMapManager;
	}

	public void setmBMapManager(BMapManager mBMapManager) {
		this.mBMapManager = mBMapManager;
	}

	public boolean isM_bKeyRight() {
		return m_bKeyRight;
	}

	public void setM_bKeyRight(boolean m_bKeyRight) {
		this.m_bKeyRight = m_bKeyRight;
	}

	/**
	 * Reads the same field as getPersonalInfo, and returns the live list rather than a copy.
	 */
	public ArrayList<String> getPersonalinfo() {
		return personalinfo;
	}

	public void setPersonalinfo(ArrayList<String> personalinfo) {
		this.personalinfo = personalinfo;
	}

	/**
	 * Reads the same field as getCheckState; the two spellings are interchangeable, and each
	 * returns the stored array itself.
	 */
	public String[] getCheckstate() {
		return checkstate;
	}

	public void setCheckstate(String[] checkstate) {
		this.checkstate = checkstate;
	}


	/**
	 * Open activities registered through addActivity; it is a LinkedList, so removal through the
	 * iterator in addActivity costs little.
	 */
	private List<Activity> activityList = new LinkedList<Activity>();

	public List<Activity> getActivityList() {
		return activityList;
	}

	public void setActivityList(List<Activity> activityList) {
		this.activityList = activityList;
	}

	/**
	 * Reads the same field as getPhoneType.
	 */
	public String getPhonetype() {
		return this.phonetype;
	}

	public void setPhonetype(String phonetype) {
		this.phonetype = phonetype;
	}
	public static Map<String, Menus> getSelected() {
		return selected;
	}

	/**
	 * An instance method that writes a static field, so the value it sets is seen through every
	 * instance and through the static getSelected.
	 */
	public void setSelected(Map<String, Menus> selected) {
		HDLApplication.selected = selected;
	}

	public static String getStrkey() {
		return strKey;
	}

	public String getMsgcount() {
		return this.msgcount;
	}
	
	public boolean isNotifi() {
		return isNotifi;
	}

	public void setNotifi(boolean isNotifi) {
		this.isNotifi = isNotifi;
	}
	
	public void setMsgcount(String msgcount){
		this.msgcount = msgcount;
	}
	
	public List<Condiments> getSelectedCondimentsList() {
		return selectedCondimentsList;
	}

	public void setSelectedCondimentsList(List<Condiments> selectedCondimentsList) {
		this.selectedCondimentsList = selectedCondimentsList;
	}

	public Menus getSelectedMenus() {
		return selectedMenus;
	}

	public void setSelectedMenus(Menus selectedMenus) {
		this.selectedMenus = selectedMenus;
	}

	public String getCreatorderid() {
		return this.creatorderid;
	}

	public void setCreatorderid(String creatorderid) {
		this.creatorderid = creatorderid;
	}

	public String getNearbyxml() {
		return nearbyxml;
	}

	public void setNearbyxml(String nearbyxml) {
		this.nearbyxml = nearbyxml;
	}

	public String getHourString() {
		return hourString;
	}

	public void setHourString(String hourString) {
		this.hourString = hourString;
	}

	public String getMinuteString() {
		return minuteString;
	}

	public void setMinuteString(String minuteString) {
		this.minuteString = minuteString;
	}

	public int getDatePosition() {
		return datePosition;
	}

	public void setDatePosition(int datePosition) {
		this.datePosition = datePosition;
	}

	public String getDinerNumString() {
		return dinerNumString;
	}

	public void setDinerNumString(String dinerNumString) {
		this.dinerNumString = dinerNumString;
	}
	public String getTakeouttype() {
		return takeouttype;
	}

	public void setTakeouttype(String takeouttype) {
		this.takeouttype = takeouttype;
	}

	public String getTakeoutselfstore() {
		return takeoutselfstore;
	}

	public void setTakeoutselfstore(String takeoutselfstore) {
		this.takeoutselfstore = takeoutselfstore;
	}

	public String getTakeoutselftime() {
		return takeoutselftime;
	}

	public void setTakeoutselftime(String takeoutselftime) {
		this.takeoutselftime = takeoutselftime;
	}

	public String getTakeouttime() {
		return takeouttime;
	}

	public void setTakeouttime(String takeouttime) {
		this.takeouttime = takeouttime;
	}

	public String getTakeoutstoreid() {
		return takeoutstoreid;
	}

	public void setTakeoutstoreid(String takeoutstoreid) {
		this.takeoutstoreid = takeoutstoreid;
	}

	public String getTakeoutfree() {
		return takeoutfree;
	}
	
	public void setTakeoutfree(String takeoutfree) {
		this.takeoutfree = takeoutfree;
	}
	
	public String getTakeoutaddress() {
		return takeoutaddress;
	}
	
	public void setTakeoutaddress(String takeoutaddress) {
		this.takeoutaddress = takeoutaddress;
	}
	
	public String getPannumber() {
		return pannumber;
	}

	public void setPannumber(String pannumber) {
		this.pannumber = pannumber;
	}

	public String getLongitude() {
		return longitude;
	}
	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}
	public String getLatitude() {
		return latitude;
	}
	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}


	public String getDiyindex() {
		return diyindex;
	}


	public void setDiyindex(String diyindex) {
		this.diyindex = diyindex;
	}

	
	
	public float getMaxmoney() {
		return maxmoney;
	}

	public void setMaxmoney(float maxmoney) {
		this.maxmoney = maxmoney;
	}

	public String getIsparkmessage() {
		return isparkmessage;
	}

	public void setIsparkmessage(String isparkmessage) {
		this.isparkmessage = isparkmessage;
	}

	public String getTablestatus() {
		return tablestatus;
	}

	public void setTablestatus(String tablestatus) {
		this.tablestatus = tablestatus;
	}

	public String getPotnumber() {
		return potnumber;
	}

	public void setPotnumber(String potnumber) {
		this.potnumber = potnumber;
	}

	public String getTakeout_gotime() {
		return takeout_gotime;
	}

	public void setTakeout_gotime(String takeout_gotime) {
		this.takeout_gotime = takeout_gotime;
	}
	
	public String getIsvalidate() {
		return isvalidate;
	}

	public void setIsvalidate(String isvalidate) {
		this.isvalidate = isvalidate;
	}

	public String getInvoiceinfo() {
		return invoiceinfo;
	}

	public void setInvoiceinfo(String invoiceinfo) {
		this.invoiceinfo = invoiceinfo;
	}

	public String getInvoicetype() {
		return invoicetype;
	}

	public void setInvoicetype(String invoicetype) {
		this.invoicetype = invoicetype;
	}
	

	public String getPotstatus() {
		return potstatus;
	}

	public void setPotstatus(String potstatus) {
		this.potstatus = potstatus;
	}

	public String getEt_tablefee() {
		return et_tablefee;
	}

	public void setEt_tablefee(String et_tablefee) {
		this.et_tablefee = et_tablefee;
	}

	public String getPersonalized()
	{
		return personalized;
	}

	
	public void setPersonalized(String personalized)
	{
		this.personalized = personalized;
	}

	public String getValidatecode()
	{
		return validatecode;
	}

	
	public void setValidatecode(String validatecode)
	{
		this.validatecode = validatecode;
	}

	public String getEt_tabletype()
	{
		return et_tabletype;
	}

	
	public void setEt_tabletype(String et_tabletype)
	{
		this.et_tabletype = et_tabletype;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getMealName() {
		return mealName;
	}

	public void setMealName(String mealName) {
		this.mealName = mealName;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String[] getCheckState(){
		return checkstate;
	}
	public void setCheckState(String [] s){
		this.checkstate = s;
	}
	
	public ArrayList<String> getPersonalInfo(){
		return personalinfo;
	}
	public void setPersonalInfo(ArrayList<String> s){
		this.personalinfo = s;
	}
	public String getPhoneType(){
		return this.phonetype;
	}
	public void setPhoneType(String type){
		this.phonetype = type;
	}
	
	
	
	public String getId() {
		return id;
	}


	public void setId(String id) {
		this.id = id;
	}


	public String getNum() {
		return num;
	}


	public void setNum(String num) {
		this.num = num;
	}
	public ArrayList<OrderSeatInfosBean> getPersonalList() {
		return personalList;
	}


	public void setPersonalList(ArrayList<OrderSeatInfosBean> personalList) {
		this.personalList = personalList;
	}


	public ArrayList<String> getListBackPan() {
		return listBackPan;
	}


	public void setListBackPan(ArrayList<String> listBackPan) {
		this.listBackPan = listBackPan;
	}


	public ArrayList<String> getListBackSeasoning() {
		return listBackSeasoning;
	}


	public void setListBackSeasoning(ArrayList<String> listBackSeasoning) {
		this.listBackSeasoning = listBackSeasoning;
	}


	public String getDinerNum() {
		return dinerNum;
	}


	public void setDinerNum(String dinerNum) {
		this.dinerNum = dinerNum;
	}


	public String getRealName() {
		return realName;
	}


	public void setRealName(String realName) {
		this.realName = realName;
	}


	public String getUserName() {
		return userName;
	}


	public void setUserName(String userName) {
		this.userName = userName;
	}


	public String getUserPhone() {
		return userPhone;
	}


	public void setUserPhone(String userPhone) {
		this.userPhone = userPhone;
	}


	public String getDinningTime() {
		return dinningTime;
	}


	public void setDinningTime(String dinningTime) {
		this.dinningTime = dinningTime;
	}


	public String getComment() {
		return comment;
	}


	public void setComment(String comment) {
		this.comment = comment;
	}


	public String getFlag() {
		return flag;
	}


	public void setFlag(String flag) {
		this.flag = flag;
	}


	/**
	 * Reads the stream line by line with the default charset and appends each line with no
	 * separator, because readLine strips line endings: a stream holding a, newline, b, newline
	 * yields "ab". An empty stream yields an empty string.
	 */
	public static String convertStreamToString(InputStream is)
	{ 
	BufferedReader reader = new BufferedReader(new InputStreamReader(is));
	StringBuilder sb = new StringBuilder();
	String line = null;
	// An IOException during reading is only printed, and the method still returns the lines it
	// read before the failure.
	try
	 {
	   while ((line = reader.readLine()) != null)
	   { sb.append(line);
	       } 
	   } catch (IOException e) 
	   { e.printStackTrace();
	       } finally
	          { 
	       // The stream is closed here whether or not reading failed, so callers must not use it
	       // afterwards; a failure to close is only printed.
	       try 
	          {
	    is.close();
	   } 
	   catch (IOException e) 
	   {
	    e.printStackTrace(); } 
	    
	   } return sb.toString(); 
	 }

	@Override
	public void onCreate()
	{
		super.onCreate();
		
		// Frontia is set up first, with the application context, before the static instance is
		// replaced.
		FrontiaApplication.initFrontiaApplication(getApplicationContext());

		 // Replaces the instance from the field initializer; this has to happen before
		 // initEngineManager, whose toast uses getInstance, and before the image loader is given
		 // the instance.
		 mInstance = this;
		 if (mInstance !=null){
			 Log.d("test", "mInstance");
		 }
		// Each onCreate starts a fresh empty stack and drops any earlier contents.
		pageStack = new Stack<String>();

		initEngineManager(this);

		ImageLoaderHelper.getInstance().init(mInstance);
		// The thread manager is started last, after the map engine and the image loader.
		ThreadManager.getInstance().init();
	}

	public void initEngineManager(Context context)
	{
		// An existing manager is kept, so another call only runs init on it again.
		if (mBMapManager == null)
		{
			mBMapManager = new BMapManager(context);
		}

		// init reports failure by returning false; the only reaction is a long toast, and the
		// manager is kept.
		if (!mBMapManager.init(new MyGeneralListener()))
		{
			Toast.makeText(getInstance().getApplicationContext(), "BMapManager  初始化错误!", Toast.LENGTH_LONG).show();
		}
	}

	public static HDLApplication getInstance()
	{
		return mInstance;
	}

	
	
	/**
	 * Has no reference to the application, so each callback gets its context through getInstance
	 * and needs onCreate to have run first.
	 */
	public static class MyGeneralListener implements MKGeneralListener
	{
		@Override
		public void onGetNetworkState(int iError)
		{
			// 2: network connection error, 3: bad network data
			if (iError == 2)
			{
				Toast.makeText(HDLApplication.getInstance().getApplicationContext(), "您的网络出错啦！", Toast.LENGTH_LONG).show();
			}
			else if (iError == 3)
			{
				Toast.makeText(HDLApplication.getInstance().getApplicationContext(), "输入正确的检索条件！", Toast.LENGTH_LONG).show();
			}
		}

		@Override
		public void onGetPermissionState(int iError)
		{
			// 300: authorization key rejected
			if (iError == 300)
			{
				Toast.makeText(HDLApplication.getInstance().getApplicationContext(), "请输入正确的授权Key！", Toast.LENGTH_LONG).show();
				// Writes the public field directly; setM_bKeyRight has the same effect.
				HDLApplication.getInstance().m_bKeyRight = false;
			}
		}
	}

	public void addActivity(Activity activity)
	{
		// The same activity can be added more than once. Activities already closed (for example
		// by back) are dropped first, so the list does not keep them.
		for (Iterator<Activity> it = activityList.iterator(); it.hasNext();)
		{
			// Removal goes through the iterator, because removing from activityList inside this
			// loop would throw ConcurrentModificationException.
			if (it.next().isFinishing())
			{
				it.remove();
			}
		}
		// Appended after pruning, even if this activity is itself already finishing.
		activityList.add(activity);
	}

	public void finishActivities()
	{
		// Activities that are already finishing are skipped, so finish is not called on them
		// again; a duplicate entry is also skipped after its first finish, because isFinishing
		// then returns true.
		for (Activity activity : activityList)
		{
			if (!activity.isFinishing())
			{
				activity.finish();
			}
		}
		// Clears the list afterwards, so later calls do not touch finished activities, and
		// activities added after this start a new list.
		activityList.clear();
	}
}
