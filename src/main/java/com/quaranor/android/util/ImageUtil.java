/*
 * Chooses upload size limits by network type, builds cache file paths for image URLs, and turns
 * bitmaps into upload bytes capped at the current limit.
 */
package com.quaranor.android.util;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.cysanix.lib_v1.data.digest.Md5;
import com.cysanix.lib_v1.device.Storage;
import com.cysanix.lib_v1.misc.BitmapUtil;
import com.cysanix.lib_v1.net.NetworkManager;

import java.io.File;

public class ImageUtil {
	public static final int MAX_UPLOAD_FILE_BYTES_FOR_WAP = 300 * 1024;
	public static final int MAX_UPLOAD_FILE_BYTES_FOR_3G = 600 * 1024;
	public static final int MAX_UPLOAD_FILE_BYTES_FOR_WIFI = 1024 * 1024 * 2;

	/**
	 * WIFI is checked first, then WAP. Every other case, including mobile, keeps the 3G default of
	 * 614,400 bytes. WIFI allows 2,097,152 and WAP 307,200.
	 */
	public static int getUploadMaxFileSize() {
		int size = MAX_UPLOAD_FILE_BYTES_FOR_3G;
		if (NetworkManager.isWIFI()) {
			size = MAX_UPLOAD_FILE_BYTES_FOR_WIFI;
		} else if (NetworkManager.isWapNetwork()) {
			size = MAX_UPLOAD_FILE_BYTES_FOR_WAP;
		} else if (NetworkManager.isMobileNetwork()) {
		}
		return size;
	}

	public static Bitmap getUploadBitmapForPath(final String path) {
		return BitmapUtil.getBitmapForPath(path);
	}

	/**
	 * The same URL always maps to the same path, dir/md5.jpg. Whether the file exists is not
	 * checked.
	 */
	public static String getImageCachePathForUrl(final String url) {
		if (TextUtils.isEmpty(url)) {
			return null;
		}
		final String storagePath = Storage.getAppImageCacheDir("icon");
		return storagePath + File.separator + Md5.md5(url.getBytes()) + ".jpg";
	}

	/**
	 * The cap is read from the network state at call time, and the arguments are passed height
	 * first, then width.
	 */
	public static byte[] getUploadBytesForBitmap(Bitmap b, int maxHeight,
			int maxWidth) {
		return BitmapUtil.getBitmapBytes(b, maxHeight, maxWidth,
				getUploadMaxFileSize(), -1);
	}
}
