/*
 * Callbacks through which MessagePullService reports each polling round. Every method receives the
 * service, so a listener can read its token or last error.
 */
package com.cysanix.lib_v1.net.pull;

import com.cysanix.lib_v1.data.DataJsonResult;

/**
 * MessagePullService 的回调，都在主线程调用：每轮拉取开始 onStart，
 * 成功后逐条 onMessageReceived 再 onSuccess，失败 onError。
 */
public interface MessagePullListener {

	void onMessageReceived(MessagePullService puller, DataJsonResult message);

	void onError(MessagePullService puller, MessagePullStatusCode code);

	void onStart(MessagePullService puller);

	void onSuccess(MessagePullService puller);
}
