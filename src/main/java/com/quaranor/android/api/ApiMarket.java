/*
 * Builds request paths for the market endpoints by filling format templates with caller arguments,
 * device screen metrics and the signed-in account from UserCoreInfo, then hands each path to
 * DataLoadAndParser, which performs the request and parses the reply into a DataItemResult or
 * DataJsonResult. The class keeps no mutable state, so each call is one independent request. Some
 * methods pass DataHttpUri.APP_PRIVATE_URL as the base while others use the loader's overloads
 * without it, and the two posting methods send a form body as bytes.
 */
package com.quaranor.android.api;

import com.quaranor.android.business.usermanager.UserCoreInfo;
import com.cysanix.lib_v1.data.DataItemResult;
import com.cysanix.lib_v1.data.DataJsonResult;
import com.cysanix.lib_v1.data.encoding.Base64;
import com.cysanix.lib_v1.data.encoding.UrlEncode;
import com.cysanix.lib_v1.data.parser.DataLoadAndParser;
import com.cysanix.lib_v1.net.http.DataHttpUri;
import com.cysanix.lib_v1.device.DeviceUtil;

/**
 * 市场获取数据接口
 */
public class ApiMarket {

	private static final String PAGE_MARKET_GET_MOREAPP = "market/get_moreapp.php?client=android";
	/**
	 * The five slots are filled in order position, jobarea, screen height, screen width, screen
	 * scale, so get_advertise must pass height before width.
	 */
	private static final String PAGE_MARKET_GET_ADVERTISE = "market/get_advertise.php?format=json&position=%s&jobarea=%s&screen-height=%s&screen-width=%s&screen-scale=%s";
	private static final String PAGE_MARKET_ADD_FEEDBACK = "market/add_feedback.php?accountid=%s";
	private static final String PAGE_MARKET_GET_APP_SHARETXT = "market/get_app_sharetxt.php";
	/**
	 * Carries both account id and key in the query, while the feedback template above carries only
	 * the account id.
	 */
	private static final String PAGE_MARKET_REPORT = "market/report.php?accountid=%s&key=%s";
	// 获取首页按钮图标
	private static final String PAGE_MARKET_GET_HOME_BUTTON_ICON = "market/get_home_button_icon.php?format=json&ppi=%s";
	//通过请求触发广告推广的统计数据。
	private static final String PAGE_MARKET_ADTRACE = "market/adtrace.php?adid=%s&adtag=%s";
	


	public static DataItemResult get_moreapp() {
		return DataLoadAndParser.loadAndParseData(PAGE_MARKET_GET_MOREAPP, DataHttpUri.APP_PRIVATE_URL);
	}

	public static DataJsonResult get_advertise(String position, String jobarea) {
		// Height is passed before width to match this template; the news article template takes
		// width first, so the two calls order these arguments differently.
		return DataLoadAndParser.loadAndParseJSON(String.format(PAGE_MARKET_GET_ADVERTISE, position, jobarea,
				DeviceUtil.getScreenPixelsHeight(), DeviceUtil.getScreenPixelsWidth(), DeviceUtil.getScreenDensity()),
				DataHttpUri.APP_PRIVATE_URL);
	}

	public static DataItemResult add_feedback(String feedback, String contact, byte[] image, String type) {
		// type, contact and feedback are URL-encoded and the image is Base64-encoded with
		// encodeUrl. The device details are appended after the encoded feedback with literal
		// spaces and colons, so the server receives them inside the feedback field value rather
		// than as separate parameters.
		String postData = "type=" + UrlEncode.encode(type) + "&contact="+UrlEncode.encode(contact)+"&img=" + Base64.encodeUrl(image) + "&feedback="
				+ UrlEncode.encode(feedback) + " UDID:" + DeviceUtil.getUDID() + " MAC:"
				+ DeviceUtil.getMacAddr() + " Device:" + DeviceUtil.getDeviceModel() + " OS:"
				+ DeviceUtil.getOSMainVersion();
		return DataLoadAndParser.loadAndParseData(String.format(PAGE_MARKET_ADD_FEEDBACK, UserCoreInfo.getAccountid()),
				postData.getBytes());
	}

	public static DataItemResult get_app_sharetxt() {
		return DataLoadAndParser.loadAndParseData(PAGE_MARKET_GET_APP_SHARETXT);
	}

	public static DataItemResult report(String jobId, String companyInfo, String phone, String email) {
		String postData = "jobid=" + UrlEncode.encode(jobId) + "&description=" + UrlEncode.encode(companyInfo) + "&telphone=" + UrlEncode.encode(phone)
				+ "&email=" + UrlEncode.encode(email);
		return DataLoadAndParser.loadAndParseData(
				String.format(PAGE_MARKET_REPORT, UserCoreInfo.getAccountid(), UserCoreInfo.getKey()),
				postData.getBytes());
	}
	public static DataItemResult get_home_button_icon(){
		// The JSON reply is converted with toDataItemResult, so callers get the same result type
		// as the other item methods; the ppi slot gets DeviceUtil.getScreenDpi().
		return DataLoadAndParser.loadAndParseJSON(String.format(PAGE_MARKET_GET_HOME_BUTTON_ICON,DeviceUtil.getScreenDpi())).toDataItemResult();
	}
	
	public static DataItemResult adtrace(String adid,String adtag){
		// adid and adtag go into the query as passed in, with no encoding step.
		return DataLoadAndParser.loadAndParseData(String.format(PAGE_MARKET_ADTRACE, adid,adtag));
	}
}
