/*
 * Keeps one owner's image download tasks together so they can be cancelled as a group. Tasks are
 * added as they start and removed as they end, and clear() cancels each task that is still running
 * before it empties the list.
 */
package com.quaranor.android.util.imageload.singleload;

import android.os.AsyncTask;

import com.cysanix.lib_v1.app.AppUtil;

import java.util.ArrayList;
import java.util.List;

public class ImageDownLoadTaskManager {
	private List<ImageDownLoadUtil.ImageDownLoadTask> mTaskList = new ArrayList<ImageDownLoadUtil.ImageDownLoadTask>();

	public synchronized void removeTask(ImageDownLoadUtil.ImageDownLoadTask task) {
		if (task != null && mTaskList.contains(task)) {
			mTaskList.remove(task);
		}
	}

	public synchronized void clear() {
		int taskNum = mTaskList.size();
		// Walks the list from the last index down to 0. A task that fails to cancel is logged, and
		// the list is still emptied.
		for (int i = taskNum; i > 0; i--) {
			ImageDownLoadUtil.ImageDownLoadTask task = mTaskList.get(i - 1);
			if (!task.isCancelled()
					&& task.getStatus() != AsyncTask.Status.FINISHED) {
				try {
					task.cancel(true);
				} catch (Throwable e) {
					AppUtil.print(e);
				}
			}
		}
		mTaskList.clear();
	}

	public void addTask(ImageDownLoadUtil.ImageDownLoadTask imageDownLoadTask) {
		if (imageDownLoadTask != null && !mTaskList.contains(imageDownLoadTask)) {
			mTaskList.add(imageDownLoadTask);
		}
	}
}
