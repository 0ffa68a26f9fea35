/*
 * Web page screen with the go-back button hidden and the Back key swallowed, with an optional
 * callback that runs when the screen is destroyed. The static starters either hand an in-app
 * native URI to AppUrlScheme, or launch this activity with the title, the URL and the launching
 * activity's class name as extras. The callback crosses the intent as a key into
 * ObjectSessionStore.
 */
package com.quaranor.android.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.cysanix.lib_v1.app.AppActivities;
import com.cysanix.lib_v1.app.AppUrlScheme;
import com.cysanix.lib_v1.app.AppUtil;
import com.cysanix.lib_v1.data.ObjectSessionStore;

public class ShowCheckPageActivity extends ShowWebPageActivity {
    public static void showWebPage(Activity activity, String title, String URL) {
        // Native URIs are dispatched against the current foreground activity rather than the
        // passed one, and no screen is started.
        if (AppUrlScheme.isAppNativeURI(URL))
            AppUrlScheme.parserAppNativeURI(AppActivities.getCurrentActivity(),
                    URL);
        else {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();

            bundle.putString("title", title);
            bundle.putString("URL", URL);

            bundle.putString("rootActivity", AppUtil.getClassName(activity));

            intent.putExtras(bundle);
            intent.setClass(activity, ShowCheckPageActivity.class);
            activity.startActivity(intent);
        }
    }

    public static void showWebPage(Activity activity, String title, String URL,
            ResumeWebFinishCallBack pCallBack) {
        if (AppUrlScheme.isAppNativeURI(URL))
            AppUrlScheme.parserAppNativeURI(AppActivities.getCurrentActivity(),
                    URL);
        else {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();

            // A callback object can't go into a Bundle, so it is stored in the session store and
            // only its key travels; with a null callback no key is written.
            if (null != pCallBack) {
                bundle.putString("callback",
                        ObjectSessionStore.insertObject(pCallBack));
            }

            bundle.putString("title", title);
            bundle.putString("URL", URL);

            bundle.putString("rootActivity", AppUtil.getClassName(activity));

            intent.putExtras(bundle);
            intent.setClass(activity, ShowCheckPageActivity.class);
            activity.startActivity(intent);
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        mCommonTopView.getGoBackButton().setVisibility(View.INVISIBLE);
    }

    private ResumeWebFinishCallBack mCallBack = null;

    @Override
    protected void onInitParams(Bundle pBundle) {
        super.onInitParams(pBundle);
        // Reads back the callback whose key showWebPage put under "callback".
        mCallBack = (ResumeWebFinishCallBack) ObjectSessionStore
                .popObject(pBundle.getString("callback"));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // super is skipped for Back, so the key never reaches the default handling that would
            // close the page.
            return false;
        }

        return super.onKeyDown(keyCode, event);
    }

    public interface ResumeWebFinishCallBack {
        void onFinish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Fired at most once, then cleared.
        if (null != mCallBack) {
            mCallBack.onFinish();
            mCallBack = null;
        }
    }
}
