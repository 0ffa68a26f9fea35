/*
 * Holds app-wide settings as static fields: the product name, request domains and URL prefixes for
 * the main and shared modules, request timeouts, version-check intervals, a list auto-paging
 * switch and the crash report path.
 */
package com.cysanix.settings;

/**
 * Fields not marked final can be reassigned at runtime. Timeouts are 15 × 1000 = 15000 ms,
 * CHECK_VERSION_DURATION is 10 × 60 × 1000 = 600000 ms and the dialog interval is 2700000 ms.
 */
public class AppSettings {
	/*  -------------- application Specials, 【R】,不要修改--------------*/
	public static final String APP_PRODUCT_NAME = "sampleapp";
	/*    ****************请确认以下设置并按需修改*************** */
	/*  -------------- 网络请求域名, --------------*/
	public static final String REQUEST_DOMAIN = "appapi.service.example";
	/*-------------- 网络请求前缀 --------------*/
	public static final String REQUEST_URL_PREFIX = "/api/";
	/*-------------- 网络请求连接超时设置, 毫秒--------------*/
	public static final int REQUEST_CONN_TIMEOUT_MS = 15 * 1000;
	/*-------------- 网络请求读取超时设置, 毫秒--------------*/
	public static final int REQUEST_READ_TIMEOUT_MS = 15 * 1000;
	/*-------------- 起搜索 列表 在Touch结束后是否 自动翻页 --------------*/
	public static boolean LIST_VIEW_AUTO_TURNPAGE = true;
	/*-------------- 检查版本间隔, 毫秒--------------*/
	public static final int CHECK_VERSION_DURATION = 10*60*1000;
	/*-------------- 每多久显示检查版本更新框, 毫秒--------------*/
	public static final int CHECK_VERSION_SHOWDIALOG_DURATION = 45*60*1000;
	/*-------------- 共享(shared)模块域名, --------------*/
	public static String SHARED_REQUEST_DOMAIN = "api.service.example";
	/*-------------- 共享(shared)模块网络请求前缀 --------------*/
	public static String SHARED_REQUEST_URL_PREFIX = "/api/";
	/*--------------客户端bug日志提交地址--------*/
	public static String CRASH_REPORT_URL = "util/set_log.php";

}
