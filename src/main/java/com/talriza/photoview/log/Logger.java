/*
 * Logging interface with info, debug, verbose, error and warning levels; each level takes a tag
 * and a message, optionally a Throwable, and returns an int.
 */
package com.talriza.photoview.log;

public interface Logger {
    public int i(String tag, String msg);

    public int i(String tag, String msg, Throwable tr);

    public int d(String tag, String msg);

    public int d(String tag, String msg, Throwable tr);

    public int v(String tag, String msg);

    public int v(String tag, String msg, Throwable tr);

    public int e(String tag, String msg);

    public int e(String tag, String msg, Throwable tr);

    public int w(String tag, String msg);

    public int w(String tag, String msg, Throwable tr);
}
