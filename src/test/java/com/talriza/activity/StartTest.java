/*
 * Drives the app from its launcher entry under Robolectric and checks each start-up path against
 * the requests the shared server object records. The paths are the version check with its optional
 * and forced update dialogs, the guide shown on a first start, the home screen's banners, texts,
 * location, tiles and exit prompt, and a voice prompt fetched once and then replayed from disk.
 * setUp empties the recorded requests and resets the static login and promotion state, so no test
 * sees what an earlier one left. The helpers share one flow: launch or home brings up a screen,
 * next and assertStarts pop the intents that screen starts, and shownDialog finds the dialog on
 * top.
 */
package com.talriza.activity;

import static com.talriza.activity.AppTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pellevel.PellevelTools;
import com.talriza.AppHost;
import com.talriza.R;
import com.talriza.activity.hipoly.HiMessageActivity;
import com.talriza.activity.hishop.HiShopActivity;
import com.talriza.activity.hishop.NaviMapActivity;
import com.talriza.activity.orderDinner.OrderDinnerInstructionsActivity;
import com.talriza.activity.orderSeat.QueueReservationActivity;
import com.talriza.activity.orderSeat.QueueStoreListActivity;
import com.talriza.activity.userCenter.LoginOrRegActivity;
import com.talriza.activity.userCenter.UserCenterActivity;
import com.talriza.bean.AppContentBean;
import com.talriza.constant.Constant;
import com.talriza.utils.FileUtil;
import com.talriza.utils.PublicDataTool;

import server.StandInServer;

/** The start: launcher and version check, first-run guide, home screen, voice prompts. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	/**
	 * Server object from the app host; requests(name) lists what the app sent to one endpoint, and
	 * field reads one value of such a request.
	 */
	private StandInServer server;

	@Before
	public void setUp() {
		server = AppHost.server();
		// Emptied first so counts such as the single findMainPic request below cover only this
		// test's traffic.
		server.received.clear();
		// Every test begins as a guest; the location test depends on this to see no position sent
		// before it logs in.
		PublicDataTool.hasLogin = false;
		PublicDataTool.userForm = null;
		// An empty list of seen promotion ids is what makes the home screen's promotion dot
		// visible.
		FileUtil.saveComMessage(Constant.PROMOTIONS_KEY, "");
	}

	@After
	public void tearDown() {
		// Clears the position the location test sets, so a later test does not inherit it.
		System.clearProperty("talriza.lat");
		System.clearProperty("talriza.lng");
		// Undoes the value the voice test sets before its home screen starts.
		OrderDinnerMainActivity.isVoiceCanel = false;
	}

	private static SharedPreferences prefs() {
		// The app's default preferences, where the guide flag, location, shop address and dinner
		// type checked below are read.
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	private static SplashActivity launch() {
		// A launcher intent, as a tap on the app icon sends, aimed at the splash screen.
		return AppHost.start(SplashActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
	}

	/** The installed app's version, as an older install would have it. */
	private static void installedVersion(String version) {
		// Writes the version name into the package info the shadow package manager keeps for this
		// app, so the splash's version check reads it.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(
				RuntimeEnvironment.getApplication().getPackageName()).versionName = version;
	}

	/** A later start (the guide already seen): the launcher leads to the home screen. */
	private static OrderDinnerMainActivity home() throws Exception {
		// Marks the guide as seen so the splash moves straight to the home screen; commit writes
		// synchronously, before launch reads the flag.
		prefs().edit().putString("firstEnter", "1").commit();
		SplashActivity splash = launch();
		// Enough idle time to reach the splash's hand-over, which the first test pins at 2000.
		AppHost.idle(2000);
		OrderDinnerMainActivity home = (OrderDinnerMainActivity) AppHost.follow(splash);
		// Extra idle time so the home screen's start-up requests are finished before callers
		// assert on them.
		AppHost.idle(500);
		return home;
	}

	private static <T> T last(List<T> list) {
		// Throws IndexOutOfBoundsException on an empty list, so a request that was never sent
		// fails the test here.
		return list.get(list.size() - 1);
	}

	private static Dialog shownDialog() {
		// Stays null when no dialog is showing; callers use that to assert that none appeared.
		Dialog shown = null;
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d.isShowing()) {
				// Later entries replace earlier ones, so the last dialog in the shown list that is
				// still showing is returned, even if an earlier one is also open.
				shown = d;
			}
		}
		return shown;
	}

	private static Intent next(android.app.Activity a) {
		// Pops the oldest start the activity has queued; a second call returns the next one, or
		// null when none is left.
		return shadowOf(a).getNextStartedActivity();
	}

	private static Intent assertStarts(android.app.Activity a, Class<?> screen, View control) {
		control.performClick();
		Intent started = next(a);
		// A control that starts nothing fails here, with the control's description in the message.
		assertNotNull(control + " starts nothing", started);
		assertEquals(screen.getName(), started.getComponent().getClassName());
		// The first start was popped above, so anything still queued means one click started two
		// screens.
		assertNull("started twice", next(a));
		return started;
	}

	// 1. Splash and version check

	@Test
	public void splashChecksVersionAndMovesOnAfterTwoSeconds() throws Exception {
		SplashActivity splash = launch();
		// The installed version is left untouched in this test, and the request carries 3.5, the
		// value the two update tests lower.
		assertEquals("3.5", last(server.requests("updateVersion")).field("ver"));
		assertEquals("Android", last(server.requests("updateVersion")).field("type"));
		// Time is idled in two steps: nothing has started at 1900, and the move to the guide
		// appears once the total reaches 2000.
		AppHost.idle(1900);
		assertNull(next(splash));
		AppHost.idle(100);
		assertEquals(GuideActivity.class.getName(), next(splash).getComponent().getClassName());
		// The splash finishes itself once it has handed over, so it leaves the back stack.
		assertTrue(splash.isFinishing());
		// the server's version is the installed one: no update dialog
		assertNull(shownDialog());
	}

	@Test
	public void olderVersionIsOfferedASuggestedUpdateThatCanBeLeft() throws Exception {
		// 3.2 is older than the server's version, but unlike the 2.9 of the next test it leaves
		// the update optional.
		installedVersion("3.2");
		SplashActivity splash = launch();
		AppHost.idle(2000);
		// Pops the start of the guide so the null check at the end only sees what the cancel click
		// starts.
		next(splash);
		Dialog dialog = shownDialog();
		assertNotNull(dialog);
		// The cancel button's root view is the dialog content, in which text looks the message up.
		View content = dialog.findViewById(R.id.btn_cancelupdate).getRootView();
		assertEquals("新版本\n修正了已知问题", text(content, R.id.tv_uibeautify));
		// An optional update can be dismissed with back, unlike the forced one below.
		assertTrue(shadowOf(dialog).isCancelable());
		content.findViewById(R.id.btn_cancelupdate).performClick();
		assertFalse(dialog.isShowing());
		// Leaving the update opens no browser.
		assertNull(next(splash));
	}

	@Test
	public void versionBelowTheMinimumMustUpdate() throws Exception {
		// 2.9 falls below the minimum, so the dialog carries only the no-cancel update button.
		installedVersion("2.9");
		SplashActivity splash = launch();
		AppHost.idle(2000);
		// the app still moves on; the dialog stays over the next screen
		assertEquals(GuideActivity.class.getName(), next(splash).getComponent().getClassName());
		Dialog dialog = shownDialog();
		assertNotNull(dialog);
		assertNull(dialog.findViewById(R.id.btn_cancelupdate));
		assertFalse(shadowOf(dialog).isCancelable());
		// The forced dialog's button starts a browser view of the APK path on the server the app
		// talks to.
		dialog.findViewById(R.id.btn_updatenowNoCancel).performClick();
		Intent browser = next(splash);
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals(server.address() + "/files/apk/talriza.apk", browser.getDataString());
	}

	// 2. First-run guide

	@Test
	public void firstStartShowsTheGuideWhichEndsOnTheHomeScreen() throws Exception {
		SplashActivity splash = launch();
		AppHost.idle(2000);
		// The guide is the screen the splash starts here, because no firstEnter flag has been
		// saved in this test.
		GuideActivity guide = (GuideActivity) AppHost.follow(splash);
		ViewPager pages = (ViewPager) guide.findViewById(R.id.view_pager);
		// Three guide pages, with indexes 0 to 2.
		assertEquals(3, pages.getAdapter().getCount());
		View enter = guide.findViewById(R.id.btn_getnow);
		// The enter button is hidden on the first page and turns visible only on the last, index 2
		// of 3.
		assertEquals(View.GONE, enter.getVisibility());
		pages.setCurrentItem(2);
		assertEquals(View.VISIBLE, enter.getVisibility());
		enter.performClick();
		assertTrue(guide.isFinishing());
		// Entering starts the home screen, and the guide finishes itself.
		assertTrue(AppHost.follow(guide) instanceof OrderDinnerMainActivity);
		// This saved flag is what sends later starts past the guide, as the next test shows.
		assertEquals("1", prefs().getString("firstEnter", ""));
	}

	@Test
	public void laterStartsGoStraightToTheHomeScreen() throws Exception {
		// Setting the flag before launch skips the guide entirely.
		prefs().edit().putString("firstEnter", "1").commit();
		SplashActivity splash = launch();
		AppHost.idle(2000);
		assertEquals(OrderDinnerMainActivity.class.getName(), next(splash).getComponent().getClassName());
	}

	// 3. Home screen

	@Test
	public void homeShowsTheBannersAndATapOpensTheirPage() throws Exception {
		// pictures loaded by an earlier start are kept by the image loader; this start loads them anew
		if (ImageLoader.getInstance().isInited()) {
			// The isInited guard keeps these calls from running on a loader that has no
			// configuration yet.
			ImageLoader.getInstance().clearMemoryCache();
			ImageLoader.getInstance().clearDiskCache();
		}
		OrderDinnerMainActivity home = home();
		// One banner request per home start.
		assertEquals(1, server.requests("findMainPic").size());
		ViewPager banners = (ViewPager) home.findViewById(R.id.vp_order_seat);
		assertEquals(2, banners.getAdapter().getCount());
		// One file download per banner, which holds only because the caches were emptied above.
		assertEquals(2, server.requests("files").size());
		for (int i = 0; i < banners.getChildCount(); i++) {
			// Each laid-out banner page holds a bitmap drawable from its download.
			assertTrue(((ImageView) banners.getChildAt(i)).getDrawable() instanceof BitmapDrawable);
		}
		banners.setCurrentItem(1);
		// Child 1 is clicked after moving to page 1; the started intent carries the page title and
		// the web address the banner links to.
		banners.getChildAt(1).performClick();
		Intent page = next(home);
		assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("活动详情", page.getStringExtra("title"));
		assertEquals(server.address() + "/Cater/wap/activity2.html", page.getStringExtra("loadUrl"));
		// The linked address is checked by its content, as AppTestSupport.page returns it, not
		// only by its text.
		assertTrue(AppTestSupport.page(page.getStringExtra("loadUrl")).contains("<h3>新店开业</h3><p>新店开业：新店开业活动详情见活动页。"));
		banners.setCurrentItem(0);
		banners.getChildAt(0).performClick();
		assertTrue(AppTestSupport.page(next(home).getStringExtra("loadUrl")).contains("<h3>冬季火锅节</h3>"));
		// the online shop's address comes with the banners
		assertEquals(server.address() + "/Cater/wap/shop.html", prefs().getString("onlineshop", ""));
	}

	@Test
	public void homeKeepsTheAppTextsAndMarksUnseenPromotions() throws Exception {
		OrderDinnerMainActivity home = home();
		AppContentBean texts = OrderDinnerMainActivity.appcontent;
		// The static appcontent holds one entry per appcontent record in the server data, and its
		// first entry matches the first record.
		assertEquals(server.data.records("appcontent").size(), texts.getAppcontextlist().size());
		assertEquals("73", texts.getAppcontextlist().get(0).getCode());
		assertEquals(server.data.records("appcontent").get(0).get("text"), texts.getAppcontextlist().get(0).getText());
		// Shown because setUp saved an empty list of seen promotion ids.
		assertEquals(View.VISIBLE, home.findViewById(R.id.icon_dot_promotion).getVisibility());
		// Finished so that the second home screen below is the one checked.
		home.finish();

		// once the promotions are seen, a new start shows no dot
		FileUtil.saveComMessage(Constant.PROMOTIONS_KEY, "101,102");
		// 101 and 102 are the ids the promotions list saves once they are shown, as HiPolyTest
		// asserts.
		home = home();
		assertEquals(View.GONE, home.findViewById(R.id.icon_dot_promotion).getVisibility());
	}

	@Test
	public void homeSavesTheLocationAndSendsItWhenLoggedIn() throws Exception {
		// The position is read from these properties, so they must be set before the home screen
		// starts.
		System.setProperty("talriza.lat", "30.657");
		System.setProperty("talriza.lng", "104.066");
		home();
		assertEquals("104.066", prefs().getString("Longitude", ""));
		assertEquals("30.657", prefs().getString("Latitude", ""));
		// A guest's position is kept locally but not sent.
		assertEquals(0, server.requests("saveUserPosition").size());

		AppTestSupport.login("13800000001", "hotpot1");
		// A second home start, now logged in as user 10001, sends the same position.
		home();
		StandInServer.Request sent = last(server.requests("saveUserPosition"));
		assertEquals("10001", sent.field("userId"));
		// The coordinate is longitude first: lat 30.657 and lng 104.066 give 104.066,30.657.
		assertEquals("104.066,30.657", sent.field("coordinate"));
		// The server also stored it among the user's positions.
		assertEquals("104.066,30.657", last(server.state.where("positions", "userId", "10001")).get("coordinate"));
		// The static flag reads false once the position has been sent.
		assertFalse(OrderDinnerMainActivity.flag_saveposition);
	}

	@Test
	public void eachTileStartsItsScreen() throws Exception {
		OrderDinnerMainActivity home = home();
		// Drops any start queued while the home screen came up, so assertStarts only sees the
		// tiles' starts.
		next(home);
		// The two seat tiles open the same shop screen and differ only in orderType, 1 and 2.
		assertEquals("1", assertStarts(home, HiShopActivity.class, home.findViewById(R.id.btn_orderseat))
				.getStringExtra("orderType"));
		assertEquals("2", assertStarts(home, HiShopActivity.class, home.findViewById(R.id.lly_order_seat))
				.getStringExtra("orderType"));
		assertStarts(home, QueueReservationActivity.class, home.findViewById(R.id.btn_order));
		// The order tile also saves dinnertype 2 before starting its screen.
		assertEquals("2", prefs().getString("dinnertype", ""));
		assertStarts(home, QueueStoreListActivity.class, home.findViewById(R.id.btn_queue));
		assertStarts(home, HiShopActivity.class, home.findViewById(R.id.btn_hishop));
		String shop = assertStarts(home, WebViewActivity.class, home.findViewById(R.id.btn_netshop)).getStringExtra("loadUrl");
		assertEquals(server.address() + "/Cater/wap/shop.html", shop);
		assertTrue(AppTestSupport.page(shop).contains("<p>麻辣锅底 ¥58.00</p>"));
		assertStarts(home, WebViewActivity.class, home.findViewById(R.id.btn_hiaddress));
		// This tile leads a guest to login or registration, because setUp logged out.
		assertStarts(home, LoginOrRegActivity.class, home.findViewById(R.id.btn_game));
		assertStarts(home, AppsActivity.class, home.findViewById(R.id.btn_app));
		assertEquals(View.GONE, home.findViewById(R.id.icon_dot).getVisibility());
		assertStarts(home, HiMessageActivity.class, home.findViewById(R.id.btn_activity));
		// The promotion dot, shown at start because setUp emptied the seen ids, is gone after the
		// activity tile's click.
		assertEquals(View.GONE, home.findViewById(R.id.icon_dot_promotion).getVisibility());
		// The left title button opens the map screen in its navi mode.
		assertEquals("navi",
				assertStarts(home, NaviMapActivity.class, home.findViewById(R.id.leftButton)).getStringExtra("model"));
		assertStarts(home, UserCenterActivity.class, home.findViewById(R.id.rightButton));

		// take-out for a guest asks how to go on
		home.findViewById(R.id.btn_takeout).performClick();
		// Take-out starts nothing at once; it first shows a choice dialog.
		assertNull(next(home));
		Dialog ask = shownDialog();
		assertEquals("请您选择登录方式", text(ask.getWindow().getDecorView(), R.id.tvAlertText));
		// The negative button goes on without logging in, to the ordering instructions.
		assertStarts(home, OrderDinnerInstructionsActivity.class, ask.findViewById(R.id.btnNegative));
	}

	@Test
	public void backOnTheHomeScreenAsksBeforeLeaving() throws Exception {
		OrderDinnerMainActivity home = home();
		// Only a key-down is dispatched, and that is enough to raise the exit dialog.
		home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(exit.isShowing());
		assertEquals("确定要退出火锅坊吗?", shadowOf(exit).getMessage().toString());
		assertEquals("确认", exit.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		// The negative button is the one that keeps the app open.
		exit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Lets pending work run before the dialog's state is read.
		AppHost.idle(0);
		assertFalse(exit.isShowing());
		// Declining leaves the home screen running.
		assertFalse(home.isFinishing());
	}

	// 4. Voice prompts

	@Test
	public void voicePromptIsFetchedSavedAndPlayed() throws Exception {
		// a device with storage that plays any sound file
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Every data source reports a length of 60000 ms and no preparation delay, so any file the
		// app hands the player can start at once.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
		// The cached voice info is a static field; clearing it by reflection makes the home screen
		// request it again, which the count of one below relies on.
		java.lang.reflect.Field cached = HDLRootActivity.class.getDeclaredField("voiceInfo");
		cached.setAccessible(true);
		cached.set(null, null);
		// Set before the home screen starts, and reset in tearDown.
		OrderDinnerMainActivity.isVoiceCanel = true;
		OrderDinnerMainActivity home = home();
		assertEquals(1, server.requests("getVoiceInfo").size());
		// The voice file is downloaded from the path named in the voice info.
		assertEquals("/files/voice/Q1.wav", last(server.requests("files")).path);
		// Saved under the data path, without the .wav extension of the download.
		File saved = new File(PellevelTools.getDataPath() + "/voice/Q1");
		assertTrue(saved.isFile());
		// The first four bytes are the RIFF header of a WAV file.
		assertEquals("RIFF", new String(Files.readAllBytes(saved.toPath()), 0, 4, "US-ASCII"));
		// The player held in the screen's private field has reached STARTED.
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player(home)).getState());

		// the next time it plays from the saved file
		server.received.clear();
		home.initvoice("Q1");
		// No download: Q1 plays from the file saved above.
		assertEquals(0, server.requests("files").size());
		assertTrue(player(home).isPlaying());
	}

	private static MediaPlayer player(HDLRootActivity screen) throws Exception {
		// The player is a private field declared on HDLRootActivity, so it is read through that
		// class by reflection.
		java.lang.reflect.Field f = HDLRootActivity.class.getDeclaredField("player");
		f.setAccessible(true);
		return (MediaPlayer) f.get(screen);
	}
}
