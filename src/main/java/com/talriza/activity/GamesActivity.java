/*
 * Shows a menu of four game tiles and a share button in the title bar. The farm tile opens
 * HiFarmActivity with the logged-in user's id; when no login is stored, it asks the user to log in
 * through LoginOrRegActivity and tries again after a successful result. The other three tiles open
 * WebViewActivity on fixed URLs. The share button toggles a bottom PopupWindow that is built once
 * and reused; its three platform options hand off to ShareUtilBak, and its cancel button only
 * closes it. onResume and onPause bracket the screen for MyMobclickAgent page tracking.
 */
package com.talriza.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.renren.Renren;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.talriza.HiFarmActivity;
import com.talriza.R;
import com.talriza.activity.userCenter.LoginOrRegActivity;
import com.talriza.umeng.MyMobclickAgent;
import com.talriza.utils.PublicDataTool;
import com.talriza.utils.ShareUtilBak;

public class GamesActivity extends HDLRootActivity {
	private Button cancel;
	private PopupWindow pop;	
	/**
	 * The platform last picked in the popup, overwritten just before each ShareUtilBak call.
	 */
	private String platformName;
	private RelativeLayout rlt_fram;
	private RelativeLayout rlt_pincai;
	private RelativeLayout rlt_yaoyaole;
	private RelativeLayout rlt_hichihuo;

	private LinearLayout share_renren;
	private LinearLayout share_weixin;
	private LinearLayout share_sinaWeibo;
	/**
	 * Request code sent with the login screen; onActivityResult acts only on results that carry
	 * this value.
	 */
	private final int LOGIN_CODE = 1; 

	/**
	 * Passed unchanged as the id argument of every share call.
	 */
	private String gameID = "gameID";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleText("Hi游戏");
		// Must run before the tiles are wired so the right button already carries the share
		// listener.
		initSharedRightButton();
		
		// Each tile routes to this activity's onClick, which picks the action by view id.
		rlt_fram = (RelativeLayout) findViewById(R.id.rlt_game_farm);
		rlt_fram.setOnClickListener(this);
		rlt_pincai = (RelativeLayout) findViewById(R.id.rlt_game_pincai);
		rlt_pincai.setOnClickListener(this);
		rlt_yaoyaole = (RelativeLayout) findViewById(R.id.rlt_game_yaoyaole);
		rlt_yaoyaole.setOnClickListener(this);
		rlt_hichihuo = (RelativeLayout) findViewById(R.id.rlt_game_chihuo);
		rlt_hichihuo.setOnClickListener(this);
		
	}

	private void initSharedRightButton() {
		showRightButton();
		getRigButton().setBackgroundResource(R.drawable.bt_shared);
		View.OnClickListener listener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// initPop runs on every tap, but the PopupWindow is created only on the first.
				// Later taps reuse it and rebind the share fields to its existing content view.
				initPop();
				if (pop.isShowing()) {
					pop.dismiss();
				} else {
					pop.showAtLocation(v, Gravity.BOTTOM, 0, 0);
					// Called only when the popup is being shown, so the three options and cancel
					// get listeners bound to the views that initPop just looked up.
					initControl();
				}
				// Runs after every toggle. No platform option can be tapped until this handler has
				// returned, so the SDK is set up before any share starts.
				ShareSDK.initSDK(GamesActivity.this);
			}
		};
		getRigButton().setOnClickListener(listener);
	}

	private void initControl() {
		View.OnClickListener listener = new View.OnClickListener() {
			public void onClick(View v) {

				switch (v.getId()) {
				case R.id.LinearLayout_renren:
					share_renren.setSelected(true);
					share_weixin.setSelected(false);
					share_sinaWeibo.setSelected(false);
					platformName = Renren.NAME;
					ShareUtilBak.initImagePath(GamesActivity.this);
					// The first argument false and the empty strings are passed the same way for
					// all three platforms; only the platform name and the ShareUtilBak method
					// differ.
					ShareUtilBak.showShareRenRen(false, platformName, "",GamesActivity.this, "game", gameID, "");
					pop.dismiss();
					break;

				case R.id.LinearLayout_weixin:
					share_renren.setSelected(false);
					share_weixin.setSelected(true);
					share_sinaWeibo.setSelected(false);
					
					platformName = WechatMoments.NAME;	
					ShareUtilBak.initImagePath(GamesActivity.this);
					ShareUtilBak.showShareWeinxin(false, platformName, "",GamesActivity.this, "game", gameID, "");
					pop.dismiss();
					break;

				case R.id.LinearLayout_sinaweibo:
					share_renren.setSelected(false);
					share_weixin.setSelected(false);
					share_sinaWeibo.setSelected(true);
					
					platformName = SinaWeibo.NAME;	
					ShareUtilBak.initImagePath(GamesActivity.this);
					ShareUtilBak.showShareWeibo(false, platformName, "",GamesActivity.this, "game", gameID, "");
					pop.dismiss();
					break;
				case R.id.cancel:
					pop.dismiss();
					break;

				default:
					break;
				}
			}
		};
		share_renren.setOnClickListener(listener);
		share_weixin.setOnClickListener(listener);
		share_sinaWeibo.setOnClickListener(listener);
		cancel.setOnClickListener(listener);
		
	}
	
	private void initPop() {
		LayoutInflater inflater = LayoutInflater.from(GamesActivity.this);
		// On the first call the layout is inflated; on later calls the popup's own view is reused,
		// so the share fields always point at the views actually on screen.
		View vv = pop == null ? inflater.inflate(R.layout.shared_item_dialog, null) : pop.getContentView();
		share_renren = (LinearLayout) vv.findViewById(R.id.LinearLayout_renren);
		share_weixin = (LinearLayout) vv.findViewById(R.id.LinearLayout_weixin);
		share_sinaWeibo = (LinearLayout) vv.findViewById(R.id.LinearLayout_sinaweibo);
		cancel = (Button) vv.findViewById(R.id.cancel);
		Window window = this.getWindow();
		window.getAttributes();
		if (pop == null) {
			pop = new PopupWindow(vv, WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.WRAP_CONTENT);
		}
		// Reset on every call because the touch listener below clears focusability before
		// dismissing.
		pop.setFocusable(true);
		pop.setOutsideTouchable(true);
		// Replaced on each call. A touch that reaches this listener closes the popup, and
		// returning false leaves the event unconsumed.
		pop.getContentView().setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				pop.setFocusable(false);
				pop.dismiss();
				return false;
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The simple class name is used for both page start and page end, so the two calls pair
		// under the same page name.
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
	public void onClick(View v) {
		// Every click goes to the base class first; ids not listed below fall to default and do
		// nothing more.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.rlt_game_farm:

			// Reloads the stored login so that hasLogin and loginReturn reflect the current state
			// before the check.
			PublicDataTool.readLogin(this);
			if (PublicDataTool.hasLogin) {
				Intent intent = new Intent(this, HiFarmActivity.class);
				String uid = PublicDataTool.loginReturn.getUserid();
				intent.putExtra("uid", uid);
				startActivity(intent);
			}else {
				
				// The button labelled confirm is the negative button and starts the login screen
				// for a result; the cancel-labelled button has no listener and only closes the
				// dialog.
				AlertDialog.Builder dialog =  new AlertDialog.Builder(this).setTitle("提示").setMessage("您还没有登录，请登录后再进入游戏吧").setPositiveButton("取消", null).setNegativeButton("确定", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(GamesActivity.this,LoginOrRegActivity.class);
						startActivityForResult(intent, LOGIN_CODE);
					}
				});
				dialog.show();
			}
			break;
			
		case R.id.rlt_game_pincai:

			// All three web tiles send the same extras: a title, a URL and loadCode 1.
			Intent intent1 = new Intent(this, WebViewActivity.class);
			intent1.putExtra("title", "Hi拼菜");
			intent1.putExtra("loadUrl", "http://pincai.restaurant.example");
			intent1.putExtra("loadCode", 1);
			startActivity(intent1);
			break;
		case R.id.rlt_game_yaoyaole:

			Intent intent2 = new Intent(this, WebViewActivity.class);
			intent2.putExtra("title", "摇摇乐");
			intent2.putExtra("loadUrl", "http://shake.restaurant.example");
			intent2.putExtra("loadCode", 1);
			startActivity(intent2);
			break;
		case R.id.rlt_game_chihuo:

			Intent intent3 = new Intent(this, WebViewActivity.class);
			intent3.putExtra("title", "Hi吃货");
			intent3.putExtra("loadUrl", "http://snack.restaurant.example/");
			intent3.putExtra("loadCode", 1);
			startActivity(intent3);
			break;

		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// If the user leaves the login screen without RESULT_OK, or the request code differs,
		// nothing happens and the user stays on this menu.
		if (requestCode == LOGIN_CODE && resultCode == Activity.RESULT_OK) {
			// Checks the static login flag as it stands after the login screen returns. If it is
			// still false, the same prompt is shown again, and confirming it restarts the loop.
			if (PublicDataTool.hasLogin) {
				Intent intent = new Intent(this, HiFarmActivity.class);
				String uid = PublicDataTool.loginReturn.getUserid();
				intent.putExtra("uid", uid);
				startActivity(intent);
			}else {
				
				AlertDialog.Builder dialog =  new AlertDialog.Builder(this).setTitle("提示").setMessage("您还没有登录，请登录后再进入游戏吧").setPositiveButton("取消", null).setNegativeButton("确定", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(GamesActivity.this,LoginOrRegActivity.class);
						startActivityForResult(intent, LOGIN_CODE);
					}
				});
				dialog.show();
			}
		}
	}
}
