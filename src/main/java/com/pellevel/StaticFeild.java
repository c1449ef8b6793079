package com.pellevel;

import com.talriza.constant.Constant;

/**
 * 公共字段：fgHost 服务器地址，ver 本应用的版本名 (PellevelTools.initData 时取得)
 */
public class StaticFeild {

	public static String fgHost = Constant.SERVER;
	public static String ver = "";
}
