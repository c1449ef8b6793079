/*
 * Fetches one URL on an AsyncTask as soon as the object is constructed, optionally behind a
 * progress dialog, and hands the response text to the subclass's refreshUI on the UI thread. The
 * static layout and drawable defaults are shared by every instance and apply to tasks started
 * after they are set. A failure is shown to the user as a short toast and is never passed to
 * refreshUI.
 */
package com.pellevel;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import com.pellevel.bean.ResultBean;

@Deprecated
public abstract class PellevelLoadThread {

	/**
	 * -1 means no custom spinner; any other value is used as a drawable resource id for the
	 * dialog's indeterminate indicator.
	 */
	private static int defaultLoadStyle = -1;
	private static int defaultLoadResource = -1;
	private ProgressDialog mdialog;
	private boolean hasLoding = true;
	private Activity mactivity;
	private String method;

	public PellevelLoadThread(final Activity activity, final String method,
			final String url) {
		this.mactivity = activity;
		this.method = method;
		// method and hasLoding are assigned before this call because onPreExecute and the
		// background work read them.
		toLoad(url);
	}

	public PellevelLoadThread(final Activity activity, final String method,
			boolean hasL, final String url) {
		this.mactivity = activity;
		this.method = method;
		this.hasLoding = hasL;
		toLoad(url);
	}

	public static int getDefaultLoadStyle() {
		return defaultLoadStyle;
	}

	public static void setDefaultLoadStyle(int defaultLoadStyle) {
		PellevelLoadThread.defaultLoadStyle = defaultLoadStyle;
	}

	public static int getDefaultLoadResource() {
		return defaultLoadResource;
	}

	public static void setDefaultLoadResource(int defaultLoadResource) {
		PellevelLoadThread.defaultLoadResource = defaultLoadResource;
	}

	protected abstract void refreshUI(String resultData);

	protected void toLoad(String url) {

		new AsyncTask<String, Integer, ResultBean>() {
			@Override
			protected void onPreExecute() {
				if (hasLoding) {
					mdialog = ProgressDialog.show(mactivity, "提示",
							"数据正在加载中,请稍后...");

					if (defaultLoadResource != -1) {
						mdialog.setContentView(defaultLoadResource);
					}

					if (defaultLoadStyle != -1) {
						mdialog.setIndeterminateDrawable(mactivity
								.getResources().getDrawable(defaultLoadStyle));
					}

					mdialog.setCancelable(true);
				}
				super.onPreExecute();
			}

			@Override
			protected ResultBean doInBackground(String... params) {
				ResultBean bean = new ResultBean();
				if (params[0] == null) {
					bean.setFailMsg("请求连接为空!");
				} else {
					String result = null;
					try {
						// Any string not starting with "http" (https included) is rejected without
						// a network call.
						if (params[0].startsWith("http")) {
							result = PellevelUrlConnection.getConnectionStr(
									mactivity, params[0], method);

							if (result != null) {
								bean.setSuccess(true);
							} else {
								bean.setFailMsg("获取数据失败。");
							}

						} else {
							bean.setFailMsg(params[0] + "不是http请求.");
						}
					} catch (Exception e) {
						bean.setFailMsg("连网获取数据失败！");
						PellevelTools.writeLog(e);
					}
					// result is still null after any failure, so the bean then holds null plus the
					// fail message.
					bean.setResulet(result);
				}
				return bean;
			}

			@Override
			protected void onPostExecute(ResultBean bean) {

				// When a dialog was requested, the result is delivered only while it is still
				// showing; because the dialog is cancelable, a user who dismissed it discards the
				// result.
				if (!hasLoding || (mdialog != null && mdialog.isShowing())) {

					if (bean.isSuccess()) {

						try {
							refreshUI(bean.getResulet());
						} catch (Exception e) {
							Toast.makeText(mactivity, "处理网络数据失败！",
									Toast.LENGTH_SHORT).show();
							PellevelTools.writeLog(e);
						}

					} else {
						Toast.makeText(mactivity, bean.getFailMsg(),
								Toast.LENGTH_SHORT).show();
					}

					if (mdialog != null && mdialog.isShowing()) {
						mdialog.dismiss();
					}
				}
			}
		}.execute(url);
	}
}
