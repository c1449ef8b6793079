/*
 * Lets the user share an order screenshot plus their own text to one social platform through
 * ShareSDK. InitData turns the "TARGET_PLATFORM" intent extra into an
 * OrderDetailToShareActivity.SharePlatform value and looks up the matching ShareSDK Platform. It
 * then attaches a result callback that only logs the outcome. InitUI previews the screenshot and
 * wires the share and cancel buttons. Share builds fresh ShareParams from the edit box and hands
 * them to that platform, while cancel closes the screen.
 */
package com.talriza.activity.userCenter;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.renren.Renren;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.talriza.R;
import com.talriza.activity.HDLRootActivity;
import com.talriza.umeng.MyMobclickAgent;
import com.talriza.utils.DeviceUtil;

import java.util.HashMap;

public class ShareActivity extends HDLRootActivity {
	/**
	 * Raw extra value; it must spell an enum constant name exactly, such as "Sina", for valueOf to
	 * accept it.
	 */
	private String tagetPlatform;
	private OrderDetailToShareActivity.SharePlatform targetPlatformEnum;
	/**
	 * 分享具体内容的编辑框
	 */
	private EditText textViewContent;
	/**
	 * Resolved once in InitData and read later by the share button's click handler.
	 */
	private Platform platform;
	private Platform.ShareParams sp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// InitData runs first so the platform and its listener are set before any button is wired.
		InitData();
		InitUI();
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
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.share, menu);
		return true;
	}

	/**
	 * 初始化数据
	 */
	private void InitData() {
		tagetPlatform = getIntent().getStringExtra("TARGET_PLATFORM");
		System.out.println("tagetPlatform:" + tagetPlatform);
		// Enum.valueOf throws for any string that is not a constant name and for a missing extra.
		targetPlatformEnum = OrderDetailToShareActivity.SharePlatform
                .valueOf(tagetPlatform);
		switch (targetPlatformEnum) {
		case Sina:
			platform = ShareSDK.getPlatform(ShareActivity.this,
					SinaWeibo.NAME);
			break;
		case RenRen:
			platform = ShareSDK.getPlatform(ShareActivity.this,
					Renren.NAME);
			break;
		case WechatMoments:
			platform = ShareSDK.getPlatform(ShareActivity.this,
                    WechatMoments.NAME);
            break;
		default:
			break;
		}
		platform.setPlatformActionListener(new CustomizeShareCallbakc());
	}

	/**
	 * 初始化UI
	 */
	private void InitUI() {
		// 隐藏右侧按钮
		hideRightButton();
		LinearLayout lly_content = (LinearLayout) this
				.findViewById(R.id.lly_content);
		if (lly_content != null) {
			ImageView imageView = (ImageView) findViewById(R.id.imageViewScreenShot);
			// The preview is only attempted when the content layout exists, and it is only shown
			// when both the bitmap and the ImageView are found.
			Bitmap bm = DeviceUtil.getImageFromSD("/orderMenu.png");
			if (bm != null && imageView != null) {
				System.out.println("bm not is null,width:" + bm.getWidth()
						+ "height:" + bm.getHeight());
				imageView.setImageBitmap(bm);
			}
		}
		textViewContent = (EditText) findViewById(R.id.editTextContent);
		Button btnShare = (Button) findViewById(R.id.btnShare);
		if (btnShare != null) {
			btnShare.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (textViewContent != null) {
						String content = textViewContent.getText().toString();
						System.out.println("user input content:" + content);
						System.out.println("target platform:"
								+ platform.getName());
						// Parameters are rebuilt on every tap, so the text sent is whatever the
						// box holds at that moment. The attached image comes from
						// OrderDetailToShareActivity's screenshot path constant.
						sp = new Platform.ShareParams();
						sp.setText(content);
						sp.setShareType(1);
						sp.setImagePath(OrderDetailToShareActivity.THE_SCREENSHOT_IMAGE_PATH);
					}
					// 启动分享操作
					if (platform != null) {
						platform.share(sp);
					}

				}
			});
		}
		Button btnCancel = (Button) findViewById(R.id.btnCancel);
		if (btnCancel != null) {
			btnCancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Closes the screen through the clicked view's context, but only when that
					// context is this activity.
					if (v.getContext() instanceof ShareActivity) {
						((ShareActivity) v.getContext()).finish();
					}
				}
			});
		}
	}

	/**
	 * 自定义一个shareSDK的分享回调，用于处理分享的结果
	 */
	public class CustomizeShareCallbakc implements PlatformActionListener {

		/**
		 * None of the three callbacks changes the UI. Each one only prints which outcome ShareSDK
		 * reported.
		 */
		@Override
		public void onCancel(Platform platform, int action) {
			System.out.println("分享结果:onCancel");

		}

		@Override
		public void onComplete(Platform platform, int action,
				HashMap<String, Object> res) {
			System.out.println("分享结果:onComplete");

		}

		@Override
		public void onError(Platform platform, int action, Throwable t) {
			System.out.println("分享结果:onError");
		}

	}
}
