/*
 * Upgrade step for a stored version of 200 or below. It raises the recorded version to 210, then
 * rewrites the stored user name and password in SimpleEncrypt form. Because the version is raised
 * before the values are rewritten, a later call finds 210 and skips, so the values are not
 * encrypted a second time.
 */
package com.quaranor.android.business;

import com.cysanix.lib_v1.app.AppCoreInfo;
import com.cysanix.lib_v1.data.encrypt.SimpleEncrypt;
import com.cysanix.lib_v1.db.DataAppCoreDB;

/**
 * 版本升级驱动的清除数据库里特定的数据
 */
public class DB_clean_for_v210 {

    /**
     * 用户从老版本升级到210时，升级用户账号密码到加密存储的方式
     */
    public synchronized static void cleanDataBase_v200_to_v210() {
        if (currentAppDBIsv200()) {
            setCurrentAppDBv210();
            upgradeUserNameAndPassword();
        }
    }

    private static boolean currentAppDBIsv200() {
        DataAppCoreDB core_db = AppCoreInfo.getCoreDB();
        int currentAppDBVersion = core_db.getIntValue("CORE_APP_VERSION_INFO",
                "appVersionCode");
        // Uses <= 200, so a stored 200 or 150 qualifies, while 210 and above skip the upgrade.
        return currentAppDBVersion <= 200;
    }

    private static void setCurrentAppDBv210() {
        AppCoreInfo.getCoreDB().setIntValue("CORE_APP_VERSION_INFO",
                "appVersionCode", 210);
    }

    private static void upgradeUserNameAndPassword() {
        DataAppCoreDB core_db = AppCoreInfo.getCoreDB();
        String username_old = core_db.getStrValue("CORE_USER_INFO", "UserName");
        String password_old = core_db.getStrValue("CORE_USER_INFO", "Password");
        // Empty values are left as they are; only non-empty strings are encrypted and written back
        // under the same key.
        if (username_old.length() > 0) {
            String usernameEncrypted = SimpleEncrypt.encrypt(username_old);
            core_db.setStrValue("CORE_USER_INFO", "UserName", usernameEncrypted);
        }
        if (password_old.length() > 0) {
            String passwordEncrypted = SimpleEncrypt.encrypt(password_old);
            core_db.setStrValue("CORE_USER_INFO", "Password", passwordEncrypted);
        }
    }
}
