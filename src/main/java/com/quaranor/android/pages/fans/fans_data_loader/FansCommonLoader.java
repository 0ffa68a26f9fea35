/*
 * Base DataLoader for the fans lists. fetchData brackets the subclass hook getTask with two
 * optional TaskFinish callbacks, which are posted to the UI thread, and then sets a refresh
 * listener on the list view. That listener ends the pull-to-refresh indicator only when page 1 was
 * loaded. getTask returns null here, so subclasses override it to do the actual request. fetchData
 * uses listView on every call and activity whenever it posts to the UI thread, so the constructors
 * that take both must be used before fetching.
 */
package com.quaranor.android.pages.fans.fans_data_loader;

import com.quaranor.android.models.DataItemResult;
import com.quaranor.android.ui.BasicActivity;
import com.quaranor.android.view.listview.DataListAdapter;
import com.quaranor.android.view.listview.DataListView;
import com.quaranor.android.view.listview.DataLoader;
import com.quaranor.android.view.listview.DataPullListView;
import com.quaranor.android.view.listview.DataRefreshedListener;

public class FansCommonLoader implements DataLoader {
    protected BasicActivity activity = null;
    protected DataPullListView listView = null;
    /**
     * Optional; when null, fetchData skips both progress callbacks and only fetches and sets the
     * listener.
     */
    protected TaskFinish taskFinish = null;

    /**
     * Both callbacks run on the UI thread through activity.runOnUiThread: onTaskLoading before
     * getTask runs, and onTaskFinish with its result afterwards.
     */
    public interface TaskFinish {
        public void onTaskLoading();

        public void onTaskFinish(DataItemResult result);
    }

    public FansCommonLoader() {

    }

    public FansCommonLoader(BasicActivity basicActivity, DataPullListView listView) {
        this.activity = basicActivity;
        this.listView = listView;
    }

    public FansCommonLoader(BasicActivity basicActivity, DataPullListView listView, TaskFinish taskFinish) {
        this.activity = basicActivity;
        this.listView = listView;
        this.taskFinish = taskFinish;
    }

    public void setTaskFinish(TaskFinish taskFinish) {
        this.taskFinish = taskFinish;
    }

    /**
     * Hook that subclasses override to request one page; this base returns null, which fetchData
     * hands back unchanged.
     */
    public DataItemResult getTask(DataListAdapter adapter, int pageIndex, int pageSize) {
        return null;
    }

    @Override
    public DataItemResult fetchData(DataListAdapter adapter, final int pageAt, int pageSize) {
        // 开始加载 通知进度条开启
        if (taskFinish != null) {
            activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    taskFinish.onTaskLoading();
                }
            });
        }
        // getTask runs on the thread that called fetchData; only the callbacks and the refresh
        // completion are posted to the UI thread.
        final DataItemResult items = getTask(adapter, pageAt, pageSize);
        if (taskFinish != null) {
            activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    taskFinish.onTaskFinish(items);
                }
            });
        }
        // Each fetch replaces the listener and captures its own pageAt, so only a page-1 load ends
        // the refresh; after loading page 2, onRefreshed does nothing.
        listView.setOnRefreshedListener(new DataRefreshedListener() {

            @Override
            public void onRefreshed(DataListView listView) {
                activity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        if (pageAt == 1) {
                            FansCommonLoader.this.listView.onRefreshComplete();
                        }
                    }
                });

            }
        });

        return items;
    }

}
