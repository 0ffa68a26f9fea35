package com.cysanix.lib_v1.misc;

/**
 * 文字长度: 一个汉字 (非 ASCII 字符) 算 1, 两个英文字母 (ASCII 字符) 算 1, 不足 1 的进位
 */
public class TextSizeUtil {

	public static int getTextSize(String text) {
		if (text == null) {
			return 0;
		}
		int wide = 0, narrow = 0;
		for (int i = 0; i < text.length(); i++) {
			if (text.charAt(i) < 128) {
				narrow++;
			} else {
				wide++;
			}
		}
		return wide + (narrow + 1) / 2;
	}
}
