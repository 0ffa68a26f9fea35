/*
 * Obtains and caches a server-side location result, which maps the device position to area entries
 * of the types job, salary and campus. A lookup first polls MultiLocationManager for a coordinate,
 * then posts it with Baidu, cell and Wi-Fi data through ApiUtil.get_location. A result is accepted
 * only with three valid area entries. It is then kept in memory with a timestamp, saved in the
 * core DB cache, and activities get "onLocationChanged". Separate per-type choices saved by the
 * user live under their type keys and take precedence in getDefaultLocationInfo.
 */
package com.cysanix.share.util.loc;

import com.quaranor.android.R;
import com.quaranor.android.api.ApiUtil;
import com.cysanix.lib_v1.app.AppActivities;
import com.cysanix.lib_v1.app.AppCoreInfo;
import com.cysanix.lib_v1.data.DataItemDetail;
import com.cysanix.lib_v1.data.DataItemResult;
import com.cysanix.lib_v1.misc.loc.AppLocation;
import com.cysanix.lib_v1.net.NetworkManager;

import java.util.regex.Pattern;

public class LocationUtil {
	private static final String LOCATION_RESULT_STORE_KEY = "LOCATION_RESULT_STORE_KEY";
	public static final String LOCATION_TYPE_JOB = "job"; // 工作地点
	public static final String LOCATION_TYPE_SALARY = "salary";
	public static final String LOCATION_TYPE_CAMPUS = "campus";

	private static volatile DataItemResult mRecentLocationResults = null;

	public static volatile long mRecentLocationTime = 0; // 最近一次定位结果的时间，毫秒
	private static volatile boolean mFetchingServerLocationInfo = false;
	public static boolean mNotConsiderAppLocation = false;

	public static String getErrorMessage() {
		if (!NetworkManager.networkIsConnected())
			return AppCoreInfo.getString(R.string.util_location_error_msg_no_newwork);

		return AppCoreInfo.getString(R.string.util_location_error_msg);
	}

	public static void fetchAndNoticeLocationInfo() {
		// 10分钟内不重复定位
		if (mRecentLocationResults != null
				&& Math.abs(System.currentTimeMillis() - mRecentLocationTime) < 10 * 60 * 1000) {
			AppActivities.noticeActivity("onLocationChanged", false);
			return;
		}

		// Only one background fetch runs at a time. A second call during a fetch returns without
		// notice, and the running fetch notifies when done.
		if (!mFetchingServerLocationInfo) {
			mFetchingServerLocationInfo = true;
			new Thread() {
				@Override
				public void run() {
					// The type is null, so the returned detail is always null. The useful effect
					// is that fetchLocationListFromServer stores the result.
					fetchLocationInfoFromServer(null);
					mFetchingServerLocationInfo = false;
					AppActivities
							.noticeActivity("onLocationChanged", false);
				}
			}.start();
		}
	}

	public static DataItemDetail fetchRecentLocationInfo(String type) {
		return getLocationResultByType(mRecentLocationResults, type);
	}
	
	public static boolean setRecentLocationInfo(DataItemResult result) {
		if (isValidLocationResult(result)) {
			
			// Computed before the fields change. It notifies only when this is the first result
			// and no background fetch is running, because a running fetch sends its own notice.
			boolean notice = (!mFetchingServerLocationInfo && !hasServerLocationInfo());

			mRecentLocationResults = result;
			mRecentLocationTime = System.currentTimeMillis();
			
			// 缓存
			AppCoreInfo.getCoreDB().saveItemsCache("CORE_LOCATION_UTIL",
					LOCATION_RESULT_STORE_KEY, result);
			if (notice)
				AppActivities
						.noticeActivity("onLocationChanged", false);
			return true;
		}

		return false;
	}

	public static DataItemResult getmRecentLocationResults() {
		return AppCoreInfo.getCoreDB().getItemsCache("CORE_LOCATION_UTIL",
				LOCATION_RESULT_STORE_KEY);
	}

	public static DataItemDetail getDefaultLocationInfo(String type) {
		DataItemDetail info = AppCoreInfo.getCoreDB().getItemCache(
				"CORE_LOCATION_UTIL", type);
		// Lookup order: the per-type saved choice, then the matching entry in the cached server
		// result, then the default area. The default area is used only for the three known types,
		// and any other type yields null.
		if (info == null) {
			// 如果已经有当前定位过了，则使用当前定位的信息
			DataItemResult tmpLocation = AppCoreInfo.getCoreDB()
					.getItemsCache("CORE_LOCATION_UTIL",
							LOCATION_RESULT_STORE_KEY);
			info = getLocationResultByType(tmpLocation, type);
			if (info == null) {
				// 使用默认地区
				info = new DataItemDetail();
				if (type.equals(LOCATION_TYPE_JOB)
						|| type.equals(LOCATION_TYPE_CAMPUS)
						|| type.equals(LOCATION_TYPE_SALARY)) {
					info.setStringValue("code", AppCoreInfo.getString(R.string.util_location_default_area_code));
					info.setStringValue("value", AppCoreInfo.getString(R.string.util_location_default_area_name));
				} else {
					info = null;
				}
			}
		}
		return info;
	}

	public static boolean hasSavedLocation(String type) {
		// The flag is 1 only after saveLocation has stored a choice for this type.
		return AppCoreInfo.getCoreDB().getIntValue("CORE_LOCATION_UTIL", type) == 1;
	}

	public static DataItemDetail getSavedLocation(String type) {
		return AppCoreInfo.getCoreDB().getItemCache("CORE_LOCATION_UTIL", type);
	}

	public static boolean saveLocation(DataItemDetail info, String type) {
		if (info != null) {
			// Blank code or value, after trimming, is rejected. Nothing is stored in that case.
			String code = info.getString("code").trim();
			String value = info.getString("value").trim();
			if (code.length() < 1 || value.length() < 1)
				return false;

			// "locationtype" 1 marks the detail as user-saved, and the int flag below is what
			// hasSavedLocation reads.
			info.setIntValue("locationtype", 1);
			AppCoreInfo.getCoreDB().setIntValue("CORE_LOCATION_UTIL", type, 1);
			return AppCoreInfo.getCoreDB().saveItemCache("CORE_LOCATION_UTIL",
					type, info);
		}
		return false;
	}

	public static DataItemDetail getLocationResultByType(
			DataItemResult locationResult, String type) {
		if (locationResult == null || type == null
				|| locationResult.hasError
				|| !locationResult.isValidListData()) {
			return null;
		}

		for (int i = 0; i < locationResult.getDataCount(); i++) {
			DataItemDetail item = locationResult.getItem(i);
			// The first item whose trimmed "type" equals the requested type wins, and later
			// duplicates are never reached.
			String t = item.getString("type").trim();
			if (type.equals(t)) {
				return item;
			}
		}

		return null;
	}

	private static boolean isValidLocationResult(DataItemResult locationResult) {
		if (locationResult == null || locationResult.hasError
				|| !locationResult.isValidListData()) {
			return false;
		}

		int count = 0;

		for (int i = 0; i < locationResult.getDataCount(); i++) {
			DataItemDetail item = locationResult.getItem(i);
			String t = item.getString("type").trim();
			if (LOCATION_TYPE_JOB.equals(t) || LOCATION_TYPE_SALARY.equals(t)
					|| LOCATION_TYPE_CAMPUS.equals(t)) {
				String code = item.getString("code").trim();
				String value = item.getString("value").trim();
				// An entry counts only with a non-blank code that is not all zeros. For example,
				// code "000" is skipped.
				if (code.length() < 1 || value.length() < 1
						|| Pattern.matches("^0+$", code))
					continue;
				count++;
			}
		}

		// Exactly three counted entries are required. Duplicates of one type each count, so two
		// job entries and one salary entry pass, while four valid entries fail.
		if (count == 3)
			return true;

		return false;
	}

	public static boolean locationSuccess() {
		// 定位时不考虑已有的位置缓存
		mNotConsiderAppLocation = true;
		MultiLocationManager locManager = MultiLocationManager.getManager();
		long startTime = System.currentTimeMillis();
		locManager.startLocation();

		AppLocation location = null;
		// Polls every 500 ms until a current fix arrives, no provider is updating, more than 15000
		// ms have passed, or the sleep is interrupted. Unlike fetchLocationInfoFromServer, there
		// is no fallback to the last location.
		while (true) {
			location = locManager.getCurrentLocation();
			if (location != null) {
				break;
			}
			if (!locManager.isAnyUpdating()
					|| System.currentTimeMillis() - startTime > 15000)
				break;

			try {
				Thread.sleep(500);
			} catch (Throwable e) {
				break;
			}
		}
		locManager.stopLocation();

		if (mNotConsiderAppLocation)
			mNotConsiderAppLocation = false;

		boolean success = false;
		// Success means a fresh fix was found and the server returned a valid three-type result.
		if (location != null) {
			DataItemResult locationResult = LocationUtil
					.fetchLocationListFromServer(location);
			if (locationResult != null) {
				success = true;
			}
		}
		return success;
	}

	private static DataItemDetail fetchLocationInfoFromServer(String type) {
		if (!NetworkManager.networkIsConnected()) {
			// Without a network the cached result is dropped, so hasServerLocationInfo reports
			// false.
			mRecentLocationResults = null;
			return null;
		}

		MultiLocationManager locManager = MultiLocationManager.getManager();
		long startTime = System.currentTimeMillis();
		locManager.startLocation();

		AppLocation location = null;
		while (true) {
			location = locManager.getCurrentLocation();
			if (location != null) {
				break;
			}
			if (!locManager.isAnyUpdating()
					|| System.currentTimeMillis() - startTime > 15000)
				break;

			try {
				Thread.sleep(500);
			} catch (Throwable e) {
				break;
			}
		}

		// When no fresh fix arrived in time, the last known location is used. It may still be
		// null, in which case the request goes out with coordinates 0, 0.
		if (location == null) {
			location = locManager.getLastLocation();
		}

		locManager.stopLocation();

		DataItemResult locationResult = LocationUtil
				.fetchLocationListFromServer(location);

		return LocationUtil.getLocationResultByType(locationResult, type);
	}

	public static boolean hasServerLocationInfo() {
		return mRecentLocationResults != null;
	}

	public static boolean isFetchingServerLocationInfo() {
		return mFetchingServerLocationInfo;
	}

	/**
	 * Synchronized, so lookups started from several threads run one after another.
	 */
	public synchronized static DataItemResult fetchLocationListFromServer(
			AppLocation location) {
		if (!NetworkManager.networkIsConnected())
			return null;

		double longitude = 0;
		double latitude = 0;
		if (location != null) {
			longitude = location.lng;
			latitude = location.lat;
		}

		DataItemDetail postItem = new DataItemDetail();
		// The request combines the Baidu coordinate data, cell tower data and Wi-Fi scan data into
		// one detail. Each of the three may be null.
		postItem.append(BaiduLocationManager.getLocationData());
		postItem.append(CellWifiLocationManager.getCellInfo());
		postItem.append(CellWifiLocationManager.getWifiInfo());

		DataItemResult locationResult = ApiUtil.get_location(longitude,
				latitude, postItem);

		if (isValidLocationResult(locationResult)) {
			
			// Same first-result notice rule as in setRecentLocationInfo.
			boolean notice = (!mFetchingServerLocationInfo && !hasServerLocationInfo());
			
			mRecentLocationResults = locationResult;
			mRecentLocationTime = System.currentTimeMillis();
			// 缓存
			AppCoreInfo.getCoreDB().saveItemsCache("CORE_LOCATION_UTIL",
					LOCATION_RESULT_STORE_KEY, locationResult);
			
			if (notice)
				AppActivities
						.noticeActivity("onLocationChanged", false);

			return locationResult;
		} else {
			return null;
		}

	}
}
