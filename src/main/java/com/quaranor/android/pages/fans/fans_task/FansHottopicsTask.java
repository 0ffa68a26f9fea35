/*
 * Fetches hot-topic data through DataMainProcess.fans_get_hottopics_info as a SilentTask. Unlike
 * the tip-showing tasks, onTaskFinished checks for no error and shows nothing: it passes every
 * result, failed or not, to the callback when one is set.
 */
package com.quaranor.android.pages.fans.fans_task;

import com.quaranor.android.models.DataItemResult;
import com.quaranor.android.models.DataMainProcess;
import com.quaranor.android.ui.BasicActivity;
import com.quaranor.android.util.task_util.SilentTask;
import com.quaranor.android.util.task_util.TaskCallBack;

/** 
 * 热门话题获取 
 * 
 * */
public class FansHottopicsTask extends SilentTask {
	
	private TaskCallBack mTaskCallBack = null;
	
	public FansHottopicsTask(BasicActivity context) {
		super(context);
	}
	
	public FansHottopicsTask(BasicActivity context,TaskCallBack taskCallBack) {
		super(context);
		this.mTaskCallBack = taskCallBack ;
	}
	
	@Override
	protected DataItemResult doInBackground(String... p) {
	   return DataMainProcess.fans_get_hottopics_info();	 
	}

	@Override
	protected void onTaskFinished(DataItemResult result) {
		// Built with the one-argument constructor there is no callback, and the fetched result is
		// dropped.
		if (null != mTaskCallBack) {
			mTaskCallBack.onTaskFinished(result);
		}
	} 
	
}
