package com.talriza.views;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.talriza.R;

/**
 * One-button notice dialog (the take-out fee statement). Built with Builder: title, message and
 * the positive button's text and listener.
 */
public class CustomFeeStatedDialog extends Dialog {

	private CustomFeeStatedDialog(Context context, int theme) {
		super(context, theme);
	}

	public static class Builder {
		private Context context;
		private String title;
		private String message;
		private String positiveButtonText;
		private DialogInterface.OnClickListener positiveButtonClickListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setPositiveButton(String positiveButtonText,
				DialogInterface.OnClickListener listener) {
			this.positiveButtonText = positiveButtonText;
			this.positiveButtonClickListener = listener;
			return this;
		}

		public CustomFeeStatedDialog create() {
			final CustomFeeStatedDialog dialog = new CustomFeeStatedDialog(context, R.style.dialog);
			View layout = LayoutInflater.from(context).inflate(R.layout.custom_fee_stated_dialog, null);
			((TextView) layout.findViewById(R.id.tvAlertTitle)).setText(title);
			((TextView) layout.findViewById(R.id.tvAlertText)).setText(message);
			Button positiveButton = (Button) layout.findViewById(R.id.btnPositive);
			positiveButton.setText(positiveButtonText);
			positiveButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Without a listener the button just closes the dialog.
					if (positiveButtonClickListener != null) {
						positiveButtonClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
					} else {
						dialog.dismiss();
					}
				}
			});
			dialog.setContentView(layout);
			return dialog;
		}
	}
}
