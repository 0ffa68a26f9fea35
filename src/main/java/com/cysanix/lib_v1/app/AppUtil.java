/*
 * Static helpers built on the application from AppMain.getApp(). They cover a cached debuggable
 * flag that gates debug logging, process-name detection, class names and package version data.
 * They also give readable sizes and file times, and debug HTTP proxy settings stored as typed
 * values in the core database.
 */
package com.cysanix.lib_v1.app;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Process;
import android.util.Log;

import com.cysanix.lib_v1.db.DataAppCoreDB;

import org.apache.http.HttpHost;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 应用相关的工具方法: 调试开关与日志, 类名, 版本信息, 文件大小, 调试代理设置等
 */
public class AppUtil {
	private static final String TAG = "AppUtil";

	// 调试代理设置保存在核心库中的数据类型
	private static final String DEBUG_SETTINGS_TYPE = "CORE_DEBUG_SETTINGS";

	/**
	 * Boolean rather than boolean so that "not yet computed" (null) differs from false.
	 */
	private static Boolean mAllowDebug = null;

	/**
	 * 是否调试模式: 应用以 debuggable 方式构建时为 true
	 */
	public static boolean allowDebug() {
		// Not cached while the application is missing, so an early call returns false and a later
		// one computes the real flag.
		if (mAllowDebug == null) {
			AppMain app = AppMain.getApp();
			if (app == null) {
				return false;
			}
			mAllowDebug = (app.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
		}
		return mAllowDebug;
	}

	/**
	 * 当前进程是否为应用的附属进程 (进程名带 ":" 后缀, 如推送, 分享进程)
	 */
	public static boolean currentProcessIsShareProcess() {
		String name = getCurrentProcessName();
		// Returns false when the name can't be determined, so an unknown process is treated as the
		// main one.
		return name != null && name.contains(":");
	}

	private static String getCurrentProcessName() {
		try {
			ActivityManager am = (ActivityManager) AppMain.getApp().getSystemService(Context.ACTIVITY_SERVICE);
			List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
			if (processes != null) {
				int pid = Process.myPid();
				for (ActivityManager.RunningAppProcessInfo info : processes) {
					if (info.pid == pid) {
						return info.processName;
					}
				}
			}
		} catch (Throwable e) {
			print(e);
		}
		return null;
	}

	/**
	 * 调试模式下输出日志
	 */
	public static void print(String msg) {
		if (allowDebug()) {
			Log.d(TAG, String.valueOf(msg));
		}
	}

	public static void print(Throwable e) {
		if (allowDebug() && e != null) {
			Log.d(TAG, String.valueOf(e.getMessage()), e);
		}
	}

	/**
	 * 错误日志总是输出
	 */
	public static void error(String msg) {
		Log.e(TAG, String.valueOf(msg));
	}

	/**
	 * tag 为字符串时直接作为标签, 否则取其类名
	 */
	public static void error(Object tag, String msg) {
		// Non-string tags, including null, go through getClassName; a null tag gives an empty tag.
		String tagName = (tag instanceof String) ? (String) tag : getClassName(tag);
		Log.e(tagName, String.valueOf(msg));
	}

	/**
	 * 对象或类的简单类名; 匿名类取去掉包名的完整类名
	 */
	public static String getClassName(Object obj) {
		if (obj == null) {
			return "";
		}
		Class<?> cls = (obj instanceof Class) ? (Class<?>) obj : obj.getClass();
		String name = cls.getSimpleName();
		// Anonymous classes have an empty simple name, so the last segment of the binary name is
		// used instead, e.g. "Outer$1".
		if (name.length() < 1) {
			name = cls.getName();
			name = name.substring(name.lastIndexOf('.') + 1);
		}
		return name;
	}

	private static PackageInfo getPackageInfo() {
		try {
			AppMain app = AppMain.getApp();
			return app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
		} catch (Throwable e) {
			print(e);
			return null;
		}
	}

	@SuppressWarnings("deprecation")
	public static int appVersionCode() {
		PackageInfo info = getPackageInfo();
		// Version code is 0 when the package info can't be read.
		return info == null ? 0 : info.versionCode;
	}

	public static String appVersionName() {
		PackageInfo info = getPackageInfo();
		return (info == null || info.versionName == null) ? "" : info.versionName;
	}

	public static String appName() {
		AppMain app = AppMain.getApp();
		CharSequence label = app.getApplicationInfo().loadLabel(app.getPackageManager());
		return label == null ? "" : label.toString();
	}

	/**
	 * 安装包路径, 取不到时为 ""
	 */
	public static String getPackagePath() {
		String path = AppMain.getApp().getApplicationInfo().sourceDir;
		return path == null ? "" : path;
	}

	/**
	 * 核心数据库文件路径, 取不到时为 ""
	 */
	public static String getCoreDbPath() {
		File file = AppMain.getApp().getDatabasePath(DataAppCoreDB.NAME_OF_DB);
		return file == null ? "" : file.getAbsolutePath();
	}

	/**
	 * 字节数转为易读的大小, 如 1536 -> "1.5KB"
	 */
	public static String getStringSize(long size) {
		// Values under 1024 are shown as whole bytes.
		if (size < 1024) {
			return size + "B";
		}
		String[] units = {"KB", "MB", "GB", "TB"};
		double value = size;
		int unit = -1;
		// Divides by 1024 until below 1024 or at TB: 1536 gives 1.5 at unit index 0, "1.5KB";
		// 5000000 gives about 4.77 after two divisions, "4.8MB". unit starts at -1 because at
		// least one division always happens here.
		while (value >= 1024 && unit < units.length - 1) {
			value /= 1024;
			unit++;
		}
		return String.format(Locale.US, "%.1f%s", value, units[unit]);
	}

	public static String getFileSize(String path) {
		// A missing file has length 0, so it reports "0B".
		return getStringSize(new File(path).length());
	}

	/**
	 * 文件修改时间, 如 "2015-03-08 14:20:05"; 文件不存在时为 ""
	 */
	public static String getFileModifyTime(String path) {
		File file = new File(path);
		if (!file.exists()) {
			return "";
		}
		// Formatted in the device's default time zone.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(file.lastModified()));
	}

	/* ---------- 调试代理 (保存在核心库中) ---------- */

	public static boolean getDebugProxyEnable() {
		// Only a stored value of exactly 1 enables the proxy.
		return AppCoreInfo.getCoreDB().getIntValue(DEBUG_SETTINGS_TYPE, "http_proxy_enable") == 1;
	}

	public static void setDebugProxyEnable(boolean enable) {
		AppCoreInfo.getCoreDB().setIntValue(DEBUG_SETTINGS_TYPE, "http_proxy_enable", enable ? 1L : 0L);
	}

	/**
	 * 保存的调试代理, 没有设置主机时返回 null
	 */
	public static HttpHost getDebugProxyHttpHost() {
		String host = AppCoreInfo.getCoreDB().getStrValue(DEBUG_SETTINGS_TYPE, "http_proxy_host");
		if (host == null || host.length() < 1) {
			return null;
		}
		int port = AppCoreInfo.getCoreDB().getIntValue(DEBUG_SETTINGS_TYPE, "http_proxy_port");
		// A missing or non-positive port falls back to 80.
		return new HttpHost(host, port > 0 ? port : 80);
	}

	public static void setDebugProxyHttpHost(String host, int port) {
		// The host is trimmed and null is stored as empty, which getDebugProxyHttpHost reads as no
		// proxy.
		AppCoreInfo.getCoreDB().setStrValue(DEBUG_SETTINGS_TYPE, "http_proxy_host", host == null ? "" : host.trim());
		AppCoreInfo.getCoreDB().setIntValue(DEBUG_SETTINGS_TYPE, "http_proxy_port", port);
	}
}
