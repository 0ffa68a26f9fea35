/*
 * Static image helpers: they wrap decoded bytes or resources in BitmapDrawables, join two bitmap
 * drawables side by side on a new canvas, write image bytes into the app image cache directory
 * under a ".jpg" name, and rotate a bitmap by the degree that BitmapUtil reports for a file path.
 * Saving goes through saveImageDataToSD, which returns "" on every failure and the full written
 * path on success, so callers can test the result with TextUtils.isEmpty.
 */
package com.quaranor.android.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;

import com.quaranor.android.R;
import com.quaranor.android.views.dialog.TipDialog;
import com.cysanix.lib_v1.app.AppCoreInfo;
import com.cysanix.lib_v1.app.AppMain;
import com.cysanix.lib_v1.device.DeviceUtil;
import com.cysanix.lib_v1.device.Storage;
import com.cysanix.lib_v1.fs.FSManager;
import com.cysanix.lib_v1.misc.BitmapUtil;

import java.io.File;

public class BitmapProcessUtil {
	public static int mRoundCornerPx = 24;
	private final static String IMAGE_EXPANDED_NAME = ".jpg";

	/**
	 * Returns null when BitmapUtil cannot decode the bytes, so callers must check before use.
	 */
	public static BitmapDrawable getBitmapDrawableFormByte(byte[] dataByte) {
		Bitmap mBackground = BitmapUtil.getBitmapForBytes(dataByte, -1, -1);
		BitmapDrawable mBitmapDrawable = null;
		if (mBackground != null) {
			mBitmapDrawable = new BitmapDrawable(AppMain.getApp().getResources(), mBackground);
		}
		return mBitmapDrawable;

	}

	public static BitmapDrawable getBitmapDrawableFormResource(int ResourcesId) {
		Bitmap mBackground = BitmapUtil.getBitmapForResourceID(ResourcesId, -1, -1);
		BitmapDrawable mBitmapDrawable = null;
		if (mBackground != null) {
			mBitmapDrawable = new BitmapDrawable(AppMain.getApp().getResources(), mBackground);
		}
		return mBitmapDrawable;
	}

	/**
	 * Both drawables are cast to BitmapDrawable, so any other Drawable type throws
	 * ClassCastException. Example: a background 100x50, a source 40 wide and density 2 give
	 * paddingX 8 and a canvas 156x50, with the background drawn at x 8 and the source at x 116.
	 * The height comes only from the background, so rows of a taller source beyond it are cut off.
	 */
	public static BitmapDrawable composeImage(Activity act, Drawable source, Drawable background) {
		final Bitmap headphoto = ((BitmapDrawable)source).getBitmap();
		final int headphotoW = headphoto.getWidth();
		final float scale = DeviceUtil.getScreenDensity();
		final float paddingX = 4 * scale;

		// 画布大小
		final Bitmap back = ((BitmapDrawable)background).getBitmap();
		final int BackgroundH = back.getHeight();
		final int BackgroundW = back.getWidth();
		int w = BackgroundW + headphotoW + (int)(2 * paddingX);
		int h = BackgroundH;
		// 背景在左，源图像在右，中间留出间距
		final Bitmap newb = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		final Canvas cv = new Canvas(newb);
		cv.drawBitmap(back, paddingX, 0, null);
		cv.drawBitmap(headphoto, BackgroundW + 2 * paddingX, 0, null);
		return new BitmapDrawable(act.getResources(), newb);
	}

	public static String saveBitmapToSD(final Bitmap bitmap, final String filename, final boolean showStatus) {
		return BitmapProcessUtil.saveImageDataToSD(BitmapUtil.getBitmapBytes(bitmap, -1, -1, -1, -1), filename,
				showStatus);
	}

	/**
	 * A name like "photo.png" becomes "photo.jpg" and "photo" becomes "photo.jpg", whatever the
	 * format of the bytes. A name whose only dot is its first character, such as ".png", is
	 * refused with a tip.
	 */
	public static String saveImageDataToSD(final byte[] imageData, String filename, final boolean showStatus) {
		if (imageData == null || imageData.length < 1) {
			return "";
		}
		String path = Storage.getAppImageCacheDir();
		if (TextUtils.isEmpty(path)) {
			TipDialog.showTips(AppCoreInfo.getString(R.string.fans_showpicture_nosdcard_title));
			return "";
		}
		// The check for a dot at index 0 runs before the extension is stripped, because stripping
		// ".png" would leave an empty name.
		if (TextUtils.isEmpty(filename) || filename.lastIndexOf(".") == 0) {
			TipDialog.showTips(AppCoreInfo.getString(R.string.fans_showpicture_nofile_name));
			return "";
		}
		int tmpType = filename.lastIndexOf(".");
		if (tmpType > -1) {
			filename = filename.substring(0, tmpType);
		}
		filename += IMAGE_EXPANDED_NAME;
		final String pathName = path + File.separator + filename;
		if (!FSManager.putFileContents(pathName, imageData)) {
			return "";
		}
		// The media scan broadcast is best effort. Any error is swallowed, so the file still
		// counts as saved and its path is still returned.
		try {
			final Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
			final Uri uri = Uri.fromFile(new File(pathName));
			intent.setData(uri);
			AppMain.getApp().sendBroadcast(intent);
		} catch (Throwable e) {
		}
		if (showStatus) {
			TipDialog.showTips(AppCoreInfo.getString(R.string.fans_showpicture_save_success_title) + pathName);
		}
		return pathName;
	}

	/**
	 * With a nonzero degree this returns a new rotated bitmap and leaves the input as it is. With
	 * degree 0 it returns the same instance, so callers cannot tell from the result alone whether
	 * a copy was made.
	 */
	public static Bitmap picRotate(Bitmap bitmap, String path) {
		int degree = BitmapUtil.getBitmapDegree(path);
		Bitmap bm = null;
		if (degree != 0) {// 旋转照片角度
			Matrix m = new Matrix();
			int width = bitmap.getWidth();
			int height = bitmap.getHeight();
			m.setRotate(degree);// 旋转degree度
			bm = Bitmap.createBitmap(bitmap, 0, 0, width, height, m, true);// 从新生成图片
			return bm;
		} else {
			return bitmap;
		}
	}

}
