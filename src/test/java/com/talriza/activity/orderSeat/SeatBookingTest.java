package com.talriza.activity.orderSeat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.talriza.AppHost;
import com.talriza.R;
import com.talriza.utils.PublicDataTool;

import server.StandInServer;

/** Job 1: the seat booking form, and the rules it rests on (times, table status, phone and SMS code, required fields). */
@RunWith(RobolectricTestRunner.class)
public class SeatBookingTest {

	private StandInServer server;

	@Before
	public void guestAtStore() {
		server = AppHost.server();
		PublicDataTool.hasLogin = false;
		tablesFree(server);
	}

	/**
	 * Stores 1002 and 3001 have free small tables and nobody waiting (other tests may have queued there), and the
	 * form is opened from the store choice, not from a store's queue page (which asks for an order id first).
	 */
	static void tablesFree(StandInServer server) {
		com.talriza.adapter.ShopListAdapter.creatOrderFlag = false;
		for (String store : new String[] { "1002", "3001" }) {
			for (Map<String, String> line : server.state.where("queuelines", "storeid", store)) {
				if ("1".equals(line.get("typeid"))) {
					line.put("free", "2");
					line.put("called", line.get("issued"));
				}
			}
		}
	}

	/** The store choice writes the chosen store to the preferences before it opens the form. */
	static OrderSeatInfosActivity openForm(String storeid) {
		PreferenceManager.getDefaultSharedPreferences(org.robolectric.RuntimeEnvironment.getApplication()).edit()
				.putString("shopid", storeid).putString("shopName", "店" + storeid).putString("provinceid", "1")
				.putString("cityid", "101").putString("isforeign", "0").putString("marketType", "1").commit();
		return AppHost.start(OrderSeatInfosActivity.class, new Intent());
	}

	static void touch(View v) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
		AppHost.idle(0);
	}

	static void click(View v) {
		AppHost.tap(v);
		AppHost.idle(0);
	}

	/** Picks the item of the list dialog now shown whose text is the given one. */
	static void pick(String item) {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		CharSequence[] items = shadowOf(d).getItems();
		for (int i = 0; i < items.length; i++) {
			if (items[i].toString().equals(item)) {
				shadowOf(d).clickOnItem(i);
				AppHost.idle(0);
				return;
			}
		}
		throw new AssertionError(item + " not in " + java.util.Arrays.toString(items));
	}

	static String alert() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		return d == null || !d.isShowing() ? "" : String.valueOf(shadowOf(d).getMessage());
	}

	/** Day tile (0 today, 1 tomorrow, 2 the day after), hour, minute and party size (the item text). */
	static void chooseTime(OrderSeatInfosActivity a, int tile, String hour, String minute) {
		touch(a.findViewById(tile == 0 ? R.id.ll_left : tile == 1 ? R.id.ll_middle : R.id.ll_right));
		click(a.findViewById(R.id.btn_hour));
		pick(hour);
		click(a.findViewById(R.id.btn_minute));
		pick(minute);
	}

	static void choosePersons(OrderSeatInfosActivity a, String item) {
		click(a.findViewById(R.id.btn_person));
		pick(item);
	}

	static void fill(OrderSeatInfosActivity a, String name, String phone) {
		((EditText) a.findViewById(R.id.name)).setText(name);
		EditText mobile = (EditText) a.findViewById(R.id.et_mobileNo);
		mobile.setText(phone);
		AppHost.idle(0);
		// the field typed in keeps the focus
		mobile.requestFocus();
		shadowOf(a).setCurrentFocus(mobile);
	}

	/** A view or popup the screen keeps for its voice dialogs. */
	static Object field(Object o, String name) throws Exception {
		java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	static boolean shown(OrderSeatInfosActivity a, int id) {
		return a.findViewById(id).getVisibility() == View.VISIBLE;
	}

	@Test
	public void guestBooksOnlyASeatWithSmsCode() throws Exception {
		OrderSeatInfosActivity a = openForm("1002");
		assertEquals(1, server.requests("timeLimit").size());
		// the date wheel's button shows its picture; the table types wait for the party size
		assertNotNull(((android.widget.ImageView) a.findViewById(R.id.iv_time)).getDrawable());
		assertFalse(a.findViewById(R.id.radiotable2).isShown());
		chooseTime(a, 1, "18", "30");
		choosePersons(a, "2人");
		assertEquals("2", server.requests("tableTypeList").get(0).field("num"));
		assertEquals("小桌", ((Button) a.findViewById(R.id.table_type)).getText().toString());
		assertTrue(a.findViewById(R.id.radiotable2).isShown());
		assertEquals("小桌", ((Button) a.findViewById(R.id.radiotable2)).getText().toString());
		// a free table: the ways to book are offered
		assertTrue(shown(a, R.id.btn_only_seat) && shown(a, R.id.btn_seat_dinner));

		fill(a, "李雷", "13912345678");
		// a guest's phone needs the SMS code
		assertTrue(a.findViewById(R.id.isforeign_lly).isShown());
		click(a.findViewById(R.id.btn_code));
		String code = server.state.find("smscodes", "phone", "13912345678").get("code");
		((EditText) a.findViewById(R.id.et_verifyCode)).setText(code);
		click(a.findViewById(R.id.radioFemale));
		click(a.findViewById(R.id.btn_only_seat));

		assertEquals(code, server.requests("validatePhone").get(0).field("code"));
		StandInServer.Request booking = server.requests("seatingOrder").get(0);
		assertEquals("1", booking.field("sex"));
		assertTrue(booking.field("arrivaltime").endsWith(" 18:30"));
		List<Map<String, String>> orders = server.state.where("orders", "telephone", "13912345678");
		assertEquals(1, orders.size());
		assertEquals("0", orders.get(0).get("curstate"));
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(NewPersonalizedListActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(orders.get(0).get("ordernumber"), next.getStringExtra("orderid"));
	}

	/** A guest's form at store 1002 for tomorrow 18:30, 2 persons: a free table. */
	private OrderSeatInfosActivity freeTableForm() {
		OrderSeatInfosActivity a = openForm("1002");
		chooseTime(a, 1, "18", "30");
		choosePersons(a, "2人");
		return a;
	}

	@Test
	public void timeLimitsOfTheStore() throws Exception {
		OrderSeatInfosActivity a = openForm("1002");
		// a day after today is offered from the store's first to its last hour
		touch(a.findViewById(R.id.ll_middle));
		click(a.findViewById(R.id.btn_hour));
		CharSequence[] hours = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems();
		assertEquals("11", hours[0].toString());
		assertEquals("21", hours[hours.length - 1].toString());
		pick("12");

		// store 1001 is busy all of tomorrow: no table is asked for, the queue is offered
		a = openForm("1001");
		int statusAsked = server.requests("tableTypeStatus").size();
		chooseTime(a, 1, "12", "00");
		choosePersons(a, "3人");
		assertEquals(statusAsked, server.requests("tableTypeStatus").size());
		assertTrue(shown(a, R.id.btn_paihao) && !shown(a, R.id.btn_only_seat));

		// the day after it is closed from 14:00 to 16:30: refused with the store's message
		a = openForm("1001");
		chooseTime(a, 2, "15", "00");
		choosePersons(a, "3人");
		fill(a, "韩梅梅", "13912340000");
		click(a.findViewById(R.id.btn_more));
		assertEquals("尊敬的顾客,您好:该时段门店暂停营业,敬请谅解.", alert());
	}

	@Test
	public void tableStatusDecidesBookingOrQueue() throws Exception {
		// free: the ways to book
		OrderSeatInfosActivity a = freeTableForm();
		assertTrue(shown(a, R.id.btn_only_seat) && !shown(a, R.id.btn_paihao));
		// store 1001 has no free small table: the store's queue is asked and offered
		int queueAsked = server.requests("storeInfoByArranging").size();
		a = openForm("1001");
		chooseTime(a, 2, "18", "00");
		choosePersons(a, "2人");
		List<StandInServer.Request> status = server.requests("tableTypeStatus");
		assertEquals("1001", status.get(status.size() - 1).field("storeid"));
		assertTrue(server.requests("storeInfoByArranging").size() > queueAsked);
		assertTrue(shown(a, R.id.btn_paihao) && !shown(a, R.id.btn_only_seat));
		assertEquals("您选择的餐桌已经被别人抢完啦，赶紧排队去吧！", ((TextView) a.findViewById(R.id.tv_no_tabel)).getText().toString());
	}

	@Test
	public void phoneAndSmsCodeChecks() throws Exception {
		OrderSeatInfosActivity a = freeTableForm();
		int booked = server.requests("seatingOrder").size();
		fill(a, "李雷", "12345");
		click(a.findViewById(R.id.btn_code));
		assertEquals("请填写正确的电话号码", alert());
		click(a.findViewById(R.id.btn_only_seat));
		assertEquals("请填写正确的电话号码", alert());

		fill(a, "李雷", "13800001111");
		click(a.findViewById(R.id.btn_only_seat));
		assertEquals("请填写验证码", alert());

		click(a.findViewById(R.id.btn_code));
		String code = server.state.find("smscodes", "phone", "13800001111").get("code");
		((EditText) a.findViewById(R.id.et_verifyCode)).setText(code + "9");
		click(a.findViewById(R.id.btn_only_seat));
		assertEquals("验证码错误", alert());
		assertEquals(booked, server.requests("seatingOrder").size());
	}

	@Test
	public void emptyRequiredFieldsAreRefused() throws Exception {
		OrderSeatInfosActivity a = openForm("1002");
		// no time yet: the party size cannot be chosen
		click(a.findViewById(R.id.btn_person));
		assertEquals("请填写用餐时间", alert());
		a = freeTableForm();
		fill(a, "", "13912345678");
		click(a.findViewById(R.id.btn_only_seat));
		assertEquals("请填写您的姓名", alert());
		fill(a, "李雷", "");
		click(a.findViewById(R.id.btn_only_seat));
		assertEquals("请填写联系电话", alert());
	}

	/** The user says the voice dialog's example (the words after "："), with tomorrow for its date. */
	static void sayExample(OrderSeatInfosActivity a, int tip) throws Exception {
		click(a.getRightVoiceButton());
		String example = ((TextView) ((View) field(a, "voiceView")).findViewById(tip)).getText().toString();
		say(a, example.substring(example.indexOf("：") + 1));
	}

	/** The user says the words into the open voice dialog, with tomorrow for their date. */
	static void say(OrderSeatInfosActivity a, String words) throws Exception {
		java.util.Calendar tomorrow = java.util.Calendar.getInstance();
		tomorrow.add(java.util.Calendar.DAY_OF_YEAR, 1);
		try {
			System.setProperty("talriza.speech", words.replaceFirst("\\d+月\\d+日",
					(tomorrow.get(java.util.Calendar.MONTH) + 1) + "月" + tomorrow.get(java.util.Calendar.DAY_OF_MONTH) + "日"));
			View talk = ((View) field(a, "voiceView")).findViewById(R.id.btn_recognize);
			long t = SystemClock.uptimeMillis();
			talk.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
			talk.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, 1, 1, 0));
			AppHost.idle(0);
		} finally {
			System.clearProperty("talriza.speech");
		}
	}

	@Test
	public void voiceBookingFillsTheFormAndOffersTheBooking() throws Exception {
		// a member signs in through the login screen (which reads a fromwhere extra unconditionally)
		com.talriza.activity.userCenter.LoginOrRegActivity login = AppHost.start(
				com.talriza.activity.userCenter.LoginOrRegActivity.class, new Intent().putExtra("fromwhere", "StoreInfoActivity"));
		((EditText) login.findViewById(R.id.editText_userName)).setText("13800000001");
		((EditText) login.findViewById(R.id.editText_userPassword)).setText("hotpot1");
		login.findViewById(R.id.button_login).performClick();
		AppHost.idle(200);
		assertTrue(PublicDataTool.hasLogin);

		OrderSeatInfosActivity a = openForm("1002");
		fill(a, "林一", "13800000001");
		sayExample(a, R.id.tv_tips1);
		// the words fill the form
		assertEquals("18", ((Button) a.findViewById(R.id.btn_hour)).getText().toString());
		assertEquals("30", ((Button) a.findViewById(R.id.btn_minute)).getText().toString());
		assertEquals("4人", ((Button) a.findViewById(R.id.btn_person)).getText().toString());
		// the table is asked for at that time and the result popup offers the booking
		List<StandInServer.Request> status = server.requests("tableTypeStatus");
		assertTrue(status.get(status.size() - 1).field("arrivaltime").endsWith(" 18:30"));
		assertTrue(((android.widget.PopupWindow) field(a, "voiceResultPop")).isShowing());
		assertEquals(View.VISIBLE, ((View) field(a, "voiceResultView")).findViewById(R.id.btn_voice_result_ok).getVisibility());
		click(((View) field(a, "voiceResultView")).findViewById(R.id.btn_voice_result_ok));
		assertTrue(shown(a, R.id.btn_only_seat) && shown(a, R.id.btn_seat_dinner));
	}

	@Test
	public void wordsEndingOnTheHourAreAskedAgain() throws Exception {
		OrderSeatInfosActivity a = openForm("1002");
		fill(a, "韩梅梅", "13912340001");
		click(a.getRightVoiceButton());
		say(a, "12月17日3人20点");
		assertEquals("用餐时间不正确，请再说一次", ((TextView) field(a, "voiceTipTextView2")).getText().toString());
	}

	@Test
	public void guestBooksBySayingTheSecondExample() throws Exception {
		OrderSeatInfosActivity a = openForm("1002");
		fill(a, "韩梅梅", "13912340001");
		sayExample(a, R.id.tv_tips2);
		assertEquals("19", ((Button) a.findViewById(R.id.btn_hour)).getText().toString());
		assertEquals("15", ((Button) a.findViewById(R.id.btn_minute)).getText().toString());
		assertEquals("3人", ((Button) a.findViewById(R.id.btn_person)).getText().toString());
		click(a.findViewById(R.id.btn_code));
		((EditText) a.findViewById(R.id.et_verifyCode)).setText(server.state.find("smscodes", "phone", "13912340001").get("code"));
		click(a.findViewById(R.id.btn_only_seat));
		StandInServer.Request booking = server.requests("seatingOrder").get(server.requests("seatingOrder").size() - 1);
		assertTrue(booking.field("arrivaltime").endsWith(" 19:15"));
		assertEquals("3", booking.field("dinernumber"));
	}
}
