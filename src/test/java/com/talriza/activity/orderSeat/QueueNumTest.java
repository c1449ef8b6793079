/*
 * Tests the screen of a user's queue tickets: which ticket it shows as current, how the tables
 * ahead are counted, when the reminder dialog appears and is recorded in the preferences, and what
 * cancelling a queue order does. It also tests how the push receiver keeps a channel and turns a
 * notification click into that screen. Tickets are made by queueing through a store's queue
 * detail, and the line is moved on the server with QueueCalls.callNext, so every count depends on
 * the line's called number at that moment.
 */
package com.talriza.activity.orderSeat;

import static com.talriza.activity.AppTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.android.pushservice.PushManager;
import com.talriza.AppHost;
import com.talriza.R;
import com.talriza.activity.AppTestSupport;
import com.talriza.activity.orderDinner.HistoryOrderDetailActivity;
import com.talriza.activity.userCenter.QueueNumActivity;
import com.talriza.adapter.QueueAdapter;
import com.talriza.constant.Constant;
import com.talriza.net.URLConnection;
import com.talriza.receiver.BaiDuPushMessageReceiver;

import server.QueueCalls;
import server.StandInServer;

/** My queue tickets (user centre, push notification) with the reminder, and the push receiver. */
@RunWith(RobolectricTestRunner.class)
public class QueueNumTest {

	private StandInServer server;

	@Before
	public void setUp() {
		// The ticket table is cleared before each test but the queuelines rows are not, so tests
		// that move a line compute from its current called value or put it back.
		server = AppHost.server();
		// an earlier test's live tickets would ask for their own reminders
		server.state.table("queuetickets").clear();
		QueueHost.loggedOut();
		ShadowAlertDialog.reset();
		ShadowDialog.reset();
	}

	/** Queues the logged-in user at a store through its queue detail; returns the ticket the server keeps. */
	private Map<String, String> queueAt(String storeid, String name) {
		// Party size 2 is chosen before tapping the queue button, and the newest row of the ticket
		// table is taken as the new ticket.
		StoreQueueDetailActivity a = QueueStoreDetailTest.open(storeid, name, "", "");
		QueueStoreDetailTest.persons(a, 2);
		AppHost.tap(a.findViewById(R.id.btn_queue));
		AppHost.idle(300);
		List<Map<String, String>> tickets = server.state.table("queuetickets");
		return tickets.get(tickets.size() - 1);
	}

	/** The screen as the user centre starts it. */
	private QueueNumActivity myTickets() {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), QueueNumActivity.class);
		// The same customer id is asserted on the tickets query below.
		i.putExtra("customerId", "10001");
		QueueNumActivity a = AppHost.start(QueueNumActivity.class, i);
		AppHost.idle(300);
		return a;
	}

	private static String reminder() {
		Dialog d = ShadowDialog.getLatestDialog();
		// An unrelated dialog without the reminder's text view gives null, so it is never taken
		// for a reminder.
		if (d == null || d.findViewById(R.id.tv_uibeautify) == null) {
			return null;
		}
		return ((TextView) d.findViewById(R.id.tv_uibeautify)).getText().toString().trim();
	}

	@Test
	public void myTicketsShowTheCurrentTicketsPlaceInItsLine() throws Exception {
		AppTestSupport.login("13800000001", "hotpot1");
		Map<String, String> ticket = queueAt("2001", "春熙路店");
		QueueNumActivity a = myTickets();
		assertEquals("10001", server.requests("queryPaihaoRecord").get(server.requests("queryPaihaoRecord").size() - 1).field("customerId"));
		assertEquals("春熙路店", text(a, R.id.tv_storename));
		assertEquals(ticket.get("queueNum"), text(a, R.id.tv_quenenum_you));
		int called = Integer.parseInt(text(a, R.id.tv_current_num));
		// Tables ahead is the ticket number minus the number called; for example ticket 15 with 12
		// called shows 3.
		assertEquals(String.valueOf(Integer.parseInt(ticket.get("queueNum")) - called), text(a, R.id.tv_rest_ren));
		assertEquals("排队中", text(a, R.id.tv_queue));
		assertTrue(text(a, R.id.tv_desk_type).endsWith("小桌"));

		// once the line has been called past it, the ticket shows as passed; the line then goes back for the next tests
		Map<String, String> line = server.state.where("queuelines", "storeid", "2001").get(0);
		String was = line.get("called");
		// Calling up to and including the ticket's own number puts the line past it.
		for (; called <= Integer.parseInt(ticket.get("queueNum")); called++) {
			QueueCalls.callNext(server, "2001", "1");
		}
		assertEquals("已过号", text(myTickets(), R.id.tv_queue));
		line.put("called", was);
	}

	@Test
	public void reminderShowsOnceTheTablesAheadReachTheChosenCount() throws Exception {
		AppTestSupport.login("13800000001", "hotpot1");
		Map<String, String> ticket = queueAt("2001", "春熙路店");
		int num = Integer.parseInt(ticket.get("queueNum"));
		int called = Integer.parseInt(server.state.where("queuelines", "storeid", "2001").get(0).get("called"));
		// Calls the line until the ticket is 9 tables away, one more than the chosen count of 8,
		// so no reminder shows yet.
		while (num - called > 9) {
			QueueCalls.callNext(server, "2001", "1");
			called++;
		}
		QueueNumActivity a = myTickets();
		assertEquals("9", text(a, R.id.tv_rest_ren));
		// One more call brings the tables ahead to 8, the chosen count, and the reminder appears.
		assertEquals("8", text(a, R.id.tv_preremain));
		assertNull(reminder());

		QueueCalls.callNext(server, "2001", "1");
		a = myTickets();
		assertEquals("8", text(a, R.id.tv_rest_ren));
		assertEquals("亲，您的排号快要到了，请准备就餐", reminder());
		// its one button shows its word; the buttons of the other screens that share its layout are not in it
		List<String> shown = AppHost.describe(a);
		// describe lists the screen's views; the entries after the last dialog marker are the
		// reminder's button and its message.
		assertEquals(java.util.Arrays.asList("      [确定]", "      亲，您的排号快要到了，请准备就餐"),
				shown.subList(shown.lastIndexOf("   dialog:") + 1, shown.size()));
		// The ticket's id is the preference key that marks its reminder as shown.
		assertTrue(QueueHost.prefs().getBoolean(ticket.get("id"), false));
	}

	@Test
	public void aSecondLiveTicketGetsItsOwnReminder() throws Exception {
		AppTestSupport.login("13800000001", "hotpot1");
		// Two tickets at the same store: the earlier one is nearer the front, yet the later one is
		// shown as current and the reminder still fires for the earlier one.
		Map<String, String> second = queueAt("2001", "春熙路店");
		Map<String, String> current = queueAt("2001", "春熙路店");
		int num = Integer.parseInt(second.get("queueNum"));
		int called = Integer.parseInt(server.state.where("queuelines", "storeid", "2001").get(0).get("called"));
		while (num - called > 9) {
			QueueCalls.callNext(server, "2001", "1");
			called++;
		}
		QueueNumActivity a = myTickets();
		assertEquals(current.get("queueNum"), text(a, R.id.tv_quenenum_you));
		assertNull(reminder());

		QueueCalls.callNext(server, "2001", "1");
		a = myTickets();
		assertEquals("9", text(a, R.id.tv_rest_ren));
		assertEquals("亲，您的排号快要到了，请准备就餐", reminder());
		// The reminder is recorded under the earlier ticket's id, not under the current one's.
		assertTrue(QueueHost.prefs().getBoolean(second.get("id"), false));
	}

	/** The waiting count of store 2001's small tables, as the queue screens get it. */
	private static String waiting() throws Exception {
		String reply = URLConnection.getConnectionStr(RuntimeEnvironment.getApplication(), Constant.STORE_INFO_BYARRANGING,
				"<body><storeid>2001</storeid><personNumber>2</personNumber></body>");
		// Pulls the waitNum that follows table type 1 in the reply; (?s) lets .* span line breaks,
		// and a reply without that pattern comes back unchanged.
		return reply.replaceAll("(?s).*<tableType>1</tableType><tableName>[^<]*</tableName><waitNum>(\\d+)</waitNum>.*", "$1");
	}

	@Test
	public void cancellingTheQueueOrderCancelsItsTicket() throws Exception {
		AppTestSupport.login("13800000001", "hotpot1");
		String before = waiting();
		StoreQueueDetailActivity a = QueueStoreDetailTest.open("2001", "春熙路店", "", "");
		QueueStoreDetailTest.persons(a, 2);
		AppHost.tap(a.findViewById(R.id.btn_queue));
		AppHost.idle(300);
		List<Map<String, String>> tickets = server.state.table("queuetickets");
		Map<String, String> ticket = tickets.get(tickets.size() - 1);
		// Queueing adds one to the waiting count of small tables.
		assertEquals(String.valueOf(Integer.parseInt(before) + 1), waiting());

		// the queue order's detail that the store screen opens: 取消订单
		Intent detail = shadowOf(a).getNextStartedActivity();
		assertEquals(ticket.get("orderid"), detail.getStringExtra("orderid"));
		HistoryOrderDetailActivity d = AppHost.start(HistoryOrderDetailActivity.class, detail);
		AppHost.idle(100);
		d.findViewById(R.id.btn_cancle_order).performClick();
		// The negative button is the one that confirms the cancellation.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		AppHost.idle(100);
		assertEquals(before, waiting());
		// The ticket map was read from the server's table, so the cancellation's change shows in
		// it without reading again.
		assertNull(ticket.get("channelId"));
		// with no other ticket, my tickets has no current one to show
		assertTrue(myTickets().isFinishing());

		// a new ticket is the current one; the cancelled one, 7 tables away, says so when tapped and raises no reminder.
		// It is listed last, after the tickets of earlier days
		for (int day = 1; day <= 4; day++) {
			server.state.insert("queuetickets", "id", "800" + day, "storeid", "2001", "storeName", "春熙路店", "tableType", "1",
					"marketType", "2", "startDate", "2026-11-0" + day, "queueNum", "1" + day, "customerId", "10001");
		}
		Map<String, String> kept = queueAt("2001", "春熙路店");
		int called = Integer.parseInt(server.state.where("queuelines", "storeid", "2001").get(0).get("called"));
		// Calls the line until the cancelled ticket is 7 tables away, below the 8 that would raise
		// a reminder for a live one.
		for (; Integer.parseInt(ticket.get("queueNum")) - called > 7; called++) {
			QueueCalls.callNext(server, "2001", "1");
		}
		QueueNumActivity q = myTickets();
		assertEquals(kept.get("queueNum"), text(q, R.id.tv_quenenum_you));
		ListView rows = (ListView) q.findViewById(R.id.lv_queue);
		// The last child is the cancelled ticket; its holder's bean gives the ticket id.
		View row = rows.getChildAt(rows.getChildCount() - 1);
		assertEquals(ticket.get("id"), ((QueueAdapter.ViewHolder) row.getTag()).bean.getId());
		AppHost.tap(row);
		rows.performItemClick(row, rows.getChildCount() - 1, 0);
		assertEquals("排号订单已取消！", ShadowToast.getTextOfLatestToast());
		// No reminder key was written for the cancelled ticket.
		assertFalse(QueueHost.prefs().contains(ticket.get("id")));
	}

	@Test
	public void pushBindKeepsTheChannelAndANotificationOpensMyTickets() throws Exception {
		AppTestSupport.login("13800000001", "hotpot1");
		Application app = RuntimeEnvironment.getApplication();
		// Emptying the channel id first shows that binding sets it.
		BaiDuPushMessageReceiver.sChannelId = "";
		PushManager.startWork(app, 0, "api-key");
		AppHost.idle(0);
		assertFalse(BaiDuPushMessageReceiver.sChannelId.isEmpty());

		// The broadcast imitates a push notification click, addressed to the app's own package.
		Intent click = new Intent("com.baidu.android.pushservice.action.notification.CLICK").setPackage(app.getPackageName());
		click.putExtra("method", "method_notification_clicked");
		click.putExtra("title", "排号提醒");
		click.putExtra("description", "您的排号快到了");
		app.sendBroadcast(click);
		AppHost.idle(0);
		Intent open = shadowOf(app).getNextStartedActivity();
		assertNotNull(open);
		assertEquals(QueueNumActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("您的排号快到了", open.getStringExtra("MsgContent"));
		assertEquals("10001", open.getStringExtra("customerId"));
		// Starting an activity from a receiver's context needs the new-task flag.
		assertTrue((open.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
	}
}
