/*
 * One-time upgrade step: when the stored version code is below 200, it wipes the core database's
 * binary, integer and string value tables and records 200.
 */
package com.quaranor.android.business;

import com.cysanix.lib_v1.app.AppCoreInfo;
import com.cysanix.lib_v1.db.DataAppCoreDB;

public class DB_clean_for_v200 {

    /**
     * 以下函数，完成版本升级时的db清理工作
     */
    public synchronized static void dbUpgradeCheck() {
        DataAppCoreDB core_db = AppCoreInfo.getCoreDB();
        int iVersionWhichFirstSetup = core_db.getIntValue("CORE_APP_VERSION_INFO",
                "appVersionCode");
        // The stored version comes from CORE_APP_VERSION_INFO. For example, 150 triggers the wipe,
        // while 200 or above leaves the database untouched.
        if (iVersionWhichFirstSetup < 200) {
            clearDB_before200_for200();//应用升级到200时，执行清空缓存
        }
    }

    /**
     * 应用升级到200时，执行清空缓存
     */
    private static void clearDB_before200_for200() {
        DataAppCoreDB core_db = AppCoreInfo.getCoreDB();
        core_db.setIntValue("CORE_APP_VERSION_INFO", "appVersionCode", 200);
        core_db.execute("DELETE FROM DATA_BIN_VALUE");
        core_db.execute("DELETE FROM DATA_INT_VALUE");
        core_db.execute("DELETE FROM DATA_STR_VALUE");
    }
}
