/*
 * A button whose normal and pressed backgrounds come from styleable attributes resolved by name
 * through PellevelTools, and whose background turns gray while touched. The constructor builds the
 * background first. It registers itself as touch listener only if a background results. Its
 * handler swaps a saturation color filter on press and on release.
 */
package com.pellevel.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.pellevel.PellevelTools;

public class PellevelButton extends Button implements View.OnTouchListener {

	public PellevelButton(Context context) {
		this(context, null);
	}

	public PellevelButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		try {
			TypedArray array = context.obtainStyledAttributes(attrs, PellevelTools.getStyleable("PellevelButton"));

			// 正常状态
			Drawable defDrawable = array.getDrawable(PellevelTools.getFieldValue("styleable","PellevelButton_defaultDrawable"));
			// 高亮状态
			Drawable fouceDrawable = array.getDrawable(PellevelTools.getFieldValue("styleable","PellevelButton_pressDrawable"));
			// Both drawables yield a combined state drawable. A pressed drawable alone is ignored,
			// and the background set by the superclass stays.
			if (defDrawable != null && fouceDrawable != null) {
				this.setBackgroundDrawable(PellevelTools.getStateDrawable(defDrawable, fouceDrawable));
			} else if (defDrawable != null) {
				this.setBackgroundDrawable(defDrawable);
			}
			array.recycle();
		} catch (ClassNotFoundException e) {
			PellevelTools.writeLog(e);
		}

		// 设置Touch监听
		if (this.getBackground() != null) {
			// onTouch dereferences the background, so the listener is attached only when one
			// exists.
			this.setOnTouchListener(this);
		}
	}

	public boolean onTouch(android.view.View v, android.view.MotionEvent event) {
		ColorMatrix cm = new ColorMatrix();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN: { // 当触屏时
			int nDelta = 0;// 饱和度,0为灰度
			cm.setSaturation(nDelta);
			v.getBackground().setColorFilter(new ColorMatrixColorFilter(cm));
			v.invalidate();
			break;
		}
		case MotionEvent.ACTION_UP: { // 当离开触屏的时候
			int nDelta = 1;// 饱和度,1为原色
			cm.setSaturation(nDelta);
			v.getBackground().setColorFilter(new ColorMatrixColorFilter(cm));
			v.invalidate();
			break;
		}
		}
		// Returning false leaves the event unconsumed, so the button's own press and click
		// handling still run.
		return false;
	}
}
