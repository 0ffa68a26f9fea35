// Stand-in for the Umeng analytics SDK's AnalyticsConfig: keeps the channel name.
package com.umeng.analytics;

public class AnalyticsConfig {
	private static String sChannel = "";

	public static void setChannel(String channel) {
		sChannel = channel == null ? "" : channel;
	}

	static String getChannel() {
		return sChannel;
	}
}
