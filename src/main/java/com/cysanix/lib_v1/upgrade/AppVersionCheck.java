/*
 * Asks the server for the latest client, clears dictionary caches whose version changed, and
 * classifies the result as no upgrade, normal upgrade or forced upgrade. autoCheckAppVersion and
 * checkAppVersionByUser both go through runCheck, which chooses the thread. executeAppVersionCheck
 * then fetches the list, saves the client row and reports a status to the UpgradeAction. The last
 * check time, last dialog time, last client row and the force flag all persist in the core
 * database under one type. That way a forced state survives restarts and triggers the next check.
 * checkIntent turns a client row into an install, or a download through AppUpgradeService.
 */
package com.cysanix.lib_v1.upgrade;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.Messenger;

import com.cysanix.lib_v1.app.AppCoreInfo;
import com.cysanix.lib_v1.app.AppMain;
import com.cysanix.lib_v1.app.AppUtil;
import com.cysanix.lib_v1.data.DataItemDetail;
import com.cysanix.lib_v1.data.DataItemResult;
import com.cysanix.lib_v1.data.parser.DataLoadAndParser;
import com.cysanix.lib_v1.device.Storage;
import com.cysanix.lib_v1.misc.Tips;
import com.cysanix.lib_v1.misc.handler.MessageHandler;
import com.cysanix.lib_v1.settings.LocalSettings;
import com.cysanix.lib_v1.settings.LocalStrings;
import com.cysanix.settings.AppSettings;

import java.io.File;

/**
 * 客户端版本检测.<br>
 * 向服务器请求 util/get_version.php, 返回的列表中:
 * type=client 的一行是最新客户端 {versionname, versioncode, compatible (低于它必须强制升级), updatelog, downloadurl, valid (安装包 md5)};
 * type=dd 的各行是字典版本 {ddtype, version}, 版本变化的字典缓存被清除.<br>
 * 检测结果通过 UpgradeAction 交给调用者 (在检测的线程中回调), 下载安装由 checkIntent 交给 AppUpgradeService.
 */
public class AppVersionCheck {
	private static final String VERSION_CHECK_URL = "util/get_version.php";
	private static final String CORE_APP_UPGRADE = "CORE_APP_UPGRADE";

	public enum VERSION_CHECK_STATUS {
		NO_VERSION_UPGRADE, NORMAL_UPGRADE, FORCEUP_UPGRADE
	}

	public interface UpgradeAction {
		public void versionCheckSuccess(VERSION_CHECK_STATUS status, DataItemDetail clientInfo);
	}

	/**
	 * Set by runCheck and cleared in executeAppVersionCheck's finally block, before the status is
	 * computed and reported.
	 */
	private static boolean mIsCheckingVersion = false;

	public static boolean hasCheckingVersion() {
		return mIsCheckingVersion;
	}

	/**
	 * 上次检测到的版本比当前版本新
	 */
	public static boolean hasNewVersion() {
		DataItemDetail clientInfo = getLastAppVersionCheckResult();
		// Uses only the stored row and makes no request. If no row is stored, the result is false.
		return clientInfo != null && clientInfo.getInt("versioncode") > AppUtil.appVersionCode();
	}

	/**
	 * 普通升级提示框每 CHECK_VERSION_SHOWDIALOG_DURATION 最多显示一次; 返回 true 时记下本次显示的时间
	 */
	public static boolean needShowDialog() {
		long now = System.currentTimeMillis();
		long last = getCoreTime("LastShowDialogTime");
		// 0 means the dialog was never shown. Math.abs makes a clock that was set back by more
		// than the interval count as elapsed too.
		if (last == 0 || Math.abs(now - last) > AppSettings.CHECK_VERSION_SHOWDIALOG_DURATION) {
			setCoreTime("LastShowDialogTime", now);
			return true;
		}
		return false;
	}

	/**
	 * 自动检测: 上次要求强制升级, 或距上次检测超过 CHECK_VERSION_DURATION 时才检测.
	 * 在主线程调用时在新线程中检测, 否则在调用者的线程中检测完再返回.
	 */
	public static void autoCheckAppVersion(final UpgradeAction action) {
		if (!needAutoCheckVersion()) {
			return;
		}
		runCheck(action, false);
	}

	/**
	 * 用户手动检测 (总在新线程中进行)
	 */
	public static void checkAppVersionByUser(final UpgradeAction action) {
		// A second manual request during any check is dropped without a tip.
		if (mIsCheckingVersion) {
			return;
		}
		Tips.showTips(LocalStrings.version_check_tips_has_submited);
		runCheck(action, true);
	}

	private static void runCheck(final UpgradeAction action, final boolean byUser) {
		mIsCheckingVersion = true;
		Runnable task = new Runnable() {
			@Override
			public void run() {
				executeAppVersionCheck(action, byUser);
			}
		};
		// Manual checks, and calls from the main thread, get a new thread. An automatic call from
		// any other thread runs inline, so the callback has already run when autoCheckAppVersion
		// returns.
		if (byUser || Looper.myLooper() == Looper.getMainLooper()) {
			new Thread(task).start();
		} else {
			task.run();
		}
	}

	private static void executeAppVersionCheck(UpgradeAction action, boolean byUser) {
		DataItemDetail clientInfo = null;
		try {
			boolean lastForceUpgrade = getLastForceUpgradeStatus();
			// The waiting tip appears only in the forced-upgrade state, where the result decides
			// whether the user can go on.
			if (lastForceUpgrade) {
				Tips.showWaitingTips(LocalStrings.version_check_tips_check_version);
			}
			DataItemResult items = DataLoadAndParser.loadAndParseData(VERSION_CHECK_URL);
			if (lastForceUpgrade) {
				Tips.hiddenWaitingTips();
			}

			// Only a successful reply updates LastCheckVersionTime. After a failure, the next
			// automatic check is not held back by the interval.
			if (!items.hasError) {
				for (int i = 0; i < items.getDataCount(); i++) {
					DataItemDetail item = items.getItem(i);
					if (item.getString("type").equalsIgnoreCase("client")) {
						// With several client rows, the last one wins.
						clientInfo = item;
					} else if (item.getString("type").equalsIgnoreCase("dd")) {
						// Each dd row passes its type and version to the dictionary store, which
						// clears that cache when the version changed.
						AppCoreInfo.getDictDB().verifyVersionForCacheDictType(item.getString("ddtype"), item.getString("version"));
					}
				}
				setCoreTime("LastCheckVersionTime", System.currentTimeMillis());
			} else if (byUser) {
				Tips.showTips(LocalStrings.version_check_tips_network_error);
			}

			if (clientInfo != null) {
				saveLastAppVersionCheckResult(clientInfo);
			} else if (lastForceUpgrade) {
				// 强制升级状态下没有取到新信息时, 用上次的结果继续要求升级
				clientInfo = getLastAppVersionCheckResult();
			}
		} finally {
			// Cleared before the status is worked out, so the callback can start a new check.
			mIsCheckingVersion = false;
		}

		// Without client info, fresh or fallback, no status is reported at all, not even
		// NO_VERSION_UPGRADE.
		if (clientInfo == null) {
			return;
		}

		int versionCode = clientInfo.getInt("versioncode");
		int compatible = clientInfo.getInt("compatible");
		// A compatible code above the latest code is treated as 0, so it never forces. Example:
		// latest 20 and compatible 25 give compatible 0, and app 15 gets NORMAL_UPGRADE.
		if (compatible > versionCode) {
			compatible = 0;
		}
		int appVersionCode = AppUtil.appVersionCode();

		VERSION_CHECK_STATUS status;
		// Example with compatible 15 and latest 20: app 12 gets FORCEUP_UPGRADE, app 17 gets
		// NORMAL_UPGRADE, and app 20 or higher gets NO_VERSION_UPGRADE.
		if (appVersionCode < compatible) {
			status = VERSION_CHECK_STATUS.FORCEUP_UPGRADE;
		} else if (appVersionCode < versionCode) {
			status = VERSION_CHECK_STATUS.NORMAL_UPGRADE;
		} else {
			status = VERSION_CHECK_STATUS.NO_VERSION_UPGRADE;
			if (byUser) {
				Tips.showTips(LocalStrings.version_check_tips_no_new_version);
			}
		}
		// Saved so the next automatic check skips the interval and, if its request fails, falls
		// back to the stored row.
		setLastForceUpgradeStatus(status == VERSION_CHECK_STATUS.FORCEUP_UPGRADE);

		if (action != null) {
			action.versionCheckSuccess(status, clientInfo);
		}
	}

	/**
	 * 下载并安装 clientInfo 所述的新版本: 安装包已下载且校验通过时直接打开安装界面,
	 * 否则由 AppUpgradeService 下载, 下载进度通过 handler 通知 (见 AppUpgradeService).
	 * @param saveFolder 应用数据目录不可用时, 安装包存到存储卡上的这个目录 (如 "/sampleapp/")
	 */
	public static void checkIntent(DataItemDetail clientInfo, String saveFolder, MessageHandler handler) {
		if (AppUpgradeService.isUpgradeing) {
			Tips.showTips(LocalStrings.version_check_tips_going_now);
			return;
		}

		String versionName = clientInfo.getString("versionname").trim();
		String downloadUrl = clientInfo.getString("downloadurl").trim();
		String valid = clientInfo.getString("valid").trim();
		// 32 is the length of an md5 hex string. An empty version name or a download URL shorter
		// than 10 characters is rejected as well.
		if (versionName.length() < 1 || valid.length() != 32 || downloadUrl.length() < 10) {
			Tips.showTips(LocalStrings.version_check_tips_invalid_response);
			return;
		}

		// An empty string means the app data directory is unavailable. In that case external
		// storage plus saveFolder is used, and it must be mounted.
		String folder = Storage.getAppCoreDataDir();
		if (folder.length() < 1) {
			if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
				Tips.showTips(LocalStrings.version_check_tips_no_sdcard);
				return;
			}
			folder = Environment.getExternalStorageDirectory().getPath() + saveFolder;
		}
		// The name depends only on product and version, so a package downloaded earlier for the
		// same version is found again.
		File apkFile = new File(folder, LocalSettings.APP_PRODUCT_NAME + "-" + versionName + ".apk");

		// A matching earlier download is installed at once, without starting the service.
		if (AppUpgradeService.isValidPackage(apkFile, valid)) {
			AppUpgradeService.installPackage(apkFile);
			return;
		}

		Intent intent = new Intent(AppMain.getApp(), AppUpgradeService.class);
		intent.putExtra(AppUpgradeService.EXTRA_URL, downloadUrl);
		intent.putExtra(AppUpgradeService.EXTRA_PATH, apkFile.getAbsolutePath());
		intent.putExtra(AppUpgradeService.EXTRA_VALID, valid);
		if (handler != null) {
			// The Messenger wraps the handler, so the service's MSG_* messages are delivered on
			// the handler's thread.
			intent.putExtra(AppUpgradeService.EXTRA_MESSENGER, new Messenger(handler));
		}
		AppMain.getApp().startService(intent);
	}

	private static boolean needAutoCheckVersion() {
		if (mIsCheckingVersion) {
			return false;
		}
		// In the forced-upgrade state every call checks, whatever the interval.
		if (getLastForceUpgradeStatus()) {
			return true;
		}
		long lastCheckTime = getCoreTime("LastCheckVersionTime");
		return lastCheckTime == 0 || Math.abs(System.currentTimeMillis() - lastCheckTime) > AppSettings.CHECK_VERSION_DURATION;
	}

	private static void setLastForceUpgradeStatus(boolean isForceUpgrade) {
		AppCoreInfo.getCoreDB().setIntValue(CORE_APP_UPGRADE, "isForceUpgrade", isForceUpgrade ? 1L : 0L);
	}

	private static boolean getLastForceUpgradeStatus() {
		// Any stored value other than 1 reads as not forced.
		return AppCoreInfo.getCoreDB().getIntValue(CORE_APP_UPGRADE, "isForceUpgrade") == 1;
	}

	private static void saveLastAppVersionCheckResult(DataItemDetail result) {
		AppCoreInfo.getCoreDB().saveItemCache(CORE_APP_UPGRADE, "LastAppVersionCheckResult", result);
	}

	private static DataItemDetail getLastAppVersionCheckResult() {
		return AppCoreInfo.getCoreDB().getItemCache(CORE_APP_UPGRADE, "LastAppVersionCheckResult");
	}

	// 时间存为文本 (毫秒), 没有时为 0
	private static long getCoreTime(String key) {
		String value = AppCoreInfo.getCoreDB().getStrValue(CORE_APP_UPGRADE, key);
		try {
			// Unparsable text is printed and also reads as 0, which callers treat as never.
			return (value == null || value.length() < 1) ? 0 : Long.parseLong(value);
		} catch (NumberFormatException e) {
			AppUtil.print(e);
			return 0;
		}
	}

	private static void setCoreTime(String key, long time) {
		AppCoreInfo.getCoreDB().setStrValue(CORE_APP_UPGRADE, key, String.valueOf(time));
	}
}
