/*
 * Lazily opens and caches one instance each of the core, cache and dict databases, reopening any
 * that was closed and dropping all three when the application object differs from the one they
 * were opened under. It also caches the partner string read once from assets. Cleanup and size
 * reporting act only on the cache and dict databases and leave the core database untouched.
 */
package com.cysanix.lib_v1.app;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.cysanix.lib_v1.db.DBTypes;
import com.cysanix.lib_v1.db.DataAppCacheDB;
import com.cysanix.lib_v1.db.DataAppCoreDB;
import com.cysanix.lib_v1.db.DataAppDB;
import com.cysanix.lib_v1.db.DataAppDictDB;
import com.cysanix.lib_v1.fs.AssetsLoader;

/**
 * 应用核心信息: 三个数据库 (core / cache / dict) 的全局入口, 资源文本与图片, 渠道号 (partner), 缓存大小与清理
 */
public class AppCoreInfo {

	// 没有 assets/client.sign 时的渠道号
	private static final String DEFAULT_PARTNER = "default";

	private static Context mDBContext = null;
	private static DataAppCoreDB mCoreDB = null;
	private static DataAppCacheDB mCacheDB = null;
	private static DataAppDictDB mDictDB = null;
	private static String mPartner = null;

	// 应用对象换了 (应用重新启动) 时重新打开各个库
	private static void checkDBContext() {
		Context app = AppMain.getApp();
		// Reference comparison: a new application instance resets all three cached handles, so the
		// getters below create fresh ones.
		if (mDBContext != app) {
			mDBContext = app;
			mCoreDB = null;
			mCacheDB = null;
			mDictDB = null;
		}
	}

	public static synchronized DataAppCoreDB getCoreDB() {
		checkDBContext();
		if (mCoreDB == null || !mCoreDB.isOpen()) {
			mCoreDB = new DataAppCoreDB();
		}
		return mCoreDB;
	}

	public static synchronized DataAppCacheDB getCacheDB() {
		checkDBContext();
		if (mCacheDB == null || !mCacheDB.isOpen()) {
			mCacheDB = new DataAppCacheDB();
		}
		return mCacheDB;
	}

	public static synchronized DataAppDictDB getDictDB() {
		checkDBContext();
		if (mDictDB == null || !mDictDB.isOpen()) {
			mDictDB = new DataAppDictDB();
		}
		return mDictDB;
	}

	public static String getString(int resId) {
		return AppMain.getApp().getString(resId);
	}

	@SuppressWarnings("deprecation")
	public static Drawable getDrawable(int resId) {
		return AppMain.getApp().getResources().getDrawable(resId);
	}

	/**
	 * 渠道号: assets 中 client.sign 的内容, 没有时为默认值
	 */
	public static synchronized String getPartner() {
		if (mPartner == null) {
			String sign = AssetsLoader.loadFileString("client.sign");
			// Surrounding whitespace is trimmed; a missing or blank file yields "default", and the
			// result is kept for the rest of the process.
			mPartner = (sign == null || sign.trim().length() < 1) ? DEFAULT_PARTNER : sign.trim();
		}
		return mPartner;
	}

	/**
	 * 清空缓存库与字典库的数据并压缩
	 */
	public static void cleanDbCache() {
		// The core database is excluded, so values kept there, such as the debug proxy settings in
		// AppUtil, survive a cache clean.
		DataAppDB[] dbs = {getCacheDB(), getDictDB()};
		for (DataAppDB db : dbs) {
			db.truncateTable(DBTypes.DATA_BIN_VALUE);
			db.truncateTable(DBTypes.DATA_INT_VALUE);
			db.truncateTable(DBTypes.DATA_STR_VALUE);
			db.compressDB();
		}
	}

	/**
	 * 缓存库与字典库中数据的大小, 如 "12.5KB"
	 */
	public static String getCacheDbSize() {
		return AppUtil.getStringSize(getCacheDB().getDataSize() + getDictDB().getDataSize());
	}
}
