/*
 * Debug-only check that lists each static String field of LocalStrings whose name has no string
 * resource of the same name in the app package, then prints the count. It does nothing when
 * debugging is off.
 */
package com.cysanix.lib_v1.misc;

import android.content.res.Resources;

import com.cysanix.lib_v1.app.AppMain;
import com.cysanix.lib_v1.app.AppUtil;
import com.cysanix.lib_v1.settings.LocalStrings;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * 调试工具: 列出在 LocalStrings 中登记了, 但应用的字符串资源中没有同名文本的字段
 */
public class PrintInvalidFieldNames {

	public static void startPrint() {
		if (!AppUtil.allowDebug()) {
			return;
		}
		Resources res = AppMain.getApp().getResources();
		String packageName = AppMain.getApp().getPackageName();
		int count = 0;
		for (Field field : LocalStrings.class.getDeclaredFields()) {
			if (!Modifier.isStatic(field.getModifiers()) || field.getType() != String.class) {
				continue;
			}
			// getIdentifier returns 0 when no resource of type string has that name.
			if (res.getIdentifier(field.getName(), "string", packageName) == 0) {
				AppUtil.print("Invalid field name: LocalStrings." + field.getName());
				count++;
			}
		}
		AppUtil.print("PrintInvalidFieldNames: " + count + " invalid field name(s).");
	}
}
