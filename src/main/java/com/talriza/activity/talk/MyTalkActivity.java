/*
 * Shows the signed-in user's profile header above a paged list of their own posts; without a login
 * it opens LoginOrRegActivity and finishes. Work runs on four load codes: 1 profile, 2 first page,
 * 3 delete and 4 next page. doInBackgrounds posts an XML body per code and returns the response
 * string, or "" on failure. doInUIs parses that string per code and updates the header or the
 * shared blogList behind the adapter. The tail_id cursor links the paging calls: OnRefresh clears
 * it and OnLoadMore sets it from the last loaded post. onResume refreshes both profile and list
 * unless frompage is non-empty.
 */
package com.talriza.activity.talk;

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
import com.talriza.activity.friend.FansListActivity;
import com.talriza.activity.friend.FollowListActivity;
import com.talriza.activity.userCenter.LoginOrRegActivity;
import com.talriza.adapter.TalkListAdapter;
import com.talriza.bean.Blog;
import com.talriza.bean.BlogListBean;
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
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

/**
 * 我的说说
 */
public class MyTalkActivity extends HDLRootActivity implements RefreshListView.IOnRefreshListener, RefreshListView.IOnLoadMoreListener {
	private RefreshListView rlv_mytalk;
	private View llt_head;
	private ImageView iv_logo;
	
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
	
	/**
	 * DETAIL_CODE and BLOG_CODE equal the literal 1 and 2 used in onCreate and in the switch
	 * cases, so changing either breaks that pairing.
	 */
	private static final int DETAIL_CODE = 1; //用户资料请求码
	private static final int BLOG_CODE = 2; //说说列表请求码
	private static final int DELMBLOG = 3;
	private static final int MORE_CODE = 4;
	/**
	 * Never assigned, so it stays 0.
	 */
	private int REQUEST_CODE;
	
	private List<Blog> blogList; //说说列表
	private TalkListAdapter adapter;
	private int mblog_type = 1; //1为我的说说，2为我关注的人的说说
	/**
	 * "" asks for the first page; otherwise it holds the mblogid of the last post already shown.
	 */
	private String tail_id = ""; //分页查询
	
	UserForm uf;
	String uid = "";
	
	/**
	 * Id of the post to delete; read only by the DELMBLOG request.
	 */
	public String m_blogid;
	/**
	 * A non-empty value skips exactly one refresh in onResume and is then cleared.
	 */
	String frompage = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setTitleText(R.string.my_talk);
		setRightButtonBg(R.drawable.btn_talk_add);
		showRightSearchButton();
		// uid is cached once here and reused by the profile and list requests.
		if (PublicDataTool.hasLogin && PublicDataTool.userForm != null){
			uid = PublicDataTool.userForm.getUserid();
			hdlLoad.load(this, true, 1);
			hdlLoad.load(this, true, 2);
			initView();
		}
		else{
			Intent intent = new Intent(MyTalkActivity.this, LoginOrRegActivity.class);
			startActivity(intent);
			finish();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		System.out.println("xxx");
		if (TextUtils.isEmpty(frompage)) {
			// With frompage empty, the first resume after onCreate also runs OnRefresh, so the
			// initial data is requested again.
			OnRefresh();
		} else
			frompage = "";
		MyMobclickAgent.onPageStart(this.getClass().getSimpleName());
		MyMobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MyMobclickAgent.onPageEnd(this.getClass().getSimpleName());
		MyMobclickAgent.onPause(this);
	}

	/**
	 * 绑定初始化控件
	 */
	private void initView() {
		llt_head = LayoutInflater.from(this).inflate(R.layout.mytalk_head, null);
		
		iv_logo = (ImageView) llt_head.findViewById(R.id.iv_logo);
		
		btn_private = (Button) llt_head.findViewById(R.id.btn_private);
		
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
		
		btn_private.setVisibility(View.VISIBLE);
		btn_private.setText("我的私信");
		btn_private.setOnClickListener(this);
		
		//添加数据
		blogList = new ArrayList<Blog>();		
		
		// The header is added as not selectable and sits before the posts in the list's positions.
		rlv_mytalk.addHeaderView(llt_head,null,false);
		// The adapter holds the same blogList instance, so clear/addAll followed by
		// notifyDataSetChanged is how the list updates.
		adapter = new TalkListAdapter(MyTalkActivity.this, blogList, 1, "talk");
		rlv_mytalk.setAdapter(adapter);
		rlv_mytalk.setOnRefreshListener(this);
		rlv_mytalk.setOnLoadMoreListener(this);
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * 初始化数据
	 * @param userForm
	 */
	private void initDetail(UserForm userForm) {
		PellevelTools.setImageView(userForm.getLogo(), iv_logo, R.drawable.icon_logo);
		
		tv_nick_name.setText("昵称：" + userForm.getNickname());
		// A sex value of 0 shows "男"; any other value shows "女".
		tv_sex.setText("性别：" + ((userForm.getSex() == 0) ? "男" : "女"));
		tv_age.setText("年龄：" + userForm.getAge());
		// Concatenating with "" passes a String, so a numeric count is shown as text rather than
		// taken as a resource id.
		tv_talk.setText("" + userForm.getReportnum());
		tv_follow.setText("" + userForm.getFollownum());
		tv_fans.setText("" + userForm.getFollowednum());
		// Null text fields show only their label.
		tv_individual.setText("个人简介：" + ((userForm.getDescription() == null) ? "" : userForm.getDescription()));
		tv_birthday.setText("生日：" + ((userForm.getBirthday() == null) ? "" : userForm.getBirthday()));
		tv_city.setText("所在城市：" + ((userForm.getLocation() == null) ? "" : userForm.getLocation()));
		tv_interest_flavor.setText("喜好口味：" + ((userForm.getTaste() == null) ? "" : userForm.getTaste()));
		
	}
	
	@Override
	public Object doInBackgrounds(int loadCode) {
		String result = "";
		String xml;
		switch (loadCode) {
		case 1:
			// The same uid fills both uid and myid, so the profile requested is the user's own.
			xml = "<body><uid>"+uid+"</uid><myid>"+uid+"</myid></body>";

			try {
				result = URLConnection.getConnectionStr(this, Constant.USER_INFO, xml);
			}
			catch (SocketTimeoutException e1) {
				e1.printStackTrace();
			}
			catch (NoNetworkActivityException e) {
				// Only a missing network reaches rootHandler (message -1); other failures are
				// printed and leave result as "".
				rootHandler.sendEmptyMessage(-1);
			}
			catch (HttpServiceErrorException e1) {
				e1.printStackTrace();
			} 
			catch (IOException e1) {
				e1.printStackTrace();
			}
			
			break;
		case 2:
		case MORE_CODE:
			// Codes 2 and 4 send the same request of 10 posts with an empty top_id; they differ
			// only in tail_id and in how doInUIs merges the page.
			xml = "<body><uid>" + uid + "</uid><mblog_type>" + mblog_type
					+ "</mblog_type><top_id></top_id><tail_id>" + tail_id + "</tail_id><req_num>" + 10 + "</req_num></body>";
			try {
				//使用转向地址
				result = URLConnection.getConnectionStr(this, "http://api.example/Cater/app/proxyApp.action?model=2&uri=querymblog", xml);
			} 
			catch (SocketTimeoutException e) {
				e.printStackTrace();
			} 
			catch (NoNetworkActivityException e) {
				rootHandler.sendEmptyMessage(-1);
			}
			catch (HttpServiceErrorException e) {
				e.printStackTrace();
			} 
			catch (IOException e) {
				e.printStackTrace();
			}
			break;
		case DELMBLOG:
			String path = Constant.DELMBLOG;
			// The delete request takes the user id from PublicDataTool.userForm, not from the
			// cached uid.
			xml = "<body><m_blogid>" + m_blogid + "</m_blogid><uid>"+ PublicDataTool.userForm.getUserid() +"</uid></body>";
			try {
				result = URLConnection.getConnectionStr(this, path, xml);
			} 
			catch (SocketTimeoutException e) {
				e.printStackTrace();
			} 
			catch (NoNetworkActivityException e) {
				rootHandler.sendEmptyMessage(-1);
			}
			catch (HttpServiceErrorException e) {
				e.printStackTrace();
			} 
			catch (IOException e) {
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
		if (null == object)
			showToast("获取数据失败");
		else
			switch (loadCode) {
			case 1:
				try {
					// An empty string means doInBackgrounds caught a failure.
					if(TextUtils.isEmpty((String) object)){
						showToast("获取数据失败");
						return;
					}
					UserFormBean ufb = XmlParse.XmlParseToBean(object.toString(),
							UserFormBean.class);

					// Any returnmsg other than "success" is shown raw and the header is left
					// unchanged.
					if (!ufb.getReponseresult().getReturnmsg().equals("success")) {
						Toast.makeText(MyTalkActivity.this,
								ufb.getReponseresult().getReturnmsg(),
								Toast.LENGTH_SHORT).show();
						return;
					}

					uf = ufb.getUserform();
					initDetail(uf);
				} 
				catch (Exception e) {
					e.printStackTrace();
				}

				break;
			// A first page replaces the list; failures pass 2 to onLoadMoreComplete, an empty page
			// passes 3 and a loaded page passes 0.
			case BLOG_CODE:
				try {
					if (TextUtils.isEmpty((String) object)) {
						showToast("获取数据失败");
						rlv_mytalk.onRefreshComplete();
						rlv_mytalk.onLoadMoreComplete(2);
						return;
					}

					BlogListBean blb = XmlParse.XmlParseToBean(object
							.toString(), BlogListBean.class);

					if (!blb.getReponseresult().getReturnmsg()
							.equals("success")) {
						Toast.makeText(MyTalkActivity.this,
								blb.getReponseresult().getReturnmsg(),
								Toast.LENGTH_SHORT).show();
						rlv_mytalk.onRefreshComplete();
						rlv_mytalk.onLoadMoreComplete(2);
						return;
					}
					// An empty first page leaves the current items in blogList.
					if ((blb.getBlogs() != null) && (blb.getBlogs().size() != 0)) {
						blogList.clear();
						blogList.addAll(blb.getBlogs());

						adapter.notifyDataSetChanged();
						rlv_mytalk.onRefreshComplete();
						rlv_mytalk.onLoadMoreComplete(0);
					} else {
						rlv_mytalk.onRefreshComplete();
						rlv_mytalk.onLoadMoreComplete(3);
					}
				} 
				catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// A successful delete reloads the first page through BLOG_CODE; the response has no
			// empty-string check, so a parse failure ends in the catch.
			case DELMBLOG:
				try {
					BlogListBean blb = XmlParse.XmlParseToBean(object
							.toString(), BlogListBean.class);

					if (blb.getReponseresult().getReturnmsg()
							.equals("success")) {
						HDLload hdLload = HDLload.getInstance(this);
						hdLload.load(this, true, BLOG_CODE);
					} else {
						showToast(blb.getReponseresult().getReturnmsg());
					}
				} 
				catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// A next page is appended; unlike BLOG_CODE, a server error here passes 0 to
			// onLoadMoreComplete.
			case MORE_CODE:
				try {
					if (TextUtils.isEmpty((String) object)){
						showToast("获取数据失败");
						rlv_mytalk.onRefreshComplete();
						rlv_mytalk.onLoadMoreComplete(2);
						return;
					}
					BlogListBean blb = XmlParse.XmlParseToBean(object
							.toString(), BlogListBean.class);
					if (!blb.getReponseresult().getReturnmsg()
							.equals("success")) {
						Toast.makeText(MyTalkActivity.this,
								blb.getReponseresult().getReturnmsg(),
								Toast.LENGTH_SHORT).show();
						rlv_mytalk.onRefreshComplete();
						rlv_mytalk.onLoadMoreComplete(0);
						return;
					}
					if ((blb.getBlogs() != null) && (blb.getBlogs().size() != 0)) {
						blogList.addAll(blb.getBlogs());
						adapter.notifyDataSetChanged();
						rlv_mytalk.onRefreshComplete();
						rlv_mytalk.onLoadMoreComplete(0);
					} else {
						rlv_mytalk.onRefreshComplete();
						rlv_mytalk.onLoadMoreComplete(3);
					}
				}
				catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
	}
	
	@Override
	public void OnLoadMore() {
		// Does nothing on an empty list; e.g. if the last post's mblogid is "88", the next request
		// asks for 10 posts after it.
		if(blogList.size() > 0){
			tail_id = blogList.get(blogList.size() - 1).getMblogid();
			HDLload.getInstance(this).load(this, false, MORE_CODE);
		}
	}
	
	@Override
	public void OnRefresh() {
		HDLload.getInstance(this).load(this, false, DETAIL_CODE);//加载用户资料
		// tail_id must be cleared before BLOG_CODE is queued, or the refresh would fetch a later
		// page instead of the first.
		tail_id = "";
		HDLload.getInstance(this).load(this, false, BLOG_CODE);// 加载说说列表
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		Intent intent = new Intent();
		// Once the profile has loaded, every target screen receives the user id as "uid".
		if (uf != null) {
			intent.putExtra("uid", uf.getUserid());
		}
		switch (v.getId()) {
		case R.id.right2Button: //搜索
			intent.setClass(this, SearchUserActivity.class);
			startActivity(intent);
			break;
		case R.id.rightButton: // 编辑说说
			intent.setClass(this, TalkNewActivity.class);
			// A RESULT_OK from the new-post screen triggers OnRefresh in onActivityResult.
			startActivityForResult(intent, REQUEST_CODE);
			break;
		case R.id.btn_private: //我的私信
			intent.setClass(this, PrivateMsgListActivity.class);
			startActivity(intent);
			break;
		case R.id.llt_follow: //跳转关注
			intent.setClass(this, FollowListActivity.class);
			// The follow list opens only after the profile has loaded; before that the tap does
			// nothing.
			if (uf != null) {
				intent.putExtra("uid", uf.getUserid());
				startActivity(intent);
			}
			break;
		case R.id.llt_fans: //跳转粉丝
			if (uf != null) {
				intent.setClass(this, FansListActivity.class);
				intent.putExtra("uid", uf.getUserid());
				startActivity(intent);
			}
			break;
		default:break;
		}
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any RESULT_OK, whatever the request code, reloads the profile and the first page.
		if (resultCode == RESULT_OK) {
			OnRefresh();
		}
	}
	
}
