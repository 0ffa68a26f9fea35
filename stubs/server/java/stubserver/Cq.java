package stubserver;

import java.io.ByteArrayOutputStream;
import java.util.Base64;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

/**
 * The server side of the app's CQEncrypt (lib_v1 data/encrypt/CQEncrypt.java, same scheme):
 * "CQE1" + mode ('Z' deflated, 'P' plain) + URL-safe Base64 without padding of the payload
 * XORed byte by byte with the shared key. Bodies without the mark pass through unchanged.
 */
final class Cq {
	private static final byte[] MAGIC = {'C', 'Q', 'E', '1'};
	private static final byte[] KEY = "cq-wire-key:7f3a9c51e2".getBytes(Json.UTF8);

	static boolean isEncrypted(byte[] data) {
		if (data == null || data.length < MAGIC.length + 1) return false;
		for (int i = 0; i < MAGIC.length; i++) {
			if (data[i] != MAGIC[i]) return false;
		}
		return data[MAGIC.length] == 'Z' || data[MAGIC.length] == 'P';
	}

	/** the plain body; data itself when it is not encrypted or cannot be read */
	static byte[] decrypt(byte[] data) {
		if (!isEncrypted(data)) return data;
		try {
			String text = new String(data, MAGIC.length + 1, data.length - MAGIC.length - 1, "US-ASCII").trim();
			byte[] payload = Base64.getUrlDecoder().decode(text);
			for (int i = 0; i < payload.length; i++) payload[i] ^= KEY[i % KEY.length];
			return data[MAGIC.length] == 'Z' ? inflate(payload) : payload;
		} catch (Exception e) {
			return data;
		}
	}

	private static byte[] inflate(byte[] data) throws DataFormatException {
		Inflater inflater = new Inflater();
		inflater.setInput(data);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		try {
			while (!inflater.finished()) {
				int n = inflater.inflate(buf);
				if (n == 0 && (inflater.needsInput() || inflater.needsDictionary())) throw new DataFormatException("truncated");
				out.write(buf, 0, n);
			}
		} finally {
			inflater.end();
		}
		return out.toByteArray();
	}
}
