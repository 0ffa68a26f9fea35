/*
 * Recognizes URIs whose scheme is the lower-cased product name and splits them into an action name
 * and URL-decoded query parameters. It then dispatches on the main thread. The action is tried
 * first on the given target by reflection and, if that does not return true, on the static methods
 * of URLCallBack; actions neither handles are only logged.
 */
package com.cysanix.lib_v1.app;

import com.cysanix.lib_v1.data.DataItemDetail;
import com.cysanix.lib_v1.data.encoding.UrlEncode;
import com.cysanix.lib_v1.settings.LocalSettings;
import com.cysanix.settings.URLCallBack;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * 应用原生 URI 的解析与分发.<br>
 * 格式: &lt;产品名&gt;://&lt;动作名&gt;?参数1=值1&amp;参数2=值2 (值为 URL 编码), 如
 * "sampleapp://show_job_info?jobid=123".<br>
 * 动作名即处理方法名, 方法形如 boolean 动作名(DataItemDetail 参数); 先交给调用方对象的同名方法预处理,
 * 它返回 true 表示已处理完毕, 否则再由 com.cysanix.settings.URLCallBack 中的同名静态方法处理.
 */
public class AppUrlScheme {

	private static String getSchemePrefix() {
		return LocalSettings.APP_PRODUCT_NAME.toLowerCase() + "://";
	}

	public static boolean isAppNativeURI(String uri) {
		return uri != null && uri.trim().toLowerCase().startsWith(getSchemePrefix());
	}

	/**
	 * 外部打开应用时带来的 URI, 交给当前 Activity 与 URLCallBack 处理
	 */
	public static void parserAppURI(String uri) {
		if (isAppNativeURI(uri)) {
			parserAppNativeURI(AppActivities.getCurrentActivity(), uri);
		}
	}

	/**
	 * @param target 预处理对象: 对象实例 (如 Activity) 调用其实例方法, Class 对象调用其静态方法; 可为 null
	 */
	public static void parserAppNativeURI(final Object target, String uri) {
		if (!isAppNativeURI(uri)) {
			return;
		}

		String body = uri.trim().substring(getSchemePrefix().length());
		String query = "";
		int pos = body.indexOf('?');
		if (pos >= 0) {
			query = body.substring(pos + 1);
			body = body.substring(0, pos);
		}
		while (body.endsWith("/")) {
			body = body.substring(0, body.length() - 1);
		}
		final String action = body;
		final DataItemDetail params = parseQuery(query);
		if (action.length() < 1) {
			return;
		}

		AppMain.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				// URLCallBack as target is skipped here so its method is not invoked twice.
				if (target != null && target != URLCallBack.class && invokeAction(target, action, params)) {
					return;
				}
				if (!invokeAction(URLCallBack.class, action, params)) {
					AppUtil.print("AppUrlScheme: action not handled: " + action);
				}
			}
		});
	}

	private static DataItemDetail parseQuery(String query) {
		DataItemDetail params = new DataItemDetail();
		// A pair without '=' becomes a key with an empty value, and a repeated key keeps the last
		// value, e.g. "a=1&b&a=2" gives a=2 and b="".
		for (String pair : query.split("&")) {
			if (pair.length() < 1) {
				continue;
			}
			int pos = pair.indexOf('=');
			String key = pos < 0 ? pair : pair.substring(0, pos);
			String value = pos < 0 ? "" : pair.substring(pos + 1);
			params.setStringValue(UrlEncode.decode(key), UrlEncode.decode(value));
		}
		return params;
	}

	/**
	 * 调用 target 的 boolean action(DataItemDetail) 方法; 没有该方法或调用出错时返回 false
	 */
	private static boolean invokeAction(Object target, String action, DataItemDetail params) {
		boolean isClass = target instanceof Class;
		Class<?> cls = isClass ? (Class<?>) target : target.getClass();
		while (cls != null && cls != Object.class) {
			try {
				Method method = cls.getDeclaredMethod(action, DataItemDetail.class);
				// A static method on an instance target, or an instance method on a Class target,
				// ends the lookup with false instead of searching superclasses.
				if (isClass != Modifier.isStatic(method.getModifiers())) {
					return false;
				}
				method.setAccessible(true);
				Object ret = method.invoke(isClass ? null : target, params);
				// Non-boolean return types count as not handled.
				return (ret instanceof Boolean) && (Boolean) ret;
			} catch (NoSuchMethodException e) {
				cls = cls.getSuperclass();
			} catch (Throwable e) {
				AppUtil.print(e);
				return false;
			}
		}
		return false;
	}
}
