/*
 * Shows the dishes of an order, captures that view as an image, and shares it with text to Sina
 * Weibo, Renren or WeChat Moments through ShareSDK. onCreate must run InitData before InitViews,
 * because InitViews reads the lists and total price that InitData takes from the launching intent.
 * A platform button tap picks the platform and writes the screenshot to external storage. It then
 * opens a popup with the image and a text box; confirming calls showShare, which launches a
 * OnekeyShare dialog for that platform. Results come back through CustomizeShareCallbakc as
 * messages to handler, which closes the popup, hides the loader and shows a toast.
 */
package com.talriza.activity.userCenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.OnekeyShareTheme;
import cn.sharesdk.renren.Renren;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.talriza.R;
import com.talriza.activity.HDLRootActivity;
import com.talriza.model.RenrenResponse;
import com.talriza.net.HDLload;
import com.talriza.umeng.MyMobclickAgent;
import com.talriza.utils.DeviceUtil;
import com.talriza.utils.SerializeUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The activity's own PlatformActionListener methods only print; the share flow registers
 * CustomizeShareCallbakc instances instead.
 */
public class OrderDetailToShareActivity extends HDLRootActivity implements
		View.OnClickListener, PlatformActionListener {

	private EditText editText;

	/**
	 * Parallel lists read by index: entry i of each describes the same dish, and InitViews loops
	 * over nameList's size.
	 */
	private ArrayList<String> nameList;
	private ArrayList<String> priceList;
	private ArrayList<String> numberList;

	/**
	 * lly_menu_content receives one inflated row per dish; lly_content is the view captured into
	 * the shared screenshot.
	 */
	private LinearLayout lly_menu_content, lly_content;
	private String foodsTotalPrice;

	private Button btn_sina;
	private Button btn_renren;
	private Button btn_wechat;
	/**
	 * The popup currently open; handler dismisses it on every share result, whatever its code.
	 */
	public PopupWindow pop;

	/**
	 * Replaced with a fresh ShareParams on every platform tap.
	 */
	private Platform.ShareParams sp;

	/**
	 * FILE_NAME is joined to the ShareSDK cache path to form TEST_IMAGE in initImagePath.
	 */
	public static String FILE_NAME = "pic.jpg";
	public static String TEST_IMAGE;
	/**
	 * Set in onClick before the popup opens and read later by showShare as both image path and
	 * file path.
	 */
	public static String THE_SCREENSHOT_IMAGE_PATH;

	public static final String TARGET_PLATFORM = "TARGET_PLATFORM";
	private SharePlatform targetPlatform;

	public enum SharePlatform {
		Sina, RenRen, WechatMoments
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleText("分享菜单");
		hideRightButton();
		// InitData must come first: InitViews reads nameList, numberList, priceList and
		// foodsTotalPrice.
		InitData();
		InitViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MyMobclickAgent.onPageStart(getClass().getSimpleName()); // 页面开始
		MyMobclickAgent.onResume(this); // 统计点击
	}

	@Override
	protected void onPause() {
		super.onPause();
		MyMobclickAgent.onPageEnd(getClass().getSimpleName()); // 页面结束
		MyMobclickAgent.onPause(this); // 统计点击
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.order_detail_to_share, menu);
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftButton:
			finish();
			break;

		default:

			// The SDK is initialised on every platform tap; onDestroy stops it once.
			ShareSDK.initSDK(this);

			sp = new Platform.ShareParams();

			// Maps the tapped button to a platform object and enum value, e.g. btn_wechat gives
			// WechatMoments.NAME and SharePlatform.WechatMoments.
			switch (v.getId()) {
			case R.id.btn_sina:
				platform = ShareSDK.getPlatform(this, SinaWeibo.NAME);
				targetPlatform = SharePlatform.Sina;
				break;
			case R.id.btn_renren:
				platform = ShareSDK.getPlatform(this, Renren.NAME);
				targetPlatform = SharePlatform.RenRen;
				break;
			case R.id.btn_wechat:
				platform = ShareSDK.getPlatform(this, WechatMoments.NAME);
				targetPlatform = SharePlatform.WechatMoments;
				break;
			default:
				break;
			}

			platform.SSOSetting(false); // false is not use single sign-on,true
										// is use single sign-on
			platform.setPlatformActionListener(new CustomizeShareCallbakc());

			// The path is the external storage root plus "/orderMenu.png"; CreateSharePop reloads
			// the preview by the same relative name, so the two strings must stay equal.
			String fileName = Environment.getExternalStorageDirectory()
					.toString();
			String filePath = "/orderMenu.png";
			THE_SCREENSHOT_IMAGE_PATH = (fileName + filePath);
			// The shot is written before CreateSharePop, which reads this file for its preview
			// image.
			DeviceUtil.shoot(lly_content, THE_SCREENSHOT_IMAGE_PATH);
			CreateSharePop(v);

			break;
		}
	}

	/**
	 * Writes the launcher icon as a JPEG at quality 100 into the ShareSDK cache folder, only when
	 * the file does not yet exist; any Throwable sets TEST_IMAGE to null.
	 */
	private void initImagePath() {
		try {
			String cachePath = cn.sharesdk.framework.utils.R
					.getCachePath(this, null);
			TEST_IMAGE = cachePath + FILE_NAME;
			File file = new File(TEST_IMAGE);
			if (!file.exists()) {
				file.createNewFile();
				Bitmap pic = BitmapFactory.decodeResource(getResources(),
						R.drawable.ic_launcher);
				FileOutputStream fos = new FileOutputStream(file);
				pic.compress(Bitmap.CompressFormat.JPEG, 100, fos);
				fos.flush();
				fos.close();
			}
		} catch (Throwable t) {
			t.printStackTrace();
			TEST_IMAGE = null;
		}
	}

	/**
	 * 
	 * @param title
	 *            分享内容
	 * @param name
	 *            分享平台
	 */
	private void showShare(String title, String name) {
		// 创建OnekeyShare实例
		OnekeyShare oks = new OnekeyShare();

		oks.setTheme(OnekeyShareTheme.SKYBLUE); // 主题：蓝白色

		oks.setAddress("12345678901");
		oks.setTitle("火锅分享");
		oks.setTitleUrl("http://app.example/Cater/wap/download.html");
		// text是分享文本
		oks.setText(title);
		// imagePath是截图的本地路径
		oks.setImagePath(THE_SCREENSHOT_IMAGE_PATH);
		oks.setImageUrl("http://app.example/Cater/wap/download.html");
		oks.setUrl("http://app.example/Cater/wap/download.html");
		// Image path and file path both point at the screenshot written in onClick.
		oks.setFilePath(THE_SCREENSHOT_IMAGE_PATH);
		oks.setComment("火锅分享");
		oks.setSite(getString(R.string.app_name));
		oks.setSiteUrl("http://app.example/Cater/wap/download.html");

		/********************* 分享位置信息 ***********************/

		oks.setVenueName("ShareSDK");
		oks.setVenueDescription("This is a beautiful place!");
		oks.setLatitude(23.056082f);
		oks.setLongitude(113.385708f);
		// 新浪微博和人人网静默分享
		if (name.equals(SinaWeibo.NAME) || name.equals(Renren.NAME)) {
			oks.setSilent(true);
		} else {
			// Any other name, such as WechatMoments.NAME, takes this branch, and the share is not
			// silent.
			oks.setSilent(false);
		}

		// The given name becomes the target platform only once a button tap has set the platform
		// field.
		if (null != platform) {
			oks.setPlatform(name);
		}

		oks.disableSSOWhenAuthorize();

		// Results go to the same callback type as the platform listener set in onClick, so both
		// paths end in handler.
		oks.setCallback(new CustomizeShareCallbakc());

		// 启动分享
		oks.show(this);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the ShareSDK.initSDK calls made on each platform tap.
		ShareSDK.stopSDK(this);
	}

	// 分享的回调
	public class CustomizeShareCallbakc implements PlatformActionListener {

		@Override
		public void onCancel(Platform arg0, int arg1) {
			System.out.println("分享结果:onCancel");
			// Results are posted as Messages because handler was created in onCreate and so runs
			// on the main thread, where the popup, loader and toast are touched.
			Message message = new Message();
			message.what = ShareCancel;
			handler.sendMessage(message);
		}

		@Override
		public void onComplete(Platform arg0, int arg1,
				HashMap<String, Object> arg2) {
			System.out.println("分享结果:onComplete");
			Message message = new Message();
			message.what = ShareSuccess;
			handler.sendMessage(message);
		}

		@Override
		public void onError(Platform arg0, int arg1, Throwable arg2) {
			System.out.println("分享结果:onError" + arg2.getMessage());
			Message message = new Message();
			message.what = ShareError;
			// The error text travels in obj; handler tries to parse it as a Renren JSON error.
			message.obj = arg2.getMessage();
			handler.sendMessage(message);
		}

	}

	/**
	 * Only logs; this instance is not registered as a listener anywhere in this class.
	 */
	@Override
	public void onCancel(Platform arg0, int arg1) {
		System.out.println("onCancel");
	}

	@Override
	public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
		System.out.println("onComplete" + arg0.getDb().getToken());
	}

	@Override
	public void onError(Platform arg0, int arg1, Throwable arg2) {
		System.out.println("onError");
	}

	// 解除各分享平台的账号绑定
	public static void removeShareSDKAccount(Context context) {
		// Static, so it can run from any context: it starts the SDK, removes the stored account of
		// each listed platform that is valid, then stops the SDK.
		ShareSDK.initSDK(context);
		String names[] = { Renren.NAME, SinaWeibo.NAME, WechatMoments.NAME };
		for (String name : names) {
			Platform plat = ShareSDK.getPlatform(context, name);
			// Platforms that are null or not currently valid are left untouched.
			if (plat != null && plat.isValid()) {
				plat.removeAccount();
			}
		}
		ShareSDK.stopSDK(context);
	}

	/**
	 * Stays null until a platform button tap assigns it; the popup's confirm button reads its
	 * name.
	 */
	private Platform platform = null;
	/**
	 * Message.what codes posted by CustomizeShareCallbakc and switched on in handler.
	 */
	public static final int ShareSuccess = 1, ShareCancel = 2, ShareError = 3;
	private Handler handler;

	private void InitData() {

		// Lists and total come from the launching intent's extras under these keys.
		nameList = getIntent().getExtras().getStringArrayList("NameListKey");
		priceList = getIntent().getExtras().getStringArrayList("PriceListKey");
		numberList = getIntent().getExtras()
				.getStringArrayList("NumberListKey");
		foodsTotalPrice = getIntent().getExtras().getString("OrderFoodTotalPrice");
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (pop != null) {
					pop.dismiss();
				}
				String toastText = null;
				switch (msg.what) {
				case ShareSuccess:
					toastText = "分享成功";
					break;
				case ShareCancel:
					toastText = "取消分享";
					break;
				case ShareError:
					// For ShareError the raw message is shown unless it parses as a RenrenResponse
					// with a non-null error, in which case that error's message replaces it; a
					// null obj leaves the text null.
					toastText = msg.obj != null ? msg.obj.toString() : null;
					RenrenResponse renrenResponse = toastText != null ? SerializeUtil.jsonStringToObject(toastText, RenrenResponse.class) : null;
					if(renrenResponse != null && renrenResponse.getError() != null){
						toastText = renrenResponse.getError().getMessage();
					}
					break;
				default:
					break;
				}

				HDLload.getInstance().hide();
				// A duration of 0 is Toast.LENGTH_SHORT.
				Toast.makeText(getApplicationContext(), toastText, 0).show();
				super.handleMessage(msg);

			}
		};

	}

	/**
	 * Builds the full-screen share popup with a text box, the saved screenshot and confirm/cancel
	 * buttons; view is used only to find the root view to anchor it.
	 */
	private void CreateSharePop(final View view) {

		View contentView = LayoutInflater.from(this).inflate(
				R.layout.share_pop, null);

		Button btnCancel = (Button) contentView.findViewById(R.id.btnCanel);
		Button btnConfirm = (Button) contentView.findViewById(R.id.btnConfirm);
		editText = (EditText) contentView.findViewById(R.id.editTextContent);
		ImageView screenshotImageView = (ImageView) contentView
				.findViewById(R.id.screenshot);

		// The focusable flag lets the popup's EditText receive keyboard input.
		pop = new PopupWindow(contentView, LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT, true);

		if (null != btnCancel) {
			btnCancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					pop.dismiss();
				}
			});
		}

		if (null != btnConfirm) {
			btnConfirm.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					String shareContent = null;
					if (null != editText) {
						shareContent = editText.getText().toString();
					}

					// The download link is always appended after the user's text before sharing.
					shareContent = shareContent
							+ " http://app.example/Cater/wap/download.html";

					// Uses the platform chosen by the tap that opened this popup; the loader shown
					// next is hidden by handler when a share result arrives.
					showShare(shareContent, platform.getName());
					HDLload.getInstance().load(v.getContext());
				}
			});
		}

		if (null != screenshotImageView) {
			// Same relative name as the file written in onClick; if it cannot be loaded, the image
			// view keeps its layout default.
			Bitmap bm = DeviceUtil.getImageFromSD("/orderMenu.png");
			if (bm != null) {
				System.out.println("bm not is null,width:" + bm.getWidth()
						+ "height:" + bm.getHeight());

				screenshotImageView.setBackgroundDrawable(null);
				screenshotImageView.setImageBitmap(bm);
			}
		}

		// popupWindow透明背景
		ColorDrawable dw = new ColorDrawable(0x00000000);
		// Setting a background together with outside-touchable lets taps outside the popup dismiss
		// it.
		pop.setBackgroundDrawable(dw);
		pop.setFocusable(true);
		pop.setOutsideTouchable(true);
		pop.showAtLocation(view.getRootView(), Gravity.TOP, 0, 0);
		pop.update();
		pop.showAsDropDown(view.getRootView());
	}

	private void InitViews() {

		TextView tv_ordermoney = (TextView) findViewById(R.id.ordermoney);
		if (tv_ordermoney != null) {
			// The total is shown exactly as passed in the intent, followed by the yuan unit.
			tv_ordermoney.setText("合计：" + foodsTotalPrice + "元");
		}

		/** 动态添加菜单的list */
		lly_menu_content = (LinearLayout) findViewById(R.id.lly_menu_content);
		lly_content = (LinearLayout) findViewById(R.id.ll_content);
		btn_sina = (Button) findViewById(R.id.btn_sina);
		btn_renren = (Button) findViewById(R.id.btn_renren);
		btn_wechat = (Button) findViewById(R.id.btn_wechat);

		btn_sina.setOnClickListener(this);
		btn_renren.setOnClickListener(this);
		btn_wechat.setOnClickListener(this);

		// Rows follow nameList's size and read numberList at the same index; a price is set only
		// when priceList has that index, otherwise the row keeps its layout default.
		for (int i = 0; i < nameList.size(); i++) {

			View contentView = LayoutInflater.from(this).inflate(
					R.layout.history_order_detail_item, null);

			// Empty names or counts leave the inflated row's text views unchanged.
			if (!TextUtils.isEmpty(nameList.get(i))) {
				TextView tv_item_name = (TextView) contentView
						.findViewById(R.id.hi_item_name);
				tv_item_name.setText(nameList.get(i));
			}
			if (!TextUtils.isEmpty(numberList.get(i))) {
				TextView tv_item_num = (TextView) contentView
						.findViewById(R.id.hi_item_num);
				tv_item_num.setText("X" + numberList.get(i));
			}
			if (i < priceList.size()) {
				TextView tv_item_money = (TextView) contentView
						.findViewById(R.id.hi_item_money);
				tv_item_money.setText(priceList.get(i).toString() + "元");
			}
			// 加入到lly_menu_content
			lly_menu_content.addView(contentView);

		}

	}

}
