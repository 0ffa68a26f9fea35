// Stand-in for the Sina Weibo share SDK's SendMessageToWeiboRequest: share one media message.
package com.sina.weibo.sdk.api.share;

import com.sina.weibo.sdk.api.WeiboMessage;

public class SendMessageToWeiboRequest extends BaseRequest {
	public WeiboMessage message;
}
