/*
 * Runs a once-a-day background re-login with the saved user name and password and reacts to the
 * server's answer with prompts. checkUserAutoLogin decides whether a login is due and claims the
 * shared mIsLoginNow flag, so only one login thread runs at a time. autoLogin does the network
 * call on its own thread, records the login time whatever the outcome, and clears the flag when it
 * finishes. getTime turns millisecond clock values into the seconds stored and compared in the
 * core database.
 */
package com.quaranor.android.business.usermanager;

import android.content.DialogInterface;
import android.text.TextUtils;

import com.quaranor.android.R;
import com.quaranor.android.api.ApiUser;
import com.quaranor.android.ui.ShowCheckPageActivity;
import com.quaranor.android.views.dialog.TipDialog;
import com.quaranor.android.views.dialog.TipDialogActivity;
import com.cysanix.lib_v1.app.AppActivities;
import com.cysanix.lib_v1.app.AppCoreInfo;
import com.cysanix.lib_v1.app.AppMain;
import com.cysanix.lib_v1.data.DataItemDetail;
import com.cysanix.lib_v1.data.DataItemResult;

import java.util.Calendar;

public class UserLoginUtil {

	/**
	 * Server status code for a locked account; the response then also carries an accountid and key
	 * for the mobile-change screen.
	 */
	private static final int LOCKED_USER = 5;
	private static volatile boolean mIsLoginNow = false;

	/**
	 * Synchronized check-and-set, so two callers cannot both see the flag clear and both start a
	 * login.
	 */
	private static synchronized boolean claimLogin() {
		if (mIsLoginNow) {
			return false;
		}
		mIsLoginNow = true;
		return true;
	}

	// 自动登录
	public static void checkUserAutoLogin() {
		if ((UserCoreInfo.getUserName().length() < 1) ||
				(UserCoreInfo.getPassword().length() < 1)) {
			return;
		}
		if (!UserCoreInfo.hasLogined()) {
			return;
		}
		// The stored value is in getTime seconds; 0 means no login time has been recorded for this
		// account.
		long date = AppCoreInfo.getCoreDB().getIntValue("CORE_USER_LOGIN_TIME", UserCoreInfo.getAccountid());
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		// c is now midnight at the start of today, so a stored time earlier than that means no
		// login has run yet today.
		c.set(Calendar.MILLISECOND, 0);
		// mIsLoginNow stops a second thread from starting while one is running. Both branches
		// below claim it before starting.
		if (date != 0 && getTime(c.getTimeInMillis()) > date && claimLogin()) {
			autoLogin();
		}else if(date == 0 && claimLogin()){
			autoLogin();
		}
	}

	public static void autoLogin() {
		new Thread() {
			public void run() {
				mIsLoginNow = true;
				DataItemResult itemResult = ApiUser.user_login(UserCoreInfo.getUserName(), UserCoreInfo.getPassword(), "", "");
				// Recorded before the result is checked, so a failed attempt also counts as
				// today's login.
				AppCoreInfo.getCoreDB().setIntValue("CORE_USER_LOGIN_TIME", UserCoreInfo.getAccountid(), getTime(System.currentTimeMillis()));
				if (itemResult.isValidDetailData()) {
					UserCoreInfo.setUserLoginInfo(itemResult, false, 2);
					final String URL = itemResult.detailInfo.getString("confirmurl");
					final int hasBind = itemResult.detailInfo.getInt("bindmobilephone");
					if (!TextUtils.isEmpty(URL)) {
						TipDialog.showConfirmNoBack(AppActivities.getCurrentActivity(), "", AppMain.getApp().getString(R.string.common_text_resume_up), AppMain.getApp().getString(R.string.common_text_check_out),
 new TipDialogActivity.DialogActivityOnClickLisenter() {
 @Override
 public void onClick(int keyValue) {
 ShowCheckPageActivity.showWebPage(
 AppActivities.getCurrentActivity(), "",
										URL);
								}
							}, null);
					}else if(hasBind == 0){
																																// Shown only when there is no confirm URL and the
																																// server reports the account has no bound mobile
																																// phone.
																																TipDialog.showAlert("", AppMain.getApp().getString(
 R.string.common_text_mobilphone_bind),
 AppMain.getApp().getString(R.string.common_text_bind_phone),
								new TipDialogActivity.DialogActivityOnClickLisenter() {
									
									@Override
									public void onClick(int keyValue) {
										ModifyUserMobileActivity.showModifyUserMobile(AppActivities.getCurrentActivity());
									}
								}, null);
					}
				} else {
					final DataItemDetail UserInfoDetail = new DataItemDetail();
					final DataItemResult UserInfoResult = new DataItemResult();

					// Either way the saved login is replaced by one with empty accountid and key,
					// which logs the user out locally.
					if (itemResult.statusCode == LOCKED_USER) {
						UserInfoDetail.setStringValue("accountid", "");
						UserInfoDetail.setStringValue("key", "");
						UserInfoResult.addItem(UserInfoDetail);
						UserCoreInfo.setUserLoginInfo(UserInfoResult, true, 2);
						final String accountID = itemResult.detailInfo.getString("accountid");
						final String key = itemResult.detailInfo.getString("key");
						TipDialog.showConfirm(itemResult.message,
 new TipDialogActivity.DialogActivityOnClickLisenter() {
						public void onClick(int which) {
								if (which == DialogInterface.BUTTON_POSITIVE) {
									ModifyUserMobileActivity.showModifyUserMobile(AppActivities.getCurrentActivity(), accountID, key);
								}
							}
						});
					} else {
						// Only a server-reported error clears the login; local and parse failures
						// keep the saved login for the next try.
						if (itemResult.hasError && !itemResult.localError && !itemResult.parseError) {
							UserInfoDetail.setStringValue("accountid", "");
							UserInfoDetail.setStringValue("key", "");
							UserInfoResult.addItem(UserInfoDetail);
							UserCoreInfo.setUserLoginInfo(UserInfoResult, true, 2);
							if (!TextUtils.isEmpty(itemResult.message)) {
								TipDialog.showTips(itemResult.message);
							}
						}
					}
				}
				mIsLoginNow = false;
			}
		}.start();
	}

	public static long getTime(long mTime) {
		// Division runs before the mask, so this is milliseconds to whole seconds kept to 31 bits,
		// e.g. 5,999 ms gives 5.
		return mTime / 1000 & 0x7FFFFFFF;
	}
}
