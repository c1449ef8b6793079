/*
 * A string-keyed LRU cache of soft references: access order makes the least recently used entry
 * eldest, and that entry is evicted once size exceeds cacheLenght.
 */
package com.pellevel.util;

import java.lang.ref.SoftReference;
import java.util.LinkedHashMap;
import java.util.Map;

public class CacheMap<T> extends LinkedHashMap<String, SoftReference<T>> {
	private int cacheLenght = 15;

	public CacheMap(int initialCapacity, float loadFactor, boolean accessOrder) {
		super(initialCapacity, loadFactor, accessOrder);
	}

	public CacheMap() {
		this(16, 0.5f, true);
	}

	public CacheMap(int size) {
		this(16, 0.5f, true);
		// Only the eviction limit changes here; capacity stays 16 and load factor 0.5.
		this.cacheLenght = size;
	}

	@Override
	public boolean removeEldestEntry(Map.Entry<String, SoftReference<T>> eldest) {
		// With the default limit of 15, the insertion that makes 16 entries evicts one of them.
		return size() > cacheLenght;
	}

}
