/*
 * Exercises the rest of the ordering flow: the taste screen of a tailored pot (saved, listed,
 * edited and deleted), what guests are refused, the user's ranked dishes and party packages, the
 * shared order that several phones fill, the set-meal sauce chooser and the pot-mix screen. Each
 * test drives real activities under Robolectric and checks both what the screens show and the
 * requests and stored rows of the StandInServer. Robolectric records started intents instead of
 * launching them, so the tests pull each intent and start the next screen themselves. The order
 * lives in static fields of the activities, which the tests read and sometimes set before
 * starting. The shared-order tests wait in real time for the app's five-second poll.
 */
package com.talriza.activity.orderDinner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.RadioButton;

import com.talriza.AppHost;
import com.talriza.R;
import com.talriza.activity.AdvanceOrderActivity;
import com.talriza.activity.AppTestSupport;
import com.talriza.activity.hishop.HDLApplication;
import com.talriza.activity.orderSeat.OrderSeatInfosActivity;
import com.talriza.activity.userCenter.OrderHost;
import com.talriza.views.CircleLayout;
import com.talriza.views.HisPersonalTailorList;

import server.StandInServer;

/**
 * The taste screen of a tailored pot, recommended dishes and packages, the multi-person order, the set-meal sauce
 * chooser and the pot-mix prototype.
 */
@RunWith(RobolectricTestRunner.class)
public class DinnerMoreJobsTest {

	private StandInServer server;

	@Before
	public void setUp() {
		server = AppHost.server();
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("shopid", "1001").putString("dinnertype", "0").putInt("maxPan", 2).commit();
	}

	/** Starts the taste screen from the tailored pot editor, as its "save my taste" button does. */
	private static PersonalTailorDetailActivity tasteScreen(PersonalTailorActivity tailor) {
		// The button must start an activity, or getNextStartedActivity gives null. That call also
		// removes the intent from the recorded queue.
		tailor.findViewById(R.id.btnSaveTaste).performClick();
		PersonalTailorDetailActivity tastes = AppHost.start(PersonalTailorDetailActivity.class,
				shadowOf(tailor).getNextStartedActivity());
		AppHost.idle(300);
		return tastes;
	}

	@Test
	public void tastesAreChosenSavedListedUpdatedAndDeleted() throws Exception {
		// After this login the server stores the saved pots under user 10001, as the query below
		// shows.
		AppTestSupport.login("13800000001", "hotpot1");
		AdvanceOrderActivity hub = DinnerHubTest.hub();
		ChafingdishListActivity pots = DinnerHubTest.tab(hub, ChafingdishListActivity.class);
		DIYActivity diy = DinnerDiyTest.diy(pots, "advance");
		PersonalTailorActivity tailor = (PersonalTailorActivity) diy.getLocalActivityManager().getCurrentActivity();
		CircleLayout wheel = (CircleLayout) tailor.findViewById(R.id.circleMenu);
		DinnerDiyTest.drop(wheel, 0, tailor);
		DinnerDiyTest.drop(wheel, 1, tailor);
		AppHost.idle(300);
		((EditText) tailor.findViewById(R.id.et_diyName)).setText("我的辣锅");
		PersonalTailorDetailActivity tastes = tasteScreen(tailor);
		// Each taste group lists its options in brackets.
		assertTrue(AppHost.texts(tastes).containsAll(java.util.Arrays.asList("辣度", "[微辣]", "[特辣]", "麻度", "[多麻]")));
		// the pot's header, pinned over the list's top, has its 取消 from the start
		ViewGroup sticky = (ViewGroup) tastes.findViewById(R.id.list);
		// The last child of the sticky list is its pinned header, and that header's cancel button
		// must already have a size, not just be visible.
		View pinned = sticky.getChildAt(sticky.getChildCount() - 1).findViewById(R.id.btn_pt_cancel);
		assertTrue(pinned.isShown() && pinned.getWidth() > 0 && pinned.getHeight() > 0);
		// Taste options use their taste detail id as their view id. 13 is the option that is saved
		// below with tasteDetailId 13, and 11 is the milder option picked later.
		AppHost.tap(tastes.findViewById(13));
		// a pot's header folds its tastes and turns its arrow
		View header = (View) tastes.findViewById(R.id.btn_pt_cancel).getParent();
		header.performClick();
		// After one click the header's arrow is drawn from btn_menu_down; the second click unfolds
		// the header again before saving.
		assertEquals(R.drawable.btn_menu_down, shadowOf(header.findViewById(R.id.iv_arrow).getBackground()).getCreatedFromResId());
		header.performClick();
		AppHost.tap(tastes.findViewById(R.id.btn_save));
		AppHost.idle(300);
		// The server keeps one row per saved pot for the user, and its dishList holds one entry
		// for each chosen taste.
		List<Map<String, String>> saved = server.state.where("tailor", "user", "10001");
		assertEquals(1, saved.size());
		assertEquals("我的辣锅", saved.get(0).get("menuname"));
		assertTrue(saved.get(0).get("dishList").contains("<tasteId>1</tasteId><tasteDetailId>13</tasteDetailId><remark>特辣</remark>"));
		// Saving closes both the taste screen and the editor.
		assertTrue(tastes.isFinishing());
		assertTrue(tailor.isFinishing());

		// the saved pot is listed in the pots tab
		HisPersonalTailorList mine = (HisPersonalTailorList) pots.findViewById(R.id.hisPersonalTailorList);
		// The saved-pot list is visible once the user has a saved pot, and it is hidden again
		// after the delete below.
		assertEquals(View.VISIBLE, mine.getVisibility());
		ListView rows = (ListView) mine.findViewById(R.id.lv_content);
		assertEquals(1, rows.getAdapter().getCount());
		// Its edit and delete buttons are clicked on a view that the adapter builds for position
		// 0.
		View row = rows.getAdapter().getView(0, null, rows);
		assertTrue(AppHost.texts(pots).contains("我的辣锅"));

		// edited: a milder taste, sent as an update of the same pot; the chosen pot leaves the order while it is edited
		assertEquals(1, ChafingdishListActivity.foodNumber);
		assertEquals(1, AdvanceOrderActivity.goodsCount);
		AppTestSupport.withText(row, "编辑").performClick();
		AppHost.idle(0);
		assertEquals(0, ChafingdishListActivity.foodNumber);
		assertEquals(0, AdvanceOrderActivity.goodsCount);
		// The edit button's intent is read from the application's queue, not from the pots tab's,
		// and the editor is started from it.
		diy = AppHost.start(DIYActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		AppHost.idle(300);
		tailor = (PersonalTailorActivity) diy.getLocalActivityManager().getCurrentActivity();
		tastes = tasteScreen(tailor);
		((RadioButton) tastes.findViewById(11)).performClick();
		// With option 11 picked, the save sends an update that carries the same menuid, so the
		// server still holds one row.
		AppHost.tap(tastes.findViewById(R.id.btn_save));
		AppHost.idle(300);
		StandInServer.Request update = server.requests("updatePersonalTailorOperate").get(0);
		assertEquals(saved.get(0).get("menuid"), update.field("menuid"));
		saved = server.state.where("tailor", "user", "10001");
		assertEquals(1, saved.size());
		assertTrue(saved.get(0).get("dishList").contains("<tasteDetailId>11</tasteDetailId><remark>微辣</remark>"));

		// deleted after the question
		row = rows.getAdapter().getView(0, null, rows);
		// A fresh row view is taken from the adapter after the update, before its delete button is
		// pressed.
		AppTestSupport.withText(row, "删除").performClick();
		android.app.AlertDialog sure = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
		// Nothing is deleted until the question's positive button is pressed. After that the
		// server holds no rows and the list is hidden.
		sure.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
		AppHost.idle(300);
		assertEquals(0, server.state.where("tailor", "user", "10001").size());
		assertEquals(View.GONE, mine.getVisibility());
	}

	@Test
	public void guestsAreRefusedTastesAndRecommendedDishes() {
		OrderHost.loggedOut();
		AdvanceOrderActivity hub = DinnerHubTest.hub();
		ChafingdishListActivity pots = DinnerHubTest.tab(hub, ChafingdishListActivity.class);
		DIYActivity diy = DinnerDiyTest.diy(pots, "advance");
		PersonalTailorActivity tailor = (PersonalTailorActivity) diy.getLocalActivityManager().getCurrentActivity();
		CircleLayout wheel = (CircleLayout) tailor.findViewById(R.id.circleMenu);
		DinnerDiyTest.drop(wheel, 0, tailor);
		DinnerDiyTest.drop(wheel, 1, tailor);
		AppHost.idle(300);
		tailor.findViewById(R.id.btnSaveTaste).performClick();
		// A guest who saves tastes gets a toast, no screen is started and the editor closes.
		assertEquals("抱歉,游客身份无法订制口味", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(tailor).getNextStartedActivity());
		assertTrue(tailor.isFinishing());

		// "my dishes" in the hub's popup asks a guest to log in first
		int asked = server.requests("DishStatistics").size();
		// The count was taken before the tap, so an unchanged count afterwards shows that no dish
		// statistics were requested.
		popup(hub, "btn_MyDishes").performClick();
		Intent next = shadowOf(hub).getNextStartedActivity();
		assertEquals("com.talriza.activity.userCenter.LoginOrRegActivity", next.getComponent().getClassName());
		assertEquals(asked, server.requests("DishStatistics").size());
	}

	private StandInServer.Request last(String call) {
		// There must be at least one recorded request of that call, or get(-1) throws
		// IndexOutOfBoundsException.
		List<StandInServer.Request> all = server.requests(call);
		return all.get(all.size() - 1);
	}

	@Test
	public void recommendedDishesAndPackagesAreAddedToTheOrder() throws Exception {
		AppTestSupport.login("13800000002", "hotpot2");
		OrderHost.seat(server, "10002", "13800000002", "1101_3001:1:58.0", "3101_3001:2:48.0", "4101_3001:1:12.0");
		((HDLApplication) RuntimeEnvironment.getApplication()).setDinerNum("4");
		AdvanceOrderActivity hub = DinnerHubTest.hub();
		hub.findViewById(R.id.rb_food).performClick();
		AppHost.idle(300);
		// The screen is started directly with from "advance", and its current embedded screen is
		// the ranked list.
		LaoFenFoodActivity mine = AppHost.start(LaoFenFoodActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), LaoFenFoodActivity.class).putExtra("from", "advance"));
		AppHost.idle(300);

		// the user's dishes, most ordered first, under the pots they had
		LaoFenFoodListActivity ranked = (LaoFenFoodListActivity) mine.getLocalActivityManager().getCurrentActivity();
		// The dish statistics are requested with the logged-in user's customer key.
		assertEquals("ck10002", last("DishStatistics").field("customerKey"));
		ExpandableListView list = (ExpandableListView) ranked.findViewById(R.id.lv_foodlist);
		ExpandableListAdapter rows = list.getExpandableListAdapter();
		// Group 0 holds the recommended pot and group 1 the ranked dishes, with beef first and
		// potato slices next.
		assertEquals(1, rows.getChildrenCount(0));
		assertTrue(texts(rows.getChildView(0, 0, false, null, list)).contains("麻辣锅底"));
		View beef = rows.getChildView(1, 0, false, null, list);
		assertTrue(texts(beef).contains("肥牛"));
		assertTrue(texts(rows.getChildView(1, 1, false, null, list)).contains("土豆片"));
		// each group header shows its name only, not the rows' buttons
		assertEquals(java.util.Arrays.asList("锅底推荐"), texts(rows.getGroupView(0, true, null, list)));
		assertEquals(java.util.Arrays.asList("菜品排行"), texts(rows.getGroupView(1, true, null, list)));
		// Beef is added once. Confirming returns to the hub with beef's menuId for shop 1001 and
		// its 48 in the total.
		beef.findViewById(R.id.btn_one_plus).performClick();
		AppHost.tap(ranked.findViewById(R.id.btn_confirm));
		AppHost.idle(0);
		assertEquals(AdvanceOrderActivity.class.getName(), shadowOf(ranked).getNextStartedActivity().getComponent().getClassName());
		assertEquals(1, FoodListActivity.dinnerInfos.size());
		assertEquals("3101_1001", FoodListActivity.dinnerInfos.get(0).getString("menuId"));
		assertEquals(48.0, AdvanceOrderActivity.totalPrice, 0.001);

		// a recommended package for the party, added to what was chosen
		AppHost.tap(mine.findViewById(R.id.btn_combo));
		AppHost.idle(300);
		LaoFenMealListActivity meals = (LaoFenMealListActivity) mine.getLocalActivityManager().getCurrentActivity();
		// numPeople carries the party size of 4 set on the application before the hub was started.
		assertEquals("4", last("recommendPack").field("numPeople"));
		ExpandableListView packs = (ExpandableListView) meals.findViewById(R.id.lv_meal_list);
		// Group 1 is the light package at 74.
		View light = packs.getExpandableListAdapter().getGroupView(1, false, null, packs);
		assertEquals(java.util.Arrays.asList("清淡套餐", "¥74.00"), texts(light));
		light.findViewById(R.id.lly_group_logo).performClick();
		packs.getExpandableListAdapter().getGroupView(1, false, null, packs);
		AppHost.tap(meals.findViewById(R.id.add_popurality));
		// Pressing the negative button of the dialog shown after adding sends a back intent with
		// unload "true".
		org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.btn_negative).performClick();
		AppHost.idle(0);
		Intent back = shadowOf(meals).getNextStartedActivity();
		assertEquals("true", back.getStringExtra("unload"));
		// The package's dishes are added after beef, which stays: 1 + 2 + 2 + 2 = 7 portions and
		// 48 + 74 = 122.
		List<String> chosen = new java.util.ArrayList<String>();
		for (android.os.Bundle b : FoodListActivity.dinnerInfos) {
			chosen.add(b.getString("name") + "x" + b.getString("one_count"));
		}
		assertEquals(java.util.Arrays.asList("肥牛x1", "土豆片x2", "冬瓜x2", "捞面x2"), chosen);
		assertEquals(7, AdvanceOrderActivity.foodCount);
		assertEquals(122.0, AdvanceOrderActivity.totalPrice, 0.001);
		OrderHost.releaseSeats(server);
	}

	/** A button of the hub's "more" popup. */
	private static View popup(AdvanceOrderActivity hub, String field) {
		// The buttons of the popup are private fields of the hub, read by reflection, so the name
		// must match a field the hub sets.
		return (View) org.robolectric.util.ReflectionHelpers.getField(hub, field);
	}

	@Test
	public void manyPeopleOrderMergesTheOthersDishesUntilStopped() throws Exception {
		AppTestSupport.login("13800000001", "hotpot1");
		// the order number the booking form's "seat + order" got from the server
		OrderSeatInfosActivity.creatorderid = "S20261214901";
		((HDLApplication) RuntimeEnvironment.getApplication()).setDinerNum("3");
		AdvanceOrderActivity hub = DinnerHubTest.hub();
		hub.findViewById(R.id.rb_food).performClick();
		AppHost.idle(300);
		// another phone of the party has already chosen beef
		OrderHost.post(server, "updateOrFindDishList",
				"<body><key>S20261214901</key><dishId>3101_1001</dishId><operation>1</operation></body>");

		// The static creatorderid is the key that starts the shared order and that the invite
		// carries. The beef posted to the server beforehand, as another phone would, is already
		// there when this phone joins.
		popup(hub, "btn_moreorder").performClick();
		AppHost.idle(300);
		assertEquals("S20261214901", last("startManyPeopleOrder").field("key"));
		// Starting the shared order sends the key and turns the static flag on.
		assertTrue(ChafingdishListActivity.flag_order);
		// the first poll brings the others' dishes into this phone's order
		assertEquals("0", last("updateOrFindDishList").field("operation"));
		// The first poll sends operation 0 and merges the beef already on the server, giving one
		// dish and 48.
		assertEquals(1, AdvanceOrderActivity.foodCount);
		assertEquals("3101_1001", FoodListActivity.dinnerInfos.get(0).getString("menuId"));
		assertEquals(48.0, AdvanceOrderActivity.totalPrice, 0.001);

		// the WeChat invite carries the order number
		popup(hub, "share_weixin").performClick();
		AppHost.idle(0);
		// The invite path ends with the shop, the order number, the party size of 3 and the user
		// id.
		assertTrue(com.talriza.utils.ShareUtilBak.path.endsWith("storeId=1001&orderId=S20261214901&personNo=3&userId=10001"));

		// a dish another phone adds arrives with the next poll, 5 s later
		OrderHost.post(server, "updateOrFindDishList",
				"<body><key>S20261214901</key><dishId>4101_1001</dishId><operation>1</operation></body>");
		// A real sleep of 5.3 s passes the five-second poll period with a margin, and idling then
		// lets the poll run. The new dish adds 12: 48 + 12 = 60.
		Thread.sleep(5300);
		AppHost.idle(300);
		assertEquals(2, AdvanceOrderActivity.foodCount);
		assertEquals("4101_1001", FoodListActivity.dinnerInfos.get(1).getString("menuId"));
		assertEquals(60.0, AdvanceOrderActivity.totalPrice, 0.001);

		// the shake order ends the shared order first
		popup(hub, "btn_smart").performClick();
		android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		// The answer in the dialog ends the shared order before the shake screen opens.
		AppTestSupport.withText(d.getWindow().getDecorView(), "是").performClick();
		AppHost.idle(300);
		// Ending the order sends status 1, which the server stores for the key, and turns the flag
		// off.
		assertEquals("1", last("changeStatusManyPeople").field("status"));
		assertEquals("1", server.state.find("manyorders", "key", "S20261214901").get("status"));
		assertEquals(false, ChafingdishListActivity.flag_order);
		assertEquals(InteligentOrderConfirmActivity.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
		// After another poll period there are no new dish-list requests, which shows that polling
		// has stopped.
		int polls = server.requests("updateOrFindDishList").size();
		Thread.sleep(5300);
		AppHost.idle(0);
		assertEquals(polls, server.requests("updateOrFindDishList").size());
	}

	@Test
	public void manyPeopleOrderSendsThePotChosenOnThisPhone() throws Exception {
		AppTestSupport.login("13800000001", "hotpot1");
		OrderSeatInfosActivity.creatorderid = "S20261214902";
		AdvanceOrderActivity hub = DinnerHubTest.hub();
		popup(hub, "btn_moreorder").performClick();
		AppHost.idle(300);
		ChafingdishListActivity pots = DinnerHubTest.tab(hub, ChafingdishListActivity.class);
		// While the shared order is on, choosing a pot on this phone sends it to the server, which
		// then counts 1 for the key.
		AppTestSupport.withText(((ViewGroup) pots.findViewById(R.id.lly_all_content)).getChildAt(0), "+").performClick();
		AppHost.idle(300);
		assertEquals("1101_1001", last("updateOrFindDishList").field("dishId"));
		assertEquals("1", server.state.find("manydishes", "key", "S20261214902").get("count"));
		// the shake order ends the shared order
		popup(hub, "btn_smart").performClick();
		AppTestSupport.withText(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), "是").performClick();
		AppHost.idle(300);
		assertEquals(false, ChafingdishListActivity.flag_order);
	}

	@Test
	public void setMealSauceChoiceKeepsToItsCapAndReturnsTheSauces() {
		Intent in = new Intent(RuntimeEnvironment.getApplication(), SetMealChoiceSeasoningActivity.class);
		in.putExtra("seasoning", new java.util.ArrayList<String>(java.util.Arrays.asList("香油碟", "麻酱碟")));
		in.putExtra("listSeasoningId", new java.util.ArrayList<String>(java.util.Arrays.asList("2102_1001", "2103_1001")));
		in.putExtra("seasoningUrl", new java.util.ArrayList<String>(java.util.Arrays.asList("", "")));
		// The names, ids and picture urls are parallel lists in the same order, one entry per
		// sauce row.
		in.putExtra("maxCount", 1);
		SetMealChoiceSeasoningActivity choose = AppHost.start(SetMealChoiceSeasoningActivity.class, in);
		ViewGroup rows = (ViewGroup) choose.findViewById(R.id.lly_all_content);
		// Row 0 takes three portions and row 1 takes two. The third tap on row 1 brings up the
		// full dialog instead of adding a portion, since that makes five in all.
		for (int i = 0; i < 3; i++) {
			AppTestSupport.withText(rows.getChildAt(0), "+").performClick();
		}
		AppTestSupport.withText(rows.getChildAt(1), "+").performClick();
		AppTestSupport.withText(rows.getChildAt(1), "+").performClick();
		AppTestSupport.withText(rows.getChildAt(1), "+").performClick();
		android.app.AlertDialog full = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
		assertEquals("您的套餐小料已经选满", shadowOf(full).getMessage().toString());
		full.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
		// One portion is taken back from row 0, leaving 2 + 2 = 4, below the cap, so confirming
		// asks whether to save.
		AppTestSupport.withText(rows.getChildAt(0), "-").performClick();
		choose.findViewById(R.id.btn_confirm).performClick();
		android.app.AlertDialog partial = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
		assertEquals("最多允许选5份，您选择了4份，是否保存？", shadowOf(partial).getMessage().toString());
		partial.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
		AppHost.idle(0);
		// On saving, the chooser finishes with result code 456 and lists each sauce and its id
		// once per portion, row by row.
		assertEquals(456, shadowOf(choose).getResultCode());
		Intent back = shadowOf(choose).getResultIntent();
		assertEquals(java.util.Arrays.asList("香油碟", "香油碟", "麻酱碟", "麻酱碟"), back.getSerializableExtra("BackSeasoning"));
		assertEquals(java.util.Arrays.asList("2102_1001", "2102_1001", "2103_1001", "2103_1001"),
				back.getSerializableExtra("listBackSeasoningId"));
	}

	@Test
	public void potMixPrototypePutsChosenPotsIntoTheGrid() {
		ChafingdishList2Activity mix = AppHost.start(ChafingdishList2Activity.class,
				new Intent(RuntimeEnvironment.getApplication(), ChafingdishList2Activity.class));
		AppHost.idle(300);
		// The pot-mix screen asks for dishes with shop 1001.
		assertEquals("1001", last("findDish").field("shopid"));
		ListView pots = (ListView) mix.findViewById(R.id.lv_dish_cus);
		View hot = pots.getChildAt(0);
		assertEquals(java.util.Arrays.asList("", "麻辣锅底", "58.00"), texts(hot));
		// Tapping the row's container chooses the pot, and its row gains a count of 1.
		AppHost.tap(hot.findViewById(R.id.rl_item_container));
		AppHost.idle(0);
		assertEquals(java.util.Arrays.asList("", "麻辣锅底", "58.00", "1"), texts(pots.getAdapter().getView(0, null, pots)));
		// a double pot: the first of its two halves now shows the chosen base
		android.widget.GridView grid = (android.widget.GridView) mix.findViewById(R.id.gv_pot_pic);
		// The grid shows two halves. The first takes the chosen pot's picture and the second stays
		// empty.
		assertEquals(2, grid.getAdapter().getCount());
		assertEquals("dish/1101.png", ((Map<?, ?>) grid.getAdapter().getItem(0)).get("img_pot_url"));
		assertTrue(grid.getChildAt(0).getHeight() > 0);
		assertEquals("", ((Map<?, ?>) grid.getAdapter().getItem(1)).get("img_pot_url"));
	}

	/** The texts shown in a row, in order. */
	static List<String> texts(View v) {
		// Collects texts depth-first in child order. A view that is not VISIBLE adds nothing and
		// hides all its descendants; buttons count because they are TextViews, and empty strings
		// are kept, as in the pot-mix row.
		List<String> out = new java.util.ArrayList<String>();
		if (v instanceof android.widget.TextView && v.getVisibility() == View.VISIBLE) {
			out.add(((android.widget.TextView) v).getText().toString());
		}
		if (v instanceof ViewGroup && v.getVisibility() == View.VISIBLE) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				out.addAll(texts(((ViewGroup) v).getChildAt(i)));
			}
		}
		return out;
	}
}
