package com.talriza;

import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import server.StandInServer;

/**
 * The host's part for tests and the start command: starts the stand-in server, starts activities as Android
 * would, lets time pass and reads what a screen shows.
 */
public class AppHost {

	public static StandInServer server() {
		return StandInServer.start();
	}

	public static <T extends Activity> T start(Class<T> type, Intent intent) {
		server();
		ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
		idle(0);
		return c.get();
	}

	/** Runs the main looper for the given time, waiting a little for background work and its replies. */
	public static void idle(long ms) {
		for (int i = 0; i < 20; i++) {
			ShadowLooper.idleMainLooper();
			try {
				Thread.sleep(25);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		if (ms > 0) {
			ShadowLooper.idleMainLooper(ms, java.util.concurrent.TimeUnit.MILLISECONDS);
			idle(0);
		}
	}

	/** Starts the activity that from last started, as Android would, or returns null when it started none. */
	@SuppressWarnings("unchecked")
	public static Activity follow(Activity from) throws ClassNotFoundException {
		Intent next = shadowOf(from).getNextStartedActivity();
		if (next == null || next.getComponent() == null) {
			return null;
		}
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
		return start(type, next);
	}

	/** Turns the screen's pager to its last page and presses the first button shown, when it has a pager. */
	public static Activity pressOnLastPage(Activity a) {
		List<View> views = new ArrayList<View>();
		all(a.getWindow().getDecorView(), views);
		boolean paged = false;
		for (View v : views) {
			paged |= v instanceof android.support.v4.view.ViewPager && ((android.support.v4.view.ViewPager) v).getAdapter() != null;
		}
		if (!paged) {
			return a;
		}
		for (View v : views) {
			if (v instanceof android.support.v4.view.ViewPager && ((android.support.v4.view.ViewPager) v).getAdapter() != null) {
				android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) v;
				pager.setCurrentItem(pager.getAdapter().getCount() - 1);
			}
		}
		idle(0);
		for (View v : views) {
			if (v instanceof Button && v.isShown()) {
				v.performClick();
				break;
			}
		}
		idle(0);
		return a;
	}

	private static void all(View v, List<View> out) {
		out.add(v);
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				all(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}

	/** The texts of the visible text views and buttons of a screen, in layout order. */
	public static List<String> texts(Activity a) {
		List<String> out = new ArrayList<String>();
		collect(a.getWindow().getDecorView(), out);
		return out;
	}

	private static void collect(View v, List<String> out) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof android.support.v4.view.ViewPager && ((android.support.v4.view.ViewPager) v).getAdapter() != null) {
			out.add("(pages: " + ((android.support.v4.view.ViewPager) v).getAdapter().getCount() + ")");
		}
		if (v instanceof TextView) {
			String t = ((TextView) v).getText().toString().trim();
			if (t.length() > 0) {
				out.add(v instanceof Button ? "[" + t + "]" : t);
			}
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				collect(g.getChildAt(i), out);
			}
		}
	}
}
