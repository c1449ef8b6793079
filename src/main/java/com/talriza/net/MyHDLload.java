/*
 * Like HDLload, runs one AsyncTask per load code, but the LoadListener comes with each load call
 * instead of being held by the singleton, and tasks only ever call the one-argument
 * doInBackgrounds. Overlapping calls reuse a single static progress dialog while it is showing.
 * Each call counts down its own codes, and the task that empties its call's list dismisses the
 * shared dialog and clears the field.
 */
package com.talriza.net;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;

import com.talriza.utils.CommonUtil;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 共用一个静态loading框的加载类，回调由每次调用传入
 *
 */
public class MyHDLload {
	public static int defaultLoadResource = -1;
	public static int defaultLoadStyle = -1;

	private static MyHDLload load;

	private static Dialog dialogOnly;
	private static Dialog dialog;

	private MyHDLload() {

	}

	public static synchronized MyHDLload getInstance(LoadListener listener) {
		if (load == null) {
			load = new MyHDLload();
		}
		return load;
	}

	public static synchronized MyHDLload getInstance() {
		if (load == null) {
			load = new MyHDLload();
		}
		return load;
	}

	public void load(Context context) {
			// Any earlier dialogOnly is dismissed first, so only one is tracked; it is separate
			// from the progress dialog used by the other load method.
			hide();
			dialogOnly = CommonUtil.getCustomLoadingDialog(context, "数据正在加载中,请稍后...");
	        dialogOnly.show();
		}
		
	public void hide(){
			if(dialogOnly != null)
			{
				dialogOnly.dismiss();
				dialogOnly = null;
			}
	    }
		

	/**
	 * 访问网络调用的方法
	 * 
	 * @param hasLoading
	 *            是否需要loading个过程
	 * @param listner
	 *            加载回调
	 * @param loadCodes
	 *            访问标识（过多时）
	 */
	public void load(Context context, Boolean hasLoading, LoadListener listner,
			Integer... loadCodes) {

		// The progress dialog is static and shared across calls; one that is not showing is
		// built anew with this caller's context.
		if (hasLoading && (dialog == null || !dialog.isShowing())) {
			dialog = CommonUtil.getCustomLoadingDialog(context,
					"数据正在加载中,请稍后...");
		}
		if (hasLoading && dialog!=null && !dialog.isShowing()) {
			dialog.show();
		}
		// The countdown covers this call only: with codes 4 and 7, whichever result arrives second
		// dismisses the dialog.
		final ArrayList<Integer> list = new ArrayList<Integer>(
				Arrays.asList(loadCodes));

		int j = loadCodes.length;
		System.out.println("j=" + j);
		for (int i = 0; i < j; i++) {
			int loadCode = loadCodes[i];

			MyAsyncTask task = new MyAsyncTask(listner, loadCode, list);
			task.execute();

		}

	}

	
	class MyAsyncTask extends AsyncTask<String, Integer, Object>{
		private LoadListener mListner;
		private int mLoadCode;
		private ArrayList<Integer> mList;
		
		public MyAsyncTask(LoadListener listner, int loadCode, ArrayList<Integer> list)
		{
			mListner = listner;
			mLoadCode = loadCode;
			mList = list;
		}

		@Override  
        protected Object doInBackground(String... params) {  
            //耗时操作在这里  
            return mListner != null ? mListner.doInBackgrounds(mLoadCode) :null;  
        }  
  

        @Override  
        protected void onPostExecute(Object result) {  
			// 这方法是在doInBackground返回值后执行的
			if (dialog !=null && dialog.isShowing()) {
				mList.remove(0);
				if (mList.size() == 0) {
					// 所有请求完成之后隐藏掉loading框
						dialog.dismiss();
						// Clearing the field makes the next load with hasLoading build a fresh
						// dialog for its own context.
						dialog = null;

				}
			} else {
				mList.remove(0);
			}

			if (mListner != null)
				mListner.doInUIs(result, mLoadCode);
        }  
    } 
	
}
