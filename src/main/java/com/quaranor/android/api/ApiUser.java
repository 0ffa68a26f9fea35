package com.quaranor.android.api;

import com.quaranor.android.R;
import com.quaranor.android.business.usermanager.UserCoreInfo;
import com.quaranor.android.util.AppLanguageUtil;
import com.quaranor.android.views.dialog.TipDialog;
import com.cysanix.lib_v1.app.AppCoreInfo;
import com.cysanix.lib_v1.data.DataItemResult;
import com.cysanix.lib_v1.data.encoding.UrlEncode;
import com.cysanix.lib_v1.data.encrypt.CQEncrypt;
import com.cysanix.lib_v1.data.parser.DataLoadAndParser;
import com.cysanix.lib_v1.net.NetworkManager;
import com.cysanix.lib_v1.net.http.DataHttpUri;

public class ApiUser
{
	/**
	 * 用户登录
	 * 
	 * @param name
	 * @param password
	 * @param verifycode
	 * @param verifytoken
	 */
	public static DataItemResult user_login(String name, String password, String verifycode, String verifytoken)
	{
		// The credentials are URL-encoded into a form body and the whole body is encrypted before
		// either transport is tried, so the HTTPS attempt and the fallback send the same bytes.
		DataItemResult result = null;
		String bodyStr = "username=" + UrlEncode.encode(name)
				+ "&pwd=" + UrlEncode.encode(password)
				+ "&verifycode=" + UrlEncode.encode(verifycode)
				+ "&verifytoken=" + UrlEncode.encode(verifytoken);
		byte[] postData = bodyStr.getBytes();
		postData = CQEncrypt.encrypt(postData, true); // 加密 
		String url = "user/user_login.php?"
				+ "accountid=" + UserCoreInfo.getAccountid()
				+ "&key=" + UserCoreInfo.getKey();
		
		// The hasSSLLogin flag picks the path. Because the fallback below calls
		// setSSLLogin(false), later logins go straight to the else branch once one HTTPS attempt
		// has failed locally.
		if (UserCoreInfo.hasSSLLogin())
		{
			// Per the comment below, this builds the HTTPS form of the relative path against the
			// shared base URL; the fallback uses the bare relative path instead.
			String httpsURL = DataHttpUri.buildFullURL(url, true, DataHttpUri.APP_SHARED_URL);
			result = DataLoadAndParser.loadAndParseData(httpsURL, postData);
			// HTTPS失败，再次使用HTTP
			if (result.localError && NetworkManager.networkIsConnected())
			{
				// The retry runs only when the HTTPS attempt reported a local error and the
				// network is connected. An offline device, or an error that is not local, keeps
				// the first result without a retry.
				UserCoreInfo.setSSLLogin(false);
				// The tip is shown only when no waiting dialog or alert is already on screen, so
				// it never stacks on top of another dialog.
				if (!TipDialog.isWatingDialogShowing() && !TipDialog.isAlertShowing())
					TipDialog.showLongTips(AppCoreInfo.getString(R.string.usermanager_login_tips_logining));
				result = DataLoadAndParser.loadAndParseData(url, postData);
			}
		} else
		{
			// With SSL login off, the encrypted body goes only to the relative URL, with no retry.
			result = DataLoadAndParser.loadAndParseData(url, postData);
		}
		
		return result;
	}
	
	/**
	 * 使用邮箱注册
	 * 
	 * @param email
	 * @param username
	 * @param pwd
	 */
	public static DataItemResult register_byemail(String email, String username, String pwd)
	{
		DataItemResult result = null;
		String bodyStr = "email=" + UrlEncode.encode(email)
				+ "&username=" + UrlEncode.encode(username)
				+ "&pwd=" + UrlEncode.encode(pwd);
		// The URL carries no accountid or key, because this call is made before any session
		// exists; the encrypted body is the only payload.
		String url = "user/register_byemail.php";
		result = DataLoadAndParser.loadAndParseData(url, CQEncrypt.encrypt(bodyStr.getBytes(), true));// 加密
		
		return result;
	}
	
	/**
	 * 使用手机号码注册
	 * 
	 * @param mobilephone
	 * @param verifycode
	 * @param pwd
	 */
	public static DataItemResult register_byphone(String mobilephone, String verifycode, String pwd)
	{
		DataItemResult result = null;
		String bodyStr = "mobilephone=" + UrlEncode.encode(mobilephone)
				+ "&verifycode=" + UrlEncode.encode(verifycode)
				+ "&pwd=" + UrlEncode.encode(pwd);
		String url = "user/register_byphone.php";
		// Same pattern as email registration: the phone number, the verification code and the
		// password are URL-encoded, then encrypted as one body.
		result = DataLoadAndParser.loadAndParseData(url, CQEncrypt.encrypt(bodyStr.getBytes(), true));// 加密

		return result;
	}
	
	/**
	 * 检查邮箱帐号或者用户名是否存在
	 * 
	 * @param email
	 * @param username
	 */
	public static DataItemResult check_loginname(String email, String username)
	{
		DataItemResult result = null;
		String bodyStr = "email=" + UrlEncode.encode(email)
				+ "&username=" + UrlEncode.encode(username);
		String url = "user/check_loginname.php";
		// The email and username are checked in one call, and the body is encrypted even though it
		// holds no password.
		result = DataLoadAndParser.loadAndParseData(url, CQEncrypt.encrypt(bodyStr.getBytes(), true));// 加密

		return result;
	}
	
	/**
	 * 检查手机号码是否能注册
	 * 
	 * @param mobilephone
	 * @param verifycode
	 */
	public static DataItemResult check_mobilephone(String mobilephone, String verifycode)
	{
		DataItemResult result = null;
		String bodyStr = "mobilephone=" + UrlEncode.encode(mobilephone)
				+ "&verifycode=" + UrlEncode.encode(verifycode);
		String url = "user/check_mobilephone.php";
		result = DataLoadAndParser.loadAndParseData(url, CQEncrypt.encrypt(bodyStr.getBytes(), true));// 加密
		
		return result;
	}

	/**
	 * 退出登录
	 * 
	 * @param accountid
	 * @param key
	 */
	public static DataItemResult logout(String accountid, String key)
	{
		DataItemResult result = null;
		// Uses the accountid and key passed in, not UserCoreInfo, concatenated unencoded. A caller
		// can therefore end a session whose credentials are no longer the current ones.
		String url = "user/logout.php?accountid=" + accountid + "&key=" + key;

		result = DataLoadAndParser.loadAndParseData(url);

		return result;
	}


	/**
	 * 申请职位（支持多个）
	 * 
	 * @param jobids
	 *            职位id
	 */
	public static DataItemResult apply_job(String userid,String jobids,String isJobRecommen)
	{
		DataItemResult result = null;
		// jobids and the from value are concatenated unencoded, so jobids must already be in the
		// form the server expects for several ids.
		String url = "user/apply_job.php?"
				+ "accountid=" + UserCoreInfo.getAccountid()
				+ "&key=" + UserCoreInfo.getKey()
				+ "&jobids=" + jobids
				+ "&from=" + isJobRecommen;
		// Both branches make the same call; the only difference is whether userid is appended when
		// it is non-empty.
		if(userid!=null&&userid.length()>0){
		    url+="&userid="+userid;
		    result = DataLoadAndParser.loadAndParseData(url);
		}else{
			result = DataLoadAndParser.loadAndParseData(url);
		}
		return result;
	}

	/**
	 * 添加收藏
	 * 
	 * @param jobids
	 */
	public static DataItemResult add_favorite(String jobids)
	{
		DataItemResult result = null;
		String url = "user/add_favorite.php?"
				+ "accountid=" + UserCoreInfo.getAccountid()
				+ "&key=" + UserCoreInfo.getKey()
				+ "&jobids=" + jobids;

		result = DataLoadAndParser.loadAndParseData(url);
		return result;
	}

	/**
	 * 获取简历匹配度
	 * 
	 * @param userid
	 * @param jobid
	 */
	public static DataItemResult get_resume_match(String userid, String jobid)
	{
		DataItemResult result = null;
		
		// userid is added to the query only when it is non-null and non-empty. jobid is
		// URL-encoded in both branches, while userid is appended raw.
		if(userid!=null&&userid.length()>0){
			String url = "user/get_resume_match.php?"
					+ "jobid=" + UrlEncode.encode(jobid)
					+ "&userid="+userid
					+ "&accountid=" + UserCoreInfo.getAccountid()
					+ "&key=" + UserCoreInfo.getKey();
			result = DataLoadAndParser.loadAndParseData(url);
		}else{
			String url = "user/get_resume_match.php?"
					+ "jobid=" + UrlEncode.encode(jobid)
					+ "&accountid=" + UserCoreInfo.getAccountid()
					+ "&key=" + UserCoreInfo.getKey();
			result = DataLoadAndParser.loadAndParseData(url);
		}
		
		
		return result;
	}

	/**
	 * 获取简历投递记录
	 * 
	 * @param pageAt
	 */
	public static DataItemResult get_cvlog(int pageAt)
	{
		DataItemResult result = null;
		// Only pageno is sent here, so the page size is left to the server, unlike get_favorite
		// and get_resumeview_all, which send both.
		String url = "user/get_cvlog.php?"
				+ "accountid=" + UserCoreInfo.getAccountid()
				+ "&key=" + UserCoreInfo.getKey()
				+ "&pageno=" + pageAt;
		
		result = DataLoadAndParser.loadAndParseData(url);
		return result;
	}

	/**
	 * 获取校园宣讲会预约简历投递记录
	 */
	public static DataItemResult get_campus_cvlog()
	{
		DataItemResult result = null;
		String url = "user/get_campus_cvlog.php?"
				+ "accountid=" + UserCoreInfo.getAccountid()
				+ "&key=" + UserCoreInfo.getKey();
		
		result = DataLoadAndParser.loadAndParseData(url);
		return result;
	}
	
	/**
	 * 获取收藏列表
	 * 
	 * @param pageAt
	 * @param pageSize
	 */
	public static DataItemResult get_favorite(int pageAt, int pageSize)
	{
		DataItemResult result = null;
		String url = "user/get_favorite.php?"
				+ "accountid=" + UserCoreInfo.getAccountid()
				+ "&key=" + UserCoreInfo.getKey()
				+ "&pageno=" + pageAt + "&pagesize=" + pageSize;

		result = DataLoadAndParser.loadAndParseData(url);
		return result;
	}

	/**
	 * 删除收藏记录
	 * 
	 * @param jobids
	 *            删除的职位号
	 */
	public static DataItemResult del_favorite(String jobids)
	{
		DataItemResult result = null;
		String url = "user/del_favorite.php?"
				+ "accountid=" + UserCoreInfo.getAccountid()
				+ "&key=" + UserCoreInfo.getKey()
				+ "&jobids=" + jobids;

		result = DataLoadAndParser.loadAndParseData(url);
		return result;
	}

	/**
	 * 获取没有查看简历的公司列表
	 */
	public static DataItemResult get_resumeview_new()
	{
		DataItemResult result = null;
		String url = "user/get_resumeview_new.php?"
				+ "accountid=" + UserCoreInfo.getAccountid()
				+ "&key=" + UserCoreInfo.getKey();
		
		result = DataLoadAndParser.loadAndParseData(url);
		return result;
	}

	/**
	 * 获取全部查看简历的公司列表
	 * 
	 * @param pageAt
	 * @param pageSize
	 */
	public static DataItemResult get_resumeview_all(int pageAt, int pageSize)
	{
		DataItemResult result = null;
		String url = "user/get_resumeview_all.php?"
				+ "accountid=" + UserCoreInfo.getAccountid()
				+ "&key=" + UserCoreInfo.getKey()
				+ "&pageno=" + pageAt + "&pagesize=" + pageSize;

		result = DataLoadAndParser.loadAndParseData(url);
		return result;
	}

	/**
	 * 获取简历列表
	 */
	public static DataItemResult get_resume_list()
	{
		DataItemResult result = null;
		String url = "user/get_resume_list.php?"
				+ "accountid=" + UserCoreInfo.getAccountid()
				+ "&key=" + UserCoreInfo.getKey();

		// The APP_PRIVATE_URL argument makes this call go through the private base URL instead of
		// the default one used by most methods here; refresh_resume and the two modify_user calls
		// do the same.
		result = DataLoadAndParser.loadAndParseData(url, DataHttpUri.APP_PRIVATE_URL);
		return result;
	}

	/**
	 * 获取某份简历
	 * 
	 * @param resume_id
	 */
	public static DataItemResult get_resume_info(String resume_id)
	{
		DataItemResult result = null;
		String url = "user/get_resume_info.php?"
				+ "accountid=" + UserCoreInfo.getAccountid()
				+ "&key=" + UserCoreInfo.getKey()
				+ "&userid=" + UrlEncode.encode(resume_id);
		
		// resume_id is sent as the userid parameter, URL-encoded.
		result = DataLoadAndParser.loadAndParseData(url);
		return result;
	}

	/**
	 * 设置简历快招状态+置顶
	 * 
	 * @param userid
	 *            简历id
	 * @param status
	 *            true 简历快招和置顶,false 取消简历快招和置顶
	 */
	public static DataItemResult set_qpost_setting(String userid, boolean status)
	{
		DataItemResult result = null;
		// The boolean is sent as 1 or 0, and the current language status from AppLanguageUtil is
		// appended so the server can answer in that language.
		String url = "user/set_qpost_setting.php?"
				+ "accountid=" + UserCoreInfo.getAccountid()
				+ "&key=" + UserCoreInfo.getKey()
				+ "&userid=" + userid
				+ "&status=" + (status ? 1 : 0)
				+ "&language="+AppLanguageUtil.getLanguageStatus();

		result = DataLoadAndParser.loadAndParseData(url);
		return result;
	}

	/**
	 * 刷新简历
	 */
	public static DataItemResult refresh_resume()
	{
		DataItemResult result = null;
		String url = "user/refresh_resume.php?"
				+ "accountid=" + UserCoreInfo.getAccountid()
				+ "&key=" + UserCoreInfo.getKey();

		result = DataLoadAndParser.loadAndParseData(url, DataHttpUri.APP_PRIVATE_URL);
		return result;
	}

	/**
	 * 修改密码
	 * 
	 * @param oldpwd
	 *            原密码
	 * @param newpwd
	 *            新密码
	 */
	public static DataItemResult modify_password(String oldpwd, String newpwd)
	{
		DataItemResult result = null;
		String url = "user/modify_password.php?"
				+ "accountid=" + UserCoreInfo.getAccountid()
				+ "&key=" + UserCoreInfo.getKey();
		
		// Both passwords are URL-encoded into the body, which is encrypted as a whole, while the
		// session credentials stay in the query string.
		String bodyStr = "oldpwd=" + UrlEncode.encode(oldpwd)
				+ "&newpwd=" + UrlEncode.encode(newpwd);

		result = DataLoadAndParser.loadAndParseData(url, CQEncrypt.encrypt(bodyStr.getBytes(), true));// 加密
		return result;
	}
	
	/**
	 * 获取统计数据
	 */
	public static DataItemResult get_stat_count()
	{
		DataItemResult result = null;
		String url = "user/get_stat_count.php?"
				+ "accountid=" + UserCoreInfo.getAccountid()
				+ "&key=" + UserCoreInfo.getKey();
		
		result = DataLoadAndParser.loadAndParseData(url);
		return result;
	}

	/**
	 * 获取屏蔽的状态
	 * 
	 * @param coid
	 *            公司id
	 */
	public static DataItemResult get_shieldco_status(String coid)
	{
		DataItemResult result = null;
		String url = "user/get_shieldco_status.php?"
				+ "accountid=" + UserCoreInfo.getAccountid()
				+ "&key=" + UserCoreInfo.getKey()
				+ "&coid=" + coid;
		
		// coid goes in raw; in get_shieldco_list and del_shieldco only cokey is URL-encoded.
		result = DataLoadAndParser.loadAndParseData(url);
		return result;
	}

	/**
	 * 获取屏蔽公司总数
	 */
	public static DataItemResult get_shieldco_info()
	{
		DataItemResult result = null;
		String url = "user/get_shieldco_info.php?"
				+ "accountid=" + UserCoreInfo.getAccountid()
				+ "&key=" + UserCoreInfo.getKey();
		
		result = DataLoadAndParser.loadAndParseData(url);
		return result;
	}

	/**
	 * 获取屏蔽公司列表
	 * 
	 * @param cokey
	 *            模糊查询字符串
	 */
	public static DataItemResult get_shieldco_list(String cokey)
	{
		DataItemResult result = null;
		String url = "user/get_shieldco_list.php?"
				+ "accountid=" + UserCoreInfo.getAccountid()
				+ "&key=" + UserCoreInfo.getKey()
				+ "&cokey=" + UrlEncode.encode(cokey);

		// cokey is a fuzzy-search string, so it is URL-encoded to survive spaces and other
		// reserved characters in the query.
		result = DataLoadAndParser.loadAndParseData(url);
		return result;
	}

	/**
	 * 屏蔽公司
	 * 
	 * @param coid
	 *            公司id
	 */
	public static DataItemResult set_shieldco(String coid)
	{
		DataItemResult result = null;
		String url = "user/set_shieldco.php?"
				+ "accountid=" + UserCoreInfo.getAccountid()
				+ "&key=" + UserCoreInfo.getKey()
				+ "&coid=" + coid;

		result = DataLoadAndParser.loadAndParseData(url);
		return result;
	}

	/**
	 * 取消屏蔽公司
	 * 
	 * @param coid
	 * @param cokey
	 *            公司关键字
	 */
	public static DataItemResult del_shieldco(String coid, String cokey)
	{
		DataItemResult result = null;
		String url = "user/del_shieldco.php?"
				+ "accountid=" + UserCoreInfo.getAccountid()
				+ "&key=" + UserCoreInfo.getKey()
				+ "&coid=" + coid
				+ "&cokey=" + UrlEncode.encode(cokey);

		// Both the company id and the keyword are sent, so the server can remove a block recorded
		// by either one.
		result = DataLoadAndParser.loadAndParseData(url);
		return result;
	}


	/**
	 * 招聘消息
	 * @param pageAt
	 * @param pageSize
	 */
	public static DataItemResult get_hrmessage(int pageAt, int pageSize)
	{
		DataItemResult result = null;
		String url = "user/get_hrmessage.php?"
				+ "accountid=" + UserCoreInfo.getAccountid()
				+ "&key=" + UserCoreInfo.getKey()
				+ "&pageno=" + pageAt + "&pagesize=" + pageSize;

		result = DataLoadAndParser.loadAndParseData(url);
		return result;
	}
	
	/**
	 * 获取宣讲会列表
	 */
	public static DataItemResult get_campus_notify_list() {
		DataItemResult result = null;
		String url = "user/get_campus_notify_list.php?" + "accountid="
				+ UserCoreInfo.getAccountid()
				+ "&key=" + UserCoreInfo.getKey();

		result = DataLoadAndParser.loadAndParseData(url);
		return result;
	}
	
	/**
	 * 修改邮箱
	 * 
	 * @param email
	 * @param verify_hash
	 * @param verify_code
	 */
	public static DataItemResult modify_user_email(String email, String verify_hash, String verify_code)
	{
		DataItemResult result = null;
		String url = "user/modify_user_email.php?"
				+ "accountid=" + UserCoreInfo.getAccountid()
				+ "&key=" + UserCoreInfo.getKey();
		
		// This body is URL-encoded but not encrypted, and it is sent to the private base URL
		// through the three-argument overload.
		String bodyStr = "email=" + UrlEncode.encode(email)
				+ "&verify_code=" + UrlEncode.encode(verify_code)
				+ "&verify_hash=" + UrlEncode.encode(verify_hash);

		result = DataLoadAndParser.loadAndParseData(url, bodyStr.getBytes(), DataHttpUri.APP_PRIVATE_URL);
		return result;
	}

	/**
	 * 修改手机号码
	 * 
	 * @param mobilephone
	 * @param verifycode
	 * @param accountid
	 * @param key
	 */
	public static DataItemResult modify_user_phone(String mobilephone, String verifycode,String accountid,String key)
	{
		DataItemResult result = null;
		// As in logout, the caller supplies accountid and key instead of UserCoreInfo.
		String url = "user/modify_user_phone.php?"
				+ "accountid=" + accountid
				+ "&key=" + key;
		
		String bodyStr = "mobilephone=" + UrlEncode.encode(mobilephone)
				+ "&verifycode=" + UrlEncode.encode(verifycode);

		// Like modify_user_email, the body is sent unencrypted to the private base URL.
		result = DataLoadAndParser.loadAndParseData(url, bodyStr.getBytes(), DataHttpUri.APP_PRIVATE_URL);

		return result;
	}
	

	/**
	 * 获取手机验证码
	 * 
	 * @param mobilephone
	 * @param type
	 * @param verifycode
	 * @param verifytoken
	 * @param isconfirm
	 */
	public static DataItemResult get_phone_verifycode(String mobilephone,String type,String verifycode,String verifytoken,int isconfirm)
	{
		DataItemResult result = null;
		// The phone number, the purpose type and the isconfirm flag go in the query string; the
		// image verification code and its token go in the body.
		String url = "user/get_phone_verifycode.php?"
				+ "mobilephone=" + UrlEncode.encode(mobilephone)
				+ "&type=" + UrlEncode.encode(type)
				+ "&isconfirm=" + isconfirm
				+"&accountid="+UserCoreInfo.getAccountid()
				+"&key="+UserCoreInfo.getKey();
		
		// The body string begins with "&", so its first field is preceded by an empty segment; it
		// is sent unencrypted to the default base URL.
		String post_body="&verifycode="+UrlEncode.encode(verifycode)
				+ "&verifytoken=" + UrlEncode.encode(verifytoken);
		

		result = DataLoadAndParser.loadAndParseData(url, post_body.getBytes());

		return result;
	}
	
	/**
	 * 获取验证码和校验位
	 * 
	 * @param type
	 */
	public static DataItemResult get_login_verifycode(String type)
	{
		DataItemResult result = null;
		// type is appended unencoded and no session credentials are sent; the response is parsed
		// like any other result.
		String url = "user/get_login_verifycode.php?type="+type;
		result = DataLoadAndParser.loadAndParseData(url);
		return result;
	}

}
