/*
 * Sends one start report per process. startTrace builds a form of app, device and partner fields,
 * encrypts it and posts it from a new thread. A successful result goes to the registered listener
 * on the main thread; failures and the no-listener case are only logged.
 */
package com.cysanix.lib_v1.app;

import com.cysanix.lib_v1.data.DataItemDetail;
import com.cysanix.lib_v1.data.DataItemResult;
import com.cysanix.lib_v1.data.encrypt.CQEncrypt;
import com.cysanix.lib_v1.data.parser.DataLoadAndParser;
import com.cysanix.lib_v1.device.DeviceUtil;
import com.cysanix.lib_v1.net.NetworkManager;
import com.cysanix.lib_v1.settings.LocalSettings;

/**
 * 启动统计: 每次进程启动时把设备与版本信息 (加密后) 提交给服务器一次,
 * 成功时把返回结果 (服务器下发的配置, 如 more_app, maptype) 在主线程交给监听者
 */
public class AppOpenTrace {
	private static final String TRACE_URL = "util/client_active.php";

	private static AppOpenTraceListener mListener = null;
	private static boolean mHasTraced = false;

	public static void setListener(AppOpenTraceListener listener) {
		mListener = listener;
	}

	/**
	 * 由 AppMain.onCreate 调用; 没有网络时不提交
	 */
	static synchronized void startTrace() {
		// mHasTraced is set only after the network check, so a start without a network leaves the
		// report available for a later call.
		if (mHasTraced || !NetworkManager.networkIsConnected()) {
			return;
		}
		mHasTraced = true;

		final DataItemDetail info = new DataItemDetail();
		// active=0: 启动统计 (1 为首次激活)
		info.setStringValue("active", "0");
		info.setStringValue("productname", LocalSettings.APP_PRODUCT_NAME);
		info.setStringValue("partner", AppCoreInfo.getPartner());
		info.setStringValue("uuid", DeviceUtil.getUUID());
		info.setStringValue("guid", DeviceUtil.getAppGuid());
		info.setStringValue("versionname", AppUtil.appVersionName());
		info.setStringValue("versioncode", String.valueOf(AppUtil.appVersionCode()));
		info.setStringValue("model", DeviceUtil.getDeviceModel());
		info.setStringValue("manufacturer", DeviceUtil.getDeviceManufacturer());
		info.setStringValue("osversion", DeviceUtil.getOSMainVersion());
		info.setIntValue("screenwidth", DeviceUtil.getScreenPixelsWidth());
		info.setIntValue("screenheight", DeviceUtil.getScreenPixelsHeight());

		new Thread() {
			@Override
			public void run() {
				final DataItemResult result = DataLoadAndParser.loadAndParseData(TRACE_URL,
						CQEncrypt.encrypt(info.toQueryParamString().getBytes(), true));
				// The listener is checked again on the main thread because setListener may clear
				// it between the post and the run.
				if (result.hasError || mListener == null) {
					AppUtil.print("AppOpenTrace failed: " + result.message);
					return;
				}
				AppMain.runOnMainThread(new Runnable() {
					@Override
					public void run() {
						if (mListener != null) {
							mListener.onSuccess(result);
						}
					}
				});
			}
		}.start();
	}
}
