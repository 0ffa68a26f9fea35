package com.quaranor.android.wxapi;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * 微信分享工具: 把缩略图转成字节数组
 */
public class Util {

	/**
	 * Bitmap 转 PNG 字节数组
	 * @param bmp 图片
	 * @param needRecycle 转换后是否回收图片
	 */
	public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
		if (needRecycle) {
			bmp.recycle();
		}
		return output.toByteArray();
	}
}
