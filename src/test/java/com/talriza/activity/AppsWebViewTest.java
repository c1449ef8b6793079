package com.talriza.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.hardware.Camera;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.PopupWindow;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.talriza.AppHost;
import com.talriza.R;
import com.talriza.activity.userCenter.UserCenterActivity;
import com.talriza.redcardutils.WebAppInterface;
import com.talriza.utils.ShareUtilBak;

/** The in-app browser: title modes, the three load codes, the JS bridge with QR scanning, and sharing a promotion. */
@RunWith(RobolectricTestRunner.class)
public class AppsWebViewTest {

	@Before
	public void setUp() {
		AppTestSupport.reset();
	}

	private static WebViewActivity page(String title, String url, int loadCode) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class);
		intent.putExtra("title", title);
		intent.putExtra("loadUrl", url);
		intent.putExtra("loadCode", loadCode);
		return AppHost.start(WebViewActivity.class, intent);
	}

	private static WebView web(Activity page) {
		return (WebView) page.findViewById(R.id.webId);
	}

	@Test
	public void titlesChooseHowThePageIsShown() {
		WebViewActivity wish = page("Hi愿望", "http://wish.hifood.example:8080/game/?loginId=10001", 1);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, wish.getRequestedOrientation());
		assertTrue((wish.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		assertEquals(View.GONE, wish.findViewById(R.id.titlebar).getVisibility());
		assertEquals("http://wish.hifood.example:8080/game/?loginId=10001", shadowOf(web(wish)).getLastLoadedUrl());

		WebViewActivity shake = page("摇摇乐", "http://yy.hifood.example", 1);
		assertEquals(View.GONE, shake.findViewById(R.id.titlebar).getVisibility());
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, shake.getRequestedOrientation());

		WebViewActivity other = page("Hi拼菜", "", 1);
		assertEquals(View.VISIBLE, other.findViewById(R.id.titlebar).getVisibility());
		assertEquals("Hi拼菜", AppTestSupport.text(other.getWindow().getDecorView(), R.id.title));
		// a page without an address opens the default portal
		assertEquals("http://www.baidu.com", shadowOf(web(other)).getLastLoadedUrl());
		// the loading dialog closes when the page has loaded
		assertTrue(((android.app.Dialog) ReflectionHelpers.getField(other, "dialog")).isShowing());
		shadowOf(web(other)).getWebViewClient().onPageFinished(web(other), "http://www.baidu.com");
		assertNull(ReflectionHelpers.getField(other, "dialog"));
	}

	@Test
	public void loadCodeZeroOffersTheBridgeAndShowsAlerts() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class);
		intent.putExtra("title", "我的卡包");
		intent.putExtra("loadUrl", "http://wap.example/Cater/wap/myCards?param=x");
		intent.putExtra("isEncryped", true);
		WebViewActivity page = AppHost.start(WebViewActivity.class, intent);
		WebView web = web(page);
		assertEquals("http://wap.example/Cater/wap/myCards?param=x", shadowOf(web).getLastLoadedUrl());
		assertEquals("true", shadowOf(web).getLastAdditionalHttpHeaders().get("isEncryped"));
		assertTrue(shadowOf(web).getJavascriptInterface("application") instanceof WebAppInterface);
		// a link to another site loads without the bridge; back on the card site's page it is there again
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://ads.other.example/win.html");
		assertEquals("http://ads.other.example/win.html", shadowOf(web).getLastLoadedUrl());
		assertNull(shadowOf(web).getJavascriptInterface("application"));
		shadowOf(web).pushEntryToHistory("http://wap.example/Cater/wap/myCards?param=x");
		shadowOf(web).pushEntryToHistory("http://ads.other.example/win.html");
		page.onClick(page.findViewById(R.id.leftButton));
		assertTrue(shadowOf(web).getJavascriptInterface("application") instanceof WebAppInterface);

		JsResult result = ReflectionHelpers.callConstructor(JsResult.class,
				ReflectionHelpers.ClassParameter.from(JsResult.ResultReceiver.class, null));
		assertTrue(shadowOf(web).getWebChromeClient().onJsAlert(web, "http://wap.example/", "余额不足", result));
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("余额不足", shadowOf(alert).getMessage().toString());
		assertTrue(((org.robolectric.shadows.ShadowJsResult) org.robolectric.shadow.api.Shadow.extract(result)).wasCancelled());
	}

	@Test
	public void theBridgeScansACodeAndHandsItToThePage() throws Exception {
		WebViewActivity page = page("活动详情", "http://wap.example/Cater/wap/redCard", 0);
		WebAppInterface bridge = (WebAppInterface) shadowOf(web(page)).getJavascriptInterface("application");
		bridge.scanCode();
		bridge.scanCode();
		Intent scan = shadowOf(page).getNextStartedActivity();
		assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
		// a second call while the scanner is open starts none
		assertNull(shadowOf(page).getNextStartedActivity());

		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		CaptureActivity capture = AppHost.start(CaptureActivity.class, scan);
		SurfaceView preview = (SurfaceView) capture.findViewById(R.id.preview_view);
		ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) org.robolectric.shadow.api.Shadow.extract(preview))
				.getFakeSurfaceHolder();
		for (SurfaceHolder.Callback c : holder.getCallbacks().toArray(new SurfaceHolder.Callback[0])) {
			c.surfaceCreated(holder);
		}
		Camera camera = ReflectionHelpers.getField(capture, "camera");
		Camera.Parameters parameters = camera.getParameters();
		parameters.setPreviewSize(240, 240);
		camera.setParameters(parameters);
		assertTrue(shadowOf(camera).isPreviewing());
		// the camera sees a blank frame first, then the table's code
		shadowOf(camera).invokePreviewCallback(frame(null, 240));
		AppHost.idle(100);
		assertFalse(capture.isFinishing());
		shadowOf(camera).invokePreviewCallback(frame("TABLE'12\\A", 240));
		AppHost.idle(100);
		assertTrue(capture.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());
		assertEquals("TABLE'12\\A", shadowOf(capture).getResultIntent().getStringExtra("result"));

		shadowOf(page).receiveResult(scan, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
		assertEquals("javascript:nativejs.scanCodeCallBack('TABLE\\'12\\\\A')", shadowOf(web(page)).getLastLoadedUrl());
		assertFalse(page.isScannig());
	}

	/** A camera preview frame (its luminance plane, then the colour planes): blank, or showing a QR code. */
	private static byte[] frame(String code, int size) throws Exception {
		byte[] data = new byte[size * size * 3 / 2];
		java.util.Arrays.fill(data, (byte) 255);
		if (code != null) {
			BitMatrix m = new QRCodeWriter().encode(code, BarcodeFormat.QR_CODE, size, size);
			for (int y = 0; y < size; y++) {
				for (int x = 0; x < size; x++) {
					data[y * size + x] = m.get(x, y) ? 0 : (byte) 255;
				}
			}
		}
		return data;
	}

	@Test
	public void loadCodeThreePicksFilesAndReturnsAtTheSentinel() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class);
		intent.putExtra("title", "Hi地盘");
		intent.putExtra("loadUrl", "http://sns.example/square");
		intent.putExtra("loadCode", 3);
		WebViewActivity page = AppHost.start(WebViewActivity.class, intent);
		WebView web = web(page);
		WebChromeClient chrome = shadowOf(web).getWebChromeClient();
		assertTrue(chrome instanceof CustomizeWebChromeClient);

		final Uri[][] chosen = { null };
		assertTrue(chrome.onShowFileChooser(web, new ValueCallback<Uri[]>() {
			@Override
			public void onReceiveValue(Uri[] value) {
				chosen[0] = value;
			}
		}, new WebChromeClient.FileChooserParams() {
			public int getMode() {
				return MODE_OPEN;
			}

			public String[] getAcceptTypes() {
				return new String[] { "image/*" };
			}

			public boolean isCaptureEnabled() {
				return false;
			}

			public CharSequence getTitle() {
				return null;
			}

			public String getFilenameHint() {
				return null;
			}

			public Intent createIntent() {
				return null;
			}
		}));
		Intent pick = shadowOf(page).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());
		shadowOf(page).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/7")));
		assertEquals(1, chosen[0].length);
		assertEquals("content://media/external/images/7", chosen[0][0].toString());

		// links load in the page; the sentinel address goes back to the user centre
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://sns.example/post/1"));
		assertFalse(page.isFinishing());
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://1.1.1.1/back");
		assertTrue(page.isFinishing());
		assertEquals(2, shadowOf(page).getResultCode());
		assertEquals(UserCenterActivity.class.getName(), shadowOf(page).getResultIntent().getComponent().getClassName());
	}

	@Test
	public void aPromotionWithAnIdIsShared() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class);
		intent.putExtra("title", "活动详情");
		intent.putExtra("loadUrl", "http://wap.example/Cater/wap/promotion?id=88");
		intent.putExtra("loadCode", 1);
		intent.putExtra("titleString", "周末火锅半价");
		intent.putExtra("contentid", "88");
		WebViewActivity page = AppHost.start(WebViewActivity.class, intent);
		View share = page.findViewById(R.id.rightButton);
		assertEquals(View.VISIBLE, share.getVisibility());
		share.performClick();
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(pop.isShowing());
		pop.getContentView().findViewById(R.id.LinearLayout_sinaweibo).performClick();
		AppHost.idle(600);
		assertFalse(pop.isShowing());
		assertEquals(com.talriza.constant.Constant.Talriza_share + "shareActivityDetail.action?device=android&mediaType=sinaweibo&id=88",
				ShareUtilBak.path);
		assertEquals("周末火锅半价", ShareUtilBak.text);
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
		assertEquals("分享新浪微博成功", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		// without an id there is nothing to share
		intent.removeExtra("contentid");
		page = AppHost.start(WebViewActivity.class, intent);
		assertEquals(View.GONE, page.findViewById(R.id.rightButton).getVisibility());
	}

	@Test
	public void theBridgeSharesARedEnvelopeAndTellsThePage() throws Exception {
		WebViewActivity page = page("抢红包", "http://wap.example/Cater/wap/redCard", 0);
		final WebAppInterface bridge = (WebAppInterface) shadowOf(web(page)).getJavascriptInterface("application");
		// the page calls it on the web view's bridge thread
		Thread bridgeThread = new Thread(() -> bridge.share("抢红包", "http://wap.example/red?id=5&u=1", "好友送你一个红包", "http://wap.example/red.png"));
		bridgeThread.start();
		bridgeThread.join();
		AppHost.idle(0);
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(pop.isShowing());
		assertNotNull(pop.getContentView().findViewById(R.id.LinearLayout_qq));
		pop.getContentView().findViewById(R.id.LinearLayout_qq).performClick();
		AppHost.idle(200);
		assertEquals("javascript:nativejs.shareCallBack('http\\u003a\\u002f\\u002fwap\\u002eexample\\u002fred\\u003fid\\u003d5\\u0026u\\u003d1')",
				shadowOf(web(page)).getLastLoadedUrl());
	}
}
