/*
 * Covers paying for a take-out order online through WeChat, and the gift-dish screen. Orders are
 * created by posting a deliveryOrder body straight to the test server over HTTP rather than
 * through the UI. The server's stored order map is returned, so tests can read fields such as
 * paystatus after the pay screens have acted. pay starts the pay screen with the extras the
 * confirmation passes. AppHost.follow then runs what the pay button started, which is
 * WXPayEntryActivity. WXAPIFactory.payNextForTest makes the next payment succeed; the first test
 * runs without it and gets the unfinished-payment answer.
 */
package com.talriza.activity.orderDinner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talriza.AppHost;
import com.talriza.R;
import com.talriza.activity.AppTestSupport;
import com.talriza.activity.orderSeat.NewPersonalizedListActivity;
import com.talriza.activity.orderSeat.PayOrderActivity;
import com.talriza.utils.PublicDataTool;
import com.talriza.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import server.StandInServer;

/** Online pay of a take-out order and WeChat's answer, and the gift dishes offered with an order. */
@RunWith(RobolectricTestRunner.class)
public class TakeoutPayTest {

	@Before
	public void setUp() {
		// Login state is static and is reset so that the orders here are placed without a user.
		PublicDataTool.hasLogin = false;
		PublicDataTool.userForm = null;
		// Take-out order type with store 1001; the gift request below sends this store id.
		TakeoutInfosTest.prefs().edit().putString("dinnertype", "1").putString("deliverytype", "0")
				.putString("countFee_Storeid", "1001").commit();
	}

	/** Places a take-out order with the body the order confirmation sends; returns the server's order. */
	static Map<String, String> order(StandInServer server) throws Exception {
		// Shortcuts that leave customerid and menus empty.
		return order(server, "");
	}

	static Map<String, String> order(StandInServer server, String customerid) throws Exception {
		return order(server, customerid, "");
	}

	static Map<String, String> order(StandInServer server, String customerid, String menus) throws Exception {
		// The body fixes a total of 126.0, a delivery fee of 6, and longitude 116.41 with latitude
		// 39.91. customerid ties the order to a user for the address history, and menus carries
		// any gift menu fragment.
		String body = "<body><shopid>1001</shopid><src>1</src><customer><name>林一</name><customerid>" + customerid
				+ "</customerid><sex>0</sex>"
				+ "<telephone>13800000001</telephone><dinernumber>3</dinernumber><address>北京市东城区|3号楼</address>"
				+ "<arrivaltime>2030-01-01 18:30:00</arrivaltime><company></company><comment></comment>"
				+ "<deliverytype>0</deliverytype><deliveryfee>6</deliveryfee></customer><totalprice>126.0</totalprice>"
				+ "<serviceprice>0.0</serviceprice><menus>" + menus + "</menus><packlist></packlist><paychannel>0</paychannel>"
				+ "<isvalidate>0</isvalidate><longitude>116.41</longitude><latitude>39.91</latitude></body>";
		HttpURLConnection c = (HttpURLConnection) new URL(server.address() + "/Cater/app/deliveryOrder").openConnection();
		c.setDoOutput(true);
		c.setRequestMethod("POST");
		// The body must be written and its stream closed before getInputStream sends the request
		// and reads the answer.
		try (OutputStream out = c.getOutputStream()) {
			out.write(body.getBytes("UTF-8"));
		}
		try (InputStream in = c.getInputStream()) {
			String answer = new String(in.readAllBytes(), "UTF-8");
			// Keeps the text between the ordernumber tags; (?s) lets .* cross line breaks. If the
			// tag is missing, replaceAll leaves the answer unchanged and the whole answer is used
			// as the number.
			String number = answer.replaceAll("(?s).*<ordernumber>(.*?)</ordernumber>.*", "$1");
			// Returns the server's own record, which is why a later paystatus change can be read
			// from the same map.
			return server.state.find("orders", "ordernumber", number);
		}
	}

	/** The pay screen as the order confirmation starts it for a take-out order paid online. */
	static PayOrderActivity pay(Map<String, String> order) {
		return AppHost.start(PayOrderActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), PayOrderActivity.class)
						.putExtra("totalprice", order.get("totalprice"))
						.putExtra("ordernumber", order.get("ordernumber")).putExtra("comefrom", "orderconfirm"));
	}

	@Test
	public void unpaidAnswerLeavesTheOrderUnpaid() throws Exception {
		StandInServer server = AppHost.server();
		Map<String, String> order = order(server);
		assertEquals("6", order.get("deliveryfee"));
		PayOrderActivity pay = pay(order);
		// Opening the pay screen asks getWeiXinPayInfo for this order's number.
		StandInServer.Request asked = server.requests("getWeiXinPayInfo").get(server.requests("getWeiXinPayInfo").size() - 1);
		assertEquals(order.get("ordernumber"), asked.field("orderid"));
		assertEquals(order.get("ordernumber"), ((TextView) pay.findViewById(R.id.order_num)).getText().toString());
		// The amount shown is the 126.0 total from the posted body.
		assertEquals("¥126.0", ((TextView) pay.findViewById(R.id.ordermoney)).getText().toString());
		assertTrue(pay.findViewById(R.id.button_pay).isEnabled());

		pay.findViewById(R.id.button_pay).performClick();
		// With no paid answer queued, the WeChat answer screen shows a toast, finishes, starts
		// nothing, and the order's paystatus stays "0".
		Activity answer = AppHost.follow(pay);
		assertEquals(WXPayEntryActivity.class, answer.getClass());
		assertEquals("支付未完成", ShadowToast.getTextOfLatestToast());
		assertTrue(answer.isFinishing());
		assertEquals(null, shadowOf(answer).getNextStartedActivity());
		assertEquals("0", order.get("paystatus"));
	}

	@Test
	public void paidAnswerGoesOnToThePersonalServices() throws Exception {
		StandInServer server = AppHost.server();
		Map<String, String> order = order(server);
		PayOrderActivity pay = pay(order);
		// Queues a paid answer for the next payment, which changes where the answer screen goes.
		WXAPIFactory.payNextForTest();
		pay.findViewById(R.id.button_pay).performClick();
		Activity answer = AppHost.follow(pay);
		Intent next = shadowOf(answer).getNextStartedActivity();
		assertEquals(NewPersonalizedListActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(PayOrderActivity.orderid, next.getStringExtra("orderid"));
		// WeChat told the server, which marked the order paid
		StandInServer.Request notice = server.requests("wxPayNotify").get(server.requests("wxPayNotify").size() - 1);
		assertEquals(server.state.find("payments", "orderid", order.get("ordernumber")).get("prepayid"), notice.field("prepay_id"));
		assertEquals("1", order.get("paystatus"));
	}

	@Test
	public void unknownOrderCannotBePaid() throws Exception {
		// Order number "1" does not exist on the server.
		PayOrderActivity pay = AppHost.start(PayOrderActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), PayOrderActivity.class).putExtra("ordernumber", "1")
						.putExtra("totalprice", "10"));
		// For an unknown order the pay screen shows a dialog and keeps the pay button disabled.
		assertEquals("订单不存在", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertFalse(pay.findViewById(R.id.button_pay).isEnabled());
	}

	@Test
	public void takeoutGiftIsReturnedToTheConfirmation() throws Exception {
		StandInServer server = AppHost.server();
		GiftsActivity gifts = AppHost.start(GiftsActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), GiftsActivity.class));
		// With no ordernumber extra and dinnertype "1", the request carries ordertype "0" and the
		// store from countFee_Storeid; the dine-in test below gets "1".
		StandInServer.Request asked = server.requests("giftDishList").get(server.requests("giftDishList").size() - 1);
		assertEquals("1001", asked.field("storeid"));
		assertEquals("0", asked.field("ordertype"));
		ViewGroup rows = (ViewGroup) gifts.findViewById(R.id.lly_all_content);
		assertEquals(2, rows.getChildCount());
		assertTrue(AppHost.texts(gifts).contains("虾滑"));

		// The third half-portion tap on row 1 goes past the limit of two halves and shows the
		// limit dialog; a whole portion on row 0 is then refused with the one-gift message.
		rows.getChildAt(1).findViewById(R.id.btn_half_plus).performClick();
		rows.getChildAt(1).findViewById(R.id.btn_half_plus).performClick();
		rows.getChildAt(1).findViewById(R.id.btn_half_plus).performClick();
		assertEquals("半份赠品最多选择二份", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		rows.getChildAt(0).findViewById(R.id.btn_one_plus).performClick();
		assertEquals("赠品最多选择一份", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		gifts.findViewById(R.id.btn_confirm).performClick();
		// Confirm ends with result code 5566 and the chosen gift as a menu XML fragment: menu
		// 9502h, 2 of it.
		assertEquals(5566, shadowOf(gifts).getResultCode());
		assertEquals("<menu><menuid>9502h</menuid><menunumber>2</menunumber></menu>",
				shadowOf(gifts).getResultIntent().getStringExtra("GiftsMenu"));

		// the order placed with it: its detail names the gift, free
		Map<String, String> order = order(server, "", shadowOf(gifts).getResultIntent().getStringExtra("GiftsMenu"));
		HistoryOrderDetailActivity d = AppHost.start(HistoryOrderDetailActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), HistoryOrderDetailActivity.class).putExtra("from", "order")
						.putExtra("isshow", true).putExtra("orderid", order.get("ordernumber")).putExtra("isUserCenter", true));
		AppHost.idle(100);
		View gift = ((ViewGroup) d.findViewById(R.id.lly_content)).getChildAt(0);
		assertEquals("虾滑(半)", AppTestSupport.text(gift, R.id.hi_item_name));
		assertEquals("X2", AppTestSupport.text(gift, R.id.hi_item_num));
		assertEquals("0元", AppTestSupport.text(gift, R.id.hi_item_money));
	}

	@Test
	public void dineInGiftIsSubmittedForTheOrder() throws Exception {
		StandInServer server = AppHost.server();
		// dinnertype "0", shopid 1001 and an ordernumber extra make this the dine-in case.
		TakeoutInfosTest.prefs().edit().putString("dinnertype", "0").putString("shopid", "1001").commit();
		GiftsActivity gifts = AppHost.start(GiftsActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), GiftsActivity.class).putExtra("ordernumber", "X1"));
		assertEquals("1", server.requests("giftDishList").get(server.requests("giftDishList").size() - 1).field("ordertype"));
		gifts.findViewById(R.id.btn_confirm).performClick();
		// Confirming with no gift chosen is refused with a dialog.
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("赠品不能为空"));
		ViewGroup rows = (ViewGroup) gifts.findViewById(R.id.lly_all_content);
		rows.getChildAt(0).findViewById(R.id.btn_one_plus).performClick();
		// Confirming with one whole gift submits it, and the server stores menu 9503 against order
		// X1.
		gifts.findViewById(R.id.btn_confirm).performClick();
		AppHost.idle(100);
		assertEquals("9503", server.state.find("gifts", "orderid", "X1").get("menuid"));
	}
}
