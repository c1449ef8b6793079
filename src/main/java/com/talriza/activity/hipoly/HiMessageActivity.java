/*
 * Hosts two embedded screens under one title and switches between them with a radio group.
 * Checking a tab starts the matching activity through the local activity manager and puts that
 * activity's decor view into the content layout. Checking the activity tab during creation loads
 * that screen first.
 */
package com.talriza.activity.hipoly;

import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.talriza.R;
import com.talriza.activity.HDLRootActivity;

/**
 * hi资讯  主页面容器
 */
public class HiMessageActivity extends HDLRootActivity implements RadioGroup.OnCheckedChangeListener{

	private LinearLayout llt_content;
	private RadioGroup rg_message;
	private RadioButton  rb_notice;
	private RadioButton rb_activity;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleText("Hi资讯");
		hideRightButton();
		
		initView();
		// initControl must run after initView: the check it makes loads content only because the
		// listener is already registered.
		initControl();
	}

	private void initView() {
		rg_message=(RadioGroup)findViewById(R.id.rg_message);
		rb_notice =(RadioButton)findViewById(R.id.rb_notice);
		rb_activity =(RadioButton)findViewById(R.id.rb_activity);
		llt_content = (LinearLayout)findViewById(R.id.llt_content);
		//注册监听
		rg_message.setOnCheckedChangeListener(this);
	}

	private void initControl() {
		rb_activity.setChecked(true);	
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		
		Intent intent = new Intent();
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		switch (checkedId) {
		case R.id.rb_notice:
			intent = new Intent(HiMessageActivity.this,NoticeListActivity.class);
			break;
		case R.id.rb_activity:
			intent = new Intent(HiMessageActivity.this,MainHiPolyActivity.class);
			break;
		}	
		// An id that matches neither tab leaves the intent without a component, so the current
		// content stays in place.
		if(intent.getComponent()!=null){
			llt_content.removeAllViews();
			// The class name is the id under which the local activity manager keeps each embedded
			// activity.
			llt_content.addView(this.getLocalActivityManager()
					.startActivity(intent.getComponent().getClassName(), intent)
					.getDecorView(), lParams);	
		}
			
	}
	
	
}
