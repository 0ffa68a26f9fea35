/*
 * Loads a company's jobs for one area in the background and hands them to the caller. Errors are
 * shown as an alert, and the callback, if one is given, runs only on success.
 */
package com.quaranor.android.pages.jobdetail.jobdetail_util;

import com.quaranor.android.api.ApiJob;
import com.quaranor.android.ui.JobBasicActivity;
import com.quaranor.android.views.dialog.TipDialog;
import com.cysanix.lib_v1.data.DataItemResult;
import com.cysanix.lib_v1.task.SilentTask;
import com.cysanix.lib_v1.task.TaskCallBack;

/**
 * 异步获取所有的企业工作信息
 */
public class CompanyAllJobTask extends SilentTask {
    private String mCoID = "";
    private String mCoArea = "";

    private TaskCallBack mTaskCallBack = null;

    public CompanyAllJobTask(JobBasicActivity activity, String coid, String coarea, TaskCallBack taskCallBack) {
        super(activity);
        mCoID = coid;
        mCoArea = coarea;

        mTaskCallBack = taskCallBack;
    }

    @Override
    protected DataItemResult doInBackground(String... params) {
        // The last two arguments are fixed at 1 and 10, and the execute params are ignored, so
        // every run sends the same request for a given company and area.
        return ApiJob.get_co_alljob(mCoID, mCoArea, 1, 10);
    }

    @Override
    protected void onTaskFinished(DataItemResult result) {
        if (result.hasError)
            TipDialog.showAlert(result.message);
        else {
            if (mTaskCallBack != null)
                mTaskCallBack.onTaskFinished(result);
        }
    }
}
