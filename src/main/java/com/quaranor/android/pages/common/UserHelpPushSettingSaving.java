/*
 * Runs in the background: passes the push choice as 1 or 0 to ApiUtil.set_pushsetting, then stores
 * it with UserCoreInfo.setAcceptPush. While a save is running, mInstance is non-null, so further
 * doSave calls do nothing and do not finish the activity.
 */
package com.quaranor.android.pages.common;

import com.quaranor.android.api.ApiUtil;
import com.quaranor.android.business.usermanager.UserCoreInfo;
import com.quaranor.android.ui.JobBasicActivity;

public class UserHelpPushSettingSaving extends Thread {

    private static UserHelpPushSettingSaving mInstance = null;

    private boolean mIsOpenPush = true;

    public static synchronized void doSave(JobBasicActivity act, boolean ispushopen) {
        if (mInstance == null) {
            if (act != null && !act.isFinishing()) {
                act.finish();
            }
            mInstance = new UserHelpPushSettingSaving(ispushopen);
            mInstance.start();
        }
    }

    private UserHelpPushSettingSaving(boolean ispushopen) {
        this.mIsOpenPush = ispushopen;
    }

    @Override
    public void run() {
        ApiUtil.set_pushsetting(mIsOpenPush ? 1 : 0);

        UserCoreInfo.setAcceptPush(mIsOpenPush);
        // Clearing the instance at the end allows a later doSave to start a new save.
        mInstance = null;
    }

}
