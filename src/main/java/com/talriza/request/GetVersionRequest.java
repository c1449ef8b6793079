/*
 * Request bean sending a version string plus the fixed platform type Android.
 */
package com.talriza.request;

/**
 * 获取版本号请求
 */
public class GetVersionRequest extends BaseRequest {

	public String ver;

	public final String type = "Android";
}
