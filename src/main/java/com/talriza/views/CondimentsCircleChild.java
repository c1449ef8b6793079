/*
 * One item of a circular condiment menu, inflated from a layout with an image and a name label.
 * The BaseCircleChild callbacks such as onSetCondiments, onSetAngle and onSetPosition, and their
 * getters, delegate to the plain setters and fields here. Assigning a Condiments object pushes its
 * default image and menu name into those two views, while angle, position, index and the updated
 * flag are only stored for callers to read back.
 */
package com.talriza.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import com.talriza.R;
import com.talriza.model.Condiments;

public class CondimentsCircleChild extends BaseCircleChild {
	
	public ImageView getImageView() {
		return imageView;
	}
	
	

	public int getIndex() {
		return index;
	}



	public void setIndex(int index) {
		this.index = index;
	}



	/**
	 * Last Condiments passed to setCondiments; onGetCondiments returns this same reference.
	 */
	private Condiments condiments; 
	public void setImageView(ImageView imageView) {
		this.imageView = imageView;
	}

	public TextView getTextView() {
		return textView;
	}

	public void setTextView(TextView textView) {
		this.textView = textView;
	}
	
	private int defaultBackgroundImageResId;
	private int condimentsImageResId;
	private int pressedBackgroundImageResId;
	private String condimentsName;
	private int index;
	private ImageView imageView;
	private TextView textView;
	private boolean isUpdated;
	
	private float angle = 0;
	private int position = 0;

	public float getAngle() {
		return angle;
	}

	public void setAngle(float angle) {
		this.angle = angle;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public String getCondimentsName() {
		return condimentsName;
	}

	public void setCondimentsName(String condimentsName) {
		this.condimentsName = condimentsName;
	}

	public boolean isUpdated() {
		return isUpdated;
	}  
 
	public void onSetUpdated(boolean isUpdated) {
		this.isUpdated = isUpdated;
	}

	public Condiments getCondiments() {
		return condiments;
	}

	/**
	 * The argument is dereferenced whenever the matching view exists, so it must not be null; the
	 * checks only cover setImageView or setTextView having been given null.
	 */
	public void setCondiments(Condiments condiments) {
		this.condiments = condiments;
		if(imageView != null) {
			imageView.setImageResource(condiments.getDefaultImageResId());
		}
		if(textView != null) {
			textView.setText(condiments.getMenuname());
		}
	}

	/**
	 * This overrides View.startAnimation, so animating the child moves only the inner image and
	 * leaves the name label still.
	 */
	public void startAnimation(Animation animation){
		imageView.startAnimation(animation); 
	}

	public CondimentsCircleChild(Context context) {
		super(context);
		init();
	}
	public CondimentsCircleChild(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	public CondimentsCircleChild(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		LayoutInflater.from(getContext()).inflate(R.layout.circle_child, this, true);
		imageView = (ImageView) findViewById(R.id.imageView_condimentsImage);
		textView = (TextView) findViewById(R.id.textView_condimentsName);
		imageView.setImageResource(defaultBackgroundImageResId);
	}
	public void setImageBitmap(Bitmap bitmap) {
		imageView.setImageBitmap(bitmap);
	}

	public void setImageResource(int resId) {
		imageView.setImageResource(resId);
	}

	/**
	 * The image view's drawable is cast, so the image must be bitmap-backed, as with
	 * setImageBitmap, or a ClassCastException is thrown; with no image set the result is null.
	 */
	public BitmapDrawable getDrawable(){
		if(imageView != null){
		 imageView.getDrawable();
		}
		BitmapDrawable bitmapDrawable = (BitmapDrawable) imageView.getDrawable();
		return bitmapDrawable;
	}

	@Override
	public void onSetCondiments(Condiments condiments) {
		setCondiments(condiments);
	}

	@Override
	public void onSetAngle(float Angle) {
		setAngle(Angle);
	}

	@Override
	public void onSetPosition(int postion) {
		setPosition(postion);
	}

	@Override
	public int onGetPosition() {
		return getPosition();
	}

	@Override
	public Condiments onGetCondiments() {
		return this.condiments;
	} 
}
