/*
 * Drives the take-out path from the home screen's take-out button, through the notice page and the
 * delivery-details form, to the take-out menu, under Robolectric with the in-process server. setUp
 * clears PublicDataTool's login statics so each test starts logged out, and most tests then log
 * in. deliveryForm reaches the form with delivery chosen and the address and head count typed.
 * choose works the form's private date and time wheels through reflection and returns what the
 * time button then shows. Tests check the preferences the form writes, the requests the server
 * recorded, and the alerts, toasts and next started screens.
 */
package com.talriza.activity.orderDinner;

import static com.talriza.activity.AppTestSupport.login;
import static com.talriza.activity.AppTestSupport.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.RadioButton;
import java.util.Calendar;
import android.webkit.WebView;
import android.widget.TextView;

import com.talriza.AppHost;
import com.talriza.R;
import com.talriza.activity.OrderDinnerMainActivity;
import com.talriza.activity.OrderFoodRootActivity;
import com.talriza.utils.PublicDataTool;

import server.StandInServer;

/** Take-out notice and delivery details: from the home screen to the take-out menu. */
@RunWith(RobolectricTestRunner.class)
public class TakeoutInfosTest {

	@Before
	public void setUp() {
		// These statics hold the login across screens; clearing all three makes the app treat the
		// user as logged out.
		PublicDataTool.hasLogin = false;
		PublicDataTool.userForm = null;
		PublicDataTool.loginReturn = null;
	}

	static SharedPreferences prefs() {
		// The default preferences are where the form stores the delivery type, fee, address and
		// time that the menu screens read.
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	/** The delivery details screen as the home screen starts it, delivery chosen and the form filled. */
	static OrderDinnerInfosActivity deliveryForm(String address) {
		// With this false, following the home screen lands on the details form; the guest test
		// leaves it alone and reaches the notice page first.
		prefs().edit().putBoolean("isFirstTakeout", false).commit();
		Activity home = AppHost.start(OrderDinnerMainActivity.class, new Intent());
		home.findViewById(R.id.btn_takeout).performClick();
		AppHost.idle(0);
		OrderDinnerInfosActivity infos;
		try {
			// follow declares ClassNotFoundException; wrapping it keeps the helper free of checked
			// exceptions while still failing the test.
			infos = (OrderDinnerInfosActivity) AppHost.follow(home);
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
		((RadioButton) infos.findViewById(R.id.rb_common_delivery)).setChecked(true);
		// Choosing delivery triggers the fee request, which the idle lets complete.
		AppHost.idle(100);
		((EditText) infos.findViewById(R.id.et_address)).setText(address);
		((EditText) infos.findViewById(R.id.et_person)).setText("3");
		return infos;
	}

	/** Opens the time wheels and picks the day the given number of days from today at hour:minute. */
	static String choose(OrderDinnerInfosActivity infos, int dayOffset, String hour, String minute) {
		AppHost.tap(infos.findViewById(R.id.btn_delivery_time));
		AppHost.idle(100);
		// Adding days through Calendar rolls the month and, at the end of a year, the year, which
		// is why all three date wheels are set and not just the day.
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_MONTH, dayOffset);
		select(infos, "wv_year", String.valueOf(day.get(Calendar.YEAR)));
		// Calendar months start at 0, and the wheel shows them from 1.
		select(infos, "wv_months", String.valueOf(day.get(Calendar.MONTH) + 1));
		select(infos, "wv_days", String.valueOf(day.get(Calendar.DAY_OF_MONTH)));
		select(infos, "hour_wheel", hour);
		select(infos, "min_wheel", minute);
		((android.widget.PopupWindow) ReflectionHelpers.getField(infos, "timePop")).getContentView().findViewById(R.id.wheel_right).performClick();
		AppHost.idle(0);
		// Empty when the chosen time was refused, otherwise the chosen day and time.
		return ((TextView) infos.findViewById(R.id.btn_delivery_time)).getText().toString();
	}

	static void select(OrderDinnerInfosActivity infos, String field, String text) {
		com.pellevel.view.WheelView wheel = ReflectionHelpers.getField(infos, field);
		// Tries the first 100 positions; a label matches as given or without leading zeros, so
		// "00" also matches a wheel showing "0".
		for (int i = 0; i < 100; i++) {
			wheel.setCurrentItem(i);
			if (text.equals(wheel.getItemText()) || String.valueOf(Integer.parseInt(text)).equals(wheel.getItemText())) {
				return;
			}
		}
		// Reached only when no position in the first 100 shows the text.
		throw new AssertionError(field + " has no " + text);
	}

	@Test
	public void guestReadsTheNoticeFirstThenFillsTheDetails() throws Exception {
		StandInServer server = AppHost.server();
		// The server keeps requests from earlier tests, so counts taken first let the test check
		// that exactly one more was sent.
		int notices = server.requests("noticeInfo").size();
		int cities = server.requests("findIsOut").size();
		Activity home = AppHost.start(OrderDinnerMainActivity.class, new Intent());
		home.findViewById(R.id.btn_takeout).performClick();
		AppHost.idle(0);
		// As a guest, the take-out button first opens a dialog offering how to log in, and
		// choosing the guest entry goes on.
		Dialog choice = ShadowDialog.getLatestDialog();
		withText(choice.getWindow().getDecorView(), "游客登录").performClick();
		AppHost.idle(0);

		Activity notice = AppHost.follow(home);
		assertEquals(OrderDinnerInstructionsActivity.class, notice.getClass());
		assertEquals(notices + 1, server.requests("noticeInfo").size());
		WebView web = (WebView) notice.findViewById(R.id.webId);
		// The notice is loaded as HTML data, not from a URL, and shows the minimum order.
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("满100元起送"));

		notice.findViewById(R.id.btn_confirm).performClick();
		// Confirming the notice opens the form, finishes the notice and asks for the delivery
		// cities once.
		Activity infos = AppHost.follow(notice);
		assertEquals(OrderDinnerInfosActivity.class, infos.getClass());
		assertTrue(notice.isFinishing());
		assertEquals(cities + 1, server.requests("findIsOut").size());
		assertEquals("北京市", ((TextView) infos.findViewById(R.id.sp_city)).getText().toString());

		// the guest fills the details, has the code sent to the phone typed and goes on to the menu
		OrderDinnerInfosActivity form = (OrderDinnerInfosActivity) infos;
		((RadioButton) form.findViewById(R.id.rb_common_delivery)).setChecked(true);
		AppHost.idle(100);
		((EditText) form.findViewById(R.id.et_address)).setText("3号楼2单元101");
		((EditText) form.findViewById(R.id.et_person)).setText("3");
		((EditText) form.findViewById(R.id.name)).setText("韩梅");
		EditText phone = (EditText) form.findViewById(R.id.et_mobileNo);
		phone.setText("13912345678");
		phone.requestFocus();
		shadowOf(form).setCurrentFocus(phone);
		// Sends an SMS code to the typed phone; the server keeps it in its smscodes table, where
		// the test reads it back to type it in.
		AppHost.tap(form.findViewById(R.id.btn_code));
		AppHost.idle(0);
		((EditText) form.findViewById(R.id.et_verifyCode)).setText(server.state.find("smscodes", "phone", "13912345678").get("code"));
		choose(form, 1, "18", "30");
		// Empties the queue of started screens so the check after confirming sees only the screen
		// it starts.
		shadowOf(form).getNextStartedActivity();
		AppHost.tap(form.findViewById(R.id.btn_confirm));
		AppHost.idle(0);
		assertEquals(OrderFoodRootActivity.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void deliveryDetailsLeadToTheTakeoutMenu() throws Exception {
		StandInServer server = AppHost.server();
		login("13800000002", "hotpot2");
		// Taken before the form opens, so the one fee request is the one sent when delivery is
		// chosen.
		int fees = server.requests("countFee").size();
		OrderDinnerInfosActivity infos = deliveryForm("3号楼2单元101");
		assertEquals("13800000002", ((EditText) infos.findViewById(R.id.et_mobileNo)).getText().toString());
		assertEquals(fees + 1, server.requests("countFee").size());
		// The fee and the store it was priced for come from the countFee answer.
		assertEquals("6元", ((TextView) infos.findViewById(R.id.tv_delivery_cost)).getText().toString());
		assertEquals("1001", prefs().getString("countFee_Storeid", ""));

		choose(infos, 1, "18", "30");
		String chosen = ((TextView) infos.findViewById(R.id.btn_delivery_time)).getText().toString();
		assertTrue(chosen, chosen.endsWith("日18:30"));
		// The chosen time's window sets the minimum order, here 100.
		assertEquals("100", prefs().getString("delevierlimitmoney1", ""));

		AppHost.tap(infos.findViewById(R.id.btn_confirm));
		AppHost.idle(0);
		Intent next = shadowOf(infos).getNextStartedActivity();
		assertEquals(OrderFoodRootActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("takeout", next.getStringExtra("type"));
		// Confirming saves delivery type "0", the fee without its unit, the address as city and
		// detail joined by "|", and the time as a full date-time at 18:30:00.
		assertEquals("0", prefs().getString("deliverytype", ""));
		assertEquals("6", prefs().getString("deliveryfee", ""));
		assertTrue(prefs().getString("address", "").endsWith("|3号楼2单元101"));
		assertTrue(prefs().getString("arrivaltime", "").matches("\\d{4}-\\d{2}-\\d{2} 18:30:00"));
	}

	static String lastAlert() {
		android.app.AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// Null when no alert has been shown yet.
		return d == null ? null : shadowOf(d).getMessage().toString();
	}

	/** The server's busy and closed windows (yyyy-MM-dd:HH:mm) refuse a time inside them; other times are taken. */
	@Test
	public void timeWindowsRefuseBusyAndClosedTimes() throws Exception {
		login("13800000002", "hotpot2");
		OrderDinnerInfosActivity infos = deliveryForm("3号楼2单元101");

		// A busy time is refused with an empty time button, and the alert names the busy window.
		assertEquals("", choose(infos, 1, "12", "30"));
		assertTrue(lastAlert(), lastAlert().contains("送餐繁忙时间段"));
		assertTrue(lastAlert().contains("12:00"));

		// A time inside a closed window gets its own alert text.
		assertEquals("", choose(infos, 2, "15", "00"));
		assertEquals("该时段门店暂停外卖服务，请选择其它时间", lastAlert());

		// A time outside both windows is accepted.
		assertTrue(choose(infos, 1, "13", "30").endsWith("日13:30"));
	}

	@Test
	public void emptyAddressIsRefusedWithItsMessage() throws Exception {
		login("13800000002", "hotpot2");
		OrderDinnerInfosActivity infos = deliveryForm("");
		choose(infos, 1, "18", "00");
		// Empties the started-screen queue so the null check below covers only the confirm.
		shadowOf(infos).getNextStartedActivity();
		AppHost.tap(infos.findViewById(R.id.btn_confirm));
		AppHost.idle(0);
		assertEquals("请填写详细地址", ShadowToast.getTextOfLatestToast());
		// The empty address stops the confirm with a toast, and nothing is started.
		assertEquals(null, shadowOf(infos).getNextStartedActivity());
	}

	/** An address beyond every delivering store's range gets no fee and cannot go on. */
	@Test
	public void addressOutOfRangeGetsNoFee() throws Exception {
		StandInServer server = AppHost.server();
		login("13800000002", "hotpot2");
		OrderDinnerInfosActivity infos = deliveryForm("1号");
		int fees = server.requests("countFee").size();
		// What the map screen returns: the picked address as city and detail joined by "|" and the
		// point as longitude,latitude.
		Intent picked = new Intent().putExtra("address", "北京市延庆区|1号").putExtra("point", "115.97,40.45");
		shadowOf(infos).getNextStartedActivity();
		AppHost.tap(infos.findViewById(R.id.button_city));
		Intent map = shadowOf(infos).getNextStartedActivity();
		// The map is opened with the city from the form, 101.
		assertEquals("101", map.getStringExtra("cityid"));
		// Hands the picked place back as if the map screen had returned it, which prices the
		// delivery again.
		shadowOf(infos).receiveResult(map, Activity.RESULT_OK, picked);
		AppHost.idle(0);
		assertEquals(fees + 1, server.requests("countFee").size());
		// The fee request carries the picked point as cuspoint.
		assertEquals("115.97,40.45", server.requests("countFee").get(fees).field("cuspoint"));
		android.app.AlertDialog err = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(err.isShowing());
		// An alert with a confirm button stays on screen; the screen's texts are printed if the
		// check fails.
		assertTrue(AppHost.texts(infos).toString(), withText(err.getWindow().getDecorView(), "确定") != null);
	}

	/** A member's delivery to the own phone, its place picked on the map and the detail typed, is ordered at that place. */
	@Test
	public void memberDeliveryToAMapPlaceIsOrderedThere() throws Exception {
		StandInServer server = AppHost.server();
		login("13800000001", "hotpot1");
		OrderDinnerInfosActivity infos = deliveryForm("");
		shadowOf(infos).getNextStartedActivity();
		AppHost.tap(infos.findViewById(R.id.button_city));
		shadowOf(infos).receiveResult(shadowOf(infos).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().putExtra("address", "北京市东城区东单北大街").putExtra("point", "116.418,39.910"));
		AppHost.idle(0);
		((EditText) infos.findViewById(R.id.et_address)).setText("1号");
		choose(infos, 1, "18", "30");
		AppHost.tap(infos.findViewById(R.id.btn_confirm));
		AppHost.idle(0);
		assertEquals(OrderFoodRootActivity.class.getName(),
				shadowOf(infos).getNextStartedActivity().getComponent().getClassName());

		// Puts four of one dish into the basket, as TakeoutOrderTest does, so the order can be
		// placed.
		TakeoutOrderTest.dish("肥牛", "30.00", "3101_1001", "one_count", 4);
		BasketListActivity basket = AppHost.start(BasketListActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), BasketListActivity.class));
		basket.findViewById(R.id.btn_confirm).performClick();
		AppHost.idle(0);
		Activity confirm = AppHost.follow(basket);
		AppHost.idle(300);
		AppHost.tap(confirm.findViewById(R.id.btn_confirm));
		AppHost.idle(300);
		// no cooker wanted, paid on delivery, in cash; then no gift taken
		for (int i = 0; i < 3; i++) {
			ShadowAlertDialog.getLatestAlertDialog().getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
			AppHost.idle(300);
		}
		// Returns result 0 from the gift screen the confirm opened, which then sends the order.
		shadowOf(confirm).receiveResult(shadowOf(confirm).getNextStartedActivity(), 0, new Intent());
		AppHost.idle(300);
		StandInServer.Request sent = server.requests("deliveryOrder").get(server.requests("deliveryOrder").size() - 1);
		// The order carries the map point split into longitude and latitude.
		assertEquals("116.418,39.910", sent.field("longitude") + "," + sent.field("latitude"));
		// The stored address joins the map address and the typed detail with "|".
		assertEquals("北京市东城区东单北大街|1号", server.state.find("orders", "customerid", "10001").get("address"));
	}

	/** An earlier order's address is offered again, priced again, and can be deleted. */
	@Test
	public void historyAddressIsChosenAndDeleted() throws Exception {
		StandInServer server = AppHost.server();
		login("13800000002", "hotpot2");
		// An earlier order by this user gives the form a history address to offer.
		TakeoutPayTest.order(server, "10002");
		OrderDinnerInfosActivity infos = deliveryForm("");
		int fees = server.requests("countFee").size();
		AppHost.tap(infos.findViewById(R.id.lly_hisaddress));
		AppHost.idle(0);
		android.widget.PopupWindow pop = ReflectionHelpers.getField(infos, "hisAddressChoicePop");
		// Confirming the history address fills the city and detail fields and prices the delivery
		// from the stored point.
		pop.getContentView().findViewById(R.id.confirm_wheel).performClick();
		AppHost.idle(0);
		assertEquals("北京市东城区", ((TextView) infos.findViewById(R.id.button_city)).getText().toString());
		assertEquals("3号楼", ((EditText) infos.findViewById(R.id.et_address)).getText().toString());
		assertEquals("116.41,39.91", server.requests("countFee").get(fees).field("cuspoint"));
		assertEquals("6元", ((TextView) infos.findViewById(R.id.tv_delivery_cost)).getText().toString());

		AppHost.tap(infos.findViewById(R.id.lly_hisaddress));
		AppHost.idle(0);
		// Delete sends the address as city and detail joined by "|", and the server then has no
		// address left for the user.
		pop.getContentView().findViewById(R.id.delete).performClick();
		AppHost.idle(0);
		assertEquals("北京市东城区|3号楼", server.requests("delAddress").get(server.requests("delAddress").size() - 1)
				.field("addr"));
		assertTrue(server.state.where("addresses", "userid", "10002").isEmpty());
	}

	/** Self-pickup: the store chosen on the store finder, its time window without a minimum, and pickup saved. */
	@Test
	public void selfPickupAtAChosenStore() throws Exception {
		StandInServer server = AppHost.server();
		login("13800000002", "hotpot2");
		OrderDinnerInfosActivity infos = deliveryForm("");
		((RadioButton) infos.findViewById(R.id.rb_go_shop)).setChecked(true);
		shadowOf(infos).getNextStartedActivity();
		AppHost.tap(infos.findViewById(R.id.btn_shop));
		Intent finder = shadowOf(infos).getNextStartedActivity();
		assertEquals(com.talriza.activity.hishop.HiShopActivity.class.getName(), finder.getComponent().getClassName());
		// The store finder is opened in pickup mode, and the chosen Store comes back as the store
		// extra.
		assertTrue(finder.getBooleanExtra("selfgain", false));
		com.talriza.bean.Store store = new com.talriza.bean.Store();
		store.setStoreid("1002");
		store.setStorename("西单店");
		store.setCityid("101");
		store.setProvinceid("1");
		shadowOf(infos).receiveResult(finder, Activity.RESULT_OK, new Intent().putExtra("store", store));
		assertEquals("西单店", ((TextView) infos.findViewById(R.id.btn_shop)).getText().toString());

		int limits = server.requests("timeLimit").size();
		choose(infos, 1, "19", "00");
		// The time check for pickup asks with the chosen store and ordertype "2".
		StandInServer.Request asked = server.requests("timeLimit").get(limits);
		assertEquals("1002", asked.field("shopid"));
		assertEquals("2", asked.field("ordertype"));
		// A pickup window has no minimum order, stored as "0".
		assertEquals("0", prefs().getString("delevierlimitmoney1", ""));
		AppHost.tap(infos.findViewById(R.id.btn_confirm));
		AppHost.idle(0);
		assertEquals(OrderFoodRootActivity.class.getName(),
				shadowOf(infos).getNextStartedActivity().getComponent().getClassName());
		// Pickup is saved as delivery type "3".
		assertEquals("3", prefs().getString("deliverytype", ""));
	}
}
