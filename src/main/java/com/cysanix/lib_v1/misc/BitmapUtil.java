/*
 * Decodes images from byte arrays, resources and file paths with power-of-two downsampling, and
 * re-encodes bitmaps as size-limited JPEG bytes. Each decoder first reads only the bounds, then
 * asks getSampleSize for a factor that keeps both sides at or above the requested limits, then
 * decodes for real. getBitmapBytes does the exact resize and the quality stepping. Any Throwable,
 * including out-of-memory, is printed and turned into null, and getBitmapDegree reads the EXIF
 * rotation of a photo.
 */
package com.cysanix.lib_v1.misc;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.util.DisplayMetrics;

import com.cysanix.lib_v1.app.AppMain;
import com.cysanix.lib_v1.app.AppUtil;

import java.io.ByteArrayOutputStream;

/**
 * 图片的解码与压缩.<br>
 * 宽高上限 (maxWidth, maxHeight) 小于等于 0 时表示不限; 解码时按 2 的幂缩小以节省内存, 内存不足时返回 null.
 */
public class BitmapUtil {
	private static final int DEFAULT_QUALITY = 90;
	private static final int MIN_QUALITY = 10;

	public static Bitmap getBitmapForBytes(byte[] data, int maxWidth, int maxHeight) {
		if (data == null || data.length < 1) {
			return null;
		}
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// This bounds-only pass fills outWidth and outHeight without allocating pixels, which
			// getSampleSize needs. inJustDecodeBounds must be reset before the second pass,
			// otherwise that pass returns no bitmap.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeByteArray(data, 0, data.length, options);
			options.inSampleSize = getSampleSize(options, maxWidth, maxHeight);
			options.inJustDecodeBounds = false;
			return BitmapFactory.decodeByteArray(data, 0, data.length, options);
		} catch (Throwable e) {
			AppUtil.print(e);
			return null;
		}
	}

	public static Bitmap getBitmapForResourceID(int resId) {
		// Limits of -1 turn off downsampling, so the resource is decoded at full size.
		return getBitmapForResourceID(resId, -1, -1);
	}

	public static Bitmap getBitmapForResourceID(int resId, int maxWidth, int maxHeight) {
		try {
			Resources res = AppMain.getApp().getResources();
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeResource(res, resId, options);
			options.inSampleSize = getSampleSize(options, maxWidth, maxHeight);
			options.inJustDecodeBounds = false;
			return BitmapFactory.decodeResource(res, resId, options);
		} catch (Throwable e) {
			AppUtil.print(e);
			return null;
		}
	}

	/**
	 * 解码图片文件, 按屏幕大小限制宽高
	 */
	public static Bitmap getBitmapForPath(String path) {
		DisplayMetrics dm = AppMain.getApp().getResources().getDisplayMetrics();
		// The screen size in pixels is the limit, so a photo is only reduced while it stays at
		// least screen-sized.
		return getBitmapForPath(path, dm.widthPixels, dm.heightPixels);
	}

	private static Bitmap getBitmapForPath(String path, int maxWidth, int maxHeight) {
		if (path == null || path.length() < 1) {
			return null;
		}
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, options);
			options.inSampleSize = getSampleSize(options, maxWidth, maxHeight);
			options.inJustDecodeBounds = false;
			return BitmapFactory.decodeFile(path, options);
		} catch (Throwable e) {
			AppUtil.print(e);
			return null;
		}
	}

	public static byte[] getBitmapBytesForPath(String path, int maxWidth, int maxHeight, int maxBytes) {
		return getBitmapBytesForPath(path, maxWidth, maxHeight, maxBytes, -1);
	}

	/**
	 * 图片文件压缩为 JPEG 数据
	 */
	public static byte[] getBitmapBytesForPath(String path, int maxWidth, int maxHeight, int maxBytes, int quality) {
		Bitmap bitmap = getBitmapForPath(path, maxWidth, maxHeight);
		if (bitmap == null) {
			return null;
		}
		// getBitmapBytes takes height before width, hence the argument order. The decoded bitmap
		// is recycled here because getBitmapBytes recycles only its own scaled copy.
		byte[] data = getBitmapBytes(bitmap, maxHeight, maxWidth, maxBytes, quality);
		bitmap.recycle();
		return data;
	}

	/**
	 * 缩放到不超过高宽上限(先高后宽, 同 ImageUtil.getUploadBytesForBitmap)后压缩为 JPEG 数据; maxBytes 大于 0 时逐步降低质量直到不超过该字节数 (最低质量 10)
	 * @param quality 压缩质量 1-100, 小于等于 0 时为默认值 90
	 */
	public static byte[] getBitmapBytes(Bitmap bitmap, int maxHeight, int maxWidth, int maxBytes, int quality) {
		if (bitmap == null) {
			return null;
		}
		try {
			Bitmap scaled = bitmap;
			float scale = 1f;
			// One factor taken from the tighter limit keeps the aspect ratio. For 2000x1000 with
			// maxWidth 1000 and maxHeight 800, the factor is min(0.5, 0.8) = 0.5, giving 1000x500.
			if (maxWidth > 0 && bitmap.getWidth() > maxWidth) {
				scale = Math.min(scale, (float) maxWidth / bitmap.getWidth());
			}
			if (maxHeight > 0 && bitmap.getHeight() > maxHeight) {
				scale = Math.min(scale, (float) maxHeight / bitmap.getHeight());
			}
			if (scale < 1f) {
				// Math.max keeps each side at least 1 pixel for extreme aspect ratios.
				scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * scale)),
						Math.max(1, (int) (bitmap.getHeight() * scale)), true);
			}

			int q = (quality > 0 && quality <= 100) ? quality : DEFAULT_QUALITY;
			ByteArrayOutputStream os = new ByteArrayOutputStream();
			scaled.compress(Bitmap.CompressFormat.JPEG, q, os);
			// Quality drops by 10 per pass and stops at 10 even if the data is still too large.
			// Starting from 90 that means at most eight re-encodes, and the last result is
			// returned whatever its size.
			while (maxBytes > 0 && os.size() > maxBytes && q > MIN_QUALITY) {
				q = Math.max(MIN_QUALITY, q - 10);
				os.reset();
				scaled.compress(Bitmap.CompressFormat.JPEG, q, os);
			}

			// Only the copy made here is recycled; the caller's bitmap stays usable.
			if (scaled != bitmap) {
				scaled.recycle();
			}
			return os.toByteArray();
		} catch (Throwable e) {
			AppUtil.print(e);
			return null;
		}
	}

	/**
	 * 照片的旋转角度 (0, 90, 180, 270), 取自 EXIF 信息
	 */
	public static int getBitmapDegree(String path) {
		try {
			ExifInterface exif = new ExifInterface(path);
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			// Only the three plain rotations map to an angle. Mirrored orientations and unreadable
			// files give 0.
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			default:
				return 0;
			}
		} catch (Throwable e) {
			AppUtil.print(e);
			return 0;
		}
	}

	// 2 的幂缩小倍数: 缩小后宽高仍不小于上限 (精确的缩放由调用者完成)
	private static int getSampleSize(BitmapFactory.Options options, int maxWidth, int maxHeight) {
		int sampleSize = 1;
		if (options.outWidth <= 0 || options.outHeight <= 0 || (maxWidth <= 0 && maxHeight <= 0)) {
			return sampleSize;
		}
		// The size doubles while halving once more still leaves every limited side at or above its
		// limit. An unlimited side (<= 0) never stops the loop. For 4000x3000 with limits
		// 1000x700: 2 gives 2000x1500, 4 gives 1000x750, and 8 would give a width of 500 < 1000,
		// so the result is 4.
		while ((maxWidth <= 0 || options.outWidth / (sampleSize * 2) >= maxWidth)
				&& (maxHeight <= 0 || options.outHeight / (sampleSize * 2) >= maxHeight)) {
			sampleSize *= 2;
		}
		return sampleSize;
	}
}
