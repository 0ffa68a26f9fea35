package com.quaranor.android.api;

import com.quaranor.android.business.usermanager.UserCoreInfo;
import com.cysanix.lib_v1.data.DataItemResult;
import com.cysanix.lib_v1.data.DataJsonResult;
import com.cysanix.lib_v1.data.encoding.Base64;
import com.cysanix.lib_v1.data.encoding.UrlEncode;
import com.cysanix.lib_v1.data.encrypt.CQEncrypt;
import com.cysanix.lib_v1.data.parser.DataLoadAndParser;

public class ApiService {

	/**
	 * 获取增值服务列表
	 * 
	 * @param ppi
	 */
	public static DataItemResult get_service_list(int ppi) {
		DataItemResult result = null;
		// ppi is an int, so it can be concatenated straight into the query without escaping.
		String url = "payservice/get_service_list.php?"
				+ "format=json"
				+ "&accountid=" + UserCoreInfo.getAccountid()
				+ "&key=" + UserCoreInfo.getKey()
				+ "&ppi=" + ppi;
		// The JSON is parsed first, then flattened with toDataItemResult. Every DataItemResult
		// method in this class follows the same load-then-convert pattern; the DataJsonResult
		// methods skip the conversion.
		DataJsonResult jsonResult =  DataLoadAndParser.loadAndParseJSON(url);
		result = jsonResult.toDataItemResult();
		return result;
	}
	
	/**
	 * 获取套餐列表
	 */
	public static DataItemResult get_package_list() {
		DataItemResult result = null;
		// This is the same query shape as the service list but without ppi, so only the session
		// credentials identify the request.
		String url = "payservice/get_package_list.php?"
				+ "format=json"
				+ "&accountid=" + UserCoreInfo.getAccountid()
				+ "&key=" + UserCoreInfo.getKey();
		DataJsonResult jsonResult =  DataLoadAndParser.loadAndParseJSON(url);
		result = jsonResult.toDataItemResult();
		return result;
	}
	
	
	/**
	 * 获取增值服务说明（详情）
	 * 
	 * @param serviceid 产品编号或者特权编号
	 * @param ppi
	 */
	public static DataItemResult get_service_info(String serviceid,int ppi) {
		DataItemResult result = null;
		// serviceid is concatenated as given, without UrlEncode, so it must hold only characters
		// valid in a query value. The same holds for serviceid in get_product_list and
		// check_buy_service, and for orderid in the order calls.
		String url = "payservice/get_service_info.php?"
				+ "format=json"
				+"&serviceid="+serviceid
				+ "&accountid=" + UserCoreInfo.getAccountid() 
				+ "&key=" + UserCoreInfo.getKey()
				+ "&ppi=" + ppi;
		DataJsonResult jsonResult =  DataLoadAndParser.loadAndParseJSON(url);
		result = jsonResult.toDataItemResult();
		return result;
	}
	
	/**
	 * 获取产品列表
	 * 
	 * @param serviceid
	 */
	public static DataItemResult get_product_list(String serviceid) {
		DataItemResult result = null;
		String url = "payservice/get_product_list.php?"
				+ "format=json"
				+"&serviceid="+serviceid
				+ "&accountid=" + UserCoreInfo.getAccountid() 
				+ "&key=" + UserCoreInfo.getKey();
		DataJsonResult jsonResult =  DataLoadAndParser.loadAndParseJSON(url);
		result = jsonResult.toDataItemResult();
		return result;
	}
	
	/**
	 * 获取我的增值服务列表
	 * 
	 * @param ppi
	 */
	public static DataItemResult get_my_service_list(int ppi) {
		DataItemResult result = null;
		// ppi comes before accountid here, unlike get_service_list; the order of query parameters
		// does not change their meaning.
		String url = "payservice/get_my_service_list.php?"
				+ "format=json"
				+ "&ppi=" + ppi
				+ "&accountid=" + UserCoreInfo.getAccountid()
				+ "&key=" + UserCoreInfo.getKey();
		DataJsonResult jsonResult =  DataLoadAndParser.loadAndParseJSON(url);
		result = jsonResult.toDataItemResult();
		return result;
	}
	
	/**
	 * 获取增值服务购买信息
	 * 
	 * @param serviceid
	 */
	public static DataItemResult check_buy_service(String serviceid) {
		DataItemResult result = null;
		String url = "payservice/check_buy_service.php?"
				+ "format=json"
				+"&serviceid="+serviceid
				+ "&accountid=" + UserCoreInfo.getAccountid() 
				+ "&key=" + UserCoreInfo.getKey();
		DataJsonResult jsonResult =  DataLoadAndParser.loadAndParseJSON(url);
		result = jsonResult.toDataItemResult();
		return result;
	}
	
	/**
	 * 获取订单列表
	 *
	 * @param pageno
	 * @param pagesize
	 */
	public static DataItemResult get_my_order_list(int pageno, int pagesize) {
		DataItemResult result = null;
		// pageno and pagesize are passed through unchecked; this method applies no range check to
		// either value.
		String url = "payservice/get_my_order_list.php?"
				+ "format=json"
				+ "&accountid=" + UserCoreInfo.getAccountid()
				+ "&key=" + UserCoreInfo.getKey()
				+ "&pagesize=" + pagesize
				+ "&pageno=" + pageno;
		DataJsonResult jsonResult =  DataLoadAndParser.loadAndParseJSON(url);
		result = jsonResult.toDataItemResult();
		return result;
	}
	
	/**
	 * 获取订单详情
	 * 
	 * @param orderID
	 */
	public static DataItemResult get_my_order_info(String orderID) {
		DataItemResult result = null;
		String url = "payservice/get_my_order_info.php?"
				+ "format=json"
				+ "&orderid=" + orderID
				+ "&accountid=" + UserCoreInfo.getAccountid()
				+ "&key=" + UserCoreInfo.getKey();
		DataJsonResult jsonResult =  DataLoadAndParser.loadAndParseJSON(url);
		result = jsonResult.toDataItemResult();
		return result;
	}
	
	/**
	 * 检查抽奖码
	 */
	public static DataItemResult check_lucky_code(String productids,String luckycode) {
		DataItemResult result = null;
		// productids and luckycode go into the query string unencoded here, whereas pay_service
		// and create_order send the same fields URL-encoded in the request body.
		String url = "payservice/check_lucky_code.php?"
				+ "format=json"
				+ "&accountid=" + UserCoreInfo.getAccountid()
				+ "&key=" + UserCoreInfo.getKey() 
				+"&productids="+productids
				+"&luckycode="+luckycode;
		DataJsonResult jsonResult =  DataLoadAndParser.loadAndParseJSON(url);
		result = jsonResult.toDataItemResult();
		return result;
	}
	/**
	 * 服务购买接口
	 * 
	 * @param productids
	 *            产品编号
	 * @param paymethod
	 *            支付接口
	 * @param luckycode
	 *            抽奖码
	 */
	public static DataJsonResult pay_service(String productids, String paymethod,
			String luckycode) {
		DataJsonResult result = null;
		// Each field is URL-encoded on its own and the fields are joined with & into one form
		// string. The whole string, not each field, is then encrypted, while accountid and key
		// stay readable in the query string.
		String postBodyStr = "productids=" + UrlEncode.encode(productids)
				+ "&paymethod=" + UrlEncode.encode(paymethod) + "&luckycode="
				+ UrlEncode.encode(luckycode);
		
		String url = "payservice/pay_service.php?"
				+ "format=json"
				+ "&accountid="
				+ UserCoreInfo.getAccountid() + "&key=" + UserCoreInfo.getKey();
		
		// getBytes() without a charset argument uses the platform default charset to produce the
		// bytes that are encrypted.
		byte[] data = CQEncrypt.encrypt(postBodyStr.getBytes(), true);// 加密

		// This is the byte-array overload, which sends data along with the request. The
		// DataJsonResult is returned without conversion to DataItemResult.
		result = DataLoadAndParser.loadAndParseJSON(url, data);

		return result;
	}
	
	
	

	/**
	 * 支付订单
	 * 
	 * @param orderid
	 *            订单编号
	 * @param paymethod
	 *            支付接口
	 */
	public static DataJsonResult pay_order(String orderid, String paymethod) {
		DataJsonResult result = null;
		// The flow matches pay_service but carries only the order id and the payment method; both
		// are URL-encoded and the body is encrypted before sending.
		String postBodyStr = "orderid=" + UrlEncode.encode(orderid)
				+ "&paymethod=" + UrlEncode.encode(paymethod);
		
		String url = "payservice/pay_order.php?"
				+ "format=json"
				+ "&accountid="
				+ UserCoreInfo.getAccountid() + "&key=" + UserCoreInfo.getKey();
		
		byte[] data = CQEncrypt.encrypt(postBodyStr.getBytes(), true);// 加密

		result = DataLoadAndParser.loadAndParseJSON(url, data);

		return result;
	}
	
	
	/**
	 * 申请人获取身份认证信息
	 */
	public static DataJsonResult get_identity_verify_info() {
		DataJsonResult result = null;
		// This is a read call with no body; only the session credentials are sent.
		String url = "payservice/get_identity_verify_info.php?format=json"
				+ "&accountid=" + UserCoreInfo.getAccountid() 
				+"&key=" + UserCoreInfo.getKey();
		
		result = DataLoadAndParser.loadAndParseJSON(url);
		return result;
	}
	
	/**
	 * 申请人设置身份认证信息
	 */
	public static DataJsonResult set_identity_verify_info(String name,
			String gender, String birthday, String idcard, byte[] frontimage,
			byte[] reverseimage, String issubmit) {
		DataJsonResult result = null;
		byte[] data = null;
		
		// A body is built only when name, gender and idcard are non-empty and both images are
		// longer than one byte, so an empty or single-byte image counts as missing. birthday and
		// issubmit are not checked. If any check fails, data stays null.
		if (name != null && name.length() > 0 && gender != null
				&& gender.length() > 0 && idcard != null && idcard.length() > 0
				&& frontimage != null && frontimage.length > 1
				&& reverseimage != null && reverseimage.length > 1) {
			// Text fields go through UrlEncode and the images through Base64.encodeUrl so they can
			// sit in a form value. Unlike pay_service, this body is not encrypted.
			String bodyStr = "name=" + UrlEncode.encode(name)
					+ "&gender=" + UrlEncode.encode(gender)
					+ "&birthday=" + UrlEncode.encode(birthday) + "&idcard="
					+ UrlEncode.encode(idcard) + "&frontimage="
					+ Base64.encodeUrl(frontimage) + "&reverseimage="
					+ Base64.encodeUrl(reverseimage) + "&issubmit="
					+ UrlEncode.encode(issubmit);
			data = bodyStr.getBytes();
		}
		
		// The URL is built and the request is sent whether or not a body was created, so a failed
		// validation still reaches the server with a null body.
		String url = "payservice/set_identity_verify_info.php?format=json"
				+ "&accountid=" + UserCoreInfo.getAccountid()
				+ "&key=" + UserCoreInfo.getKey();

		result = DataLoadAndParser.loadAndParseJSON(url, data);
		return result;
	}
	
	
	/**
	 * 申请人获取学历认证信息
	 */
	public static DataJsonResult get_edu_verify_info() {
		DataJsonResult result = null;
		String url = "payservice/get_edu_verify_info.php?format=json"
				+ "&accountid=" + UserCoreInfo.getAccountid()
				+ "&key=" + UserCoreInfo.getKey() ;
		result = DataLoadAndParser.loadAndParseJSON(url);
		return result;
	}
	
	/**
	 * 申请人设置学历认证信息
	 */
	public static DataJsonResult set_edu_verify_info(String userid,
			String eduid, String isselfstudy, String certificate,
			String issubmit) {
		DataJsonResult result = null;
		byte[] data = null;
		// Only isselfstudy and certificate decide whether a body is built; issubmit is encoded as
		// given without a check.
		if (isselfstudy != null && isselfstudy.length() > 0 && certificate != null
				&& certificate.length() > 0) {
			String bodyStr = "isselfstudy=" + UrlEncode.encode(isselfstudy)
					+ "&certificate=" + UrlEncode.encode(certificate)
					+ "&issubmit=" + UrlEncode.encode(issubmit);
			data = bodyStr.getBytes();
		}
		
		// userid and eduid travel URL-encoded in the query string, while the editable fields go in
		// the body.
		String url = "payservice/set_edu_verify_info.php?format=json"
				+ "&userid=" + UrlEncode.encode(userid)
				+ "&eduid=" + UrlEncode.encode(eduid)
				+"&accountid=" + UserCoreInfo.getAccountid()
				+ "&key=" + UserCoreInfo.getKey();

		result = DataLoadAndParser.loadAndParseJSON(url, data);
		return result;
	}
	
	
	/**
	 * 获取学历认证选择列表
	 */
	public static DataJsonResult get_edu_verify_choice_list() {
		DataJsonResult result = null;
		String url = "payservice/get_edu_verify_choice_list.php?format=json"
				+ "&accountid=" + UserCoreInfo.getAccountid() 
				+ "&key=" + UserCoreInfo.getKey() ;
		
		result = DataLoadAndParser.loadAndParseJSON(url);
		return result;
	}
	
	/**
	 * 获取简历竞争比
	 * 
	 * @param userid
	 * @param jobid
	 */
	public static DataJsonResult get_resume_competition(String userid,String jobid) {
		DataJsonResult result = null;
		// Both ids are URL-encoded in the query string and no body is attached.
		String url = "payservice/get_resume_competition.php?"
				+ "format=json"
				+ "&jobid=" + UrlEncode.encode(jobid)
				+ "&userid=" + UrlEncode.encode(userid)
				+ "&accountid=" + UserCoreInfo.getAccountid()
				+ "&key=" + UserCoreInfo.getKey();
		
		result = DataLoadAndParser.loadAndParseJSON(url);

		return result;
	}
	
	/**
	 * 创建订单
	 * 
	 * @param productids
	 * @param luckycode
	 */
	public static DataJsonResult create_order(String productids,String luckycode) {
		DataJsonResult result = null;
		byte[] data=null;
		// The body is built only for a non-empty productids; luckycode is not checked and is
		// encoded as given.
		if(productids!=null&&productids.length()>0){
			String bodyStr = "productids=" + UrlEncode.encode(productids)
					+"&luckycode="+UrlEncode.encode(luckycode);
			
			data = bodyStr.getBytes();
		}
		
		String url = "payservice/create_order.php?"
				+ "format=json"
				+ "&accountid=" + UserCoreInfo.getAccountid()
				+ "&key=" + UserCoreInfo.getKey();
		
		// When productids was null or empty, data is still null here and the order request is sent
		// without a body.
		result = DataLoadAndParser.loadAndParseJSON(url, data);
		return result;
	}
	
	/**
	 * 获取支付结果
	 * 
	 * @param orderID
	 */
	public static DataItemResult get_order_paystatus(String orderID) {
		DataItemResult result = null;
		// orderID is appended last and unencoded, and the parsed response is converted to a
		// DataItemResult like the other lookups.
		String url = "payservice/get_order_paystatus.php?"
				+ "format=json"
				+ "&accountid=" + UserCoreInfo.getAccountid()
				+ "&key=" + UserCoreInfo.getKey()
				+ "&orderid=" + orderID;
		
		DataJsonResult jsonResult =  DataLoadAndParser.loadAndParseJSON(url);
		result = jsonResult.toDataItemResult();
		return result;
	}
}
