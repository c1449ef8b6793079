/*
 * Robolectric tests for composing posts through TalkNewActivity; setUp logs one user in before
 * each test. The nested Gallery provider answers image queries with the paths in its static
 * pictures array. picture writes those files as zero-filled cache files of chosen sizes, so
 * uploads can be checked by byte count. Screens launched for a result are followed with
 * AppHost.follow, and the child's result is fed back with receiveResult. Each test then checks the
 * toast, the server's request log and its state tables.
 */
package com.talriza.activity.talk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.talriza.AppHost;
import com.talriza.R;
import com.talriza.activity.AppTestSupport;
import com.talriza.activity.friend.FollowListActivity;
import com.talriza.bean.Blog;

import server.StandInServer;

/** A new post with text, faces, @mention and pictures; a repost; an empty post. */
@RunWith(RobolectricTestRunner.class)
public class TalkPostTest {

	/** The device's picture gallery: two pictures on the card. */
	public static class Gallery extends ContentProvider {
		/**
		 * Static so a test can set the paths before the provider is registered. The default empty
		 * array yields an empty cursor.
		 */
		static String[] pictures = new String[0];

		@Override
		public boolean onCreate() {
			return true;
		}

		/**
		 * Ignores the uri, selection, arguments and sort order, and always returns one DATA column
		 * with one row per path, in array order.
		 */
		@Override
		public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
			MatrixCursor c = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			for (String p : pictures) {
				c.addRow(new Object[] { p });
			}
			return c;
		}

		@Override
		public String getType(Uri uri) {
			// The same type is reported for every uri.
			return "image/jpeg";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			// insert, delete and update change nothing and report no rows.
			return null;
		}

		@Override
		public int delete(Uri uri, String where, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String where, String[] args) {
			return 0;
		}
	}

	private StandInServer server;

	@Before
	public void setUp() throws Exception {
		server = AppHost.server();
		TalkHost.loggedOut();
		AppTestSupport.login("13800000001", "hotpot1");
	}

	/**
	 * Writes size zero bytes to a file of that name in the cache directory, overwriting any
	 * earlier one, and returns its path. The byte count is what the server-side checks compare
	 * later.
	 */
	private static String picture(String name, int size) throws Exception {
		File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
		FileOutputStream out = new FileOutputStream(f);
		out.write(new byte[size]);
		out.close();
		return f.getPath();
	}

	@Test
	public void postWithFaceMentionAndTwoPicturesShowsInTheFeed() throws Exception {
		// Fixes the follows table so the @ list offers exactly the followed user.
		server.state.remove("follows", "uid", "10001");
		server.state.insert("follows", "uid", "10001", "friendid", "10002");
		Gallery.pictures = new String[] { picture("a.jpg", 300), picture("b.jpg", 500) };
		// Registered under MediaStore.AUTHORITY, so the picker's image query reaches Gallery.
		Robolectric.buildContentProvider(Gallery.class).create(MediaStore.AUTHORITY);
		// Upload count before the post; the test expects exactly two more afterwards.
		int uploads = server.requests("blogUploadPic").size();

		TalkFriendActivity feed = TalkHost.start(TalkFriendActivity.class);
		feed.findViewById(R.id.rightButton).performClick();
		TalkNewActivity compose = (TalkNewActivity) AppHost.follow(feed);
		EditText text = (EditText) compose.findViewById(R.id.editText_comment);
		text.setText("周末一起涮");
		// The caret goes to the end so the face and the mention are appended after the text, which
		// the startsWith and endsWith checks rely on.
		text.setSelection(text.length());

		// a face from the face grid
		compose.findViewById(R.id.button_face).performClick();
		// The face grid lives in a dialog, so it is found by type in the latest dialog's decor
		// view and not in the activity's tree.
		GridView faces = TalkHost.find(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(),
				GridView.class);
		assertNotNull(faces);
		// Grid position 0 inserts the first face as a [face:...] token at the caret.
		faces.performItemClick(null, 0, 0);

		// @ someone followed
		compose.findViewById(R.id.button_at).performClick();
		// The launching intent is kept so the result can be handed back against the same request
		// after the list screen finishes.
		Intent atIntent = shadowOf(compose).peekNextStartedActivityForResult().intent;
		FollowListActivity at = (FollowListActivity) AppHost.follow(compose);
		assertTrue(atIntent.getBooleanExtra("isat", false));
		ListView follows = (ListView) at.findViewById(R.id.list_follow);
		assertTrue(TalkHost.shows(follows, "吴二"));
		// The position is offset by the header count, so the first followed user is picked.
		follows.performItemClick(null, follows.getHeaderViewsCount(), 0);
		assertTrue(at.isFinishing());
		// Delivers the list's result code and intent to the compose screen, as if the list screen
		// had returned.
		shadowOf(compose).receiveResult(atIntent, shadowOf(at).getResultCode(), shadowOf(at).getResultIntent());
		assertTrue(text.getText().toString(), text.getText().toString().startsWith("周末一起涮[face:"));
		assertTrue(text.getText().toString().endsWith("@吴二"));

		// two pictures from the gallery picker
		compose.findViewById(R.id.button_pic).performClick();
		Intent pickIntent = shadowOf(compose).peekNextStartedActivityForResult().intent;
		TalkGridImageActivity picker = (TalkGridImageActivity) AppHost.follow(compose);
		GridView grid = (GridView) picker.findViewById(R.id.gv_img);
		assertEquals(2, grid.getAdapter().getCount());
		// Both gallery pictures are selected before the confirm button finishes the picker with
		// its result.
		grid.performItemClick(null, 0, 0);
		grid.performItemClick(null, 1, 0);
		picker.findViewById(R.id.rightButton).performClick();
		shadowOf(compose).receiveResult(pickIntent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		assertEquals(2, ((GridView) compose.findViewById(R.id.gv_img)).getAdapter().getCount());

		// idle(200) leaves time for the two uploads and the final send before the toast is read.
		AppHost.tap(compose.findViewById(R.id.btn_submit));
		AppHost.idle(200);
		assertEquals("发表成功", ShadowToast.getTextOfLatestToast());
		// One blogUploadPic request per picture, then a sendPicsMblog whose imgpaths joins both
		// pictures with ';'.
		assertEquals(uploads + 2, server.requests("blogUploadPic").size());
		StandInServer.Request sent = server.requests("sendPicsMblog").get(server.requests("sendPicsMblog").size() - 1);
		assertEquals("10001", sent.headers.get("from_uid"));
		assertEquals(2, sent.headers.get("imgpaths").split(";").length);
		int n = server.state.table("blogpics").size();
		// The last two blogpics rows, in upload order, carry the sizes given to picture, 300 then
		// 500.
		assertEquals("300", server.state.table("blogpics").get(n - 2).get("size"));
		assertEquals("500", server.state.table("blogpics").get(n - 1).get("size"));

		// the post reads back in the square feed, with its two pictures
		TalkFriendActivity again = TalkHost.start(TalkFriendActivity.class);
		ListView random = (ListView) again.findViewById(R.id.rlv_talk_random);
		assertTrue(TalkHost.shows(random, "@吴二"));
		// The stored post is looked up by the full text left in the edit box, face token and
		// mention included.
		Map<String, String> post = server.state.find("posts", "content", text.getText().toString());
		assertEquals("10001", post.get("fromuid"));
		assertEquals(2, post.get("pictures").split(";").length);
		// the addresses the row (min, mid) and the picture pager ask for give back the pictures sent
		Blog shown = null;
		// Keeps the last adapter item whose mblogid matches the stored post. shown stays null if
		// the post is not listed, and the next line then throws.
		for (int i = 0; i < random.getAdapter().getCount(); i++) {
			Object item = random.getAdapter().getItem(i);
			if (item instanceof Blog && post.get("mblogid").equals(((Blog) item).getMblogid())) {
				shown = (Blog) item;
			}
		}
		Blog first = shown.getBlogimglist().get(0);
		// The small url, the same url with /min/ swapped for /mid/, and the full imgsrc must all
		// serve the 300-byte first picture.
		for (String url : new String[] { first.getMinimgsrc(), first.getMinimgsrc().replace("/min/", "/mid/"), first.getImgsrc() }) {
			assertEquals(300, new URL(url).openStream().readAllBytes().length);
		}
		assertEquals(500, new URL(shown.getBlogimglist().get(1).getImgsrc()).openStream().readAllBytes().length);
	}

	@Test
	public void repostCarriesTheFirstPostAndCountsIt() throws Exception {
		TalkFriendActivity feed = TalkHost.start(TalkFriendActivity.class);
		ListView random = (ListView) feed.findViewById(R.id.rlv_talk_random);
		// Index of the last row showing the post; it stays -1 if no row matches.
		int row = -1;
		for (int i = 0; i < TalkHost.rows(random).size(); i++) {
			if (TalkHost.rows(random).get(i).toString().contains("今天的麻辣锅底真香")) {
				row = i;
			}
		}
		// The repost count in that row opens the compose screen with the original text quoted
		// after "//".
		TalkHost.row(random, row).findViewById(R.id.tv_transpond_count).performClick();
		TalkNewActivity compose = (TalkNewActivity) AppHost.follow(feed);
		EditText text = (EditText) compose.findViewById(R.id.editText_comment);
		assertTrue(text.getText().toString().startsWith("//今天的麻辣锅底真香"));
		// New text goes in front so the quoted part stays.
		text.setText("同去 " + text.getText());
		compose.findViewById(R.id.btn_submit).performClick();
		AppHost.idle(200);
		assertEquals("发表成功", ShadowToast.getTextOfLatestToast());
		StandInServer.Request sent = server.requests("sendMblog3").get(server.requests("sendMblog3").size() - 1);
		// A repost is sent as sendMblog3 with mblog_type 2 and first_mblog_id 1. The >= check
		// allows forward counts already stored for that post.
		assertEquals("2", sent.headers.get("mblog_type"));
		assertEquals("1", sent.headers.get("first_mblog_id"));
		assertTrue(Integer.parseInt(server.state.find("posts", "mblogid", "1").get("forwardnum")) >= 1);
	}

	@Test
	public void anEmptyPostIsRefusedWithItsMessage() throws Exception {
		int sends = server.requests("sendMblog3").size();
		TalkNewActivity compose = TalkHost.start(TalkNewActivity.class);
		((EditText) compose.findViewById(R.id.editText_comment)).setText("   ");
		// Text of only spaces counts as empty: a message is shown, no sendMblog3 request goes out
		// and no screen is started.
		compose.findViewById(R.id.btn_submit).performClick();
		AppHost.idle(0);
		assertEquals("评论或说说内容不能为空", ShadowToast.getTextOfLatestToast());
		assertEquals(sends, server.requests("sendMblog3").size());
		assertNull(shadowOf(compose).getNextStartedActivity());

		// the server refuses one too
		java.util.Map<String, String> head = new java.util.HashMap<String, String>();
		// A raw request with empty content goes straight to SENDMBLOG3, skipping the screen's own
		// check, so the server's refusal is tested on its own.
		head.put("mblog_type", "1");
		head.put("from_uid", "10001");
		head.put("mblogcontent", "");
		String reply = com.talriza.net.URLConnection.convertStreamToString(com.talriza.net.URLConnection
				.getInputStreamWithHead(RuntimeEnvironment.getApplication(), com.talriza.constant.Constant.SENDMBLOG3, head, ""));
		assertTrue(reply, reply.contains("说说内容不能为空"));
	}
}
