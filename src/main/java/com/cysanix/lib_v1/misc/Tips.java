/*
 * Shows toasts and a single blocking progress dialog from any thread by passing every UI step
 * through runOnMainThread. All reads and writes of the static fields happen inside those
 * main-thread tasks, so they need no lock. At most one waiting dialog exists, because showing a
 * new one dismisses the old. The dialog also remembers its activity, so a hide request from
 * another activity leaves it alone.
 */
package com.cysanix.lib_v1.misc;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.cysanix.lib_v1.app.AppActivities;
import com.cysanix.lib_v1.app.AppMain;
import com.cysanix.lib_v1.app.AppUtil;

/**
 * 轻提示 (Toast) 与等待提示框, 可在任意线程调用, 都在主线程中显示
 */
public class Tips {
	private static Toast mToast = null;
	private static ProgressDialog mWaitingDialog = null;
	private static Activity mWaitingActivity = null;

	private static void runOnMainThread(Runnable task) {
		// On the main thread the task runs at once, synchronously; from any other thread it is
		// queued and runs later.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			task.run();
		} else {
			new Handler(Looper.getMainLooper()).post(task);
		}
	}

	/**
	 * 显示轻提示, 替换上一条还在显示的提示; 空文本不显示
	 */
	public static void showTips(final String msg) {
		if (msg == null || msg.trim().length() < 1) {
			return;
		}
		runOnMainThread(new Runnable() {
			@Override
			public void run() {
				// Cancelling the previous toast makes the new text replace it instead of queueing
				// behind it.
				if (mToast != null) {
					mToast.cancel();
				}
				mToast = Toast.makeText(AppMain.getApp(), msg, Toast.LENGTH_SHORT);
				mToast.show();
			}
		});
	}

	/**
	 * 在当前 Activity 上显示不可取消的等待提示框
	 */
	public static void showWaitingTips(final String msg) {
		runOnMainThread(new Runnable() {
			@Override
			public void run() {
				Activity activity = AppActivities.getCurrentActivity();
				// A finishing or missing activity cannot host a dialog, so the request is dropped
				// silently.
				if (activity == null || activity.isFinishing()) {
					return;
				}
				dismissWaitingDialog();
				try {
					mWaitingDialog = new ProgressDialog(activity);
					mWaitingDialog.setMessage(msg);
					mWaitingDialog.setCancelable(false);
					mWaitingDialog.show();
					mWaitingActivity = activity;
				} catch (Throwable e) {
					AppUtil.print(e);
					mWaitingDialog = null;
				}
			}
		});
	}

	public static void hiddenWaitingTips() {
		hiddenWaitingTips(null);
	}

	/**
	 * 隐藏该 Activity 上的等待提示框; activity 为 null 时隐藏任何等待提示框
	 */
	public static void hiddenWaitingTips(final Activity activity) {
		runOnMainThread(new Runnable() {
			@Override
			public void run() {
				if (activity == null || activity == mWaitingActivity) {
					dismissWaitingDialog();
				}
			}
		});
	}

	private static void dismissWaitingDialog() {
		if (mWaitingDialog != null) {
			try {
				mWaitingDialog.dismiss();
			} catch (Throwable e) {
				AppUtil.print(e);
			}
		}
		mWaitingDialog = null;
		mWaitingActivity = null;
	}
}
