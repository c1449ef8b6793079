/*
 * Holds one bitmap and one text string in static fields, so separate screens can share the post
 * being sent. Getters return null until the first set.
 */
package com.talriza.utils;

import android.graphics.Bitmap;

/**
 * 类描述：发送微博时用来缓存当前正在发送的微薄和正在发送的图片
 */
public class SendMBlogCacheManager {
    public static Bitmap getBitmapCache() {
        return bitmapCache;
    }

    public static void setBitmapCache(Bitmap bitmapCache) {
        SendMBlogCacheManager.bitmapCache = bitmapCache;
    }

    public static String getmBlogContent() {
        return mBlogContent;
    }

    public static void setmBlogContent(String mBlogContent) {
        SendMBlogCacheManager.mBlogContent = mBlogContent;
    }

    /**
     * The values stay until a setter replaces them.
     */
    private static Bitmap bitmapCache = null;
    private static String mBlogContent = null;
}
