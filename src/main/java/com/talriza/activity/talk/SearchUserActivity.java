/*
 * Lets a logged-in user search other users by keyword and follow one from the results. A search
 * starts from the keyboard action or the search button, and a follow starts from a row's button.
 * Both go through HDLload with load code SU or FOLLOW, and doInBackgrounds and doInUIs branch on
 * that same code to send the XML request and then apply its result. Results fill the shared data
 * list behind the SpecialAdapter, and a successful follow marks the row at index_play. Without a
 * login, each entry point shows a dialog that opens LoginOrRegActivity; userid is reread from
 * PublicDataTool on resume and whenever an activity result returns.
 */
package com.talriza.activity.talk;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.talriza.R;
import com.talriza.activity.HDLRootActivity;
import com.talriza.activity.userCenter.LoginOrRegActivity;
import com.talriza.adapter.SpecialAdapter;
import com.talriza.bean.SearchUserBean;
import com.talriza.bean.StatusBean;
import com.talriza.constant.Constant;
import com.talriza.net.HDLload;
import com.talriza.net.URLConnection;
import com.talriza.umeng.MyMobclickAgent;
import com.talriza.utils.AlertTools;
import com.talriza.utils.PublicDataTool;
import com.talriza.utils.XmlParse;
import com.pellevel.PellevelTools;
import com.pellevel.excption.HttpServiceErrorException;
import com.pellevel.excption.NoNetworkActivityException;
import com.pellevel.listener.AdapterPeculiarListener;

import java.io.IOException;
import java.io.InputStream;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchUserActivity extends HDLRootActivity implements
		AdapterPeculiarListener {
	/** 加载代码：1 搜索用户，2 关注 */
	private static final int SU = 1;
	private static final int FOLLOW = 2;

	private Button search_btn;
	private EditText search_edit;
	private ListView search_list;

	private SpecialAdapter adapter;
	/**
	 * Rows shown by the adapter, one map per user. Each search clears and refills this list in
	 * place, so the adapter keeps the same list reference.
	 */
	private List<HashMap<String, Object>> data;

	private View searchView;
	/**
	 * Id of the user whose follow button was last tapped. It is set before a FOLLOW load and read
	 * by doInBackgrounds when it builds the request.
	 */
	private String friendid;
	/**
	 * Row position of that tapped button; doInUIs marks this row as followed when the follow
	 * succeeds.
	 */
	private int index_play;
	private int index = -1;
	/**
	 * Id of the current user, taken from the stored login. It is sent as myid in searches, and as
	 * uid and the user header in follows.
	 */
	private String userid = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleText("搜索好友");
		hideRightButton();

		search_btn = (Button) findViewById(R.id.search_btn);
		search_edit = (EditText) findViewById(R.id.search_edit);
		// The editor action starts a search exactly as the search button does; returning true
		// consumes the action.
		search_edit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				if (PublicDataTool.hasLogin) {
					HDLload.getInstance(SearchUserActivity.this).load(SearchUserActivity.this, true, SU);
				} else {
					new AlertDialog.Builder(SearchUserActivity.this)
							.setTitle("提示")
							.setMessage("您还没有登录，请登录后再进行搜索")
							.setPositiveButton("取消", null)
							.setNegativeButton("确定",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int which) {
											// 点击确定进入登录
											Intent intent = new Intent(
													SearchUserActivity.this,
													LoginOrRegActivity.class);
											// onActivityResult does not check request code 1; it
											// rereads the login state for any result.
											startActivityForResult(
													intent,
													1);
										}
									}).show();
				}
				return true;
			}
		});
		// The list and adapter must exist before any search result reaches doInUIs, which writes
		// into data and adapter.
		ininListUser();
		if (PublicDataTool.hasLogin) {
			userid = PublicDataTool.loginReturn.getUserid();
		} else {
			new AlertDialog.Builder(SearchUserActivity.this).setTitle("提示")
					.setMessage("您还没有登录，请登录后再进行搜索")
					.setPositiveButton("取消", null)
					.setNegativeButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// 点击确定进入登录
							Intent intent = new Intent(SearchUserActivity.this,
									LoginOrRegActivity.class);
							startActivityForResult(intent,
									1);
						}
					}).show();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Rechecked on every resume, so a login finished in LoginOrRegActivity gives userid a
		// value when the user comes back here.
		if (PublicDataTool.hasLogin) {
			userid = PublicDataTool.loginReturn.getUserid();
		} else {
			new AlertDialog.Builder(SearchUserActivity.this).setTitle("提示")
			.setMessage("您还没有登录，请登录后再进行搜索")
			.setPositiveButton("取消", null)
			.setNegativeButton("确定", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// 点击确定进入登录
					Intent intent = new Intent(SearchUserActivity.this,
							LoginOrRegActivity.class);
					startActivityForResult(intent,
							1);
				}
			}).show();
		}
		// Page tracking is started here and ended in onPause, so each visit forms one start/end
		// pair.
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
	public void onClick(View v) {
		super.onClick(v);
		// Only the search button is handled here; other clicks go only to the parent's onClick.
		switch (v.getId()) {
		// 点击搜索
		case R.id.search_btn:
			if (PublicDataTool.hasLogin) {
				HDLload.getInstance(this).load(this, true, SU);
			} else {
				new AlertDialog.Builder(SearchUserActivity.this).setTitle("提示")
						.setMessage("您还没有登录，请登录后再进行搜索")
						.setPositiveButton("取消", null)
						.setNegativeButton("确定", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								// 点击确定进入登录
								Intent intent = new Intent(SearchUserActivity.this,
										LoginOrRegActivity.class);
								startActivityForResult(intent,
										1);
							}
						}).show();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void doInUIs(Object object, int loadCode) {
		super.doInUIs(object, loadCode);
		switch (loadCode) {
		// 搜索
		case SU:
			// doInBackgrounds returns an empty string when its request throws, so empty text means
			// the fetch failed.
			if (TextUtils.isEmpty((String) object)) {
				showToast("获取数据失败");
			} else {
				String str = object.toString();
				SearchUserBean subean = null;
				try {
					// A parse IOException leaves subean null, and the null check below reports it
					// as a failed fetch.
					subean = (SearchUserBean) XmlParse.XmlParseToBean(str,
							SearchUserBean.class);
				} catch (IOException e) {
					e.printStackTrace();
				}
				if (subean == null) {
					showToast("获取数据失败");
					break;
				}
				// Any return message other than success empties the list without showing an error.
				if (subean.getReponseresult().getReturnmsg()
						.equals("success")) {
					if (subean.getUsernum() == null
							&& TextUtils.isEmpty(subean.getUsernum())) {
						data.clear();
						adapter.notifyDataSetChanged();
						break;
					}
					// usernum is a count held as a string. "0" means no matches and clears earlier
					// results. Any other value replaces the rows with the converted users list.
					if (subean.getUsernum().equals("0")) {
						data.clear();
						adapter.notifyDataSetChanged();
					} else {
						data.clear();
						// Each converted map must carry the keys read by the from array and by
						// handlePeculiarView (ismyfriend, userentityid).
						data.addAll(PellevelTools.beanListToListmap(subean
								.getUsers()));
						adapter.notifyDataSetChanged();
					}
				} else {
					data.clear();
					adapter.notifyDataSetChanged();
				}
			}
			break;
		// 关注
		case FOLLOW:
			if (object == null) {
				showToast("关注失败");
			} else {
				// For FOLLOW the background result is the InputStream from getInputStreamWithHead,
				// not a string as for SU.
				InputStream inputStream = (InputStream) object;
				StatusBean sb = (StatusBean) XmlParse.getXmlObject(inputStream,
						StatusBean.class);
				if (sb.getReturnmsg().equals("success")) {
					// The row is marked as followed locally instead of rerunning the search; the
					// refresh then makes handlePeculiarView relabel its button.
					data.get(index_play).put("ismyfriend", "1");
					adapter.notifyDataSetChanged();
				} else {
					showToast(sb.getReturnmsg());
				}
			}
		}
	}

	/**
	 * 找到listview
	 */
	private void ininListUser() {
		search_list = (ListView) findViewById(R.id.search_list);

		// from and to pair by position: nickname goes to user_name, logo to userimg and price to
		// user_btn. The third view is also registered as the peculiar view, so handlePeculiarView
		// draws it.
		String[] from = { "nickname", "logo", "price" };
		int[] to = { R.id.user_name, R.id.userimg, R.id.user_btn };
		data = new ArrayList<HashMap<String, Object>>();
		adapter = new SpecialAdapter(this, data, R.layout.search_user_item,
				from, to);
		adapter.setPeculiarListener(this, to[2]);
		search_list.setAdapter(adapter);
	}

	@Override
	public Object doInBackgrounds(int loadCode) {
		String str = "";
		switch (loadCode) {
		// 搜索
		case SU:

			String url = Constant.SEARCH_USER;
			// 关键字需转义，避免破坏请求的XML结构
			String xml = "<body><myid>" + userid + "</myid><keyword>"
					+ TextUtils.htmlEncode(search_edit.getText().toString()) + "</keyword></body>";
			try {
				// If any of the caught exceptions occurs, str stays empty, and doInUIs treats that
				// as a failed fetch.
				str = URLConnection.getConnectionStr(this, url, xml);
			} catch (SocketTimeoutException e) {
				e.printStackTrace();
			} catch (NoNetworkActivityException e) {
				e.printStackTrace();
			} catch (HttpServiceErrorException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}


			return str;
		case FOLLOW:
			// The follow request sends status 1 in the body and also puts the user's id in a user
			// header.
			String xml2 = "<body><uid>" + userid + "</uid><friendid>" + friendid
					+ "</friendid><status>1</status></body>";
			Map<String, String> head = new HashMap<String, String>();
			head.put("user", userid);
			return URLConnection.getInputStreamWithHead(this, Constant.ADDRESS + "follow",
					head, xml2);
		}
		return loadCode;
	}

	@Override
	public boolean handlePeculiarView(final View view, Object data,
			View convertView, final Map<String, ?> info, final int position) {
		switch (view.getId()) {
		case R.id.user_btn:
			// ismyfriend "0" shows a follow button, and any other value shows the followed state.
			// For example, after a successful FOLLOW sets it to "1", the row redraws as followed.
			if(info.get("ismyfriend").equals("0")){
				((Button) view).setText("关注");
				((Button) view).setBackgroundResource(R.drawable.btn_red2);
			}else{
				((Button) view).setText("已关注");
				((Button) view).setBackgroundResource(R.drawable.btn_unfollow);
			}
			// Each bind attaches a new listener that captures this row's own position and info
			// map.
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The button label decides what a tap does: taps on a followed row are
					// ignored, so only users not yet followed start a FOLLOW.
					if (!((Button) view).getText().toString().equals("已关注")) {
						searchView = view;
						index_play = position;
						friendid = (String) info.get("userentityid");
						System.out.println("friendid= "+friendid);
						System.out.println("userid= "+userid);
						// Following oneself is refused locally with an alert, and no request is
						// sent.
						if (friendid.equals(userid)) {
							AlertTools.showConfirmAlert(SearchUserActivity.this, "提示", "不能关注自己");
						} else {
							HDLload.getInstance(SearchUserActivity.this).load(SearchUserActivity.this, true, FOLLOW);
						}
					}

				}
			});
			break;
		}
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A completed login is picked up here whatever the request code or result code.
		if (PublicDataTool.hasLogin) {
			userid = PublicDataTool.loginReturn.getUserid();
		}
	}
	
}
