/*
 * Runs work off the UI thread through an AsyncTask. The listener's doInBackground gets the Bundle
 * and builds a result, and doInUI gets that result on the UI thread. A progress dialog may show in
 * between. getInstance shares one object whose listener each call replaces, while getAloneInstance
 * gives each caller its own object.
 */
package com.pellevel;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;

import com.pellevel.listener.PellevelLoadListener;

/**
 * 异步加载：listener.doInBackground(Bundle) 在后台执行，其返回的Bundle交给 listener.doInUI(Bundle)。
 * getInstance 返回共用的实例，getAloneInstance 返回单独的实例。
 */
public class PellevelLoad {

	/**
	 * -1 means unset. Other values are applied to every later progress dialog, as a content layout
	 * and as an indeterminate drawable.
	 */
	public static int defaultLoadStyle = -1;
	public static int defaultLoadResource = -1;

	private static PellevelLoad load;
	private PellevelLoadListener listener;

	private PellevelLoad(PellevelLoadListener listener) {
		this.listener = listener;
	}

	public static synchronized PellevelLoad getInstance(PellevelLoadListener listener) {
		if (load == null) {
			load = new PellevelLoad(listener);
		}
		// Each getInstance call swaps in the new listener, even when the shared object already
		// exists.
		load.listener = listener;
		return load;
	}

	public static PellevelLoad getAloneInstance(PellevelLoadListener listener) {
		return new PellevelLoad(listener);
	}

	public void setListener(PellevelLoadListener listener) {
		this.listener = listener;
	}

	/**
	 * @param path 数据访问地址，放入Bundle的"my_path"
	 */
	public void load(Activity activity, boolean hasLoading, String path) {
		Bundle bundle = new Bundle();
		bundle.putString("my_path", path);
		load(activity, hasLoading, bundle);
	}

	public void load(Activity activity, Bundle bundle) {
		load(activity, true, bundle);
	}

	private void load(final Activity activity, final boolean hasLoading, final Bundle bundle) {
		// The listener is taken now, so a later getInstance call does not redirect this load.
		final PellevelLoadListener l = listener;
		if (l == null) {
			return;
		}
		new AsyncTask<Bundle, Integer, Bundle>() {
			private ProgressDialog mdialog;

			@Override
			protected void onPreExecute() {
				if (hasLoading && !activity.isFinishing()) {
					// The dialog is made only when asked for and when the activity is not
					// finishing, since showing it on a closing activity is not allowed. If it is
					// not made, mdialog stays null and onPostExecute skips dismissal.
					mdialog = ProgressDialog.show(activity, "提示", "数据正在加载中,请稍后...");
					if (defaultLoadResource != -1) {
						mdialog.setContentView(defaultLoadResource);
					}
					if (defaultLoadStyle != -1) {
						mdialog.setIndeterminateDrawable(activity.getResources().getDrawable(
								defaultLoadStyle));
					}
					mdialog.setCancelable(true);
				}
			}

			@Override
			protected Bundle doInBackground(Bundle... params) {
				return l.doInBackground(params[0]);
			}

			@Override
			protected void onPostExecute(Bundle result) {
				// The user can cancel the dialog, so it may already be gone here.
				if (mdialog != null && mdialog.isShowing()) {
					mdialog.dismiss();
				}
				if (!activity.isFinishing()) {
					// A null result from doInBackground falls back to the original input Bundle.
					// doInUI is skipped entirely if the activity is closing.
					l.doInUI(result != null ? result : bundle);
				}
			}
		}.execute(bundle);
	}
}
