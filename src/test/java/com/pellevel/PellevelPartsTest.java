/*
 * Runs pellevel library classes that the app itself never starts, each against the local server
 * from AppHost or against Robolectric shadows. In these tests the server's sysinfo.json answer
 * depends on the version sent: 3.5 is current, 3.2 gets an ordinary update offer and 2.9 gets a
 * forced one. last() reads back what the newest request carried. Check, Page and the anonymous
 * load threads only record what the library calls on them, so each test asserts on those records,
 * on dialogs and toasts, and on the requests the server saw.
 */
package com.pellevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.StateListDrawable;
import android.os.Environment;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.pellevel.http.PellevelHttp;
import com.pellevel.service.CheckUpdate;
import com.pellevel.service.UncatchExceptionHandler;
import com.pellevel.util.CacheMap;
import com.pellevel.view.PellevelButton;
import com.pellevel.view.PellevelCurveView;
import com.pellevel.view.PellevelListView;
import com.talriza.AppHost;
import com.talriza.R;

import server.StandInServer;

/** The pellevel library's parts that the app never starts: update check, loaders, HTTP, web page host, views. */
@RunWith(RobolectricTestRunner.class)
public class PellevelPartsTest {

	/** CheckUpdate is abstract; nothing in the app supplies noUpdate, so the test does (and nothing else). */
	static class Check extends CheckUpdate {
		/**
		 * Counts calls to noUpdate, which the tests use to see whether the check went on without
		 * updating.
		 */
		int noUpdate;

		Check(Activity a) {
			super(a);
		}

		@Override
		public void noUpdate() {
			noUpdate++;
		}

		// the listener's deprecated code-based pair, which CheckUpdate leaves to its subclass; PellevelLoad never calls it
		@Override
		public Object doInBackground(int loadCode) {
			throw new UnsupportedOperationException();
		}

		@Override
		public void doInUI(Object result, int loadCode) {
			throw new UnsupportedOperationException();
		}
	}

	private static Activity activity() {
		// Called first so that the local server exists before the activity or any request needs
		// it.
		AppHost.server();
		return Robolectric.buildActivity(Activity.class).setup().get();
	}

	private static String sysinfo(String ver) {
		// Base URL for the version check, with os and ver in the query; ver decides which answer
		// the server gives.
		return StaticFeild.fgHost + "/sysinfo.json?os=android&ver=" + ver;
	}

	private static StandInServer.Request last(String name) {
		// The requests the server recorded under that name, the newest last; with none recorded,
		// get throws IndexOutOfBoundsException.
		List<StandInServer.Request> r = AppHost.server().requests(name);
		return r.get(r.size() - 1);
	}

	@Test
	public void checkUpdateSendsTheAppVersionAndGoesOnWhenCurrent() {
		Activity a = activity();
		// check() below is given no URL, so it relies on what initData stored; the asserts expect
		// version 3.5, build 35 and project 1 to be sent.
		PellevelTools.initData(a);
		Check check = new Check(a);
		check.check();
		AppHost.idle(100);
		assertEquals("3.5", last("sysinfo.json").param("ver"));
		assertEquals("android", last("sysinfo.json").param("os"));
		assertEquals("35", last("sysinfo.json").param("build"));
		assertEquals("1", last("sysinfo.json").param("project_id"));
		// The current version means no dialog and exactly one call to noUpdate.
		assertEquals(1, check.noUpdate);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void checkUpdateOffersANewerVersionAndCancelGoesOn() {
		Activity a = activity();
		Check check = new Check(a);
		// Version 3.2 is behind, so the offer names the newer 3.5 and noUpdate waits for the
		// user's choice.
		check.check(sysinfo("3.2"));
		AppHost.idle(100);
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("发现新版本3.5，请更新！", shadowOf(offer).getMessage().toString());
		assertEquals(0, check.noUpdate);
		offer.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		AppHost.idle(0);
		// Cancelling an ordinary offer counts as no update and leaves the activity running.
		assertEquals(1, check.noUpdate);
		assertFalse(a.isFinishing());
	}

	@Test
	public void forcedUpdateDownloadsTheApkAndStartsItsInstall() {
		Activity a = activity();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Clears any earlier record so that wasKilled below reflects only this test.
		ShadowProcess.clearKilledProcesses();
		PellevelTools.initData(a);
		Check check = new Check(a);
		check.check(sysinfo("2.9"));
		AppHost.idle(100);
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		// For 2.9, the message ends with the forced-update warning.
		assertTrue(shadowOf(offer).getMessage().toString().endsWith("若不更新将无法继续使用"));
		offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppHost.idle(200);
		// Accepting fetches the APK from the server's files path.
		assertEquals("/files/apk/talriza.apk", last("files").path);
		Intent install = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The install intent points at the downloaded, non-empty talriza.apk file.
		assertTrue(new File(install.getData().getPath()).length() > 0);
		assertEquals("talriza.apk", new File(install.getData().getPath()).getName());
		assertTrue(a.isFinishing());
		// After the install is handed over, the activity finishes and the process is killed.
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}

	@Test
	public void forcedUpdateRefusedEndsTheAppAndAFailedCheckGoesOn() {
		Activity a = activity();
		Check check = new Check(a);
		check.check(sysinfo("2.9"));
		AppHost.idle(100);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		AppHost.idle(0);
		assertEquals(0, check.noUpdate);
		// Refusing a forced update finishes the activity without calling noUpdate.
		assertTrue(a.isFinishing());

		Activity b = activity();
		Check failed = new Check(b);
		// A path the server does not answer makes the check fail.
		failed.check(StaticFeild.fgHost + "/nosuch.json");
		AppHost.idle(100);
		assertEquals("检查更新失败,请稍后再试!", ShadowToast.getTextOfLatestToast());
		assertEquals(1, failed.noUpdate);
		// A failed check shows a toast and then carries on as if the app were current.
		assertFalse(b.isFinishing());
	}

	@Test
	public void loadThreadHandsTheRepliesTextToRefreshUI() throws Exception {
		Activity a = activity();
		final List<String> shown = new ArrayList<String>();
		// Building the thread starts the load at once, and refreshUI gets the raw reply text.
		new PellevelLoadThread(a, "POST", sysinfo("3.5")) {
			@Override
			protected void refreshUI(String resultData) {
				shown.add(resultData);
			}
		};
		// the reply comes back from a background task: wait for it, as a loaded machine may be slow
		for (int i = 0; i < 40 && shown.isEmpty(); i++) {
			AppHost.idle(100);
		}
		// For 3.5 the reply says no upgrade, and the request went out as POST.
		assertEquals("false", new JSONObject(shown.get(0)).getString("upgrade"));
		assertEquals("POST", last("sysinfo.json").method);

		// A non-http URL is rejected up front with a toast naming it, and refreshUI is not called,
		// so shown keeps its single entry.
		new PellevelLoadThread(a, "GET", false, "ftp://nowhere") {
			@Override
			protected void refreshUI(String resultData) {
				shown.add(resultData);
			}
		};
		AppHost.idle(100);
		assertEquals("ftp://nowhere不是http请求.", ShadowToast.getTextOfLatestToast());
		assertEquals(1, shown.size());
	}

	@Test
	public void httpPostsTheQueryAsAFormAndGetsItAsAQuery() throws Exception {
		Activity a = activity();
		// getPostString sends the URL's query as a form body, so the server sees ver in the form
		// and an empty query.
		JSONObject posted = new JSONObject(PellevelHttp.getPostString(a, sysinfo("2.9")));
		StandInServer.Request post = last("sysinfo.json");
		assertEquals("2.9", post.form.get("ver"));
		assertTrue(post.query.isEmpty());
		assertEquals("true", posted.getString("force_upgrade"));

		// getGetString keeps the query in the URL, and 3.2 is offered an upgrade that is not
		// forced.
		JSONObject got = new JSONObject(PellevelHttp.getGetString(a, sysinfo("3.2")));
		StandInServer.Request get = last("sysinfo.json");
		assertEquals("GET", get.method);
		assertEquals("3.2", get.query.get("ver"));
		assertEquals("false", got.getString("force_upgrade"));
		assertEquals("true", got.getString("upgrade"));
	}

	/** PellevelWebViewActivity is abstract with no subclass in the app; a host page supplies its three parts. */
	public static class Page extends PellevelWebViewActivity {
		/**
		 * Each field records one kind of call that the library makes on the page.
		 */
		WebView view;
		List<String> handled = new ArrayList<String>();
		String title;
		List<Integer> ok = new ArrayList<Integer>();

		@Override
		public WebView getWebView() {
			// The view is created on first use and set as the content, and the same view is
			// returned on every later call.
			if (view == null) {
				view = new WebView(this);
				setContentView(view);
			}
			return view;
		}

		@Override
		public void handleUrl(WebView wv, String url) {
			handled.add(url);
		}

		@Override
		public void setTitleText(String t) {
			title = t;
		}

		@Override
		public void OnDialog_ok(int dialogCode) {
			ok.add(dialogCode);
		}
	}

	@Test
	public void webPageOpensItsPathAndGetsServerDataOnceWhenCached() {
		AppHost.server();
		// The path extra is the page loaded when the activity starts.
		Page page = Robolectric.buildActivity(Page.class, new Intent().putExtra("path", "http://127.0.0.1/page.html"))
				.setup().get();
		assertEquals("http://127.0.0.1/page.html", shadowOf(page.view).getLastLoadedUrl());
		int before = AppHost.server().requests("sysinfo.json").size();
		// With caching on, the first getData fetches by GET and hands the JSON to the page as a
		// javascript:setData call.
		page.getData(sysinfo("3.2"), true);
		AppHost.idle(100);
		String js = shadowOf(page.view).getLastLoadedUrl();
		assertTrue(js, js.startsWith("javascript:setData('{") && js.contains("\"upgrade\":\"true\""));
		assertEquals("GET", last("sysinfo.json").method);
		// A blank page is loaded in between so the next check shows that setData really runs
		// again.
		page.view.loadUrl("about:blank");
		// The same URL is now served from the cache: the page gets the same script, and the server
		// sees only one more request over both calls.
		page.getData(sysinfo("3.2"), true);
		AppHost.idle(100);
		assertEquals(js, shadowOf(page.view).getLastLoadedUrl());
		assertEquals(before + 1, AppHost.server().requests("sysinfo.json").size());
	}

	@Test
	public void webPageLinksTitlesAndAlertsGoToTheHost() {
		AppHost.server();
		Page page = Robolectric.buildActivity(Page.class, new android.content.Intent().putExtra("path", "http://127.0.0.1/menu.html")).setup().get();
		// A non-http link goes to handleUrl instead of being loaded.
		shadowOf(page.view).getWebViewClient().shouldOverrideUrlLoading(page.view, "tel:10086");
		assertEquals("[tel:10086]", page.handled.toString());
		// An http link on the same site loads in the view itself.
		shadowOf(page.view).getWebViewClient().shouldOverrideUrlLoading(page.view, "http://127.0.0.1/next.html");
		assertEquals("http://127.0.0.1/next.html", shadowOf(page.view).getLastLoadedUrl());
		// the bridge stays with the path's site: another site's page has none, and back on the site it is there again
		assertTrue(shadowOf(page.view).getJavascriptInterface("android") != null);
		shadowOf(page.view).getWebViewClient().shouldOverrideUrlLoading(page.view, "http://other.example/ad.html");
		assertEquals(null, shadowOf(page.view).getJavascriptInterface("android"));
		// Page titles reach setTitleText.
		shadowOf(page.view).getWebChromeClient().onReceivedTitle(page.view, "菜单");
		assertEquals("菜单", page.title);
		// the web view's own history of the pages shown
		for (String shown : new String[] { "http://127.0.0.1/menu.html", "http://127.0.0.1/next.html", "http://other.example/ad.html" }) {
			// Filling the shadow's history gives the back key a page to return to.
			shadowOf(page.view).pushEntryToHistory(shown);
		}
		// Back is consumed while there is history: goBack runs once, and the bridge is there again
		// for the page on the path's site.
		assertTrue(page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals(1, shadowOf(page.view).getGoBackInvocations());
		assertTrue(shadowOf(page.view).getJavascriptInterface("android") != null);

		// A page alert appears in the app's own dialog with its message and no cancel button; OK
		// closes it and calls OnDialog_ok with -1.
		shadowOf(page.view).getWebChromeClient().onJsAlert(page.view, "http://127.0.0.1/next.html", "已下单", new JsResult(new JsResult.ResultReceiver() {
			public void onJsResultComplete(JsResult result) {
			}
		}));
		Dialog alert = ShadowDialog.getLatestDialog();
		assertTrue(alert.isShowing());
		assertEquals("已下单", ((TextView) alert.findViewById(R.id.mgs_dlg_content)).getText().toString());
		assertEquals(View.GONE, alert.findViewById(R.id.mgs_dlg_cancel_btn).getVisibility());
		alert.findViewById(R.id.mgs_dlg_ok_btn).performClick();
		assertFalse(alert.isShowing());
		assertEquals("[-1]", page.ok.toString());
	}

	@Test
	public void listViewAsksForTheNextPageOnlyWhenStoppedAtTheEnd() {
		Activity a = activity();
		PellevelListView list = new PellevelListView(a);
		final List<String> pages = new ArrayList<String>();
		final boolean[] more = { true };
		list.setOnPageLoadListener(new PellevelListView.OnPageLoadListener() {
			public void onPageChanging(int pageSize, int currentPageIndex) {
				pages.add(pageSize + ":" + currentPageIndex);
			}

			public boolean canLoadData() {
				return more[0];
			}
		});
		// Setting the adapter adds one footer row.
		list.setAdapter(new ArrayAdapter<String>(a, android.R.layout.simple_list_item_1, new String[] { "a", "b", "c" }));
		assertEquals(1, list.getFooterViewsCount());
		// last item visible (3 items + the hidden footer), then the scroll stops
		list.onScroll(list, 1, 3, 4);
		// The request comes only when the scroll stops: first row 1 plus 3 visible reaches the
		// total of 4, and onPageChanging gets page size 10 and next page 2.
		list.onScrollStateChanged(list, PellevelListView.OnScrollListener.SCROLL_STATE_IDLE);
		assertEquals("[10:2]", pages.toString());
		// not at the end, or the listener has no more: no load
		list.onScroll(list, 0, 2, 4);
		list.onScrollStateChanged(list, PellevelListView.OnScrollListener.SCROLL_STATE_IDLE);
		// canLoadData returning false suppresses the load, even at the end.
		more[0] = false;
		list.onScroll(list, 1, 3, 4);
		list.onScrollStateChanged(list, PellevelListView.OnScrollListener.SCROLL_STATE_IDLE);
		assertEquals("[10:2]", pages.toString());
	}

	@Test
	public void curveViewReportsThePointNearestATouch() throws Exception {
		Activity a = activity();
		PellevelCurveView curve = new PellevelCurveView(a);
		// The width of 540 fixes the spacing of the points.
		a.setContentView(curve, new ViewGroup.LayoutParams(540, 440));
		LinkedHashMap<String, Double> data = new LinkedHashMap<String, Double>();
		data.put("1月", 10d);
		data.put("2月", 40d);
		data.put("3月", 70d);
		data.put("4月", 20d);
		data.put("5月", 90d);
		curve.setYMaxValue(100);
		curve.setYMinValue(0);
		curve.setYRatio(10);
		curve.setData(data);
		final List<String> changes = new ArrayList<String>();
		curve.setOnChangeListener(new PellevelCurveView.OnChangeListener() {
			public void onChange(float x, float y, String xValue, double yValue) {
				changes.add(xValue + "=" + yValue + "@" + y);
			}
		});
		AppHost.idle(0);
		// show() is followed by a real-time wait and an idle, so whatever it schedules has run
		// before the touch.
		curve.show();
		Thread.sleep(1200);
		AppHost.idle(0);
		// points are (540 - 40) / 4 = 125 px apart from x = 40; a touch at 280 is nearest the third
		long t = SystemClock.uptimeMillis();
		// Worked through, the points sit at x = 40, 165, 290, 415 and 540, and a touch at 280 is
		// 10 px from the third.
		curve.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 280, 100, 0));
		// the second report gives the point's own height: 70 / 10 * 40 + 40
		assertEquals("[3月=70.0@100.0, 3月=70.0@320.0]", changes.toString());
	}

	@Test
	public void buttonShowsItsTwoDrawablesAndGreysWhilePressed() {
		Activity a = activity();
		// The two drawable attributes become a state list whose pressed entry differs from the
		// default one.
		PellevelButton button = new PellevelButton(a, Robolectric.buildAttributeSet()
				.addAttribute(R.attr.defaultDrawable, "@drawable/mgs_dlg_def_btns")
				.addAttribute(R.attr.pressDrawable, "@drawable/mgs_dlg_def_btnp").build());
		StateListDrawable bg = (StateListDrawable) button.getBackground();
		bg.setState(new int[] { android.R.attr.state_pressed });
		android.graphics.drawable.Drawable pressed = bg.getCurrent();
		bg.setState(new int[0]);
		assertNotNull(pressed);
		assertTrue(pressed != bg.getCurrent());
		long t = SystemClock.uptimeMillis();
		// While pressed, the current drawable gets a zero-saturation colour filter, which shows it
		// in grey.
		button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
		android.graphics.ColorMatrix grey = new android.graphics.ColorMatrix();
		grey.setSaturation(0);
		android.graphics.ColorMatrix shown = new android.graphics.ColorMatrix();
		((android.graphics.ColorMatrixColorFilter) bg.getCurrent().getColorFilter()).getColorMatrix(shown);
		assertEquals(grey, shown);
		// Releasing puts back an identity matrix, so the colours show unchanged.
		button.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
		((android.graphics.ColorMatrixColorFilter) bg.getCurrent().getColorFilter()).getColorMatrix(shown);
		assertEquals(new android.graphics.ColorMatrix(), shown);
	}

	@Test
	public void cacheMapDropsTheLeastRecentlyUsedPastItsSize() {
		// Capacity 2: reading a moves it past b, so adding c drops b, the least recently used
		// entry.
		CacheMap<String> cache = new CacheMap<String>(2);
		cache.put("a", new SoftReference<String>("A"));
		cache.put("b", new SoftReference<String>("B"));
		cache.get("a");
		cache.put("c", new SoftReference<String>("C"));
		assertEquals("[a, c]", cache.keySet().toString());
	}

	@Test
	@Config(application = PellevelApplication.class)
	public void applicationRecordsAnUncaughtCrash() throws Exception {
		Application app = org.robolectric.RuntimeEnvironment.getApplication();
		// The configured application installs UncatchExceptionHandler as the default handler when
		// it starts.
		assertSame(UncatchExceptionHandler.getInstance(), Thread.getDefaultUncaughtExceptionHandler());
		java.lang.reflect.Field before = UncatchExceptionHandler.class.getDeclaredField("defaultHandler");
		before.setAccessible(true);
		// the handler that was there before (the crash is handed on to it) is put back after the test
		Thread.UncaughtExceptionHandler previous = (Thread.UncaughtExceptionHandler) before.get(UncatchExceptionHandler.getInstance());
		try {
			// crash() joins its thread, so the handler has run before the log directory is read.
			crash();
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(previous);
		}
		File[] logs = new File(app.getFilesDir(), "crash").listFiles();
		// Exactly one crash log is expected, and it holds the exception's class and message.
		assertEquals(1, logs.length);
		assertTrue(new String(java.nio.file.Files.readAllBytes(logs[0].toPath()), "UTF-8")
				.contains("IllegalStateException: boom"));
	}

	/**
	 * Throws on a fresh thread so that the default uncaught handler receives the exception.
	 */
	private static void crash() throws InterruptedException {
		Thread crash = new Thread(new Runnable() {
			public void run() {
				throw new IllegalStateException("boom");
			}
		});
		crash.start();
		crash.join();
	}
}
