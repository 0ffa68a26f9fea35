// Stand-in for the iFlytek speech SDK's SpeechUtility: holds the app's registration; no speech service app is
// installed beside the stand-in.
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {
	private static SpeechUtility sUtility;

	private SpeechUtility() {
	}

	public static synchronized SpeechUtility createUtility(Context context, String params) {
		if (sUtility == null) {
			sUtility = new SpeechUtility();
		}
		return sUtility;
	}

	public static SpeechUtility getUtility() {
		return sUtility;
	}

	public boolean checkServiceInstalled() {
		return false;
	}
}
