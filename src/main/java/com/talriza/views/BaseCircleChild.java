/*
 * A LinearLayout that stores the state a CircleLayout child receives through the CircleChild
 * callbacks: a Condiments record, a bitmap, an angle, a position and an updated flag. The bitmap
 * is set with onSetImageBitmap and later handed out by onGetDrawable. The updated flag is read and
 * written only through isUpdated and onSetUpdated.
 */
package com.talriza.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.talriza.model.Condiments;

public class BaseCircleChild extends LinearLayout implements CircleLayout.CircleChild{

    public BaseCircleChild(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public BaseCircleChild(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseCircleChild(Context context){
        super(context);
    }
    
    /*
     * 属性
     */
    private Condiments condiments;
    //是否 更新过 bitmap
    private boolean isUpdated;
    /**
     * Holds whatever onSetImageBitmap last stored and is null until that call.
     */
    private Bitmap bitmap;
    private float angle;
    private int position;
    
    
    @Override
    public void onSetCondiments(Condiments condiments) {
        // The stored record is what onGetCondiments later returns, so a caller reads back exactly
        // the instance it set.
        this.condiments=condiments;
    }
    
    
    public boolean isUpdated() {
        return isUpdated;
    }

    public void onSetUpdated(boolean isUpdated) {
        this.isUpdated = isUpdated;
    }

    @Override
    public void onSetAngle(float Angle) {
        this.angle=Angle;
    }
    @Override
    public void onSetPosition(int postion){
        this.position=postion;
    }
    @Override
    public void onSetImageBitmap(Bitmap bitmap) {
        this.bitmap=bitmap;
    }

    @Override
    public int onGetPosition() {
        return 0;
    }

    @Override
    public Condiments onGetCondiments() {
        return condiments;
    }


    @Override
    public BitmapDrawable onGetDrawable() {
        // Builds a new drawable on every call, wrapping the current bitmap, so a bitmap swapped in
        // later appears on the next call.
        return new BitmapDrawable(bitmap);
    }

}
