/*
 * Passes data between native code and the page shown in a WebViewEx. Instance calls tag a JSON
 * command with a JavaScript function name, hand it to the view, and then run a script that fetches
 * it through prompt and calls that function. The static handlers take DataItemDetail parameters:
 * they log a user in from page-supplied fields, send account details to a callback, or finish the
 * current screen and run a native command. webview_fetch_user_info finds its bridge through
 * ObjectSessionStore under the id given in "externCallObj", so the bridge must be stored there
 * first.
 */
package com.quaranor.android.util;

import android.text.TextUtils;

import com.quaranor.android.business.usermanager.UserCoreInfo;
import com.quaranor.android.business.usermanager.UserLoginActivity;
import com.quaranor.android.ui.ShowWebPageActivity;
import com.quaranor.android.ui.webex.WebViewEx;
import com.cysanix.lib_v1.app.AppActivities;
import com.cysanix.lib_v1.app.AppUrlScheme;
import com.cysanix.lib_v1.data.DataItemDetail;
import com.cysanix.lib_v1.data.DataItemResult;
import com.cysanix.lib_v1.data.ObjectSessionStore;
import com.cysanix.settings.URLCallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class NativeToJSBridge {

    private WebViewEx mWebViewEx;

    public NativeToJSBridge(WebViewEx webView) {
        this.mWebViewEx = webView;
    }

    /**
     * Trims the title and ignores null or blank values; any failure, including a context that
     * fails the cast, is swallowed.
     */
    public void SetPageTitle(String webTitle) {
        if (webTitle == null) {
            webTitle = "";
        } else {
            webTitle = webTitle.trim();
        }

        if (!TextUtils.isEmpty(webTitle)) {
            try {
                ShowWebPageActivity activity = (ShowWebPageActivity) mWebViewEx.getContext();

                if (activity instanceof ShowWebPageActivity) {
                    activity.setTitleByWebExtern(webTitle);
                }
            } catch (Throwable e) {
            }
        }
    }

    /**
     * Puts the function name into param itself, so the caller's object is changed; the page later
     * calls window[func] with the whole object. A JSONException drops the call without notice.
     */
    public void callJavaScriptFunc(String funcName, JSONObject param) {
        try {
            param.put("func", funcName);
            commitToJSCommand(param);
        } catch (JSONException e) {
        }
    }

    private void commitToJSCommand(JSONObject info) {
        mWebViewEx.commitToJSCommand(info, new WebViewEx.JsCommandCallback() {
            @Override
            public void afterCommand() {
                // The script gets the queued command through prompt with the view's sequence
                // number, evaluates the text as an object literal, and calls the function named by
                // its func field; script errors are caught inside the page.
                StringBuffer execJS = new StringBuffer();
                execJS.append("var cmd = prompt('51job:" + mWebViewEx.getSequence() + "');");
                execJS.append("try{");
                execJS.append("var result;");
                execJS.append("if(cmd && cmd.length > 0){");
                execJS.append("eval('result=' + cmd + ';');");
                execJS.append("window[result.func](result);");
                execJS.append("}");
                execJS.append("} catch(e){");
                execJS.append("}");

                executeJavaScriptString(execJS.toString());
            }
        });
    }

    private void executeJavaScriptString(final String execJS) {
        // Posting to the view queues the script on its UI thread.
        mWebViewEx.post(new Runnable() {
            @Override
            public void run() {
                mWebViewEx.executeJavaScriptString(execJS);
            }
        });
    }

    /**
     * Returns true even when accountid, key or username is empty, and in that case nothing
     * changes; otherwise any current session is logged out before the page-supplied values become
     * the login info.
     */
    public static boolean set_user_info(DataItemDetail param) {
        DataItemResult dataItemResult = getUserInfoFromExtern(param);

        if (dataItemResult != null) {
            if (UserCoreInfo.hasLogined()) {
                UserCoreInfo.userLogout();
            }
            UserCoreInfo.setUserLoginInfo(dataItemResult, false);
            UserCoreInfo.setUserName(param.getString("username"));
        }

        return true;
    }

    private static DataItemResult getUserInfoFromExtern(DataItemDetail param) {
        DataItemResult dataItemResult = null;
        String accountid = param.getString("accountid");
        String key = param.getString("key");
        String username = param.getString("username");

        // All three fields must be non-empty, and the whole param becomes the result's detail.
        if (accountid.length() > 0 && key.length() > 0 && username.length() > 0) {
            dataItemResult = new DataItemResult();
            dataItemResult.detailInfo.append(param);
        }

        return dataItemResult;
    }

    public static boolean webview_fetch_user_info(DataItemDetail param) {
        boolean bResult = false;
        // The bridge is looked up by the id in "externCallObj"; a missing bridge or an empty
        // callback name returns false.
        NativeToJSBridge externCallObj = (NativeToJSBridge) ObjectSessionStore
                .popObject(param.getString("externCallObj"));

        if (externCallObj != null && externCallObj instanceof NativeToJSBridge) {
            String jscallback = param.getString("callback");

            if (!TextUtils.isEmpty(jscallback)) {
                JSONObject result = new JSONObject();
                try {
                    result.put("accountid", UserCoreInfo.getAccountid());
                    result.put("key", UserCoreInfo.getKey());
                    result.put("mobilephone", UserCoreInfo.getMobilePhone());
                    result.put("email", UserCoreInfo.getEmail());
                    result.put("hasLogined", UserCoreInfo.hasLogined());
                    externCallObj.callJavaScriptFunc(jscallback, result);
                    bResult = true;
                } catch (JSONException e) {
                }
            }
        }

        return bResult;
    }

    /**
     * Fetches at once when the user is logged in; otherwise it requires login first and fetches
     * only in onLoginSuccess, so the page gets nothing unless login succeeds.
     */
    public static boolean webview_login_and_callback(final DataItemDetail param) {
        if (!UserCoreInfo.hasLogined()) {
            UserLoginActivity.RequireLogin(AppActivities.getCurrentActivity(), new UserLoginActivity.UserLoginCallBack() {

                @Override
                public void onLoginSuccess() {
                    webview_fetch_user_info(param);
                }
            });
        } else {
            webview_fetch_user_info(param);
        }

        return true;
    }

    /**
     * Finishes the current activity before handling cmd; a cmd that is not a native app URI still
     * closes the screen and returns true.
     */
    public static boolean webview_exit_and_runcmd(DataItemDetail param) {
        boolean bResult = false;
        final String cmd = param.getString("cmd");

        if (!TextUtils.isEmpty(cmd)) {
            AppActivities.getCurrentActivity().finish();

            if (AppUrlScheme.isAppNativeURI(cmd)) {
                AppUrlScheme.parserAppNativeURI(URLCallBack.class, cmd);
            }

            bResult = true;
        }

        return bResult;
    }

}
