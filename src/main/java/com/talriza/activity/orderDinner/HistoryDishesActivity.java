/*
 * Screen that loads the user's dish order history from the server. onCreate passes
 * GET_HISTORY_FOOD to hdlLoad.load. doInBackgrounds handles that id by posting an XML body with
 * the customer key to the DishHistory address and returning the response stream. doInUIs reads
 * that stream into a string and parses it into a UserDishBean, showing a failure toast at each
 * failing step.
 */
package com.talriza.activity.orderDinner;

import android.os.Bundle;
import android.view.View;

import com.talriza.R;
import com.talriza.activity.HDLRootActivity;
import com.talriza.bean.UserDishBean;
import com.talriza.constant.Constant;
import com.talriza.net.URLConnection;
import com.talriza.utils.PublicDataTool;
import com.talriza.utils.XmlParse;
import com.pellevel.PellevelTools;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 历史订单
 */
public class HistoryDishesActivity extends HDLRootActivity {
	
	private ArrayList<String> priceList = new ArrayList<String>();
	private ArrayList<String> nameList= new ArrayList<String>();
	private ArrayList<String> numberList= new ArrayList<String>();
	private ArrayList<String> menuidList= new ArrayList<String>();
	
	/**
	 * Load id shared by onCreate and the switch in doInBackgrounds.
	 */
	private static final int GET_HISTORY_FOOD = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleText("历史订单");
		hideRightButton();
		hideTitlebar();
		hdlLoad.load(this,true,GET_HISTORY_FOOD);
	}
	
	
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.leftButton:
			finish();
			break;
		case R.id.rightButton:
			PublicDataTool.goOnlineService(sp.getString("shopid", ""), sp.getString("shopName", ""), this);
			break;
		default:
			break;
		}
	}
	
	
	@Override
	public Object doInBackgrounds(int id) {
		Map<String, String> map = new HashMap<String, String>();
		// The user entry goes into the request map only when logged in and userForm is set;
		// otherwise the map stays empty.
		if(PublicDataTool.hasLogin&& PublicDataTool.userForm!=null){
			map.put("user", PublicDataTool.userForm.getUserid());
		}
		switch (id) {
		case GET_HISTORY_FOOD:
			String customKey = "";
			// When not logged in, customKey stays empty and the request is still sent with an
			// empty customerKey element.
			if (PublicDataTool.hasLogin) {
				customKey = PublicDataTool.loginReturn.getCustomerkey();
			}
			String url = Constant.ADDRESS +"DishHistory";
			String requestStr="<body>" +
					"<customerKey>"+customKey+"</customerKey>" +
					"</body>";
			return URLConnection.getInputStreamWithHead(this, url, map, requestStr);
		}
		// Ids other than GET_HISTORY_FOOD are left to the parent class.
		return super.doInBackgrounds(id);
	}
	
	@Override
	public void doInUIs(Object object, int id) {
		super.doInUIs(object, id);
		if (object == null) {
			showToast("获取数据失败.");
		} else {
			String result = "";
			try {
				result = PellevelTools.inputStreamToString((InputStream) object);
			} catch (IOException e2) {
				e2.printStackTrace();
				showToast("获取数据失败.");
				// Returning here stops parsing after a read failure, so only one toast appears.
				return;
			}
			
			UserDishBean userDishBean = null;
			try {
				userDishBean = XmlParse.XmlParseToBean(result,
						UserDishBean.class);
			} catch (IOException e1) {
				// A parse exception leaves userDishBean null, so the check below shows the same
				// failure toast.
				e1.printStackTrace();
			}
			if (userDishBean==null) {
				showToast("获取数据失败.");
			}
		}
	}
	
	
}
