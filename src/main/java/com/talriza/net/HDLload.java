/*
 * Runs one background task per load code through a shared LoadListener and shows a loading dialog
 * while the tasks run. The singleton keeps whichever listener was set last by
 * getInstance(listener) or setListener, and tasks read that field when they run, not when they are
 * created. Each load call makes its own dialog and a countdown list of its codes, and dismisses
 * the dialog once every task of that call has delivered its result.
 */
package com.talriza.net;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;

import com.talriza.activity.OrderDinnerMainActivity;
import com.talriza.utils.CommonUtil;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 网络访问形式加载类
 */
public class HDLload {
	public static int defaultLoadResource = -1;
	public static int defaultLoadStyle = -1;

	private static HDLload load;
	private LoadListener listener;
	private static Dialog dialogOnly;
	private static Dialog dialog;

	private HDLload() {

	}

	public static synchronized HDLload getInstance(LoadListener listener) {
		if (load == null) {
			load = new HDLload();
		}

		load.listener = listener;
		return load;
	}

	public static synchronized HDLload getInstance() {
		if (load == null) {
			load = new HDLload();
		}
		return load;
	}

	public void setListener(LoadListener listener) {
		this.listener = listener;
	}

	/**
	 * 显示静态的loading框
	 */
	public void load(Context context) {
		// 清空原有Dialog
		hide();
		// hide first dismisses any earlier static dialog, so at most one dialogOnly is tracked at
		// a time.
		dialogOnly = CommonUtil.getCustomLoadingDialog(context, "数据正在加载中,请稍后...");
        dialogOnly.show();
	}
	/**
	 * 消除静态显示的Dialog框
	 */
	public void hide(){
		if(dialogOnly != null)
		{
			dialogOnly.dismiss();
			dialogOnly = null;
		}
    }
	public void load(Context context, Boolean hasLoading, Integer... loadCodes) {
		// Passing null as objParam makes each task call the one-argument doInBackgrounds.
		load(context, hasLoading, null, loadCodes);
	}

	/**
	 * 访问网络调用的方法
	 * @param hasLoading  是否需要loading个过程
	 * @param objParam 访问标识（单个时）
	 * @param loadCodes  访问标识（过多时）
	 */
	public void load(Context context, Boolean hasLoading, Object objParam,
			Integer... loadCodes) {
		final Object objParamFinal = objParam;

	    final Dialog dialog = CommonUtil
				.getCustomLoadingDialog(context, "数据正在加载中,请稍后...");

		// hasLoading is a Boolean, so passing null throws NullPointerException on unboxing.
		if (hasLoading) {
			// flag_saveposition 为 true 时不显示loading框
			if (OrderDinnerMainActivity.flag_saveposition) {
				dialog.dismiss();
			} else {
				dialog.show();
			}

		}

		// The list holds one entry per code, and each finished task removes one; with codes 1, 2
		// and 3, the third result to arrive dismisses the dialog, whichever code it belongs to.
		final ArrayList<Integer> list = new ArrayList<Integer>(
				Arrays.asList(loadCodes));

		int j = loadCodes.length;
		System.out.println("j=" + j);
		for (int i = 0; i < j; i++) {
			final int loadCode = loadCodes[i];
			// (第一个参数是在 doInBackground中传的值，第二个参数是在onProgressUpdate中传的值，第三个参数是在onPostExecute传的值)
			AsyncTask<String, Integer, Object> task = new AsyncTask<String, Integer, Object>() {
				@Override
				protected Object doInBackground(String... params) { // 后台线程
					return listener != null ? (objParamFinal == null ? listener
							.doInBackgrounds(loadCode)
							: listener.doInBackgrounds(loadCode, objParamFinal))
							: null;
				}

				@Override
				protected void onPostExecute(Object result) {
					// 这方法是在doInBackground返回值后执行的
					if (dialog.isShowing()) {
						list.remove(0);
						if (list.size() == 0) {
							// 所有请求完成之后隐藏掉loading框
							try {
								dialog.dismiss();
							} catch (Exception e) {
							}

						}
					} else {
						list.remove(0);
					}

					if (listener != null)
						listener.doInUIs(result, loadCode);
				}
			};
			// On current Android, AsyncTask.execute runs tasks one after another on a single
			// background thread, so the codes are processed in order.
			task.execute(new String[] { "" });

		}

	}
}
