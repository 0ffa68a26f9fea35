/*
 * Keeps the chosen language in a static field and applies it to a Resources configuration; the
 * query methods read only that field, not the system locale.
 */
package com.quaranor.android.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

/**
 * 程序语言设置<br>
 */
public class AppLanguageUtil {

    public enum LANGUAGE_TYPE {
        zh_CN, en_US
    };

    /** 国际化语言类型 */
    public static LANGUAGE_TYPE mLanguageType = LANGUAGE_TYPE.zh_CN;

    /**
     * 设置语言<br>
     * 
     * @param context
     * @param languageType
     */
    public static void localizedManually(Context context, LANGUAGE_TYPE languageType) {
        Resources res = context.getResources();
        // Works on a copy of the configuration, then pushes it back with updateConfiguration so
        // that resource lookups use the new locale.
        Configuration sDefault = new Configuration(res.getConfiguration());
        // 改变语言
        mLanguageType = languageType;
        if (mLanguageType == LANGUAGE_TYPE.zh_CN) {
            sDefault.locale = Locale.SIMPLIFIED_CHINESE;
        } else if (mLanguageType == LANGUAGE_TYPE.en_US) {
            sDefault.locale = Locale.US;
        }
        res.updateConfiguration(sDefault, context.getResources().getDisplayMetrics());
    }

    /**
     * 当前是否中文<br>
     * 仅英文时返回false<br>
     * 
     * @return
     */
    public static boolean isZH_CN() {
        // True for every value other than en_US.
        if (mLanguageType == LANGUAGE_TYPE.zh_CN || mLanguageType != LANGUAGE_TYPE.en_US) {
            return true;
        }
        return false;
    }

    /**
     * 语言状态<br>
     * c或者e<br>
     * 
     * @return
     */
    public static String getLanguageStatus() {
        if (mLanguageType == LANGUAGE_TYPE.zh_CN) {
            return "c";
        } else if (mLanguageType == LANGUAGE_TYPE.en_US) {
            return "e";
        }
        return "c";
    }
}
