/*
 * Runs the order confirmation screens after dishes are picked, for dine-in, queue, take-out and
 * pick-up orders. The screens are OrderDetailOneActivity, opened from the ordering hub, and
 * OrderConfirmActivity, opened from the basket, the older lists or the questionnaire. The static
 * helpers build what earlier screens would leave: shared preferences, HDLApplication fields, and
 * the static cart held by FoodListActivity and its sibling lists. setUp empties that static cart
 * because it outlives a test. Each test starts a screen with an intent, taps and idles, then
 * checks the newest request of a call through last() and the order row it created. Tests that
 * replace a server handler put the old one back in a finally block.
 */
package com.talriza.activity.orderSeat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import android.app.AlertDialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.ViewGroup;

import com.talriza.AppHost;
import com.talriza.R;
import com.talriza.activity.AdvanceOrderActivity;
import com.talriza.activity.AppTestSupport;
import com.talriza.activity.hishop.HDLApplication;
import com.talriza.utils.PublicDataTool;
import com.talriza.activity.orderDinner.ChafingdishListActivity;
import com.talriza.activity.orderDinner.CondimentListActivity;
import com.talriza.activity.orderDinner.BasketListActivity;
import com.talriza.activity.orderDinner.DrinkListActivity;
import com.talriza.activity.orderDinner.FoodBasketListActivity;
import com.talriza.activity.orderDinner.FoodListActivity;
import com.talriza.activity.orderDinner.GuoDiListActivity;
import com.talriza.activity.orderDinner.JiuShuiListActivity;
import com.talriza.activity.orderDinner.SetMealListActivity;
import com.talriza.activity.orderDinner.XiaoLiaoListActivity;
import com.talriza.activity.OrderFoodRootActivity;
import com.talriza.activity.OrderDinnerMainActivity;
import com.talriza.activity.userCenter.OrderHost;

import server.StandInServer;

/** The order confirmations after ordering dishes: what they show, the fees, the pay channel and the order sent. */
@RunWith(RobolectricTestRunner.class)
public class SeatConfirmTest {

	private StandInServer server;

	@Before
	public void setUp() throws Exception {
		server = AppHost.server();
		// the order voice played after an order
		org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(
				source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(1000, 0));
		// the texts the home screen loads on the way here
		OrderDinnerMainActivity.appcontent = com.talriza.utils.XmlParse.XmlParseToBean(
				OrderHost.post(server, "appContent", "<body></body>"), com.talriza.bean.AppContentBean.class);
		// The cart lists and counters are static and keep their contents between tests. Without
		// clearing them, a previous test's dishes would be added to totals such as 136.00 or 79.0.
		FoodListActivity.dinnerInfos.clear();
		FoodListActivity.setFoodNumber(0);
		FoodListActivity.isMustPanId.clear();
		DrinkListActivity.drinkInfos.clear();
		SetMealListActivity.setMealInfo.clear();
		BasketListActivity.goNameList.clear();
		BasketListActivity.goNumberList.clear();
		// inCart adds to this total, so it must start from 0 for the worked sums below to hold.
		OrderFoodRootActivity.totalPrice = 0;
	}

	static String tomorrow() {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_YEAR, 1);
		// A date one day ahead in yyyy-MM-dd with a fixed " 18:30", the same form the order's
		// arrivaltime is compared with.
		return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime()) + " 18:30";
	}

	/** The store's one big table is free (other tests may have booked it). */
	static void bigTableFree() {
		// Only store 1001's type "3" lines are set free, to "1". Other stores and table types keep
		// whatever earlier tests left.
		for (Map<String, String> line : AppHost.server().state.where("queuelines", "storeid", "1001")) {
			if ("3".equals(line.get("typeid"))) {
				line.put("free", "1");
			}
		}
	}

	/** What the booking form leaves for a party of ten at a big table of store 1001 (table fee 100), the table free. */
	static void bookedBigTable(String fee) {
		// The fee passed in is stored as the table fee. Most tests pass "", which hides the fee
		// row and leaves the total as the dishes alone.
		bigTableFree();
		// dinnertype "0" is a seat order. maxPan caps the pots at 2.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("shopid", "1001").putString("shopName", "一号店").putString("dinnertype", "0")
				.putInt("maxPan", 2).commit();
		HDLApplication app = (HDLApplication) RuntimeEnvironment.getApplication();
		// The party of ten and the table type "3" must agree with the big table freed just above.
		app.setDinerNum("10");
		app.setUserName("林一");
		app.setSex("1");
		app.setUserPhone("13800000001");
		app.setDinningTime(tomorrow());
		app.setEt_tabletype("3");
		app.setEt_tablefee(fee);
		// Table status "1" and the two "0" flags are what the booking form would leave for a free
		// table with no extra checks.
		app.setTablestatus("1");
		app.setIsvalidate("0");
		app.setIsparkmessage("0");
	}

	/** The ordering hub as "seat + order" opens it: one pot and one sauce, then "选好了". */
	static Intent orderedDishes() {
		// from "0" is the extra the "seat + order" path opens the hub with.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AdvanceOrderActivity.class).putExtra("from", "0");
		// The hub hosts each list as a child activity in its LocalActivityManager, found below by
		// class name.
		AdvanceOrderActivity hub = AppHost.start(AdvanceOrderActivity.class, intent);
		AppHost.idle(300);
		ChafingdishListActivity pots = (ChafingdishListActivity) hub.getLocalActivityManager()
				.getActivity(ChafingdishListActivity.class.getName());
		// The "+" of the first pot row adds one pot (58).
		AppTestSupport.withText(((ViewGroup) pots.findViewById(R.id.lly_all_content)).getChildAt(0), "+")
				.performClick();
		// Switching to the sauce tab creates that child, so it can be fetched only after this
		// click and an idle.
		hub.findViewById(R.id.rb_conditment).performClick();
		AppHost.idle(300);
		CondimentListActivity sauces = (CondimentListActivity) hub.getLocalActivityManager()
				.getActivity(CondimentListActivity.class.getName());
		// One sauce (5), so a confirmation opened from here counts 63 in dishes.
		AppTestSupport.withText(((ViewGroup) sauces.findViewById(R.id.lly_all_content)).getChildAt(0), "+")
				.performClick();
		sauces.findViewById(R.id.btn_confirm).performClick();
		AppHost.idle(0);
		// The confirmation is started from the application context, so it is read from the
		// application's shadow and not from the hub.
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(OrderDetailOneActivity.class.getName(), next.getComponent().getClassName());
		return next;
	}

	@Test
	public void dineInOrderIsPlacedWithTheTableFeeAndGoesToPay() throws Exception {
		// The member is logged in, so no phone check or SMS code stands in the way of the booking.
		AppTestSupport.login("13800000001", "hotpot1");
		bigTableFree();
		// the member books store 1001's big table for ten in two days, picks the seat 包间1 and goes on to order;
		// the store choice has the form ask for an order number first
		com.talriza.adapter.ShopListAdapter.creatOrderFlag = true;
		OrderSeatInfosActivity form = SeatBookingTest.openForm("1001");
		SeatBookingTest.chooseTime(form, 2, "18", "30");
		SeatBookingTest.choosePersons(form, "10人");
		SeatBookingTest.fill(form, "林一", "13800000001");
		SeatBookingTest.click(form.findViewById(R.id.btn_seatnumber));
		Intent picker = shadowOf(form).getNextStartedActivity();
		// The seat chosen in the picker goes back to the form as the picker's result, the way the
		// picker would return it.
		shadowOf(form).receiveResult(picker, 2, SeatScreensTest.chooseSeat(AppHost.start(OrderSeatWebViewActivity.class, picker), "包间1"));
		SeatBookingTest.click(form.findViewById(R.id.btn_seat_dinner));
		// "Seat + order" opens the ordering hub instead of placing the order at once.
		assertEquals(AdvanceOrderActivity.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
		OrderDetailOneActivity confirm = AppHost.start(OrderDetailOneActivity.class, orderedDishes());
		AppHost.idle(300);
		// the dishes (pot 58 + sauce 5) and the big table's fee; no service fee on a seat order
		assertEquals("1", last("countServiceFee").field("ordertype"));
		assertTrue(AppHost.texts(confirm).containsAll(java.util.Arrays.asList("麻辣锅底X1", "香油碟X1", "¥100.00")));
		// each dish shows once; 合计 folds the list to its summary and back
		assertEquals(1, java.util.Collections.frequency(AppHost.texts(confirm), "麻辣锅底X1"));
		// The list starts spread out. Round 1 shows the list with "收起"; the tap folds it, so round
		// 2 shows the summary with "展开"; the next tap opens it again for round 3.
		for (String word : new String[] { "收起", "展开", "收起" }) {
			assertEquals(word.equals("收起"), confirm.findViewById(R.id.ll_food_list).isShown());
			assertEquals(!word.equals("收起"), confirm.findViewById(R.id.lly_show_food_list).isShown());
			assertEquals(word, AppTestSupport.text(confirm, R.id.tv_lookmore));
			AppHost.tap(confirm.findViewById(R.id.ll_canshow));
		}
		AppHost.tap(confirm.findViewById(R.id.btn_confirm));
		AppHost.idle(500);
		StandInServer.Request sent = last("seatingOrder");
		// 58 for the pot + 5 for the sauce + 100 table fee = 163.00.
		assertEquals("163.00", sent.field("totalprice"));
		assertEquals("3", sent.field("tabletype"));
		assertEquals("包间1", sent.field("tableno"));
		// menus carries the pot's menu id.
		assertTrue(sent.field("menus").contains("1101_1001"));
		// The order number is read from the doPersonalService3 request that follows the booking,
		// and is used to find the order row.
		String number = last("doPersonalService3").field("orderId");
		Map<String, String> order = server.state.find("orders", "ordernumber", number);
		assertEquals("林一", order.get("name"));
		assertEquals("10", order.get("dinernumber"));
		// The picker's date extra plus the chosen 18:30 is the arrival time stored.
		assertEquals(picker.getStringExtra("dinningDate") + " 18:30", order.get("arrivaltime"));
		assertEquals("163.00", order.get("totalprice"));
		// The form's static order id holds the same number, for later steps to read.
		assertEquals(OrderSeatInfosActivity.creatorderid, number);
		// the seat is no longer offered that day
		assertFalse(SeatScreensTest.page(AppHost.start(OrderSeatWebViewActivity.class, picker)).contains("包间1"));

		// pay channel: the server shows the pay screen (payContral 1) with the home screen's text; "是" pays online
		AlertDialog ask = dialog("订单已提交，在线支付可获赠品，现在去支付吗？");
		// The negative button is the one that pays online. It must set paychannel "0" and open the
		// pay screen with the order's number and total.
		ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		AppHost.idle(300);
		assertEquals("0", order.get("paychannel"));
		Intent pay = shadowOf(confirm).getNextStartedActivity();
		assertEquals(PayOrderActivity.class.getName(), pay.getComponent().getClassName());
		assertEquals(number, pay.getStringExtra("ordernumber"));
		assertEquals("163.00", pay.getStringExtra("totalprice"));
		// comefrom tells the pay screen the order came from the confirmation.
		assertEquals("orderconfirm", pay.getStringExtra("comefrom"));

		// a later booking of only a seat is an order of its own; this one stays
		SeatBookingTest.tablesFree(server);
		form = SeatBookingTest.openForm("1002");
		SeatBookingTest.chooseTime(form, 1, "18", "00");
		SeatBookingTest.choosePersons(form, "2人");
		SeatBookingTest.fill(form, "林二", "13800000001");
		SeatBookingTest.click(form.findViewById(R.id.btn_only_seat));
		// An only-seat booking opens the next screen with its own order id.
		String second = shadowOf(form).getNextStartedActivity().getStringExtra("orderid");
		// The second booking must not overwrite the first: the first keeps its name and menus.
		assertFalse(second.equals(number));
		assertEquals("林二", server.state.find("orders", "ordernumber", second).get("name"));
		assertEquals("林一", order.get("name"));
		assertTrue(order.get("menus").contains("1101_1001"));
	}

	@Test
	public void olderChainsDineInOrderSendsOnlyThePicks() {
		PublicDataTool.hasLogin = false;
		// With no member form, the guest's phone comes from the application fields.
		PublicDataTool.userForm = null;
		// An empty fee means the order total is the dishes alone.
		bookedBigTable("");
		// a pot and a sauce picked on the older chain's lists, no drink, then 确定 on the basket opened to edit them
		GuoDiListActivity pots = AppHost.start(GuoDiListActivity.class, new Intent(RuntimeEnvironment.getApplication(), GuoDiListActivity.class));
		// The "+" of the first pot on the older chain's list.
		AppHost.tap(AppTestSupport.withText(pots.findViewById(R.id.lly_all_content), "+"));
		AppHost.tap(pots.findViewById(R.id.btn_confirm));
		XiaoLiaoListActivity sauces = AppHost.start(XiaoLiaoListActivity.class, shadowOf(pots).getNextStartedActivity());
		AppHost.tap(AppTestSupport.withText(sauces.findViewById(R.id.lly_all_content), "+"));
		AppHost.tap(sauces.findViewById(R.id.btn_confirm));
		JiuShuiListActivity drinks = AppHost.start(JiuShuiListActivity.class, shadowOf(sauces).getNextStartedActivity());
		// Drinks are confirmed with nothing picked, so the menus string is built with an empty
		// drink list.
		AppHost.tap(drinks.findViewById(R.id.btn_confirm));
		FoodBasketListActivity basket = AppHost.start(FoodBasketListActivity.class,
				shadowOf(drinks).getNextStartedActivity().putExtra("editfood", "1"));
		AppHost.tap(basket.findViewById(R.id.btn_confirm));
		OrderConfirmActivity confirm = AppHost.start(OrderConfirmActivity.class, shadowOf(basket).getNextStartedActivity());
		AppHost.idle(300);
		AppHost.tap(confirm.findViewById(R.id.btn_confirm));
		AppHost.idle(500);
		// The seat order's menus must hold the pot's id, and none of the empty picks may be
		// written out as the text "null".
		String menus = last("seatingOrder").field("menus");
		assertTrue(menus.contains("1101_1001"));
		assertFalse(menus.contains("null"));
	}

	@Test
	public void guestsDineInOrderGoesOnToPay() {
		PublicDataTool.hasLogin = false;
		PublicDataTool.userForm = null;
		bookedBigTable("");
		((HDLApplication) RuntimeEnvironment.getApplication()).setUserPhone("13912345678");
		OrderDetailOneActivity confirm = AppHost.start(OrderDetailOneActivity.class, orderedDishes());
		AppHost.idle(300);
		AppHost.tap(confirm.findViewById(R.id.btn_confirm));
		AppHost.idle(500);
		// The red-envelope request is made for the guest's phone.
		assertEquals("13912345678", last("lootRedCard").param("userPhone"));
		dialog("订单已提交，在线支付可获赠品，现在去支付吗？").getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		AppHost.idle(300);
		Intent pay = shadowOf(confirm).getNextStartedActivity();
		assertEquals(PayOrderActivity.class.getName(), pay.getComponent().getClassName());
		// The order row stores the same guest phone as its telephone.
		assertEquals("13912345678", server.state.find("orders", "ordernumber", pay.getStringExtra("ordernumber")).get("telephone"));
	}

	@Test
	public void recommendedDishIsAddedWithItsPlus() {
		AppTestSupport.login("13800000001", "hotpot1");
		bookedBigTable("");
		OrderDetailOneActivity confirm = AppHost.start(OrderDetailOneActivity.class, orderedDishes());
		AppHost.idle(300);
		assertTrue(AppHost.texts(confirm).contains("招牌虾滑"));
		// The recommended dish's plus adds one; its count button then shows "1".
		AppHost.tap(confirm.findViewById(R.id.btn_orderAdd));
		assertEquals("1", ((android.widget.Button) confirm.findViewById(R.id.btn_orderNum)).getText().toString());
		AppHost.tap(confirm.findViewById(R.id.btn_confirm));
		AppHost.idle(500);
		StandInServer.Request sent = last("seatingOrder");
		// The added dish appears in menus with its id and count 1. The message argument prints
		// menus if the check fails.
		assertTrue(sent.field("menus"), sent.field("menus").contains("<menuid>10016_0201</menuid><menunumber>1</menunumber>"));
		// No dish may be sent with an empty count.
		assertFalse(sent.field("menus").contains("<menunumber></menunumber>"));
	}

	@Test
	public void dineInWithoutAPhoneIsRefusedWithTheServersMessage() {
		AppTestSupport.login("13800000001", "hotpot1");
		bookedBigTable("");
		((HDLApplication) RuntimeEnvironment.getApplication()).setUserPhone("");
		// The red-envelope count before the order; it must be the same after the refusal.
		int envelopes = server.requests("lootRedCard").size();
		OrderDetailOneActivity confirm = AppHost.start(OrderDetailOneActivity.class, orderedDishes());
		AppHost.idle(300);
		// no table fee given: neither the fee nor its label is shown, the total is the dishes alone
		assertEquals(android.view.View.GONE, confirm.findViewById(R.id.tv_takeoffprice).getVisibility());
		AppHost.tap(confirm.findViewById(R.id.btn_confirm));
		AppHost.idle(500);
		// With no table fee, the total is 58 + 5 = 63, sent as "63.0" instead of the two-decimal
		// form used with a fee.
		assertEquals("63.0", last("seatingOrder").field("totalprice"));
		assertEquals("订座信息不完整", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
		// After the refusal, no envelope is asked for and no screen opens.
		assertEquals(envelopes, server.requests("lootRedCard").size());
		assertEquals(null, shadowOf(confirm).getNextStartedActivity());
	}

	/** A member holding a ticket of the online queue for four at store 1001 (deposit 50). */
	void queuedForFour() throws Exception {
		AppTestSupport.login("13800000001", "hotpot1");
		// The ticket is taken straight from the server for four at store 1001, not through the
		// queue screen.
		String ticket = OrderHost.post(server, "getPaihaoNum", "<body><storeid>1001</storeid><personNumber>4</personNumber>"
				+ "<phoneNumber>13800000001</phoneNumber><customerName>林一</customerName></body>");
		// bookedBigTable sets the preferences first; the queue values written below replace its
		// dinnertype "0".
		bookedBigTable("");
		// The regex keeps what is between the last <id> and its </id> in the reply. If the reply
		// has no <id>, the whole reply is stored unchanged.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("dinnertype", "2")
				.putString("yajinprice", "50").putString("paiHaoId", ticket.replaceAll("(?s).*<id>(.*?)</id>.*", "$1"))
				.putString("paiHaotableType", "1").putString("paiHaomarketType", "1").commit();
		((HDLApplication) RuntimeEnvironment.getApplication()).setDinerNum("4");
	}

	@Test
	public void queueOrderWithDishesPaysTheDeposit() throws Exception {
		queuedForFour();
		OrderDetailOneActivity confirm = AppHost.start(OrderDetailOneActivity.class, orderedDishes());
		AppHost.idle(300);
		AppHost.tap(confirm.findViewById(R.id.btn_confirm));
		AppHost.idle(300);
		// pay channel of a queue order: the deposit (付预约金) or the full amount, with the home screen's text
		AlertDialog ask = dialog("为保证预约有效，您可以只付排号预约金，也可以全额支付，请及时完成支付。");
		// The positive button pays the deposit, the negative button pays the full amount.
		assertEquals("付预约金", ask.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		assertEquals("全额支付", ask.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppHost.idle(500);
		StandInServer.Request sent = last("orderPaihao");
		// type "0" is the deposit: 50 is sent, not the dishes' 63, with paychannel "1".
		assertEquals("0", sent.field("type"));
		assertEquals("50", sent.field("totalprice"));
		assertEquals("1", sent.field("paychannel"));
		Intent pay = shadowOf(confirm).getNextStartedActivity();
		assertEquals(PayOrderActivity.class.getName(), pay.getComponent().getClassName());
		Map<String, String> order = server.state.find("orders", "ordernumber", pay.getStringExtra("ordernumber"));
		// The deposit makes an order of type "queue", linked to the ticket by its id.
		assertEquals("queue", order.get("ordertype"));
		assertEquals(sent.field("paiHaoId"), order.get("paiHaoId"));
		assertEquals("林一", order.get("name"));
		assertEquals("50", order.get("totalprice"));
		assertEquals("50", pay.getStringExtra("totalprice"));
		// The reminder goes to the same ticket.
		assertEquals(sent.field("paiHaoId"), last("pushAndSendSms").field("paihaoId"));
	}

	@Test
	public void queueOrderPaidInFullSendsTheDishes() throws Exception {
		queuedForFour();
		OrderDetailOneActivity confirm = AppHost.start(OrderDetailOneActivity.class, orderedDishes());
		AppHost.idle(300);
		AppHost.tap(confirm.findViewById(R.id.btn_confirm));
		AppHost.idle(300);
		dialog("为保证预约有效，您可以只付排号预约金，也可以全额支付，请及时完成支付。").getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		AppHost.idle(500);
		StandInServer.Request sent = last("orderPaihao");
		// type "1" is paid in full: the dishes' 63.0 with paychannel "0", and the dishes are sent
		// in menus.
		assertEquals("1", sent.field("type"));
		assertEquals("63.0", sent.field("totalprice"));
		assertEquals("0", sent.field("paychannel"));
		assertTrue(sent.field("menus").contains("1101_1001"));
		Intent pay = shadowOf(confirm).getNextStartedActivity();
		assertEquals(PayOrderActivity.class.getName(), pay.getComponent().getClassName());
		assertEquals("63.0", pay.getStringExtra("totalprice"));
	}

	/** What the take-out details screen leaves: delivery from store 1001 to a point 1 km away, tomorrow at noon. */
	static void deliveryDetails() {
		// dinnertype "1" with deliverytype "0" is delivery. The minimum is 100 and the delivery
		// fee 6; both are checked by the take-out tests.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("dinnertype", "1").putString("deliverytype", "0").putString("delevierlimitmoney1", "100")
				.putString("deliveryfee", "6").putString("cityid", "101").putString("provinceid", "1")
				.putString("countFee_Storeid", "1001").putString("shopid", "1001")
				.putString("address", "北京市东城区东单北大街1号").putString("deliveryindex", "0").commit();
		HDLApplication app = (HDLApplication) RuntimeEnvironment.getApplication();
		app.setUserName("韩梅");
		app.setUserPhone("13800000001");
		app.setDinerNum("3");
		app.setSex("2");
		// A point 1 km from store 1001.
		app.setLongitude("116.418");
		app.setLatitude("39.910");
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_YEAR, 1);
		// The take-out time has the date in 年月日 form with "12:00" directly after it, with no space
		// between.
		app.setTakeout_gotime(new SimpleDateFormat("yyyy年MM月dd日").format(c.getTime()) + "12:00");
	}

	/** A dish in the take-out cart, as the take-out menu puts it there. */
	static void inCart(String name, String price, String menuId, int count) {
		// Each call adds a new bundle, so one dish added twice becomes two rows and is not merged.
		android.os.Bundle b = new android.os.Bundle();
		b.putString("name", name);
		b.putString("price", price);
		b.putString("menuId", menuId);
		b.putString("one_count", String.valueOf(count));
		FoodListActivity.dinnerInfos.add(b);
		// Count and money are kept apart from the bundles. For example, 4 at 30.00 adds 4 dishes
		// and 120 to the total.
		FoodListActivity.setFoodNumber(FoodListActivity.getFoodNumber() + count);
		OrderFoodRootActivity.totalPrice += count * Double.parseDouble(price);
	}

	/** The basket's "选好了" opens the confirmation with the dish money. */
	static Intent fromBasket() {
		BasketListActivity basket = AppHost.start(BasketListActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), BasketListActivity.class));
		// The basket's confirm reads the static cart, which must be filled before this call.
		basket.findViewById(R.id.btn_confirm).performClick();
		AppHost.idle(0);
		Intent next = shadowOf(basket).getNextStartedActivity();
		// Fails here if the basket opens anything other than OrderConfirmActivity.
		assertEquals(OrderConfirmActivity.class.getName(), next.getComponent().getClassName());
		return next;
	}

	/**
	 * A take-out confirmation shows a word or picture on each button; 需要 shows the invoice row with its
	 * button's word, and 不需要 then is the one checked and hides the row.
	 */
	static void invoiceYesThenNo(android.app.Activity confirm, int row) {
		assertFalse(AppHost.describe(confirm).toString().contains("[#"));
		// Choosing 需要 must show the invoice row.
		AppHost.tap(confirm.findViewById(R.id.invoiceYes));
		assertTrue(confirm.findViewById(row).isShown());
		assertTrue(AppHost.describe(confirm).contains("   [发票抬头]"));
		AppHost.tap(confirm.findViewById(R.id.invoiceNo));
		// Choosing 不需要 clears 需要, since the two are radio buttons, and the row is hidden again.
		assertFalse(((android.widget.RadioButton) confirm.findViewById(R.id.invoiceYes)).isChecked());
		assertFalse(confirm.findViewById(row).isShown());
	}

	/** The gift screen a take-out order opens: the customer takes none. */
	static void declineGifts(android.app.Activity confirm) {
		// Reads the gift screen as the next activity the confirmation started.
		Intent gifts = shadowOf(confirm).getNextStartedActivity();
		assertEquals(com.talriza.activity.orderDinner.GiftsActivity.class.getName(), gifts.getComponent().getClassName());
		// Result code 0 is the value of RESULT_CANCELED. What differs from the back press in other
		// tests, where no order goes out, is the empty Intent given here instead of null data.
		shadowOf(confirm).receiveResult(gifts, 0, new Intent());
	}

	/** The confirmation as the old questionnaire opens it, for 60 of dishes. */
	static OrderConfirmActivity afterTheQuestionnaire() {
		return AppHost.start(OrderConfirmActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), OrderConfirmActivity.class).putExtra("liucheng", "2")
						.putExtra("fmoney", 60f));
	}

	static AlertDialog dialog(String message) {
		// The cast fails if the newest dialog is not an AlertDialog. The message must match
		// exactly before the dialog is returned for its buttons.
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(message, shadowOf(d).getMessage().toString());
		return d;
	}

	@Test
	public void takeOutOrderPaidInCashOnDeliveryGoesToTheOrderDetail() {
		AppTestSupport.login("13800000001", "hotpot1");
		deliveryDetails();
		// 4 × 30.00 = 120 in dishes.
		inCart("肥牛", "30.00", "3101_1001", 4);
		OrderConfirmActivity confirm = AppHost.start(OrderConfirmActivity.class, fromBasket());
		AppHost.idle(300);
		// dishes 120, delivery fee 6 and the service fee of a delivery under 300 (10)
		assertEquals("0", last("countServiceFee").field("ordertype"));
		// the fee rows show once the list is spread out
		AppHost.tap(confirm.findViewById(R.id.lly_menu_up));
		// 120 in dishes + 6 delivery + 10 service fee = 136.00.
		assertTrue(AppHost.texts(confirm).containsAll(java.util.Arrays.asList("肥牛 X4", "外送费：", "¥6.00", "服务费", "¥10.0", "¥136.00")));
		invoiceYesThenNo(confirm, R.id.lly_invoice);
		// an invoice title typed on the title list goes with the order
		AppHost.tap(confirm.findViewById(R.id.invoiceYes));
		// The title button opens the title list, and its intent is kept so the result can be
		// delivered as an answer to it.
		AppHost.tap(confirm.findViewById(R.id.invoice_btn));
		Intent asked = shadowOf(confirm).getNextStartedActivity();
		InvoiceListActivity titles = AppHost.start(InvoiceListActivity.class, asked);
		((android.widget.EditText) titles.findViewById(R.id.invoice_name)).setText("北京冯氏影业有限公司");
		// its 确定 stands in the list's layout (the title bar's right button has no picture of its own)
		AppHost.tap(((android.view.View) titles.findViewById(R.id.invoice_name).getParent()).findViewById(R.id.rightButton));
		// The title list's result intent is delivered back to the confirmation under the request
		// code it was started with.
		shadowOf(confirm).receiveResult(asked, 123, shadowOf(titles).getResultIntent());
		// a note typed for the delivery stays through an edit of the delivery details and goes with the order
		((android.widget.EditText) confirm.findViewById(R.id.takeout_usercomment)).setText("不要香菜");
		AppHost.tap(confirm.findViewById(R.id.backseatinfos));
		// The delivery details screen returns RESULT_OK with no data.
		shadowOf(confirm).receiveResult(shadowOf(confirm).getNextStartedActivity(), android.app.Activity.RESULT_OK, null);
		AppHost.tap(confirm.findViewById(R.id.btn_confirm));
		AppHost.idle(300);
		// no cooker or pot asked for: a warning, then on
		dialog("您没有选择电磁炉和锅具").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppHost.idle(300);
		// pay channel: offline ("货到付款"), then the offline methods the server accepts: cash or POS
		dialog("订单已提交，请选择支付方式").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppHost.idle(300);
		// Choosing offline asks the server's take-out pay control with typeCode "2".
		assertEquals("2", last("takeOutPayControl").field("typeCode"));
		AlertDialog methods = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("现金支付", methods.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		assertEquals("pos机支付", methods.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
		// The positive button is cash. The offer request then carries paychannel "2".
		methods.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppHost.idle(300);
		assertEquals("2", last("getDiscount").field("paychannel"));
		// the store gives gifts with a delivery: the gift screen opens, the customer takes none
		declineGifts(confirm);
		AppHost.idle(300);

		StandInServer.Request sent = last("deliveryOrder");
		// The total is sent as "136.0" here, while the screen shows "¥136.00".
		assertEquals("136.0", sent.field("totalprice"));
		assertEquals("2", sent.field("paychannel"));
		assertTrue(sent.field("menus").contains("3101_1001"));
		Intent detail = shadowOf(confirm).getNextStartedActivity();
		assertEquals(com.talriza.activity.orderDinner.HistoryOrderDetailActivity.class.getName(), detail.getComponent().getClassName());
		Map<String, String> order = server.state.find("orders", "ordernumber", detail.getStringExtra("orderid"));
		assertEquals("韩梅", order.get("name"));
		assertEquals("北京市东城区东单北大街1号", order.get("address"));
		assertEquals("6", order.get("deliveryfee"));
		assertEquals("136.0", order.get("totalprice"));
		assertEquals("2", order.get("paychannel"));
		// the title list offers it afterwards, and its edit screen is reached from there
		assertEquals("北京冯氏影业有限公司", sent.field("company"));
		assertEquals("不要香菜", sent.field("comment"));
		// Opened again with an empty intent, the title list must list the title typed before as
		// its first personal title.
		titles = AppHost.start(InvoiceListActivity.class, new Intent());
		android.widget.RadioButton title = (android.widget.RadioButton) ((ViewGroup) ((ViewGroup) titles
				.findViewById(R.id.lly_personal)).getChildAt(0)).getChildAt(0);
		assertEquals("北京冯氏影业有限公司", title.getText().toString());
		// A title has to be selected before edit can open its edit screen.
		AppHost.tap(title);
		AppHost.tap(titles.findViewById(R.id.btn_edit));
		assertEquals(InvoiceEditActivity.class.getName(), shadowOf(titles).getNextStartedActivity().getComponent().getClassName());
	}

	/** 提交 on a take-out confirmation, past the cooker warning, paid in cash on delivery. */
	private static void submitInCash(OrderConfirmActivity confirm) {
		// Goes through three dialogs in turn: the cooker warning, the pay-way choice (positive is
		// offline), and the offline method choice (positive is cash).
		AppHost.tap(confirm.findViewById(R.id.btn_confirm));
		AppHost.idle(300);
		dialog("您没有选择电磁炉和锅具").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppHost.idle(300);
		dialog("订单已提交，请选择支付方式").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppHost.idle(300);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppHost.idle(300);
	}

	@Test
	public void guestsTakeOutOrderIsFinishedFromItsDetail() {
		PublicDataTool.hasLogin = false;
		PublicDataTool.userForm = null;
		deliveryDetails();
		((HDLApplication) RuntimeEnvironment.getApplication()).setUserPhone("13912345678");
		inCart("肥牛", "30.00", "3101_1001", 4);
		OrderConfirmActivity confirm = AppHost.start(OrderConfirmActivity.class, fromBasket());
		AppHost.idle(300);
		submitInCash(confirm);
		declineGifts(confirm);
		AppHost.idle(300);
		// The order detail opens with the new order's id.
		Intent detail = shadowOf(confirm).getNextStartedActivity();
		com.talriza.activity.orderDinner.HistoryOrderDetailActivity d = AppHost.start(
				com.talriza.activity.orderDinner.HistoryOrderDetailActivity.class, detail);
		AppHost.idle(100);
		// On the detail, this button sends the SMS request for the order and the guest's phone,
		// then goes to the home screen.
		AppHost.tap(d.findViewById(R.id.add_popurality));
		AppHost.idle(300);
		StandInServer.Request sms = last("getSendSms");
		assertEquals(detail.getStringExtra("orderid"), sms.param("orderId"));
		assertEquals("13912345678", sms.param("phone"));
		assertEquals(OrderDinnerMainActivity.class.getName(), shadowOf(d).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void guestsPickUpOrderIsPlacedWholeAfterLeavingTheGiftsAndARefusal() {
		PublicDataTool.hasLogin = false;
		PublicDataTool.userForm = null;
		deliveryDetails();
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("deliverytype", "3").commit();
		inCart("肥牛", "30.00", "3101_1001", 4);
		// A set meal with pack id 7 is put in the static map, to check that it survives a refused
		// order.
		SetMealListActivity.setMealInfo.put(7, "<pack><packid>7</packid></pack>");
		OrderConfirmActivity confirm = AppHost.start(OrderConfirmActivity.class, fromBasket().putExtra("isTourist", true));
		AppHost.idle(300);
		// The number of delivery orders before any submit; the checks below count from it.
		int orders = server.requests("deliveryOrder").size();
		// back on the gift screen returns nothing: no order goes
		submitInCash(confirm);
		Intent gifts = shadowOf(confirm).getNextStartedActivity();
		assertEquals(com.talriza.activity.orderDinner.GiftsActivity.class.getName(), gifts.getComponent().getClassName());
		// RESULT_CANCELED with null data is the back press: no order is sent.
		shadowOf(confirm).receiveResult(gifts, android.app.Activity.RESULT_CANCELED, null);
		AppHost.idle(300);
		assertEquals(orders, server.requests("deliveryOrder").size());
		// a price discount (type 1) sends the order at once; the store refuses it, and the retry still has the set meal
		StandInServer.Call discount = server.call("getDiscount");
		StandInServer.Call order = server.call("deliveryOrder");
		// discounttype "1" is a price discount, which sends the order at once without a gift
		// screen.
		server.on("getDiscount", r -> StandInServer.ok(StandInServer.el("hasdiscount", "1"), StandInServer.el("discounttype", "1")));
		// Reply code "1" with the store's message is the refusal.
		server.on("deliveryOrder", r -> StandInServer.reply("1", "门店繁忙"));
		try {
			submitInCash(confirm);
			// The refused order still counts as a request sent.
			assertEquals(orders + 1, server.requests("deliveryOrder").size());
			// The normal handler is put back before the retry, so the second submit is accepted.
			server.on("deliveryOrder", order);
			submitInCash(confirm);
		} finally {
			server.on("getDiscount", discount);
			server.on("deliveryOrder", order);
		}
		StandInServer.Request sent = last("deliveryOrder");
		assertEquals(orders + 2, server.requests("deliveryOrder").size());
		assertEquals("3", sent.field("deliverytype"));
		// The retry's request body still carries the set meal's pack id.
		assertTrue(sent.body.contains("<packid>7</packid>"));
		assertEquals(com.talriza.activity.orderDinner.HistoryOrderDetailActivity.class.getName(),
				shadowOf(confirm).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void takeOutWithoutDishesOrUnderTheMinimumIsRefusedAndCookersKeepToThePots() {
		deliveryDetails();
		// Counts from before the refusals. Neither the pay control nor a delivery order may be
		// asked for while the order is refused.
		int asked = server.requests("getDinnerPayContral").size();
		int orders = server.requests("deliveryOrder").size();
		// fmoney 0 with an empty cart is a confirmation with no dishes.
		OrderConfirmActivity confirm = AppHost.start(OrderConfirmActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), OrderConfirmActivity.class).putExtra("fmoney", 0f)
						.putExtra("deliveryindex", "0"));
		AppHost.idle(300);
		// no pot chosen: no cooker can be added
		AppHost.tap(confirm.findViewById(R.id.btn_one_plus_luju));
		// The cooker count may not go above the pot count, which is 0 here.
		dialog("您的炉具数量不能大于选择锅底的数量");
		AppHost.tap(confirm.findViewById(R.id.btn_confirm));
		AppHost.idle(300);
		dialog("您至少需要选择一个锅底");
		// dishes under the delivery minimum
		inCart("肥牛", "30.00", "3101_1001", 2);
		AppHost.tap(confirm.findViewById(R.id.btn_confirm));
		AppHost.idle(300);
		// The minimum in the message comes from the delevierlimitmoney1 preference, "100", shown
		// as 100.00.
		dialog("您的订单没有达到起送标准100.00元，无法为您外送");
		assertEquals(asked, server.requests("getDinnerPayContral").size());
		assertEquals(orders, server.requests("deliveryOrder").size());
		// 修改 goes back to the take-out details, 编辑菜品 to the basket
		AppHost.tap(confirm.findViewById(R.id.backseatinfos));
		assertEquals(OrderSeatTakeOutActivity.class.getName(), shadowOf(confirm).getNextStartedActivity().getComponent().getClassName());
		AppHost.tap(confirm.findViewById(R.id.btn_editfood));
		assertEquals(BasketListActivity.class.getName(), shadowOf(confirm).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void takeOutOrderFromTheHubsConfirmationPaysOnline() {
		AppTestSupport.login("13800000001", "hotpot1");
		deliveryDetails();
		// The hub's picks apply, with no table fee since this is a delivery.
		OrderDetailOneActivity confirm = AppHost.start(OrderDetailOneActivity.class, orderedDishes());
		AppHost.idle(300);
		// On this screen, the row that 需要 shows is the invoice button itself.
		invoiceYesThenNo(confirm, R.id.invoice_btn);
		AppHost.tap(confirm.findViewById(R.id.btn_confirm));
		AppHost.idle(300);
		// the server shows the pay choice: "在线支付" asks for the store's offers with the online channel
		AlertDialog ask = dialog("订单已提交，请选择支付方式");
		assertEquals("在线支付", ask.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
		ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		AppHost.idle(300);
		// Choosing online asks for the store's offers with paychannel "0".
		assertEquals("0", last("getDiscount").field("paychannel"));
		// back on the gift screen returns nothing: no order goes, and 提交 asks again
		int orders = server.requests("deliveryOrder").size();
		Intent gifts = shadowOf(confirm).getNextStartedActivity();
		shadowOf(confirm).receiveResult(gifts, android.app.Activity.RESULT_CANCELED, null);
		AppHost.idle(300);
		assertEquals(orders, server.requests("deliveryOrder").size());
		// The same confirmation can be submitted again after the gift screen was left.
		AppHost.tap(confirm.findViewById(R.id.btn_confirm));
		AppHost.idle(300);
		dialog("订单已提交，请选择支付方式").getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		AppHost.idle(300);
		declineGifts(confirm);
		AppHost.idle(500);
		// pot 58 + sauce 5, the delivery fee 6 and the service fee of a delivery under 300 (10)
		StandInServer.Request sent = last("deliveryOrder");
		// 58 + 5 in dishes + 6 delivery + 10 service fee = 79.0.
		assertEquals("79.0", sent.field("totalprice"));
		assertEquals("0", sent.field("paychannel"));
		assertEquals("6", sent.field("deliveryfee"));
		Intent pay = shadowOf(confirm).getNextStartedActivity();
		assertEquals(PayOrderActivity.class.getName(), pay.getComponent().getClassName());
		Map<String, String> order = server.state.find("orders", "ordernumber", pay.getStringExtra("ordernumber"));
		assertEquals("韩梅", order.get("name"));
		assertEquals("北京市东城区东单北大街1号", order.get("address"));
		// The pay screen receives the same total that was sent.
		assertEquals("79.0", pay.getStringExtra("totalprice"));
	}

	@Test
	public void dineInConfirmationAfterTheQuestionnaireBooksTheSeat() {
		AppTestSupport.login("13800000001", "hotpot1");
		bookedBigTable("");
		// 2 × 30.00 = 60, matching the fmoney of 60 that afterTheQuestionnaire passes.
		inCart("肥牛", "30.00", "3101_1001", 2);
		OrderConfirmActivity confirm = afterTheQuestionnaire();
		AppHost.idle(300);
		// 查看菜品 lists the dish with its count and price
		AppHost.tap(confirm.findViewById(R.id.cb_expand));
		ViewGroup dish = (ViewGroup) ((ViewGroup) confirm.findViewById(R.id.lly_content)).getChildAt(0);
		// Each row shows the portion and the count, as "1份 X 2".
		assertEquals("1份 X 2", ((android.widget.TextView) dish.findViewById(R.id.tv_foodcount)).getText().toString());
		assertTrue(AppHost.texts(confirm).containsAll(java.util.Arrays.asList("肥牛", "30.00")));
		AppHost.tap(confirm.findViewById(R.id.btn_confirm));
		AppHost.idle(500);
		StandInServer.Request sent = last("seatingOrder");
		assertTrue(sent.field("menus").contains("3101_1001"));
		String number = last("doPersonalService3").field("orderId");
		Map<String, String> order = server.state.find("orders", "ordernumber", number);
		assertEquals("林一", order.get("name"));
		// The arrival time is the one bookedBigTable set through tomorrow().
		assertEquals(tomorrow(), order.get("arrivaltime"));
	}

	@Test
	public void queueConfirmationPaysTheDepositOnThePayScreen() throws Exception {
		// the queue confirmation reads the older pot list's picks (none here)
		AppHost.start(com.talriza.activity.orderDinner.GuoDiListActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), com.talriza.activity.orderDinner.GuoDiListActivity.class));
		AppTestSupport.login("13800000001", "hotpot1");
		// The ticket is taken straight from the server as in queuedForFour. Here login comes after
		// the pot list is started, and there is a cart of 60.
		String ticket = OrderHost.post(server, "getPaihaoNum", "<body><storeid>1001</storeid><personNumber>4</personNumber>"
				+ "<phoneNumber>13800000001</phoneNumber><customerName>林一</customerName></body>");
		bookedBigTable("");
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("dinnertype", "2")
				.putString("yajinprice", "50").putString("paiHaoId", ticket.replaceAll("(?s).*<id>(.*?)</id>.*", "$1"))
				.putString("paiHaotableType", "1").putString("paiHaomarketType", "1").commit();
		inCart("肥牛", "30.00", "3101_1001", 2);
		OrderConfirmActivity confirm = afterTheQuestionnaire();
		AppHost.idle(300);
		AppHost.tap(confirm.findViewById(R.id.btn_confirm));
		AppHost.idle(300);
		// the server lets the customer choose: the deposit (付预约金) or the full amount
		AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("付预约金", ask.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		// The deposit button sends type "0" with the 50 deposit and paychannel "1", not the 60 in
		// dishes.
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppHost.idle(500);
		StandInServer.Request sent = last("orderPaihao");
		assertEquals("0", sent.field("type"));
		assertEquals("50", sent.field("totalprice"));
		assertEquals("1", sent.field("paychannel"));
		Intent pay = shadowOf(confirm).getNextStartedActivity();
		assertEquals(PayOrderActivity.class.getName(), pay.getComponent().getClassName());
		assertEquals("50", pay.getStringExtra("totalprice"));
		// payContral "1" is passed on to the pay screen.
		assertEquals("1", pay.getStringExtra("payContral"));
		assertEquals("queue", server.state.find("orders", "ordernumber", pay.getStringExtra("ordernumber")).get("ordertype"));
	}

	@Test
	public void deletingARowTakesTheDishOutOfTheCartAndTheTotal() {
		deliveryDetails();
		// Carts 4 × 30 + 1 × 20 = 140.
		inCart("肥牛", "30.00", "3101_1001", 4);
		inCart("毛肚", "20.00", "3102_1001", 1);
		String[] more = { "鸭肠", "虾滑", "豆腐", "酸梅汤", "啤酒" };
		for (int i = 0; i < more.length; i++) {
			// Five more dishes at 5.00 with ids 4100_1001 to 4104_1001 bring the dishes to 165.
			inCart(more[i], "5.00", "410" + i + "_1001", 1);
		}
		OrderConfirmActivity confirm = AppHost.start(OrderConfirmActivity.class, fromBasket());
		AppHost.idle(300);
		// dishes 165, delivery fee 6, service fee 10
		assertTrue(AppHost.texts(confirm).contains("¥181.00"));
		// spread out, the rows stand one under another, each with its delete
		AppHost.tap(confirm.findViewById(R.id.lly_menu_up));
		ViewGroup rows = (ViewGroup) confirm.findViewById(R.id.lly_conform_content);
		for (String name : new String[] { "啤酒 X1", "肥牛 X4" }) {
			android.view.View row = null;
			// Rows are matched on their exact text, count included. If none matches, row stays
			// null and the tap throws.
			for (int i = 0; i < rows.getChildCount(); i++) {
				if (name.equals(((android.widget.TextView) rows.getChildAt(i).findViewById(R.id.tv_out_foodname)).getText()
						.toString())) {
					row = rows.getChildAt(i);
				}
			}
			AppHost.tap(row.findViewById(R.id.img_btn_del));
			// The negative button confirms the delete.
			dialog("是否确认删除此类菜品").getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
			AppHost.idle(300);
			assertFalse(AppHost.texts(confirm).contains(name));
		}
		// 181 − 5 for the beer − 120 for the beef = 56.00.
		assertTrue(AppHost.texts(confirm).contains("¥56.00"));
		// Seven bundles less the two deleted leave five, with 毛肚 now first.
		assertEquals(5, FoodListActivity.dinnerInfos.size());
		assertEquals("3102_1001", FoodListActivity.dinnerInfos.get(0).getString("menuId"));
		// Counts: 4 + 1 + 5 = 10 dishes, less 1 and 4, leaves 5.
		assertEquals(5, FoodListActivity.getFoodNumber());
		// The dish money alone: 165 − 5 − 120 = 40, without the fees.
		assertEquals(40.0, OrderFoodRootActivity.totalPrice, 0.001);
	}

	/** The take-out menu's own dish picking, which fills the cart the basket and confirmation read. */
	@Test
	public void takeOutMenuPutsPickedDishesInTheCart() {
		deliveryDetails();
		OrderFoodRootActivity root = AppHost.start(OrderFoodRootActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), OrderFoodRootActivity.class).putExtra("type", "takeout")
						.putExtra("isTourist", false));
		root.findViewById(R.id.rb_food).performClick();
		AppHost.idle(300);
		// After the tab click, the food list is the hub's current child activity.
		FoodListActivity food = (FoodListActivity) root.getLocalActivityManager().getCurrentActivity();
		android.widget.ExpandableListView list = (android.widget.ExpandableListView) food.findViewById(R.id.elv_food);
		// Group 0, child 0 is built through the adapter, so its buttons work without the list
		// being laid out.
		android.view.View dish = list.getExpandableListAdapter().getChildView(0, 0, false, null, list);
		String name = ((android.widget.TextView) dish.findViewById(R.id.tv_name)).getText().toString();
		dish.findViewById(R.id.btn_one_plus).performClick();
		dish.findViewById(R.id.btn_one_plus).performClick();
		AppHost.idle(0);
		assertEquals("自选小料", name);
		// Two taps give 2 portions at 8.00 each, "¥16.00", in one cart bundle with count "2".
		assertTrue(AppHost.texts(root).containsAll(java.util.Arrays.asList("共2份", "¥16.00")));
		assertEquals(1, FoodListActivity.dinnerInfos.size());
		assertEquals("2101_1001", FoodListActivity.dinnerInfos.get(0).getString("menuId"));
		assertEquals("2", FoodListActivity.dinnerInfos.get(0).getString("one_count"));
		// One minus brings it to 1 portion and 8.00, and the static total follows.
		dish.findViewById(R.id.btn_one_minus).performClick();
		AppHost.idle(0);
		assertEquals("共1份", ((android.widget.TextView) root.findViewById(R.id.tv_totalCount)).getText().toString());
		assertEquals("¥8.00", ((android.widget.TextView) root.findViewById(R.id.tv_totalPrice)).getText().toString());
		assertEquals(8.0, OrderFoodRootActivity.totalPrice, 0.001);
	}

	StandInServer.Request last(String name) {
		java.util.List<StandInServer.Request> all = server.requests(name);
		// Fails with the call's name when no such request was sent, instead of an index error.
		assertTrue(name + " was not sent", all.size() > 0);
		return all.get(all.size() - 1);
	}
}
