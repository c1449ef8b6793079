/*
 * Robolectric tests for the order list (pay again, refund), complaints about an order and the
 * registration reminder shown after a guest's order. Orders are placed straight on the
 * StandInServer through OrderHost, using the bodies the order screens send. The screens are then
 * opened as the app opens them, and their rows, started intents, toasts, dialogs and requests are
 * checked. setUp logs out and stores the dinnertype and shopid preferences. tearDown cancels the
 * seat orders still open through OrderHost.releaseSeats, so the stores' few tables stay free for
 * later tests. Rows are read by building adapter views, not by walking the views on screen.
 */
package com.talriza.activity.userCenter;

import static com.talriza.activity.AppTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.talriza.AppHost;
import com.talriza.R;
import com.talriza.activity.AppTestSupport;
import com.talriza.activity.OrderDinnerMainActivity;
import com.talriza.activity.hishop.HDLApplication;
import com.talriza.activity.orderDinner.GiftsActivity;
import com.talriza.activity.orderDinner.HistoryOrderDetailActivity;
import com.talriza.activity.orderSeat.PayOrderActivity;

import server.StandInServer;

/**
 * The user's order list (pay again, refund), a complaint about an order and the registration reminder after a
 * guest's order.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderListTest {

	/**
	 * Shared with the OrderHost helpers and read for the requests each screen sent.
	 */
	private StandInServer server;

	@Before
	public void setUp() {
		server = AppHost.server();
		OrderHost.loggedOut();
		// Sets shopid to "1001" so the pay test can check that paying from the list leaves it at
		// "1001".
		OrderHost.prefs().edit().putString("dinnertype", "0").putString("shopid", "1001").commit();
	}

	@After
	public void tearDown() throws Exception {
		// Without this, seat orders left open would keep tables taken for the next test's seat
		// bookings.
		OrderHost.releaseSeats(server);
	}

	/**
	 * Throws IndexOutOfBoundsException when no such request was made, which fails the test at that
	 * point.
	 */
	static StandInServer.Request last(List<StandInServer.Request> requests) {
		return requests.get(requests.size() - 1);
	}

	/**
	 * True only for VISIBLE. Both INVISIBLE and GONE count as not shown.
	 */
	static boolean shown(View parent, int id) {
		return parent.findViewById(id).getVisibility() == View.VISIBLE;
	}

	/** The order list as the user centre's "order" button opens it. */
	static OrderListActivity openFromUserCentre() throws Exception {
		UserCenterActivity centre = AppHost.start(UserCenterActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), UserCenterActivity.class));
		centre.findViewById(R.id.btn_user_order).performClick();
		OrderListActivity list = (OrderListActivity) AppHost.follow(centre);
		AppHost.idle(100);
		return list;
	}

	/** The row of the newest order in the by-month list. */
	static View newestRow(OrderListActivity list) {
		ExpandableListView byDate = (ExpandableListView) list.findViewById(R.id.listView_ordergroup_bydate);
		return byDate.getExpandableListAdapter().getChildView(0, 0, false, null, byDate);
	}

	@Test
	public void userCentreListsTheOrdersAndPaysAgain() throws Exception {
		AppTestSupport.login("13800000002", "hotpot2");
		// The server reports the order as unpaid, so the row must offer pay and not refund.
		String number = OrderHost.takeout(server, "10002", "13800000002", "110.0", "3101_1001:2:48.0", "6101_1001:1:10.0");
		OrderListActivity list = openFromUserCentre();
		StandInServer.Request asked = last(server.requests("getOrderList"));
		// The list is requested for the logged-in user's id in the user header, starting at page
		// 1.
		assertEquals("10002", asked.headers.get("user"));
		assertEquals("1", asked.field("page"));

		ExpandableListView byDate = (ExpandableListView) list.findViewById(R.id.listView_ordergroup_bydate);
		ExpandableListAdapter months = byDate.getExpandableListAdapter();
		// Groups are months in the "yyyy年M月" form. The newest group must be the current month
		// because the order was just placed.
		String month = new java.text.SimpleDateFormat("yyyy年M月").format(new java.util.Date());
		assertEquals(month, text(months.getGroupView(0, true, null, byDate), R.id.textView_groupName));
		View row = newestRow(list);
		assertEquals("外送", text(row, R.id.textView_ordertype));
		assertEquals("王府井店", text(row, R.id.textView_shopname));
		// The row shows the total that was sent, prefixed with ￥.
		assertEquals("￥110.0", text(row, R.id.textView_totalprice));
		assertEquals("待支付", text(row, R.id.textView_curstate));
		assertTrue(shown(row, R.id.lly_pay));
		assertFalse(shown(row, R.id.lly_drawback));

		// the same orders by store
		list.findViewById(R.id.order_group_shop).performClick();
		ExpandableListView byShop = (ExpandableListView) list.findViewById(R.id.listView_ordergroup_byshop);
		assertTrue(byShop.isShown());
		assertEquals("王府井店", text(byShop.getExpandableListAdapter().getGroupView(0, true, null, byShop), R.id.textView_groupName));

		// The pay button is on the row built from the by-month adapter. It must start
		// PayOrderActivity with comefrom "myorder" and request WeChat pay data for this order
		// number.
		row.findViewById(R.id.button_pay).performClick();
		AppHost.idle(0);
		Activity pay = AppHost.follow(list);
		assertEquals(PayOrderActivity.class, pay.getClass());
		assertEquals("myorder", pay.getIntent().getStringExtra("comefrom"));
		assertEquals(number, last(server.requests("getWeiXinPayInfo")).field("orderid"));
		assertEquals("1001", OrderHost.prefs().getString("shopid", ""));
	}

	@Test
	public void cashOnDeliveryOrderIsNotOfferedForPaying() throws Exception {
		AppTestSupport.login("13800000002", "hotpot2");
		// the take-out order as the confirmation sends it after 货到付款 → 现金支付
		OrderHost.post(server, "deliveryOrder", "<body><shopid>1001</shopid><src>1</src><customer><name>林一</name>"
				+ "<customerid>10002</customerid><telephone>13800000002</telephone><dinernumber>2</dinernumber>"
				+ "<address>北京市东城区|3号楼</address><arrivaltime>2030-01-01 18:30:00</arrivaltime><deliverytype>0</deliverytype>"
				+ "<deliveryfee>6</deliveryfee></customer><totalprice>64.0</totalprice><menus>" + OrderHost.menus("1101_1001:1:58.0")
				+ "</menus><paychannel>2</paychannel><longitude>116.41</longitude><latitude>39.91</latitude></body>");
		View row = newestRow(openFromUserCentre());
		assertEquals("￥64.0", text(row, R.id.textView_totalprice));
		assertEquals("已下单", text(row, R.id.textView_curstate));
		assertFalse(shown(row, R.id.lly_pay));
	}

	@Test
	public void paidOrderIsRefundedFromTheList() throws Exception {
		AppTestSupport.login("13800000002", "hotpot2");
		String number = OrderHost.takeout(server, "10002", "13800000002", "58.0", "1101_1001:1:58.0");
		// Paid through the pay screen, so the server has the order as paid before the list is
		// opened.
		OrderHost.paid(number, "58.0");
		// the home screen keeps the app's texts
		AppHost.start(OrderDinnerMainActivity.class, new Intent(RuntimeEnvironment.getApplication(), OrderDinnerMainActivity.class));
		OrderListActivity list = openFromUserCentre();
		View row = newestRow(list);
		assertEquals("已支付", text(row, R.id.textView_curstate));
		assertFalse(shown(row, R.id.lly_pay));
		assertTrue(shown(row, R.id.lly_drawback));

		row.findViewById(R.id.button_drawback).performClick();
		// the refund notice (text 77) first; "确定" asks for the refund
		assertEquals("支付成功的订单如需退款，请拨打订餐门店的客服电话，由工作人员办理；款项于7个工作日内原路退回。",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// The negative button is the one that confirms. It sends orderRefund for this order.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		AppHost.idle(100);
		assertEquals(number, last(server.requests("orderRefund")).field("orderId"));
		assertEquals("退款成功", ShadowToast.getTextOfLatestToast());
		// On the server the order's state becomes "7", and the rebuilt row reads as cancelled with
		// neither button shown.
		assertEquals("7", OrderHost.order(server, number).get("curstate"));
		row = newestRow(list);
		assertEquals("该订单已取消", text(row, R.id.textView_curstate));
		assertFalse(shown(row, R.id.lly_drawback));
		assertFalse(shown(row, R.id.lly_pay));
	}

	/** A complaint as the gift screen opens it after a dine-in order of a user with earlier orders. */
	static ComplainPraiseActivity complaintAfterGift(StandInServer server, String number) throws Exception {
		GiftsActivity gifts = AppHost.start(GiftsActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), GiftsActivity.class).putExtra("ordernumber", number));
		((ViewGroup) gifts.findViewById(R.id.lly_all_content)).getChildAt(0).findViewById(R.id.btn_one_plus).performClick();
		gifts.findViewById(R.id.btn_confirm).performClick();
		AppHost.idle(100);
		return (ComplainPraiseActivity) AppHost.follow(gifts);
	}

	@Test
	public void complaintAboutAnOrderIsSentAndLeadsToItsDetail() throws Exception {
		AppTestSupport.login("13800000002", "hotpot2");
		// The earlier take-out order gives the user an order history. The complaint then follows
		// the seat order.
		OrderHost.takeout(server, "10002", "13800000002", "58.0", "1101_1001:1:58.0");
		String number = OrderHost.seat(server, "10002", "13800000002", "3101_3001:1:48.0");
		ComplainPraiseActivity complain = complaintAfterGift(server, number);
		// The gift screen opens the complaint with praisetype "3". The store info must be asked
		// for store "1001", and its name and phone are shown.
		assertEquals("3", complain.getIntent().getStringExtra("praisetype"));
		assertEquals("1001", last(server.requests("findstoreinfo")).field("storeid"));
		assertTrue(AppHost.texts(complain).contains("王府井店欢迎您的光临"));
		assertTrue(AppHost.texts(complain).contains("[010-65120001]"));

		((EditText) complain.findViewById(R.id.edit_info)).setText("毛肚很新鲜，服务员很热情");
		complain.findViewById(R.id.btn_true).performClick();
		AppHost.idle(100);
		// The complaint is sent with the order id and the user's phone, and the server stores its
		// text under that order.
		StandInServer.Request sent = last(server.requests("doComplaintsPraiseByOrders"));
		assertEquals(number, sent.field("orderid"));
		assertEquals("13800000002", sent.field("phoneNumber"));
		assertEquals("毛肚很新鲜，服务员很热情", server.state.find("complaints", "orderid", number).get("content"));
		// After sending, the screen finishes and opens the order detail for the same order id.
		Intent next = shadowOf(complain).getNextStartedActivity();
		assertEquals(HistoryOrderDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(number, next.getStringExtra("orderid"));
		assertTrue(complain.isFinishing());
	}

	@Test
	public void emptyComplaintIsRefusedWithItsMessageAndLongTextIsLimited() throws Exception {
		AppTestSupport.login("13800000002", "hotpot2");
		String number = OrderHost.takeout(server, "10002", "13800000002", "58.0", "1101_1001:1:58.0");
		ComplainPraiseActivity complain = AppHost.start(ComplainPraiseActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ComplainPraiseActivity.class).putExtra("praisetype", "3")
						.putExtra("orderid", number));
		// An empty complaint is still sent with empty content. The server stores nothing, and the
		// toast comes from its answer. The screen stays open and starts nothing.
		complain.findViewById(R.id.btn_true).performClick();
		AppHost.idle(100);
		assertEquals("", last(server.requests("doComplaintsPraiseByOrders")).field("content"));
		assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
		assertFalse(complain.isFinishing());
		assertNull(shadowOf(complain).getNextStartedActivity());
		assertNull(server.state.find("complaints", "orderid", number));

		StringBuilder longText = new StringBuilder();
		// 501 characters, one over the limit. The toast appears as soon as the text is set,
		// without pressing send.
		for (int i = 0; i < 501; i++) {
			longText.append('好');
		}
		((EditText) complain.findViewById(R.id.edit_info)).setText(longText);
		assertEquals("最多输入500字", ShadowToast.getTextOfLatestToast());

		// cancel sends nothing and closes the screen
		((EditText) complain.findViewById(R.id.edit_info)).setText("算了");
		// Counted before cancel, so any new request after it would show as a difference.
		int sent = server.requests("doComplaintsPraiseByOrders").size();
		complain.findViewById(R.id.btn_cancel).performClick();
		AppHost.idle(100);
		assertEquals(sent, server.requests("doComplaintsPraiseByOrders").size());
		assertTrue(complain.isFinishing());
	}

	/** The registration reminder as the gift screen opens it after a guest's dine-in order. */
	static RegistrationReminderActivity reminderAfterGift(StandInServer server, String number, String phone) throws Exception {
		// The name, mobile and sex preferences and the application's user phone are what the
		// reminder prefills. The gift screen checks the same phone with getIsRegister before
		// opening the reminder.
		OrderHost.prefs().edit().putString("personName", "韩梅").putString("mobile", phone).putString("sex", "1").commit();
		((HDLApplication) RuntimeEnvironment.getApplication()).setUserPhone(phone);
		GiftsActivity gifts = AppHost.start(GiftsActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), GiftsActivity.class).putExtra("ordernumber", number));
		((ViewGroup) gifts.findViewById(R.id.lly_all_content)).getChildAt(0).findViewById(R.id.btn_one_plus).performClick();
		gifts.findViewById(R.id.btn_confirm).performClick();
		AppHost.idle(100);
		assertEquals(phone, last(server.requests("getIsRegister")).field("mobile"));
		return (RegistrationReminderActivity) AppHost.follow(gifts);
	}

	@Test
	public void guestRegistersAfterTheOrderAndSeesItAsTheirs() throws Exception {
		// An empty customerid places the seat order as a guest's.
		String number = OrderHost.seat(server, "", "13900000077", "3101_3001:1:48.0");
		RegistrationReminderActivity reminder = reminderAfterGift(server, number, "13900000077");
		assertEquals("韩梅", ((EditText) reminder.findViewById(R.id.et_name)).getText().toString());
		assertEquals("13900000077", ((EditText) reminder.findViewById(R.id.et_phone)).getText().toString());
		((EditText) reminder.findViewById(R.id.et_pwd)).setText("secret1");
		((EditText) reminder.findViewById(R.id.et_truepwd)).setText("secret2");
		// Mismatched passwords are refused with a toast before registering.
		AppHost.tap(reminder.findViewById(R.id.btn_zhuce));
		assertEquals("两次密码输入不一致", ShadowToast.getTextOfLatestToast());

		((EditText) reminder.findViewById(R.id.et_truepwd)).setText("secret1");
		AppHost.tap(reminder.findViewById(R.id.btn_zhuce));
		AppHost.idle(100);
		assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
		// The sex sent is "1", the value stored in preferences by reminderAfterGift.
		assertEquals("1", last(server.requests("registrationReminder")).field("sex"));
		Intent next = shadowOf(reminder).getNextStartedActivity();
		assertEquals(HistoryOrderDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(number, next.getStringExtra("orderid"));

		// the new account logs in and finds the order it placed as a guest
		AppTestSupport.login("13900000077", "secret1");
		OrderListActivity list = openFromUserCentre();
		// After the new account logs in, the newest order in its list must be the one placed as a
		// guest. The screen's texts are included in the failure message.
		assertTrue(AppHost.texts(list).toString(), number.equals(
				((com.talriza.bean.Order) ((ExpandableListView) list.findViewById(R.id.listView_ordergroup_bydate))
						.getExpandableListAdapter().getChild(0, 0)).getOrderid()));
	}

	@Test
	public void registeredPhoneIsRefusedAndSkipGoesToTheOrder() throws Exception {
		String number = OrderHost.seat(server, "", "13800000001", "3101_3001:1:48.0");
		// Started directly, with fromActivity and orderid extras and no prefill, so the fields are
		// typed by the test.
		RegistrationReminderActivity reminder = AppHost.start(RegistrationReminderActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), RegistrationReminderActivity.class)
						.putExtra("fromActivity", "OrderListActivity").putExtra("orderid", number));
		((EditText) reminder.findViewById(R.id.et_phone)).setText("13800000001");
		((EditText) reminder.findViewById(R.id.et_pwd)).setText("secret1");
		((EditText) reminder.findViewById(R.id.et_truepwd)).setText("secret1");
		AppHost.tap(reminder.findViewById(R.id.btn_zhuce));
		AppHost.idle(100);
		// A phone that is already registered is refused with a dialog, and no screen is started.
		assertEquals("该手机号已注册", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertNull(shadowOf(reminder).getNextStartedActivity());

		// Skipping still leads to the order detail for the order id the reminder was given.
		AppHost.tap(reminder.findViewById(R.id.btn_hulue));
		Intent next = shadowOf(reminder).getNextStartedActivity();
		assertEquals(HistoryOrderDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(number, next.getStringExtra("orderid"));
	}
}
