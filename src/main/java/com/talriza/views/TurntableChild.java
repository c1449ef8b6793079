/*
 * Inflates a layout holding one image and two text views into itself and fills them from a
 * Condiments item given through onSetCondiments, keeping that item so onGetCondiments can return
 * it; the image can later be swapped for a bitmap and read back as a BitmapDrawable.
 */
package com.talriza.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talriza.R;
import com.talriza.model.Condiments;

public class TurntableChild extends BaseCircleChild{
		
	private ImageView imageView;
	private TextView textViewTop;
	private TextView textViewBottom;
	
	private Condiments condiments;
	
	public TurntableChild(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	
	public TurntableChild(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	public TurntableChild(Context context) {
		super(context);
		init(context);
	}
	
	private void init(Context context){
		// With attachToRoot true the inflated views become children of this view and inflate
		// returns this view, so the finds below search its own subtree.
		View view = LayoutInflater.from(context).inflate(R.layout.turntable_child_view, this, true);
		imageView = (ImageView) view.findViewById(R.id.imageView_condimentsImage);
		textViewTop = (TextView) view.findViewById(R.id.textView_condimentsName);
		textViewBottom = (TextView) view.findViewById(R.id.textView_condimentsPrice);
	}
	
	private void createView(){
		
	}
	
	
	public void setDataSource(TurntableMenu.TurntableMenuAdapter dataSourceAdapter){
		
	}

	@Override
	public void onSetCondiments(Condiments condiments) {
		// Kept before touching the views so onGetCondiments returns this item even when a view is
		// missing.
		this.condiments = condiments;
		// findViewById returns null when the layout lacks an id, so each view is checked before
		// use.
		if (imageView != null) {
			imageView.setImageResource(condiments.getDefaultImageResId());
		}
		if (textViewTop != null) {
			textViewTop.setText(condiments.getMenuname());	
		}
		if (textViewBottom != null) {
			// The price is turned into text by string concatenation with the yuan suffix.
			textViewBottom.setText(condiments.getPrice()+"元");
		}
	}

	@Override
	public void onSetImageBitmap(Bitmap bitmap) {
		Log.d("test", "turntable onSetImageBitmap");
		imageView.setImageBitmap(bitmap);
	}
	
	@Override
	public Condiments onGetCondiments() {
		return condiments;
	}

	@Override
	public BitmapDrawable onGetDrawable() {
		Log.d("test", "turntable onGetDrawable");
		// The cast holds only when the current drawable is a BitmapDrawable, as after
		// onSetImageBitmap; with no image set getDrawable gives null, which the cast passes
		// through.
		return (BitmapDrawable) imageView.getDrawable();
	}
	
	
	
	
	
}
