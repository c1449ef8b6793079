/*
 * Shared string and int constants: a header name, download and share addresses, a share title, an
 * alert code and a query fragment.
 */
package com.talriza.constant;

public class ConfigConstants {
    public static final String HEADER_USER = "user";
    public static final String FARM_DOWN_URL = "http://203.0.113.10/fileupload/HiFarm_Newset.apk";

    /**
     * Ends in a question mark, so callers append query parameters directly to it.
     */
    public static final String Talriza_share_beautif = "http://www.app.example/Cater/wap3/weLomo.action?";
    public static final String Talriza_down = "http://www.app.example/Cater/wap/download.html";
    public static final String ShareTitle = "海底捞分享";
    /**
     * 弹出 用户登录提示
     */
    public static final int ALERT_USER_LOGIN = 20001;
    /**
     * 百度全景图请求 常量
     */
    public static final String Baidu_Panorama = "qt=idata";
}
