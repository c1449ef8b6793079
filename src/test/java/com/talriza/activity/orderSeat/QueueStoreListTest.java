/*
 * Drives the queue store list screen, reached from the home screen's queue tile, and checks what
 * it asks the server, which stores it lists and where a tapped store or map bubble leads. Every
 * test opens the screen through open(), which waits until no dialog is showing, then reads the
 * list adapter, the city picker popup, the login prompt or the map overlay. Each request check
 * reads the newest request recorded under a call name, so it sees the query behind what is on
 * screen now. setUp starts every test logged out with an empty record of shown dialogs; a test
 * that needs a member logs in itself before opening the screen.
 */
package com.talriza.activity.orderSeat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Overlay;
import com.talriza.AppHost;
import com.talriza.R;
import com.talriza.activity.AppTestSupport;
import com.talriza.activity.OrderDinnerMainActivity;
import com.talriza.activity.userCenter.LoginOrRegActivity;
import com.talriza.bean.QueueStoreListBean;
import com.talriza.utils.PublicDataTool;
import com.talriza.views.WheelView;

import server.StandInServer;

/** The queue store list and map (home, "queue" tile) and the login asked before a store's queue detail. */
@RunWith(RobolectricTestRunner.class)
public class QueueStoreListTest {

	private StandInServer server;

	@Before
	public void setUp() {
		server = AppHost.server();
		// Tests that need a member call AppTestSupport.login themselves before open(), so every
		// test starts from the logged-out state.
		QueueHost.loggedOut();
		// Clears the record of shown dialogs, so loading() and getLatestDialog look only at
		// dialogs this test opens.
		ShadowDialog.reset();
	}

	/**
	 * Goes through the home screen's queue button instead of starting the list directly, so the
	 * list gets whatever the home screen sets up before it opens the list.
	 */
	private QueueStoreListActivity open() throws Exception {
		Activity home = AppHost.start(OrderDinnerMainActivity.class, new Intent());
		home.findViewById(R.id.btn_queue).performClick();
		QueueStoreListActivity a = (QueueStoreListActivity) AppHost.follow(home);
		// Advances 300 ms so the list's first query can run before the loop starts polling.
		AppHost.idle(300);
		// Polls at most 100 times. If a dialog is still up after that, the method returns anyway
		// and the assertions on the list are what fail.
		for (int i = 0; i < 100 && loading(); i++) {
			AppHost.idle(0);
		}
		return a;
	}

	/** Whether a loading dialog still shows: the user waits for it to close. */
	private static boolean loading() {
		// Any dialog still showing counts as loading, not only a progress dialog, so a prompt left
		// open would also use up the 100 polls.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d.isShowing()) {
				return true;
			}
		}
		return false;
	}

	/** Taps the list row of the store with this id. */
	private static void tapStore(QueueStoreListActivity a, String storeid) {
		// Matches on the bean's store id, not on the row text, so two stores with the same name
		// can be told apart.
		ListView lv = (ListView) a.findViewById(R.id.exp_lv_store);
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			if (storeid.equals(((QueueStoreListBean) lv.getAdapter().getItem(i)).getStoreid())) {
				// Builds the row view through the adapter and passes the position as both position
				// and id, as a real tap on row i would.
				lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, i);
				return;
			}
		}
		// An AssertionError names the missing id, rather than letting the test go on without a
		// tap.
		throw new AssertionError("no store " + storeid);
	}

	@Test
	public void queueStoresAreListedWithTheirLinesAndOpenTheStoreQueueDetail() throws Exception {
		AppTestSupport.login("13800000001", "hotpot1");
		QueueStoreListActivity a = open();
		// Takes the newest queryStorePaihaoInfo request, which is the one the list now shows; its
		// type field must be "2".
		StandInServer.Request r = server.requests("queryStorePaihaoInfo").get(server.requests("queryStorePaihaoInfo").size() - 1);
		assertEquals("2", r.field("type"));
		ListView lv = (ListView) a.findViewById(R.id.exp_lv_store);
		assertTrue(lv.getAdapter().getCount() > 0);
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			// Every row must have ifArranging "1"; a store without queueing would break this.
			assertEquals("1", ((QueueStoreListBean) lv.getAdapter().getItem(i)).getIfArranging());
		}
		a.findViewById(R.id.linearLayout_cityChoice).performClick();
		// The city picker opens as a PopupWindow, so it is fetched as the application's latest
		// popup and not through the activity.
		PopupWindow picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		((WheelView) picker.getContentView().findViewById(R.id.mid_wheel)).setCurrentItem(3);
		// Only confirm applies the wheel's position. Setting the item alone changes neither the
		// city label nor the query.
		picker.getContentView().findViewById(R.id.confirm_wheel).performClick();
		AppHost.idle(300);
		// The wheel index 3 set just above must show this city name and, below, send provinceid
		// "3" in a new query.
		assertEquals("上海市", ((TextView) a.findViewById(R.id.cityname)).getText().toString());
		r = server.requests("queryStorePaihaoInfo").get(server.requests("queryStorePaihaoInfo").size() - 1);
		assertEquals("3", r.field("provinceid"));
		// The new city's query returns one store, which must be 3001.
		assertEquals(1, lv.getAdapter().getCount());
		tapStore(a, "3001");
		// QueueHost.started reads the next activity the list started after the tap.
		Intent next = QueueHost.started(a);
		assertEquals(StoreQueueDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("3001", next.getStringExtra("storeid"));
		assertEquals("人民广场店", next.getStringExtra("storeName"));
		// The three table ranges arrive as separate extras taken from the store's table types.
		assertEquals("1-4", next.getStringExtra("mindesk"));
		assertEquals("5-8", next.getStringExtra("middledesk"));
		assertEquals("大于8", next.getStringExtra("maxdesk"));
		assertEquals("021-63500001", next.getStringExtra("tel"));
	}

	@Test
	public void aLoggedOutUserIsAskedToLogInFirstAndThenReachesTheStore() throws Exception {
		// a table type the store has none of says so in place of its range and wait
		server.data.records("tabletypes").get(1).put("numberRange", "暂无");
		// The record is changed before open() so the screen reads "暂无" for the second table type
		// on its first query.
		QueueStoreListActivity a = open();
		// Puts the record back right after the screen has read it, so later tests see the usual
		// "5-8" range.
		server.data.records("tabletypes").get(1).put("numberRange", "5-8");
		assertTrue(AppHost.texts(a).contains("中桌暂无"));
		// Two stores are listed for the default city.
		assertEquals(2, ((ListView) a.findViewById(R.id.exp_lv_store)).getAdapter().getCount());
		tapStore(a, "1001");
		// With no member logged in, a tap shows this invitation instead of opening the detail.
		Dialog ask = ShadowDialog.getLatestDialog();
		assertNotNull(ask);
		assertEquals("邀请您加入我们的会员，即可享受网络排号。", ((TextView) ask.findViewById(R.id.tvAlertText)).getText().toString());
		ask.findViewById(R.id.btnPositive).performClick();
		// Login is started for a result. The same intent is given back below as the request, so
		// the list can tell which of its requests came back.
		Intent loginIntent = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(LoginOrRegActivity.class.getName(), loginIntent.getComponent().getClassName());

		// The login screen is started with that intent, so any extras the list put in it reach the
		// login screen.
		LoginOrRegActivity login = AppHost.start(LoginOrRegActivity.class, loginIntent);
		((EditText) login.findViewById(R.id.editText_userName)).setText("13800000001");
		((EditText) login.findViewById(R.id.editText_userPassword)).setText("hotpot1");
		login.findViewById(R.id.button_login).performClick();
		AppHost.idle(200);
		// Logging in sets the global flag, and the login screen ends with RESULT_OK, which the
		// list waits for.
		assertTrue(PublicDataTool.hasLogin);
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		// The returned intent is not used; the intent checked next is read only after the result
		// has been delivered.
		QueueHost.started(a);
		// Delivering RESULT_OK to the list makes it go on to the store that was tapped before the
		// login.
		shadowOf(a).receiveResult(loginIntent, Activity.RESULT_OK, null);
		Intent next = QueueHost.started(a);
		assertEquals(StoreQueueDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("1001", next.getStringExtra("storeid"));
		assertEquals("1-4", next.getStringExtra("mindesk"));
	}

	@Test
	public void mapModeMarksTheQueueStoresAndABubbleOpensTheStore() throws Exception {
		AppTestSupport.login("13800000001", "hotpot1");
		QueueStoreListActivity a = open();
		// Switches to map mode; the map panel must become visible after the idle.
		a.findViewById(R.id.linearLayout_shopModel).performClick();
		AppHost.idle(300);
		assertEquals(View.VISIBLE, a.findViewById(R.id.relativeLayout_shopModelMap).getVisibility());
		MapView mv = (MapView) a.findViewById(R.id.bmapsView);
		QueueStoreListActivity.StoreOverlay stores = null;
		// Keeps the last StoreOverlay on the map. If there is none, stores stays null and the size
		// check throws.
		for (Overlay o : mv.getOverlays()) {
			if (o instanceof QueueStoreListActivity.StoreOverlay) {
				stores = (QueueStoreListActivity.StoreOverlay) o;
			}
		}
		ListView lv = (ListView) a.findViewById(R.id.exp_lv_store);
		// One marker per listed store.
		assertEquals(lv.getAdapter().getCount(), stores.getAllItem().size());
		// Tapping marker 0 adds its bubble as the map's last child, which is read on the next
		// line.
		stores.onTap(0);
		View bubble = mv.getChildAt(mv.getChildCount() - 1);
		String name = ((TextView) bubble.findViewById(R.id.store_name)).getText().toString();
		bubble.performClick();
		Intent next = QueueHost.started(a);
		assertEquals(StoreQueueDetailActivity.class.getName(), next.getComponent().getClassName());
		// The bubble leads to the store whose name it shows.
		assertEquals(name, next.getStringExtra("storeName"));
	}
}
