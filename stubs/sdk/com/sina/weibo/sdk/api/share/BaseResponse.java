// Stand-in for the Sina Weibo share SDK's BaseResponse: the Weibo app's answer (0 ok, 1 cancelled, 2 failed).
package com.sina.weibo.sdk.api.share;

public class BaseResponse {
	public int errCode;
	public String errMsg;
}
