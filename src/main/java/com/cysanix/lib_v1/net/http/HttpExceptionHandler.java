/*
 * Appends one text record per network failure, tagged as connect or receive, to a log file in the
 * app cache directory. The method is synchronized so that records from concurrent requests don't
 * interleave, and every error while logging is printed and swallowed.
 */
package com.cysanix.lib_v1.net.http;

import com.cysanix.lib_v1.app.AppUtil;
import com.cysanix.lib_v1.device.Storage;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 网络异常记录：每次失败追加一条（时间、阶段、信息、堆栈）到缓存目录下的 http_exception.log，
 * 文件超过 256KB 时重新开始。
 */
public class HttpExceptionHandler {

	private static final String LOG_FILE_NAME = "http_exception.log";
	private static final long MAX_LOG_SIZE = 256 * 1024;

	/**
	 * @param message 错误提示
	 * @param stack 异常堆栈
	 * @param receiving true 表示读取响应数据时出错，false 表示连接/发送时出错
	 */
	public static synchronized void saveExecptionToFile(String message, String stack, boolean receiving) {
		FileOutputStream out = null;
		try {
			File dir = new File(Storage.getAppCacheDataDir());
			if (!dir.exists() && !dir.mkdirs()) {
				return;
			}
			File file = new File(dir, LOG_FILE_NAME);
			// Below 256KB the record is appended. At or above that size the file is opened for
			// overwrite, so it restarts with this record. A missing file has length 0 and is
			// created.
			boolean append = file.length() < MAX_LOG_SIZE;
			String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
			StringBuilder record = new StringBuilder();
			record.append(time).append(receiving ? " [receive] " : " [connect] ").append(message).append('\n');
			record.append(stack == null ? "" : stack).append("\n\n");
			out = new FileOutputStream(file, append);
			out.write(record.toString().getBytes("UTF-8"));
		} catch (Throwable e) {
			AppUtil.print(e);
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (Throwable e) {
					AppUtil.print(e);
				}
			}
		}
	}
}
