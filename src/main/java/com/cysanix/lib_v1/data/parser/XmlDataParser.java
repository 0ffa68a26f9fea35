/*
 * Walks the XML with a pull parser. It skips to the root element, then for each direct child
 * either reads an "items" block into records or stores the child's text in detailInfo. readItems,
 * readItem and readText each remember the depth of their start tag and stop at the matching end
 * tag, so the caller's loop resumes at the next sibling. A failure clears the result and marks a
 * parse error. Only a full pass derives hasError, statusCode, message and maxCount.
 */
package com.cysanix.lib_v1.data.parser;

import android.util.Xml;

import com.cysanix.lib_v1.data.DataItemDetail;
import com.cysanix.lib_v1.data.DataItemResult;
import com.cysanix.lib_v1.settings.LocalStrings;

import org.xmlpull.v1.XmlPullParser;

import java.io.ByteArrayInputStream;

/**
 * 解析服务端返回的 XML 数据：<br>
 * &lt;responsemessage&gt;&lt;result&gt;1&lt;/result&gt;&lt;status&gt;1&lt;/status&gt;&lt;message&gt;…&lt;/message&gt;
 * &lt;totalcount&gt;N&lt;/totalcount&gt;&lt;标量&gt;值&lt;/标量&gt;…&lt;items&gt;&lt;item&gt;&lt;k&gt;v&lt;/k&gt;…&lt;/item&gt;…&lt;/items&gt;&lt;/responsemessage&gt;<br>
 * 根元素下的每个标量（含 result/status/message/totalcount）都进 detailInfo；items 下每个元素为一条记录。
 * result 不为 "1" 即 hasError；status → statusCode；totalcount → maxCount（缺省为记录数）。
 */
public class XmlDataParser {

	/**
	 * 把 data 解析进 result；data 不是 XML 或格式错误时置 parseError 与 hasError
	 */
	public static void parserData(byte[] data, DataItemResult result) {
		if (result == null) {
			return;
		}
		// Bytes that do not start with '<', such as a JSON body or empty input, are rejected
		// before a parser is created.
		if (!looksLikeXml(data)) {
			setParseError(result, "not xml data");
			return;
		}
		try {
			XmlPullParser parser = Xml.newPullParser();
			// A null encoding lets the parser detect it from the byte order mark or the XML
			// declaration.
			parser.setInput(new ByteArrayInputStream(data), null);
			int event = parser.getEventType();
			// Skips the declaration, comments and whitespace. Reaching the end without any start
			// tag is reported as "no root element".
			while (event != XmlPullParser.START_TAG) {
				if (event == XmlPullParser.END_DOCUMENT) {
					setParseError(result, "no root element");
					return;
				}
				event = parser.next();
			}
			int rootDepth = parser.getDepth();
			while ((event = parser.next()) != XmlPullParser.END_DOCUMENT) {
				// Stops at the root's own end tag, so anything after the root is ignored.
				if (event == XmlPullParser.END_TAG && parser.getDepth() == rootDepth) {
					break;
				}
				if (event != XmlPullParser.START_TAG) {
					continue;
				}
				String name = parser.getName();
				if ("items".equals(name)) {
					readItems(parser, result);
				} else {
					// readText consumes the whole element, so a nested <a><b>x</b></a> under the
					// root stores "x" under "a".
					result.detailInfo.setStringValue(name, readText(parser));
				}
			}
		} catch (Throwable e) {
			setParseError(result, e.getMessage());
			return;
		}

		DataItemDetail info = result.detailInfo;
		// Example: <result> 1 </result> passes after the trim, while a missing or different result
		// sets hasError.
		result.hasError = !"1".equals(info.getString("result").trim());
		result.statusCode = info.getInt("status");
		result.message = info.getString("message");
		if (info.hasKey("totalcount")) {
			// totalcount 20 with 5 records gives 20, and totalcount 0 with 5 records gives 5.
			result.maxCount = Math.max(info.getInt("totalcount"), result.getDataCount());
		}
	}

	/**
	 * 第一个非空白字符（跳过 UTF-8 BOM）是 '&lt;'
	 */
	private static boolean looksLikeXml(byte[] data) {
		if (data == null) {
			return false;
		}
		int i = 0;
		// EF BB BF is the UTF-8 byte order mark.
		if (data.length >= 3 && (data[0] & 0xff) == 0xef && (data[1] & 0xff) == 0xbb && (data[2] & 0xff) == 0xbf) {
			i = 3;
		}
		for (; i < data.length; i++) {
			byte b = data[i];
			if (b != ' ' && b != '\t' && b != '\r' && b != '\n') {
				// Only the first non-whitespace byte decides. Empty or all-whitespace input
				// returns false.
				return b == '<';
			}
		}
		return false;
	}

	/**
	 * 当前位于 items 的开始标签，读出其下每条记录
	 */
	private static void readItems(XmlPullParser parser, DataItemResult result) throws Exception {
		int depth = parser.getDepth();
		int event;
		while ((event = parser.next()) != XmlPullParser.END_DOCUMENT) {
			if (event == XmlPullParser.END_TAG && parser.getDepth() == depth) {
				return;
			}
			if (event == XmlPullParser.START_TAG) {
				// Every child start tag is one record, whatever its name, and readItem returns on
				// that child's end tag.
				result.addItem(readItem(parser));
			}
		}
	}

	private static DataItemDetail readItem(XmlPullParser parser) throws Exception {
		DataItemDetail item = new DataItemDetail();
		int depth = parser.getDepth();
		int event;
		while ((event = parser.next()) != XmlPullParser.END_DOCUMENT) {
			if (event == XmlPullParser.END_TAG && parser.getDepth() == depth) {
				break;
			}
			if (event == XmlPullParser.START_TAG) {
				String name = parser.getName();
				item.setStringValue(name, readText(parser));
			}
		}
		return item;
	}

	/**
	 * 读出当前元素的文本（含 CDATA），并停在它的结束标签上；嵌套元素的文本一并拼入
	 */
	private static String readText(XmlPullParser parser) throws Exception {
		StringBuilder text = new StringBuilder();
		// Example: <a>x<b>y</b>z</a> returns "xyz", and an empty element returns "".
		int depth = parser.getDepth();
		int event;
		while ((event = parser.next()) != XmlPullParser.END_DOCUMENT) {
			if (event == XmlPullParser.END_TAG && parser.getDepth() == depth) {
				break;
			}
			if (event == XmlPullParser.TEXT) {
				text.append(parser.getText());
			}
		}
		return text.toString();
	}

	private static void setParseError(DataItemResult result, String reason) {
		result.clear();
		result.hasError = true;
		result.parseError = true;
		result.message = LocalStrings.common_error_parser_prefix + (reason == null ? "" : reason);
	}
}
