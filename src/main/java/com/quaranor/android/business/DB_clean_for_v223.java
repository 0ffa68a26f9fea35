/*
 * Runs a one-time data reset on upgrade to version 223: it reads the version code stored in the
 * core database and acts only when that value is lower. It then writes 223 as the stored version,
 * clears several data types and the USER_TRACE table in the core database, and empties the three
 * value tables in both the dictionary and cache databases. Last, it compacts all three databases.
 * The new version is written before any cleaning, so once the check has passed, later calls skip
 * the reset.
 */
package com.quaranor.android.business;

import com.quaranor.android.models.DataAppCacheDB;
import com.quaranor.android.models.DataAppCoreDB;
import com.quaranor.android.models.DataAppDictDB;
import com.quaranor.android.util.AppCoreInfo;
import com.quaranor.android.util.AppUtil;

/**
 *
 * 数据库cleanDataBase_v220_to_v223专用清理
 *
 */
public class DB_clean_for_v223 {

    /**
     * 特别数据-需要执行数据清理的版本号
     */
    private static final int currentVersionCode = 223;

    /**
     * 根据需求决定是否执行数据初始化操作的调用方法
     */
    public static void cleanDataBase_v220_to_v223() {

        // The whole reset is skipped unless the stored version is below 223. For example, a stored
        // 220 runs it, while a stored 223 or 230 does nothing.
        if (currentAppDBIsv220()) {

            AppUtil.error(AppUtil.getClassName(DB_clean_for_v223.class), "正在执行新版本数据初始化任务……");

            // 配置标记
            setCurrentAppDBv223();

            // 重置APP的所有缓存数据库
            cleanDataAllCache();

            // 压缩数据库，释放可用空间
            compressDataBases();

            AppUtil.error(AppUtil.getClassName(DB_clean_for_v223.class), "新版本数据初始化任务执行完毕！");
        }

    }

    /**
     * 记录的版本号是否低于v223，即是否需要执行升级
     *
     * @return true or false
     */
    private static boolean currentAppDBIsv220() {
        // The test is a strict less-than against 223, so any older stored value qualifies, not
        // only 220.
        return AppCoreInfo.getCoreDB().getIntValue("CORE_APP_VERSION_INFO", "appVersionCode") < currentVersionCode;
    }

    /**
     * 记录版本号-配合配置整体的数据初始化操作使用
     */
    private static void setCurrentAppDBv223() {
        // After this write, the check in cleanDataBase_v220_to_v223 compares 223 < 223, which is
        // false, so the reset will not repeat.
        AppCoreInfo.getCoreDB().setIntValue("CORE_APP_VERSION_INFO", "appVersionCode", currentVersionCode);
    }

    /**
     * 重置APP的所有缓存数据库
     */
    private static void cleanDataAllCache() {

        // CORE_APP_VERSION_INFO is not among the data types cleared below, so the version marker
        // written just before survives the cleanup.
        DataAppCoreDB core_db = AppCoreInfo.getCoreDB();

        // 清理 CORE_APP_SETTINGS
        core_db.cleanAllDataWithDataType("CORE_APP_SETTINGS");
        // 清理 CORE_LOCATION_UTIL
        core_db.cleanAllDataWithDataType("CORE_LOCATION_UTIL");
        // 清理 CORE_APP_UPGRADE
        core_db.cleanAllDataWithDataType("CORE_APP_UPGRADE");

        // 清理 CORE_APP_JOB_DETAIL_SLIP_SETTINGS | CORE_APP_NEWS_DETAIL_SLIP_SETTINGS
        core_db.cleanAllDataWithDataType("CORE_APP_JOB_DETAIL_SLIP_SETTINGS");
        core_db.cleanAllDataWithDataType("CORE_APP_NEWS_DETAIL_SLIP_SETTINGS");

        // 清理 CORE_APP_RESUME_SUMMARY_LANGUAGE_SETTINGS
        core_db.cleanAllDataWithDataType("CORE_APP_RESUME_SUMMARY_LANGUAGE_SETTINGS");

        // 清理 USER_TRACE
        core_db.execute("DELETE FROM USER_TRACE");

        // The same three table names are emptied in the dictionary database here and in the cache
        // database below.
        DataAppDictDB dict_db = AppCoreInfo.getDictDB();

        // 清理字典库 DATA_BIN_VALUE | DATA_INT_VALUE | DATA_STR_VALUE
        dict_db.truncateTable("DATA_BIN_VALUE");
        dict_db.truncateTable("DATA_INT_VALUE");
        dict_db.truncateTable("DATA_STR_VALUE");

        DataAppCacheDB cache_db = AppCoreInfo.getCacheDB();

        // 清理缓存库 DATA_BIN_VALUE | DATA_INT_VALUE | DATA_STR_VALUE
        cache_db.truncateTable("DATA_BIN_VALUE");
        cache_db.truncateTable("DATA_INT_VALUE");
        cache_db.truncateTable("DATA_STR_VALUE");

    }

    /**
     * Compaction runs after all deletions so that the space freed by the cleared rows can be
     * released; the order is cache, then core, then dictionary.
     */
    private static void compressDataBases() {
        AppCoreInfo.getCacheDB().compressDB();
        AppCoreInfo.getCoreDB().compressDB();
        AppCoreInfo.getDictDB().compressDB();
    }

}
