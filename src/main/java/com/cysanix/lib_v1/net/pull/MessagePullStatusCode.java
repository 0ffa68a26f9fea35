package com.cysanix.lib_v1.net.pull;

/**
 * 消息拉取失败的原因
 */
public enum MessagePullStatusCode {
	/** 没有网络或连接失败 */
	NETWORK_ERROR,
	/** 返回的数据无法解析 */
	PARSE_ERROR,
	/** 服务端返回失败 */
	SERVER_ERROR
}
