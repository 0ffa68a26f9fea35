/*
 * Shows the user's resumes as pages in a flip view with a dot indicator, and lets the user create
 * a new one. setupViews builds the views and starts MyResumeListTask, whose result flows through
 * setResumeListData into resumeListData, then a capped copy in mAdapter, then the flip view and
 * the dots. resumeID and isAddResume are the shared state: they pick the page to show, survive
 * recreation through the saved bundle, and are set by ResumeCreateTask or by goBack results before
 * a reload. showResumeViewStatus switches among the loading, empty and list layouts, and a gesture
 * tip covers the screen on the first visit until it is tapped or back is pressed.
 */
package com.quaranor.android.pages.resume;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.quaranor.android.R;
import com.quaranor.android.constant.UserTraceConstants;
import com.quaranor.android.models.DataAppCoreDB;
import com.quaranor.android.models.DataItemDetail;
import com.quaranor.android.models.DataItemResult;
import com.quaranor.android.models.DataMainProcess;
import com.quaranor.android.ui.BasicActivity;
import com.quaranor.android.ui.Tips;
import com.quaranor.android.util.ActivityHashCodeUtil;
import com.quaranor.android.util.AppActivities;
import com.quaranor.android.util.AppCoreInfo;
import com.quaranor.android.util.AppLanguageUtil;
import com.quaranor.android.util.TRACKING;
import com.quaranor.android.util.task_util.SilentTask;
import com.quaranor.android.view.LoadingTextView;
import com.quaranor.android.view.ScrollPoints;
import com.quaranor.android.view.listview.DataListAdapter;
import com.quaranor.android.view.pageflip.DataPageFlipView;

public class ResumeHomeActivity extends BasicActivity implements View.OnClickListener {
    /**
     * LOADING has no case of its own in showResumeViewStatus and falls to the default branch, so
     * any unknown value also shows the loading view.
     */
    private static final int RESUME_VIEW_STATE_EMPTY = 1;
    private static final int RESUME_VIEW_STATE_LOADING = 0;
    private static final int RESUME_VIEW_STATE_SHOWLIST = 2;
    private LoadingTextView loading = null;
    private ScrollPoints scrollPoints;
    private LinearLayout emptyResume = null;
    private ImageButton resumeCreate = null;
    private DataPageFlipView flipView = null;
    private DataListAdapter mAdapter = null;
    /**
     * Set while a new resume is being added: page turns then leave resumeID alone, and
     * setResumeListData opens that resume's summary once the list is reloaded.
     */
    private boolean isAddResume = false;
    /**
     * User id of the page to show; empty means the first page. It is kept across page turns,
     * removals, recreation and activity results.
     */
    private String resumeID = "";
    /**
     * Holds the full server list and is refilled in place, so a reference from getResumeListData
     * stays valid after reloads.
     */
    private final DataItemResult resumeListData = new DataItemResult();
    private boolean isShowTips = false;

    public static void showMyResume(BasicActivity activity) {
        Intent intent = new Intent();
        intent.setClass(activity, ResumeHomeActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onInitParams(Bundle bundle) {

    }

    @Override
    protected void setupViews(Bundle saveInstance) {

        //判断是否需要显示手势
        checkHandTipPop();
        // requestWindowFeature must run before setContentView, which is why the tip check and the
        // window flags come first; full screen is used only on a visit that shows the tip.
        if (isShowTips) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        setContentView(R.layout.my_resume);

        if (isShowTips) {
            findViewById(R.id.resume_home_tips).setVisibility(View.VISIBLE);
            findViewById(R.id.resume_home_tips).setOnClickListener(this);
        }

        loading = (LoadingTextView) findViewById(R.id.loadingview);

        scrollPoints = (ScrollPoints) findViewById(R.id.scrollPoints);

        emptyResume = (LinearLayout) findViewById(R.id.emptyResume);
        emptyResume.setOnClickListener(this);

        resumeCreate = (ImageButton) findViewById(R.id.resume_home_create);
        resumeCreate.setOnClickListener(this);

        flipView = (DataPageFlipView) findViewById(R.id.flipView);
        flipView.setDrawAllPages(true);
        flipView.setOnPageTurnListener(new DataPageFlipView.OnPageTurnListener() {
            @Override
            public void onPageTurn(DataPageFlipView pageFlip, int index) {
                // While adding, turns leave resumeID unchanged, so the new resume's id survives
                // until the reloaded list is searched for it.
                if (!isAddResume)
                    resumeID = getResumeIdByIndex(index);
                scrollPoints.changeSelectedPoint(index);
            }
        });

        mAdapter = new DataListAdapter(ResumeHomeActivity.this);

        // Loading state is shown until the task reports. Saved state is restored before the task
        // starts, so its result is placed using the restored id.
        showResumeViewStatus(RESUME_VIEW_STATE_LOADING);

        //恢复数据
        if (saveInstance != null) {
            isAddResume = saveInstance.getBoolean("isAddResume", isAddResume);
            resumeID = saveInstance.getString("resumeID");
        }

        //更新简历列表
        MyResumeListTask listTask = new MyResumeListTask();
        listTask.execute(new String[]{""});
    }

    @Override
    public void onResume() {
        super.onResume();

        // When the app language is en_US, this screen is switched to zh_CN each time it resumes.
        if (AppLanguageUtil.language_type == AppLanguageUtil.LANGUAGE_TYPE.en_US) {
            AppLanguageUtil.localizedManually(this, AppLanguageUtil.LANGUAGE_TYPE.zh_CN);
        }
    }

    /**
     * 判断是否需要显示手势
     */
    private void checkHandTipPop() {
        DataAppCoreDB db = AppCoreInfo.getCoreDB();
        // The stored value is 0 or less until this first visit writes 1; later visits read 1 and
        // skip the tip.
        int showTips = db.getIntValue("CORE_APP_RESUME_HOME_ADD_RESUME_SETTINGS", "user_help_is_start");
        if (showTips <= 0) {
            db.setIntValue("CORE_APP_RESUME_HOME_ADD_RESUME_SETTINGS", "user_help_is_start", 1L);
            isShowTips = true;
        }
    }

    private String getResumeIdByIndex(int dataIndex) {
        DataItemDetail resumeDetail = (DataItemDetail) mAdapter.getItem(dataIndex);
        // Returns an empty string when the adapter gives no item, which removeResumeAtIndex uses
        // to tell that the removed page was the last one.
        return (resumeDetail == null) ? "" : resumeDetail.getString("userid");
    }

    /**
     * Falls back to index 0 both when resumeID is empty and when no page matches it, for example
     * an id of a resume held beyond the four shown pages.
     */
    private int getCurrentResumeIndex() {
        int dataIndex = 0;
        if (resumeID == null || resumeID.length() < 1)
            return dataIndex;

        for (int ii = 0; ii < mAdapter.getDataCount(); ii++) {
            DataItemDetail resumeDetail = (DataItemDetail) mAdapter.getItem(ii);
            if (resumeDetail.getString("userid").equals(resumeID)) {
                return ii;
            }
        }
        return dataIndex;
    }

    private DataItemResult buildAdapterData() {
        // The pages are capped at 4, counted from maxCount and never more than the items held.
        // With maxCount 6, only items 0 to 3 are shown. Items are copied, so the adapter does not
        // share objects with resumeListData.
        int maxCount = Math.min(Math.min(4, resumeListData.maxCount), resumeListData.getDataCount());
        DataItemResult itemResult = new DataItemResult();
        for (int ii = 0; ii < maxCount; ii++) {
            DataItemDetail itemDetail = (DataItemDetail) resumeListData.getItem(ii);
            itemResult.addItem(itemDetail.Copy());
        }
        return itemResult;
    }

    private void showResumeViewStatus(int resumeViewStatus) {
        // Besides swapping layouts, the loading branch dims the create button to alpha 100 of 255
        // and makes it unclickable; the other two states restore full alpha and clicks.
        switch (resumeViewStatus) {
            default: {
                flipView.setVisibility(View.GONE);
                scrollPoints.setVisibility(View.GONE);
                emptyResume.setVisibility(View.GONE);
                loading.setVisibility(View.VISIBLE);
                resumeCreate.setAlpha(100);
                resumeCreate.setClickable(false);
            }
            break;
            case RESUME_VIEW_STATE_EMPTY: {
                flipView.setVisibility(View.GONE);
                scrollPoints.setVisibility(View.GONE);
                emptyResume.setVisibility(View.VISIBLE);
                loading.setVisibility(View.GONE);

                resumeCreate.setAlpha(255);
                resumeCreate.setClickable(true);
            }
            break;
            case RESUME_VIEW_STATE_SHOWLIST: {
                flipView.setVisibility(View.VISIBLE);
                scrollPoints.setVisibility(View.VISIBLE);
                emptyResume.setVisibility(View.GONE);
                loading.setVisibility(View.GONE);

                resumeCreate.setAlpha(255);
                resumeCreate.setClickable(true);
            }
            break;
        }
    }

    /**
     * Returns the live list itself, which is cleared and refilled on each reload.
     */
    public DataItemResult getResumeListData() {
        return resumeListData;
    }

    /**
     * Indexes the full list, not the adapter; for the first four items the positions agree because
     * the adapter holds copies of those same leading items.
     */
    public DataItemDetail getResumeDetailData(int dataIndex) {
        return resumeListData.getItem(dataIndex);
    }

    /**
     * Removes from the full list and rebuilds the capped adapter, so with five held resumes the
     * fifth moves onto the fourth page.
     */
    public void removeResumeAtIndex(int currentIndex) {
        resumeListData.removeByIndex(currentIndex);
        mAdapter.replaceData(buildAdapterData());
        //定位被删除简历的下一个
        resumeID = getResumeIdByIndex(currentIndex);
        // An emptied list switches to the empty state and returns before the dots and pages are
        // touched.
        if (mAdapter.getDataCount() < 1) {
            showResumeViewStatus(RESUME_VIEW_STATE_EMPTY);
            Tips.hiddenWaitingTips();
            return;
        }
        // Example: with three pages, removing index 2 leaves no item there, resumeID becomes empty
        // and the last page, index 1, is shown.
        if (resumeID.length() < 1)
            currentIndex = mAdapter.getDataCount() - 1;
        scrollPoints.initPoints(ResumeHomeActivity.this, mAdapter.getDataCount(), currentIndex);
        flipView.showPageAtIndex(currentIndex);
        refreshAllResumes();
        Tips.hiddenWaitingTips();
    }

    public void refreshAllResumes() {
        // Posted to the flip view, so it runs after the work already queued on the UI thread; only
        // children that report ready are refreshed.
        flipView.post(new Runnable() {
            @Override
            public void run() {
                int maxViews = flipView.getChildCount();
                for (int ii = 0; ii < maxViews; ii++) {
                    View childView = (View) flipView.getChildAt(ii);
                    if (childView != null && childView instanceof ResumeHomeView) {
                        if (((ResumeHomeView) childView).getViewIsReady()) {
                            ((ResumeHomeView) childView).refreshUI();
                        }
                    }
                }
            }
        });
    }

    private void setResumeListData(DataItemResult itemResult) {
        // Clears before appending, so resumeListData always mirrors the latest successful result
        // and never merges two loads.
        resumeListData.clear().appendItems(itemResult);
        if (resumeListData.getDataCount() < 1) {
            showResumeViewStatus(RESUME_VIEW_STATE_EMPTY);
        } else {
            mAdapter.replaceData(buildAdapterData());
            int currentIndex = getCurrentResumeIndex();
            scrollPoints.initPoints(ResumeHomeActivity.this, mAdapter.getDataCount(), currentIndex);

            // A null adapter marks the first load, which builds the pages as ResumeHomeView; later
            // loads only move to the chosen page.
            if (flipView.getAdapter() == null) {
                flipView.initPageFlipView(mAdapter, ResumeHomeView.class, currentIndex);
            } else {
                flipView.showPageAtIndex(currentIndex);
            }
            refreshAllResumes();
            showResumeViewStatus(RESUME_VIEW_STATE_SHOWLIST);
            // The flag is cleared before opening the summary, so a later reload does not open it
            // again; the page at currentIndex is the one matching the new resume's id.
            if (isAddResume) {
                isAddResume = false;
                DataItemDetail resumeDetail = (DataItemDetail) mAdapter.getItem(currentIndex);
                ResumeSummaryActivity.showResume(ResumeHomeActivity.this, resumeDetail);
            }
            Tips.hiddenWaitingTips();
        }
    }

    private void hiddenTips() {
        // Clearing the fullscreen flag undoes the flag set in setupViews; isShowTips then lets
        // back and clicks behave normally.
        findViewById(R.id.resume_home_tips).setVisibility(View.GONE);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        isShowTips = false;
    }

    @Override
    protected void backToParentActivity() {
        // Back first dismisses the tip, and only a back press without the tip leaves the screen.
        if (isShowTips) {
            hiddenTips();
        } else {
            super.backToParentActivity();
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.emptyResume || view.getId() == R.id.resume_home_create) {
            // With no resume yet, the basic form opens with an empty id; otherwise a resume is
            // created on the server through ResumeCreateTask.
            if (mAdapter.getDataCount() < 1) {
            	ResumeFormBasicActivity.showActivity(ResumeHomeActivity.this, "");
            } else {
            	TRACKING.record(UserTraceConstants.TRACKING_RESUMECENTER_BTN_CREATE);
                ResumeCreateTask createTask = new ResumeCreateTask();
                createTask.execute(new String[]{""});
            }
        } else if (view.getId() == R.id.resume_home_tips) {
            hiddenTips();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keys match those read back in setupViews when the activity is recreated.
        outState.putString("resumeID", resumeID);
        outState.putBoolean("isAddResume", isAddResume);
    }

    @Override
    public void onBasicActivityResult(int resultCode, Bundle data) {
        // Only results sent by goBack, which uses this class's result code, are handled. The list
        // is then reloaded with the empty view hidden and creation blocked.
        if (ActivityHashCodeUtil.getActivityResultCode(ResumeHomeActivity.class) == resultCode) {
            //恢复数据
            resumeID = data.getString("resumeID");
            isAddResume = data.getBoolean("isAddResume");

            //更新简历列表
            emptyResume.setVisibility(View.GONE);
            resumeCreate.setClickable(false);
            MyResumeListTask listTask = new MyResumeListTask();
            listTask.execute(new String[]{""});
        }
    }

    /**
     * Finishes the current activity with the given id and flag, so this screen receives them in
     * onBasicActivityResult; nothing happens when there is no current activity.
     */
    public static void goBack(String resumeId, boolean isAddResume) {
        BasicActivity activity = (BasicActivity) AppActivities.getCurrentActivity();
        if (activity != null && activity instanceof BasicActivity) {
            Bundle bundle = new Bundle();
            bundle.putString("resumeID", resumeId);
            bundle.putBoolean("isAddResume", isAddResume);
            activity.finishWithResult(ActivityHashCodeUtil.getActivityResultCode(ResumeHomeActivity.class), bundle);
        }
    }

    public class MyResumeListTask extends SilentTask {
        @Override
        protected void onPreExecute() {
            // The waiting tip is shown only while adding; it is hidden by setResumeListData or by
            // the error branch.
            if (isAddResume)
                Tips.showWaitingTips(getString(R.string.resume_home_update_title));
            loading.showLoadingView();
            super.onPreExecute();
        }

        @Override
        protected DataItemResult doInBackground(String... params) {
            return DataMainProcess.user_get_resume_list();
        }

        @Override
        protected void onTaskFinished(DataItemResult dataItemResult) {
            // On success the data goes to setResumeListData. On error the waiting tip is hidden
            // and the message shown with a retry that runs a new task instance.
            if (!dataItemResult.hasError) {
                setResumeListData(dataItemResult);
            } else {
                Tips.hiddenWaitingTips();
                loading.showErrorLoadingView(dataItemResult.message);
                loading.setOnLoadingClick(new LoadingTextView.CommonLoadClick() {
                    @Override
                    public void onCommonLoadClick(int loadBtnId) {
                        MyResumeListTask listTask = new MyResumeListTask();
                        listTask.execute(new String[]{""});
                    }
                });
            }
        }
    }

    public class ResumeCreateTask extends SilentTask {
        @Override
        protected void onPreExecute() {
            Tips.showWaitingTips(getString(R.string.resume_home_create_title));
            super.onPreExecute();
        }

        @Override
        protected DataItemResult doInBackground(String... params) {
            return DataMainProcess.resume_create_resume();
        }

        @Override
        protected void onTaskFinished(DataItemResult dataItemResult) {
            // On success the new resume's userid becomes resumeID and isAddResume is set before
            // reloading, so setResumeListData finds that page and opens its summary.
            if (!dataItemResult.hasError) {
                Tips.showTips(dataItemResult.message);
                isAddResume = true;
                resumeID = dataItemResult.detailInfo.getString("userid");
                MyResumeListTask listTask = new MyResumeListTask();
                listTask.execute(new String[]{""});
            } else {
                // On failure the waiting tip from onPreExecute is hidden and the server message is
                // shown; no reload happens.
                Tips.hiddenWaitingTips();
                Tips.showAlert(dataItemResult.message);
            }
        }
    }
}
