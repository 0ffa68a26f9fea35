/*
 * Resolves the app's cache, image-cache and long-term data directories, choosing the app-specific
 * external directory when external storage is mounted and the platform returns one, otherwise the
 * internal one. Every path passes through makeDir, which creates missing directories and returns
 * "" when it has no directory or cannot create one, so callers must check for an empty result.
 */
package com.cysanix.lib_v1.device;

import java.io.File;

import android.content.Context;
import android.os.Environment;

import com.cysanix.lib_v1.app.AppMain;

/**
 * 应用的存储目录: 存储卡可用时放在存储卡上应用自己的目录中, 否则放在内部存储; 目录不存在时创建
 */
public class Storage {

	/** 图片缓存目录 */
	public static String getAppImageCacheDir() {
		return getAppImageCacheDir(null);
	}

	/** 图片缓存目录下的子目录 */
	public static String getAppImageCacheDir(String subDir) {
		String dir = getAppCacheDataDir();
		// An unusable cache root is passed on as "" instead of building a path such as "/images".
		if (dir.length() < 1) {
			return "";
		}
		dir += File.separator + "images";
		if (subDir != null && subDir.length() > 0) {
			dir += File.separator + subDir;
		}
		return makeDir(new File(dir));
	}

	/** 缓存数据目录 */
	public static String getAppCacheDataDir() {
		Context app = AppMain.getApp();
		File dir = externalReady() ? app.getExternalCacheDir() : null;
		return makeDir(dir != null ? dir : app.getCacheDir());
	}

	/** 长期数据目录 (如下载的安装包) */
	public static String getAppCoreDataDir() {
		Context app = AppMain.getApp();
		File dir = externalReady() ? app.getExternalFilesDir(null) : null;
		return makeDir(dir != null ? dir : app.getFilesDir());
	}

	private static boolean externalReady() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	// 返回目录路径, 无法创建时返回 ""
	private static String makeDir(File dir) {
		if (dir == null) {
			return "";
		}
		if (!dir.isDirectory() && !dir.mkdirs()) {
			return "";
		}
		return dir.getAbsolutePath();
	}
}
