/*
 * Joins the first candidate word of each element of a speech recognition JSON result into one
 * string.
 */
package com.talriza.utils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 语音听写结果解析
 */
public class JsonParser {

	/**
	 * 结果形如{"ws":[{"cw":[{"w":"..."}]}]}，取每个词的第一个候选拼接
	 */
	public static String parseIatResult(String json) {
		StringBuilder ret = new StringBuilder();
		if (json == null) {
			return ret.toString();
		}
		// A parse error is printed and the text appended so far is returned, so a bad element cuts
		// the result short instead of failing. Empty cw lists are skipped.
		try {
			JSONObject joResult = new JSONObject(new JSONTokener(json));
			JSONArray words = joResult.getJSONArray("ws");
			for (int i = 0; i < words.length(); i++) {
				JSONArray items = words.getJSONObject(i).getJSONArray("cw");
				if (items.length() > 0) {
					ret.append(items.getJSONObject(0).getString("w"));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret.toString();
	}
}
