/*
 * Keeps one lazily created instance per engine subclass in a shared static map, and tears those
 * instances down one at a time or all at once.
 */
package com.talriza.bean;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public abstract class AbstractEngine {
	/**
	 * Keyed by concrete subclass. It is null until the first getInstance call and is reset to null
	 * once either destroy method empties it.
	 */
	protected static HashMap<Class, AbstractEngine> instances;

	@SuppressWarnings("unchecked")
	protected static <V extends AbstractEngine> V getInstance(Class subClass) {
		V instance = null;
		if (instances == null) {
			instances = new HashMap<Class, AbstractEngine>();
			instance = (V) get(subClass);
		} else {
			instance = (V) instances.get(subClass);
			if (instance == null) {
				instance = (V) get(subClass);
			}
		}
		instances.put(subClass, instance);
		return instance;

	}

	protected boolean hasInstance(Class subClass) {
		boolean has = false;
		if (instances != null) {
			AbstractEngine eng = instances.get(subClass);
			if (eng != null) {
				has = true;
			}
		}
		return has;
	}

	private static AbstractEngine get(Class subClass) {
		AbstractEngine engine = null;
		try {
			// Needs an accessible no-argument constructor. Any exception is printed and swallowed,
			// which yields null.
			engine = (AbstractEngine) subClass.newInstance();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return engine;
	}

	/**
	 * Calls destroySubEngin on every non-null cached engine, then drops the whole map so the next
	 * getInstance starts from empty.
	 */
	public static void destroyEngin() {
		if (instances != null) {
			Set<Map.Entry<Class, AbstractEngine>> set = instances.entrySet();
			for (Map.Entry<Class, AbstractEngine> en : set) {
				AbstractEngine eng = en.getValue();
				if (eng != null) {
					eng.destroySubEngin();
				}

			}
			instances.clear();
			instances = null;
		}

	}

	/**
	 * Removes only the caller's own class entry, after letting it clean up. The map becomes null
	 * when no entries remain.
	 */
	protected void destroyEnginByName() {
		Class c = getClass();
		if (instances != null) {
			AbstractEngine eng = instances.get(c);
			if (eng != null) {
				eng.destroySubEngin();
				instances.remove(c);
			}
			if (instances.size() < 1) {
				instances = null;
			}
		}
	}

	protected abstract void destroySubEngin();

	/**
	 * 清除当前实例持有的数据，子类实现时需自行捕获异常
	 */
	public abstract void clearData();
}
