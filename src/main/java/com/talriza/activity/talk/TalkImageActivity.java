/*
 * Shows one large image: the network image named by the "url" extra, or else the bitmap held by
 * SendMBlogCacheManager for the post being written. Tapping the image returns RESULT_OK and closes
 * the screen.
 */
package com.talriza.activity.talk;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.talriza.R;
import com.talriza.activity.HDLRootActivity;
import com.talriza.umeng.MyMobclickAgent;
import com.talriza.utils.ImageLoaderHelper;
import com.talriza.utils.SendMBlogCacheManager;

/**
 * 查看大图：有"url"时显示说说的网络图片，否则显示正在发表的说说所带的图片。点击图片返回。
 */
public class TalkImageActivity extends HDLRootActivity {
	private ImageView iv_pic;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleText("查看图片");
		hideRightButton();
		hideBottomBar();
		iv_pic = (ImageView) findViewById(R.id.iv_pic);
		String url = getIntent().getStringExtra("url");
		// isEmpty covers both a missing extra and an empty string.
		if (!TextUtils.isEmpty(url)) {
			ImageLoaderHelper.displayImage(url, iv_pic);
		} else {
			Bitmap bitmap = SendMBlogCacheManager.getBitmapCache();
			// With no cached bitmap the view stays blank, but a tap still closes the screen.
			if (bitmap != null) {
				iv_pic.setImageBitmap(bitmap);
			}
		}
		// Handled by onClick below, which matches on the view id.
		iv_pic.setOnClickListener(this);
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

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.iv_pic) {
			setResult(RESULT_OK);
			finish();
		}
	}
}
