// Stand-in for the Baidu location SDK's LocationClient: start() reports, on the main looper, the place that the
// system properties "stub.location.lat", "stub.location.lng" and "stub.location.addr" give (by default a place in
// central Shanghai) to the registered listeners.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private static final double DEFAULT_LAT = 31.2304;
	private static final double DEFAULT_LNG = 121.4737;
	private static final String DEFAULT_ADDR = "中国上海市黄浦区人民大道200号";
	private static BDLocation sLastLocation;

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> mListeners = new ArrayList<BDLocationListener>();
	private LocationClientOption mOption = new LocationClientOption();
	private boolean mStarted;

	public LocationClient(Context context) {
	}

	public synchronized void registerLocationListener(BDLocationListener listener) {
		if (listener != null && !mListeners.contains(listener)) {
			mListeners.add(listener);
		}
	}

	public synchronized void unRegisterLocationListener(BDLocationListener listener) {
		mListeners.remove(listener);
	}

	public void setLocOption(LocationClientOption option) {
		if (option != null) {
			mOption = option;
		}
	}

	public synchronized void start() {
		mStarted = true;
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				report();
			}
		});
	}

	public synchronized void stop() {
		mStarted = false;
		mHandler.removeCallbacksAndMessages(null);
	}

	/** The place last reported by any client, or null before the first one. */
	public BDLocation getLastKnownLocation() {
		return sLastLocation;
	}

	private void report() {
		List<BDLocationListener> listeners;
		synchronized (this) {
			if (!mStarted) {
				return;
			}
			listeners = new ArrayList<BDLocationListener>(mListeners);
		}
		BDLocation location = new BDLocation(
				readDouble("stub.location.lat", DEFAULT_LAT),
				readDouble("stub.location.lng", DEFAULT_LNG),
				mOption.mIsNeedAddress ? System.getProperty("stub.location.addr", DEFAULT_ADDR) : null);
		sLastLocation = location;
		for (BDLocationListener listener : listeners) {
			listener.onReceiveLocation(location);
		}
	}

	private static double readDouble(String key, double def) {
		try {
			return Double.parseDouble(System.getProperty(key, "" + def).trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}
}
