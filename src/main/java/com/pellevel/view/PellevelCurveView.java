/*
 * Draws an ordered label-to-value map as a line chart with gray labels, grid lines and a frame,
 * plus a red vertical marker that follows the finger and reports the nearest point. The caller
 * sets the Y range and ratio, then calls setData, which stores the points and installs gesture
 * handling. Next it calls show(), which waits one second on a worker thread, derives pixel steps
 * from the laid-out size and screen position, and requests a redraw. onDraw and the gesture
 * callbacks share those steps and the screen x, so anything before show() finishes uses zeros.
 */
package com.pellevel.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class PellevelCurveView extends View implements View.OnTouchListener, GestureDetector.OnGestureListener {

	private final float TEXTSIZE = 40f;

	private PopupWindow mpop;

	private GestureDetector mGestureDetector;

	private OnChangeListener mListener;

	private int curveColor = Color.BLUE;

	private LinkedHashMap<String, Double> dataMap;

	/**
	 * Together with YminValue, this spans the plot height; a value equal to YminValue lands on the
	 * frame bottom.
	 */
	private double YmaxValue;

	private double YminValue;

	/**
	 * Value units per Y step; YstepValue is the pixel height of one such step.
	 */
	private double Yratio;

	private double YstepValue;

	/**
	 * Number of gaps between points, one less than the data size.
	 */
	private int Xratio;

	private double XstepValue;

	private String[] XshowText;

	private String[] YshowText;

	/**
	 * Screen x of the view's left edge, used to turn raw touch x into view x.
	 */
	private int locationX;

	/**
	 * Upward offset of the X label baseline from the view bottom.
	 */
	private int xLength = 0;

	public PellevelCurveView(Context context) {
		super(context);
	}

	public PellevelCurveView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PellevelCurveView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setCurveColor(int color) {
		this.curveColor = color;
	}

	public void setYMaxValue(double d) {
		this.YmaxValue = d;
	}

	public void setYMinValue(double i) {
		this.YminValue = i;
	}

	public void setYRatio(double d) {
		this.Yratio = d;
	}

	public void setXshowText(String[] strings) {
		XshowText = strings;
	}

	public void setYshowText(String[] strings) {
		YshowText = strings;
	}

	public void setOnChangeListener(OnChangeListener l) {
		mListener = l;
	}

	/**
	 * This is also the only place the gesture detector is created and the touch listener attached,
	 * so no marker appears until data is set.
	 */
	public void setData(LinkedHashMap<String, Double> d) {
		dataMap = d;
		Xratio = d.size() - 1;
		mGestureDetector = new GestureDetector(this);
		setOnTouchListener(this);
	}

	public void show() {
		new Thread(new Runnable() {
			public void run() {
				try {
					// Width and height are read only after this delay; before layout they are
					// zero.
					Thread.currentThread().sleep(1000);
					// Example: height 440, range 0..100 and Yratio 10 give (440-40)/(100/10) = 40
					// pixels per step.
					YstepValue = (getHeight() - (double) TEXTSIZE) / ((YmaxValue - YminValue) / Yratio);
					// Example: width 540 with six points (Xratio 5) gives (540-40)/5 = 100 pixels
					// between points.
					XstepValue = (getWidth() - (double) TEXTSIZE) / Xratio;
					int[] location = new int[2];
					getLocationOnScreen(location);
					locationX = location[0];
					// postInvalidate is used because this runs off the UI thread.
					postInvalidate();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

		}).start();
	}

	public void setXLength(int _xLength) {
		xLength = _xLength;
	}

	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// Any redraw hides the marker; it reappears on the next touch.
		if (mpop != null && mpop.isShowing()) {
			mpop.dismiss();
		}

		Paint paint = new Paint();
		paint.setColor(Color.GRAY);
		paint.setAntiAlias(true);

		// 递增高度
		if (YshowText != null) {
			paint.setTextSize(16);
			Rect rect = new Rect();
			paint.getTextBounds(YshowText[0], 0, YshowText[0].length(), rect);
			int strhei = rect.height();
			for (int i = 0; i < YshowText.length; i++) {
				String str = YshowText[i];
				if (i == 0) {
					canvas.drawText(str, 0, strhei, paint);
				} else {
					// Labels after the first are spaced evenly down the plot height, the last
					// landing on the frame bottom. No grid line is drawn for the last label
					// because the frame draws that edge.
					canvas.drawText(str, 0, i * (getHeight() - TEXTSIZE) / (YshowText.length - 1), paint);

					if (i != YshowText.length - 1) {
						canvas.drawLine(TEXTSIZE, i * (getHeight() - TEXTSIZE) / (YshowText.length - 1), getWidth(), i * (getHeight() - TEXTSIZE)
								/ (YshowText.length - 1), paint);
					}
				}
			}
		}

		if (XshowText != null) {
			paint.setTextSize(16);
			Rect rect = new Rect();
			String str2 = XshowText[0] + "1";
			paint.getTextBounds(str2, 0, str2.length(), rect);
			int strwid = rect.width();
			for (int i = 0; i < XshowText.length; i++) {
				String str = XshowText[i];
				if (i == XshowText.length - 1) {
					// The last label is shifted left by the measured width of the first label plus
					// a "1" so it stays inside the view.
					canvas.drawText(str, i * (getWidth() - strwid) / (XshowText.length - 1), getHeight() - xLength, paint);
				} else if (i == 0) {
					canvas.drawText(str, TEXTSIZE, getHeight() - xLength, paint);
				} else {
					canvas.drawText(str, i * (getWidth()) / (XshowText.length - 1), getHeight() - xLength, paint);
				}
			}
		}

		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(2);
		// The frame leaves a TEXTSIZE margin on the left for Y labels and at the bottom for X
		// labels.
		canvas.drawRect(TEXTSIZE, 0, getWidth(), getHeight() - TEXTSIZE, paint);

		if (dataMap != null) {
			Iterator<Map.Entry<String, Double>> iter = dataMap.entrySet().iterator();

			Map.Entry<String, Double> entry = null;
			int count = 0;
			while (iter.hasNext()) {
				// entry carries the previous segment's end point, so each pass draws one segment
				// from it to the next entry.
				if (entry == null) {
					entry = iter.next();
				}

				float startx = (float) (count * XstepValue) + TEXTSIZE;
				// Height above the view bottom: with the example steps, value 50 gives
				// (50-0)/10*40+40 = 240, drawn at y 440-240 = 200.
				float starty = (float) ((entry.getValue() - YminValue) / Yratio * YstepValue) + TEXTSIZE;

				if (iter.hasNext()) {
					count++;
					Map.Entry<String, Double> e2 = iter.next();
					float endx = (float) (count * XstepValue) + TEXTSIZE;
					float endy = (float) ((e2.getValue() - YminValue) / Yratio * YstepValue) + TEXTSIZE;
					paint.setColor(curveColor);
					canvas.drawLine(startx, getHeight() - starty, endx, getHeight() - endy, paint);
					entry = e2;
				}
			}
		}
	}

	public interface OnChangeListener {
		void onChange(float x, float y, String xValue, double yValue);
	}

	public boolean onTouch(View v, MotionEvent event) {
		return mGestureDetector.onTouchEvent(event);
	}

	public boolean onDown(MotionEvent e) {
		final float xStart = e.getRawX();
		// Touches over the left label margin are ignored.
		if ((xStart - locationX) > TEXTSIZE) {
			if (mpop == null) {
				View view = new View(getContext());
				view.setBackgroundColor(Color.RED);
				ViewGroup.LayoutParams vl = new ViewGroup.LayoutParams(1, getHeight());
				view.setLayoutParams(vl);
				// A 2-pixel-wide marker as tall as the plot. The y offset of minus the view height
				// lifts the drop-down from below the view to its top.
				mpop = new PopupWindow(view, 2, getHeight() - (int) TEXTSIZE, false);
				mpop.setBackgroundDrawable(new BitmapDrawable());
				mpop.showAsDropDown(PellevelCurveView.this, (int) xStart - locationX, -getHeight());
			} else {
				if (mpop.isShowing()) {
					mpop.update(PellevelCurveView.this, (int) xStart - locationX, -getHeight(), -1, -1);
				} else {
					mpop.showAsDropDown(PellevelCurveView.this, (int) xStart - locationX, -getHeight());
				}
			}

			if (mListener != null) {
				// Rounds to the nearest point: with step 100 and locationX 0, raw x 195 gives
				// (195-40)/100+0.5 = 2.05, so index 2.
				int xIndex = (int) ((xStart - locationX - TEXTSIZE) / XstepValue + 0.5);
				ArrayList<String> list = new ArrayList<String>(dataMap.keySet());
				if (xIndex >= 0 && xIndex < list.size()) {
					String xstr = list.get(xIndex);
					double yvaule = dataMap.get(xstr);
					// The listener is called twice. The first call gets raw x and touch y; the
					// second gets view x and the point's height above the bottom, as computed in
					// onDraw.
					mListener.onChange(xStart, e.getY(), xstr, yvaule);

					double yvalue = dataMap.get(xstr);
					mListener.onChange(xStart - locationX, (float) ((yvalue - YminValue) / Yratio * YstepValue) + TEXTSIZE, xstr, yvalue);
				}
			}
		}

		// Returning true on the down event keeps the following scroll events coming to this view.
		return true;
	}

	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		return false;
	}

	public void onLongPress(MotionEvent e) {
	}

	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		float xfling = e2.getRawX();

		// Acts only when a marker exists, the finger has moved more than one point spacing from
		// the gesture start, and it stays within the plot's vertical band.
		if (mpop != null && Math.abs(xfling - e1.getRawX()) > XstepValue && !(e2.getY() < 0 || e2.getY() > getHeight() - TEXTSIZE)) {

			// The marker is clamped between the label margin and the right edge.
			if (xfling >= locationX + getWidth()) {
				mpop.update(this, getWidth(), -getHeight(), -1, -1);
			} else if (xfling <= locationX + TEXTSIZE) {
				mpop.update(this, (int) TEXTSIZE, -getHeight(), -1, -1);
			} else {
				mpop.update(this, (int) xfling - locationX, -getHeight(), -1, -1);
			}

			if (mListener != null) {
				// Unlike onDown this truncates, and index 0 is not reported: raw x 195 gives
				// (195-40)/100 = 1.55, so index 1.
				int xIndex = (int) ((xfling - locationX - TEXTSIZE) / XstepValue);
				ArrayList<String> list = new ArrayList<String>(dataMap.keySet());
				if (xIndex > 0 && xIndex < list.size()) {
					String xstr = list.get(xIndex);
					double yvaule = dataMap.get(xstr);
					mListener.onChange(xfling, e2.getY(), xstr, yvaule);

					double yvalue = dataMap.get(xstr);
					mListener.onChange(xfling - locationX, (float) ((yvalue - YminValue) / Yratio * YstepValue) + TEXTSIZE, xstr, yvalue);
				}
			}
			// This value is returned from onTouch: false after moving the marker, true when the
			// move was too small or outside the band.
			return false;
		}
		return true;
	}

	public void onShowPress(MotionEvent e) {
	}

	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

}
