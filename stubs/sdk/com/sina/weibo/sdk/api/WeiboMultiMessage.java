// Stand-in for the Sina Weibo share SDK's WeiboMultiMessage: a post made of a text and a picture.
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
	public TextObject textObject;
	public ImageObject imageObject;
}
