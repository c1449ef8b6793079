package com.talriza;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
