/*
 * Brings the database forward to the version code the installed package reports. When the stored
 * version is lower, it records the new version, clears settings, location and upgrade data from
 * the core database, empties the three value tables of the dict and cache databases, and then
 * compresses all three databases. Unlike the fixed-version steps, this runs on every version
 * increase. mCurrentVersionCode is shared between the public entry and its helpers, so the helpers
 * depend on the entry having set it first.
 */
package com.quaranor.android.business;

import com.cysanix.lib_v1.app.AppCoreInfo;
import com.cysanix.lib_v1.app.AppUtil;
import com.cysanix.lib_v1.db.DataAppCacheDB;
import com.cysanix.lib_v1.db.DataAppCoreDB;
import com.cysanix.lib_v1.db.DataAppDictDB;

public class DB_clean_for_v223plus {
    /**
     * Holds the package version code read at the start of each cleanup call; the comparison and
     * the version write both use it.
     */
    private static int mCurrentVersionCode;

    /**
     * 从当前记录的db版本更新至当前包版本的清理工作
     */
    public synchronized static void cleanDataBase_v223below_to_v223plus() {
        // Must be set before the comparison and the write below, which both read it. The
        // synchronized entry keeps concurrent calls from interleaving on this shared field.
        mCurrentVersionCode = AppUtil.appVersionCode();
        if (currentAppDBIsBelowCurrentVersion()) {
            AppUtil.error(AppUtil.getClassName(DB_clean_for_v223plus.class), "db cleaning for new version initialization... ");
            setCurrentAppDBVersion();
            cleanDataAllCache();
            // Compression runs after the tables are emptied, so it works on the reduced data.
            compressDataBases();
            AppUtil.error(AppUtil.getClassName(DB_clean_for_v223plus.class), "db cleaning done.");
        }
    }

    private static boolean currentAppDBIsBelowCurrentVersion() {
        DataAppCoreDB core_db = AppCoreInfo.getCoreDB();
        int currentAppDBVersion = core_db.getIntValue(
                "CORE_APP_VERSION_INFO", "appVersionCode");
        // For example, a stored 223 with package 230 triggers cleanup, while an equal or higher
        // stored value skips it, so a downgrade does nothing.
        return currentAppDBVersion < mCurrentVersionCode;
    }

    private static void setCurrentAppDBVersion() {
        DataAppCoreDB core_db = AppCoreInfo.getCoreDB();
        core_db.setIntValue("CORE_APP_VERSION_INFO",
                "appVersionCode", mCurrentVersionCode);
    }

    /**
     * 清除core库中的部分数据，并清空dict库和cache库的数据表
     */
    private static void cleanDataAllCache() {
        DataAppCoreDB core_db = AppCoreInfo.getCoreDB();

        /**
         * core
         */
        core_db.cleanAllDataWithDataType("CORE_APP_SETTINGS");
        core_db.cleanAllDataWithDataType("CORE_LOCATION_UTIL");
        core_db.cleanAllDataWithDataType("CORE_APP_UPGRADE");

        /**
         * dict
         */
        DataAppDictDB dict_db = AppCoreInfo.getDictDB();
        dict_db.truncateTable("DATA_BIN_VALUE");
        dict_db.truncateTable("DATA_INT_VALUE");
        dict_db.truncateTable("DATA_STR_VALUE");

        /**
         * cache
         */
        DataAppCacheDB cache_db = AppCoreInfo.getCacheDB();
        cache_db.truncateTable("DATA_BIN_VALUE");
        cache_db.truncateTable("DATA_INT_VALUE");
        cache_db.truncateTable("DATA_STR_VALUE");
    }

    /**
     * 对3个DB进行压缩
     */
    private static void compressDataBases() {
        AppCoreInfo.getCacheDB().compressDB();
        AppCoreInfo.getCoreDB().compressDB();
        AppCoreInfo.getDictDB().compressDB();
    }
}
