package com.talriza.activity.talk;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.RuntimeEnvironment;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.talriza.AppHost;
import com.talriza.adapter.TalkListAdapter;
import com.talriza.utils.PublicDataTool;

/** What the talk, friend and promotion tests share: a clean start and reading lists. */
public class TalkHost {

	public static void loggedOut() {
		AppHost.server();
		PublicDataTool.hasLogin = false;
		PublicDataTool.isTourist = false;
		PublicDataTool.userForm = null;
		PublicDataTool.loginReturn = null;
		TalkListAdapter.frompage = "";
		TalkNewActivity.squareId = 0;
	}

	public static <T extends Activity> T start(Class<T> type) {
		return AppHost.start(type, new Intent(RuntimeEnvironment.getApplication(), type));
	}

	/** The rows a list shows (its adapter's views, headers and footers left out), each as its texts. */
	public static List<List<String>> rows(ListView list) {
		List<List<String>> out = new ArrayList<List<String>>();
		android.widget.ListAdapter a = list.getAdapter();
		if (a == null) {
			return out;
		}
		int headers = list.getHeaderViewsCount();
		int count = a.getCount() - headers - list.getFooterViewsCount();
		for (int i = 0; i < count; i++) {
			List<String> texts = new ArrayList<String>();
			texts(a.getView(i + headers, null, list), texts);
			out.add(texts);
		}
		return out;
	}

	/** A list row's view, made by the adapter as the list would. */
	public static View row(ListView list, int i) {
		View v = list.getAdapter().getView(i + list.getHeaderViewsCount(), null, list);
		v.measure(0, 0);
		return v;
	}

	/** The row the list shows that holds the text, scrolled on screen as a finger would. */
	public static View shown(ListView list, String text) {
		List<List<String>> rows = rows(list);
		for (int i = 0; i < rows.size(); i++) {
			if (rows.get(i).toString().contains(text)) {
				list.setSelection(i + list.getHeaderViewsCount());
				AppHost.idle(100);
				return list.getChildAt(i + list.getHeaderViewsCount() - list.getFirstVisiblePosition());
			}
		}
		throw new AssertionError(text + " not in " + rows);
	}

	static void texts(View v, List<String> out) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView) {
			String t = ((TextView) v).getText().toString().trim();
			if (t.length() > 0) {
				out.add(t);
			}
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				texts(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}

	/** Whether some row of the list shows the text (as part of one of its texts). */
	public static boolean shows(ListView list, String text) {
		for (List<String> row : rows(list)) {
			for (String t : row) {
				if (t.contains(text)) {
					return true;
				}
			}
		}
		return false;
	}

	/** Pulls the list down past its header and lets go, as a finger does to refresh. */
	public static void pull(ListView list) {
		// scrolled to its top first, as a finger does before pulling
		list.scrollListBy(-100000);
		AppHost.idle(100);
		long t = android.os.SystemClock.uptimeMillis();
		list.onTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 10, 0, 0));
		list.onTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_MOVE, 10, 1500, 0));
		list.onTouchEvent(android.view.MotionEvent.obtain(t, t + 100, android.view.MotionEvent.ACTION_UP, 10, 1500, 0));
		AppHost.idle(0);
	}

	/** Taps the list's "more" footer. */
	public static void more(ListView list) {
		View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
		((ViewGroup) footer).getChildAt(0).performClick();
		AppHost.idle(0);
	}

	/** Sends a text post as the new-post screen does (sendMblog3 headers), for the given user and square. */
	public static void post(String uid, String square, String text) throws Exception {
		java.util.Map<String, String> head = new java.util.HashMap<String, String>();
		head.put("mblog_type", "1");
		head.put("squareId", square);
		head.put("from_uid", uid);
		head.put("mblogcontent", android.util.Base64.encodeToString(text.getBytes("UTF-8"), android.util.Base64.NO_WRAP));
		head.put("phone_type", "test");
		head.put("post_position", ",");
		java.io.InputStream in = com.talriza.net.URLConnection.getInputStreamWithHead(RuntimeEnvironment.getApplication(),
				com.talriza.constant.Constant.SENDMBLOG3, head, "");
		in.close();
	}

	/** The first view of a type in a view tree, or null. */
	public static <T extends View> T find(View v, Class<T> type) {
		if (type.isInstance(v)) {
			return type.cast(v);
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				T found = find(((ViewGroup) v).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
