/*
 * Builds requests for the server's util endpoints and either returns a full URL string for the
 * caller to open or sends the request through DataLoadAndParser.loadAndParseData and returns the
 * parsed DataItemResult. DataHttpUri.buildFullURL turns relative paths such as "util/..." into
 * full URLs, while weibo_callback assembles its URL directly from LocalSettings. POST bodies are
 * form-style name=value pairs joined by '&', with each value passed through UrlEncode.encode and
 * then turned into bytes with the platform default charset. The push-setting calls add a validkey
 * derived from the device UUID, and no state is kept between calls.
 */
package com.quaranor.android.api;

import com.quaranor.android.business.usermanager.UserCoreInfo;
import com.cysanix.lib_v1.data.DataItemDetail;
import com.cysanix.lib_v1.data.DataItemResult;
import com.cysanix.lib_v1.data.digest.Md5;
import com.cysanix.lib_v1.data.encoding.UrlEncode;
import com.cysanix.lib_v1.data.encrypt.CQEncrypt;
import com.cysanix.lib_v1.data.parser.DataLoadAndParser;
import com.cysanix.lib_v1.device.DeviceUtil;
import com.cysanix.lib_v1.net.http.DataHttpUri;
import com.cysanix.lib_v1.settings.LocalSettings;

public class ApiUtil {
    public static DataItemResult get_location(double nLongitude, double nLatitude,
                                              DataItemDetail postItem) {
        String URI = null;
        byte[] postData = null;

        // Coordinates of exactly (0.0, 0.0) mean "no position": the query string is left off and
        // only postItem's parameters are sent. Other values are appended as query parameters, so
        // 121.5 and 31.2 give "util/get_location.php?longitude=121.5&latitude=31.2". Both branches
        // send the same body, and postItem must be non-null in both.
        if (0.0 == nLongitude && 0.0 == nLatitude) {
            URI = "util/get_location.php";
            postData = postItem.toQueryParamString().getBytes();
        } else {
            URI = "util/get_location.php?longitude=" + nLongitude + "&latitude="
                    + nLatitude;
            postData = postItem.toQueryParamString().getBytes();
        }

        return DataLoadAndParser.loadAndParseData(URI, postData);
    }

    /**
     * 获取微博第三方请求地址
     *
     * @param target 微博来源
     */
    public static String weibo_request(String target) {
        String actionUrl = "util/weibo_request.php?target="
                + UrlEncode.encode(target);
        // A full URL is returned rather than a relative path, so the caller can open it directly
        // instead of loading it through loadAndParseData.
        actionUrl = DataHttpUri.buildFullURL(actionUrl);
        return actionUrl;
    }

    public static String weibo_callback() {
        // Assembled by hand from the domain and prefix settings instead of through buildFullURL,
        // always with the http scheme.
        String url = "http://" + LocalSettings.REQUEST_DOMAIN + LocalSettings.REQUEST_URL_PREFIX + "util/weibo_callback.php";
        return url;
    }

    /**
     * 分享微博 </br>
     *
     * @param Content        微博内容
     * @param target         微博来源
     * @return DataItemResult
     */
    public static DataItemResult weibo_sendmsg(String Content, String target,
                                               String content_imgurl, String oauth_token, String oauth_token_secret) {
        byte[] postData = null;
        StringBuilder postBuffer = new StringBuilder();

        // The image URL field is included only when content_imgurl is non-null and non-empty;
        // otherwise the body has just content and the two oauth fields. Encoding each value keeps
        // an '&' or '=' inside the text from splitting a field.
        if (content_imgurl != null && content_imgurl.length() > 0) {
            postBuffer.append("content=").append(UrlEncode.encode(Content))
                    .append("&content_imgurl=")
                    .append(UrlEncode.encode(content_imgurl))
                    .append("&oauth_token=").append(UrlEncode.encode(oauth_token))
                    .append("&oauth_token_secret=").append(UrlEncode.encode(oauth_token_secret));
        } else {
            postBuffer.append("content=").append(UrlEncode.encode(Content))
                    .append("&oauth_token=").append(UrlEncode.encode(oauth_token))
                    .append("&oauth_token_secret=").append(UrlEncode.encode(oauth_token_secret));
        }
        postData = postBuffer.toString().getBytes();

        // target travels in the query string, while the message and oauth values go in the POST
        // body built above.
        String actionUrl = "util/weibo_sendmsg.php?target="
                + UrlEncode.encode(target);
        return DataLoadAndParser.loadAndParseData(actionUrl, postData);
    }

    /**
     * 关注微博
     *
     * @param target 微博来源
     * @return 参见DataItemResult
     */
    public static DataItemResult add_friendships(String target,
                                                 String oauth_token, String oauth_token_secret) {
        byte[] postData = null;
        StringBuilder postBuffer = new StringBuilder();

        // Only the two oauth values go in the body; target is encoded into the query string below.
        postBuffer.append("oauth_token=").append(UrlEncode.encode(oauth_token))
                .append("&oauth_token_secret=").append(UrlEncode.encode(oauth_token_secret));
        postData = postBuffer.toString().getBytes();

        String actionUrl = "util/add_friendships.php?target="
                + UrlEncode.encode(target);

        return DataLoadAndParser.loadAndParseData(actionUrl, postData);
    }

    /**
     * 获取重定向url</br>
     */
    public static String redirect_url(int nAction) {
        // The position code and the current screen metrics become query parameters. For example,
        // position 3 on a 1080x1920 screen at density 3.0 gives
        // "...position=3&width=1080&height=1920&scale=3.0".
        String actionUrl = "util/redirect_url.php?position=" + nAction + "&width=" + DeviceUtil.getScreenPixelsWidth() + "&height=" + DeviceUtil.getScreenPixelsHeight()
                + "&scale=" + DeviceUtil.getScreenDensity();
        actionUrl = DataHttpUri.buildFullURL(actionUrl);
        return actionUrl;
    }

    /**
     * 获取消息推送设置
     */
    public static DataItemResult get_pushsetting() {
        String token = "token";
        // validkey is the MD5 digest of the literal "token" followed by the device UUID, so it
        // differs between devices but is the same for repeated calls on one device.
        String validkey = Md5.md5((token + DeviceUtil.getUUID()).getBytes());
        return DataLoadAndParser.loadAndParseData("util/get_pushnotify_info.php?token=&validkey=" + validkey);
    }

    /**
     * 设置消息推送
     */
    public static DataItemResult set_pushsetting(int nStatus) {
        String token = "token";
        String validkey = Md5.md5((token + DeviceUtil.getUUID()).getBytes());
        // Uses the same validkey scheme as get_pushsetting and adds the logged-in account id and
        // the requested status to the query.
        return DataLoadAndParser.loadAndParseData("util/set_pushnotify_info.php?accountid=" + UserCoreInfo.getAccountid() + "&token=&status=" + nStatus + "&validkey=" + validkey);
    }


    public static DataItemResult get_verification_info() {
        return DataLoadAndParser.loadAndParseData("util/get_verification_info.php");
    }

    /**
     * 加密提交用户识别因子数据
     */
    public static DataItemResult client_active(byte[] postData) {
        // The identification data is encrypted by CQEncrypt before it is sent, and the path is
        // made into a full URL here, before loadAndParseData is called.
        String requestURL = DataHttpUri.buildFullURL("util/client_active.php");
        return DataLoadAndParser.loadAndParseData(requestURL,
                CQEncrypt.encrypt(postData, true));
    }


}
