/*
 * Fetches the app's share text behind a one-day cache and opens the share screen with it.
 * doInBackground clears expired entries, reads the cached item, and only on a miss calls
 * ApiMarket.get_app_sharetxt, saving the result when its detail data is valid. onTaskFinished then
 * either alerts the error message or passes detailInfo to ShareActivity.
 */
package com.quaranor.android.pages.themore;

import com.quaranor.android.api.ApiMarket;
import com.quaranor.android.business.contentshare.ShareActivity;
import com.quaranor.android.ui.JobBasicActivity;
import com.quaranor.android.ui.ProgressTipsTask;
import com.quaranor.android.views.dialog.TipDialog;
import com.cysanix.lib_v1.app.AppCoreInfo;
import com.cysanix.lib_v1.data.DataItemResult;
import com.cysanix.lib_v1.db.DataAppCoreDB;

public class MyAppShareUtil extends ProgressTipsTask {
    public MyAppShareUtil(JobBasicActivity activity) {
        super(activity);
    }

    @Override
    protected DataItemResult doInBackground(String... strings) {
        String cacheExpireType = "MyAppShareUtil.One.Day.Cache";
        //先清理一天前的缓存,再取缓存
        DataAppCoreDB mAppCoreDb = AppCoreInfo.getCoreDB();
        mAppCoreDb.clearItemsDataType("CORE_CAMPUS_SHARE", cacheExpireType, 86400);
        // The same table name and cacheExpireType key are used for clearing, reading and saving,
        // so all three steps address the same entry.
        DataItemResult result = mAppCoreDb.getItemsCache("CORE_CAMPUS_SHARE", cacheExpireType);

        if (result == null) {
            result = ApiMarket.get_app_sharetxt();
            // Only valid detail data is cached, so a failed fetch is tried again on the next run
            // instead of being served from cache.
            if (result.isValidDetailData()) {
                mAppCoreDb.saveItemsCache("CORE_CAMPUS_SHARE", cacheExpireType, result);
            }
        }
        return result;
    }

    @Override
    protected void onTaskFinished(DataItemResult dataItemResult) {
        if (dataItemResult.hasError) {
            TipDialog.showAlert(dataItemResult.message);
        } else {
            ShareActivity.showShareActivity(curActivity, dataItemResult.detailInfo);
        }
    }
}
