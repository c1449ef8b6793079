/*
 * Robolectric tests for private messages; setUp logs one user in first. chat opens
 * PrivateMsgActivity for a recipient passed through the sendUserId and sendUserName extras, and
 * send types text and taps send. A successful send shows a toast, adds the message to the thread
 * and is followed by a sendNotice request. The conversation list is reached from MyTalkActivity's
 * profile row. A direct sendPrivateMsg call checks the success code in the server's reply.
 */
package com.talriza.activity.talk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.talriza.AppHost;
import com.talriza.R;
import com.talriza.activity.AppTestSupport;

import server.StandInServer;

/** Private messages: a conversation, sending with the success code 3000, and the conversation list. */
@RunWith(RobolectricTestRunner.class)
public class TalkPrivateMsgTest {

	private StandInServer server;

	@Before
	public void setUp() throws Exception {
		server = AppHost.server();
		TalkHost.loggedOut();
		AppTestSupport.login("13800000001", "hotpot1");
	}

	private static PrivateMsgActivity chat(String uid, String name) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PrivateMsgActivity.class);
		intent.putExtra("sendUserId", uid);
		intent.putExtra("sendUserName", name);
		return AppHost.start(PrivateMsgActivity.class, intent);
	}

	private static void send(PrivateMsgActivity chat, String text) {
		((EditText) chat.findViewById(R.id.et_content)).setText(text);
		AppHost.tap(chat.findViewById(R.id.btn_send));
		// idle(100) lets the send request and its reply run before the toast or list is read.
		AppHost.idle(100);
	}

	@Test
	public void aSentMessageShowsInTheThreadAndTheConversationList() throws Exception {
		PrivateMsgActivity chat = chat("10002", "吴二");
		send(chat, "周六一起吃火锅？");
		assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
		ListView messages = (ListView) chat.findViewById(R.id.mlv_private);
		assertTrue(TalkHost.shows(messages, "周六一起吃火锅？"));
		// the sender's head shows a picture; a tap opens the sender's profile
		View head = TalkHost.row(messages, TalkHost.rows(messages).size() - 1).findViewById(R.id.iv_head);
		assertNotNull(((ImageView) head).getDrawable());
		head.performClick();
		// The sender is the logged-in user, so the profile opened from the head carries uid 10001.
		assertEquals("10001", shadowOf(chat).getNextStartedActivity().getStringExtra("uid"));
		// The newest sendNotice must have noticeType 1 and be addressed to the recipient.
		StandInServer.Request notice = server.requests("sendNotice").get(server.requests("sendNotice").size() - 1);
		assertEquals("1", notice.field("noticeType"));
		assertEquals("10002", notice.field("recUserEntityId"));

		// the conversation list of MyTalk's "my messages" names the other user; a tap opens the thread
		MyTalkActivity mine = TalkHost.start(MyTalkActivity.class);
		ListView header = (ListView) mine.findViewById(R.id.rlv_mytalk);
		// Adapter position 1 is the profile header row, which holds the private-message button.
		View own = header.getAdapter().getView(1, null, header);
		// one's own page offers no follow button
		assertEquals(View.GONE, own.findViewById(R.id.btn_follow).getVisibility());
		// The button opens the conversation list, which must name the other user and show the last
		// message.
		own.findViewById(R.id.btn_private).performClick();
		PrivateMsgListActivity list = (PrivateMsgListActivity) AppHost.follow(mine);
		ListView conversations = (ListView) list.findViewById(R.id.rlv_private_list);
		assertTrue(TalkHost.shows(conversations, "吴二"));
		assertTrue(TalkHost.shows(conversations, "周六一起吃火锅？"));
		// Position 1 is taken as the first conversation; the started intent must carry that user's
		// id and name back into a thread.
		conversations.performItemClick(null, 1, 0);
		Intent thread = shadowOf(list).getNextStartedActivity();
		assertEquals("10002", thread.getStringExtra("sendUserId"));
		assertEquals("吴二", thread.getStringExtra("sendUserName"));
	}

	@Test
	public void onlyTheCode3000CountsAsSent() throws Exception {
		// An id with no user behind it, so the send is refused.
		PrivateMsgActivity chat = chat("99999", "无人");
		int notices = server.requests("sendNotice").size();
		send(chat, "有人吗");
		// the stand-in refuses an unknown user with code 3001 and its message
		assertEquals("用户不存在", ShadowToast.getTextOfLatestToast());
		// After a refusal the text stays in the box and no notice is sent.
		assertEquals("有人吗", ((EditText) chat.findViewById(R.id.et_content)).getText().toString());
		assertEquals(notices, server.requests("sendNotice").size());

		// A raw XML body posted to sendPrivateMsg, addressed to user 10003, must get returncode
		// 3000.
		String reply = com.talriza.net.URLConnection.getConnectionStr(RuntimeEnvironment.getApplication(),
				com.talriza.constant.Constant.ADDRESS + "sendPrivateMsg",
				"<body><userEntityId>10001</userEntityId><recvUserId>10003</recvUserId><privateMsgInfo>在</privateMsgInfo></body>");
		assertTrue(reply, reply.contains("<returncode>3000</returncode>"));
	}
}
