/*
 * Runs the stores and maps screens from the way users reach them: the store finder from the home
 * tiles, booking and take-out store choice, store details with reviews and sharing, route
 * navigation, and the store group and panorama screens started by their intent actions. Positions
 * reach the app through the talriza.lat and talriza.lng properties that home sets. Results are
 * checked in screens, saved preferences and the server's recorded requests and state.
 * StoresTestSupport.reset runs before and after each test, and its names, rows and nextStarted
 * helpers read store lists and started intents.
 */
package com.talriza.activity.hishop;

import static com.talriza.activity.AppTestSupport.login;
import static com.talriza.activity.AppTestSupport.text;
import static com.talriza.activity.AppTestSupport.withText;
import static com.talriza.activity.hishop.StoresTestSupport.names;
import static com.talriza.activity.hishop.StoresTestSupport.nextStarted;
import static com.talriza.activity.hishop.StoresTestSupport.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.panorama.PanoramaView;
import com.talriza.AppHost;
import com.talriza.R;
import com.talriza.activity.OrderDinnerMainActivity;
import com.talriza.activity.orderDinner.OrderDinnerInstructionsActivity;
import com.talriza.activity.orderSeat.OrderSeatInfosActivity;
import com.talriza.bean.Store;
import com.talriza.views.WheelView;

import server.StandInServer;

/** The jobs of the stores and maps area, each run from its start against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class StoresJobsTest {

	private StandInServer server;

	@Before
	public void setUp() {
		// Reset on both sides of each test, so that no test depends on another's state.
		StoresTestSupport.reset();
		server = AppHost.server();
	}

	@After
	public void tearDown() {
		StoresTestSupport.reset();
	}

	/** The home screen, after the location device has reported the position of the settings. */
	private Activity home(String lat, String lng) {
		System.setProperty("talriza.lat", lat);
		System.setProperty("talriza.lng", lng);
		// Started directly rather than through the splash; the idle time lets its start-up work
		// settle.
		Activity home = AppHost.start(OrderDinnerMainActivity.class, new Intent(Intent.ACTION_MAIN));
		AppHost.idle(200);
		return home;
	}

	private static StandInServer.Request last(List<StandInServer.Request> requests) {
		// Throws IndexOutOfBoundsException when no such request was sent.
		return requests.get(requests.size() - 1);
	}

	@Test
	public void storeFinderListsStoresByDistanceSwitchesCityAndMapAndOpensAStore() throws Exception {
		// The first store lies at this position, which is why the first row's distance prints as
		// 0.00Km.
		Activity home = home("39.983419", "116.316833");
		home.findViewById(R.id.btn_hishop).performClick();
		HiShopActivity shop = (HiShopActivity) AppHost.follow(home);
		AppHost.idle(200);

		// Rows are ordered by distance from that position, nearest first.
		assertEquals(Arrays.asList("中关村店", "西单店", "王府井店"), names(shop, 1));
		assertEquals("0.00Km", text(rows(shop, 1).get(0), R.id.textView_storeDistance));
		StandInServer.Request load = last(server.requests("loadStore"));
		// The current point goes to the server longitude first, then latitude.
		assertEquals("116.316833,39.983419", load.field("cuspoint"));
		assertEquals("1", load.field("provinceid"));

		// another province on the wheels
		shop.findViewById(R.id.linearLayout_cityChoice).performClick();
		View pop = shop.cityChoicePop.getContentView();
		((WheelView) pop.findViewById(R.id.mid_wheel)).setCurrentItem(2);
		// Confirming with index 2 on the middle wheel picks another province, whose city 201 has a
		// single store in the list.
		pop.findViewById(R.id.confirm_wheel).performClick();
		AppHost.idle(200);
		assertEquals("四川省", text(shop.findViewById(R.id.cityname).getRootView(), R.id.cityname));
		assertEquals("201", last(server.requests("loadStore")).field("cityid"));
		assertEquals(Arrays.asList("春熙路店"), names(shop, 1));

		// the map shows every store; a store's bubble opens its details
		shop.findViewById(R.id.linearLayout_shopModel).performClick();
		AppHost.idle(200);
		// The mode switch shows the map layout in place of the list.
		assertEquals(View.VISIBLE, shop.findViewById(R.id.relativeLayout_shopModelMap).getVisibility());
		MapView map = (MapView) shop.findViewById(R.id.bmapsView);
		HiShopActivity.StoreOverlay stores = null;
		// Only overlays of the store type are kept; if there were several, the last would win.
		for (Overlay o : map.getOverlays()) {
			if (o instanceof HiShopActivity.StoreOverlay) {
				stores = (HiShopActivity.StoreOverlay) o;
			}
		}
		// Five items on the map, while the list shows one store for the chosen city.
		assertEquals(5, stores.getAllItem().size());
		// Tapping item 1 opens its bubble; withText finds the bubble's label, and the label's
		// parent takes the click.
		stores.onTap(1);
		View bubble = withText(map, "西单店");
		((View) bubble.getParent()).performClick();
		Intent details = nextStarted(shop);
		assertEquals(StoreInfoActivity.class.getName(), details.getComponent().getClassName());
		assertEquals("1002", details.getStringExtra("storeId"));
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(shop);
		// Opening the store also saves its name in preferences.
		assertEquals("西单店", sp.getString("shopName", ""));
	}

	@Test
	public void bookingAndTakeOutFlowsSaveTheChosenStoreAndGoOn() throws Exception {
		Activity home = home("39.915119", "116.403963");
		// The seat tile opens the shop list in booking mode.
		home.findViewById(R.id.btn_orderseat).performClick();
		HiShopActivity shop = (HiShopActivity) AppHost.follow(home);
		AppHost.idle(200);
		assertEquals("门店", ((TextView) shop.findViewById(R.id.title)).getText().toString());
		// Row 1 is the second-nearest store, id 1002, as the saved shopid shows.
		rows(shop, 1).get(1).findViewById(R.id.linearLayout_storeInfo).performClick();
		// not logged in: the login-or-guest choice; the guest goes on to the seat booking
		ShadowDialog.getLatestDialog().findViewById(R.id.btnNegative).performClick();
		Intent seat = nextStarted(shop);
		assertEquals(OrderSeatInfosActivity.class.getName(), seat.getComponent().getClassName());
		// The seat screen is told it was reached from the ordering flow.
		assertEquals("orderDinner", seat.getStringExtra("fromPage"));
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(shop);
		assertEquals("1002", sp.getString("shopid", ""));
		// The store's longitude is saved along with its id.
		assertEquals("116.380013", sp.getString("longitude", ""));

		// take-out picks a store for itself: only take-out stores, and the store goes back to the caller
		sp.edit().putString("dinnertype", "1").commit();
		// dinnertype 1 is saved first; selfgain and orderType 3 make the list a picker that
		// returns a store.
		Intent pick = new Intent(RuntimeEnvironment.getApplication(), HiShopActivity.class)
				.putExtra("fromPage", "orderDinner").putExtra("selfgain", true).putExtra("orderType", "3");
		HiShopActivity picker = AppHost.start(HiShopActivity.class, pick);
		AppHost.idle(200);
		// orderType 3 goes to the server as type 3, and the list narrows to two stores.
		assertEquals("3", last(server.requests("loadStore")).field("type"));
		assertEquals(Arrays.asList("王府井店", "中关村店"), names(picker, 1));
		rows(picker, 1).get(1).findViewById(R.id.linearLayout_storeInfo).performClick();
		// Picking finishes the picker with RESULT_OK and the store serialized under the store
		// extra; the choice is also saved as shopid.
		assertTrue(picker.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		assertEquals("1003", ((Store) shadowOf(picker).getResultIntent().getSerializableExtra("store")).getStoreid());
		assertEquals("1003", sp.getString("shopid", ""));
	}

	@Test
	public void storeDetailsShowTheStoreAndLeadOn() throws Exception {
		// Opened directly with a store id, without the list before it.
		Intent open = new Intent(RuntimeEnvironment.getApplication(), StoreInfoActivity.class).putExtra("storeId", "1001");
		StoreInfoActivity info = AppHost.start(StoreInfoActivity.class, open);
		AppHost.idle(300);

		List<String> texts = AppHost.texts(info);
		// containsAll passes with the texts in any order, and the full text list is the failure
		// message.
		assertTrue(texts.toString(), texts.containsAll(Arrays.asList("王府井店", "北京市东城区王府井大街88号",
				"公告：本周末晚市排队较多，建议提前预订。", "010-65120001", "共2条评价", "[外卖]", "[订座]", "(pages: 2)")));
		assertEquals(4.5f, ((RatingBar) info.findViewById(R.id.rb_service)).getRating(), 0.01);
		assertEquals(3.5f, ((RatingBar) info.findViewById(R.id.rb_environment)).getRating(), 0.01);
		boolean mapFetched = false;
		for (StandInServer.Request r : server.requests("files")) {
			// OR-ing over every file request finds the map image whatever order the downloads came
			// in.
			mapFetched |= r.path.endsWith("stores/map1001.png");
		}
		assertTrue(mapFetched);

		info.findViewById(R.id.rlt_summary_detail).performClick();
		// The summary row starts a screen that holds the full description.
		Activity summary = AppHost.follow(info);
		assertTrue(((TextView) summary.findViewById(R.id.tv_summary_detail)).getText().toString().contains("两层共六百平米"));

		info.findViewById(R.id.rlt_address_daoh).performClick();
		Intent navi = nextStarted(info);
		assertEquals(NaviMapActivity.class.getName(), navi.getComponent().getClassName());
		// Navigation receives the whole store object, not just its id.
		assertEquals("1001", ((Store) navi.getSerializableExtra("store")).getStoreid());

		info.findViewById(R.id.llApprais).performClick();
		assertEquals(StoreAppraisalActivity.class.getName(), nextStarted(info).getComponent().getClassName());

		// share to a platform
		info.findViewById(R.id.rightButton).performClick();
		// The share panel is the latest popup window, and tapping one platform is reported with a
		// toast.
		android.widget.PopupWindow share = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		share.getContentView().findViewById(R.id.LinearLayout_sinaweibo).performClick();
		AppHost.idle(200);
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());

		info.findViewById(R.id.button_seat).performClick();
		Intent seat = nextStarted(info);
		assertEquals(OrderSeatInfosActivity.class.getName(), seat.getComponent().getClassName());
		// Booking from the details marks the origin as HiShop and saves this store's id.
		assertEquals("HiShop", seat.getStringExtra("fromPage"));
		assertEquals("1001", PreferenceManager.getDefaultSharedPreferences(info).getString("shopid", ""));
	}

	@Test
	public void writtenReviewIsSavedAndListedWithItsRatings() throws Exception {
		// A logged-in user, so the review carries customerId 10001.
		login("13800000001", "hotpot1");
		Intent open = new Intent(RuntimeEnvironment.getApplication(), StoreInfoActivity.class).putExtra("storeId", "1002");
		StoreInfoActivity info = AppHost.start(StoreInfoActivity.class, open);
		AppHost.idle(200);
		assertTrue(AppHost.texts(info).contains("共0条评价"));
		// no review yet: the review editor opens
		info.findViewById(R.id.llApprais).performClick();
		StoreAppraisalEditActivity edit = (StoreAppraisalEditActivity) AppHost.follow(info);
		// The editor greets the user with the store's name, which shows it received the store.
		assertEquals("西单店欢迎您光临！", text(edit.getWindow().getDecorView(), R.id.tv_appraisel_storename));
		((RatingBar) edit.findViewById(R.id.rb_appraisal_service)).setRating(4);
		((RatingBar) edit.findViewById(R.id.rb_appraisal_environment)).setRating(3);
		((RatingBar) edit.findViewById(R.id.rb_appraisal_taste)).setRating(5);
		String review = "锅底很香，毛肚新鲜脆嫩，服务员主动帮忙下菜，环境稍微有点吵。";
		((EditText) edit.findViewById(R.id.et_appraisal_context)).setText(review);
		// OK sends the ratings set above together with the text.
		edit.findViewById(R.id.bt_ok).performClick();
		AppHost.idle(200);

		StandInServer.Request saved = last(server.requests("saveStoreAppraise"));
		assertEquals("10001", saved.field("customerId"));
		assertEquals("1002", saved.field("storeId"));
		// A rating of 4 is sent as the float text 4.0.
		assertEquals("4.0", saved.field("service"));
		assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
		// After saving, the editor leads on to the review list.
		StoreAppraisalActivity list = (StoreAppraisalActivity) AppHost.follow(edit);
		AppHost.idle(200);
		assertEquals(5f, ((RatingBar) list.findViewById(R.id.rb_appraisal_taste)).getRating(), 0.01);
		assertEquals(3f, ((RatingBar) list.findViewById(R.id.rb_appraisal_environment)).getRating(), 0.01);
		ListView reviews = (ListView) list.findViewById(R.id.lv_appraisal);
		assertEquals(1, reviews.getAdapter().getCount());
		// Row 0 is built from the adapter with no recycled view, so its texts can be read without
		// a laid-out list.
		View row = reviews.getAdapter().getView(0, null, reviews);
		assertEquals(review, text(row, R.id.tv_appraise_content));
		// The name field shows an anonymous label instead of the user's name.
		assertEquals("匿名：", text(row, R.id.tv_appraise_name));
		// the reviewed store is now in the user's store history
		assertEquals("1002", server.state.where("storehis", "userid", "10001").get(0).get("storeid"));
	}

	@Test
	public void navigationMapShowsStoresAndStartsTheChosenNavigationApp() throws Exception {
		Activity home = home("39.915119", "116.403963");
		// Installing a package with this name lets the app find the map app it offers for
		// navigation.
		PackageInfo baidu = new PackageInfo();
		baidu.packageName = "com.baidu.BaiduMap";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(baidu);
		// The left title button on home opens route navigation.
		home.findViewById(R.id.leftButton).performClick();
		NaviMapActivity navi = (NaviMapActivity) AppHost.follow(home);
		AppHost.idle(200);

		assertEquals("路线导航", ((TextView) navi.findViewById(R.id.title)).getText().toString());
		MapView map = (MapView) navi.findViewById(R.id.bmapsView);
		assertTrue(map.isShown());
		NaviMapActivity.StoreOverlay stores = null;
		NaviMapActivity.MyOverlay me = null;
		for (Overlay o : map.getOverlays()) {
			if (o instanceof NaviMapActivity.StoreOverlay) {
				stores = (NaviMapActivity.StoreOverlay) o;
			} else if (o instanceof NaviMapActivity.MyOverlay) {
				me = (NaviMapActivity.MyOverlay) o;
			}
		}
		assertEquals(5, stores.getAllItem().size());
		// The user's marker is the home position in micro-degrees: 39.915119 times 1000000 is
		// 39915119.
		assertEquals(39915119, me.getItem(0).getPoint().getLatitudeE6());

		// nearest first: 王府井店 is the first store; its bubble asks which navigation app to use
		stores.onTap(0);
		View bubble = withText(map, "王府井店");
		((View) bubble.getParent()).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("请选择您的导航方式", shadowOf(ask).getMessage().toString());
		// The positive button picks the installed map app; the route intent targets its package,
		// with the store as the destination.
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHost.idle(0);
		Intent route = nextStarted(navi);
		assertEquals("com.baidu.BaiduMap", route.getPackage());
		// The destination is the first store's latitude and longitude, the same point the store
		// group test expects.
		assertTrue(route.getDataString(), route.getDataString().contains("destination=latlng:39.916718,116.417854"));
	}

	@Test
	public void storeGroupStartedByItsIntentShowsListAndMap() throws Exception {
		// Collects throwables from any thread that dies without its own handler, such as a timer
		// thread, so the test can fail on them at the end.
		final List<Throwable> thrown = new java.util.concurrent.CopyOnWriteArrayList<Throwable>();
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			public void uncaughtException(Thread t, Throwable e) {
				thrown.add(e);
			}
		});
		home("39.915119", "116.403963");
		AppHost.hostActivityThread();
		Intent intent = new Intent("com.talriza.action.STORE_GROUP");
		// The action resolves to the store group screen, so the intent alone is enough to start
		// it.
		ResolveInfo found = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
		assertEquals(StoreGroupActivity.class.getName(), found.activityInfo.name);
		StoreGroupActivity group = AppHost.start(StoreGroupActivity.class, intent);
		AppHost.idle(200);
		// The list tab is an embedded activity, fetched by its class name.
		StoreListActivity list = (StoreListActivity) group.getLocalActivityManager().getActivity(StoreListActivity.class.getName());
		// The first load asks for province 110000.
		assertEquals("110000", last(server.requests("loadStore")).field("provinceid"));
		// the list takes the room the group gives it
		View stores = list.findViewById(R.id.exp_lv_store);
		// Equal heights mean the list fills the container the group lays out for it.
		assertEquals(group.findViewById(R.id.store_list_map).getHeight(), stores.getHeight());

		// the city list fails to load: the city button offers no picker and the map stays
		StandInServer.Call cities = server.call("loadCity");
		// An empty reply makes the city list fail to load.
		server.on("loadCity", r -> "");
		group.findViewById(R.id.btn_shop_map).performClick();
		AppHost.idle(200);
		// Restored right after the click, so only that load sees the empty reply.
		server.on("loadCity", cities);
		LocationOverlayActivity overlay = (LocationOverlayActivity) group.getLocalActivityManager()
				.getActivity(LocationOverlayActivity.class.getName());
		AppHost.tap(overlay.findViewById(R.id.btn_shop_box));
		// Tapping the city box with no cities leaves the screen open.
		assertTrue(!overlay.isFinishing());
		overlay.findViewById(R.id.btn_change).performClick();
		assertEquals(View.VISIBLE, overlay.findViewById(R.id.shop_map_view).getVisibility());
		MapView map = (MapView) overlay.findViewById(R.id.bmapView2);
		ItemizedOverlay<?> items = (ItemizedOverlay<?>) map.getOverlays().get(0);
		// five stores and the user's own position last
		assertEquals(6, items.getAllItem().size());
		// Tapping item 0 of the location overlay opens the first store's bubble.
		overlay.myLocationOverlay.onTap(0);
		View bubble = withText(map, "王府井店");
		((View) bubble.getParent()).performClick();
		Intent next = nextStarted(overlay);
		assertEquals(OrderDinnerInstructionsActivity.class.getName(), next.getComponent().getClassName());
		// The coordinates travel as micro-degree strings: 39.916718 becomes 39916718 and
		// 116.417854 becomes 116417854.
		assertEquals("39916718", next.getStringExtra("weidu"));
		assertEquals("116417854", next.getStringExtra("jingdu"));
		// the overlay's timer, on its own thread, has the map centred on the user 1.5 s after the stores arrive
		for (int i = 0; i < 4; i++) {
			AppHost.idle(0);
		}
		// with the cities loaded, a province chosen on the wheel asks for its first city's stores
		StoreGroupActivity again = AppHost.start(StoreGroupActivity.class, intent);
		// A fresh group with loadCity restored; its map tab's city box now opens the wheel popup.
		again.findViewById(R.id.btn_shop_map).performClick();
		AppHost.idle(200);
		overlay = (LocationOverlayActivity) again.getLocalActivityManager().getActivity(LocationOverlayActivity.class.getName());
		AppHost.tap(overlay.findViewById(R.id.btn_shop_box));
		View wheels = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		((WheelView) wheels.findViewById(R.id.mid_wheel)).setCurrentItem(2);
		wheels.findViewById(R.id.confirm_wheel).performClick();
		AppHost.idle(200);
		// Index 2 on the middle wheel is province 2, and its first city, 201, is the one the
		// stores are loaded for.
		assertEquals("2", last(server.requests("loadStore")).field("provinceid"));
		assertEquals("201", last(server.requests("loadStore")).field("cityid"));
		// The default handler is removed before the check, so later tests keep the usual handling.
		Thread.setDefaultUncaughtExceptionHandler(null);
		// Any exception from a background thread during the test fails it here, listed in the
		// message.
		assertTrue(thrown.toString(), thrown.isEmpty());
	}

	@Test
	public void panoramaStartedByItsIntentShowsTheStorePanoramaAndItsPoints() throws Exception {
		Intent intent = new Intent("com.talriza.action.STORE_PANORAMA").putExtra(HiShopPanoramaActivity.SHOP_NAME, "王府井店")
				.putExtra(HiShopPanoramaActivity.IID, "pano1001");
		ResolveInfo found = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
		// The panorama action resolves to this screen.
		assertEquals(HiShopPanoramaActivity.class.getName(), found.activityInfo.name);
		HiShopPanoramaActivity pano = AppHost.start(HiShopPanoramaActivity.class, intent);
		AppHost.idle(200);

		assertEquals("王府井店", ((TextView) pano.findViewById(R.id.title)).getText().toString());
		// The panorama list is requested for the iid from the intent.
		assertEquals("pano1001", last(server.requests("getOverallViewOrderList")).field("iid"));
		PanoramaView view = (PanoramaView) pano.findViewById(R.id.panorama);
		// The view starts on the first point of the start floor.
		assertEquals("PANO1001F1A", shown(view));
		ViewPager menu = (ViewPager) pano.findViewById(R.id.menu_vPager);
		// four points on the start floor, three to a page
		assertEquals(2, menu.getAdapter().getCount());
		// The next arrow shows because the menu has a page after the first: four points at three a
		// page need two pages.
		assertEquals(View.VISIBLE, pano.findViewById(R.id.next_img).getVisibility());
		// Tapping a point's label switches the view to that point's panorama.
		withText(menu, "大厅").performClick();
		AppHost.idle(100);
		assertEquals("PANO1001F1B", shown(view));
	}

	/** The id of the panorama the panorama view shows. */
	private static String shown(PanoramaView view) throws Exception {
		// The shown panorama sits in a private field of PanoramaView, and its id in a private pid
		// field, so both are read by reflection.
		java.lang.reflect.Field f = PanoramaView.class.getDeclaredField("panorama");
		f.setAccessible(true);
		Object p = f.get(view);
		java.lang.reflect.Field pid = p.getClass().getDeclaredField("pid");
		pid.setAccessible(true);
		return (String) pid.get(p);
	}
}
