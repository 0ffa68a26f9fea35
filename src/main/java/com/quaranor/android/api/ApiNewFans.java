/*
 * Exposes the newer fans endpoints as stateless static methods. Each method builds a relative path
 * of the form "fans/<name>.php?accountid=...&key=..." from UserCoreInfo at call time, passes it to
 * DataLoadAndParser.loadAndParseData and returns the DataItemResult. add_topic and add_transmit
 * also build a form string and pass its bytes as a second argument; every other method sends its
 * values in the query alone. get_topic_info loads nothing and instead returns a full URL from
 * DataHttpUri.buildFullURL. Methods share nothing but the credentials read on each call, so no
 * call order is required.
 */
package com.quaranor.android.api;

import com.quaranor.android.business.usermanager.UserCoreInfo;
import com.cysanix.lib_v1.data.DataItemResult;
import com.cysanix.lib_v1.data.encoding.Base64;
import com.cysanix.lib_v1.data.encoding.UrlEncode;
import com.cysanix.lib_v1.data.parser.DataLoadAndParser;
import com.cysanix.lib_v1.device.DeviceUtil;
import com.cysanix.lib_v1.net.http.DataHttpUri;

//@Api : 口袋人脉新版接口
public class ApiNewFans {
	/**
	 * 获取我的人脉圈的公司列表
	 * @param his_accountid
	 * 		-<I>用户accountid</I>
	 * @param show_all
	 * 		-查看所有用户关注企业的参数:0 表示否 1表示是
	 * @param pageno
	 * 		-页号
	 * @param pagesize
	 * 		-单页信息数
	 * @return
	 */
	public static DataItemResult get_attention_company_list(String his_accountid, int show_all, int pageno, int pagesize)
	{
		// The ints are appended by string concatenation, so show_all=1, pageno=2 and pagesize=20
		// produce "&show_all=1&pagesize=20&pageno=2" after his_accountid.
		String api_name = "fans/get_attention_company_list.php";
		return DataLoadAndParser.loadAndParseData(
				api_name + "?accountid=" + UserCoreInfo.getAccountid() 
				+ "&key=" + UserCoreInfo.getKey()
				+ "&his_accountid=" + his_accountid
				+ "&show_all=" + show_all
				+ "&pagesize=" + pagesize
				+ "&pageno=" + pageno);
	}

	/**
	 * 获取我的人脉圈的招聘会列表
	 * @param his_accountid
	 * 		-<I>用户accountid</I>
	 * @param show_all
	 * 		-查看所有用户关注企业的参数:0 表示否 1表示是
	 * @param pageno
	 * 		-页号
	 * @param pagesize
	 * 		-单页信息数
	 * @return
	 */
	public static DataItemResult get_attention_team_list(String his_accountid, int show_all, int pageno, int pagesize)
	{
		// Sends the same four values as get_attention_company_list, but to the team endpoint and
		// with his_accountid placed last in the query.
		String api_name = "fans/get_attention_team_list.php";
		return DataLoadAndParser.loadAndParseData(
				api_name + "?accountid=" + UserCoreInfo.getAccountid() 
				+ "&key=" + UserCoreInfo.getKey()
				+ "&show_all=" + show_all
				+ "&pageno=" + pageno
				+ "&pagesize=" + pagesize
				+ "&his_accountid=" + his_accountid);
	}

	/**
	 * 获取我的圈子列表（我的圈子、我关注的企业的招聘公司或招聘会的圈子列表）
	 * @param show_all
	 * 		-查看所有用户关注企业的参数:0 表示否 1表示是
	 * @param pageno
	 * 		-页号
	 * @param pagesize
	 * 		-单页信息数
	 * @return
	 */
	public static DataItemResult get_my_group_list(int pageno, int pagesize, int show_all)
	{
		// The signature takes pageno, pagesize, show_all in that order, while the attention lists
		// take show_all before the paging ints. Swapped int arguments still compile, so callers
		// must check the order.
		String api_name = "fans/get_my_group_list.php";
		return DataLoadAndParser.loadAndParseData(
				api_name + "?accountid=" + UserCoreInfo.getAccountid() 
				+ "&key=" + UserCoreInfo.getKey()
				+ "&pageno=" + pageno
				+ "&pagesize=" + pagesize
				+ "&show_all=" + show_all);
	}

	/**
	 * 获取相应企业的话题
	 * @param coid
	 * 		-coid
	 * @param pageno
	 * 		-页号
	 * @param pagesize
	 * 		-单页信息数
	 * @return
	 */
	public static DataItemResult get_co_topics(String coid, int pageno, int pagesize)
	{
		// get_co_topics, get_team_topics and get_my_group_topics share one shape: an id for the
		// company, team or group, then the paging pair. Only the parameter name and the endpoint
		// differ.
		String api_name = "fans/get_co_topics.php";
		return DataLoadAndParser.loadAndParseData(
				api_name + "?accountid=" + UserCoreInfo.getAccountid() 
				+ "&key=" + UserCoreInfo.getKey()
				+ "&coid=" + coid 
				+ "&pageno=" + pageno 
				+ "&pagesize=" + pagesize);
	}

	/**
	 * 获取相应招聘会的话题
	 * @param teamid
	 * 		-teamid
	 * @param pageno
	 * 		-页号
	 * @param pagesize
	 * 		-单页信息数
	 * @return
	 */
	public static DataItemResult get_team_topics(String teamid, int pageno, int pagesize)
	{
		String api_name = "fans/get_team_topics.php";
		return DataLoadAndParser.loadAndParseData(
				api_name + "?accountid=" + UserCoreInfo.getAccountid() 
				+ "&key=" + UserCoreInfo.getKey()
				+ "&teamid=" + teamid
				+ "&pageno=" + pageno 
				+ "&pagesize=" + pagesize);
	}

	/**
	 * 获取相应圈子话题
	 * @param groupid
	 * 		-groupid
	 * @param pageno
	 * 		-页号
	 * @param pagesize
	 * 		-单页信息数
	 * @return
	 */
	public static DataItemResult get_my_group_topics(String groupid, int pageno, int pagesize)
	{
		// groupid is concatenated as given. By Java string concatenation, a null here becomes the
		// literal text "null" in the query.
		String api_name = "fans/get_my_group_topics.php";
		return DataLoadAndParser.loadAndParseData(
				api_name + "?accountid=" + UserCoreInfo.getAccountid() 
				+ "&key=" + UserCoreInfo.getKey()
				+ "&groupid=" + groupid
				+ "&pageno=" + pageno 
				+ "&pagesize=" + pagesize);
	}

	/**
	 * 获取@我的话题
	 * @param pageno
	 * 		-页号
	 * @param pagesize
	 * 		-单页信息数
	 * @return
	 */
	public static DataItemResult get_atme_topics(int pageno, int pagesize)
	{
		// This method and the three reply lists below differ only in api_name. The account they
		// ask about is always the one held in UserCoreInfo.
		String api_name = "fans/get_atme_topics.php";
		return DataLoadAndParser.loadAndParseData(
				api_name + "?accountid=" + UserCoreInfo.getAccountid() 
				+ "&key=" + UserCoreInfo.getKey()
				+ "&pageno=" + pageno 
				+ "&pagesize=" + pagesize);
	}
	
	/**
	 * 获取@我的评论
	 * @param pageno
	 * 		-页号
	 * @param pagesize
	 * 		-单页信息数
	 * @return
	 */
	public static DataItemResult get_atme_replies(int pageno, int pagesize)
	{
		String api_name = "fans/get_atme_replies.php";
		return DataLoadAndParser.loadAndParseData(
				api_name + "?accountid=" + UserCoreInfo.getAccountid() 
				+ "&key=" + UserCoreInfo.getKey()
				+ "&pageno=" + pageno 
				+ "&pagesize=" + pagesize);
	}

	/**
	 * 获取我发出的评论
	 * @param pageno
	 * 		-页号
	 * @param pagesize
	 * 		-单页信息数
	 * @return
	 */
	public static DataItemResult get_my_sendout_replies(int pageno, int pagesize)
	{
		// Sent and received replies are separate endpoints. A screen that shows both issues two
		// calls, each with its own paging.
		String api_name = "fans/get_my_sendout_replies.php";
		return DataLoadAndParser.loadAndParseData(
				api_name + "?accountid=" + UserCoreInfo.getAccountid() 
				+ "&key=" + UserCoreInfo.getKey()
				+ "&pageno=" + pageno 
				+ "&pagesize=" + pagesize);
	}

	/**
	 * 获取我收到的评论
	 * @param pageno
	 * 		-页号
	 * @param pagesize
	 * 		-单页信息数
	 * @return
	 */
	public static DataItemResult get_my_received_replies(int pageno, int pagesize)
	{
		String api_name = "fans/get_my_received_replies.php";
		return DataLoadAndParser.loadAndParseData(
				api_name + "?accountid=" + UserCoreInfo.getAccountid() 
				+ "&key=" + UserCoreInfo.getKey()
				+ "&pageno=" + pageno 
				+ "&pagesize=" + pagesize);
	}

	/**
	 * 获取口袋人脉角标
	 * @return
	 */
	public static DataItemResult get_new_message_count()
	{
		// Takes no id or paging, so one request with just the credentials returns whatever counts
		// the endpoint reports.
		String api_name = "fans/get_new_message_count.php";
		return DataLoadAndParser.loadAndParseData(
				api_name + "?accountid=" + UserCoreInfo.getAccountid() 
				+ "&key=" + UserCoreInfo.getKey());
	}

	/**
	 * 获取话题链接
	 * @param noticeid
	 * 		-要获取的话题noticeid
	 * @return 
	 */
	public static String get_topic_info(String noticeid)
	{
		// Returns a String rather than a DataItemResult. buildFullURL turns the relative path,
		// credentials included, into an address for the caller to use, and this method does not
		// call the loader itself.
		String api_name = "fans/get_topic_info.php";
		return DataHttpUri.buildFullURL(
				api_name + "?accountid=" + UserCoreInfo.getAccountid() 
				+ "&key=" + UserCoreInfo.getKey()
				+ "&noticeid=" + noticeid);
	}

    /**
     * 获取评论列表
     * @param noticeid
     * 		-要获取评论列表信息的noticeid
     * @param pageno
     * 		-页号
     * @param pagesize
     * 		-单页信息数
     * @return
     */
    public static DataItemResult get_reply_list(String noticeid, int pageno, int pagesize)
    {
        // Uses the same paging pair as the list calls, keyed by the topic's noticeid. del_reply
        // takes that same noticeid plus a replyid.
        String api_name = "fans/get_reply_list.php";
        return DataLoadAndParser.loadAndParseData(
        		api_name + "?accountid=" + UserCoreInfo.getAccountid() 
        		+ "&key=" + UserCoreInfo.getKey()
        		+ "&noticeid=" + noticeid
        		+ "&pageno=" + pageno 
        		+ "&pagesize=" + pagesize);
    }
	
	/**
	 * 发布话题
	 * @param type
	 * 		-口袋人脉类型，非 0 时附带 objid
	 * @param objid
	 * 		-objid
	 * @param content
	 * 		-话题内容
	 * @param imageData
	 * 		-图片二进制流
	 * @return
	 */
	public static DataItemResult add_topic(int type, String objid, String content, byte[] imageData)
	{
		// The form is built as key=value pairs joined by "&" and sent as bytes, so the query
		// carries only the credentials.
		StringBuilder form = new StringBuilder();
    	form.append("type=" + UrlEncode.encode("" + type));
    	// objid is read and encoded only for a non-zero type. With type 0 it is never touched and
    	// may be null.
    	if(type != 0){
    		form.append("&objid=" + UrlEncode.encode(objid));
    	}
    	// For type=0 and an empty image array, the finished form holds only "type=0" and
    	// "&content=" followed by the encoded text.
    	form.append("&content=" + UrlEncode.encode(content));
    	// imageData must not be null because its length is read. An empty array skips both image
    	// fields, while any bytes add imgtype=jpeg and the URL-safe Base64 of the data.
    	if(imageData.length>0){
    		form.append("&imgtype=" + UrlEncode.encode("jpeg"));
    		form.append("&imgdata=" + Base64.encodeUrl(imageData));
    	}

		String api_name = "fans/add_topic.php";
		// getBytes() with no argument converts the form using the platform default charset.
		return DataLoadAndParser.loadAndParseData(
				api_name + "?accountid=" + UserCoreInfo.getAccountid() 
				+ "&key=" + UserCoreInfo.getKey(),
				form.toString().getBytes());
	}

	/**
	 * 转载话题
	 * @param type
	 * 		-口袋人脉类型，非 0 时附带 objid
	 * @param objid
	 * 		-objid
	 * @param content
	 * 		-转载内容
	 * @param noticeid
	 * 		-转载内容的noticeid
	 * @param reply_author
	 * 		-回复作者的参数:true 表示是 false表示否
	 * @return
	 */
	public static DataItemResult add_transmit(int type, String objid, String content, String noticeid, boolean reply_author)
	{
		StringBuilder form = new StringBuilder();// 表单构造
    	// type is appended without UrlEncode, unlike in add_topic; its decimal digits need no
    	// escaping, so type=3 becomes "type=3".
    	form.append("type=" + type);
    	// As in add_topic, objid is read only when type is non-zero.
    	if(type != 0){
    		form.append("&objid=" + UrlEncode.encode(objid));
    	}
    	form.append("&content=" + UrlEncode.encode(content));// 转载内容
		form.append("&noticeid=" + UrlEncode.encode(noticeid));// 微博noticeid
		// reply_author is mapped to "1" or "0" before encoding, so false sends reply_author=0.
		// Unlike add_topic, there is no image part.
		form.append("&reply_author=" + UrlEncode.encode(reply_author?"1":"0"));// 回复作者

		String api_name = "fans/add_transmit.php";
		return DataLoadAndParser.loadAndParseData(
				api_name + "?accountid=" + UserCoreInfo.getAccountid() 
				+ "&key=" + UserCoreInfo.getKey(),
				form.toString().getBytes());
	}

	/**
	 * 删除评论
	 * @param noticeid
	 * 		-要删除的noticeid
	 * @param replyid
	 * 		-要删除的replyid;即comment_id
	 * @return
	 */
	public static DataItemResult del_reply(String noticeid, String replyid)
	{
		// Both ids go straight into the query: the parent noticeid is sent together with the
		// replyid.
		String api_name = "fans/del_reply.php";
		return DataLoadAndParser.loadAndParseData(
				api_name + "?accountid=" + UserCoreInfo.getAccountid() 
				+ "&key=" + UserCoreInfo.getKey()
				+ "&noticeid=" + noticeid 
				+ "&replyid=" + replyid);
	}

	/**
	 * 获取可@的用户列表
	 * @return
	 */
	public static DataItemResult get_atfans_list()
	{
		// No paging parameters are sent, only the caller's credentials.
		String api_name = "fans/get_atfans_list.php";
		return DataLoadAndParser.loadAndParseData(
				api_name + "?accountid=" + UserCoreInfo.getAccountid() 
				+ "&key=" + UserCoreInfo.getKey());
	}

	/**
	 * 获取用户相关信息
	 * @param his_accountid
	 * 		-<I>用户accountid</I>
	 * @return
	 */
	public static DataItemResult get_user_info(String his_accountid)
	{
		// his_accountid names the user being viewed, while accountid and key identify the caller.
		// The fans, attention and topic lists below use the same split.
		String api_name = "fans/get_user_info.php";
		return DataLoadAndParser.loadAndParseData(
				api_name + "?accountid=" + UserCoreInfo.getAccountid() 
				+ "&key=" + UserCoreInfo.getKey()
				+ "&his_accountid=" + his_accountid);
	}

	/**
	 * 设置用户是否关注(取消关注)某用户
	 * @param his_accountid
	 * 		-<I>用户accountid</I>
	 * @param status
	 * 		-0 表示关注 1表示取消关注
	 * @return
	 */
	public static DataItemResult set_user_attention(String his_accountid, int status)
	{
		// status is sent as the raw int, and any value is passed on unchanged. set_team_attention
		// and set_company_attention take the same kind of status int.
		String api_name = "fans/set_user_attention.php";
		return DataLoadAndParser.loadAndParseData(
				api_name + "?accountid=" + UserCoreInfo.getAccountid() 
				+ "&key=" + UserCoreInfo.getKey()
				+ "&his_accountid=" + his_accountid
				+ "&status=" + status);
	}

	/**
	 * 获取某用户粉丝列表
	 * @param his_accountid
	 * 		-<I>用户accountid</I>
	 * @param pageno
	 * 		-页号
	 * @param pagesize
	 * 		-单页信息数
	 * @return
	 */
	public static DataItemResult get_fans_list(String his_accountid, int pageno, int pagesize)
	{
		String api_name = "fans/get_fans_list.php";
		return DataLoadAndParser.loadAndParseData(
				api_name + "?accountid=" + UserCoreInfo.getAccountid() 
				+ "&key=" + UserCoreInfo.getKey()
				+ "&his_accountid=" + his_accountid
				+ "&pageno=" + pageno 
				+ "&pagesize=" + pagesize);
	}

	/**
	 * 获取某用户关注的用户列表
	 * @param his_accountid
	 * 		-<I>用户accountid</I>
	 * @param pageno
	 * 		-页号
	 * @param pagesize
	 * 		-单页信息数
	 * @return
	 */
	public static DataItemResult get_attention_list(String his_accountid, int pageno, int pagesize)
	{
		// get_fans_list, get_attention_list and get_user_topics build identical queries apart from
		// api_name: his_accountid, then pageno and pagesize.
		String api_name = "fans/get_attention_list.php";
		return DataLoadAndParser.loadAndParseData(
				api_name + "?accountid=" + UserCoreInfo.getAccountid() 
				+ "&key=" + UserCoreInfo.getKey()
				+ "&his_accountid=" + his_accountid
				+ "&pageno=" + pageno 
				+ "&pagesize=" + pagesize);
	}

	/**
	 * 获取某用户的话题
	 * @param his_accountid
	 * 		-<I>用户accountid</I>
	 * @param pageno
	 * 		-页号
	 * @param pagesize
	 * 		-单页信息数
	 * @return
	 */
	public static DataItemResult get_user_topics(String his_accountid, int pageno, int pagesize)
	{
		String api_name = "fans/get_user_topics.php";
		return DataLoadAndParser.loadAndParseData(
				api_name + "?accountid=" + UserCoreInfo.getAccountid() 
				+ "&key=" + UserCoreInfo.getKey()
				+ "&his_accountid=" + his_accountid
				+ "&pageno=" + pageno 
				+ "&pagesize=" + pagesize);
	}

	/**
	 * 获取我的兴趣收藏列表
	 * @param pageno
	 * 		-页号
	 * @param pagesize
	 * 		-单页信息数
	 * @return
	 */
	public static DataItemResult get_collection_list(int pageno, int pagesize)
	{
		// Paging only; there is no his_accountid, so only the caller's own collection can be
		// requested.
		String api_name = "fans/get_collection_list.php";
		return DataLoadAndParser.loadAndParseData(
				api_name + "?accountid=" + UserCoreInfo.getAccountid() 
				+ "&key=" + UserCoreInfo.getKey()
				+ "&pageno=" + pageno 
				+ "&pagesize=" + pagesize);
	}

	/**
	 * 收藏(取消收藏)话题
	 * @param noticeid
	 * 		-要收藏(取消收藏)的noticeid
	 * @param status
	 * 		-0 表示收藏 1表示取消收藏
	 * @return
	 */
	public static DataItemResult set_collection(String noticeid, int status)
	{
		// Takes the same noticeid used by the topic calls. status is appended unchanged, with no
		// check on its value.
		String api_name = "fans/set_collection.php";
		return DataLoadAndParser.loadAndParseData(
				api_name + "?accountid=" + UserCoreInfo.getAccountid() 
				+ "&key=" + UserCoreInfo.getKey()
				+ "&noticeid=" + noticeid
				+ "&status=" + status);
	}

	/**
	 * 获取相关招聘会信息
	 * @param teamid
	 * 		-招聘会会刊id
	 * @return
	 */
	public static DataItemResult get_team_info(String teamid)
	{
		String api_name = "fans/get_team_info.php";
		return DataLoadAndParser.loadAndParseData(
				api_name + "?accountid=" + UserCoreInfo.getAccountid() 
				+ "&key=" + UserCoreInfo.getKey()
				+ "&teamid=" + teamid);
	}

	/**
	 * 设置招聘会(取消关注)
	 * @param teamid
	 * 		-招聘会会刊id
	 * @param status
	 * 		-0 表示关注 1表示取消关注
	 * @return
	 */
	public static DataItemResult set_team_attention(String teamid, int status)
	{
		String api_name = "fans/set_team_attention.php";
		return DataLoadAndParser.loadAndParseData(
				api_name + "?accountid=" + UserCoreInfo.getAccountid() 
				+ "&key=" + UserCoreInfo.getKey()
				+ "&teamid=" + teamid
				+ "&status=" + status);
	}

	/**
	 * 获取关注某招聘会的用户列表
	 * @param teamid
	 * 		-招聘会会刊id
	 * @param pageno
	 * 		-页号
	 * @param pagesize
	 * 		-单页信息数
	 * @return
	 */
	public static DataItemResult get_team_user_list(String teamid, int pageno, int pagesize)
	{
		// get_team_info, set_team_attention and this method all key on teamid; only this one adds
		// paging.
		String api_name = "fans/get_team_user_list.php";
		return DataLoadAndParser.loadAndParseData(
				api_name + "?accountid=" + UserCoreInfo.getAccountid() 
				+ "&key=" + UserCoreInfo.getKey()
				+ "&teamid=" + teamid
				+ "&pageno=" + pageno 
				+ "&pagesize=" + pagesize);
	}

	/**
	 * 设置企业(取消关注)
	 * @param coid
	 * 		-<I>企业coid</I>
	 * @param status
	 * 		-0 表示关注 1表示取消关注
	 * @return
	 */
	public static DataItemResult set_company_attention(String coid, int status)
	{
		// Mirrors set_team_attention, with coid in place of teamid.
		String api_name = "fans/set_company_attention.php";
		return DataLoadAndParser.loadAndParseData(
				api_name + "?accountid=" + UserCoreInfo.getAccountid() 
				+ "&key=" + UserCoreInfo.getKey()
				+ "&coid=" + coid
				+ "&status=" + status);
	}

	/**
	 * 获取相关企业信息
	 * @param coid
	 * 		-<I>企业coid</I>
	 * @return
	 */
	public static DataItemResult get_company_info(String coid)
	{
		String api_name = "fans/get_company_info.php";
		return DataLoadAndParser.loadAndParseData(
				api_name + "?accountid=" + UserCoreInfo.getAccountid() 
				+ "&key=" + UserCoreInfo.getKey()
				+ "&coid=" + coid);
	}

	/**
	 * 获取关注某公司的用户列表
	 * @param coid
	 * 		-<I>企业coid</I>
	 * @param pageno
	 * 		-页号
	 * @param pagesize
	 * 		-单页信息数
	 * @return
	 */
	public static DataItemResult get_comp_fans(String coid, int pageno, int pagesize)
	{
		// Puts pagesize before pageno in the URL, unlike get_team_user_list, even though the Java
		// signature keeps pageno first.
		String api_name = "fans/get_comp_fans.php";
		return DataLoadAndParser.loadAndParseData(
				api_name + "?accountid=" + UserCoreInfo.getAccountid() 
				+ "&key=" + UserCoreInfo.getKey()
				+ "&coid=" + coid
				+ "&pagesize=" + pagesize
				+ "&pageno=" + pageno);
	}

	/**
	 * 获取公司搜索关键字
	 * @param keywords
	 * 		-需要搜索的关键字
	 * @return
	 */
	public static DataItemResult get_co_keyword(String keywords)
	{
		// Unlike the id parameters elsewhere, keywords passes through UrlEncode, so spaces or
		// non-ASCII search text can travel in the query. get_co_search does the same.
		String api_name = "fans/get_co_keyword.php";
		return DataLoadAndParser.loadAndParseData(
				api_name + "?accountid=" + UserCoreInfo.getAccountid() 
				+ "&key=" + UserCoreInfo.getKey()
				+ "&keywords=" + UrlEncode.encode(keywords));
	}

	/**
	 * 进行公司搜索
	 * @param keywords
	 * 		-需要搜索的关键字
	 * @param pageno
	 * 		-页号
	 * @param pagesize
	 * 		-单页信息数
	 * @return
	 */
	public static DataItemResult get_co_search(String keywords, int pageno, int pagesize)
	{
		String api_name = "fans/get_co_search.php";
		return DataLoadAndParser.loadAndParseData(
				api_name + "?accountid=" + UserCoreInfo.getAccountid() 
				+ "&key=" + UserCoreInfo.getKey()
				+ "&keywords=" + UrlEncode.encode(keywords) 
				+ "&pageno=" + pageno 
				+ "&pagesize=" + pagesize);
	}

	/**
	 * 获取推荐关注的企业列表
	 * @return
	 */
	public static DataItemResult get_recommend_company()
	{
		String api_name = "fans/get_recommend_company.php";
		return DataLoadAndParser.loadAndParseData(
				api_name + "?accountid=" + UserCoreInfo.getAccountid() 
				+ "&key=" + UserCoreInfo.getKey());
	}

	/**
	 * 获取推荐关注的招聘会信息
	 * @return
	 */
	public static DataItemResult get_recommend_team()
	{
		// The recommendation and hot-topic calls send nothing beyond the credentials.
		String api_name = "fans/get_recommend_team.php";
		return DataLoadAndParser.loadAndParseData(
				api_name + "?accountid=" + UserCoreInfo.getAccountid() 
				+ "&key=" + UserCoreInfo.getKey());
	}

	/**
	 * 获取热门话题列表
	 * @return
	 */
	public static DataItemResult get_hot_topics()
	{
		String api_name = "fans/get_hot_topics.php";
		return DataLoadAndParser.loadAndParseData(
				api_name + "?accountid=" + UserCoreInfo.getAccountid() 
				+ "&key=" + UserCoreInfo.getKey());
	}

	/**
	 * 获取口袋访谈广告信息
	 * @return
	 */
	public static DataItemResult get_interviews_ad_info()
	{
		String api_name = "fans/get_interviews_ad_info.php";
		// Appends the screen height and width in pixels and the density from DeviceUtil. These are
		// read on every call rather than cached in this class.
		return DataLoadAndParser.loadAndParseData(
				api_name + "?accountid=" + UserCoreInfo.getAccountid() 
				+ "&key=" + UserCoreInfo.getKey()
				+ "&screen-height=" + DeviceUtil.getScreenPixelsHeight()
				+ "&screen-width=" + DeviceUtil.getScreenPixelsWidth()
				+ "&screen-scale=" + DeviceUtil.getScreenDensity());
	}

	/**
	 * 获取口袋访谈列表
	 * @param pageno
	 * 		-页号
	 * @param pagesize
	 * 		-单页信息数
	 * @return
	 */
	public static DataItemResult get_interviews_list(int pageno, int pagesize)
	{
		// Only the paging pair is sent; the four interview calls below each take an interviewsid
		// instead.
		String api_name = "fans/get_interviews_list.php";
		return DataLoadAndParser.loadAndParseData(
				api_name + "?accountid=" + UserCoreInfo.getAccountid() 
				+ "&key=" + UserCoreInfo.getKey()
				+ "&pageno=" + pageno
				+ "&pagesize=" + pagesize);
	}

	/**
	 * 获取口袋访谈信息
	 * @param interviewsid
	 * 		-口袋访谈的interviewsid
	 * @return
	 */
	public static DataItemResult get_interviews_info(String interviewsid)
	{
		String api_name = "fans/get_interviews_info.php";
		return DataLoadAndParser.loadAndParseData(
				api_name + "?accountid=" + UserCoreInfo.getAccountid() 
				+ "&key=" + UserCoreInfo.getKey()
				+ "&interviewsid=" + interviewsid);
	}

	/**
	 * 获取口袋访谈嘉宾列表
	 * @param interviewsid
	 * 		-口袋访谈的interviewsid
	 * @return
	 */
	public static DataItemResult get_interviews_guest_list(String interviewsid)
	{
		// The guest and host lists take only the interviewsid, with no paging.
		String api_name = "fans/get_interviews_guest_list.php";
		return DataLoadAndParser.loadAndParseData(
				api_name + "?accountid=" + UserCoreInfo.getAccountid() 
				+ "&key=" + UserCoreInfo.getKey()
				+ "&interviewsid=" + interviewsid);
	}

	/**
	 * 获取口袋访谈主持人列表
	 * @param interviewsid
	 * 		-口袋访谈的interviewsid
	 * @return
	 */
	public static DataItemResult get_interviews_host_list(String interviewsid)
	{
		String api_name = "fans/get_interviews_host_list.php";
		return DataLoadAndParser.loadAndParseData(
				api_name + "?accountid=" + UserCoreInfo.getAccountid() 
				+ "&key=" + UserCoreInfo.getKey()
				+ "&interviewsid=" + interviewsid);
	}
    
    /**
     * 获取口袋访谈问题列表
     * @param interviewsid
     * 		-口袋访谈的interviewsid
     * @return
     */
    public static DataItemResult get_interviews_question_list(String interviewsid, int pageno, int pagesize)
    {
        // The question and answer lists add paging after the interviewsid, in the same
        // pageno-then-pagesize order as the signature.
        String api_name = "fans/get_interviews_question_list.php";
        return DataLoadAndParser.loadAndParseData(
        		api_name + "?accountid=" + UserCoreInfo.getAccountid() 
        		+ "&key=" + UserCoreInfo.getKey()
        		+ "&interviewsid=" + interviewsid
        		+ "&pageno=" + pageno
        		+ "&pagesize=" + pagesize);
    }
    
    /**
     * 获取口袋访谈回答列表
     * @param interviewsid
     * 		-口袋访谈的interviewsid
     * @return
     */
    public static DataItemResult get_interviews_answer_list(String interviewsid, int pageno, int pagesize)
    {
        // Identical to get_interviews_question_list apart from api_name.
        String api_name = "fans/get_interviews_answer_list.php";
        return DataLoadAndParser.loadAndParseData(
        		api_name + "?accountid=" + UserCoreInfo.getAccountid() 
        		+ "&key=" + UserCoreInfo.getKey()
        		+ "&interviewsid=" + interviewsid
        		+ "&pageno=" + pageno
        		+ "&pagesize=" + pagesize);
    }
}
