/*
 * Deletes a topic by id on a background thread through ApiFans.del_weibo. On failure it shows the
 * server message as an alert. On success it shows the message as a tip, broadcasts deleteTopic
 * with the id and the collect flag, and closes the screen when it is the topic detail page.
 */
package com.quaranor.android.pages.fans.util.task;

import com.quaranor.android.api.ApiFans;
import com.quaranor.android.pages.fans.topics.TopicBodyActivity;
import com.quaranor.android.ui.ProgressTipsTask;
import com.quaranor.android.views.dialog.TipDialog;
import com.cysanix.lib_v1.app.AppActivities;
import com.cysanix.lib_v1.data.DataItemResult;
import com.cysanix.lib_v1.misc.BasicActivity;

/**
 * 删除自己的一条话题: 成功后提示服务器的信息, 通知所有页面 deleteTopic(id, isCollect) 以更新列表,
 * 在话题详情页删除时关闭详情页; 失败时弹出服务器的信息。
 */
public class FansDeleteDiscussTask extends ProgressTipsTask {
	private String mNoticeId = "";
	private boolean mIsCollect = false;

	public FansDeleteDiscussTask(BasicActivity activity, String noticeId, boolean isCollect) {
		super(activity);
		mNoticeId = noticeId;
		mIsCollect = isCollect;
	}

	@Override
	protected DataItemResult doInBackground(String... params) {
		return ApiFans.del_weibo(mNoticeId);
	}

	@Override
	protected void onTaskFinished(DataItemResult result) {
		// Returning early on error keeps the broadcast from removing a topic that still exists.
		if (result.hasError) {
			TipDialog.showAlert(result.message);
			return;
		}

		TipDialog.showTips(result.message);
		// The type array declares String and primitive boolean, matching the two values passed.
		AppActivities.noticeActivity("deleteTopic", false,
				new Class<?>[] {String.class, boolean.class},
				new Object[] {mNoticeId, mIsCollect});

		// 话题已不存在, 详情页关闭
		if (curActivity instanceof TopicBodyActivity) {
			curActivity.finish();
		}
	}
}
