/*
 * Callback interface that receives a DataItemResult when a task finishes.
 */
package com.quaranor.android.util.task_util;

import com.quaranor.android.models.DataItemResult;

public interface TaskCallBack {

	public abstract void onTaskFinished(DataItemResult result);

}
