/*
 * Checks the apps screen reached from the home screen's apps button, and what the server is asked
 * for and answers. Each test gets a fresh screen from appsFromHome, so the list reflects the login
 * and server data at that moment. list and item find tiles by their shown text, and the rest of
 * the tests tap them or read their badges. Login state set through AppTestSupport persists across
 * screens until reset clears it. The diyconfig control row lives in the server's data, which reset
 * does not clear, so any change to it is undone in a finally block.
 */
package com.talriza.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Arrays;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talriza.AppHost;
import com.talriza.R;
import com.talriza.activity.userCenter.BeautifulPrintActivity;

import server.StandInServer;

/** The apps screen (home → apps tile): its list, the prints badge and where each tile leads. */
@RunWith(RobolectricTestRunner.class)
public class AppsTest {

	/**
	 * Used to read recorded requests and to edit the control row.
	 */
	private StandInServer server;

	@Before
	public void setUp() {
		server = AppTestSupport.reset();
	}

	/**
	 * Builds a new home screen on every call. The 200 ms idle lets the control and points replies
	 * arrive and fill the list.
	 */
	private static AppsActivity appsFromHome() throws Exception {
		OrderDinnerMainActivity home = AppHost.start(OrderDinnerMainActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), OrderDinnerMainActivity.class));
		home.findViewById(R.id.btn_app).performClick();
		// Whatever the click started is taken as the apps screen; any other target fails the cast.
		AppsActivity apps = (AppsActivity) AppHost.follow(home);
		AppHost.idle(200);
		return apps;
	}

	private static LinearLayout list(AppsActivity apps) {
		return (LinearLayout) apps.findViewById(R.id.linearLayout_applist);
	}

	/**
	 * The parent of the matching text view is the whole tile, which taps and badge lookups need.
	 * An absent name makes withText return null and this line throw.
	 */
	private static View item(AppsActivity apps, String name) {
		return (View) AppTestSupport.withText(list(apps), name).getParent();
	}

	@Test
	public void appsFromHomeShowTheTilesAndTheUsersPrints() throws Exception {
		AppTestSupport.login("13800000001", "hotpot1");
		AppsActivity apps = appsFromHome();

		// The control request carries paramCode 100, the same key the next test uses to find the
		// diyconfig row.
		assertEquals("100", server.requests("getSmartOrderControl").get(server.requests("getSmartOrderControl").size() - 1)
				.field("paramCode"));
		// With value1 at 2, the value the next test restores, all four tiles show.
		assertEquals(Arrays.asList("Hi愿望", "摇摇乐", "Hi农场", "美图打印"), AppTestSupport.shownItems(list(apps)));
		assertEquals("10001", server.requests("getMyPoint").get(server.requests("getMyPoint").size() - 1).field("userId"));
		// The badge shows the count from the points reply for user 10001, asked for by that user
		// id.
		TextView badge = (TextView) item(apps, "美图打印").findViewById(R.id.textView_tixing);
		assertEquals(View.VISIBLE, badge.getVisibility());
		assertEquals("1", badge.getText().toString());
	}

	@Test
	public void theControlReplyDecidesTheWishTile() throws Exception {
		Map<String, String> control = server.data.find("diyconfig", "paramCode", "100");
		try {
			// value1 1 hides the wish tile and 0 shows it. Each change is checked on a fresh
			// screen because the list is built when the screen starts.
			control.put("value1", "1");
			assertEquals(Arrays.asList("摇摇乐", "Hi农场", "美图打印"), AppTestSupport.shownItems(list(appsFromHome())));
			control.put("value1", "0");
			assertEquals(Arrays.asList("Hi愿望", "摇摇乐", "Hi农场", "美图打印"),
					AppTestSupport.shownItems(list(appsFromHome())));
		} finally {
			control.put("value1", "2");
		}
		// a guest's list has no prints badge and asks for none
		int asked = server.requests("getMyPoint").size();
		AppsActivity apps = appsFromHome();
		assertEquals(asked, server.requests("getMyPoint").size());
		assertEquals(View.GONE, item(apps, "美图打印").findViewById(R.id.textView_tixing).getVisibility());
	}

	@Test
	public void wishAndPrintAskAGuestToLogInThenOpen() throws Exception {
		AppsActivity apps = appsFromHome();
		AppHost.tap(item(apps, "Hi愿望"));
		AppTestSupport.loginAsked(apps, "13800000001", "hotpot1");
		Intent wish = shadowOf(apps).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), wish.getComponent().getClassName());
		assertEquals("Hi愿望", wish.getStringExtra("title"));
		assertEquals("http://wish.hifood.example:8080/game/?loginId=10001", wish.getStringExtra("loadUrl"));
		assertEquals(1, wish.getIntExtra("loadCode", -1));

		// Drops the first login so that the print tile asks a guest again.
		AppTestSupport.reset();
		apps = appsFromHome();
		AppHost.tap(item(apps, "美图打印"));
		AppTestSupport.loginAsked(apps, "13800000002", "hotpot2");
		assertEquals(BeautifulPrintActivity.class.getName(),
				shadowOf(apps).getNextStartedActivity().getComponent().getClassName());

		// logged in now, the tiles open straight away
		apps = appsFromHome();
		AppHost.tap(item(apps, "Hi愿望"));
		assertEquals("http://wish.hifood.example:8080/game/?loginId=10002",
				shadowOf(apps).getNextStartedActivity().getStringExtra("loadUrl"));
		AppHost.tap(item(apps, "摇摇乐"));
		Intent shake = shadowOf(apps).getNextStartedActivity();
		assertEquals("摇摇乐", shake.getStringExtra("title"));
		assertEquals("http://yy.hifood.example", shake.getStringExtra("loadUrl"));
	}

	@Test
	public void farmStartsTheFarmAppOrOffersItsDownload() throws Exception {
		AppsActivity apps = appsFromHome();
		AppHost.tap(item(apps, "Hi农场"));
		// Without the farm package installed, the tap offers a download dialog instead.
		Dialog offer = ShadowDialog.getLatestDialog();
		assertTrue(offer.isShowing());
		assertEquals("亲，您还没有安装Hi农场，赶快去下载安装吧!", AppTestSupport.text(offer.getWindow().getDecorView(), R.id.tvAlertText));
		offer.findViewById(R.id.btnPositive).performClick();
		Intent download = shadowOf(apps).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertTrue(download.getDataString().endsWith("/fileupload/HiFarm_Newset.apk"));
		assertFalse(offer.isShowing());

		AppTestSupport.login("13800000001", "hotpot1");
		// Registers a package named com.talriza.farm with the package manager. After that, the
		// tile starts its SplashActivity with the user id.
		PackageInfo farm = new PackageInfo();
		farm.packageName = "com.talriza.farm";
		farm.applicationInfo = new android.content.pm.ApplicationInfo();
		farm.applicationInfo.packageName = "com.talriza.farm";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(farm);
		apps = appsFromHome();
		AppHost.tap(item(apps, "Hi农场"));
		Intent started = shadowOf(apps).getNextStartedActivity();
		assertEquals("com.talriza.farm.activity.SplashActivity", started.getComponent().getClassName());
		assertEquals("10001", started.getStringExtra("uid"));
		// Only that one start happens, with no download offer.
		assertNull(shadowOf(apps).getNextStartedActivity());
	}
}
