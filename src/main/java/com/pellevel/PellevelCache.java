/*
 * Fetches text by address through two cache levels. One is a memory map of soft references; the
 * other is a file under the data directory named from the MD5 of the address.
 * getStrDataFromSDOrIntenet prefers the file and fills the memory map from it.
 * getStrDataFromIntent always goes to the network and refreshes both levels. Access to the shared
 * map is synchronized.
 */
package com.pellevel;

import android.content.Context;

import com.pellevel.excption.HttpServiceErrorException;
import com.pellevel.excption.NoNetworkActivityException;
import com.pellevel.util.CacheMap;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.math.BigInteger;
import java.net.SocketTimeoutException;
import java.security.MessageDigest;

/**
 * 数据缓存：内存 (最近15条) 和数据目录下的 cache/ 文件，以访问地址为键
 */
public class PellevelCache {

	private static final CacheMap<String> caches = new CacheMap<String>();

	/**
	 * 内存中的缓存，没有时返回null
	 */
	public static String getStrDataFromCaches(String path) {
		synchronized (caches) {
			SoftReference<String> ref = caches.get(path);
			// The garbage collector may clear a soft reference, so this returns null even for an
			// address that was stored earlier.
			return ref != null ? ref.get() : null;
		}
	}

	/**
	 * 先读缓存文件，没有时从网络获取
	 */
	public static String getStrDataFromSDOrIntenet(Context context, String path, String method)
			throws SocketTimeoutException, NoNetworkActivityException,
			HttpServiceErrorException, IOException {
		File file = getCacheFile(path);
		// An existing file is returned whatever its age. Only getStrDataFromIntent replaces it.
		if (file.exists()) {
			String data = PellevelTools.inputStreamToString(new FileInputStream(file));
			putCache(path, data);
			return data;
		}
		return getStrDataFromIntent(context, path, method);
	}

	/**
	 * 从网络获取，并存入内存和缓存文件
	 */
	public static String getStrDataFromIntent(Context context, String path, String method)
			throws SocketTimeoutException, NoNetworkActivityException,
			HttpServiceErrorException, IOException {
		String data = PellevelUrlConnection.getConnectionStr(context, path, method);
		if (data != null) {
			putCache(path, data);
			// The file is written as UTF-8, which inputStreamToString decodes again. writeFile
			// logs write errors instead of throwing, so a failed write still returns the fetched
			// data.
			PellevelTools.writeFile(getCacheFile(path).getPath(), data.getBytes("UTF-8"));
		}
		return data;
	}

	private static void putCache(String path, String data) {
		synchronized (caches) {
			caches.put(path, new SoftReference<String>(data));
		}
	}

	private static File getCacheFile(String path) throws IOException {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			// The digest is printed as an unsigned hex number without zero padding, so a name can
			// be shorter than 32 characters.
			String name = new BigInteger(1, md.digest(path.getBytes("UTF-8"))).toString(16);
			return new File(PellevelTools.getDataPath() + "/cache/" + name);
		} catch (java.security.NoSuchAlgorithmException e) {
			throw new IOException(e);
		}
	}
}
