/*
 * Static shortcuts that forward list and single-item cache reads and writes to the cache database
 * returned by AppCoreInfo.getCacheDB(), which is looked up again on every call.
 */
package com.cysanix.lib_v1.db;

import com.cysanix.lib_v1.app.AppCoreInfo;
import com.cysanix.lib_v1.data.DataItemDetail;
import com.cysanix.lib_v1.data.DataItemResult;

/**
 * 缓存库 (cache db) 中单条与列表缓存的静态入口
 */
public class DataCacheModule {

	/** 没有时返回 null */
	public static DataItemResult getItemsCache(String type, String key) {
		return AppCoreInfo.getCacheDB().getItemsCache(type, key);
	}

	/**
	 * The boolean is whatever the cache database's save reports; nothing here retries or inspects
	 * it.
	 */
	public static boolean saveItemsCache(String type, String key, DataItemResult items) {
		return AppCoreInfo.getCacheDB().saveItemsCache(type, key, items);
	}

	/** 没有时返回 null */
	public static DataItemDetail getItemCache(String type, String key) {
		return AppCoreInfo.getCacheDB().getItemCache(type, key);
	}

	public static boolean saveItemCache(String type, String key, DataItemDetail item) {
		return AppCoreInfo.getCacheDB().saveItemCache(type, key, item);
	}
}
