/*
 * Checks three store-screen rules against the server from AppHost.server(). With no reported
 * position, the store finder asks for stores with an empty cuspoint and keeps the server's order.
 * The appraisal editor refuses to send until all three ratings and a comment of at least twenty
 * characters are given. Deleting a history store sends its id and removes it both on the server
 * and from the shown list. Each test starts and ends with StoresTestSupport.reset, so login,
 * position and cached store lists from one test do not reach the next.
 */
package com.talriza.activity.hishop;

import static com.talriza.activity.AppTestSupport.login;
import static com.talriza.activity.AppTestSupport.text;
import static com.talriza.activity.hishop.StoresTestSupport.names;
import static com.talriza.activity.hishop.StoresTestSupport.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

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
import android.widget.RatingBar;

import com.talriza.AppHost;
import com.talriza.R;

import server.StandInServer;

/** The rules the store jobs rest on: distance order, the review's checks, the history delete. */
@RunWith(RobolectricTestRunner.class)
public class StoresRulesTest {

	/**
	 * Read for its logged requests and its state tables; set in setUp only after the reset has
	 * run.
	 */
	private StandInServer server;

	@Before
	public void setUp() {
		// Reset comes first so the cleared login, position properties and cached lists are in
		// place before any activity starts.
		StoresTestSupport.reset();
		server = AppHost.server();
	}

	@After
	public void tearDown() {
		// Cleared again afterwards so the login made by the delete test does not carry over into
		// other test classes.
		StoresTestSupport.reset();
	}

	@Test
	public void withoutAPositionTheStoresKeepTheirOrderAndTheDistanceIsUnknown() {
		// opened before the location device reported anything (e.g. from a store's back button)
		HiShopActivity shop = AppHost.start(HiShopActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), HiShopActivity.class));
		// Lets the store load finish before the request log and the list are read.
		AppHost.idle(200);
		// The last loadStore request carries an empty cuspoint because reset cleared both position
		// properties.
		assertEquals("", server.requests("loadStore").get(server.requests("loadStore").size() - 1).field("cuspoint"));
		// Group 1 is the full store list; with no position to sort by, it keeps the order the
		// server sent.
		assertEquals(Arrays.asList("王府井店", "西单店", "中关村店", "春熙路店", "人民广场店"), names(shop, 1));
		for (View row : rows(shop, 1)) {
			// Every row shows 未知 instead of a computed distance.
			assertEquals("未知", text(row, R.id.textView_storeDistance));
		}
	}

	@Test
	public void aReviewNeedsThreeRatingsAndTwentyCharactersAndAnEmptyOneIsRefused() {
		// The extras name the store being rated and the screen the editor was opened from.
		Intent open = new Intent(RuntimeEnvironment.getApplication(), StoreAppraisalEditActivity.class)
				.putExtra("storeId", "1003").putExtra("storename", "中关村店").putExtra("storephone", "010-62530003")
				.putExtra("fromwhere", "StoreInfoActivity");
		StoreAppraisalEditActivity edit = AppHost.start(StoreAppraisalEditActivity.class, open);
		EditText content = (EditText) edit.findViewById(R.id.et_appraisal_context);
		View ok = edit.findViewById(R.id.bt_ok);
		// Baseline count of save requests, so later checks measure only what this test sends.
		int sent = server.requests("saveStoreAppraise").size();

		content.setText("这家店的锅底非常好吃，服务也很周到热情。");
		// The checks run in a fixed order: with text present but no ratings, the service rating is
		// reported missing first.
		ok.performClick();
		assertEquals("您还没有为服务打分", ShadowToast.getTextOfLatestToast());
		((RatingBar) edit.findViewById(R.id.rb_appraisal_service)).setRating(5);
		((RatingBar) edit.findViewById(R.id.rb_appraisal_environment)).setRating(4);
		// Service and environment are now set, so taste is the next rating refused.
		ok.performClick();
		assertEquals("您还没有为口味打分", ShadowToast.getTextOfLatestToast());
		((RatingBar) edit.findViewById(R.id.rb_appraisal_taste)).setRating(4);

		// Whitespace-only text counts as no comment at all.
		content.setText("   ");
		ok.performClick();
		assertEquals("您还没有填写评论", ShadowToast.getTextOfLatestToast());
		// nineteen characters are one short
		content.setText("一二三四五六七八九十一二三四五六七八九");
		// The length rule gives its own message, distinct from the empty-text one.
		ok.performClick();
		assertEquals("最少输入20个字", ShadowToast.getTextOfLatestToast());
		AppHost.idle(100);
		// None of the refused clicks reached the server.
		assertEquals(sent, server.requests("saveStoreAppraise").size());

		content.setText("一二三四五六七八九十一二三四五六七八九十");
		// Exactly twenty characters, with all ratings set, sends one save and shows the success
		// toast.
		ok.performClick();
		AppHost.idle(200);
		assertEquals(sent + 1, server.requests("saveStoreAppraise").size());
		assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void deletingAHistoryStoreRemovesItOnTheServerAndFromTheList() throws Exception {
		// Logging in first makes the history request carry this user's id.
		login("13800000002", "hotpot2");
		// Seeds one history row, id 900, linking user 10002 to store 1002.
		server.state.insert("storehis", "storehisid", "900", "userid", "10002", "storeid", "1002");
		HiShopActivity shop = AppHost.start(HiShopActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), HiShopActivity.class));
		AppHost.idle(200);
		// The user id travels in the request's user header, not in a form field.
		assertEquals("10002", server.requests("storeHistory").get(server.requests("storeHistory").size() - 1).headers
				.get("user"));
		// Group 0 is the history list, and store 1002 is its only entry.
		assertEquals(Arrays.asList("西单店"), names(shop, 0));

		// Presses the delete button drawn in the first history row.
		rows(shop, 0).get(0).findViewById(R.id.imageButton_delete).performClick();
		AppHost.idle(200);
		// The delete request names the row by its storehisid, 900.
		assertEquals("900", server.requests("deleteStoreHisByUserIdAndStoreHisId").get(server.requests("deleteStoreHisByUserIdAndStoreHisId").size() - 1).field("storehisid"));
		// The row is gone from server state, the toast is shown and the group empties without
		// reopening the screen.
		assertNull(server.state.find("storehis", "storehisid", "900"));
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		assertTrue(names(shop, 0).isEmpty());
	}
}
