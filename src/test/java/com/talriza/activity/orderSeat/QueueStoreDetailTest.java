/*
 * Tests a store's queue detail screen, opened with the extras the queue store list sends. Picking
 * a party size queries the table types and the chosen type's status, and that status shows either
 * the queue button or the seat booking button. Queueing creates a ticket on the server, sends its
 * push and SMS request and opens the queue order's detail. open and persons are also used by
 * QueueNumTest to make tickets.
 */
package com.talriza.activity.orderSeat;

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
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.talriza.AppHost;
import com.talriza.R;
import com.talriza.activity.AppTestSupport;
import com.talriza.activity.WebViewActivity;
import com.talriza.activity.orderDinner.HistoryOrderDetailActivity;

import server.StandInServer;

/** A store's queue detail: party size, table type and its status, queueing, booking, calling, panorama. */
@RunWith(RobolectricTestRunner.class)
public class QueueStoreDetailTest {

	private StandInServer server;

	@Before
	public void setUp() {
		server = AppHost.server();
		QueueHost.loggedOut();
		ShadowAlertDialog.reset();
	}

	/** The screen started with the Intent the queue store list sends. */
	static StoreQueueDetailActivity open(String storeid, String name, String tel, String panorama) {
		// Address and table size ranges are fixed; only the store id, name, phone and panorama
		// vary.
		Intent i = new Intent(RuntimeEnvironment.getApplication(), StoreQueueDetailActivity.class);
		i.putExtra("storeid", storeid);
		i.putExtra("storeName", name);
		i.putExtra("address", "地址");
		i.putExtra("panoramaid2", panorama);
		i.putExtra("tel", tel);
		i.putExtra("mindesk", "1-4");
		i.putExtra("middledesk", "5-8");
		i.putExtra("maxdesk", "大于8");
		StoreQueueDetailActivity a = AppHost.start(StoreQueueDetailActivity.class, i);
		AppHost.idle(200);
		return a;
	}

	/** Picks the party size in the persons dialog. */
	static void persons(StoreQueueDetailActivity a, int n) {
		AppHost.tap(a.findViewById(R.id.btn_person));
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// Items are zero-based, so party size n is item n-1; for example a party of 3 clicks item
		// 2.
		shadowOf(d).clickOnItem(n - 1);
		// The wait lets the table type queries that follow the choice run.
		AppHost.idle(300);
	}

	private static StandInServer.Request last(List<StandInServer.Request> requests) {
		return requests.get(requests.size() - 1);
	}

	@Test
	public void fullTableQueuesTheUserAndShowsTheQueueOrder() throws Exception {
		AppTestSupport.login("13800000001", "hotpot1");
		StoreQueueDetailActivity a = open("1001", "王府井店", "010-65120001", "pano1001");
		assertEquals("请留意门店叫号，过号请重新取号。", ((TextView) a.findViewById(R.id.tvRemark)).getText().toString());
		persons(a, 3);
		// A party of 3 fetches the table types for 3 and the status of type 1, which here is full,
		// so only queueing is offered.
		assertEquals("3", last(server.requests("tableTypeList")).field("num"));
		assertEquals("1", last(server.requests("tableTypeStatus")).field("tabletypeid"));
		assertEquals(View.VISIBLE, a.findViewById(R.id.lly_btn_queue).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.lly_btn_orderseat).getVisibility());

		AppHost.tap(a.findViewById(R.id.btn_queue));
		AppHost.idle(300);
		List<Map<String, String>> tickets = server.state.table("queuetickets");
		Map<String, String> ticket = tickets.get(tickets.size() - 1);
		assertEquals("1001", ticket.get("storeid"));
		assertEquals("10001", ticket.get("customerId"));
		assertEquals("3", ticket.get("persons"));
		assertEquals("13800000001", ticket.get("phone"));
		// The push and SMS request names the new ticket's id.
		assertEquals(ticket.get("id"), last(server.requests("pushAndSendSms")).field("paihaoId"));
		Intent next = QueueHost.started(a);
		assertEquals(HistoryOrderDetailActivity.class.getName(), next.getComponent().getClassName());
		// The order detail opened after queueing is the ticket's own order.
		assertEquals(ticket.get("orderid"), next.getStringExtra("orderid"));
	}

	@Test
	public void tableStatusDecidesBetweenBookingAndQueueing() throws Exception {
		AppTestSupport.login("13800000001", "hotpot1");
		StoreQueueDetailActivity a = open("3001", "人民广场店", "021-63500001", "");
		persons(a, 3);
		// At this store the table is free, so booking takes the place of queueing.
		assertEquals(View.VISIBLE, a.findViewById(R.id.lly_btn_orderseat).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.lly_btn_queue).getVisibility());
		// the store's note below the button is shown whole on the small screen
		TextView note = (TextView) a.findViewById(R.id.tvRemark);
		// A height of at least one line shows the note is not squeezed out of view.
		assertTrue(note.getHeight() >= note.getLineHeight());
		AppHost.tap(a.findViewById(R.id.btn_order_seat));
		Intent next = QueueHost.started(a);
		assertEquals(OrderSeatInfosActivity.class.getName(), next.getComponent().getClassName());
		// Booking opens the seat info screen marked as coming from the queue detail, and saves the
		// store id.
		assertEquals("QueueDetail", next.getStringExtra("fromPage"));
		assertEquals("3001", QueueHost.prefs().getString("shopid", ""));

		a = open("1002", "西单店", "010-66020002", "");
		persons(a, 6);
		// A party of 6 moves to table type 2, whose status leads to queueing.
		assertEquals("2", last(server.requests("tableTypeStatus")).field("tabletypeid"));
		assertEquals(View.VISIBLE, a.findViewById(R.id.lly_btn_queue).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.lly_btn_orderseat).getVisibility());
	}

	@Test
	public void storeCanBeCalledAndItsPanoramaOpened() throws Exception {
		AppTestSupport.login("13800000001", "hotpot1");
		StoreQueueDetailActivity a = open("1001", "王府井店", "010-65120001", "pano1001");
		AppHost.tap(a.findViewById(R.id.btn_store_tel));
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		ListView phones = (ListView) d.findViewById(R.id.phone_list);
		// The store's one phone number is listed, and clicking it starts a call to that number.
		assertEquals(1, phones.getAdapter().getCount());
		phones.performItemClick(phones.getAdapter().getView(0, null, phones), 0, 0);
		Intent call = QueueHost.started(a);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:010-65120001", call.getDataString());

		AppHost.tap(a.findViewById(R.id.btn_panorama));
		Intent pano = QueueHost.started(a);
		assertEquals(WebViewActivity.class.getName(), pano.getComponent().getClassName());
		// The panorama link ends with the panorama id, and the page it serves holds the store's
		// title.
		assertTrue(pano.getStringExtra("loadUrl").endsWith("panorama?panoid=pano1001"));
		assertTrue(AppTestSupport.page(pano.getStringExtra("loadUrl")).contains("<h3>王府井店全景</h3><p>1F 大门</p>"));
	}
}
