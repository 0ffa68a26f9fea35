/*
 * A static, one-shot wrapper around the Baidu location client. startLocation lazily builds the
 * client and registers a listener. The first fix with non-zero coordinates is stored as both the
 * current and the last location, and is also kept as key/value data for server requests. The
 * client is then stopped, and a background server lookup is started through LocationUtil if none
 * is running or already cached. All state is static and shared by every caller, and the init, stop
 * and callback methods are synchronized on the class.
 */
package com.cysanix.share.util.loc;

import android.os.Build;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.cysanix.lib_v1.app.AppMain;
import com.cysanix.lib_v1.app.AppUtil;
import com.cysanix.lib_v1.data.DataItemDetail;
import com.cysanix.lib_v1.misc.Tips;
import com.cysanix.lib_v1.misc.loc.AppLocation;
import com.cysanix.lib_v1.net.NetworkManager;

public class BaiduLocationManager {
	private static LocationClient mLocClient = null;
	private static MapLocationListener mLocationListener = null;
	/**
	 * Holds "baiduloc_longitude" and "baiduloc_latitude" after a fix, and stays null until then.
	 * LocationUtil appends it to each server request.
	 */
	private static DataItemDetail locationDetail = null;
	private static String prefix = "baiduloc_";
	private static boolean mUpdating = false;
	private static AppLocation mLastLocation = null;
	private static AppLocation mCurrentLocation = null;
	public static String mAddress = "";

	public static AppLocation getCurrentLocation() {
		return mCurrentLocation;
	}

	public static AppLocation getLastLocation() {
		try {
			// The client is only asked once. After mLastLocation is set, the cached value is
			// returned even if the client later knows a newer one. A fix with a zero latitude or
			// longitude counts as no fix.
			if (mLocClient != null && mLastLocation == null) {
				BDLocation tmpLocation = mLocClient.getLastKnownLocation();
				if (tmpLocation != null && tmpLocation.getLatitude() != 0
						&& tmpLocation.getLongitude() != 0) {
					mLastLocation = new AppLocation();
					mLastLocation.lat = tmpLocation.getLatitude();
					mLastLocation.lng = tmpLocation.getLongitude();
				}
			}
		} catch (Throwable e) {
			AppUtil.print(e);
		}
		return mLastLocation;
	}

	public static boolean isUpdating() {
		return mUpdating;
	}

	public static void startLocation() {
		String cpuType = Build.CPU_ABI;

		// Location is only attempted when the device ABI string contains "armeabi" or "x86". For
		// any other ABI it returns at once, and isUpdating stays false.
		if (cpuType.contains("armeabi") || cpuType.contains("x86")) {
			AppUtil.print("support armeabi/x86");
		} else {
			return;
		}

		// On a WAP network nothing starts, so callers polling isUpdating see false and stop
		// waiting.
		if (NetworkManager.isWapNetwork()) {
			return;
		}
		try {
			initLocationClient();
		} catch (Throwable e) {
			AppUtil.print(e);
		}
	}

	public synchronized static void stopLocation() {
		if (mLocClient != null) {
			try {
				// The flag is cleared before stopping, so a failure in stop or unregister still
				// leaves the manager marked idle.
				mUpdating = false;
				mLocClient.stop();
				mLocClient.unRegisterLocationListener(mLocationListener);
			} catch (Throwable e) {
				AppUtil.print(e);
			}
		}
	}

	public static DataItemDetail getLocationData() {
		return locationDetail;
	}

	private synchronized static void initLocationClient() {
		// Clearing the current fix and address makes getCurrentLocation return null until a new
		// callback arrives. Pollers therefore wait for a fresh result rather than an old one.
		mCurrentLocation = null;
		mAddress = "";
		// The client and its options are created once and reused by every later start.
		if (mLocClient == null) {
			mLocClient = new LocationClient(AppMain.getApp());
			LocationClientOption option = new LocationClientOption();
			option.setCoorType("bd09ll"); // 返回的定位结果是百度经纬度
			option.setIsNeedAddress(true); // 返回的定位结果包含地址信息
			mLocClient.setLocOption(option);
		}

		if (mLocationListener == null)
			mLocationListener = new MapLocationListener();

		// Registering only when not already updating keeps repeated starts from adding the same
		// listener twice.
		if (!mUpdating) {
			mUpdating = true;
			mLocClient.registerLocationListener(mLocationListener); // 注册监听函数
			mLocClient.start();
		}
	}

	synchronized private static void afterLocation(BDLocation location) {
		// A location with a zero longitude or latitude is ignored. The client is not stopped in
		// that case, so it keeps running until a usable fix or an external stop.
		if (location != null && location.getLongitude() != 0
				&& location.getLatitude() != 0) {
			// 获取经纬度，坐标系属于百度经纬度坐标系
			final AppLocation loc = new AppLocation();
			loc.lat = location.getLatitude(); // 获取纬度信息
			loc.lng = location.getLongitude(); // 获取经度信息
			mAddress = location.getAddrStr();
			mCurrentLocation = loc;
			mLastLocation = loc;

			locationDetail = new DataItemDetail();
			locationDetail.setStringValue(prefix + "longitude", "" + loc.lng);
			locationDetail.setStringValue(prefix + "latitude", "" + loc.lat);

			if (AppUtil.allowDebug()) {
				Tips.showTips("debug-location(baidu): {lng:" + loc.lng
						+ ", lat:" + loc.lat + "}");
			}
			// The manager is one-shot: it stops after the first accepted fix.
			stopLocation();

			// The server lookup starts only when no fetch is in progress and no valid result is
			// cached. It runs on its own thread because this callback must not block on the
			// network call.
			if (!LocationUtil.isFetchingServerLocationInfo()
					&& !LocationUtil.hasServerLocationInfo()) {
				// 获取当前位置
				new Thread() {
					@Override
					public void run() {
						LocationUtil.fetchLocationListFromServer(loc);
					}
				}.start();
			}
		}
	}

	private static class MapLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			afterLocation(location);
		}
	}
}
