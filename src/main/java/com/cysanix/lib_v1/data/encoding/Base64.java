package com.cysanix.lib_v1.data.encoding;

/**
 * Base64 编码解码。<br>
 * encodeUrl 使用 URL 安全字母表（'-' '_'），不补 '='、不换行，结果可直接放进 URL 或表单；
 * decode 同时接受标准和 URL 安全两种字母表，填充可有可无。
 */
public class Base64 {

	public static String encodeUrl(byte[] data) {
		if (data == null) {
			return "";
		}
		return android.util.Base64.encodeToString(data,
				android.util.Base64.URL_SAFE | android.util.Base64.NO_WRAP | android.util.Base64.NO_PADDING);
	}

	/**
	 * 不是有效的 Base64 时返回 null
	 */
	public static byte[] decode(String data) {
		if (data == null) {
			return null;
		}
		String text = data.trim().replace('-', '+').replace('_', '/');
		try {
			return android.util.Base64.decode(text, android.util.Base64.DEFAULT);
		} catch (IllegalArgumentException e) {
			return null;
		}
	}
}
