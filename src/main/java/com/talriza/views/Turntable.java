/*
 * A FrameLayout that fills itself with a TurntableMenu on a gray background holding eight blue
 * TurntableChild buttons, all built in init from whichever constructor runs.
 */
package com.talriza.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.talriza.R;
import com.talriza.model.ChafingdishItem;

public class Turntable extends FrameLayout {
	private TurntableMenu turntableMenu;
	private LayoutInflater mInflater;
	private View centerView;

	public Turntable(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public Turntable(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public Turntable(Context context) {
		super(context);
		init(context);
	}

	// 初始化布局
	private void init(Context context) {
		turntableMenu = new TurntableMenu(context);
		
		turntableMenu.setBackgroundColor(Color.GRAY);
		// Both dimensions fill the parent, so the menu covers the whole frame.
		android.widget.LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		turntableMenu.setLayoutParams(lp);
		// The count is fixed at eight; each TurntableChild is added straight to the menu, and only
		// the menu itself is added to this frame.
		for (int i = 0; i < 8; i++) {
			TurntableChild btn = new TurntableChild(context);
			btn.setBackgroundColor(Color.BLUE);
			new ChafingdishItem(R.drawable.condiments_default_05,R.drawable.condiments_default_03,"topText","bottomText");
			turntableMenu.addView(btn);
		}
		
		// 添加画图布局
		addView(turntableMenu);
	}
}
