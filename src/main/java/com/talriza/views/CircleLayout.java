/*
 * Lays out its children evenly on a ring around its center and turns that ring either by finger
 * drags or by a timer. A long-pressed item can be dragged as a floating image and dropped near the
 * ring's center. onMeasure gives every visible child the same size, onLayout derives the radius
 * and places children by angle, and rotateButtons moves them again from the shared angle field
 * whenever touches or timer ticks change it. onTouchEvent splits each gesture between rotating and
 * dragging using isHold, which the long-press handler sets, and also feeds a GestureDetector for
 * taps. When needAutoUpdateFunc is on, onDraw fills children passing through a reference square
 * with successive DataSource items.
 */
package com.talriza.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.talriza.R;
import com.talriza.model.Condiments;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class CircleLayout extends ViewGroup {

	/**
	 * Items handed to children by Next and Previous; dataSourceIndex is the slot last handed out,
	 * so with the default 0 the first call to Next returns the item at index 1.
	 */
	private List<Condiments> DataSource;
	private int dataSourceIndex;

	public int getDataSourceIndex() {
		return dataSourceIndex;
	}

	// 手势识别器
	private GestureDetector mGestureDetector;
	// 圆心位置
	private Point circleCenter;

	// 控件的宽高
	private int circleHeight;
    private int circleWidth;


	// 屏幕的宽高
	private int screenWidth;

	public int getScreenWidth() {
		return screenWidth;
	}

	public void setScreenWidth(int screenWidth) {
		this.screenWidth = screenWidth;
	}

	public int getScreenHeight() {
		return screenHeight;
	}

	public void setScreenHeight(int screenHeight) {
		this.screenHeight = screenHeight;
	}

	private int screenHeight;


	public void setDataSourceIndex(int dataSourceIndex) {
		this.dataSourceIndex = dataSourceIndex;
	}

	public List<Condiments> getDataSource() {
		return DataSource;
	}

	public void setDataSource(List<Condiments> dataSource) {
		DataSource = dataSource;
	}

	// 矩阵缩放，处理圆布局背景图
	private Matrix matrix;
	// 拖动的对象
	private BaseCircleChild popupImageView;
	// 拖动时显示的快照图像
	private Bitmap tempPopImage;
	// 静态背景图像
	private Bitmap imageOriginal;
	// 缩放以后的背景图像
	private Bitmap imageScaled;
	// 背景图像的宽度和高度
	private int backgroundImageWidth;
	private int backgroundImageHeight;

	// 子布局的宽度和高度
	private int childWidth;
	private int childHeight;


	/**
	 * Shifts derived in onLayout from the screen and view size; onDraw adds horOffset to the
	 * background's top.
	 */
	private int horOffset;
	private int verOffset;
	private int radiusOffset;

	public int getUpdateDataRefSize() {
		return updateDataRefSize;
	}

	public void setUpdateDataRefSize(int updateDataRefSize) {
		this.updateDataRefSize = updateDataRefSize;
	}

	// 主要控制是否继续向数据集合，继续取数据的基准宽度
	private int updateDataRefSize;
	/**
	 * 是否开始自动管理DataSource数据集合，默认为true true-自动管理DataSource false-只使用这放进的数据
	 */
	public boolean needAutoUpdateFunc = true;

	private static final int childViewSizeRate = 2;
	// 容器到子组件之间的距离， 越小越靠近屏幕边缘
	private static final int radiusRate = 3;
	/**
	 * Ring radius in pixels set in onLayout; also copied into backgroundImageWidth and
	 * backgroundImageHeight, the half-size of the drop square.
	 */
	private int radius;

	// 数据更新的参考点
	private Point updateDataRefPoint = new Point(0, 0);

	/**
	 * With updateDataRefSize this point defines a band: children whose x is at most point.x + size
	 * and whose y lies strictly between point.y and point.y + size receive data in onDraw.
	 */
	public void setUpdateDataRefPoint(Point updateDataRefPoint) {
		this.updateDataRefPoint = updateDataRefPoint;
	}

	/**
	 * 内置当前所属TouchEvent的一些监听器
	 */
	private OnItemClickListener mOnItemClickListener = null;
	private OnItemSelectedListener mOnItemSelectedListener = null;
	private OnCenterClickListener mOnCenterClickListener = null;

	/**
	 * True from a long press until the next touch down; while true, move events drag the floating
	 * image instead of rotating the ring.
	 */
	public boolean isHold = false;

	// 拖动图像的缩放系数
	private final float holdImageScale = 0.7f;

	public GestureDetector getmGestureDetector() {
		return mGestureDetector;
	}

	public void setmGestureDetector(GestureDetector mGestureDetector) {
		this.mGestureDetector = mGestureDetector;
	}

	private List<Condiments> selectedCondimentsImageView = new ArrayList<Condiments>();

	public List<Condiments> getSelectedCondimentsImageView() {
		return selectedCondimentsImageView;
	}

	public void setSelectedCondimentsImageView(List<Condiments> selectedCondimentsImageView) {
		this.selectedCondimentsImageView = selectedCondimentsImageView;
	}

	// 当前手势点击到的位置
	private int mTappedViewsPostition = -1;
	private View mTappedView = null;
	// 当前被选中索引
	private int selected = 0;
	// 子布局最大宽度
	private int mMaxChildWidth = 0;
	// 子布局最大高度
	private int mMaxChildHeight = 0;
	
	private boolean allowRotating = true;
	/**
	 * Angle of the first child in degrees; 0 points right and values grow clockwise because screen
	 * y grows downward, so 90 puts it straight below the center.
	 */
	private float angle = 90;
	/**
	 * Reference angle for selection: rotateButtons selects the child whose angle lies within half
	 * the spacing of it.
	 */
	private float firstChildPos = 90;
	// 是否旋转最近的字布局到中心处
	private boolean rotateToCenter = true;
	// 是否支持旋转
	private boolean isRotating = true;
	// 开始的角度
	private double startAngle;

	public interface OnItemClickListener {	//item点击监听的回调方法。
		public void onItemClick(View parent, int postion, long id, Object object);
	}

	public interface OnItemSelectedListener {
		public void onItemSelected(View parent, int postion, long id, String string);
	}

	public interface OnCenterClickListener {
		public void onCenterClick();
	}

	// 自动旋转的定时任务与定时器
	private TimerTask task;
	private Timer timer;

	public CircleLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(attrs);
	}

	public CircleLayout(Context context) {
		this(context, null);
	}

	public CircleLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public void BindingDataToChildView() {

		// 绑定对象
		int childCount = getChildCount();
		for (int i = 0; i < childCount; i++) {
			BaseCircleChild circleChild = (BaseCircleChild) getChildAt(i);
			if (circleChild.getVisibility() == View.GONE) {
			}else{
			}
		}
	}

	// 模拟绑定数据源，如果数据集合，需要自动管理
	private Condiments Next() {
		// Advances and wraps the index before reading: with three items, index 2 becomes 3 and
		// wraps to 0. Returns null and leaves the index untouched when the list is null or empty.
		Condiments condiments = null;
		// 如果数据集合为空，不需要添加
		if (DataSource != null && !DataSource.isEmpty()) {
			dataSourceIndex++;
			if (dataSourceIndex >= DataSource.size()) {
				dataSourceIndex = 0;
			}
			condiments = DataSource.get(dataSourceIndex);
		}
		return condiments;
	}

	private Condiments Previous() {
		// Steps back and wraps: index 0 becomes -1 and then the last slot, size - 1.
		Condiments condiments = null;
		// 如果数据集合为空，不需要添加
		if (DataSource != null) {
			dataSourceIndex--;
			if (dataSourceIndex == -1) {
				dataSourceIndex = DataSource.size() - 1;
			}
			condiments = DataSource.get(dataSourceIndex);
		}
		return condiments;
	}

	/**
	 * Receives timer ticks on the looper thread the Handler was bound to when the view was built,
	 * so child layout changes happen there rather than on the Timer thread; each tick turns the
	 * ring 0.1 degrees backward.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			rotateButtons(-0.1f);
		}
	};

	/**
	 * Builds a fresh TimerTask each time because java.util.Timer refuses a task that was already
	 * scheduled; StartRotate calls this before every schedule.
	 */
	private void createTimeTask() {
		task = new TimerTask() {
			public void run() {
				Message message = new Message();
				handler.sendMessage(message);
			}
		};
	}

	/**
	 * 执行初始化
	 */
	public void initCircleLayout() {
		// 绑定对象
		BindingDataToChildView();
		// 创建定时任务
		createTimeTask();
	}

	protected void init(AttributeSet attrs) {
		mGestureDetector = new GestureDetector(getContext(),
				new MyGestureListener());
		// Slot 0 stays unused; getQuadrant returns 1 to 4, which index this array directly.
		quadrantTouched = new boolean[5];

		if (attrs != null) {
			final TypedArray a = getContext().obtainStyledAttributes(attrs,
					R.styleable.Circle);
			// Attribute slot 1 is the start angle, 2 rotateToCenter, 3 isRotating and 0 the
			// background image; turning rotation off also turns rotateToCenter off.
			angle = a.getInt(1, 90);
			firstChildPos = angle;
			rotateToCenter = a.getBoolean(2, true);
			isRotating = a.getBoolean(3, true);
			if (!isRotating) {
				rotateToCenter = false;
			}
			// 获得背景图片资源（用于拖拽位置）
			if (imageOriginal == null) {
				// -1 marks an absent resource and leaves imageOriginal null, so onDraw draws no
				// background.
				int picId = a.getResourceId(0, -1);
				if (picId != -1) {
					this.imageOriginal = BitmapFactory.decodeResource(
							getResources(), picId);
				}
			}
			a.recycle();

			if (matrix == null) {
				matrix = new Matrix();
			} else {
				matrix.reset(); // 初始化
			}
			// ViewGroup默认不调用onDraw，需要开启绘制
			setWillNotDraw(false);
		}
	}

	/**
	 * selected is a child index updated by rotateButtons; it starts at 0, so the first child is
	 * returned before any rotation.
	 */
	public View getSelectedItem() {
		return selected >= 0 ? getChildAt(selected) : null;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Caches the view size for rotateButtons and the touch math, so those use the size from
		// the most recent draw.
		circleHeight = getHeight();
		circleWidth = getWidth();
		if (imageOriginal != null) {
			// The scaled background is built once and reused. Its side is twice the sum of radius
			// and a quarter of childWidth, e.g. radius 360 and childWidth 180 give (360 + 45) * 2
			// = 810 pixels.
			if (imageScaled == null) {
				matrix = new Matrix();
				// 设置背景图像缩放比例
				float scaleWidth = (float) ((((radius + childWidth / 4) * 2))) / imageOriginal.getWidth();
				float scaleHeight = (float) ((((radius + childWidth / 4) * 2))) / imageOriginal.getHeight();
				matrix.postScale(scaleWidth, scaleHeight);
				imageScaled = Bitmap.createBitmap(imageOriginal, 0, 0,
						imageOriginal.getWidth(), imageOriginal.getHeight(),
						matrix, false);
			}
		}
		// 缩放后的bitmap
		if (imageScaled != null) {
			// Centers the image in the view; horOffset, negative after onLayout, then lifts it,
			// e.g. by 10 pixels for a 1080-pixel screen width.
			int left = (circleWidth - imageScaled.getWidth()) / 2;
			int top = (circleHeight - imageScaled.getHeight()) / 2;
			canvas.rotate(0, circleWidth / 2, circleHeight / 2);
			canvas.drawBitmap(imageScaled, left, top + horOffset, null);
		}

		// 拖动图标显示
		if (popupImageView != null) {
			// The floating image is rescaled to 70% on every draw and drawn at the popup's x and
			// y, which onTouchEvent moves with the finger. The popup is never added as a child, so
			// this draw is its only appearance.
			Bitmap holdImageBitmap = popupImageView.onGetDrawable().getBitmap();
			Matrix holdMatrix = new Matrix();
			holdMatrix.setScale(holdImageScale, holdImageScale);
			holdImageBitmap = Bitmap.createBitmap(holdImageBitmap, 0, 0,
					holdImageBitmap.getWidth(), holdImageBitmap.getHeight(),
					holdMatrix, false);
			canvas.drawBitmap(holdImageBitmap, popupImageView.getX(),
					popupImageView.getY(), null);
		}

		// 如果需要自动管理数据源
		if (needAutoUpdateFunc) {
			int childCount = getChildCount();
			for (int i = 0; i < childCount; i++) {
				View child = getChildAt(i);

				if (child.getVisibility() == GONE) {
					continue;
				}

				// Uses the child's current position after layout or rotation to test it against
				// the band set by updateDataRefPoint and updateDataRefSize.
				int y = (int) child.getY();
				int x = (int) child.getX();
				CircleChild circleChild = (CircleChild) child;

				// 通过距离确定是否加载数据到可见控件
				if (x <= updateDataRefPoint.x + updateDataRefSize
						&& y < updateDataRefPoint.y + updateDataRefSize
						&& y > updateDataRefPoint.y) {
					// The updated flag makes each pass through the band take one item. For
					// example, with point (0,0) and size 200, a child at x 150, y 100 gets the
					// next item once, and it can take another only after leaving the band
					// vertically.
					if (!circleChild.isUpdated()) {
						// 获得 下一家的
						Condiments condiments = Next();
						circleChild.onSetCondiments(condiments);
						circleChild.onSetUpdated(true);
					}
				} else if (x <= updateDataRefPoint.x + updateDataRefSize
						&& (y >= updateDataRefPoint.y + updateDataRefSize || y <= updateDataRefPoint.y)) {
					// 清空状态
					if (circleChild.isUpdated()) {
						// 重置更新标记
						circleChild.onSetUpdated(false);
						invalidate();
					}
				}
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Maxima are reset so a child that became GONE or shrank does not keep the old maximum.
		mMaxChildWidth = 0;
		mMaxChildHeight = 0;
		
		// The first pass measures each visible child with AT_MOST the incoming width on both axes,
		// to find the largest width and height.
		int measureSpecWidth = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.AT_MOST);	
		int measureSpecHeight = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.AT_MOST);
		int count = getChildCount();	//得到一共有多少个子View，循环这些子View
		for (int i = 0; i < count; i++) {	//循环这些子View，使子View根据测绘规则进行自我测绘，并且计算出子View的最大的宽度、高度值
			View child = getChildAt(i);
			if (child.getVisibility() != GONE) {	//检测子View的可见性
				child.measure(measureSpecWidth, measureSpecHeight);	//为子View准备长宽
				mMaxChildWidth = Math.max(mMaxChildWidth,child.getMeasuredWidth());
				mMaxChildHeight = Math.max(mMaxChildHeight,child.getMeasuredHeight());
			}
		}
		// measureSpec is a uint that is composed of 2 parts: an int that fits
		// in 30 bits with the result of getSize and a 2 bits enum with mode.
		measureSpecWidth = MeasureSpec.makeMeasureSpec(mMaxChildWidth,MeasureSpec.EXACTLY);
		measureSpecHeight = MeasureSpec.makeMeasureSpec(mMaxChildHeight,MeasureSpec.EXACTLY);
		// The second pass forces every visible child to the largest size, e.g. children of 80x60
		// and 100x50 both become 100x60.
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			if (child.getVisibility() != GONE) {	//可见的子View按最大宽高重新测绘
				child.measure(measureSpecWidth, measureSpecHeight);
			}
		}
		// The layout asks for the largest child size, which resolveSize fits to the parent's
		// constraints; the ring itself is sized in onLayout.
		setMeasuredDimension(resolveSize(mMaxChildWidth, widthMeasureSpec),resolveSize(mMaxChildHeight, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        // TEST背景定位菜的偏移量, 居中的左边距
        verOffset = (int)(screenHeight*0.05);
        // screenWidth and screenHeight stay 0 unless their setters run before layout, and then
        // these offsets are 0.
        horOffset = -(int)(screenWidth*0.01);
        radiusOffset = (int)(height*0.05);
		// 计算半径
		int childCount = getChildCount();
		// Radius is a third of the shorter side plus 5% of the height, e.g. 900x1200 gives 300 +
		// 60 = 360.
		radius = width <= height ? width / radiusRate : height / radiusRate;
		radius += radiusOffset;
		// circleCenter is (radius, radius), not the view center; ACTION_UP tests drops against a
		// square of half-side radius around it.
		circleCenter = new Point(radius, radius);
		backgroundImageHeight = radius;
		backgroundImageWidth = radius;
		// Only the first child's position uses radius / 2 as its size; after that, childWidth and
		// childHeight hold the last measured child size, which rotateButtons and onDraw reuse.
		childWidth = radius / 2;
		childHeight = radius / 2;
		// 得到当前所有子布局
		int ChildCount = getChildCount();
		if (ChildCount != 0) {
			// Integer division that also counts GONE children: 4 children give 90 degrees, 7 give
			// 51.
			float delay = 360 / ChildCount;
			for (int i = 0; i < childCount; i++) {
				View child = getChildAt(i);
				if (child.getVisibility() == GONE) {
					continue;
				}
				if (angle > 360) {
					angle -= 360;
				} else if (angle < 0) {
					angle += 360;
				}
				CircleChild baseCircleChild_i = (CircleChild) child;
				baseCircleChild_i.onSetAngle(angle);
				baseCircleChild_i.onSetPosition(i);
				// With the numbers above, angle 90 and a 180-pixel child give left 450 - 90 = 360
				// and top 600 - 90 + 360 = 870, straight below center.
				int left = Math.round((float) (width / 2 - childWidth / 2 + radius * Math.cos(Math.toRadians(angle))));
				int top = Math.round((float) (height / 2 - childHeight / 2 + radius * Math.sin(Math.toRadians(angle))));
				childWidth = child.getMeasuredWidth();
				childHeight = child.getMeasuredHeight();
				child.layout(left, top, left + childWidth, top + childHeight);
				angle = angle + delay;
			}
		}
	}
	
	/**
	 * After 100 ms this posts a tick every 10 ms, about 10 degrees per second backward; the Timer
	 * runs as a daemon thread, so it does not keep the process alive.
	 */
	public void StartRotate(){
		createTimeTask();
		timer = new Timer(true);
		timer.schedule(task, 100, 10);
	}
	/**
	 * Cancelling ends the Timer for good, which is why StartRotate builds a new one.
	 */
	public void StopRotate(){
		if(timer != null){
			timer.cancel();
		}
	}
	
	public void rotateButtons(float degrees) {
		// 得到子布局个数
		int childCount = getChildCount();
		if (childCount != 0) {	//通过360除以个数得到delay，按照delay转动
            // Same integer spacing as onLayout.
            float delay = 360 / childCount;
			this.angle += degrees; //degress is the difference value of two points
			if (this.angle > 360) {
				this.angle -= 360;
			} else if (this.angle < 0) {
				this.angle += 360;
			}
			// Only the first child's angle is kept in the field; the loop advances angle per child
			// and is restored to baseAngle afterwards.
			float baseAngle = this.angle;
			for (int i = 0; i < childCount; i++) {
                if (angle > 360) {
                    angle -= 360;
                } else if (angle < 0) {
                    angle += 360;
                }
                View child = getChildAt(i);
				if (child.getVisibility() == GONE) {
					continue;
				}
				// Positions depend on circleWidth and circleHeight from the last onDraw and
				// childWidth from the last layout, so rotation relies on the view having been laid
				// out and drawn.
				int left = Math.round((float) (circleWidth / 2 - childWidth / 2 + radius * Math.cos(Math.toRadians(angle))));
				int top = Math.round((float) (circleHeight / 2 - childHeight / 2 + radius * Math.sin(Math.toRadians(angle))));

				CircleChild baseCircleChild_i = (CircleChild) child;
				baseCircleChild_i.onSetAngle(angle);
				float firstChildAngle = angle;
				// A child whose angle lies within half the spacing of firstChildPos becomes
				// selected, e.g. with 4 children and firstChildPos 90, a child at 60 degrees is 30
				// < 45 away.
				if ((Math.abs(firstChildAngle - firstChildPos) < (delay) / 2)) {
					if (this.selected != baseCircleChild_i.onGetPosition()) {
						this.selected = baseCircleChild_i.onGetPosition();
					}
				}
				childWidth = child.getMeasuredWidth();
				childHeight = child.getMeasuredHeight();
				//child's coordinates determined again
				child.layout(left, top, left + childWidth, top + childHeight);
				angle += delay;
			}
			this.angle = baseAngle;
		}
	}

	/**
	 * Returns the touch direction in degrees, from 0 up to 360, counterclockwise on screen from
	 * the right; y is flipped so it grows upward around the view center.
	 */
	private double getAngle(double xTouch, double yTouch) {
		double x = xTouch - (circleWidth / 2d);
        double y = circleHeight - yTouch - (circleHeight / 2d);
		switch (getQuadrant(x, y)) {
			case 1:
				// e.g. relative (100, 100) gives 45.
				return Math.asin(y / Math.hypot(x, y)) * 180 / Math.PI; // hypot() Returns sqrt(x2 +y2)without  intermediate overflowor underflow

			case 2:
			case 3:
				// asin only spans -90 to 90, so quadrants 2 and 3 are mirrored: relative (-100,
				// -100) gives 180 - (-45) = 225.
				return 180 - Math.asin(y / Math.hypot(x, y)) * 180 / Math.PI;

			case 4:
				// Quadrant 4 has a negative asin, so adding 360 gives e.g. 360 - 45 = 315 for
				// (100, -100).
				return 360 + Math.asin(y / Math.hypot(x, y)) * 180 / Math.PI;

			default:
				return 0;
		}
	}

	/**
	 * Points on an axis go to the positive side: x 0 counts as quadrant 1 or 4, and y 0 as 1 or 2.
	 */
	private static int getQuadrant(double x, double y) {
		if (x >= 0) {
			return y >= 0 ? 1 : 4;
		} else {
			return y >= 0 ? 2 : 3;
		}
	}

	private boolean[] quadrantTouched;
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (this.isEnabled()) {
			boolean isConsumed = true;
			if (this.isRotating) {
				switch (event.getAction()) {
					// A new touch halts auto-rotation, ends any earlier drag mode and records the
					// angle where the drag starts.
					case MotionEvent.ACTION_DOWN:
						this.StopRotate();
						for (int i = 0; i < quadrantTouched.length; i++) {
							quadrantTouched[i] = false;
						}
						allowRotating = false;
						isHold = false;
						startAngle = getAngle(event.getX(), event.getY());
						break;
					case MotionEvent.ACTION_MOVE:
						if (!isHold) {	//如果转动模式，当前转动的点与初始点之差为动画的角度差
							double currentAngle = getAngle(event.getX(), event.getY());
							// getAngle grows counterclockwise while layout angles grow clockwise,
							// so old minus new makes the ring follow the finger; startAngle then
							// moves so each event applies only its own step.
							rotateButtons((float) (startAngle - currentAngle));
							startAngle = currentAngle;
						} else {
							// 拖动模式，快照图像跟随手指移动
							if (popupImageView != null) {
								// 获取触摸点坐标
								int curX = (int) event.getX();
								int curY = (int) event.getY();
								BitmapDrawable bdrawable = popupImageView.onGetDrawable();
								Bitmap curBitmap = bdrawable.getBitmap();
								int curWidth = curBitmap.getWidth();
								int curHeight = curBitmap.getHeight();
								// Offsets by the scaled size so the 70% image drawn in onDraw has
								// its bottom-right corner under the finger, matching onLongPress.
								int curX_Bounds = (int) (curX - curWidth*holdImageScale);
								int curY_Bounds = (int) (curY - curHeight*holdImageScale);
								popupImageView.setX(curX_Bounds);
								popupImageView.setY(curY_Bounds);
								//更新视图信息
								invalidate();
							}
						}
						break;
					case MotionEvent.ACTION_UP:
						allowRotating = true;
						// 获得释放时的位置坐标
						int x_Up = (int) event.getX();
						int y_Up = (int) event.getY();
						// 释放点位于圆心区域内
						if(x_Up > circleCenter.x - backgroundImageWidth && x_Up < circleCenter.x + backgroundImageWidth
								&& y_Up > circleCenter.y - backgroundImageHeight && y_Up < circleCenter.y + backgroundImageHeight
								&& popupImageView != null){
							// A drop counts only when the release falls strictly inside the square
							// of half-side backgroundImageWidth around circleCenter; the listener
							// gets the long-pressed position and the popup's data, with a null
							// parent.
							if (mOnItemClickListener != null) {
								mOnItemClickListener.onItemClick(null, mTappedViewsPostition, 0, popupImageView.onGetCondiments());
							}
						}
						if(popupImageView != null)
						{
							// 删除控件
							popupImageView.setVisibility(GONE);
							// Clearing the popup stops onDraw from drawing it.
							popupImageView = null;
							invalidate();
						}

						// The up event is reported as not consumed, and the timer restarts so
						// rotation resumes after every gesture.
						isConsumed = false;
						this.StartRotate();
						break;
				}
			}
			// Flips y the same way getAngle does; quadrantTouched is only written here and cleared
			// on touch down.
			int index = getQuadrant(event.getX() - circleWidth / 2, circleHeight - event.getY() - circleHeight / 2);
			quadrantTouched[index] = true;
			// 交给手势识别器处理
			mGestureDetector.onTouchEvent(event);
			// Every event also reaches the GestureDetector, so long presses and taps are detected
			// alongside rotation.
			return isConsumed;
		} else {
			// A disabled view lets touches pass through.
			return false;
		}
	}

	private class MyGestureListener extends GestureDetector.SimpleOnGestureListener {
		@Override
		public void onLongPress(MotionEvent e) {			
			// Negative when the press is not on a child, and then no drag starts.
			mTappedViewsPostition = pointToPosition(e.getX(), e.getY());
			if (mTappedViewsPostition >= 0) {
				mTappedView = getChildAt(mTappedViewsPostition);
				mTappedView.setPressed(true);
				BaseCircleChild imageView = (BaseCircleChild)mTappedView;
				// 加载拖动时的快照图像
				Condiments condiments = imageView.onGetCondiments();
				// The drag image comes from the item's hold resource, not from the child's own
				// picture.
				tempPopImage = BitmapFactory.decodeResource(getResources(), condiments.getHoldImageResId());
				popupImageView = new BaseCircleChild(getContext());
				popupImageView.onSetCondiments(imageView.onGetCondiments());
				popupImageView.onSetImageBitmap(tempPopImage);
				// 获取快照缩放后的尺寸
				float bitmap_height = (float) (tempPopImage.getHeight()*holdImageScale);
				float bitmap_width = (float) (tempPopImage.getWidth()*holdImageScale);
				// 设置其所需位置信息
				int pop_left = (int) e.getX() - (int)bitmap_width;
				int pop_top = (int) e.getY() - (int)bitmap_height;
				popupImageView.setX(pop_left);
				popupImageView.setY(pop_top);
				// 通过更新视图触发自动重绘
				invalidate();
				// From now on, move events drag the popup until the next touch down.
				isHold = true;
				mTappedView = null;
			}
			super.onLongPress(e);
		}
		
		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			boolean isConsumed = true;
			mTappedViewsPostition = pointToPosition(e.getX(), e.getY());
			Log.d("onSingleTapUp", "onSingleTapUp");
			if (mTappedViewsPostition >= 0) {
				mTappedView = getChildAt(mTappedViewsPostition);
				mTappedView.setPressed(true);
			} else {
				//点击中间的view
				float xc = circleWidth / 2;
		        float yc = circleHeight / 2;
		        // With no child hit, a tap inside a box of one child's size around the view center
		        // goes to the center listener; with no listener set, the tap falls through to the
		        // default result.
		        if (e.getX() < xc + childWidth / 2
                        && e.getX() > xc - childWidth / 2
                        && e.getY() < yc + childHeight / 2
                        && e.getY() > yc - childHeight / 2) {
                    if (mOnCenterClickListener != null) {
                        mOnCenterClickListener.onCenterClick();
                        return isConsumed;
                    }
                }
			}
			if (mTappedView != null) {
				BaseCircleChild imageView = (BaseCircleChild) mTappedView;
				mTappedView = null;
			} else {
				// Falls back to the detector's default result when nothing was tapped.
				isConsumed = super.onSingleTapUp(e);
			}
			return isConsumed;
		}
		
		private void updateWeiDie() {}
	}

	/**
	 * Returns the index of the first child whose layout bounds strictly contain the point, or -1;
	 * GONE children keep their last bounds and are checked too.
	 */
	private int pointToPosition(float x, float y) {
		int count = getChildCount();
		for (int i=0; i<count; i++) {
			View child = getChildAt(i);	//找到点击动作对应的view
			if (child.getLeft() < x && child.getRight() > x & child.getTop() < y && child.getBottom() > y) {	//判断点是否落在子View范围内
				return i;
			}
		}
		return -1;
	}

	public void removeSelectedCondiments(String condimentsId){
		if(selectedCondimentsImageView != null){
			for (int i =0; i< selectedCondimentsImageView.size(); i++){
				
			}
		}
	}
	/**
	 * item点击的listener
	 * 
	 * @param listener
	 */
	public void setOnItemClickListener(OnItemClickListener listener) {
		mOnItemClickListener = listener;
	}
	
	/**
	 * item选择的listener
	 * 
	 * @param listener
	 */
	public void setOnItemSelectedListener(OnItemSelectedListener listener) {
		mOnItemSelectedListener = listener;
	}
	
	/**
	 * 点击中心的listener
	 * 
	 * @param listener
	 */
	public void setOnCenterClickListener(OnCenterClickListener listener) {
		mOnCenterClickListener = listener;
	}

	/**
	 * Contract that every child of this layout must meet, since onDraw, onLayout and rotateButtons
	 * cast each visible child to it. Position and angle are written during layout and rotation,
	 * and onDraw's data band sets and clears the updated flag.
	 */
	public interface CircleChild {
        public void onSetUpdated(boolean isUpdated);
        public boolean isUpdated();
		public void onSetCondiments(Condiments args);
		public void onSetPosition(int i);
		public int onGetPosition();
		public void onSetAngle(float angle);
		public void onSetImageBitmap(Bitmap resId);
		public BitmapDrawable onGetDrawable();
		public Condiments onGetCondiments();
	}
}
