/*
 * Shows a store's description, passed in the "summary" extra, in one text view with the right
 * button hidden.
 */
package com.talriza.activity.hishop;

import android.os.Bundle;
import android.widget.TextView;

import com.talriza.R;
import com.talriza.activity.HDLRootActivity;

/**
 * 门店介绍详情
 */
public class StoreSummaryDetailActivity extends HDLRootActivity {
  /**门店信息 */
  private TextView tv_summary_detail;
  /**门店介绍 */
  private String store_description;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleText("门店介绍");
		hideRightButton();
		
		//获取上一个页面传过来的信息
		store_description = getIntent().getStringExtra("summary");
		
		tv_summary_detail = (TextView)findViewById(R.id.tv_summary_detail);
		// The two full-width spaces indent the first line; if the extra is missing, the text after
		// them is "null".
		tv_summary_detail.setText("　　"+store_description);
	}
}
