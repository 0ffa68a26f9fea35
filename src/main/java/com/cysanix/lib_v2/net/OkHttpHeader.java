package com.cysanix.lib_v2.net;

import android.text.TextUtils;

import com.cysanix.lib_v1.app.AppUtil;
import com.cysanix.lib_v1.net.http.DataHttpHeader;
import com.cysanix.lib_v1.settings.LocalSettings;

import java.util.Locale;

import okhttp3.Request;

/**
 * Request headers for every call, and the per-host API flag taken from responses.
 */
public class OkHttpHeader {

    /**
     * Sets User-Agent (the given one, or "<product>-android-client/<versionName>") and
     * Content-Language (the locale's language).
     */
    public static Request initRequestHeader(Request request, String specailUserAgentStr) {
        String userAgent = specailUserAgentStr;
        if (TextUtils.isEmpty(userAgent)) {
            userAgent = LocalSettings.APP_PRODUCT_NAME + "-android-client/" + AppUtil.appVersionName();
        }
        return request.newBuilder()
                .header("User-Agent", userAgent)
                .header("Content-Language", Locale.getDefault().getLanguage())
                .build();
    }

    /**
     * Prints the method, URL and headers of a request when debugging is allowed.
     */
    public static void bindDebugInfo(Request request) {
        if (AppUtil.allowDebug()) {
            AppUtil.print(request.method() + " " + request.url() + "\n" + request.headers());
        }
    }

    /**
     * Hands the API flag of a host to DataHttpHeader, which reports a change to its listener.
     */
    public static void setThirdApiFlag(String host, String flag) {
        DataHttpHeader.setThirdApiFlag(host, flag);
    }
}
