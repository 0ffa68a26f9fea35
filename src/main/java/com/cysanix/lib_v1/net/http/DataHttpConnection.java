package com.cysanix.lib_v1.net.http;

import com.cysanix.lib_v2.net.OkHttpConnection;

/**
 * 框架的 HTTP 连接：请求、下载到文件、状态码和进度回调都由 lib_v2 的 OkHttpConnection 完成，
 * 监听器为 DataHttpConnectionListener。
 */
public class DataHttpConnection extends OkHttpConnection {

	public DataHttpConnection() {
		super();
	}
}
