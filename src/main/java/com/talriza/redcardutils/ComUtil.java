/*
 * Returns a string of length random decimal digits built by RandomUtil.gen.
 */
package com.talriza.redcardutils;

import com.talriza.utils.RandomUtil;

public class ComUtil {

	/**
	 * length位随机数
	 */
	public static String generateRandomCode(int length) {
		return RandomUtil.gen(length);
	}
}
