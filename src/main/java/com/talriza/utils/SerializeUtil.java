/*
 * Parses JSON into the given class with one shared Gson; null, empty or unparsable input returns
 * null instead of throwing.
 */
package com.talriza.utils;

import android.text.TextUtils;

import com.google.gson.Gson;

public class SerializeUtil {

	private static final Gson gson = new Gson();

	/**
	 * JSON转为对象，不是该类型的JSON时返回null
	 */
	public static <T> T jsonStringToObject(String json, Class<T> clazz) {
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		try {
			return gson.fromJson(json, clazz);
		} catch (Exception e) {
			return null;
		}
	}
}
