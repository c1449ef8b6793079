/*
 * Loads the follow list for the uid passed in the intent and shows the parsed XML reply as list
 * rows, which the user can refresh, extend or pick. Each load goes through hdlLoad with the FOLLOW
 * code: doInBackgrounds delegates to the overridable loadPath, and doInUIs turns the string result
 * into adapter data. Paging grows req_num with page and replaces the whole list each time rather
 * than appending.
 */
package com.talriza.activity.friend;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.talriza.R;
import com.talriza.activity.HDLRootActivity;
import com.talriza.bean.FriendListBean;
import com.talriza.constant.Constant;
import com.talriza.net.URLConnection;
import com.talriza.umeng.MyMobclickAgent;
import com.talriza.utils.XmlParse;
import com.talriza.views.RefreshListView;
import com.pellevel.PellevelAdapter;
import com.pellevel.PellevelTools;
import com.pellevel.excption.HttpServiceErrorException;
import com.pellevel.excption.NoNetworkActivityException;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

public class FollowListActivity extends HDLRootActivity implements AdapterView.OnItemClickListener,RefreshListView.IOnRefreshListener,RefreshListView.IOnLoadMoreListener{
	/**
	 * The load code handed to hdlLoad, and the only case doInUIs handles.
	 */
	public final static int FOLLOW=1;
	private RefreshListView list;
	private List<HashMap<String, Object>>data=null;
	private PellevelAdapter adapter=null;
	protected String tailId = "";
	protected String uid="";
	/**
	 * Multiplied by 10 for req_num, so it counts how many ten-row pages the next request covers.
	 */
	protected int page=1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read before init() so that any overriding init and every later loadPath call see the
		// target user.
		uid=getIntent().getStringExtra("uid");
		init();
	}
	@Override
	protected void onResume() {
		  super.onResume();
		  
		  hdlLoad.load(this,true,FOLLOW);
		  hdlLoad.setListener(this);
		  MyMobclickAgent.onPageStart(getClass().getSimpleName());   
		  MyMobclickAgent.onResume(this);  
	}
	@Override
	protected void onPause() {
		  super.onPause();
		  MyMobclickAgent.onPageEnd(getClass().getSimpleName());     
		  MyMobclickAgent.onPause(this);
	}
	protected void init() {
		hideRightButton();
		setTitleText(R.string.follow_title);
	}
	@Override
	public Object doInBackgrounds(int loadCode) {
		return loadPath();
	}
	protected Object loadPath() {
		String path = Constant.ADDRESS + "getFollowList";
		// For page 3 the body asks for req_num 30, the first thirty rows again, because tail_id
		// stays empty in the shown code.
		String xml="<body><uid>"+uid+"</uid><top_id></top_id><tail_id>"+tailId+"</tail_id><req_num>"+page*10+"</req_num></body>";
		try {
			return URLConnection.getConnectionStr(this, path, xml);
		} catch (NoNetworkActivityException e) {
			e.printStackTrace();
		} catch (HttpServiceErrorException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
	@Override
	public void doInUIs(Object object,int loadCode) {
		// Covers both null and empty results. The list may still be null if no load has succeeded
		// yet, hence the guard.
		if(TextUtils.isEmpty((String)object)){
			showToast("获取数据失败");
			if(list!=null){
				list.onRefreshComplete();
				list.onLoadMoreComplete(3);
			}
			return;
		}else{
		switch (loadCode) {
		case FOLLOW:
			try {
				
				FriendListBean friendlist=XmlParse.XmlParseToBean(object.toString(), FriendListBean.class);
				// A reported count of zero ends loading without touching the rows already shown.
				if("0".equals(friendlist.getFollownum())){
					showToast("暂无信息");
					if(list!=null){
						list.onRefreshComplete();
						list.onLoadMoreComplete(3);
					}
					return;
				}
				List<HashMap<String,Object>>datas=PellevelTools.beanListToListmap(friendlist.getFriends());
				// Null on the first load and after OnRefresh, so the adapter is rebuilt and the
				// listeners are attached again. Otherwise rows are replaced in place, so the
				// adapter keeps its reference to data.
				if(data==null){
					data=datas;
					String[] from = { "nickname","logo"};
					adapter = new PellevelAdapter(this, data, R.layout.follow_list_item, from,
							new int[] {R.id.tv_name,R.id.iv_logo});
					list=(RefreshListView)findViewById(R.id.list_follow);
					list.setAdapter(adapter);
					adapter.setDifferentBG(R.drawable.bg_food, 0);
					list.setOnItemClickListener(this);
					list.setOnRefreshListener(this);
					list.setOnLoadMoreListener(this);
					adapter.notifyDataSetChanged();
				}else{
					data.clear();
					data.addAll(datas);
					adapter.notifyDataSetChanged();
				}
				
				// Closes the refresh header, then sets the footer: a count of 25 with 20 rows
				// passes 0, and with 25 rows it passes 3.
				list.onRefreshComplete();
				// all followers loaded once the list size matches the reported count
				if(friendlist == null || data == null || TextUtils.isEmpty(friendlist.getFollownum()) || 
						!friendlist.getFollownum().equals(data.size()+"")){
					list.onLoadMoreComplete(0);
				}else{
					list.onLoadMoreComplete(3);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		}
		super.doInUIs(object, loadCode);
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		@SuppressWarnings("unchecked")
		HashMap<String, Object>item=(HashMap<String, Object>)parent.getAdapter().getItem(position);		
		// When opened with isat, picking a row returns the nickname to the caller instead of
		// opening the profile.
		if(getIntent().getBooleanExtra("isat", false)){
			Intent intent=new Intent();
			intent.putExtra("username", item.get("nickname").toString());
			setResult(RESULT_OK, intent);
			finish();
			return;
		}
		Intent intent=new Intent(FollowListActivity.this,FriendDetailActivity.class);
		intent.putExtra("uid", item.get("userentityid").toString());
		startActivity(intent);
	}
	@Override
	public void OnRefresh() {
		// Clearing data sends doInUIs down its first-load branch, and page 1 restarts the request
		// at ten rows.
		data=null;
		tailId="";
		page=1;
		hdlLoad.load(this,false,FOLLOW);
	}
	@Override
	public void OnLoadMore() {
		// Does nothing before the first successful load; otherwise asks for one more page of ten
		// rows.
		if(data != null){
			HashMap<String, Object> tailItem = data.get(data.size()-1);
			page++;
			hdlLoad.load(this,false,FOLLOW);
		}	
	}
}
