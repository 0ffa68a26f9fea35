package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * Plain PNG pictures for the stand-in: solid placeholders for ad and logo URLs
 * (/img/NAME.png?w=&h=&c=rrggbb) and captcha images that show their digits.
 */
final class Images {
	/** 3x5 digit glyphs, rows from the top */
	private static final String[] DIGITS = {
			"111101101101111", "010110010010111", "111001111100111", "111001111001111", "101101111001001",
			"111100111001111", "111100111101111", "111001001001001", "111101111101111", "111101111001111"};

	/** img/NAME.png: a w x h picture of colour c (or one made from the name) */
	static void image(Req req, Resp resp) {
		int w = Math.max(1, Math.min(1200, req.getInt("w", 120)));
		int h = Math.max(1, Math.min(1200, req.getInt("h", 120)));
		int rgb;
		try {
			rgb = Integer.parseInt(req.get("c"), 16);
		} catch (NumberFormatException e) {
			rgb = (req.path.hashCode() & 0x7f7f7f) | 0x404040;
		}
		int[] px = new int[w * h];
		java.util.Arrays.fill(px, rgb);
		resp.bytes("image/png", png(w, h, px));
	}

	/** a captcha picture of the digits in code */
	static byte[] captcha(String code) {
		int scale = 4, w = code.length() * 16 + 8, h = 28;
		int[] px = new int[w * h];
		java.util.Arrays.fill(px, 0xf0f0f0);
		for (int i = 0; i < code.length(); i++) {
			String glyph = DIGITS[(code.charAt(i) - '0') % 10];
			for (int b = 0; b < 15; b++) {
				if (glyph.charAt(b) != '1') continue;
				for (int dy = 0; dy < scale; dy++)
					for (int dx = 0; dx < scale; dx++)
						px[(4 + (b / 3) * scale + dy) * w + 6 + i * 16 + (b % 3) * scale + dx] = 0x203080;
			}
		}
		return png(w, h, px);
	}

	/** an 8-bit RGB PNG of the pixels (0xrrggbb, row by row) */
	static byte[] png(int w, int h, int[] px) {
		try {
			ByteArrayOutputStream raw = new ByteArrayOutputStream();
			DeflaterOutputStream z = new DeflaterOutputStream(raw);
			for (int y = 0; y < h; y++) {
				z.write(0); // filter: none
				for (int x = 0; x < w; x++) {
					int c = px[y * w + x];
					z.write(c >> 16);
					z.write(c >> 8);
					z.write(c);
				}
			}
			z.close();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			DataOutputStream d = new DataOutputStream(out);
			d.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
			ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
			DataOutputStream hd = new DataOutputStream(ihdr);
			hd.writeInt(w);
			hd.writeInt(h);
			hd.write(new byte[] {8, 2, 0, 0, 0}); // 8 bits, RGB
			chunk(d, "IHDR", ihdr.toByteArray());
			chunk(d, "IDAT", raw.toByteArray());
			chunk(d, "IEND", new byte[0]);
			return out.toByteArray();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void chunk(DataOutputStream d, String type, byte[] data) throws IOException {
		byte[] t = type.getBytes("US-ASCII");
		d.writeInt(data.length);
		d.write(t);
		d.write(data);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		d.writeInt((int) crc.getValue());
	}
}
