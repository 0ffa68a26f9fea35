/*
 * Coordinates one AppLocationProvider per system location source, created lazily on first use and
 * driven together by startLocation and stopLocation. Insertion order in the LinkedHashMap sets
 * priority: gps, then network, then the remaining sources. getCurrentLocation and getLastLocation
 * therefore return the first non-null result in that order. Providers report back through
 * onFinished, whose default stops every source once any one of them gets a fix.
 */
package com.cysanix.lib_v1.misc.loc;

import android.content.Context;
import android.location.LocationManager;

import com.cysanix.lib_v1.app.AppMain;
import com.cysanix.lib_v1.app.AppUtil;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 系统定位的管理: 对系统的每个定位源建一个 AppLocationProvider, 一起开始, 停止;
 * 取位置时依次取 gps, network, 其它定位源的结果. 子类可加入其它定位方式并重写 onFinished.
 */
public abstract class AppLocationManager {
	private final Map<String, AppLocationProvider> mProviders = new LinkedHashMap<String, AppLocationProvider>();

	public AppLocationManager() {
	}

	// 第一次使用时建立各定位源
	private synchronized void initProviders() {
		// A non-empty map means the providers are already built. An empty map after a failed
		// attempt (no LocationManager, or an exception before the first put) makes the next call
		// try again.
		if (!mProviders.isEmpty()) {
			return;
		}
		try {
			LocationManager lm = (LocationManager) AppMain.getApp().getSystemService(Context.LOCATION_SERVICE);
			if (lm == null) {
				return;
			}
			List<String> names = lm.getAllProviders();
			// gps and network are added first, but only if the system lists them. The loop below
			// then adds the rest and skips names already present.
			for (String name : new String[] {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
				if (names.contains(name)) {
					mProviders.put(name, new AppLocationProvider(this, lm, name));
				}
			}
			for (String name : names) {
				if (!mProviders.containsKey(name)) {
					mProviders.put(name, new AppLocationProvider(this, lm, name));
				}
			}
		} catch (Throwable e) {
			AppUtil.print(e);
		}
	}

	/**
	 * 各定位源, 以名称为键 (gps, network 在前)
	 */
	public synchronized Map<String, AppLocationProvider> getProviders() {
		initProviders();
		return mProviders;
	}

	public synchronized void startLocation() {
		for (AppLocationProvider provider : getProviders().values()) {
			provider.start();
		}
	}

	public synchronized void stopLocation() {
		for (AppLocationProvider provider : getProviders().values()) {
			provider.stop();
		}
	}

	public synchronized boolean isAnyUpdating() {
		for (AppLocationProvider provider : getProviders().values()) {
			if (provider.isUpdating()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 本次定位取得的位置, 没有时为 null
	 */
	public AppLocation getCurrentLocation() {
		for (AppLocationProvider provider : getProviders().values()) {
			AppLocation location = provider.getCurrentLocation();
			if (location != null) {
				return location;
			}
		}
		return null;
	}

	/**
	 * 最近的位置 (包括以前取得的与系统缓存的), 没有时为 null
	 */
	public AppLocation getLastLocation() {
		for (AppLocationProvider provider : getProviders().values()) {
			AppLocation location = provider.getLastLocation();
			if (location != null) {
				return location;
			}
		}
		return null;
	}

	/**
	 * 一个定位源结束了本次定位: 取得位置 (success 为 true) 时停止其它定位源
	 */
	public void onFinished(AppLocationProvider locationProvider, boolean success) {
		// A failure from one source leaves the others running; subclasses can override this to
		// react differently.
		if (success) {
			stopLocation();
		}
	}
}
