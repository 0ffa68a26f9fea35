/*
 * Thin UTF-8 wrappers around URLEncoder and URLDecoder that never throw and never return null.
 */
package com.cysanix.lib_v1.data.encoding;

import java.net.URLDecoder;
import java.net.URLEncoder;

/**
 * UTF-8 的 URL 编码与解码（空格编码为 "+"）
 */
public class UrlEncode {

	/**
	 * null 编码为空串
	 */
	public static String encode(String value) {
		if (value == null) {
			return "";
		}
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (Exception e) {
			return value;
		}
	}

	/**
	 * 无法解码时原样返回
	 */
	public static String decode(String value) {
		if (value == null) {
			return "";
		}
		try {
			// A malformed escape such as "%zz" or a trailing "%" makes URLDecoder throw
			// IllegalArgumentException, which the catch absorbs.
			return URLDecoder.decode(value, "UTF-8");
		} catch (Exception e) {
			return value;
		}
	}
}
