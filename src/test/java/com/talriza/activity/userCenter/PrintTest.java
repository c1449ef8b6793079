/*
 * Drives the photo-print screen end to end under Robolectric against the StandInServer, starting
 * each test from a fresh server state and a logged-in account. Each test reaches
 * BeautifulPrintActivity through home and the apps list, then taps views, supplies picked-photo
 * data and child-activity results by hand, and checks both on-screen text and the requests and
 * records the server kept. The helpers act on the print screen the test passes in and read the
 * server's request log by endpoint name, so count checks compare against a count taken before the
 * action. Dialogs, toasts and popups are read as the latest one Robolectric recorded, so each
 * check must directly follow the step that raised it.
 */
package com.talriza.activity.userCenter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.talriza.AppHost;
import com.talriza.R;
import com.talriza.activity.AppTestSupport;
import com.talriza.activity.AppsActivity;
import com.talriza.activity.OrderDinnerMainActivity;
import com.talriza.views.WheelView;

import server.StandInServer;

/**
 * Photo printing from the apps tile: the user's prints, picking and uploading a photo, the printer's code, the
 * print, prints given for a share, and consumed orders exchanged for prints.
 */
@RunWith(RobolectricTestRunner.class)
public class PrintTest {

	/**
	 * Replaced in setUp before every test; holds the per-endpoint request log and the stored
	 * records that assertions query.
	 */
	private StandInServer server;

	@Before
	public void setUp() throws Exception {
		// Reset runs before login so the login lands in the cleared state; the tests then expect
		// this account to appear as user id 10001 with one print available.
		server = AppTestSupport.reset();
		AppTestSupport.login("13800000001", "hotpot1");
	}

	/** Home → apps → the print tile. */
	private static BeautifulPrintActivity printFromApps() throws Exception {
		OrderDinnerMainActivity home = AppHost.start(OrderDinnerMainActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), OrderDinnerMainActivity.class));
		home.findViewById(R.id.btn_app).performClick();
		AppsActivity apps = (AppsActivity) AppHost.follow(home);
		// Lets work the apps screen posted on start run before its list is searched for the tile.
		AppHost.idle(200);
		// The tile is located by its visible label and its parent is clicked, so the click reaches
		// the tile's container rather than the text view.
		View tile = (View) AppTestSupport.withText(apps.findViewById(R.id.linearLayout_applist), "美图打印").getParent();
		tile.performClick();
		BeautifulPrintActivity print = (BeautifulPrintActivity) AppHost.follow(apps);
		AppHost.idle(200);
		return print;
	}

	/** The user picks a photo from the album; the screen shows it for cropping and uploads it. */
	private static void pickPhoto(BeautifulPrintActivity print) throws Exception {
		AppHost.tap(print.findViewById(R.id.btn_img));
		assertEquals(View.VISIBLE, print.findViewById(R.id.lly_01).getVisibility());
		// Choosing the album source must start an ACTION_PICK activity, which the next line
		// captures.
		AppHost.tap(print.findViewById(R.id.lly_img));
		Intent pick = shadowOf(print).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// The picked URI is given real PNG bytes through the shadow content resolver, so whatever
		// the screen decodes from it is a 64×48 red image, which is 4:3.
		Uri photo = Uri.parse("content://media/external/images/media/42");
		Bitmap picture = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		picture.eraseColor(Color.RED);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		picture.compress(Bitmap.CompressFormat.PNG, 100, png);
		shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(photo,
				new ByteArrayInputStream(png.toByteArray()));
		// Robolectric starts no album, so the pick result is delivered directly, carrying the URI
		// registered above.
		shadowOf(print).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
		AppHost.idle(200);
		assertEquals(View.VISIBLE, print.findViewById(R.id.iv_pic_crop).getVisibility());
		assertEquals(View.GONE, print.findViewById(R.id.lly_01).getVisibility());
	}

	/**
	 * Latest request to the named endpoint; with no such request the index is -1 and the get call
	 * throws.
	 */
	private StandInServer.Request last(String name) {
		return server.requests(name).get(server.requests(name).size() - 1);
	}

	/**
	 * Only types the code and taps confirm; the caller checks the outcome through the alert, toast
	 * or request count.
	 */
	private static void printWithCode(BeautifulPrintActivity print, String code) {
		((EditText) print.findViewById(R.id.et_code)).setText(code);
		AppHost.tap(print.findViewById(R.id.btn_confirm));
		AppHost.idle(200);
	}

	/**
	 * Returns the newest alert's message even if the last step raised none, so a stale dialog can
	 * answer; call it right after the step under test.
	 */
	private static String alertMessage() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void aPhotoIsCroppedPreviewedAndPrinted() throws Exception {
		BeautifulPrintActivity print = printFromApps();
		// The account starts with one print available.
		assertEquals("1", AppTestSupport.text(print, R.id.tv_print_num));
		assertEquals(View.VISIBLE, print.findViewById(R.id.rlt_02).getVisibility());
		// the source chooser closes with a tap on the page it shades
		AppHost.tap(print.findViewById(R.id.btn_img));
		AppHost.tap(print.findViewById(R.id.rlt_01));
		assertEquals(View.GONE, print.findViewById(R.id.lly_01).getVisibility());

		pickPhoto(print);
		assertEquals("上传图片成功！", ShadowToast.getTextOfLatestToast());
		// The upload must carry the logged-in user's id as a header and a non-empty body.
		StandInServer.Request upload = last("ymtUploadImg");
		assertEquals("10001", upload.headers.get("userid"));
		assertTrue(upload.body.length() > 0);
		// the frame's lower right corner dragged 60 px up on the scrolling page: the crop is flatter than the photo
		View frame = print.findViewById(R.id.iv_pic_crop);
		// fitted is the shown width of a 4:3 photo fitted into the frame: the frame width if the
		// frame is wider than 4:3, else height × 4/3; a 400×240 frame gives min(400, 320) = 320.
		float fitted = Math.min(frame.getWidth(), frame.getHeight() * 4f / 3);
		int[] at = new int[2];
		frame.getLocationInWindow(at);
		// The touch point lies 0.4 and 0.3 of the fitted width right of and below the frame
		// centre, inside a photo whose half sizes are 0.5 and 0.375 of that width; with fitted =
		// 320 that is 128 px right and 96 px down.
		float x = at[0] + frame.getWidth() / 2f + 0.4f * fitted, y = at[1] + frame.getHeight() / 2f + 0.3f * fitted;
		// Events go to the decor view so they pass through the whole window, in the same window
		// coordinates getLocationInWindow gave.
		View page = print.getWindow().getDecorView();
		page.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		// Six moves of 10 px each, then the up event at the final 60 px offset.
		for (int i = 1; i <= 6; i++) {
			page.dispatchTouchEvent(MotionEvent.obtain(0, i, MotionEvent.ACTION_MOVE, x, y - 10 * i, 0));
		}
		page.dispatchTouchEvent(MotionEvent.obtain(0, 7, MotionEvent.ACTION_UP, x, y - 60, 0));

		AppHost.tap(print.findViewById(R.id.btn_text_info));
		assertEquals(View.VISIBLE, print.findViewById(R.id.lly_code_info2).getVisibility());
		// Tapping the text field hides the text help panel again.
		AppHost.tap(print.findViewById(R.id.et_text));
		assertEquals(View.INVISIBLE, print.findViewById(R.id.lly_code_info2).getVisibility());
		((EditText) print.findViewById(R.id.et_text)).setText("生日快乐");
		// The canvas button starts the preview and, after idling, a new upload of the cropped
		// image.
		AppHost.tap(print.findViewById(R.id.btn_canvas));
		AppHost.idle(200);
		Intent previewAsked = shadowOf(print).getNextStartedActivity();
		// the crop the preview shows is what is uploaded for the print
		upload = last("ymtUploadImg");
		Bitmap sent = BitmapFactory.decodeByteArray(upload.bytes, 0, upload.bytes.length);
		byte[] crop = previewAsked.getByteArrayExtra("savebitmap");
		Bitmap shown = BitmapFactory.decodeByteArray(crop, 0, crop.length);
		assertEquals(shown.getWidth() + "x" + shown.getHeight(), sent.getWidth() + "x" + sent.getHeight());
		// Requires the crop to be flatter than 4:3 by a margin: a 200 px wide crop passes only
		// with height ≤ 148, since 148 × 4 = 592 < 596 while 149 × 4 = 596 is not.
		assertTrue(shown.getWidth() + "x" + shown.getHeight(), shown.getHeight() * 4 < shown.getWidth() * 3 - 4);
		BeautifulPrintPreviewActivity preview = AppHost.start(BeautifulPrintPreviewActivity.class, previewAsked);
		((EditText) preview.findViewById(R.id.et_code)).setText("5821");
		preview.findViewById(R.id.btn_print).performClick();
		assertTrue(preview.isFinishing());
		// Robolectric does not route the preview's result back, so it is fed to the print screen
		// by hand.
		shadowOf(print).receiveResult(previewAsked, shadowOf(preview).getResultCode(), shadowOf(preview).getResultIntent());
		AppHost.idle(300);

		StandInServer.Request printed = last("ymtPrint");
		assertEquals("5821", printed.headers.get("captcha"));
		// the photo's address, as the upload answered it, gives back the photo sent
		assertArrayEquals(upload.bytes, new java.net.URL(printed.headers.get("imgurl")).openStream().readAllBytes());
		Map<String, String> job = server.state.find("printjobs", "userId", "10001");
		assertEquals("P1001", job.get("printerid"));
		assertEquals("生日快乐", job.get("text"));
		// Both addresses are compared with any trailing "-digits.png" removed, so names such as
		// "a-17.png" and "a-18.png" match; only the part before that suffix must agree.
		assertEquals(server.state.find("uploads", "userId", "10001").get("imgUrl").replaceAll("-\\d+\\.png$", ""),
				job.get("imgUrl").replaceAll("-\\d+\\.png$", ""));
		assertEquals("美图正在打印请稍后", alertMessage());
		// The one print is used up and the code field is cleared after a print.
		assertEquals("0", AppTestSupport.text(print, R.id.tv_print_num));
		assertEquals("", AppTestSupport.text(print, R.id.et_code));
	}

	@Test
	public void thePrintersCodeIsChecked() throws Exception {
		BeautifulPrintActivity print = printFromApps();
		printWithCode(print, "5821");
		// Printing before any upload is refused with an alert.
		assertEquals("请上传图片后进行打印", alertMessage());
		pickPhoto(print);

		// Baseline so the following checks can show that the refused codes sent no print request.
		int prints = server.requests("ymtPrint").size();
		AppHost.tap(print.findViewById(R.id.btn_code_info));
		assertEquals(View.VISIBLE, print.findViewById(R.id.lly_code_info).getVisibility());
		AppHost.tap(print.findViewById(R.id.et_code));
		assertEquals(View.INVISIBLE, print.findViewById(R.id.lly_code_info).getVisibility());
		printWithCode(print, "");
		assertEquals("请输入美图机上的消费码", alertMessage());
		// A two-digit code is refused on the device as shorter than four digits.
		printWithCode(print, "58");
		assertEquals("消费码不能少于4位", alertMessage());
		assertEquals(prints, server.requests("ymtPrint").size());

		// A four-digit code passes the device's checks and reaches the server, which rejects it:
		// the field is cleared, the count stays 1 and no print job is stored.
		printWithCode(print, "9999");
		assertEquals(prints + 1, server.requests("ymtPrint").size());
		assertEquals("请输入门店美图机上的消费码", ShadowToast.getTextOfLatestToast());
		assertEquals("", AppTestSupport.text(print, R.id.et_code));
		assertEquals("1", AppTestSupport.text(print, R.id.tv_print_num));
		assertEquals(null, server.state.find("printjobs", "userId", "10001"));

		// the preview refuses an empty code the same way and stays open
		AppHost.tap(print.findViewById(R.id.btn_canvas));
		BeautifulPrintPreviewActivity preview = AppHost.start(BeautifulPrintPreviewActivity.class,
				shadowOf(print).getNextStartedActivity());
		// The preview runs the same empty-code check and does not finish.
		preview.findViewById(R.id.btn_print).performClick();
		assertEquals("请输入美图机上的消费码", alertMessage());
		assertFalse(preview.isFinishing());
	}

	@Test
	public void printsAreUsedExchangedAndGivenForShares() throws Exception {
		BeautifulPrintActivity print = printFromApps();
		pickPhoto(print);
		// Uses the account's single print, leaving zero.
		printWithCode(print, "73910");
		assertEquals("0", AppTestSupport.text(print, R.id.tv_print_num));

		// no prints left: the print is refused and the exchange offered
		int prints = server.requests("ymtPrint").size();
		printWithCode(print, "73910");
		// The print request count is unchanged, so the zero count blocks the print before any
		// request.
		assertEquals(prints, server.requests("ymtPrint").size());
		AlertDialog none = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("今日剩余打印次数不足 ，您可通过已消费订单进行打印次数兑换", shadowOf(none).getMessage().toString());
		// The dialog's negative button opens the order exchange screen.
		none.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		AppHost.idle(0);
		assertEquals(OrderConversionActivity.class.getName(),
				shadowOf(print).getNextStartedActivity().getComponent().getClassName());

		// the exchange page, as the exchange button opens it
		print.findViewById(R.id.btn_conversion).performClick();
		Intent exchangeAsked = shadowOf(print).getNextStartedActivity();
		OrderConversionActivity exchange = AppHost.start(OrderConversionActivity.class, exchangeAsked);
		AppHost.idle(200);
		// The exchange screen shows no exchanged prints yet and the server's tiers: 100~299 gives
		// 1, 300~99999 gives 3.
		assertEquals("0", AppTestSupport.text(exchange, R.id.tv_count));
		assertEquals("100~299", AppTestSupport.text(exchange, R.id.tv_config01));
		assertEquals("1", AppTestSupport.text(exchange, R.id.tv_config_info01));
		assertEquals("300~99999", AppTestSupport.text(exchange, R.id.tv_config02));
		assertEquals("3", AppTestSupport.text(exchange, R.id.tv_config_info02));
		assertEquals("2", AppTestSupport.text(exchange, R.id.tv_config_info03));

		exchange.findViewById(R.id.btn_conversion).performClick();
		// Exchanging with no order selected only toasts.
		assertEquals("请选择订单", ShadowToast.getTextOfLatestToast());
		choose(exchange, 1);
		assertEquals("D20261205002\t\t￥458", AppTestSupport.text(exchange, R.id.btn_list));
		exchange.findViewById(R.id.btn_conversion).performClick();
		AppHost.idle(200);
		// An order of ¥458 falls in the 300~99999 tier, so the count rises from 0 to 3.
		assertEquals("兑换成功", ShadowToast.getTextOfLatestToast());
		assertEquals("3", AppTestSupport.text(exchange, R.id.tv_count));
		choose(exchange, 0);
		exchange.findViewById(R.id.btn_conversion).performClick();
		AppHost.idle(200);
		// The first row's order adds one print, bringing the count to 4.
		assertEquals("4", AppTestSupport.text(exchange, R.id.tv_count));
		choose(exchange, 0);
		// Row 0 now shows a ¥86 order, so the order exchanged just before left the list.
		assertEquals("D20261208003\t\t￥86", AppTestSupport.text(exchange, R.id.btn_list));
		exchange.findViewById(R.id.btn_conversion).performClick();
		AppHost.idle(200);
		// Orders under 100 are refused, and both the screen and the server's orderPoint stay at 4.
		assertEquals("订单金额不足100元，不能兑换", alertMessage());
		assertEquals("4", AppTestSupport.text(exchange, R.id.tv_count));
		assertEquals("4", server.state.find("points", "userId", "10001").get("orderPoint"));

		exchange.findViewById(R.id.leftButton).performClick();
		// Leaving the exchange screen sets result code 123, which is forwarded to the print screen
		// by hand.
		assertEquals(123, shadowOf(exchange).getResultCode());
		shadowOf(print).receiveResult(exchangeAsked, 123, shadowOf(exchange).getResultIntent());
		AppHost.idle(200);
		// The print screen shows the exchanged total once it gets that result.
		assertEquals("4", AppTestSupport.text(print, R.id.tv_print_num));

		// a print uses one; sharing it gives one, once a day for each platform
		printWithCode(print, "73910");
		assertEquals("3", AppTestSupport.text(print, R.id.tv_print_num));
		AlertDialog printing = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("美图正在打印请稍后", shadowOf(printing).getMessage().toString());
		// The first share of the day records a gift request and adds one print, from 3 back to 4.
		share(print, printing, R.id.LinearLayout_weixin);
		StandInServer.Request gift = last("shareGiftPoint");
		assertEquals("2", gift.field("shareType"));
		assertEquals("2", gift.field("giftType"));
		assertEquals("4", AppTestSupport.text(print, R.id.tv_print_num));
		assertEquals("1", server.state.find("points", "userId", "10001").get("giftPoint"));

		// A second print and share on the same platform is refused a second gift, leaving the
		// count at 3.
		printWithCode(print, "73910");
		assertEquals("3", AppTestSupport.text(print, R.id.tv_print_num));
		share(print, ShadowAlertDialog.getLatestAlertDialog(), R.id.LinearLayout_weixin);
		assertEquals("今日分享已送过打印次数", alertMessage());
		assertEquals("3", AppTestSupport.text(print, R.id.tv_print_num));
	}

	/** Opens the order wheel, turns it to a row and confirms. */
	private static void choose(OrderConversionActivity exchange, int row) {
		// The order button opens the wheel as a popup, found as the latest popup window.
		exchange.findViewById(R.id.btn_list).performClick();
		PopupWindow wheel = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		((WheelView) wheel.getContentView().findViewById(R.id.mid_wheel)).setCurrentItem(row);
		wheel.getContentView().findViewById(R.id.confirm_wheel).performClick();
	}

	/** The print's "share" button, then a platform of the share popup. */
	private static void share(BeautifulPrintActivity print, AlertDialog printing, int platform) {
		// The printing dialog's negative button opens the share popup; idling lets it show before
		// it is checked.
		printing.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		AppHost.idle(0);
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(pop.isShowing());
		pop.getContentView().findViewById(platform).performClick();
		// The longer idle lets the share and the gift request finish before the caller checks
		// them.
		AppHost.idle(800);
	}
}
