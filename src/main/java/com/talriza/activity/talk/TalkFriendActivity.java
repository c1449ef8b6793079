/*
 * Shows three tabs of short posts, each with its own RefreshListView, adapter and backing list,
 * chosen by a RadioGroup whose selection sets currentPage (2, 3 or 4) and the mblog_type sent to
 * the server. Requests go through HDLload with a load code. doInBackgrounds builds an XML body
 * from the shared userid, mblog_type and tail_id fields and returns the server's reply. doInUIs
 * parses that reply into a BlogListBean and replaces or extends one tab's list. All tabs share
 * those request fields, so each reply is tagged with the page that was current when it was
 * requested.
 */
package com.talriza.activity.talk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talriza.R;
import com.talriza.activity.HDLRootActivity;
import com.talriza.activity.hishop.HDLApplication;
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
import com.pellevel.PellevelTools;
import com.pellevel.excption.HttpServiceErrorException;
import com.pellevel.excption.NoNetworkActivityException;

import java.io.IOException;
import java.io.InputStream;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * Hi说说
 */
public class TalkFriendActivity extends HDLRootActivity implements RefreshListView.IOnRefreshListener, RefreshListView.IOnLoadMoreListener, RadioGroup.OnCheckedChangeListener {

	private static final int BLOG_CODE = 1;

	private static final int MORE_CODE = 2;
	private static final int DELMBLOG = 3; // 删除微说时的code
	private static final int LOGIN_CODE = 5; // 点击发送 如未登陆进入登陆页面登陆
	public static int index = 0;

	private RadioGroup rg_talk;
	private RadioButton rb_talk_random, rb_talk_laosong, rb_talk_tiaoliao;
	private RefreshListView lv_random, lv_laosong, lv_tiaoliao;
	private TalkListAdapter randomAdapter, laosongAdapter, tiaoliaoAdapter;
	private List<Blog> randomList, laosongList, tiaoliaoList;
	private boolean isObtain, isObtain1, isObtain2; // 当用户点击其中的１个RadioButton时，判断是否已经从后台服务器获得数据
	/**
	 * Current tab: 2 for the random list, 3 for 老粉, 4 for 调料; onCheckedChanged pairs these with
	 * mblog_type 3, 4 and 5.
	 */
	private int currentPage = 2;
	// 每个回应所属的页面（请求发出时所在的页面）；loadPage 是正在处理的回应所属的页面
	private final Map<Object, Integer> resultPages = Collections.synchronizedMap(new IdentityHashMap<Object, Integer>());
	/**
	 * Set at the start of doInUIs and read by initListView, so both pick the same tab for one
	 * reply.
	 */
	private int loadPage = 2;
	private int mblog_type = 3;//微说类型  3：随机玩说 4：老粉 5:调料
	/**
	 * Shared by all tabs and read when the request body is built, so it has to be set right before
	 * each load.
	 */
	private String tail_id = ""; // 分页，空表示从第一页开始
	public String m_blogid; // 删除时使用的mblogId

	/**
	 * Replaced in onCreate by the logged-in user's id; a guest's requests carry this value.
	 */
	private String userid = "10000";// 后台默认用户
	private int index1 = 0;
	
	private HDLApplication myapp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleText("Hi说说");
		setRightButtonBg(R.drawable.btn_talk_add);
		setLeftButtonBg(R.drawable.btn_back);
		showRightSearchButton();
		myapp = (HDLApplication)getApplication();
		if (PublicDataTool.hasLogin) {
			userid = PublicDataTool.userForm.getUserid();
		}
		initView();
		// Loads the random tab first; checking rb_talk_random afterwards runs onCheckedChanged,
		// which keeps currentPage at 2 and shows only that list.
		HDLload.getInstance(this).load(this, true, BLOG_CODE);
		rb_talk_random.setChecked(true);
	}

	protected void onResume() {
		super.onResume();
		// A non-empty frompage skips one refresh and is cleared here, so the next resume refreshes
		// the current tab from its first page again.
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

		try {
			// A count that fails to parse falls into the empty catch, so the banner setup is
			// skipped and the rest of initView still runs.
			int msgcount = Integer.parseInt(myapp.getMsgcount());
			if(msgcount>0){
				final RelativeLayout rl_message = (RelativeLayout) findViewById(R.id.rl_message);
				TextView tv_showmessage = (TextView) findViewById(R.id.tv_showmessage);
				// The banner becomes visible only for a logged-in user, though its text is set
				// either way.
				if(PublicDataTool.hasLogin){
					rl_message.setVisibility(View.VISIBLE);
				}
				
				tv_showmessage.setText("您有"+myapp.getMsgcount()+"条新消息");
				rl_message.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						rl_message.setVisibility(View.GONE);
						Intent intent = new Intent(TalkFriendActivity.this,NotificationListActivity.class);
						myapp.setNotifi(true);
						startActivity(intent);
						// Opening the notification list also closes this screen.
						finish();
					}
				});
			}
		} catch (Exception e) {
		}
		
		randomList = new ArrayList<Blog>(); // 随机
		laosongList = new ArrayList<Blog>(); // 老粉
		tiaoliaoList = new ArrayList<Blog>(); // 调料
		rg_talk = (RadioGroup) findViewById(R.id.rg_talk);
		rb_talk_random = (RadioButton) findViewById(R.id.rb_talk_random);
		rb_talk_laosong = (RadioButton) findViewById(R.id.rb_talk_laosong);
		rb_talk_tiaoliao = (RadioButton) findViewById(R.id.rb_talk_tiaoliao);
		lv_random = (RefreshListView) findViewById(R.id.rlv_talk_random);
		lv_laosong = (RefreshListView) findViewById(R.id.rlv_talk_laosong);
		lv_tiaoliao = (RefreshListView) findViewById(R.id.rlv_talk_tiaoliao);
		lv_random.setDividerHeight(0);
		lv_laosong.setDividerHeight(0);
		lv_tiaoliao.setDividerHeight(0);
		rg_talk.setOnCheckedChangeListener(this);

		// 随机玩说
		randomAdapter = new TalkListAdapter(this, randomList, 0, "talk");
		lv_random.setAdapter(randomAdapter);
		lv_random.setOnRefreshListener(this);
		lv_random.setOnLoadMoreListener(this);
		// 老粉
		laosongAdapter = new TalkListAdapter(this, laosongList, 0, "talk");
		lv_laosong.setAdapter(laosongAdapter);
		lv_laosong.setOnRefreshListener(this);
		lv_laosong.setOnLoadMoreListener(this);
		// 调料
		tiaoliaoAdapter = new TalkListAdapter(this, tiaoliaoList, 0, "talk");
		lv_tiaoliao.setAdapter(tiaoliaoAdapter);
		lv_tiaoliao.setOnRefreshListener(this);
		lv_tiaoliao.setOnLoadMoreListener(this);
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
			// Captured before the network call, so a tab switch during the request does not change
			// which list the reply belongs to.
			int page = currentPage;
			path = "http://cater.example/Cater/app/proxyApp.action?model=2&uri=querymblog";
			// Asks for 12 posts of the current mblog_type; an empty tail_id asks for the first
			// page, otherwise the page continuing from that post id.
			xml = "<body><uid>" + userid + "</uid>" + "<mblog_type>" + mblog_type + "</mblog_type>" + "<top_id></top_id>" + "<tail_id>" + tail_id
					+ "</tail_id>" + "<req_num>12</req_num></body>";
			try {
				result = URLConnection.getConnectionStr(this, path, xml);							
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Keyed by the returned object itself; the identity map compares references, so
			// replies with equal text still keep their own pages. Example: a request made on page
			// 3 stores 3, and if the user has moved to page 4 by the time it returns, doInUIs
			// still fills laosongList.
			resultPages.put(result, page);
			return result;
		case DELMBLOG:
			path = Constant.DELMBLOG;

			// Deletion sends the logged-in user's id, not the userid field.
			xml = "<body><m_blogid>" + m_blogid + "</m_blogid><uid>" + PublicDataTool.userForm.getUserid() + "</uid></body>";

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
		// Deletion replies are never stored in resultPages, so they fall back to the current tab.
		Integer page = resultPages.remove(object);
		loadPage = page != null ? page : currentPage;
		List<Blog> list = null;
		if(loadPage==2){
			list = randomList;
		}else if(loadPage==3){
			list = laosongList;
		}else if(loadPage==4){
			list = tiaoliaoList;
		}
		String resultString = null;
		// Accepts either a String or an InputStream reply and reads the stream into text before
		// parsing.
		if (object instanceof String) {
			resultString = (String)object;
		}else {
			try {
				resultString = PellevelTools.inputStreamToString((InputStream)object);
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}
		// Passing MORE_CODE ends the refresh and load-more indicators for the failed request.
		if(TextUtils.isEmpty(resultString)){
			showToast("获取数据失败");
			initListView(MORE_CODE);
		}else{
			try {
				BlogListBean blb = XmlParse.XmlParseToBean(
						resultString,
						BlogListBean.class);
				System.out.println("我是xml"+object.toString());
				
				switch (loadCode) {
				case BLOG_CODE:
					// A first-page load that the server rejects shows its message and leaves the
					// list as it was.
					if(!blb.getReponseresult().getReturnmsg().equals("success")){
						Toast.makeText(this, blb.getReponseresult().getReturnmsg(),
								Toast.LENGTH_SHORT).show();
						initListView(MORE_CODE);
					}else if(blb.getBlogs() != null && blb.getBlogs().size()!=0){
						// A first-page load replaces the tab's posts; an empty page passes 3 to
						// initListView and keeps the old posts.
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
						// Load-more appends after the existing posts, whose last id was sent as
						// tail_id.
						list.addAll(blb.getBlogs());
						initListView(0);
					}else{
						initListView(3);
					}
					break;
				case DELMBLOG: // 删除Blog
					if (blb.getReponseresult().getReturnmsg()
							.equals("success")) {
						// After a successful deletion the current tab is fetched again with
						// BLOG_CODE.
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
	 * 根据回应所属的页面初始化响应的listview
	 */
	private void initListView(int status) {
		// Chooses by loadPage, not currentPage, so the reply's own tab is redrawn and has its
		// indicators ended. The status values passed here are 0 after new posts or a rejected
		// load-more, 3 for an empty page, and MORE_CODE on failure.
		RefreshListView lv = null;
		TalkListAdapter adapter = null;
		if(loadPage==2){
			lv = lv_random;
			adapter = randomAdapter;
		}else if(loadPage==3){
			lv = lv_laosong;
			adapter = laosongAdapter;
		}else if(loadPage==4){
			lv = lv_tiaoliao;
			adapter = tiaoliaoAdapter;
		}
		adapter.notifyDataSetChanged();
		lv.onRefreshComplete();
		lv.onLoadMoreComplete(status);
	}
	
	/**
	 * Clearing tail_id makes the next request start at the first page of the current tab.
	 */
	@Override
	public void OnRefresh() {
		tail_id = "";
		HDLload.getInstance(this).load(this, false, BLOG_CODE);
	}

	/**
	 * Uses the id of the last post in the visible tab's list as tail_id; this relies on that list
	 * holding at least one post.
	 */
	@Override
	public void OnLoadMore() {
		//判断拿那个页面的最后一条来上拉加载
		if(currentPage==2){
			tail_id = randomList.get(randomList.size() - 1).getMblogid();
		}else if(currentPage==3){
			tail_id = laosongList.get(laosongList.size() - 1).getMblogid();
		}else if(currentPage==4){
			tail_id = tiaoliaoList.get(tiaoliaoList.size() - 1).getMblogid();
		}
		HDLload.getInstance(this).load(this, false, MORE_CODE);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.rb_talk_random: // 随机选择执行的请求
			// Each branch sets the tab, its mblog_type and TalkNewActivity.squareId (0, 1 or 2),
			// and shows only that tab's list.
			currentPage = 2;
			mblog_type = 3;
			TalkNewActivity.squareId = 0;
			lv_random.setVisibility(View.VISIBLE);
			lv_laosong.setVisibility(View.GONE);
			lv_tiaoliao.setVisibility(View.GONE);
			break;
		case R.id.rb_talk_laosong: // 老粉选择执行的请求
			currentPage = 3;
			mblog_type = 4;
			TalkNewActivity.squareId = 1;
			lv_laosong.setVisibility(View.VISIBLE);
			lv_random.setVisibility(View.GONE);
			lv_tiaoliao.setVisibility(View.GONE);
			// The 老粉 and 调料 tabs are fetched only on their first selection, and later visits show
			// what is already loaded. The random tab has no flag because onCreate loads it.
			if(!isObtain1){
				tail_id = "";
				HDLload.getInstance(this).load(this, true, BLOG_CODE);
				isObtain1 = true;
			}
			break;
		case R.id.rb_talk_tiaoliao:
			currentPage = 4;
			mblog_type = 5;
			TalkNewActivity.squareId = 2;
			lv_tiaoliao.setVisibility(View.VISIBLE);
			lv_random.setVisibility(View.GONE);
			lv_laosong.setVisibility(View.GONE);
			if(!isObtain2){
				tail_id = "";
				HDLload.getInstance(this).load(this, true, BLOG_CODE);
				isObtain2 = true;
			}
			break;
		default:
			break;
		}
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
		// A guest is sent to login with LOGIN_CODE, and onActivityResult continues to the new-post
		// screen.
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
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 从登陆或注册页面重新回来
		Intent intent;
		// Only a RESULT_OK return from that login opens the new-post screen; any other result
		// leaves the user here.
		if (requestCode == LOGIN_CODE && resultCode == Activity.RESULT_OK) {
			intent = new Intent(this, TalkNewActivity.class);
			intent.putExtra("isTranspond", false);
			startActivity(intent);
		}
	}

}
