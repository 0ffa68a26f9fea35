/*
 * Maps each Activity to its own ImageDownLoadTaskManager in one static map, and every access locks
 * on that map. createActivityDownLoadTask has to run for an activity before addTask will record
 * anything for it. removeActivityTask cancels that activity's tasks and drops its manager, and
 * removeAllTasks does the same for every activity. Tasks call addTask and removeTask themselves as
 * they start and end.
 */
package com.quaranor.android.util.imageload.singleload;

import android.app.Activity;

import com.cysanix.lib_v1.app.AppActivities;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class ImageDownLoadTasks {
	private final static Map<Activity, ImageDownLoadTaskManager> mActivityImageDownLoadTaskMap = new HashMap<Activity, ImageDownLoadTaskManager>();

	public static void createActivityDownLoadTask(Activity activity) {
		if (activity != null) {
			synchronized (mActivityImageDownLoadTaskMap) {
				// A manager already registered for this activity is replaced without its tasks
				// being cancelled, so those tasks are no longer reachable through
				// removeActivityTask.
				ImageDownLoadTaskManager imageDownLoadTaskManager = new ImageDownLoadTaskManager();
				mActivityImageDownLoadTaskMap.put(activity,
						imageDownLoadTaskManager);
			}
		}
	}

	public static void addTask(Activity activity,
			ImageDownLoadUtil.ImageDownLoadTask imageDownLoadTask) {
		// A null activity falls back to the current one from AppActivities; if there is none, the
		// task is not tracked.
		if (activity == null) {
			activity = AppActivities.getCurrentActivity();
		}
		if (activity != null && imageDownLoadTask != null) {
			synchronized (mActivityImageDownLoadTaskMap) {
				// A task whose activity has no registered manager is skipped, so no later cancel
				// will reach it.
				if (mActivityImageDownLoadTaskMap.containsKey(activity)) {
					mActivityImageDownLoadTaskMap.get(activity).addTask(
							imageDownLoadTask);
				}
			}
		}
	}

	public static void removeTask(ImageDownLoadUtil.ImageDownLoadTask imageDownLoadTask) {
		if (imageDownLoadTask != null) {
			synchronized (mActivityImageDownLoadTaskMap) {
				Collection<ImageDownLoadTaskManager> tasks = mActivityImageDownLoadTaskMap
						.values();
				// The owner is not known here, so the task is removed from every manager; a
				// manager that does not hold it ignores the call.
				for (ImageDownLoadTaskManager imageDownLoadTaskManager : tasks) {
					imageDownLoadTaskManager.removeTask(imageDownLoadTask);
				}
			}
		}
	}

	public static void removeActivityTask(Activity activity) {
		if (activity != null) {
			synchronized (mActivityImageDownLoadTaskMap) {
				if (mActivityImageDownLoadTaskMap.containsKey(activity)) {
					ImageDownLoadTaskManager imageDownLoadTaskManager = mActivityImageDownLoadTaskMap
							.get(activity);
					// Cancels this activity's running tasks before dropping the manager, because
					// once it is removed they can no longer be reached.
					imageDownLoadTaskManager.clear();
					mActivityImageDownLoadTaskMap.remove(activity);
				}
			}
		}
	}

	public static void removeAllTasks() {
		synchronized (mActivityImageDownLoadTaskMap) {
			Collection<ImageDownLoadTaskManager> tasks = mActivityImageDownLoadTaskMap
					.values();
			for (ImageDownLoadTaskManager imageDownLoadTaskManager : tasks) {
				imageDownLoadTaskManager.clear();
			}
			mActivityImageDownLoadTaskMap.clear();
		}
	}

}
