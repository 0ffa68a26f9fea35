/*
 * Deletes one reply of a topic through ApiNewFans.del_reply on a background thread. On finish, an
 * error shows the server message as an alert, while success shows it as a tip and then passes the
 * result to the optional callback.
 */
package com.quaranor.android.pages.fans.util.task;

import com.quaranor.android.api.ApiNewFans;
import com.quaranor.android.ui.ProgressTipsTask;
import com.quaranor.android.views.dialog.TipDialog;
import com.cysanix.lib_v1.data.DataItemResult;
import com.cysanix.lib_v1.misc.BasicActivity;
import com.cysanix.lib_v1.task.TaskCallBack;

/**
 * 删除自己的一条回复: 成功后提示服务器的信息并回调 (调用者从列表中移除该回复); 失败时弹出服务器的信息。
 */
public class FansDeleteReplyTask extends ProgressTipsTask {
	private String mNoticeId = "";
	private String mReplyId = "";
	private TaskCallBack mTaskCallBack = null;

	public FansDeleteReplyTask(BasicActivity activity, String noticeId, String replyId, TaskCallBack taskCallBack) {
		super(activity);
		mNoticeId = noticeId;
		mReplyId = replyId;
		mTaskCallBack = taskCallBack;
	}

	@Override
	protected DataItemResult doInBackground(String... params) {
		return ApiNewFans.del_reply(mNoticeId, mReplyId);
	}

	@Override
	protected void onTaskFinished(DataItemResult result) {
		if (result.hasError) {
			TipDialog.showAlert(result.message);
			return;
		}

		TipDialog.showTips(result.message);
		// The callback runs only on success, after the tip, and may be null.
		if (null != mTaskCallBack) {
			mTaskCallBack.onTaskFinished(result);
		}
	}
}
