package com.talriza.activity.hishop;

import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.talriza.AppHost;
import com.talriza.R;
import com.talriza.activity.AppTestSupport;
import com.talriza.bean.MainEngine;
import com.talriza.utils.PublicDataTool;

/** What the stores tests share: a clean start and reading the store list. */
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

	/** The names shown by the rows of one group. */
	static List<String> names(Activity shop, int group) {
		List<String> names = new ArrayList<String>();
		for (View row : rows(shop, group)) {
			names.add(AppTestSupport.text(row, R.id.textView_storeName));
		}
		return names;
	}

	static Intent nextStarted(Activity a) {
		return shadowOf(a).getNextStartedActivity();
	}
}
