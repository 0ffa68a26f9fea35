/*
 * Reads a whole asset file into memory through the application's asset manager in 4096-byte chunks
 * and decodes it as UTF-8; any failure yields null.
 */
package com.cysanix.lib_v1.fs;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import com.cysanix.lib_v1.app.AppMain;

/**
 * 读取 assets 中的文件
 */
public class AssetsLoader {

	/**
	 * 以 UTF-8 读取 assets 中的文本文件, 文件不存在或读取失败返回 null
	 */
	public static String loadFileString(String fileName) {
		InputStream in = null;
		try {
			in = AppMain.getApp().getAssets().open(fileName);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			// read returns -1 at the end of the stream, which ends the loop.
			while ((len = in.read(buffer)) > 0) {
				out.write(buffer, 0, len);
			}
			return new String(out.toByteArray(), "UTF-8");
		} catch (Exception e) {
			return null;
		} finally {
			// in stays null if open threw, so only a stream that was opened gets closed; errors
			// from close are ignored.
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
				}
			}
		}
	}
}
