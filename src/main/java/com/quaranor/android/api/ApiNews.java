/*
 * Builds news endpoint paths and loads them through DataLoadAndParser's overloads that take no
 * base URL argument, and sends no account id or key. The search and list calls page results with
 * integer page number and size, and the article call asks for JSON sized to the device screen.
 */
package com.quaranor.android.api;

import com.cysanix.lib_v1.data.DataItemResult;
import com.cysanix.lib_v1.data.DataJsonResult;
import com.cysanix.lib_v1.data.encoding.UrlEncode;
import com.cysanix.lib_v1.data.parser.DataLoadAndParser;
import com.cysanix.lib_v1.device.DeviceUtil;

/**
 * @Id 读取新闻数据
 */
public class ApiNews {
	private static final String PAGE_NEWS_SEARCH_KEYWORD = "news/search_keyword.php?keyword=%s&pageno=%s&pagesize=%s";
	private static final String PAGE_NEWS_TOP_LIST = "news/get_top_list.php";
	private static final String PAGE_NEWS_GET_NEWS_LIST = "news/get_news_list.php?newstype=%s&pageno=%s&pagesize=%s";
	private static final String PAGE_NEWS_GET_ARTICLE_INFO = "news/get_article_info.php?format=json&article_id=%s&screen-width=%s&screen-height=%s&screen-scale=%s";

	/**
	 * @param keyword
	 *            搜索关键字
	 * @param pageNo
	 *            页码
	 * @param pageSize
	 *            每页返回结果数
	 * 
	 *            return 搜索结果list
	 */
	public static DataItemResult search_keyword(String keyword, int pageNo, int pageSize) {
		// The keyword is URL-encoded so spaces or '&' in search text cannot split the query; the
		// int page values are rendered in decimal by String.format, e.g. pageNo 2 and pageSize 20
		// give "pageno=2&pagesize=20".
		return DataLoadAndParser.loadAndParseData(String.format(PAGE_NEWS_SEARCH_KEYWORD,
				UrlEncode.encode(keyword), pageNo, pageSize));
	}

	/**
	 * @Id 获取头条新闻list
	 * 
	 *     return 头条新闻list
	 */
	public static DataItemResult get_top_list(){
		return DataLoadAndParser.loadAndParseData(PAGE_NEWS_TOP_LIST);
	}
	
	/**
	 * @Id 获取新闻动态列表
	 * @param types
	 *            新闻类型
	 * @param pageNo
	 * return 新闻动态list
	 */
	public static DataItemResult get_news_list(String types,int pageNo,int pageSize){
		// types is inserted as given, unlike the keyword in search_keyword.
		return DataLoadAndParser.loadAndParseData(String.format(PAGE_NEWS_GET_NEWS_LIST, types,pageNo,pageSize));
	}
	/**
	 * 查看文章详情
	 * @param articleID
	 * @return
	 */
	public static DataJsonResult get_article_info(String articleID){
		// Width is passed before height here to match this template's slot order; articleID is
		// URL-encoded before insertion.
		return DataLoadAndParser.loadAndParseJSON(String.format(PAGE_NEWS_GET_ARTICLE_INFO, UrlEncode.encode(articleID),DeviceUtil.getScreenPixelsWidth(),DeviceUtil.getScreenPixelsHeight(),DeviceUtil.getScreenDensity()));
	}

}
