/*
 * Drives the delivery map from the delivery details form and checks what comes back from it.
 * openMap builds the form through TakeoutInfosTest.deliveryForm, taps its address button, and
 * starts the map from the intent that tap recorded, so each test gets both screens linked as the
 * app links them. Tests count the requests on the shared test server before and after an action,
 * which shows that the action made exactly one call of a given kind. They then read the map's
 * result intent for the address and the "longitude,latitude" point. setUp clears the static login
 * fields first, because those statics outlive each test.
 */
package com.talriza.activity.orderDinner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.talriza.AppHost;
import com.talriza.R;
import com.talriza.activity.AppTestSupport;
import com.talriza.activity.hishop.DeliveryMapActivity;
import com.talriza.utils.PublicDataTool;

import server.StandInServer;

/** The delivery map that the delivery details open for an address, and the delivery address screen. */
@RunWith(RobolectricTestRunner.class)
public class TakeoutMapTest {

	@Before
	public void setUp() {
		// Login state is held in statics, so it is reset here to keep an earlier test's user from
		// leaking in; tests that need a user call AppTestSupport.login after this.
		PublicDataTool.hasLogin = false;
		PublicDataTool.userForm = null;
	}

	/** The map as the delivery details screen opens it; returns both screens. */
	static Activity[] openMap() {
		OrderDinnerInfosActivity infos = TakeoutInfosTest.deliveryForm("");
		// Drops whatever the form started while opening, so the next read returns only the
		// activity the address button starts.
		shadowOf(infos).getNextStartedActivity();
		AppHost.tap(infos.findViewById(R.id.button_city));
		Intent intent = shadowOf(infos).getNextStartedActivity();
		assertEquals(DeliveryMapActivity.class.getName(), intent.getComponent().getClassName());
		// Robolectric records a started activity without launching it, so the map is started by
		// hand from the captured intent.
		DeliveryMapActivity map = AppHost.start(DeliveryMapActivity.class, intent);
		// Gives the map's queued work time to run before callers read its lists.
		AppHost.idle(100);
		return new Activity[] { infos, map };
	}

	@Test
	public void placeChosenOnTheMapComesBackWithItsPoint() throws Exception {
		StandInServer server = AppHost.server();
		AppTestSupport.login("13800000002", "hotpot2");
		// Counted before the map opens, so the assertion below shows that the map itself made one
		// loadStore call, whatever the login made.
		int stores = server.requests("loadStore").size();
		Activity[] screens = openMap();
		DeliveryMapActivity map = (DeliveryMapActivity) screens[1];
		assertEquals(stores + 1, server.requests("loadStore").size());
		// the places around the located point, from the reverse geocoding
		ListView around = (ListView) map.findViewById(R.id.list_search_2);
		assertTrue(around.getAdapter().getCount() > 0);

		// a suggestion for typed words, searched as a place in the city, then its surroundings
		((EditText) map.findViewById(R.id.editText_serach)).setText("王府井");
		AppHost.idle(100);
		ListView words = (ListView) map.findViewById(R.id.list_search);
		assertTrue(words.getAdapter().getCount() > 0);
		String suggestion = String.valueOf(words.getAdapter().getItem(0));
		assertTrue(suggestion, suggestion.contains("王府井"));
		// Picking suggestion 0 searches that place and refills the surroundings list, so the list
		// is looked up again before its first row is tapped.
		words.performItemClick(null, 0, 0);
		AppHost.idle(100);
		around = (ListView) map.findViewById(R.id.list_search_2);
		around.performItemClick(null, 0, 0);
		assertEquals(Activity.RESULT_OK, shadowOf(map).getResultCode());
		Intent picked = shadowOf(map).getResultIntent();
		// The point is "longitude,latitude": a three-digit value starting with 1, a comma, then a
		// two-digit value, e.g. "116.41,39.91".
		assertTrue(picked.getStringExtra("point").matches("1\\d\\d\\.\\d+,\\d\\d\\.\\d+"));

		OrderDinnerInfosActivity infos = (OrderDinnerInfosActivity) screens[0];
		int fees = server.requests("countFee").size();
		Intent asked = new Intent(infos, DeliveryMapActivity.class);
		// Hands the map's RESULT_OK intent to the details form as if the map it started had just
		// finished.
		shadowOf(infos).receiveResult(shadowOf(infos).getNextStartedActivityForResult() == null ? asked : asked,
				Activity.RESULT_OK, picked);
		AppHost.idle(0);
		// The form answers a picked point with one countFee request whose cuspoint is that point,
		// and it shows the picked address on its address button.
		assertEquals(fees + 1, server.requests("countFee").size());
		assertEquals(picked.getStringExtra("point"), server.requests("countFee").get(fees).field("cuspoint"));
		assertEquals(picked.getStringExtra("address"),
				((TextView) infos.findViewById(R.id.button_city)).getText().toString());
	}

	@Test
	public void searchTakesTheFirstPlaceFound() throws Exception {
		AppTestSupport.login("13800000002", "hotpot2");
		DeliveryMapActivity map = (DeliveryMapActivity) openMap()[1];
		// the first visit's guide lies over the page, which keeps its size, until a tap closes it
		android.view.ViewGroup root = (android.view.ViewGroup) map.findViewById(R.id.rlt_maproot);
		// Read while the guide still covers the page, to show that the overlay does not shrink the
		// page under it.
		assertTrue(map.findViewById(R.id.button_search).getHeight() > 0);
		// The guide is the root's last child; tapping it removes it, which leaves the page as the
		// only child.
		AppHost.tap(root.getChildAt(root.getChildCount() - 1));
		assertEquals(1, root.getChildCount());
		((EditText) map.findViewById(R.id.editText_serach)).setText("王府井");
		AppHost.tap(map.findViewById(R.id.button_search));
		AppHost.idle(100);
		assertEquals(Activity.RESULT_OK, shadowOf(map).getResultCode());
		assertTrue(shadowOf(map).getResultIntent().getStringExtra("address").contains("王府井"));
		assertTrue(map.isFinishing());
	}

	@Test
	public void addressFromAnEarlierOrderIsOfferedAgain() throws Exception {
		StandInServer server = AppHost.server();
		AppTestSupport.login("13800000002", "hotpot2");
		// An earlier order placed under customer id 10002 gives the address history something to
		// return.
		TakeoutPayTest.order(server, "10002");
		DeliveryMapActivity map = (DeliveryMapActivity) openMap()[1];
		int asked = server.requests("queryAddrList").size();
		EditText search = (EditText) map.findViewById(R.id.editText_serach);
		// A synthetic ACTION_DOWN at (1,1) touches the search box as a finger would, and that
		// touch is what brings the one queryAddrList call counted below.
		android.view.MotionEvent touch = android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0);
		search.dispatchTouchEvent(touch);
		AppHost.idle(100);
		assertEquals(asked + 1, server.requests("queryAddrList").size());
		// The history request names the logged-in user in its "user" header, the same id the
		// earlier order was placed with.
		assertEquals("10002", server.requests("queryAddrList").get(asked).headers.get("user"));
		ListView history = (ListView) map.findViewById(R.id.list_search);
		assertEquals(1, history.getAdapter().getCount());
		// the first tap only hides the keyboard, the second takes the address
		history.performItemClick(null, 0, 0);
		history.performItemClick(null, 0, 0);
		Intent picked = shadowOf(map).getResultIntent();
		// The history entry gives back the earlier order's address, and its longitude and latitude
		// joined as one point.
		assertEquals("北京市东城区|3号楼", picked.getStringExtra("address"));
		assertEquals("116.41,39.91", picked.getStringExtra("point"));
	}

	@Test
	public void addressScreenIsOpenToTheSystem() throws Exception {
		// The component is named by package and class, so the lookup goes through the manifest as
		// an outside app's intent would.
		Intent intent = new Intent().setComponent(new ComponentName("com.talriza",
				OrderDinnerAddressActivity.class.getName()));
		ActivityInfo info = RuntimeEnvironment.getApplication().getPackageManager()
				.getActivityInfo(intent.getComponent(), 0);
		// exported must be true for other apps to be able to start this screen.
		assertTrue(info.exported);
		OrderDinnerAddressActivity screen = AppHost.start(OrderDinnerAddressActivity.class, intent);
		assertNotNull(screen);
		assertTrue(AppHost.texts(screen).contains("外送地址"));
	}
}
