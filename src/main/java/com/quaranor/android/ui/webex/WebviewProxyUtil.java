package com.quaranor.android.ui.webex;

import com.cysanix.lib_v1.app.AppUtil;

import org.apache.http.HttpHost;

/**
 * Points web views at the HTTP proxy set on the debug settings screen (debug builds only): while
 * it is enabled its host and port go into the JVM's proxy properties, which the web view's network
 * stack reads; switched off, the values found before are put back.
 */
public class WebviewProxyUtil {

	private static boolean mApplied = false;
	private static String mOldHost = null;
	private static String mOldPort = null;

	public static synchronized void syncDebugProxySettings() {
		HttpHost host = AppUtil.allowDebug() && AppUtil.getDebugProxyEnable() ? AppUtil.getDebugProxyHttpHost() : null;
		if (host != null) {
			if (!mApplied) {
				mOldHost = System.getProperty("http.proxyHost");
				mOldPort = System.getProperty("http.proxyPort");
				mApplied = true;
			}
			System.setProperty("http.proxyHost", host.getHostName());
			System.setProperty("http.proxyPort", String.valueOf(host.getPort()));
		} else if (mApplied) {
			restore("http.proxyHost", mOldHost);
			restore("http.proxyPort", mOldPort);
			mApplied = false;
		}
	}

	private static void restore(String key, String value) {
		if (value == null) {
			System.clearProperty(key);
		} else {
			System.setProperty(key, value);
		}
	}
}
