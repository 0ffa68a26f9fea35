/*
 * Keeps one listener object per location provider name in a static map, each tracking its own last
 * fix, its enabled and available state, and whether it is registered for updates. getAllProviders
 * lazily creates the LocationManager and a listener for every provider it reports; each new
 * listener reads the system's last known fix and starts listening. Registration runs on a
 * dedicated thread with its own Looper, so callbacks arrive there. A usable fix, disabling or
 * unavailability unregisters the listener and quits that looper, and getCurrentLocation picks a
 * fix by provider preference.
 */
package com.quaranor.android.util.location_util;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;
import android.os.Looper;

import com.quaranor.android.util.AppMain;
import com.quaranor.android.util.AppUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class LocationProviders implements LocationListener {
	private static LocationManager locationManager = null;
	private static Map<String, LocationProviders> providers = null;
	/**
	 * When true, the first provider to unbind after getting a fix schedules removeAllBind, so one
	 * success stops every provider. The flag is cleared once that happens.
	 */
	private static boolean allowAutoRemoveBind = false;
	// Class fields
	// ---------------------------------------------
	private Location lastLocation = null;
	private boolean isEnabled = true;
	private boolean isAvailable = true;
	private boolean isListeningNow = false;
	private String providerName = null;
	private long startTime = 0;
	/**
	 * Milliseconds between the latest startTime and the fix accepted by setLocation.
	 */
	private long lastCostTime = 0;
	private long lastGetLocationTime = 0;
	private Looper bindLooper = null;

	// Init
	// ------------------------------------------------
	private LocationProviders(String provider) {
		startTime = System.currentTimeMillis();
		providerName = provider == null ? LocationManager.GPS_PROVIDER
				: provider;
		LocationProviders.initManager();
		// Reads the system cache before listening. requestBind still runs afterwards, since
		// removeBind does nothing while no listener is registered yet.
		this.getSystemLastLocation();
		this.requestBind();
	}

	// Public methods
	// -----------------------------------------------
	public long getLastCostTime() {
		return lastCostTime;
	}

	public boolean getIsEnabled() {
		return this.isEnabled;
	}

	public boolean getIsAvailable() {
		return this.isAvailable;
	}

	public boolean getIsListeningNow() {
		return this.isListeningNow;
	}

	public long getStartTime() {
		return this.startTime;
	}

	/**
	 * True while updates are being awaited, or once any fix has been accepted.
	 */
	public boolean providerIsOk() {
		return (this.isListeningNow || this.lastLocation != null);
	}

	public Location getLastLocation() {
		return lastLocation;
	}

	/**
	 * Asks the system only when nothing has been accepted yet. A cached fix that passes
	 * setLocation also unregisters the listener.
	 */
	public Location getSystemLastLocation() {
		if (locationManager == null) {
			return null;
		}
		if (lastLocation == null) {
			setLocation(locationManager.getLastKnownLocation(providerName));
			if (lastLocation != null) {
				this.removeBind();
			}
		}
		return lastLocation;
	}

	public boolean isGpsProvider() {
		return this.providerName
				.equalsIgnoreCase(LocationManager.GPS_PROVIDER);
	}

	public boolean isNetworkProvider() {
		return this.providerName.equalsIgnoreCase(LocationManager.NETWORK_PROVIDER);
	}

	public boolean isPassiveProvider() {
		return this.providerName.equalsIgnoreCase(LocationManager.PASSIVE_PROVIDER);
	}

	/**
	 * Re-registers only when not already listening and the fix is missing or at least 600000 ms
	 * (10 minutes) old. For example, a fix taken 11 minutes ago triggers a new request.
	 */
	public synchronized void autoBindListener() {
		if ((this.lastLocation == null || Math.abs(System.currentTimeMillis()
				- this.lastGetLocationTime) >= 600000)
				&& !isListeningNow) {
			this.requestBind();
		}
	}

	// LocationListener Implements
	// ---------------------------------------------
	public void onProviderDisabled(String provider) {
		this.isEnabled = false;
		this.removeBind();
	}

	public void onProviderEnabled(String provider) {
		this.isEnabled = true;
	}

	/**
	 * Both unavailable states unregister, so a later autoBindListener or requestBind call is
	 * needed to listen again.
	 */
	public void onStatusChanged(String provider, int status, Bundle extras) {
		if (status == LocationProvider.AVAILABLE) {
			this.isAvailable = true;
		} else if (status == LocationProvider.TEMPORARILY_UNAVAILABLE) {
			this.isAvailable = false;
			this.removeBind();
		} else if (status == LocationProvider.OUT_OF_SERVICE) {
			this.isAvailable = false;
			this.removeBind();
		}
	}

	public void onLocationChanged(Location location) {
		if (this.setLocation(location)) {
			this.removeBind();
		}
	}

	// A Locker Implements To Make Two Method Inside This Class Run As Atom
	// Operate
	// ------------------------------------------------
	private synchronized void removeBind() {
		if (this.isListeningNow && locationManager != null) {
			locationManager.removeUpdates(this);
			this.isListeningNow = false;
			if (bindLooper != null) {
				bindLooper.quit();
				bindLooper = null;
			}
			// The class lock stops two providers that finish at the same moment from both seeing
			// the flag true and scheduling two timers.
			synchronized (LocationProviders.class) {
				if (allowAutoRemoveBind && lastLocation != null) {
					allowAutoRemoveBind = false;
					final Timer timer = new Timer();
					TimerTask task = new TimerTask() {
						@Override
						public void run() {
							LocationProviders.removeAllBind();
							timer.cancel();
						}
					};
					// The 200 ms delay runs removeAllBind on the timer thread rather than inside
					// this locked callback. The timer cancels itself after its one run.
					timer.schedule(task, 200);
				}
			}
		}
	}

	/**
	 * Rejects null fixes and any with latitude or longitude exactly 0, so such readings neither
	 * update the cache nor stop listening. For example, startTime 1000 and a fix accepted at 4500
	 * give lastCostTime 3500.
	 */
	private boolean setLocation(Location location) {
		if (location == null || location.getLatitude() == 0
				|| location.getLongitude() == 0) {
			return false;
		}
		this.lastLocation = location;
		this.lastGetLocationTime = System.currentTimeMillis();
		this.lastCostTime = this.lastGetLocationTime - this.startTime;
		return true;
	}

	// A Locker Implements To Make Two Method Inside This Class Run As Atom
	// Operate
	// ------------------------------------------------
	private synchronized void requestBind() {
		// A disabled provider is only marked disabled, and isListeningNow stays false.
		if (!isListeningNow && locationManager != null) {
			if (!locationManager.isProviderEnabled(providerName)) {
				this.isEnabled = false;
				return;
			}
			this.startTime = System.currentTimeMillis();
			// Set before the thread starts, so a second call cannot spawn another listener thread
			// while this one is still preparing.
			this.isListeningNow = true;
			Thread insertThread = new Thread() {
				@Override
				public void run() {
					Looper.prepare();
					synchronized (LocationProviders.this) {
						bindLooper = Looper.myLooper();
					}
					try {
						// Asks for updates at most every 1000 ms with no minimum distance.
						// Callbacks are delivered on this thread's looper, and Looper.loop blocks
						// here until removeBind quits it.
						locationManager.requestLocationUpdates(providerName,
								1000, 0, LocationProviders.this);
					} catch (Exception e) {
						// If registration throws, the flag is reset so a later request can try
						// again, and the thread ends without looping.
						isListeningNow = false;
						AppUtil.print(e);
						synchronized (LocationProviders.this) {
							bindLooper = null;
						}
						return;
					}
					Looper.loop();
				}
			};
			insertThread.start();
		}
	}

	// Methods
	// -----------------------------------------------------------
	private static synchronized void initManager() {
		if (locationManager == null) {
			try {
				locationManager = (LocationManager) AppMain.getApp()
						.getSystemService(Context.LOCATION_SERVICE);
			} catch (Exception e) {
				AppUtil.print(e);
				locationManager = null;
			}
		}
	}

	/**
	 * Adds listeners only for provider names not yet in the map and never removes entries. With no
	 * manager, the map stays empty but non-null.
	 */
	private static synchronized void initProviders() {
		if (providers == null) {
			providers = new HashMap<String, LocationProviders>();
		}
		if (locationManager != null) {
			List<String> providersNames = locationManager.getAllProviders();
			for (String providerName : providersNames) {
				if (!providers.containsKey(providerName)) {
					LocationProviders provider = new LocationProviders(
							providerName);
					providers.put(providerName, provider);
				}
			}
		}
	}

	/**
	 * Enables one-shot auto-unbinding before creating providers, so the first provider that gets a
	 * fix stops all of them.
	 */
	public static void providersInitAll() {
		allowAutoRemoveBind = true;
		LocationProviders.getAllProviders();
	}

	public static boolean hasInited() {
		LocationProviders.initManager();
		return (locationManager != null);
	}

	/**
	 * Each aggregate query first makes sure the map exists and is populated, so it never iterates
	 * a null map.
	 */
	public static boolean getAnyAvailable() {
		LocationProviders.getAllProviders();
		for (LocationProviders provider : providers.values()) {
			if (provider.getIsAvailable()) {
				return true;
			}
		}
		return false;
	}

	public static boolean getAnyIsListeningNow() {
		LocationProviders.getAllProviders();
		for (LocationProviders provider : providers.values()) {
			if (provider.getIsListeningNow()) {
				return true;
			}
		}
		return false;
	}

	public static boolean getAnyEnabled() {
		LocationProviders.getAllProviders();
		for (LocationProviders provider : providers.values()) {
			if (provider.getIsEnabled()) {
				return true;
			}
		}
		return false;
	}

	public static int getProvidersCount() {
		LocationProviders.getAllProviders();
		return providers.size();
	}

	public static void removeAllBind() {
		LocationProviders.getAllProviders();
		for (LocationProviders provider : providers.values()) {
			provider.removeBind();
		}
	}

	public static void autoRequestAllBind(boolean allowAutoRemoveAllBinders) {
		allowAutoRemoveBind = allowAutoRemoveAllBinders;
		LocationProviders.getAllProviders();
		for (LocationProviders provider : providers.values()) {
			provider.autoBindListener();
		}
	}

	public static void requestAllBind(boolean allowAutoRemoveAllBinders) {
		allowAutoRemoveBind = allowAutoRemoveAllBinders;
		LocationProviders.getAllProviders();
		for (LocationProviders provider : providers.values()) {
			provider.requestBind();
		}
	}

	public static Location getCurrentLocation() {
		return LocationProviders.getCurrentLocation(true);
	}

	/**
	 * Preference order: the GPS cached fix, then the network cached fix, then any provider's
	 * cached fix, then each provider's system last known location. With without_loading_providers
	 * true, providers still listening are skipped at every step, so a fix comes only from
	 * providers that have finished; false uses them all.
	 */
	public static Location getCurrentLocation(
			boolean without_loading_providers) {
		LocationProviders.getAllProviders();
		// 级主动
		if (providers.containsKey(LocationManager.GPS_PROVIDER)) {
			LocationProviders gps_provider = providers
					.get(LocationManager.GPS_PROVIDER);
			if (!(without_loading_providers && gps_provider.getIsListeningNow())) {
				// 1 get from last location value caches
				Location location = gps_provider.getLastLocation();
				if (location != null) {
					return location;
				}
			}
		}
		// 级网络
		if (providers.containsKey(LocationManager.NETWORK_PROVIDER)) {
			LocationProviders network_provider = providers
					.get(LocationManager.NETWORK_PROVIDER);
			if (!(without_loading_providers && network_provider
					.getIsListeningNow())) {
				// 2 get from last location value caches
				Location location = network_provider.getLastLocation();
				if (location != null) {
					return location;
				}
			}
		}
		for (LocationProviders provider : providers.values()) {
			if (without_loading_providers && provider.getIsListeningNow()) {
				continue;
			}
			// 3 get from last location value caches
			Location location = provider.getLastLocation();
			if (location != null) {
				return location;
			}
		}
		for (LocationProviders provider : providers.values()) {
			if (without_loading_providers && provider.getIsListeningNow()) {
				continue;
			}
			// 4 get from system cache
			Location location = provider.getSystemLastLocation();
			if (location != null) {
				return location;
			}
		}
		return null;
	}

	public static Map<String, LocationProviders> getAllProviders() {
		LocationProviders.initManager();
		LocationProviders.initProviders();
		return providers;
	}

}
