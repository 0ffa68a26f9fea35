/*
 * Builds a DataJsonResult from trimmed text. Any failure, including null input, becomes a
 * parse-error result whose message is the localized prefix plus the reason.
 */
package com.cysanix.lib_v1.data.parser;

import com.cysanix.lib_v1.data.DataJsonResult;
import com.cysanix.lib_v1.settings.LocalStrings;

/**
 * 把 JSON 文本解析为 DataJsonResult；不会返回 null，无法解析时结果带 parseError
 */
public class JsonDataParser {

	public static DataJsonResult parserJSON(String json) {
		if (json != null) {
			try {
				return new DataJsonResult(json.trim());
			} catch (Throwable e) {
				// e.getMessage() may be null, in which case parseError appends nothing after the
				// prefix.
				return parseError(e.getMessage());
			}
		}
		return parseError("empty data");
	}

	private static DataJsonResult parseError(String reason) {
		DataJsonResult result = new DataJsonResult();
		result.setErrorInfo(false, true, LocalStrings.common_error_parser_prefix + (reason == null ? "" : reason));
		return result;
	}
}
