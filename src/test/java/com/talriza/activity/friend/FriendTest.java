/*
 * Checks the social screens end to end as the logged-in user 10001: finding another user by name,
 * following from the result list or from a profile page, and the follower and followed lists that
 * show the follow afterwards. setUp logs out, logs back in and deletes every follow record to or
 * from 10001, so each test starts with no follows on either side. Screens are started with the uid
 * extra that with builds, and each step is checked both on screen and in the server's recorded
 * requests and stored follows.
 */
package com.talriza.activity.friend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.talriza.AppHost;
import com.talriza.R;
import com.talriza.activity.AppTestSupport;
import com.talriza.activity.talk.PrivateMsgActivity;
import com.talriza.activity.talk.SearchUserActivity;
import com.talriza.activity.talk.TalkFriendActivity;
import com.talriza.activity.talk.TalkHost;

import server.StandInServer;

/** Searching users and following them, the follow and fans lists, and a user's profile page. */
@RunWith(RobolectricTestRunner.class)
public class FriendTest {

	/**
	 * Shared server whose state tables hold users and follows, and whose request log is read
	 * below.
	 */
	private StandInServer server;

	@Before
	public void setUp() throws Exception {
		server = AppHost.server();
		// Logging out first clears any session an earlier test left, before the fresh login.
		TalkHost.loggedOut();
		AppTestSupport.login("13800000001", "hotpot1");
		// Removing by uid and then by friendid drops follows in both directions.
		server.state.remove("follows", "uid", "10001");
		server.state.remove("follows", "friendid", "10001");
	}

	private static Intent with(Class<?> type, String uid) {
		// Intent for a screen that reads the user id from the uid extra.
		return new Intent(RuntimeEnvironment.getApplication(), type).putExtra("uid", uid);
	}

	@Test
	public void searchAndFollowThenListedAsFan() throws Exception {
		TalkFriendActivity feed = TalkHost.start(TalkFriendActivity.class);
		// The feed's second right title button opens user search.
		feed.findViewById(R.id.right2Button).performClick();
		SearchUserActivity search = (SearchUserActivity) AppHost.follow(feed);
		((EditText) search.findViewById(R.id.search_edit)).setText("吴");
		search.findViewById(R.id.search_btn).performClick();
		AppHost.idle(0);
		ListView users = (ListView) search.findViewById(R.id.search_list);
		// A one-character name search finds a single user.
		assertEquals(1, TalkHost.rows(users).size());
		// The row's texts are the user's name and the follow button's label.
		assertEquals("[吴二, 关注]", TalkHost.rows(users).get(0).toString());
		TalkHost.row(users, 0).findViewById(R.id.user_btn).performClick();
		AppHost.idle(0);
		// After the click the same row shows the followed label, and the last follow request names
		// user 10002.
		assertEquals("[吴二, 已关注]", TalkHost.rows(users).get(0).toString());
		assertEquals("10002", server.requests("follow").get(server.requests("follow").size() - 1).field("friendid"));

		// the followed user lists the follower among the fans, and the follower lists the user it follows
		FansListActivity fans = AppHost.start(FansListActivity.class, with(FansListActivity.class, "10002"));
		assertTrue(TalkHost.shows((ListView) fans.findViewById(R.id.list_follow), "林小厨"));
		FollowListActivity follows = AppHost.start(FollowListActivity.class, with(FollowListActivity.class, "10001"));
		ListView followList = (ListView) follows.findViewById(R.id.list_follow);
		// User 10001 follows only the user just followed, since setUp cleared the rest.
		assertEquals(1, TalkHost.rows(followList).size());
		// Item positions count header views, so the header count is added to reach the first data
		// row.
		followList.performItemClick(null, followList.getHeaderViewsCount(), 0);
		Intent detail = shadowOf(follows).getNextStartedActivity();
		assertEquals(FriendDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("10002", detail.getStringExtra("uid"));

		// searching oneself offers no follow
		((EditText) search.findViewById(R.id.search_edit)).setText("林小");
		// The same search screen and list are reused; the first row is now the logged-in user.
		search.findViewById(R.id.search_btn).performClick();
		AppHost.idle(0);
		TalkHost.row(users, 0).findViewById(R.id.user_btn).performClick();
		AppHost.idle(0);
		// Pressing follow on one's own row stores no follow of 10001.
		assertNull(server.state.find("follows", "friendid", "10001"));
	}

	@Test
	public void profileFollowsUnfollowsAndOpensPrivateMessages() throws Exception {
		// Gives 10002 a post so the profile's post list has something to show.
		TalkHost.post("10002", "0", "吴二的主页说说");
		// turning 30 tomorrow, so still 29 today
		java.util.Calendar born = java.util.Calendar.getInstance();
		born.add(java.util.Calendar.DATE, 1);
		born.add(java.util.Calendar.YEAR, -30);
		// The value put returns is kept and written back once the page has loaded, so the shifted
		// birthday only serves this page.
		String birthday = server.state.find("users", "userid", "10002").put("birthday",
				new java.text.SimpleDateFormat("yyyy-MM-dd").format(born.getTime()));
		FriendDetailActivity page = AppHost.start(FriendDetailActivity.class, with(FriendDetailActivity.class, "10002"));
		server.state.find("users", "userid", "10002").put("birthday", birthday);
		assertTrue(AppHost.texts(page).contains("昵称：吴二"));
		assertTrue(AppHost.texts(page).contains("年龄：29"));
		assertTrue(TalkHost.shows((ListView) page.findViewById(R.id.rlv_mytalk), "吴二的主页说说"));
		Button follow = (Button) page.findViewById(R.id.btn_follow);
		Button privateMsg = (Button) page.findViewById(R.id.btn_private);
		assertEquals("关注", follow.getText().toString());
		// The private message button stays hidden until the user is followed.
		assertEquals(View.GONE, privateMsg.getVisibility());

		follow.performClick();
		AppHost.idle(100);
		assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
		// The follow is stored, and the button's label changes to the unfollow text.
		assertNotNull(server.state.find("follows", "friendid", "10002"));
		assertEquals("取消关注", follow.getText().toString());
		// the followed user gets a notice
		assertEquals("2", server.requests("sendNotice").get(server.requests("sendNotice").size() - 1).field("noticeType"));

		// Now visible, the button starts a chat carrying the profile user's id and name.
		privateMsg.performClick();
		Intent chat = shadowOf(page).getNextStartedActivity();
		assertEquals(PrivateMsgActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals("10002", chat.getStringExtra("sendUserId"));
		assertEquals("吴二", chat.getStringExtra("sendUserName"));

		// The fans count area opens the fans list.
		AppHost.tap(page.findViewById(R.id.llt_fans));
		Intent fans = shadowOf(page).getNextStartedActivity();
		assertEquals(FansListActivity.class.getName(), fans.getComponent().getClassName());

		// A second click on the same button unfollows.
		follow.performClick();
		AppHost.idle(100);
		assertEquals("取消关注成功", ShadowToast.getTextOfLatestToast());
		assertNull(server.state.find("follows", "friendid", "10002"));
		assertEquals("关注", follow.getText().toString());
		// Unfollowing hides the private message button again.
		assertFalse(privateMsg.isShown());
	}
}
