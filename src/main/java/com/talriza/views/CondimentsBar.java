/*
 * A vertical slider for one condiment amount, built from a layout holding a name label, a count
 * label and a VerticalSeekbar that reports back to this view. setProgress caps values at maxValue,
 * while values the seekbar reports are snapped down to multiples of unitValue and written to the
 * count label, which getProgress parses back. A registered OnCondimentsBarValueChanged hears only
 * about values that end at zero.
 */
package com.talriza.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talriza.R;
import com.talriza.model.Condiments;

public class CondimentsBar extends LinearLayout implements VerticalSeekbar.OnSeekBarChangeListener {
	
	public static interface OnCondimentsBarValueChanged{
		public void onCondimentsBarValueIsZero(CondimentsBar condimentsBar, int progress, boolean fromUser);
	}
	
	/**
	 * Step size for snapping; it must be nonzero before the seekbar reports progress, because
	 * onProgressChanged divides by it.
	 */
	private  int unitValue;

	public  int getUnitValue() {
		return unitValue;
	}

	public  int getMaxValue() {
		return maxValue;
	}

	private  int maxValue;

	private TextView tv_name;
	private TextView tv_count;
	private VerticalSeekbar vt_seekbar;
	private Condiments condiments; 

	public  Condiments getCondiments() {
		return condiments;
	}

	public  void setCondiments(Condiments condiments) {
		this.condiments = condiments;
	}

	public void setUnitValue(int unitValue) {
		this.unitValue = unitValue;
	}

	private static final int CondimentsBar = R.layout.condiments_bar;
	private  OnCondimentsBarValueChanged mOnCondimentsBarValueChanged;  

	public CondimentsBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}  
	public CondimentsBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public CondimentsBar(Context context) {
		super(context);
		init();
	} 

	private void init(){
		LayoutInflater.from(getContext()).inflate(CondimentsBar, this, true);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_count = (TextView) findViewById(R.id.tv_count);
		vt_seekbar = (VerticalSeekbar) findViewById(R.id.seekbar);
		vt_seekbar.setOnSeekBarChangeListener(this);
	}
	
	/**
	 * Only the upper bound is enforced: with maxValue 10, a call with 15 shows 10, while a
	 * negative value passes through unchanged.
	 */
	public void setProgress(int progress){
		if(progress > maxValue) {
			progress = maxValue;
		} 
		vt_seekbar.setProgress(progress);
		tv_count.setText(progress+"");
	}

	public int getProgress(){
		// Reads the number from the label rather than the seekbar, so it returns whatever
		// setProgress or onProgressChanged last wrote there.
		return Integer.parseInt(tv_count.getText().toString());
	}

	public void setMax(int maxValue){
		this.maxValue = maxValue;
		vt_seekbar.setMax(maxValue);
	}
	
	public void setCondimentsName(String name){
		this.tv_name.setText(name);
	}
	
	public void setCondimentsMaxValue(int maxValue){
		this.maxValue = maxValue;
		vt_seekbar.setMax(maxValue);
	}

	@Override
	public void onProgressChanged(VerticalSeekbar VerticalSeekBar, int progress,boolean fromUser) {
		// Snap the value down to a multiple of the unit step
		int temp = progress / unitValue * unitValue;
		// Integer division truncates: with unitValue 5, progress 13 gives 10 and progress 3 gives
		// 0, and anything below one step is forced to 0 here.
		if(temp < unitValue) {
			temp = 0;
		}
		
		if(temp > VerticalSeekBar.getMax()) {
			temp = VerticalSeekBar.getMax();
		}
		tv_count.setText(""+temp);
		// The listener fires only for a zero result and receives the snapped value, not the raw
		// progress.
		if(temp == 0 && mOnCondimentsBarValueChanged != null){
			mOnCondimentsBarValueChanged.onCondimentsBarValueIsZero(this, temp, fromUser);
		}
	}

	@Override
	public void onStartTrackingTouch(VerticalSeekbar VerticalSeekBar) {

	}

	@Override
	public void onStopTrackingTouch(VerticalSeekbar VerticalSeekBar) {

	}
	
	public void setOnCondimentsBarValueChanged(OnCondimentsBarValueChanged l){
		this.mOnCondimentsBarValueChanged = l;
	}
	
}
