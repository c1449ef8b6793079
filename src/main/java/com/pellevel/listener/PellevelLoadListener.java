/*
 * Declares a loading callback pair in which doInBackground produces a Bundle that doInUI then
 * consumes, keeping the int/Object forms only as deprecated methods. SimplePellevelLoadListener
 * fetches the string at the bundle's "my_path" into "responseData", then on the UI side
 * reflectively invokes the method named by "method", passing it that bundle.
 */
package com.pellevel.listener;

import android.os.Bundle;

import com.pellevel.BaseActivity;
import com.pellevel.PellevelCache;
import com.pellevel.PellevelTools;
import com.pellevel.PellevelUrlConnection;

import java.lang.reflect.Method;

public interface PellevelLoadListener {

	/**
	 * @param obj 由doInBackground返回
	 * @deprecated  @see method #doInUI(Bundle bundle)
	 */
	@Deprecated
	void doInUI(Object obj, int load_code);
	/**
	 * @deprecated @see method #doInBackground(Bundle bundle)
	 */
	@Deprecated
	Object doInBackground(int load_requestCode);

	/**
	 * @param bundle 与参数bundle对应
	 */
	void doInUI(Bundle bundle);

	/**
	 * @param bundle 传参
	 */
	Bundle doInBackground(Bundle bundle);

	static class SimplePellevelLoadListener implements PellevelLoadListener {

		private BaseActivity ba;
		
		public SimplePellevelLoadListener(BaseActivity ba) {
			this.ba = ba;

		}
		

		@Override
		public void doInUI(Object obj, int load_code) {
		}

		@Override
		public Object doInBackground(int load_requestCode) {
			return null;
		}

		@Override
		public void doInUI(Bundle bundle) {
			final String method = bundle.getString("method");
			if (method != null) {
				// 通过方法名反射调用子类中处理结果的方法
				try {
					// getMethod finds only public methods, so the named handler must be public and
					// take one Bundle; any failure, including an exception thrown inside it, shows
					// a toast and is logged.
					final Method cMethod = getClass().getMethod(method, Bundle.class);
					cMethod.setAccessible(true);
					cMethod.invoke(this, bundle);
				} catch (Exception e) {
					ba.showToast("处理数据出错了！");
					PellevelTools.writeLog(e);
				} 
			}
		}
		

		@Override
		public Bundle doInBackground(Bundle bundle) {
			final String path = bundle.getString("my_path");
			try {
				if(path!=null){
					String responseData;
					// Mode 0 tries the cache first and falls back to getStrDataFromSDOrIntenet,
					// mode 1 goes straight to getStrDataFromIntent, and a missing key (-1) or any
					// other value uses a direct connection.
					final int cache_mode = bundle.getInt("cacheMode",-1);
					if(cache_mode==0){
						responseData = PellevelCache.getStrDataFromCaches(path);
						if(responseData==null)responseData = PellevelCache.getStrDataFromSDOrIntenet(ba,path,"POST");
					}else if(cache_mode==1){
						responseData = PellevelCache.getStrDataFromIntent(ba,path,"POST");
					}else{
						responseData = PellevelUrlConnection.getConnectionStr(ba,path);
					}
					bundle.putString("responseData", responseData);
				}
			} catch (Exception e) {
				PellevelTools.writeLog(e);
			}
			return bundle;
		}
	}
}
