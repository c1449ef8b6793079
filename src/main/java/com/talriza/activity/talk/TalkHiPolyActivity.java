/*
 * Shows a single list of football posts (mblog_type 8) that loads, refreshes and pages through the
 * same querymblog request, using one list, adapter and RefreshListView. doInBackgrounds builds the
 * XML body from userid, mblog_type and tail_id and returns the reply text. doInUIs parses that
 * reply into a BlogListBean, replaces the list for BLOG_CODE or appends to it for MORE_CODE, and
 * then calls initListView to redraw and end the pull indicators. Deletion uses the DELMBLOG code
 * and reloads the list when it succeeds.
 */
package com.talriza.activity.talk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.talriza.R;
import com.talriza.activity.HDLRootActivity;
import com.talriza.activity.userCenter.LoginOrRegActivity;
import com.talriza.activity.userCenter.NotificationListActivity;
import com.talriza.adapter.TalkListAdapter;
import com.talriza.bean.Blog;
import com.talriza.bean.BlogListBean;
import com.talriza.constant.Constant;
import com.talriza.net.HDLload;
import com.talriza.net.URLConnection;
import com.talriza.umeng.MyMobclickAgent;
import com.talriza.utils.PublicDataTool;
import com.talriza.utils.XmlParse;
import com.talriza.views.RefreshListView;
import com.pellevel.excption.HttpServiceErrorException;
import com.pellevel.excption.NoNetworkActivityException;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

/**
 * Hi足球
 */
public class TalkHiPolyActivity extends HDLRootActivity implements
		RefreshListView.IOnRefreshListener, RefreshListView.IOnLoadMoreListener {

	private static final int BLOG_CODE = 1;
	private static final int MORE_CODE = 2; 
	private static final int DELMBLOG = 3; // 删除微说时的code
	private static final int LOGIN_CODE = 5; // 点击发送 如未登陆进入登陆页面登陆
	public static int index = 0;

	private RefreshListView lv_friend;
	private TalkListAdapter friendAdapter;
	private List<Blog> friendList;
	private boolean isObtain;

	private int mblog_type = 8; // 微说类型，足球
	private String tail_id = ""; // 分页，空表示从第一页开始
	public String m_blogid; // 删除时使用的mblogId

	/**
	 * Never reassigned in this class, so every query sends this default id.
	 */
	private String userid = "10000";// 后台默认用户
	private int index1 = 0;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleText("Hi足球");
		setRightButtonBg(R.drawable.btn_talk_add);
		setLeftButtonBg(R.drawable.btn_back);
		showRightSearchButton();
		initView();
		// The first page is fetched at creation; onResume then refreshes again unless
		// TalkListAdapter.frompage is set.
		HDLload.getInstance(this).load(this, true, BLOG_CODE);
	}

	protected void onResume() {
		super.onResume();
		// A non-empty frompage skips one refresh and is cleared, so the following resume refreshes
		// again.
		if(TextUtils.isEmpty(TalkListAdapter.frompage))
		{
			OnRefresh();
		}
		else
		{
			TalkListAdapter.frompage="";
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
	private void initView() {


		friendList = new ArrayList<Blog>();
		lv_friend = (RefreshListView) findViewById(R.id.rlv_talk);
		lv_friend.setDividerHeight(0);
		// 足球
		friendAdapter = new TalkListAdapter(this, friendList, 0, "zuqiu");
		lv_friend.setAdapter(friendAdapter);
		lv_friend.setOnRefreshListener(this);
		lv_friend.setOnLoadMoreListener(this);
		friendAdapter.notifyDataSetChanged();
	}

	@Override
	public Object doInBackgrounds(int loadCode) {
		final String path;
		final String xml;
		String result = "";
		switch (loadCode) {
		case BLOG_CODE:
		case MORE_CODE:
		case LOGIN_CODE:
			path = "http://cater.example/Cater/app/proxyApp.action?model=2&uri=querymblog";
			// Asks for 12 posts of type 8; an empty tail_id asks for the first page, otherwise the
			// page continuing from that post id.
			xml = "<body><uid>" + userid + "</uid>" + "<mblog_type>"
					+ mblog_type + "</mblog_type>" + "<top_id></top_id>"
					+ "<tail_id>" + tail_id + "</tail_id>"
					+ "<req_num>12</req_num></body>";
			try {
				result = URLConnection.getConnectionStr(this, path, xml);							
			} catch (Exception e) {
				// Any failure leaves result as "", which doInUIs reports as 获取数据失败.
				e.printStackTrace();
			}
			return result;
		case DELMBLOG:
			path = Constant.DELMBLOG;

			// Deletion sends the logged-in user's id, not the userid field.
			xml = "<body><m_blogid>" + m_blogid + "</m_blogid><uid>"
					+ PublicDataTool.userForm.getUserid() + "</uid></body>";

			try {
				result = URLConnection.getConnectionStr(this, path, xml);
			} catch (SocketTimeoutException e) {
				e.printStackTrace();
			} catch (NoNetworkActivityException e) {
				// Without a network the base activity's rootHandler gets message -1 and result
				// stays "".
				rootHandler.sendEmptyMessage(-1);
			} catch (HttpServiceErrorException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

			return result;
		}
		return result;
	}

	@Override
	public void doInUIs(Object object, int loadCode) {
		super.doInUIs(object, loadCode);
		List<Blog> list = friendList;
		// The reply is treated as text; an empty reply ends the indicators with MORE_CODE.
		if(TextUtils.isEmpty((String) object)){
			showToast("获取数据失败");
			initListView(MORE_CODE);
		}else{
			try {
				BlogListBean blb = XmlParse.XmlParseToBean(
						object.toString(),
						BlogListBean.class);
				System.out.println("我是xml"+object.toString());
				
				switch (loadCode) {
				case BLOG_CODE:
					// A rejected first-page load shows the server message and keeps the current
					// posts.
					if(!blb.getReponseresult().getReturnmsg().equals("success")){
						Toast.makeText(this, blb.getReponseresult().getReturnmsg(),
								Toast.LENGTH_SHORT).show();
						initListView(MORE_CODE);
					}else if(blb.getBlogs() != null && blb.getBlogs().size()!=0){
						// A first-page load replaces the posts; an empty page passes 3 and keeps
						// the old ones.
						list.clear();
						list.addAll(blb.getBlogs());
						initListView(0);
					}else{
						initListView(3);
					}

					break;
				case MORE_CODE:
					
					if(!blb.getReponseresult().getReturnmsg().equals("success")){
						Toast.makeText(this, blb.getReponseresult().getReturnmsg(),
								Toast.LENGTH_SHORT).show();
						initListView(0);
					}else if(blb.getBlogs() != null && blb.getBlogs().size()!=0){
						// Load-more appends after the post whose id was sent as tail_id; a
						// rejected load-more still passes 0.
						list.addAll(blb.getBlogs());
						initListView(0);
					}else{
						initListView(3);
					}
					
					break;
				case DELMBLOG: // 删除Blog
					if (blb.getReponseresult().getReturnmsg()
							.equals("success")) {
						// After a successful deletion the list is fetched again with BLOG_CODE.
						HDLload.getInstance(this).load(this, true, BLOG_CODE);
					} else {
						showToast(blb.getReponseresult().getReturnmsg());
					}
					break;
				default:
					break;
				}
			} catch (IOException e) {
				e.printStackTrace();
				initListView(MORE_CODE);
				showToast("获取信息失败");
			}
		}
		
	}

	/**
	 * 根据当前的页面初始化响应的listview
	 */
	private void initListView(int status) {
		// Only one list exists, so it is always the one redrawn; status goes straight to
		// onLoadMoreComplete.
		RefreshListView lv = lv_friend;
		TalkListAdapter adapter = friendAdapter;
		adapter.notifyDataSetChanged();
		lv.onRefreshComplete();
		lv.onLoadMoreComplete(status);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		Intent intent;
		switch (v.getId()) {
		
		case R.id.btn_newmsg://右上角有新消息
			intent = new Intent(this, NotificationListActivity.class);
			startActivity(intent);
			break;
		case R.id.right2Button:
			// 搜索Hi友
			intent = new Intent(this, SearchUserActivity.class);
			startActivity(intent);
			break;
		case R.id.rightButton:
			// 点击发送 如未登陆进入登陆页面登陆
			if (!PublicDataTool.hasLogin) {
				intent = new Intent(this, LoginOrRegActivity.class);
				startActivityForResult(intent, LOGIN_CODE);
			} else {
				intent = new Intent(this, TalkNewActivity.class);
				intent.putExtra("isTranspond", false);
				startActivity(intent);
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void OnRefresh() {
		// Clearing tail_id makes the next request start at the first page.
		tail_id = "";
		HDLload.getInstance(this).load(this, false, BLOG_CODE);
	}

	/**
	 * Uses the id of the last loaded post as tail_id; this relies on friendList holding at least
	 * one post.
	 */
	@Override
	public void OnLoadMore() {
		// 拿最后一条来上拉加载
		tail_id = friendList.get(friendList.size() - 1).getMblogid();
		HDLload.getInstance(this).load(this,false, MORE_CODE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 从登陆或注册页面重新回来
		Intent intent;
		// Only a RESULT_OK return from the login started by the right button opens the new-post
		// screen.
		if (requestCode == LOGIN_CODE && resultCode == Activity.RESULT_OK) {
			intent = new Intent(this, TalkNewActivity.class);
			intent.putExtra("isTranspond", false);
			startActivity(intent);
		}
	}

}
