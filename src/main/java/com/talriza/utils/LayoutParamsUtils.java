/*
 * Sizes a RelativeLayout box for a bitmap relative to a container view. autoCenter then centers
 * that box horizontally and gives it equal margins.
 */
package com.talriza.utils;

import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

public class LayoutParamsUtils {
    
    /**
     * @Title: autoParent
     * @Description: 自动匹配的layout的宽高
     */
    public static LayoutParams autoParent(Bitmap newbitmap, View content) {
        LayoutParams params;
        int hfra = content.getHeight();
        int wfra = content.getWidth();
        int h = newbitmap.getHeight();
        int w = newbitmap.getWidth();
        Log.d("LayoutParamsUtils", "原图：" + w + "  h:" + h);
        Log.d("LayoutParamsUtils", "外框:" + wfra + "  h:" + hfra);
        // Taller-than-frame case. A 300x600 bitmap in a 400x500 frame passes both tests (500 <
        // 1200, and 2 > 1.25), giving height 700 and width (300*700/600)/1.6 = 218. The int
        // division happens before the division by 1.6.
        if (hfra < h * 2 && (float)h / (float)w > (float)hfra / (float)wfra) {
            int layouth = (int)((float)hfra * 1.4);
            int layoutw = (int)(w * layouth / h / 1.6);
            params = new LayoutParams(layoutw, layouth);
            Log.d("LayoutParamsUtils", "layout|:" + params.width + "  h:" + params.height);
        } else if (wfra < w * 2) {
            int layoutw = (int)((float)wfra * 1.4);
            // Keeps the aspect ratio, so a 400x200 bitmap in a 500x500 frame gets 700x350.
            int layouth = h * layoutw / w;
            params = new LayoutParams(layoutw, layouth);
            Log.d("LayoutParamsUtils", "layout-:" + params.width + "  h:" + params.height);
        } else {
            params = new LayoutParams(w * 2, h * 2);
        }
        return params;
    }
    
    public static void autoCenter(LayoutParams params, View content, DisplayMetrics dm) {
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // Applies autoParent's 1.4 scaling of the container height, so a box of that full height
        // gets the minimum margin.
        int hfra = (int)((float)content.getHeight() * 1.4);
        int h = params.height;
        int padding = 10;
        if (dm.widthPixels >= 720 && dm.heightPixels >= 1280) {
            padding = 25;
        } else if (dm.widthPixels >= 480 && dm.heightPixels >= 800) {
            padding = 15;
        }
        int updown = (hfra - h) / 2;
        // The margin never falls below 10, 15 or 25 pixels, chosen by screen size.
        updown = updown < padding ? padding : updown;
        params.setMargins(updown, updown, updown, updown);
    }
}
