/*
 * Keeps a process-wide list of live activities and a separate current-activity pointer, both
 * guarded by the list's own monitor. Push, remove and setCurrentActivity change that state under
 * the lock. The path, finish and notify operations each work on a snapshot copy, so list changes
 * made while activities are finishing do not disturb their iteration. noticeActivity finds a
 * method by name and parameter types through each activity's class hierarchy by reflection, then
 * posts the call to that activity's UI thread.
 */
package com.cysanix.lib_v1.app;

import android.app.Activity;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * 应用的 Activity 栈: BasicActivity 在创建时入栈, 显示时设为当前, 结束时出栈<br>
 * noticeActivity 按方法名通知栈中的各个 Activity (如 JobBasicActivity 中声明的 onLocationChanged 等回调).
 */
public class AppActivities {
	/**
	 * Order is push order; the last element is treated as the top when the current activity is
	 * removed.
	 */
	private static final List<Activity> mActivities = new ArrayList<Activity>();
	private static Activity mCurrentActivity = null;

	public static void pushActivity(Activity activity) {
		synchronized (mActivities) {
			// Duplicates are ignored, so pushing an activity again keeps its original position.
			if (activity != null && !mActivities.contains(activity)) {
				mActivities.add(activity);
			}
		}
	}

	/**
	 * 出栈; 移除的是当前 Activity 时, 当前 Activity 变为栈顶的那个
	 */
	public static void removeActivity(Activity activity) {
		synchronized (mActivities) {
			mActivities.remove(activity);
			if (mCurrentActivity == activity) {
				// Falls back to the most recently pushed activity still in the list, or null when
				// the list becomes empty.
				mCurrentActivity = mActivities.isEmpty() ? null : mActivities.get(mActivities.size() - 1);
			}
		}
	}

	public static void setCurrentActivity(Activity activity) {
		synchronized (mActivities) {
			mCurrentActivity = activity;
		}
	}

	public static Activity getCurrentActivity() {
		synchronized (mActivities) {
			return mCurrentActivity;
		}
	}

	public static int getActivityStackSize() {
		synchronized (mActivities) {
			return mActivities.size();
		}
	}

	private static List<Activity> getActivities() {
		synchronized (mActivities) {
			// The copy is taken under the lock so callers can iterate it and call finish() without
			// holding the lock.
			return new ArrayList<Activity>(mActivities);
		}
	}

	/**
	 * 栈中各 Activity 的类名路径, 如 "/OpenImageActivity/AppHomeActivity"
	 */
	public static String getActivityPath() {
		StringBuilder path = new StringBuilder();
		for (Activity activity : getActivities()) {
			path.append('/').append(AppUtil.getClassName(activity));
		}
		return path.toString();
	}

	/**
	 * 关闭栈中所有该类的 Activity
	 */
	public static void finishTheActivity(Class<?> activityClass) {
		for (Activity activity : getActivities()) {
			if (activity.getClass().equals(activityClass)) {
				activity.finish();
			}
		}
	}

	/**
	 * 关闭该类 (最上面一个) 之上的全部 Activity; 栈中没有该类时打开它并关闭其它所有 Activity
	 */
	public static void popToActivity(Class<?> activityClass) {
		List<Activity> activities = getActivities();
		int index = -1;
		// Scans from the top so the topmost instance of the class is the one kept, e.g. stack
		// [A,B,A,C] with A gives index 2 and only C is finished.
		for (int i = activities.size() - 1; i >= 0; i--) {
			if (activities.get(i).getClass().equals(activityClass)) {
				index = i;
				break;
			}
		}

		// When the class is not in the stack it is opened, and with index still -1 the loop below
		// finishes every activity in the snapshot.
		if (index < 0) {
			AppMain.getApp().startActivitySafely(getCurrentActivity(), activityClass);
		}

		for (int i = activities.size() - 1; i > index; i--) {
			activities.get(i).finish();
		}
	}

	public static void finishAllActivities() {
		for (Activity activity : getActivities()) {
			activity.finish();
		}
		// Cleared explicitly after finishing so the stack is empty at once, whenever each finished
		// activity later calls removeActivity.
		synchronized (mActivities) {
			mActivities.clear();
			mCurrentActivity = null;
		}
	}

	/**
	 * 调用栈中各 Activity 名为 methodName 的无参方法
	 * @param exceptCurrent 为 true 时不通知当前 Activity (它已自行处理)
	 */
	public static void noticeActivity(String methodName, boolean exceptCurrent) {
		noticeActivity(methodName, exceptCurrent, new Class<?>[0], new Object[0]);
	}

	/**
	 * 按方法名与参数类型在各 Activity 的类层次中查找方法 (可为 protected), 在主线程中调用;
	 * 没有该方法的 Activity 跳过.
	 */
	public static void noticeActivity(final String methodName, boolean exceptCurrent, final Class<?>[] types, final Object[] args) {
		Activity current = getCurrentActivity();
		for (final Activity activity : getActivities()) {
			if (exceptCurrent && activity == current) {
				continue;
			}
			final Method method = findMethod(activity.getClass(), methodName, types);
			if (method == null) {
				continue;
			}
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// The call is posted, so the activity may have started finishing by the time
					// it runs.
					if (activity.isFinishing()) {
						return;
					}
					try {
						// args must match types in count and order; any failure of the call is
						// only logged.
						method.invoke(activity, args);
					} catch (Throwable e) {
						AppUtil.print(e);
					}
				}
			});
		}
	}

	private static Method findMethod(Class<?> cls, String methodName, Class<?>[] types) {
		// Walks superclasses up to but excluding Object; setAccessible below lets protected and
		// private methods be called.
		while (cls != null && cls != Object.class) {
			try {
				Method method = cls.getDeclaredMethod(methodName, types);
				method.setAccessible(true);
				return method;
			} catch (NoSuchMethodException e) {
				cls = cls.getSuperclass();
			}
		}
		return null;
	}
}
