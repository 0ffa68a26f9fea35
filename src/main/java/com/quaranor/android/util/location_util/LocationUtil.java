/*
 * Turns the device position into three area records, typed job, salary and campus, by sending
 * coordinates to a server lookup. The answer is kept in memory for ten minutes and in the core DB
 * under "CORE_LOCATION_UTIL". fetchAndNoticeLocationInfo drives a background fetch that waits on
 * LocationProviders, then notifies activities with "onLocationChanged"; readers then call
 * fetchRecentLocationInfo. Areas saved through saveLocation take priority in
 * getDefaultLocationInfo, which falls back to the last stored server result and then to built-in
 * resource values.
 */
package com.quaranor.android.util.location_util;

import android.location.Location;

import com.quaranor.android.R;
import com.quaranor.android.models.DataItemDetail;
import com.quaranor.android.models.DataItemResult;
import com.quaranor.android.models.DataMainProcess;
import com.quaranor.android.util.AppActivities;
import com.quaranor.android.util.AppCoreInfo;
import com.quaranor.android.util.NetworkManager;

public class LocationUtil {

	private static final String LOCATION_RESULT_STORE_KEY = "LOCATION_RESULT_STORE_KEY";
	public static final String LOCATION_TYPE_JOB = "job";
	public static final String LOCATION_TYPE_SALARY = "salary";
	public static final String LOCATION_TYPE_CAMPUS = "campus";
	/**
	 * Marked volatile because the background fetch thread writes these fields while other callers
	 * read them.
	 */
	private static volatile DataItemResult recentLocationResults = null;
	private static volatile long recentLocationTime = 0;
	private static volatile boolean onfetchLocationNow = false;

	/**
	 * Checks run from the most basic condition to the least, so the first failing one picks the
	 * message. If everything looks fine, the generic network-error text is returned.
	 */
	public static String getErrorMessage() {
		if (!LocationProviders.hasInited()) {
			return AppCoreInfo
					.getString(R.string.util_location_error_msg_uninited);
		}
		if (!LocationProviders.getAnyEnabled()) {
			return AppCoreInfo
					.getString(R.string.util_location_error_msg_disabled);
		}
		if (!LocationProviders.getAnyAvailable()) {
			return AppCoreInfo
					.getString(R.string.util_location_error_msg_unavailable);
		}
		if (!NetworkManager.networkIsConnected()) {
			return AppCoreInfo
					.getString(R.string.util_location_error_msg_no_newwork);
		}
		return AppCoreInfo
				.getString(R.string.util_location_error_msg_newwork_error);
	}

	public static synchronized void fetchAndNoticeLocationInfo() {
		// A result younger than 600000 ms (10 minutes) is reused and activities are notified at
		// once. Otherwise a single background fetch starts, and repeat calls while it runs do
		// nothing.
		if (recentLocationResults != null
				&& Math.abs(System.currentTimeMillis() - recentLocationTime) < 600000) {
			AppActivities.noticeActivity("onLocationChanged");
		} else {
			if (!onfetchLocationNow) {
				onfetchLocationNow = true;
				Thread insertThread = new Thread() {
					@Override
					public void run() {
						LocationUtil.fetchLocationInfoFromServer(null);
						// The flag is cleared and activities are notified even when the fetch
						// found nothing, so listeners must check fetchRecentLocationInfo for null.
						onfetchLocationNow = false;
						AppActivities.noticeActivity("onLocationChanged");
					}
				};
				insertThread.start();
			}
		}
	}

	public static DataItemDetail fetchRecentLocationInfo(String locationType) {
		// locationType LOCATION_TYPE_SALARY LOCATION_TYPE_CAMPUS
		// or LOCATION_TYPE_JOB
		return LocationUtil.getLocationResultByType(recentLocationResults,
				locationType);
	}

	/**
	 * Lookup order: the area saved for this type, then the matching record of the last stored
	 * server result, then built-in defaults.
	 */
	public static DataItemDetail getDefaultLocationInfo(String locationType) {
		DataItemDetail result = AppCoreInfo.getCoreDB().getItemCache(
				"CORE_LOCATION_UTIL", locationType);
		if (result != null) {
			return result;
		}
		DataItemResult last_result = AppCoreInfo.getCoreDB().getItemsCache(
				"CORE_LOCATION_UTIL", LOCATION_RESULT_STORE_KEY);
		result = getLocationResultByType(last_result, locationType);
		if (result != null) {
			return result;
		}
		// nothing stored, fall back to the built-in default area
		result = new DataItemDetail();
		if (LOCATION_TYPE_JOB.equals(locationType)) {
			result.setStringValue("code",
					AppCoreInfo
							.getString(R.string.util_location_default_area_job_code));
			result.setStringValue("value",
					AppCoreInfo
							.getString(R.string.util_location_default_area_job_name));
			result.setIntValue("locationtype", 1);
		} else if (LOCATION_TYPE_CAMPUS.equals(locationType)) {
			result.setStringValue("code",
					AppCoreInfo
							.getString(R.string.util_location_default_area_campus_code));
			result.setStringValue("value",
					AppCoreInfo
							.getString(R.string.util_location_default_area_campus_name));
			result.setIntValue("locationtype", 1);
		} else if (LOCATION_TYPE_SALARY.equals(locationType)) {
			result.setStringValue("code",
					AppCoreInfo
							.getString(R.string.util_location_default_area_salary_code));
			result.setStringValue("value",
					AppCoreInfo
							.getString(R.string.util_location_default_area_salary_name));
			result.setIntValue("locationtype", 1);
		} else {
			// Unknown or null types have no default.
			result = null;
		}
		return result;
	}

	/**
	 * Relies on the flag value 1 that saveLocation writes for the type.
	 */
	public static boolean hasSavedLocation(String locationType) {
		long locationtype = AppCoreInfo.getCoreDB().getIntValue(
				"CORE_LOCATION_UTIL", locationType);
		if (locationtype == 1) {
			return true;
		}
		return false;
	}

	public static DataItemDetail getSavedLocation(String locationType) {
		return AppCoreInfo.getCoreDB().getItemCache("CORE_LOCATION_UTIL",
				locationType);
	}

	public static boolean saveLocation(DataItemDetail location,
			String locationType) {
		if (location == null) {
			return false;
		}
		String code = location.getString("code").trim();
		String value = location.getString("value").trim();
		// Rejects records whose trimmed code or value is empty, so the flag and cache are written
		// only for complete records.
		if (code.length() < 1 || value.length() < 1) {
			return false;
		}
		location.setIntValue("locationtype", 1);
		AppCoreInfo.getCoreDB().setIntValue("CORE_LOCATION_UTIL",
				locationType, 1);
		return AppCoreInfo.getCoreDB().saveItemCache("CORE_LOCATION_UTIL",
				locationType, location);
	}

	private static DataItemDetail getLocationResultByType(
			DataItemResult results, String locationType) {
		if (results == null || locationType == null || results.hasError
				|| !results.isValidListData()) {
			return null;
		}
		// Returns the first record whose trimmed type matches; later duplicates are ignored.
		for (int i = 0; i < results.getDataCount(); i++) {
			DataItemDetail item = results.getItem(i);
			String type = item.getString("type").trim();
			if (locationType.equals(type)) {
				return item;
			}
		}
		return null;
	}

	private static boolean isValidLocationResult(DataItemResult results) {
		if (results == null || results.hasError || !results.isValidListData()) {
			return false;
		}
		int validCount = 0;
		for (int i = 0; i < results.getDataCount(); i++) {
			DataItemDetail item = results.getItem(i);
			String type = item.getString("type").trim();
			if (LOCATION_TYPE_JOB.equals(type)
					|| LOCATION_TYPE_SALARY.equals(type)
					|| LOCATION_TYPE_CAMPUS.equals(type)) {
				String code = item.getString("code").trim();
				String value = item.getString("value").trim();
				if (code.length() < 1 || value.length() < 1) {
					continue;
				}
				validCount++;
			}
		}
		// Exactly three complete records of the known types are required. Job, salary and campus
		// once each pass; two jobs plus one salary also count 3 and pass; all three plus an extra
		// job count 4 and fail.
		if (validCount != 3) {
			return false;
		}
		return true;
	}

	private static DataItemDetail fetchLocationInfoFromServer(
			String locationType) {
		long startQueryTime = System.currentTimeMillis();
		// Passing true makes the first provider that gets a fix stop all the others.
		LocationProviders.autoRequestAllBind(true);
		// poll the providers for up to 20 seconds while any is still listening
		Location location = LocationProviders.getCurrentLocation();
		while (location == null && LocationProviders.getAnyIsListeningNow()
				&& System.currentTimeMillis() - startQueryTime <= 20000) {
			try {
				Thread.sleep(500);
				location = LocationProviders.getCurrentLocation();
			} catch (Exception e) {
				break;
			}
		}
		// After the wait, a fix from providers that are still listening is also accepted.
		if (location == null) {
			location = LocationProviders.getCurrentLocation(false);
		}
		LocationProviders.removeAllBind();
		if (location != null) {
			// Coordinates are sent longitude first. Only a response that passes
			// isValidLocationResult replaces the memory and DB caches. A null locationType still
			// caches the response but returns null.
			DataItemResult items = DataMainProcess.util_get_location(
					location.getLongitude(), location.getLatitude());
			if (isValidLocationResult(items)) {
				LocationUtil.recentLocationResults = items;
				LocationUtil.recentLocationTime = System.currentTimeMillis();
				AppCoreInfo.getCoreDB().saveItemsCache("CORE_LOCATION_UTIL",
						LOCATION_RESULT_STORE_KEY, items);
				return LocationUtil.getLocationResultByType(items, locationType);
			}
		}
		return null;
	}
}
