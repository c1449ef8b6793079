/*
 * Lists the user's orders page by page, grouped by month in one expandable list and by store in
 * the other; the two lists share one footer state and only one is visible. Each page is requested
 * with the user in the header. It is merged into both group lists by their OrderGroup owners,
 * sorted, and every group is expanded. Row actions from the adapters arrive at orderHandler: a
 * refund is posted to the server and then the list reloads, and the other actions open a screen
 * whose return also reloads from page one.
 */
package com.talriza.activity.userCenter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;

import com.talriza.R;
import com.talriza.activity.HDLRootActivity;
import com.talriza.adapter.OrderExpandListAdapter;
import com.talriza.bean.MyOrderListBean;
import com.talriza.bean.Order;
import com.talriza.bean.OrderGroup;
import com.talriza.bean.ReponseResult;
import com.talriza.constant.Constant;
import com.talriza.net.HDLload;
import com.talriza.net.URLConnection;
import com.talriza.umeng.MyMobclickAgent;
import com.talriza.utils.AlertTools;
import com.talriza.utils.PublicDataTool;
import com.talriza.utils.XmlParse;
import com.pellevel.PellevelTools;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的订单：按月份或按门店分组显示，可查看详情、支付、评价和退款
 */
public class OrderListActivity extends HDLRootActivity {
	/**
	 * ORDER_LIST and REFUND are load codes that pick the branch in doInBackgrounds and doInUIs.
	 * REQUEST_ORDER tags the screens opened from order rows.
	 */
	private static final int ORDER_LIST = 1;
	private static final int REFUND = 2;
	private static final int REQUEST_ORDER = 100;
	/** 每页订单数 */
	private static final int ROWS = 20;

	private ExpandableListView lv_bydate, lv_byshop;
	private Button moreDate, moreShop;
	private OrderExpandListAdapter dateAdapter, shopAdapter;
	private OrderGroup dateOwner, shopOwner;
	private List<OrderGroup> dateGroups = new ArrayList<OrderGroup>();
	private List<OrderGroup> shopGroups = new ArrayList<OrderGroup>();
	/** 已加载的页数，请求前加一 */
	private int page = 0;
	/** 请求头中的用户：游客为验证手机号得到的id */
	private String user;
	private String refundOrderId;

	/**
	 * 订单行的操作：0 确认退款，2 详情，3 支付，4 评价
	 */
	private Handler orderHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// The id is kept in a field because doInBackgrounds receives only the load code.
				refundOrderId = ((Bundle) msg.obj).getString("id");
				HDLload.getInstance(OrderListActivity.this).load(OrderListActivity.this, true, REFUND);
				break;
			case 2:
			case 3:
			case 4:
				// Any return from these screens reloads the list through onActivityResult,
				// whatever the result code.
				startActivityForResult((Intent) msg.obj, REQUEST_ORDER);
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleText("我的订单");
		hideRightButton();
		hideBottomBar();
		// A tourist id takes priority over a logged-in user.
		if (getIntent().getBooleanExtra("isTourist", false)) {
			user = getIntent().getStringExtra("touristid");
		} else if (PublicDataTool.hasLogin && PublicDataTool.userForm != null) {
			user = PublicDataTool.userForm.getUserid();
		}
		// Finishing before any list setup means all later code can rely on user being non-empty.
		if (TextUtils.isEmpty(user)) {
			showToast("请登录后查看订单");
			startActivity(new Intent(this, LoginOrRegActivity.class));
			finish();
			return;
		}
		lv_bydate = (ExpandableListView) findViewById(R.id.listView_ordergroup_bydate);
		lv_byshop = (ExpandableListView) findViewById(R.id.listView_ordergroup_byshop);
		// Footers are added before setAdapter, which older ListView versions require.
		moreDate = addFooter(lv_bydate);
		moreShop = addFooter(lv_byshop);
		dateAdapter = new OrderExpandListAdapter(this, dateGroups, true);
		dateAdapter.setHandler(orderHandler);
		lv_bydate.setAdapter(dateAdapter);
		shopAdapter = new OrderExpandListAdapter(this, shopGroups, true);
		shopAdapter.setHandler(orderHandler);
		lv_byshop.setAdapter(shopAdapter);
		lv_bydate.setGroupIndicator(null);
		lv_byshop.setGroupIndicator(null);
		showByDate(true);
		// Must follow adapter creation, because reload calls setOrderGroups on both adapters.
		reload();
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
	 * 列表底部的"显示更多"按钮，点击加载下一页
	 */
	private Button addFooter(ExpandableListView listView) {
		View footView = LayoutInflater.from(this).inflate(R.layout.listview_foot_more, null);
		Button btn = (Button) footView.findViewById(R.id.btn_show_more);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadMore();
			}
		});
		// Passing false makes the footer row itself unselectable; only the button inside it
		// responds.
		listView.addFooterView(footView, null, false);
		return btn;
	}

	private void setFooter(String text, boolean enabled) {
		moreDate.setText(text);
		moreDate.setEnabled(enabled);
		moreShop.setText(text);
		moreShop.setEnabled(enabled);
	}

	private void loadMore() {
		// Both buttons stay disabled until showOrders re-enables them, which blocks a second
		// request for the same page.
		setFooter("数据正在加载中……", false);
		HDLload.getInstance(this).load(this, true, ORDER_LIST);
	}

	/** 从第一页重新读取 */
	private void reload() {
		page = 0;
		// New owners and new lists make the merge start again from empty groups, and both adapters
		// are pointed at the new lists.
		dateOwner = new OrderGroup();
		dateOwner.setGroupType(OrderGroup.GROUP_TYPE_BYDATE);
		shopOwner = new OrderGroup();
		shopOwner.setGroupType(OrderGroup.GROUP_TYPE_BYSHOP);
		dateGroups = new ArrayList<OrderGroup>();
		shopGroups = new ArrayList<OrderGroup>();
		dateAdapter.setOrderGroups(dateGroups);
		shopAdapter.setOrderGroups(shopGroups);
		loadMore();
	}

	private void showByDate(boolean byDate) {
		lv_bydate.setVisibility(byDate ? View.VISIBLE : View.GONE);
		lv_byshop.setVisibility(byDate ? View.GONE : View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.order_group_date:
			showByDate(true);
			break;
		case R.id.order_group_shop:
			showByDate(false);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 详情中取消或退款、支付、评价后，订单状态都会变化
		if (requestCode == REQUEST_ORDER) {
			reload();
		}
	}

	@Override
	public Object doInBackgrounds(int loadCode) {
		Map<String, String> head = new HashMap<String, String>();
		head.put("user", user);
		switch (loadCode) {
		case ORDER_LIST:
			// The page number is advanced before the request, so the first load asks for page 1
			// with 20 rows.
			page++;
			String xml = "<body><page>" + page + "</page><rows>" + ROWS + "</rows></body>";
			return URLConnection.getInputStreamWithHead(this, Constant.GET_ORDERLIST, head, xml);
		case REFUND:
			// For refunds the user also goes in the header as from_uid.
			head.put("from_uid", user);
			return URLConnection.getInputStreamWithHead(this, Constant.ADDRESS + "orderRefund", head,
					"<body><orderId>" + refundOrderId + "</orderId></body>");
		default:
			break;
		}
		return super.doInBackgrounds(loadCode);
	}

	@Override
	public void doInUIs(Object object, int loadCode) {
		super.doInUIs(object, loadCode);
		String str = null;
		try {
			// A null stream leaves str null, and both handlers treat that as a failure.
			if (object != null) {
				str = PellevelTools.inputStreamToString((InputStream) object);
			}
		} catch (Exception e) {
			PellevelTools.writeLog(e);
		}
		switch (loadCode) {
		case ORDER_LIST:
			showOrders(str);
			break;
		case REFUND:
			showRefund(str);
			break;
		default:
			break;
		}
	}

	private void showOrders(String str) {
		MyOrderListBean bean = null;
		try {
			if (!TextUtils.isEmpty(str)) {
				bean = XmlParse.XmlParseToBean(str, MyOrderListBean.class);
			}
		} catch (Exception e) {
			PellevelTools.writeLog(e);
		}
		if (bean == null) {
			// 这一页没有读到，下次点击仍请求这一页
			page--;
			setFooter("显示更多信息", true);
			showToast("获取订单失败");
			return;
		}
		List<Order> orders = bean.getOrderforms() == null ? new ArrayList<Order>() : bean.getOrderforms();
		if (!orders.isEmpty()) {
			// New orders are merged into the existing groups and the result is sorted again. The
			// returned lists replace the fields and are handed to the adapters.
			dateGroups = dateOwner.SortOrderGroup(dateOwner.AddOrdersToGroups(dateGroups, orders));
			shopGroups = shopOwner.SortOrderGroup(shopOwner.AddOrdersToGroups(shopGroups, orders));
			dateAdapter.setOrderGroups(dateGroups);
			shopAdapter.setOrderGroups(shopGroups);
			// Every group is expanded after each page, including groups added by this page.
			for (int i = 0; i < dateGroups.size(); i++) {
				lv_bydate.expandGroup(i);
			}
			for (int i = 0; i < shopGroups.size(); i++) {
				lv_byshop.expandGroup(i);
			}
		}
		// A short page is treated as the last one. A full page of 20 leaves "more" enabled; 7
		// orders ends loading, and with no groups at all the footer reads "您还没有订单".
		if (orders.size() < ROWS) {
			setFooter(dateGroups.isEmpty() ? "您还没有订单" : "加载完成", false);
		} else {
			setFooter("显示更多信息", true);
		}
	}

	private void showRefund(String str) {
		ReponseResult result = null;
		try {
			if (!TextUtils.isEmpty(str)) {
				result = XmlParse.XmlParseToBean(str, ReponseResult.class);
			}
		} catch (Exception e) {
			PellevelTools.writeLog(e);
		}
		// A missing result or code "-1" shows an alert and does not reload. Codes 2 to 5 are known
		// refund states, and any other code shows the server's message; every path except the
		// failure path reloads from page one.
		if (result == null || "-1".equals(result.getReturncode())) {
			AlertTools.showConfirmAlert(this, "提示", "退款操作失败");
			return;
		}
		if ("2".equals(result.getReturncode())) {
			showToast("退款成功");
		} else if ("3".equals(result.getReturncode())) {
			showToast("退款失败");
		} else if ("4".equals(result.getReturncode())) {
			showToast("退款中");
		} else if ("5".equals(result.getReturncode())) {
			showToast("转入代发");
		} else {
			showToast(result.getReturnmsg());
		}
		reload();
	}
}
