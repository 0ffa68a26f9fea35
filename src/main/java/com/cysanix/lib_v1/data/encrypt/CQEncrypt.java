/*
 * Wraps byte payloads in a tagged text envelope and unwraps them again. encrypt optionally
 * deflates, XORs with the repeating key and Base64-encodes. decrypt first checks the five-byte
 * header with isCQEncryptedData, then reverses the steps chosen by the mode byte. decrypt turns
 * every failure into null, while encrypt returns null only for null input.
 */
package com.cysanix.lib_v1.data.encrypt;

import java.io.ByteArrayOutputStream;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

/**
 * 请求/响应数据的加密封装（客户端与服务端共用的可逆编码）。<br>
 * 格式：ASCII "CQE1" + 模式字节（'Z' 先压缩，'P' 不压缩）+ Base64(URL 安全字母表，无填充，不换行)。<br>
 * Base64 的内容：原文（'Z' 模式下先用 java.util.zip.Deflater 默认参数压缩成 zlib 格式）
 * 逐字节与密钥 KEY 的 ASCII 字节循环异或：out[i] = in[i] ^ KEY[i % KEY.length]。<br>
 * 解密按相反顺序：Base64 解码、异或、（'Z' 时）Inflater 解压。
 */
public class CQEncrypt {

	private static final byte[] MAGIC = { 'C', 'Q', 'E', '1' };
	private static final byte MODE_COMPRESSED = 'Z';
	private static final byte MODE_PLAIN = 'P';
	private static final byte[] KEY = "cq-wire-key:7f3a9c51e2".getBytes();

	/**
	 * 加密数据
	 *
	 * @param compress 为 true 时先压缩再加密
	 * @return 加密后的数据；data 为 null 时返回 null
	 */
	public static byte[] encrypt(byte[] data, boolean compress) {
		if (data == null) {
			return null;
		}
		byte[] payload = compress ? deflate(data) : data;
		String body = android.util.Base64.encodeToString(xor(payload),
				android.util.Base64.URL_SAFE | android.util.Base64.NO_WRAP | android.util.Base64.NO_PADDING);
		byte[] bodyBytes = body.getBytes();
		// Example: 4 input bytes without compression give 6 Base64 characters with no padding, so
		// out is 4 + 1 + 6 = 11 bytes.
		byte[] out = new byte[MAGIC.length + 1 + bodyBytes.length];
		System.arraycopy(MAGIC, 0, out, 0, MAGIC.length);
		out[MAGIC.length] = compress ? MODE_COMPRESSED : MODE_PLAIN;
		System.arraycopy(bodyBytes, 0, out, MAGIC.length + 1, bodyBytes.length);
		return out;
	}

	/**
	 * 解密数据；不是加密数据或数据损坏时返回 null
	 */
	public static byte[] decrypt(byte[] data) {
		if (!isCQEncryptedData(data)) {
			return null;
		}
		try {
			String body = new String(data, MAGIC.length + 1, data.length - MAGIC.length - 1, "US-ASCII").trim();
			byte[] payload = xor(android.util.Base64.decode(body, android.util.Base64.URL_SAFE));
			// The header check guarantees the mode is 'Z' or 'P', so anything other than 'Z' is
			// returned as is.
			return data[MAGIC.length] == MODE_COMPRESSED ? inflate(payload) : payload;
		} catch (Throwable e) {
			return null;
		}
	}

	/**
	 * 是否以加密数据的标记开头
	 */
	public static boolean isCQEncryptedData(byte[] data) {
		// A five-byte input with a valid header passes. Its empty body decrypts to an empty array
		// in 'P' mode and to null in 'Z' mode, because inflating nothing fails.
		if (data == null || data.length < MAGIC.length + 1) {
			return false;
		}
		for (int i = 0; i < MAGIC.length; i++) {
			if (data[i] != MAGIC[i]) {
				return false;
			}
		}
		return data[MAGIC.length] == MODE_COMPRESSED || data[MAGIC.length] == MODE_PLAIN;
	}

	private static byte[] xor(byte[] data) {
		byte[] out = new byte[data.length];
		for (int i = 0; i < data.length; i++) {
			// The key restarts every KEY.length bytes. Applying xor twice restores the input,
			// which is why encrypt and decrypt share it.
			out[i] = (byte) (data[i] ^ KEY[i % KEY.length]);
		}
		return out;
	}

	private static byte[] deflate(byte[] data) {
		Deflater deflater = new Deflater();
		deflater.setInput(data);
		// finish() marks the input as complete. Without it, finished() never turns true and the
		// loop would not end.
		deflater.finish();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		while (!deflater.finished()) {
			out.write(buffer, 0, deflater.deflate(buffer));
		}
		deflater.end();
		return out.toByteArray();
	}

	private static byte[] inflate(byte[] data) throws Exception {
		Inflater inflater = new Inflater();
		inflater.setInput(data);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		try {
			while (!inflater.finished()) {
				int count = inflater.inflate(buffer);
				// No output while the inflater wants more input or a dictionary means the stream
				// ended early. Throwing stops an endless loop, and decrypt then returns null.
				if (count == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
					throw new Exception("truncated compressed data");
				}
				out.write(buffer, 0, count);
			}
		} finally {
			// end() releases the native inflater state even when the loop throws.
			inflater.end();
		}
		return out.toByteArray();
	}
}
