/*
 * Joins the first candidate word of each entry in a dictation result's "ws" array into one string,
 * returning an empty string for blank input or malformed JSON.
 */
package com.cysanix.iflytek;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 听写结果解析: 取出识别结果 JSON 中每个词的首选文字, 拼成一句话
 */
public class VoiceJsonParser {

	/**
	 * 结果形如 {"ws":[{"cw":[{"w":"今天"}]},{"cw":[{"w":"天气"}]}]}, 空或无法解析时返回 ""
	 */
	public static String parseIatResult(String json) {
		StringBuilder text = new StringBuilder();
		if (json == null || json.trim().length() == 0) {
			return "";
		}
		try {
			JSONArray words = new JSONObject(json).optJSONArray("ws");
			for (int i = 0; words != null && i < words.length(); i++) {
				JSONArray choices = words.getJSONObject(i).optJSONArray("cw");
				// Entries with a missing or empty "cw" list are skipped, so
				// {"ws":[{"cw":[]},{"cw":[{"w":"ok"}]}]} yields "ok".
				if (choices != null && choices.length() > 0) {
					text.append(choices.getJSONObject(0).optString("w"));
				}
			}
		} catch (JSONException e) {
			return "";
		}
		return text.toString();
	}
}
