/*
 * Shows a store's three ratings and its list of user reviews, and links to a review-editing screen
 * and the store info screen. initData reads storeId and storephone from the intent. Each onResume
 * starts a load with code 99, the key that both doInBackgrounds and doInUIs switch on.
 * doInBackgrounds posts an XML body holding storeId and returns the response text, or null on
 * failure. doInUIs parses that XML into a StoreAppraise, sets the rating bars, refills the review
 * list and records the store name later passed to the edit screen.
 */
package com.talriza.activity.hishop;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.Toast;

import com.talriza.R;
import com.talriza.activity.HDLRootActivity;
import com.talriza.adapter.StoreAppraiseAdapter;
import com.talriza.bean.AppraiseBean;
import com.talriza.bean.StoreAppraise;
import com.talriza.constant.Constant;
import com.talriza.net.HDLload;
import com.talriza.net.URLConnection;
import com.talriza.umeng.MyMobclickAgent;
import com.talriza.utils.XmlParse;
import com.pellevel.excption.HttpServiceErrorException;
import com.pellevel.excption.NoNetworkActivityException;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

public class StoreAppraisalActivity extends HDLRootActivity implements
		View.OnClickListener {
	private ListView lv_appraisal;
	private RatingBar rb_appraisal_service;
	private RatingBar rb_appraisal_environment;
	private RatingBar rb_appraisal_taste;
	/**
	 * Reused for every load; it is cleared before each successful refill.
	 */
	private List<AppraiseBean> StoreAppraisalList;
	private StoreAppraiseAdapter adapter;
	private Intent intent;
	private String storeId;
	/**
	 * Load code passed to HDLload and matched in both callbacks.
	 */
	private static final int STOREAPPRAISE = 99;
	/**
	 * Filled only from a successful response, so it stays null if the edit button is tapped before
	 * a load succeeds.
	 */
	private String storename;//门店名称
	private String storephone;//门店电话

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleText("评价详情");
		rightButton.setBackgroundResource(R.drawable.edit);
		rightButton.setOnClickListener(this);
		
		initData();
		initView();
	}

	private void initView() {
		lv_appraisal = (ListView) findViewById(R.id.lv_appraisal);
		rb_appraisal_service = (RatingBar) findViewById(R.id.rb_appraisal_service);
		rb_appraisal_environment = (RatingBar) findViewById(R.id.rb_appraisal_environment);
		rb_appraisal_taste = (RatingBar) findViewById(R.id.rb_appraisal_taste);

	}

	private void initData() {
		intent = getIntent();
		// storeId is sent in the request body and forwarded to both screens opened from onClick.
		storeId = intent.getStringExtra("storeId");
		storephone = intent.getStringExtra("storephone");
		StoreAppraisalList = new ArrayList<AppraiseBean>();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so returning from the edit screen reloads the reviews.
		HDLload.getInstance(this).load(this, true, STOREAPPRAISE);
		MyMobclickAgent.onPageStart(this.getClass().getSimpleName());
		MyMobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MyMobclickAgent.onPageEnd(this.getClass().getSimpleName());
		MyMobclickAgent.onPause(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {

		case R.id.rightButton:
			// Overwrites the intent field that initData set; later code does not read the original
			// intent again.
			intent = new Intent(this, StoreAppraisalEditActivity.class);
			intent.putExtra("storeId", storeId);
			intent.putExtra("storename", storename);
			intent.putExtra("storephone", storephone);
			
			startActivity(intent);
			break;

		case R.id.leftButton:
			intent = new Intent(this, StoreInfoActivity.class);
			intent.putExtra("storeId", storeId);
			startActivity(intent);
			
			break;
		default:
			break;
		}

	}

	@Override
	public void doInUIs(Object object, int loadCode) {
		super.doInUIs(object, loadCode);
		String result = (String) object;
		if (object == null) {
			showToast("获取数据失败");
			return;
		} else {
			switch (loadCode) {
			case STOREAPPRAISE:

				// An empty response is reported the same way as a null one.
				if (TextUtils.isEmpty((String) object)) {
					showToast("获取数据失败");
					return;
				}
				try {
					StoreAppraise storeAppraises = XmlParse.XmlParseToBean(
							result, StoreAppraise.class);
					// Only a "success" return message updates the screen; any other message
					// changes nothing and shows nothing.
					if ("success".equals(storeAppraises.getReponseresult().getReturnmsg())) {
						storename=storeAppraises.getStoreName();
						// Each score string is parsed as a float, e.g. "4.5" gives 4.5 stars. A
						// null score becomes "", which parseFloat rejects with a
						// NumberFormatException that the IOException handler below does not catch.
						rb_appraisal_service
								.setRating(Float.parseFloat(storeAppraises
										.getService() == null ? "" : storeAppraises
												.getService()));
						rb_appraisal_environment.setRating(Float
								.parseFloat(storeAppraises.getEnvironment() == null ? ""
										: storeAppraises.getEnvironment()));
						rb_appraisal_taste
								.setRating(Float.parseFloat(storeAppraises
										.getTaste() == null ? "" : storeAppraises
												.getTaste()));
						// Clearing first keeps repeated reloads from duplicating reviews.
						StoreAppraisalList.clear();
						if (storeAppraises.getAppraises() != null) {
							for (int i = 0; i < storeAppraises.getAppraises()
									.size(); i++) {
								StoreAppraisalList.add(storeAppraises
										.getAppraises().get(i));
							}
							
							adapter = new StoreAppraiseAdapter(this,
									StoreAppraisalList);
							lv_appraisal.setAdapter(adapter);
							adapter.notifyDataSetChanged();
						}else{
							Toast.makeText(this, "暂时没有用户评价", Toast.LENGTH_LONG).show();
						}
					}

				} catch (IOException e) {
					e.printStackTrace();
				}
				break;

			default:
				break;
			}

		}

	}

	@Override
	public Object doInBackgrounds(int loadCode) {
		String result = null;
		switch (loadCode) {
		case STOREAPPRAISE:
			String path = Constant.QUERYSTOREAPPRAISELIST;
			// For storeId "123" the body is "<body><storeId>123</storeId></body>".
			String xml = "<body>" + "<storeId>" + storeId + "</storeId>"
					+ "</body>";
			try {
				// Any of the caught exceptions leaves result null, which doInUIs reports as a
				// failed load.
				result = URLConnection.getConnectionStr(this, path, xml);
			} catch (SocketTimeoutException e) {
				e.printStackTrace();
			} catch (NoNetworkActivityException e) {
				e.printStackTrace();
			} catch (HttpServiceErrorException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			break;

		default:
			break;
		}
		return result;
	}

}
