// Stand-in for the Baidu map SDK's SDKInitializer: the placeholder map needs no native engine and no key check.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
	/** Nothing to load or check: the stand-in map is plain Android drawing. */
	public static void initialize(Context context) {
	}
}
