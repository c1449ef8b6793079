/*
 * Walks the promotions and notices area that the home screen's activity tile opens. It covers the
 * tab host, its embedded promotions list with two kinds of item, the notices tab, and the
 * promotion detail with its read and like counts. Embedded tab screens are fetched from the host's
 * LocalActivityManager by class name. The detail test first reads the counts from the server
 * through listed, so its checks are relative to whatever counts earlier runs left.
 */
package com.talriza.activity.hipoly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.talriza.AppHost;
import com.talriza.R;
import com.talriza.activity.OrderDinnerMainActivity;
import com.talriza.activity.WebViewActivity;
import com.talriza.activity.talk.TalkHost;
import com.talriza.constant.Constant;
import com.talriza.utils.FileUtil;

import server.StandInServer;

/** The Hi资讯 host from home's activity tile: promotions with their detail, likes and reads; notices. */
@RunWith(RobolectricTestRunner.class)
public class HiPolyTest {

	private StandInServer server;

	@Before
	public void setUp() {
		server = AppHost.server();
		// Each test runs as a guest.
		TalkHost.loggedOut();
	}

	/**
	 * Index among the data rows of the first row whose text contains the given text; callers add
	 * the header count for performItemClick.
	 */
	private static int rowOf(ListView list, String text) {
		for (int i = 0; i < TalkHost.rows(list).size(); i++) {
			if (TalkHost.rows(list).get(i).toString().contains(text)) {
				return i;
			}
		}
		// The failure message lists the rows present, so a missing item is easy to see.
		throw new AssertionError(text + " not in " + TalkHost.rows(list));
	}

	@Test
	public void promotionsListOpensTheDetailOrTheWebPageAndNoticesHaveTheirTab() throws Exception {
		OrderDinnerMainActivity home = TalkHost.start(OrderDinnerMainActivity.class);
		home.findViewById(R.id.btn_activity).performClick();
		HiMessageActivity host = (HiMessageActivity) AppHost.follow(home);
		// The host embeds its tabs as activities, and the promotions tab is looked up by its class
		// name.
		MainHiPolyActivity promotions = (MainHiPolyActivity) host.getLocalActivityManager()
				.getActivity(MainHiPolyActivity.class.getName());
		ListView list = (ListView) promotions.findViewById(R.id.list_poly);
		assertTrue(TalkHost.shows(list, "冬至涮肉节"));
		assertTrue(TalkHost.shows(list, "新店开业"));
		// The promotions list asks for acType 1; the notices tab below asks for 2.
		assertEquals("1", server.requests("queryPromotionByacType").get(server.requests("queryPromotionByacType").size() - 1)
				.field("acType"));
		// the shown ids are kept for home's red dot
		assertEquals("101,102", FileUtil.getComMessage(Constant.PROMOTIONS_KEY));

		list.performItemClick(null, rowOf(list, "冬至涮肉节") + list.getHeaderViewsCount(), 0);
		Intent detail = shadowOf(promotions).getNextStartedActivity();
		assertEquals(HiPolyDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("101", detail.getStringExtra("contentid"));
		// The started intent is run to see that the detail shows the content for contentid 101.
		HiPolyDetailActivity shown = AppHost.start(HiPolyDetailActivity.class, detail);
		assertEquals("冬至当天到店消费，锅底半价。", ((TextView) shown.findViewById(R.id.tv_content)).getText().toString());

		// The other promotion opens a web page instead of the detail screen.
		list.performItemClick(null, rowOf(list, "新店开业") + list.getHeaderViewsCount(), 0);
		Intent web = shadowOf(promotions).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
		assertEquals(server.address() + "/Cater/wap/activity2.html", web.getStringExtra("loadUrl"));

		((RadioButton) host.findViewById(R.id.rb_notice)).setChecked(true);
		// Checking the notices radio button switches the tab, and idling lets its list load.
		AppHost.idle(0);
		NoticeListActivity notices = (NoticeListActivity) host.getLocalActivityManager()
				.getActivity(NoticeListActivity.class.getName());
		ListView noticeList = (ListView) notices.findViewById(R.id.list_notice);
		assertTrue(TalkHost.shows(noticeList, "营业时间调整"));
		assertEquals("2", server.requests("queryPromotionByacType").get(server.requests("queryPromotionByacType").size() - 1)
				.field("acType"));
	}

	@Test
	public void detailCountsTheReadAndALikeThatCanBeTakenBack() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), HiPolyDetailActivity.class);
		intent.putExtra("title", "冬至涮肉节");
		intent.putExtra("contentid", "101");
		intent.putExtra("intime", "2026-12-01 ");
		intent.putExtra("content", "冬至当天到店消费，锅底半价。");
		// Counts are read before the detail opens, so the checks below are relative to them.
		int read = Integer.parseInt(listed("101", "pageview"));
		int likes = Integer.parseInt(listed("101", "praise"));

		HiPolyDetailActivity detail = AppHost.start(HiPolyDetailActivity.class, intent);
		// Opening the detail adds one read, so the label shows the listed count plus one.
		assertEquals("阅读    " + (read + 1), ((TextView) detail.findViewById(R.id.tv_read_num)).getText().toString());
		assertEquals(String.valueOf(likes), ((TextView) detail.findViewById(R.id.tv_zan_num)).getText().toString());

		// A like raises the count by one and swaps in the liked button.
		detail.findViewById(R.id.btn_zan).performClick();
		AppHost.idle(0);
		assertEquals(String.valueOf(likes + 1), ((TextView) detail.findViewById(R.id.tv_zan_num)).getText().toString());
		assertEquals(View.VISIBLE, detail.findViewById(R.id.btn_yizan).getVisibility());

		// the like is remembered when the detail opens again, and can be taken back
		HiPolyDetailActivity again = AppHost.start(HiPolyDetailActivity.class, intent);
		assertEquals(View.VISIBLE, again.findViewById(R.id.btn_yizan).getVisibility());
		assertEquals(View.GONE, again.findViewById(R.id.btn_zan).getVisibility());
		// Taking the like back returns the count to the listed value and restores the like button.
		again.findViewById(R.id.btn_yizan).performClick();
		AppHost.idle(0);
		assertEquals(String.valueOf(likes), ((TextView) again.findViewById(R.id.tv_zan_num)).getText().toString());
		assertEquals(View.VISIBLE, again.findViewById(R.id.btn_zan).getVisibility());
	}

	/** A count the promotion list shows for a promotion now. */
	private static String listed(String id, String name) throws Exception {
		// The same list request the promotions tab sends, for acType 1 and up to 10 items, made
		// directly to the server.
		String list = com.talriza.net.URLConnection.getConnectionStr(RuntimeEnvironment.getApplication(),
				Constant.ADDRESS + "queryPromotionByacType",
				"<body><top_id></top_id><tail_id></tail_id><req_num>10</req_num><acType>1</acType></body>");
		// Cuts the reply at the promotion's id, so the tag search below finds that promotion's
		// field and not an earlier one's; a missing id makes indexOf return -1 and substring
		// throw.
		String item = list.substring(list.indexOf("<contentid>" + id + "</contentid>"));
		// The value runs from just after the opening tag to the closing tag. The offset is the
		// name's length plus 2 for the angle brackets, so for praise 6 plus 2 gives 8, the length
		// of <praise>.
		return item.substring(item.indexOf("<" + name + ">") + name.length() + 2, item.indexOf("</" + name + ">"));
	}
}
