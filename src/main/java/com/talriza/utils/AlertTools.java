/*
 * Builds and shows dialogs, attaching each one to the outermost parent Activity through
 * dialogContext. The single-button confirm reposts itself to the main looper when called from
 * another thread. The other builders show the dialog at once on the calling thread and return it.
 * The version-update dialog is kept in the static updateDialog; showUpdateVersionAlert first calls
 * closeDialog, so a new one replaces any that is still open, and closeDialog is how callers remove
 * it.
 */
package com.talriza.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.talriza.R;
import com.talriza.bean.GetVersionBean;
import com.talriza.bean.VersionBean;

public class AlertTools {
	/** 强制升级 */
	private static final String MUST_UPDATE = "1";
	/** 升级提示框，由closeDialog关闭 */
	private static Dialog updateDialog;

	/**
	 * 嵌在ActivityGroup中的页面没有自己的窗口，对话框挂在最外层的Activity上
	 */
	private static Context dialogContext(Context context) {
		// Follows getParent until it reaches an Activity with no parent. Non-Activity contexts,
		// such as an application context, are returned unchanged.
		if (context instanceof Activity) {
			Activity activity = (Activity) context;
			while (activity.getParent() != null) {
				activity = activity.getParent();
			}
			return activity;
		}
		return context;
	}

	public static void showConfirmAlert(Context context, String title, String message) {
		// Falls back to the "确定" label and a null listener, so a click only closes the dialog.
		showConfirmAlert(context, title, message, "确定", null);
	}

	public static void showConfirmAlert(Context context, String title, String message, String button) {
		showConfirmAlert(context, title, message, button, null);
	}

	/**
	 * 单按钮提示框，listener为null时点击只关闭；在后台线程调用时转到主线程显示
	 */
	public static void showConfirmAlert(final Context context, final String title, final String message,
			final String button, final DialogInterface.OnClickListener listener) {
		// Off the main thread, the Runnable calls this same method again on the main looper, where
		// this check passes. The return stops a second, wrong-thread show.
		if (Looper.myLooper() != Looper.getMainLooper()) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					showConfirmAlert(context, title, message, button, listener);
				}
			});
			return;
		}
		new AlertDialog.Builder(dialogContext(context)).setTitle(title).setMessage(message)
				.setPositiveButton(button, listener).show();
	}

	public static AlertDialog showTwoBtnAlert(Context context, String title, String message,
			DialogInterface.OnClickListener yesListener, DialogInterface.OnClickListener noListener) {
		// Supplies the "确定" and "取消" labels; yesListener is wired to the positive button and
		// noListener to the negative one.
		return showTwoBtnAlert(context, title, message, "确定", "取消", yesListener, noListener);
	}

	/**
	 * 两个按钮的提示框，第一个按钮对应第一个监听
	 */
	public static AlertDialog showTwoBtnAlert(Context context, String title, String message,
			String firstButton, String secondButton, DialogInterface.OnClickListener firstListener,
			DialogInterface.OnClickListener secondListener) {
		// The dialog is returned already shown, so the caller can dismiss it or read its buttons.
		return new AlertDialog.Builder(dialogContext(context)).setTitle(title).setMessage(message)
				.setPositiveButton(firstButton, firstListener)
				.setNegativeButton(secondButton, secondListener).show();
	}

	/**
	 * 显示自定义内容的提示框
	 */
	public static AlertDialog showAlert(Context context, String title, View view, String firstButton,
			String secondButton, DialogInterface.OnClickListener firstListener,
			DialogInterface.OnClickListener secondListener) {
		return new AlertDialog.Builder(dialogContext(context)).setTitle(title).setView(view)
				.setPositiveButton(firstButton, firstListener)
				.setNegativeButton(secondButton, secondListener).show();
	}

	/**
	 * 版本说明以"|"分条，每条一行
	 */
	public static String splitVersionMessage(String message) {
		// null and "" both give an empty string.
		if (TextUtils.isEmpty(message)) {
			return "";
		}
		// The pipe is escaped because split takes a regex. Items are trimmed and blank ones
		// dropped, e.g. "a| b ||c" becomes "a\nb\nc".
		String[] items = message.split("\\|");
		StringBuilder sb = new StringBuilder();
		for (String item : items) {
			if (item.trim().length() == 0) {
				continue;
			}
			if (sb.length() > 0) {
				sb.append("\n");
			}
			sb.append(item.trim());
		}
		return sb.toString();
	}

	/**
	 * 升级提示框：btn_updatenow、btn_cancelupdate交给listener处理；强制升级时隐藏取消按钮且不能取消
	 */
	public static void showUpdateVersionAlert(VersionBean bean, View.OnClickListener listener,
			Activity activity, WindowManager windowManager, GetVersionBean getVersionBean) {
		// Closing first keeps the static field from dropping a dialog that is still showing.
		closeDialog();
		String message = bean.getVersionmessage();
		String updatetype = bean.getUpdatetype();
		// Values in bean win; getVersionBean only fills ones that are empty.
		if (getVersionBean != null) {
			if (TextUtils.isEmpty(message)) {
				message = getVersionBean.versionmessage;
			}
			if (TextUtils.isEmpty(updatetype)) {
				updatetype = getVersionBean.updatetype;
			}
		}
		updateDialog = new Dialog(activity, R.style.dialog);
		View view = activity.getLayoutInflater().inflate(R.layout.updateversion_dialog, null);
		TextView tv_uibeautify = (TextView) view.findViewById(R.id.tv_uibeautify);
		Button btn_updatenow = (Button) view.findViewById(R.id.btn_updatenow);
		Button btn_cancelupdate = (Button) view.findViewById(R.id.btn_cancelupdate);
		tv_uibeautify.setText(splitVersionMessage(message));
		btn_updatenow.setOnClickListener(listener);
		btn_cancelupdate.setOnClickListener(listener);
		// Only the exact string "1" forces the update. In that case the cancel button is hidden
		// and neither back nor an outside touch closes the dialog. Any other value, null included,
		// lets an outside touch dismiss it.
		if (MUST_UPDATE.equals(updatetype)) {
			btn_cancelupdate.setVisibility(View.GONE);
			updateDialog.setCancelable(false);
			updateDialog.setCanceledOnTouchOutside(false);
		} else {
			updateDialog.setCanceledOnTouchOutside(true);
		}
		updateDialog.setContentView(view);
		WindowManager.LayoutParams p = updateDialog.getWindow().getAttributes();
		// The dialog is 90% of the display width, e.g. 1080 px gives 972.
		p.width = (int) (windowManager.getDefaultDisplay().getWidth() * 0.9);
		updateDialog.getWindow().setAttributes(p);
		updateDialog.show();
	}

	public static void closeDialog() {
		// Dismisses only a dialog that is showing, but always clears the field.
		if (updateDialog != null && updateDialog.isShowing()) {
			updateDialog.dismiss();
		}
		updateDialog = null;
	}
}
