/*
 * Empty type with no fields, used by BaiduContent as its panorama part.
 */
package com.talriza.bean;

public class BaiduPanoinfo {
}
