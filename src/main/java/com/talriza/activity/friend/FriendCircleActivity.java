/*
 * Shows the friend-circle blog feed for the logged-in user, with pull to refresh, load more by
 * tail id, post deletion, and shortcuts to posting, user search and notifications. Loads go
 * through HDLload with a code: doInBackgrounds picks the request by that code, and doInUIs parses
 * the XML reply into friendList, which the TalkListAdapter shows. Without a login, onResume sends
 * the user to the login screen and closes this one. Feed results end in initListView, which
 * notifies the adapter and closes both indicators.
 */
package com.talriza.activity.friend;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.talriza.R;
import com.talriza.activity.HDLRootActivity;
import com.talriza.activity.talk.SearchUserActivity;
import com.talriza.activity.talk.TalkNewActivity;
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

public class FriendCircleActivity extends HDLRootActivity implements RefreshListView.IOnRefreshListener,RefreshListView.IOnLoadMoreListener {
	/*** 获取首页数据 */
	private static final int BLOG_CODE = 1;
	/*** 获取更多博文 */
	private static final int MORE_CODE = 2;
	/** 删除微博 */
	private static final int DELMBLOG = 3;
	private static final int LOGIN_CODE = 5;
	public static int index = 0;
	private RefreshListView lv_friend;
	private List<Blog> friendList;
	private TalkListAdapter friendAdapter;
	/**
	 * Id of the post that DELMBLOG deletes. It must be set before that load starts, since
	 * doInBackgrounds reads it then.
	 */
	public String m_blogid;
	private String tail_id="";//最后一个ID
	private String userid = "10000";//微博列表用到的，不用关心。
	private int mblog_type=2;
	private boolean isObtain;
	private int index1=0;	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleText("好友圈");
		setRightButtonBg(R.drawable.btn_talk_add);
		setLeftButtonBg(R.drawable.btn_back);
		showRightSearchButton();
		initView();
		// Starts the first feed load. onResume may start another one through OnRefresh.
		HDLload.getInstance(this).load(this, true, BLOG_CODE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// userid is taken from the logged-in user before refreshing, replacing the default that
		// was used until then.
		if(PublicDataTool.hasLogin && PublicDataTool.userForm != null){
			userid = PublicDataTool.userForm.getUserid();
			// A non-empty TalkListAdapter.frompage skips this refresh once and is then cleared, so
			// the following resume refreshes again.
			if(TextUtils.isEmpty(TalkListAdapter.frompage)){
				OnRefresh();
			}else{
				TalkListAdapter.frompage = "";
			}
			MyMobclickAgent.onPageStart(getClass().getSimpleName());   
			MyMobclickAgent.onResume(this); 
		}
		else{
			Intent intent = new Intent(this,LoginOrRegActivity.class);
			intent.putExtra("fromactivity", "FriendCircleActivity");
			startActivity(intent);
			finish();
		}
	}
	@Override
	protected void onPause() {
		  super.onPause();
		  MyMobclickAgent.onPageEnd(getClass().getSimpleName());     
		  MyMobclickAgent.onPause(this);
	}
	private void initView() {
		friendList = new ArrayList<Blog>();
		lv_friend = (RefreshListView)findViewById(R.id.rlv_talk);
		lv_friend.setDividerHeight(0);
		friendAdapter = new TalkListAdapter(this, friendList, 0, "talk");
		lv_friend.setAdapter(friendAdapter);
		lv_friend.setOnRefreshListener(this);
		lv_friend.setOnLoadMoreListener(this);
		// The default of -1 means the header button is added only when the caller passed a
		// positive count. Its clicks reach onClick as btn_newmsg.
		if(getIntent().getIntExtra("msgcount", -1)>0){
			View view = LayoutInflater.from(this).inflate(R.layout.btn_top, null);
			Button btn_newmsg = (Button)view.findViewById(R.id.btn_newmsg);
			btn_newmsg.setOnClickListener(this);
			btn_newmsg.setText("您有"+getIntent().getIntExtra("msgcount", -1)+"条新消息哦 !");
			lv_friend.addHeaderView(view, null, true);
		}
		friendAdapter.notifyDataSetChanged();
	}

	@Override
	public Object doInBackgrounds(int loadCode) {
		String path, xml;
		// Starts empty so a failed request returns an empty string, which doInUIs reports as a
		// failure.
		String result = "";
		switch (loadCode) {
		case BLOG_CODE:
		case MORE_CODE:
		case LOGIN_CODE:
			path = "http://api.example/Cater/app/proxyApp.action?model=2&uri=querymblog";
			// tail_id is empty after a refresh and holds the last shown post id after load more.
			// req_num is fixed at 12 for every page.
			xml = "<body><uid>"+userid
					+"</uid><mblog_type>"+mblog_type
					+"</mblog_type><top_id></top_id><tail_id>"+tail_id
					+"</tail_id><req_num>12</req_num></body>";
			try {
				result = URLConnection.getConnectionStr(this, path, xml);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case DELMBLOG:
			path = Constant.DELMBLOG;
			xml = "<body><m_blogid>" + m_blogid + "</m_blogid><uid>"
					+ PublicDataTool.userForm.getUserid() + "</uid></body>";
			try {
				result = URLConnection.getConnectionStr(this, path, xml);
			} catch (SocketTimeoutException e) {
				e.printStackTrace();
			} catch (NoNetworkActivityException e) {
				// A missing network is signalled to the root handler with -1 instead of only being
				// printed.
				rootHandler.sendEmptyMessage(-1);
			} catch (HttpServiceErrorException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	@Override
	public void doInUIs(Object object, int loadCode) {
		// The parent runs first, before any check of the result.
		super.doInUIs(object, loadCode);
		List<Blog> list = friendList;
		if (TextUtils.isEmpty((String) object)) {
			showToast("获取数据失败");
			initListView(2);
		} else {
			try {

				BlogListBean blb = (BlogListBean) XmlParse.XmlParseToBean(
						object.toString(), BlogListBean.class);
				System.out.println("我是xml" + object.toString());
				switch (loadCode) {
				// Replaces the whole list. A non-success message passes status 2, and an empty
				// blog list passes 3.
				case BLOG_CODE://初始化列表
					if (!blb.getReponseresult().getReturnmsg()
							.equals("success")) {
						Toast.makeText(this, blb.getReponseresult().getReturnmsg(), Toast.LENGTH_SHORT).show();
						initListView(2);
						break;
					}
					if (blb.getBlogs() == null || blb.getBlogs().size() == 0) {
						initListView(3);
						break;
					}
					list.clear();
					list.addAll(blb.getBlogs());
					initListView(0);
					break;
				// Appends to the list. A non-success message here passes 0, the same status as a
				// successful load, rather than the 2 used for the first page.
				case MORE_CODE:
					if (!blb.getReponseresult().getReturnmsg()
							.equals("success")) {
						Toast.makeText(this, blb.getReponseresult().getReturnmsg(), Toast.LENGTH_SHORT).show();
						initListView(0);
						break;
					}
					if (blb.getBlogs() == null || blb.getBlogs().size() == 0) {
						initListView(3);
						break;
					}
					list.addAll(blb.getBlogs());
					initListView(0);
					break;
				case DELMBLOG://删除微博
					if (blb.getReponseresult().getReturnmsg()
							.equals("success")) {
						// After a successful delete the first page is reloaded from the server
						// instead of removing the row locally.
						HDLload.getInstance(this).load(this, true, BLOG_CODE);
					} else {
						showToast(blb.getReponseresult().getReturnmsg());
					}
					break;
				}
			} catch (IOException e) {
				e.printStackTrace();
				initListView(2);
				showToast("获取信息失败");
			}
		}
	}
	
	/**
	 * @param status
	 * 传给 onLoadMoreComplete 的加载状态
	 */
	private void initListView(int status){
		// Notifies the adapter of the friendList changes made in doInUIs, then closes the refresh
		// header and sets the load-more footer to status.
		RefreshListView lv = lv_friend;
		friendAdapter.notifyDataSetChanged();
		lv.onRefreshComplete();
		lv.onLoadMoreComplete(status);
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.rightButton://发布按钮
			// Posting needs a login. The login result comes back to onActivityResult under
			// LOGIN_CODE.
			if(!PublicDataTool.hasLogin){
				Intent intent = new Intent(this,LoginOrRegActivity.class);
				startActivityForResult(intent, LOGIN_CODE);
			}else{
			Intent intent=new Intent(this,TalkNewActivity.class);
			intent.putExtra("isTranspond", false);
			startActivity(intent);
			}
			break;
		case R.id.right2Button:
			Intent intentSearch=new Intent(this,SearchUserActivity.class);
			startActivity(intentSearch);
			break;
		case R.id.btn_newmsg:
			Intent intent=new Intent(this,NotificationListActivity.class);
			startActivity(intent);
			break;
		}
		
	}

	@Override
	public void OnRefresh() {
		// Sends no tail_id, so the BLOG_CODE reply replaces the list from the first page.
		tail_id = "";
		HDLload.getInstance(this).load(this, false, BLOG_CODE);
	}

	@Override
	public void OnLoadMore() {
		// The last shown post's mblogid becomes tail_id, so the MORE_CODE query asks for posts
		// after it, and their rows are appended.
		tail_id=friendList.get(friendList.size()-1).getMblogid();
		HDLload.getInstance(this).load(this, false, MORE_CODE);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case LOGIN_CODE:
			// Only a successful login opens the new-post screen; otherwise the feed is left as it
			// is.
			if(resultCode == RESULT_OK){
				Intent intent = new Intent(this,TalkNewActivity.class);
				intent.putExtra("isTranspond", false);
				startActivity(intent);
			}
			break;
		}
	}
}
