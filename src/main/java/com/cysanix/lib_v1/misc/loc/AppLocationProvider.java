/*
 * Wraps one system location source as a LocationListener. start registers for updates on the main
 * looper; the first usable fix, or a disabled or unavailable signal, ends the attempt; finish then
 * tells the owning AppLocationManager. All state is guarded by the object's lock, while the
 * manager callback runs outside it. mCurrentLocation holds only this attempt's fix, while
 * mLastLocation keeps the newest fix across attempts and falls back to the system's last known
 * location.
 */
package com.cysanix.lib_v1.misc.loc;

import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;
import android.os.Looper;

import com.cysanix.lib_v1.app.AppUtil;

/**
 * 系统的一个定位源 (gps, network, passive 等): 在主线程的 Looper 上接收位置更新,
 * 取得第一个有效位置, 或定位源被禁用, 不可用时停止更新, 并通知所属的 AppLocationManager
 */
public class AppLocationProvider implements LocationListener {
	private final AppLocationManager mManager;
	private final LocationManager mLocationManager;
	private final String mName;

	private AppLocation mCurrentLocation = null;
	private AppLocation mLastLocation = null;
	private boolean mIsUpdating = false;
	private boolean mIsEnabled = true;
	private boolean mIsAvailable = true;

	AppLocationProvider(AppLocationManager manager, LocationManager locationManager, String name) {
		mManager = manager;
		mLocationManager = locationManager;
		mName = name;
	}

	/**
	 * 本次定位取得的位置, 还没有时为 null
	 */
	public synchronized AppLocation getCurrentLocation() {
		return mCurrentLocation;
	}

	/**
	 * 最近的位置: 本次或以前取得的, 都没有时取系统缓存的位置
	 */
	public synchronized AppLocation getLastLocation() {
		if (mLastLocation == null) {
			try {
				// The system is asked only while nothing is cached. A null or invalid system
				// location leaves the cache empty, so later calls ask again.
				mLastLocation = toAppLocation(mLocationManager.getLastKnownLocation(mName));
			} catch (Throwable e) {
				AppUtil.print(e);
			}
		}
		return mLastLocation;
	}

	public synchronized boolean isUpdating() {
		return mIsUpdating;
	}

	public synchronized boolean isEnabled() {
		return mIsEnabled;
	}

	public synchronized boolean isAvailable() {
		return mIsAvailable;
	}

	/**
	 * 开始一次新的定位; 定位源被禁用时只做标记
	 */
	synchronized void start() {
		// This guard stops the listener from being registered twice for one attempt.
		if (mIsUpdating) {
			return;
		}
		mCurrentLocation = null;
		try {
			mIsEnabled = mLocationManager.isProviderEnabled(mName);
			// A disabled source returns without registering and never calls finish, so the manager
			// gets no onFinished from it for this attempt.
			if (!mIsEnabled) {
				return;
			}
			mIsUpdating = true;
			// Updates come every 1000 ms with no minimum distance, delivered on the main looper
			// whatever thread calls start.
			mLocationManager.requestLocationUpdates(mName, 1000, 0, this, Looper.getMainLooper());
		} catch (Throwable e) {
			// 没有定位权限等
			AppUtil.print(e);
			mIsUpdating = false;
		}
	}

	synchronized void stop() {
		if (mIsUpdating) {
			mIsUpdating = false;
			try {
				mLocationManager.removeUpdates(this);
			} catch (Throwable e) {
				AppUtil.print(e);
			}
		}
	}

	// 结束本次定位并通知管理者
	private void finish(boolean success) {
		synchronized (this) {
			// Only the first ending callback notifies the manager; later ones find mIsUpdating
			// false after stop and return.
			if (!mIsUpdating) {
				return;
			}
			stop();
		}
		// This call is made after leaving the lock, since the default onFinished calls
		// stopLocation, which takes each provider's lock in turn.
		mManager.onFinished(this, success);
	}

	@Override
	public void onLocationChanged(Location location) {
		AppLocation loc = toAppLocation(location);
		if (loc == null) {
			return;
		}
		synchronized (this) {
			mCurrentLocation = loc;
			mLastLocation = loc;
		}
		finish(true);
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		synchronized (this) {
			mIsAvailable = (status == LocationProvider.AVAILABLE);
		}
		// Any status other than AVAILABLE, including temporarily unavailable, ends the attempt as
		// a failure.
		if (status != LocationProvider.AVAILABLE) {
			finish(false);
		}
	}

	@Override
	public void onProviderEnabled(String provider) {
		synchronized (this) {
			// Only the flag changes here; updates resume only when start is called again.
			mIsEnabled = true;
		}
	}

	@Override
	public void onProviderDisabled(String provider) {
		synchronized (this) {
			mIsEnabled = false;
		}
		finish(false);
	}

	// 经纬度为 0 的位置视为无效
	private static AppLocation toAppLocation(Location location) {
		// A null location is invalid, and so is a fix where either coordinate is exactly 0.
		if (location == null || location.getLatitude() == 0 || location.getLongitude() == 0) {
			return null;
		}
		AppLocation loc = new AppLocation();
		loc.lat = location.getLatitude();
		loc.lng = location.getLongitude();
		return loc;
	}
}
