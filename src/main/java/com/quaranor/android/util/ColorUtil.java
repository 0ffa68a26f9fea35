package com.quaranor.android.util;

import android.graphics.Color;
import android.text.TextUtils;

/**
 * Parses colours sent by the server ("#RRGGBB", "RRGGBB", "#AARRGGBB" or a colour name).
 */
public class ColorUtil {

	/**
	 * An empty or unreadable value gives transparent, so a bad server value cannot crash a page.
	 */
	public static int parseColor(String color) {
		if (TextUtils.isEmpty(color)) {
			return Color.TRANSPARENT;
		}
		color = color.trim();
		try {
			if (!color.startsWith("#") && color.matches("[0-9a-fA-F]{6}|[0-9a-fA-F]{8}")) {
				color = "#" + color;
			}
			return Color.parseColor(color);
		} catch (IllegalArgumentException e) {
			return Color.TRANSPARENT;
		}
	}
}
