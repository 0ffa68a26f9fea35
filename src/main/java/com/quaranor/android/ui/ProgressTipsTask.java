/*
 * Same dialog lifecycle as the personal-tips variant, but with the default waiting text and no key
 * listener: shown in onPreExecute, hidden on completion or cancellation.
 */
package com.quaranor.android.ui;

import com.quaranor.android.views.dialog.TipDialog;
import com.cysanix.lib_v1.data.DataItemResult;
import com.cysanix.lib_v1.misc.BasicActivity;
import com.cysanix.lib_v1.task.SilentTask;

public abstract class ProgressTipsTask extends SilentTask {
    public ProgressTipsTask(BasicActivity pBasicActivity) {
        super(pBasicActivity);
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        TipDialog.hiddenWaitingTips();
    }

    @Override
    protected void onPostExecute(DataItemResult pResultObj) {
        // Hides the dialog before the base class sees the result.
        TipDialog.hiddenWaitingTips();
        super.onPostExecute(pResultObj);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        TipDialog.showWaitingTips(curActivity, this);
    }


}
