package com.cysanix.lib_v1.settings;

import com.cysanix.settings.AppSettings;

/**
 * 框架使用的应用设置, 取自应用的 com.cysanix.settings.AppSettings
 */
public class LocalSettings {
	/*  -------------- 产品名 --------------*/
	public static String APP_PRODUCT_NAME = AppSettings.APP_PRODUCT_NAME;
	/*  -------------- 网络请求域名 --------------*/
	public static String REQUEST_DOMAIN = AppSettings.REQUEST_DOMAIN;
	/*-------------- 网络请求前缀 --------------*/
	public static String REQUEST_URL_PREFIX = AppSettings.REQUEST_URL_PREFIX;
	/*-------------- 网络请求连接超时设置, 毫秒 --------------*/
	public static int REQUEST_CONN_TIMEOUT_MS = AppSettings.REQUEST_CONN_TIMEOUT_MS;
}
