/*
 * Covers the shake order opened from the hub's popup, the older pot, sauce and drink screens that
 * pass their picks along by Intent extras to a basket, and the set-meal pot chooser. Tests start
 * each screen with AppHost, read what it shows with AppHost.texts, and check the StandInServer's
 * last request of each call through last(). When one screen starts the next, the recorded intent
 * is taken with shadowOf and used to start the following screen, so the data is checked as it
 * travels along the chain. Static lists on the activities hold the shake order's result, and the
 * tests read them directly.
 */
package com.talriza.activity.orderDinner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Intent;
import android.preference.PreferenceManager;

import com.talriza.AppHost;
import com.talriza.adapter.ChafingdishExpandableAdapter;
import com.talriza.R;
import com.talriza.activity.AppTestSupport;
import com.talriza.activity.hishop.HDLApplication;

import server.StandInServer;

/** The shake order, the older list chain started by its Intents, and the set-meal choosers. */
@RunWith(RobolectricTestRunner.class)
public class DinnerMoreTest {

	private StandInServer server;

	@Before
	public void setUp() {
		server = AppHost.server();
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("shopid", "1001").putString("dinnertype", "0").putInt("maxPan", 2).commit();
	}

	private static Intent intent(Class<?> type) {
		// Each screen here is started with a plain intent to its class, and callers add any
		// extras.
		return new Intent(RuntimeEnvironment.getApplication(), type);
	}

	@Test
	public void olderChainListsPotsCondimentsAndDrinks() {
		GuoDiListActivity pots = AppHost.start(GuoDiListActivity.class, intent(GuoDiListActivity.class));
		List<String> shown = AppHost.texts(pots);
		assertTrue(shown.containsAll(Arrays.asList("麻辣锅底", "58.00", "清汤锅底", "番茄锅底")));
		// The pot list asks for the pots of shop 1001, the shop id set in setUp.
		assertEquals("1001", last("getGuoDi").field("storeId"));
		// a pot row shows the controls the screen wires, and so does the pot adapter's (which nothing in the app sets)
		android.view.View row = ((android.view.ViewGroup) pots.findViewById(R.id.lly_all_content)).getChildAt(0);
		assertEquals(Arrays.asList("麻辣锅底", "58.00", "-", "+", "详情", "0"), DinnerMoreJobsTest.texts(row));
		// The adapter is built here with one group that holds one pot. Its child row shows the
		// price with a yen sign and has no details button, unlike the screen's own row.
		ChafingdishExpandableAdapter adapter = new ChafingdishExpandableAdapter(pots, new ArrayList<String>(Arrays.asList("锅底")),
				column("麻辣锅底"), column("58.00"), column("1101_1001"), column(""), 0);
		assertEquals(Arrays.asList("麻辣锅底", "¥58.00", "-", "+", "0"), DinnerMoreJobsTest.texts(adapter.getChildView(0, 0, true, null, null)));

		Intent x = intent(XiaoLiaoListActivity.class);
		x.putExtra("guoDiId", "1101_1001");
		XiaoLiaoListActivity sauces = AppHost.start(XiaoLiaoListActivity.class, x);
		// The sauce list asks for the sauces of the pot id passed in guoDiId.
		assertEquals("1101_1001", last("getXiaoLiao").field("guoDiId"));
		shown = AppHost.texts(sauces);
		// The text two places after the first sauce is the pot's name.
		assertEquals("麻辣锅底", shown.get(shown.indexOf("香油碟") + 2));
		assertTrue(shown.containsAll(Arrays.asList("自选小料", "麻酱碟", "干碟")));

		JiuShuiListActivity drinks = AppHost.start(JiuShuiListActivity.class, intent(JiuShuiListActivity.class));
		assertEquals("1001", last("getDrinks").field("storeId"));
		shown = AppHost.texts(drinks);
		assertTrue(shown.containsAll(Arrays.asList("酒水饮料", "酸梅汤", "10.00元", "啤酒", "12.00元")));
	}

	/** The older chain's basket, as its drink list opens it: the pot and sauce picked, their money, on to the questionnaire. */
	@Test
	public void olderChainBasketShowsThePicksAndGoesOnToTheQuestionnaire() {
		GuoDiListActivity pots = AppHost.start(GuoDiListActivity.class, intent(GuoDiListActivity.class));
		// The first plus in the pot list picks the hot pot, and confirming passes its id on as
		// guoDiId.
		AppHost.tap(AppTestSupport.withText(pots.findViewById(R.id.lly_all_content), "+"));
		AppHost.tap(pots.findViewById(R.id.btn_confirm));
		Intent toSauces = shadowOf(pots).getNextStartedActivity();
		assertEquals("1101_1001", toSauces.getStringExtra("guoDiId"));
		XiaoLiaoListActivity sauces = AppHost.start(XiaoLiaoListActivity.class, toSauces);
		AppHost.tap(AppTestSupport.withText(sauces.findViewById(R.id.lly_all_content), "+"));
		AppHost.tap(sauces.findViewById(R.id.btn_confirm));
		Intent toDrinks = shadowOf(sauces).getNextStartedActivity();
		JiuShuiListActivity drinks = AppHost.start(JiuShuiListActivity.class, toDrinks);
		// Confirming the drinks with none picked still opens the basket.
		AppHost.tap(drinks.findViewById(R.id.btn_confirm));
		Intent toBasket = shadowOf(drinks).getNextStartedActivity();
		assertEquals(FoodBasketListActivity.class.getName(), toBasket.getComponent().getClassName());

		FoodBasketListActivity basket = AppHost.start(FoodBasketListActivity.class, toBasket);
		List<String> shown = AppHost.texts(basket);
		// 63.0 is the pot's 58 plus one sauce's 5.
		assertTrue(shown.toString(), shown.containsAll(Arrays.asList("麻辣锅底", "香油碟", "63.0")));
		// no drinks were picked, so their section is hidden with its header
		assertFalse(shown.toString(), shown.contains("酒水/0份"));
		assertEquals(android.view.View.VISIBLE, basket.findViewById(R.id.btn_confirm).getVisibility());
		// Confirming the basket goes on with liucheng "1" and stores isOrder "1" in the default
		// preferences.
		AppHost.tap(basket.findViewById(R.id.btn_confirm));
		Intent next = shadowOf(basket).getNextStartedActivity();
		assertEquals("com.talriza.activity.orderSeat.NewPersonalizedListActivity", next.getComponent().getClassName());
		assertEquals("1", next.getStringExtra("liucheng"));
		assertEquals("1", PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getString("isOrder", ""));
	}

	private static ArrayList<ArrayList<String>> column(String value) {
		// Wraps one value as a single group holding a single child, the nested shape the adapter
		// takes for names, prices and ids.
		ArrayList<ArrayList<String>> c = new ArrayList<ArrayList<String>>();
		c.add(new ArrayList<String>(Arrays.asList(value)));
		return c;
	}

	private StandInServer.Request last(String call) {
		List<StandInServer.Request> all = server.requests(call);
		// There must be at least one recorded request of that call, or get(-1) throws.
		return all.get(all.size() - 1);
	}

	@Test
	public void shakeOrderSuggestsForThePartyAndIsConfirmed() throws Exception {
		((HDLApplication) RuntimeEnvironment.getApplication()).setDinerNum("4");
		// The static sauce list is cleared so that no sauces from an earlier test appear on the
		// confirmation.
		CondimentListActivity.userSelectedSeasoningList = null;
		// from the ordering hub's "more" popup
		com.talriza.activity.AdvanceOrderActivity hub = DinnerHubTest.hub();
		((android.view.View) org.robolectric.util.ReflectionHelpers.getField(hub, "btn_smart")).performClick();
		InteligentOrderConfirmActivity shake = (InteligentOrderConfirmActivity) AppHost.follow(hub);
		assertTrue(((android.widget.ImageView) shake.findViewById(R.id.img_shake)).getDrawable() != null);
		AppHost.tap(shake.findViewById(R.id.btn_shake));
		AppHost.idle(300);
		List<String> shown = AppHost.texts(shake);
		// The party of 4 set on the application becomes the suggestion's person count and is sent
		// as pensonNum.
		assertTrue(shown.containsAll(Arrays.asList("共计7个菜品", "¥202.0", "人数： 4人", "主题： 4人餐")));
		StandInServer.Request asked = last("getSmartOrderPackList");
		assertEquals("4", asked.field("pensonNum"));
		assertEquals("1001", asked.field("shopid"));
		AppHost.tap(shake.findViewById(R.id.btn_change));
		AppHost.idle(300);
		// The request's count field rises with each new suggestion: 3 after the change button and
		// 4 after the next shake.
		assertEquals("3", last("getSmartOrderPackList").field("count"));
		assertTrue(AppHost.texts(shake).contains("肥牛x1"));
		AppHost.tap(shake.findViewById(R.id.btn_confirm));
		AppHost.idle(0);
		// Confirming fills the static pot, dish and drink lists and opens the confirmation with
		// from "inteligent". The beers form a single drink entry whose one_count is 4.
		Intent next = shadowOf(shake).getNextStartedActivity();
		assertEquals("com.talriza.activity.orderSeat.OrderDetailOneActivity", next.getComponent().getClassName());
		assertEquals("inteligent", next.getStringExtra("from"));
		assertEquals("麻辣锅底", InteligentOrderConfirmActivity.panList.get(0).getMenuName());
		List<String> dishes = new java.util.ArrayList<String>();
		for (android.os.Bundle b : FoodListActivity.dinnerInfos) {
			dishes.add(b.getString("name") + "x" + b.getString("one_count"));
		}
		assertTrue(dishes.containsAll(Arrays.asList("肥牛x1", "毛肚x1", "冬瓜x1", "土豆片x1")));
		assertEquals("啤酒", DrinkListActivity.drinkInfos.get(0).getString("name"));
		assertEquals("4", DrinkListActivity.drinkInfos.get(0).getString("one_count"));
		// the confirmation shows the shaken sauces
		shown = AppHost.texts(AppHost.start(com.talriza.activity.orderSeat.OrderDetailOneActivity.class, next));
		assertTrue(shown.toString(), shown.contains("香油碟X4"));
		// 摇一摇, below the suggestion, asks again
		AppHost.tap(shake.findViewById(R.id.btn_shake));
		AppHost.idle(300);
		assertEquals("4", last("getSmartOrderPackList").field("count"));
	}

	@Test
	public void setMealPotChoiceKeepsToItsCountAndReturnsThePots() {
		Intent in = intent(SetMealChoicePanActivity.class);
		in.putExtra("pan", new java.util.ArrayList<String>(Arrays.asList("麻辣锅底", "清汤锅底")));
		in.putExtra("panUrl", new java.util.ArrayList<String>(Arrays.asList("", "")));
		in.putExtra("listPanId", new java.util.ArrayList<String>(Arrays.asList("1101_1001", "1102_1001")));
		// maxCount 2 caps the total over both rows. Two pots on row 0 reach it, so the plus on row
		// 1 brings up the dialog, and taking one back from row 0 lets row 1 take one.
		in.putExtra("maxCount", 2);
		SetMealChoicePanActivity choose = AppHost.start(SetMealChoicePanActivity.class, in);
		android.view.ViewGroup rows = (android.view.ViewGroup) choose.findViewById(R.id.lly_all_content);
		AppTestSupport.withText(rows.getChildAt(0), "+").performClick();
		AppTestSupport.withText(rows.getChildAt(0), "+").performClick();
		AppTestSupport.withText(rows.getChildAt(1), "+").performClick();
		assertEquals("您最多能选择2份锅底", shadowOf((android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog())
				.getMessage().toString());
		AppTestSupport.withText(rows.getChildAt(0), "-").performClick();
		AppTestSupport.withText(rows.getChildAt(1), "+").performClick();
		choose.findViewById(R.id.btn_confirm).performClick();
		// Result code 123 returns each chosen pot once with its id, in row order.
		assertEquals(123, shadowOf(choose).getResultCode());
		Intent back = shadowOf(choose).getResultIntent();
		assertEquals(Arrays.asList("麻辣锅底", "清汤锅底"), back.getSerializableExtra("BackPan"));
		assertEquals(Arrays.asList("1101_1001", "1102_1001"), back.getSerializableExtra("listGoPanId"));
	}
}
