/*
 * Hosts a seat-picking web page inside a WebView and turns the page's navigation requests into a
 * chosen seat. onCreate reads the intent extras, binds the views, then configures the WebView and
 * loads the address built by getUrl; getData must run first because initView and getUrl read the
 * fields it fills. Each URL the page tries to open is intercepted, and its first query value is
 * read as a cancel code, a failure code or a URL-encoded seat number. A seat's lock values are
 * stored in sp for later address building. The button, the left title button and Back all end the
 * screen through checkLeftButton, which returns the choice as result code 2.
 */
package com.talriza.activity.orderSeat;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.talriza.R;
import com.talriza.activity.HDLRootActivity;
import com.talriza.constant.Constant;
import com.talriza.umeng.MyMobclickAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * 选择座位页
 */
@SuppressLint("SetJavaScriptEnabled")
public class OrderSeatWebViewActivity extends HDLRootActivity {

	private WebView web;
	private final String TAG = OrderSeatWebViewActivity.class.getSimpleName();
	private TextView order_set_tv;
	private TextView order_set_tv1;
	private SharedPreferences.Editor editor;
	private String tableNum = "";
	private String orderSeatNum = "";
	private String tableid = "";
	private String lockMarketType = "";
	private String lockOrderDate = "";
	private String lockStoreId = "";
	/**
	 * When false on a later visit, a seat pick also reloads the page with the stored lock values;
	 * when true, only the label and the stored values change.
	 */
	private boolean change = false;
	private String storeId = "";
	private String hours = "";
	private String dinningDate = "";
	private String personNum = "";
	/**
	 * Decides whether getUrl appends the stored seat and lock values; it defaults to true when the
	 * extra is absent.
	 */
	private boolean isFirst = false;
	private Button order_set_bt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getData();
		setTitleText("选择座位");
		hideRightButton();
		initView();
		contorView();
	}

	// 获取tableid
	private String getTableId(String url) {
		String st = "";
		if (!TextUtils.isEmpty(url) && url.contains("tableid")) {
			// Takes everything after the last '=', so it yields the table id only when tableid is
			// the final parameter, e.g. '...&tableid=12' gives '12'.
			st = url.substring(url.lastIndexOf("=") + 1, url.length());
			return st;
		} else {
			return "";
		}
	}

	// 获取lockMarketType
	private String getLockMarketType(String url) {
		String st = "&lockMarketType";
		if (!TextUtils.isEmpty(url) && url.contains(st)) {
			// Starts just past '&lockMarketType=' (key length plus one for '=') and ends at the
			// last '&', so another parameter must follow it; e.g. '&lockMarketType=2&x=1' gives
			// '2'.
			url = url.substring(url.lastIndexOf(st) + st.length() + 1,
					url.lastIndexOf("&"));
			return url;
		} else {
			return "";
		}
	}

	// 获取lockStoreId
	private String getLockStoreId(String url) {
		String st = "&lockStoreId=";
		if (!TextUtils.isEmpty(url) && url.contains(st)) {
			// The value is the text after the key up to the next '&', or the rest of the URL if
			// none follows; e.g. '&lockStoreId=7&a=b' gives '7'.
			String str = url.split(st)[1].split("&")[0];
			return str;
		}
		return "";
	}

	// 获取lockOrderDate
	private String getLockOrderDate(String url) {
		String st = "&lockOrderDate=";
		if (!TextUtils.isEmpty(url) && url.contains(st)) {
			// Same extraction as getLockStoreId, applied to the lockOrderDate key.
			String str = url.split(st)[1].split("&")[0];
			return str;
		}
		return "";
	}

	// 获取人数
	private String getPersonNum(String url) {
		String st = "&personNum=";
		if (!TextUtils.isEmpty(url) && url.contains(st)) {
			// Same extraction again; the result overwrites the personNum field used by later
			// getUrl calls and the result intent.
			String str = url.split(st)[1].split("&")[0];
			return str;
		}
		return "";
	}

	/**
	 * 拼接选座页地址：门店ID、时间、日期、人数；
	 * 非首次时再附加sharepreferences中保存的座位号、lockStoreId、lockOrderDate、lockMarketType及change
	 * 
	 * @param isFirst
	 * @return
	 */
	private String getUrl(boolean isFirst) {
		String str = Constant.ONLINE_ORDERSEAT_ADDRESS;
		if (isFirst) {
			str = str + "storeId=" + storeId + "&hours=" + hours
					+ "&dinningDate=" + dinningDate + "&personNum=" + personNum;
			Log.i(TAG, isFirst + ":" + str);
		} else {
			// These locals shadow the fields and hold the values last committed in
			// shouldOverrideUrlLoading, not whatever the fields hold now.
			String tableNum = sp.getString("tableNum", "");
			String lockStoreId = sp.getString("lockStoreId", "");
			String lockOrderDate = sp.getString("lockOrderDate", "");
			String lockMarketType = sp.getString("lockMarketType", "");
			str = str + "storeId=" + storeId + "&hours=" + hours
					+ "&dinningDate=" + dinningDate + "&personNum=" + personNum
					+ "&tableNum=" + tableNum + "&lockStoreId=" + lockStoreId
					+ "&lockOrderDate=" + lockOrderDate + "&lockMarketType="
					+ lockMarketType + "&change=" + change;
			Log.i(TAG, isFirst + ":" + str);
		}
		return str;
	}

	/**
	 * 得到intent传过来的数据
	 */
	private void getData() {
		Intent intent = getIntent();
		storeId = intent.getStringExtra("storeId");
		hours = intent.getStringExtra("hours");
		dinningDate = intent.getStringExtra("dinningDate");
		personNum = intent.getStringExtra("personNum");
		// A missing string extra is null and would be appended as 'null' by getUrl; isFirst
		// defaults to true and change to false.
		isFirst = intent.getBooleanExtra("isFirst", true);
		orderSeatNum = intent.getStringExtra("orderSeatNum");
		tableid = intent.getStringExtra("tableid");
		change = intent.getBooleanExtra("change", false);
	}

	private void contorView() {
		web.getSettings().setJavaScriptEnabled(true);// 设置web支持javascript
		web.getSettings().setUseWideViewPort(true);// 设置此属性，可任意比例缩放
		web.getSettings().setLoadWithOverviewMode(true);
		web.getSettings().setSupportZoom(true);// 设置支持缩放
		web.getSettings().setBuiltInZoomControls(false);
		web.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		// LOAD_NO_CACHE makes every load, including the reload after a pick, fetch the page from
		// the network.
		web.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

		web.loadUrl(getUrl(isFirst));

		web.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Log.i(TAG, "响应" + url);
				// parts[1] is the text between the first and second '=', cut at '&', i.e. the
				// first query value: '...?seat=A%2003&tableid=9' gives 'A%2003'. A URL with no '='
				// is swallowed without any other action.
				String[] parts = url.split("=");
				if (parts.length < 2) {
					return true;
				}
				String str = parts[1].split("&")[0];
				// 'chanel' clears the selection; the three failure codes leave the label and
				// stored values unchanged.
				if (str.equals("chanel")) {
					orderSeatNum = "";
					order_set_tv.setText("已选桌号：");
					order_set_tv1.setText("");
				} else if (str.equals("failure1") || str.equals("failure2")
						|| str.equals("failure3")) {
					// 失败时不做处理
				} else {

					try {
						editor = sp.edit();
						// Decoding turns '%20' and '+' into spaces, so 'A%2003' shows as 'A 03'.
						orderSeatNum = URLDecoder.decode(str, "utf-8");
						tableNum = orderSeatNum;
						tableid = getTableId(url);
						lockMarketType = getLockMarketType(url);
						lockStoreId = getLockStoreId(url);
						lockOrderDate = getLockOrderDate(url);
						personNum = getPersonNum(url);

						editor.putString("tableNum", tableNum);
						editor.putString("tableid", tableid);
						editor.putString("lockMarketType", lockMarketType);
						editor.putString("lockStoreId", lockStoreId);
						editor.putString("lockOrderDate", lockOrderDate);
						// commit writes synchronously, so the reload below reads these new values
						// through getUrl(false).
						editor.commit();

						if (orderSeatNum == null) {
							order_set_tv.setText("已选桌号：");
							order_set_tv1.setText("");
						} else {
							order_set_tv.setText("已选桌号：");
							order_set_tv1.setText(orderSeatNum);
						}
						// Returning true in every branch keeps the WebView from following the
						// intercepted URL itself; only this explicit reload changes the page.
						if (!isFirst && !change) {
							web.loadUrl(getUrl(isFirst));
						}
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
				return true;
			}

			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}

			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}
		});
		order_set_bt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				checkLeftButton();
			}
		});
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		web = (WebView) findViewById(R.id.order_set_wv);
		order_set_tv = (TextView) findViewById(R.id.order_set_tv);
		order_set_tv1 = (TextView) findViewById(R.id.order_set_tv1);
		order_set_bt = (Button) findViewById(R.id.order_set_bt);
		if (TextUtils.isEmpty(orderSeatNum)) {
			order_set_tv.setText("已选桌号：");
			order_set_tv1.setText("");
		} else {
			order_set_tv.setText("已选桌号：");
			order_set_tv1.setText(orderSeatNum);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Both the start and end calls use the class's simple name, so the two pair up.
		MyMobclickAgent.onPageStart(getClass().getSimpleName());
		MyMobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MyMobclickAgent.onPageEnd(getClass().getSimpleName());
		MyMobclickAgent.onPause(this);
	}

	// 左侧按钮监听事件，返回选座结果并销毁当前页面
	private void checkLeftButton() {

		Intent intent = new Intent(this, OrderSeatInfosActivity.class);
		intent.putExtra("orderSeatNum", orderSeatNum);
		intent.putExtra("tableid", tableid);
		// isFirst is set to false in the result, whatever this screen was opened with.
		isFirst = false;
		intent.putExtra("isFirst", isFirst);
		intent.putExtra("personNum", personNum);

		setResult(2, intent);
		finish();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.leftButton:
			checkLeftButton();
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// Back returns the current choice as a result rather than leaving without one.
		checkLeftButton();
	}
}
