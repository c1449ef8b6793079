/*
 * Hosts the Cocos2d-x game and exposes static helpers that show toasts, open URLs and start
 * ShareSDK share dialogs. onCreate initialises ShareSDK, writes the launcher icon to a file whose
 * path becomes the share image, then passes the package name and the launching intent's uid extra
 * to native code through JniTestHelper. The static share methods read TEST_IMAGE and Share_Linker,
 * so they rely on onCreate having already run.
 */
package com.talriza;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.OnekeyShareTheme;
import cn.sharesdk.renren.Renren;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.moments.WechatMoments;

import java.io.File;
import java.io.FileOutputStream;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class HiFarmActivity extends Cocos2dxActivity {
	

	
	/**
	 * Appended to whichever storage directory initImagePath picks.
	 */
	private static final String FILE_NAME = "/pic.jpg";
	
	//测试图片的本地存储路径
	
	public static String TEST_IMAGE;
	/**
	 * Holds the callback from the latest showShare call; each call replaces it.
	 */
	private static OneKeyShareCallback oneKeyShareCallback;
	static {
		// Loads the native game library when the class is loaded, before onCreate runs.
		System.loadLibrary("cocos2dcpp");
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		// 初始化ShareSDK
		ShareSDK.initSDK(this);
		initImagePath();
		
		// The launching intent must carry a "uid" extra holding a decimal integer, such as "42"
		// becoming 42, because Integer.parseInt throws on anything else.
		Log.d("uid:", this.getIntent().getStringExtra("uid"));
		JniTestHelper.setPackageName(this.getPackageName());
		JniTestHelper.setUid(Integer.parseInt(this.getIntent().getStringExtra("uid")));
		
	}
	
    public Cocos2dxGLSurfaceView onCreateView() {
        Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
    	// Requests 5/6/5-bit RGB with no alpha, a 16-bit depth buffer and an 8-bit stencil buffer.
    	glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);

        return glSurfaceView;
    }
    
    public boolean onKeyUp(int keyCode, KeyEvent event) {
    	// Reports the back key as unhandled without calling super.onKeyUp, so the default back
    	// handling done there is skipped.
    	if (keyCode == KeyEvent.KEYCODE_BACK) {
          return false;	
        }
    	return super.onKeyUp(keyCode, event);
    }
	
	private void initImagePath() {
		try {
			// Uses the external storage root when it is mounted and exists, otherwise the app's
			// private files directory.
			if (Environment.MEDIA_MOUNTED.equals(Environment
					.getExternalStorageState())
					&& Environment.getExternalStorageDirectory().exists()) {
				TEST_IMAGE = Environment.getExternalStorageDirectory()
						.getAbsolutePath() + FILE_NAME;
			} else {
				TEST_IMAGE = getApplication().getFilesDir().getAbsolutePath()
						+ FILE_NAME;
			}
			File file = new File(TEST_IMAGE);
			// Deleting and then recreating the file gives each launch a fresh empty file before
			// the icon is written.
			if (file.exists()) {
				file.delete();
			}
			file.createNewFile();
			Bitmap pic = BitmapFactory.decodeResource(getResources(),
					R.drawable.ic_launcher);
			FileOutputStream fos = new FileOutputStream(file);
			// Quality 100 has no effect for PNG, which is lossless.
			pic.compress(Bitmap.CompressFormat.PNG, 100, fos);
			fos.flush();
			fos.close();
		} catch (Throwable t) {
			t.printStackTrace();
			// Any failure leaves TEST_IMAGE null, and the share methods then pass null as both the
			// image path and the file path.
			TEST_IMAGE = null;
		}
	}
	
	private static Handler mHandler = null;
	public static void showToast(final String content) {
		
		System.out.println("HiFarmActivity showToast");
		// Posting to the main looper lets callers on any thread show the toast, and the 100 ms
		// delay runs it after the current call returns.
		Handler mHandler = new Handler(Looper.getMainLooper());
		mHandler.postDelayed(new Runnable() {
			public void run() {
				Toast.makeText(getContext(), content, Toast.LENGTH_LONG).show();
			}
		}, 100);
	}
	
	public static void openUrl(String content) {
		Uri uri = Uri.parse(content);
		Intent it = new Intent(Intent.ACTION_VIEW, uri);
		// Starts whichever app handles ACTION_VIEW for the parsed URI.
		getContext().startActivity(it);
		System.out.println("openUrl " + content);
	}

	public static String Share_Linker = "http://share.hifarm.example";
	
	
	/**
	 * Sets no platform, so the platform choice is left to the share dialog. The caller's text is
	 * shared, and each call attaches a new callback without storing it.
	 */
	public static void showShareEx(final String content) {
		System.out.println("showShareEx 11111111 " + content);
		OnekeyShare oks = new OnekeyShare();
		oks.setTheme(OnekeyShareTheme.SKYBLUE);
		oks.setTitle(getContext().getString(R.string.share));
		oks.setTitleUrl(Share_Linker);
		oks.setText(content);
		oks.setImagePath(TEST_IMAGE);
		oks.setUrl(Share_Linker);

		oks.setFilePath(TEST_IMAGE);
		oks.setComment(getContext().getString(R.string.share));
		oks.setSite(getContext().getString(R.string.app_name));
		oks.setSiteUrl(Share_Linker);
		oks.setVenueName("Hi农场分享");
		oks.setVenueDescription("Hi农场分享");
		// 设置地理位置的纬度和经度
		oks.setLatitude(23.056082f);
		oks.setLongitude(113.38571f);
		// 是否直接分享
		oks.setSilent(false);
		// 设置分享回调
		oks.setCallback(new OneKeyShareCallback(getContext()));
		// 启动分享
		oks.show(getContext());
	}

	/**
	 * Index 0 targets QZone, 1 Renren, 2 SinaWeibo and 3 WechatMoments; any other index leaves the
	 * platform unset.
	 */
	public static void showShare(final int index) {
		final OnekeyShare oks = new OnekeyShare();
		System.out.println("showShare");
		oks.setTitle(getContext().getString(R.string.share));
		oks.setTitleUrl(Share_Linker);
		oks.setText("我在玩海底捞农场,一起来玩吧!" + Share_Linker);
		oks.setImagePath(TEST_IMAGE);
		oks.setUrl(Share_Linker);

		oks.setFilePath(TEST_IMAGE);
		oks.setComment(getContext().getString(R.string.share));
		oks.setSite(getContext().getString(R.string.app_name));
		oks.setSiteUrl(Share_Linker);

		oks.setVenueName("Hi农场分享");

		oks.setVenueDescription("Hi农场分享");

		// 是否直接分享
		oks.setSilent(false);
		// 按索引选择分享平台
		switch (index) {
		case 0:
			oks.setPlatform(QZone.NAME);
			break;
		case 1:
			oks.setPlatform(Renren.NAME);
			break;
		case 2:
			oks.setPlatform(SinaWeibo.NAME);
			break;
		case 3:

			oks.setPlatform(WechatMoments.NAME);
			System.out.println("Wechat Moments");
		}

		// 设置分享回调
		oneKeyShareCallback = new OneKeyShareCallback(getContext());
		oks.setCallback(oneKeyShareCallback);

		// 启动分享
		oks.show(getContext());
	}

}
