package com.quaranor.android.util.task_util;

import com.cysanix.lib_v1.data.DataItemResult;

/**
 * Receives a task's result once the task has finished.
 */
public interface TaskCallBack extends com.cysanix.lib_v1.task.TaskCallBack {

	public abstract void onTaskFinished(DataItemResult result);

}
