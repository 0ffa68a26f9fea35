/*
 * Maps a skin id kept in the core settings database to a background drawable.
 * getCurrentBgResourceID rereads the stored id on every call, and setUserSkinType writes a new id
 * and reports whether the store accepted it.
 */
package com.quaranor.android.util;

import com.quaranor.android.R;
import com.cysanix.lib_v1.app.AppCoreInfo;

public class SkinUtil {

    public static final int    SKIN_DEFAULT = 0;
    public static final int    SKIN_STRIPE  = 1;
    public static final int    SKIN_GRID    = 2;
    
    private static int CURRENT_SKIN_ID      = 0;
    
    private static void init()
    {
        CURRENT_SKIN_ID     = getUserSkinType();
    }

    public static int getCurrentBgResourceID()
    {
        init();
        return getBgResourceID(CURRENT_SKIN_ID);
    }

    public static int getBgResourceID(int skinID)
    {
        int bg = R.drawable.main_bg_default;

        // Any id other than the three constants keeps the default background.
        switch (skinID)
        {
            case SKIN_DEFAULT:
            {
                bg = R.drawable.main_bg_default;
            }
                break;
            case SKIN_STRIPE:
            {
                bg = R.drawable.main_bg_stripe;
            }
                break;
            case SKIN_GRID:
            {
                bg = R.drawable.main_bg_grid;
            }
                break;
        }

        return bg;
    }
    
    public static int getUserSkinType() {
        return AppCoreInfo.getCoreDB().getIntValue("CORE_APP_SETTINGS", "APP_SKIN_ID");
    }
    
    public static boolean setUserSkinType(int skinID) {
        CURRENT_SKIN_ID = skinID;
        long iResult = AppCoreInfo.getCoreDB().setIntValue("CORE_APP_SETTINGS", "APP_SKIN_ID", skinID);

        // A positive result from setIntValue counts as success; CURRENT_SKIN_ID is updated even
        // when the write fails.
        return (iResult > 0);
    }
}
