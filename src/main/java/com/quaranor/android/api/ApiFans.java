/*
 * Wraps fans endpoints as static calls. Each call puts the current accountid and key from
 * UserCoreInfo into a relative path and hands it to DataLoadAndParser.loadAndParseData, returning
 * its DataItemResult. add_reply and set_fans_info also pass a second argument of form bytes, which
 * keeps text and image data out of the query string.
 */
package com.quaranor.android.api;

import com.quaranor.android.business.usermanager.UserCoreInfo;
import com.cysanix.lib_v1.data.DataItemResult;
import com.cysanix.lib_v1.data.encoding.Base64;
import com.cysanix.lib_v1.data.encoding.UrlEncode;
import com.cysanix.lib_v1.data.parser.DataLoadAndParser;

//@Api : 口袋人脉
public class ApiFans {
	public static DataItemResult add_reply(String content, String noticeid, String replyid, boolean transmit_me)
	{
		String formatter;
		// Only content is URL-encoded and sent in the form bytes. transmit_me goes in the query as
		// "1" or "0", so true yields "&transmit_me=1".
		formatter = "content=" + UrlEncode.encode(content);
		return DataLoadAndParser.loadAndParseData(
				"fans/add_reply.php?accountid=" + UserCoreInfo.getAccountid() + "&key=" + UserCoreInfo.getKey()+ "&noticeid=" + noticeid+ "&replyid=" + replyid+ "&transmit_me=" + (transmit_me?"1":"0"),
				formatter.getBytes());
	}
	
	public static DataItemResult del_weibo(String noticeid)
	{
		return DataLoadAndParser.loadAndParseData(
				"fans/del_weibo.php?accountid=" + UserCoreInfo.getAccountid() + "&key=" + UserCoreInfo.getKey()+ "&noticeid=" + noticeid);
	}
    
    public static DataItemResult add_nice(String noticeid)
    {
        return DataLoadAndParser.loadAndParseData(
                "fans/add_nice.php?accountid=" + UserCoreInfo.getAccountid() + "&key=" + UserCoreInfo.getKey()+ "&noticeid=" + noticeid);
    }

	public static DataItemResult set_fans_info(int openstatus, String username, int showco, byte[] photo)
	{
		String photo_str = "";
		// A null photo, or one of length 0 or 1, still sends the field as "photo=" with nothing
		// after it. Two bytes or more are encoded with URL-safe Base64.
		if (null != photo && photo.length>1)
			photo_str = "photo="+Base64.encodeUrl(photo);
		else
			photo_str = "photo=";
		return DataLoadAndParser.loadAndParseData(
				"fans/set_fans_info.php?accountid=" + UserCoreInfo.getAccountid() + "&key=" + UserCoreInfo.getKey()+ "&openstatus=" + String.valueOf(openstatus)
				+ "&username=" + UrlEncode.encode(username)
				+ "&showco=" + String.valueOf(showco),
				photo_str.getBytes());
	}

	public static DataItemResult get_resume_trend(int pageno, int pagesize)
	{
		return DataLoadAndParser.loadAndParseData(
				"fans/get_resume_trend.php?accountid=" + UserCoreInfo.getAccountid() + "&key=" + UserCoreInfo.getKey() +
				"&pagesize=" + String.valueOf(pagesize) + "&pageno=" + String.valueOf(pageno));
	}
}
