package com.talriza.utils.encrypt;

import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * 3DES（DESede/CBC/PKCS5Padding），24位密钥，向量取密钥前8字节，密文为大写十六进制，可直接拼在url后
 */
public class DESUtil {
	private static final String CHARSET = "UTF-8";

	public static String encode(String plainText, String secretKey) throws Exception {
		byte[] keyBytes = secretKey.getBytes(CHARSET);
		Key key = SecretKeyFactory.getInstance("DESede").generateSecret(new DESedeKeySpec(keyBytes));
		Cipher cipher = Cipher.getInstance("DESede/CBC/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(keyBytes, 0, 8));
		byte[] encryptData = cipher.doFinal(plainText.getBytes(CHARSET));
		StringBuilder sb = new StringBuilder();
		for (byte b : encryptData) {
			sb.append(String.format("%02X", b & 0xff));
		}
		return sb.toString();
	}
}
