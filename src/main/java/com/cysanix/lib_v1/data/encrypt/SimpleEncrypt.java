/*
 * Obscures short strings for local storage by XOR with a repeating key plus Base64, and decrypt
 * runs the same steps in reverse. Null, empty and failing input all map to "".
 */
package com.cysanix.lib_v1.data.encrypt;

/**
 * 本地保存敏感字符串（用户名、密码）时使用的简单可逆加密：
 * UTF-8 字节与固定密钥循环异或后做 Base64（标准字母表，不换行）。
 */
public class SimpleEncrypt {

	private static final byte[] KEY = "lib_v1.simple.store".getBytes();

	public static String encrypt(String text) {
		if (text == null || text.length() < 1) {
			return "";
		}
		try {
			return android.util.Base64.encodeToString(xor(text.getBytes("UTF-8")), android.util.Base64.NO_WRAP);
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * encrypt 的逆运算；无法解密时返回 ""
	 */
	public static String decrypt(String text) {
		if (text == null || text.length() < 1) {
			return "";
		}
		try {
			// Bad Base64 makes decode throw IllegalArgumentException, which becomes "".
			return new String(xor(android.util.Base64.decode(text, android.util.Base64.NO_WRAP)), "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	private static byte[] xor(byte[] data) {
		byte[] out = new byte[data.length];
		for (int i = 0; i < data.length; i++) {
			out[i] = (byte) (data[i] ^ KEY[i % KEY.length]);
		}
		return out;
	}
}
