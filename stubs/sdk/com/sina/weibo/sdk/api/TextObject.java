// Stand-in for the Sina Weibo share SDK's TextObject: the text of a Weibo post.
package com.sina.weibo.sdk.api;

public class TextObject {
	public String text;
}
