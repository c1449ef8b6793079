/*
 * Starts four screens by their intent actions, as the system would, and drives their views. Each
 * start goes through startByAction, which first proves the manifest maps the action to the
 * expected class and then launches that class with a carrier intent's extras. setUp clears the
 * login and the server's print tables through AppTestSupport.reset, and keeps the returned server
 * so the last test can read the requests it recorded. The order-share and share-editor tests meet
 * at the same orderMenu.png file in external storage: the first checks that it gets written, and
 * the second writes one itself.
 */
package com.talriza.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.talriza.AppHost;
import com.talriza.R;
import com.talriza.activity.userCenter.OrderDetailToShareActivity;
import com.talriza.activity.userCenter.ProductEvaluationActivity;
import com.talriza.activity.userCenter.ShareActivity;
import com.talriza.test.TestActivity;

import server.StandInServer;

/**
 * The screens nothing in the app starts, each started by its action as the system would: sharing an order's
 * dishes, the share editor, the product evaluation page and the test page that fetches a panorama's data.
 */
@RunWith(RobolectricTestRunner.class)
public class AppsShareTest {

	/**
	 * Read only by the panorama test, which takes its latest recorded request.
	 */
	private StandInServer server;

	@Before
	public void setUp() {
		server = AppTestSupport.reset();
	}

	/**
	 * Asserting the resolved class first means a renamed or dropped intent filter fails here,
	 * before the start. Setting the class name afterwards makes the start target exactly that
	 * class.
	 */
	private static <T extends Activity> T startByAction(Class<T> type, String action, Intent extras) {
		Intent intent = new Intent(action);
		assertEquals(type.getName(), RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0)
				.activityInfo.name);
		// Only the carrier's extras are copied. A bare new Intent, as the evaluation and test
		// pages pass, adds none.
		intent.putExtras(extras);
		intent.setClassName(RuntimeEnvironment.getApplication(), type.getName());
		return AppHost.start(type, intent);
	}

	@Test
	public void anOrdersDishesAreSharedWithAPicture() {
		// Three parallel lists, one index per dish. For example, index 0 is 毛肚 at 48 with count 2.
		// The total 236 equals 48×2 plus the other seven prices once each.
		Intent extras = new Intent();
		// an order of eight dishes, longer than the screen
		extras.putStringArrayListExtra("NameListKey", new ArrayList<String>(Arrays.asList("毛肚", "虾滑", "肥牛", "鸭肠", "黄喉",
				"午餐肉", "土豆片", "冬瓜")));
		extras.putStringArrayListExtra("PriceListKey", new ArrayList<String>(Arrays.asList("48", "36", "30", "20", "25", "15",
				"8", "6")));
		extras.putStringArrayListExtra("NumberListKey", new ArrayList<String>(Arrays.asList("2", "1", "1", "1", "1", "1", "1",
				"1")));
		extras.putExtra("OrderFoodTotalPrice", "236");
		OrderDetailToShareActivity share = startByAction(OrderDetailToShareActivity.class,
				"com.talriza.action.SHARE_ORDER_MENU", extras);
		assertEquals("合计：236元", AppTestSupport.text(share.getWindow().getDecorView(), R.id.ordermoney));
		LinearLayout rows = (LinearLayout) share.findViewById(R.id.lly_menu_content);
		// One row per dish, so eight rows.
		assertEquals(8, rows.getChildCount());
		assertEquals("毛肚", AppTestSupport.text(rows.getChildAt(0), R.id.hi_item_name));
		assertEquals("X2", AppTestSupport.text(rows.getChildAt(0), R.id.hi_item_num));
		// The row shows the price as given, 48元, not multiplied by the count of 2.
		assertEquals("48元", AppTestSupport.text(rows.getChildAt(0), R.id.hi_item_money));

		AppHost.tap(share.findViewById(R.id.btn_sina));
		// Tapping the button writes the menu picture before the popup appears. A length above zero
		// shows the file has content.
		assertTrue(new File(Environment.getExternalStorageDirectory(), "orderMenu.png").length() > 0);
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(pop.isShowing());
		// the popup hides the order screen under it
		assertEquals(0xFF, ((android.graphics.drawable.ColorDrawable) pop.getContentView().getBackground()).getAlpha());
		// below the tall menu picture, the text and both buttons stay on screen
		AppHost.tap(pop.getContentView().findViewById(R.id.editTextContent));
		// Cancel closes the popup without sharing.
		AppHost.tap(pop.getContentView().findViewById(R.id.btnCanel));
		assertFalse(pop.isShowing());
		AppHost.tap(share.findViewById(R.id.btn_sina));
		// Each tap makes a new popup, so the latest one is fetched again.
		pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		((EditText) pop.getContentView().findViewById(R.id.editTextContent)).setText("今晚的火锅");
		AppHost.tap(pop.getContentView().findViewById(R.id.btnConfirm));
		// Lets the share's reply post its toast before the checks.
		AppHost.idle(200);
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
		assertFalse(pop.isShowing());
	}

	@Test
	public void theShareEditorSharesToItsPlatformAndCloses() throws Exception {
		// the menu picture of a long order, taller than the screen
		javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(360, 1200, java.awt.image.BufferedImage.TYPE_INT_RGB),
				"png", new File(Environment.getExternalStorageDirectory(), "orderMenu.png"));
		// The editor is told its target platform through this extra.
		Intent extras = new Intent().putExtra("TARGET_PLATFORM", "WechatMoments");
		ShareActivity share = startByAction(ShareActivity.class, "com.talriza.action.SHARE", extras);
		AppHost.tap(share.findViewById(R.id.editTextContent));
		((EditText) share.findViewById(R.id.editTextContent)).setText("分享一下");
		AppHost.tap(share.findViewById(R.id.btnShare));
		AppHost.idle(0);
		// Sharing alone leaves the editor open; only the cancel tap below finishes it.
		assertFalse(share.isFinishing());
		AppHost.tap(share.findViewById(R.id.btnCancel));
		assertTrue(share.isFinishing());
	}

	@Test
	public void theEvaluationPageShowsNoTitleBar() {
		ProductEvaluationActivity page = startByAction(ProductEvaluationActivity.class,
				"com.talriza.action.PRODUCT_EVALUATION", new Intent());
		assertEquals(View.GONE, page.findViewById(R.id.titlebar).getVisibility());
	}

	@Test
	public void theTestPageShowsThePanoramaData() {
		startByAction(TestActivity.class, "com.talriza.action.TEST", new Intent());
		// Polls at most 20 rounds of 100 ms idling and stops as soon as the latest toast reads 并购,
		// because the fetch answers asynchronously.
		for (int i = 0; i < 20 && !"并购".equals(ShadowToast.getTextOfLatestToast()); i++) {
			AppHost.idle(100);
		}
		// The newest recorded request is taken as the panorama fetch and checked by its path and
		// its qt query value.
		StandInServer.Request fetched = server.requests("").get(server.requests("").size() - 1);
		assertEquals("idata", fetched.query.get("qt"));
		assertEquals("/scape/", fetched.path);
		// Exactly two toasts are shown, and the second carries the fetched text.
		assertEquals(2, ShadowToast.shownToastCount());
		assertTrue(ShadowToast.getLatestToast() != null);
		assertEquals("并购", ShadowToast.getTextOfLatestToast());
	}
}
