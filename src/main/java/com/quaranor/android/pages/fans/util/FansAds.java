/*
 * Builds layout params for an ad row at full width, with a height of 58/320 of the screen width (a
 * 720 px wide screen gives 130).
 */
package com.quaranor.android.pages.fans.util;

import android.widget.LinearLayout;

import com.cysanix.lib_v1.device.DeviceUtil;

/**
 * 人脉广告子元素显示
 */
public class FansAds {

	/**
	 * 根据比例获取界面坐标
	 */
	public static LinearLayout.LayoutParams mathAdsViewParam() {
		int height = DeviceUtil.getScreenPixelsWidth() * 58 / 320;
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
		return lp;
	}
}
