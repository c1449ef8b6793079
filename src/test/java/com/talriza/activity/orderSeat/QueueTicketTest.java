/*
 * Checks the online queue ticket screen against the server's queue state. Each test gets the
 * screen from QueueHost.ticketScreen with a store index, reads the server's "queuelines" row for
 * store and table type, taps "queue only" or "queue + order", and compares the new ticket, the
 * requests sent and the next screen. Waiting counts are issued minus called, so expectations are
 * worked out from the line read at the start, not from fixed numbers. Tickets and lines live in
 * server.state, so a ticket taken on one screen changes what the next screen shows.
 */
package com.talriza.activity.orderSeat;

import static com.talriza.activity.AppTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.content.Intent;
import android.view.View;

import com.talriza.AppHost;
import com.talriza.R;
import com.talriza.activity.AdvanceOrderActivity;
import com.talriza.activity.orderDinner.HistoryOrderDetailActivity;
import com.talriza.receiver.BaiDuPushMessageReceiver;

import server.QueueCalls;
import server.StandInServer;

/** The online queue ticket screen: queue status per table type, "queue only" and "queue + order". */
@RunWith(RobolectricTestRunner.class)
public class QueueTicketTest {

	private StandInServer server;

	@Before
	public void setUp() {
		server = AppHost.server();
		QueueHost.loggedOut();
	}

	/** The server's line of a store and table type: { called, issued }. */
	private int[] line(String storeid, String typeid) {
		for (Map<String, String> l : server.state.where("queuelines", "storeid", storeid)) {
			if (typeid.equals(l.get("typeid"))) {
				return new int[] { Integer.parseInt(l.get("called")), Integer.parseInt(l.get("issued")) };
			}
		}
		throw new AssertionError("no line " + storeid + "/" + typeid);
	}

	private Map<String, String> lastTicket() {
		// The last row of queuetickets is the ticket just taken. On an empty table get throws.
		List<Map<String, String>> tickets = server.state.table("queuetickets");
		return tickets.get(tickets.size() - 1);
	}

	private static StandInServer.Request last(List<StandInServer.Request> requests) {
		return requests.get(requests.size() - 1);
	}

	@Test
	public void queueOnlyTakesATicketOrdersItSetsTheReminderAndShowsTheOrder() throws Exception {
		NetWorkQueueActivity q = QueueHost.ticketScreen(0);
		// Read before the tap so the new ticket number can be worked out from it.
		int[] before = line("1001", "1");
		assertEquals("王府井店", text(q, R.id.shopid));
		assertEquals("3人", text(q, R.id.personnum));
		assertEquals("小桌", text(q, R.id.queue_type));
		// The waiting count shown is issued minus called; with called 5 and issued 12 it shows
		// "7".
		assertEquals(String.valueOf(before[1] - before[0]), text(q, R.id.queue_tableinfo));
		assertEquals("中桌:", text(q, R.id.tabletype0));
		assertEquals("请留意门店叫号，过号请重新取号。", text(q, R.id.tv_queue_note));
		assertEquals(View.VISIBLE, q.findViewById(R.id.btn_paihao).getVisibility());
		assertEquals(View.VISIBLE, q.findViewById(R.id.btn_tochose).getVisibility());

		View queue = q.findViewById(R.id.btn_paihao);
		AppHost.tap(queue);
		// shown whole on the small screen, as high as the button above it
		assertEquals(q.findViewById(R.id.btn_tochose).getHeight(), queue.getHeight());
		AppHost.idle(300);
		Map<String, String> ticket = lastTicket();
		assertEquals("1001", ticket.get("storeid"));
		// A new ticket takes the next number: issued 12 gives "13".
		assertEquals(String.valueOf(before[1] + 1), ticket.get("queueNum"));
		assertEquals("13900000009", ticket.get("phone"));
		// The ticket is ordered by its server id, and that same id comes back on the reminder
		// request.
		assertEquals(ticket.get("id"), last(server.requests("orderPaihao")).field("paiHaoId"));
		StandInServer.Request reminder = last(server.requests("pushAndSendSms"));
		assertEquals(ticket.get("id"), reminder.field("paihaoId"));
		assertEquals(ticket.get("queueNum"), reminder.field("customerNum"));
		assertEquals(BaiDuPushMessageReceiver.sChannelId, reminder.field("channelId"));
		// The reminder is asked for with an advance count of "8".
		assertEquals("8", reminder.field("advanceNum"));
		Intent next = QueueHost.started(q);
		assertEquals(HistoryOrderDetailActivity.class.getName(), next.getComponent().getClassName());
		assertNotNull(ticket.get("orderid"));
		assertEquals(ticket.get("orderid"), next.getStringExtra("orderid"));
	}

	@Test
	public void queueAndOrderKeepsTheTicketAndGoesToOrdering() throws Exception {
		// Index 1 is store 1002.
		NetWorkQueueActivity q = QueueHost.ticketScreen(1);
		AppHost.tap(q.findViewById(R.id.btn_tochose));
		AppHost.idle(300);
		Map<String, String> ticket = lastTicket();
		assertEquals("1002", ticket.get("storeid"));
		Intent next = QueueHost.started(q);
		assertEquals(AdvanceOrderActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("1", next.getStringExtra("queue"));
		// "Queue + order" does not open the order screen with the ticket in the intent; it keeps
		// the ticket id, number and table type in preferences, where the ordering screens read
		// them.
		assertEquals(ticket.get("id"), QueueHost.prefs().getString("paiHaoId", ""));
		assertEquals(ticket.get("queueNum"), QueueHost.prefs().getString("queuenum", ""));
		assertEquals("1", QueueHost.prefs().getString("paiHaotableType", ""));
	}

	@Test
	public void ticketNumbersAndWaitingCountsFollowTheServerLine() throws Exception {
		NetWorkQueueActivity q = QueueHost.ticketScreen(0);
		int[] start = line("1001", "1");
		AppHost.tap(q.findViewById(R.id.btn_paihao));
		AppHost.idle(300);
		// The first tap issues issued + 1.
		assertEquals(String.valueOf(start[1] + 1), lastTicket().get("queueNum"));
		// A fresh screen is opened for the second ticket, so the second number comes from the
		// server line and not from the screen's state.
		q = QueueHost.ticketScreen(0);
		AppHost.tap(q.findViewById(R.id.btn_paihao));
		AppHost.idle(300);
		assertEquals(String.valueOf(start[1] + 2), lastTicket().get("queueNum"));

		// Three calls at the counter raise called by 3 and leave issued as it was.
		QueueCalls.callNext(server, "1001", "1");
		QueueCalls.callNext(server, "1001", "1");
		QueueCalls.callNext(server, "1001", "1");
		q = QueueHost.ticketScreen(0);
		// Worked through: starting from { 5, 12 }, two tickets make issued 14 and three calls make
		// called 8, so "6" are waiting.
		assertEquals(String.valueOf(start[1] + 2 - (start[0] + 3)), text(q, R.id.queue_tableinfo));
		// The text ends in two spaces, as the screen builds it.
		assertEquals("小桌已叫到" + (start[0] + 3) + "号  ", text(q, R.id.queue_number));
	}
}
