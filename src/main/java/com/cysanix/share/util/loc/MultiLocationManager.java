/*
 * A singleton location manager that runs the base AppLocationManager providers and the Baidu
 * manager side by side. Reads prefer the base result and fall back to Baidu. isAnyUpdating is what
 * LocationUtil's polling loops check. When a base provider finishes, the Baidu client is stopped
 * too.
 */
package com.cysanix.share.util.loc;

import com.cysanix.lib_v1.app.AppUtil;
import com.cysanix.lib_v1.misc.Tips;
import com.cysanix.lib_v1.misc.loc.AppLocation;
import com.cysanix.lib_v1.misc.loc.AppLocationManager;
import com.cysanix.lib_v1.misc.loc.AppLocationProvider;

public class MultiLocationManager extends AppLocationManager {

	private static MultiLocationManager mManager = new MultiLocationManager();

	public synchronized static MultiLocationManager getManager() {
		if (mManager != null) {
			return mManager;
		} else {
			mManager = new MultiLocationManager();
			return mManager;
		}
	}

	/**
	 * Both sources start together, and the first to report a fix serves getCurrentLocation.
	 */
	public synchronized void startLocation() {
		super.startLocation();
		BaiduLocationManager.startLocation();
	}

	public AppLocation getLastLocation() {
		AppLocation location = super.getLastLocation();
		if (location == null)
			location = BaiduLocationManager.getLastLocation();
		return location;
	}

	public AppLocation getCurrentLocation() {
		AppLocation location = super.getCurrentLocation();
		if (location == null)
			location = BaiduLocationManager.getCurrentLocation();
		return location;
	}

	/**
	 * Reports false, which ends the polling loops, when base providers are idle and a last
	 * location is known. This does not apply while LocationUtil.mNotConsiderAppLocation is set. In
	 * that case the Baidu updating flag decides. getLastLocation here already includes the Baidu
	 * fallback.
	 */
	public synchronized boolean isAnyUpdating() {
		if (super.isAnyUpdating()) {
			return true;
		} else if (!LocationUtil.mNotConsiderAppLocation
				&& (getLastLocation() != null || BaiduLocationManager
						.getLastLocation() != null)) {
			// 缓存策略，如无新的位置请求，当已经存在一个有效的位置则停止定位
			return false;
		} else {
			return BaiduLocationManager.isUpdating();
		}
	}

	@Override
	public void onFinished(AppLocationProvider locationProvider, boolean success) {
		super.onFinished(locationProvider, success);

		if (AppUtil.allowDebug()) {
			AppLocation loc = locationProvider.getCurrentLocation();
			if (loc != null)
				Tips.showTips("debug-location(system): {lng:" + loc.lng
						+ ", lat:" + loc.lat + "}");
		}

		// A finished base provider, whether or not it succeeded, also stops the Baidu client, so
		// Baidu never runs on after a system result.
		BaiduLocationManager.stopLocation();
	}

}
