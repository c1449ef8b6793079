package com.talriza.activity.orderSeat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.talriza.AppHost;
import com.talriza.R;
import com.talriza.activity.AppTestSupport;
import com.talriza.activity.hishop.HiShopActivity;
import com.talriza.utils.PublicDataTool;

import server.StandInServer;

/** Jobs 3, 4, 8, 9 and 11: seat picker page, booking notice, invoice titles and the "more ways" menu. */
@RunWith(RobolectricTestRunner.class)
public class SeatScreensTest {

	private StandInServer server;

	@Before
	public void guest() {
		server = AppHost.server();
		PublicDataTool.hasLogin = false;
		SeatBookingTest.tablesFree(server);
	}

	@Test
	public void bookingNoticeLeadsToTheStoreChoice() throws Exception {
		// the treasure box opens the notice without a store
		OrderSeatInstructionsActivity a = AppHost.start(OrderSeatInstructionsActivity.class, new Intent());
		// With no store given, the first notice request asks for service type 1.
		assertEquals("1", server.requests("noticeInfo").get(0).field("servicetype"));
		WebView web = (WebView) a.findViewById(R.id.webId);
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("订座须知"));
		// its 订座 stands in the notice's layout (the title bar's right button has no picture of its own)
		AppHost.tap(((View) a.findViewById(R.id.webId).getParent()).findViewById(R.id.rightButton));
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(HiShopActivity.class.getName(), next.getComponent().getClassName());
		// The store choice is told that it was reached from dinner ordering.
		assertEquals("orderDinner", next.getStringExtra("fromPage"));
	}

	@Test
	public void seatPickerPageReturnsTheChosenSeat() throws Exception {
		Intent intent = new Intent().putExtra("storeId", "1002").putExtra("hours", "18").putExtra("dinningDate", "2026-12-20")
				.putExtra("personNum", "2").putExtra("isFirst", true);
		OrderSeatWebViewActivity a = AppHost.start(OrderSeatWebViewActivity.class, intent);
		String url = shadowOf((WebView) a.findViewById(R.id.order_set_wv)).getLastLoadedUrl();
		// The search fields are expected in the picker's URL in this order, taken from the extras.
		assertTrue(url.contains("storeId=1002&hours=18&dinningDate=2026-12-20&personNum=2"));
		Intent back = chooseSeat(a, "B02");
		assertEquals("B02", back.getStringExtra("orderSeatNum"));
		assertEquals("100202", back.getStringExtra("tableid"));
		assertEquals("2", back.getStringExtra("personNum"));
	}

	/** The page the picker's web view shows. */
	static String page(OrderSeatWebViewActivity a) throws Exception {
		// The URL is fetched again over the network. The \A delimiter makes next() return the
		// whole stream, read as UTF-8, as one token.
		String url = shadowOf((WebView) a.findViewById(R.id.order_set_wv)).getLastLoadedUrl();
		return new Scanner((InputStream) new URL(url).getContent(), "UTF-8").useDelimiter("\\A").next();
	}

	/** A tap on the seat's link (the web view navigates to it), then the picker's button: the result it returns. */
	static Intent chooseSeat(OrderSeatWebViewActivity a, String seat) throws Exception {
		WebView web = (WebView) a.findViewById(R.id.order_set_wv);
		String page = page(a);
		// The seat text goes into the pattern as it stands, so the match is the anchor whose text
		// is exactly the seat. The captured href is relative.
		Matcher link = Pattern.compile("href=\"([^\"]*)\">" + seat + "<").matcher(page);
		// When nothing matches, the whole page becomes the failure message.
		assertTrue(page, link.find());
		// Handing the resolved URL to the web view client stands in for the user's tap on the
		// link. The client is expected to show the seat in order_set_tv1.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, AppHost.server().url("/Cater/wap/" + link.group(1)));
		assertEquals(seat, ((TextView) a.findViewById(R.id.order_set_tv1)).getText().toString());
		a.findViewById(R.id.order_set_bt).performClick();
		// The picker's button returns result code 2, the same code that moreWaysFromAFullStore
		// feeds back to the booking form.
		assertEquals(2, shadowOf(a).getResultCode());
		return shadowOf(a).getResultIntent();
	}

	@Test
	public void invoiceTitleIsChosenAndDeleted() throws Exception {
		// titles given on earlier orders
		server.state.insert("invoices", "user", "", "department", "北京某某科技有限公司");
		// Two titles on the server give the list two radio buttons, in the order they were
		// inserted.
		server.state.insert("invoices", "user", "", "department", "某某餐饮管理有限公司");
		InvoiceListActivity list = AppHost.start(InvoiceListActivity.class, new Intent().putExtra("fmoney", 120.0f));
		RadioGroup titles = (RadioGroup) ((LinearLayout) list.findViewById(R.id.lly_personal)).getChildAt(0);
		assertEquals(2, titles.getChildCount());
		((RadioButton) titles.getChildAt(1)).setChecked(true);
		assertEquals("某某餐饮管理有限公司", ((EditText) list.findViewById(R.id.invoice_name)).getText().toString());
		AppHost.tap(((View) list.findViewById(R.id.invoice_name).getParent()).findViewById(R.id.rightButton));
		// The title bar's right button returns result 123, with the chosen title as invoiceinfo.
		assertEquals(123, shadowOf(list).getResultCode());
		assertEquals("某某餐饮管理有限公司", shadowOf(list).getResultIntent().getStringExtra("invoiceinfo"));

		// edit button: the edit screen deletes the checked title, then the list shows the rest
		list = AppHost.start(InvoiceListActivity.class, new Intent());
		titles = (RadioGroup) ((LinearLayout) list.findViewById(R.id.lly_personal)).getChildAt(0);
		((RadioButton) titles.getChildAt(0)).setChecked(true);
		AppHost.tap(list.findViewById(R.id.btn_edit));
		// follow opens the screen the list has just started, here the editor filled with the
		// checked title.
		InvoiceEditActivity edit = (InvoiceEditActivity) AppHost.follow(list);
		assertEquals("北京某某科技有限公司", ((EditText) edit.findViewById(R.id.invoice_pop_name)).getText().toString());
		// In the editor the same button id deletes the title. The request names the title by its
		// text.
		AppHost.tap(edit.findViewById(R.id.btn_edit));
		AppHost.idle(0);
		assertEquals("删除发票抬头成功", ShadowToast.getTextOfLatestToast());
		assertEquals("北京某某科技有限公司", server.requests("delRecieptDept").get(0).field("department"));
		// After deleting, the editor opens the list again, now built from the one remaining title.
		InvoiceListActivity again = (InvoiceListActivity) AppHost.follow(edit);
		titles = (RadioGroup) ((LinearLayout) again.findViewById(R.id.lly_personal)).getChildAt(0);
		assertEquals(1, titles.getChildCount());
		assertEquals("某某餐饮管理有限公司", ((RadioButton) titles.getChildAt(0)).getText().toString());

		// 保存 takes the edited title to a new confirmation
		((RadioButton) titles.getChildAt(0)).setChecked(true);
		AppHost.tap(again.findViewById(R.id.btn_edit));
		edit = (InvoiceEditActivity) AppHost.follow(again);
		((EditText) edit.findViewById(R.id.invoice_pop_name)).setText("某某餐饮有限公司");
		// Saving stores the edited title in the application instead of returning a result, and
		// goes on to a new confirmation.
		AppHost.tap(((View) edit.findViewById(R.id.invoice_pop_name).getParent()).findViewById(R.id.rightButton));
		assertEquals(OrderConfirmActivity.class.getName(), shadowOf(edit).getNextStartedActivity().getComponent().getClassName());
		assertEquals("某某餐饮有限公司", ((com.talriza.activity.hishop.HDLApplication) edit.getApplication()).getInvoiceinfo());
	}

	@Test
	public void moreWaysFromAFullStore() throws Exception {
		// store 1001's small tables are full: the form offers "more ways"
		OrderSeatInfosActivity form = SeatBookingTest.openForm("1001");
		SeatBookingTest.chooseTime(form, 2, "19", "00");
		SeatBookingTest.choosePersons(form, "4人");
		SeatBookingTest.fill(form, "王芳", "13700002222");
		SeatBookingTest.click(form.findViewById(R.id.btn_code));
		((EditText) form.findViewById(R.id.et_verifyCode)).setText(server.state.find("smscodes", "phone", "13700002222").get("code"));
		SeatBookingTest.click(form.findViewById(R.id.btn_seatnumber));
		Intent picker = shadowOf(form).getNextStartedActivity();
		// The picker intent is started in its own activity, and its result is fed back with code
		// 2, as the system would do on return.
		shadowOf(form).receiveResult(picker, 2, chooseSeat(AppHost.start(OrderSeatWebViewActivity.class, picker), "A01"));
		SeatBookingTest.click(form.findViewById(R.id.btn_more));
		RepastRecommendActivity more = (RepastRecommendActivity) AppHost.follow(form);
		assertNotNull(more);
		// the store takes queue tickets, so pre-ordering is not offered here
		assertEquals(View.GONE, more.findViewById(R.id.repast4).getVisibility());
		more.findViewById(R.id.repast3).performClick();
		Intent next = shadowOf(more).getNextStartedActivity();
		assertEquals(NearbyShopActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("1", next.getStringExtra("orderseat"));
		// 西单店 has a small table free: "否" books only the seat there, without the seat picked at this store
		NearbyShopActivity other = AppHost.start(NearbyShopActivity.class, next);
		// Idling lets the store list arrive before row 0 is built straight from the adapter.
		AppHost.idle(200);
		android.widget.ListView stores = (android.widget.ListView) other.findViewById(R.id.lv_nearby_shop);
		View xidan = stores.getAdapter().getView(0, null, stores);
		assertEquals("西单店", ((TextView) xidan.findViewById(R.id.tv_store_name)).getText().toString());
		stores.performItemClick(xidan, 0, 0);
		AppHost.idle(200);
		org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE)
				.performClick();
		AppHost.idle(300);
		// The latest booking goes to store 1002 with an empty table number, so the seat A01 picked
		// at 1001 is not carried over.
		StandInServer.Request booking = server.requests("seatingOrder").get(server.requests("seatingOrder").size() - 1);
		assertEquals("1002", booking.field("shopid"));
		assertEquals("", booking.field("tableno"));
		// Take-out saves dinner type "1" in preferences before the guest is asked to sign in.
		more.findViewById(R.id.repast2).performClick();
		AppHost.idle(0);
		assertEquals("1", PreferenceManager.getDefaultSharedPreferences(more).getString("dinnertype", ""));
		// a guest is asked how to sign in before take-out
		assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
	}

	/**
	 * Collects v and all its descendants into out, depth first with each parent before its
	 * children. It returns out so the call can be chained.
	 */
	static java.util.List<View> views(View v, java.util.List<View> out) {
		out.add(v);
		if (v instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
				views(((android.view.ViewGroup) v).getChildAt(i), out);
			}
		}
		return out;
	}

	@Test
	public void questionnaireAfterAGuestsBooking() throws Exception {
		// a guest books only a seat at store 3001
		OrderSeatInfosActivity form = SeatBookingTest.openForm("3001");
		SeatBookingTest.chooseTime(form, 1, "12", "00");
		SeatBookingTest.choosePersons(form, "3人");
		SeatBookingTest.fill(form, "赵敏", "13600003333");
		SeatBookingTest.click(form.findViewById(R.id.btn_code));
		((EditText) form.findViewById(R.id.et_verifyCode)).setText(server.state.find("smscodes", "phone", "13600003333").get("code"));
		// Booking only a seat opens the new questionnaire, with the order id as an extra.
		SeatBookingTest.click(form.findViewById(R.id.btn_only_seat));
		NewPersonalizedListActivity q = (NewPersonalizedListActivity) AppHost.follow(form);
		String order = q.getIntent().getStringExtra("orderid");
		assertEquals(View.VISIBLE, q.findViewById(R.id.text_info).getVisibility());
		// The summary is expected to carry the person count from the form.
		assertTrue(AppTestSupport.text(q, R.id.text_info).contains("（时间）的3人的餐位"));
		// no dishes and no red wine: the questions for every booking, not the wine's
		assertTrue(AppHost.texts(q).contains("您希望的锅底辣度？"));
		assertTrue(!AppHost.texts(q).contains("醒酒器与冰桶"));
		AppHost.tap(AppTestSupport.withText(q.getWindow().getDecorView(), "中辣"));
		AppHost.tap(q.findViewById(R.id.btn_true));
		AppHost.idle(0);
		// Here an order id exists, so the answers are sent at once under it, unlike the basket's
		// flow. The server stores answer 12 for the spicy choice.
		assertEquals(order, server.requests("doPersonalService3").get(0).field("orderId"));
		assertEquals("12", server.state.find("answers", "orderId", order).get("answer"));
		// a guest whose phone is not registered is invited to register
		assertEquals("13600003333", server.requests("getIsRegister").get(0).field("mobile"));
		assertEquals("com.talriza.activity.userCenter.RegistrationReminderActivity",
				shadowOf(q).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void oldOrderConfirmationStartedByTheSystem() throws Exception {
		// eight pots in the basket, as the pot list leaves them: longer than the screen
		com.talriza.bean.FoodTypeBean pot = new com.talriza.bean.FoodTypeBean();
		pot.setMenuId("g1");
		pot.setMenuName("鸳鸯锅");
		pot.setMenuNum("1");
		pot.setMenuPrice("58");
		// userPanList is static and shared with the pot list screen, so the finally block sets it
		// back to null.
		com.talriza.activity.orderDinner.GuoDiListActivity.userPanList = new java.util.ArrayList<com.talriza.bean.FoodTypeBean>();
		for (int i = 0; i < 8; i++) {
			com.talriza.activity.orderDinner.GuoDiListActivity.userPanList.add(pot);
		}
		PreferenceManager.getDefaultSharedPreferences(org.robolectric.RuntimeEnvironment.getApplication()).edit()
				.putString("shopid", "1002").putString("isRooms", "0").putString("isOrder", "1").putString("reddrink", "1").commit();
		try {
			// Resolving the bare action shows that an exported activity answers it, so it can be
			// started from outside the app.
			Intent intent = new Intent("com.talriza.action.ORDER_CONFIRM_OLD");
			android.content.pm.ResolveInfo found = org.robolectric.RuntimeEnvironment.getApplication().getPackageManager()
					.resolveActivity(intent, 0);
			assertEquals(OrderDetailActivity.class.getName(), found.activityInfo.name);
			assertTrue(found.activityInfo.exported);
			OrderDetailActivity a = AppHost.start(OrderDetailActivity.class, intent);
			StandInServer.Request asked = server.requests("getPersonalizedService3").get(server.requests("getPersonalizedService3").size() - 1);
			assertEquals("1002", asked.field("storeid"));
			assertEquals("1", asked.field("isOrder"));
			assertTrue(AppHost.texts(a).contains("鸳鸯锅X1"));
			assertTrue(AppHost.texts(a).toString(), AppHost.texts(a).contains("¥464.0"));
			// the recommended dish can be added to the total
			assertEquals("招牌虾滑", ((TextView) a.findViewById(R.id.tv_question)).getText().toString());
			AppHost.tap(a.findViewById(R.id.btn_orderAdd));
			// Adding the recommended dish raises 464 to 496, so the dish counts 32.
			assertTrue(AppHost.texts(a).toString(), AppHost.texts(a).contains("¥496.0"));
			// togo leads to the new questionnaire with flow "1".
			AppHost.tap(a.findViewById(R.id.rlt_togo));
			Intent next = shadowOf(a).getNextStartedActivity();
			assertEquals(NewPersonalizedListActivity.class.getName(), next.getComponent().getClassName());
			assertEquals("1", next.getStringExtra("liucheng"));
			// red wine in the order: the questionnaire asks about it too, and its answers are reached by scrolling
			NewPersonalizedListActivity q = AppHost.start(NewPersonalizedListActivity.class, next);
			// Tapping 不需要 on the wine question is stored as question 5, answer 52.
			AppHost.tap(AppTestSupport.withText(q.getWindow().getDecorView(), "不需要"));
			assertTrue(NewPersonalizedListActivity.personalizedBean.getAllQuestionAnswerXml().contains("<questionId>5</questionId><answerId>52</answerId>"));
		} finally {
			com.talriza.activity.orderDinner.GuoDiListActivity.userPanList = null;
		}
	}

	@Test
	public void redEnvelopePageTalksToTheAppAndTheServer() throws Exception {
		// the page opened for a red envelope gets the app's bridge as "application"
		Intent open = new Intent().putExtra("loadUrl", server.url("/Cater/wap/redEnvelope?orderNo=1")).putExtra("loadCode", 0);
		com.talriza.activity.WebViewActivity page = AppHost.start(com.talriza.activity.WebViewActivity.class, open);
		// The web view is found by walking the whole view tree, not by id.
		WebView web = (WebView) views(page.getWindow().getDecorView(), new java.util.ArrayList<View>()).stream()
				.filter(v -> v instanceof WebView).findFirst().get();
		// The page's JavaScript reaches the app through the object registered as application, and
		// the test calls its methods directly.
		com.talriza.redcardutils.WebAppInterface app = (com.talriza.redcardutils.WebAppInterface) shadowOf(web)
				.getJavascriptInterface("application");
		app.scanCode();
		// scanCode starts the scanner for a result, with request code 1.
		org.robolectric.shadows.ShadowActivity.IntentForResult scan = shadowOf(page).getNextStartedActivityForResult();
		assertEquals(com.talriza.activity.CaptureActivity.class.getName(), scan.intent.getComponent().getClassName());
		assertEquals(1, scan.requestCode);
		// payment reads the price from its JSON, returns it as couponsPrice with result 0 and
		// finishes the page.
		app.payment("{\"price\":\"12.5\",\"options\":\"1\"}");
		assertEquals(0, shadowOf(page).getResultCode());
		assertEquals("12.5", shadowOf(page).getResultIntent().getStringExtra("couponsPrice"));
		assertTrue(page.isFinishing());

		// The first page has finished, so a fresh one is started to try closeWindow, which returns
		// result 1.
		page = AppHost.start(com.talriza.activity.WebViewActivity.class, open);
		app = (com.talriza.redcardutils.WebAppInterface) shadowOf((WebView) views(page.getWindow().getDecorView(),
				new java.util.ArrayList<View>()).stream().filter(v -> v instanceof WebView).findFirst().get())
				.getJavascriptInterface("application");
		app.closeWindow();
		assertEquals(1, shadowOf(page).getResultCode());

		// the red envelope request: the app's id is added, the server's JSON comes back
		java.util.TreeMap<String, Object> params = com.talriza.net.URLConnection.getLootRedCardRequestMapString("10001", "林一",
				"13800000001", "1002", "no-such-order", "100", "1", "1002", "西单店", "", "2026-12-20 18:30");
		@SuppressWarnings({ "unchecked", "rawtypes" })
		String json = com.talriza.redcardutils.RedEnvelopeCommon.requestRedCore((java.util.TreeMap) params,
				com.talriza.constant.Constant.URL_RED_ENVELOPE);
		StandInServer.Request sent = server.requests("lootRedCard").get(server.requests("lootRedCard").size() - 1);
		// The sent request carries an appId that the request path adds, and the order number
		// unchanged.
		assertEquals("10002", sent.param("appId"));
		assertEquals("no-such-order", sent.param("orderNo"));
		// The reply comes back as the server's JSON string, and its status.errorCode is read for
		// the unknown order.
		assertEquals(1001, new org.json.JSONObject(json).getJSONObject("status").getInt("errorCode"));
	}

	@Test
	public void takeOutContactFormReturnsToTheConfirmation() throws Exception {
		// the confirmation opens the form to edit its contact (flag 777)
		com.talriza.activity.hishop.HDLApplication app = (com.talriza.activity.hishop.HDLApplication) org.robolectric.RuntimeEnvironment
				.getApplication();
		app.setFlag("777");
		OrderSeatTakeOutActivity a = AppHost.start(OrderSeatTakeOutActivity.class, new Intent().putExtra("fmoney", 168.0f));
		((EditText) a.findViewById(R.id.name)).setText("周强");
		AppHost.tap(a.findViewById(R.id.radioMale));
		((EditText) a.findViewById(R.id.et_person)).setText("3");
		// Choosing the phone option shows the phone and code fields.
		AppHost.tap(a.findViewById(R.id.ephone));
		assertEquals(View.VISIBLE, a.findViewById(R.id.phonestate).getVisibility());
		((EditText) a.findViewById(R.id.et_mobileNo)).setText("13500004444");
		AppHost.tap(a.findViewById(R.id.radioYes));
		AppHost.tap(a.findViewById(R.id.btn_confirm));
		// Confirm checks the fields in order, the code first and then the cooker count, and each
		// missing field stops at an alert.
		assertEquals("请填写验证码", SeatBookingTest.alert());
		AppHost.tap(a.findViewById(R.id.btn_code));
		AppHost.idle(0);
		((EditText) a.findViewById(R.id.et_verifyCode)).setText(server.state.find("smscodes", "phone", "13500004444").get("code"));
		AppHost.tap(a.findViewById(R.id.btn_confirm));
		assertEquals("请填写炉具份数", SeatBookingTest.alert());
		((EditText) a.findViewById(R.id.cookerinfo)).setText("2");
		((EditText) a.findViewById(R.id.comment)).setText("少放辣");
		AppHost.tap(a.findViewById(R.id.btn_confirm));
		AppHost.idle(0);
		// The phone is checked on the server before the form finishes.
		assertEquals("13500004444", server.requests("validatePhone").get(server.requests("validatePhone").size() - 1).field("phone"));
		// Result 555 hands the amount back unchanged. Name, phone, pot choice, count and note go
		// into the application, and the flag is cleared to empty.
		assertEquals(555, shadowOf(a).getResultCode());
		assertEquals(168.0f, shadowOf(a).getResultIntent().getFloatExtra("fmoney", 0), 0.001);
		assertEquals("周强", app.getUserName());
		assertEquals("13500004444", app.getUserPhone());
		assertEquals("1", app.getPotstatus());
		assertEquals("2", app.getPotnumber());
		assertEquals("少放辣", app.getComment());
		assertEquals("", app.getFlag());
	}
}
