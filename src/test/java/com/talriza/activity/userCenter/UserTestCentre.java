/*
 * Robolectric tests drive the user-centre screens against the in-process server from AppHost, and
 * check both what each screen shows and what the server recorded or stored. setUp clears the
 * static login state in PublicDataTool before each test. A test then logs in with
 * AppTestSupport.login, starts screens with AppHost.start, and moves on through the intents they
 * launch with AppHost.follow. Results travel back to the caller only when a test hands them over
 * with receiveResult. The helpers last, newPost, comment and squareFromTheBox are shared by
 * several tests, and the notice tests build their own users, posts and follows in the server's
 * tables before asserting.
 */
package com.talriza.activity.userCenter;

import static com.talriza.activity.AppTestSupport.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.talriza.AppHost;
import com.talriza.R;
import com.talriza.activity.AppTestSupport;
import com.talriza.activity.MainGroupActivity;
import com.talriza.activity.WebViewActivity;
import com.talriza.activity.orderSeat.OrderSeatInstructionsActivity;
import com.talriza.activity.treasureBox.TreasureBoxActivity;
import com.talriza.constant.Constant;
import com.talriza.utils.PublicDataTool;

import server.StandInServer;

/** The user centre and the screens it leads to: profile, member code, help, about; notices; bind phone; tab shell. */
@RunWith(RobolectricTestRunner.class)
public class UserTestCentre {

	/**
	 * Server whose recorded requests (by endpoint name) and stored tables the assertions read; it
	 * is fetched again before every test.
	 */
	private StandInServer server;

	@Before
	public void setUp() {
		server = AppHost.server();
		// These fields are static, so a login made by one test would otherwise still be in force
		// in the next; every test starts logged out with empty messages.
		PublicDataTool.hasLogin = false;
		PublicDataTool.userForm = null;
		PublicDataTool.loginReturn = null;
		PublicDataTool.returnMsg = "";
		PublicDataTool.userMsg = "";
	}

	/**
	 * Starts the user centre with an explicit intent; the screen reads the login state as it
	 * stands at that moment, so tests call this again after each re-login.
	 */
	static UserCenterActivity centre() {
		return AppHost.start(UserCenterActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				UserCenterActivity.class));
	}

	@Test
	public void centreShowsProfileLevelAndCodeThenLogsOut() throws Exception {
		AppTestSupport.login("13800000001", "hotpot1");
		UserCenterActivity c = centre();
		// Lets the server replies and posted UI work run before the layout is checked.
		AppHost.idle(200);

		// Logged in, the guest panel is hidden and the member panel is shown.
		assertEquals(View.GONE, c.findViewById(R.id.linearLayout_userCenter).getVisibility());
		assertEquals(View.VISIBLE, c.findViewById(R.id.rl_islogin).getVisibility());
		assertEquals("林小厨", text(c, R.id.textView_userName));
		assertEquals("13800000001", text(c, R.id.user_card_code));
		assertEquals(View.VISIBLE, c.findViewById(R.id.rly_level).getVisibility());
		assertTrue(c.findViewById(R.id.iv_level_logo).getBackground() instanceof BitmapDrawable);
		// Every findSysConfigList request is checked and the results are OR-ed, so the test passes
		// if any one of them asked for paramCode 104, whatever order the calls came in.
		boolean level = false;
		for (StandInServer.Request r : server.requests("findSysConfigList")) {
			level |= "104".equals(r.field("paramCode"));
		}
		assertTrue(level);
		// The member-code request is keyed by the logged-in user's customer key, ck10001 for user
		// 10001.
		assertEquals("ck10001", last("getCode").field("customerkey"));
		assertNotNull(((ImageView) c.findViewById(R.id.img_btn_twocode)).getDrawable());

		// a web page of the member: points by the customer key
		c.findViewById(R.id.btn_user_score).performClick();
		// getNextStartedActivity removes the intent it returns, so each later click is checked
		// against the intent that click started.
		Intent page = shadowOf(c).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
		// The points page address is URL_MY_POINT with the customer key appended; the page the
		// server serves for it must show this member's points.
		assertEquals(Constant.URL_MY_POINT + "ck10001", page.getStringExtra("loadUrl"));
		assertTrue(AppTestSupport.page(page.getStringExtra("loadUrl")).contains("<p>积分 812</p>"));
		// the member's other pages, each served for this member
		int[] buttons = { R.id.btn_user_coupon, R.id.btn_user_cardbag, R.id.img_btn_sign_in, R.id.btn_user_talk,
				R.id.btn_user_memarry, R.id.btn_user_image, R.id.btn_user_friends };
		String[] shown = { "<p>暂无优惠券</p>", "<p>会员卡 880010001</p>", "<p>累计签到 1 天</p>", "<h3>林小厨的说说</h3>",
				"<p>2026-12-02 12:00:00 吴二评论了您的说说</p>", "<h3>林小厨的相册</h3>", "<h3>林小厨的朋友</h3>" };
		// buttons and shown are paired by index, and shown[i] doubles as the failure message that
		// names the button which failed.
		for (int i = 0; i < buttons.length; i++) {
			c.findViewById(buttons[i]).performClick();
			assertTrue(shown[i], AppTestSupport.page(shadowOf(c).getNextStartedActivity().getStringExtra("loadUrl")).contains(shown[i]));
		}
		c.findViewById(R.id.btn_user_queue).performClick();
		// Unlike the web pages, the queue button passes the customer id as an extra.
		assertEquals("10001", shadowOf(c).getNextStartedActivity().getStringExtra("customerId"));

		// Tapping the bottom row logs out.
		AppHost.tap(c.findViewById(R.id.rl_buttom));
		assertEquals("退出成功", ShadowToast.getTextOfLatestToast());
		assertFalse(PublicDataTool.hasLogin);
		// The saved preference must be cleared as well; the default is true, so a missing key
		// would also fail.
		assertFalse(UserTest.prefs().getBoolean("hasLogin", true));
		assertEquals(View.VISIBLE, c.findViewById(R.id.linearLayout_userCenter).getVisibility());
		assertEquals(View.GONE, c.findViewById(R.id.rl_islogin).getVisibility());
		// Re-reading the saved login proves the logout survives a reload, not only the in-memory
		// flag.
		PublicDataTool.readLogin(RuntimeEnvironment.getApplication());
		assertFalse(PublicDataTool.hasLogin);
	}

	@Test
	public void unreadPrivateMessagesAndNoticesShowTheirDots() throws Exception {
		// Resets the server state so the counts below start from nothing.
		AppTestSupport.reset();
		for (String text : new String[] { "在吗", "周六见" }) {
			// Two private messages from user 10002 to user 10001 are posted straight to the
			// server, with no screen involved, before anyone logs in.
			com.talriza.net.URLConnection.getConnectionStr(RuntimeEnvironment.getApplication(), Constant.ADDRESS
					+ "sendPrivateMsg", "<body><userEntityId>10002</userEntityId><recvUserId>10001</recvUserId>"
							+ "<privateMsgInfo>" + text + "</privateMsgInfo></body>");
		}
		AppHost.start(com.talriza.activity.OrderDinnerMainActivity.class, new Intent());
		AppTestSupport.login("13800000001", "hotpot1");
		// loginReturn is refreshed on each login; a mail count of 2 matches the two messages just
		// sent.
		assertEquals("2", PublicDataTool.loginReturn.getMailCount());
		UserCenterActivity c = centre();
		// 说说 (the mail), 印象 (a comment), 好友 (a follow), and 优惠券 and 卡包 not yet opened
		for (int dot : new int[] { R.id.icon_dot_talk, R.id.icon_dot_memarry, R.id.icon_dot_friends, R.id.iv_cue_coupon,
				R.id.iv_cue_cardbag }) {
			// The resource entry name is the failure message, so a missing dot is named.
			assertTrue(c.getResources().getResourceEntryName(dot), c.findViewById(dot).isShown());
			assertNotNull(((ImageView) c.findViewById(dot)).getDrawable());
		}

		// the messages are read once their thread is opened
		AppHost.start(com.talriza.activity.talk.PrivateMsgActivity.class, new Intent().putExtra("sendUserId", "10002")
				.putExtra("sendUserName", "吴二"));
		// Opening the thread marks its messages read; logging in again fetches the new count,
		// which drops to 0.
		AppTestSupport.login("13800000001", "hotpot1");
		assertEquals("0", PublicDataTool.loginReturn.getMailCount());
		// 印象 opened, its dot is gone
		c = centre();
		AppHost.tap(c.findViewById(R.id.btn_user_memarry));
		assertFalse(c.findViewById(R.id.icon_dot_memarry).isShown());

		// sent from a thread, private messages leave notices that light the mail's dot, not 印象's
		com.talriza.activity.talk.PrivateMsgActivity chat = AppHost.start(com.talriza.activity.talk.PrivateMsgActivity.class,
				new Intent().putExtra("sendUserId", "10002").putExtra("sendUserName", "吴二"));
		// Still logged in as 10001, the thread sends two messages to 10002.
		for (String text : new String[] { "在吗", "周六见" }) {
			((android.widget.EditText) chat.findViewById(R.id.et_content)).setText(text);
			AppHost.tap(chat.findViewById(R.id.btn_send));
			AppHost.idle(100);
		}
		AppTestSupport.login("13800000002", "hotpot2");
		// For user 10002 the two messages add to the mail count but leave the tab count at 0; that
		// tab count drives the dot on the impressions button.
		assertEquals("2", PublicDataTool.loginReturn.getMailCount());
		assertEquals("0", PublicDataTool.loginReturn.getTabCount());
		c = centre();
		assertTrue(c.findViewById(R.id.icon_dot_talk).isShown());
		assertFalse(c.findViewById(R.id.icon_dot_memarry).isShown());
		AppHost.tap(c.findViewById(R.id.btn_user_memarry));
		// The impressions page does not list private messages.
		assertFalse(AppTestSupport.page(shadowOf(c).getNextStartedActivity().getStringExtra("loadUrl")).contains("私信"));

		// a comment on 吴二's post leaves her a notice, which 印象 counts and lists
		String post = newPost("10002", "新开的锅");
		AppTestSupport.login("13800000001", "hotpot1");
		comment(post, "看着就香");
		assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
		AppTestSupport.login("13800000002", "hotpot2");
		// The single comment raises user 10002's tab count to 1, and the impressions dot follows
		// it.
		assertEquals("1", PublicDataTool.loginReturn.getTabCount());
		c = centre();
		assertTrue(c.findViewById(R.id.icon_dot_memarry).isShown());
		AppHost.tap(c.findViewById(R.id.btn_user_memarry));
		assertTrue(AppTestSupport.page(shadowOf(c).getNextStartedActivity().getStringExtra("loadUrl")).contains("林小厨评论了您的说说"));
	}

	@Test
	public void profileEditsAreStoredAndReadBack() throws Exception {
		AppTestSupport.login("13800000002", "hotpot2");
		UserCenterActivity c = centre();
		// Lets the member-code request finish before it is checked.
		AppHost.idle(200);
		// no member card: the server has no code and the centre shows a QR it makes itself
		assertEquals("ck10002", last("getCode").field("customerkey"));
		assertNotNull(((ImageView) c.findViewById(R.id.img_btn_twocode)).getDrawable());
		c.findViewById(R.id.rlt_userinfo).performClick();
		// follow starts whichever activity the click launched; the cast fails if it launched
		// something else.
		UserInfoActivity info = (UserInfoActivity) AppHost.follow(c);
		assertEquals("吴二", text(info, R.id.tv_nick_name));
		assertEquals("女", text(info, R.id.tv_sex));
		assertEquals("北京市", text(info, R.id.tv_city));
		// each field below opens its own edit, reached by scrolling
		int[] rows = { R.id.tv_individual, R.id.tv_name, R.id.textView_email, R.id.tv_address };
		String[] edits = { "changDescript", "changRealname", "changEmail", "changTelAddress" };
		// Each row is paired by index with the changWhat value its edit screen receives; the
		// started intent is taken off the queue after each check, so the next tap is checked on
		// its own.
		for (int i = 0; i < rows.length; i++) {
			AppHost.tap(info.findViewById(rows[i]));
			assertEquals(edits[i], shadowOf(info).getNextStartedActivityForResult().intent.getStringExtra("changWhat"));
		}

		// one field: the nickname
		AppHost.tap(info.findViewById(R.id.tv_nick_name));
		// peek leaves the intent queued so follow can start it, and keeps it for the receiveResult
		// call below.
		Intent editIntent = shadowOf(info).peekNextStartedActivityForResult().intent;
		assertEquals("changNickname", editIntent.getStringExtra("changWhat"));
		UserEditActivity edit = (UserEditActivity) AppHost.follow(info);
		assertEquals("吴二", text(edit, R.id.editText));
		((EditText) edit.findViewById(R.id.editText)).setText("吴老二");
		edit.findViewById(R.id.rightButton).performClick();
		AppHost.idle(200);
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		assertTrue(edit.isFinishing());
		// The update is sent with the user id in a header.
		assertEquals("10002", last("modifyUserInfo").headers.get("userid"));
		assertEquals("吴老二", UserTest.user(server, "10002").get("nickname"));
		// Changing the nickname leaves the other stored fields, such as taste, as they were.
		assertEquals("清汤", UserTest.user(server, "10002").get("taste"));
		// The edit screen's result code goes to the info screen by hand, which then reloads and
		// shows the new nickname.
		shadowOf(info).receiveResult(editIntent, shadowOf(edit).getResultCode(), null);
		AppHost.idle(200);
		assertEquals("吴老二", text(info, R.id.tv_nick_name));
		// This static flag is set by the reload; the test sets it back to false at its end so the
		// next test does not inherit it.
		assertTrue(UserInfoActivity.isloaduserinfo);

		// the whole form: sex, taste, description
		AppHost.tap(info.findViewById(R.id.iv_head));
		Intent formIntent = shadowOf(info).peekNextStartedActivityForResult().intent;
		UserinfoEditActivity form = (UserinfoEditActivity) AppHost.follow(info);
		assertEquals("吴老二", text(form, R.id.editText_nickName));
		((RadioButton) form.findViewById(R.id.radioButton1)).setChecked(true);
		((EditText) form.findViewById(R.id.editText_foodLike)).setText("番茄");
		((EditText) form.findViewById(R.id.editText_desc)).setText("周末常来");
		AppHost.tap(form.findViewById(R.id.btn_confirm));
		AppHost.idle(200);
		assertTrue(form.isFinishing());
		shadowOf(info).receiveResult(formIntent, shadowOf(form).getResultCode(), null);
		AppHost.idle(200);
		assertEquals("男", text(info, R.id.tv_sex));
		assertEquals("番茄", text(info, R.id.tv_interest_flavor));
		assertEquals("周末常来", text(info, R.id.tv_individual));
		Map<String, String> stored = UserTest.user(server, "10002");
		assertEquals("0", stored.get("sex"));
		assertEquals("吴老二", stored.get("nickname"));

		// a new picture from the gallery, cropped, goes up with the form
		AppHost.tap(info.findViewById(R.id.iv_head));
		formIntent = shadowOf(info).peekNextStartedActivityForResult().intent;
		form = (UserinfoEditActivity) AppHost.follow(info);
		form.findViewById(R.id.imageView_photo).performClick();
		android.widget.PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		pop.getContentView().findViewById(R.id.btn_photo).performClick();
		Intent pick = shadowOf(form).peekNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// The picked image is a content URI, handed back as the pick result.
		shadowOf(form).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(android.net.Uri.parse("content://media/1")));
		Intent crop = shadowOf(form).peekNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// cropped to the size the form asks for, the picture pushes 保存 down
		android.graphics.Bitmap picture = android.graphics.Bitmap.createBitmap(200, 200, android.graphics.Bitmap.Config.ARGB_8888);
		shadowOf(form).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", picture));
		AppHost.tap(form.findViewById(R.id.btn_confirm));
		AppHost.idle(200);
		assertTrue(form.isFinishing());
		// With a picture attached, the update is sent as a raw octet-stream body.
		assertEquals("application/octet-stream", last("modifyUserInfo").headers.get("content-type"));
		// The server keeps the upload as an avatar row for user 10002.
		assertNotNull(server.state.find("avatars", "userid", "10002"));
		shadowOf(info).receiveResult(formIntent, shadowOf(form).getResultCode(), null);
		AppHost.idle(200);

		// the stored login state holds the new profile
		PublicDataTool.readLogin(RuntimeEnvironment.getApplication());
		assertEquals("番茄", PublicDataTool.userForm.getTaste());
		// with the picture sent, at the address the profile shows
		byte[] sent = last("modifyUserInfo").bytes;
		assertTrue(sent.length > 0);
		assertArrayEquals(sent, new java.net.URL(PublicDataTool.userForm.getLogo()).openStream().readAllBytes());
		UserInfoActivity.isloaduserinfo = false;
	}

	@Test
	public void memberCodeIsFetchedAfterTakingACard() throws Exception {
		// This account is user 10003 and has no member code yet, so the code screen opens on its
		// error panel.
		AppTestSupport.login("mail@example.com", "hotpot3");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserInfoActivity.class);
		UserInfoActivity info = AppHost.start(UserInfoActivity.class, intent);
		info.findViewById(R.id.iv_code).performClick();
		UserCodeActivity code = (UserCodeActivity) AppHost.follow(info);
		assertEquals(View.VISIBLE, code.findViewById(R.id.llt_err).getVisibility());
		assertEquals("10003", last("getCode").headers.get("user"));

		code.findViewById(R.id.btn_getcode).performClick();
		// peek keeps the intent for the result sent back to the code screen below.
		Intent getIntent = shadowOf(code).peekNextStartedActivityForResult().intent;
		CodeGetActivity page = (CodeGetActivity) AppHost.follow(code);
		// The card page loads GET_CODE_LOGIN with the user id appended, and the server's page for
		// that address offers a card number.
		String url = shadowOf((WebView) page.findViewById(R.id.wv_code)).getLastLoadedUrl();
		assertEquals(Constant.GET_CODE_LOGIN + "10003", url);
		assertTrue(UserTest.post(url, "").contains("会员卡号"));
		// Pressing Back on the card page ends it and sets the result code that goes back to the
		// code screen.
		page.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(0, android.view.KeyEvent.KEYCODE_BACK));
		shadowOf(code).receiveResult(getIntent, shadowOf(page).getResultCode(), null);
		AppHost.idle(200);
		// After the card is taken the code is fetched again: the error panel and the get-code
		// button hide and the QR shows.
		assertEquals(View.GONE, code.findViewById(R.id.llt_err).getVisibility());
		assertFalse(code.findViewById(R.id.btn_getcode).isShown());
		assertNotNull(((ImageView) code.findViewById(R.id.iv_code)).getDrawable());
	}

	@Test
	public void helpAndAboutFromTheCentreMenu() throws Exception {
		UserCenterActivity c = centre();
		// Menu item 0 opens help and item 1 opens about.
		c.onItemClick(0);
		UserHelpActivity help = (UserHelpActivity) AppHost.follow(c);
		Adapter rows = ((ListView) help.findViewById(R.id.listView_userHelp)).getAdapter();
		// The help list holds four rows, read from the adapter in server order.
		assertEquals(4, rows.getCount());
		assertEquals("会员须知", ((com.talriza.bean.HelpInfo) rows.getItem(0)).getQuestion());
		assertEquals("积分？", ((com.talriza.bean.HelpInfo) rows.getItem(1)).getQuestion());

		// The server's version is raised to 3.6 so the app's 3.5 counts as out of date; the
		// finally block puts back the old value so later tests see the original.
		java.util.Properties app = server.data.properties("app");
		String version = app.getProperty("version");
		app.setProperty("version", "3.6");
		try {
			c.onItemClick(1);
			AboutActivity about = (AboutActivity) AppHost.follow(c);
			AppHost.idle(300);
			assertEquals("v3.5", text(about, R.id.tv_version));
			// The update check sends the app's own version, shown on screen with a v prefix.
			assertEquals("3.5", last("updateVersion").field("ver"));
			about.findViewById(R.id.btn_updateversion).performClick();
			// Runs pending UI work so the update dialog is showing before it is checked.
			AppHost.idle(0);
			assertTrue(ShadowDialog.getLatestDialog().isShowing());
			TextView message = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_uibeautify);
			assertTrue(message.getText().toString().contains("新版本"));
		} finally {
			app.setProperty("version", version);
		}
	}

	@Test
	public void noticesOpenFromTheTalkBarAreAnsweredAndRead() throws Exception {
		AppTestSupport.reset();
		// Each user is inserted only if absent, so running the test again does not add a duplicate
		// row.
		if (server.state.find("users", "userid", "10950") == null) {
			server.state.insert("users", "userid", "10950", "mobile", "13800000950", "email", "", "password", "pot950",
					"nickname", "新锅友", "realname", "", "sex", "0", "level", "1", "isStroe", "1", "customerkey",
					"ck10950");
		}
		if (server.state.find("users", "userid", "10951") == null) {
			server.state.insert("users", "userid", "10951", "mobile", "13800000951", "email", "", "password", "pot951",
					"nickname", "老锅友", "realname", "", "sex", "0", "level", "1", "isStroe", "1", "customerkey",
					"ck10951");
		}
		String post = newPost("10950", "第一锅");
		// a second user follows first, so each row's 关注 must answer its own sender
		AppTestSupport.login("13800000951", "pot951");
		AppHost.tap(AppHost.start(com.talriza.activity.friend.FriendDetailActivity.class,
				new Intent().putExtra("uid", "10950")).findViewById(R.id.btn_follow));
		AppHost.idle(100);
		// 吴二 comments on the new user's post, follows the user and writes to the user
		AppTestSupport.login("13800000002", "hotpot2");
		comment(post, "看着就香");
		AppHost.tap(AppHost.start(com.talriza.activity.friend.FriendDetailActivity.class,
				new Intent().putExtra("uid", "10950")).findViewById(R.id.btn_follow));
		AppHost.idle(100);
		com.talriza.activity.talk.PrivateMsgActivity chat = AppHost.start(com.talriza.activity.talk.PrivateMsgActivity.class,
				new Intent().putExtra("sendUserId", "10950").putExtra("sendUserName", "新锅友"));
		((EditText) chat.findViewById(R.id.et_content)).setText("周六见");
		AppHost.tap(chat.findViewById(R.id.btn_send));
		AppHost.idle(100);

		// the user logs in, is back home, and opens Hi说说 from the treasure box: its bar opens the notices
		AppTestSupport.login("13800000950", "pot950");
		AppHost.start(com.talriza.activity.OrderDinnerMainActivity.class, new Intent());
		// Starting the home screen asks for the notice count of the logged-in user.
		assertEquals("10950", last("getNoticeCount").field("userEntityId"));
		com.talriza.activity.talk.TalkFriendActivity square = squareFromTheBox();
		assertTrue(square.findViewById(R.id.rl_message).isShown());
		assertEquals("您有4条新消息", text(square, R.id.tv_showmessage));
		AppHost.tap(square.findViewById(R.id.rl_message));
		// The bar's tap starts its activity through the application, so the intent is taken from
		// there and started here.
		NotificationListActivity a = AppHost.start(NotificationListActivity.class,
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		AppHost.idle(200);
		assertEquals("10950", last("getNoticeList").field("userEntityId"));
		ListView list = (ListView) a.findViewById(R.id.rlv_notify);
		// Header and footer views are subtracted so only notice rows are counted.
		assertEquals(4, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
		AppHost.tap(com.talriza.activity.talk.TalkHost.shown(list, "吴二关注了您").findViewById(R.id.btn_focus));
		AppHost.idle(200);
		assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
		// Following back sends the notice's sender as friendid and the logged-in user in a header.
		assertEquals("10002", last("follow").field("friendid"));
		assertEquals("10950", last("follow").headers.get("user"));
		// The loop keeps the last notice stored for user 10002, which is the one the follow-back
		// just created.
		Map<String, String> sent = null;
		for (Map<String, String> n : server.state.where("notices", "userId", "10002")) {
			sent = n;
		}
		assertEquals("新锅友关注了您 !", sent.get("noticeInfo"));
		AppHost.tap(com.talriza.activity.talk.TalkHost.shown(list, "老锅友关注了您").findViewById(R.id.btn_focus));
		AppHost.idle(200);
		assertEquals("10951", last("follow").field("friendid"));
		// following twice is refused with the server's message
		AppHost.tap(com.talriza.activity.talk.TalkHost.shown(list, "吴二关注了您").findViewById(R.id.btn_focus));
		AppHost.idle(200);
		assertEquals("已关注", ShadowToast.getTextOfLatestToast());
		AppHost.tap(com.talriza.activity.talk.TalkHost.shown(list, "给你发私信了").findViewById(R.id.btn_reply));
		// Reply on a private-message notice opens the chat with that sender.
		Intent reply = shadowOf(a).getNextStartedActivity();
		assertEquals(com.talriza.activity.talk.PrivateMsgActivity.class.getName(), reply.getComponent().getClassName());
		assertEquals("10002", reply.getStringExtra("sendUserId"));
		AppHost.tap(com.talriza.activity.talk.TalkHost.shown(list, "吴二评论了您的说说").findViewById(R.id.btn_reply_comment));
		// Reply on a comment notice opens the comment screen for the post that was commented on.
		reply = shadowOf(a).getNextStartedActivity();
		assertEquals(com.talriza.activity.talk.CommentActivity.class.getName(), reply.getComponent().getClassName());
		assertEquals(post, reply.getStringExtra("mblogid"));

		// read, they are counted no more
		AppTestSupport.login("13800000950", "pot950");
		assertEquals("0", PublicDataTool.loginReturn.getTabCount());
		assertEquals("0", PublicDataTool.loginReturn.getFriendsCount());
		AppHost.start(com.talriza.activity.OrderDinnerMainActivity.class, new Intent());
		assertFalse(squareFromTheBox().findViewById(R.id.rl_message).isShown());
	}

	/** Posts a text as the user, and gives the new post's id. */
	private String newPost(String uid, String text) throws Exception {
		// Relies on the new post being the last of the user's rows in the posts table.
		com.talriza.activity.talk.TalkHost.post(uid, "1", text);
		java.util.List<Map<String, String>> posts = server.state.where("posts", "fromuid", uid);
		return posts.get(posts.size() - 1).get("mblogid");
	}

	/** Comments on a post through its comment screen. */
	private void comment(String post, String text) {
		com.talriza.activity.talk.CommentActivity comment = AppHost.start(com.talriza.activity.talk.CommentActivity.class,
				new Intent().putExtra("mblogid", post));
		((EditText) comment.findViewById(R.id.editText_comment)).setText(text);
		AppHost.tap(comment.findViewById(R.id.btn_submit01));
		AppHost.idle(100);
	}

	/** The 说说 tab of Hi说说, opened from the treasure box. */
	private com.talriza.activity.talk.TalkFriendActivity squareFromTheBox() throws Exception {
		MainGroupActivity shell = AppHost.start(MainGroupActivity.class,
				new Intent("com.talriza.action.MAIN_GROUP").setPackage("com.talriza"));
		shell.findViewById(R.id.btn_box).performClick();
		AppHost.idle(0);
		GridView grid = (GridView) ((TreasureBoxActivity) shell.getLocalActivityManager().getCurrentActivity())
				.findViewById(R.id.gv_box);
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		com.talriza.activity.talk.TalkTabActivity tab = AppHost.start(com.talriza.activity.talk.TalkTabActivity.class,
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		return (com.talriza.activity.talk.TalkFriendActivity) tab.getLocalActivityManager()
				.getActivity(com.talriza.activity.talk.TalkFriendActivity.class.getName());
	}

	@Test
	public void noticesArePagedByTheLastId() throws Exception {
		// Twelve unread notices for user 10002 are inserted, with ids taken from the server's
		// notice counter, so there is more than one page.
		for (int i = 0; i < 12; i++) {
			server.state.insert("notices", "noticeId", String.valueOf(server.state.next("notice", 1)), "userId",
					"10002", "sendUserId", "10001", "noticeType", "1", "noticeInfo", "私信" + i, "status", "0",
					"createTime", "2026-12-10 10:00:00", "disid", "", "mblogid", "");
		}
		AppTestSupport.login("13800000002", "hotpot2");
		NotificationListActivity a = AppHost.start(NotificationListActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), NotificationListActivity.class));
		AppHost.idle(200);
		ListView list = (ListView) a.findViewById(R.id.rlv_notify);
		// The first page holds ten notices.
		assertEquals(10, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
		a.OnLoadMore();
		AppHost.idle(200);
		// The next-page request carries a noticeId cursor, here the id of the last notice loaded.
		assertFalse(last("getNoticeList").field("noticeId").isEmpty());
		// After the second page the list holds every notice stored for the user, including any
		// added by earlier tests.
		int all = server.state.where("notices", "userId", "10002").size();
		assertEquals(all, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
	}

	@Test
	public void bindPhoneStartedByItsIntent() throws Exception {
		Intent intent = new Intent("com.talriza.action.BIND_PHONE").setPackage("com.talriza");
		// The action resolves through the package's declared activities; the class name is then
		// set so the intent is explicit.
		ResolveInfo found = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
		assertEquals(BindPhoneActivity.class.getName(), found.activityInfo.name);
		intent.setClassName("com.talriza", found.activityInfo.name);
		intent.putExtra("email", "mail@example.com");
		BindPhoneActivity a = AppHost.start(BindPhoneActivity.class, intent);
		assertTrue(text(a, R.id.textView_email).contains("mail@example.com"));
		((EditText) a.findViewById(R.id.editText_phone)).setText("13700000033");
		a.findViewById(R.id.button_verCode).performClick();
		AppHost.idle(200);
		assertEquals("获取验证码成功", ShadowToast.getTextOfLatestToast());
		((EditText) a.findViewById(R.id.editText_verCode)).setText(UserTest.code("13700000033"));
		a.findViewById(R.id.button_commit).performClick();
		AppHost.idle(200);
		assertEquals("绑定手机号成功", ShadowToast.getTextOfLatestToast());
		// Binding stores the new mobile number on user 10003, the email account.
		assertEquals("13700000033", UserTest.user(server, "10003").get("mobile"));
	}

	@Test
	public void tabShellStartedByItsIntentOpensTreasureBoxShortcuts() throws Exception {
		Intent intent = new Intent("com.talriza.action.MAIN_GROUP").setPackage("com.talriza");
		ResolveInfo found = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
		assertEquals(MainGroupActivity.class.getName(), found.activityInfo.name);
		intent.setClassName("com.talriza", found.activityInfo.name);
		// The topage extra set to user makes the shell open on the user centre.
		intent.putExtra("topage", "user");
		MainGroupActivity shell = AppHost.start(MainGroupActivity.class, intent);
		assertTrue(shell.getLocalActivityManager().getCurrentActivity() instanceof UserCenterActivity);

		shell.findViewById(R.id.btn_box).performClick();
		AppHost.idle(0);
		TreasureBoxActivity box = (TreasureBoxActivity) shell.getLocalActivityManager().getCurrentActivity();
		GridView grid = (GridView) box.findViewById(R.id.gv_box);
		// The box grid offers seven shortcuts.
		assertEquals(7, grid.getAdapter().getCount());
		// Item 5 saves dinnertype 0 and opens the seat-order instructions; item 4 saves dinnertype
		// 1.
		grid.performItemClick(grid.getAdapter().getView(5, null, grid), 5, 5);
		assertEquals("0", UserTest.prefs().getString("dinnertype", ""));
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(OrderSeatInstructionsActivity.class.getName(), next.getComponent().getClassName());
		grid.performItemClick(grid.getAdapter().getView(4, null, grid), 4, 4);
		assertEquals("1", UserTest.prefs().getString("dinnertype", ""));
	}

	/**
	 * Returns the most recent request made to the named endpoint, and fails with that name if it
	 * was never called.
	 */
	StandInServer.Request last(String name) {
		java.util.List<StandInServer.Request> all = server.requests(name);
		assertFalse(name, all.isEmpty());
		return all.get(all.size() - 1);
	}
}
