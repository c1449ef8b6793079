/*
 * Robolectric tests of OnlineServiceActivity: the store address book grouped by province, search
 * by store name, a province chosen on a wheel, the head office and manager entries, and the chat
 * history. Each test resets with ChatImTest.freshProcess and cleans up with ChatImTest.closeAll.
 * It keeps the StandInServer so it can read the requests the screen sent and swap a call's reply.
 * Most tests check the Intent the screen starts for OnlineServiceItemActivity without following
 * it. Where a message must be sent, the test starts the chat from that Intent itself. Swapped
 * replies are put back in finally blocks so a failing assertion cannot leave them in place.
 */
package com.talriza.activity.userCenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talriza.AppHost;
import com.talriza.R;
import com.talriza.activity.AppTestSupport;
import com.talriza.activity.OrderDinnerMainActivity;
import com.talriza.utils.PublicDataTool;
import com.talriza.views.WheelView;

import server.StandInServer;

/** The online-service screen: the store address book, search, head office, my manager and the chat history. */
@RunWith(RobolectricTestRunner.class)
public class ChatOnlineServiceTest {

	/**
	 * Read for the requests the screen sent and used to replace a call's reply during a test.
	 */
	private StandInServer server;

	@Before
	public void setUp() throws Exception {
		ChatImTest.freshProcess();
		// freshProcess has already called AppHost.server(). This call keeps its result for the
		// request checks.
		server = AppHost.server();
	}

	@After
	public void tearDown() {
		ChatImTest.closeAll();
	}

	/** Opens online service as the apps screen does for a logged-in user, who came through the home screen. */
	private OnlineServiceActivity onlineService() {
		AppHost.start(OrderDinnerMainActivity.class, new Intent());
		OnlineServiceActivity online = AppHost.start(OnlineServiceActivity.class, new Intent());
		AppHost.idle(0);
		return online;
	}

	/**
	 * Groups are province names and children are store entries. Searches and the wheel replace
	 * this adapter's data, so callers fetch it again after each action.
	 */
	private static ExpandableListAdapter book(OnlineServiceActivity online) {
		return ((ExpandableListView) online.findViewById(R.id.elv_city)).getExpandableListAdapter();
	}

	/**
	 * getNextStartedActivity consumes the Intent it returns, so each call sees the next start. It
	 * fails when nothing was started.
	 */
	private static Intent chatStarted(OnlineServiceActivity online) {
		Intent next = shadowOf(online).getNextStartedActivity();
		assertNotNull(next);
		assertEquals(OnlineServiceItemActivity.class.getName(), next.getComponent().getClassName());
		return next;
	}

	@Test
	public void addressBookByProvinceOpensAStoreChat() throws Exception {
		// The default server data gives 3 province groups, the first with 3 stores. The admin
		// entry stays hidden for this user.
		AppTestSupport.login("13800000001", "hotpot1");
		OnlineServiceActivity online = onlineService();
		ExpandableListAdapter book = book(online);
		assertEquals(3, book.getGroupCount());
		assertEquals("北京市", book.getGroup(0));
		assertEquals(3, book.getChildrenCount(0));
		List<String> texts = AppHost.texts(online);
		assertTrue(texts.toString(), texts.contains("王府井店") && texts.contains("010-65120001"));
		assertEquals(View.GONE, online.findViewById(R.id.lly_admin).getVisibility());

		ExpandableListView list = (ExpandableListView) online.findViewById(R.id.elv_city);
		// performItemClick takes a flat list position. Packing child 1 of group 0 and converting
		// it gives the row of the second store, so the chat started is for shop "1002".
		int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 1));
		list.performItemClick(list.getChildAt(flat), flat, 0);
		Intent chat = chatStarted(online);
		assertEquals("西单店", chat.getStringExtra("shopname"));
		assertEquals("1002", chat.getStringExtra("shopid"));
	}

	@Test
	public void storesAreSearchedByName() throws Exception {
		AppTestSupport.login("13800000001", "hotpot1");
		OnlineServiceActivity online = onlineService();
		((EditText) online.findViewById(R.id.et_city)).setText("春熙");
		online.findViewById(R.id.btn_search).performClick();
		AppHost.idle(0);
		List<StandInServer.Request> searches = server.requests("findTreeStores");
		assertEquals("春熙", searches.get(searches.size() - 1).field("searchKey"));
		assertEquals(1, book(online).getGroupCount());
		assertEquals("四川省", book(online).getGroup(0));
		assertEquals("2001", book(online).getChild(0, 0));

		// found stores of a province's second city are listed with those of its first
		StandInServer.Call tree = server.call("findTreeStores");
		// The swapped reply has one province with two cities of one store each. After the search,
		// both stores must appear as children of the single province group: count 2, with "2101"
		// second.
		server.on("findTreeStores", r -> StandInServer.ok(StandInServer.list("provinces", java.util.Arrays.asList(
				StandInServer.el("provincename", "四川省") + StandInServer.list("citys", java.util.Arrays.asList(
						StandInServer.list("storeList", java.util.Arrays.asList(StandInServer.el("storeid", "2001"))),
						StandInServer.list("storeList", java.util.Arrays.asList(StandInServer.el("storeid", "2101")))))))));
		try {
			online.findViewById(R.id.btn_search).performClick();
			AppHost.idle(0);
		} finally {
			server.on("findTreeStores", tree);
		}
		assertEquals(2, book(online).getChildrenCount(0));
		assertEquals("2101", book(online).getChild(0, 1));

		((EditText) online.findViewById(R.id.et_city)).setText("不存在的店");
		online.findViewById(R.id.btn_search).performClick();
		AppHost.idle(0);
		assertEquals("没有搜到相关门店", ShadowToast.getTextOfLatestToast());
		assertEquals("2001", book(online).getChild(0, 0));

		((EditText) online.findViewById(R.id.et_city)).setText(" ");
		online.findViewById(R.id.btn_search).performClick();
		assertEquals("请输入门店", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void headOfficeAndMyManagerOpenTheirChats() throws Exception {
		// The user is inserted only when absent, because the server state keeps rows between
		// tests. Level "4" and isStroe "1001" are the values the manager lookup must send.
		if (server.state.find("users", "userid", "10901") == null) {
			server.state.insert("users", "userid", "10901", "mobile", "13800000901", "email", "", "password", "vip901",
					"nickname", "老会员", "realname", "赵四", "sex", "0", "level", "4", "isStroe", "1001",
					"customerkey", "ck10901");
		}
		AppTestSupport.login("13800000901", "vip901");
		// The manager desk connects before the screen opens, so it is listening when the message
		// is sent.
		ChatImTest.Desk manager = ChatImTest.desk("manager-1001");
		OnlineServiceActivity online = onlineService();

		online.findViewById(R.id.lly_maxshop).performClick();
		Intent chat = chatStarted(online);
		// The head office entry opens a chat with the fixed shop id "hdlzd".
		assertEquals("hdlzd", chat.getStringExtra("shopid"));

		assertEquals(View.VISIBLE, online.findViewById(R.id.lly_admin).getVisibility());
		// Clicking the admin entry asks findManagerByUserLevel with the user's store and level. It
		// then opens a chat whose shop id is the manager's service name and sets isToAdmin.
		online.findViewById(R.id.lly_admin).performClick();
		AppHost.idle(0);
		List<StandInServer.Request> asked = server.requests("findManagerByUserLevel");
		assertEquals("1001", asked.get(asked.size() - 1).field("storeId"));
		assertEquals("4", asked.get(asked.size() - 1).field("level"));
		chat = chatStarted(online);
		assertEquals("manager-1001", chat.getStringExtra("shopid"));
		assertTrue(OnlineServiceActivity.isToAdmin);

		// the message goes to the manager's own chat id
		OnlineServiceItemActivity screen = AppHost.start(OnlineServiceItemActivity.class, chat);
		AppHost.idle(0);
		ChatImTest.send(screen, "想订周六的包间");
		assertEquals(1, manager.received.size());
		assertEquals("想订周六的包间", manager.received.get(0).getMessage());

		// a store chat opened afterwards from an ordering screen goes to the store, not to the manager
		ChatImTest.Desk store = ChatImTest.desk("store-1001");
		// The store chat opened next must reach the store desk while the manager's count stays at
		// 1, so isToAdmin must not redirect later store chats.
		ChatImTest.send(ChatImTest.openChat("1001", "王府井店"), "有停车位吗");
		assertEquals(1, store.received.size());
		assertEquals(1, manager.received.size());
	}

	@Test
	public void chatHistoryShowsUnreadMessagesAndOpensTheChat() throws Exception {
		AppTestSupport.login("13800000001", "hotpot1");
		OnlineServiceActivity online = onlineService();
		// The desk connects after onlineService, so PublicDataTool.clientid is already set when
		// the reply is addressed to it.
		ChatImTest.Desk store = ChatImTest.desk("store-3001");
		store.reply(PublicDataTool.clientid, "3001", "您的座位已留好");
		AppHost.idle(0);

		online.findViewById(R.id.llt_talk).performClick();
		AppHost.idle(0);
		// One unread message shows as "1" both on the history tab and on the row.
		assertEquals("1", ((TextView) online.findViewById(R.id.tv_talk_num)).getText().toString());
		ListView history = (ListView) online.findViewById(R.id.rlv_private_list);
		assertEquals(View.VISIBLE, history.getVisibility());
		// The row checked and clicked is list child 1, and it is clicked at position 1.
		View row = history.getChildAt(1);
		assertEquals("您的座位已留好", ((TextView) row.findViewById(R.id.tv_msg)).getText().toString());
		assertEquals("1", ((TextView) row.findViewById(R.id.tv_num)).getText().toString());

		history.performItemClick(row, 1, 0);
		Intent chat = chatStarted(online);
		assertEquals("3001", chat.getStringExtra("shopid"));
		OnlineServiceItemActivity screen = AppHost.start(OnlineServiceItemActivity.class, chat);
		List<String> texts = ChatImTest.shown(screen);
		assertTrue(texts.toString(), texts.contains("您的座位已留好"));
	}

	@Test
	public void provinceChosenOnTheWheelListsItsStores() throws Exception {
		AppTestSupport.login("13800000001", "hotpot1");
		// a city list that does not parse is told as a failure, and the screen stays
		StandInServer.Call cities = server.call("loadCity");
		// The swapped reply is read as a failed city list. A toast is shown and the screen stays
		// open.
		server.on("loadCity", r -> "<provinces><provinceid>1</provinceid></provinces>");
		try {
			onlineService();
			assertEquals("获取数据失败", ShadowToast.getTextOfLatestToast());
		} finally {
			server.on("loadCity", cities);
		}
		OnlineServiceActivity online = onlineService();
		online.findViewById(R.id.linearLayout_cityChoice).performClick();
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(pop.isShowing());
		((WheelView) pop.getContentView().findViewById(R.id.mid_wheel)).setCurrentItem(2);
		pop.getContentView().findViewById(R.id.confirm_wheel).performClick();
		AppHost.idle(0);
		List<StandInServer.Request> asked = server.requests("loadStore");
		StandInServer.Request last = asked.get(asked.size() - 1);
		assertEquals("2", last.field("provinceid"));
		assertEquals("201", last.field("cityid"));
		assertEquals("四川省", ((TextView) online.findViewById(R.id.tv_cityname)).getText().toString());
		assertEquals(1, book(online).getGroupCount());
		assertEquals("四川省", book(online).getGroup(0));
		assertEquals("2001", book(online).getChild(0, 0));
	}
}
