/*
 * Callback through which a finished task hands over its DataItemResult.
 */
package com.cysanix.lib_v1.task;

import com.cysanix.lib_v1.data.DataItemResult;

/**
 * 接收任务完成后的结果
 */
public interface TaskCallBack {

	public abstract void onTaskFinished(DataItemResult result);

}
