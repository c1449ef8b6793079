package com.talriza.views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * SeekBar standing upright: the minimum is at the bottom and the maximum at the top. It is drawn
 * rotated by -90 degrees, with width and height swapped for the SeekBar underneath, and reports
 * changes to its own listener type.
 */
public class VerticalSeekbar extends SeekBar {

	public interface OnSeekBarChangeListener {
		void onProgressChanged(VerticalSeekbar VerticalSeekBar, int progress, boolean fromUser);

		void onStartTrackingTouch(VerticalSeekbar VerticalSeekBar);

		void onStopTrackingTouch(VerticalSeekbar VerticalSeekBar);
	}

	private OnSeekBarChangeListener mOnSeekBarChangeListener;

	public VerticalSeekbar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnSeekBarChangeListener(OnSeekBarChangeListener l) {
		mOnSeekBarChangeListener = l;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(h, w, oldh, oldw);
	}

	@Override
	protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(heightMeasureSpec, widthMeasureSpec);
		setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
	}

	@Override
	protected synchronized void onDraw(Canvas c) {
		c.rotate(-90);
		c.translate(-getHeight(), 0);
		super.onDraw(c);
	}

	@Override
	public synchronized void setProgress(int progress) {
		updateProgress(progress, false);
	}

	/**
	 * As with a plain SeekBar, the listener hears only of a value that actually changed.
	 */
	private void updateProgress(int progress, boolean fromUser) {
		int oldProgress = getProgress();
		super.setProgress(progress);
		if (getWidth() > 0) {
			// Re-places the thumb along the long side, which the SeekBar underneath sees as its
			// width.
			onSizeChanged(getWidth(), getHeight(), 0, 0);
		}
		// The SeekBar constructor sets a progress before the listener can exist.
		if (mOnSeekBarChangeListener != null && getProgress() != oldProgress) {
			mOnSeekBarChangeListener.onProgressChanged(this, getProgress(), fromUser);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			setPressed(true);
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			if (mOnSeekBarChangeListener != null) {
				mOnSeekBarChangeListener.onStartTrackingTouch(this);
			}
			trackTouchEvent(event);
			break;
		case MotionEvent.ACTION_MOVE:
			trackTouchEvent(event);
			break;
		case MotionEvent.ACTION_UP:
			trackTouchEvent(event);
			setPressed(false);
			if (mOnSeekBarChangeListener != null) {
				mOnSeekBarChangeListener.onStopTrackingTouch(this);
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			setPressed(false);
			if (mOnSeekBarChangeListener != null) {
				mOnSeekBarChangeListener.onStopTrackingTouch(this);
			}
			break;
		}
		return true;
	}

	/**
	 * The touch height sets the value: the top edge gives getMax() and the bottom edge 0.
	 */
	private void trackTouchEvent(MotionEvent event) {
		// Drawn rotated, the SeekBar's left padding lies at the bottom and its right padding at the top.
		int available = getHeight() - getPaddingLeft() - getPaddingRight();
		if (available <= 0) {
			return;
		}
		float fromBottom = getHeight() - event.getY() - getPaddingLeft();
		int progress = (int) (getMax() * fromBottom / available);
		if (progress < 0) {
			progress = 0;
		} else if (progress > getMax()) {
			progress = getMax();
		}
		updateProgress(progress, true);
	}
}
