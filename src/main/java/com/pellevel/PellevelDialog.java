/*
 * Builds and shows a themed dialog from the "mgs_dialog" layout. Its resources are named
 * "mgs_dlg_" plus a theme plus a suffix, and the public overloads pick the theme: "def",
 * "darkblue", "lilac" or "lightgreen". OK dismisses the dialog and calls
 * base.OnDialog_ok(dialogCode). Cancel is shown, and calls OnDialog_cancel, only when dialogCode
 * is not -1. Overloads without a code pass -1, giving a one-button notice like the one checkStatus
 * shows.
 */
package com.pellevel;

import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

public class PellevelDialog {

	private static Dialog show(final BaseActivity base, String contentText, final int dialogCode,
			String theme) {
		final Dialog dialog = new Dialog(base, PellevelTools.getFieldValue("style", "mgs_dlg_sty"));
		dialog.setContentView(PellevelTools.getLayout("mgs_dialog"));
		
		View ll = dialog.findViewById(PellevelTools.getId("mgs_dlg_ll"));
		// Example: theme "lilac" looks up the drawable "mgs_dlg_lilac_bg"; the button drawables
		// below use "_btns" and "_btnp" the same way.
		ll.setBackgroundResource(PellevelTools.getDrawable("mgs_dlg_"+theme+"_bg"));
		
		Drawable defDrawable = base.getResources().getDrawable(PellevelTools.getDrawable("mgs_dlg_"+theme+"_btns"));
		Drawable pressDrawable = base.getResources().getDrawable(PellevelTools.getDrawable("mgs_dlg_"+theme+"_btnp"));
		
		View okbutton = dialog.findViewById(PellevelTools.getId("mgs_dlg_ok_btn"));
		// OK and cancel both build their state drawables from the same default and pressed pair.
		okbutton.setBackgroundDrawable(PellevelTools.getStateDrawable(defDrawable,pressDrawable));
		
		okbutton.setTag(dialog);
		okbutton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
				base.OnDialog_ok(dialogCode);
			}
		});
		View cancelbutton = dialog.findViewById(PellevelTools.getId("mgs_dlg_cancel_btn"));
		// -1 is the reserved notice code, so a confirm dialog that needs a cancel callback must
		// use another code.
		if (dialogCode == -1) {
			cancelbutton.setVisibility(View.GONE);
		} else {
			cancelbutton.setBackgroundDrawable(PellevelTools.getStateDrawable(defDrawable,pressDrawable));
			cancelbutton.setTag(dialog);
			cancelbutton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dialog.dismiss();
					base.OnDialog_cancel(dialogCode);
				}
			});
		}
		((TextView) dialog.findViewById(PellevelTools.getId("mgs_dlg_content")))
				.setText(contentText);
		// The dialog is returned already shown, so the caller can dismiss it.
		dialog.show();
		return dialog;
	}

	public static Dialog show(BaseActivity base, String contentText) {
		return show(base, contentText, -1, "def");
	}
	/**深蓝**/
	public static Dialog showDarkBlue(BaseActivity base, String contentText) {
		return show(base, contentText, -1, "darkblue");
	}
	/**紫**/
	public static Dialog showLilac(BaseActivity base, String contentText) {
		return show(base, contentText, -1, "lilac");
	}
	/**浅绿**/
	public static Dialog showLightGreen(BaseActivity base, String contentText) {
		return show(base, contentText, -1, "lightgreen");
	}
	public static Dialog show(BaseActivity base, String contentText,
			int dialogCode) {
		return show(base, contentText, dialogCode, "def");
	}
	public static Dialog showDarkBlue(BaseActivity base, String contentText,
			int dialogCode) {
		return show(base, contentText, dialogCode, "darkblue");
	}
	public static Dialog showLilac(BaseActivity base, String contentText,
			int dialogCode) {
		return show(base, contentText, dialogCode, "lilac");
	}
	public static Dialog showLightGreen(BaseActivity base, String contentText,
			int dialogCode) {
		return show(base, contentText, dialogCode, "lightgreen");
	}
}
