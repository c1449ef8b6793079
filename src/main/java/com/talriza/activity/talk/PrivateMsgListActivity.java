/*
 * Shows the user's private messages in a pull-to-refresh list and opens a conversation when a row
 * is tapped. Loads go through HDLload, which calls doInBackgrounds for the network request and
 * doInUIs for the result. Pull-to-refresh clears the cursor and replaces the list, and load-more
 * passes the last row's id and appends. Each message bean is converted to a map whose
 * privateMsgInfo and sendUserName values fill each row.
 */
package com.talriza.activity.talk;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.talriza.R;
import com.talriza.activity.HDLRootActivity;
import com.talriza.adapter.SpecialAdapter;
import com.talriza.bean.PrivateMsgBean;
import com.talriza.constant.Constant;
import com.talriza.net.HDLload;
import com.talriza.net.URLConnection;
import com.talriza.umeng.MyMobclickAgent;
import com.talriza.utils.PublicDataTool;
import com.talriza.utils.XmlParse;
import com.talriza.views.RefreshListView;
import com.pellevel.PellevelTools;
import com.pellevel.excption.HttpServiceErrorException;
import com.pellevel.excption.NoNetworkActivityException;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PrivateMsgListActivity extends HDLRootActivity implements RefreshListView.IOnRefreshListener,
		RefreshListView.IOnLoadMoreListener, AdapterView.OnItemClickListener {
	private RefreshListView rlv_private_list;

	private String uid = "";
	/**
	 * No code here assigns this, so every request sends it empty.
	 */
	private String comUserId = "";
	/**
	 * Empty for the first page; otherwise the id of the last loaded row, which the server uses to
	 * page.
	 */
	private String priMsgId = "";

	private SpecialAdapter adapter;
	/**
	 * Rows are maps made from PrivateMsgBean; the privateMsgId, sendUserId and sendUserName keys
	 * are read back later.
	 */
	private List<HashMap<String, Object>> msgList;

	private final int MSG_CODE = 1;

	// 是否是加载更多
	private boolean isMore;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleText("我的私信");
		hideRightButton();
		hideBottomBar();
		rlv_private_list = (RefreshListView) findViewById(R.id.rlv_private_list);
		msgList = new ArrayList<HashMap<String, Object>>();
		// Each key in from fills the view id at the same index in to.
		String[] from = { "privateMsgInfo", "sendUserName" };
		int[] to = { R.id.tv_content, R.id.tv_name };
		adapter = new SpecialAdapter(this, msgList, R.layout.private_msg_list_item, from, to);
		rlv_private_list.setAdapter(adapter);
		rlv_private_list.setOnRefreshListener(this);
		rlv_private_list.setOnLoadMoreListener(this);
		rlv_private_list.setOnItemClickListener(this);
		if (PublicDataTool.hasLogin) {
			uid = PublicDataTool.userForm.getUserid();
		}
		// First load, with progress shown. isMore is false, so the result fills an empty list.
		HDLload.getInstance(this).load(this, true, MSG_CODE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MyMobclickAgent.onPageStart(this.getClass().getSimpleName()); // 统计页面
		MyMobclickAgent.onResume(this); // 友盟分析
	}

	@Override
	protected void onPause() {
		super.onPause();
		MyMobclickAgent.onPageEnd(this.getClass().getSimpleName());
		MyMobclickAgent.onPause(this);
	}

	@Override
	public Object doInBackgrounds(int loadCode) {
		// An empty string means failure: each caught exception leaves it empty, and doInUIs checks
		// for it first.
		Object result = "";
		String path = "";
		String xml = "";
		switch (loadCode) {
		case MSG_CODE:
			path = Constant.ADDRESS + "getPrivateMsgList";
			xml = "<body>" + "<userEntityId>" + uid + "</userEntityId>" + "<priMsgId>" + priMsgId + "</priMsgId>"
					+ "<comUserId>" + comUserId + "</comUserId>" + "<reqNum>10</reqNum>" + "</body>";
			try {
				result = URLConnection.getConnectionStr(this, path, xml);
			} catch (SocketTimeoutException e) {
				e.printStackTrace();
			} catch (NoNetworkActivityException e) {
				rootHandler.sendEmptyMessage(-1);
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

	@Override
	public void doInUIs(Object object, int loadCode) {
		super.doInUIs(object, loadCode);
		// Both the refresh and load-more indicators are closed, because either kind of request may
		// have failed.
		if (TextUtils.isEmpty((String) object)) {
			showToast("获取数据失败");
			rlv_private_list.onRefreshComplete();
			rlv_private_list.onLoadMoreComplete(2);
		} else {
			switch (loadCode) {
			case MSG_CODE:
				try {
					PrivateMsgBean clb = (PrivateMsgBean) XmlParse.XmlParseToBean((String) object, PrivateMsgBean.class);
					if (!clb.getReponseresult().getReturncode().equals("3000")) {
						showToast(clb.getReponseresult().getReturnmsg());
						rlv_private_list.onRefreshComplete();
						rlv_private_list.onLoadMoreComplete(2);
						if (isMore) {
							// A failed load-more makes a second completion call with status 0.
							rlv_private_list.onLoadMoreComplete(0);
						}
					} else {
						if (clb.getPrivateMsgs() == null || clb.getPrivateMsgs().size() == 0) {
							rlv_private_list.onRefreshComplete();
							// An empty page ends the list with status 3, and the existing rows are
							// kept.
							rlv_private_list.onLoadMoreComplete(3);
							return;
						}
						// A refresh replaces the rows, and a load-more appends after the last one.
						if (!isMore) {
							msgList.clear();
						}
						msgList.addAll(PellevelTools.beanListToListmap(clb.getPrivateMsgs()));
						adapter.notifyDataSetChanged();
						rlv_private_list.onRefreshComplete();
						rlv_private_list.onLoadMoreComplete(0);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			default:
				break;
			}
		}
	}

	@Override
	public void OnLoadMore() {
		// 拿到第几页
		priMsgId = msgList.get(msgList.size() - 1).get("privateMsgId").toString();
		isMore = true;
		HDLload.getInstance(this).load(this, false, MSG_CODE);
	}

	@Override
	public void OnRefresh() {
		priMsgId = "";
		isMore = false;
		HDLload.getInstance(this).load(this, false, MSG_CODE);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
	}

	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int position, long arg3) {
		Intent intent = new Intent(this, PrivateMsgActivity.class);
		// Subtracts one from the list position to index msgList, so position 0 is not a data row.
		// The extras become the partner id and title in PrivateMsgActivity.
		intent.putExtra("sendUserId", msgList.get(position - 1).get("sendUserId").toString());
		intent.putExtra("sendUserName", msgList.get(position - 1).get("sendUserName").toString());
		startActivity(intent);
	}

	@SuppressWarnings("unused")
	private PrivateMsgBean initList() {
		PrivateMsgBean bean = new PrivateMsgBean();
		bean.setPrivateMsgs(new ArrayList<PrivateMsgBean>());
		PrivateMsgBean bean1;
		for (int i = 0; i < 10; i++) {
			bean1 = new PrivateMsgBean();
			bean1.setSendUserId("10000");
			bean1.setSendUserName("xiao");
			bean1.setPrivateMsgInfo("你好" + i);
			bean.getPrivateMsgs().add(bean1);
		}
		return bean;
	}

}
