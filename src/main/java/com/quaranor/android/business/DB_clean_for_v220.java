/*
 * Upgrade step for a stored version below 220. It records 220 and then removes, by data type from
 * the core database, the cached job-search forms, history and associate data for both the regular
 * and campus variants.
 */
package com.quaranor.android.business;

import com.cysanix.lib_v1.app.AppCoreInfo;
import com.cysanix.lib_v1.db.DataAppCoreDB;

/**
 * 版本升级驱动的清除数据库里特定的数据
 */
public class DB_clean_for_v220 {

    /**
     * 用户升级到220时清除搜索相关的缓存数据
     */
    public synchronized static void cleanDataBase_v210_to_v220() {
        if (currentAppDBIsv210()) {
            // The version is recorded before clearing, so a repeated call afterwards reads 220 and
            // does nothing.
            setCurrentAppDBv220();
            cleanDataAllCache();
        }
    }

    private static boolean currentAppDBIsv210() {
        DataAppCoreDB core_db = AppCoreInfo.getCoreDB();
        int currentAppDBVersion = core_db.getIntValue("CORE_APP_VERSION_INFO",
                "appVersionCode");
        // Strictly below 220 qualifies, so a stored 210 or 215 runs the cleanup while 220 does
        // not.
        return currentAppDBVersion < 220;
    }

    private static void setCurrentAppDBv220() {
        AppCoreInfo.getCoreDB().setIntValue("CORE_APP_VERSION_INFO",
                "appVersionCode", 220);
    }

    /**
     * 清除搜索相关缓存
     */
    private static void cleanDataAllCache() {
        DataAppCoreDB core_db = AppCoreInfo.getCoreDB();
        core_db.cleanAllDataWithDataType("CORE_JOBSEARCH_FORM");
        core_db.cleanAllDataWithDataType("CORE_CAMPUS_JOBSEARCH_FORM");
        core_db.cleanAllDataWithDataType("CORE_JOBSEARCH_HISTORY");
        core_db.cleanAllDataWithDataType("CORE_CAMPUS_JOBSEARCH_HISTORY");
        core_db.cleanAllDataWithDataType("CORE_JOBSEARCH_ASSOCIATE");
        core_db.cleanAllDataWithDataType("CORE_CAMPUS_JOBSEARCH_ASSOCIATE");
    }
}
