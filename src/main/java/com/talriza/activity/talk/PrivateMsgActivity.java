/*
 * Shows one private conversation with another user, sends new messages to them, and polls for
 * replies. Each network request goes through HDLload, which calls doInBackgrounds off the UI
 * thread with a load code and hands the result to doInUIs. The same request code fetches ten
 * messages at a time: an empty priMsgId asks for the latest page, and the oldest shown id asks for
 * earlier ones. Every finished load restarts a one-shot ten-second timer that reloads the latest
 * page. A successful send clears the input, refreshes the list and then posts a notice to the
 * recipient.
 */
package com.talriza.activity.talk;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import com.talriza.R;
import com.talriza.activity.HDLRootActivity;
import com.talriza.adapter.PrivateMsgListAdapter;
import com.talriza.bean.PrivateMsgBean;
import com.talriza.bean.StatusBean;
import com.talriza.constant.Constant;
import com.talriza.net.HDLload;
import com.talriza.net.URLConnection;
import com.talriza.umeng.MyMobclickAgent;
import com.talriza.utils.DataUtil;
import com.talriza.utils.PublicDataTool;
import com.talriza.utils.XmlParse;
import com.talriza.views.HeadMoreListView;
import com.pellevel.excption.HttpServiceErrorException;
import com.pellevel.excption.NoNetworkActivityException;

import java.io.IOException;
import java.io.InputStream;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class PrivateMsgActivity extends HDLRootActivity implements HeadMoreListView.IOnMoreListener,
		AdapterView.OnItemClickListener {
	/**
	 * Current user's id; it stays empty when nobody is logged in, and is sent as the sender in
	 * every request.
	 */
	private String uid = "";
	private String comUserId = "";
	/**
	 * Paging cursor: empty for the latest page, or the id of the oldest loaded message when paging
	 * back.
	 */
	private String priMsgId = "";
	/**
	 * Trimmed input text, set in onClick and read later by the SEND_CODE request.
	 */
	private String content = "";
	private HeadMoreListView mlv_private;
	/**
	 * Kept oldest first, so the newest message is the last row.
	 */
	private List<PrivateMsgBean> msgList;
	private PrivateMsgListAdapter adapter;
	private PrivateMsgBean privateMsg;

	private final int MSG_CODE = 1;
	private final int SEND_CODE = 2;
	private final int NOTICE_CODE = 3;

	private EditText et_content;
	// 是否是刷新
	private boolean isRefresh;

	private Timer timer;
	/**
	 * Set in onDestroy so startTimer stops scheduling new polls.
	 */
	private boolean destroyed;
	private Vibrator vibrator;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleText(getIntent().getStringExtra("sendUserName"));
		hideRightButton();
		hideBottomBar();
		mlv_private = (HeadMoreListView) findViewById(R.id.mlv_private);
		et_content = (EditText) findViewById(R.id.et_content);
		msgList = new ArrayList<PrivateMsgBean>();
		adapter = new PrivateMsgListAdapter(this, msgList);
		mlv_private.setAdapter(adapter);
		mlv_private.setOnRefreshListener(this);
		mlv_private.setOnItemClickListener(this);
		vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		if (PublicDataTool.hasLogin) {
			uid = PublicDataTool.userForm.getUserid();
		}
		// The conversation partner, passed in by PrivateMsgListActivity along with the
		// sendUserName title.
		comUserId = getIntent().getStringExtra("sendUserId");
		timer = new Timer();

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
		// Cancels any pending poll while a request runs; doInUIs starts a new timer once the
		// result arrives.
		timer.cancel();
		// An empty string means failure for MSG_CODE: each caught exception leaves it empty, and
		// doInUIs checks for that.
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
				// No network is reported to the root activity's handler instead of being printed.
				rootHandler.sendEmptyMessage(-1);
			} catch (HttpServiceErrorException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			break;
		case SEND_CODE: // 发送
			path = Constant.ADDRESS + "sendPrivateMsg";
			xml = "<body>" + "<userEntityId>" + uid + "</userEntityId>" + "<recvUserId>" + comUserId + "</recvUserId>"
					+ "<privateMsgInfo>" + TextUtils.htmlEncode(content) + "</privateMsgInfo>" + "</body>";
			HashMap<String, String> head = new HashMap<String, String>();
			head.put("user", uid);
			result = URLConnection.getInputStreamWithHead(this, path, head, xml);
			break;
		case NOTICE_CODE: // 通知
			path = Constant.ADDRESS + "sendNotice";
			xml = "<body>" + "<recUserEntityId>" + comUserId + "</recUserEntityId>" + "<sendUserId>" + uid
					+ "</sendUserId>" + "<noticeType>1</noticeType>" + "<noticeInfo>"
					+ PublicDataTool.userForm.getNickname() + " 给你发私信了! </noticeInfo>" + "</body>";
			HashMap<String, String> noticeHead = new HashMap<String, String>();
			noticeHead.put("user", uid);
			result = URLConnection.getInputStreamWithHead(this, path, noticeHead, xml);
		// doInUIs has no NOTICE_CODE branch, so this result only triggers the timer restart.
		default:
			break;
		}

		return result;
	}

	@Override
	public void doInUIs(Object object, int loadCode) {
		super.doInUIs(object, loadCode);
		// The timer restarts on every result, including failures, so polling continues after
		// errors.
		startTimer();
		switch (loadCode) {
		case SEND_CODE: // 发送结果
			try {
				if (((InputStream) object) == null) {
					showToast("发送失败");
					return;
				}
				InputStream is = (InputStream) object;
				StatusBean sb = (StatusBean) XmlParse.getXmlObject(is, StatusBean.class);
				if (sb == null || sb.getReturnmsg() == null) {
					showToast("发送失败");
					return;
				} else {
					// "3000" is the only return code handled as success; any other code shows the
					// server's message.
					if (!sb.getReturncode().equals("3000")) {
						showToast(sb.getReturnmsg());
						return;
					} else {
						showToast("发送成功");
						et_content.setText("");
						// Reloads the latest page with a progress display so the sent message
						// appears, then notifies the recipient.
						onRefresh(true);
						// 发送给对方
						HDLload.getInstance(this).load(this, false, NOTICE_CODE);
						return;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case MSG_CODE: // 消息列表
			try {
				// On an empty result, a silent poll shows no toast. Any failure turns off paging
				// back.
				if (TextUtils.isEmpty((String) object)) {
					if (!isRefresh) {
						showToast("获取数据失败");
					}
					mlv_private.setOnRefreshListener(null);
					mlv_private.onRefreshComplete();
					return;
				}

				PrivateMsgBean clb = XmlParse.XmlParseToBean((String) object, PrivateMsgBean.class);
				if (!clb.getReponseresult().getReturncode().equals("3000")) {
					showToast(clb.getReponseresult().getReturnmsg());
					mlv_private.setOnRefreshListener(null);
					mlv_private.onRefreshComplete();
				} else {
					if (clb.getPrivateMsgs() == null || clb.getPrivateMsgs().size() == 0) {
						mlv_private.setOnRefreshListener(null);
						mlv_private.onRefreshComplete();
						return;
					}
					int num = 0;
					// A page shorter than ten means no older messages remain, so pull-for-more is
					// turned off.
					if (clb.getPrivateMsgs().size() < 10) {
						mlv_private.setOnRefreshListener(null);
					} else {
						mlv_private.setOnRefreshListener(this);
					}
					if (isRefresh) { // 如果是刷新
						// 如果第一条id 等于 最后一条id 不刷新不震动
						if (msgList.size() != 0
								&& ((PrivateMsgBean) clb.getPrivateMsgs().get(0)).getPrivateMsgId()
										.equals(msgList.get(msgList.size() - 1).getPrivateMsgId())) {
							return;
						} else if (!((PrivateMsgBean) clb.getPrivateMsgs().get(0)).getSendUserId().equals(uid)) { // 如果第一条数据不是自己发的数据震动
							// Vibrates only when the newest message came from the other user, not
							// from our own send.
							vibrator.vibrate(200); // 震动200ms
						}
						msgList.clear();
					}
					// Inserting each item at index 0 reverses the page. Server order [c, b, a]
					// becomes [a, b, c] in front of the rows already shown.
					for (int i = 0; i < clb.getPrivateMsgs().size(); i++) {
						msgList.add(0, (PrivateMsgBean) clb.getPrivateMsgs().get(i));
					}
					adapter.notifyDataSetChanged();
					// After a page of 10 is added to 10 rows, the size is 20 and num is 11, so the
					// view lands just past the new batch. On the first load of 7 rows, num is 7.
					if (msgList.size() > 10) {
						num = clb.getPrivateMsgs().size() + 1;
					} else {
						num = msgList.size();
					}
					if (isRefresh) {
						// A refresh scrolls to the bottom, where the newest message is.
						mlv_private.setSelection(msgList.size());
					} else {
						mlv_private.setSelection(num);
					}
					mlv_private.onRefreshComplete();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		default:
			break;
		}
	}

	@Override
	public void OnMore() {
		// 拿到第几页
		priMsgId = msgList.get(0).getPrivateMsgId();
		isRefresh = false;
		HDLload.getInstance(this).load(this, false, MSG_CODE);
	}

	/**
	 * Clears the cursor so the server returns the latest page; isShow controls whether the load
	 * shows progress.
	 */
	private void onRefresh(boolean isShow) {
		priMsgId = "";
		isRefresh = true;
		HDLload.getInstance(this).load(this, isShow, MSG_CODE);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_send:
			content = et_content.getText().toString().trim();
			// Text longer than 140, as measured by DataUtil.lenString, is rejected before any
			// request.
			if ("".equals(content) || content == null) {
				showToast("评论或说说内容不能为空");
			} else {
				// 判断长度
				if (DataUtil.lenString(content) > 140) {
					showToast("编辑框超过字数限制");
					break;
				} else {
					privateMsg = new PrivateMsgBean();
					privateMsg.setSendUserId(uid);
					privateMsg.setPrivateMsgInfo(content);
					HDLload.getInstance(this).load(this, true, SEND_CODE);
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int position, long arg3) {
	}

	/**
	 * Replaces the timer with a new one-shot task, since a cancelled Timer cannot schedule again.
	 * After onDestroy it only cancels.
	 */
	private void startTimer() {
		timer.cancel();
		if (destroyed) {
			return;
		}
		timer = new Timer();
		timer.schedule(new TimerTask() {
			public void run() {
				// The task runs on the Timer's own thread. Posting to the handler, which was
				// created with the activity, runs the refresh on the main thread.
				handler.post(new Runnable() {
					public void run() {
						onRefresh(false);
					}
				});
			}
		}, 10 * 1000);
	}

	private Handler handler = new Handler();

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Setting the flag before cancelling stops a result that arrives later from starting a new
		// timer.
		destroyed = true;
		timer.cancel();
	}
}
