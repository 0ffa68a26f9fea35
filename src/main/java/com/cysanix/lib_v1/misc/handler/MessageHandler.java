package com.cysanix.lib_v1.misc.handler;

import android.os.Handler;
import android.os.Looper;

/**
 * 主线程消息处理器: 在任何线程创建, 消息都在主线程中由 handleMessage 处理
 */
public class MessageHandler extends Handler {

	public MessageHandler() {
		super(Looper.getMainLooper());
	}

}
