/*
 * Sets the delivery-address title and reports page start, page end, resume and pause to
 * MyMobclickAgent using the simple class name.
 */
package com.talriza.activity.orderDinner;

import android.os.Bundle;

import com.talriza.activity.HDLRootActivity;
import com.talriza.umeng.MyMobclickAgent;

public class OrderDinnerAddressActivity extends HDLRootActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleText("外送地址");
	}


	@Override
	protected void onResume() {
		super.onResume();
		// The page name is the class's simple name, so the same string marks both start and end.
		MyMobclickAgent.onPageStart(this.getClass().getSimpleName());
		MyMobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MyMobclickAgent.onPageEnd(this.getClass().getSimpleName());
		MyMobclickAgent.onPause(this);
	}
	
}
