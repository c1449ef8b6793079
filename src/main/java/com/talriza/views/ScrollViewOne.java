/*
 * A ScrollView that takes over a touch gesture only while it stays mostly vertical, leaving
 * horizontal drags to its children.
 */
package com.talriza.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

public class ScrollViewOne extends ScrollView{
	
    private GestureDetector mGestureDetector = new GestureDetector(new YScrollDetector());
    private boolean canScroll = true;
    View.OnTouchListener mGestureListener;
    
    public ScrollViewOne(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if(ev.getAction() == 1)
            canScroll = true;
        // Both checks must agree, and since && short-circuits the detector sees only events
        // ScrollView would intercept; ACTION_UP, value 1, resets the latch.
        return super.onInterceptTouchEvent(ev) && mGestureDetector.onTouchEvent(ev); 
    }
    class YScrollDetector extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                float distanceY) {
            if(canScroll){

                // A step like distanceX 10 against distanceY 2 latches canScroll false until
                // ACTION_UP.
                if(Math.abs(distanceY) >= Math.abs(distanceX))
                    canScroll = true;
                else
                    canScroll = false;
            }
            return canScroll;
        }
    }
}
