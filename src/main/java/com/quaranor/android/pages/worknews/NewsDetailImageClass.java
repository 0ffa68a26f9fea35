/*
 * Plain holder pairing an image's position number with its address. The no-argument constructor
 * leaves id 0 and an empty URL, and setters change either field.
 */
package com.quaranor.android.pages.worknews;

/**
 * 资讯正文中的一张图片: id 为它在 content_imgs 中的位置, url 为图片地址。
 */
public class NewsDetailImageClass {
	private int mId = 0;
	private String mUrl = "";

	public NewsDetailImageClass() {
	}

	public NewsDetailImageClass(int id, String url) {
		mId = id;
		mUrl = url;
	}

	public int getId() {
		return mId;
	}

	public void setId(int id) {
		mId = id;
	}

	public String getUrl() {
		return mUrl;
	}

	public void setUrl(String url) {
		mUrl = url;
	}
}
