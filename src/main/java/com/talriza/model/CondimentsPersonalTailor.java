/*
 * Carries the same condiment drawing data as Condiments, but as a Dish and without a
 * center-divider pot image. Fields are plain stored values with pass-through accessors. Because
 * the class is Cloneable, a copy made through Object.clone is shallow: it shares the same
 * ImageType and leftOrRigthImageView objects, while the int fields are copied by value.
 */
package com.talriza.model;

import android.widget.ImageView;

import com.talriza.bean.dish.Dish;

import java.io.Serializable;

/**
 * 个性化定制使用的调料类
 */
public class CondimentsPersonalTailor extends Dish implements Serializable,
        Cloneable {

    /**
     * 左右位置
     */
    public LeftRightEnum ImageType;

    /**
     * 调料类型
     */
    private int type;
    // 图标
    private int defaultImageResId;

    private int holdImageResId;

    // 加入火锅后的图
    private int putBowlImageResId;

    /**
     * These are the left and right pot-half image ids; each holds 0 until its setter runs, since
     * int fields default to zero.
     */
    private int putPotImageResLeftId;// 加入火锅左半边的图片

    private int putPotImageResRightId;// 加入火锅右半边的图片

    /**
     * 相对View的位置
     */
    private int x;
    /**
     * x and y start at 0 and change only through setX and setY.
     */
    private int y;

    private int lastSelectedValue;// 记录上次选中的position

    /**
     * 自定义combo控件的imageView
     */
    public ImageView leftOrRigthImageView;

    public int getPutPotImageResLeftId() {
        return putPotImageResLeftId;
    }

    public void setPutPotImageResLeftId(int putPotImageResLeftId) {
        this.putPotImageResLeftId = putPotImageResLeftId;
    }

    public int getPutPotImageResRightId() {
        return putPotImageResRightId;
    }

    public void setPutPotImageResRightId(int putPotImageResRightId) {
        this.putPotImageResRightId = putPotImageResRightId;
    }

    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }

    public int getPutBowlImageResId() {
        return putBowlImageResId;
    }

    public int getLastSelectedValue() {
        return lastSelectedValue;
    }

    public void setLastSelectedValue(int lastSelectedValue) {
        this.lastSelectedValue = lastSelectedValue;
    }

    public void setPutBowlImageResId(int putBowlImageResId) {
        this.putBowlImageResId = putBowlImageResId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getDefaultImageResId() {
        return defaultImageResId;
    }

    public void setDefaultImageResId(int defaultImageResId) {
        this.defaultImageResId = defaultImageResId;
    }

    public int getHoldImageResId() {
        return holdImageResId;
    }

    public void setHoldImageResId(int holdImageResId) {
        this.holdImageResId = holdImageResId;
    }


    /**
     * This is a separate nested type from Condiments.LeftRightEnum, so code handling both classes
     * must map NONE, LEFT and RIGHT by name.
     */
    public enum LeftRightEnum {
        NONE, LEFT, RIGHT
    }

}
