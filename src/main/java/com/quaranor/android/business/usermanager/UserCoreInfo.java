package com.quaranor.android.business.usermanager;

import com.quaranor.android.constant.STORE;
import com.cysanix.lib_v1.app.AppActivities;
import com.cysanix.lib_v1.app.AppCoreInfo;
import com.cysanix.lib_v1.data.DataItemDetail;
import com.cysanix.lib_v1.data.DataItemResult;
import com.cysanix.lib_v1.data.encrypt.SimpleEncrypt;
import com.cysanix.lib_v1.db.DataAppCoreDB;

/**
 * Login state, stored credentials, session (accountid, key) and the user's settings.
 * Everything is kept in the core DB under STORE.CORE_USER_INFO, so it survives an app restart;
 * UserName and Password are stored encrypted with SimpleEncrypt (see DB_clean_for_v210), flags
 * as "1"/"0". Only the ad and suggest-apps flags live in memory for the current run.
 * setUserLoginInfo copies these keys when the server result carries them: accountid, key,
 * username (display name), email, mobilephone, bindmobilephone, bindemail, workyear, lastupdate,
 * resumeview_paid.
 */
public class UserCoreInfo {

	private static final String USER_NAME = "UserName";
	private static final String PASSWORD = "Password";
	private static final String ACCOUNT_ID = "accountid";
	private static final String KEY = "key";
	private static final String DISPLAY_NAME = "username";
	private static final String EMAIL = "email";
	private static final String MOBILE = "mobilephone";
	private static final String BIND_MOBILE = "bindmobilephone";
	private static final String BIND_EMAIL = "bindemail";
	private static final String WORK_YEAR = "workyear";
	private static final String LAST_UPDATE = "lastupdate";
	private static final String RESUME_VIEW_PAID = "resumeview_paid";
	private static final String SALARY_DETAIL = "salarydetail";
	private static final String NOTIFY_RESUME_VIEWED = "notify_resumeviewed";
	private static final String NOTIFY_HR_MESSAGE = "notify_hrmessage";

	// 登录后从服务器结果里取的字段（按用户）
	private static final String[] LOGIN_KEYS = {ACCOUNT_ID, KEY, DISPLAY_NAME, EMAIL, MOBILE,
			BIND_MOBILE, BIND_EMAIL, WORK_YEAR, LAST_UPDATE, RESUME_VIEW_PAID};
	// 换用户或注销时清掉的个人数据
	private static final String[] USER_KEYS = {DISPLAY_NAME, EMAIL, MOBILE, BIND_MOBILE, BIND_EMAIL,
			WORK_YEAR, LAST_UPDATE, RESUME_VIEW_PAID, SALARY_DETAIL, NOTIFY_RESUME_VIEWED, NOTIFY_HR_MESSAGE};

	// 仅本次运行有效
	private static boolean mShowAd = false;
	private static boolean mShowSuggestApps = false;

	private static DataAppCoreDB db() {
		return AppCoreInfo.getCoreDB();
	}

	private static String getStr(String key) {
		String value = db().getStrValue(STORE.CORE_USER_INFO, key);
		return value == null ? "" : value;
	}

	private static void setStr(String key, String value) {
		db().setStrValue(STORE.CORE_USER_INFO, key, value == null ? "" : value);
	}

	private static boolean getFlag(String key, boolean defValue) {
		String value = getStr(key);
		if (value.length() < 1) {
			return defValue;
		}
		return "1".equals(value) || "true".equalsIgnoreCase(value);
	}

	private static void setFlag(String key, boolean value) {
		setStr(key, value ? "1" : "0");
	}

	// ---------------- 登录状态 ----------------

	public static String getAccountid() {
		return getStr(ACCOUNT_ID);
	}

	public static String getKey() {
		return getStr(KEY);
	}

	public static boolean hasLogined() {
		return getAccountid().length() > 0 && getKey().length() > 0;
	}

	public static void setUserLoginInfo(DataItemResult result) {
		setUserLoginInfo(result, false, 0);
	}

	public static void setUserLoginInfo(DataItemResult result, boolean fromItems) {
		setUserLoginInfo(result, fromItems, 0);
	}

	/**
	 * Stores the login info the result carries: from detailInfo, or from the first item when
	 * fromItems is true. Only keys present are written, so a result with just a new key (modify
	 * password) keeps the rest; an empty accountid/key ends the session. loginType (1 a login by
	 * the user, 2 the automatic one) changes nothing stored: it goes to the open screens'
	 * onUserStatusChanged(Integer).
	 */
	public static synchronized void setUserLoginInfo(DataItemResult result, boolean fromItems, int loginType) {
		if (result == null) {
			return;
		}
		DataItemDetail info = fromItems ? (result.getDataCount() > 0 ? result.getItem(0) : null) : result.detailInfo;
		if (info == null) {
			return;
		}
		if (info.hasKey(ACCOUNT_ID)) {
			String accountid = info.getString(ACCOUNT_ID).trim();
			// 换了账号，清掉上一个用户的数据
			if (!accountid.equals(getAccountid())) {
				clearUserData();
			}
		}
		for (String key : LOGIN_KEYS) {
			if (info.hasKey(key)) {
				setStr(key, info.getString(key).trim());
			}
		}
		noticeUserStatusChanged(loginType);
	}

	/** Tells the open screens that the login state changed: onUserStatusChanged(Integer loginType). */
	private static void noticeUserStatusChanged(int loginType) {
		AppActivities.noticeActivity("onUserStatusChanged", false, new Class<?>[] {Integer.class},
				new Object[] {Integer.valueOf(loginType)});
	}

	/**
	 * Ends the session and clears the user's data. The user name stays for the login form,
	 * the password only while auto login is on.
	 */
	public static synchronized void userLogout() {
		setStr(ACCOUNT_ID, "");
		setStr(KEY, "");
		clearUserData();
		if (!hasAutoLogin()) {
			setStr(PASSWORD, "");
		}
		noticeUserStatusChanged(0);
	}

	private static void clearUserData() {
		for (String key : USER_KEYS) {
			setStr(key, "");
		}
	}

	// ---------------- 账号密码（加密保存） ----------------

	public static String getUserName() {
		return decrypt(getStr(USER_NAME));
	}

	public static void setUserName(String userName) {
		setStr(USER_NAME, encrypt(userName));
	}

	public static String getPassword() {
		return decrypt(getStr(PASSWORD));
	}

	public static void setPassword(String password) {
		setStr(PASSWORD, encrypt(password));
	}

	private static String encrypt(String value) {
		if (value == null || value.length() < 1) {
			return "";
		}
		return SimpleEncrypt.encrypt(value);
	}

	private static String decrypt(String value) {
		if (value.length() < 1) {
			return "";
		}
		String plain = SimpleEncrypt.decrypt(value);
		return plain == null ? "" : plain;
	}

	// ---------------- 用户资料 ----------------

	public static String getDisplayUserName() {
		String name = getStr(DISPLAY_NAME);
		return name.length() > 0 ? name : getUserName();
	}

	public static void setDisplayUserName(String name) {
		setStr(DISPLAY_NAME, name);
	}

	public static String getEmail() {
		return getStr(EMAIL);
	}

	public static void setEmail(String email) {
		setStr(EMAIL, email);
	}

	public static String getMobilePhone() {
		return getStr(MOBILE);
	}

	public static void setMobilePhone(String mobile) {
		setStr(MOBILE, mobile);
	}

	public static boolean hasBindMobilephone() {
		return getFlag(BIND_MOBILE, false);
	}

	public static void setBindMobilephone(boolean bind) {
		setFlag(BIND_MOBILE, bind);
	}

	public static boolean hasBindEmail() {
		return getFlag(BIND_EMAIL, false);
	}

	public static void setBindEmail(boolean bind) {
		setFlag(BIND_EMAIL, bind);
	}

	public static String getWorkYear() {
		return getStr(WORK_YEAR);
	}

	public static void setWorkYear(String workYear) {
		setStr(WORK_YEAR, workYear);
	}

	public static String getLastUpdate() {
		return getStr(LAST_UPDATE);
	}

	public static boolean isResumeView_paid() {
		return getFlag(RESUME_VIEW_PAID, false);
	}

	public static boolean getSalaryDetail() {
		return getFlag(SALARY_DETAIL, false);
	}

	public static void setSalaryDetail(boolean hasDetail) {
		setFlag(SALARY_DETAIL, hasDetail);
	}

	// 举报职位时的联系方式
	public static String getReportPhone() {
		return getStr("reportphone");
	}

	public static void setReportPhone(String phone) {
		setStr("reportphone", phone);
	}

	public static String getReportEmail() {
		return getStr("reportemail");
	}

	public static void setReportEmail(String email) {
		setStr("reportemail", email);
	}

	// ---------------- 设置与标识 ----------------

	public static boolean hasSSLLogin() {
		return getFlag("ssllogin", false);
	}

	public static void setSSLLogin(boolean ssl) {
		setFlag("ssllogin", ssl);
	}

	public static boolean hasAutoLogin() {
		return getFlag("autologin", true);
	}

	public static void setAutoLogin(boolean autoLogin) {
		setFlag("autologin", autoLogin);
	}

	public static boolean hasAutoDeliver() {
		return getFlag("autodeliver", false);
	}

	public static void setAutoDeliver(boolean autoDeliver) {
		setFlag("autodeliver", autoDeliver);
	}

	public static boolean hasAcceptPush() {
		return getFlag("acceptpush", false);
	}

	public static void setAcceptPush(boolean accept) {
		setFlag("acceptpush", accept);
	}

	// 红点提示: 有人看过我的简历 / 有新的HR消息
	public static boolean hasNotifyResumeViewed() {
		return getFlag(NOTIFY_RESUME_VIEWED, false);
	}

	public static void setNotifyResumeViewed(boolean notify) {
		setFlag(NOTIFY_RESUME_VIEWED, notify);
	}

	public static boolean hasNotifyHRMessage() {
		return getFlag(NOTIFY_HR_MESSAGE, false);
	}

	public static void setNotifyHRMessage(boolean notify) {
		setFlag(NOTIFY_HR_MESSAGE, notify);
	}

	// 用户在前台搜过职位（应用退出时清除）
	public static boolean getAppForegroundOpen() {
		return getFlag("appforegroundopen", false);
	}

	public static void setAppForegroundOpen(boolean open) {
		setFlag("appforegroundopen", open);
	}

	public static void removeAppForegroundOpen() {
		setStr("appforegroundopen", "");
	}

	public static void setMapType(String mapType) {
		setStr("maptype", mapType);
	}

	public static boolean getShowAd() {
		return mShowAd;
	}

	public static void setShowAd(boolean showAd) {
		mShowAd = showAd;
	}

	public static boolean isShow_suggest_apps() {
		return mShowSuggestApps;
	}

	public static void setShow_suggest_apps(boolean show) {
		mShowSuggestApps = show;
	}
}
