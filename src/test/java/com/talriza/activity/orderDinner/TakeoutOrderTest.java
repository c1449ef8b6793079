/*
 * Exercises the take-out menu host, its embedded pot, food, drink and set-meal tabs, the set-meal
 * detail and choosers, and the basket. Much of the menu state is static: the dish and drink lists,
 * the food count, the running total and the set-meal list. Delivery terms are read from shared
 * preferences. So takeoutFromTheForm empties all of that state and writes the terms before each
 * test. dish then builds a cart by adding to those statics directly, without tapping. Embedded
 * tabs are reached through the host's LocalActivityManager. Results from child screens are handed
 * back by hand with receiveResult, in the order the app would receive them.
 */
package com.talriza.activity.orderDinner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.talriza.AppHost;
import com.talriza.R;
import com.talriza.activity.AppTestSupport;
import com.talriza.activity.OrderFoodRootActivity;
import com.talriza.activity.orderSeat.OrderConfirmActivity;

import server.StandInServer;

/** The take-out menu host with its tabs and set meals, and the basket with its counts, totals and minimum order. */
@RunWith(RobolectricTestRunner.class)
public class TakeoutOrderTest {

	@Before
	public void setUp() {
		// Each test starts from an empty cart; otherwise the statics would carry the previous
		// test's dishes and totals.
		takeoutFromTheForm();
	}

	/** The take-out menu as the delivery details screen leaves it: nothing chosen, the delivery terms set. */
	static void takeoutFromTheForm() {
		// Each list and count is a static that outlives the activities, so each is cleared here;
		// totalPrice must return to 0 because dish adds to it.
		FoodListActivity.dinnerInfos.clear();
		DrinkListActivity.drinkInfos.clear();
		FoodListActivity.setFoodNumber(0);
		FoodListActivity.isMustPanId.clear();
		SetMealListActivity.setMealInfo.clear();
		BasketListActivity.goNameList.clear();
		BasketListActivity.goNumberList.clear();
		OrderFoodRootActivity.totalPrice = 0;
		// the delivery details screen empties the set-meal files on "next"
		java.io.File[] meals = new java.io.File(com.talriza.utils.FileUtil.folder).listFiles();
		for (int i = 0; meals != null && i < meals.length; i++) {
			meals[i].delete();
		}
		// what the delivery details screen leaves for the take-out screens
		TakeoutInfosTest.prefs().edit().putString("dinnertype", "1").putString("deliverytype", "0")
				.putString("delevierlimitmoney1", "100").putString("deliveryfee", "6").putString("cityid", "101")
				.putString("provinceid", "1").putString("countFee_Storeid", "1001").commit();
	}

	static Intent takeout() {
		// The host reads "type" to pick take-out mode, and the food tab it embeds is later seen
		// with "from" set to "takeout".
		return new Intent(RuntimeEnvironment.getApplication(), OrderFoodRootActivity.class).putExtra("type", "takeout")
				.putExtra("isTourist", false);
	}

	/** A dish as the take-out menu puts it in the cart (whole portions, or half portions at the half price). */
	static Bundle dish(String name, String price, String menuId, String key, int count) {
		Bundle b = new Bundle();
		b.putString("name", name);
		b.putString("price", price);
		b.putString("menuId", menuId);
		b.putString(key, String.valueOf(count));
		FoodListActivity.dinnerInfos.add(b);
		FoodListActivity.setFoodNumber(FoodListActivity.getFoodNumber() + count);
		OrderFoodRootActivity.totalPrice += count * Double.parseDouble(price);
		return b;
	}

	static Button rowButton(View row, int id) {
		return (Button) row.findViewById(id);
	}

	@Test
	public void menuHostSwitchesTabsCountsAndOpensSetMeals() throws Exception {
		StandInServer server = AppHost.server();
		int packs = server.requests("getPackList").size();
		OrderFoodRootActivity root = AppHost.start(OrderFoodRootActivity.class, takeout());
		// A fresh host with an empty cart shows a count of 0.
		assertTrue(AppHost.texts(root).contains("共0份"));

		AppHost.tap(root.findViewById(R.id.rb_food));
		AppHost.idle(100);
		assertTrue(root.getLocalActivityManager().getCurrentActivity() instanceof FoodListActivity);
		assertEquals("takeout", root.getLocalActivityManager().getCurrentActivity().getIntent().getStringExtra("from"));
		// the food tab reports a whole dish and a half portion as it does on "+"
		FoodListActivity.setFoodNumber(2);
		Message add = Message.obtain();
		add.what = -2;
		add.obj = "38.00";
		OrderFoodRootActivity.rootHandler.sendMessage(add);
		Message half = Message.obtain();
		half.what = -2;
		half.obj = "19.50";
		OrderFoodRootActivity.rootHandler.sendMessage(half);
		AppHost.idle(0);
		assertEquals("共2份", ((TextView) root.findViewById(R.id.tv_totalCount)).getText().toString());
		assertEquals("¥57.50", ((TextView) root.findViewById(R.id.tv_totalPrice)).getText().toString());
		// a swipe on the food tab to the left opens the drinks
		OrderFoodRootActivity.rootHandler.sendEmptyMessage(-11);
		AppHost.idle(100);
		assertTrue(root.getLocalActivityManager().getCurrentActivity() instanceof DrinkListActivity);

		AppHost.tap(root.findViewById(R.id.rb_set_meal));
		AppHost.idle(200);
		SetMealListActivity meals = (SetMealListActivity) root.getLocalActivityManager().getCurrentActivity();
		// The set-meal tab loads its list with one getPackList call that carries the city id
		// written by takeoutFromTheForm.
		assertEquals(packs + 1, server.requests("getPackList").size());
		assertEquals("101", server.requests("getPackList").get(packs).field("cityid"));
		ListView list = (ListView) meals.findViewById(R.id.lv_setmeal);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("¥168.00", ((TextView) list.getChildAt(0).findViewById(R.id.tv_price)).getText().toString());
		// the tab host is the embedded tab's parent, as LocalActivityManager makes it on a device
		if (meals.getParent() == null) {
			shadowOf(meals).setParent(root);
		}
		list.performItemClick(null, 0, 0);
		Intent detail = shadowOf(root).getNextStartedActivityForResult().intent;
		assertEquals(SetMealDetailInfosActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("501", detail.getStringExtra("setid"));

		SetMealDetailInfosActivity d = AppHost.start(SetMealDetailInfosActivity.class, detail);
		// On start, the detail screen asks getPackInfo for the set id it was given.
		assertEquals("501", server.requests("getPackInfo").get(server.requests("getPackInfo").size() - 1).field("setid"));
		assertTrue(AppHost.texts(d).toString(), AppHost.texts(d).contains("肥牛"));
		AppHost.tap(d.findViewById(R.id.btn_confirm));
		AppHost.idle(0);
		// Confirming before a pot is chosen is refused with this dialog.
		assertEquals("请选择锅底", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		// one pot and one seasoning chosen on the choosers, then the set meal goes back to the host
		AppHost.tap(d.findViewById(R.id.btn_pan));
		Intent panAsked = shadowOf(d).getNextStartedActivityForResult().intent;
		SetMealChoicePanActivity pans = AppHost.start(SetMealChoicePanActivity.class, panAsked);
		ViewGroup panRows = (ViewGroup) pans.findViewById(R.id.lly_all_content);
		assertEquals(2, panRows.getChildCount());
		// Child 4 of a chooser row adds that pot; the second add goes past the set meal's limit of
		// one pot and brings up the limit dialog.
		AppHost.tap(((ViewGroup) panRows.getChildAt(0)).getChildAt(4));
		AppHost.tap(((ViewGroup) panRows.getChildAt(1)).getChildAt(4));
		assertEquals("您最多能选择1份锅底", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		AppHost.tap(pans.findViewById(R.id.btn_confirm));
		// The chooser's answer reaches the detail screen only through this receiveResult, matched
		// to the intent that the detail started.
		shadowOf(d).receiveResult(panAsked, 123, shadowOf(pans).getResultIntent());
		AppHost.tap(d.findViewById(R.id.btn_seasoning));
		Intent seasoningAsked = shadowOf(d).getNextStartedActivityForResult().intent;
		SetMealChoiceSeasoningActivity seasonings = AppHost.start(SetMealChoiceSeasoningActivity.class, seasoningAsked);
		ViewGroup seasoningRows = (ViewGroup) seasonings.findViewById(R.id.lly_all_content);
		AppHost.tap(((ViewGroup) seasoningRows.getChildAt(0)).getChildAt(4));
		AppHost.tap(seasonings.findViewById(R.id.btn_confirm));
		// The seasoning confirm asks again in a dialog, and its positive button has to be pressed
		// before the chooser's result is read.
		ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		AppHost.idle(0);
		shadowOf(d).receiveResult(seasoningAsked, 456, shadowOf(seasonings).getResultIntent());
		AppHost.idle(0);
		AppHost.tap(d.findViewById(R.id.btn_confirm));
		AppHost.idle(0);
		// With a pot and a seasoning chosen, confirm finishes with result code 1, which is what
		// the host receives next.
		assertEquals(1, shadowOf(d).getResultCode());
		shadowOf(root).receiveResult(detail, 1, shadowOf(d).getResultIntent());
		AppHost.idle(0);
		// The host adds the set meal's 168.00 to the 57.50 already in the total, so the tab shows
		// ¥225.50, and setMealInfo holds an XML fragment that names pack 501.
		assertEquals(57.50 + 168.00, OrderFoodRootActivity.totalPrice, 0.001);
		assertEquals("¥225.50", ((TextView) meals.findViewById(R.id.tv_cost)).getText().toString());
		assertTrue(SetMealListActivity.setMealInfo.get(0), SetMealListActivity.setMealInfo.get(0).contains("<packid>501</packid>"));
	}

	@Test
	public void onePotCountsOnceTowardTheMinimum() throws Exception {
		OrderFoodRootActivity root = AppHost.start(OrderFoodRootActivity.class, takeout());
		AppHost.idle(300);
		// The host opens on the pot tab, so the current embedded activity is that list.
		ChafingdishListActivity pots = (ChafingdishListActivity) root.getLocalActivityManager().getCurrentActivity();
		// a pot row offers whole portions only; the dine-in shake and party order are not offered here
		View hot = ((ViewGroup) pots.findViewById(R.id.lly_all_content)).getChildAt(0);
		assertEquals(java.util.Arrays.asList("麻辣锅底", "¥58.00", "整份", "-", "0", "+", "0"), DinnerMoreJobsTest.texts(hot));
		assertFalse(pots.findViewById(R.id.btn_smart).isShown());
		assertFalse(pots.findViewById(R.id.btn_moreorder).isShown());
		AppHost.tap(rowButton(hot, R.id.btn_one_plus));
		AppHost.tap(root.findViewById(R.id.rb_food));
		AppHost.idle(300);
		// one pot (58) and 96 of food: above the minimum, 100 for each pot
		dish("肥牛", "48.00", "3101_1001", "one_count", 2);
		FoodListActivity food = (FoodListActivity) root.getLocalActivityManager().getCurrentActivity();
		// Confirming from the food tab goes straight to the order confirmation, with fmoney 154 =
		// 58 for the pot + 2 × 48.00 for the food.
		AppHost.tap(food.findViewById(R.id.btn_confirm));
		AppHost.idle(0);
		// The start is read from the application's record of started activities.
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(OrderConfirmActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(154.0f, next.getFloatExtra("fmoney", 0), 0.001);
	}

	@Test
	public void basketOpensFromTheFoodDrinkAndSetMealTabs() throws Exception {
		OrderFoodRootActivity root = AppHost.start(OrderFoodRootActivity.class, takeout());
		// Each of the three tabs has its own basket_lly, and a tap on any of them must open
		// BasketListActivity.
		for (int tab : new int[] { R.id.rb_food, R.id.rb_drink, R.id.rb_set_meal }) {
			AppHost.tap(root.findViewById(tab));
			AppHost.idle(100);
			AppHost.tap(root.getLocalActivityManager().getCurrentActivity().findViewById(R.id.basket_lly));
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			assertEquals(BasketListActivity.class.getName(), next.getComponent().getClassName());
		}
	}

	@Test
	public void basketCountsHalfPortionsAndMovesTheTotal() throws Exception {
		dish("肥牛", "30.00", "3101_1001", "one_count", 2);
		dish("虾滑", "15.00", "3102h_1001", "half_counts", 2);
		BasketListActivity basket = AppHost.start(BasketListActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), BasketListActivity.class));
		// Two whole portions at 30.00 and two halves at 15.00 give 4 portions and 2 × 30 + 2 × 15
		// = 90.00.
		assertEquals("菜品/4份", ((TextView) basket.findViewById(R.id.menunum)).getText().toString());
		assertEquals("共计：90.00元", ((TextView) basket.findViewById(R.id.money)).getText().toString());

		ViewGroup rows = (ViewGroup) basket.findViewById(R.id.basket_all_content);
		View half = rows.getChildAt(1);
		// One more half adds 15.00: the row count becomes 3 and the total 105.00, and the change
		// is written back into the dish's bundle and into the static total.
		AppHost.tap(rowButton(half, R.id.btn_half_plus));
		AppHost.idle(0);
		assertEquals("3", rowButton(half, R.id.btn_half_nums).getText().toString());
		assertEquals("共计：105.00元", ((TextView) basket.findViewById(R.id.money)).getText().toString());
		assertEquals(105.0, OrderFoodRootActivity.totalPrice, 0.001);
		assertEquals("3", FoodListActivity.dinnerInfos.get(1).getString("half_counts"));

		// Taking away one half and one whole gives 105 − 15 − 30 = 60.00, and the portions drop
		// from 5 to 3.
		AppHost.tap(rowButton(half, R.id.btn_half_minus));
		AppHost.tap(rowButton(rows.getChildAt(0), R.id.btn_one_minus));
		AppHost.idle(0);
		assertEquals("菜品/3份", ((TextView) basket.findViewById(R.id.menunum)).getText().toString());
		assertEquals(60.0, OrderFoodRootActivity.totalPrice, 0.001);
	}

	@Test
	public void basketBelowTheMinimumIsRefusedThenGoesToConfirmation() throws Exception {
		dish("肥牛", "30.00", "3101_1001", "one_count", 2);
		dish("虾滑", "15.00", "3102h_1001", "half_counts", 2);
		BasketListActivity basket = AppHost.start(BasketListActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), BasketListActivity.class));
		// 90.00 is below the 100 minimum set in takeoutFromTheForm, so confirm shows the refusal
		// and starts nothing.
		AppHost.tap(basket.findViewById(R.id.btn_confirm));
		AppHost.idle(0);
		assertEquals("您的订单没有达到起送标准100.00元，无法为您外送",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals(null, shadowOf(basket).getNextStartedActivity());

		ViewGroup rows = (ViewGroup) basket.findViewById(R.id.basket_all_content);
		// One more whole portion at 30.00 brings the total to 120.00, which passes; the
		// confirmation receives fmoney 120 and deliveryindex "0".
		AppHost.tap(rowButton(rows.getChildAt(0), R.id.btn_one_plus));
		AppHost.idle(0);
		AppHost.tap(basket.findViewById(R.id.btn_confirm));
		AppHost.idle(0);
		Intent next = shadowOf(basket).getNextStartedActivity();
		assertEquals(OrderConfirmActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(120.0f, next.getFloatExtra("fmoney", 0), 0.001);
		assertEquals("0", next.getStringExtra("deliveryindex"));
	}
}
