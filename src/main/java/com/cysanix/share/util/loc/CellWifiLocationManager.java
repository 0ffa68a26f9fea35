/*
 * Gathers the serving cell tower and nearby Wi-Fi access points into one shared DataItemDetail,
 * used as extra input for the server location lookup. getCellInfo handles GSM and CDMA phones.
 * getWifiInfo adds up to ten scan results ordered strongest first. Both methods write into the
 * same static cellWifiInfo and return that object, or null when nothing applies or any exception
 * is thrown.
 */
package com.cysanix.share.util.loc;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;

import com.cysanix.lib_v1.app.AppMain;
import com.cysanix.lib_v1.data.DataItemDetail;
import com.cysanix.lib_v1.device.DeviceUtil;
import com.cysanix.lib_v1.net.NetworkManager;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CellWifiLocationManager {
	/**
	 * A single static instance is shared by both methods and every caller. Entries from earlier
	 * calls stay in it unless a later call overwrites the same key.
	 */
	static DataItemDetail cellWifiInfo = new DataItemDetail();

	public static DataItemDetail getCellInfo() {

		String node_prefix = "cellinfo_";
		try {
			// 显示基站以及移动网络相关信息
			TelephonyManager mTelephonyManager = (TelephonyManager) AppMain
					.getApp().getSystemService(Context.TELEPHONY_SERVICE);

			// A phone type of 1 is TelephonyManager.PHONE_TYPE_GSM and 2 is PHONE_TYPE_CDMA, which
			// matches the casts below. Other phone types fall through and return null.
			if (1 == mTelephonyManager.getPhoneType()) {
				GsmCellLocation location = (GsmCellLocation) mTelephonyManager
						.getCellLocation();

				String operator = mTelephonyManager.getNetworkOperator();

				if (location == null || mTelephonyManager.getNetworkOperator() == null)
					return null;
				// The operator string needs at least 5 characters to split into country and
				// network codes.
				if(operator.length() < 5)
					return null;

				// Example: operator "12345" gives country code "123" and network code "45". Any
				// characters after the fifth are dropped.
				String countryCode = operator.substring(0, 3);
				String networkcode = operator.substring(3, 5);

				cellWifiInfo.setBooleanValue(node_prefix + "networkiswifi",
						NetworkManager.isWIFI());
				cellWifiInfo.setBooleanValue(node_prefix + "networkismobile",
						NetworkManager.isMobileNetwork());

				cellWifiInfo.setStringValue(node_prefix + "communicationtype",
						DeviceUtil.getMobileNetworkTypeName());
				cellWifiInfo.setStringValue(node_prefix
						+ "communicationoperator",
						DeviceUtil.getSimOperatorName());

				cellWifiInfo.setStringValue(node_prefix + "radiotype", "GSM");

				cellWifiInfo.setStringValue(node_prefix + "countrycode",
						countryCode);
				cellWifiInfo
						.setStringValue(node_prefix + "networkcode", networkcode);
				cellWifiInfo.setIntValue(node_prefix + "cellid",
						location.getCid());
				cellWifiInfo
						.setIntValue(node_prefix + "areacode", location.getLac());
				return cellWifiInfo;
			} else if (2 == mTelephonyManager.getPhoneType()) {
				CdmaCellLocation location = (CdmaCellLocation) mTelephonyManager
						.getCellLocation();
				if (location == null)
					return null;

				cellWifiInfo.setBooleanValue(node_prefix + "networkiswifi",
						NetworkManager.isWIFI());
				cellWifiInfo.setBooleanValue(node_prefix + "networkismobile",
						NetworkManager.isMobileNetwork());
				cellWifiInfo.setStringValue(node_prefix + "communicationtype",
						DeviceUtil.getMobileNetworkTypeName());
				cellWifiInfo.setStringValue(node_prefix
						+ "communicationoperator",
						DeviceUtil.getSimOperatorName());

				cellWifiInfo.setStringValue(node_prefix + "radiotype", "CDMA");
				cellWifiInfo.setIntValue(node_prefix + "cellid",
						location.getBaseStationId());
				cellWifiInfo.setIntValue(node_prefix + "systemid",
						location.getSystemId());
				cellWifiInfo.setIntValue(node_prefix + "networkid",
						location.getNetworkId());
				// CDMA base station coordinates come in quarter arc-seconds, so dividing by 14400
				// (3600 × 4) gives degrees. For example, 432000 / 14400 = 30.0. Integer.MAX_VALUE
				// marks an unknown value and is stored as 0.
				float lat = (Integer.MAX_VALUE == (location
						.getBaseStationLatitude())) ? 0
						: (location.getBaseStationLatitude() / 14400f);
				float lon = (Integer.MAX_VALUE == (location
						.getBaseStationLongitude())) ? 0 : (location
						.getBaseStationLongitude() / 14400f);
				cellWifiInfo.setStringValue(node_prefix + "stationlatitude", ""
						+ lat);
				cellWifiInfo.setStringValue(node_prefix + "stationlongitude", ""
						+ lon);
				return cellWifiInfo;
			}
		} catch (Throwable e) {
		}
		return null;
	}

	public static DataItemDetail getWifiInfo() {

		String node_prefix = "wifiinfo_";
		try {
			WifiManager m = (WifiManager) AppMain.getApp().getSystemService(
					Context.WIFI_SERVICE);
			int wifiState = m.getWifiState();
			if (WifiManager.WIFI_STATE_ENABLED == wifiState) {
				List<ScanResult> result = m.getScanResults();

				// A null scan list still returns cellWifiInfo, holding whatever keys it already
				// had. Only a disabled Wi-Fi radio or an exception returns null.
				if (result != null) {
					// 根据强度对结果进行排序
					Collections.sort(result, new MyComparator());
					// At most the 10 strongest networks are kept, stored under indexed keys such
					// as "wifiinfo_SSID[0]" for the strongest.
					int length = Math.min(10, result.size());
					for (int i = 0; i < length; i++) {
						ScanResult r = result.get(i);
						cellWifiInfo.setIntValue(node_prefix + "level[" + i
								+ "]", r.level);
						cellWifiInfo.setStringValue(node_prefix + "SSID[" + i
								+ "]", r.SSID);
						cellWifiInfo.setStringValue(node_prefix + "BSSID[" + i
								+ "]", r.BSSID);
					}
				}
				return cellWifiInfo;
			}
		} catch (Throwable e) {
		}
		return null;
	}

	static class MyComparator implements Comparator<ScanResult> {
		@Override
		public int compare(ScanResult object1, ScanResult object2) {
			// Orders results by descending level. For example, a network at -40 sorts before one
			// at -70. Equal levels compare as 0, so their order is whatever the sort leaves.
			return object1.level > object2.level ? -1
					: (object1.level < object2.level ? 1 : 0);
		}

	}

}
