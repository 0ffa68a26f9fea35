// Stand-in for the Umeng analytics SDK's MobclickAgent: takes the events and sends nothing (logs them in debug mode).
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {
	private static boolean sDebugMode;

	public static void setDebugMode(boolean debugMode) {
		sDebugMode = debugMode;
	}

	public static void onEvent(Context context, String eventId) {
		log("event", eventId);
	}

	public static void onEventBegin(Context context, String eventId) {
		log("event begin", eventId);
	}

	public static void onEventEnd(Context context, String eventId) {
		log("event end", eventId);
	}

	private static void log(String kind, String eventId) {
		if (sDebugMode) {
			Log.d("MobclickAgent", kind + ": " + eventId + " (channel " + AnalyticsConfig.getChannel() + ")");
		}
	}
}
