package com.cysanix.lib_v1.misc;

import com.cysanix.lib_v1.app.AppUtil;
import com.cysanix.lib_v1.data.DataItemResult;
import com.cysanix.lib_v1.data.encoding.UrlEncode;
import com.cysanix.lib_v1.data.parser.DataLoadAndParser;

/**
 * 框架自身的服务器请求 (在调用者的线程中执行, 不要在主线程中调用)
 */
public class BaseDataProcess {

	/**
	 * 推送消息的反馈: 用户是否打开了推送, 点了哪个按钮
	 * @param messageid 推送消息 id
	 * @param buttontype 用户点击的按钮, 没有时为 ""
	 * @param jump 打开的页面类型, 没有时为 ""
	 * @param pushtag 推送标签
	 * @param source 推送来源: 0 为系统推送通道, 1 为应用内的推送提示框
	 */
	public static void util_push_feedback(String messageid, String buttontype, String jump, String pushtag, int source) {
		String url = "util/push_feedback.php?messageid=" + UrlEncode.encode(messageid)
				+ "&buttontype=" + UrlEncode.encode(buttontype)
				+ "&jump=" + UrlEncode.encode(jump)
				+ "&pushtag=" + UrlEncode.encode(pushtag)
				+ "&source=" + source;
		DataItemResult result = DataLoadAndParser.loadAndParseData(url);
		if (result.hasError) {
			AppUtil.print("util_push_feedback failed: " + result.message);
		}
	}
}
