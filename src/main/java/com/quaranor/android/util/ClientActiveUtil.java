package com.quaranor.android.util;

import com.quaranor.android.api.ApiUtil;
import com.quaranor.android.constant.STORE;
import com.cysanix.lib_v1.app.AppCoreInfo;
import com.cysanix.lib_v1.app.AppUtil;
import com.cysanix.lib_v1.data.DataItemDetail;
import com.cysanix.lib_v1.data.DataItemResult;
import com.cysanix.lib_v1.device.DeviceUtil;

/**
 * Reports the installed client to the server (ApiUtil.client_active) once, in the
 * background. Success is kept in the core DB (STORE.CORE_CLIENT_ACTIVE), so later starts send
 * nothing; a failed report is tried again at the next start.
 * Body fields: active=1, uuid, guid, partner, versioncode, model, manufacturer, osversion.
 */
public class ClientActiveUtil {

	private static final String KEY_ACTIVE = "client_active";
	private static boolean mIsRunning = false;

	public static synchronized void clientActive() {
		if (mIsRunning || AppCoreInfo.getCoreDB().getIntValue(STORE.CORE_CLIENT_ACTIVE, KEY_ACTIVE) == 1) {
			return;
		}
		mIsRunning = true;

		final DataItemDetail info = new DataItemDetail();
		info.setStringValue("active", "1");
		info.setStringValue("uuid", DeviceUtil.getUUID());
		info.setStringValue("guid", DeviceUtil.getAppGuid());
		info.setStringValue("partner", AppCoreInfo.getPartner());
		info.setStringValue("versioncode", String.valueOf(AppUtil.appVersionCode()));
		info.setStringValue("model", DeviceUtil.getDeviceModel());
		info.setStringValue("manufacturer", DeviceUtil.getDeviceManufacturer());
		info.setStringValue("osversion", DeviceUtil.getOSMainVersion());

		new Thread() {
			@Override
			public void run() {
				try {
					DataItemResult result = ApiUtil.client_active(info.toQueryParamString().getBytes());
					if (!result.hasError) {
						AppCoreInfo.getCoreDB().setIntValue(STORE.CORE_CLIENT_ACTIVE, KEY_ACTIVE, 1L);
					}
				} finally {
					mIsRunning = false;
				}
			}
		}.start();
	}
}
