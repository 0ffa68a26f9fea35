/*
 * Static helpers show short toast messages, a modal waiting dialog that can be bound to an
 * AsyncTask, and alert or confirm dialogs. The toast and waiting-dialog paths use the given
 * activity unless it is null or finishing, in which case they fall back to AppActivities' current
 * activity, and they post all view work through runOnUiThread. They share static state: one reused
 * Toast, and one loading dialog together with its current task. The dialog's default back-key
 * handler cancels that task and then hides the dialog. The alert and confirm overloads only fill
 * in defaults and forward to TipDialogActivity or TipDialogNoBackActivity.
 */
package com.quaranor.android.views.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quaranor.android.R;
import com.cysanix.lib_v1.app.AppActivities;
import com.cysanix.lib_v1.app.AppCoreInfo;
import com.cysanix.lib_v1.app.AppMain;
import com.cysanix.lib_v1.app.AppUtil;
import com.cysanix.lib_v1.data.DataItemResult;
import com.cysanix.lib_v1.device.DeviceUtil;

/**
 * 对话框管理类
 */
public class TipDialog {
    /**
     * The single waiting dialog, non-null from its creation in showWaitingTips until a
     * hiddenWaitingTips call clears it; while it is showing, later show calls reuse it instead of
     * stacking another dialog.
     */
    private static CustomProgressDialog mLoadingDialog = null;
    /**
     * One Toast built lazily on the application context and reused for every tip, so each new tip
     * swaps in its own view; hiddenTips cancels it.
     */
    private static Toast mTipLayer = null;
    private static AlertDialog mGlobalDialog = null;
    /**
     * Task tied to the waiting dialog: stopCurrentTask cancels it, and both hide methods drop the
     * reference. The field is public, so code outside this class can read or replace it directly.
     */
    public static AsyncTask<String, Integer, DataItemResult> mCurrentTask = null;

    /**
     * 显示浮动窗口 常用提示信息toast
     *
     * @param strResID 提示语资源ID
     */
    public static void showTips(int strResID) {
        // A null activity makes the full overload fall back to the current activity.
        showTips(null, strResID);
    }

    public static void showTips(Activity activity, int strResID) {
        // The resource is resolved to text before the call, so the empty-text check in the full
        // overload applies to the resolved string.
        showTips(activity, AppCoreInfo.getString(strResID), Toast.LENGTH_SHORT);
    }

    /**
     * 显示浮动窗口 常用提示信息toast
     *
     * @param content 提示语
     */
    public static void showTips(String content) {
        showTips(null, content);
    }
    public static void showTips(Activity activity, String content) {
        showTips(activity, content, Toast.LENGTH_SHORT);
    }

    /**
     * 显示长的提示框
     *
     * @param strResID 提示语资源ID
     */
    public static void showLongTips(int strResID) {
        showLongTips(null, strResID);
    }
    public static void showLongTips(Activity activity, int strResID) {
        // Same path as showTips, but with LENGTH_LONG duration.
        showTips(activity, AppCoreInfo.getString(strResID), Toast.LENGTH_LONG);
    }

    public static void showLongTips(String content) {
        showLongTips(null, content);
    }
    public static void showLongTips(Activity activity, String content) {
        showTips(activity, content, Toast.LENGTH_LONG);
    }

    /**
     * 显示浮动窗口 常用提示信息toast
     *
     * @param tipsShowOnActivity 窗口显示的activity
     * @param content 提示语
     * @param duration SHORT或LONG
     */
    public static synchronized void showTips(Activity tipsShowOnActivity, final String content, final int duration) {
        // Null or empty content shows nothing and posts no work to the UI thread.
        if (TextUtils.isEmpty(content)) {
            return;
        }
        // A finishing activity is replaced by the current activity; if that is also null, no toast
        // appears.
        Activity activity = tipsShowOnActivity != null && !tipsShowOnActivity.isFinishing() ?
                tipsShowOnActivity: AppActivities.getCurrentActivity();
        if (activity != null) {
            final Activity activity1 = activity;
            // Views are built and the Toast is shown on the UI thread, because callers may be on
            // worker threads. The synchronized lock covers only the posting, not the later run.
            activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // Sizes are given in dp and converted to pixels: a 34 dp minimum height for
                    // the outer layout, 10 dp vertical and 16 dp horizontal padding, and 32 dp
                    // side margins for the bubble.
                    int statusBarH = DeviceUtil.dip2px(34);
                    int pdV = DeviceUtil.dip2px(10);
                    int pdH = DeviceUtil.dip2px(16);
                    int side =DeviceUtil.dip2px(32);
                    // The outer layout fills its space and centres its child; the inner bubble
                    // wraps the text and keeps 32 dp margins from the edges.
                    LinearLayout ll = new LinearLayout(activity1);
                    ll.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                        LinearLayout.LayoutParams.FILL_PARENT));
                    ll.setGravity(Gravity.CENTER);
                    ll.setMinimumHeight(statusBarH);
                    LinearLayout message = new LinearLayout(activity1);
                    LinearLayout.LayoutParams pl = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
                    pl.setMargins(side, 0, side, 0);
                    message.setLayoutParams(pl);
                    message.setBackgroundResource(R.drawable.foating_layer_style);
                    // An alpha of 157 out of 255 leaves the bubble background about 62% opaque.
                    message.getBackground().setAlpha(157);
                    message.setPadding(pdH, pdV, pdH, pdV);
                    message.setGravity(Gravity.CENTER);
                    ll.addView(message);

                    TextView msg = new TextView(activity1);
                    msg.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT));
                    msg.setTextColor(Color.WHITE);
                    msg.setTextSize(14);
                    // Text taller than 200 dp is capped, and the scrolling movement method is
                    // attached for overflow.
                    msg.setMaxHeight(DeviceUtil.dip2px(200));
                    msg.setGravity(Gravity.CENTER);
                    msg.setMovementMethod(ScrollingMovementMethod.getInstance());
                    message.addView(msg);

                    // The Toast is created once, on the application context rather than the
                    // activity, so it is not tied to any single screen.
                    if (mTipLayer == null) {
                        mTipLayer = new Toast(AppMain.getApp());
                    }
                    // Gravity and duration are reset on every call because the Toast is shared;
                    // setView replaces the previous tip's layout with this one.
                    mTipLayer.setGravity(Gravity.CENTER, 0, 0);
                    mTipLayer.setDuration(duration);
                    msg.setText(content);
                    mTipLayer.setView(ll);
                    mTipLayer.show();
                }
            });
        }
    }

    /**
     * 隐藏提示
     */
    public static synchronized void hiddenTips() {
        // Only the current activity is used for posting; when there is none, the cancel never
        // runs.
        Activity activity = AppActivities.getCurrentActivity();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if (mTipLayer != null) {
                        // Any error thrown by cancel is caught and printed rather than passed to
                        // the caller.
                        try {
                            mTipLayer.cancel();
                        } catch (Throwable e) {
                            AppUtil.print(e);
                        }
                    }
                }
            });
        }
    }

    /**
     * 显示等待框
     */
    public static void showWaitingTips() {
        // With everything null, the dialog shows the default processing text, has no task and uses
        // the default back-key handler.
        showWaitingTips(null, null, null, null);
    }
    public static void showWaitingTips(Activity activity) {
        showWaitingTips(activity, null, null, null);
    }

    public static void showWaitingTips(AsyncTask<String, Integer, DataItemResult> task) {
        showWaitingTips(null, null, task, null);
    }
    public static void showWaitingTips(Activity activity, AsyncTask<String, Integer, DataItemResult> task) {
        showWaitingTips(activity, null, task, null);
    }

    public static void showWaitingTips(String content) {
        showWaitingTips(null, content);
    }
    public static void showWaitingTips(Activity activity, String content) {
        showWaitingTips(activity, content, null, null);
    }

    public static void showWaitingTips(String content, AsyncTask<String, Integer, DataItemResult> task) {
        showWaitingTips(null, content, task, null);
    }
    public static void showWaitingTips(Activity activity, String content, AsyncTask<String, Integer, DataItemResult> task) {
        showWaitingTips(activity, content, task, null);
    }

    public static void showWaitingTips(String content, AsyncTask<String, Integer, DataItemResult> task, DialogInterface.OnKeyListener l) {
        showWaitingTips(null, content, task, l);
    }
    /**
     * Full form: it resolves the activity, then on the UI thread either updates the showing
     * dialog's message or creates a new dialog, records the task and installs a key listener.
     */
    public static synchronized void showWaitingTips(final Activity tipsShowOnActivity, final String content, final AsyncTask<String, Integer, DataItemResult> task, final DialogInterface.OnKeyListener l) {
        Activity activity = tipsShowOnActivity != null && !tipsShowOnActivity.isFinishing() ?
                tipsShowOnActivity: AppActivities.getCurrentActivity();
        // The finishing check is repeated because the fallback activity may itself be finishing;
        // in that case nothing is posted.
        if (activity != null && !activity.isFinishing()) {
            final Activity activity2 = activity;
            activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    String msg;
                    // Null or empty content falls back to the common_text_tips_processing string
                    // of the resolved activity.
                    if (content != null && content.length() >= 1) {
                        msg = content;
                    } else {
                        msg = activity2.getString(R.string.common_text_tips_processing);
                    }
                    // When a dialog is already showing, only its message changes; the task and key
                    // listener passed in this call are ignored, so the first call's task stays
                    // bound.
                    if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                        mLoadingDialog.setMessage(msg);
                    } else {
                        // mCurrentTask is set only here, when a new dialog is built, so it always
                        // belongs to the dialog in mLoadingDialog.
                        mCurrentTask = task;
                        mLoadingDialog = new CustomProgressDialog(activity2, msg);
                        // A caller-supplied listener replaces the default one entirely, so it must
                        // cancel the task and hide the dialog itself if that is wanted.
                        if (l != null ) {
                            mLoadingDialog.setOnKeyListener(l);
                        } else {
                            mLoadingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                                @Override
                                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                    // On back, the task is cancelled first and the dialog is
                                    // dismissed afterwards, which also clears both static
                                    // references. Returning false lets the dialog still handle the
                                    // key in its usual way.
                                    if (keyCode == KeyEvent.KEYCODE_BACK) { // 拦截返回键
                                        stopCurrentTask();
                                        hiddenWaitingTips();
                                    }
                                    return false;
                                }
                            });
                        }
                    }
                }
            });
        }
    }

    /**
     * Dismisses the dialog whatever activity owns it. The task reference is cleared without
     * cancelling the task, so call stopCurrentTask first if the work must stop.
     */
    public static synchronized void hiddenWaitingTips() {
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
            mLoadingDialog = null;
            mCurrentTask = null;
        }
    }

    /**
     * Dismisses only when the dialog's owner is the given activity, so one screen closing its
     * dialogs does not close a dialog owned by another screen.
     */
    public static synchronized void hiddenWaitingTips(Activity activity) {
        if (mLoadingDialog != null && activity == mLoadingDialog.getOwnerActivity()) {
            mLoadingDialog.dismiss();
            mLoadingDialog = null;
            mCurrentTask = null;
        }
    }

    /**
     * cancel(true) lets the task's thread be interrupted, and a thrown error is printed. The
     * reference is cleared in either case, and the dialog itself is left showing.
     */
    public static synchronized void stopCurrentTask() {
        if (mCurrentTask != null) {
            try {
                mCurrentTask.cancel(true);
            } catch (Throwable e) {
                AppUtil.print(e);
            }
            mCurrentTask = null;
        }
    }

    /**
     * 普通提示窗口 显示"提示""确定"
     *
     * @param content
     */
    public static void showAlert(String content) {
        // Title, button text and listeners are all null; the path ends in a single-button dialog
        // because isConfirmDialog is false.
        showAlert(null, content, null, null, null);
    }

    /**
     * 显示全局的对话框
     *
     * @param title
     * @param content
     * @param sure_button_text
     */
    public static void showAlert(String title, String content, String sure_button_text) {
        showAlert(title, content, sure_button_text, null, null);
    }

    public static void showAlert(String content,
            TipDialogActivity.DialogActivityOnClickLisenter clickListener) {
        // Here the text is passed as content with a null title and null activity, through the
        // six-argument activity overload.
        showAlert(null, null, content, null, clickListener, null);
    }
    public static void showAlert(Activity activity, String content,
                                 TipDialogActivity.DialogActivityOnClickLisenter clickListener) {
        showAlert(activity, null, content, null, clickListener, null);
    }

    /**
     * 显示一个比较通常的提示框
     *
     * @param title
     * @param content
     * @param sure_button_text
     * @param clickListener
     * @param keyListener
     */
    public static void showAlert(String title, String content, String sure_button_text,
            TipDialogActivity.DialogActivityOnClickLisenter clickListener,
            TipDialogActivity.DialogActivityOnKeyLisenter keyListener) {
        // isConfirmDialog false and a null cancel text give a one-button alert; isBackForResult is
        // always false on this path.
        showButtonDialog(null, false, title, content, sure_button_text, null, clickListener,
                keyListener, false);
    }

    public static void showAlert(Activity activity, String title, String content, String sure_button_text,
                                 TipDialogActivity.DialogActivityOnClickLisenter clickListener,
                                 TipDialogActivity.DialogActivityOnKeyLisenter keyListener) {
        showButtonDialog(activity, false, title, content, sure_button_text, null, clickListener,
                keyListener, false);
    }

    /**
     * 确认窗口  确认/取消
     *
     * @param content
     * @param l 点击监听
     */
    public static void showConfirm(String content, TipDialogActivity.DialogActivityOnClickLisenter l) {
        // Null title, button texts and key listener are passed on, leaving defaults to
        // TipDialogActivity.
        showConfirm(null, content, null, null, l, null);
    }

    /**
     * 确认窗口  确认/取消 ， 附带标题
     *
     * @param title
     * @param content
     * @param l
     */
    public static void showConfirm(String title, String content, TipDialogActivity.DialogActivityOnClickLisenter l) {
        showConfirm(title, content, null, null, l, null);
    }

    /**
     * 确认窗口 自定义按钮名
     *
     * @param title
     * @param content
     * @param sure_button_text
     * @param cancel_button_text
     * @param l
     */
    public static void showConfirm(String title, String content, String sure_button_text, String cancel_button_text,
                                   TipDialogActivity.DialogActivityOnClickLisenter l) {
        showConfirm(title, content, sure_button_text, cancel_button_text, l, null);
    }

    public static void showConfirm(String title, String content, boolean isBackForResult) {
        // Both listeners are null here, so only isBackForResult shapes how the result comes back.
        showConfirm(title, content, null, null, null, null, isBackForResult);
    }

    public static void showConfirm(Activity activity, String title, String content, boolean isBackForResult) {
        // Calls the nine-argument variant directly with the given activity, skipping the
        // activity-less overloads.
        showButtonDialog(activity, true, title, content, null, null, null, null, isBackForResult);
    }

    /**
     * 显示一个带标题，可以自定义按钮文本的确认框
     *
     * @param title
     * @param content
     * @param sure_button_text
     * @param cancel_button_text
     * @param isBackForResult
     */
    public static void showConfirm(String title, String content, String sure_button_text,
                                   String cancel_button_text, boolean isBackForResult) {
        showConfirm(title, content, sure_button_text, cancel_button_text, null, null, isBackForResult);
    }

    /**
     * 显示一个带标题，可以自定义按钮文本的确认框
     *
     * @param title
     * @param content
     * @param sure_button_text
     * @param cancel_button_text
     * @param clickListener
     * @param keyListener
     */
    public static void showConfirm(String title, String content, String sure_button_text,
                                   String cancel_button_text, TipDialogActivity.DialogActivityOnClickLisenter clickListener,
                                   TipDialogActivity.DialogActivityOnKeyLisenter keyListener) {
        // Same as the isBackForResult overload below, with that flag fixed to false.
        showButtonDialog(null, true, title, content, sure_button_text, cancel_button_text, clickListener,
                keyListener, false);
    }

    public static void showConfirm(String title, String content, String sure_button_text,
                                  String cancel_button_text, TipDialogActivity.DialogActivityOnClickLisenter clickListener,
                                  TipDialogActivity.DialogActivityOnKeyLisenter keyListener, boolean isBackForResult) {
        showButtonDialog(null, true, title, content, sure_button_text, cancel_button_text, clickListener,
                keyListener, isBackForResult);
    }

    public static void showConfirm(Activity activity, String title, String content, String sure_button_text,
                                   String cancel_button_text, TipDialogActivity.DialogActivityOnClickLisenter clickListener,
                                   TipDialogActivity.DialogActivityOnKeyLisenter keyListener) {
        showButtonDialog(activity, true, title, content, sure_button_text, cancel_button_text, clickListener,
                keyListener, false);
    }

    /**
     * Nine-argument form: it always passes "" as the neutral button text, so dialogs opened this
     * way carry an empty neutral label.
     */
    private static void showButtonDialog(Activity tipsShowOnActivity, boolean isConfirmDialog, String title, String content, String sure_button_text,
                                        String cancel_button_text, TipDialogActivity.DialogActivityOnClickLisenter clickListener,
                                        TipDialogActivity.DialogActivityOnKeyLisenter keyListener, boolean isBackForResult) {
        TipDialogActivity.showButtonDialog(tipsShowOnActivity, isConfirmDialog, title, content, sure_button_text, "", cancel_button_text, clickListener,
                keyListener, isBackForResult);
    }

    /**
     * 显示一个带标题，可以自定义按钮文本的中性对话框
     *
     * @param title
     * @param content
     * @param sure_button_text
     * @param neutral_button_text
     * @param cancel_button_text
     * @param clickListener
     * @param keyListener
     */
    public static void showConfirm(String title, String content, String sure_button_text, String neutral_button_text
            , String cancel_button_text, TipDialogActivity.DialogActivityOnClickLisenter clickListener,
            TipDialogActivity.DialogActivityOnKeyLisenter keyListener) {
        // Passes the neutral text through to the ten-argument variant, so a three-button dialog
        // can be built.
        showButtonDialog(null, true, title, content, sure_button_text, neutral_button_text, cancel_button_text, clickListener,
                keyListener, false);
    }

    public static void showConfirm(String title, String content, String sure_button_text, String neutral_button_text
            , String cancel_button_text, TipDialogActivity.DialogActivityOnClickLisenter clickListener,
                                   TipDialogActivity.DialogActivityOnKeyLisenter keyListener, boolean isBackForResult) {
        showButtonDialog(null, true, title, content, sure_button_text, neutral_button_text, cancel_button_text, clickListener,
                keyListener, isBackForResult);
    }

    public static void showConfirm(Activity activity, String title, String content, String sure_button_text, String neutral_button_text
            , String cancel_button_text, TipDialogActivity.DialogActivityOnClickLisenter clickListener,
            TipDialogActivity.DialogActivityOnKeyLisenter keyListener) {
        showButtonDialog(activity, true, title, content, sure_button_text, neutral_button_text, cancel_button_text, clickListener,
                keyListener, false);
    }

    /**
     * Ten-argument form: it forwards every value unchanged to TipDialogActivity.
     */
    private static void showButtonDialog(Activity tipsShowOnActivity, boolean isConfirmDialog, String title, String content, String sure_button_text,
                                         String neutral_button_text, String cancel_button_text,
                                         TipDialogActivity.DialogActivityOnClickLisenter clickListener,
                                         TipDialogActivity.DialogActivityOnKeyLisenter keyListener, boolean isBackForResult) {

        TipDialogActivity.showButtonDialog(tipsShowOnActivity, isConfirmDialog, title, content, sure_button_text, neutral_button_text, cancel_button_text,
                clickListener, keyListener, isBackForResult);
    }

    public static void showConfirm(String title, String content, String sure_button_text, String cancel_button_text,
                                   TipDialogActivity.DialogActivityOnClickLisenter clickListener, Boolean canBack,
                                   TipDialogActivity.DialogActivityOnKeyLisenter keyListener) {
        // Routes to TipDialogNoBackActivity as a two-button confirm dialog with isBackForResult
        // false.
        showButtonDialogNoBack(null, true, title, content, sure_button_text, cancel_button_text, clickListener,
                keyListener, false);
    }

    public static void showConfirmNoBack(Activity activity, String title, String content, String sure_button_text,
                                                TipDialogActivity.DialogActivityOnClickLisenter clickListener,
                                                TipDialogActivity.DialogActivityOnKeyLisenter keyListener) {
        // Single-button (isConfirmDialog false) dialog shown through TipDialogNoBackActivity, with
        // no cancel text.
        showButtonDialogNoBack(activity, false, title, content, sure_button_text, null, clickListener,
                keyListener, false);
    }

    /**
     * Mirrors the nine-argument showButtonDialog, including the "" neutral text, but targets
     * TipDialogNoBackActivity.
     */
    private static void showButtonDialogNoBack(Activity tipsShowOnActivity, boolean isConfirmDialog, String title, String content, String sure_button_text,
                                                      String cancel_button_text, TipDialogActivity.DialogActivityOnClickLisenter clickListener,
                                                      TipDialogActivity.DialogActivityOnKeyLisenter keyListener, boolean isBackForResult) {
        TipDialogNoBackActivity.showButtonDialog(tipsShowOnActivity, isConfirmDialog, title, content, sure_button_text, "", cancel_button_text, clickListener,
                keyListener, isBackForResult);
    }

    public static synchronized boolean isAlertShowing() {
        if (mGlobalDialog != null) {
            try {
                // An error from isShowing is printed and reported as false.
                return mGlobalDialog.isShowing();
            } catch (Throwable e) {
                AppUtil.print(e);
            }
        }
        return false;
    }

    /**
     * True only while the waiting dialog exists and reports that it is showing; an error from
     * isShowing is printed and gives false.
     */
    public static synchronized boolean isWatingDialogShowing() {
        if (mLoadingDialog != null) {
            try {
                return mLoadingDialog.isShowing();
            } catch (Throwable e) {
                AppUtil.print(e);
            }
        }
        return false;
    }

    /**
     * Holds the class lock shared with the other synchronized helpers; a null dialog throws
     * NullPointerException.
     */
    public static synchronized void dismissDialog(final AlertDialog dialog) {
        dialog.dismiss();
    }
}
