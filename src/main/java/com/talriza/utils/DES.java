/*
 * Encrypts and decrypts strings with a DES cipher derived from the key. getCipher builds the
 * cipher for either mode. encryptDES returns Base64 text and lets exceptions propagate, while
 * decrypt catches every failure and returns null.
 */
package com.talriza.utils;

import android.util.Base64;

import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * DES/CBC/PKCS5Padding，密钥取前8字节，向量同密钥前8字节，密文Base64（不换行）
 */
public class DES {
	private static final String CHARSET = "UTF-8";

	private static Cipher getCipher(int mode, String key) throws Exception {
		// A key shorter than 8 UTF-8 bytes makes DESKeySpec throw. Length is counted in bytes, so
		// a multi-byte character counts for more than one.
		byte[] keyBytes = key.getBytes(CHARSET);
		DESKeySpec keySpec = new DESKeySpec(keyBytes);
		Key secretKey = SecretKeyFactory.getInstance("DES").generateSecret(keySpec);
		IvParameterSpec iv = new IvParameterSpec(keyBytes, 0, 8);
		Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
		cipher.init(mode, secretKey, iv);
		return cipher;
	}

	public static String encryptDES(String encryptString, String encryptKey) throws Exception {
		byte[] encryptedData = getCipher(Cipher.ENCRYPT_MODE, encryptKey).doFinal(
				encryptString.getBytes(CHARSET));
		return Base64.encodeToString(encryptedData, Base64.NO_WRAP);
	}

	/**
	 * 解密Base64密文，不能解密时返回null
	 */
	public static String decrypt(String decryptString, String decryptKey) {
		try {
			// Base64.DEFAULT accepts input with or without line breaks, so the NO_WRAP output of
			// encryptDES decodes here.
			byte[] data = Base64.decode(decryptString, Base64.DEFAULT);
			byte[] decryptedData = getCipher(Cipher.DECRYPT_MODE, decryptKey).doFinal(data);
			return new String(decryptedData, CHARSET);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
