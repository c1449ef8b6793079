package com.talriza.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class CondimentsScrollView extends ScrollView {

	public GestureDetector getGestureDetector() {
		return gestureDetector;
	}

	public void setGestureDetector(GestureDetector gestureDetector) {
		this.gestureDetector = gestureDetector;
	}

	private GestureDetector gestureDetector;

	private boolean isCanScroll = true;

	public CondimentsScrollView(Context context) {
		super(context);
	}

	public CondimentsScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public CondimentsScrollView(Context context, AttributeSet attrs,int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * ScrollView's own touch handling runs only while scrolling is allowed. Otherwise the event is
	 * reported as not consumed, and refusing ACTION_DOWN stops the rest of that gesture from arriving here.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return isCanScroll && super.onTouchEvent(ev);
	}

	/**
	 * Takes effect from the next touch event.
	 */
	public void forbidScroll(){
		isCanScroll = false;
	}

	public void allowScroll(){
		isCanScroll = true; 
	}
}
