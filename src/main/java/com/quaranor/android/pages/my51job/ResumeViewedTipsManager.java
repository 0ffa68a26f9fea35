/*
 * Decides whether the user's resume has new views, keeping its state in static fields shared by
 * all callers. autoCheckTimeOnResumeViewed reuses the last server timestamp if it was fetched
 * within 15 minutes, and otherwise runs ResumeViewedTimeTask. Both paths end in
 * compareResumeViewedTime, which tells the callback whether the server's latest view time is newer
 * than the stored seen time, then clears isCheckingNow. needShowTipsDialog allows the tips dialog
 * at most once per 24 hours, and only for the activity in front.
 */
package com.quaranor.android.pages.my51job;

import com.quaranor.android.business.usermanager.UserCoreInfo;
import com.quaranor.android.models.DataItemResult;
import com.quaranor.android.models.DataMainProcess;
import com.quaranor.android.ui.BasicActivity;
import com.quaranor.android.util.AppActivities;
import com.quaranor.android.util.AppCoreInfo;
import com.quaranor.android.util.StringCoreUtil;
import com.quaranor.android.util.task_util.SilentTask;

import java.util.Date;

public class ResumeViewedTipsManager {
	
	public static interface ResumeViewedCallBack {
		
		// 简历被查看状态的回调
		public void onResumeViewed(boolean isResumeViewed, String tipMessage);
		
	}
	/**
	 * Zero means there is no cached server result, which forces the next check to fetch.
	 */
	private static long lastCheckTime = 0;
	private static long lastResumeViewedTime = 0;
	/**
	 * Blocks overlapping checks; each completion, error and cancel path sets it back to false.
	 */
	private static boolean isCheckingNow = false;
	
	/**
	 * Only the most recent callback is kept, and logout notifies it with false.
	 */
	private static ResumeViewedCallBack callback = null;
	private static String lastTipMessage = null;
	
	//保存被查看简历过的时间信息
	public static boolean setLastViewedResumeViewTime(long lastViewedResumeViewTime){
		// Reports success when the store's setIntValue returns a positive count.
		return AppCoreInfo.getCoreDB().setIntValue("CORE_RESUME_VIEWED_TIME", UserCoreInfo.getAccountid(), lastViewedResumeViewTime) > 0;
	}
	
	/**
	 * 用户登出后重置这些数据
	 */
	public static void resetDataWhenUserLogout() {
		lastCheckTime = 0;
		lastResumeViewedTime = 0;
		isCheckingNow = false;
		lastTipMessage = null;
		if (null != callback) callback.onResumeViewed(false, null);
	}
	
	// 距上次检查不超过 15 分钟时直接用缓存结果比较，否则重新请求
	public static void autoCheckTimeOnResumeViewed(BasicActivity activity, ResumeViewedCallBack callback_obj) {
		// While a check is running or no user is logged in, the call returns without invoking the
		// callback.
		if (UserCoreInfo.hasLogined() == false || isCheckingNow == true) {
			return;
		}
		isCheckingNow = true;
		callback = callback_obj;
		
		// 15 * 60 * 1000 = 900000 ms; a check made 10 minutes after the last fetch reuses the
		// cached timestamp and message.
		if (0 != lastCheckTime && System.currentTimeMillis() - lastCheckTime <= 15 * 60 * 1000) {
			compareResumeViewedTime();
		} else {
			new ResumeViewedTimeTask(activity).execute("");
		}
	}
	
	public static void updateTipsDialogShowTime() {
		AppCoreInfo.getCoreDB().setStrValue("CORE_RESUME_VIEWED_TIME", UserCoreInfo.getAccountid(), StringCoreUtil.DateToString());
	}
	
	public static boolean needShowTipsDialog(BasicActivity activity) {
		// Only the activity in front may show the dialog.
		if (!AppActivities.getCurrentActivity().equals(activity)) {
			return false;
		}
		
		Date lastTipsDate = getTipsDialogShowTime();
		// 24 * 60 * 60 * 1000 = 86400000 ms; a dialog last shown 25 hours ago gives true. Math.abs
		// also treats a stored time far in the future as expired.
		if (lastTipsDate == null || Math.abs(new Date().getTime() - lastTipsDate.getTime()) > 24 * 60 * 60 * 1000) {
			return true;
		}
		return false;
	}
	
	private static Date getTipsDialogShowTime() {
		String lastStrTime = AppCoreInfo.getCoreDB().getStrValue("CORE_RESUME_VIEWED_TIME", UserCoreInfo.getAccountid());
		// An empty stored string yields null, which needShowTipsDialog treats as due.
		if (lastStrTime.length() < 1) {
			return null;
		}
		return StringCoreUtil.StringToDate(lastStrTime);
	}
	
	
	private static long getLastViewedResumeViewTime() {
		return AppCoreInfo.getCoreDB().getIntValue("CORE_RESUME_VIEWED_TIME", UserCoreInfo.getAccountid());
	}

	private static void compareResumeViewedTime() {
		// For example, a server time of 500 against a stored seen time of 400 reports true along
		// with the cached tip message.
		if (null != callback) callback.onResumeViewed(lastResumeViewedTime > getLastViewedResumeViewTime(), lastTipMessage);
		isCheckingNow = false;
	}
	
	private static class ResumeViewedTimeTask extends SilentTask {
		
		public ResumeViewedTimeTask (BasicActivity activity) {
			super(activity);
		}

		@Override
		protected DataItemResult doInBackground(String... params) {
		
			return DataMainProcess.user_get_resumeview_new();
		}
		
		@Override
		protected void onCancelled() {
			// Clearing lastCheckTime makes the next check fetch again instead of using stale data.
			lastCheckTime = 0;
			lastTipMessage = null;
			isCheckingNow = false;
			super.onCancelled();
		}
		
		@Override
		protected void onTaskFinished(DataItemResult result) {
			// A failed request drops the cache and ends the check without calling the callback.
			if (result == null || result.hasError) {
				lastCheckTime = 0;
				lastTipMessage = null;
				isCheckingNow = false;
				return;
			}
			String viewtimestamp = result.detailInfo.getString("viewtimestamp").trim();
			if (viewtimestamp.length() < 1)
			{
				lastCheckTime = 0;
				lastTipMessage = null;
				isCheckingNow = false;
			} else {
				// Only a non-empty viewtimestamp is cached, and it starts the 15-minute reuse
				// window.
				lastCheckTime = System.currentTimeMillis();
				lastResumeViewedTime = Long.parseLong(viewtimestamp);
				
				lastTipMessage = result.message;
				compareResumeViewedTime();
			}
		}
	}
}
