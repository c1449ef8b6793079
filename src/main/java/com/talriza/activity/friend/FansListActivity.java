/*
 * Shows the users who follow the given uid by reusing the follow-list screen's loading, paging,
 * list and click handling. It replaces only the title and the endpoint queried.
 */
package com.talriza.activity.friend;

import android.os.Bundle;

import com.talriza.R;
import com.talriza.constant.Constant;
import com.talriza.net.URLConnection;
import com.talriza.umeng.MyMobclickAgent;
import com.pellevel.excption.HttpServiceErrorException;
import com.pellevel.excption.NoNetworkActivityException;

import java.io.IOException;

public class FansListActivity extends FollowListActivity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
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
	@Override
	protected void init() {
		hideRightButton();
		setTitleText(R.string.fans_title);
	}
	@Override
	protected Object loadPath() {
		String path = Constant.ADDRESS + "getFollowedList";
		String xml="<body><uid>"+uid+"</uid><top_id></top_id><tail_id>"+tailId+"</tail_id><req_num>"+page*10+"</req_num></body>";
		try {
			return URLConnection.getConnectionStr(this, path, xml);
		} catch (NoNetworkActivityException e) {
			e.printStackTrace();
		} catch (HttpServiceErrorException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
}
