package com.talriza.activity.talk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.talriza.AppHost;
import com.talriza.R;
import com.talriza.activity.AppTestSupport;
import com.talriza.bean.Blog;

import server.StandInServer;

/** Comments and replies, the post detail, deleting one's own post, and the pictures of a post. */
@RunWith(RobolectricTestRunner.class)
public class TalkCommentTest {

	private StandInServer server;

	@Before
	public void setUp() throws Exception {
		server = AppHost.server();
		TalkHost.loggedOut();
		AppTestSupport.login("13800000001", "hotpot1");
	}

	/**
	 * Returns the index, in TalkHost.rows order, of the first row whose text holds text. When no
	 * row does, the failure message lists all rows.
	 */
	private static int rowOf(ListView list, String text) {
		for (int i = 0; i < TalkHost.rows(list).size(); i++) {
			if (TalkHost.rows(list).get(i).toString().contains(text)) {
				return i;
			}
		}
		throw new AssertionError(text + " not in " + TalkHost.rows(list));
	}

	/**
	 * Starts the comment screen with intent, submits text and idles, so the server's reply and its
	 * toast have arrived before returning.
	 */
	private static CommentActivity comment(String text, Intent intent) {
		CommentActivity c = AppHost.start(CommentActivity.class, intent);
		((EditText) c.findViewById(R.id.editText_comment)).setText(text);
		c.findViewById(R.id.btn_submit01).performClick();
		AppHost.idle(100);
		return c;
	}

	@Test
	public void aPostAndItsCommentReadBackInTheFeedAndTheDetail() throws Exception {
		// The post belongs to another user, so the logged-in user comments on someone else's post.
		TalkHost.post("10002", "1", "这条说说等评论");
		TalkFriendActivity feed = TalkHost.start(TalkFriendActivity.class);
		((RadioButton) feed.findViewById(R.id.rb_talk_laosong)).setChecked(true);
		AppHost.idle(0);
		ListView list = (ListView) feed.findViewById(R.id.rlv_talk_laosong);
		// the row's 更多 opens its bar of 评论, 转发 and 分享, which stays open for the next tap
		View row = TalkHost.shown(list, "这条说说等评论");
		AppHost.tap(row.findViewById(R.id.tv_click_comment));
		AppHost.idle(100);
		AppHost.tap(row.findViewById(R.id.tv_comment_count));
		Intent toComment = shadowOf(feed).getNextStartedActivity();
		CommentActivity c = comment("锅底[face:02]不错", toComment);
		assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
		assertTrue(c.isFinishing());
		StandInServer.Request sent = server.requests("commentSubmit").get(server.requests("commentSubmit").size() - 1);
		// The comment is sent under the logged-in account, read from the request's user header.
		assertEquals("10001", sent.headers.get("user"));

		// read back in the feed row ...
		TalkHost.pull(list);
		// Adapter positions count the list's header views, so the header count is added to the row
		// index.
		Blog blog = (Blog) list.getAdapter().getItem(rowOf(list, "这条说说等评论") + list.getHeaderViewsCount());
		assertEquals("锅底[face:02]不错", blog.getComments().get(0).getContent());
		assertEquals("林小厨", blog.getComments().get(0).getCreatorname());
		// The comment count comes back as a string.
		assertEquals("1", blog.getCommentnum());

		// ... and in the post's detail, which a tap on the row opens; its comment button adds the next one
		AppHost.tap(TalkHost.shown(list, "这条说说等评论"));
		TalkDetailActivity detail = (TalkDetailActivity) AppHost.follow(feed);
		assertEquals("这条说说等评论", ((TextView) detail.findViewById(R.id.tv_content)).getText().toString());
		// a post without a picture shows no picture to tap
		assertEquals(View.GONE, detail.findViewById(R.id.iv_content).getVisibility());
		ListView comments = (ListView) detail.findViewById(R.id.rlv_comment);
		assertEquals(1, TalkHost.rows(comments).size());
		// a comment row has no feed badge and no 更多 bar
		assertFalse(TalkHost.rows(comments).toString().contains("更多"));
		// The feed badge iv_zuqiu is hidden in comment rows.
		assertEquals(View.GONE, TalkHost.row(comments, 0).findViewById(R.id.iv_zuqiu).getVisibility());
		AppHost.tap(detail.findViewById(R.id.btn_comment));
		// peek leaves the started intent in place. The comment screen's result is then fed back as
		// the system would, and the detail reloads to two comments and a count of 2 on its button.
		Intent second = shadowOf(detail).peekNextStartedActivityForResult().intent;
		CommentActivity c2 = comment("再来一锅", second);
		shadowOf(detail).receiveResult(second, shadowOf(c2).getResultCode(), shadowOf(c2).getResultIntent());
		AppHost.idle(0);
		assertEquals(2, TalkHost.rows(comments).size());
		assertTrue(((TextView) detail.findViewById(R.id.btn_comment)).getText().toString().endsWith(":2"));
	}

	@Test
	public void aCommentShowsUnderItsPostAndIsAnsweredFromTheFeed() throws Exception {
		TalkFriendActivity feed = TalkHost.start(TalkFriendActivity.class);
		ListView list = (ListView) feed.findViewById(R.id.rlv_talk_random);
		TextView comment = (TextView) TalkHost.shown(list, "今天的麻辣锅底真香").findViewById(R.id.tv_comment_name);
		// A comment under its post reads as author, colon, content.
		assertEquals("邮箱用户: 看着就饿了", comment.getText().toString());
		AppHost.tap(comment);
		comment("同感", shadowOf(feed).getNextStartedActivity());
		assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
		TalkHost.pull(list);
		// After a pull, the reply shows as replier 回复 author, colon, text.
		assertTrue(TalkHost.rows(list).toString(), TalkHost.shows(list, "林小厨回复邮箱用户: 同感"));
	}

	@Test
	public void aCommentMayHold140UnitsAndNoMore() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentActivity.class);
		intent.putExtra("mblogid", "2");
		int before = server.requests("commentSubmit").size();
		StringBuilder chinese = new StringBuilder();
		// 71 Chinese characters count 142 units, which is over the 140 limit. Dropping one gives
		// exactly 140, which passes.
		for (int i = 0; i < 71; i++) {
			chinese.append('辣');
		}
		// a Chinese character counts two units: 71 are too many, 70 fit
		comment(chinese.toString(), intent);
		assertEquals("编辑框超过字数限制", ShadowToast.getTextOfLatestToast());
		// The refused comment never reaches the server.
		assertEquals(before, server.requests("commentSubmit").size());
		comment(chinese.substring(1), intent);
		assertEquals("评论成功", ShadowToast.getTextOfLatestToast());

		StringBuilder latin = new StringBuilder();
		// 141 Latin letters count one unit each, and 141 > 140.
		for (int i = 0; i < 141; i++) {
			latin.append('a');
		}
		comment(latin.toString(), intent);
		assertEquals("编辑框超过字数限制", ShadowToast.getTextOfLatestToast());
		comment("", intent);
		assertEquals("评论或说说内容不能为空", ShadowToast.getTextOfLatestToast());
		// Of the four tries, only the 70-character one was sent.
		assertEquals(before + 1, server.requests("commentSubmit").size());

		// the server holds to the same limit
		String reply = com.talriza.net.URLConnection.getConnectionStr(RuntimeEnvironment.getApplication(),
				com.talriza.constant.Constant.COMMENT_SUBMIT, "<body><comment_entity_id>10001</comment_entity_id><mblog_id>2"
						+ "</mblog_id><content>" + chinese + "</content></body>");
		assertTrue(reply, reply.contains("评论超过字数限制"));
	}

	@Test
	public void ownPostIsDeletedFromMyTalk() throws Exception {
		TalkHost.post("10001", "0", "留着这条");
		TalkHost.post("10001", "0", "马上删掉这条");
		MyTalkActivity mine = TalkHost.start(MyTalkActivity.class);
		ListView list = (ListView) mine.findViewById(R.id.rlv_mytalk);
		View row = TalkHost.row(list, rowOf(list, "马上删掉这条"));
		// Only the row of one's own post is checked here for its visible 删除 button.
		assertEquals(View.VISIBLE, row.findViewById(R.id.tv_delete).getVisibility());
		assertEquals("删除", ((TextView) row.findViewById(R.id.tv_delete)).getText().toString());
		row.findViewById(R.id.tv_delete).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确认删除吗？", shadowOf(confirm).getMessage().toString());
		// Deleting goes through the confirmation dialog's positive button.
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHost.idle(100);
		StandInServer.Request del = server.requests("delMblog").get(server.requests("delMblog").size() - 1);
		assertEquals("10001", del.field("uid"));
		// The post is gone from the server's state, looked up by the id the request sent.
		assertNull(server.state.find("posts", "mblogid", del.field("m_blogid")));
		assertFalse(TalkHost.shows(list, "马上删掉这条"));

		// the friend circle's rows delete through their own screen too
		TalkHost.post("10001", "0", "圈里也删一条");
		com.talriza.activity.friend.FriendCircleActivity circle = TalkHost
				.start(com.talriza.activity.friend.FriendCircleActivity.class);
		ListView circleList = (ListView) circle.findViewById(R.id.rlv_talk);
		TalkHost.row(circleList, rowOf(circleList, "圈里也删一条")).findViewById(R.id.tv_delete).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHost.idle(100);
		assertNull(server.state.find("posts", "content", "圈里也删一条"));
		assertFalse(TalkHost.shows(circleList, "圈里也删一条"));

		// another user's post cannot be deleted
		String reply = com.talriza.net.URLConnection.getConnectionStr(RuntimeEnvironment.getApplication(),
				com.talriza.constant.Constant.DELMBLOG, "<body><m_blogid>1</m_blogid><uid>10001</uid></body>");
		assertTrue(reply, reply.contains("只能删除自己的说说"));
	}

	@Test
	public void picturesOpenInThePagerAndTheDetailPictureInTheViewer() throws Exception {
		// A post with pictures goes up through request headers. The content is Base64 without line
		// breaks, and paths and names are semicolon-separated in matching order.
		java.util.Map<String, String> head = new java.util.HashMap<String, String>();
		head.put("mblog_type", "1");
		head.put("squareId", "8");
		head.put("from_uid", "10002");
		head.put("mblogcontent", android.util.Base64.encodeToString("两张图".getBytes("UTF-8"), android.util.Base64.NO_WRAP));
		head.put("imgpaths", "talk/x1.jpg;talk/x2.jpg");
		head.put("imgnames", "x1.jpg;x2.jpg");
		com.talriza.net.URLConnection.getInputStreamWithHead(RuntimeEnvironment.getApplication(),
				com.talriza.constant.Constant.ADDRESS + "sendPicsMblog", head, "").close();
		TalkHiPolyActivity football = TalkHost.start(TalkHiPolyActivity.class);
		ListView list = (ListView) football.findViewById(R.id.rlv_talk);
		View row = TalkHost.row(list, rowOf(list, "两张图"));
		GridView grid = (GridView) row.findViewById(R.id.gv_img);
		assertEquals(2, grid.getAdapter().getCount());
		// Position 1 is the second picture, and the pager counts from 1, so it shows 2/2.
		grid.performItemClick(null, 1, 0);
		ImagePagerActivity pager = (ImagePagerActivity) AppHost.follow(football);
		assertEquals("2/2", ((TextView) pager.findViewById(R.id.tv_num)).getText().toString());
		assertTrue(pager.findViewById(R.id.tv_num).getHeight() > 0);
		// Picture URLs are built from the server address, /files/ and the stored path.
		assertEquals(server.address() + "/files/talk/x2.jpg", pager.getIntent().getStringArrayExtra("image_urls")[1]);

		// a 640x480 photo leaves the detail room for its words, buttons and comments
		java.io.ByteArrayOutputStream photo = new java.io.ByteArrayOutputStream();
		javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(640, 480, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", photo);
		// The photo is kept at both the full path and the min/ path, so whichever one the detail
		// loads is 640x480.
		for (String size : new String[] { "", "min/" }) {
			server.keep("/files/" + size + "talk/x1.jpg", photo.toByteArray());
		}
		AppHost.tap(TalkHost.shown(list, "两张图"));
		TalkDetailActivity detail = (TalkDetailActivity) AppHost.follow(football);
		// Idling lets the picture load and the layout settle before any height is read.
		AppHost.idle(300);
		assertTrue(detail.findViewById(R.id.iv_content).getHeight() > 100);
		assertTrue(detail.findViewById(R.id.tv_content).getHeight() > 0);
		assertTrue(detail.findViewById(R.id.rlv_comment).getHeight() > 100);
		AppHost.tap(detail.findViewById(R.id.btn_transpond));
		AppHost.tap(detail.findViewById(R.id.iv_content));
		TalkImageActivity viewer = (TalkImageActivity) AppHost.follow(detail);
		// The viewer gets the full-size URL, not the min/ one.
		assertEquals(server.address() + "/files/talk/x1.jpg", viewer.getIntent().getStringExtra("url"));
	}
}
