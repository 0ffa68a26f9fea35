/*
 * Base for background tasks that show no waiting tip. It keeps the page that started the task so
 * subclasses can reach it when the result arrives.
 */
package com.cysanix.lib_v1.task;

import android.app.Activity;

import com.cysanix.lib_v1.app.AppActivities;
import com.cysanix.lib_v1.misc.BasicActivity;

/**
 * 不显示等待提示的后台任务, 记下发起任务的页面 curActivity (不指定时为当前页面)
 */
public abstract class SilentTask extends BasicTask {
	protected BasicActivity curActivity = null;

	public SilentTask() {
		Activity current = AppActivities.getCurrentActivity();
		// curActivity stays null when the current activity is not a BasicActivity.
		if (current instanceof BasicActivity) {
			curActivity = (BasicActivity) current;
		}
	}

	public SilentTask(BasicActivity activity) {
		curActivity = activity;
	}
}
