package com.talriza.bean;

/**
 * A point of the panorama data; same shape as BaiduPoint.
 */
public class BaiduLTpoint extends BaiduPoint {
}
