/*
 * Drives the home screen's recommended-jobs list inside the host AppHomeActivity. The constructor
 * sets up the list view, its cell types and click routing, and loadJobsData installs a loader that
 * produces the rows. Each load first clears the cache entry under a 24-hour expiry, then reads
 * whatever remains, and calls the job API only when nothing is cached. Fresh results are saved to
 * the cache before a head row is put at index 0. The loader also uses a one-shot flag to decide
 * whether the activity's ads are reloaded or only their text is re-sent. jobListRefresh runs the
 * same API load outside the loader and pushes the result into the adapter on the UI thread.
 */
package com.quaranor.android.pages.common.home;

import android.view.View;
import android.widget.AdapterView;

import com.quaranor.android.R;
import com.quaranor.android.api.ApiJob;
import com.quaranor.android.business.usermanager.UserCoreInfo;
import com.quaranor.android.business.usermanager.UserLoginActivity;
import com.quaranor.android.pages.jobdetail.JobDetailActivity;
import com.quaranor.android.pages.jobrecommend.JobRecommendListActivity;
import com.quaranor.android.pages.jobsearch.JobSearchHomeParam;
import com.quaranor.android.views.cells.EmotyCellWithHeight46;
import com.quaranor.android.views.cells.ErrorCellWithHeight46;
import com.quaranor.android.views.cells.LoadingCellWithHeight46;
import com.cysanix.lib_v1.app.AppCoreInfo;
import com.cysanix.lib_v1.data.DataItemDetail;
import com.cysanix.lib_v1.data.DataItemResult;
import com.cysanix.lib_v1.list.DataListAdapter;
import com.cysanix.lib_v1.list.DataListCellSelector;
import com.cysanix.lib_v1.list.DataListView;
import com.cysanix.lib_v1.list.DataLoader;

/**
 * 描述：主页职位列表
 * 包括职位列表的列表页初始化，填充数据，缓存数据的保存和增删改查
 */
public class HomeJobListViewModel {
    /**
     * UI
     */
    private DataListView mDataListView;

    /**
     * 数据
     */
    public DataItemResult mJobsListData;

    /**
     * 缓存key
     */
    private static final String HOME_JOBS_COMMEND_STRING = "homeJobsCecommend";

    /**
     * Host activity: it supplies the views, strings, UI thread and message handler, and it is the
     * context for every screen this list starts.
     */
    private AppHomeActivity mJobBasicActivity;

    /**
     * 广告是否需要刷新
     */
    private Boolean mIsRefreshAds = true;

    /**
     * All list wiring happens here, so the list view must already be findable through the
     * activity's scroll view when this object is built.
     */
    public HomeJobListViewModel(AppHomeActivity activity){
        this.mJobBasicActivity = activity;
        initJobsListView();
    }
    /**
     * Setting false affects only the next fetchData call. That call sends the text-ads message
     * instead of possibly reloading ads, then resets the flag to true.
     */
    public void setmIsRefreshAds(Boolean isRefresh){
        this.mIsRefreshAds = isRefresh;
    }

    /**
     * 职位列表
     */
    private void initJobsListView() {
        // 找到自定义list
        mDataListView = (DataListView) mJobBasicActivity.findScorllViewById(R.id.home_jobs_ListView);
        mDataListView.setDivider(null);
        mDataListView.setEnableAutoHeight(true);
        // With scrolling off and auto height on, the list is laid out at full height as part of
        // the enclosing scroll view.
        mDataListView.setScrollEnable(false);
        mDataListView.setLoadingCellClass(LoadingCellWithHeight46.class);
        mDataListView.setErrorCellClass(ErrorCellWithHeight46.class);
        mDataListView.setEmptyCellClass(EmotyCellWithHeight46.class);
        mDataListView.setDataCellSelector(new DataListCellSelector() {

            @Override
            protected Class<?>[] getCellClasses() {
                // Both row types are registered here, and getCellClass must only ever return one
                // of these two classes.
                return new Class<?>[]{HomeJobListHeadCell.class, DoubleTextArrowNewHomeCell.class};
            }

            @Override
            public Class<?> getCellClass(DataListAdapter adapter, int position) {
                // Only the head row that is inserted at index 0 sets isListHead, so every job row
                // gets the arrow cell.
                return adapter.getListData().getItem(position).getBoolean("isListHead") ? HomeJobListHeadCell.class
                        : DoubleTextArrowNewHomeCell.class;
            }
        });
        mDataListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The click position is used directly because the head row is part of the adapter
                // data, at index 0.
                DataItemDetail detail = mDataListView.getDataListAdapter().getListData().getItem(position);

                if (detail != null) {
                    // The head row opens the recommend list. A user who is not logged in goes
                    // through login first, and the list opens only from the success callback.
                    if (detail.getBoolean("isListHead")) {
                        if (!UserCoreInfo.hasLogined()) {
                            UserLoginActivity.RequireLogin(mJobBasicActivity, new UserLoginActivity.UserLoginCallBack() {
                                @Override
                                public void onLoginSuccess() {
                                    JobRecommendListActivity.startJobRecommend(mJobBasicActivity);
                                }
                            });
                        } else {
                            JobRecommendListActivity.startJobRecommend(mJobBasicActivity);
                        }
                    } else {
                        // 获取列表数据
                        DataItemResult dataItemResult = mDataListView.getDataListAdapter().getListData();
                        // 克隆一份列表数据，用于重组传递
                        DataItemResult sendDataItemResult = new DataItemResult();
                        // Removing the head from this second result, rather than from the
                        // adapter's own data, keeps the head row on screen while the detail screen
                        // gets job rows only.
                        sendDataItemResult.appendItems(dataItemResult);
                        // 删除第一条数据，即列表头，记录的index位置
                        sendDataItemResult.removeByIndex(0);

                        // The fresh adapter holds the rows without the head, so the index given to
                        // the detail screen is shifted down by one: clicking position 3 opens job
                        // index 2.
                        DataListAdapter listAdapter = new DataListAdapter(mJobBasicActivity);
                        listAdapter.replaceData(sendDataItemResult);
                        // 跳转
                        JobDetailActivity.showJobInfo(mJobBasicActivity, listAdapter, position - 1);
                    }

                }
            }
        });
    }

    /**
     * Does nothing when the list view is missing. fetchData ignores firstRow and rows and returns
     * the whole job list, so the list gets one page containing the head row plus the jobs.
     */
    public void loadJobsData(final HomeAdverModel homeAdverUtils) {
        if (mDataListView != null) {
            mDataListView.setVisibility(View.VISIBLE);
            mDataListView.getDataListAdapter().setDataLoader(new DataLoader() {

                @Override
                public DataItemResult fetchData(DataListAdapter adapter, int firstRow, int rows) {
                    // Clearing under the 24-hour expiry first means the read below returns nothing
                    // once the cached entry is out of date, which forces a network load.
                    clearJobsCache();
                    mJobsListData = getJobsCacheData();
                    if (mJobsListData == null) {
                        // If the load fails, mJobsListData is an empty result with no head row and
                        // the ads visibility is left unchanged, so the list shows no rows.
                        if (loadJobListData()) {
                            mJobsListData.setAllItemsToBooleanValue("isJobRecommend", true);
                            DataItemDetail dataItemDetail = new DataItemDetail();
                            dataItemDetail.setBooleanValue("isListHead", true);
                            dataItemDetail.setStringValue("HeadTitle",
                                    mJobBasicActivity.getString(R.string.job_detail_title_recommend));
                            dataItemDetail.setIntValue("HeadImage", R.drawable.common_index_find);
                            mJobsListData.addItem(0, dataItemDetail);
                            // The ads list view is made visible only after a fresh network load,
                            // and the change is posted to the UI thread.
                            mJobBasicActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    homeAdverUtils.setAdverListViewVisibility(true);
                                }
                            });
                        }
                    } else {
                        // Cached rows get the same isJobRecommend marking and the same head row,
                        // so both paths return the same shape of data.
                        mJobsListData.setAllItemsToBooleanValue("isJobRecommend", true);
                        DataItemDetail dataItemDetail = new DataItemDetail();
                        dataItemDetail.setBooleanValue("isListHead", true);
                        dataItemDetail.setStringValue("HeadTitle",
                                mJobBasicActivity.getString(R.string.job_detail_title_recommend));
                        dataItemDetail.setIntValue("HeadImage", R.drawable.common_index_find);
                        mJobsListData.addItem(0, dataItemDetail);
                    }
                    // When the flag is set, ads are loaded only if the text-ads result is empty.
                    // Otherwise the activity's handler is asked to handle the text-ads message
                    // type.
                    if (mIsRefreshAds) {
                        mJobBasicActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (!AppHomeActivity.isDataExist(homeAdverUtils.mTextAdsResult)){
                                    homeAdverUtils.loadAdvert();
                                }
                            }
                        });
                    } else {
                        mJobBasicActivity.mMessageHandler.sendEmptyMessage(AppHomeActivity.HANDLER_TYPE_ADS_TEXT);
                    }
                    // The reset means a false value set through setmIsRefreshAds covers just this
                    // one fetch.
                    mIsRefreshAds = true;
                    return mJobsListData;
                }
            }, true);
        }
    }

    /**
     * 从接口获取职位列表数据
     */
    private boolean loadJobListData() {
        // Requests page 1 with 5 rows for the current home area code, tagged "home".
        DataItemResult result = ApiJob.get_recommend_job_list(JobSearchHomeParam.mHomeAreaCode, 1, 5, "home");
        if (AppHomeActivity.isDataExist(result)) {
            // With fewer than 4 rows, maxCount is lowered to the row count. For example, 2 rows
            // give a maxCount of 2.
            if (result.getDataCount() < 4) {
                result.maxCount = result.getDataCount();
            }
            mJobsListData = result;

            // The result then passes through removeDataListCount with 4 before it is cached, so
            // the cache and the list both hold what that call returns.
            mJobsListData = AppHomeActivity.removeDataListCount(4, mJobsListData);
            // 缓存数据
            AppCoreInfo.getCacheDB().saveItemsCache("CACHE_HOME_JOBS_RECOMMEND", HOME_JOBS_COMMEND_STRING, mJobsListData);
            return true;
        } else {
            // On failure the field is never left null, so callers can still use it, though they
            // get no rows.
            mJobsListData = new DataItemResult();
            return false;
        }
    }

    /**
     * 刷新职位列表
     */
    public void jobListRefresh() {
        // The API call runs on the calling thread. Only a successful load changes the list;
        // otherwise the rows already shown stay as they were.
        if (loadJobListData()) {
            mJobsListData.setAllItemsToBooleanValue("isJobRecommend", true);
            DataItemDetail dataItemDetail = new DataItemDetail();
            dataItemDetail.setBooleanValue("isListHead", true);
            dataItemDetail.setStringValue("HeadTitle", mJobBasicActivity.getString(R.string.job_detail_title_recommend));
            dataItemDetail.setIntValue("HeadImage", R.drawable.common_index_find);
            mJobsListData.addItem(0, dataItemDetail);
            mJobBasicActivity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // The adapter's data is replaced on the UI thread.
                    mDataListView.getDataListAdapter().replaceData(mJobsListData);
                }
            });
        }
    }

    /**
     * 获取缓存
     */
    public DataItemResult getJobsCacheData() {
        // fetchData treats a null result from this read as the signal to call the API.
        return AppCoreInfo.getCacheDB().getItemsCache("CACHE_HOME_JOBS_RECOMMEND", HOME_JOBS_COMMEND_STRING);
    }

    /**
     * 删除一条记录缓存
     */
    public void removeJobsCache() {
        // Removes the single entry under the same cache type and key that loadJobListData writes.
        AppCoreInfo.getCacheDB().removeItemsCache("CACHE_HOME_JOBS_RECOMMEND",
                HOME_JOBS_COMMEND_STRING);
    }

    /**
     * 清除缓存
     */
    public boolean clearJobsCache() {
        boolean isSucess = false;
        // 3600 * 24 = 86400 seconds, the 24-hour expiry passed with the clear request.
        int expires = 3600 * 24;// 24小时
        isSucess = AppCoreInfo.getCacheDB().clearItemsDataType("CACHE_HOME_JOBS_RECOMMEND",
                HOME_JOBS_COMMEND_STRING, expires);
        return isSucess;
    }

}
