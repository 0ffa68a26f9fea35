/*
 * Decides whether to flag new resume views for the logged-in account, keeping its check state in
 * static fields shared by all callers. autoCheckTimeOnResumeViewed either reuses a server result
 * less than 15 minutes old or runs ResumeViewedTimeTask. When that task gets a timestamp,
 * compareResumeViewedTime checks it against the stored last-viewed time and reports to the stored
 * callback. mIsCheckingNow blocks overlapping checks; every path through the check clears it. The
 * same core-DB key also keeps the last time the tips dialog was shown.
 */
package com.quaranor.android.pages.resumeviewed;

import com.quaranor.android.api.ApiUser;
import com.quaranor.android.business.usermanager.UserCoreInfo;
import com.quaranor.android.ui.JobBasicActivity;
import com.cysanix.lib_v1.app.AppActivities;
import com.cysanix.lib_v1.app.AppCoreInfo;
import com.cysanix.lib_v1.data.DataItemResult;
import com.cysanix.lib_v1.misc.StrUtil;
import com.cysanix.lib_v1.task.SilentTask;

import java.util.Date;

public class ResumeViewedTipsManager {
	private static long mLastCheckTime = 0;
	private static long mLastResumeViewedTime = 0;
	private static boolean mIsCheckingNow = false;
	private static ResumeViewedCallBack mCallback = null;
	private static String mLastTipMessage = null;

	public static boolean setLastViewedResumeViewTime(long timestamp) {
		// Returns true when the core DB reports a positive result for the write.
		return AppCoreInfo.getCoreDB().setIntValue(
				"CORE_RESUME_VIEWED_TIME",
				UserCoreInfo.getAccountid(), timestamp) > 0 ? true : false;
	}

	public static void resetDataWhenUserLogout() {
		mLastCheckTime = 0;
		mLastResumeViewedTime = 0;
		mIsCheckingNow = false;
		mLastTipMessage = null;
		if (mCallback != null) {
			// Tells the last registered callback there is nothing new and no message.
			mCallback.onResumeViewed(false, null);
		}
	}

	public static void autoCheckTimeOnResumeViewed(
			JobBasicActivity activity, ResumeViewedCallBack callback_obj) {
		// Returns without calling the callback when logged out or while a check is still running.
		if (UserCoreInfo.hasLogined() == false || mIsCheckingNow == true) {
			return;
		}
		mIsCheckingNow = true;
		mCallback = callback_obj;
		// 900000 ms is 15 minutes; a zero mLastCheckTime means no usable cached result, so the
		// task runs.
		if (0 != mLastCheckTime
				&& (System.currentTimeMillis() - mLastCheckTime) <= 900000L) {
			// 距上次检查未超过15分钟，直接使用上次获取的结果
			compareResumeViewedTime();
		} else {
			new ResumeViewedTimeTask(activity).execute("");
		}
	}

	public static void updateTipsDialogShowTime() {
		AppCoreInfo.getCoreDB().setStrValue("CORE_RESUME_VIEWED_TIME",
				UserCoreInfo.getAccountid(), StrUtil.fromDate());
	}

	public static boolean needShowTipsDialog(JobBasicActivity activity) {
		boolean needShow = false;
		// The dialog is due only if the activity is the current one and it was never shown or was
		// last shown more than an hour (3600000 ms) ago. Math.abs also counts a stored time in the
		// future.
		if (AppActivities.getCurrentActivity().equals(activity)) {
			Date lastTipsDate = getTipsDialogShowTime();
			if (lastTipsDate == null) {
				needShow = true;
			} else if (Math.abs(new java.util.Date().getTime()
					- lastTipsDate.getTime()) > 1000 * 60 * 60) {
				needShow = true;
			}
		}
		return needShow;
	}

	private static Date getTipsDialogShowTime() {

		String lastStrTime = AppCoreInfo.getCoreDB().getStrValue(
				"CORE_RESUME_VIEWED_TIME",
				UserCoreInfo.getAccountid());
		return lastStrTime.length() < 1 ? null : StrUtil.toDate(lastStrTime);
	}

	private static long getLastViewedResumeViewTime() {
		return AppCoreInfo.getCoreDB().getIntValue(
				"CORE_RESUME_VIEWED_TIME",
				UserCoreInfo.getAccountid());
	}

	private static void compareResumeViewedTime() {

		if (mCallback != null) {
			boolean isHasNew = false;
			// A newer server time sets the resume-viewed flag; if it is not newer, the HR-message
			// or resume-viewed flags that are already set still count as news.
			if (mLastResumeViewedTime > getLastViewedResumeViewTime()) {
				isHasNew = true;
				UserCoreInfo.setNotifyResumeViewed(true);
			} else if (UserCoreInfo.hasNotifyHRMessage()
					|| UserCoreInfo.hasNotifyResumeViewed()) {
				isHasNew = true;
			}
			mCallback.onResumeViewed(isHasNew, mLastTipMessage);
		}
		mIsCheckingNow = false;
	}

	private static class ResumeViewedTimeTask extends SilentTask {

		public ResumeViewedTimeTask(JobBasicActivity activity) {
			super(activity);
		}

		@Override
		protected DataItemResult doInBackground(String... params) {
			return ApiUser.get_resumeview_new();
		}

		@Override
		protected void onTaskFinished(DataItemResult result) {
			if (result != null && result.hasError == false) {
				String viewtimestamp = result.detailInfo.getString("viewtimestamp").trim();
				// An empty timestamp or a failed request resets the cache, so the next call asks
				// the server again.
				if (viewtimestamp.length() < 1) {
					mLastCheckTime = 0;
					mLastTipMessage = null;
					mIsCheckingNow = false;
				} else {
					mLastCheckTime = System.currentTimeMillis();
					mLastResumeViewedTime = Long.parseLong(viewtimestamp);
					mLastTipMessage = result.message;
					compareResumeViewedTime();
				}
			} else {
				mLastCheckTime = 0;
				mLastTipMessage = null;
				mIsCheckingNow = false;
			}
		}
		@Override
		protected void onCancelled() {
			mLastCheckTime = 0;
			mLastTipMessage = null;
			mIsCheckingNow = false;
			super.onCancelled();
		}

	}

	public interface ResumeViewedCallBack {
		void onResumeViewed(boolean hasNew, String tipMessage);
	}
}
