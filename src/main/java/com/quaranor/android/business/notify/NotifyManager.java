/*
 * Turns a push JSON object into a confirm dialog or a system notification, and keeps pending
 * messages in the "CACHE_NOTIFY_LIST" item cache. handleNotify parses the fields and drops a
 * message whose unique key is already cached. It flags invalid messages as errors and copies every
 * field into both a Bundle and the static mDetail. sendNotify then starts the dialog at once when
 * the app is in the foreground; otherwise it caches mDetail and posts a notification that opens
 * NotifyConfirmDialogActivity. wheatherNeedShowNextNotify later reads the cache and shows its last
 * entry through showNotify. Because mDetail is static and rewritten by every handleNotify,
 * handleNotify and sendNotify must run for one message at a time.
 */
package com.quaranor.android.business.notify;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.quaranor.android.R;
import com.quaranor.android.business.usermanager.UserCoreInfo;
import com.quaranor.android.pages.common.OpenImageActivity;
import com.quaranor.android.pages.common.home.AppHomeActivity;
import com.quaranor.android.util.AppMainFor51Job;
import com.cysanix.lib_v1.app.AppActivities;
import com.cysanix.lib_v1.app.AppCoreInfo;
import com.cysanix.lib_v1.app.AppMain;
import com.cysanix.lib_v1.app.AppUtil;
import com.cysanix.lib_v1.data.DataItemDetail;
import com.cysanix.lib_v1.data.DataItemResult;
import com.cysanix.lib_v1.data.ObjectSessionStore;
import com.cysanix.lib_v1.data.digest.Md5;
import com.cysanix.lib_v1.db.DataAppCacheDB;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class NotifyManager  {
	/**
	 * Used by retryLater under the class lock and set back to null when its task fires.
	 */
	private static Timer mTimer;
	/**
	 * Incremented by each handleNotify call and passed as the last argument of
	 * PendingIntent.getActivity.
	 */
	private static int mNotifyCount = 0;
	/**
	 * Cache record of the message being handled, filled alongside the bundle.
	 */
	private static DataItemDetail mDetail;
	/**
	 * True only when the trimmed "content" field is non-empty; optString gives "" for a missing
	 * field, and a null object throws, which is caught and yields false.
	 */
	public static boolean isValidPushMessage(JSONObject object) {
		String content = "";
		try {
			content = object.optString("content").trim();
		} catch (Throwable e) {
			AppUtil.print(e);
		}
		return content.length() > 0;
	}
	
	public void handleNotify(JSONObject msgObj) {
		mNotifyCount++;
		Bundle bundle = new Bundle();
		mDetail = new DataItemDetail();
		String type = "";
		String content = "";
		String count = "";
		String pushUrl = "";
		String okButtonText = "";
		String cancelButtonText = "";
		String msgTitle = "";
		String messageUniqueKey = type;
		String messageid = "";
		String messagePushtag = "";
		
		try {
			if (msgObj.has(PushType.PUSH_MSG_PUSH_CONTENT)) {
				content = msgObj.getString(PushType.PUSH_MSG_PUSH_CONTENT).trim();
			}
			if (msgObj.has(PushType.PUSH_MSG_PUSH_TITLE)) {
				msgTitle = msgObj.getString(PushType.PUSH_MSG_PUSH_TITLE).trim();
			}
			if (msgObj.has(PushType.PUSH_MSG_ID)) {
				messageid = msgObj.getString(PushType.PUSH_MSG_ID).trim();
			}
			
			if (msgObj.has(PushType.PUSH_MSG_PUSH_TYPE)) {
				type = msgObj.getString(PushType.PUSH_MSG_PUSH_TYPE).trim();
				messageUniqueKey = type;
			}
			if (msgObj.has(PushType.PUSH_MSG_PUSH_BADGE)) {
				count = msgObj.getString(PushType.PUSH_MSG_PUSH_BADGE).trim();
			}
			
			if (msgObj.has(PushType.PUSH_MSG_PUSH_URL)) {
				pushUrl = msgObj.getString(PushType.PUSH_MSG_PUSH_URL).trim();
			}
			
			if (msgObj.has(PushType.PUSH_MSG_OKBUTTON_TEXT)) {
				okButtonText = msgObj.getString(PushType.PUSH_MSG_OKBUTTON_TEXT).trim();
			}
			
			if (msgObj.has(PushType.PUSH_MSG_CANCELBUTTON_TEXT)) {
				cancelButtonText = msgObj.getString(PushType.PUSH_MSG_CANCELBUTTON_TEXT).trim();
			}
			
			if (msgObj.has(PushType.PUSH_MSG_TAG)) {
				messagePushtag = msgObj.getString(PushType.PUSH_MSG_TAG).trim();
			}
			// URL pushes are keyed by the MD5 of the whole JSON, so distinct URL messages are kept
			// apart, while other types are keyed by the type itself: a second "hrmessage" push is
			// dropped at the next check while the first is still cached.
			if (PushType.PUSH_TYPE_IN_URL.equalsIgnoreCase(type) || PushType.PUSH_TYPE_OUT_URL.equalsIgnoreCase(type)) {
				messageUniqueKey = Md5.md5(msgObj.toString().getBytes()); 
			}
			
			if (AppCoreInfo.getCacheDB().getItemCache("CACHE_NOTIFY_LIST", messageUniqueKey) != null) {
				return;
			} else {
				// An invalid message is kept but flagged as an error. A valid hr-message or
				// resume-view push also sets a UserCoreInfo flag and calls
				// AppActivities.noticeActivity with an event name.
				if (!judgeValidity(count, type, pushUrl)) {
					setStringValue(bundle, mDetail, PushType.PUSH_MSG_NOTIFY_TYPE, messageUniqueKey);
					setBooleanValue(bundle, mDetail, PushType.PUSH_MSG_HAS_ERROR, true);
				} else {
					setBooleanValue(bundle, mDetail, PushType.PUSH_MSG_HAS_ERROR, false);
					if (PushType.PUSH_TYPE_RESUME_VIEW.equals(type)) {
						UserCoreInfo.setNotifyResumeViewed(true);
						AppActivities.noticeActivity("onReadResumeCome", false);
						setStringValue(bundle, mDetail, PushType.PUSH_MSG_NOTIFY_TYPE, "CACHE_NOTIFY_RESUME_VIEW");
					} else if (PushType.PUSH_TYPE_HR_MESSAGE.equals(type)) {
						UserCoreInfo.setNotifyHRMessage(true);
						AppActivities.noticeActivity("onHRMessageCome", false);
						setStringValue(bundle, mDetail, PushType.PUSH_MSG_NOTIFY_TYPE, "CACHE_NOTIFY_HR_MESSAGE");
					}  else if ("inurl".equals(type)) {
						setStringValue(bundle, mDetail, PushType.PUSH_MSG_NOTIFY_TYPE, "CACHE_NOTIFY_INURL");
					} else if ("outurl".equals(type)) {
						setStringValue(bundle, mDetail, PushType.PUSH_MSG_NOTIFY_TYPE, "CACHE_NOTIFY_OUTURL");
					} else {
						setStringValue(bundle, mDetail, PushType.PUSH_MSG_NOTIFY_TYPE, messageUniqueKey);
						setBooleanValue(bundle, mDetail, PushType.PUSH_MSG_HAS_ERROR, true);
					}
				}
				setStringValue(bundle, mDetail, PushType.PUSH_MSG_PUSH_URL, pushUrl);
				setStringValue(bundle, mDetail, PushType.PUSH_MSG_PUSH_TYPE, type);
				setStringValue(bundle, mDetail, PushType.PUSH_MSG_OKBUTTON_TEXT, okButtonText);
				setStringValue(bundle, mDetail, PushType.PUSH_MSG_CANCELBUTTON_TEXT, cancelButtonText);
				setStringValue(bundle, mDetail, PushType.PUSH_MSG_PUSH_CONTENT, content);
				setStringValue(bundle, mDetail, PushType.PUSH_MSG_PUSH_TITLE, msgTitle);
				// The bundle gets a session-store token for the key, which the dialog pops, while
				// the tag field keeps the key itself for the cache.
				setStringValue(bundle, mDetail, PushType.PUSH_MSG_UNIQUE_KEY, ObjectSessionStore.insertObject(messageUniqueKey));
				setStringValue(bundle, mDetail, PushType.PUSH_MSG_UNIQUE_KEY_TAG, messageUniqueKey);
				setStringValue(bundle, mDetail, PushType.PUSH_MSG_PUSH_BADGE, count);
				setStringValue(bundle, mDetail, PushType.PUSH_MSG_ID, messageid);
				setStringValue(bundle, mDetail, PushType.PUSH_MSG_TAG, messagePushtag);
			}
		} catch (Throwable e) {
			// After a parse failure is logged, the partly filled bundle still goes to sendNotify.
			AppUtil.print(e);
		}
		
		sendNotify(bundle);
	}
	
	/**
	 * Keeps the bundle and the cache record in step, so a message restored from the cache carries
	 * the same fields.
	 */
	private void setStringValue(Bundle bundle, DataItemDetail detail, String filedName, String value) {
		bundle.putString(filedName, value);
		detail.setStringValue(filedName, value);
	}
	
	private void setBooleanValue(Bundle bundle, DataItemDetail detail, String filedName, boolean value) {
		bundle.putBoolean(filedName, value);
		detail.setBooleanValue(filedName, value);
	}
	
	private void sendNotify(Bundle bundle) {
		try {
			NotificationManager nm = (NotificationManager) AppMainFor51Job.getApp().getSystemService(Context.NOTIFICATION_SERVICE);
			Intent notificationIntent = new Intent(AppMainFor51Job.getApp(), NotifyConfirmDialogActivity.class);
			Notification notification = new Notification(R.drawable.common_status_logo, AppMain.getApp().getString(R.string.app_pull_service_url), System.currentTimeMillis());
			notification.defaults |= Notification.DEFAULT_SOUND;
			notification.defaults |= Notification.DEFAULT_LIGHTS;
			notification.flags |= Notification.FLAG_AUTO_CANCEL;
			
			notificationIntent.putExtras(bundle);
			
			// In the foreground the dialog is started directly and nothing is cached or posted.
			if (isAppOnForeground() && null != AppActivities.getCurrentActivity()) {
				showNotify(notificationIntent);
			} else {
				// The notification's hash code is its id for nm.notify and also the PendingIntent
				// request code. It is stored so judgeCacheStates can cancel this notification when
				// a newer one of the same type replaces it.
				mDetail.setStringValue("notifytag", String.valueOf(notification.hashCode()));
				if (bundle.getString(PushType.PUSH_MSG_PUSH_TYPE).equals("resumeview")) {
					judgeCacheStates("CACHE_NOTIFY_RESUME_VIEW", mDetail);
				} else if(bundle.getString(PushType.PUSH_MSG_PUSH_TYPE).equals("hrmessage")) {
					judgeCacheStates("CACHE_NOTIFY_HR_MESSAGE", mDetail);
				} else if(bundle.getString(PushType.PUSH_MSG_PUSH_TYPE).equals("inurl")) {
					judgeCacheStates("CACHE_NOTIFY_INURL", mDetail);
				} else if(bundle.getString(PushType.PUSH_MSG_PUSH_TYPE).equals("outurl")) {
					judgeCacheStates("CACHE_NOTIFY_OUTURL", mDetail);
				} else {
					judgeCacheStates("CACHE_NOTIFY_ERROR", mDetail);
				}
				
				PendingIntent contentIntent = PendingIntent.getActivity(AppMainFor51Job.getApp(), notification.hashCode(), notificationIntent, mNotifyCount);
				notification.setLatestEventInfo(AppMainFor51Job.getApp(), AppMainFor51Job.getApp().getString(R.string.common_text_new_notify), bundle.getString(PushType.PUSH_MSG_PUSH_CONTENT), contentIntent);
				if (nm != null) {
					nm.notify(notification.hashCode(), notification);
				}
			}
		} catch (Throwable e) {
			AppUtil.print(e);
		}
	}
	
	/**
	 * Hr-message and resume-view keep one cache slot each, named by key. An earlier entry's
	 * notification is cancelled by its stored id and the entry cleared, so the new record saved
	 * here is the only one. Other keys are saved under the message's own unique key, with
	 * PUSH_MSG_UNIQUE_KEY set from the session token back to the key itself.
	 */
	private void judgeCacheStates(String key, DataItemDetail detail) {
		if (!key.equals("CACHE_NOTIFY_HR_MESSAGE") && !key.equals("CACHE_NOTIFY_RESUME_VIEW")) {
			detail.setStringValue(PushType.PUSH_MSG_UNIQUE_KEY, detail.getString(PushType.PUSH_MSG_UNIQUE_KEY_TAG));
			AppCoreInfo.getCacheDB().saveItemCache("CACHE_NOTIFY_LIST", detail.getString(PushType.PUSH_MSG_UNIQUE_KEY_TAG), detail);
		} else {
			detail.setStringValue(PushType.PUSH_MSG_NOTIFY_TYPE, key);
			if (AppCoreInfo.getCacheDB().getItemCache("CACHE_NOTIFY_LIST", key) != null) {
				NotificationManager nm = (NotificationManager)AppMainFor51Job.getApp().getSystemService(Context.NOTIFICATION_SERVICE);
				int mark = AppCoreInfo.getCacheDB().getItemCache("CACHE_NOTIFY_LIST", key).getInt("notifytag");
				if (mark > 0 && nm != null) {
					nm.cancel(mark);
				}
				AppCoreInfo.getCacheDB().clearItemDataType("CACHE_NOTIFY_LIST", key, 0);
			}
			AppCoreInfo.getCacheDB().saveItemCache("CACHE_NOTIFY_LIST", key, detail);
		}
	}
	
	/**
	 * Runs retry once after 300 ms on the shared timer. The timer is cancelled before retry runs,
	 * so a retry that schedules again gets a fresh timer.
	 */
	private void retryLater(final Runnable retry) {
		synchronized (NotifyManager.class) {
			if (mTimer == null) {
				mTimer = new Timer();
			}
			mTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					synchronized (NotifyManager.class) {
						if (mTimer != null) {
							mTimer.cancel();
							mTimer = null;
						}
					}
					retry.run();
				}
			}, 300);
		}
	}

	/**
	 * While the current activity is finishing, retries every 300 ms so the dialog is not started
	 * from it; with no current activity the intent is dropped.
	 */
	private void showNotify(final Intent intent) {
		Activity activity = AppActivities.getCurrentActivity();
		if (null != activity) {
			if (activity.isFinishing()) {
				retryLater(new Runnable() {
					@Override
					public void run() {
						showNotify(intent);
					}
				});
			} else {
				// When the activity path contains the home screen but not the image screen, the
				// dialog starts at once; otherwise it starts 3.5 s later from whichever activity
				// is current then, using a new Timer per call.
				if (AppActivities.getActivityPath().contains(AppUtil.getClassName(AppHomeActivity.class)) && !AppActivities.getActivityPath().contains(AppUtil.getClassName(OpenImageActivity.class))) {
					Activity app = AppActivities.getCurrentActivity();
					if (null != app) {
						app.startActivity(intent);
					}
				} else {
					TimerTask timeTask = new TimerTask() {
						@Override
						public void run() {
							Activity current = AppActivities.getCurrentActivity();
							if (null != current) {
								current.startActivity(intent);
							}
						}
					};
					new Timer().schedule(timeTask, 3500);
				}
			}
		}  
	}
	
	/**
	 * URL types need a non-empty URL, and other non-empty types need an all-digit badge other than
	 * exactly "0": "3" and "00" pass, while "0", "abc" and "" fail.
	 */
	private boolean judgeValidity(String count, String type, String pushUrl) {
		if (null == type || type.length() < 1) {
			return false;
		}
		if (type.equals(PushType.PUSH_TYPE_IN_URL) || type.equals(PushType.PUSH_TYPE_OUT_URL)) {

			if ((null == pushUrl || pushUrl.length() < 1)) {
				return false;
			}
		} else {

			if ((null == count || count.length() < 1 || !isNum(count) || count.equals("0")))  {
				return false;
			}
		}
		return true;
	}
	
	private boolean isNum(String str) {
		// The star also matches an empty string, which judgeValidity rules out beforehand.
		Pattern pattern = Pattern.compile("[0-9]*");
		Matcher isNum = pattern.matcher(str);
		if (!isNum.matches()) {
			return false;
		}
		return true;
	}
	
	/**
	 * True when a running process named after the package has foreground importance; a null
	 * service or process list gives false.
	 */
	private boolean isAppOnForeground() {
		Context context = AppMainFor51Job.getApp().getApplicationContext();
		boolean result = false;
		ActivityManager activityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
		String packageName = AppMainFor51Job.getApp().getPackageName();
		if (activityManager != null) {
			List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
			if (appProcesses != null) {
				for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
					if (appProcess.processName.equals(packageName) && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
						result = true;
						break;
					}
				}
			}
		}
		return result;
	}
	
	public void wheatherNeedShowNextNotify(){
		DataAppCacheDB cacheDB = AppCoreInfo.getCacheDB();
		// drop cached entries older than two days
		cacheDB.clearBinDataType("DATA_BIN_VALUE", null, 172800000);
		// result.maxCount serves as the item count, and the dialog is built from the item at index
		// maxCount - 1.
		final DataItemResult result = cacheDB.getCacheItemList("DATA_BIN_VALUE", "CACHE_NOTIFY_LIST", 30, 1);
		if (null == result || result.maxCount < 1 ) {
			return ;
		}
		showNextNotify(result);
	}

	/**
	 * Rebuilds the dialog extras from a cached record, with a fresh session-store token for the
	 * unique key, and hands the intent to showNotify. A finishing current activity defers this by
	 * 300 ms, and with no current activity it is dropped.
	 */
	private void showNextNotify(final DataItemResult result) {
		Activity activity = AppActivities.getCurrentActivity();
		if (null != activity) {
			if (activity.isFinishing()) {
				retryLater(new Runnable() {
					@Override
					public void run() {
						showNextNotify(result);
					}
				});
			} else {
				DataItemDetail detail = result.getItem(result.maxCount - 1);
				if (null != detail) {
					Intent nextnotificationIntent = new Intent(AppActivities.getCurrentActivity(), NotifyConfirmDialogActivity.class);
					Bundle bundle = new Bundle();
					
					bundle.putString(PushType.PUSH_MSG_PUSH_URL, detail.getString(PushType.PUSH_MSG_PUSH_URL));
					bundle.putString(PushType.PUSH_MSG_PUSH_TYPE, detail.getString(PushType.PUSH_MSG_PUSH_TYPE));
					bundle.putString(PushType.PUSH_MSG_OKBUTTON_TEXT, detail.getString(PushType.PUSH_MSG_OKBUTTON_TEXT));
					bundle.putString(PushType.PUSH_MSG_CANCELBUTTON_TEXT, detail.getString(PushType.PUSH_MSG_CANCELBUTTON_TEXT));
					bundle.putString(PushType.PUSH_MSG_PUSH_CONTENT, detail.getString(PushType.PUSH_MSG_PUSH_CONTENT));
					bundle.putString(PushType.PUSH_MSG_PUSH_TITLE, detail.getString(PushType.PUSH_MSG_PUSH_TITLE));
					bundle.putString(PushType.PUSH_MSG_NOTIFY_TYPE, detail.getString(PushType.PUSH_MSG_NOTIFY_TYPE));
					bundle.putString(PushType.PUSH_MSG_ID, detail.getString(PushType.PUSH_MSG_ID));
					bundle.putString(PushType.PUSH_MSG_TAG, detail.getString(PushType.PUSH_MSG_TAG));
					bundle.putString(PushType.PUSH_MSG_UNIQUE_KEY, ObjectSessionStore.insertObject(detail.getString(PushType.PUSH_MSG_UNIQUE_KEY)));
					bundle.putBoolean(PushType.PUSH_MSG_HAS_ERROR, detail.getBoolean(PushType.PUSH_MSG_HAS_ERROR));
					
					nextnotificationIntent.putExtras(bundle);
					
					showNotify(nextnotificationIntent);
				}
			}
		}
	}

}
