/*
 * Static helpers that read device facts, each getting the application context from
 * AppMain.getApp() at call time. Screen values come from the app's DisplayMetrics. The install
 * uuid and compact guid are made once with UUID.randomUUID and stored under CORE_DEVICE_INFO in
 * the core database, so later calls return the same value. The telephony, CPU-frequency and memory
 * readers, and each per-path storage read, turn exceptions into an empty string or a zero-size
 * DeviceUsageInfo instead of throwing.
 */
package com.cysanix.lib_v1.device;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import android.app.ActivityManager;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.cysanix.lib_v1.app.AppCoreInfo;
import com.cysanix.lib_v1.app.AppMain;
import com.cysanix.lib_v1.app.AppUtil;
import com.cysanix.lib_v1.db.DataAppCoreDB;

/**
 * 设备信息: 屏幕尺寸与密度, 设备标识 (uuid / guid 生成一次后存在 core 库中), 手机与网络, CPU, 内存与存储使用情况
 */
public class DeviceUtil {

	/**
	 * Key group in the core database under which the generated uuid and guid strings are stored.
	 */
	private static final String CORE_DEVICE_INFO = "CORE_DEVICE_INFO";

	// TelephonyManager.NETWORK_TYPE_* 对应的名称, 下标即类型值
	private static final String[] NETWORK_TYPE_NAMES = {"", "GPRS", "EDGE", "UMTS", "CDMA", "EVDO_0", "EVDO_A", "1xRTT",
			"HSDPA", "HSUPA", "HSPA", "iDEN", "EVDO_B", "LTE", "eHRPD", "HSPA+", "GSM", "TD-SCDMA", "IWLAN", "LTE_CA", "NR"};

	/* ---------- 屏幕 ---------- */

	private static DisplayMetrics getDisplayMetrics() {
		return AppMain.getApp().getResources().getDisplayMetrics();
	}

	public static int dip2px(float dip) {
		// Rounds to nearest by adding 0.5 before truncation: 10 dip at density 2.75 gives 27.5 +
		// 0.5 = 28 px.
		return (int) (dip * getScreenDensity() + 0.5f);
	}

	public static float getScreenDensity() {
		return getDisplayMetrics().density;
	}

	public static int getScreenDpi() {
		return getDisplayMetrics().densityDpi;
	}

	public static int getScreenPixelsWidth() {
		return getDisplayMetrics().widthPixels;
	}

	public static int getScreenPixelsHeight() {
		return getDisplayMetrics().heightPixels;
	}

	public static int getScreenDpWidth() {
		// Truncates: 1080 px at density 2.75 is 392.7, reported as 392 dp.
		return (int) (getScreenPixelsWidth() / getScreenDensity());
	}

	public static int getStatusBarHeight() {
		Context app = AppMain.getApp();
		// getIdentifier returns 0 when the framework dimen is absent, and 0 is then returned as
		// the height.
		int resourceId = app.getResources().getIdentifier("status_bar_height", "dimen", "android");
		return resourceId > 0 ? app.getResources().getDimensionPixelSize(resourceId) : 0;
	}

	/* ---------- 标识 ---------- */

	/** 本机安装的唯一标识, 第一次使用时生成并保存 */
	public static String getUUID() {
		return getStoredId("uuid", false);
	}

	/** 32 位的应用标识, 第一次使用时生成并保存 */
	public static String getAppGuid() {
		return getStoredId("guid", true);
	}

	/**
	 * Synchronized so two first-time callers cannot both find no stored id and save different
	 * random values; the read, generate and save run as one step under the class lock.
	 */
	private static synchronized String getStoredId(String key, boolean compact) {
		DataAppCoreDB coreDB = AppCoreInfo.getCoreDB();
		String id = coreDB.getStrValue(CORE_DEVICE_INFO, key);
		// Only an empty stored string triggers generation; a stored id is returned unchanged.
		if (id.length() < 1) {
			id = UUID.randomUUID().toString();
			if (compact) {
				// The compact form drops the four hyphens of the 36-character UUID text, leaving
				// 32 hex characters.
				id = id.replace("-", "");
			}
			coreDB.setStrValue(CORE_DEVICE_INFO, key, id);
		}
		return id;
	}

	/** 系统的 ANDROID_ID */
	public static String getUDID() {
		String id = Settings.Secure.getString(AppMain.getApp().getContentResolver(), Settings.Secure.ANDROID_ID);
		// Null is turned into an empty string so callers can compare or concatenate without
		// checks.
		return id == null ? "" : id;
	}

	public static String getMacAddr() {
		// Any exception from the service lookup or the connection info gives an empty string.
		try {
			WifiManager wifi = (WifiManager) AppMain.getApp().getSystemService(Context.WIFI_SERVICE);
			String mac = wifi.getConnectionInfo().getMacAddress();
			return mac == null ? "" : mac;
		} catch (Exception e) {
			return "";
		}
	}

	/* ---------- 手机与网络 ---------- */

	private static TelephonyManager getTelephonyManager() {
		return (TelephonyManager) AppMain.getApp().getSystemService(Context.TELEPHONY_SERVICE);
	}

	public static String getSubscriberId() {
		// Exceptions, for example a SecurityException when phone-state permission is missing, are
		// swallowed and give an empty string.
		try {
			String id = getTelephonyManager().getSubscriberId();
			return id == null ? "" : id;
		} catch (Exception e) {
			return "";
		}
	}

	public static String getSimOperatorName() {
		try {
			String name = getTelephonyManager().getSimOperatorName();
			return name == null ? "" : name;
		} catch (Exception e) {
			return "";
		}
	}

	/** 移动网络的类型名称, 如 EDGE, HSDPA, LTE; 未知时返回 "" */
	public static String getMobileNetworkTypeName() {
		try {
			int type = getTelephonyManager().getNetworkType();
			// Only types 1 to 20 map to names, for example 13 gives LTE; 0 or an out-of-range
			// value gives "".
			return (type > 0 && type < NETWORK_TYPE_NAMES.length) ? NETWORK_TYPE_NAMES[type] : "";
		} catch (Exception e) {
			return "";
		}
	}

	public static String getDeviceModel() {
		return Build.MODEL;
	}

	public static String getDeviceManufacturer() {
		return Build.MANUFACTURER;
	}

	public static String getOSMainVersion() {
		return Build.VERSION.RELEASE;
	}

	/** 正在运行的进程名 */
	public static List<String> getRunningPrograms() {
		// Returns an empty list rather than null when the service gives no processes or throws;
		// failures are logged through AppUtil.print.
		List<String> programs = new ArrayList<String>();
		try {
			ActivityManager am = (ActivityManager) AppMain.getApp().getSystemService(Context.ACTIVITY_SERVICE);
			List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
			if (processes != null) {
				for (ActivityManager.RunningAppProcessInfo process : processes) {
					programs.add(process.processName);
				}
			}
		} catch (Exception e) {
			AppUtil.print(e);
		}
		return programs;
	}

	/* ---------- CPU ---------- */

	/** CPU 最高主频, 如 "1.80 GHz"; 读不到时返回 "" */
	public static String getCpuFrequency() {
		BufferedReader reader = null;
		try {
			// The sysfs file holds the maximum frequency in kHz as one line of text.
			reader = new BufferedReader(new FileReader("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq"));
			// A missing file, an empty file or non-numeric text throws and is reported as "".
			long khz = Long.parseLong(reader.readLine().trim());
			// 1800000 kHz becomes "1.80 GHz"; 800000 kHz is below one GHz and becomes "800 MHz" by
			// integer division.
			return khz >= 1000000 ? String.format("%.2f GHz", khz / 1000000f) : (khz / 1000) + " MHz";
		} catch (Exception e) {
			return "";
		} finally {
			// The reader is closed on every path; a failure while closing is ignored because the
			// result is already decided.
			if (reader != null) {
				try {
					reader.close();
				} catch (Exception e) {
				}
			}
		}
	}

	public static int getCpuCoreCount() {
		return Runtime.getRuntime().availableProcessors();
	}

	/* ---------- 内存与存储 ---------- */

	public static DeviceUsageInfo getMemoryUsageInfo() {
		try {
			ActivityManager am = (ActivityManager) AppMain.getApp().getSystemService(Context.ACTIVITY_SERVICE);
			ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
			am.getMemoryInfo(info);
			// Used memory is total minus available: 4,000,000,000 total and 1,500,000,000
			// available give 2,500,000,000 used.
			return new DeviceUsageInfo("内存", info.totalMem, info.totalMem - info.availMem);
		} catch (Exception e) {
			// A zero total marks the result invalid through isValid.
			return new DeviceUsageInfo("内存", 0, 0);
		}
	}

	public static DeviceUsageInfo getInternalStorageUsageInfo() {
		return getPathUsageInfo("内部存储", Environment.getDataDirectory());
	}

	public static DeviceUsageInfo getExternalStorageUsageInfo() {
		// Without a mounted external volume StatFs is not tried and an invalid zero-size entry is
		// returned.
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return new DeviceUsageInfo("存储卡", 0, 0);
		}
		return getPathUsageInfo("存储卡", Environment.getExternalStorageDirectory());
	}

	/** 应用可用的各个外部存储 (内置与外置存储卡) */
	public static List<DeviceUsageInfo> getAdditionalStorageUsageInfo() {
		List<DeviceUsageInfo> list = new ArrayList<DeviceUsageInfo>();
		// One directory per external volume the app can use; null entries for volumes that are not
		// available are skipped below.
		File[] dirs = AppMain.getApp().getExternalFilesDirs(null);
		if (dirs != null) {
			for (File dir : dirs) {
				if (dir != null) {
					// Labels are numbered by entries already kept, so skipped or invalid volumes
					// leave no gaps: a valid first and third directory get 存储卡1 and 存储卡2.
					DeviceUsageInfo info = getPathUsageInfo("存储卡" + (list.size() + 1), dir);
					if (info.isValid()) {
						list.add(info);
					}
				}
			}
		}
		return list;
	}

	private static DeviceUsageInfo getPathUsageInfo(String label, File path) {
		try {
			// StatFs throws for a path it cannot read, which is turned into a zero-size entry.
			StatFs stat = new StatFs(path.getAbsolutePath());
			long total = stat.getTotalBytes();
			return new DeviceUsageInfo(label, total, total - stat.getAvailableBytes());
		} catch (Exception e) {
			return new DeviceUsageInfo(label, 0, 0);
		}
	}
}
