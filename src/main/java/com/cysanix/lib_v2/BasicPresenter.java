/*
 * Base presenter that holds one view and runs numbered background jobs for it. executeTask wraps a
 * TaskHolder in a private CommonTask, which records itself in mTaskPool under its id when it
 * starts and removes itself when it finishes or is cancelled; the execute styles check that pool
 * for duplicates. At each stage the holder is notified first, then every registered TaskCallback,
 * and only the holder's doInBackground result is returned. Child presenters are kept in a list and
 * found by tag, and unbind drops this presenter's view from the PresenterManager singleton.
 */
package com.cysanix.lib_v2;

import android.os.Bundle;

import com.cysanix.lib_v1.data.DataItemResult;
import com.cysanix.lib_v1.task.SilentTask;
import com.cysanix.lib_v2.views.IBasicView;

import java.util.ArrayList;
import java.util.HashMap;

public abstract class BasicPresenter implements IBasicPresenter {

	/** 直接启动本次任务，不检查相同的任务 */
	public static final int EXECUTE_TASK_ALL = 1;

	/** 会结束相同的任务后启动本次任务 */
	public static final int EXECUTE_TASK_KILL_SAME_TASK = 2;

	/**
	 * 相同的任务正在执行时保持其继续执行，不启动本次任务
	 */
	public static final int EXECUTE_TASK_KEEP_ALIVE = 3;

	private IBasicView mView;
	private Object mTag; // 标记一个对象，用于标记同一类型的presenter对象来表示不同的对象，如fragmentview中的presenter区分

	private ArrayList<BasicPresenter> mChildren = new ArrayList<BasicPresenter>();
	/**
	 * callbacks are notified in registration order, after the TaskHolder
	 */
	private ArrayList<TaskCallback> mTaskCallbacks = new ArrayList<TaskCallback>();

	private HashMap<Integer, CommonTask> mTaskPool = new HashMap<Integer, CommonTask>(5);
	
	/**
	 * PresenterManager.bindPresenter creates presenters reflectively through a constructor taking
	 * exactly one IBasicView, so subclasses need such a constructor.
	 */
	protected BasicPresenter(IBasicView viewer) {
		mView = viewer;
	}

	public String getString(int resId) {
		return mView.getStringSafely(resId);
	}

	@Override
	public abstract void onRestoreInstanceState(Bundle savedInstanceState);

	@Override
	public abstract void onSaveInstanceState(Bundle outState);

	/**
	 * Defaults to EXECUTE_TASK_KEEP_ALIVE, so a second call with an id still held in mTaskPool is
	 * ignored.
	 */
	protected void executeTask(int taskId, TaskHolder holder) {
		executeTask(taskId, holder, EXECUTE_TASK_KEEP_ALIVE);
	}

	protected void executeTask(int taskId, TaskHolder holder, int executeStyle) {
		switch (executeStyle) {
		// KEEP_ALIVE returns early on a pooled id and otherwise falls through to the kill check,
		// which then finds nothing to cancel. EXECUTE_TASK_ALL or any other value skips both
		// checks, so two calls with id 7 start two tasks.
		case EXECUTE_TASK_KEEP_ALIVE:
			if (mTaskPool.containsKey(taskId))
				return;
			// no running task with this id, fall through
		case EXECUTE_TASK_KILL_SAME_TASK:
			// The old task is cancelled but its pool entry stays until the new task overwrites it
			// under the same id in its onPreExecute.
			if (mTaskPool.containsKey(taskId))
				mTaskPool.get(taskId).cancel(true);
		}
		new CommonTask(holder).execute(taskId);
	}

	public void registerCallback(TaskCallback callback) {
		if (callback != null) {
			synchronized (mTaskCallbacks) {
				mTaskCallbacks.add(callback);
			}
		}
	}

	public void unRegisterCallback(TaskCallback callback) {
		if (callback != null) {
			synchronized (mTaskCallbacks) {
				mTaskCallbacks.remove(callback);
			}
		}
	}

	public BasicPresenter getChild(Object tag) {
		for (BasicPresenter child : mChildren) {
			// Calls equals on the child's tag, so every child needs a non-null tag before this
			// runs; the first match in insertion order wins.
			if (child.mTag.equals(tag)) {
				return child;
			}
		}

		return null;
	}

	public void addChild(BasicPresenter child, Object tag) {
		child.setTag(tag);
		mChildren.add(child);
	}

	public void removeChild(IBasicPresenter view) {
		mChildren.remove(view);
	}

	public void removeAllChildren() {
		mChildren.clear();
	}

	/**
	 * unbind current presenter from the associated ui.
	 */
	public void unbind() {
		PresenterManager pm = PresenterManager.getInstance();
		// Removes the manager's entry keyed by this presenter's view; running tasks, callbacks and
		// children are left as they are.
		pm.unbindPresenter(this.mView);
	}

	private class CommonTask extends SilentTask {
		private TaskHolder mTaskHolder;
		private int mTaskId;

		public void execute(int taskId) {
			mTaskId = taskId;
			executeOnPool();
		}

		public CommonTask(TaskHolder taskHolder) {
			mTaskHolder = taskHolder;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// A task enters the pool only here when it starts, so the duplicate checks in
			// executeTask see it from this point on.
			mTaskPool.put(mTaskId, this);
			mTaskHolder.onPreExecute(mTaskId);
			for (TaskCallback callback : mTaskCallbacks) {
				callback.onPreExecute(mTaskId);
			}
		}

		@Override
		protected DataItemResult doInBackground(String... params) {
			DataItemResult dataItem = mTaskHolder.doInBackground(mTaskId, params);
			ArrayList<TaskCallback> callbacks;
			// Copies the list under the lock so callbacks added or removed from other threads
			// during the loop do not disturb the iteration; each callback's return value is
			// ignored.
			synchronized (mTaskCallbacks) {
				callbacks = new ArrayList<TaskCallback>(mTaskCallbacks);
			}
			for (TaskCallback callback : callbacks) {
				callback.doInBackground(mTaskId, params);
			}

			return dataItem;
		}

		@Override
		protected void onTaskFinished(DataItemResult dataItem) {
			mTaskPool.remove(mTaskId);
			mTaskHolder.onTaskFinished(mTaskId, dataItem);
			for (TaskCallback callback : mTaskCallbacks) {
				callback.onTaskFinished(mTaskId, dataItem);
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			// Removes the entry only if it still points to this task, because a newer task started
			// with EXECUTE_TASK_KILL_SAME_TASK may already hold the same id.
			if (mTaskPool.get(mTaskId) == this)
				mTaskPool.remove(mTaskId);
			mTaskHolder.onCancelled(mTaskId);
			for (TaskCallback callback : mTaskCallbacks) {
				callback.onCancelled(mTaskId);
			}
		}
	}

	/**
	 * 任务持有者，一类事物的任务承载
	 */
	public abstract class TaskHolder implements TaskCallback {

		/**
		 * May be null; the waiting tips are then neither shown nor hidden.
		 */
		public IBasicView view;
		public String waitingTips; // 等待时的提醒信息

		/**
		 * As an inner class, a holder is created from a presenter instance; subclasses still
		 * supply doInBackground, whose result becomes the task's result.
		 */
		public TaskHolder(IBasicView _view) {
			view = _view;
		}

		public void setWaitingTips(String _tips) {
			waitingTips = _tips;
		}

		@Override
		public void onPreExecute(int taskId) {
			// Tips appear only when waitingTips was set before the task started and the view is
			// non-null; the finish and cancel handlers hide them under the same test, so
			// waitingTips must not change while the task runs.
			if (waitingTips != null) {
				if (view != null)
					view.showWaitingTips(waitingTips);
			}
		}

		@Override
		public void onTaskFinished(int taskId, DataItemResult dataItem) {
			if (waitingTips != null && view != null) {
				view.hiddenWaitingTips();
			}
		}

		@Override
		public void onCancelled(int taskId) {
			if (waitingTips != null && view != null) {
				view.hiddenWaitingTips();
			}
		}
	}

	public interface TaskCallback {
		/**
		 * notifying task state
		 * 
		 * @param taskId
		 */
		public void onPreExecute(int taskId);

		/**
		 * notifying task state
		 * 
		 * @param taskId
		 * @param params
		 * @return
		 */
		public DataItemResult doInBackground(int taskId, String... params);

		/**
		 * notifying task result
		 * 
		 * @param taskId
		 * @param dataItem
		 */
		public void onTaskFinished(int taskId, DataItemResult dataItem);

		/**
		 * notifying task state
		 * 
		 * @param taskId
		 */
		public void onCancelled(int taskId);
	}

	@Override
	public void setTag(Object tag) {
		mTag = tag;
	}

	@Override
	public Object getTag() {
		return mTag;
	}
}
