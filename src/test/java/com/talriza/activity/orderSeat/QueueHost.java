/*
 * Shared steps for the queue tests: reaching the preferences the app writes, clearing the static
 * login fields in PublicDataTool, reading the latest alert's message and the last started Intent,
 * and driving the home screen's order tile into the queue form. openForm, filledForm and
 * ticketScreen build on each other, so each step needs the screen before it to have started the
 * next one. ticketScreen ends on the ticket screen of the chosen store.
 */
package com.talriza.activity.orderSeat;

import static org.robolectric.Shadows.shadowOf;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.EditText;

import com.talriza.AppHost;
import com.talriza.R;
import com.talriza.activity.OrderDinnerMainActivity;
import com.talriza.utils.PublicDataTool;

/** Steps the queue tests share: the preferences, the latest alert's message, the queue form. */
class QueueHost {

	static SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	/**
	 * Resets the static login fields so each test starts logged out; tests that need a user log in
	 * after calling this.
	 */
	static void loggedOut() {
		PublicDataTool.hasLogin = false;
		PublicDataTool.userForm = null;
		PublicDataTool.loginReturn = null;
		PublicDataTool.provinces = null;
		PublicDataTool.allStoreMapList = null;
	}

	static String alertMessage() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// The shadow's message is a CharSequence, so String.valueOf turns it into a String; with
		// no alert shown yet the result is null.
		return d == null ? null : String.valueOf(shadowOf(d).getMessage());
	}

	/** The Intent of the activity started last by a (those before it are dropped), or null. */
	static Intent started(android.app.Activity a) {
		Intent last = null;
		// Each call takes the next recorded Intent off the queue, so the loop empties it and a
		// later call to started sees only activities started after this one.
		for (Intent i = shadowOf(a).getNextStartedActivity(); i != null; i = shadowOf(a).getNextStartedActivity()) {
			last = i;
		}
		return last;
	}
	static QueueReservationActivity openForm() throws Exception {
		OrderDinnerMainActivity home = AppHost.start(OrderDinnerMainActivity.class, new Intent());
		home.findViewById(R.id.btn_order).performClick();
		return (QueueReservationActivity) AppHost.follow(home);
	}

	static void type(QueueReservationActivity form, int id, String text) {
		EditText e = (EditText) form.findViewById(id);
		// Tapping and focusing first makes the field the current focus before its text is set, as
		// when a user types into it.
		AppHost.tap(e);
		e.requestFocus();
		org.robolectric.Shadows.shadowOf(form).setCurrentFocus(e);
		e.setText(text);
	}

	static QueueReservationActivity filledForm() throws Exception {
		QueueReservationActivity form = openForm();
		type(form, R.id.et_name, "张三");
		type(form, R.id.et_mobileNo, "13900000009");
		type(form, R.id.et_person_number, "3");
		AppHost.tap(form.findViewById(R.id.radioDinner));
		AppHost.tap(form.findViewById(R.id.btn_confirm));
		return form;
	}

	/** The online queue ticket screen as the app reaches it: the form, then the store at index in the list. */
	static NetWorkQueueActivity ticketScreen(int index) throws Exception {
		NearbyShopActivity list = (NearbyShopActivity) AppHost.follow(filledForm());
		// The wait lets the list load its stores before a row is clicked.
		AppHost.idle(200);
		android.widget.ListView lv = (android.widget.ListView) list.findViewById(R.id.lv_nearby_shop);
		// The row view is built through the adapter, so the click does not depend on the row
		// having been laid out.
		lv.performItemClick(lv.getAdapter().getView(index, null, lv), index, index);
		NetWorkQueueActivity q = (NetWorkQueueActivity) AppHost.follow(list);
		AppHost.idle(200);
		return q;
	}

}
