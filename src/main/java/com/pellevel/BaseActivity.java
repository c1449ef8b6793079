/*
 * An activity base that binds a layout named after its subclass, gives every Button in the window
 * this activity as its click listener, and runs asynchronous loads through PellevelLoad. A caller
 * builds a Bundle with one of the getBundle overloads and passes it to loadData. doInBackground
 * fills "responseData" from "my_path" according to "cacheMode". doInUI then reflectively calls the
 * subclass method named by "method", passing it that same Bundle. getBeanData and checkStatus then
 * turn the response into a bean and check its response code.
 */
package com.pellevel;

import android.app.ActivityGroup;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import com.pellevel.bean.BaseBean;
import com.pellevel.excption.HttpServiceErrorException;
import com.pellevel.excption.NoNetworkActivityException;
import com.pellevel.listener.PellevelDialogListener;
import com.pellevel.listener.PellevelLoadListener;

import java.lang.reflect.Method;
import java.net.SocketTimeoutException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 提供了异步加载数据的父类。
 * 
 */
public class BaseActivity extends ActivityGroup implements View.OnClickListener,
		PellevelLoadListener, PellevelDialogListener {

	/**
	 * -1 means no layout was set explicitly, so addViewToRoot falls back to the layout field named
	 * by resourceName.
	 */
	private int resourceID = -1; // 标识外用资源文件

	protected final PellevelLoad pellevelLoad = PellevelLoad.getInstance(this);
	protected SharedPreferences sp;
	protected String resourceName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sp = PreferenceManager.getDefaultSharedPreferences(this);
		// addViewToRoot needs resourceName, so it must run after this onCreate has run.
		resourceName = getMatcherResource();
	}

	@Override
	protected void onResume() {
		super.onResume();
		pellevelLoad.setListener(this);
	}

	protected void setResourceID(int id) {
		resourceID = id;
	}

	/**
	 * 隐藏系统默认标题。
	 */
	protected void hideSystemTitle() {
		// Android accepts requestWindowFeature only before content is set, so call this before
		// addViewToRoot.
		requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
	}

	/**
	 * 全屏。
	 */
	protected void fullScreen() {
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	/**
	 * 将此activity中的view集合加载到 rootView中 如果rootView=null，则将 view集合设置到此activity中
	 * 
	 * @param rootView
	 */
	protected void addViewToRoot(ViewGroup rootView) {
		// Any failure, such as no layout field matching the name or an inflate error, is shown as
		// a toast and logged, and nothing is rethrown.
		try {
			int resourceId;
			if (resourceID != -1) {
				resourceId = resourceID;
			} else {
				resourceId = getFieldValue("layout", resourceName);
			}
			if (rootView == null) {
				setContentView(resourceId);
			} else {
				getLayoutInflater().inflate(resourceId, rootView);
			}
			// The whole decor view is scanned, not only rootView, so every Button in the window
			// gets this activity as its listener.
			setOnclickListener(getWindow().getDecorView());
		} catch (Exception e) {
			Toast.makeText(this, "没有找到匹配的资源文件。", Toast.LENGTH_LONG).show();
			PellevelTools.writeLog(e);
		}
	}

	/**
	 * 【递归】遍历当前ViewGroup中所有子View对象，如果view为按钮，则添加onClick监听
	 * 
	 * @param view
	 */
	private void setOnclickListener(View view) {
		try {
			if (view instanceof ViewGroup) {
				ViewGroup vg = (ViewGroup) view;
				for (int i = 0; i < vg.getChildCount(); i++) {
					setOnclickListener(vg.getChildAt(i));
				}
			} else {
				// Subclasses of Button such as CheckBox also match. ViewGroups themselves are
				// never given the listener.
				if (view instanceof Button) {
					view.setOnClickListener(this);
				}
			}
		} catch (Exception e) {
			PellevelTools.writeLog(e);
		}
	}

	/**
	 * 获取资源文件匹配的标识名
	 */
	private String getMatcherResource() {
		// Example: "UserInfoActivity" is cut to "UserInfo" at the first "Activity". Once the first
		// letter is lowered, the loop turns each capital X into "_x", giving "user_info".
		String name = this.getClass().getSimpleName();
		if (name.contains("Activity")) {
			name = name.substring(0, name.indexOf("Activity"));
		}
		name = PellevelTools.tofirstLowerCase(name);
		Pattern pattern = Pattern.compile("\\p{Upper}");
		Matcher matcher = pattern.matcher(name);
		while (matcher.find()) {
			String s = matcher.group();
			name = name.replace(s, "_" + s.toLowerCase());
		}
		return name;
	}

	@Override
	public void onClick(View v) {
	}

	/**
	 * 获取containingClass类中fieldName字段的值
	 * 
	 * @param containingClass
	 * @param fieldName
	 * @return
	 */
	protected int getFieldValue(String containingClass, String fieldName) {
		int id = PellevelTools.getFieldValue(containingClass, fieldName);
		return id;
	}

	/**
	 * The int-code callbacks are no-ops here; loads go through the Bundle overloads below.
	 */
	@Override
	@Deprecated
	public Object doInBackground(int loadCode) {
		return null;
	}

	@Override
	@Deprecated
	public void doInUI(Object result, int loadCode) {
	}

	/*
	 * 异步数据加载 执行顺序：doInBackground（后台） ->doInUI（UI） 接收到的参数名称
	 * my_path：数据访问地址，String类型 没有=null； cacheMode：缓存模式，int类型 没有=-1。
	 */
	@Override
	public Bundle doInBackground(Bundle data) {
		// Without "my_path" the Bundle is returned untouched, and doInUI can still dispatch on
		// "method".
		String path = data.getString("my_path");
		if (path != null) {
			try {
				String responseData = null;
				// Mode 0 tries the cache first and falls back to
				// PellevelCache.getStrDataFromSDOrIntenet. Mode 1 calls getStrDataFromIntent
				// directly. Any other value, including the -1 used when the key is absent, goes
				// through PellevelUrlConnection.
				int cache_mode = data.getInt("cacheMode", -1);
				if (cache_mode == 0) { // 获取缓存数据
					responseData = PellevelCache.getStrDataFromCaches(path);
					if (responseData == null) {
						responseData = PellevelCache.getStrDataFromSDOrIntenet(
								this, path, "POST");
					}
				} else if (cache_mode == 1) {
					responseData = PellevelCache.getStrDataFromIntent(this, path,
							"POST");
				} else {
					responseData = PellevelUrlConnection
							.getConnectionStr(this, path);
				}
				// On any exception this put is skipped, so "responseData" is absent and
				// getBeanData receives a null string.
				data.putString("responseData", responseData);
			} catch (NoNetworkActivityException e) {
				PellevelTools.writeLog(e);
			} catch (SocketTimeoutException e) {
				PellevelTools.writeLog(e);
			} catch (HttpServiceErrorException e) {
				PellevelTools.writeLog(e);
			} catch (Exception e) {
				PellevelTools.writeLog(e);
			}
		}
		return data;
	}

	/**
	 * 在doInBackground后执行，实际处理数据
	 */
	@Override
	public void doInUI(Bundle data) {
		String methodName = data.getString("method");
		if (methodName != null) {
			try {
				// getDeclaredMethod searches only the runtime class, not its superclasses, so the
				// callback must be declared in the concrete activity and take exactly one Bundle.
				// setAccessible lets it be private.
				Method method = this.getClass().getDeclaredMethod(methodName,
						new Class<?>[] { Bundle.class });
				method.setAccessible(true);
				method.invoke(this, new Object[] { data });
			} catch (Exception e) {
				// Exceptions thrown inside the callback arrive here wrapped in
				// InvocationTargetException, so they produce this toast as well.
				showToast("处理数据出错了！");
				PellevelTools.writeLog(e);
			}
		}
	}

	@Override
	public void OnDialog_ok(int dialogCode) {
	}

	@Override
	public void OnDialog_cancel(int dialogCode) {
	}

	/**
	 * 显示一个Toast提示
	 * 
	 * @param text
	 *            提示文字
	 */
	public void showToast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 存储相关的异步信息 ，用于异步加载
	 * 
	 * @param my_path
	 *            数据访问的路径/数据访问的源头标识
	 * @param loadTag
	 *            回调判断标识
	 * @return
	 */
	protected Bundle getBundle(String my_path, int loadTag) {
		Bundle bundle = new Bundle();
		bundle.putString("my_path", my_path);
		// doInUI in this class reads only "method", never "asyncTag".
		bundle.putInt("asyncTag", loadTag);
		return bundle;
	}

	/**
	 * 存储相关的异步信息 ，用于异步加载
	 * 
	 * @param my_path
	 *            数据访问的路径/数据访问的源头标识
	 * @param methodName
	 *            回调方法
	 * @return
	 */
	protected Bundle getBundle(String my_path, String methodName) {
		Bundle bundle = new Bundle();
		bundle.putString("my_path", my_path);
		bundle.putString("method", methodName);
		return bundle;
	}

	/**
	 * 存储相关的异步信息
	 * 
	 * @param loadTag
	 *            回调判断标识
	 * @return
	 */
	protected Bundle getBundle(int loadTag) {
		Bundle bundle = new Bundle();
		bundle.putInt("asyncTag", loadTag);
		return bundle;
	}

	/**
	 * 存储相关的异步信息 ，用于异步加载
	 * 
	 * @param methodName
	 *            回调方法
	 * @return
	 */
	protected Bundle getBundle(String methodName) {
		Bundle bundle = new Bundle();
		bundle.putString("method", methodName);
		return bundle;
	}

	/**
	 * 进行异步加载
	 * 
	 * @param bundle
	 *            异步加载信息
	 */
	protected void loadData(Bundle bundle) {
		pellevelLoad.load(this, bundle);
	}

	/**
	 * 验证返回数据是否异常。
	 * 
	 * @return true:返回"0000"，false:未返回"0000"
	 */
	protected boolean checkStatus(BaseBean bb) {
		// A null bean or status returns false with no dialog. Any code other than "0000" shows the
		// response message in a notice dialog and returns false.
		boolean rs = false;
		if (bb != null && bb.getStatus() != null) {
			if ("0000".equals(bb.getStatus().getRespCode())) {
				rs = true;
			} else {
				PellevelDialog.show(this, bb.getStatus().getRespMsg());
			}
		}
		return rs;
	}

	protected <T extends BaseBean> T getBeanData(Bundle data, Class<T> className) {
		T t;
		// A null Bundle yields null. Otherwise the parse gets a null string if the load stored no
		// "responseData".
		if (data == null) {
			t = null;
		} else {
			String responseData = data.getString("responseData");
			t = PellevelTools.getJsonDataToBean(responseData, className);
		}
		return t;
	}

	
}
