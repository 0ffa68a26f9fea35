/*
 * Answers connectivity questions from the active NetworkInfo and works out which HTTP proxy to
 * use. The type checks read only the active network, so WIFI and mobile are exclusive. On a mobile
 * connection the APN name comes from the network's extra info or, failing that, from the
 * preferred-APN content provider. getProxyHttpHost builds on these to pick a debug proxy, the JVM
 * proxy properties or a WAP gateway. Lookup failures are printed and treated as no network or as
 * empty strings.
 */
package com.cysanix.lib_v1.net;

import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import com.cysanix.lib_v1.app.AppMain;
import com.cysanix.lib_v1.app.AppUtil;

import org.apache.http.HttpHost;

/**
 * 网络状态查询：是否联网、WIFI / 移动网络 / WAP 接入点，以及当前的 HTTP 代理。
 */
public class NetworkManager {
	/**
	 * This is the preferred-APN row of the telephony provider. Reading it can fail, for example
	 * without permission, and queryPreferApn absorbs that failure.
	 */
	private final static Uri APN_URI = Uri.parse("content://telephony/carriers/preferapn");
	/**
	 * Fallback WAP gateways used when the APN row has no proxy: PROXY_CT for APN names starting
	 * with "ct", PROXY_CM otherwise, both on DEFAULT_PROXY_PORT.
	 */
	private final static String PROXY_CM = "10.0.0.172";
	private final static String PROXY_CT = "10.0.0.200";
	private final static int DEFAULT_PROXY_PORT = 80;

	private static ConnectivityManager getConnectivityManager() {
		return (ConnectivityManager) AppMain.getApp().getSystemService(Context.CONNECTIVITY_SERVICE);
	}

	private static NetworkInfo getActiveNetworkInfo() {
		try {
			ConnectivityManager conn = getConnectivityManager();
			return conn == null ? null : conn.getActiveNetworkInfo();
		} catch (Exception e) {
			AppUtil.print(e);
			return null;
		}
	}

	public static boolean networkIsConnected() {
		NetworkInfo info = getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static boolean isWIFI() {
		NetworkInfo info = getActiveNetworkInfo();
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	/**
	 * 已联网且当前走移动数据（WIFI 优先，连着 WIFI 时为 false）
	 */
	public static boolean isMobileNetwork() {
		NetworkInfo info = getActiveNetworkInfo();
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
	}

	/**
	 * 移动网络且接入点为 WAP（cmwap、uniwap、3gwap、ctwap 等）
	 */
	public static boolean isWapNetwork() {
		if (!isMobileNetwork()) {
			return false;
		}
		// getActiveApn returns "" rather than null when nothing is found, so that case simply
		// yields false.
		return getActiveApn().toLowerCase().endsWith("wap");
	}

	/**
	 * 当前接入点名称；先取活动网络的附加信息，没有时查询系统首选 APN。取不到时为 ""
	 */
	public static String getActiveApn() {
		NetworkInfo info = getActiveNetworkInfo();
		// Extra info is used only on a mobile connection; on WIFI the lookup falls through to the
		// preferred APN row.
		if (info != null && info.getType() == ConnectivityManager.TYPE_MOBILE) {
			String extra = info.getExtraInfo();
			if (extra != null && extra.trim().length() > 0) {
				return extra.trim();
			}
		}
		return queryPreferApn()[0];
	}

	/**
	 * 当前 HTTP 代理：调试代理（已开启时）、系统代理设置（http.proxyHost）、
	 * WAP 接入点的代理，依次取第一个；都没有时返回 null
	 */
	public static HttpHost getProxyHttpHost() {
		if (AppUtil.getDebugProxyEnable()) {
			HttpHost debugHost = AppUtil.getDebugProxyHttpHost();
			if (debugHost != null) {
				return debugHost;
			}
		}

		String host = System.getProperty("http.proxyHost");
		if (host != null && host.trim().length() > 0) {
			// A missing or malformed http.proxyPort falls back to port 80.
			return new HttpHost(host.trim(), toPort(System.getProperty("http.proxyPort")));
		}

		if (isWapNetwork()) {
			String[] apn = queryPreferApn();
			String proxy = apn[1];
			int port = toPort(apn[2]);
			// When the APN row has no proxy, the host is chosen by APN name. The port is reset
			// too, so a port from the row is never paired with the fallback host.
			if (proxy.length() < 1) {
				proxy = getActiveApn().toLowerCase().startsWith("ct") ? PROXY_CT : PROXY_CM;
				port = DEFAULT_PROXY_PORT;
			}
			return new HttpHost(proxy, port);
		}
		return null;
	}

	private static int toPort(String port) {
		try {
			int value = Integer.parseInt(port == null ? "" : port.trim());
			// "8080" gives 8080; null, "", "abc", "0" or a negative value give 80.
			return value > 0 ? value : DEFAULT_PROXY_PORT;
		} catch (NumberFormatException e) {
			return DEFAULT_PROXY_PORT;
		}
	}

	/**
	 * 查询系统首选 APN，返回 {apn, proxy, port}，查询不到（无权限等）时各项为 ""
	 */
	private static String[] queryPreferApn() {
		String[] apn = { "", "", "" };
		Cursor cur = null;
		try {
			cur = AppMain.getApp().getContentResolver().query(APN_URI, null, null, null, null);
			if (cur != null && cur.moveToFirst()) {
				apn[0] = columnString(cur, "apn");
				// An empty apn column falls back to the name column.
				if (apn[0].length() < 1) {
					apn[0] = columnString(cur, "name");
				}
				apn[1] = columnString(cur, "proxy");
				apn[2] = columnString(cur, "port");
			}
		} catch (Exception e) {
			AppUtil.print(e);
		} finally {
			if (cur != null) {
				cur.close();
			}
		}
		return apn;
	}

	private static String columnString(Cursor cur, String name) {
		int index = cur.getColumnIndex(name);
		if (index < 0) {
			return "";
		}
		String value = cur.getString(index);
		return value == null ? "" : value.trim();
	}
}
