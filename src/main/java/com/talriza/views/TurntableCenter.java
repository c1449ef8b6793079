/*
 * A LinearLayout that inflates its own content from turntablecenter_view and keeps references to
 * the FrameLayout and EditText inside it.
 */
package com.talriza.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.talriza.R;

public class TurntableCenter extends LinearLayout {
	private FrameLayout fl_componet;
	private EditText et_name;
	private LayoutInflater mInflater;

	public TurntableCenter(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public TurntableCenter(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public TurntableCenter(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		mInflater = LayoutInflater.from(context);
		// Passing this as the root attaches the inflated content here, so the returned view is
		// this layout and the lookups search its new children.
		View view = mInflater.inflate(R.layout.turntablecenter_view, this);
		fl_componet = (FrameLayout) view.findViewById(R.id.fl_componet);
		et_name=(EditText) view.findViewById(R.id.editText);
	}

	public void add() {

	}
}
