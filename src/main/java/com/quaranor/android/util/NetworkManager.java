/*
 * Reports connectivity state through the system ConnectivityManager and reads the preferred APN
 * row from the telephony carriers provider to derive a proxy host, port and Basic credentials.
 * getActiveApn and getProxy re-run query_active_apn, which resets and refills the shared static
 * fields. getProxyAuthorization only reads those fields, so it reflects whichever query ran last.
 * Failures are printed and turn into false or empty strings rather than exceptions.
 */
package com.quaranor.android.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import com.quaranor.android.models.DataItemDetail;

public class NetworkManager {
	private final static Uri APN_URI = Uri
			.parse("content://telephony/carriers/preferapn");
	private final static String PROXY_CM = "10.0.0.172";
	private final static String PROXY_CT = "10.0.0.200";
	private final static String PORT = "80";
	/**
	 * Shared results of the latest APN query. query_active_apn resets all five before reading, so
	 * a failed query leaves them empty except the port, which falls back to PORT.
	 */
	private static String _active_apn = "";
	private static String _active_proxy_port = "";
	private static String _active_proxy_host = "";
	private static String _active_proxy_user = "";
	private static String _active_proxy_password = "";

	public static boolean networkIsConnected() {
		boolean online = false;
		try {
			ConnectivityManager conn = (ConnectivityManager) AppMain.getApp()
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (conn != null) {
				NetworkInfo network_info = conn.getActiveNetworkInfo();
				if (network_info != null) {
					online = network_info.isConnected();
				}
			}
		} catch (Exception e) {
			AppUtil.print(e);
		}
		return online;
	}

	/**
	 * Requires an active connection first, then asks about the Wi-Fi network specifically. Because
	 * it uses isConnectedOrConnecting, a Wi-Fi link that is still being set up counts as true.
	 */
	public static boolean isWIFI() {
		if (!networkIsConnected()) {
			return false;
		}
		boolean is_wifi = false;
		try {
			ConnectivityManager conn = (ConnectivityManager) AppMain.getApp()
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (conn != null) {
				NetworkInfo network_info = conn
						.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
				if (network_info != null) {
					is_wifi = network_info.isConnectedOrConnecting();
				}
			}
		} catch (Exception e) {
			AppUtil.print(e);
		}
		return is_wifi;
	}

	public static boolean isMobileNetwork() {
		if (!networkIsConnected()) {
			return false;
		}
		boolean is_gprs = false;
		try {
			ConnectivityManager conn = (ConnectivityManager) AppMain.getApp()
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (conn != null) {
				// Wi-Fi wins: when the Wi-Fi network is connected the answer is false even if
				// mobile data is also up. Only otherwise is the mobile network checked.
				NetworkInfo network_info = conn
						.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
				if (network_info != null && network_info.isConnected()) {
					is_gprs = false;
				} else {
					network_info = conn
							.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
					if (network_info != null && network_info.isConnected()) {
						is_gprs = true;
					}
				}
			}
		} catch (Exception e) {
			AppUtil.print(e);
		}
		return is_gprs;
	}

	public static String getActiveApn() {
		query_active_apn();
		return _active_apn;
	}

	/**
	 * Returns "host:port", just the host when the port is empty or equals PORT, or "" when there
	 * is no proxy. For example, proxy "h" with port "8080" gives "h:8080", and with port "80"
	 * gives "h".
	 */
	public static String getProxy() {
		query_active_apn();
		String result = "";
		if (_active_proxy_host != null && _active_proxy_host.length() >= 1) {
			if (_active_proxy_port != null && _active_proxy_port.length() >= 1
					&& !PORT.equals(_active_proxy_port)) {
				result = _active_proxy_host + ":" + _active_proxy_port;
			} else
				result = _active_proxy_host;
		}
		return result;
	}

	/**
	 * Uses the user and password left by the last query_active_apn call, so call getProxy or
	 * getActiveApn first. User "u" with password "p" gives "BASIC " plus the Base64 of "u:p"; an
	 * empty password drops the colon.
	 */
	public static String getProxyAuthorization() {
		String authorization = "";
		if (_active_proxy_user != null && _active_proxy_user.length() >= 1) {
			String enc = _active_proxy_user;
			if (_active_proxy_password != null
					&& _active_proxy_password.length() > 0) {
				enc += ":" + _active_proxy_password;
			}
			authorization = "BASIC " + StringCoreUtil.base64Encode(enc);
		}
		return authorization;
	}

	private static void query_active_apn() {
		_active_apn = "";
		_active_proxy_port = PORT;
		_active_proxy_host = "";
		_active_proxy_user = "";
		_active_proxy_password = "";
		ContentResolver cr = AppMain.getApp().getContentResolver();
		if (cr != null) {
			try {
				Cursor cur = cr.query(APN_URI, null, null, null, null);
				if (cur != null) {
					if (cur.moveToFirst()) {
						DataItemDetail cur_map = new DataItemDetail();
						// Only the first row is read. Column names are trimmed and lowercased so
						// the lookups below match regardless of the provider's casing, and null
						// names or values are skipped.
						for (int i = 0; i < cur.getColumnCount(); i++) {
							String curName = cur.getColumnName(i);
							String curValue = cur.getString(i);
							if (curName != null && curValue != null) {
								cur_map.setStringValue(curName.trim()
										.toLowerCase(), curValue.trim());
							}
						}
						_active_apn = cur_map.getString("apn");
						// When the apn column is blank, the row's display name is used instead.
						if (_active_apn.length() < 1) {
							_active_apn = cur_map.getString("name");
						}
						_active_proxy_port = cur_map.getString("port");
						_active_proxy_host = cur_map.getString("proxy");
						_active_proxy_user = cur_map.getString("user");
						_active_proxy_password = cur_map.getString("password");
						// With no explicit proxy, the APN is uppercased and matched against known
						// names to pick a fixed proxy host. Other APNs keep an empty host, so
						// getProxy returns "".
						if (_active_proxy_host.length() < 1) {
							_active_apn = _active_apn.toUpperCase();
							if (_active_apn.equals("CMWAP")
									|| _active_apn.equals("UNIWAP")
									|| _active_apn.equals("3GWAP")) {
								_active_proxy_host = PROXY_CM;
								_active_proxy_port = PORT;
							} else if (_active_apn.equals("CTWAP")) {
								_active_proxy_host = PROXY_CT;
								_active_proxy_port = PORT;
							}
						}
						// Covers a row whose port column is blank, so getProxy still compares
						// against PORT.
						if (_active_proxy_port == null
								|| _active_proxy_port.length() < 1) {
							_active_proxy_port = PORT;
						}
					}
					cur.close();
				}
			} catch (Exception e) {
				AppUtil.print(e);
			}
		}
	}
	
}
