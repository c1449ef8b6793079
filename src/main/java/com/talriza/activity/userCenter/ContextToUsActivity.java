/*
 * Builds a two-tab contact screen: the suggestion and online-service screens run as embedded child
 * activities whose windows are placed in llt_content. onCreate opens the suggestion tab first, and
 * each tab button swaps the embedded content through btnOnClickListener. The title-bar right
 * button offers fixed numbers to call, and onResume refreshes the unread-message badge from
 * ChatMessages.
 */
package com.talriza.activity.userCenter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talriza.R;
import com.talriza.activity.HDLRootActivity;
import com.talriza.utils.ChatMessages;

public class ContextToUsActivity extends HDLRootActivity implements View.OnClickListener{

	private Button btn_online_service;
	private Button btn_suggest;

	private RelativeLayout rlOnlineServicePanl;
	private LinearLayout llt_content;

	//通知在线客服的消息条数
	private TextView tvView_Msg_dot;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleText("联系我们");
		// The right button gets a phone icon; its click is handled by the rightButton case in
		// onClick.
		setRightButtonBg(R.drawable.white_phone_icon);
		initView();
		initControl();
	}

	private void initView(){
		btn_online_service = (Button) findViewById(R.id.btn_online_service);
		btn_suggest = (Button) findViewById(R.id.btn_suggest);
		llt_content = (LinearLayout) findViewById(R.id.llt_content);
		tvView_Msg_dot = (TextView) findViewById(R.id.tvView_Msg_dot);
		rlOnlineServicePanl = (RelativeLayout) findViewById(R.id.rlOnlineServicePanl);
		btn_online_service.setOnClickListener(this);
		btn_suggest.setOnClickListener(this);
	}

	private void initControl(){
		// Opens the suggestion tab on start, the same as pressing its button.
		btnOnClickListener(R.id.btn_suggest);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_online_service:
		case R.id.btn_suggest:
			btnOnClickListener(v.getId());
			break;
		case R.id.rightButton:
			// items and target are parallel: the row index picked in the dialog takes the bare
			// number from target, while items holds the labels shown.
			final String[] items = {"总部客服：4000000001","外卖客服：4000000002"};
			final String[] target = {"4000000001","4000000002"};
			Dialog alertDialog = new AlertDialog
					.Builder(ContextToUsActivity.this)
					.setTitle("点击拨打电话")
					.setItems(items, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							String targetTele = target[which];
							// 选择电话去电
							startActivity(new Intent("android.intent.action.CALL",
									Uri.parse("tel:" + targetTele)));

						}
					})
					.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							}).create();
			alertDialog.show();
			break;
		default:
			break;
		}
	}

	public void btnOnClickListener(int id) {
		Intent intent = new Intent();
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		// The button of the tab being shown is disabled, so pressing it again cannot restart that
		// tab, and the other button stays enabled.
		switch (id) {
		case R.id.btn_online_service:
			intent = new Intent(this, OnlineServiceActivity.class);
			intent.putExtra("from",
					"contextUs");

			btn_suggest.setEnabled(true);
			btn_online_service.setEnabled(false);

			break;
		case R.id.btn_suggest:
			intent = new Intent(this, SugestionActivity.class);
			intent.putExtra("praisetype", "1");
			intent.putExtra("from",
					"contextUs");

			btn_suggest.setEnabled(false);
			btn_online_service.setEnabled(true);

			break;
		default:
			break;
		}

		// Only the two known ids give the intent a component; for any other id the embedded
		// content is left as it is.
		if (intent.getComponent() != null) {
			// Old content is removed first so that only one embedded window, sized to fill the
			// container, sits in llt_content.
			llt_content.removeAllViews();
			llt_content.addView(this.getLocalActivityManager()
					.startActivity(intent.getComponent().getClassName(), intent)
					.getDecorView(), params);
		}
	}



 	@Override
	protected void onResume() {
		super.onResume();
		showTalkNum();
	}

	//显示聊天消息
	private void showTalkNum() {
		// The badge text is always set, but the badge is shown only when the count is above zero.
		int count = ChatMessages.buildEntity().getAllcount();
		tvView_Msg_dot.setText(count+"");
		if (count > 0) {
			tvView_Msg_dot.setVisibility(View.VISIBLE);
		} else {
			tvView_Msg_dot.setVisibility(View.GONE);
		}
	}

}
