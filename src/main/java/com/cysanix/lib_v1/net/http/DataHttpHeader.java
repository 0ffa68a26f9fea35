/*
 * Tracks the last non-empty API flag seen for each domain and, when a domain's flag changes, posts
 * onApiChanged to the main thread. The first flag seen for a domain is only recorded.
 */
package com.cysanix.lib_v1.net.http;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

/**
 * 记录各域名响应头中的接口标识（第三方接口版本），标识变化时通知 ThirdApiChangedListener，
 * 应用据此清理缓存。通知在主线程进行。
 */
public class DataHttpHeader {

	public interface ThirdApiChangedListener {
		void onApiChanged(String domain, String fromApi, String toApi);
	}

	private static ThirdApiChangedListener mListener = null;
	private static final HashMap<String, String> mApiFlags = new HashMap<String, String>();

	public static void setApiChangedListener(ThirdApiChangedListener listener) {
		mListener = listener;
	}

	/**
	 * 记录 domain 最新的接口标识；flag 为空时忽略。与上次记录的不同则通知监听器
	 */
	public static void setThirdApiFlag(String domain, String flag) {
		if (domain == null || flag == null || flag.trim().length() < 1) {
			return;
		}
		flag = flag.trim();
		final String fromApi;
		synchronized (mApiFlags) {
			// put returns the previous flag, so reading and replacing happen under one lock. "1"
			// then "2" for a domain reports a change from 1 to 2, and "2" again reports nothing.
			fromApi = mApiFlags.put(domain, flag);
		}
		// The listener is read once, so the posted task uses the listener that was set when the
		// change was seen.
		final ThirdApiChangedListener listener = mListener;
		if (fromApi != null && !fromApi.equals(flag) && listener != null) {
			final String host = domain;
			final String toApi = flag;
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					listener.onApiChanged(host, fromApi, toApi);
				}
			});
		}
	}
}
