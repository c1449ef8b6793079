/*
 * A confirmation dialog with positive, negative and close buttons. The constructor only stores the
 * texts, request code and payload; init builds the views when onCreate runs on first creation, so
 * hideLeftButton, hideRightButton and hideCloseButton take effect only if called before the dialog
 * is first shown. Button taps report the choice to the AlertListener with the stored request code
 * and payload, then dismiss.
 */
package com.talriza.views;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.talriza.R;
import com.talriza.net.AlertListener;

public class ConfirmDialog extends Dialog {

	private Context context;
	private String sMsgContent;
	private String sPositiveText;
	private String sNegativeText;
	private String sTitle;
	
	/**
	 * Payload handed back unchanged in every listener call alongside iRequestCode, so one
	 * AlertListener can tell several dialogs apart.
	 */
	private Object obj;
	private int iRequestCode;

	/**
	 * The left flag controls the negative button and the right flag the positive one.
	 */
	private boolean leftButtonIsShow = true;
	private boolean rightButtonIsShow = true;
	private boolean closeButtonIsShow = true;
	
	private Button btn_positive;
	private Button btn_negative;
	private Button btnClose;
	
	private AlertListener alertListener;

	public ConfirmDialog(Context context, int iRequestCode, Object obj, String sTitle, String sMsgContent, String sPositiveText, String sNegativeText) {
		super(context, R.style.dialog_pub);
		this.context = context;
		this.sTitle = sTitle;
		this.sPositiveText = sPositiveText;
		this.sNegativeText = sNegativeText;
		this.sMsgContent = sMsgContent;
		this.obj = obj;
		this.iRequestCode = iRequestCode;
	}
	
	public void setOnClickListener(AlertListener alertListener){
		this.alertListener = alertListener;
	} 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        init();
	}
	
	public void hideLeftButton(){
		leftButtonIsShow = false;
	}

	public void hideRightButton(){
		rightButtonIsShow = false;
	}

	public void hideCloseButton(){
		closeButtonIsShow = false;
	}
	public void init(){
		 View view = LayoutInflater.from(context).inflate(R.layout.alert_user_login_dialog, null);
		 setContentView(view);
		 btn_positive = (Button) view.findViewById(R.id.btnPositive);
		 btn_negative = (Button) view.findViewById(R.id.btnNegative);
		 btnClose = (Button) view.findViewById(R.id.btnClose);
		 TextView tvAlertTitle = (TextView) view.findViewById(R.id.tvAlertTitle);
		 TextView tvAlertText = (TextView) view.findViewById(R.id.tvAlertText);
		 
		 btn_positive.setText(sPositiveText);
		 btn_negative.setText(sNegativeText);
		 tvAlertTitle.setText(sTitle); 
		 tvAlertText.setText(sMsgContent); 
		 
		 if(leftButtonIsShow == false){
			 btn_negative.setVisibility(View.GONE);
		 }
		 if(rightButtonIsShow == false){
			 btn_positive.setVisibility(View.GONE);
		 }
		 
		 if(closeButtonIsShow == false){
			 btnClose.setVisibility(View.GONE);
		 } 
		 btn_positive.setOnClickListener(new clickListener());
		 btn_negative.setOnClickListener(new clickListener());
		 btnClose.setOnClickListener(new clickListener());
		 

			Window dialogWindow = getWindow();
			WindowManager.LayoutParams lp = dialogWindow.getAttributes();
			DisplayMetrics d = context.getResources().getDisplayMetrics();
			// The window is sized to 80 percent of the screen width; on a 1080-pixel-wide display
			// that is 864 pixels.
			lp.width = (int) (d.widthPixels * 0.8);
			dialogWindow.setAttributes(lp); 
	}
	
	private class clickListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			int id = v.getId();
			// Negative reports 0 and positive reports 1 before dismissing; the close button
			// dismisses without calling the listener, and a null listener just skips the report.
			switch (id) {
			case R.id.btnNegative:
				if(alertListener != null)
				alertListener.positiveOrNegative(iRequestCode, 0, obj);
				ConfirmDialog.this.dismiss();
				break;
			case R.id.btnPositive:
				if(alertListener != null)
				alertListener.positiveOrNegative(iRequestCode, 1, obj);
				ConfirmDialog.this.dismiss();
				break;
			case R.id.btnClose:
				ConfirmDialog.this.dismiss();
				break;
			default:
				break;
			}
		}
		
	}
}
