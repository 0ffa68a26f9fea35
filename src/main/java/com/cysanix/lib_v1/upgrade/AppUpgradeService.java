/*
 * Downloads an install package on a background thread, checks its md5 against the expected value,
 * then opens the system installer. onStartCommand accepts one download at a time, guarded by the
 * static isUpgradeing flag. The thread's finally block clears the flag and stops the service.
 * download writes to a temporary file beside the target and reports start, progress, finish or
 * error to the caller's Messenger through sendMessage. It renames the file into place only after
 * the file passes isValidPackage. AppVersionCheck also uses isValidPackage and installPackage to
 * reuse a package already on disk.
 */
package com.cysanix.lib_v1.upgrade;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;

import com.cysanix.lib_v1.app.AppException;
import com.cysanix.lib_v1.app.AppMain;
import com.cysanix.lib_v1.app.AppUtil;
import com.cysanix.lib_v1.data.digest.Md5;
import com.cysanix.lib_v1.net.http.DataHttpConnection;
import com.cysanix.lib_v1.net.http.DataHttpConnectionListener;
import com.cysanix.lib_v1.settings.LocalStrings;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;

/**
 * 下载新版安装包的服务 (由 AppVersionCheck.checkIntent 启动), 下载并校验 md5 后打开安装界面.<br>
 * 进度通过 EXTRA_MESSENGER 发给调用者, msg.what: 0 开始, 1 进度 (arg1 为百分比), 2 下载完成,
 * 3 出错 (obj 为提示文本).
 */
public class AppUpgradeService extends Service {
	public static final String EXTRA_URL = "url";
	public static final String EXTRA_PATH = "path";
	public static final String EXTRA_VALID = "valid";
	public static final String EXTRA_MESSENGER = "messenger";

	public static final int MSG_START = 0;
	public static final int MSG_PROGRESS = 1;
	public static final int MSG_FINISHED = 2;
	public static final int MSG_ERROR = 3;

	/**
	 * 正在下载安装包
	 */
	public static boolean isUpgradeing = false;

	/**
	 * 最近一次 onStartCommand 的 startId
	 */
	private volatile int mLastStartId;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		// Recorded before any early return. stopSelf(int) only stops the service when given the
		// newest start id, so the running download can stop it even if more start requests arrived
		// meanwhile.
		mLastStartId = startId;
		// A null intent, or a request that arrives during a download, is ignored. The running
		// download still ends the service.
		if (intent == null || isUpgradeing) {
			return START_NOT_STICKY;
		}
		final String url = intent.getStringExtra(EXTRA_URL);
		final String path = intent.getStringExtra(EXTRA_PATH);
		final String valid = intent.getStringExtra(EXTRA_VALID);
		final Messenger messenger = intent.getParcelableExtra(EXTRA_MESSENGER);
		// Missing extras stop only this request's start id.
		if (url == null || path == null || valid == null) {
			stopSelf(startId);
			return START_NOT_STICKY;
		}

		// Set on the calling thread before the download thread starts, so a start request arriving
		// right after is already rejected.
		isUpgradeing = true;
		new Thread() {
			@Override
			public void run() {
				try {
					download(url, path, valid, messenger);
				} finally {
					isUpgradeing = false;
					stopSelf(mLastStartId);
				}
			}
		}.start();
		return START_NOT_STICKY;
	}

	private void download(String url, String path, String valid, final Messenger messenger) {
		sendMessage(messenger, MSG_START, 0, null);

		File apkFile = new File(path);
		// The download goes to "<path>.tmp", so a partial file never sits at the final path that
		// AppVersionCheck tests.
		File tmpFile = new File(path + ".tmp");
		File folder = apkFile.getParentFile();
		if (folder != null && !folder.isDirectory()) {
			folder.mkdirs();
		}

		// A one-element array lets the listener pass its error text back to this method.
		final String[] error = {null};
		DataHttpConnection conn = new DataHttpConnection();
		conn.setListener(new DataHttpConnectionListener() {
			// Starts at -1 so the first report is sent, even at 0%. Repeated percentages are
			// dropped.
			private int mLastPercent = -1;

			@Override
			public void onStart() {
			}

			@Override
			public void onReceiveProgress(int percent, long downloadedSize, long totalSize) {
				if (percent != mLastPercent) {
					mLastPercent = percent;
					sendMessage(messenger, MSG_PROGRESS, percent, null);
				}
			}

			@Override
			public void onFinished() {
			}

			@Override
			public void onError(String message) {
				error[0] = message;
			}

			@Override
			public void onSuccess() {
			}
		});

		String message;
		try {
			// Each step has its own failure text. A failed download uses the listener's error, or
			// a generic receive-data text when there is none. An md5 mismatch gives the verify
			// text, and a failed delete or rename gives the write-failed text.
			if (!conn.DownloadToFile(url, tmpFile.getAbsolutePath())) {
				message = LocalStrings.version_check_tips_upgrade_failed + (error[0] == null ? LocalStrings.common_error_network_recv_data : error[0]);
			} else if (!isValidPackage(tmpFile, valid)) {
				message = LocalStrings.version_check_tips_verify_failed;
			} else if ((apkFile.exists() && !apkFile.delete()) || !tmpFile.renameTo(apkFile)) {
				message = LocalStrings.version_check_tips_upgrade_failed + LocalStrings.common_error_write_to_file_failed;
			} else {
				sendMessage(messenger, MSG_FINISHED, 100, apkFile.getAbsolutePath());
				installPackage(apkFile);
				return;
			}
		} catch (Throwable e) {
			AppUtil.print(e);
			message = LocalStrings.version_check_tips_upgrade_failed
					+ AppException.getErrorString(e, LocalStrings.version_check_tips_unkown_error);
		}
		// Reached only on failure. The temporary file is removed on every failure path, including
		// an md5 mismatch.
		tmpFile.delete();
		sendMessage(messenger, MSG_ERROR, 0, message);
	}

	private static void sendMessage(Messenger messenger, int what, int arg1, Object obj) {
		if (messenger == null) {
			return;
		}
		try {
			// Send errors are printed and the download continues.
			messenger.send(Message.obtain(null, what, arg1, 0, obj));
		} catch (Throwable e) {
			AppUtil.print(e);
		}
	}

	/**
	 * 文件存在且 md5 与 valid 相同
	 */
	static boolean isValidPackage(File file, String valid) {
		if (file == null || !file.isFile() || valid == null) {
			return false;
		}
		try {
			FileInputStream is = new FileInputStream(file);
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int len;
			// The whole file is held in memory before hashing. The hex digest is compared without
			// regard to case.
			while ((len = is.read(buffer)) > 0) {
				bytes.write(buffer, 0, len);
			}
			is.close();
			return valid.equalsIgnoreCase(Md5.md5(bytes.toByteArray()));
		} catch (Throwable e) {
			AppUtil.print(e);
			return false;
		}
	}

	/**
	 * 打开系统的安装界面
	 */
	static void installPackage(File apkFile) {
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
			// Needed because the installer is started from the application context, not from an
			// activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			AppMain.getApp().startActivity(intent);
		} catch (Throwable e) {
			AppUtil.print(e);
		}
	}
}
