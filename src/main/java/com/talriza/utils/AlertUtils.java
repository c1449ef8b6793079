package com.talriza.utils;

/**
 * AlertTools的别名
 */
public class AlertUtils extends AlertTools {
}
