/*
 * Sends the follow or unfollow request for one company (coid with status) as a TipsTask.
 * doInBackground hands both values to DataMainProcess.fans_attention_operation, and onTaskFinished
 * handles the answer. An error is shown with Tips.showAlert and goes no further; the optional
 * callback hears only about successful results.
 */
package com.quaranor.android.pages.fans.fans_task;

import com.quaranor.android.models.DataItemResult;
import com.quaranor.android.models.DataMainProcess;
import com.quaranor.android.ui.BasicActivity;
import com.quaranor.android.ui.Tips;
import com.quaranor.android.util.task_util.TaskCallBack;
import com.quaranor.android.util.task_util.TipsTask;

/** 
 * 企业取消 ，重新加入关注 
 * 
 * */
public class FansAttentionOperationTask extends TipsTask {
	
	private String coid;
	private int    status;
	/**
	 * Stays null when the three-argument constructor is used, so a successful request then
	 * triggers nothing beyond this class.
	 */
	private TaskCallBack mTaskCallBack = null;
	
	public FansAttentionOperationTask(BasicActivity context, String coid,int status) {
		super(context);
		this.coid   = coid ;
		this.status = status ;
	}
	
	public FansAttentionOperationTask(BasicActivity context, String coid,int status,TaskCallBack taskCallBack) {
		super(context);
		this.coid   = coid ;
		this.status = status ;
		this.mTaskCallBack = taskCallBack ;
	}
	
	@Override
	protected DataItemResult doInBackground(String... p) {
	   return DataMainProcess.fans_attention_operation(coid,status);	 
	}

	@Override
	protected void onTaskFinished(DataItemResult result) {
		if (result.hasError) {
			 Tips.showAlert(result.message); 
		} else {
			if(null != mTaskCallBack){
				mTaskCallBack.onTaskFinished(result);
			}
		}
	}
}
