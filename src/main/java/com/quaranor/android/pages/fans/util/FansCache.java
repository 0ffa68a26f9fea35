/*
 * Wraps the app cache database for fans pages: target-choice lists, person, company, team,
 * interview and host info, a recent company-search list, and trend ads with their images. Most
 * keys join the given id with the current account id, so one account's entries are not read for
 * another. Interview info and trend ads are keyed without the account id. Each getter for info and
 * ads first runs an expiry pass on its type and then reads, so entries that pass removes are not
 * returned.
 */
package com.quaranor.android.pages.fans.util;

import com.quaranor.android.business.usermanager.UserCoreInfo;
import com.cysanix.lib_v1.app.AppCoreInfo;
import com.cysanix.lib_v1.data.DataItemDetail;
import com.cysanix.lib_v1.data.DataItemResult;
import com.cysanix.lib_v1.data.digest.Md5;
import com.cysanix.lib_v1.db.DataAppCacheDB;

public class FansCache {

	/**
	 * 保存选择目标缓存
	 * 
	 * @param type
	 * @param items
	 * @param isForUser
	 */
	public static boolean saveTargetCache(FansTypes.FANS_CHOICE_TARGET_TYPE type,
			DataItemResult items, boolean isForUser, int count) {

		// Each target type maps to its own cache type and key prefix, and any type other than
		// person or company falls to team. Example: COMPANY_TYPE, isForUser true, account "u1" and
		// count 20 give key "companyAllu120" in CACHE_FANS_CHOICE_TARGET_COMPANY.
		String cacheType;
		StringBuffer strkey = new StringBuffer();
		if (type == FansTypes.FANS_CHOICE_TARGET_TYPE.PERSON_TYPE) {
			strkey.append("person");
			cacheType = "CACHE_FANS_CHOICE_TARGET_PERSON";
		} else if (type == FansTypes.FANS_CHOICE_TARGET_TYPE.COMPANY_TYPE) {
			strkey.append("company");
			cacheType = "CACHE_FANS_CHOICE_TARGET_COMPANY";
		} else {
			strkey.append("team");
			cacheType = "CACHE_FANS_CHOICE_TARGET_TEAM";
		}

		if (isForUser) {
			strkey.append("All");
		}
		String userId = UserCoreInfo.getAccountid();
		strkey.append(userId);

		strkey.append(count);

		return AppCoreInfo.getCacheDB().saveItemsCache(cacheType, strkey.toString(),
				items);
	}

	/**
	 * 获取选择目标缓存
	 */
	public static DataItemResult getTargetCache(FansTypes.FANS_CHOICE_TARGET_TYPE type,
			boolean isForUser, int count) {

		// The key is built exactly as saveTargetCache builds it; the two must stay in step, or
		// saved lists are never found again.
		String cacheType;
		StringBuffer strkey = new StringBuffer();
		if (type == FansTypes.FANS_CHOICE_TARGET_TYPE.PERSON_TYPE) {
			strkey.append("person");
			cacheType = "CACHE_FANS_CHOICE_TARGET_PERSON";
		} else if (type == FansTypes.FANS_CHOICE_TARGET_TYPE.COMPANY_TYPE) {
			strkey.append("company");
			cacheType = "CACHE_FANS_CHOICE_TARGET_COMPANY";
		} else {
			strkey.append("team");
			cacheType = "CACHE_FANS_CHOICE_TARGET_TEAM";
		}

		if (isForUser) {
			strkey.append("All");
		}
		String userId = UserCoreInfo.getAccountid();
		strkey.append(userId);
		strkey.append(count);

		return AppCoreInfo.getCacheDB().getItemsCache(cacheType,
				strkey.toString());
	}

	/**
	 * 清除Cache
	 */
	public static boolean cleanTargetCache(FansTypes.FANS_CHOICE_TARGET_TYPE type) {
		// Clears the whole cache type, so lists for every account, isForUser flag and count are
		// dropped together.
		int rs = 0;
		if (type == FansTypes.FANS_CHOICE_TARGET_TYPE.PERSON_TYPE) {
			rs = AppCoreInfo.getCacheDB().clearBinData(
					"CACHE_FANS_CHOICE_TARGET_PERSON");
		} else if (type == FansTypes.FANS_CHOICE_TARGET_TYPE.COMPANY_TYPE) {
			rs = AppCoreInfo.getCacheDB().clearBinData(
					"CACHE_FANS_CHOICE_TARGET_COMPANY");
		} else {
			rs = AppCoreInfo.getCacheDB().clearBinData(
					"CACHE_FANS_CHOICE_TARGET_TEAM");
		}

		// True when the database reports a nonzero result.
		return (rs != 0);
	}

	/**
	 * 获得个人信息缓存
	 * 
	 * @param id
	 */
	public static DataItemResult getPersonCache(String id) {
		// The key is the card id followed by the account id; id "88" and account "u1" give "88u1".
		String cacheKey = id + UserCoreInfo.getAccountid();
		DataAppCacheDB DB = AppCoreInfo.getCacheDB();
		// The expiry pass runs before the read with a 900-second limit, the same 15 minutes as the
		// 60 * 15 used by the company and team getters.
		DB.clearItemsDataType("CACHE_FANS_PERSON_INFO", cacheKey, 900);
		return DB.getItemsCache("CACHE_FANS_PERSON_INFO", cacheKey);

	}

	/**
	 * 保存个人信息缓存
	 * 
	 * @param id
	 */
	public static void savePersonCache(String id, DataItemResult items) {
		String cacheKey = id + UserCoreInfo.getAccountid();
		AppCoreInfo.getCacheDB().saveItemsCache(
				"CACHE_FANS_PERSON_INFO", cacheKey, items);
	}

	/**
	 * 清除个人信息缓存
	 * 
	 * @param id
	 */
	public static boolean cleanPersonCache(String id) {
		// Removes only this id's entry for the current account.
		String cacheKey = id + UserCoreInfo.getAccountid();
		int rs = AppCoreInfo.getCacheDB().removeItemsCache(
				"CACHE_FANS_PERSON_INFO", cacheKey);
		return (rs != 0);
	}

	/**
	 * 获得公司信息缓存
	 * 
	 * @param id
	 */
	public static DataItemResult getCompanyCache(String id) {
		String cacheKey = id + UserCoreInfo.getAccountid();
		DataAppCacheDB DB = AppCoreInfo.getCacheDB();
		DB.clearItemsDataType("CACHE_FANS_CO_INFO", cacheKey, 60 * 15);
		return DB.getItemsCache("CACHE_FANS_CO_INFO", cacheKey);
	}

	/**
	 * 保存公司信息缓存
	 * 
	 * @param id
	 */
	public static void saveCompanyCache(String id, DataItemResult items) {
		String cacheKey = id + UserCoreInfo.getAccountid();
		AppCoreInfo.getCacheDB().saveItemsCache("CACHE_FANS_CO_INFO",
				cacheKey, items);
	}

	/**
	 * 清除公司信息缓存
	 * 
	 * @param id
	 */
	public static boolean cleanCompanyCache(String id) {
		String cacheKey = id + UserCoreInfo.getAccountid();
		int rs = AppCoreInfo.getCacheDB().removeItemsCache(
				"CACHE_FANS_CO_INFO", cacheKey);
		return (rs != 0);
	}

	/**
	 * 获得人脉圈信息缓存
	 * 
	 * @param id
	 */
	public static DataItemResult getTeamCache(String id) {
		String cacheKey = id + UserCoreInfo.getAccountid();
		DataAppCacheDB DB = AppCoreInfo.getCacheDB();
		// This cache type string must match the one in saveTeamCache and cleanTeamCache exactly,
		// spelling included.
		DB.clearItemsDataType("CACHE_FANS_TEMA_INFO", cacheKey,
				60 * 15);
		return DB.getItemsCache("CACHE_FANS_TEMA_INFO", cacheKey);

	}

	/**
	 * 保存人脉圈信息缓存
	 * 
	 * @param id
	 */
	public static void saveTeamCache(String id, DataItemResult items) {
		String cacheKey = id + UserCoreInfo.getAccountid();
		AppCoreInfo.getCacheDB().saveItemsCache("CACHE_FANS_TEMA_INFO",
				cacheKey, items);
	}

	/**
	 * 清除人脉圈信息缓存
	 * 
	 * @param id
	 */
	public static boolean cleanTeamCache(String id) {
		String cacheKey = id + UserCoreInfo.getAccountid();
		int rs = AppCoreInfo.getCacheDB().removeItemsCache(
				"CACHE_FANS_TEMA_INFO", cacheKey);
		return (rs != 0);
	}

	/**
	 * 获得宣讲会信息缓存
	 * 
	 * @param id
	 */
	public static DataItemResult getInterviewCache(String id) {
		// Interview info is keyed by id alone, so its entries are shared across accounts.
		DataAppCacheDB DB = AppCoreInfo.getCacheDB();
		DB.clearItemsDataType("CACHE_FANS_INTERVIEWS_INFO", id, 60 * 15);
		return DB.getItemsCache("CACHE_FANS_INTERVIEWS_INFO", id);

	}

	/**
	 * 保存宣讲会信息缓存
	 * 
	 * @param id
	 * @param items
	 */
	public static void saveInterviewCache(String id, DataItemResult items) {
		AppCoreInfo.getCacheDB().saveItemsCache(
				"CACHE_FANS_INTERVIEWS_INFO", id, items);
	}

	/**
	 * 清除宣讲会信息缓存
	 * 
	 * @param id
	 */
	public static boolean cleanInterviewCache(String id) {
		int rs = AppCoreInfo.getCacheDB().removeItemsCache(
				"CACHE_FANS_INTERVIEWS_INFO", id);
		return (rs != 0);
	}
	
	/**
	 * 获得宣讲会主持人信息缓存
	 * 
	 * @param id
	 */
	public static DataItemResult getInterviewHostCache(String id) {
		// Keyed per account like person info, with the same 900-second expiry pass.
		String cacheKey = id + UserCoreInfo.getAccountid();
		DataAppCacheDB DB = AppCoreInfo.getCacheDB();
		DB.clearItemsDataType("CACHE_FANS_INTERVIEWS_HOST_INFO", cacheKey, 900);
		return DB.getItemsCache("CACHE_FANS_INTERVIEWS_HOST_INFO", cacheKey);

	}

	/**
	 * 保存宣讲会主持人信息缓存
	 * 
	 * @param id
	 * @param items
	 */
	public static void saveInterviewHostCache(String id, DataItemResult items) {
		String cacheKey = id + UserCoreInfo.getAccountid();
		AppCoreInfo.getCacheDB().saveItemsCache(
				"CACHE_FANS_INTERVIEWS_HOST_INFO", cacheKey, items);
	}

	/**
	 * 清除宣讲会主持人信息缓存
	 * 
	 * @param id
	 */
	public static boolean cleanInterviewHostCache(String id) {
		String cacheKey = id + UserCoreInfo.getAccountid();
		int rs = AppCoreInfo.getCacheDB().removeItemsCache(
				"CACHE_FANS_INTERVIEWS_HOST_INFO", cacheKey);
		return (rs != 0);
	}
	
	/**************** Search Companys **************/
	
	private static final String KEY_CO_ID = "coid";
	private static final String KEY_CO_NAME = "coname";

	/**
	 * 保存搜索公司的缓存
	 * 
	 * @param coname
	 * @param coid
	 */
	public static boolean saveFansSearchKeysCache(String coname, String coid) {
		DataAppCacheDB db = AppCoreInfo.getCacheDB();
		// Before each save, invalid search entries are removed and only the newest 200 are kept,
		// which bounds the history's size.
		db.removeInvalidItems("DATA_BIN_VALUE", "CACHE_FANS_SEARCH");
		db.keepItemsWithOnlyNewest("DATA_BIN_VALUE", "CACHE_FANS_SEARCH", 200L);
		DataItemDetail item = new DataItemDetail();
		// The stored name is trimmed, but the record key below uses coname as passed, so names
		// that differ only in surrounding spaces get separate records; a null coname throws here.
		item.setStringValue(KEY_CO_NAME, coname.trim());
		item.setStringValue(KEY_CO_ID, coid);
		return db.saveItemCache("CACHE_FANS_SEARCH", coname, item);
	}
	
	/**
	 * 仅获取 最新 10条搜索公司信息
	 * @return DataItemResult
	 */
	public static DataItemResult getFansSearchKeywords() {
		DataAppCacheDB DB = AppCoreInfo.getCacheDB();
		// Reads only the newest 10 of the up to 200 entries that the save keeps.
		DataItemResult listResult = DB.getNewestItemCacheList("DATA_BIN_VALUE", "CACHE_FANS_SEARCH", 10);
		return listResult;
	}
	
	/**
	 * 清楚本地搜索记录
	 * @return boolean
	 */
	public static boolean cleanFansSearchkeysCache() {
		int rs = AppCoreInfo.getCacheDB().clearBinData("CACHE_FANS_SEARCH");
		return (rs != 0);
	}

	/**
	 * The trends ad list always goes under one fixed key.
	 */
	public static boolean saveTrendsAdsInterViewCache(DataItemResult dataItemResult) {
		return  AppCoreInfo.getCacheDB().saveItemsCache("CACHE_FANS_TRENDS_ADS_INTERVIEW","trendsAdsInterViewInfo", dataItemResult);
	}
	
	public static DataItemResult getTrendsAdsInterViewCache() {
		DataAppCacheDB DB = AppCoreInfo.getCacheDB();
		// Both passes run on every read: the ad list has a two-minute limit, while ad images keep
		// 30 * 24 * 3600 * 3 = 7,776,000 seconds.
		DB.clearItemsDataType("CACHE_FANS_TRENDS_ADS_INTERVIEW", null, 120);//2分钟
		DB.clearBinDataType("CACHE_FANS_TRENDS_INTERVIEW_ADS_IMAGE", null, 30 * 24 * 3600 * 3);//90天
		return DB.getItemsCache("CACHE_FANS_TRENDS_ADS_INTERVIEW", "trendsAdsInterViewInfo");
	}
	
	public static long saveInterViewAdsBitMap(byte[] bytes, String image_source_url) {
		long result=0;
		// A null URL stores nothing and returns 0.
		if(image_source_url==null) {
			return 0;
		}
		// Images are keyed by the MD5 of the URL's bytes in the platform default charset, so
		// getInterViewAdsByte must hash the same way to find them.
		result=AppCoreInfo.getCacheDB().setBinValue("CACHE_FANS_TRENDS_INTERVIEW_ADS_IMAGE", Md5.md5(image_source_url.getBytes()), bytes);
		return result;
	}
	
	public static byte[] getInterViewAdsByte(String image_source_url) {
		byte[] bytes=null;
		// A null URL returns null without touching the database.
		if(image_source_url==null) {
			return null;
		}
		DataAppCacheDB DB = AppCoreInfo.getCacheDB();
		bytes=DB.getBinValue("CACHE_FANS_TRENDS_INTERVIEW_ADS_IMAGE", Md5.md5(image_source_url.getBytes()));
	    return bytes;
	}
	
	public static boolean saveTrendsAdsHotTopicCache(DataItemResult dataItemResult) {
		return  AppCoreInfo.getCacheDB().saveItemsCache("CACHE_FANS_TRENDS_ADS_HOT_TOPIC","trendsAdsHotTopic", dataItemResult);
	}
	
	public static DataItemResult getTrendsAdsHotTopicCache() {
		DataAppCacheDB DB = AppCoreInfo.getCacheDB();
		// Only the two-minute list expiry runs here; hot-topic ads have no image pass.
		DB.clearItemsDataType("CACHE_FANS_TRENDS_ADS_HOT_TOPIC", null, 120);//2分钟
		return DB.getItemsCache("CACHE_FANS_TRENDS_ADS_HOT_TOPIC", "trendsAdsHotTopic");
	}
}
