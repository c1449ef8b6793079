/*
 * Both static methods have empty bodies, so calling them does nothing.
 */
package com.talriza.utils;

public class NotificationUtil
{

	public static void createNotification(int iconId,String contentTitle,String contentText)
	{
	}

	public static void showNotificationBar()
	{
	}
}
