/*
 * Shows a paged list of promotions fetched from the server, ten per request. onCreate starts the
 * first load with code POLY. doInBackgrounds posts an XML body carrying tailId and returns the raw
 * response, and doInUIs parses it, rewrites each item's date and content, and saves the ids. It
 * then either installs the adapter or appends to the list. The fields data, adapter and tailId are
 * shared across these calls: a null data means no page is held yet, OnRefresh clears it together
 * with tailId, and OnLoadMore sets tailId from the last held item so the next request continues
 * after it.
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
import com.talriza.utils.FileUtil;
import com.talriza.utils.XmlParse;
import com.talriza.views.RefreshListView;
import com.pellevel.PellevelTools;
import com.pellevel.excption.HttpServiceErrorException;
import com.pellevel.excption.NoNetworkActivityException;
import com.pellevel.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.List;

public class MainHiPolyActivity extends HDLRootActivity implements
		AdapterView.OnItemClickListener, RefreshListView.IOnRefreshListener,
		RefreshListView.IOnLoadMoreListener {

	/**
	 * Load code used both to start a request and to choose the branch in doInBackgrounds and
	 * doInUIs.
	 */
	public final static int POLY = 0x01;

	/**
	 * Item maps behind the adapter; null until the first non-empty page arrives, and set back to
	 * null by OnRefresh.
	 */
	private List<HashMap<String, Object>> data = null;

	private HiPolyListAdapter adapter = null;
	private RefreshListView list;
	/**
	 * contentid of the last shown item, sent as tail_id; an empty value asks for the first page.
	 */
	private String tailId = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleText(R.string.hi_messages);
		hideTitlebar();
		hideRightButton();
		list = (RefreshListView) findViewById(R.id.list_poly);
		list.setOnItemClickListener(this);
		HDLload.getInstance(this).load(this, true, POLY);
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

	/**
	 * Opens type "2" items in WebViewActivity at their pageurl, and every other item in
	 * HiPolyDetailActivity with its fields copied as extras.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(this, HiPolyDetailActivity.class);
		// This local map hides the data field and holds only the item at position.
		HashMap<String, Object> data = (HashMap<String, Object>) parent
				.getAdapter().getItem(position);
		String type = checkObjToStr(data.get("type"));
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
	 * Turns a missing map value into an empty string so no extra is null.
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
		// tailId is read here, so OnLoadMore must set it before starting the load; req_num asks
		// for 10 items and acType 1 selects this list.
		String body = "<body><top_id></top_id><tail_id>" + tailId
				+ "</tail_id><req_num>10</req_num><acType>1</acType></body>";
		switch (loadCode) {
		case POLY:
			try {
				Object object = URLConnection.getConnectionStr(this, path, body);
				return object;
			} catch (NoNetworkActivityException e) {
				// Only the missing-network case signals rootHandler with -1; the other failures
				// print and fall through to the superclass result.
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

		// A null or non-String result counts as a failure and ends both list states with code 2.
		if (null != object && object instanceof String) {
			String result = (String) object;
			// An empty string shows the failure toast but still runs into the switch below.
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

					// A zero count means no more items, so both list states end with code 3; the
					// empty notice shows only when no page is held yet.
					if (hiPolyBeans.getCount() == 0) {
						if (list != null) {
							list.onRefreshComplete();
							list.onLoadMoreComplete(3);

							if (this.data == null) {
								showToast("暂无信息");
							}
						}
						return;
					}

					PellevelTools.beanListToListmap(hiPolyBeans.getPromotions());

					StringBuffer sb = new StringBuffer();
					List<HiPolyBean> pros = hiPolyBeans.getPromotions();
					for (int i = 0; i < pros.size(); i++) {

						HiPolyBean bean = pros.get(i);
						sb.append(bean.getContentid()).append(",");
						// The full intime is kept in timedetail before intime is cut to its first
						// 11 characters, so a 19-character timestamp keeps characters 0 to 10.
						bean.setTimedetail(bean.getIntime());

						String date = bean.getIntime();
						bean.setIntime(date.substring(0, 11));

						String content = bean.getContent();
						// content arrives Base64-encoded, and the decoded text is inserted into
						// the poly_format string resource.
						byte[] arr = Base64.decode(content, 2);

						String result_content = String.format(
								getString(R.string.poly_format), new String(
										arr));
						bean.setContent(result_content);
					}

					// Drops the trailing comma, so ids 5 and 7 become "5,7" before being saved
					// under PROMOTIONS_KEY; with no items nothing is saved.
					if (sb.length() > 0) {
						sb.delete(sb.length() - 1, sb.length());
						FileUtil.saveComMessage(Constant.PROMOTIONS_KEY,
								sb.toString());
					}

					List<HashMap<String, Object>> mapArray = PellevelTools
							.beanListToListmap(hiPolyBeans.getPromotions());

					// The first page creates the adapter and registers the refresh and load-more
					// listeners, so those callbacks are only set after a non-empty first page;
					// later pages are appended in place.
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
					// Any parse or format error is only logged, and the complete calls above are
					// skipped.
					PellevelTools.writeLog(e);
				}
				break;
			}
		} else {
			showToast("获取数据失败");
			if (list != null) {
				list.onRefreshComplete();
				list.onLoadMoreComplete(2);
			}
		}
	}

	@Override
	public void OnRefresh() {
		// Clearing data makes the next result build a new adapter instead of appending.
		data = null;
		tailId = "";
		HDLload.getInstance(this).load(this, false, POLY);
	}

	@Override
	public void OnLoadMore() {
		// Does nothing until a page is held; otherwise the last item's contentid becomes the
		// cursor.
		if (data != null) {
			HashMap<String, Object> map = data.get(data.size() - 1);
			tailId = (String) map.get("contentid");
			HDLload.getInstance(this).load(this, false, POLY);
		}
	}

	/**
	 * Deep-copies an object by serializing it to a byte array and reading it back. Returns null if
	 * writing or reading fails, including when the object is not serializable.
	 */
	public static Object copy(Object oldObj) {
		Object obj = null;
		try {
			// 写入字节流
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			ObjectOutputStream out;

			out = new ObjectOutputStream(bos);

			out.writeObject(oldObj);

			out.flush();
			out.close();

			// 分配内存，写入原始对象，生成新对象
			ByteArrayInputStream bis = new ByteArrayInputStream(
					bos.toByteArray());
			ObjectInputStream in = new ObjectInputStream(bis);
			obj = in.readObject();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException cnfe) {
			cnfe.printStackTrace();
		}
		return obj;
	}
}
