/*
 * Shows new-version prompts built from a version record and mirrors the download in a single
 * status-bar notification. Both prompt methods first call getFilePath to set the target folder and
 * apk name, then show a dialog whose confirm action passes the record, the save folder and
 * mUpgradeHandler to AppVersionCheck.checkIntent. The handler changes the notification according
 * to the message code: 0 creates it at 0%, 1 sets the percentage, 2 turns it into a tap-to-install
 * entry, 3 rebuilds it to show a text, and 4 removes it. Every case shares mNotification and
 * mNotificationManager, so codes 1, 2 and 3 rely on code 0 having run first.
 */
package com.quaranor.android.pages.common;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RemoteViews;

import com.quaranor.android.R;
import com.quaranor.android.constant.AppSettingStore;
import com.quaranor.android.util.AppMainFor51Job;
import com.quaranor.android.views.dialog.TipDialog;
import com.quaranor.android.views.dialog.TipDialogActivity;
import com.cysanix.lib_v1.app.AppCoreInfo;
import com.cysanix.lib_v1.app.AppUtil;
import com.cysanix.lib_v1.data.DataItemDetail;
import com.cysanix.lib_v1.device.Storage;
import com.cysanix.lib_v1.misc.handler.MessageHandler;
import com.cysanix.lib_v1.settings.LocalSettings;
import com.cysanix.lib_v1.upgrade.AppVersionCheck;

import java.io.File;

public class UpgradeTool {

    /**
     * One fixed id, so every notify replaces the same status-bar entry and cancel removes it.
     */
    private static final int NOTIFICATION_ID = 291;
    /**
     * Set by getFilePath; joined with mFile_name to locate the downloaded apk for the install
     * intent.
     */
    private String mFolder_path;
    /**
     * Product name, "-", version name and ".apk"; for version "5.2.0" this is the product name
     * followed by "-5.2.0.apk".
     */
    private String mFile_name;
    private NotificationManager mNotificationManager;
    private Notification mNotification;

    private MessageHandler mUpgradeHandler = new MessageHandler() {

        @Override
        public void handleMessage(Message msg) {
            // Each case mutates the shared notification and then re-posts it under
            // NOTIFICATION_ID.
            switch (msg.what) {
                case 0:
                    // initNotification creates the manager and the notification object that every
                    // later case uses.
                    initNotification();
                    mNotification.contentView.setProgressBar(R.id.download_progressbar, 100, 0, false);
                    mNotification.contentView.setTextViewText(R.id.download_text_apkname, mFile_name);
                    mNotification.contentView.setTextViewText(R.id.download_progress_text,
                            "0" + AppMainFor51Job.getApp().getString(R.string.common_text_percent));
                    // FLAG_NO_CLEAR stops the user from swiping the entry away while the download
                    // runs.
                    mNotification.flags |= Notification.FLAG_NO_CLEAR;
                    mNotification.contentIntent = PendingIntent.getActivity(AppMainFor51Job.getApp(),
                            mNotification.hashCode(), new Intent(), NOTIFICATION_ID);
                    mNotificationManager.notify(NOTIFICATION_ID, mNotification);
                    break;

                case 1:
                    // arg1 is read as a percentage on a scale of 100; arg1 37 puts the bar at 37
                    // of 100 and the text at "37" followed by the percent string.
                    mNotification.contentView.setProgressBar(R.id.download_progressbar, 100, msg.arg1, false);
                    mNotification.contentView.setTextViewText(R.id.download_progress_text,
                            msg.arg1 + AppMainFor51Job.getApp().getString(R.string.common_text_percent));
                    mNotification.flags |= Notification.FLAG_NO_CLEAR;
                    mNotification.contentIntent = PendingIntent.getActivity(AppMainFor51Job.getApp(),
                            mNotification.hashCode(), new Intent(), NOTIFICATION_ID);
                    mNotificationManager.notify(NOTIFICATION_ID, mNotification);
                    break;

                case 2:
                    // Hides the progress bar, and setLatestEventInfo replaces the content with the
                    // file name and the install prompt.
                    mNotification.contentView.setViewVisibility(R.id.download_progressbar, View.GONE);
                    mNotification.setLatestEventInfo(AppMainFor51Job.getApp(), mFile_name,
                            AppCoreInfo.getString(R.string.version_check_tips_download_success_install),
                            getNotificationPendingIntent());
                    // Flags are only ever OR-ed in, so the FLAG_NO_CLEAR set by codes 0 and 1 is
                    // still present alongside FLAG_AUTO_CANCEL.
                    mNotification.flags |= Notification.FLAG_AUTO_CANCEL;
                    // Tapping the entry opens the system installer on the downloaded apk.
                    mNotification.contentIntent = getNotificationPendingIntent();
                    mNotificationManager.notify(NOTIFICATION_ID, mNotification);
                    break;

                case 3:
                    // secondNotification builds a fresh notification but does not post it, and it
                    // reuses the manager created by code 0.
                    secondNotification();
                    mNotification.contentView.setViewVisibility(R.id.download_progressbar, View.GONE);
                    mNotification.contentView.setTextViewText(R.id.download_text_apkname, mFile_name);
                    // msg.obj must be non-null; its text replaces the percentage line.
                    mNotification.contentView.setTextViewText(R.id.download_progress_text, msg.obj.toString());
                    mNotification.contentIntent = PendingIntent.getActivity(AppMainFor51Job.getApp(),
                            mNotification.hashCode(), new Intent(), NOTIFICATION_ID);
                    mNotificationManager.notify(NOTIFICATION_ID, mNotification);
                    break;

                case 4:
                    destroyNotification();
                    break;
            }
        }
    };

    /**
     * The dialog has a single button, so any click starts the download, and the back key ends the
     * whole process.
     */
    public void forceUpgradeInfo(final DataItemDetail clientInfo) {

        getFilePath(clientInfo);
        String versionname = clientInfo.getString("versionname").trim();
        String updatelog = clientInfo.getString("updatelog").trim();

        // The format string takes the version name first and the update log second.
        String content = String.format(AppCoreInfo.getString(R.string.version_check_tips_force_upgrade), versionname,
                updatelog);
        TipDialog
                .showAlert(
                        AppMainFor51Job.getApp().getString(R.string.version_check_tips_new_version),
                        content,
                        AppMainFor51Job.getApp().getString(R.string.version_check_button_force_upgrade),
                        new TipDialogActivity.DialogActivityOnClickLisenter() {
                            @Override
                            public void onClick(int whichButton) {
                                AppVersionCheck.checkIntent(clientInfo, AppSettingStore.APP_SAVE_FOLDER,
                                        mUpgradeHandler);
                            }
                        }, new TipDialogActivity.DialogActivityOnKeyLisenter() {
                            @Override
                            public boolean onKey(int keyCode) {
                                // System.exit(0) stops the app, so the user cannot keep using it
                                // without upgrading.
                                if (keyCode == KeyEvent.KEYCODE_BACK) {
                                    System.exit(0);
                                }
                                // Returning true consumes every key, so no key can dismiss the
                                // dialog.
                                return true;
                            }
                        });

    }

    /**
     * Only the positive button starts the download; cancelling leaves the app running.
     */
    public void normalUpgradeInfo(final DataItemDetail clientInfo) {

        getFilePath(clientInfo);
        String versionname = clientInfo.getString("versionname").trim();
        String updatelog = clientInfo.getString("updatelog").trim();
        String content = String.format(AppCoreInfo.getString(R.string.version_check_tips_has_new_version), versionname,
                updatelog);
        TipDialog.showConfirm(
                AppMainFor51Job.getApp().getString(R.string.version_check_tips_new_version),
                content,
                AppMainFor51Job.getApp().getString(R.string.version_check_button_confirm_upgrade),
                AppMainFor51Job.getApp().getString(R.string.version_check_button_cancel_upgrade),
                new TipDialogActivity.DialogActivityOnClickLisenter() {
                    @Override
                    public void onClick(int whichButton) {
                        if (whichButton == DialogInterface.BUTTON_POSITIVE) {
                            AppVersionCheck.checkIntent(clientInfo, AppSettingStore.APP_SAVE_FOLDER, mUpgradeHandler);
                        }
                    }
                }, new TipDialogActivity.DialogActivityOnKeyLisenter() {
                    @Override
                    public boolean onKey(int keyCode) {
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            // Returning false lets the dialog handle back in its default way,
                            // while every other key is consumed.
                            return false;
                        }
                        return true;
                    }
                });
    }

    /**
     * Posts the notification immediately. Its placeholder content intent uses the notification's
     * hash code as the request code.
     */
    private void initNotification() {
        mNotificationManager = ((NotificationManager) AppMainFor51Job.getApp().getSystemService(
                Context.NOTIFICATION_SERVICE));

        mNotification = new Notification(R.drawable.app_icon_51job,
                AppMainFor51Job.getApp().getString(R.string.version_check_tips_going_now),
                System.currentTimeMillis());

        mNotification.contentView = new RemoteViews(AppMainFor51Job.getApp().getPackageName(),
                R.layout.download_notify_dialog);
        mNotification.flags |= Notification.FLAG_AUTO_CANCEL;

        mNotification.contentIntent = PendingIntent.getActivity(AppMainFor51Job.getApp(),
                mNotification.hashCode(), new Intent(), NOTIFICATION_ID);
        mNotificationManager.notify(NOTIFICATION_ID, mNotification);
    }

    /**
     * Replaces mNotification with a new object that has the same icon, ticker and layout. Posting
     * is left to the caller.
     */
    private void secondNotification() {
        if (mNotificationManager != null) {
            mNotification = null;
        }
        mNotification = new Notification(R.drawable.app_icon_51job,
                AppMainFor51Job.getApp().getString(R.string.version_check_tips_going_now),
                System.currentTimeMillis());

        mNotification.contentView = new RemoteViews(AppMainFor51Job.getApp().getPackageName(),
                R.layout.download_notify_dialog);
        mNotification.flags |= Notification.FLAG_AUTO_CANCEL;
    }

    /**
     * Clears both fields, so a later code 1, 2 or 3 needs a new code 0 before it can run.
     */
    private void destroyNotification() {
        if (mNotificationManager != null) {
            mNotificationManager.cancel(NOTIFICATION_ID);
            mNotificationManager = null;
        }
        if (mNotification != null) {
            mNotification = null;
        }
    }

    /**
     * Builds the apk path from mFolder_path and mFile_name, so getFilePath must have run before
     * code 2 arrives.
     */
    private PendingIntent getNotificationPendingIntent() {
        PendingIntent contentIntent = PendingIntent.getActivity(AppMainFor51Job.getApp(), mNotification.hashCode(),
                getIntentFromFile(mFolder_path + File.separator + mFile_name), 0);
        return contentIntent;
    }

    /**
     * Makes an ACTION_VIEW intent that is aimed explicitly at the system package installer
     * activity and carries the apk MIME type.
     */
    public static Intent getIntentFromFile(String filePath) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        try {
            File appFile = new File(filePath);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setClassName("com.android.packageinstaller",
                    "com.android.packageinstaller.PackageInstallerActivity");

            intent.setDataAndType(Uri.fromFile(appFile), "application/vnd.android.package-archive");
        } catch (Throwable e) {
            AppUtil.print(e);
        }
        return intent;
    }

    private void getFilePath(DataItemDetail clientInfo) {
        String version_name = clientInfo.getString("versionname").trim();

        // The download directory comes from Storage.getAppCoreDataDir.
        mFolder_path = Storage.getAppCoreDataDir();

        mFile_name = LocalSettings.APP_PRODUCT_NAME + "-" + version_name + ".apk";
    }

}
