/*
 * Passes Base64 decoding straight to android.util.Base64 with the same flags.
 */
package com.pellevel.util;

/**
 * Base64，同android.util.Base64
 */
public class Base64 {

	public static byte[] decode(String str, int flags) {
		return android.util.Base64.decode(str, flags);
	}
}
