/*
 * Stores, reads and clears Sina OAuth data and a per-type tip flag in the core database under the
 * CORE_CAMPUS_SHARE group. OAuth records count only when OAUTH_STATUS is true and both token and
 * secret are non-empty, so callers get a usable record, or null or false.
 */
package com.quaranor.android.business.contentshare;

import com.cysanix.lib_v1.app.AppCoreInfo;
import com.cysanix.lib_v1.data.DataItemDetail;
import com.cysanix.lib_v1.db.DataAppCoreDB;

public class ContentShareUtil {

	private final static String	WEIBO_STORE_KEY_SINA	= "WEIBO_STORE_KEY_SINA";

	public static boolean removeSinaOauthInfo() {
		return removeOauthInfo(WEIBO_STORE_KEY_SINA);
	}

	public static boolean saveSinaOauthInfo(DataItemDetail OAUTH_INFO) {
		return saveOauthInfo(WEIBO_STORE_KEY_SINA, OAUTH_INFO);
	}

	public static DataItemDetail getSinaOauthInfo() {
		return getOauthInfo(WEIBO_STORE_KEY_SINA);
	}

	public static boolean getWeiBoNeedShowAttentionTips(String weiboType) {
		DataAppCoreDB db = AppCoreInfo.getCoreDB();
		// Runs before the read, with a limit of 24*60*60, so an expired flag no longer hides the
		// tips; any value but 1, including none, means show.
		db.clearIntDataType("CORE_CAMPUS_SHARE", weiboType, 24 * 60 * 60);
		return db.getIntValue("CORE_CAMPUS_SHARE", weiboType) != 1;
	}

	public static void recordWeiBoShowAttentionTips(String weiboType) {
		DataAppCoreDB db = AppCoreInfo.getCoreDB();
		db.setIntValue("CORE_CAMPUS_SHARE", weiboType, 1L);
	}

	private static boolean saveOauthInfo(String OAUTH_CACHE_KEY, DataItemDetail OAUTH_INFO) {
		if (OAUTH_INFO != null && OAUTH_INFO.getBoolean("OAUTH_STATUS")) {
			// An empty token or secret makes the save return false without touching the stored
			// record.
			if (OAUTH_INFO.getString("OAUTH_TOKEN").length() >= 1 && OAUTH_INFO.getString("OAUTH_TOKEN_SECRET").length() >= 1) {
				return AppCoreInfo.getCoreDB().saveItemCache("CORE_CAMPUS_SHARE", OAUTH_CACHE_KEY, OAUTH_INFO);
			}
		}
		return false;
	}

	private static boolean removeOauthInfo(String OAUTH_CACHE_KEY) {
		// True only when the store reports at least one entry removed.
		return AppCoreInfo.getCoreDB().removeItemCache("CORE_CAMPUS_SHARE", OAUTH_CACHE_KEY) > 0;
	}

	private static DataItemDetail getOauthInfo(String OAUTH_CACHE_KEY) {
		DataItemDetail OAUTH_INFO = AppCoreInfo.getCoreDB().getItemCache("CORE_CAMPUS_SHARE", OAUTH_CACHE_KEY);
		if (OAUTH_INFO != null && OAUTH_INFO.getBoolean("OAUTH_STATUS")) {
			// A cached record failing the checks that saveOauthInfo applies is returned as null.
			if (OAUTH_INFO.getString("OAUTH_TOKEN").length() < 1 || OAUTH_INFO.getString("OAUTH_TOKEN_SECRET").length() < 1) {
				OAUTH_INFO = null;
			}
		} else {
			OAUTH_INFO = null;
		}
		return OAUTH_INFO;
	}
}
