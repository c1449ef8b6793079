/*
 * Draws length digits 0–9 from one shared Random; length 0 gives "", and a negative length makes
 * StringBuilder throw.
 */
package com.talriza.utils;

import java.util.Random;

public class RandomUtil {
	private static final Random random = new Random();

	/**
	 * 生成length位随机数字串
	 */
	public static String gen(int length) {
		StringBuilder sb = new StringBuilder(length);
		for (int i = 0; i < length; i++) {
			sb.append(random.nextInt(10));
		}
		return sb.toString();
	}
}
