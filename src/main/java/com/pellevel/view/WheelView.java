/*
 * Vertical picker that draws a window of adapter items with the current item centered between two
 * lines, shaded at top and bottom. Items for currentItem minus 3 up to currentItem plus 3 are
 * built into an offscreen LinearLayout, drawn shifted by scrollingOffset. Drags feed doScroll
 * directly; flings and the final snap feed it through the Scroller and scrollRunnable. doScroll
 * moves currentItem one step each time the offset passes half an item and notifies listeners
 * through changeCurrentItem. justify then eases the offset back to zero.
 */
package com.pellevel.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.pellevel.adapters.AbstractWheelTextAdapter;
import com.pellevel.adapters.WheelViewAdapter;
import com.pellevel.listener.OnWheelChangedListener;

import java.util.LinkedList;
import java.util.List;

/**
 * 滚轮选择控件：显示若干项，中间一项为当前项；拖动、滑动或点击上下项来选择，
 * 当前项改变时通知 OnWheelChangedListener。
 */
public class WheelView extends View {

	/**
	 * The view's natural height is this many item heights plus padding.
	 */
	private static final int VISIBLE_ITEMS = 5;
	private static final int DEFAULT_ITEM_HEIGHT_DP = 36;
	private static final int SCROLL_FRAME_MS = 16;
	/**
	 * Gradient stops for the top and bottom fades, drawn over the items in onDraw.
	 */
	private static final int[] SHADOW_COLORS = { 0xEEFFFFFF, 0x88FFFFFF, 0x00FFFFFF };

	private WheelViewAdapter viewAdapter;
	private int currentItem = 0;
	private int itemHeight = 0;
	/**
	 * Pixel shift of the centered item from rest. A positive value moves the content down, toward
	 * earlier items, and is always kept under an item's height away from zero.
	 */
	private int scrollingOffset = 0;

	private LinearLayout itemsLayout;
	/**
	 * MIN_VALUE never equals a real first index, so the first buildItems always builds.
	 */
	private int firstItem = Integer.MIN_VALUE;
	private boolean itemsInvalid = true;

	private GestureDetector gestureDetector;
	private Scroller scroller;
	/**
	 * Last Scroller y seen by scrollRunnable. It is reset to 0 before each fling or snap, since
	 * both start at y 0.
	 */
	private int lastScrollY;
	/**
	 * Set by any drag, so the lift at the end of a drag is not taken as a tap.
	 */
	private boolean scrollingPerformed;

	private Paint centerPaint;
	private GradientDrawable topShadow;
	private GradientDrawable bottomShadow;

	private List<OnWheelChangedListener> changingListeners = new LinkedList<OnWheelChangedListener>();

	private DataSetObserver dataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			// Only marks the items stale; they are rebuilt on the next draw.
			invalidateWheel();
		}

		@Override
		public void onInvalidated() {
			invalidateWheel();
		}
	};

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		itemsLayout = new LinearLayout(context);
		itemsLayout.setOrientation(LinearLayout.VERTICAL);
		scroller = new Scroller(context);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				if (!scroller.isFinished()) {
					// A touch stops a running fling or snap, so the wheel halts under the finger.
					scroller.forceFinished(true);
				}
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				scrollingPerformed = true;
				// distanceY is old minus new y, so dragging the finger down gives a positive
				// delta, which moves content down.
				doScroll((int) -distanceY);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				lastScrollY = 0;
				// Starts at 0 with near-full int bounds, so nothing but doScroll's end clamps
				// stops the fling. scrollRunnable turns successive y values into deltas.
				scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -0x7FFFFFFF, 0x7FFFFFFF);
				post(scrollRunnable);
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				if (!scrollingPerformed && getItemHeight() > 0) {
					// For example, with h = 100 and height 500, a tap at y = 420 is 170 px below
					// center; 1.7 rounds to 2, so the item two below becomes current.
					int distance = (int) e.getY() - getHeight() / 2;
					int items = Math.round((float) distance / getItemHeight());
					if (items != 0) {
						setCurrentItem(currentItem + items);
					}
				}
				return true;
			}
		});
		centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		centerPaint.setColor(0xFFBBBBBB);
		centerPaint.setStrokeWidth(2);
		topShadow = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, SHADOW_COLORS);
		bottomShadow = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, SHADOW_COLORS);
	}

	public void setViewAdapter(WheelViewAdapter adapter) {
		if (viewAdapter != null) {
			// The old adapter stops holding this observer, so it no longer invalidates this view.
			viewAdapter.unregisterDataSetObserver(dataObserver);
		}
		viewAdapter = adapter;
		if (viewAdapter != null) {
			viewAdapter.registerDataSetObserver(dataObserver);
		}
		int count = getItemsCount();
		if (currentItem >= count) {
			// Clamped straight away without notifying listeners. An empty adapter gives 0.
			currentItem = Math.max(0, count - 1);
		}
		scrollingOffset = 0;
		// Cleared so the new adapter's item height is measured again.
		itemHeight = 0;
		invalidateWheel();
		requestLayout();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	/**
	 * 设为当前项 (超出范围时取最近的一项)，改变时通知监听器
	 */
	public void setCurrentItem(int index) {
		// Stops any fling or snap, so the jump is not undone by scrollRunnable still running.
		scroller.forceFinished(true);
		scrollingOffset = 0;
		changeCurrentItem(index);
		invalidate();
	}

	/**
	 * 当前项的文字，没有数据时为null
	 */
	public String getItemText() {
		// Only text adapters can give text; with any other adapter this returns null.
		if (viewAdapter instanceof AbstractWheelTextAdapter) {
			CharSequence text = ((AbstractWheelTextAdapter) viewAdapter).getItemText(currentItem);
			return text != null ? text.toString() : null;
		}
		return null;
	}

	private int getItemsCount() {
		return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
	}

	private void changeCurrentItem(int index) {
		int count = getItemsCount();
		// With no items currentItem is left as it is and no listener is called.
		if (count == 0) {
			return;
		}
		// Clamped to the valid range, so 12 with 10 items becomes 9. Listeners run only when the
		// index really changes, with old and new values.
		index = Math.max(0, Math.min(index, count - 1));
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			for (OnWheelChangedListener listener : changingListeners) {
				listener.onChanged(this, old, currentItem);
			}
		}
	}

	private void invalidateWheel() {
		itemsInvalid = true;
		invalidate();
	}

	private int getItemHeight() {
		// Once the first item's measured height is known it is kept until setViewAdapter resets
		// it. Before that the 36 dp default is returned but not stored.
		if (itemHeight > 0) {
			return itemHeight;
		}
		if (itemsLayout.getChildCount() > 0 && itemsLayout.getChildAt(0).getMeasuredHeight() > 0) {
			itemHeight = itemsLayout.getChildAt(0).getMeasuredHeight();
			return itemHeight;
		}
		return (int) (DEFAULT_ITEM_HEIGHT_DP * getResources().getDisplayMetrics().density);
	}

	/**
	 * 重建可见的项 (当前项上下各多一项，用于拖动时显示)
	 */
	private void buildItems(int width) {
		// Starts one item beyond the visible half-window on each side. With 5 visible items and
		// currentItem 0 the range is -3 to 3, and the negative slots get empty items.
		int first = currentItem - VISIBLE_ITEMS / 2 - 1;
		// The layout is rebuilt only when the data changed or the window moved.
		if (!itemsInvalid && first == firstItem && itemsLayout.getChildCount() > 0) {
			return;
		}
		itemsLayout.removeAllViews();
		firstItem = first;
		int count = getItemsCount();
		for (int i = first; i <= currentItem + VISIBLE_ITEMS / 2 + 1; i++) {
			View item = null;
			if (viewAdapter != null) {
				item = i >= 0 && i < count ? viewAdapter.getItem(i, null, itemsLayout)
						: viewAdapter.getEmptyItem(null, itemsLayout);
			}
			// A null item from the adapter is left out of the layout.
			if (item != null) {
				itemsLayout.addView(item, new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			}
		}
		itemsInvalid = false;
		layoutItems(width);
	}

	private void layoutItems(int width) {
		// Exact width but free height, so every item takes its natural height.
		itemsLayout.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		itemsLayout.layout(0, 0, width, itemsLayout.getMeasuredHeight());
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);

		// Forces a rebuild so items are measured at the width now offered.
		itemsInvalid = true;
		buildItems(Math.max(widthSize, 1));
		int width;
		if (widthMode == MeasureSpec.EXACTLY) {
			width = widthSize;
		} else {
			// Without an exact width the view asks for the widest item's natural width plus
			// padding. With AT_MOST it is capped at the limit.
			itemsLayout.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			width = Math.max(itemsLayout.getMeasuredWidth() + getPaddingLeft() + getPaddingRight(),
					getSuggestedMinimumWidth());
			if (widthMode == MeasureSpec.AT_MOST) {
				width = Math.min(width, widthSize);
			}
			layoutItems(width);
		}
		// For example, a 36 dp item at density 2 gives 72 px, so 5 items need 360 px plus padding,
		// unless the parent fixes or caps the height.
		int height = getItemHeight() * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
		if (heightMode == MeasureSpec.EXACTLY) {
			height = heightSize;
		} else if (heightMode == MeasureSpec.AT_MOST) {
			height = Math.min(height, heightSize);
		}
		setMeasuredDimension(width, Math.max(height, getSuggestedMinimumHeight()));
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		layoutItems(right - left);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (getItemsCount() > 0) {
			buildItems(getWidth());
			int h = getItemHeight();
			// Shift that puts the current item's middle on the view's center. With h = 100 and
			// height 500, the current item is child 3 at 300-400; top = 300 + 50 - 250 = 100, so
			// it is drawn at 200-300.
			int top = (currentItem - firstItem) * h + h / 2 - getHeight() / 2;
			canvas.save();
			canvas.translate(0, -top + scrollingOffset);
			itemsLayout.draw(canvas);
			canvas.restore();

			int center = getHeight() / 2;
			// The two lines frame one item height around the center, marking the selection.
			canvas.drawLine(0, center - h / 2, getWidth(), center - h / 2, centerPaint);
			canvas.drawLine(0, center + h / 2, getWidth(), center + h / 2, centerPaint);
		}
		// Each fade covers a third of the height and is drawn even when there are no items.
		int shadowHeight = getHeight() / 3;
		topShadow.setBounds(0, 0, getWidth(), shadowHeight);
		topShadow.draw(canvas);
		bottomShadow.setBounds(0, getHeight() - shadowHeight, getWidth(), getHeight());
		bottomShadow.draw(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Events are consumed even when disabled or empty, so touches do not pass through to views
		// behind.
		if (!isEnabled() || getItemsCount() == 0) {
			return true;
		}
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			scrollingPerformed = false;
			if (getParent() != null) {
				// Stops a scrolling parent from taking over vertical drags meant for the wheel.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
		}
		gestureDetector.onTouchEvent(event);
		if (event.getAction() == MotionEvent.ACTION_UP
				|| event.getAction() == MotionEvent.ACTION_CANCEL) {
			// While a fling is still running, scrollRunnable calls justify when it ends, so it is
			// not started here.
			if (scroller.isFinished()) {
				justify();
			}
		}
		return true;
	}

	/**
	 * 移动delta像素：每移过一项的一半，当前项改变一次；到两端时最多再拉出半项
	 */
	private void doScroll(int delta) {
		int h = getItemHeight();
		int count = getItemsCount();
		if (h <= 0 || count == 0) {
			return;
		}
		scrollingOffset += delta;
		// For example, with h = 100, currentItem 5 and 10 items, an offset growing from 0 to 60
		// rounds to shift 1. Item 4 becomes current and the offset becomes 60 - 100 = -40.
		int shift = Math.round((float) scrollingOffset / h);
		int pos = Math.max(0, Math.min(currentItem - shift, count - 1));
		int moved = currentItem - pos;
		changeCurrentItem(pos);
		scrollingOffset -= moved * h;
		// At either end the offset is capped at half an item and the Scroller stopped, so a fling
		// cannot drag the wheel past its first or last item; justify then springs it back.
		if (currentItem == 0 && scrollingOffset > h / 2) {
			scrollingOffset = h / 2;
			scroller.forceFinished(true);
		} else if (currentItem == count - 1 && scrollingOffset < -h / 2) {
			scrollingOffset = -h / 2;
			scroller.forceFinished(true);
		}
		invalidate();
	}

	/**
	 * 停下后把当前项移回中间
	 */
	private void justify() {
		if (scrollingOffset != 0 && getItemsCount() > 0) {
			lastScrollY = 0;
			// Scrolls by minus the offset over 300 ms; an offset of -40 gives 40 px of deltas,
			// ending at 0.
			scroller.startScroll(0, 0, 0, -scrollingOffset, 300);
			post(scrollRunnable);
		}
	}

	private final Runnable scrollRunnable = new Runnable() {
		@Override
		public void run() {
			// Applies only the change since the last frame, so doScroll sees small steps whose sum
			// equals the Scroller's travel.
			boolean more = scroller.computeScrollOffset();
			int y = scroller.getCurrY();
			int delta = y - lastScrollY;
			lastScrollY = y;
			if (delta != 0) {
				doScroll(delta);
			}
			// Reposts about every 16 ms while the Scroller runs. After that justify is called,
			// which does nothing once the offset is back at 0, so the loop ends.
			if (more && !scroller.isFinished()) {
				postDelayed(this, SCROLL_FRAME_MS);
			} else {
				justify();
			}
		}
	};
}
