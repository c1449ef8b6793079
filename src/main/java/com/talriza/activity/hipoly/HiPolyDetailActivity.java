/*
 * Shows one promotion item passed in through intent extras, counts and toggles a like for it
 * against the server, and offers sharing to three platforms from a bottom popup. Network work is
 * requested through HDLload with one of three load codes. doInBackgrounds builds the XML request
 * for that code, and doInUIs parses the reply into a ZanOrReadBean and updates the counts and
 * buttons. The liked state is kept in sp under the content id as the string true or false, and it
 * decides which of the two like buttons shows when the screen opens.
 */
package com.talriza.activity.hipoly;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.renren.Renren;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.talriza.R;
import com.talriza.activity.HDLRootActivity;
import com.talriza.bean.ZanOrReadBean;
import com.talriza.constant.Constant;
import com.talriza.net.HDLload;
import com.talriza.net.URLConnection;
import com.talriza.umeng.MyMobclickAgent;
import com.talriza.utils.ShareUtilBak;
import com.talriza.utils.XmlParse;
import com.pellevel.PellevelTools;
import com.pellevel.excption.HttpServiceErrorException;
import com.pellevel.excption.NoNetworkActivityException;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.HashSet;
import java.util.Set;

/**
 * hipoly明细页
 *
 */
public class HiPolyDetailActivity extends HDLRootActivity implements View.OnClickListener{


	/**
	 * 获取点赞数
	 */
	private static final int GET_ZANNUM_CODE=1;

	/**
	 * 获取阅读次数
	 */
	private static final int GET_READNUM_CODE=2;
	/**
	 * 取消点赞
	 */
	private static final int GET_YIZAN_CODE=3;

	private ImageView iv_logo;
	//副标题
	private TextView tv_sub_title;
	
	private TextView tv_time;
	
	private TextView tv_content;
	
	//赞=====------begin
	private Button btn_zan;
	
	private Button btn_yizan;
	
	private TextView tv_readNum;

	private TextView tv_zanNum;

	/**
	 * Content id from the intent. It is sent in every request and is also the preferences key for
	 * the liked state.
	 */
	private String contentid ;
	//赞===---------end
	
	private Intent intent;
	
	/**
	 * Only a tap on the like button sets this to true, so a successful like reply stores the liked
	 * state only after such a tap.
	 */
	private boolean yizan=false;
	/**
	 * Item title from the intent, passed as the text of every share call.
	 */
	private String sharecontext;
	Platform[] platformList;
	Set<String> dataSet = new HashSet<String>();
	
	/**
	 * Platform picked last in the popup, set just before the matching share call.
	 */
	private String platformName;
	
	/**
	 * Created on the first share tap and reused on later taps with freshly inflated content.
	 */
	private PopupWindow pop;

	/**
	 * These row and cancel fields point at the current popup view and are reassigned each time
	 * initPop inflates the layout.
	 */
	private LinearLayout share_renren;

	private LinearLayout share_weixin;

	private LinearLayout share_sinaWeibo;

	private Button cancel;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleText(R.string.poly_detail_title);
		rightButton.setBackgroundResource(R.drawable.bt_shared);

		intent = getIntent();
		
		sharecontext = intent.getStringExtra("title");
		contentid = intent.getStringExtra("contentid");
	
		// Asks for the read and like counts as soon as the screen opens.
		HDLload.getInstance(this).load(this,true, new Integer[]{GET_READNUM_CODE});
		
		initView();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Each onPageStart here is paired with the onPageEnd in onPause.
		MyMobclickAgent.onPageStart(getClass().getSimpleName());//手动统计页面
		MyMobclickAgent.onResume(this);//统计时长
	}

	@Override
	protected void onPause() {
		super.onPause();
		MyMobclickAgent.onPageEnd(getClass().getSimpleName());
		MyMobclickAgent.onPause(this);
	}
	private void initView() {
		
		tv_sub_title = (TextView)findViewById(R.id.tv_sub_title);
		tv_time = (TextView)findViewById(R.id.tv_time);
		tv_content = (TextView)findViewById(R.id.tv_content);
		iv_logo = (ImageView)findViewById(R.id.iv_logo);

		btn_zan = (Button)findViewById(R.id.btn_zan);
		btn_yizan = (Button)findViewById(R.id.btn_yizan);
		tv_readNum = (TextView) findViewById(R.id.tv_read_num);
		tv_zanNum = (TextView) findViewById(R.id.tv_zan_num);
		
		tv_sub_title.setText(intent.getStringExtra("title"));
		tv_time.setText(intent.getStringExtra("intime"));
		String content = intent.getStringExtra("content");
		tv_content.setText(content);

		PellevelTools.setImageView(intent.getStringExtra("logo"), iv_logo,R.drawable.icon_logo);

		// The default false makes a missing key show the like button. A stored value other than
		// true or false matches neither branch and leaves both buttons as the layout sets them.
		if(sp.getString(contentid, "false").equals("true")){
			// 改变按钮
			btn_yizan.setVisibility(View.VISIBLE);
			btn_zan.setVisibility(View.GONE);
		}else if(sp.getString(contentid, "false").equals("false")){
			btn_yizan.setVisibility(View.GONE);
			btn_zan.setVisibility(View.VISIBLE);
		}
		
		iv_logo.setOnClickListener(this);
		rightButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Every tap inflates a new popup view before the popup is toggled, so the fields
				// used below always refer to the current view.
				initPop();
				if(pop.isShowing()){
					pop.dismiss();// 关闭
				}else {
					pop.showAtLocation(v, Gravity.BOTTOM, 0, 0);
					// Listeners are attached after showing, to the rows that initPop has just
					// inflated.
					initControl();
				}

				// ShareSDK is initialised on every tap of the share button, whether the popup was
				// just shown or dismissed.
				ShareSDK.initSDK(HiPolyDetailActivity.this);

			}

			private void initControl() {
				share_renren.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Only the chosen row is marked selected. The row then prepares the share
						// image path, passes the title and content id to the share helper for its
						// platform, and closes the popup.
						share_renren.setSelected(true);
						share_weixin.setSelected(false);
						share_sinaWeibo.setSelected(false);
						platformName = Renren.NAME;
						ShareUtilBak.initImagePath(HiPolyDetailActivity.this);
						ShareUtilBak.showShareRenRen(false, platformName, sharecontext, HiPolyDetailActivity.this,
								"hipoly", intent.getStringExtra("contentid"), "");
						pop.dismiss();
					}
				});
				share_weixin.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						share_renren.setSelected(false);
						share_weixin.setSelected(true);
						share_sinaWeibo.setSelected(false);

						platformName = WechatMoments.NAME;
						ShareUtilBak.initImagePath(HiPolyDetailActivity.this);
						ShareUtilBak.showShareWeinxin(false, platformName, sharecontext, HiPolyDetailActivity.this,
								"hipoly", intent.getStringExtra("contentid"), "");
						pop.dismiss();
					}
				});
				share_sinaWeibo.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						share_renren.setSelected(false);
						share_weixin.setSelected(false);
						share_sinaWeibo.setSelected(true);

						platformName = SinaWeibo.NAME;
						ShareUtilBak.initImagePath(HiPolyDetailActivity.this);
						ShareUtilBak.showShareWeibo(false, platformName, sharecontext, HiPolyDetailActivity.this,
								"hipoly", intent.getStringExtra("contentid"), "");
						pop.dismiss();
					}
				});
				cancel.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						pop.dismiss();
					}
				});
			}

			private void initPop() {
				View v = LayoutInflater.from(HiPolyDetailActivity.this).inflate(R.layout.shared_item_dialog, null);
				share_renren = (LinearLayout)v.findViewById(R.id.LinearLayout_renren);
				share_weixin = (LinearLayout)v.findViewById(R.id.LinearLayout_weixin);
				share_sinaWeibo = (LinearLayout)v.findViewById(R.id.LinearLayout_sinaweibo);
				cancel = (Button)v.findViewById(R.id.cancel);

				Window window = getWindow();
				window.getAttributes();
				// The first tap creates the popup.
				if(pop==null){
					pop = new PopupWindow(v, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				}else {
					// 使用新加载的视图，使上面取得的按钮与弹窗内容一致
					pop.setContentView(v);
				}
				//设置焦点
				pop.setFocusable(true);
				//设置点击外部可消失
				pop.setOutsideTouchable(true);

				// A touch that reaches the content view itself drops focus and dismisses the
				// popup. Returning false leaves the event unconsumed.
				pop.getContentView().setOnTouchListener(new View.OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {

						pop.setFocusable(false);
						pop.dismiss();
						return false;
					}
				});

			}
		});
	}

	@Override
	public void onClick(View v) {
		// Only the like and unlike buttons are handled here. Any other id, the logo included, gets
		// nothing beyond the superclass handling.
		super.onClick(v);
		switch(v.getId()){
		case R.id.btn_zan:
			Log.i("hidilao", "-----------点赞按钮点击事件---------");
			// Marks the tap so that a successful reply stores the liked state.
			yizan=true;
			HDLload.getInstance(this).load(this,true, new Integer[]{GET_ZANNUM_CODE});
			break;
		case R.id.btn_yizan:
			Log.i("hidilao", "-----------已赞按钮点击事件---------");
			
			// The unlike path stores false on success whatever this flag holds.
			yizan=false;
			HDLload.getInstance(this).load(this,true, new Integer[]{GET_YIZAN_CODE});
			break;
		}
	}
	

	@Override
	public Object doInBackgrounds(int loadCode) {
		// Each branch returns the server reply text. A caught failure is printed and falls through
		// to the superclass result.
		String url, xml;
		switch(loadCode){
			case GET_ZANNUM_CODE:
				url = Constant.ADDRESS+"activityPromotionOperate";
				// paramType 1 asks for a like and paramType 2 for the read count, both on the same
				// endpoint. The id is HTML-escaped so it cannot break the XML body: a&b becomes
				// a&amp;b, and a null id is sent as the text null.
				xml = "<body><paramType>1</paramType><contentid>"+TextUtils.htmlEncode(String.valueOf(contentid))+"</contentid></body>";
				try {
					return URLConnection.getConnectionStr(HiPolyDetailActivity.this, url, xml);
				} catch (SocketTimeoutException e) {
					e.printStackTrace();
				} catch (NoNetworkActivityException e) {
					e.printStackTrace();
				} catch (HttpServiceErrorException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				break;
			case GET_READNUM_CODE:
				url = Constant.ADDRESS+"activityPromotionOperate";
				// Same endpoint as the like request. paramType 2 asks for the page view and praise
				// counts.
				xml = "<body><paramType>2</paramType><contentid>"+TextUtils.htmlEncode(String.valueOf(contentid))+"</contentid></body>";
				try {
					return URLConnection.getConnectionStr(HiPolyDetailActivity.this, url, xml);
				} catch (SocketTimeoutException e) {
					e.printStackTrace();
				} catch (NoNetworkActivityException e) {
					e.printStackTrace();
				} catch (HttpServiceErrorException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				break;
			case GET_YIZAN_CODE:
				// Unlike uses its own endpoint, and its body carries only the content id.
				url = Constant.ADDRESS+"activityCancelPraiseOperate";
				xml = "<body><contentid>"+TextUtils.htmlEncode(String.valueOf(contentid))+"</contentid></body>";
				try {
					return URLConnection.getConnectionStr(HiPolyDetailActivity.this, url, xml);
				} catch (SocketTimeoutException e) {
					e.printStackTrace();
				} catch (NoNetworkActivityException e) {
					e.printStackTrace();
				} catch (HttpServiceErrorException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				break;
		}
		
		return super.doInBackgrounds(loadCode);
	}

	@Override
	public void doInUIs(Object object, int loadCode) {
		
		// object must be a String, because the cast runs before the empty check. A null or empty
		// reply shows a failure toast and skips super.doInUIs.
		if(object!=null&&!TextUtils.isEmpty((String) object)){
			super.doInUIs(object, loadCode);
			switch(loadCode){
				case GET_ZANNUM_CODE:
					try {
						 ZanOrReadBean bean = XmlParse.XmlParseToBean(object.toString(), ZanOrReadBean.class);
						 // Only a returnmsg of exactly success changes the screen. Any other
						 // message leaves the counts and buttons as they were, and a parse
						 // IOException is only printed.
						 if ("success".equals(bean.getReponseresult().getReturnmsg())) {
								String count = bean.getCount();
								
								tv_zanNum.setText(count);
								// 改变按钮
								btn_yizan.setVisibility(View.VISIBLE);
								btn_zan.setVisibility(View.GONE);
								
								// The buttons swap on every successful like reply, but the liked
								// state is stored only after a tap on the like button.
								if (yizan) {
									SharedPreferences.Editor editor = sp.edit();
									editor.putString(contentid, "true");
									editor.commit();
								}
							}	
					} catch (IOException e) {
						e.printStackTrace();
					}
					
					
					break;
				case GET_READNUM_CODE:
					try {
						 ZanOrReadBean bean = XmlParse.XmlParseToBean(object.toString(), ZanOrReadBean.class);
						 if ("success".equals(bean.getReponseresult().getReturnmsg())) {
							 	String pageview = bean.getPageview();
								String praise = bean.getPraise();
								
								// With a pageview of 12 this shows 阅读, then four spaces, then 12.
								tv_readNum.setText("阅读    " + pageview);
								tv_zanNum.setText(praise);
							}	
					} catch (IOException e) {
						e.printStackTrace();
					}
					
					
					break;
	
				case GET_YIZAN_CODE:
					try {
						 ZanOrReadBean bean = XmlParse.XmlParseToBean(object.toString(), ZanOrReadBean.class);
						 if ("success".equals(bean.getReponseresult().getReturnmsg())) {
							 	String count = bean.getCount();
								
								tv_zanNum.setText(count);
								
								// Swaps back to the like button and stores false, so the next
								// opening of this item shows the like button.
								btn_yizan.setVisibility(View.GONE);
								btn_zan.setVisibility(View.VISIBLE);
								SharedPreferences.Editor editor = sp.edit();
								editor.putString(contentid, "false");
								editor.commit();
								
							}	
					} catch (IOException e) {
						e.printStackTrace();
					}
					break;
			}
		}else{
			showToast("获取数据失败 ");
		}
	}

	

}
