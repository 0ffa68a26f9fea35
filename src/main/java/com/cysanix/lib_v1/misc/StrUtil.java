/*
 * Lenient string conversions. The number parsers trim their input and return 0 on null or
 * malformed text, the text helpers map null to an empty string, and the date pair formats and
 * parses one fixed pattern.
 */
package com.cysanix.lib_v1.misc;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 字符串转换: 数字 (转换失败时为 0), 小写, 正则替换, 日期 ("yyyy-MM-dd HH:mm:ss")
 */
public class StrUtil {
	private static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

	public static int toInt(String str) {
		try {
			// Null input throws inside the try and also yields 0. " 12 " gives 12, while "1.5"
			// fails and gives 0.
			return Integer.parseInt(str.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	public static long toLong(String str) {
		try {
			return Long.parseLong(str.trim());
		} catch (Exception e) {
			return 0L;
		}
	}

	public static double toDouble(String str) {
		try {
			return Double.parseDouble(str.trim());
		} catch (Exception e) {
			return 0.0;
		}
	}

	public static String toLower(String str) {
		return str == null ? "" : str.toLowerCase(Locale.US);
	}

	/**
	 * 把 str 中匹配正则 pattern 的部分全部换成 replacement
	 */
	public static String replacePattern(String str, String pattern, String replacement) {
		return str == null ? "" : str.replaceAll(pattern, replacement);
	}

	/**
	 * 当前时间的文本
	 */
	public static String fromDate() {
		// A new formatter is made per call because SimpleDateFormat is not thread-safe, and
		// Locale.US keeps the digits ASCII.
		return new SimpleDateFormat(DATE_FORMAT, Locale.US).format(new Date());
	}

	/**
	 * 解析 fromDate() 格式的时间, 失败时返回 null
	 */
	public static Date toDate(String str) {
		try {
			return new SimpleDateFormat(DATE_FORMAT, Locale.US).parse(str);
		} catch (ParseException e) {
			return null;
		} catch (NullPointerException e) {
			return null;
		}
	}
}
