/*
 * Turns relative API paths into full request URLs and decides whether a URL belongs to the
 * product. buildFullURL picks the private or shared domain and prefix, joins the path, then
 * appends common query parameters taken from settings, the partner and the device identity.
 * isTrustedUrl accepts bundled asset pages, and http/https hosts that sit under the base domain of
 * either request domain or under the fixed list of product web domains. baseDomain and inDomain do
 * the host matching.
 */
package com.cysanix.lib_v1.net.http;

import android.net.Uri;

import com.cysanix.lib_v1.app.AppCoreInfo;
import com.cysanix.lib_v1.app.AppUtil;
import com.cysanix.lib_v1.data.encoding.UrlEncode;
import com.cysanix.lib_v1.device.DeviceUtil;
import com.cysanix.lib_v1.settings.LocalSettings;
import com.cysanix.settings.AppSettings;

/**
 * 接口地址的拼装与可信域名判断。<br>
 * 相对路径（如 "user/user_login.php?a=b"）拼成完整地址：appUrlType 为 0 时用应用自己的域名
 * LocalSettings.REQUEST_DOMAIN，其他（默认 1）用共享模块域名 AppSettings.SHARED_REQUEST_DOMAIN，
 * 再加上接口前缀和公共参数 productname、partner、uuid、version、guid。http:// 或 https:// 开头的地址原样返回。
 */
public class DataHttpUri {

	public static final int APP_PRIVATE_URL = 0;
	public static final int APP_SHARED_URL = 1;

	/**
	 * 接口域名之外，代码中用到的本产品网页所在的域名
	 */
	private static final String[] TRUSTED_DOMAINS = { "jobsite.example", "jobportal.example", "careers.example", "jobapp.example" };

	public static String buildFullURL(String url) {
		return buildFullURL(url, false, APP_SHARED_URL);
	}

	/**
	 * @param https 是否使用 https
	 * @param appUrlType 0 应用自己的域名；1 共享模块域名
	 */
	public static String buildFullURL(String url, boolean https, int appUrlType) {
		if (url == null || url.length() < 1) {
			return url;
		}
		if (url.startsWith("http://") || url.startsWith("https://")) {
			return url;
		}

		String domain = LocalSettings.REQUEST_DOMAIN;
		String prefix = LocalSettings.REQUEST_URL_PREFIX;
		// Any value other than APP_PRIVATE_URL selects the shared domain and prefix, not only
		// APP_SHARED_URL.
		if (appUrlType != APP_PRIVATE_URL) {
			domain = AppSettings.SHARED_REQUEST_DOMAIN;
			prefix = AppSettings.SHARED_REQUEST_URL_PREFIX;
		}

		StringBuilder fullURL = new StringBuilder();
		fullURL.append(https ? "https://" : "http://").append(domain);
		// A leading slash marks a path from the domain root, so the prefix is skipped.
		if (url.startsWith("/")) {
			fullURL.append(url);
		} else {
			fullURL.append(prefix).append(url);
		}

		if (url.indexOf('?') < 0) {
			fullURL.append('?');
		} else if (!url.endsWith("&") && !url.endsWith("?")) {
			fullURL.append('&');
		}

		fullURL.append("productname=").append(UrlEncode.encode(LocalSettings.APP_PRODUCT_NAME));
		fullURL.append("&partner=").append(UrlEncode.encode(AppCoreInfo.getPartner()));
		fullURL.append("&uuid=").append(UrlEncode.encode(DeviceUtil.getUUID()));
		// The version code is a number, so it is appended without encoding.
		fullURL.append("&version=").append(AppUtil.appVersionCode());

		String guid = DeviceUtil.getAppGuid();
		// guid is sent only when it is exactly 32 characters long; otherwise the parameter is left
		// out.
		if (guid != null && guid.length() == 32) {
			fullURL.append("&guid=").append(UrlEncode.encode(guid));
		}

		return fullURL.toString();
	}

	/**
	 * 是否本产品的页面：本地 assets 页面，或主机属于接口域名（含其上级域名）及本产品网页域名的 http/https 地址
	 */
	public static boolean isTrustedUrl(String url) {
		if (url == null || url.length() < 1) {
			return false;
		}
		if (url.startsWith("file:///android_asset/")) {
			return true;
		}
		Uri uri = Uri.parse(url);
		String scheme = uri.getScheme();
		String host = uri.getHost();
		if (host == null || scheme == null || !(scheme.equalsIgnoreCase("http") || scheme.equalsIgnoreCase("https"))) {
			return false;
		}
		host = host.toLowerCase();
		// Request domains are cut to their last two labels, so any subdomain of the API's base
		// domain passes.
		if (inDomain(host, baseDomain(LocalSettings.REQUEST_DOMAIN)) || inDomain(host, baseDomain(AppSettings.SHARED_REQUEST_DOMAIN))) {
			return true;
		}
		for (String domain : TRUSTED_DOMAINS) {
			if (inDomain(host, domain)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 去掉端口，取最后两级域名，如 "appapi.service.example" → "service.example"
	 */
	private static String baseDomain(String domain) {
		String host = domain.toLowerCase();
		int colon = host.indexOf(':');
		if (colon >= 0) {
			host = host.substring(0, colon);
		}
		int last = host.lastIndexOf('.');
		// Example: "appapi.service.example:8080" loses its port. The last dot is at index 14 and
		// the previous one at 6, giving "service.example". A host with one dot or none is returned
		// whole.
		int dot = last > 0 ? host.lastIndexOf('.', last - 1) : -1;
		return dot >= 0 ? host.substring(dot + 1) : host;
	}

	private static boolean inDomain(String host, String domain) {
		// The required dot before the domain rejects lookalikes: "xservice.example" does not match
		// "service.example", but "a.service.example" does.
		return host.equals(domain) || host.endsWith("." + domain);
	}
}
