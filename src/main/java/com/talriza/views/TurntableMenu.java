/*
 * Lays its children out on a circle around its center. onMeasure gives every visible child the
 * size of the largest one, and onLayout places each child's center on a circle whose radius is the
 * shorter side divided by radiusRate, stepping the angle evenly per child. The angle field is not
 * reset between layout passes, so each pass starts where the last one ended. onLayout also records
 * the child size that onDraw uses to paint a yellow band across the vertical middle. getAngle and
 * getQuadrant turn a point into degrees around the circle's center.
 */
package com.talriza.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.talriza.db.helper.DebugHelper;

import java.util.List;

public class TurntableMenu extends ViewGroup {
	
	private float angle = 90;//内部圆盘每次绘制的角度，用于绘制下一个菜单子View的角度
	private List<TurntableMenuAdapter> dataSource;//作为Adapter的替代品的数据集合
	private int childWidth = 0;//子View的宽
	private int childHeight = 0;//子View的高
	private int circleWidth;//圆的宽
	private int circleHeight;//圆的高
	private int radius = 0;//内部圆盘的半径
	/**
	 * Divisor of the shorter layout side; a 900x1200 layout gives a radius of 300.
	 */
	private int radiusRate = 3;
	private int childViewSizeRate = 1;
	private int mMaxChildWidth = 0; //The maximum width of a child
	private int mMaxChildHeight = 0; //The maximum height of a child
	
	private int left,top;

	public TurntableMenu(Context context) {
		super(context);
	}

	public TurntableMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TurntableMenu(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	

	/**
	 * Measures in two passes: first with an AT_MOST bound to find the largest child, then again
	 * with EXACTLY so every visible child takes that same size.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// onMeasure can run several times, and the maxima are built with Math.max, so they are
		// reset first or an earlier larger size would stick.
		mMaxChildWidth=0;
		mMaxChildHeight=0;
		DebugHelper.Log("Menu控件的父类可以给Menu用的控件：widthMeasureSpec:"+widthMeasureSpec+"- heightMeasureSpec:"+heightMeasureSpec);
		//计算可以给自己孩子的soure
		int childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec),
											MeasureSpec.AT_MOST);
		// Both child specs are bounded by the width size the parent offers.
		int childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), 
													MeasureSpec.AT_MOST);
		DebugHelper.Log("Tag_Debug","结合Menus自身属性，计算Menu可以给孩子的控件：" +
							"widthMeasureSpec：childWidthMeasureSpec:"+childWidthMeasureSpec+
							"- childHeightMeasureSpec:"+childHeightMeasureSpec);
		
		int count = getChildCount();
		//循环求出所有孩子中最大的控件所占空间，这里是用一样的，所以只要求出一个就行。
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			
			if (child.getVisibility() != View.GONE) {
				child.measure(childWidthMeasureSpec, childHeightMeasureSpec);
				mMaxChildWidth = Math.max(mMaxChildWidth, child.getMeasuredWidth());
				mMaxChildHeight = Math.max(mMaxChildHeight, child.getMeasuredHeight());
			}	
		}
		
		// getChildAt returns null when there is no child, hence the check before logging.
		View tempChild = getChildAt(0);
		if (tempChild != null) DebugHelper.Log("每一个孩子取了这么多的空间：getMeasuredWidth:"+tempChild.getMeasuredWidth()+
							" - getMeasuredHeight:"+tempChild.getMeasuredHeight());
		DebugHelper.Log("mMaxChildWidth:"+mMaxChildWidth+" - mMaxChildHeight:"+mMaxChildHeight);
		
		//再算一遍？？？
		childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(mMaxChildWidth, MeasureSpec.EXACTLY);
		childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(mMaxChildHeight, MeasureSpec.EXACTLY);
		DebugHelper.Log("再算一遍？结合Menus自身属性，计算Menu可以给孩子的控件：" +
				"widthMeasureSpec：childWidthMeasureSpec:"+childWidthMeasureSpec+
				"- childHeightMeasureSpec:"+childHeightMeasureSpec);
		for (int i = 0; i < count; i++) {
			final View child = getChildAt(i);
			if (child.getVisibility() != View.GONE) {
				child.measure(childWidthMeasureSpec, childHeightMeasureSpec);
			}
		}
		// resolveSize gives the spec size under EXACTLY and the smaller of mMaxChildWidth and the
		// spec size under AT_MOST.
		int lastWidth = resolveSize(mMaxChildWidth, widthMeasureSpec);
		int lastHeight = resolveSize(heightMeasureSpec, heightMeasureSpec);
		DebugHelper.Log("Tag_Debug","lastWidth:"+lastWidth+"\nlastHeight:"+lastHeight);
		setMeasuredDimension(lastWidth, lastHeight);
	}
	
	/**
	 * The band spans from x 0 to two child widths and is one child tall, centered vertically; with
	 * height 1200 and a 200x200 child it is the rect (0, 500, 400, 700). childWidth and
	 * childHeight come from the latest onLayout, so they are 0 before the first layout.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		DebugHelper.Log("Tag_Debug", "onDraw - getWidth:"+getWidth());
		DebugHelper.Log("Tag_Debug", "onDraw - getHeight:"+getHeight());
		
		//滑动范围的起始横坐标
		int x1 = 0;
		//滑动范围的起始纵坐标
		int y1 = getHeight()/2-childHeight/2;
		//滑动范围的终点横坐标
		int x2 = childWidth*2; 
		//滑动范围的终点纵坐标
		int y2 = getHeight()/2 + childHeight/2 ;
		
		Paint paint = new Paint();
		paint.setColor(Color.YELLOW);
		canvas.drawRect(x1, y1, x2, y2, paint);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		
		int layoutWidth = r-l;
		int layoutHeight = b-t;
		DebugHelper.Log("Tag_Debug","layoutWidth:"+layoutWidth+"\nlayoutHeight:"+layoutHeight);
		int childCount = getChildCount();
		radius = layoutWidth <= layoutHeight ? (layoutWidth/radiusRate) : (layoutHeight/radiusRate);
		
		DebugHelper.Log("Tag_Debug","radius:"+radius);
		DebugHelper.Log("Tag_Debug","childWidth:"+childWidth+"\nchildHeight"+childHeight);
		
		// Returning here keeps the division by childCount below from dividing by zero.
		if (childCount==0) {
			return;
		}
		
		// This is integer division, so 3 children step 120 degrees and 7 children step 51.
		float angleDelay = 360/childCount;
		for (int i = 0; i < childCount; ++i) {
			TurntableChild child = (TurntableChild) getChildAt(i);
			if (child.getVisibility() != View.GONE) {
				
				// angle keeps growing across passes, so it is folded back toward 0..360 before
				// each use.
				if(angle > 360){
					angle -= 360 ;
				}else if(angle < 0){
					angle += 360 ;
				}
				
				// Stored in fields as well so onDraw can size its band from the last laid-out
				// child.
				childWidth = child.getMeasuredWidth();
				childHeight = child.getMeasuredHeight();

				// 用cos和sin注意一定是弧度
				int left = Math.round((float) (layoutWidth / 2 - childWidth / 2
						+ radius * Math.cos(Math.toRadians(angle))));
				int top = Math.round((float) (layoutHeight / 2 - childHeight / 2
						+ radius * Math.sin(Math.toRadians(angle))));

				// With a 900x1200 layout, radius 300, a 200x200 child and angle 90: left =
				// 450-100+300*cos(90°) = 350 and top = 600-100+300*sin(90°) = 800, so that child
				// sits below the center because screen y grows downward.
				child.layout(left, top, left + childWidth, top + childHeight);

				DebugHelper.Log("Tag_Debug", "child.layout:" + "left: "
						+ left + " top: " + top + " left + childWidth: " + (left
						+ childWidth) + " top + childHeight: " + (top
						+ childHeight));
				angle += angleDelay;
			}
		}
	}

	/**
	 * Shifts the point to the circle's center and flips y so up is positive, then turns asin into
	 * degrees counterclockwise from the right; quadrants 3 and 4 map to 180..270 and 270..360.
	 * With a 400x400 circle, touch (400, 200) gives 0 and touch (200, 400) gives 360-90 = 270. A
	 * point exactly at the center gives 0/0, which is NaN.
	 */
	private double getAngle(double xTouch, double yTouch) {
		double x = xTouch - (circleWidth / 2d);
		double y = circleHeight - yTouch - (circleHeight / 2d);

		switch (getQuadrant(x, y)) {
		case 1:
			return Math.asin(y / Math.hypot(x, y)) * 180 / Math.PI;
		case 2:
			return 180 - Math.asin(y / Math.hypot(x, y)) * 180 / Math.PI;
		case 3:
			return 180 - Math.asin(y / Math.hypot(x, y)) * 180 / Math.PI;
		case 4:
			return 360 + Math.asin(y / Math.hypot(x, y)) * 180 / Math.PI;
		default:
			return 0;
		}
	}
	
	
	/**
	 * Points on an axis go to the quadrant with the higher y or x: (0, -5) is 4 and (-5, 0) is 2.
	 */
	private static int getQuadrant(double x, double y) {
		if (x >= 0) {
			return y >= 0 ? 1 : 4;
		} else {
			return y >= 0 ? 2 : 3;
		}
	}
	
	public void setDataSource(List<TurntableMenuAdapter> dataSource){
		this.dataSource = dataSource;
	}
	
	/**
	 * Data for one menu entry: default and held image resource ids plus the top and bottom texts.
	 */
	public interface TurntableMenuAdapter{
		public int getDefaultImageId();
		public void setDefaultImageId();
		public int getHoldImageId();
		public void setHoldImageId();
		public String getTopText();
		public String getBottomText();
	}
}
