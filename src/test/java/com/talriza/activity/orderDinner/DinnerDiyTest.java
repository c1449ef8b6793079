/*
 * Drives the sauce-bowl and pot-builder DIY screens under Robolectric and checks what they send to
 * and keep on the server. The static helpers act on a CircleLayout wheel. drop calls the screen's
 * item listener directly. drag presses a child, waits past the long-press timeout, then moves to
 * the wheel's centre and lifts. turn circles a finger round the centre in 5-degree steps, drawing
 * a frame at each step. setUp writes shop, dinner type and maxPan preferences before any screen
 * opens, and a test that needs another store overwrites shopid afterwards.
 */
package com.talriza.activity.orderDinner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.EditText;

import com.talriza.AppHost;
import com.talriza.R;
import com.talriza.activity.AdvanceOrderActivity;
import com.talriza.activity.AppTestSupport;
import com.talriza.views.BaseCircleChild;
import com.talriza.views.CircleLayout;
import com.talriza.views.CondimentsBar;

import server.StandInServer;

/** The DIY screens: sauce bowls and tailored pots saved per user, listed, changed and deleted. */
@RunWith(RobolectricTestRunner.class)
public class DinnerDiyTest {

	/**
	 * Read for its logged requests, its state tables and its seeded data.
	 */
	private StandInServer server;

	@Before
	public void setUp() {
		server = AppHost.server();
		// Preferences the screens read when they open: shop 1001, dinner type 0 and a maxPan of 2.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("shopid", "1001").putString("dinnertype", "0").putInt("maxPan", 2).commit();
	}

	/** What the wheel does when a condiment is dropped into the bowl: reports it to its listener. */
	static void drop(CircleLayout wheel, int child, CircleLayout.OnItemClickListener screen) {
		// Skips the touch path and hands the child's condiment straight to the listener, with a
		// null parent view and 0 as the third argument.
		screen.onItemClick(null, child, 0, ((BaseCircleChild) wheel.getChildAt(child)).onGetCondiments());
	}

	/** A long press on a wheel's condiment, dragged to the bowl in the wheel's middle and let go there. */
	static void drag(CircleLayout wheel, int child) {
		// Idles first so the wheel has laid out its children before their bounds are read.
		AppHost.idle(0);
		View c = wheel.getChildAt(child);
		// Presses the child's centre; for example, a child at left 40 with width 60 is pressed at
		// x 70.
		touch(wheel, MotionEvent.ACTION_DOWN, c.getLeft() + c.getWidth() / 2, c.getTop() + c.getHeight() / 2);
		// Advancing the looper 100 ms past the long-press timeout lets the wheel's long-press
		// handling fire before the finger moves.
		ShadowLooper.idleMainLooper(ViewConfiguration.getLongPressTimeout() + 100, TimeUnit.MILLISECONDS);
		// The move and the release both land on the wheel's centre, where the bowl sits.
		touch(wheel, MotionEvent.ACTION_MOVE, wheel.getWidth() / 2, wheel.getHeight() / 2);
		touch(wheel, MotionEvent.ACTION_UP, wheel.getWidth() / 2, wheel.getHeight() / 2);
	}

	/** A finger turning the wheel round its middle, the screen drawing a frame at each step. */
	static void turn(CircleLayout wheel, int degrees) {
		// An off-screen bitmap the size of the wheel, used only as a drawing target.
		Canvas frame = new Canvas(Bitmap.createBitmap(wheel.getWidth(), wheel.getHeight(), Bitmap.Config.ARGB_8888));
		float x = wheel.getWidth() / 2f;
		float y = wheel.getHeight() / 2f;
		// The radius is half the smaller half-side; a 300 by 200 wheel gives centre (150, 100) and
		// r 50, so the finger stays well inside the wheel.
		float r = Math.min(x, y) / 2;
		// Starts at angle 0, directly right of the centre.
		touch(wheel, MotionEvent.ACTION_DOWN, x + r, y);
		// Moves in 5-degree steps up to the requested angle; 120 gives 24 moves, and any value
		// below 5 gives none.
		for (int a = 5; a <= degrees; a += 5) {
			touch(wheel, MotionEvent.ACTION_MOVE, x + r * (float) Math.cos(Math.toRadians(a)), y + r * (float) Math.sin(Math.toRadians(a)));
			// Draws after each move so whatever the wheel does while drawing runs between moves,
			// as it would on a device.
			wheel.draw(frame);
		}
		// Lifts at the starting point, not at the last angle reached.
		touch(wheel, MotionEvent.ACTION_UP, x + r, y);
	}

	private static void touch(View v, int action, float x, float y) {
		// Down time and event time are both now, so each event starts a fresh gesture.
		long now = SystemClock.uptimeMillis();
		// Metastate 0: no modifier keys held.
		v.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	@Test
	@Config(qualifiers = "w320dp-h470dp-mdpi")
	public void sauceBowlOffersTheStoresOwnSauceBar() throws Exception {
		AppTestSupport.login("13800000001", "hotpot1");
		// Overrides setUp's shop id so the screen loads store 2001's sauces.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("shopid", "2001")
				.commit();
		// as the condiment tab's DIY button opens it
		CondimentDIYActivity diy = AppHost.start(CondimentDIYActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), CondimentDIYActivity.class)
						.putExtra(CondimentListActivity.DISHID, "2101_2001").putExtra(CondimentListActivity.CURRDIYNUM, 0));
		AppHost.idle(300);
		// The condiment request carries the shop id taken from preferences.
		assertEquals("2001", server.requests("getWeidieDiy").get(server.requests("getWeidieDiy").size() - 1).field("storeId"));
		CircleLayout wheel = (CircleLayout) diy.findViewById(R.id.circleMenu);
		assertEquals(12, wheel.getChildCount());
		// the store serves its sesame paste by 20 g
		drop(wheel, 0, diy);
		// The first bar, created for the dropped condiment, starts at the store's own step of 20.
		assertEquals(20, ((CondimentsBar) ((ViewGroup) diy.findViewById(R.id.ll_seekbars)).getChildAt(0)).getProgress());
		// on a small screen the turning wheel takes the bar's further sauces as its slots come round
		java.util.Set<String> shown = new java.util.HashSet<String>();
		// Six turns of 120 degrees each, collecting every slot's condiment name after each turn.
		for (int i = 0; i < 6; i++) {
			turn(wheel, 120);
			for (int c = 0; c < wheel.getChildCount(); c++) {
				shown.add(((BaseCircleChild) wheel.getChildAt(c)).onGetCondiments().getMenuname());
			}
		}
		// The count of distinct names seen must equal the number of comma-separated entries in
		// store 2001's sauces field.
		assertEquals(server.data.find("stores", "storeid", "2001").get("sauces").split(",").length, shown.size());
	}

	@Test
	public void sauceBowlIsSavedListedAndDeleted() throws Exception {
		AppTestSupport.login("13800000001", "hotpot1");
		AdvanceOrderActivity hub = DinnerHubTest.hub();
		ChafingdishListActivity pots = DinnerHubTest.tab(hub, ChafingdishListActivity.class);
		// Adds the first listed pot with its + button before switching to the condiments tab.
		AppHost.tap(AppTestSupport.withText(((ViewGroup) pots.findViewById(R.id.lly_all_content)).getChildAt(0), "+"));
		AppHost.tap(hub.findViewById(R.id.rb_conditment));
		AppHost.idle(300);
		CondimentListActivity condiments = DinnerHubTest.tab(hub, CondimentListActivity.class);
		AppHost.tap(condiments.findViewById(R.id.DIY_btn));
		// The DIY button starts a new activity rather than switching tabs, so its intent is
		// captured and started by hand.
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		CondimentDIYActivity diy = AppHost.start(CondimentDIYActivity.class, next);
		AppHost.idle(300);
		// Taps away the overlay covering the screen, as the diy helper below does for the pot
		// builder.
		AppHost.tap(((ViewGroup) diy.findViewById(R.id.fl_root)).getChildAt(0));
		AppHost.idle(100);
		CircleLayout wheel = (CircleLayout) diy.findViewById(R.id.circleMenu);
		assertEquals(12, wheel.getChildCount());
		// Two drags of slot 0 and one of slot 1 put those condiments into the bowl.
		drag(wheel, 0);
		drag(wheel, 0);
		drag(wheel, 1);
		((EditText) diy.findViewById(R.id.et_diyName)).setText("我的麻酱碟");
		AppHost.tap(diy.findViewById(R.id.btnSave));
		AppHost.idle(300);
		StandInServer.Request save = server.requests("updateWeidieDiy").get(server.requests("updateWeidieDiy").size() - 1);
		// The save is sent under the logged-in user's id.
		assertEquals("10001", save.headers.get("user"));
		assertEquals("我的麻酱碟", save.field("diyname"));
		// The screen returns result code 66666 after saving, then finishes.
		assertEquals(66666, shadowOf(diy).getResultCode());
		assertTrue(diy.isFinishing());

		// the saved bowl comes back in the condiments tab, 20 g sesame paste at 1.00 a 10 g step and 5 g oil
		hub = DinnerHubTest.hub();
		// A new hub needs a pot chosen again before the condiments tab shows the saved bowl.
		pots = DinnerHubTest.tab(hub, ChafingdishListActivity.class);
		AppTestSupport.withText(((ViewGroup) pots.findViewById(R.id.lly_all_content)).getChildAt(0), "+").performClick();
		hub.findViewById(R.id.rb_conditment).performClick();
		AppHost.idle(300);
		condiments = DinnerHubTest.tab(hub, CondimentListActivity.class);
		// This container holds the user's own bowls, exactly one after the save.
		ViewGroup mine = (ViewGroup) condiments.findViewById(R.id.lly_all_content3);
		assertEquals(1, mine.getChildCount());
		assertTrue(AppHost.texts(condiments).contains("我的麻酱碟"));
		// Per the comment above, 20 g at 1.00 per 10 g comes to 2.00, so the 5 g of oil accounts
		// for the remaining 0.50.
		assertTrue(AppHost.texts(condiments).contains("¥2.50"));
		AppTestSupport.withText(mine.getChildAt(0), "删除").performClick();
		AlertDialog sure = (AlertDialog) ShadowDialog.getLatestDialog();
		// Deleting asks for confirmation first; the positive button confirms it.
		sure.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppHost.idle(300);
		// The user's weidie rows are gone, and the first delete request named bowl id 1.
		assertEquals(0, server.state.where("weidie", "user", "10001").size());
		assertEquals("1", server.requests("deleteWeidieDiy").get(0).field("diynameid"));
	}

	@Test
	public void tailoredPotNeedsANameAndIsSavedAndListed() throws Exception {
		AppTestSupport.login("13800000001", "hotpot1");
		AdvanceOrderActivity hub = DinnerHubTest.hub();
		ChafingdishListActivity pots = DinnerHubTest.tab(hub, ChafingdishListActivity.class);
		// Opened from the advance-order pot tab, so the intent's from extra must be advance.
		DIYActivity diy = diy(pots, "advance");
		// The builder hosts its screens as child activities; the current one is the tailor screen.
		PersonalTailorActivity tailor = (PersonalTailorActivity) diy.getLocalActivityManager().getCurrentActivity();
		CircleLayout wheel = (CircleLayout) tailor.findViewById(R.id.circleMenu);
		assertEquals(3, wheel.getChildCount());
		// the arrows switch from the double to the single pot and back
		AppHost.tap(tailor.findViewById(R.id.iv_right));
		assertEquals("单锅", AppTestSupport.text(tailor, R.id.tv_guodi_name));
		AppHost.tap(tailor.findViewById(R.id.iv_left));
		assertEquals("鸳鸯锅", AppTestSupport.text(tailor, R.id.tv_guodi_name));
		drag(wheel, 0);
		drag(wheel, 1);
		AppHost.idle(300);
		// The two bases dropped into the double pot bring the price to 58元.
		assertEquals("58元", AppTestSupport.text(tailor, R.id.tv_lastPrice));
		// bases with tastes are saved through the taste screen; a single tomato pot has none, so it is saved here
		assertTrue(tailor.findViewById(R.id.btnSaveTaste).isShown());
		assertFalse(tailor.findViewById(R.id.btnSaveChafing).isShown());
		// Switches to the single pot and drops the third base, which prices at 42元.
		AppHost.tap(tailor.findViewById(R.id.iv_right));
		drag(wheel, 2);
		AppHost.idle(300);
		assertEquals("42元", AppTestSupport.text(tailor, R.id.tv_lastPrice));

		((EditText) tailor.findViewById(R.id.et_diyName)).setText("");
		// With an empty name the save is refused in a dialog and nothing is stored.
		AppHost.tap(tailor.findViewById(R.id.btnSaveChafing));
		AppHost.idle(300);
		AlertDialog refused = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("保存失败，请稍后重试,原因:请输入锅底名称", shadowOf(refused).getMessage().toString());
		assertEquals(0, server.state.where("tailor", "user", "10001").size());
		refused.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

		((EditText) tailor.findViewById(R.id.et_diyName)).setText("番茄锅");
		AppHost.tap(tailor.findViewById(R.id.btnSaveChafing));
		AppHost.idle(300);
		List<Map<String, String>> saved = server.state.where("tailor", "user", "10001");
		assertEquals(1, saved.size());
		assertEquals("番茄锅", saved.get(0).get("menuname"));
		// The saved dish list is XML text; the whole field doubles as the failure message.
		assertTrue(saved.get(0).get("dishList"), saved.get(0).get("dishList").contains("<dishId>1103_1001</dishId>"));
		AlertDialog done = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("保存成功", shadowOf(done).getMessage().toString());
		done.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppHost.idle(300);
		// Only checks that some query was sent, not how many.
		assertTrue(server.requests("queryPersonalTailor").size() > 0);
		// a builder closed by back is not kept for the order's end; the next one opened is
		diy.finish();
		AppHost.tap(pots.findViewById(R.id.btn_goGuodiDIY));
		DIYActivity again = AppHost.start(DIYActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		// Read after the second builder has started, so the removal and the addition can both be
		// seen.
		List<android.app.Activity> kept = com.talriza.activity.hishop.HDLApplication.getInstance().getActivityList();
		assertFalse(kept.contains(diy));
		assertTrue(kept.contains(again));
	}

	@Test
	public void halfAndHalfPotIsSavedShownAndTakenOffInTakeout() throws Exception {
		AppTestSupport.login("13800000001", "hotpot1");
		// Fills the takeout form before the takeout root starts with TakeoutOrderTest's intent.
		TakeoutOrderTest.takeoutFromTheForm();
		com.talriza.activity.OrderFoodRootActivity root = AppHost.start(com.talriza.activity.OrderFoodRootActivity.class,
				TakeoutOrderTest.takeout());
		AppHost.idle(300);
		// The root hosts the pot list as its current child activity.
		ChafingdishListActivity pots = (ChafingdishListActivity) root.getLocalActivityManager().getCurrentActivity();
		// From the takeout root, the from extra must be takeout.
		DIYActivity diy = diy(pots, "takeout");
		ChafingdishDIYActivity half = (ChafingdishDIYActivity) diy.getLocalActivityManager().getCurrentActivity();
		CircleLayout wheel = (CircleLayout) half.findViewById(R.id.circleMenu);
		// two halves dropped into the wheel's middle: priced as the dearer half
		drag(wheel, 0);
		drag(wheel, 1);
		AppHost.idle(300);
		assertEquals("¥58", AppTestSupport.text(half, R.id.tv_lastPrice));
		((EditText) half.findViewById(R.id.et_diyName)).setText("双拼");
		AppHost.tap(half.findViewById(R.id.btnSave));
		AppHost.idle(300);
		AlertDialog done = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("保存成功", shadowOf(done).getMessage().toString());
		done.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppHost.idle(300);
		List<Map<String, String>> saved = server.state.where("guodidiy", "user", "10001");
		assertEquals(1, saved.size());
		// The server keeps the two halves' names joined into one detail string.
		assertEquals("麻辣半锅拼清汤半锅", saved.get(0).get("detail"));

		// the new pot shows under 我的锅底, chosen once; its − takes it off and its + puts it back
		View mine = pots.findViewById(R.id.hisGuodiDiyList);
		assertTrue(mine.isShown());
		// The new pot is already counted once, at ¥58.00, without being tapped.
		assertEquals("共1份", AppTestSupport.text(pots, R.id.tv_count));
		assertEquals("¥58.00", AppTestSupport.text(pots, R.id.tv_cost));
		View row = ((ViewGroup) mine.findViewById(R.id.lv_content)).getChildAt(0);
		assertEquals("双拼", AppTestSupport.text(row, R.id.tv_name));
		// The minus button takes the count to 0, and the plus button restores it to 1.
		AppHost.tap(row.findViewById(R.id.btn_minus));
		AppHost.idle(0);
		assertEquals("共0份", AppTestSupport.text(pots, R.id.tv_count));
		AppHost.tap(row.findViewById(R.id.btn_plus));
		AppHost.idle(0);
		assertEquals("共1份", AppTestSupport.text(pots, R.id.tv_count));
		// with a dish it makes the minimum of one pot and is ordered
		TakeoutOrderTest.dish("肥牛", "48.00", "3101_1001", "one_count", 1);
		AppHost.tap(pots.findViewById(R.id.btn_confirm));
		AppHost.idle(0);
		Intent confirm = shadowOf(pots).getNextStartedActivity();
		assertEquals(com.talriza.activity.orderSeat.OrderConfirmActivity.class.getName(), confirm.getComponent().getClassName());
		// 106.0 is the 58 pot plus the 48.00 dish.
		assertEquals(106.0f, confirm.getFloatExtra("fmoney", 0), 0.001);
		// The order's first dinner entry is the saved pot, with a one_count of 1.
		assertEquals("双拼", FoodListActivity.dinnerInfos.get(0).getString("name"));
		assertEquals("1", FoodListActivity.dinnerInfos.get(0).getString("one_count"));
	}

	/** Opens the pot builder from a pot tab, as its button does, and taps away the guide over it. */
	static DIYActivity diy(ChafingdishListActivity pots, String from) {
		AppHost.tap(pots.findViewById(R.id.btn_goGuodiDIY));
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// Checks that the from extra matches the tab kind the caller names before starting the
		// builder.
		assertEquals(from, next.getStringExtra("from"));
		DIYActivity diy = AppHost.start(DIYActivity.class, next);
		AppHost.idle(300);
		// Tapping the root's first child dismisses the guide so later taps reach the builder.
		AppHost.tap(((ViewGroup) diy.findViewById(R.id.ll_root)).getChildAt(0));
		AppHost.idle(100);
		return diy;
	}
}
