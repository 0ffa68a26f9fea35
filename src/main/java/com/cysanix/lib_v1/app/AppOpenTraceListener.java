/*
 * Callback for the start report result, invoked on the main thread and only when the request
 * succeeds.
 */
package com.cysanix.lib_v1.app;

import com.cysanix.lib_v1.data.DataItemResult;

/**
 * 接收启动统计请求的结果 (服务器下发的应用配置), 只在请求成功时回调
 */
public interface AppOpenTraceListener {

	public void onSuccess(DataItemResult result);

}
