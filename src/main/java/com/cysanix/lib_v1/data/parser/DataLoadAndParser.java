/*
 * Each overload fills in null post data or the default URL type and delegates to the four-argument
 * form. Both four-argument methods make a fresh DataHttpConnection per call, set the URL type
 * before Request, and treat a null byte array as a network failure. Raw bytes go either to
 * XmlDataParser, which fills a DataItemResult in place, or are decoded as UTF-8 text for
 * JsonDataParser.
 */
package com.cysanix.lib_v1.data.parser;

import com.cysanix.lib_v1.data.DataItemResult;
import com.cysanix.lib_v1.data.DataJsonResult;
import com.cysanix.lib_v1.net.http.DataHttpConnection;
import com.cysanix.lib_v1.net.http.DataHttpUri;
import com.cysanix.lib_v1.settings.LocalStrings;

/**
 * 请求数据并解析：loadAndParseData 解析 XML 为 DataItemResult，loadAndParseJSON 解析 JSON 为 DataJsonResult。<br>
 * postData 为 null 时用 GET，否则 POST；appUrlType 见 DataHttpUri（默认 1）。
 * 总是返回结果对象，不返回 null：网络失败时 hasError 与 localError 为真，message 为错误提示。
 * 应用可继承本类增加自己的静态方法。
 */
public class DataLoadAndParser {

	private static final int DEFAULT_APP_URL_TYPE = DataHttpUri.APP_SHARED_URL;

	public static DataItemResult loadAndParseData(String url) {
		return loadAndParseData(url, null, DEFAULT_APP_URL_TYPE);
	}

	public static DataItemResult loadAndParseData(String url, int appUrlType) {
		return loadAndParseData(url, null, appUrlType);
	}

	public static DataItemResult loadAndParseData(String url, byte[] postData) {
		return loadAndParseData(url, postData, DEFAULT_APP_URL_TYPE);
	}

	public static DataItemResult loadAndParseData(String url, byte[] postData, int appUrlType) {
		DataHttpConnection conn = new DataHttpConnection();
		conn.setmAppUrlType(appUrlType);
		byte[] data = conn.Request(url, postData);

		DataItemResult result = new DataItemResult();
		// Only a null return counts as a network failure. Any returned bytes go to the parser,
		// which flags non-XML as a parse error.
		if (data == null) {
			result.hasError = true;
			result.localError = true;
			result.message = errorMessage(conn);
			// Copies the connection's error stack into the result alongside the message.
			result.setErrorStack(conn.errorStack);
		} else {
			XmlDataParser.parserData(data, result);
		}
		return result;
	}

	public static DataJsonResult loadAndParseJSON(String url) {
		return loadAndParseJSON(url, null, DEFAULT_APP_URL_TYPE);
	}

	public static DataJsonResult loadAndParseJSON(String url, int appUrlType) {
		return loadAndParseJSON(url, null, appUrlType);
	}

	public static DataJsonResult loadAndParseJSON(String url, byte[] postData) {
		return loadAndParseJSON(url, postData, DEFAULT_APP_URL_TYPE);
	}

	public static DataJsonResult loadAndParseJSON(String url, byte[] postData, int appUrlType) {
		DataHttpConnection conn = new DataHttpConnection();
		conn.setmAppUrlType(appUrlType);
		byte[] data = conn.Request(url, postData);

		if (data == null) {
			DataJsonResult result = new DataJsonResult();
			// localError is true and parseError false, so getHasError is true and getMessage
			// returns this text.
			result.setErrorInfo(true, false, errorMessage(conn));
			return result;
		}
		String json;
		try {
			json = new String(data, "UTF-8");
		} catch (Exception e) {
			json = new String(data);
		}
		return JsonDataParser.parserJSON(json);
	}

	private static String errorMessage(DataHttpConnection conn) {
		String message = conn.getErrorMessage();
		// A null or empty connection message falls back to the shared network-error text.
		if (message == null || message.length() < 1) {
			message = LocalStrings.common_error_network_error_tips;
		}
		return message;
	}
}
