/*
 * Tests the queue reservation form reached from the home screen's order tile, and the store list
 * and map it opens. The form's city, period and party size travel as Intent extras and preferences
 * into NearbyShopActivity, whose store query fields are read back from the server's recorded
 * requests. Choosing a store, from a row or from a map bubble, saves its id and name in the
 * preferences and opens the online ticket screen. One test enters the list in its seat-booking
 * mode, where a dialog chooses between booking the seat and the advance order screen.
 */
package com.talriza.activity.orderSeat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Overlay;
import com.talriza.AppHost;
import com.talriza.R;
import com.talriza.activity.OrderDinnerMainActivity;
import com.talriza.activity.hishop.NearbyShopMapActivity;
import com.pellevel.view.WheelView;

import server.StandInServer;

/** The queue reservation form (home, "order" tile) and the stores it leads to, as a list and on the map. */
@RunWith(RobolectricTestRunner.class)
public class QueueReservationTest {

	private StandInServer server;

	@Before
	public void setUp() {
		server = AppHost.server();
		QueueHost.loggedOut();
		ShadowAlertDialog.reset();
	}

	@Test
	public void formSavesTheQueryAndOpensTheCityStores() throws Exception {
		// a store of Beijing (city 101) was opened under 门店 before
		QueueHost.prefs().edit().putString("cityid", "101").commit();
		QueueReservationActivity form = QueueHost.openForm();
		assertEquals("北京市", ((Button) form.findViewById(R.id.btn_city)).getText().toString());
		assertTrue(server.requests("loadCity").size() > 0);
		QueueHost.type(form, R.id.et_name, "张三");
		AppHost.tap(form.findViewById(R.id.btn_city));
		PopupWindow cities = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		((WheelView) cities.getContentView().findViewById(R.id.wv_provice)).setCurrentItem(2);
		cities.getContentView().findViewById(R.id.confirm).performClick();
		assertEquals("四川省-成都市", ((Button) form.findViewById(R.id.btn_city)).getText().toString());
		QueueHost.type(form, R.id.et_mobileNo, "13900000009");
		QueueHost.type(form, R.id.et_person_number, "3");
		// The night period is sent as marketType 3.
		AppHost.tap(form.findViewById(R.id.radioNight));
		AppHost.tap(form.findViewById(R.id.btn_confirm));
		Intent next = QueueHost.started(form);
		assertEquals(NearbyShopActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("QueueReservationActivity", next.getStringExtra("fromPage"));
		assertEquals("2", next.getStringExtra("provinceId"));
		assertEquals("201", next.getStringExtra("cityId"));
		assertEquals("张三", next.getStringExtra("name"));
		assertEquals("13900000009", next.getStringExtra("mobile"));
		assertEquals("3", next.getStringExtra("marketType"));
		// Party size and today's date are saved in the preferences for the screens after the list.
		assertEquals("3", QueueHost.prefs().getString("personNum", ""));
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), QueueHost.prefs().getString("queryDate", ""));

		// the form's city and period choose the stores, and the ticket is of the night snack
		NearbyShopActivity list = AppHost.start(NearbyShopActivity.class, next);
		AppHost.idle(200);
		// The newest recorded store query shows what the list asked for.
		StandInServer.Request r = server.requests("findCanArrangStoreList").get(server.requests("findCanArrangStoreList").size() - 1);
		assertEquals("201", r.field("cityid"));
		assertEquals("3", r.field("marketType"));
		ListView lv = (ListView) list.findViewById(R.id.lv_nearby_shop);
		// The chosen city and period leave one store.
		assertEquals(1, lv.getAdapter().getCount());
		lv.performItemClick(lv.getChildAt(0), 0, 0);
		NetWorkQueueActivity q = (NetWorkQueueActivity) AppHost.follow(list);
		AppHost.tap(q.findViewById(R.id.btn_paihao));
		AppHost.idle(300);
		java.util.List<java.util.Map<String, String>> tickets = server.state.where("queuetickets", "storeid", "2001");
		// The ticket made at that store keeps the form's period.
		assertEquals("3", tickets.get(tickets.size() - 1).get("marketType"));
	}

	@Test
	public void emptyNameOrPhoneIsRefusedWithItsMessage() throws Exception {
		QueueReservationActivity form = QueueHost.openForm();
		QueueHost.type(form, R.id.et_mobileNo, "13900000009");
		QueueHost.type(form, R.id.et_person_number, "3");
		// The name is left empty, so confirm raises the name message before the phone is checked.
		AppHost.tap(form.findViewById(R.id.btn_confirm));
		assertEquals("请填写姓名", QueueHost.alertMessage());
		QueueHost.type(form, R.id.et_name, "张三");
		// Clearing the phone then gives the phone message; neither refusal starts an activity.
		QueueHost.type(form, R.id.et_mobileNo, "");
		AppHost.tap(form.findViewById(R.id.btn_confirm));
		assertEquals("请填写联系电话", QueueHost.alertMessage());
		assertNull(QueueHost.started(form));
	}

	@Test
	public void nearbyStoresAreTheCityQueueStoresNearestFirstAndOpenTheTicket() throws Exception {
		NearbyShopActivity list = (NearbyShopActivity) AppHost.follow(QueueHost.filledForm());
		AppHost.idle(200);
		StandInServer.Request r = server.requests("findCanArrangStoreList").get(server.requests("findCanArrangStoreList").size() - 1);
		// With no city picked in filledForm, the query carries province 1 and the party size 3.
		assertEquals("1", r.field("provinceid"));
		assertEquals("3", r.field("personNumber"));
		ListView lv = (ListView) list.findViewById(R.id.lv_nearby_shop);
		assertEquals(2, lv.getAdapter().getCount());
		// Rows are built through the adapter, with the nearest store first.
		View first = lv.getAdapter().getView(0, null, lv);
		assertEquals("王府井店", ((TextView) first.findViewById(R.id.tv_store_name)).getText().toString());
		assertEquals("西单店", ((TextView) lv.getAdapter().getView(1, null, lv).findViewById(R.id.tv_store_name)).getText().toString());
		assertEquals("小", ((TextView) first.findViewById(R.id.tv_store_desktype)).getText().toString());
		lv.performItemClick(first, 0, 0);
		Intent next = QueueHost.started(list);
		assertEquals(NetWorkQueueActivity.class.getName(), next.getComponent().getClassName());
		// Clicking a row saves the store's id and name in the preferences before opening its
		// ticket screen.
		assertEquals("1001", QueueHost.prefs().getString("shopid", ""));
		assertEquals("王府井店", QueueHost.prefs().getString("shopName", ""));
	}

	@Test
	public void storeMapMarksTheStoresAndABubbleOpensTheTicket() throws Exception {
		NearbyShopActivity list = (NearbyShopActivity) AppHost.follow(QueueHost.filledForm());
		AppHost.idle(200);
		// The right title button switches from the list to its map.
		list.findViewById(R.id.rightButton).performClick();
		NearbyShopMapActivity map = (NearbyShopMapActivity) AppHost.follow(list);
		MapView mv = (MapView) map.findViewById(R.id.mapview_nearby);
		// the map takes the screen above the store's name and 定位
		assertTrue(mv.getHeight() > map.findViewById(R.id.btn_location).getHeight());
		AppHost.tap(map.findViewById(R.id.btn_location));
		NearbyShopMapActivity.StoreOverlay stores = null;
		// The last StoreOverlay found is kept; it holds one item per listed store.
		for (Overlay o : mv.getOverlays()) {
			if (o instanceof NearbyShopMapActivity.StoreOverlay) {
				stores = (NearbyShopMapActivity.StoreOverlay) o;
			}
		}
		assertEquals(2, stores.getAllItem().size());
		// onTap(1) picks the second store, and its bubble is added as the map view's last child.
		stores.onTap(1);
		View bubble = mv.getChildAt(mv.getChildCount() - 1);
		assertEquals("西单店", ((TextView) bubble.findViewById(R.id.store_name)).getText().toString());
		// Tapping the bubble opens that store's ticket screen and saves its id.
		AppHost.tap(bubble);
		Intent next = QueueHost.started(map);
		assertEquals(NetWorkQueueActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("1002", QueueHost.prefs().getString("shopid", ""));
	}

	@Test
	public void aBookableStoreGoesByTheSeatOrderSettingToBookingTheSeat() throws Exception {
		// as the booking form leaves them for "more ways" -> "other stores"
		QueueHost.prefs().edit().putString("shopid", "1001").putString("provinceid", "1").putString("cityid", "101")
				.putString("latitudinal", "39.916718").putString("longitude", "116.417854")
				.putString("queryDate", new SimpleDateFormat("yyyy-MM-dd").format(new Date())).putString("queryTime", "18-00")
				.putString("mobile", "13900000009").commit();
		// Party size 9 and the user name are set on the application object, next to the
		// preferences set above.
		com.talriza.activity.hishop.HDLApplication app = (com.talriza.activity.hishop.HDLApplication) RuntimeEnvironment.getApplication();
		app.setDinerNum("9");
		app.setUserName("张三");
		Intent i = new Intent(RuntimeEnvironment.getApplication(), NearbyShopActivity.class);
		// orderseat 1 puts the list in its seat-booking mode, where rows show the booking label.
		i.putExtra("orderseat", "1");
		NearbyShopActivity list = AppHost.start(NearbyShopActivity.class, i);
		AppHost.idle(200);
		ListView lv = (ListView) list.findViewById(R.id.lv_nearby_shop);
		assertEquals(1, lv.getAdapter().getCount());
		View row = lv.getAdapter().getView(0, null, lv);
		assertEquals("西单店", ((TextView) row.findViewById(R.id.tv_store_name)).getText().toString());
		assertEquals("预订", ((TextView) row.findViewById(R.id.tv_store_yuding)).getText().toString());
		lv.performItemClick(row, 0, 0);
		AppHost.idle(200);
		assertTrue(server.requests("getSeatOrderSetting").size() > 0);
		android.app.AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		// The negative button leads to the advance order screen and sets isOrder to 1.
		ask.getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
		AppHost.idle(0);
		Intent order = QueueHost.started(list);
		assertEquals(com.talriza.activity.AdvanceOrderActivity.class.getName(), order.getComponent().getClassName());
		assertEquals("1", QueueHost.prefs().getString("isOrder", ""));
		// The same row is clicked again; this time the positive button books the seat.
		lv.performItemClick(row, 0, 0);
		AppHost.idle(200);
		ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		AppHost.idle(300);
		StandInServer.Request r = server.requests("seatingOrder").get(server.requests("seatingOrder").size() - 1);
		assertEquals("1002", r.field("shopid"));
		// The seat request names the second store and table type 3; afterwards the personalized
		// list opens and isOrder goes back to 0.
		assertEquals("3", r.field("tabletype"));
		Intent next = QueueHost.started(list);
		assertEquals(NewPersonalizedListActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("0", QueueHost.prefs().getString("isOrder", ""));
	}
}
