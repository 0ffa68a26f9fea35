/*
 * Reads parameters handed in from outside the app and either fills gaps or validates them. Area
 * code and name fall back to the most recent stored campus location, and user data is accepted
 * only when a two-round MD5 digest matches the supplied check value.
 */
package com.cysanix.settings;

import android.text.TextUtils;

import com.cysanix.lib_v1.data.DataItemDetail;
import com.cysanix.lib_v1.data.DataItemResult;
import com.cysanix.lib_v1.data.digest.Md5;
import com.cysanix.share.util.loc.LocationUtil;

/** 
 * 外部回调参数的处理与校验。
 */
public class CallBackParamCheck {
	
	/**
	 * areacode and areaname are taken from data when non-null and non-empty, otherwise from the
	 * code or value of the recent campus location. The result always carries the keys code and
	 * name.
	 */
	public static DataItemDetail getCampusAreaCodeAndName(DataItemDetail data){
		DataItemDetail item = new DataItemDetail();
		String code = data.getString("areacode");
		if(null != code && code.length() >= 1)
			code = data.getString("areacode");
		else {
			code = LocationUtil.fetchRecentLocationInfo("campus").getString("code");
		}
		String name = data.getString("areaname");
		if(null != name && name.length() >= 1)
			name = data.getString("areaname");
		else {
			name =  LocationUtil.fetchRecentLocationInfo("campus").getString("value");
		}
		item.setStringValue("code", code);
		item.setStringValue("name",name);
		return item;
	}
	
	/*
	 * data 中包含:
	 *  accountid 唯一标识
	 *  username 用户名
	 *  key 随机数
	 *  email 邮箱
	 *  valid 验证码
	 * 校验通过时返回包含 data 的结果，否则返回 null
	 * */
	public static DataItemResult getUserInfoFromExtern(DataItemDetail data){
	    DataItemResult result=null;
		String accountid = data.getString("accountid");
		String key = data.getString("key");
		String username = data.getString("username");
		String email = data.getString("email");
		String valid = data.getString("valid");
		
		// Returns null without hashing when accountid, key, username or valid is empty; email is
		// not checked here.
		if(TextUtils.isEmpty(accountid) || TextUtils.isEmpty(key) || TextUtils.isEmpty(username) || TextUtils.isEmpty(valid))
			return result;
		
		// The expected value is md5(username + md5(key + accountid) + APP_PRODUCT_NAME + email).
		String tempValid = Md5.md5((key + accountid).getBytes());
		tempValid = Md5.md5((username + tempValid + AppSettings.APP_PRODUCT_NAME + email).getBytes());
	
		// The comparison ignores case, and on a match the result wraps the whole input data.
		if(tempValid.equalsIgnoreCase(valid)){
			result = new DataItemResult();
			result.detailInfo.append(data);
		}
		return result;
	}
	
}
