/*
 * Screen that lets the user take or pick a photo, crop it, upload it, and then send it with a
 * consumption code to a print endpoint. After a print is accepted it can share to a social
 * platform, and a successful share asks the server to add to the remaining print count. Every
 * network call goes through hdLload.load with a load code, and the same code is switched on twice:
 * in doInBackgrounds, which builds and sends the request, and in doInUIs, which handles the reply.
 * The two switches must stay in step. Image state is held in bitmap, newbitmap, picRes and picSize
 * and is also published through DataUtil and SendMBlogCacheManager. The expected order is: get an
 * image (request 1001 or 1002), which saves and uploads it and stores urlImg on success; then
 * confirm with a code, which validates and runs YMTPRINT.
 */
package com.talriza.activity.userCenter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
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
import com.talriza.bean.GetMyPointBean;
import com.talriza.bean.GetTextCardBean;
import com.talriza.bean.ShareGiftPointBean;
import com.talriza.bean.StatusBean;
import com.talriza.constant.Constant;
import com.talriza.net.HDLload;
import com.talriza.net.URLConnection;
import com.talriza.umeng.MyMobclickAgent;
import com.talriza.utils.AlertTools;
import com.talriza.utils.DataUtil;
import com.talriza.utils.FileUtil;
import com.talriza.utils.PhoneUtil;
import com.talriza.utils.PublicDataTool;
import com.talriza.utils.SendMBlogCacheManager;
import com.talriza.utils.ShareUtilBak;
import com.talriza.utils.XmlParse;
import com.talriza.views.CropCanvas;
import com.pellevel.PellevelTools;
import com.pellevel.excption.HttpServiceErrorException;
import com.pellevel.excption.NoNetworkActivityException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.Map;

public class BeautifulPrintActivity extends HDLRootActivity {
	private Button btn_canvas;
	private CropCanvas iv_pic_crop;
	private ImageView iv_pic1;
	private TextView tv_canvas_preview;
	private RelativeLayout rlt_title;
	private FrameLayout rlt_img;
	private FrameLayout lly_code_info, lly_code_info2;
	/**
	 * Loader used for every request. onCreate, printImage and onActivityResult fetch it again with
	 * getInstance(this) before loading, while UploadImg and shareGiftPoint use it as stored, so
	 * they rely on onCreate having assigned it.
	 */
	private static HDLload hdLload;

	private EditText et_text, et_code;
	private DisplayMetrics dm;
	private Bitmap newbitmap;
	private String fromwhere;

	private Button btn_img, btn_conversion, btn_code_info, btn_text_info;
	private TextView tv_print_num;
	private Button btn_confirm;
	private LinearLayout lly_img;
	private LinearLayout lly_info;
	private RelativeLayout rlt_02;

	private Button bt_comfirm_preview;
	/**
	 * Consumption code typed by the user or returned by the preview screen; doInBackgrounds reads
	 * it for both the print and the upload request.
	 */
	private String code;
	/**
	 * Image URL from the last successful upload reply. While it is empty, tapping et_code blocks
	 * typing; YMTPRINT sends it as the imgUrl header and the share handlers pass it as the shared
	 * id.
	 */
	private String urlImg;

	/**
	 * Load code for the share-reward request; it must differ from the codes 9 to 12 because both
	 * dispatch switches match on it.
	 */
	private static final int YMTSHAREGIFTPOINT = 13;// 图片分享送点

	private LinearLayout lly_pic, share_weixin, share_sinaWeibo, share_renren;
	private RelativeLayout rlt_01;
	private LinearLayout lly_01;
	private LinearLayout lly_cancel;
	private PopupWindow pop;

	private Button cancel;
	Platform[] platformList;
	private static final int PRINTPREVIEWINCODE = 200;

	private String platformName;
	/**
	 * Set by the share click handlers to 1 (Weibo), 2 (WeChat Moments) or 3 (Renren) and sent in
	 * the reward request body, so it always reflects the last platform tapped.
	 */
	private int shareType;// 分享类型

	String TAG = "BeautifulPrintActivity";

	/**
	 * Load codes passed to hdLload.load and matched in doInBackgrounds and doInUIs; each request
	 * type needs its own value.
	 */
	private final int YMTGETMYPOINT = 9; // 送点个数接口

	private final int YMTGETTEXTCARD = 10; // 获取说明卡接口

	private final int YMTPRINT = 11; // 美图打印前接口

	private final int YMTUPLOADIMG = 12;// 美图图片上传接口

	/**
	 * Measures the display into dm, queues the remaining-count and text-card requests, then binds
	 * views; the replies later write to tv_print_num and rlt_02, which initView assigns.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleText("美图打印");
		hideRightButton();
		dm = new DisplayMetrics();
		// 取得屏幕尺寸
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		hdLload = HDLload.getInstance(this);
		// 加载流程
		hdLload.load(this, true, YMTGETMYPOINT);
		hdLload.load(this, true, YMTGETTEXTCARD);
		initView();
	}

	/**
	 * Reports page start and resume to the analytics wrapper under the simple class name; onPause
	 * sends the matching end and pause.
	 */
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

	/**
	 * Binds layout views and registers this activity as click listener on each control that
	 * onClick switches on; views that are only shown or hidden, such as rlt_02, rlt_img and the
	 * two help frames, get no listener.
	 */
	private void initView() {
		rlt_title = (RelativeLayout) findViewById(R.id.rlt_title);
		btn_img = (Button) findViewById(R.id.btn_img);
		btn_img.setOnClickListener(this);

		lly_01 = (LinearLayout) findViewById(R.id.lly_01);
		lly_info = (LinearLayout) findViewById(R.id.lly_info);
		lly_info.setOnClickListener(this);
		rlt_01 = (RelativeLayout) findViewById(R.id.rlt_01);
		rlt_01.setOnClickListener(this);
		lly_cancel = (LinearLayout) findViewById(R.id.lly_cancel);
		lly_cancel.setOnClickListener(this);
		lly_pic = (LinearLayout) findViewById(R.id.lly_pic);
		lly_pic.setOnClickListener(this);
		lly_img = (LinearLayout) findViewById(R.id.lly_img);
		lly_img.setOnClickListener(this);

		iv_pic_crop = (CropCanvas) findViewById(R.id.iv_pic_crop);
		iv_pic_crop.setOnClickListener(this);
		iv_pic1 = (ImageView) findViewById(R.id.iv_pic1);
		btn_conversion = (Button) findViewById(R.id.btn_conversion);
		btn_conversion.setOnClickListener(this);
		tv_print_num = (TextView) findViewById(R.id.tv_print_num);
		btn_text_info = (Button) findViewById(R.id.btn_text_info);
		et_text = (EditText) findViewById(R.id.et_text);
		et_text.setOnClickListener(this);
		et_code = (EditText) findViewById(R.id.et_code);
		et_code.setOnClickListener(this);
		btn_confirm = (Button) findViewById(R.id.btn_confirm);
		btn_confirm.setOnClickListener(this);
		btn_canvas = (Button) findViewById(R.id.btn_canvas);
		btn_canvas.setOnClickListener(this);
		rlt_02 = (RelativeLayout) findViewById(R.id.rlt_02);
		lly_code_info = (FrameLayout) findViewById(R.id.lly_code_info);
		lly_code_info2 = (FrameLayout) findViewById(R.id.lly_code_info2);
		btn_code_info = (Button) findViewById(R.id.btn_code_info);
		btn_code_info.setOnClickListener(this);
		btn_text_info.setOnClickListener(this);
		rlt_img = (FrameLayout) findViewById(R.id.rlt_img);
		tv_canvas_preview = (TextView) findViewById(R.id.tv_canvas_preview);
	}

	// 监控键盘
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Runs before any child sees the touch, so every press anywhere on screen hides the soft
		// keyboard before normal dispatch continues.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			goneJianPan();
		}
		return super.dispatchTouchEvent(ev);
	}

	// 隐藏键盘
	private void goneJianPan() {
		InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// With no focused view there is no window token to pass, so the method returns without
		// touching the keyboard.
		if (getCurrentFocus() == null) return;
		inputMethodManager.hideSoftInputFromWindow(BeautifulPrintActivity.this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * Single dispatcher for all registered clicks, including the share popup's platform buttons,
	 * which initControl points at this activity; super.onClick lets the base class react to its
	 * own ids first.
	 */
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_confirm: // 打印美图
			goneJianPan();
			// The trimmed code is kept in a field because doInBackgrounds reads it later for
			// YMTPRINT.
			code = et_code.getText().toString().trim();
			if (this.checkSubmitInfos(code)) {
				printImage();
			}
			break;
		case R.id.btn_conversion: // 跳转兑换页面
			goneJianPan();
			Intent intent = new Intent(BeautifulPrintActivity.this, OrderConversionActivity.class);
			// Passes the remaining count as text; request code 123 makes onActivityResult reload
			// the count whatever result comes back.
			intent.putExtra("count", tv_print_num.getText().toString().trim());
			startActivityForResult(intent, 123);
			break;
		case R.id.rlt_01: // 隐藏图片
			goneJianPan();
			lly_code_info.setVisibility(View.INVISIBLE);
			lly_code_info2.setVisibility(View.INVISIBLE);
			lly_01.setVisibility(View.GONE);
			// isBtnImg records whether the picker panel lly_01 is showing, so btn_img can toggle
			// it and the other handlers reset it.
			isBtnImg = false;
			break;
		case R.id.btn_canvas: { // 跳转打印预览

			// iscavern turns true only after a camera or gallery image has been placed in the crop
			// view.
			if (iscavern) {
				Bitmap savebitmap = iv_pic_crop.getSubsetBitmap();
				// The cropped region is compressed, stored and uploaded by saveBitmap. It is also
				// encoded separately at full JPEG quality for the preview screen, whose result
				// returns as request 1000 carrying the code to print.
				saveBitmap(savebitmap);
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				savebitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

				Intent intentPreview = new Intent(BeautifulPrintActivity.this, BeautifulPrintPreviewActivity.class);
				intentPreview.putExtra("savebitmap", baos.toByteArray());
				startActivityForResult(intentPreview, 1000);

			} else {
				Toast.makeText(BeautifulPrintActivity.this, "裁剪预览图片不存在！", Toast.LENGTH_SHORT).show();

			}
		}
			break;
		case R.id.btn_code_info:
			// checkMark1 and checkMark2 hold 0 or 1 for whether each help frame is visible;
			// onTouchEvent and et_code taps reset both to 0.
			if (checkMark1 == 0) {
				lly_code_info.setVisibility(View.VISIBLE);
				checkMark1 = 1;
			} else {
				lly_code_info.setVisibility(View.INVISIBLE);
				checkMark1 = 0;
			}
			break;
		case R.id.et_code:
			getFocusable();
			lly_code_info.setVisibility(View.INVISIBLE);
			lly_code_info2.setVisibility(View.INVISIBLE);
			// Before an upload has produced urlImg, the code field refuses typing: its input type
			// becomes none and the keyboard closes. The next tap calls getFocusable again, which
			// restores numeric input.
			if (TextUtils.isEmpty(urlImg)) {
				showToast("请先选择图片，在输入消费码");
				et_code.setInputType(InputType.TYPE_NULL);
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(et_code.getWindowToken(), 0);
			} else {
				lly_code_info.setVisibility(View.INVISIBLE);
				lly_code_info2.setVisibility(View.INVISIBLE);
				checkMark1 = 0;
				checkMark2 = 0;
			}
			break;
		case R.id.btn_text_info:
			if (checkMark2 == 0) {
				lly_code_info2.setVisibility(View.VISIBLE);
				checkMark2 = 1;
			} else {
				lly_code_info2.setVisibility(View.INVISIBLE);
				checkMark2 = 0;
			}
			break;
		case R.id.et_text:
			getFocusable();
			lly_code_info.setVisibility(View.INVISIBLE);
			lly_code_info2.setVisibility(View.INVISIBLE);
			break;
		case R.id.btn_img:// 隐藏显示图片

			goneJianPan();

			if (isBtnImg) {
				lly_01.setVisibility(View.GONE);
				isBtnImg = false;
			} else {
				lly_01.setVisibility(View.VISIBLE);
				isBtnImg = true;
			}
			break;
		case R.id.lly_pic:
			tockenPicFromCamera();
			isBtnImg = false;
			break;
		case R.id.lly_img:
			getPicFromLocal();
			isBtnImg = false;
			break;
		case R.id.lly_cancel:
			lly_01.setVisibility(View.GONE);
			isBtnImg = false;
			break;
		case R.id.LinearLayout_weixin: {
			// Marks WeChat Moments as chosen, records its name and shareType 2 for the reward
			// request, prepares ShareUtilBak's image path, opens the share sheet with urlImg as
			// the id, and closes the popup.
			share_renren.setSelected(false);
			share_weixin.setSelected(true);
			share_sinaWeibo.setSelected(false);
			platformName = WechatMoments.NAME;
			shareType = 2; // 分享类型
			ShareUtilBak.initImagePath(getApplicationContext());
			showShareWeinxin(false, platformName, " ", getApplicationContext(), "beautiful", urlImg, "BeautifulPrintActivity");
			pop.dismiss();
		}
			break;
		case R.id.cancel:
			pop.dismiss();
			break;
		case R.id.LinearLayout_sinaweibo: {
			// Same flow as the WeChat case, for Weibo with shareType 1.
			share_renren.setSelected(false);
			share_weixin.setSelected(false);
			share_sinaWeibo.setSelected(true);
			platformName = SinaWeibo.NAME;
			shareType = 1; // 分享类型
			ShareUtilBak.initImagePath(getApplicationContext());
			showShareWeibo(false, platformName, "", getApplicationContext(), "beautiful", urlImg, "BeautifulPrintActivity");
			pop.dismiss();
		}
			break;
		case R.id.LinearLayout_renren: { // 人人网
			// Same flow for Renren with shareType 3.
			share_renren.setSelected(true);
			share_weixin.setSelected(false);
			share_sinaWeibo.setSelected(false);
			platformName = Renren.NAME;
			shareType = 3; // 分享类型
			ShareUtilBak.initImagePath(getApplicationContext());
			showShareRenRen(false, platformName, "", getApplicationContext(), "beautiful", urlImg, "BeautifulPrintActivity");
			pop.dismiss();
		}
			break;

		default:
			break;
		}
	}

	/**
	 * 打印美图
	 * */
	private void printImage() {
		// Starts the print request; both callers run checkSubmitInfos first, so code is non-empty
		// and at least 4 characters long, a bitmap exists and the remaining count is positive.
		hdLload = HDLload.getInstance(this);
		hdLload.load(this, true, YMTPRINT);
	}

	/**
	 * Gates the preview button; it is set once an image is shown in the crop view and is never
	 * cleared in this class.
	 */
	private boolean iscavern = false;

	/**
	 * Shrinks the bitmap with comp and writes it to saveimg.jpg on external storage, deleting any
	 * existing file first. It then caches the image, encodes it into picRes and picSize, publishes
	 * the bytes, size and path through DataUtil, and uploads it. The camera path, the gallery path
	 * and the preview button all pass through here, so each call sends a new upload that can
	 * replace urlImg.
	 */
	private void saveBitmap(Bitmap bitmap) {
		Bitmap bitmap1 = comp(bitmap);
		File file = new File(Environment.getExternalStorageDirectory(), "saveimg.jpg");
		if (file.exists()) {
			file.delete();
		}
		try {
			// A failed file write is only printed; the in-memory bytes below are still produced
			// and uploaded.
			FileOutputStream os = new FileOutputStream(file);
			bitmap1.compress(Bitmap.CompressFormat.JPEG, 100, os);
			os.flush();
			os.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		SendMBlogCacheManager.setBitmapCache(bitmap1);
		// picRes becomes the body of the YMTUPLOADIMG request, so it has to be filled before
		// UploadImg runs.
		ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
		bitmap1.compress(Bitmap.CompressFormat.JPEG, 100, byteOut);
		picRes = byteOut.toByteArray();
		picSize = byteOut.size();
		DataUtil.setPicRes(picRes);
		DataUtil.setPicSize(picSize);
		DataUtil.setPicPath(Environment.getExternalStorageDirectory() + "/" + "saveimg.jpg");

		// 上传当前裁剪好的图片
		UploadImg();
	}

	/**
	 * 分享
	 * */
	private void doinShare() {
		// Shows the share popup anchored to the bottom of the window, or dismisses it if it is
		// already showing. It then wires the platform buttons to onClick and initializes ShareSDK.
		initPop();
		if (pop.isShowing()) {
			pop.dismiss();
		} else {
			pop.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
			initControl();
		}

		ShareSDK.initSDK(this);
	}

	/**
	 * @category 初始化第三方分享控件
	 * */
	private void initControl() {
		// Needs initPop to have run so the share views exist; taps then reach onClick through
		// their ids.
		share_renren.setOnClickListener(this);
		share_weixin.setOnClickListener(this);
		share_sinaWeibo.setOnClickListener(this);
		cancel.setOnClickListener(this);
	}

	/**
	 * @category 初始化分享 pop
	 * */
	private void initPop() {
		// Inflates the share layout and keeps its platform buttons in fields. The PopupWindow is
		// created only when pop is still null, at full width and content height. A touch on its
		// content drops focus and dismisses it; returning false lets the touched button still
		// receive the event.
		View v = (LayoutInflater.from(this).inflate(R.layout.shared_item_dialog, null));
		share_renren = (LinearLayout) v.findViewById(R.id.LinearLayout_renren);
		share_weixin = (LinearLayout) v.findViewById(R.id.LinearLayout_weixin);
		share_sinaWeibo = (LinearLayout) v.findViewById(R.id.LinearLayout_sinaweibo);
		cancel = (Button) v.findViewById(R.id.cancel);
		Window window = getWindow();
		window.getAttributes();
		if (pop == null)
			pop = new PopupWindow(v, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		pop.setFocusable(true);
		pop.setOutsideTouchable(true);
		pop.getContentView().setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				pop.setFocusable(false);
				pop.dismiss();
				return false;
			}
		});
	}

	/**
	 * Checks in order: the code is non-empty, the code has at least 4 characters, a bitmap is
	 * loaded, and the remaining count is positive. The first failure shows a dialog and returns
	 * false. Example: "123" fails the length check, while "1234" with a count label of "0" opens
	 * the exchange dialog.
	 */
	private boolean checkSubmitInfos(String code) {
		if (TextUtils.isEmpty(code)) {
			AlertTools.showConfirmAlert(this, "提示", "请输入美图机上的消费码");
			return false;
		}

		if (code.length() < 4) {
			AlertTools.showConfirmAlert(this, "提示", "消费码不能少于4位");
			return false;
		}

		if (bitmap == null) {
			AlertTools.showConfirmAlert(this, "提示", "请上传图片后进行打印");
			return false;
		}

		// The count comes from the label text that doInUIs sets; parseInt throws
		// NumberFormatException if that text is not a plain integer.
		int count = Integer.parseInt(tv_print_num.getText().toString().trim());
		if (count <= 0) {
			AlertTools.showTwoBtnAlert(this, "打印次数不足", "今日剩余打印次数不足 ，您可通过已消费订单进行打印次数兑换", "取消", "确定", new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			}, new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int which) {
					// This path uses startActivity rather than request 123, so returning from the
					// exchange screen here does not trigger a count reload.
					Intent intent = new Intent(BeautifulPrintActivity.this, OrderConversionActivity.class);
					intent.putExtra("count", tv_print_num.getText().toString().trim());
					startActivity(intent);
				}
			});
			return false;
		}

		return true;
	}

	/**
	 * 从照相机获取
	 */
	private void tockenPicFromCamera() {
		// Asks the camera app to write the photo to temp.jpg on external storage; request 1001 in
		// onActivityResult reads that same path. If no camera app can handle the intent, the
		// exception is only logged.
		try {
			Intent tockenFromCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// 指定开启系统相机的Action
			tockenFromCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "/temp.jpg")));
			// 开启系统相机，返回结果为用户所拍的照片
			startActivityForResult(tockenFromCameraIntent, 1001);
		} catch (ActivityNotFoundException e) {
			Log.i("[SendMBlogActivity------>tockenPicFromCamera()]:", "Activity Not Found Exception", e);
		}
	}

	/**
	 * 从本地获取
	 */
	private void getPicFromLocal() {
		// Launches a picker over external media images; the chosen Uri returns as request 1002.
		Intent local_intent = new Intent();
		local_intent.setType("image/*");
		local_intent.addCategory(Intent.CATEGORY_OPENABLE);
		local_intent.setAction(Intent.ACTION_GET_CONTENT);
		Intent local_Intent2 = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(local_Intent2, 1002);
	}

	public byte[] Bitmap2Bytes(Bitmap bm) {
		// Encodes as PNG, a lossless format that ignores the quality value.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
		return baos.toByteArray();
	}

	/**
	 * Handles each reply by load code. The count, text-card and share-reward replies are XML
	 * strings parsed into beans, where return code "0" means success and any other code shows the
	 * server message. The print and upload replies arrive as streams.
	 */
	@Override
	public void doInUIs(Object object, int loadCode) {
		super.doInUIs(object, loadCode);
		switch (loadCode) {
		case YMTGETMYPOINT: { // 获取剩余打印次数

			if (object == null && TextUtils.isEmpty((String) object)) {
				showToast("获取数据失败 ");
				break;
			}

			GetMyPointBean bean = null;
			try {
				bean = XmlParse.XmlParseToBean(object.toString(), GetMyPointBean.class);
			} catch (IOException e) {
				e.printStackTrace();
				break;
			}
			// On success the label shows the server's remaining count, which checkSubmitInfos
			// later parses as an integer.
			if ("0".equals(bean.getReponseresult().getReturncode())) {
				tv_print_num.setText(bean.getCountPoint());
			} else {
				AlertTools.showConfirmAlert(this, "提示", bean.getReponseresult().getReturnmsg());
			}
		}
			break;

		case YMTGETTEXTCARD: // 获取说明卡信息
		{
			if (object == null && TextUtils.isEmpty((String) object)) {
				showToast("获取数据失败 ");
				break;
			}

			GetTextCardBean bean = null;
			try {
				bean = XmlParse.XmlParseToBean(object.toString(), GetTextCardBean.class);
			} catch (IOException e) {
				e.printStackTrace();
				break;
			}
			if ("0".equals(bean.getReponseresult().getReturncode())) {

				// Text "0" hides the caption row, "1" shows it, and any other value leaves the row
				// as it was.
				if ("0".equals(bean.getText())) { // 不显示
					rlt_02.setVisibility(View.GONE);
				} else if ("1".equals(bean.getText())) { // 显示
					rlt_02.setVisibility(View.VISIBLE);
				}

			} else {
				AlertTools.showConfirmAlert(this, "提示", bean.getReponseresult().getReturnmsg());
			}
		}
			break;
		case YMTPRINT: { // 打印美图
			if (object == null) {
				showToast("上传失败");
				break;
			}
			// The print request in doInBackgrounds returns a stream, so the reply is cast to
			// InputStream here.
			InputStream is = (InputStream) object;
			StatusBean sb = (StatusBean) XmlParse.getXmlObject(is, StatusBean.class);

			if (sb != null && sb.getReturnmsg() != null) {
				// Three outcomes: a non-success message with code 404 means the consumption code
				// was rejected, so the field is cleared. Any other non-success shows the returned
				// code with a failure toast. Otherwise the print was accepted.
				if (sb != null && (!sb.getReturnmsg().equals("success")) && sb.getReturncode().equals("404")) {
					showToast("请输入门店美图机上的消费码");
					et_code.setText("");
				} else if (sb != null && (!sb.getReturnmsg().equals("success")) && (!sb.getReturncode().equals("404"))) {
					showToast(sb.getReturncode() + ":" + "打印失败");
				} else {
					// After acceptance the crop view gives way to the info panel and a dialog
					// offers sharing. The remaining count is then requested again, since the print
					// presumably used one up.
					et_code.setText("");
					iv_pic_crop.setVisibility(View.GONE);
					lly_info.setVisibility(View.VISIBLE);

					AlertTools.showTwoBtnAlert(BeautifulPrintActivity.this, "提示", "美图正在打印请稍后", "确定", "分享", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							doinShare();
						}
					});
					hdLload.load(this, true, YMTGETMYPOINT);
					return;
				}
			} else {
				showToast("发表失败");
			}
		}
			break;
		case YMTUPLOADIMG: // 上传照片接口
		{
			String xmlStr;
			try {
				// The upload reply is read from the stream into text and parsed with the text-card
				// bean, which carries the uploaded image URL.
				xmlStr = PellevelTools.inputStreamToString((InputStream) object);
			} catch (IOException e) {
				e.printStackTrace();
				showToast("获取数据失败.");
				break;
			}
			GetTextCardBean bean = null;
			try {
				bean = XmlParse.XmlParseToBean(xmlStr, GetTextCardBean.class);
			} catch (IOException e) {
				e.printStackTrace();
			}
			// An unparseable reply hides the crop view and re-enables the code field. Return code
			// "0" stores the image URL in urlImg for printing and sharing. Any other code hides
			// the crop view and reports failure.
			if (bean == null) {
				iv_pic_crop.setVisibility(View.GONE);
				this.getFocusable();
			} else if ("0".equals(bean.getReponseresult().getReturncode())) {
				showToast("上传图片成功！");
				urlImg = bean.getImgUrl();
			} else {
				iv_pic_crop.setVisibility(View.GONE);
				showToast("上传失败");
			}

		}
			break;

		case YMTSHAREGIFTPOINT: { // 分享送点接口

			if (object == null && TextUtils.isEmpty((String) object)) {
				showToast("获取数据失败 ");
				break;
			}

			ShareGiftPointBean bean = null;
			try {
				bean = XmlParse.XmlParseToBean(object.toString(), ShareGiftPointBean.class);
			} catch (Exception e) {
				e.printStackTrace();
				break;
			}
			// A successful reward reply carries the new count, written to the same label that
			// YMTGETMYPOINT fills.
			if ("0".equals(bean.getReponseresult().getReturncode())) {
				tv_print_num.setText(bean.getCountPoint());
			} else {
				AlertTools.showConfirmAlert(this, "提示", bean.getReponseresult().getReturnmsg());
			}
		}
			break;
		default:
			break;
		}
	}

	/**
	 * Makes et_code focusable and numeric, undoing the TYPE_NULL input type set when it is tapped
	 * before an upload.
	 */
	private void getFocusable() {
		et_code.setFocusable(true);
		et_code.setFocusableInTouchMode(true);
		et_code.requestFocus();
		et_code.setInputType(InputType.TYPE_CLASS_NUMBER);
	}

	/**
	 * Builds and sends each request by load code. The text endpoints get a small XML body with the
	 * user id and return the reply string. On a timeout, missing network, HTTP error or I/O error
	 * the exception is logged; a missing network also posts -1 to rootHandler. After a failure,
	 * control reaches the superclass result at the end.
	 */
	@Override
	public Object doInBackgrounds(int loadCode) {
		switch (loadCode) {
		case YMTGETMYPOINT:// 获取当前用户的送点
			try {
				String urlstr = Constant.GET_MYPOINT;
				String xml = "<body>" + "<userId>" + PublicDataTool.userForm.getUserid() + "</userId>" + "</body>";
				return URLConnection.getConnectionStr(this, urlstr, xml);
			} catch (SocketTimeoutException e) {
				PellevelTools.writeLog(e);
			} catch (NoNetworkActivityException e) {
				PellevelTools.writeLog(e);
				rootHandler.sendEmptyMessage(-1);
			} catch (HttpServiceErrorException e) {
				PellevelTools.writeLog(e);
			} catch (IOException e) {
				PellevelTools.writeLog(e);
			}
			break;
		case YMTGETTEXTCARD: // 获取说明卡信息
			try {
				String urlstr = Constant.GET_TEXTCARD;
				String xml = "<body>" + "<userId>" + PublicDataTool.userForm.getUserid() + "</userId>" + "</body>";
				return URLConnection.getConnectionStr(this, urlstr, xml);
			} catch (SocketTimeoutException e) {
				PellevelTools.writeLog(e);
			} catch (NoNetworkActivityException e) {
				PellevelTools.writeLog(e);
				rootHandler.sendEmptyMessage(-1);
			} catch (HttpServiceErrorException e) {
				PellevelTools.writeLog(e);
			} catch (IOException e) {
				PellevelTools.writeLog(e);
			}
			break;

		case YMTPRINT:// 打印美图
		{
			String urlstr = Constant.YMTPRINT;
			// The print request sends user id, consumption code, nickname and uploaded URL as
			// headers. The caption is added only when non-empty, as unwrapped Base64 of its
			// default-charset bytes; for example, "hi" becomes "aGk=".
			String text = et_text.getText().toString().trim();
			Map<String, String> head = new HashMap<String, String>();
			head.put("userId", PublicDataTool.userForm.getUserid());
			head.put("captcha", code);
			head.put("userName", PublicDataTool.userForm.getNickname());
			head.put("imgUrl", urlImg);
			if (!TextUtils.isEmpty(text)) {
				head.put("text", Base64.encodeToString(text.getBytes(), Base64.NO_WRAP));
			}
			return URLConnection.getInputStreamWithHead(this, urlstr, head, "");
		}

		case YMTUPLOADIMG:// 美图提交图片
		{
			// Uploads picRes as the request body with the same identity headers; the captcha
			// header holds whatever code the field has at upload time.
			String urlstr = Constant.YMTUPLOADIMG;
			Map<String, String> head = new HashMap<String, String>();
			head.put("userId", PublicDataTool.userForm.getUserid());
			head.put("captcha", code);
			head.put("userName", PublicDataTool.userForm.getNickname());
			return URLConnection.getInputStreamWithHead2(this, urlstr, head, picRes);
		}

		case YMTSHAREGIFTPOINT: // 美图分享送点接口
			Log.println(Log.ASSERT, "tagllll", "方法执行doinbackgrouds");
			try {
				String urlstr = Constant.SHARE_GIFTPOINT;

				// giftType is always 2 and shareType is the last platform tapped. For WeChat the
				// body reads
				// <body><userId>…</userId><giftType>2</giftType><shareType>2</shareType></body>.
				String xml = "<body>" + "<userId>" + PublicDataTool.userForm.getUserid() + "</userId>" // 用户Id
						+ "<giftType>" + 2 // 送点类型
						+ "</giftType>" + "<shareType>" + shareType // 分享类型
						+ "</shareType>" + "</body>";
				return URLConnection.getConnectionStr(this, urlstr, xml);
			} catch (SocketTimeoutException e) {
				PellevelTools.writeLog(e);
			} catch (NoNetworkActivityException e) {
				PellevelTools.writeLog(e);
				rootHandler.sendEmptyMessage(-1);
			} catch (HttpServiceErrorException e) {
				PellevelTools.writeLog(e);
			} catch (IOException e) {
				PellevelTools.writeLog(e);
			}
			break;
		}
		return super.doInBackgrounds(loadCode);
	}

	/**
	 * Called only for touches that no child view consumed; a press there hides both help frames
	 * and resets their toggles, so the next info-button tap shows them again.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			lly_code_info.setVisibility(View.INVISIBLE);
			lly_code_info2.setVisibility(View.INVISIBLE);
			checkMark1 = 0;
			checkMark2 = 0;
		}
		return super.onTouchEvent(event);

	}

	private boolean isBtnImg = false;

	/**
	 * Decoding options shared by both image sources; each path sets its own inSampleSize before
	 * decoding with them.
	 */
	private BitmapFactory.Options opts = new BitmapFactory.Options();

	private Bitmap bitmap = null;

	/**
	 * Bytes and length of the current image encoding. They are set by saveBitmap, the camera path
	 * and getPicFromUri, and the YMTUPLOADIMG request sends the bytes.
	 */
	private byte[] picRes = null;
	private int picSize = 0;
	private String picPath = null;

	private int checkMark1 = 0, checkMark2 = 0;

	/**
	 * @category 压缩图片
	 * */
	private Bitmap comp(Bitmap image) {

		// Shrinks an image in two stages. First it re-encodes as JPEG at quality 50 if the
		// full-quality encoding exceeds 1024 KB, otherwise at 80. Then it reads only the
		// dimensions of that encoding, picks a sample size from the longer side against 480 wide
		// or 800 tall, decodes at that size, and passes the result to compressImage. Example:
		// 3000×2000 gives be = (int)(3000/480) = 6, which the decoder rounds down to the power of
		// two 4, giving 750×500.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		if (baos.toByteArray().length / 1024 > 1024) {// 判断如果图片大于1M,进行压缩避免在生成图片（BitmapFactory.decodeStream）时溢出
			baos.reset();// 重置baos即清空baos
			image.compress(Bitmap.CompressFormat.JPEG, 50, baos);// 这里压缩50%，把压缩后的数据存放到baos中
		} else {
			baos.reset();// 重置baos即清空baos
			image.compress(Bitmap.CompressFormat.JPEG, 80, baos);// 这里按80的质量压缩，把压缩后的数据存放到baos中
		}
		ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
		BitmapFactory.Options newOpts = new BitmapFactory.Options();

		// 开始读入图片，此时把options.inJustDecodeBounds 设回true了
		newOpts.inJustDecodeBounds = true;
		// With inJustDecodeBounds set, only outWidth and outHeight are filled and no pixels are
		// allocated; it is cleared again before the real decode.
		Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, newOpts);
		newOpts.inJustDecodeBounds = false;
		int w = newOpts.outWidth;
		int h = newOpts.outHeight;

		// 现在主流手机比较多是800*480分辨率，所以高和宽我们设置为

		float hh = 800f;// 这里设置高度为800f

		float ww = 480f;// 这里设置宽度为480f

		// 缩放比。由于是固定比例缩放，只用高或者宽其中一个数据进行计算即可

		int be = 1;// be=1表示不缩放

		// Only the dominant side is tested, so a square image (w equal to h) keeps be at 1 at any
		// size.
		if (w > h && w > ww) {// 如果宽度大的话根据宽度固定大小缩放

			be = (int) (newOpts.outWidth / ww);

		} else if (w < h && h > hh) {// 如果高度高的话根据高度固定大小缩放

			be = (int) (newOpts.outHeight / hh);

		}

		// Keeps inSampleSize at least 1, the value meaning no downscaling.
		if (be <= 0)

			be = 1;

		newOpts.inSampleSize = be;// 设置缩放比例

		// 重新读入图片，注意此时已经把options.inJustDecodeBounds 设回false了

		isBm = new ByteArrayInputStream(baos.toByteArray());

		bitmap = BitmapFactory.decodeStream(isBm, null, newOpts);

		// 压缩好比例大小后再进行质量压缩
		return compressImage(bitmap);

	}

	/**
	 * @category 压缩图像质量
	 * */
	private Bitmap compressImage(Bitmap image) {
		// Re-encodes at falling JPEG quality until the output is at most 100 KB by integer
		// division, then decodes the last encoding back to a bitmap. The first loop pass repeats
		// quality 100. Example: 300 KB at quality 100, 150 KB at 90 and 90 KB at 80 means the loop
		// stops after the quality 80 pass.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();

		image.compress(Bitmap.CompressFormat.JPEG, 100, baos);

		int options = 100;

		while (baos.toByteArray().length / 1024 > 100) { // 循环判断如果压缩后图片是否大于100kb,大于继续压缩

			baos.reset();// 重置baos即清空baos

			image.compress(Bitmap.CompressFormat.JPEG, options, baos);// 这里压缩options%，把压缩后的数据存放到baos中

			options -= 10;// 每次都减少10

		}

		ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());// 把压缩后的数据baos存放到ByteArrayInputStream中

		Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, null);// 把ByteArrayInputStream数据生成图片

		return bitmap;

	}

	/**
	 * Request 123 (exchange screen) reloads the count whatever the result. Request 1000 (preview)
	 * takes the returned code and prints if the checks pass. Requests 1001 (camera) and 1002
	 * (gallery) are handled only with RESULT_OK, which is -1.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		if (requestCode == 123) { // 优惠兑换页面
			hdLload = HDLload.getInstance(this);
			hdLload.load(this, true, YMTGETMYPOINT);
		} else if (requestCode == 1000) {// 预览页面
			if (intent != null) {
				// The preview returns the code under "code"; it replaces the field so that
				// checkSubmitInfos and YMTPRINT both use it.
				code = intent.getExtras().getString("code");
				fromwhere = intent.getExtras().getString("from");
				if (this.checkSubmitInfos(code)) {
					printImage();
				}
			}
		} else if (-1 == resultCode) {
			DataUtil.setFriendsName("");

			switch (requestCode) {
			/*
			 * 如果拍照：调用系统照相机返回照片，并且压缩照片大小
			 */
			case 1001: { // 拍照
				// Camera path: decode temp.jpg at half width and height, recycle the previous
				// bitmap, shrink it with comp, cache and encode it, rotate it by the file's stored
				// orientation, show it in the crop view, then save and upload the rotated copy.
				opts.inSampleSize = 2;

				if (bitmap != null)
					bitmap.recycle();

				bitmap = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory() + "/temp.jpg", opts);
				bitmap = comp(bitmap);
				SendMBlogCacheManager.setBitmapCache(bitmap);
				ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteOut);
				picRes = byteOut.toByteArray();
				picSize = byteOut.size();
				Log.println(Log.ASSERT, "size", String.valueOf(picSize / 1024) + "k");
				DataUtil.setPicRes(picRes);
				DataUtil.setPicSize(picSize);
				DataUtil.setPicPath(Environment.getExternalStorageDirectory() + "/temp.jpg");
				// The degree is read from the path just stored in DataUtil, which is temp.jpg, so
				// the rotation matches the photo the camera wrote.
				int digree = PhoneUtil.readPictureDegree(DataUtil.getPicPath());
				newbitmap = PhoneUtil.rotaingImageView(digree, bitmap);
				iv_pic_crop.setVisibility(View.VISIBLE);
				iscavern = true;
				iv_pic_crop.setBitmap(newbitmap);
				iv_pic1.setVisibility(View.VISIBLE);
				lly_info.setVisibility(View.GONE);

				lly_info.setVisibility(View.GONE);
				lly_01.setVisibility(View.GONE);
				saveBitmap(newbitmap);
			}
				break;

			/*
			 * 如果直接从相册获取：获取图片的uri，并且将该图压缩，减少内存溢出
			 */
			case 1002:
				// Gallery path: reset DataUtil's picture first, then resolve the file path and
				// bytes with getPicFromUri, whose stored path drives the rotation below. Decoding
				// uses sample size 3, which the decoder rounds down to 2.
				clearImage();
				try {
					Uri uri = intent.getData();
					getPicFromUri(uri);
					if (uri != null) {
						try {
							opts.inSampleSize = 3;
							if (bitmap != null)
								bitmap.recycle();
							bitmap = comp(BitmapFactory.decodeStream(getContentResolver().openInputStream(uri), null, opts));
							bitmap = comp(bitmap);
							ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
							bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteOut);
							picRes = byteOut.toByteArray();
							picSize = byteOut.size();
							Log.println(Log.ASSERT, "size", String.valueOf(picSize / 1024) + "k");
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					SendMBlogCacheManager.setBitmapCache(bitmap);

					int digree = PhoneUtil.readPictureDegree(DataUtil.getPicPath());
					newbitmap = PhoneUtil.rotaingImageView(digree, bitmap);
					iv_pic1.setVisibility(View.VISIBLE);
					lly_info.setVisibility(View.GONE);
					iv_pic_crop.setVisibility(View.VISIBLE);
					iscavern = true;
					iv_pic_crop.setBitmap(newbitmap);
					lly_info.setVisibility(View.GONE);
					lly_01.setVisibility(View.GONE);
					saveBitmap(newbitmap);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		}

	}

	/**
	 * Uses the stored loader without fetching it again; onCreate assigns it before any image can
	 * be chosen.
	 */
	private void UploadImg() {
		hdLload.load(this, true, YMTUPLOADIMG);

	}

	/**
	 * Called from the share callbacks on the main thread; the reply is handled in doInUIs under
	 * YMTSHAREGIFTPOINT.
	 */
	private void shareGiftPoint() {
		hdLload.load(this, true, YMTSHAREGIFTPOINT);
	}

	/**
	 * Clears DataUtil's shared picture state before a gallery pick, so a failed lookup does not
	 * reuse earlier bytes or paths.
	 */
	private void clearImage() {
		DataUtil.setPicRes(null);
		DataUtil.setPicSize(0);
		DataUtil.setPicPath("");
	}

	private void getPicFromUri(Uri uri) {
		try {

			String[] proj = { MediaStore.Images.Media.DATA };
			Cursor cursor = managedQuery(uri, proj, null, null, null);

			if (cursor != null) {
				int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
				cursor.moveToFirst();
				picPath = cursor.getString(column_index);
			} else {
				picPath = Uri.decode(uri.toString());
				picPath = picPath.replace("file://", "");
			}

			File file = new File(picPath);
			// picSize and picRes here hold the raw file; onActivityResult replaces them with the
			// compressed encoding when decoding succeeds.
			picSize = (int) file.length();
			picRes = FileUtil.getFileBytes(picPath);
			DataUtil.setPicPath(picPath);
			DataUtil.setPicRes(picRes);
			DataUtil.setPicSize(picSize);
		} catch (Exception e) {
		}
	}

	/**
	 * 微博分享
	 * 
	 */
	public void showShareWeibo(boolean silent, final String platform, String customText, final Context context, String idName, String id, String where) {

		// Loads share text and link for the uploaded image through ShareUtilBak, then opens the
		// ShareSDK one-key share sheet for the given platform with the sky-blue theme and the
		// editor shown.
		ShareUtilBak.mediaType = "sinaweibo";
		ShareUtilBak.getData(context, customText, idName, id);
		OnekeyShare oks = new OnekeyShare();
		oks.setSilent(false);
		oks.setTheme(OnekeyShareTheme.SKYBLUE);
		oks.setPlatform(platform);
		oks.setTitle(customText);
		// The post body is ShareUtilBak's text with its link appended, and the same link serves as
		// URL and site URL.
		oks.setText(ShareUtilBak.text + ShareUtilBak.path);
		oks.setUrl(ShareUtilBak.path);
		oks.setComment(context.getString(R.string.share)); // 照片描述
		oks.setSite(context.getString(R.string.app_name));
		oks.setSiteUrl(ShareUtilBak.path);
		oks.setVenueName("美味分享海底捞");
		oks.setVenueDescription("美味分享海底捞");
		oks.setCallback(new PlatformActionListener() {

			@Override
			public void onError(Platform arg0, int arg1, Throwable arg2) {
			}

			@Override
			public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
				// 处理成功的结果

				Handler mHandler = new Handler(Looper.getMainLooper());
				// The reward request and toast are posted to the main Looper after 500 ms, so they
				// run on the UI thread whichever thread delivers onComplete; errors and cancels do
				// nothing.
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {// 在主线程中执行
						shareGiftPoint(); // 分享送点
						Toast.makeText(context, "分享成功！", Toast.LENGTH_LONG).show();
					}
				}, 500);
			}

			@Override
			public void onCancel(Platform arg0, int arg1) {
				// 取消。
			}
		});
		oks.show(context);
	}

	/**
	 * 微信分享
	 * 
	 */
	public void showShareWeinxin(boolean silent, String platform, String customText, Context context, String idName, String id, String where) {

		// WeChat Moments variant: ShareUtilBak's text is the title and its link the title link,
		// customText is the body, and the image at ShareUtilBak.TEST_IMAGE is attached; onClick
		// calls initImagePath just before this.
		ShareUtilBak.mediaType = "weixin_timeline";
		ShareUtilBak.getData(context, customText, idName, id);
		OnekeyShare oks = new OnekeyShare();
		oks.setSilent(false);
		oks.setPlatform(platform);
		oks.setTitle(ShareUtilBak.text);
		oks.setTitleUrl(ShareUtilBak.path);
		oks.setText(customText);
		oks.setImagePath(ShareUtilBak.TEST_IMAGE);
		oks.setUrl(ShareUtilBak.path);
		oks.setComment(context.getString(R.string.share)); // 照片描述
		oks.setSite(context.getString(R.string.app_name));
		oks.setSiteUrl(ShareUtilBak.path);
		oks.setVenueName("美味分享海底捞");
		oks.setVenueDescription("美味分享海底捞");
		oks.setCallback(new PlatformActionListener() {

			@Override
			public void onError(Platform arg0, int arg1, Throwable arg2) {
				// 失败
			}

			@Override
			public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
				// 处理成功的结果

				Handler mHandler = new Handler(Looper.getMainLooper());
				// Same main-thread posting as the Weibo share, here with a 100 ms delay.
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {// 在主线程中执行
						shareGiftPoint(); // 分享送点
						Toast.makeText(BeautifulPrintActivity.this, "分享成功！", Toast.LENGTH_LONG).show();
					}
				}, 100);
			}

			@Override
			public void onCancel(Platform arg0, int arg1) {
			}
		});
		oks.show(context);
	}

	/**
	 * 人人网分享
	 * 
	 */
	public void showShareRenRen(boolean silent, String platform, String customText, Context context, String idName, String id, String where) {

		// Renren variant: the platform is always Renren.NAME whatever is passed in, and the title,
		// body with link appended, and comment all come from ShareUtilBak.
		ShareUtilBak.mediaType = "renren";
		ShareUtilBak.getData(context, customText, idName, id);
		OnekeyShare oks = new OnekeyShare();
		oks.setSilent(false);
		oks.setTheme(OnekeyShareTheme.SKYBLUE);
		oks.setPlatform(Renren.NAME);
		oks.setTitle(ShareUtilBak.text);
		oks.setTitleUrl(ShareUtilBak.path);
		oks.setText(ShareUtilBak.text + ShareUtilBak.path);
		oks.setUrl(ShareUtilBak.path);
		oks.setComment(ShareUtilBak.text); // 照片描述
		oks.setSite("海底捞");
		oks.setSiteUrl(ShareUtilBak.path);
		oks.setVenueName("美味分享海底捞");
		oks.setVenueDescription("美味分享海底捞");
		oks.setCallback(new PlatformActionListener() {

			@Override
			public void onError(Platform arg0, int arg1, Throwable arg2) {
			}

			@Override
			public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
				// 处理成功的结果
				Handler mHandler = new Handler(Looper.getMainLooper());
				// Posts the reward request and toast to the main Looper after 100 ms, as in the
				// other two share methods.
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {// 在主线程中执行
						shareGiftPoint(); // 分享送点
						Toast.makeText(BeautifulPrintActivity.this, "分享成功！", Toast.LENGTH_LONG).show();
					}
				}, 100);
			}

			@Override
			public void onCancel(Platform arg0, int arg1) {
			}
		});
		oks.show(context);
	}
}
