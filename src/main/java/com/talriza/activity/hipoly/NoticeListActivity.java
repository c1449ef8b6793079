/*
 * Shows a paged list of notices through the same flow as the promotion list, but requests acType 2
 * and reports an empty list with a confirm alert. onCreate registers the click, refresh and
 * load-more listeners and starts the first load with code POLY. doInBackgrounds posts the XML body
 * carrying tailId, and doInUIs parses the response, rewrites dates and content, saves the ids, and
 * fills or extends the list. A null data means no page is held: OnRefresh resets it along with
 * tailId, and OnLoadMore takes tailId from the last held item. loadFinished lets onResume repeat
 * the empty alert only after a response has come back.
 */
package com.talriza.activity.hipoly;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.talriza.R;
import com.talriza.activity.HDLRootActivity;
import com.talriza.activity.WebViewActivity;
import com.talriza.adapter.HiPolyListAdapter;
import com.talriza.bean.HiPolyBean;
import com.talriza.bean.MainHiPolyBean;
import com.talriza.constant.Constant;
import com.talriza.net.HDLload;
import com.talriza.net.URLConnection;
import com.talriza.umeng.MyMobclickAgent;
import com.talriza.utils.AlertTools;
import com.talriza.utils.FileUtil;
import com.talriza.utils.XmlParse;
import com.talriza.views.RefreshListView;
import com.pellevel.PellevelTools;
import com.pellevel.excption.HttpServiceErrorException;
import com.pellevel.excption.NoNetworkActivityException;
import com.pellevel.util.Base64;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

public class NoticeListActivity extends HDLRootActivity implements
		AdapterView.OnItemClickListener, RefreshListView.IOnRefreshListener,
		RefreshListView.IOnLoadMoreListener {
	public final static int POLY = 0x01;

	private List<HashMap<String, Object>> data = null;

	private HiPolyListAdapter adapter = null;
	private RefreshListView list;
	private String tailId = "";

	/**
	 * Set once the first load has returned, so the empty alert waits for a real answer.
	 */
	private boolean loadFinished = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		hideTitlebar();
		hideRightButton();
		list = (RefreshListView) findViewById(R.id.list_notice);
		// These listeners are registered before any data arrives, so refresh and load-more
		// callbacks can come while data is still null; OnLoadMore ignores them in that state.
		list.setOnItemClickListener(this);
		list.setOnRefreshListener(this);
		list.setOnLoadMoreListener(this);
		HDLload.getInstance(this).load(this, true, POLY);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Once the first load has returned, the alert shows at every resume while no page has
		// been stored, including after an empty first response.
		if (loadFinished && data == null) {
			AlertTools.showConfirmAlert(this, "提示", "暂时还没有公告呢！");
		}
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
	public void OnLoadMore() {
		// Without a held page there is no cursor to take, so no request is made.
		if(data != null){
			HashMap<String, Object> map = data.get(data.size() - 1);
			tailId = (String) map.get("contentid");
			HDLload.getInstance(this).load(this, false, POLY);
		}
		
	}

	@Override
	public void OnRefresh() {
		// Clearing data makes the next result replace the list with a new adapter rather than
		// append.
		data = null;
		tailId = "";
		HDLload.getInstance(this).load(this, false, POLY);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(this, HiPolyDetailActivity.class);
		// This local map hides the data field and holds only the clicked item.
		HashMap<String, Object> data = (HashMap<String, Object>) parent.getAdapter().getItem(position);
		String type = checkObjToStr(data.get("type"));
		// Type "2" items open their pageurl in WebViewActivity; all others go to
		// HiPolyDetailActivity with their fields as extras.
		if ("2".equals(type)) {
			String pagUrl = checkObjToStr(data.get("pageurl"));
			intent = new Intent(this, WebViewActivity.class);
			intent.putExtra("loadUrl", pagUrl);
			intent.putExtra("contentid", checkObjToStr(data.get("contentid")));
			intent.putExtra("loadCode", 0);
			intent.putExtra("title", "活动详情");
			intent.putExtra("titleString", checkObjToStr(data.get("title")));
			startActivity(intent);
		} else {
			intent.putExtra("title", checkObjToStr(data.get("title")));
			intent.putExtra("logo", checkObjToStr(data.get("logo")));
			intent.putExtra("content", checkObjToStr(data.get("content")));
			intent.putExtra("deadline", checkObjToStr(data.get("deadline")));
			intent.putExtra("intime", checkObjToStr(data.get("intime")));
			intent.putExtra("contentid", checkObjToStr(data.get("contentid")));
			intent.putExtra("praise", checkObjToStr(data.get("praise")));
			intent.putExtra("pageview", checkObjToStr(data.get("pageview")));
			startActivity(intent);
		}
	}
	
	/**
	 * Missing values become empty strings, so every extra is a non-null string.
	 */
	private String checkObjToStr(Object obj) {
		String string = "";
		if (obj == null) {
			return string;
		}
		string = obj.toString();
		return string;
	}

	@Override
	public Object doInBackgrounds(int loadCode) {
		String path = Constant.ADDRESS + "queryPromotionByacType";
		// tail_id carries the cursor set by OnLoadMore or cleared by OnRefresh; req_num asks for
		// 10 items.
		String body = "<body><top_id></top_id><tail_id>" + tailId+ "</tail_id><req_num>10</req_num><acType>2</acType></body>";
		switch (loadCode) {
		case POLY:
			try {
				Object object = URLConnection.getConnectionStr(this, path, body);
				return object;
			} catch (NoNetworkActivityException e) {
				// Only the missing-network case signals rootHandler with -1; other failures print
				// and return the superclass result.
				rootHandler.sendEmptyMessage(-1);
			} catch (HttpServiceErrorException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return super.doInBackgrounds(loadCode);
	}

	@Override
	public void doInUIs(Object object, int loadCode) {
		super.doInUIs(object, loadCode);
		// Set before any check, so even a failed or empty response lets onResume show the empty
		// alert while data is null.
		loadFinished = true;
		// The cast expects a String or null; an empty result shows the toast and still continues
		// into parsing.
		String result = (String) object;
		if (TextUtils.isEmpty(result)) {
			showToast("获取数据失败");

			if (list != null) {
				list.onRefreshComplete();
				list.onLoadMoreComplete(2);
			}

		}
		switch (loadCode) {
		case POLY:
			try {
				MainHiPolyBean hiPolyBeans = XmlParse.XmlParseToBean(
						object.toString(), MainHiPolyBean.class);

				// A zero count ends both list states with code 3. The alert shows only when
				// nothing has been loaded, so reaching the end after earlier pages stays silent.
				if (hiPolyBeans.getCount() == 0) {
					if (this.data == null) {
						AlertTools.showConfirmAlert(this, "提示", "暂时还没有公告呢！");
					}
					if (list != null) {
						list.onRefreshComplete();
						list.onLoadMoreComplete(3);
					}
					return;
				}

				PellevelTools.beanListToListmap(hiPolyBeans.getPromotions());

				StringBuffer sb = new StringBuffer();
				List<HiPolyBean> pros = hiPolyBeans.getPromotions();
				for (int i = 0; i < pros.size(); i++) {

					HiPolyBean bean = pros.get(i);
					sb.append(bean.getContentid()).append(",");
					// timedetail keeps the full intime before intime is cut to its first 11
					// characters, that is, characters 0 to 10 of a longer timestamp.
					bean.setTimedetail(bean.getIntime());

					String date = bean.getIntime();
					bean.setIntime(date.substring(0, 11));

					String content = bean.getContent();
					// The decoded Base64 content is inserted into the poly_format resource string.
					byte[] arr = Base64.decode(content, 2);

					String result_content = String
							.format(getString(R.string.poly_format),
									new String(arr));
					bean.setContent(result_content);
				}

				// Removes the trailing comma, turning "5,7," into "5,7" before saving under
				// PROMOTIONS_KEY.
				if (sb.length() > 0) {
					sb.delete(sb.length() - 1, sb.length());
					FileUtil.saveComMessage(Constant.PROMOTIONS_KEY,
							sb.toString());
				}

				List<HashMap<String, Object>> mapArray = PellevelTools
						.beanListToListmap(hiPolyBeans.getPromotions());

				// The first page installs a new adapter and re-registers the listeners; later
				// pages append to data and notify the adapter.
				if (this.data == null) {
					this.data = mapArray;
					adapter = new HiPolyListAdapter(this, data);
					list.setAdapter(adapter);
					list.setOnItemClickListener(this);
					list.setOnRefreshListener(this);
					list.setOnLoadMoreListener(this);
				} else {
					this.data.addAll(mapArray);
					adapter.notifyDataSetChanged();
				}
				list.onRefreshComplete();
				list.onLoadMoreComplete(0);

			} catch (Exception e) {
				// Errors from parsing or formatting are only logged, and the complete calls above
				// are skipped.
				PellevelTools.writeLog(e);
			}
			break;
		}
	}

}
