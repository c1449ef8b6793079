/*
 * Keeps string settings in a properties file under a directory. Each public call loads the whole
 * file, changes that copy and writes it back when something changed, so every call sees the writes
 * of earlier calls. No state is kept between calls.
 */
package com.talriza.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class PropertiesUtil {

	private static Properties load(String dir, String fileName) {
		Properties properties = new Properties();
		File file = new File(dir, fileName);
		// A missing file gives empty properties, not an error. A read error is printed, and
		// whatever was loaded before it is returned.
		if (!file.exists()) {
			return properties;
		}
		InputStream in = null;
		try {
			in = new FileInputStream(file);
			properties.load(in);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return properties;
	}

	private static void store(String dir, String fileName, Properties properties) {
		File folder = new File(dir);
		if (!folder.exists()) {
			// The folder is created if needed, and the whole file is rewritten from the in-memory
			// copy.
			folder.mkdirs();
		}
		OutputStream out = null;
		try {
			out = new FileOutputStream(new File(folder, fileName));
			properties.store(out, null);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 读取属性文件的全部键值，文件不存在时为空
	 */
	public static Map<String, String> getPropertyAllMap(String dir, String fileName) {
		Properties properties = load(dir, fileName);
		Map<String, String> map = new HashMap<String, String>();
		for (String key : properties.stringPropertyNames()) {
			map.put(key, properties.getProperty(key));
		}
		return map;
	}

	/**
	 * 写入（覆盖同名键）并保存
	 */
	public static void setProperty(String dir, String fileName, Map<String, String> values) {
		Properties properties = load(dir, fileName);
		// Properties rejects nulls, so a null key or value in values throws NullPointerException
		// here, before anything is written.
		properties.putAll(values);
		store(dir, fileName, properties);
	}

	public static void removeProperty(String dir, String fileName, String key) {
		Properties properties = load(dir, fileName);
		// The file is rewritten only if the key existed; a missing key leaves it untouched and
		// does not create it.
		if (properties.remove(key) != null) {
			store(dir, fileName, properties);
		}
	}
}
