package com.talriza;

import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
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
		hostActivityThread();
		ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
		idle(0);
		return c.get();
	}

	/**
	 * Gives the host's activity thread its system context's package service, as a device has, so that the tab
	 * screens (LocalActivityManager) can launch the activities they embed: Robolectric's package service does not
	 * answer getSdkSandboxPackageName, which Android 15 asks on each launch.
	 */
	public static void hostActivityThread() {
		try {
			android.content.Context system = org.robolectric.util.ReflectionHelpers
					.callInstanceMethod(android.app.ActivityThread.currentActivityThread(), "getSystemContext");
			android.content.pm.PackageManager manager = system.getPackageManager();
			java.lang.reflect.Field f = manager.getClass().getDeclaredField("mPM");
			f.setAccessible(true);
			final Object pm = f.get(manager);
			if (java.lang.reflect.Proxy.isProxyClass(pm.getClass())
					&& java.lang.reflect.Proxy.getInvocationHandler(pm) instanceof SandboxFree) {
				return;
			}
			f.set(manager, java.lang.reflect.Proxy.newProxyInstance(pm.getClass().getClassLoader(),
					new Class<?>[] { android.content.pm.IPackageManager.class }, new SandboxFree(pm)));
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	private static class SandboxFree implements java.lang.reflect.InvocationHandler {
		private final Object pm;

		SandboxFree(Object pm) {
			this.pm = pm;
		}

		@Override
		public Object invoke(Object proxy, java.lang.reflect.Method method, Object[] args) throws Throwable {
			if ("getSdkSandboxPackageName".equals(method.getName())) {
				return "com.android.sdksandbox";
			}
			try {
				return method.invoke(pm, args);
			} catch (java.lang.reflect.InvocationTargetException e) {
				throw e.getCause();
			}
		}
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

	/**
	 * Taps a control as a user can: it is brought on screen as its scrolling parents allow, and must then be shown
	 * there with a size above 0.
	 */
	public static void tap(View v) {
		idle(0);
		v.requestRectangleOnScreen(new android.graphics.Rect(0, 0, v.getWidth(), v.getHeight()), true);
		idle(0);
		android.graphics.Rect shown = new android.graphics.Rect();
		String name = idName(v) == null ? v.toString() : idName(v);
		if (!v.isShown() || v.getWidth() <= 0 || v.getHeight() <= 0 || !v.getGlobalVisibleRect(shown)
				|| !shown.intersect(0, 0, v.getRootView().getWidth(), v.getRootView().getHeight())) {
			throw new AssertionError(name + " cannot be tapped: " + v.getWidth() + "x" + v.getHeight() + " at " + shown);
		}
		v.performClick();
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

	/**
	 * What a screen shows, for the start command's printout: texts, buttons ([text], or [#id] for a button
	 * that shows no text), pagers with their pages and the size of each page's picture, and the ids of the
	 * marks shown (pictures with an id, such as the red dots); then each dialog open over it.
	 */
	public static List<String> describe(Activity a) {
		List<String> out = new ArrayList<String>();
		describe(a.getWindow().getDecorView(), out, "   ", false);
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d.isShowing() && d.getWindow() != null) {
				out.add("   dialog:");
				describe(d.getWindow().getDecorView(), out, "      ", false);
			}
		}
		return out;
	}

	private static void describe(View v, List<String> out, String indent, boolean page) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		String id = idName(v);
		if (v instanceof android.support.v4.view.ViewPager && ((android.support.v4.view.ViewPager) v).getAdapter() != null) {
			android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) v;
			out.add(indent + "pager " + (id == null ? "" : id + " ") + "(pages: " + pager.getAdapter().getCount()
					+ ", showing " + (pager.getCurrentItem() + 1) + ")");
			for (int i = 0; i < pager.getChildCount(); i++) {
				describe(pager.getChildAt(i), out, indent + "   ", true);
			}
			return;
		}
		if (v instanceof RadioButton && ((Button) v).getText().length() == 0) {
			out.add(indent + (((RadioButton) v).isChecked() ? "(*)" : "( )"));
		} else if (v instanceof Button) {
			String t = ((Button) v).getText().toString().trim();
			if (t.length() == 0 && ((Button) v).getHint() != null) {
				t = ((Button) v).getHint().toString().trim();
			}
			out.add(indent + "[" + (t.length() > 0 ? t : id != null ? "#" + id : "") + "]");
		} else if (v instanceof TextView) {
			String t = ((TextView) v).getText().toString().trim();
			if (t.length() > 0) {
				out.add(indent + t.replace("\n", " / "));
			}
		} else if (v instanceof ImageView && (page || id != null)) {
			Drawable d = ((ImageView) v).getDrawable();
			String picture = d == null ? "no picture" : "picture " + d.getIntrinsicWidth() + "x" + d.getIntrinsicHeight();
			out.add(indent + "(" + (id != null ? id + ": " : "") + picture + ")");
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				describe(g.getChildAt(i), out, indent, false);
			}
		}
	}

	private static String idName(View v) {
		if (v.getId() == View.NO_ID || (v.getId() >>> 24) == 0) {
			return null;
		}
		try {
			return v.getResources().getResourceEntryName(v.getId());
		} catch (RuntimeException e) {
			return null;
		}
	}
}
