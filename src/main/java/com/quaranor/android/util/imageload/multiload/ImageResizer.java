package com.quaranor.android.util.imageload.multiload;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;

import com.quaranor.android.util.VersionsCompatibleUtil;
import com.cysanix.lib_v1.misc.SdkUtil;

/**
 * An ImageWork that decodes images scaled down to a requested size (mImageWidth x mImageHeight),
 * so big pictures do not fill the memory.
 */
public abstract class ImageResizer extends ImageWork {

	protected int mImageWidth;
	protected int mImageHeight;

	/**
	 * Decodes at most at the screen's size.
	 */
	public ImageResizer(Context context) {
		super(context);
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		setImageSize(metrics.widthPixels, metrics.heightPixels);
	}

	public ImageResizer(Context context, int imageSize) {
		this(context, imageSize, imageSize);
	}

	public ImageResizer(Context context, int imageWidth, int imageHeight) {
		super(context);
		setImageSize(imageWidth, imageHeight);
	}

	public void setImageSize(int width, int height) {
		mImageWidth = width;
		mImageHeight = height;
	}

	/**
	 * Decodes the file with the largest power-of-two sample size that keeps it at least
	 * reqWidth x reqHeight; reuses a cached bitmap's memory where the cache offers one. Null when
	 * the file cannot be decoded.
	 */
	public static Bitmap decodeSampledBitmapFromFile(String filename, int reqWidth, int reqHeight,
			ImageCacheHandler cache) {
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filename, options);
		options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
		if (SdkUtil.isHoneycombPlus()) {
			VersionsCompatibleUtil.addInBitmapOptions(options, cache);
		}
		options.inJustDecodeBounds = false;
		try {
			return BitmapFactory.decodeFile(filename, options);
		} catch (IllegalArgumentException e) {
			// The reusable bitmap did not fit; decode into new memory.
			options.inBitmap = null;
			return BitmapFactory.decodeFile(filename, options);
		}
	}

	private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;
		if (reqWidth <= 0 || reqHeight <= 0) {
			return inSampleSize;
		}
		while ((height / (inSampleSize * 2)) >= reqHeight && (width / (inSampleSize * 2)) >= reqWidth) {
			inSampleSize *= 2;
		}
		return inSampleSize;
	}
}
