package com.talriza.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows a picture fitted into the view with a crop frame over it. Dragging inside the frame moves
 * it; dragging a corner resizes it; the frame always stays on the picture. getSubsetBitmap returns
 * the part of the original bitmap under the frame.
 */
public class CropCanvas extends View {

	private static final int MODE_NONE = 0;
	private static final int MODE_MOVE = 1;
	private static final int MODE_RESIZE = 2;

	private Bitmap bitmap;
	/** Where the bitmap is drawn, in view pixels. */
	private RectF imageRect = new RectF();
	/** The crop frame, in view pixels, always inside imageRect. */
	private RectF cropRect = new RectF();

	private Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
	private Paint shadePaint = new Paint();
	private Paint framePaint = new Paint();
	private Paint cornerPaint = new Paint();

	private float touchArea;
	private float minSize;
	private int mode = MODE_NONE;
	/** Which corner a resize drags: 0 top-left, 1 top-right, 2 bottom-left, 3 bottom-right. */
	private int corner;
	private float lastX, lastY;
	private boolean moved;

	public CropCanvas(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		touchArea = 24 * density;
		minSize = 48 * density;
		shadePaint.setColor(0x99000000);
		framePaint.setColor(Color.WHITE);
		framePaint.setStyle(Paint.Style.STROKE);
		framePaint.setStrokeWidth(2 * density);
		cornerPaint.setColor(Color.WHITE);
		cornerPaint.setStyle(Paint.Style.FILL);
	}

	/**
	 * Shows a new picture and resets the frame to the middle 80% of it.
	 */
	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
		layoutImage();
		invalidate();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		layoutImage();
	}

	private void layoutImage() {
		if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
			imageRect.setEmpty();
			cropRect.setEmpty();
			return;
		}
		float scale = Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
		float w = bitmap.getWidth() * scale;
		float h = bitmap.getHeight() * scale;
		float left = (getWidth() - w) / 2;
		float top = (getHeight() - h) / 2;
		imageRect.set(left, top, left + w, top + h);
		cropRect.set(imageRect);
		cropRect.inset(w * 0.1f, h * 0.1f);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (bitmap == null || imageRect.isEmpty()) {
			return;
		}
		canvas.drawBitmap(bitmap, null, imageRect, bitmapPaint);
		// Shades the picture outside the frame: the bands above, below, left and right of it.
		canvas.drawRect(imageRect.left, imageRect.top, imageRect.right, cropRect.top, shadePaint);
		canvas.drawRect(imageRect.left, cropRect.bottom, imageRect.right, imageRect.bottom, shadePaint);
		canvas.drawRect(imageRect.left, cropRect.top, cropRect.left, cropRect.bottom, shadePaint);
		canvas.drawRect(cropRect.right, cropRect.top, imageRect.right, cropRect.bottom, shadePaint);
		canvas.drawRect(cropRect, framePaint);
		float r = touchArea / 4;
		canvas.drawCircle(cropRect.left, cropRect.top, r, cornerPaint);
		canvas.drawCircle(cropRect.right, cropRect.top, r, cornerPaint);
		canvas.drawCircle(cropRect.left, cropRect.bottom, r, cornerPaint);
		canvas.drawCircle(cropRect.right, cropRect.bottom, r, cornerPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (bitmap == null || imageRect.isEmpty()) {
			return super.onTouchEvent(event);
		}
		float x = event.getX();
		float y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			moved = false;
			lastX = x;
			lastY = y;
			corner = findCorner(x, y);
			if (corner >= 0) {
				mode = MODE_RESIZE;
			} else if (cropRect.contains(x, y)) {
				mode = MODE_MOVE;
			} else {
				mode = MODE_NONE;
			}
			// a drag of the frame is the frame's, not the scrolling page's
			getParent().requestDisallowInterceptTouchEvent(mode != MODE_NONE);
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = x - lastX;
			float dy = y - lastY;
			if (dx != 0 || dy != 0) {
				moved = true;
			}
			if (mode == MODE_MOVE) {
				moveFrame(dx, dy);
			} else if (mode == MODE_RESIZE) {
				resizeFrame(x, y);
			}
			lastX = x;
			lastY = y;
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
			if (!moved) {
				performClick();
			}
			mode = MODE_NONE;
			break;
		case MotionEvent.ACTION_CANCEL:
			mode = MODE_NONE;
			break;
		}
		return true;
	}

	private int findCorner(float x, float y) {
		float[][] corners = { { cropRect.left, cropRect.top }, { cropRect.right, cropRect.top },
				{ cropRect.left, cropRect.bottom }, { cropRect.right, cropRect.bottom } };
		for (int i = 0; i < corners.length; i++) {
			if (Math.abs(x - corners[i][0]) <= touchArea && Math.abs(y - corners[i][1]) <= touchArea) {
				return i;
			}
		}
		return -1;
	}

	private void moveFrame(float dx, float dy) {
		// The shift is clipped so the frame stops at the picture's edges.
		dx = Math.max(imageRect.left - cropRect.left, Math.min(dx, imageRect.right - cropRect.right));
		dy = Math.max(imageRect.top - cropRect.top, Math.min(dy, imageRect.bottom - cropRect.bottom));
		cropRect.offset(dx, dy);
	}

	private void resizeFrame(float x, float y) {
		float min = Math.min(minSize, Math.min(imageRect.width(), imageRect.height()));
		if (corner == 0 || corner == 2) {
			cropRect.left = Math.max(imageRect.left, Math.min(x, cropRect.right - min));
		} else {
			cropRect.right = Math.min(imageRect.right, Math.max(x, cropRect.left + min));
		}
		if (corner == 0 || corner == 1) {
			cropRect.top = Math.max(imageRect.top, Math.min(y, cropRect.bottom - min));
		} else {
			cropRect.bottom = Math.min(imageRect.bottom, Math.max(y, cropRect.top + min));
		}
	}

	/**
	 * The frame mapped back onto the original bitmap. Before the view is laid out there is no
	 * frame yet, so the whole bitmap is returned.
	 */
	public Bitmap getSubsetBitmap() {
		if (bitmap == null) {
			return null;
		}
		if (imageRect.isEmpty()) {
			return bitmap;
		}
		float scale = bitmap.getWidth() / imageRect.width();
		Rect src = new Rect(Math.round((cropRect.left - imageRect.left) * scale),
				Math.round((cropRect.top - imageRect.top) * scale),
				Math.round((cropRect.right - imageRect.left) * scale),
				Math.round((cropRect.bottom - imageRect.top) * scale));
		if (!src.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight()) || src.isEmpty()) {
			return bitmap;
		}
		return Bitmap.createBitmap(bitmap, src.left, src.top, src.width(), src.height());
	}
}
