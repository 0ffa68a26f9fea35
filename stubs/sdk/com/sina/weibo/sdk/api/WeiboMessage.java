// Stand-in for the Sina Weibo share SDK's WeiboMessage: a post made of one media object.
package com.sina.weibo.sdk.api;

public class WeiboMessage {
	public WebpageObject mediaObject;
}
