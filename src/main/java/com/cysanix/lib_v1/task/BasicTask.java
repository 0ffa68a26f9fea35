package com.cysanix.lib_v1.task;

import android.os.AsyncTask;

import com.cysanix.lib_v1.data.DataItemResult;

/**
 * 后台任务基类: doInBackground 在后台线程取得 DataItemResult, 结束后在主线程回调 onTaskFinished
 */
public abstract class BasicTask extends AsyncTask<String, Integer, DataItemResult> {

	@Override
	protected void onPostExecute(DataItemResult result) {
		onTaskFinished(result);
	}

	/**
	 * 任务完成 (未被取消) 时在主线程调用
	 */
	protected void onTaskFinished(DataItemResult result) {
	}

	/**
	 * 在线程池中并行执行 (execute 是逐个串行执行)
	 */
	public void executeOnPool(String... params) {
		executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
	}
}
