package com.talriza.activity.hishop;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.RuntimeEnvironment;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.talriza.AppHost;
import com.talriza.R;
import com.talriza.bean.MainEngine;
import com.talriza.constant.Constant;
import com.talriza.net.URLConnection;
import com.talriza.utils.PublicDataTool;

/** What the stores tests share: a clean start, the app's own login, and reading the store list. */
class StoresTestSupport {

	/** Forgets what an earlier test left in the process: login, position, cached provinces and stores. */
	static void reset() {
		AppHost.server();
		System.clearProperty("talriza.lat");
		System.clearProperty("talriza.lng");
		PublicDataTool.hasLogin = false;
		PublicDataTool.userForm = null;
		PublicDataTool.provinces = null;
		PublicDataTool.allStoreMapList = null;
		PublicDataTool.stores = null;
		PublicDataTool.storeTypes = null;
		PublicDataTool.historyStoreList = null;
		MainEngine.getInstance().clearData();
	}

	/** Logs a user in as the login screen does: the login call, then the profile call, saved and read back. */
	static void login(String name, String password) throws Exception {
		PublicDataTool.returnMsg = URLConnection.getConnectionStr(RuntimeEnvironment.getApplication(), Constant.LOGIN,
				"<body><username>" + name + "</username><password>" + password + "</password><status>1</status></body>");
		String userid = PublicDataTool.returnMsg.replaceAll("(?s).*<userid>(.*?)</userid>.*", "$1");
		PublicDataTool.userMsg = URLConnection.getConnectionStr(RuntimeEnvironment.getApplication(),
				Constant.USER_INFO, "<body><myid>" + userid + "</myid><uid>" + userid + "</uid></body>");
		PublicDataTool.writeLogin(RuntimeEnvironment.getApplication());
		PublicDataTool.readLogin(RuntimeEnvironment.getApplication());
		assertEquals(userid, PublicDataTool.userForm.getUserid());
	}

	/** The rows of one group of the store finder's list, as its adapter draws them. */
	static List<View> rows(Activity shop, int group) {
		ExpandableListView list = (ExpandableListView) shop.findViewById(R.id.exp_lv_store);
		ExpandableListAdapter adapter = list.getExpandableListAdapter();
		List<View> rows = new ArrayList<View>();
		for (int i = 0; i < adapter.getChildrenCount(group); i++) {
			rows.add(adapter.getChildView(group, i, false, null, list));
		}
		return rows;
	}

	static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/** The names shown by the rows of one group. */
	static List<String> names(Activity shop, int group) {
		List<String> names = new ArrayList<String>();
		for (View row : rows(shop, group)) {
			names.add(text(row, R.id.textView_storeName));
		}
		return names;
	}

	/** The text views of a view tree that show the given text. */
	static View viewWithText(View root, String text) {
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View found = viewWithText(((ViewGroup) root).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	static Intent nextStarted(Activity a) {
		return shadowOf(a).getNextStartedActivity();
	}
}
