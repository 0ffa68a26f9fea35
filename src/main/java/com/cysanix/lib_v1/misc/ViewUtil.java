/*
 * Sets a view's background and an ImageView's image alpha, with the API chosen by
 * SdkUtil.isJellyBeanPlus and the deprecated setter used on older versions. A null view is
 * ignored.
 */
package com.cysanix.lib_v1.misc;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

/**
 * 视图的兼容设置: 背景与图片透明度
 */
public class ViewUtil {

	@SuppressWarnings("deprecation")
	public static void setBackground(View view, Drawable drawable) {
		if (view == null) {
			return;
		}
		if (SdkUtil.isJellyBeanPlus()) {
			view.setBackground(drawable);
		} else {
			view.setBackgroundDrawable(drawable);
		}
	}

	/**
	 * @param alpha 0 (透明) 到 255 (不透明)
	 */
	@SuppressWarnings("deprecation")
	public static void setImageAlpha(ImageView view, int alpha) {
		if (view == null) {
			return;
		}
		if (SdkUtil.isJellyBeanPlus()) {
			view.setImageAlpha(alpha);
		} else {
			view.setAlpha(alpha);
		}
	}
}
