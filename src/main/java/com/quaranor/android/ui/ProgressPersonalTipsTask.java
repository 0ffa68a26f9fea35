/*
 * Base for background tasks that show a waiting dialog with caller-supplied text and a key
 * listener while they run. The dialog opens in onPreExecute and is hidden on normal completion and
 * on cancellation, so either ending path closes it.
 */
package com.quaranor.android.ui;

import android.content.DialogInterface;

import com.quaranor.android.views.dialog.TipDialog;
import com.cysanix.lib_v1.data.DataItemResult;
import com.cysanix.lib_v1.misc.BasicActivity;
import com.cysanix.lib_v1.task.SilentTask;

/*
 * 执行任务时显示带自定义提示文字和按键监听的加载框
 */
public abstract class ProgressPersonalTipsTask extends SilentTask {
    public ProgressPersonalTipsTask(BasicActivity pBasicActivity,
            String tips, DialogInterface.OnKeyListener listener) {
        super(pBasicActivity);

        mTip = tips;
        mListener = listener;
    }

    private String mTip = "";
    private DialogInterface.OnKeyListener mListener = null;

    @Override
    protected void onCancelled() {
        super.onCancelled();
        TipDialog.hiddenWaitingTips();
    }

    @Override
    protected void onPostExecute(DataItemResult pResultObj) {
        // Hides the dialog before handing the result on to the base class.
        TipDialog.hiddenWaitingTips();
        super.onPostExecute(pResultObj);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        TipDialog.showWaitingTips(curActivity, mTip, this, mListener);
    }

}
