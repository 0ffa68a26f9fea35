/*
 * Provides the paging fetch for a data list. fetchData runs on the caller's thread: it posts
 * onTaskLoading to the UI thread, calls getTask synchronously for the page, then posts
 * onTaskFinish and, for the first page, the end of the pull-to-refresh animation. Subclasses
 * supply getTask; the base version returns null, which fetchData turns into an error result.
 */
package com.quaranor.android.pages.fans.util;

import android.app.Activity;

import com.quaranor.android.views.listview.DataListViewWithHeader;
import com.quaranor.android.views.pulltorefresh.PullToRefreshListView;
import com.cysanix.lib_v1.data.DataItemResult;
import com.cysanix.lib_v1.list.DataListAdapter;
import com.cysanix.lib_v1.list.DataLoader;

/**
 * 社区列表的数据加载器: 子类重写 getTask 请求一页数据; fetchData 在请求前后回调 TaskFinish,
 * 第一页加载完时结束列表的下拉刷新状态。
 */
public class FansCommonLoader implements DataLoader {
	protected Activity mActivity = null;
	protected DataListViewWithHeader mListView = null;
	protected TaskFinish mTaskFinish = null;

	/**
	 * 两个回调都通过 runOnUiThread 在UI线程执行
	 */
	public interface TaskFinish {
		public void onTaskLoading();

		public void onTaskFinish(DataItemResult result);
	}

	public FansCommonLoader(Activity activity, DataListViewWithHeader listView) {
		this.mActivity = activity;
		this.mListView = listView;
	}

	public void setTaskFinish(TaskFinish taskFinish) {
		this.mTaskFinish = taskFinish;
	}

	/**
	 * 子类实现: 请求第 pageAt 页的数据
	 */
	public DataItemResult getTask(DataListAdapter adapter, int pageAt, int pageSize) {
		return null;
	}

	@Override
	public DataItemResult fetchData(DataListAdapter adapter, final int pageAt, int pageSize) {
		// 开始加载 通知进度条开启
		final TaskFinish taskFinish = mTaskFinish;
		if (taskFinish != null) {
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					taskFinish.onTaskLoading();
				}
			});
		}

		// fetchData 在后台线程被调用, 请求在这里同步执行
		DataItemResult result = getTask(adapter, pageAt, pageSize);
		// A null page becomes an empty result with hasError set, so neither the list nor
		// onTaskFinish ever receives null.
		if (result == null) {
			result = new DataItemResult();
			result.hasError = true;
		}

		final DataItemResult items = result;
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (taskFinish != null) {
					taskFinish.onTaskFinish(items);
				}
				// 只有第一页(刷新)结束下拉刷新的状态
				if (pageAt <= 1) {
					PullToRefreshListView frame = mListView.getmPullToRefreshFrame();
					if (frame != null && frame.isRefreshing()) {
						frame.onRefreshComplete();
					}
				}
			}
		});

		return items;
	}
}
