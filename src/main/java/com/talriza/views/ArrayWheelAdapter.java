/*
 * Supplies wheel text from a fixed String array: getItemText returns the entry at an index, or
 * null when the index is outside the array, and getItemsCount reports the array length.
 */
package com.talriza.views;

import android.content.Context;

/**
 * The simple Array wheel adapter
 * 
 * 
 */
public class ArrayWheelAdapter extends AbstractWheelTextAdapter {
    
    
    // items
    private String[] items;

    /**
     * Constructor
     * @param context the current context
     * @param items the items
     */
    public ArrayWheelAdapter(Context context, String[] items) {
        super(context);
        
        this.items = items;
    }
    
    @Override
    public CharSequence getItemText(int index) {
        if (index >= 0 && index < items.length) {
            CharSequence text =(CharSequence)items[index];
            if (text instanceof CharSequence) {
                return text;
            }
            return text != null ? text.toString() : null;
        }
        return null;
    }
    
    @Override
    public int getItemsCount() {
        return items.length;
    }
    /**
     * Unlike getItemText, this reads the array with no range check, so position must be in
     * 0..length-1 or an ArrayIndexOutOfBoundsException is thrown.
     */
    public String getcurrentData(int position){
       return  items[position];
    }
}
