/*
 * A LinearLayout that collapses to its first SHRINK_SIZE children or expands to show all;
 * curruntState is true while expanded.
 */
package com.talriza.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class SpreadOutShrinkView extends LinearLayout {

	private int SHRINK_SIZE = 2;
	private boolean curruntState = false;

	public SpreadOutShrinkView(Context context) {
		super(context);
	}

	public SpreadOutShrinkView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SpreadOutShrinkView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setShrinkSize(int size){
		SHRINK_SIZE = size;
	}

	/**
	 * Flipping before the call makes the pair reapply the current state, so collapsed stays
	 * collapsed and expanded stays expanded.
	 */
	public void notifyListData(){
		curruntState = !curruntState;
		setOnSpreadOutShrink();
	}

	/**
	 * With fewer than SHRINK_SIZE children nothing changes; otherwise false shows every child,
	 * true hides all past the first SHRINK_SIZE, and the state flips.
	 */
	public boolean setOnSpreadOutShrink(){

		if(getChildCount()>=SHRINK_SIZE){
			if(!curruntState){
				for(int i = 0 ; i < getChildCount() ; i++){
					View view = getChildAt(i);
					view.setVisibility(View.VISIBLE) ;
				}
			}else{
				for(int i = 0 ; i < getChildCount() ; i++){
					View view = getChildAt(i);
					if(i+1 > SHRINK_SIZE){
						view.setVisibility(View.GONE);
					}else{
						view.setVisibility(View.VISIBLE);
					}
				}
			}
			curruntState = !curruntState;
		}
		return curruntState;
	}

	@Override
	public void addView(View child) {
		int count = getChildCount();
		// With the default of 2, the third child added here onward starts hidden.
		if(count>=SHRINK_SIZE){
			child.setVisibility(View.GONE);
		}
		super.addView(child); 
	}

}
