package com.talriza.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.RuntimeEnvironment;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.talriza.AppHost;
import com.talriza.R;
import com.talriza.activity.userCenter.LoginOrRegActivity;
import com.talriza.utils.PublicDataTool;

import server.StandInServer;

/** What the tests share: a clean start, the app's own login, reading views. */
public class AppTestSupport {

	/** Forgets the login and the prints an earlier test left. */
	public static StandInServer reset() {
		StandInServer server = AppHost.server();
		PublicDataTool.hasLogin = false;
		PublicDataTool.userForm = null;
		PublicDataTool.loginReturn = null;
		PublicDataTool.returnMsg = "";
		PublicDataTool.userMsg = "";
		android.preference.PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.clear().commit();
		for (String table : new String[] { "points", "uploads", "printjobs", "exchanged" }) {
			server.state.table(table).clear();
		}
		return server;
	}

	/** Logs a user in through the login screen, as the app does. */
	public static void login(String name, String password) {
		PublicDataTool.hasLogin = false;
		signIn(AppHost.start(LoginOrRegActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), LoginOrRegActivity.class)), name, password);
		// a slow machine's answer may come after the first wait
		for (int i = 0; i < 10 && !PublicDataTool.hasLogin; i++) {
			AppHost.idle(0);
		}
		assertTrue("login failed for " + name, PublicDataTool.hasLogin);
	}

	/**
	 * The login screen that a screen asked for with a request code: the user logs in on it, and its result goes
	 * back to the screen that asked.
	 */
	public static void loginAsked(Activity asking, String name, String password) {
		AppHost.idle(0);
		Intent asked = shadowOf(asking).getNextStartedActivity();
		assertEquals(LoginOrRegActivity.class.getName(), asked.getComponent().getClassName());
		LoginOrRegActivity login = AppHost.start(LoginOrRegActivity.class, asked);
		signIn(login, name, password);
		shadowOf(asking).receiveResult(asked, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
		AppHost.idle(0);
	}

	private static void signIn(LoginOrRegActivity login, String name, String password) {
		((EditText) login.findViewById(R.id.editText_userName)).setText(name);
		((EditText) login.findViewById(R.id.editText_userPassword)).setText(password);
		login.findViewById(R.id.button_login).performClick();
		AppHost.idle(200);
	}

	/** The first view of a tree showing the given text, or null. */
	public static View withText(View root, String text) {
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View found = withText(((ViewGroup) root).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The item names the apps list shows, in order. */
	public static List<String> shownItems(ViewGroup list) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			View item = list.getChildAt(i);
			if (item.getVisibility() == View.VISIBLE) {
				names.add(((TextView) item.findViewById(R.id.textView_item)).getText().toString());
			}
		}
		return names;
	}

	public static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	public static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	/** The page a web view would load from the stand-in server at this address (a 404 fails). */
	public static String page(String url) throws java.io.IOException {
		return new String(new java.net.URL(url).openStream().readAllBytes(), "UTF-8");
	}
}
