/*
 * Shows the signed-in user's notices as a paged, pull-to-refresh list and lets the user follow a
 * sender, chat with them, or answer a comment from a row. Each network task is started through
 * HDLload with a load code. doInBackgrounds builds the XML request for that code, and doInUIs
 * handles the result under the same code. Paging state lives in noticeId and isMore, which
 * OnRefresh and OnLoadMore set before each fetch. handlePeculiarView tags each row's buttons, and
 * onClick reads those tags back into fid, disid and mblogid before it acts on them.
 */
package com.talriza.activity.userCenter;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.talriza.R;
import com.talriza.activity.HDLRootActivity;
import com.talriza.activity.hishop.HDLApplication;
import com.talriza.activity.talk.CommentActivity;
import com.talriza.activity.talk.PrivateMsgActivity;
import com.talriza.adapter.NoticeListAdapter;
import com.talriza.bean.NoticeBean;
import com.talriza.bean.StatusBean;
import com.talriza.constant.Constant;
import com.talriza.net.HDLload;
import com.talriza.net.URLConnection;
import com.talriza.umeng.MyMobclickAgent;
import com.talriza.utils.FaceUtil;
import com.talriza.utils.PublicDataTool;
import com.talriza.utils.XmlParse;
import com.talriza.views.RefreshListView;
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

/**
 * 
 * @describe 类描述：通知
 */
public class NotificationListActivity extends HDLRootActivity implements
		RefreshListView.IOnRefreshListener,RefreshListView.IOnLoadMoreListener,AdapterView.OnItemClickListener,AdapterPeculiarListener{

	private RefreshListView rlv_notify;
	private NoticeListAdapter adapter;
	/**
	 * Backing list shared with the adapter; each row is a map from beanListToListmap, read by key
	 * (noticeId, noticeType, noticeInfo, sendUserId, disid, mblogid).
	 */
	private List<HashMap<String, Object>> notifyList;
	private FaceUtil faceUtil;
	private static final int FOLLOW_CODE = 2;
	public static String uid="";//当前登录用户id
	/**
	 * Static and overwritten by onClick from a button tag; FOLLOW_CODE and NOTICE_CODE both send
	 * this id as the other party.
	 */
	public static String fid="";//对对方的id	
	/**
	 * True while fetching a further page, so results are appended instead of replacing the list.
	 */
	private boolean isMore;
	private String disid="";
	private String mblogid="";
	/**
	 * Paging cursor sent to getNoticeList: empty for the first page, otherwise the noticeId of the
	 * last row already shown.
	 */
	private String noticeId="";
	private HDLApplication myapp;
	private final int NOTIFY_CODE = 1;
	private final int NOTICE_CODE = 3;//关注用户后的操作
	private NoticeBean noticeResult;
	List<NoticeBean> list=null;
	private boolean isResponse=true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleText("信息通知");
		hideRightButton();
		hideBottomBar();
		myapp = (HDLApplication) getApplication();
		faceUtil = new FaceUtil(this);
		this.rlv_notify = (RefreshListView) this
				.findViewById(R.id.rlv_notify);
		notifyList = new ArrayList<HashMap<String, Object>>();
		adapter = new NoticeListAdapter(notifyList, this);
		this.rlv_notify.setAdapter(adapter);		
		rlv_notify.setOnRefreshListener(this);
		rlv_notify.setOnLoadMoreListener(this);
		rlv_notify.setOnItemClickListener(this);
		// When nobody is logged in, uid keeps whatever the static field already holds.
		if (PublicDataTool.hasLogin) {
			uid=PublicDataTool.userForm.getUserid();
		}
		// First page request, sent with the empty noticeId cursor.
		HDLload.getInstance(this).load(this,
					true,NOTIFY_CODE);
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		MyMobclickAgent.onPageStart(this.getClass().getSimpleName());
		MyMobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MyMobclickAgent.onPageEnd(this.getClass().getSimpleName());
		MyMobclickAgent.onPause(this);
	}

	@Override
	public Object doInBackgrounds(int loadCode) {
		// Stays "" when a NOTIFY_CODE request throws, which doInUIs then reports as having no
		// notices.
		Object result = "";
		String address = Constant.ADDRESS + "getNoticeList";
		String data;
		switch (loadCode) {
		case NOTIFY_CODE://进入列表
			/*<body>
				<userEntityId>用户ID（经纪人或者会员）</userEntityId>
				<noticeId>消息通知ID</noticeId>
				<reqNum>查询数量</reqNum>
				</body>*/
			data = "<body><userEntityId>" + uid + "</userEntityId><noticeId>"+noticeId+"</noticeId><reqNum>10</reqNum></body>";
			try {
				result = URLConnection.getConnectionStr(this, address, data);
			} catch (SocketTimeoutException e) {
				e.printStackTrace();
			} catch (NoNetworkActivityException e) {
				// With no network the handler gets message -1 and the result is still "".
				rootHandler.sendEmptyMessage(-1);
			} catch (HttpServiceErrorException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			break;
		// Returns the raw stream, possibly null; doInUIs shows a failure toast for null.
		case FOLLOW_CODE://关注搭配用户
			data = "<body><uid>" + uid + "</uid><friendid>" + fid
					+ "</friendid><status>1</status></body>";
			Map<String, String> head=new HashMap<String, String>();
			head.put("user",uid);
			InputStream inputStream = URLConnection.getInputStreamWithHead(
					this, Constant.ADDRESS + "follow",
					head, data);
			result=inputStream;
			break;
		// Runs only after a successful follow, telling user fid that the current user followed
		// them.
		case NOTICE_CODE:
			address= Constant.ADDRESS + "sendNotice";
			data="<body><recUserEntityId>"+fid+"</recUserEntityId><sendUserId>"+uid+"</sendUserId><noticeType>2</noticeType><noticeInfo>"+PublicDataTool.userForm.getNickname()+"关注了您 !</noticeInfo></body>";
			Map<String, String> headMap=new HashMap<String, String>();
			headMap.put("user",uid);
			result=URLConnection.getStrWithHead(this, address, headMap, data);
			break;
		}
		return result;
	}

	@Override
	public void doInUIs(Object object, int loadCode) {
		super.doInUIs(object, loadCode);
		switch (loadCode) {
		case NOTIFY_CODE:
			try { 
				if(!TextUtils.isEmpty((String) object)){
					noticeResult=(NoticeBean) XmlParse.XmlParseToBean(object.toString(), NoticeBean.class);
					// Any return code other than "3000" is shown as an error and both list
					// spinners are stopped.
					if(!noticeResult.getReponseresult().getReturncode().equals("3000")){
						showToast(noticeResult.getReponseresult().getReturnmsg());
						rlv_notify.onRefreshComplete();
						rlv_notify.onLoadMoreComplete(2);
						if(isMore){
							rlv_notify.onLoadMoreComplete(0);
						}
					}else if(noticeResult.getNotices()!=null&&noticeResult.getNotices().size()!=0){
						list=new ArrayList<NoticeBean>();
						// Only the first load filters: OnRefresh and OnLoadMore clear the flag, so
						// later pages keep every notice. Example: of 10 notices with 3 at status
						// "0", only those 3 rows are added.
						if (myapp.isNotifi()) {
							list=new ArrayList<NoticeBean>();
							for (int i = 0; i < noticeResult.getNotices().size(); i++) {
								if ("0".equals(noticeResult.getNotices().get(i).getStatus())) {
									list.add(noticeResult.getNotices().get(i));
								}
							}
						}else{
							list=noticeResult.getNotices();
						}
						// A refresh replaces the rows; a further page appends to them.
						if(!isMore){
							notifyList.clear();
						}
						notifyList.addAll(PellevelTools.beanListToListmap(list));
						adapter.notifyDataSetChanged();
						rlv_notify.onRefreshComplete();
						rlv_notify.onLoadMoreComplete(0);
					}else{
						rlv_notify.onRefreshComplete();
						rlv_notify.onLoadMoreComplete(3);
					}
				}else{
					showToast("您暂时还没有收到通知！");
					rlv_notify.onRefreshComplete();
					rlv_notify.onLoadMoreComplete(2);
				}
			} catch (Exception e) {
				e.printStackTrace();
				showToast("暂时没有通知");
			}
			break;
		case FOLLOW_CODE://关注搭配用户
			try {
				if(object==null){
					showToast("关注失败");
					return ;
				}
				InputStream inputStream=(InputStream) object;
				StatusBean statusBean=(StatusBean) XmlParse.getXmlObject(inputStream,StatusBean.class);
				// The follow counts as done only when returnmsg is exactly "success"; any other
				// message is shown as is.
				if(!statusBean.getReturnmsg().equals("success")){
					showToast(statusBean.getReturnmsg());
				}else {
					showToast("关注成功");
					// Chains the notice request, which reuses the fid set by the follow click.
					HDLload.getInstance(this).load(this,
							true,NOTICE_CODE);
				}
			} catch (Exception e) {
				e.printStackTrace();
				showToast("暂时没有通知");
			}
			break;
		case NOTICE_CODE:
			try {
				// The sendNotice reply is only checked for emptiness; its content is not parsed.
				if(TextUtils.isEmpty((String) object)){
					showToast("您暂时还没有收到通知！");
					rlv_notify.onRefreshComplete();
					rlv_notify.onLoadMoreComplete(2);
				}
			} catch (Exception e) {
				e.printStackTrace();
				showToast("暂时没有通知");
			}
			break;
		}
	}

	@Override
	public void OnLoadMore() {
		// Cursor for the next page. Example: if the last row has noticeId "42", the request sends
		// <noticeId>42</noticeId> and the results are appended.
		noticeId=notifyList.get(notifyList.size()-1).get("noticeId").toString();
		isMore=true;
		myapp.setNotifi(false);
		HDLload.getInstance(this).load(this,	false,NOTIFY_CODE);
	}

	@Override
	public void OnRefresh() {	
		// Clearing the cursor makes the request fetch the first page again.
		noticeId="";
		isMore=false;
		myapp.setNotifi(false);
		HDLload.getInstance(this).load(this,	false,NOTIFY_CODE);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// An array tag comes from a reply button on a comment row. A plain String tag holds a
		// sender id, which is copied into fid, disid and mblogid alike.
		if(v.getTag() instanceof String[]){
			// A comment reply button carries disid and mblogid together.
			disid=((String[]) v.getTag())[0];
			mblogid=((String[]) v.getTag())[1];
		}else if(v.getTag()!=null){
			fid=(String) v.getTag();
			disid=(String) v.getTag();
			mblogid=(String) v.getTag();
		}
		switch (v.getId()) {
		case R.id.btn_focus://关注搭配用户
			HDLload.getInstance(this).load(this,true,	FOLLOW_CODE);
			break;
		case R.id.btn_reply://回复搭配用户						
			// A String tag opens a private chat with fid. An array tag opens the comment screen in
			// reply mode, or the login screen when nobody is logged in.
			if(!(v.getTag() instanceof String[])){
				Intent intent=new Intent(this, PrivateMsgActivity.class);
				intent.putExtra("sendUserId", fid);
				startActivity(intent);
			}else {
				Intent intent = new Intent();
				if (PublicDataTool.hasLogin) {
					intent.setClass(this, CommentActivity.class);
					intent.putExtra("mblogid", mblogid);
					intent.putExtra("dis_entity_id", disid);
					intent.putExtra("comment_entity_id", uid);
					intent.putExtra("reply", true);
					startActivity(intent);
				} else {
					intent.setClass(this, LoginOrRegActivity.class);
					startActivity(intent);
				}
			}
			break;
		}
	}
	
	/**
	 * Builds a NoticeBean holding ten sample notices of type "0", with ids "0" to "9".
	 */
	private NoticeBean initList() {
		NoticeBean noticeBean=new NoticeBean();
		noticeBean.setNotices(new ArrayList<NoticeBean>());
		
		for (int i = 0; i < 10; i++) {
			NoticeBean nb=new NoticeBean();
			nb.setCreateTime("1990-06-01 12:00:01");
			nb.setNoticeId(i+"");
			nb.setNoticeInfo("您的订单即将过期"+i);
			nb.setNoticeType("0");			
			noticeBean.getNotices().add(nb);
		}
		
			
		return noticeBean;
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// arg2 is taken one higher than the notifyList index. Only type "1" notices whose text
		// lacks "评论" open a private chat with their sender.
		if(notifyList.get(arg2-1).get("noticeType")!=null&&notifyList.get(arg2-1).get("noticeType").equals("1")){
			if(!notifyList.get(arg2-1).get("noticeInfo").toString().contains("评论")){
				Intent intent=new Intent(this, PrivateMsgActivity.class);
				intent.putExtra("sendUserId", (String)notifyList.get(arg2-1).get("sendUserId"));
				startActivity(intent);
			}			
		}
	}

	@Override
	public boolean handlePeculiarView(View view, Object data, View convertView,
			Map<String, ?> map, int position) {
		// Called for each special view in a row; always returns true for every view id.
		switch (view.getId()) {
		case R.id.tv_notify_content:
			if(!TextUtils.isEmpty((String)map.get("noticeInfo"))){
				((TextView) view).setText("");
				faceUtil.mBlogFace((String)map.get("noticeInfo"), (TextView) view);
			}
			break;
		case R.id.btn_focus:
			// Type "1" hides the follow button. Type "2" shows it and tags it with the sender id.
			// A comment notice of any other type hides it. Other rows leave its visibility as it
			// was.
			if(!TextUtils.isEmpty((String)map.get("noticeType"))&&((String)map.get("noticeType")).equals("1")){
				view.setVisibility(View.GONE);
			}else if(!TextUtils.isEmpty((String)map.get("noticeType"))&&((String)map.get("noticeType")).equals("2")){
				view.setVisibility(View.VISIBLE);
				view.setOnClickListener(this);	
				String sendUserId=fid;
				// Here position indexes notifyList directly; fid is kept as the tag when that row
				// is null.
				if(notifyList.get(position)!=null){
					sendUserId=(String) notifyList.get(position).get("sendUserId");
				}				
				view.setTag(sendUserId);
			}else if(!TextUtils.isEmpty((String)map.get("noticeInfo"))&&((String)map.get("noticeInfo")).contains("评论")){
				view.setVisibility(View.GONE);
				
			}
			break;
		case R.id.btn_reply:
			// The reply button is hidden for type "2". Comment notices get a disid/mblogid array
			// tag, and type "1" rows get the sender id as a String tag.
			if(!TextUtils.isEmpty((String)map.get("noticeType"))&&((String)map.get("noticeType")).equals("2")){
				view.setVisibility(View.GONE);
			}else if(!TextUtils.isEmpty((String)map.get("noticeInfo"))&&((String)map.get("noticeInfo")).contains("评论")){	
				view.setVisibility(View.VISIBLE);
				// onClick decides from the tag of the tapped reply button whether it opens a chat
				// or a comment screen.
				isResponse=false;
				view.setOnClickListener(this);
				// Binding also overwrites the activity-wide disid and mblogid, but onClick resets
				// both from the tapped view's tag.
				disid=(String) notifyList.get(position).get("disid");
				mblogid=(String) notifyList.get(position).get("mblogid");
				// The tag holds both disid and mblogid; onClick reads them back from it.
				view.setTag(new String[]{disid, mblogid});
			}else if(!TextUtils.isEmpty((String)map.get("noticeType"))&&((String)map.get("noticeType")).equals("1")){
				view.setVisibility(View.VISIBLE);
				view.setOnClickListener(this);
				isResponse=true;
				// Same fallback as for the follow button: fid is used only when the row is null.
				String sendUserId=fid;
				if(notifyList.get(position)!=null){
					sendUserId=(String) notifyList.get(position).get("sendUserId");
				}		
				view.setTag(sendUserId);
			}
			break;
		}
		return true;
	}
}
