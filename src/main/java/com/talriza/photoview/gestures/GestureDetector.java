/*
 * Contract for a detector that is fed MotionEvents, reports whether a scale is in progress and
 * takes an OnGestureListener.
 */
package com.talriza.photoview.gestures;

import android.view.MotionEvent;

public interface GestureDetector {

    boolean onTouchEvent(MotionEvent ev);

    boolean isScaling();

    void setOnGestureListener(OnGestureListener listener);

}
