/*
 * Deletes one posted item, named by the id given to the constructor, by calling
 * DataMainProcess.fans_del_weibo in the background. On error the server message is shown as an
 * alert. On success it is shown as a tip and then passed to the optional callback.
 */
package com.quaranor.android.pages.fans.fans_task;

import com.quaranor.android.models.DataItemResult;
import com.quaranor.android.models.DataMainProcess;
import com.quaranor.android.ui.BasicActivity;
import com.quaranor.android.ui.Tips;
import com.quaranor.android.util.task_util.TaskCallBack;
import com.quaranor.android.util.task_util.TipsTask;

/** 
 * 删除一条动态 
 * 
 * */
public class FansDeleteDiscussTask extends TipsTask {
	
	/**
	 * The empty default is always replaced, because both constructors assign _id as it was passed.
	 */
	private String noticeId = "" ; 
	private TaskCallBack mTaskCallBack = null;
	
	public FansDeleteDiscussTask(BasicActivity context,String _id) {
		super(context);
		this.noticeId = _id ;
	}
	
	public FansDeleteDiscussTask(BasicActivity context,String _id, TaskCallBack taskCallBack) {
		super(context);
		this.noticeId = _id ;
		this.mTaskCallBack = taskCallBack ;
	}
	
	@Override
	protected DataItemResult doInBackground(String... p) {
	   return DataMainProcess.fans_del_weibo(noticeId);	 
	}

	@Override
	protected void onTaskFinished(DataItemResult result) {
		if (result.hasError) {
			 Tips.showAlert(result.message); 
		} else {
			 Tips.showTips(result.message); 
			 if(null != mTaskCallBack){
				mTaskCallBack.onTaskFinished(result);
			 }
		}
	}
}
