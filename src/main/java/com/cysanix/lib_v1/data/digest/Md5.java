/*
 * Hashes bytes with the platform MD5 digest and renders the 16-byte result as lowercase hex. Null
 * input hashes as empty input, and a digest failure returns "".
 */
package com.cysanix.lib_v1.data.digest;

import java.security.MessageDigest;

/**
 * MD5 摘要，结果为 32 位小写十六进制串
 */
public class Md5 {

	private static final char[] HEX = "0123456789abcdef".toCharArray();

	public static String md5(byte[] data) {
		if (data == null) {
			data = new byte[0];
		}
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(data);
			char[] chars = new char[digest.length * 2];
			for (int i = 0; i < digest.length; i++) {
				// The mask undoes sign extension: byte 0xA5 is -91, -91 >> 4 is -6, and -6 & 0x0f
				// is 10, giving 'a' and then '5'.
				chars[i * 2] = HEX[(digest[i] >> 4) & 0x0f];
				chars[i * 2 + 1] = HEX[digest[i] & 0x0f];
			}
			return new String(chars);
		} catch (Exception e) {
			return "";
		}
	}
}
