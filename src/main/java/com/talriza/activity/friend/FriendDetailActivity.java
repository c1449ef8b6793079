/*
 * Shows another user's profile above a pull-to-refresh list of their posts, and lets the logged-in
 * user follow or unfollow them or open a private chat. Each network call goes through the
 * inherited load mechanism with a request code. doInBackgrounds builds an XML body for that code
 * and performs the request, and doInUIs parses the result and updates the views. The fields uid,
 * myid, status, tail_id and uf are shared between these steps, so a request reads whatever values
 * they hold when it runs. Following reloads the profile so that the button state is computed again
 * from the server.
 */
package com.talriza.activity.friend;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.talriza.R;
import com.talriza.activity.HDLRootActivity;
import com.talriza.activity.talk.PrivateMsgActivity;
import com.talriza.activity.talk.TalkNewActivity;
import com.talriza.activity.userCenter.LoginOrRegActivity;
import com.talriza.adapter.TalkListAdapter;
import com.talriza.bean.Blog;
import com.talriza.bean.BlogListBean;
import com.talriza.bean.StatusBean;
import com.talriza.bean.UserForm;
import com.talriza.bean.UserFormBean;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FriendDetailActivity extends HDLRootActivity implements RefreshListView.IOnRefreshListener, RefreshListView.IOnLoadMoreListener {

	private Button btn_follow;
	private Button btn_private;
	private TextView tv_nick_name;
	private TextView tv_sex;
	private TextView tv_age;
	private TextView tv_talk;
	private TextView tv_follow;
	private TextView tv_fans;
	private TextView tv_individual;
	private TextView tv_birthday;
	private TextView tv_city;
	private TextView tv_interest_flavor;
	private ImageView iv_logo;
	private View llt_head;
	private RefreshListView rlv_mytalk;
	private List<Blog> blogList;
	private TalkListAdapter adapter;
	
	/**
	 * Request codes passed to load and switched on in both doInBackgrounds and doInUIs, so each
	 * code must keep a matching case in both.
	 */
	private final int DETAIL_CODE = 1;
	private final int BLOG_CODE = 2;
	private final int MORE_CODE = 3;
	private final int FOLLOW_CODE = 4;
	private final int NOTICE_CODE = 5;
	/**
	 * Sent unchanged as mblog_type in every post-list request.
	 */
	private int mblog_type = 1;
	/**
	 * Paging cursor sent as tail_id: empty for the first page, otherwise the id of the last post
	 * already shown.
	 */
	private String tail_id="";
	String uid ="",myid ="";//uid被关注者的userId，myid是关注者的userId
	/**
	 * "0" means the viewer already follows this user (unfollow button, private-message button
	 * visible), "1" means not following; the same value is sent as the follow request's status.
	 */
	String status = "1";
	/**
	 * Profile from the last successful detail load; stays null until one succeeds, which onClick
	 * checks before using it.
	 */
	UserForm uf;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleText("好友说说");
		setRightButtonBg(R.drawable.btn_talk_add);
		// uid must be read before initView, because initView compares it with the logged-in id to
		// hide the follow button on one's own profile.
		uid = getIntent().getStringExtra("uid");
		initView();
		// Profile and first page of posts are requested back to back; their results arrive
		// independently in doInUIs.
		hdlLoad.load(this, true, DETAIL_CODE);
		hdlLoad.load(this, true, BLOG_CODE);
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

	private void initView() {
		// The header is inflated without a parent and then added as a list header, so it scrolls
		// with the posts.
		llt_head = LayoutInflater.from(this).inflate(R.layout.mytalk_head, null);
		btn_follow = (Button) llt_head.findViewById(R.id.btn_follow);
		btn_private = (Button) llt_head.findViewById(R.id.btn_private);
		
		iv_logo = (ImageView) llt_head.findViewById(R.id.iv_logo);
		tv_nick_name = (TextView) llt_head.findViewById(R.id.tv_nick_name);
		tv_sex = (TextView) llt_head.findViewById(R.id.tv_sex); 
		tv_age = (TextView) llt_head.findViewById(R.id.tv_age); 
		tv_talk = (TextView) llt_head.findViewById(R.id.tv_talk);
		tv_follow = (TextView) llt_head.findViewById(R.id.tv_follow);
		tv_fans = (TextView) llt_head.findViewById(R.id.tv_fans);
		tv_individual = (TextView) llt_head.findViewById(R.id.tv_individual);
		tv_birthday = (TextView) llt_head.findViewById(R.id.tv_birthday); 
		tv_city = (TextView) llt_head.findViewById(R.id.tv_city);
		tv_interest_flavor = (TextView) llt_head.findViewById(R.id.tv_interest_flavor);
		rlv_mytalk = (RefreshListView) findViewById(R.id.rlv_mytalk);
		
		btn_follow.setVisibility(View.VISIBLE);
		btn_follow.setOnClickListener(this);
		btn_private.setOnClickListener(this);
		blogList = new ArrayList<Blog>();
		// The false argument makes the header non-selectable, so taps on it do not count as list
		// item clicks.
		rlv_mytalk.addHeaderView(llt_head, null, false);	
		// The adapter holds the same blogList instance, so later clear/addAll calls followed by
		// notifyDataSetChanged are what refresh the rows.
		adapter = new TalkListAdapter(this, blogList, 2, "talk");
		rlv_mytalk.setAdapter(adapter);
		rlv_mytalk.setOnRefreshListener(this);
		rlv_mytalk.setOnLoadMoreListener(this);
		
		//获取登陆用户的id
		if(PublicDataTool.hasLogin){
			myid = PublicDataTool.userForm.getUserid();
			if(!TextUtils.isEmpty(uid)){
				if(uid.equals(myid)){
					btn_follow.setVisibility(View.GONE);
				}
			}
		}
	}
	
	/**
	 * Fills the header from the loaded profile, using empty text when an optional field is null,
	 * and sets the follow buttons from the friendship flag.
	 */
	private void initDetail(UserForm uf) {
		PellevelTools.setImageView(uf.getLogo(), iv_logo, R.drawable.icon_logo);
		tv_nick_name.setText("昵称："+uf.getNickname());
		// Sex value 0 is shown as male and any other value as female.
		tv_sex.setText("性别："+((uf.getSex()==0)?"男":"女"));
		tv_age.setText("年龄："+uf.getAge());
		tv_talk.setText(uf.getReportnum()+"");
		tv_follow.setText(uf.getFollownum()+"");
		tv_fans.setText(uf.getFollowednum()+"");
		tv_individual.setText("个人简介："+((uf.getDescription()==null)?"":uf.getDescription()));
		tv_birthday.setText("生日："+((uf.getBirthday()==null)?"":uf.getBirthday()));
		tv_city.setText("所在城市："+((uf.getLocation()==null)?"":uf.getLocation()));
		tv_interest_flavor.setText("喜好口味："+((uf.getTaste()==null)?"":uf.getTaste()));
		String frienduser = getIntent().getStringExtra("frienduser");
		if(PublicDataTool.hasLogin){
			// Only a logged-in viewer gets a status from the server: ismyfriend "0" becomes status
			// "1" (not following), anything else becomes "0"; otherwise the default "1" stays.
			status = uf.getIsmyfriend().equals("0")?"1":"0";
		}
		if(status.equals("0")){
			btn_follow.setText("取消关注");
			btn_private.setText("发送私信");
			btn_private.setVisibility(View.VISIBLE);
			
		}else{
			btn_follow.setText("关注");
			btn_private.setVisibility(View.GONE);
		}
		// A "frienduser" extra of "1" hides the private-message button even when the viewer
		// follows this user.
		if(frienduser!=null&&"1".equals(frienduser)){
			btn_private.setVisibility(View.GONE);
		}
		
	}

	@Override
	public Object doInBackgrounds(int loadCode) {
		String url ="",paramString = "";
		switch (loadCode) {
		case DETAIL_CODE:
			paramString = "<body>"+"<myid>"+myid+"</myid><uid>"+uid+"</uid>"+"</body>";
			try {
				return URLConnection.getConnectionStr(this, Constant.USER_INFO, paramString);
			} catch (SocketTimeoutException e) {
				e.printStackTrace();
			} catch (NoNetworkActivityException e) {
				e.printStackTrace();
			} catch (HttpServiceErrorException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return "";
		
		case BLOG_CODE: 
		case MORE_CODE: 
			// Asks for up to 10 posts after tail_id; BLOG_CODE and MORE_CODE send the same body
			// and differ only in how doInUIs merges the result.
			paramString = "<body>"+"<uid>"+uid+"</uid><mblog_type>"+mblog_type+"</mblog_type><top_id></top_id><tail_id>"+tail_id+
					"</tail_id><req_num>10</req_num>"+"</body>";
			try {
				url = "http://app.example/Cater/app/proxyApp.action?model=2&uri=querymblog";
				return URLConnection.getConnectionStr(this, url, paramString);
			} catch (SocketTimeoutException e) {
				e.printStackTrace();
			} catch (NoNetworkActivityException e) {
				e.printStackTrace();
			} catch (HttpServiceErrorException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return "";
			
		case FOLLOW_CODE:
			url = Constant.ADDRESS+"follow";
			// status is sent as it stands before the click: "0" while following, so the request
			// unfollows, and "1" while not following, so it follows.
			paramString = "<body>"+"<uid>"+myid+"</uid><friendid>"+uid+"</friendid><status>"+status+"</status>"+"</body>";
			Map<String, String> headerMaps1 = new HashMap<String, String>();
			headerMaps1.put("user", myid);
			// This case returns a stream, not a string, so doInUIs casts it to InputStream and
			// treats null as failure.
			return URLConnection.getInputStreamWithHead(this, url, headerMaps1, paramString);
			
		case NOTICE_CODE:
			url = Constant.ADDRESS+"sendNotice";
			paramString = "<body>"+"<recUserEntityId>"+uid+"</recUserEntityId><sendUserId>"+myid+"</sendUserId><noticeType>2</noticeType>"+
			"<noticeInfo>"+PublicDataTool.userForm.getNickname()+"关注了您"+" !</noticeInfo>"+"</body>";
			Map<String, String> headerMaps2 = new HashMap<String, String>();
			headerMaps2.put("user", myid);
			// No case in doInUIs handles NOTICE_CODE, so this result only reaches the superclass.
			return URLConnection.getStrWithHead(this, url, headerMaps2, paramString);
			
		default:
			return "";
		}
		
	}
	
	@Override
	public void doInUIs(Object object, int loadCode) {
		super.doInUIs(object, loadCode);
		switch (loadCode) {
		case DETAIL_CODE:
			try {
				if(TextUtils.isEmpty((String)object)){
					showToast("获取数据失败");
					return;
				}
				// The server response counts as success only when returnmsg is exactly "success";
				// any other message is shown to the user as is.
				UserFormBean ufb = (UserFormBean) XmlParse.XmlParseToBean(object.toString(), UserFormBean.class);
				if(!ufb.getReponseresult().getReturnmsg().equals("success")){
					Toast.makeText(FriendDetailActivity.this, ufb.getReponseresult().getReturnmsg(), Toast.LENGTH_SHORT).show();
					return;
				}
				uf = ufb.getUserform();
				initDetail(uf);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		// More results are appended to the existing list, unlike BLOG_CODE, which replaces it.
		case MORE_CODE:
			try {
				if(TextUtils.isEmpty((String)object)){
					showToast("获取数据失败");
					rlv_mytalk.onRefreshComplete();
					rlv_mytalk.onLoadMoreComplete(2);
				}
				BlogListBean blb = (BlogListBean) XmlParse.XmlParseToBean(object.toString(), BlogListBean.class);
				if(!blb.getReponseresult().getReturnmsg().equals("success")){
					Toast.makeText(FriendDetailActivity.this, blb.getReponseresult().getReturnmsg(), Toast.LENGTH_SHORT).show();
					rlv_mytalk.onRefreshComplete();
					rlv_mytalk.onLoadMoreComplete(0);
					return;
				}
				// An empty or missing page passes 3 to onLoadMoreComplete instead of 0, while the
				// rows already shown stay unchanged.
				if(blb.getBlogs()!=null&&blb.getBlogs().size()!=0){
					blogList.addAll(blb.getBlogs());
					adapter.notifyDataSetChanged();	
					rlv_mytalk.onRefreshComplete();
					rlv_mytalk.onLoadMoreComplete(0);
				}else{
					rlv_mytalk.onRefreshComplete();
					rlv_mytalk.onLoadMoreComplete(3);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		// First page or refresh: the list is cleared only once a non-empty page arrives, so a
		// failed or empty refresh keeps the old rows.
		case BLOG_CODE:
			try {
				if(TextUtils.isEmpty((String)object)){
					showToast("获取数据失败");
					rlv_mytalk.onRefreshComplete();
					rlv_mytalk.onLoadMoreComplete(2);
					return;
				}
				BlogListBean blb = (BlogListBean) XmlParse.XmlParseToBean(object.toString(), BlogListBean.class);
				if(!blb.getReponseresult().getReturnmsg().equals("success")){
					Toast.makeText(FriendDetailActivity.this, blb.getReponseresult().getReturnmsg(), Toast.LENGTH_SHORT).show();
					rlv_mytalk.onRefreshComplete();
					rlv_mytalk.onLoadMoreComplete(2);
					return;
				}
				if(blb.getBlogs()!=null&&blb.getBlogs().size()!=0){
					blogList.clear();
					blogList.addAll(blb.getBlogs());
					adapter.notifyDataSetChanged();	
					rlv_mytalk.onRefreshComplete();
					rlv_mytalk.onLoadMoreComplete(0);
				}else{
					rlv_mytalk.onRefreshComplete();
					rlv_mytalk.onLoadMoreComplete(3);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
			
		case FOLLOW_CODE:
			try {
				String str = "";
				// The label follows status as it was when the request was sent, since status
				// changes only after the profile reload below.
				if(status.equals("0")){
					str = "取消关注";
				}else{
					str = "关注";
				}
				if(object==null){
					showToast(str+"失败");
					return;
				}
				InputStream in = (InputStream)object;
				StatusBean sb = (StatusBean) XmlParse.getXmlObject(in, StatusBean.class);
				if(sb.getReturnmsg().equals("success")){
					showToast(str+"成功");
					// Reloading the profile lets initDetail recompute status and the button labels
					// from the server's current friendship flag.
					HDLload.getInstance(this).load(this, true, DETAIL_CODE);
				}else{
					showToast(sb.getReturnmsg());
					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		}
	}

	@Override
	public void OnLoadMore() {
		if(blogList!=null&&blogList.size()>0){
			tail_id = blogList.get(blogList.size()-1).getMblogid();
			HDLload.getInstance(this).load(this, false, MORE_CODE);
		}
	}

	/**
	 * @Title: FriendDetailActivity.java
	 * @Description:下拉刷新  
	 */
	@Override
	public void OnRefresh() {
		// The profile is reloaded too, so follower counts and follow state are refreshed along
		// with the posts.
		HDLload.getInstance(this).load(this, false, DETAIL_CODE);
		// Clearing the cursor before BLOG_CODE makes the request fetch the newest page instead of
		// continuing after the old tail.
		tail_id = "";
		HDLload.getInstance(this).load(this, false, BLOG_CODE);
	}

	/**
	 * @Title: FriendDetailActivity.java
	 * @Description:点击事件  
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Every started screen gets the viewed user's id as "uid" once the profile has loaded.
		Intent intent = new Intent();
		if(uf!=null){
			intent.putExtra("uid", uf.getUserid());
		}
		switch (v.getId()) {
		case R.id.llt_follow:
			intent.setClass(this, FollowListActivity.class);
			if(uf!=null){
				intent.putExtra("uid", uf.getUserid());
				startActivity(intent);
			}
			break;
			
		case R.id.llt_fans:
			if(uf!=null){
				intent.setClass(this, FansListActivity.class);
				intent.putExtra("uid", uf.getUserid());
				startActivity(intent);
			}
			break;
			
		case R.id.btn_follow:
			if (PublicDataTool.hasLogin&&PublicDataTool.userForm!=null) {
				// myid is taken again from the current login before building the follow request,
				// since it is only set in initView when the viewer was already logged in.
				myid = PublicDataTool.userForm.getUserid();
				HDLload.getInstance(this).load(this, true, FOLLOW_CODE);
				// A notice is sent only when this click follows (status "1"), not when it
				// unfollows.
				if(status.equals("1")){
					HDLload.getInstance(this).load(this, true, NOTICE_CODE);
				}
			}else{
				intent.setClass(this, LoginOrRegActivity.class);
				startActivity(intent);
				// A viewer who is not logged in is sent to the login screen and this screen is
				// closed.
				finish();
			}
			break;
			
		case R.id.rightButton:
			intent.setClass(this, TalkNewActivity.class);
			startActivity(intent);
			break;
		case R.id.btn_private:
			if (PublicDataTool.hasLogin&&PublicDataTool.userForm!=null) {
				intent.setClass(this, PrivateMsgActivity.class);
				// This reads uf without a null check, so it relies on the button being visible
				// only after initDetail has run with a loaded profile.
				intent.putExtra("sendUserId", uf.getUserid().toString());
				intent.putExtra("sendUserName", uf.getNickname());
				startActivity(intent);
			}else{
				intent.setClass(this, LoginOrRegActivity.class);
				startActivity(intent);
				finish();
			}
			break;

		}
	}

}
