/*
 * Installs itself as the default uncaught-exception handler, chaining to whatever handler was
 * present before. On a crash it overwrites a single log file in the app's files directory with the
 * stack trace, then passes the exception on. Each call to initAppExceptionHandler reads that file,
 * if present, on a background thread and sends it with version and device fields; the file is
 * deleted only when the result has no error. It also turns exceptions into stack text and
 * user-facing network messages.
 */
package com.cysanix.lib_v1.app;

import com.cysanix.lib_v1.data.DataItemDetail;
import com.cysanix.lib_v1.data.DataItemResult;
import com.cysanix.lib_v1.data.parser.DataLoadAndParser;
import com.cysanix.lib_v1.device.DeviceUtil;
import com.cysanix.lib_v1.settings.LocalStrings;
import com.cysanix.settings.AppSettings;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.ConnectException;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

/**
 * 应用异常处理: 异常的堆栈与提示文本; 接管未捕获的异常, 把崩溃日志存到文件, 下次启动时提交到服务器
 */
public class AppException implements Thread.UncaughtExceptionHandler {
	private static final String CRASH_LOG_FILE = "crash.log";

	private final Thread.UncaughtExceptionHandler mDefaultHandler;

	private AppException(Thread.UncaughtExceptionHandler defaultHandler) {
		mDefaultHandler = defaultHandler;
	}

	/**
	 * 安装未捕获异常的处理器 (已安装时不重复), 并提交上次保存的崩溃日志
	 */
	public static void initAppExceptionHandler() {
		Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
		// The instanceof check stops it from wrapping itself, which would make the chained handler
		// call back into this one.
		if (!(handler instanceof AppException)) {
			Thread.setDefaultUncaughtExceptionHandler(new AppException(handler));
		}
		submitCrashLog();
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// 先保存日志, 再交给系统原来的处理器 (结束进程)
		try {
			// append=false keeps only the latest crash; an earlier log that was never sent is
			// replaced.
			FileOutputStream os = new FileOutputStream(getCrashLogFile(), false);
			os.write(getExceptionStackInfo(ex).getBytes("UTF-8"));
			os.close();
		} catch (Throwable e) {
			AppUtil.print(e);
		}

		// Without a previous handler the stack trace is only printed to stderr.
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		} else {
			ex.printStackTrace();
		}
	}

	private static File getCrashLogFile() {
		return new File(AppMain.getApp().getFilesDir(), CRASH_LOG_FILE);
	}

	/**
	 * 后台线程中提交崩溃日志, 提交成功后删除
	 */
	private static void submitCrashLog() {
		final File logFile = getCrashLogFile();
		if (!logFile.exists()) {
			return;
		}

		final DataItemDetail info = new DataItemDetail();
		info.setStringValue("appversion", AppUtil.appVersionName());
		info.setStringValue("versioncode", String.valueOf(AppUtil.appVersionCode()));
		info.setStringValue("model", DeviceUtil.getDeviceModel());
		info.setStringValue("osversion", DeviceUtil.getOSMainVersion());

		new Thread() {
			@Override
			public void run() {
				try {
					FileInputStream is = new FileInputStream(logFile);
					ByteArrayOutputStream bytes = new ByteArrayOutputStream();
					byte[] buffer = new byte[4096];
					int len;
					// The whole file is buffered in memory before it becomes the "log" form field.
					while ((len = is.read(buffer)) > 0) {
						bytes.write(buffer, 0, len);
					}
					is.close();
					info.setStringValue("log", bytes.toString("UTF-8"));

					DataItemResult result = DataLoadAndParser.loadAndParseData(AppSettings.CRASH_REPORT_URL,
							info.toQueryParamString().getBytes("UTF-8"));
					// On failure the file stays and is sent again the next time the handler is
					// initialised.
					if (!result.hasError) {
						logFile.delete();
					}
				} catch (Throwable e) {
					AppUtil.print(e);
				}
			}
		}.start();
	}

	/**
	 * 异常的完整堆栈文本
	 */
	public static String getExceptionStackInfo(Throwable e) {
		if (e == null) {
			return "";
		}
		StringWriter writer = new StringWriter();
		PrintWriter printer = new PrintWriter(writer);
		e.printStackTrace(printer);
		printer.flush();
		return writer.toString();
	}

	/**
	 * 网络类异常转为给用户看的提示, 其它异常返回 defaultMessage
	 */
	public static String getErrorString(Throwable e, String defaultMessage) {
		// Only these four network exception types map to messages; anything else, including null,
		// gets defaultMessage.
		if (e instanceof UnknownHostException) {
			return LocalStrings.common_error_network_unkown_host;
		} else if (e instanceof SocketTimeoutException) {
			return LocalStrings.common_error_network_timeout;
		} else if (e instanceof ConnectException) {
			return LocalStrings.common_error_network_connect_server;
		} else if (e instanceof MalformedURLException) {
			return LocalStrings.common_error_network_url_invalid;
		}
		return defaultMessage;
	}
}
