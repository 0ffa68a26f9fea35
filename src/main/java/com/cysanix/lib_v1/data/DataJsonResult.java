/*
 * Wraps a parsed JSON response as a JSONObject and converts it into DataItemResult form. Success
 * comes from the "result" field, while local network or parse failures are kept in separate fields
 * set by setErrorInfo, and getHasError combines the two. toDataItemResult and getChildResult share
 * toResult. toResult copies each scalar into detailInfo and each object of an "items" array into a
 * record, then fills message, statusCode and maxCount.
 */
package com.cysanix.lib_v1.data;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * JSON 格式的请求结果，本身就是一个 JSONObject。<br>
 * 约定格式：{"result":"1","status":"1","message":"","totalcount":"N", 其他标量…, "items":[{…}], "子结果名":{同样结构}}；
 * result 为 "1" 表示成功。本地网络或解析错误由 setErrorInfo 记录（不写进 JSON 内容）。
 */
public class DataJsonResult extends JSONObject {

	private boolean mLocalError = false;
	private boolean mParseError = false;
	private String mErrorMessage = null;

	public DataJsonResult() {
		super();
	}

	public DataJsonResult(String json) throws JSONException {
		super(json);
	}

	/**
	 * 记录本地错误（网络或解析），之后 getHasError 为真，getMessage 返回 message
	 */
	public void setErrorInfo(boolean localError, boolean parseError, String message) {
		mLocalError = localError;
		mParseError = parseError;
		// Storing "" instead of null makes getMessage return this text from now on, so a null
		// message hides the JSON "message" field.
		mErrorMessage = (message == null) ? "" : message;
	}

	/** 与 DataItemDetail 一致: 字段不存在时返回空串, 不抛异常 */
	@Override
	public String getString(String name) {
		return optString(name);
	}

	public boolean getHasError() {
		// Example: {"result":" 1 "} counts as success because the value is trimmed. A missing
		// "result" or "0" counts as an error even with no local error.
		return mLocalError || mParseError || !isSuccess(this);
	}

	public boolean getParseError() {
		return mParseError;
	}

	public String getMessage() {
		return mErrorMessage != null ? mErrorMessage : optString("message");
	}

	/**
	 * 整个对象转为 DataItemResult：标量 → detailInfo，items → 记录列表
	 */
	public DataItemResult toDataItemResult() {
		DataItemResult result = toResult(this, getHasError());
		result.localError = mLocalError;
		result.parseError = mParseError;
		result.message = getMessage();
		return result;
	}

	/**
	 * 名为 name 的子结果转为 DataItemResult。子结果可以是同样结构的对象，也可以直接是记录数组；
	 * 子结果没有自己的 result 字段时沿用本结果的成败。不存在时返回空结果。
	 */
	public DataItemResult getChildResult(String name) {
		boolean parentError = getHasError();
		Object child = opt(name);
		if (child instanceof JSONObject) {
			JSONObject object = (JSONObject) child;
			// A child object with its own "result" is judged by it. For example, parent "1" with
			// child {"result":"0"} gives an error child, while a child without "result" inherits
			// the parent's state.
			return toResult(object, object.has("result") ? !isSuccess(object) : parentError);
		}
		// A missing child, or one that is a plain string or number, yields an empty result
		// carrying only the parent's error state.
		DataItemResult result = new DataItemResult();
		result.hasError = parentError;
		if (child instanceof JSONArray) {
			addItems(result, (JSONArray) child);
		}
		return result;
	}

	private static boolean isSuccess(JSONObject object) {
		return "1".equals(object.optString("result").trim());
	}

	private static DataItemResult toResult(JSONObject object, boolean hasError) {
		DataItemResult result = new DataItemResult();
		result.hasError = hasError;
		Iterator<String> keys = object.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			Object value = object.opt(key);
			// Only an "items" key whose value is an array becomes records. An "items" string or
			// object is stored in detailInfo like any other key.
			if ("items".equals(key) && value instanceof JSONArray) {
				addItems(result, (JSONArray) value);
			} else {
				result.detailInfo.setStringValue(key, valueString(value));
			}
		}
		result.message = result.detailInfo.getString("message");
		result.statusCode = result.detailInfo.getInt("status");
		if (result.detailInfo.hasKey("totalcount")) {
			// maxCount never drops below the records actually read: totalcount "5" with 8 items
			// gives 8.
			result.maxCount = Math.max(result.detailInfo.getInt("totalcount"), result.getDataCount());
		}
		return result;
	}

	private static void addItems(DataItemResult result, JSONArray array) {
		for (int i = 0; i < array.length(); i++) {
			// Array elements that are not objects are skipped, so [{"a":1}, 2] yields one record.
			JSONObject object = array.optJSONObject(i);
			if (object == null) {
				continue;
			}
			DataItemDetail item = new DataItemDetail();
			Iterator<String> keys = object.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				item.setStringValue(key, valueString(object.opt(key)));
			}
			result.addItem(item);
		}
	}

	/**
	 * 标量取字符串；嵌套的对象或数组保存为其 JSON 文本
	 */
	private static String valueString(Object value) {
		if (value == null || value == JSONObject.NULL) {
			return "";
		}
		return value.toString();
	}
}
