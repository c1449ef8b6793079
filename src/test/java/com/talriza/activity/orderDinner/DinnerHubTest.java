/*
 * Drives the ordering hub under Robolectric against the StandInServer, which every test reaches
 * through AppHost.server() and which serves the pots, dishes, condiments and drinks asserted
 * below. hub() starts the hub with the extra the booking form sets, and tab() reaches the screen
 * embedded in a tab, so a test taps that tab's radio button and idles before looking it up. Taps
 * change the counters and prices shown on a tab and also static fields of AdvanceOrderActivity,
 * which the tests read directly. hub(), tab() and row() are package-visible and are reused by the
 * other test classes here.
 */
package com.talriza.activity.orderDinner;

import static com.talriza.activity.AppTestSupport.text;
import static com.talriza.activity.AppTestSupport.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.talriza.AppHost;
import com.talriza.R;
import com.talriza.activity.AdvanceOrderActivity;

import server.StandInServer;

/** The ordering hub with its four tabs, as the booking form's "seat + order" starts it. */
@RunWith(RobolectricTestRunner.class)
public class DinnerHubTest {

	private StandInServer server;

	@Before
	public void setUp() {
		server = AppHost.server();
		// The storeId 1001 sent with the pot request below comes from shopid here, and the cap of
		// two pots the first test runs into matches maxPan.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("shopid", "1001").putString("dinnertype", "0").putInt("maxPan", 2).commit();
	}

	static AdvanceOrderActivity hub() {
		// The hub idles before returning so that the first tab's rows exist when a test reads them
		// right after hub().
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AdvanceOrderActivity.class);
		intent.putExtra("from", "0");
		AdvanceOrderActivity hub = AppHost.start(AdvanceOrderActivity.class, intent);
		AppHost.idle(300);
		return hub;
	}

	@SuppressWarnings("unchecked")
	static <T extends Activity> T tab(AdvanceOrderActivity hub, Class<T> type) {
		// This looks up a tab screen under its class's full name in the hub's
		// LocalActivityManager, which returns null for a tab that has not been started yet.
		return (T) hub.getLocalActivityManager().getActivity(type.getName());
	}

	/** The row a list shows for the given name. */
	static View row(ViewGroup list, String name) {
		// The name must lie inside list. The loop climbs from the matching text view up to the
		// list's direct child, so a nested label still yields the whole row, such as the beef row
		// with its plus and minus buttons.
		View v = withText(list, name);
		while (v.getParent() != list) {
			v = (View) v.getParent();
		}
		return v;
	}

	/** The screen's detail popup, as shown. */
	private static View detail(Activity list) {
		// foodPop is a private field read by reflection. Callers tap a details control and idle
		// first, so the field holds the popup being shown.
		return ((android.widget.PopupWindow) org.robolectric.util.ReflectionHelpers.getField(list, "foodPop")).getContentView();
	}

	@Test
	public void potsAreCountedAndPricedUpToTheMaximum() {
		AdvanceOrderActivity hub = hub();
		ChafingdishListActivity pots = tab(hub, ChafingdishListActivity.class);
		assertEquals("1001", server.requests("getGuoDi").get(server.requests("getGuoDi").size() - 1).field("storeId"));
		ViewGroup rows = (ViewGroup) pots.findViewById(R.id.lly_all_content);
		// The server returns three pots for shop 1001, and row 0 is the hot pot at 58.00.
		assertEquals(3, rows.getChildCount());
		View hot = rows.getChildAt(0);
		// a row shows the pot and the controls the screen wires: −, +, its details and the count
		assertEquals(java.util.Arrays.asList("麻辣锅底", "¥58.00", "-", "+", "详情", "0"), DinnerMoreJobsTest.texts(hot));
		AppHost.tap(withText(hot, "+"));
		AppHost.tap(withText(hot, "+"));
		AppHost.idle(0);
		// Two taps on the hot pot give 2 × 58 = 116.
		assertEquals("共2份", text(pots, R.id.tv_count));
		assertEquals("¥116.00", text(pots, R.id.tv_cost));
		assertEquals(2, AdvanceOrderActivity.chafingdishCount);
		// With two pots chosen and maxPan 2, a third pot on another row is refused by a toast and
		// the count stays at 2.
		withText(rows.getChildAt(1), "+").performClick();
		AppHost.idle(0);
		assertEquals("您最多能选择2份锅底", ShadowToast.getTextOfLatestToast());
		assertEquals("共2份", text(pots, R.id.tv_count));
		// Freeing one hot pot lets the second row's pot in, giving 58 + 38 = 96, so that pot costs
		// 38.
		withText(hot, "-").performClick();
		withText(rows.getChildAt(1), "+").performClick();
		AppHost.idle(0);
		assertEquals("共2份", text(pots, R.id.tv_count));
		assertEquals("¥96.00", text(pots, R.id.tv_cost));

		// a pot's details show its name and the portions chosen
		withText(hot, "详情").performClick();
		AppHost.idle(300);
		View detail = detail(pots);
		assertEquals("麻辣锅底", text(detail, R.id.tv_name));
		// One hot pot remains after the minus, so the details show 1.
		assertEquals("1", text(detail, R.id.btn_nums));
	}

	@Test
	public void submitWantsAPotBase() {
		AdvanceOrderActivity hub = hub();
		// Nothing has been chosen yet, so a toast stops the submit.
		AppHost.tap(hub.findViewById(R.id.btn_submit));
		assertEquals("请选择锅底", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void dishesCountWholeAndHalfPortions() {
		AdvanceOrderActivity hub = hub();
		// The food tab is reached by tapping its radio button and idling; tab() then finds its
		// screen.
		AppHost.tap(hub.findViewById(R.id.rb_food));
		AppHost.idle(300);
		FoodListActivity food = tab(hub, FoodListActivity.class);
		ExpandableListView list = (ExpandableListView) food.findViewById(R.id.elv_food);
		ExpandableListAdapter adapter = list.getExpandableListAdapter();
		View beef = row(list, "肥牛");
		assertEquals("肥牛", ((TextView) beef.findViewById(R.id.tv_name)).getText().toString());
		// the group header shows its name only, not the rows' buttons
		assertEquals(java.util.Arrays.asList("荤菜"), DinnerMoreJobsTest.texts(adapter.getGroupView(0, true, null, list)));
		AppHost.tap(beef.findViewById(R.id.btn_one_plus));
		AppHost.tap(beef.findViewById(R.id.btn_half_plus));
		AppHost.idle(0);
		assertEquals("共2份", text(food, R.id.tv_count));
		// One whole and one half portion of beef cost 74. After the whole one is removed, 26
		// remains, so a half costs 26 and a whole costs 48.
		assertEquals("¥74.00", text(food, R.id.tv_cost));
		assertEquals(2, AdvanceOrderActivity.foodCount);
		beef.findViewById(R.id.btn_one_minus).performClick();
		AppHost.idle(0);
		assertEquals("共1份", text(food, R.id.tv_count));
		assertEquals("¥26.00", text(food, R.id.tv_cost));
		// Removing a whole portion leaves the half count untouched.
		assertEquals("1", ((TextView) beef.findViewById(R.id.tv_half_counts)).getText().toString());

		// the picture opens the dish's details, where a whole portion is added as well
		beef.findViewById(R.id.iv_pic).performClick();
		AppHost.idle(300);
		View detail = detail(food);
		assertEquals("肥牛", text(detail, R.id.tv_name));
		assertEquals("1", text(detail, R.id.tv_half_counts));
		// Adding from the popup changes the same counters as the row does: one half plus one whole
		// makes two portions again.
		AppHost.tap(detail.findViewById(R.id.btn_one_plus));
		AppHost.idle(0);
		assertEquals("共2份", text(food, R.id.tv_count));

		// the category bar beside the list folds away and comes back
		AppHost.tap(food.findViewById(R.id.btn_menuvisible));
		// btn_menuvisible hides the category bar and btn_menugone shows it again.
		assertFalse(food.findViewById(R.id.flt_left).isShown());
		AppHost.tap(food.findViewById(R.id.btn_menugone));
		assertTrue(food.findViewById(R.id.flt_left).isShown());
	}

	@Test
	public void condimentsAndDrinksAddToTheTotalAndMustCondimentsAreChecked() {
		AdvanceOrderActivity hub = hub();
		ChafingdishListActivity pots = tab(hub, ChafingdishListActivity.class);
		// One hot pot is chosen before switching to food and back. The confirm then complains only
		// about condiments, so the pot is still chosen after the switch.
		AppHost.tap(withText(((ViewGroup) pots.findViewById(R.id.lly_all_content)).getChildAt(0), "+"));
		AppHost.tap(hub.findViewById(R.id.rb_food));
		AppHost.idle(300);
		AppHost.tap(hub.findViewById(R.id.rb_chafingdish));
		AppHost.idle(300);
		pots = tab(hub, ChafingdishListActivity.class);
		AppHost.tap(pots.findViewById(R.id.btn_confirm));
		// A pot with no condiment is refused on confirm.
		assertEquals("请至少选择一个小料！", ShadowToast.getTextOfLatestToast());

		AppHost.tap(hub.findViewById(R.id.rb_conditment));
		AppHost.idle(300);
		CondimentListActivity condiments = tab(hub, CondimentListActivity.class);
		// The condiment request carries the id of the chosen pot.
		assertEquals("1101_1001", server.requests("getXiaoLiao").get(server.requests("getXiaoLiao").size() - 1).field("guoDiId"));
		ViewGroup recommended = (ViewGroup) condiments.findViewById(R.id.lly_all_content);
		View sesame = recommended.getChildAt(0);
		assertEquals("香油碟", ((TextView) sesame.findViewById(R.id.tv_name)).getText().toString());
		// two, then one back: one is still chosen
		AppHost.tap(withText(sesame, "+"));
		AppHost.tap(withText(sesame, "+"));
		AppHost.tap(withText(sesame, "-"));
		AppHost.idle(0);
		// Two additions and one removal leave one condiment.
		assertEquals(1, AdvanceOrderActivity.contimentCount);
		AppHost.tap(condiments.findViewById(R.id.btn_menuvisible));
		AppHost.tap(condiments.findViewById(R.id.btn_menugone));
		assertTrue(condiments.findViewById(R.id.rg_nav_content).isShown());
		// The total so far is the pot's 58 plus one condiment's 5, which makes 63.
		assertEquals(63.0, AdvanceOrderActivity.totalPrice, 0.001);

		AppHost.tap(hub.findViewById(R.id.rb_drink));
		AppHost.idle(300);
		DrinkListActivity drinks = tab(hub, DrinkListActivity.class);
		ExpandableListView list = (ExpandableListView) drinks.findViewById(R.id.elv_food);
		View plum = row(list, "酸梅汤");
		AppHost.tap(plum.findViewById(R.id.btn_plus));
		AppHost.idle(0);
		assertEquals(1, AdvanceOrderActivity.drinkCount);
		// One drink adds 10: 63 + 10 = 73.
		assertEquals(73.0, AdvanceOrderActivity.totalPrice, 0.001);
		AppHost.tap(drinks.findViewById(R.id.btn_confirm));
		AppHost.idle(0);
		// The confirmation's intent is read from the application's queue, and since Robolectric
		// only records it, the test starts that screen itself.
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("com.talriza.activity.orderSeat.OrderDetailOneActivity", next.getComponent().getClassName());
		// This path sends liucheng "2", while the older list chain sends "1".
		assertEquals("2", next.getStringExtra("liucheng"));
		// the confirmation's 查看菜品 lists the drink with its count and price
		android.app.Activity confirm = AppHost.start(com.talriza.activity.orderSeat.OrderDetailOneActivity.class, next);
		// The expand box shows the ordered items, and the first of them is the one drink.
		AppHost.tap(confirm.findViewById(R.id.cb_expand));
		View drink = ((ViewGroup) confirm.findViewById(R.id.lly_content)).getChildAt(0);
		assertEquals(java.util.Arrays.asList("酸梅汤", "1份 X 1", "10.00元"), DinnerMoreJobsTest.texts(drink));
	}
}
