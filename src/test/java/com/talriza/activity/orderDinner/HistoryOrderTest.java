/*
 * Runs the order-history screens end to end under Robolectric against the in-process server that
 * AppHost.server() returns. Each test logs in, then places or pays orders directly on the server
 * through OrderHost. It opens screens through AppHost and checks both the views and the requests
 * the server recorded. setUp empties the static basket state and writes the dinner type and shop
 * preferences, because the re-order tests read and fill those statics. tearDown hands the server
 * to OrderHost.releaseSeats after every test. The static helpers last, shown, started and
 * detailFromList are shared by the tests and by other test classes in the package.
 */
package com.talriza.activity.orderDinner;

import static com.talriza.activity.AppTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.net.URL;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talriza.AppHost;
import com.talriza.R;
import com.talriza.activity.AdvanceOrderActivity;
import com.talriza.activity.AppTestSupport;
import com.talriza.activity.OrderFoodRootActivity;
import com.talriza.activity.hishop.HDLApplication;
import com.talriza.activity.orderSeat.GrabRedEnvelopDialog;
import com.talriza.activity.userCenter.OrderHost;
import com.talriza.redcardutils.WebAppInterface;
import com.talriza.utils.ShareUtilBak;

import server.StandInServer;

/**
 * An order's detail with what each state allows (cancel, refund), sharing it and the red envelope after paying;
 * the take-out order history and its re-order into the basket; the recommended-meal history and its re-order
 * into the ordering hub; the past dishes.
 */
@RunWith(RobolectricTestRunner.class)
public class HistoryOrderTest {

	/**
	 * Replaced in each setUp; the same object is queried for recorded requests and order rows
	 * throughout one test.
	 */
	private StandInServer server;

	@Before
	public void setUp() {
		// The basket lists, food count and total are statics rather than per-screen state, so
		// without these resets a previous test's re-order would still be in the basket. The
		// re-order assertions below, such as a count of "2", would then not hold.
		server = AppHost.server();
		OrderHost.loggedOut();
		FoodListActivity.dinnerInfos.clear();
		DrinkListActivity.drinkInfos.clear();
		FoodListActivity.setFoodNumber(0);
		OrderFoodRootActivity.totalPrice = 0;
		OrderHost.prefs().edit().putString("dinnertype", "0").putString("shopid", "1001").commit();
	}

	@After
	public void tearDown() throws Exception {
		// Runs after every test, passing or failing, so seat state on the server does not carry
		// over into the next test.
		OrderHost.releaseSeats(server);
	}

	/**
	 * The most recent request of a kind; an empty list makes get(-1) throw, so calling this also
	 * asserts that at least one such request was sent.
	 */
	static StandInServer.Request last(List<StandInServer.Request> requests) {
		return requests.get(requests.size() - 1);
	}

	/**
	 * True only for VISIBLE, so a button that is INVISIBLE or GONE both count as hidden; an id
	 * missing from the layout fails with a NullPointerException.
	 */
	static boolean shown(Activity a, int id) {
		return a.findViewById(id).getVisibility() == View.VISIBLE;
	}

	/** The intent another app sends with the action, as the system resolves it to the screen that declares it. */
	static Intent started(String action) {
		// Implicit starts carry CATEGORY_DEFAULT, and only filters that declare it resolve, so
		// adding it here makes resolution match what the system does for another app.
		Intent intent = new Intent(action).addCategory(Intent.CATEGORY_DEFAULT);
		android.content.pm.ResolveInfo found = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
		// Fails if the declaring screen is not exported, that is, if other apps could not start it
		// with this action.
		assertTrue(found.activityInfo.exported);
		// Makes the intent explicit with the resolved component, so AppHost.start opens exactly
		// the screen that declared the action.
		return intent.setClassName(found.activityInfo.packageName, found.activityInfo.name);
	}

	/** The detail as a row of the user's order list opens it. */
	static HistoryOrderDetailActivity detailFromList(String number) {
		// These extras are what a row of the user-centre order list passes; the detail decides
		// which buttons and texts to show from them.
		HistoryOrderDetailActivity d = AppHost.start(HistoryOrderDetailActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), HistoryOrderDetailActivity.class).putExtra("from", "order")
						.putExtra("isshow", true).putExtra("orderid", number).putExtra("isUserCenter", true));
		// Lets the detail's orderdesc request finish and fill the views before the caller reads
		// them.
		AppHost.idle(100);
		return d;
	}

	@Test
	public void detailShowsWhatWasOrdered() throws Exception {
		AppTestSupport.login("13800000002", "hotpot2");
		// The order is written to the server with a total given separately from its dish lines;
		// each line is menu id, count and price, which the rows below show as name, "X2" and
		// "48.0元".
		String number = OrderHost.takeout(server, "10002", "13800000002", "110.0", "3101_1001:2:48.0", "3151_1001:1:26.0");
		HistoryOrderDetailActivity d = detailFromList(number);
		// The detail fetches the order by its number, and the user id travels in the from_uid
		// header.
		StandInServer.Request asked = last(server.requests("orderdesc"));
		assertEquals(number, asked.field("orderid"));
		assertEquals("10002", asked.headers.get("from_uid"));
		assertEquals(number, text(d, R.id.orderNum));
		assertEquals("外送", text(d, R.id.ordertype));
		assertEquals("送餐时间", text(d, R.id.tv_time_name));
		assertEquals("2030-01-01 18:30:00", text(d, R.id.dinningtime));
		assertEquals("3", text(d, R.id.orderpersonNum));
		assertEquals("待支付", text(d, R.id.orderstate));
		assertEquals("合      计：110.0元", text(d, R.id.ordermoney));
		assertEquals("少放辣", text(d, R.id.suggestinfo));
		ViewGroup dishes = (ViewGroup) d.findViewById(R.id.lly_content);
		// One row per dish line of the order, in the order they were given.
		assertEquals(2, dishes.getChildCount());
		assertEquals("肥牛", ((TextView) dishes.getChildAt(0).findViewById(R.id.hi_item_name)).getText().toString());
		assertEquals("X2", ((TextView) dishes.getChildAt(0).findViewById(R.id.hi_item_num)).getText().toString());
		assertEquals("48.0元", ((TextView) dishes.getChildAt(0).findViewById(R.id.hi_item_money)).getText().toString());
		assertEquals("肥牛(半)", ((TextView) dishes.getChildAt(1).findViewById(R.id.hi_item_name)).getText().toString());
		// a take-out order is never cancelled here, and an unpaid one has nothing to refund
		assertFalse(shown(d, R.id.btn_cancle_order));
		assertFalse(shown(d, R.id.btn_drawback));
		assertFalse(shown(d, R.id.add_popurality));

		// another user's order is not shown
		AppTestSupport.login("13800000001", "hotpot1");
		// Logged in as the other user, the same number yields an empty order number, so no field
		// of the first user's order is filled.
		d = detailFromList(number);
		assertEquals("", text(d, R.id.orderNum));
	}

	@Test
	public void unpaidBookingIsCancelledAndThenAllowsNothing() throws Exception {
		AppTestSupport.login("13800000002", "hotpot2");
		// A seat booking with one dish line, left unpaid, which the detail shows as placed and
		// cancellable.
		String number = OrderHost.seat(server, "10002", "13800000002", "3101_3001:1:48.0");
		HistoryOrderDetailActivity d = detailFromList(number);
		assertEquals("订座", text(d, R.id.ordertype));
		assertEquals("已下单", text(d, R.id.orderstate));
		assertTrue(shown(d, R.id.btn_cancle_order));
		assertFalse(shown(d, R.id.btn_drawback));

		AppHost.tap(d.findViewById(R.id.btn_cancle_order));
		// The cancel is confirmed through the dialog's negative button, not the positive one.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		AppHost.idle(100);
		assertEquals(number, last(server.requests("cancelOrder")).field("orderid"));
		assertEquals("取消订单成功", ShadowToast.getTextOfLatestToast());
		// 2001 is the result the detail hands back to the list that opened it after a cancel; the
		// detail also finishes itself.
		assertEquals(2001, shadowOf(d).getResultCode());
		assertTrue(d.isFinishing());
		// The server's state for a cancelled order is "6"; reopening the detail shows it as
		// cancelled with no buttons.
		assertEquals("6", OrderHost.order(server, number).get("curstate"));

		d = detailFromList(number);
		assertEquals("已取消", text(d, R.id.orderstate));
		assertFalse(shown(d, R.id.btn_cancle_order));
		assertFalse(shown(d, R.id.btn_drawback));
		// nor does the server take a second cancel or a refund
		assertTrue(OrderHost.post(server, "cancelOrder", "<body><orderid>" + number + "</orderid></body>", "10002")
				.contains("<returnmsg>订单已取消</returnmsg>"));
		assertTrue(OrderHost.post(server, "orderRefund", "<body><orderId>" + number + "</orderId></body>", "10002")
				.contains("<returncode>-1</returncode>"));
	}

	@Test
	public void paidOrderIsRefundedNotCancelled() throws Exception {
		AppTestSupport.login("13800000002", "hotpot2");
		// An unpaid order first, to show the server refuses a refund before payment.
		String unpaid = OrderHost.takeout(server, "10002", "13800000002", "58.0", "1101_1001:1:58.0");
		assertTrue(OrderHost.post(server, "orderRefund", "<body><orderId>" + unpaid + "</orderId></body>", "10002")
				.contains("<returnmsg>订单未支付，无需退款</returnmsg>"));
		String number = OrderHost.takeout(server, "10002", "13800000002", "58.0", "1101_1001:1:58.0");
		// Marks the second order paid for its full amount, after which the server answers a cancel
		// with a request to apply for a refund instead.
		OrderHost.paid(number, "58.0");
		assertTrue(OrderHost.post(server, "cancelOrder", "<body><orderid>" + number + "</orderid></body>", "10002")
				.contains("<returnmsg>订单已支付，请申请退款</returnmsg>"));

		HistoryOrderDetailActivity d = detailFromList(number);
		assertEquals("已支付", text(d, R.id.orderstate));
		assertTrue(shown(d, R.id.btn_drawback));
		AppHost.tap(d.findViewById(R.id.btn_drawback));
		// The refund button first shows an explanatory dialog, and as with cancelling, the
		// negative button confirms.
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("如您支付成功后要进行退款"));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		AppHost.idle(100);
		assertEquals("退款成功", ShadowToast.getTextOfLatestToast());
		// 2002 is the refund result for the opener, and the server's state for a refunded order is
		// "7".
		assertEquals(2002, shadowOf(d).getResultCode());
		assertEquals("7", OrderHost.order(server, number).get("curstate"));

		d = detailFromList(number);
		assertEquals("已退款", text(d, R.id.orderstate));
		assertFalse(shown(d, R.id.btn_drawback));
		// the pay screen no longer offers to pay it either
		assertTrue(OrderHost.post(server, "getWeiXinPayInfo", "<body><orderid>" + number + "</orderid></body>")
				.contains("订单已支付"));
	}

	@Test
	public void orderIsSharedToAPlatform() throws Exception {
		AppTestSupport.login("13800000002", "hotpot2");
		String number = OrderHost.takeout(server, "10002", "13800000002", "58.0", "1101_1001:1:58.0");
		HistoryOrderDetailActivity d = detailFromList(number);
		// The title bar's right button opens the share popup, and each row of the popup shares to
		// one platform.
		d.findViewById(R.id.rightButton).performClick();
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(pop.isShowing());
		pop.getContentView().findViewById(R.id.LinearLayout_sinaweibo).performClick();
		AppHost.idle(100);
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
		// ShareUtilBak.path holds the last link that was shared; it is passed as the failure
		// message so a mismatch prints it.
		assertTrue(ShareUtilBak.path, ShareUtilBak.path.contains("shareOrder.action?device=android&mediaType="));
		assertTrue(ShareUtilBak.path, ShareUtilBak.path.endsWith("&orderId=" + number));
	}

	@Test
	public void finishingAPaidOrderOffersItsRedEnvelopeOnce() throws Exception {
		AppTestSupport.login("13800000002", "hotpot2");
		String number = OrderHost.takeout(server, "10002", "13800000002", "58.0", "1101_1001:1:58.0");
		// The envelope is offered only for a paid order, so it is paid first; the user phone and
		// dinner type set the context the detail reads in this mode.
		OrderHost.paid(number, "58.0");
		((HDLApplication) RuntimeEnvironment.getApplication()).setUserPhone("13800000002");
		OrderHost.prefs().edit().putString("dinnertype", "1").commit();

		// the detail as the screens after an order open it
		Intent after = new Intent(RuntimeEnvironment.getApplication(), HistoryOrderDetailActivity.class)
				.putExtra("fromActivity", "OrderListActivity").putExtra("orderid", number);
		// Opened with fromActivity set to OrderListActivity, the detail's bottom button reads
		// "完成", and tapping it claims the red envelope.
		HistoryOrderDetailActivity d = AppHost.start(HistoryOrderDetailActivity.class, after);
		AppHost.idle(100);
		assertEquals("完成", text(d, R.id.detail_txt));
		AppHost.tap(d.findViewById(R.id.add_popurality));
		AppHost.idle(300);
		// The claim carries the order number, the user id, the customer key and the amount as a
		// whole number, so "58.0" is sent as "58".
		StandInServer.Request loot = last(server.requests("lootRedCard"));
		assertEquals(number, loot.param("orderNo"));
		assertEquals("10002", loot.param("appId"));
		assertEquals("ck10002", loot.param("userId"));
		assertEquals("58", loot.param("orderAmount"));
		assertEquals(number, last(server.requests("getSendSms")).param("orderId"));
		// The envelope opens in its own screen whose loadUrl ends with the order number.
		Intent grab = shadowOf(d).getNextStartedActivity();
		assertEquals(GrabRedEnvelopDialog.class.getName(), grab.getComponent().getClassName());
		assertTrue(grab.getStringExtra("loadUrl"), grab.getStringExtra("loadUrl").endsWith("orderNo=" + number));
		// the envelope's page, closed through the app's bridge, and back to the home screen
		GrabRedEnvelopDialog envelope = AppHost.start(GrabRedEnvelopDialog.class, grab);
		WebView web = (WebView) envelope.findViewById(R.id.webId);
		assertEquals(grab.getStringExtra("loadUrl"), shadowOf(web).getLastLoadedUrl());
		// Reads the envelope page straight from the server so its content can be checked,
		// including the button that calls closeWindow through the application bridge.
		String page = new String(new URL(grab.getStringExtra("loadUrl")).openStream().readAllBytes(), "UTF-8");
		assertTrue(page, page.contains("订单 " + number + " 的红包<br/>消费 58 元"));
		assertTrue(page, page.contains("onclick=\"application.closeWindow()\""));
		// a link to another site has no bridge; a link back to the envelope's site has it again
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://ads.other.example/win.html");
		assertEquals(null, shadowOf(web).getJavascriptInterface("application"));
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, grab.getStringExtra("loadUrl"));
		((WebAppInterface) shadowOf(web).getJavascriptInterface("application")).closeWindow();
		assertEquals(1, shadowOf(envelope).getResultCode());
		// Feeding that result back to the detail sends the user to the home screen.
		shadowOf(d).receiveResult(grab, 1, shadowOf(envelope).getResultIntent());
		assertEquals("com.talriza.activity.OrderDinnerMainActivity",
				shadowOf(d).getNextStartedActivity().getComponent().getClassName());

		// a second time there is no envelope left: back to the home screen
		d = AppHost.start(HistoryOrderDetailActivity.class, after);
		AppHost.idle(100);
		AppHost.tap(d.findViewById(R.id.add_popurality));
		AppHost.idle(300);
		assertEquals("com.talriza.activity.OrderDinnerMainActivity",
				shadowOf(d).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void takeoutHistoryReordersIntoTheBasket() throws Exception {
		AppTestSupport.login("13800000002", "hotpot2");
		// Two lines, 2 x 48.0 + 1 x 10.5 = 106.5, the same as the total.
		String number = OrderHost.takeout(server, "10002", "13800000002", "106.5", "3101_1001:2:48.0", "6101_1001:1:10.5");
		// the take-out menu host loads the menu the re-order is matched against
		OrderHost.prefs().edit().putString("dinnertype", "1").putString("deliverytype", "0").putString("cityid", "101")
				.putString("provinceid", "1").putString("countFee_Storeid", "1001").commit();
		OrderFoodRootActivity root = AppHost.start(OrderFoodRootActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), OrderFoodRootActivity.class).putExtra("type", "takeout")
						.putExtra("isTourist", false));
		// Opening the food tab loads the menu into FoodListActivity.bean, which the re-order later
		// matches the past dishes against.
		root.findViewById(R.id.rb_food).performClick();
		AppHost.idle(200);
		assertTrue(FoodListActivity.bean != null);

		// Started the way another app would start it, by the history action.
		HistoryOrderActivity history = AppHost.start(HistoryOrderActivity.class, started("com.talriza.action.ORDER_HISTORY"));
		StandInServer.Request asked = last(server.requests("orderhistory"));
		// The history is asked for by customer key and with dishes included, which the re-order
		// needs.
		assertEquals("ck10002", asked.field("customerKey"));
		assertEquals("1", asked.field("ishasdish"));
		ListView list = (ListView) history.findViewById(R.id.lv_history);
		// The first row is the order just placed, showing its type, shop and total.
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("外送", ((TextView) row.findViewById(R.id.tv_introduce)).getText().toString());
		assertEquals("王府井店", ((TextView) row.findViewById(R.id.tv_shop)).getText().toString());
		assertEquals("¥106.5", ((TextView) row.findViewById(R.id.tv_price)).getText().toString());

		list.performItemClick(row, 0, 0);
		// The row opens the detail for a result, passing the order number.
		Intent open = shadowOf(history).getNextStartedActivityForResult().intent;
		assertEquals(number, open.getStringExtra("orderid"));
		HistoryOrderDetailActivity d = AppHost.start(HistoryOrderDetailActivity.class, open);
		AppHost.idle(100);
		assertTrue(shown(d, R.id.add_popurality));
		AppHost.tap(d.findViewById(R.id.add_popurality));
		AppHost.idle(100);
		// 3344 is the detail's result after putting the order back into the basket.
		assertEquals(3344, shadowOf(d).getResultCode());
		Bundle beef = null;
		// Takes the last basket entry with the id; if the dish was not re-ordered, beef stays null
		// and the next line fails.
		for (Bundle b : FoodListActivity.dinnerInfos) {
			if ("3101_1001".equals(b.getString("menuId"))) {
				beef = b;
			}
		}
		assertEquals("2", beef.getString("one_count"));
		// The 6101 line lands in the drink list, not the dish list.
		assertEquals("6101_1001", DrinkListActivity.drinkInfos.get(0).getString("menuId"));
		// a price with fen counts whole
		assertEquals(106.5, OrderFoodRootActivity.totalPrice, 0.001);
	}

	@Test
	public void recommendedMealHistoryReordersIntoTheHub() throws Exception {
		AppTestSupport.login("13800000002", "hotpot2");
		// a past order of ten dishes, longer than the screen
		String number = OrderHost.seat(server, "10002", "13800000002", "3101_3001:2:48.0", "4101_3001:1:12.0", "3102_3001:1:10.0",
				"3103_3001:1:10.0", "4102_3001:1:10.0", "5101_3001:1:10.0", "6101_3001:1:10.0", "6102_3001:1:10.0",
				"7101_3001:1:10.0", "2101_3001:1:10.0");
		// the ordering hub, whose pot and dish tabs load the menus the past order is matched against
		OrderHost.prefs().edit().putInt("maxPan", 2).commit();
		AdvanceOrderActivity hub = AppHost.start(AdvanceOrderActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), AdvanceOrderActivity.class).putExtra("from", "0"));
		AppHost.idle(300);
		hub.findViewById(R.id.rb_food).performClick();
		AppHost.idle(300);
		// The hub's food count before the re-order, to compare against afterwards.
		int foods = AdvanceOrderActivity.foodCount;

		// the "history" tab as the recommended-meal screen starts it
		LaoFenHistoryOrderListActivity history = AppHost.start(LaoFenHistoryOrderListActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), LaoFenHistoryOrderListActivity.class)
						.putExtra("from", "advance").setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
		StandInServer.Request asked = last(server.requests("orderhistory"));
		// This history asks for ordertype "1" and sends the user id in the user header.
		assertEquals("1", asked.field("ordertype"));
		assertEquals("10002", asked.headers.get("user"));
		ListView list = (ListView) history.findViewById(R.id.lv_history);
		// The adapter's last position is the show-more row, not an order.
		View more = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
		assertEquals("显示更多信息", ((TextView) more.findViewById(R.id.btn_show_more)).getText().toString());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("人民广场店", ((TextView) row.findViewById(R.id.tv_shop)).getText().toString());
		list.performItemClick(row, 0, 0);
		// AppHost.follow starts whatever the history screen launched and returns it, here the
		// detail.
		LaoFenHistoryOrderDetailActivity d = (LaoFenHistoryOrderDetailActivity) AppHost.follow(history);
		AppHost.idle(100);
		assertEquals(number, last(server.requests("orderdesc")).field("orderid"));
		assertEquals("ck10002", last(server.requests("orderdesc")).field("customerKey"));
		ViewGroup dishes = (ViewGroup) d.findViewById(R.id.lly_laofen_ordercontent);
		// Every one of the ten lines is shown.
		assertEquals(10, dishes.getChildCount());
		assertEquals("肥牛", ((TextView) dishes.getChildAt(0).findViewById(R.id.laofen_detail_item_name)).getText().toString());
		// Prices here use two decimals, so 48.0 shows as "¥48.00".
		assertEquals("¥48.00", ((TextView) dishes.getChildAt(0).findViewById(R.id.laofen_detail_item_price)).getText().toString());

		AppHost.tap(d.findViewById(R.id.add_popurality));
		AppHost.idle(100);
		// Re-ordering goes back to the hub with unload "true" and finishes both the detail and the
		// history screen.
		Intent back = shadowOf(d).getNextStartedActivity();
		assertEquals(AdvanceOrderActivity.class.getName(), back.getComponent().getClassName());
		assertEquals("true", back.getStringExtra("unload"));
		assertTrue(d.isFinishing());
		assertTrue(history.isFinishing());
		Bundle beef = null;
		for (Bundle b : FoodListActivity.dinnerInfos) {
			// The order was placed with the shop 3001 id, but the basket entry carries the menu's
			// id for shop 1001, the shop set in setUp, because the dish is matched against the
			// loaded menu.
			if ("3101_1001".equals(b.getString("menuId"))) {
				beef = b;
			}
		}
		assertEquals("2", beef.getString("one_count"));
		assertTrue(AdvanceOrderActivity.foodCount > foods);
	}

	@Test
	public void pastDishesAreAskedForTheUser() throws Exception {
		AppTestSupport.login("13800000002", "hotpot2");
		OrderHost.takeout(server, "10002", "13800000002", "58.0", "1101_1001:1:58.0");
		// Resetting the toast record means the null check below sees only toasts raised by this
		// screen.
		ShadowToast.reset();
		HistoryDishesActivity dishes = AppHost.start(HistoryDishesActivity.class, started("com.talriza.action.DISH_HISTORY"));
		AppHost.idle(100);
		assertEquals("ck10002", last(server.requests("DishHistory")).field("customerKey"));
		assertEquals("10002", last(server.requests("DishHistory")).headers.get("user"));
		// No error toast and the screen stays open, so the server's answer was accepted.
		assertNull(ShadowToast.getTextOfLatestToast());
		assertFalse(dishes.isFinishing());
	}
}
