/*
 * Waiting-dialog task for map screens that turns a Back key press on the dialog into two messages
 * with what=1: one to the page handler and one to the task handler. Per the class comment, these
 * close the page and cancel the task. The dialog is shown in onPreExecute and hidden on completion
 * or cancellation.
 */
package com.quaranor.android.ui;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.quaranor.android.views.dialog.TipDialog;
import com.cysanix.lib_v1.data.DataItemResult;
import com.cysanix.lib_v1.misc.BasicActivity;
import com.cysanix.lib_v1.misc.handler.MessageHandler;
import com.cysanix.lib_v1.task.SilentTask;

/**
 * 地图的提示框：用户点击back键的时候取消任务，同时终止页面
 */
public abstract class ProgressTipsTaskForBaiduMap extends SilentTask {

    private MessageHandler mHanlder ;
    private MessageHandler mTaskHanlder ;

    public ProgressTipsTaskForBaiduMap(MessageHandler hanlder,MessageHandler taskHandler,BasicActivity pBasicActivity) {
        super(pBasicActivity);
        mHanlder = hanlder;
        mTaskHanlder = taskHandler;
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        TipDialog.hiddenWaitingTips();
    }

    @Override
    protected void onPostExecute(DataItemResult pResultObj) {
        TipDialog.hiddenWaitingTips();
        super.onPostExecute(pResultObj);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        TipDialog.showWaitingTips(null,null,new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Only Back sends the messages, and the key action is not checked, so one press
                // sends each message for both the down and the up event. Returning false leaves
                // the dialog's own key handling in place.
                if(keyCode== KeyEvent.KEYCODE_BACK){
                    //back键，终止页面
                    mHanlder.sendEmptyMessage(1);
                    //取消任务
                    mTaskHanlder.sendEmptyMessage(1);
                }
                return false;
            }
        });

    }


}
