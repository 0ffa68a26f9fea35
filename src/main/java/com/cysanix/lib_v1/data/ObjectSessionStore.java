/*
 * Keeps objects in a static map under generated string keys so they can be handed across screens
 * by key. Every access is synchronized on the class. An entry stays until popObject removes it,
 * while getObject leaves it in place.
 */
package com.cysanix.lib_v1.data;

import java.util.HashMap;

/**
 * 进程内的临时对象存储：对象（如回调）不能放进 Intent 时，先存入这里，
 * 把返回的键放进 Intent，由目标页面凭键取回。
 */
public class ObjectSessionStore {

	private static final HashMap<String, Object> mObjects = new HashMap<String, Object>();
	private static long mSequence = 0;

	/**
	 * 存入对象，返回取回用的键
	 */
	public static synchronized String insertObject(Object object) {
		mSequence++;
		// The counter keeps keys unique within the process even when two inserts fall in the same
		// millisecond.
		String key = "session_object_" + mSequence + "_" + System.currentTimeMillis();
		mObjects.put(key, object);
		return key;
	}

	/**
	 * 取回并移除对象；键不存在时返回 null
	 */
	public static synchronized Object popObject(String key) {
		if (key == null) {
			return null;
		}
		return mObjects.remove(key);
	}

	/**
	 * 取回对象但不移除
	 */
	public static synchronized Object getObject(String key) {
		if (key == null) {
			return null;
		}
		return mObjects.get(key);
	}
}
