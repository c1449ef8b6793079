/*
 * Holds app-wide ordering state that screens share through one Application object, and starts the
 * map engine when the process starts. onCreate stores the framework-created instance in a static
 * field before it calls initEngineManager. That order matters because the init-failure toast and
 * the listener callbacks both reach a context through getInstance. MyGeneralListener reports
 * network and permission problems as long toasts, and it clears m_bKeyRight when the key is
 * rejected. The other fields are plain values and lists that are read and replaced through
 * matching getters and setters, with no checks and no copying.
 */
package com.talriza.activity.hishop;

import android.app.Application;
import android.content.Context;
import android.widget.Toast;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.MKGeneralListener;
import com.talriza.bean.OrderSeatInfosBean;

import java.util.ArrayList;

public class DemoApplication extends Application {
	
	/**
	 * Set in onCreate, and null until the framework has created and started the application.
	 */
	private static DemoApplication mInstance = null;
	/**
	 * Starts true and is switched to false by MyGeneralListener when the map key is rejected;
	 * nothing in this class sets it back.
	 */
	public boolean m_bKeyRight = true;
	/**
	 * Created lazily by initEngineManager, so repeated calls reuse one manager instead of building
	 * a new one.
	 */
	BMapManager mBMapManager = null;
	
	public static final String strKey = "YOUR_BAIDU_MAP_KEY";
	
	private String num;
	private String id;
	/**
	 * Has no default and stays null until setCheckState is called, unlike the lists the
	 * constructor builds.
	 */
	private String [] checkstate ;
	private ArrayList<String> personalinfo;
	private String phonetype;
	
	private String personalized;
	private String validatecode;
	private String et_tabletype;
	private String sex;
	private String mealName;
	private String price;
	
	private ArrayList<OrderSeatInfosBean> personalList;
	private ArrayList<String> listBackPan;
	private ArrayList<String> listBackSeasoning;
	private String dinerNum;
	private String userName;
	private String userPhone;
	private String dinningTime;
	private String comment;
	private String flag;
	
	
	
	
	
	
	/**
	 * Builds the four lists up front, so their getters return empty lists rather than null until a
	 * setter replaces them.
	 */
	public DemoApplication(){
		listBackPan = new ArrayList<String>();
		listBackSeasoning = new ArrayList<String>();
		personalList = new ArrayList<OrderSeatInfosBean>();
		personalinfo=new ArrayList<String>();
	}
	
	
	public String getPersonalized() {
		return personalized;
	}


	public void setPersonalized(String personalized) {
		this.personalized = personalized;
	}


	public String getValidatecode() {
		return validatecode;
	}


	public void setValidatecode(String validatecode) {
		this.validatecode = validatecode;
	}


	public String getEt_tabletype() {
		return et_tabletype;
	}


	public void setEt_tabletype(String et_tabletype) {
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
	
	/**
	 * Returns the stored list itself, so a caller's changes are seen by every other screen that
	 * reads it through this application.
	 */
	public ArrayList<String> getPersonalInfo(){
		return personalinfo;
	}
	public void setPersonalInfo(ArrayList<String> s){
		this.personalinfo = s;
	}
	public String getPhoneType(){
		return phonetype;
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


	@Override
	public void onCreate(){
		super.onCreate();
		// Must come before initEngineManager, because its failure toast gets the context through
		// getInstance.
		mInstance = this;
		initEngineManager(this);
	}
	
	public void initEngineManager(Context context) {
        // An existing manager is kept, so a second call only runs init on it again.
        if (mBMapManager == null) {
            mBMapManager = new BMapManager(context);
        }

        // init reports failure by returning false; the only reaction is a long toast, and the
        // manager stays in place.
        if (!mBMapManager.init(new MyGeneralListener())) {
        	Toast.makeText(DemoApplication.getInstance().getApplicationContext(), 
        			"BMapManager  初始化错误!", Toast.LENGTH_LONG).show();
        }
    }

	public static DemoApplication getInstance(){
		return mInstance;
	}
    /**
     * Static nested class with no reference to the application, so it gets a context through
     * getInstance; its callbacks therefore need onCreate to have run already.
     */
    static class MyGeneralListener implements MKGeneralListener {
        
        @Override
        public void onGetNetworkState(int iError) {
            // 2: network connection error, 3: bad network data
            if (iError == 2) {
                Toast.makeText(DemoApplication.getInstance().getApplicationContext(), "您的网络出错啦！",
                    Toast.LENGTH_LONG).show();
            }
            else if (iError == 3) {
                Toast.makeText(DemoApplication.getInstance().getApplicationContext(), "输入正确的检索条件！",
                        Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onGetPermissionState(int iError) {
            // 300: authorization key rejected
            if (iError == 300) {
            	Toast.makeText(DemoApplication.getInstance().getApplicationContext(), 
                        "请在 DemoApplication.java文件输入正确的授权Key！", Toast.LENGTH_LONG).show();
            	// Records the rejection in the public field, which other code reads directly.
            	DemoApplication.getInstance().m_bKeyRight = false;
            }
        }
    }
}
