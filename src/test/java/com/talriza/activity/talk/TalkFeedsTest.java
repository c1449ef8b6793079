/*
 * Robolectric tests that drive the talk tab host and its embedded screens against the
 * StandInServer, checking which posts each feed list shows and which querymblog requests go out.
 * setUp leaves every test logged out through TalkHost.loggedOut. Tests that need a user log in
 * themselves and rewrite the server's follows table before opening any screen. A request count is
 * read before an action, so the request that action sends can be picked out by index from the
 * server's log. Embedded screens are fetched by class name from the tab's LocalActivityManager,
 * because their views live in child activities and not in the tab's own view tree.
 */
package com.talriza.activity.talk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;

import com.talriza.AppHost;
import com.talriza.R;
import com.talriza.activity.AppTestSupport;
import com.talriza.activity.friend.FriendCircleActivity;
import com.talriza.activity.userCenter.LoginOrRegActivity;

import server.StandInServer;

/** The talk tabs: the square feeds, the football feed, the friend circle and my posts; refresh and load more. */
@RunWith(RobolectricTestRunner.class)
public class TalkFeedsTest {

	/**
	 * The server whose request log and state tables the assertions read; requests are found by
	 * name and then by position in the order they were recorded.
	 */
	private StandInServer server;

	@Before
	public void setUp() {
		// TalkHost.loggedOut then clears the static login fields, the adapter's frompage and
		// TalkNewActivity.squareId, so no login or square choice carries over from an earlier
		// test.
		server = AppHost.server();
		TalkHost.loggedOut();
	}

	@Test
	public void tabsShowTheSquareFeedsAndTheFootballFeed() throws Exception {
		// The number of querymblog requests already recorded, so the request sent when the tab
		// opens is the one at index asked.
		int asked = server.requests("querymblog").size();
		TalkTabActivity tab = TalkHost.start(TalkTabActivity.class);
		TalkFriendActivity square = (TalkFriendActivity) tab.getLocalActivityManager()
				.getActivity(TalkFriendActivity.class.getName());
		ListView random = (ListView) square.findViewById(R.id.rlv_talk_random);
		assertTrue(TalkHost.shows(random, "今天的麻辣锅底真香"));
		// The first feed load while logged out must carry mblog_type 3 and uid 10000.
		assertEquals("3", server.requests("querymblog").get(asked).field("mblog_type"));
		assertEquals("10000", server.requests("querymblog").get(asked).field("uid"));

		((RadioButton) square.findViewById(R.id.rb_talk_laosong)).setChecked(true);
		// Running the main looper's queued work lets the switch's load reach the list before the
		// list is read.
		AppHost.idle(0);
		assertTrue(TalkHost.shows((ListView) square.findViewById(R.id.rlv_talk_laosong), "老粉报到"));
		// The random feed's post must be absent, which shows this list holds only its own feed and
		// not a copy of the random one.
		assertFalse(TalkHost.shows((ListView) square.findViewById(R.id.rlv_talk_laosong), "今天的麻辣锅底真香"));

		((RadioButton) tab.findViewById(R.id.rb_hiactivitys)).setChecked(true);
		AppHost.idle(0);
		TalkHiPolyActivity football = (TalkHiPolyActivity) tab.getLocalActivityManager()
				.getActivity(TalkHiPolyActivity.class.getName());
		// loggedOut set squareId to 0, so reading 8 here proves the football tab set it.
		assertEquals(8, TalkNewActivity.squareId);
		// The screen's texts double as the failure message, so a failing run shows what appeared
		// instead.
		assertTrue(AppHost.texts(football).toString(), AppHost.texts(football).toString().contains("边看球边涮肉"));
		// its first row carries the football badge
		android.widget.ImageView badge = (android.widget.ImageView) TalkHost
				.row((ListView) football.findViewById(R.id.rlv_talk), 0).findViewById(R.id.iv_zuqiu);
		// A visible badge alone is not enough: the drawable must also have a positive intrinsic
		// width, which rules out an empty ImageView.
		assertEquals(android.view.View.VISIBLE, badge.getVisibility());
		assertTrue(badge.getDrawable() != null && badge.getDrawable().getIntrinsicWidth() > 0);
	}

	@Test
	public void friendCircleAndMyTalkNeedALoginAndShowTheirPosts() throws Exception {
		// Still logged out here, so the tap on my posts must start the login screen and leave the
		// first tab checked.
		TalkTabActivity tab = TalkHost.start(TalkTabActivity.class);
		((RadioButton) tab.findViewById(R.id.rb_mytalk)).setChecked(true);
		AppHost.idle(0);
		assertEquals(LoginOrRegActivity.class.getName(),
				org.robolectric.Shadows.shadowOf(tab).getNextStartedActivity().getComponent().getClassName());
		assertTrue(((RadioButton) tab.findViewById(R.id.rb_talk)).isChecked());

		// After login, user 10001's follows are replaced by a single row for 10002, so the friend
		// circle holds exactly that friend's posts plus the user's own.
		AppTestSupport.login("13800000001", "hotpot1");
		server.state.remove("follows", "uid", "10001");
		server.state.insert("follows", "uid", "10001", "friendid", "10002");
		// Square "0" gives the user an own post to find in both the circle and my posts.
		TalkHost.post("10001", "0", "我的第一条说说");
		// A new tab host is started so it opens with the logged-in state.
		tab = TalkHost.start(TalkTabActivity.class);
		((RadioButton) tab.findViewById(R.id.rb_friendtalk)).setChecked(true);
		AppHost.idle(0);
		FriendCircleActivity circle = (FriendCircleActivity) tab.getLocalActivityManager()
				.getActivity(FriendCircleActivity.class.getName());
		ListView circleList = (ListView) circle.findViewById(R.id.rlv_talk);
		// the friend circle holds the followed user's posts and the user's own
		assertTrue(TalkHost.shows(circleList, "调料就该这么配"));
		assertTrue(TalkHost.shows(circleList, "我的第一条说说"));
		// A post from another square must not leak into the circle.
		assertFalse(TalkHost.shows(circleList, "老粉报到"));

		((RadioButton) tab.findViewById(R.id.rb_mytalk)).setChecked(true);
		AppHost.idle(0);
		MyTalkActivity mine = (MyTalkActivity) tab.getLocalActivityManager().getActivity(MyTalkActivity.class.getName());
		ListView myList = (ListView) mine.findViewById(R.id.rlv_mytalk);
		// Adapter position 1 is the profile header row, whose nickname is shown with its label
		// prefix.
		assertEquals("昵称：林小厨", ((android.widget.TextView) myList.getAdapter().getView(1, null, myList)
				.findViewById(R.id.tv_nick_name)).getText().toString());
		assertTrue(TalkHost.shows(myList, "我的第一条说说"));
		assertFalse(TalkHost.shows(myList, "调料就该这么配"));
		// The newest querymblog request is the my-posts load; it must ask with mblog_type 1 for
		// the logged-in user's uid.
		StandInServer.Request asked = server.requests("querymblog").get(server.requests("querymblog").size() - 1);
		assertEquals("1", asked.field("mblog_type"));
		assertEquals("10001", asked.field("uid"));
	}

	@Test
	public void aRefreshAnsweredAfterATabSwitchFillsItsOwnTab() throws Exception {
		// The square screen is started alone, so its lists are reached directly and not through a
		// tab host.
		TalkFriendActivity square = TalkHost.start(TalkFriendActivity.class);
		((RadioButton) square.findViewById(R.id.rb_talk_laosong)).setChecked(true);
		AppHost.idle(0);
		((RadioButton) square.findViewById(R.id.rb_talk_random)).setChecked(true);
		// the random feed is refreshed, and its answer comes after the switch back to 老粉
		int asked = server.requests("querymblog").size();
		// The refresh sends its request off the main thread, so the loop below waits for it to be
		// recorded.
		square.OnRefresh();
		// Polls with no time limit: once the request is recorded, the tab switch below happens
		// while the reply is still pending. A refresh that never sends a request would hang the
		// test.
		while (server.requests("querymblog").size() == asked) {
			Thread.sleep(10);
		}
		((RadioButton) square.findViewById(R.id.rb_talk_laosong)).setChecked(true);
		// idle delivers the pending reply only after the switch, so the reply must find its way
		// back to the random list that asked for it.
		AppHost.idle(0);
		ListView laosong = (ListView) square.findViewById(R.id.rlv_talk_laosong);
		assertTrue(TalkHost.shows(laosong, "老粉报到"));
		assertFalse(TalkHost.shows(laosong, "今天的麻辣锅底真香"));
		// The refreshed content landed in the random list and not in the list that was showing
		// when the reply arrived.
		assertTrue(TalkHost.shows((ListView) square.findViewById(R.id.rlv_talk_random), "今天的麻辣锅底真香"));
	}

	@Test
	public void pullRefreshesAndTheFooterLoadsTheNextPage() throws Exception {
		// Thirteen posts by user 10003 in square "2", one more than the twelve rows a page holds,
		// so post 1 spills onto the second page.
		for (int i = 1; i <= 13; i++) {
			TalkHost.post("10003", "2", "调料第" + i + "条");
		}
		TalkFriendActivity square = TalkHost.start(TalkFriendActivity.class);
		((RadioButton) square.findViewById(R.id.rb_talk_tiaoliao)).setChecked(true);
		AppHost.idle(0);
		ListView list = (ListView) square.findViewById(R.id.rlv_talk_tiaoliao);
		// A page holds twelve rows, newest first: post 13 is shown, and post 1 waits for the next
		// page.
		assertEquals(12, TalkHost.rows(list).size());
		assertTrue(TalkHost.shows(list, "调料第13条"));
		assertFalse(TalkHost.shows(list, "调料第1条"));

		// The footer tap must send mblog_type 5 with a non-empty tail_id and append older posts,
		// including ones already seeded for this square.
		TalkHost.more(list);
		StandInServer.Request more = last("querymblog");
		assertEquals("5", more.field("mblog_type"));
		assertFalse(more.field("tail_id").isEmpty());
		assertTrue(TalkHost.shows(list, "调料第1条"));
		assertTrue(TalkHost.shows(list, "麻酱加蒜泥"));

		TalkHost.post("10002", "2", "刚发的调料");
		TalkHost.pull(list);
		// A pull sends an empty tail_id, so the list reloads from the newest post: the fresh post
		// appears and the list drops back to twelve rows.
		assertEquals("", last("querymblog").field("tail_id"));
		assertTrue(TalkHost.shows(list, "刚发的调料"));
		assertEquals(12, TalkHost.rows(list).size());
	}

	/**
	 * Runs on a phone-sized screen configuration.
	 */
	@Test
	// on the phone, where the lists under a profile header also reach their rows
	@org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp")
	public void aFeedRowsBarStaysOpenForItsCommentInEveryFeed() throws Exception {
		AppTestSupport.login("13800000001", "hotpot1");
		server.state.remove("follows", "uid", "10001");
		server.state.insert("follows", "uid", "10001", "friendid", "10002");
		TalkHost.post("10001", "0", "我的第一条说说");
		TalkTabActivity tab = TalkHost.start(TalkTabActivity.class);
		// Parallel arrays, one index per case: the tab button, the screen class, the list id and a
		// post expected in that list. A tab id of 0 marks the last case, which starts the friend
		// profile screen directly with uid 10002 instead of tapping a tab.
		int[] tabs = { R.id.rb_talk, R.id.rb_hiactivitys, R.id.rb_friendtalk, R.id.rb_mytalk, 0 };
		Class<?>[] screens = { TalkFriendActivity.class, TalkHiPolyActivity.class, FriendCircleActivity.class,
				MyTalkActivity.class, com.talriza.activity.friend.FriendDetailActivity.class };
		int[] lists = { R.id.rlv_talk_random, R.id.rlv_talk, R.id.rlv_talk, R.id.rlv_mytalk, R.id.rlv_mytalk };
		String[] posts = { "今天的麻辣锅底真香", "边看球边涮肉", "调料就该这么配", "我的第一条说说", "调料就该这么配" };
		for (int i = 0; i < tabs.length; i++) {
			android.app.Activity screen;
			if (tabs[i] != 0) {
				AppHost.tap(tab.findViewById(tabs[i]));
				AppHost.idle(100);
				screen = tab.getLocalActivityManager().getActivity(screens[i].getName());
			} else {
				screen = AppHost.start(com.talriza.activity.friend.FriendDetailActivity.class, new android.content.Intent(
						org.robolectric.RuntimeEnvironment.getApplication(), screens[i]).putExtra("uid", "10002"));
			}
			// shown scrolls the row into view and returns the list's own laid-out child, so the
			// taps below hit the real row and not a fresh adapter view.
			android.view.View row = TalkHost.shown((ListView) screen.findViewById(lists[i]), posts[i]);
			// The comment action opens the row's bar. After idle, the comment count in the same
			// row must still respond and start CommentActivity.
			AppHost.tap(row.findViewById(R.id.tv_click_comment));
			AppHost.idle(100);
			AppHost.tap(row.findViewById(R.id.tv_comment_count));
			assertEquals(CommentActivity.class.getName(),
					org.robolectric.Shadows.shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		}
	}

	/**
	 * The most recent request of the given name; throws IndexOutOfBoundsException when none has
	 * been recorded.
	 */
	private StandInServer.Request last(String name) {
		return server.requests(name).get(server.requests(name).size() - 1);
	}
}
