/*
 * Robolectric tests that drive the chat screen against live AnIM connections. Each test starts
 * from freshProcess, which resets the app's static chat state and saved chat files. It then logs
 * in, opens the chat the way the ordering screens do, and talks to Desk objects that connect as
 * service clients and record what they receive. Every Desk made through desk() is kept in the
 * static desks list, so closeAll in @After can disconnect it along with the app's own client.
 * AppHost.idle(0) follows each step that queues work, so deliveries and view updates have run
 * before the assertions read them. ChatOnlineServiceTest reuses these helpers.
 */
package com.talriza.activity.userCenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.dorrevex.im.AnIM;
import com.dorrevex.im.callback.AnIMMessageCallbackData;
import com.dorrevex.im.callback.IAnIMCallback;
import com.talriza.AppHost;
import com.talriza.R;
import com.talriza.activity.AppTestSupport;
import com.talriza.activity.OrderDinnerMainActivity;
import com.talriza.bean.MessageList;
import com.talriza.utils.ChatMessages;
import com.talriza.utils.PublicDataTool;

/** The chat screen and the IM connection: messages between the app and a service client through the IM relay. */
@RunWith(RobolectricTestRunner.class)
public class ChatImTest {

	/**
	 * Passed as the app key to every Desk's AnIM client.
	 */
	static final String APP_KEY = "YOUR_ARROWNOCK_APP_KEY";

	/** The other end of a chat: a service desk connected to the relay under a store's (or manager's) id. */
	static class Desk {
		/**
		 * The desk's own client. It is created and connected in the constructor and disconnected
		 * only by closeAll.
		 */
		final AnIM im;
		/**
		 * Filled by the proxy callback in the order messages arrive. Tests read it only after an
		 * idle, so deliveries still queued are counted.
		 */
		final List<AnIMMessageCallbackData> received = new ArrayList<AnIMMessageCallbackData>();

		Desk(String serviceName) throws Exception {
			im = new AnIM(RuntimeEnvironment.getApplication(), APP_KEY);
			// A dynamic proxy implements IAnIMCallback, so only receivedMessage needs handling.
			// Every other callback method falls through to return null.
			im.setCallback((IAnIMCallback) java.lang.reflect.Proxy.newProxyInstance(getClass().getClassLoader(),
					new Class<?>[] { IAnIMCallback.class }, (proxy, method, args) -> {
						if (method.getName().equals("receivedMessage")) {
							received.add((AnIMMessageCallbackData) args[0]);
						}
						return null;
					}));
			// Connects under the remote client id derived from serviceName, such as "store-1001"
			// or "manager-1001". The app must derive the same id from a shop id for its messages
			// to reach this desk. The idle lets the connection finish before a test sends.
			im.connect(im.getRemoteClientId(serviceName));
			AppHost.idle(0);
		}

		/** Answers the app's user as the service of store sid. */
		void reply(String userClientId, String sid, String text) throws Exception {
			// The sid in the custom data is what the app files the message under; the second test
			// reads it back as the row's service id "1002".
			Map<String, String> data = new HashMap<String, String>();
			data.put("sid", sid);
			im.sendMessage(userClientId, text, data);
		}
	}

	/**
	 * Static so that desks made through the helpers of either test class are disconnected by the
	 * same closeAll.
	 */
	static final List<Desk> desks = new ArrayList<Desk>();

	/** Clears what the app keeps in static fields and chat files, so each test starts from a fresh process. */
	static void freshProcess() throws Exception {
		AppHost.server();
		PublicDataTool.anIM = null;
		PublicDataTool.clientid = "";
		// The tests later expect IMis to be 0 once connected, so the reset value must differ from
		// it.
		PublicDataTool.IMis = 2;
		PublicDataTool.isACT = false;
		PublicDataTool.isOnlineACT = false;
		PublicDataTool.xiaoxi = "";
		PublicDataTool.hasLogin = false;
		PublicDataTool.userForm = null;
		OnlineServiceActivity.clientid = "";
		OnlineServiceActivity.isToAdmin = false;
		// The field is private, hence reflection. Setting it to null drops the instance kept by
		// the previous test.
		Field single = ChatMessages.class.getDeclaredField("chatMessages");
		single.setAccessible(true);
		single.set(null, null);
		// PATH is read the same way and its directory tree is deleted. Without this, conversations
		// saved by one test would be shown again when a later test reopens a chat.
		Field path = ChatMessages.class.getDeclaredField("PATH");
		path.setAccessible(true);
		delete(new File((String) path.get(null)));
	}

	/**
	 * Desks are disconnected and forgotten first, then the app's client if one was made. The final
	 * idle runs the callbacks the disconnects queue.
	 */
	static void closeAll() {
		for (Desk d : desks) {
			d.im.disconnect();
		}
		desks.clear();
		if (PublicDataTool.anIM != null) {
			PublicDataTool.anIM.disconnect();
		}
		PublicDataTool.hasLogin = false;
		AppHost.idle(0);
	}

	/**
	 * Depth-first delete. listFiles returns null for a plain file or a missing path, so the final
	 * delete handles both. Its boolean result is ignored, so a missing directory is not an error.
	 */
	private static void delete(File f) {
		File[] children = f.listFiles();
		if (children != null) {
			for (File c : children) {
				delete(c);
			}
		}
		f.delete();
	}

	/**
	 * Registers the desk for closeAll.
	 */
	static Desk desk(String serviceName) throws Exception {
		Desk d = new Desk(serviceName);
		desks.add(d);
		return d;
	}

	/** Opens the chat as the ordering screens do, through PublicDataTool.goOnlineService, and lets it connect. */
	static OnlineServiceItemActivity openChat(String shopId, String shopName) throws Exception {
		Activity from = AppHost.start(Activity.class, new Intent());
		PublicDataTool.goOnlineService(shopId, shopName, from);
		OnlineServiceItemActivity chat = (OnlineServiceItemActivity) AppHost.follow(from);
		AppHost.idle(0);
		return chat;
	}

	/**
	 * Idles first so that messages delivered since the last step are bound into the views before
	 * their texts are collected.
	 */
	static List<String> shown(OnlineServiceItemActivity chat) {
		AppHost.idle(0);
		return AppHost.texts(chat);
	}

	/**
	 * Takes any Activity, so ChatOnlineServiceTest can pass chat screens it started from an
	 * Intent.
	 */
	static void send(Activity chat, String text) {
		((EditText) chat.findViewById(R.id.et_content)).setText(text);
		chat.findViewById(R.id.btn_send).performClick();
		AppHost.idle(0);
	}

	@Before
	public void setUp() throws Exception {
		freshProcess();
	}

	@After
	public void tearDown() {
		closeAll();
	}

	@Test
	public void chatWithAStoreRoundTrip() throws Exception {
		// Full round trip. The user's message must carry the user id as uid and the shop id as
		// sid, and must come from PublicDataTool.clientid. The input is cleared only after a
		// successful send.
		AppTestSupport.login("13800000001", "hotpot1");
		String userId = PublicDataTool.userForm.getUserid();
		Desk store = desk("store-1001");
		OnlineServiceItemActivity chat = openChat("1001", "王府井店");
		// Opening the chat sets IMis to 0 and isACT to true.
		assertEquals(0, PublicDataTool.IMis);
		assertTrue(PublicDataTool.isACT);

		send(chat, "请问今晚还有包间吗");
		assertEquals(1, store.received.size());
		AnIMMessageCallbackData got = store.received.get(0);
		assertEquals("请问今晚还有包间吗", got.getMessage());
		assertEquals(userId, got.getCustomData().get("uid"));
		assertEquals("1001", got.getCustomData().get("sid"));
		assertEquals(PublicDataTool.clientid, got.getFrom());
		assertEquals("", ((EditText) chat.findViewById(R.id.et_content)).getText().toString());

		// Replies to got.getFrom(), the app's client id, exactly as a desk would answer the
		// sender.
		store.reply(got.getFrom(), "1001", "有的，给您留一间");
		List<String> texts = shown(chat);
		assertTrue(texts.toString(), texts.contains("请问今晚还有包间吗"));
		assertTrue(texts.toString(), texts.contains("有的，给您留一间"));
		// String.valueOf turns a null toast text (no toast shown) into "null", so contains cannot
		// throw.
		assertFalse(String.valueOf(ShadowToast.getTextOfLatestToast()).contains("失败"));

		// leaving keeps the conversation: it is shown again when the chat reopens
		new android.app.Instrumentation().callActivityOnPause(chat);
		assertFalse(PublicDataTool.isACT);
		OnlineServiceItemActivity again = openChat("1001", "王府井店");
		texts = shown(again);
		assertTrue(texts.toString(), texts.contains("请问今晚还有包间吗") && texts.contains("有的，给您留一间"));
	}

	@Test
	public void loggedInUserConnectsAndKeepsMessagesThatArriveElsewhere() throws Exception {
		// Starting the home screen alone connects the app under the remote client id of the user
		// id. Messages that arrive while no chat is open are kept in ChatMessages.
		AppTestSupport.login("13800000001", "hotpot1");
		String userId = PublicDataTool.userForm.getUserid();
		AppHost.start(OrderDinnerMainActivity.class, new Intent());
		AppHost.idle(0);
		assertEquals(0, PublicDataTool.IMis);
		assertEquals(PublicDataTool.anIM.getRemoteClientId(userId), PublicDataTool.clientid);

		Desk store = desk("store-1002");
		store.reply(PublicDataTool.clientid, "1002", "您的外卖已出发");
		store.reply(PublicDataTool.clientid, "1002", "预计30分钟送达");
		AppHost.idle(0);
		ChatMessages chats = ChatMessages.buildEntity();
		// With two messages from the same sid, there is one row with count 2, and its message is
		// the later text.
		assertEquals(2, chats.getAllcount());
		MessageList row = chats.getMessList(true).get(0);
		assertEquals("1002", row.getServiceId());
		assertEquals(2, row.getCount());
		assertEquals("预计30分钟送达", row.getMessage());

		// the contact-us screen shows the unread count; opening the chat shows the messages and clears it
		ContextToUsActivity contact = AppHost.start(ContextToUsActivity.class, new Intent());
		assertEquals("2", ((android.widget.TextView) contact.findViewById(R.id.tvView_Msg_dot)).getText().toString());
		OnlineServiceItemActivity chat = openChat("1002", "西单店");
		List<String> texts = shown(chat);
		assertTrue(texts.toString(), texts.contains("您的外卖已出发") && texts.contains("预计30分钟送达"));
		// Opening the chat shows both kept messages and drops the unread count to 0.
		assertEquals(0, ChatMessages.buildEntity().getAllcount());
	}

	@Test
	public void emptyMessageIsNotSentAndAFailedSendKeepsTheText() throws Exception {
		AppTestSupport.login("13800000001", "hotpot1");
		Desk store = desk("store-1003");
		OnlineServiceItemActivity chat = openChat("1003", "中关村店");
		ListView list = (ListView) chat.findViewById(R.id.rlv_online_service);
		int rows = list.getAdapter().getCount();

		// Whitespace-only text is refused with a toast. Nothing reaches the desk and the list gets
		// no row.
		send(chat, "   ");
		assertEquals("消息内容不能为空", ShadowToast.getTextOfLatestToast());
		assertEquals(0, store.received.size());
		assertEquals(rows, list.getAdapter().getCount());

		// the connection drops before the app hears of it: the send fails and the text stays for another try
		PublicDataTool.anIM.disconnect();
		send(chat, "还在吗");
		assertEquals("消息发送失败", ShadowToast.getTextOfLatestToast());
		assertEquals("还在吗", ((EditText) chat.findViewById(R.id.et_content)).getText().toString());
		assertEquals(0, store.received.size());

		// the app reconnects by itself; the same text then goes through
		AppHost.idle(0);
		// After idling, IMis is back to 0. Clicking send without retyping then sends the text kept
		// in the field.
		assertEquals(0, PublicDataTool.IMis);
		chat.findViewById(R.id.btn_send).performClick();
		AppHost.idle(0);
		assertEquals(1, store.received.size());
		assertEquals("还在吗", store.received.get(0).getMessage());
	}

	@Test
	public void homeScreenCreatedAgainKeepsTheConnection() throws Exception {
		AppTestSupport.login("13800000001", "hotpot1");
		AppHost.start(OrderDinnerMainActivity.class, new Intent());
		AnIM connected = PublicDataTool.anIM;
		AppHost.start(OrderDinnerMainActivity.class, new Intent());
		// Reference equality: a second home screen must reuse the client the first one connected,
		// not replace it.
		assertTrue(connected == PublicDataTool.anIM);

		Desk store = desk("store-2001");
		OnlineServiceItemActivity chat = openChat("2001", "春熙路店");
		send(chat, "订两位");
		assertEquals(1, store.received.size());
	}

	@Test
	public void guestIsSentToLogInFirst() throws Exception {
		// Without login the chat screen finishes at once and starts LoginOrRegActivity, and no IM
		// client is created.
		OnlineServiceItemActivity chat = openChat("1001", "王府井店");
		assertTrue(chat.isFinishing());
		Intent next = shadowOf(chat).getNextStartedActivity();
		assertEquals(LoginOrRegActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(null, PublicDataTool.anIM);
	}

	@Test
	public void nextUserAfterLogoutChatsUnderTheirOwnId() throws Exception {
		AppTestSupport.login("13800000001", "hotpot1");
		UserCenterActivity centre = AppHost.start(UserCenterActivity.class, new Intent());
		AppHost.idle(0);
		assertEquals(0, PublicDataTool.IMis);
		// rl_buttom in the user centre logs out, which clears hasLogin.
		centre.findViewById(R.id.rl_buttom).performClick();
		AppHost.idle(0);
		assertFalse(PublicDataTool.hasLogin);

		AppTestSupport.login("13800000002", "hotpot2");
		String next = PublicDataTool.userForm.getUserid();
		Desk store = desk("store-1002");
		send(openChat("1002", "西单店"), "我换了账号");
		assertEquals(1, store.received.size());
		// The second user's message must carry that user's id and come from the client id derived
		// from it, not the first user's.
		assertEquals(next, store.received.get(0).getCustomData().get("uid"));
		assertEquals(PublicDataTool.anIM.getRemoteClientId(next), store.received.get(0).getFrom());
	}
}
