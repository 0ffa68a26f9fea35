/*
 * Builds the personal-center screen from three stacked, non-scrolling lists and sends taps on
 * their rows to other screens or to a resume refresh. The top list's loader fetches counts through
 * ApiUser.get_stat_count and fills four reused row objects: applications, favorites, HR messages
 * and the company blacklist. The center and bottom lists get fixed rows at setup and stay hidden
 * until that load finishes. On each resume the HR red-dot flag is recomputed and GetStartCountTask
 * refetches the counts into the same row objects. The loader, the task, setHasNews and cell
 * binding all share those objects and lock on the activity instance while touching them.
 */
package com.quaranor.android.pages.my51job;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.quaranor.android.R;
import com.quaranor.android.api.ApiUser;
import com.quaranor.android.business.usermanager.UserCoreInfo;
import com.quaranor.android.pages.addedservices.AddedServiceActivity;
import com.quaranor.android.pages.companyblacklist.CompanyBlackListActivity;
import com.quaranor.android.pages.hrmessage.HRMessagesActivity;
import com.quaranor.android.pages.jobapply.JobApplyListActivity;
import com.quaranor.android.pages.jobfavorite.JobFavoritesActivity;
import com.quaranor.android.pages.salaryquery.SalaryQueryActivity;
import com.quaranor.android.ui.JobBasicActivity;
import com.quaranor.android.views.CommonTopView;
import com.quaranor.android.views.cells.DoubleTextNewIconCell;
import com.quaranor.android.views.dialog.TipDialog;
import com.cysanix.lib_v1.data.DataItemDetail;
import com.cysanix.lib_v1.data.DataItemResult;
import com.cysanix.lib_v1.list.DataListAdapter;
import com.cysanix.lib_v1.list.DataListView;
import com.cysanix.lib_v1.list.DataLoader;
import com.cysanix.lib_v1.task.SilentTask;
import com.cysanix.settings.cells.ListViewDefaultEmptyCell;

/***
 * 我的页面
 */
public class My51JobActivity extends JobBasicActivity implements AdapterView.OnItemClickListener {
    /**
     * View indexes passed to initListView to choose the setup for each list; the top index is
     * declared further down.
     */
    private final int VIEWINDEX_CENTER_MANAGE = 2;
    private final int VIEWINDEX_BOTTOM_MANAGE = 3;

    private DataListView mCenterListView;
    private DataListView mBottomListView;


    /**
     * Top-list rows are kept as fields so that later count updates and the red-dot flag can be
     * written into them and shown through statusChangedNotify.
     */
    private DataItemDetail mApplyItem = new DataItemDetail();
    private DataItemDetail mFolderItem = new DataItemDetail();
    private DataItemDetail mHrMessageItem = new DataItemDetail();
    /**
     * Values stored under "icon_type" in each row. onItemClick switches on them and the cell uses
     * IS_HR_MESSAGE_ITEM to decide on the red dot, so they must stay distinct across all three
     * lists that share one listener.
     */
    private final int IS_JOB_APPLY_ITEM = 1;
    private final int IS_JOB_FAVORITE_ITEM = 2;
    private final int IS_HR_MESSAGE_ITEM = 3;

    private final int IS_ADDED_SERVICES_ITEM = 5;
    private final int IS_SALARY_QUERY_ITEM = 7;
    private final int IS_RESUME_REFRESH_ITEM = 8;
    // 公司黑名单
    private DataItemDetail mCompanyIgnoreItem = new DataItemDetail();
    private final int IS_COM_IGNORE_ITEM = 9;

    /**
     * Launches this screen from the given activity with an explicit intent and no extras.
     */
    public static void startMy51Job(Activity activity) {
        Intent intent = new Intent();
        intent.setClass(activity, My51JobActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onInitParams(Bundle savedInstanceState) {

    }

    @Override
    protected void setupViews(Bundle savedInstanceState) {
        // The layout must be set before initListView looks up the list views by id.
        setContentView(R.layout.my_51job);
        initListView(VIEWINDEX_TOP_MANAGE, R.id.my51job_top_list);
        initListView(VIEWINDEX_CENTER_MANAGE, R.id.my51job_center_list);
        initListView(VIEWINDEX_BOTTOM_MANAGE, R.id.my51job_bottom_list);
        CommonTopView topView = (CommonTopView) findViewById(R.id.topView);
        topView.setAppTitle(getString(R.string.activity_home_title_my51job));
    }

    /**
     * Installs a loader on the top list; startRow and maxCount are ignored and every load returns
     * the same four rows.
     */
    public void initListViewData(final DataListView listView) {
        listView.setEmptyCellClass(ListViewDefaultEmptyCell.class);
        listView.setDataLoader(new DataLoader() {
            @Override
            public DataItemResult fetchData(DataListAdapter adapter, int startRow, int maxCount) {
                // The request is made before taking the lock, so the activity monitor is not held
                // while it runs.
                DataItemResult startCountResult = ApiUser.get_stat_count();
                DataItemResult
                        result = new DataItemResult();
                synchronized (My51JobActivity.this) {

                mApplyItem.setStringValue("title", getString(R.string.my51job_apply_text));
                mApplyItem.setIntValue("icon_type", IS_JOB_APPLY_ITEM);
                mFolderItem.setStringValue("title", getString(R.string.my51job_favorite_text));
                mFolderItem.setIntValue("icon_type", IS_JOB_FAVORITE_ITEM);
                mHrMessageItem.setStringValue("title", getString(R.string.my51job_hrmessage_text));
                mHrMessageItem.setIntValue("icon_type", IS_HR_MESSAGE_ITEM);
                // 公司黑名单
                mCompanyIgnoreItem.setStringValue("title", getString(R.string.my51job_company_black_list));
                mCompanyIgnoreItem.setIntValue("icon_type", IS_COM_IGNORE_ITEM);
                // Counts are read only when the call succeeded and returned fields; otherwise rows
                // keep just their titles, or any value an earlier load left, since nothing clears
                // "value" here. Each field must hold an integer string for parseInt.
                if (!startCountResult.hasError && startCountResult.detailInfo.getCount() > 0) {
                    int applycount = Integer.parseInt(startCountResult.detailInfo.getString("applycount"));
                    int foldercount = Integer.parseInt(startCountResult.detailInfo.getString("foldercount"));
                    int hrCount = Integer.parseInt(startCountResult.detailInfo.getString("hrmessagecount"));// hr消息数

                    // A zero count sets no text; for example, applycount 3 puts
                    // common_text_list_maxcount formatted with 3 into "value".
                    if (applycount > 0) {
                        mApplyItem.setStringValue("value", String.format(getString(R.string.common_text_list_maxcount), applycount));
                    }

                    if (foldercount > 0) {
                        mFolderItem.setStringValue("value", String.format(getString(R.string.common_text_list_maxcount), foldercount));
                    }
                    if (hrCount > 0) {
                        mHrMessageItem.setStringValue("value", String.format(getString(R.string.common_text_list_maxcount), hrCount));
                    }
                }
                // The field objects themselves are added, so later writes by GetStartCountTask and
                // setHasNews change what these rows show.
                result.addItem(mApplyItem);
                result.addItem(mFolderItem);
                result.addItem(mHrMessageItem);
                result.addItem(mCompanyIgnoreItem);
                }
                // View changes are posted to the UI thread. Once the top list has data, the center
                // and bottom lists appear and the top list gets its background and divider,
                // replacing the null divider set in initListView.
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        if (mCenterListView != null) {
                            mCenterListView.setVisibility(View.VISIBLE);
                        }

                        if (mBottomListView != null) {
                            mBottomListView.setVisibility(View.VISIBLE);
                        }

                        listView.setBackgroundResource(R.drawable.common_grey_single_line_white_bg);
                        listView.setDivider(getResources().getDrawable(R.drawable.common_grey_line_marginleft15));
                        listView.setDividerHeight(1);
                        isFirstRun("CORE_APP_TIPS_COMPANY_BLACK_LIST_KEY", R.drawable.blacklist);
                    }
                });


                return result;
            }
        });

    }

    private final int VIEWINDEX_TOP_MANAGE = 1;

    /**
     * Shared setup for all three lists: taps go to onItemClick, scrolling is off, height follows
     * content and My51JobDataListCell draws every row. The switch then picks the data source and
     * visibility for each index.
     */
    private void initListView(int viewIndex, int listID) {
        DataListView listView = (DataListView) findViewById(listID);
        listView.setOnItemClickListener(this);
        listView.setScrollEnable(false);
        listView.setDataCellClass(My51JobDataListCell.class);
        listView.setEnableAutoHeight(true);
        listView.setDivider(getResources().getDrawable(R.drawable.common_grey_line_marginleft15));
        listView.setDividerHeight(1);

        switch (viewIndex) {
            case VIEWINDEX_TOP_MANAGE:
                // No divider until the loader's UI step sets one.
                listView.setDivider(null);
                initListViewData(listView);
                break;
            case VIEWINDEX_CENTER_MANAGE:
                mCenterListView = listView;
                // Hidden here and shown by the top loader's UI step, so these rows do not appear
                // before the top list has loaded.
                listView.setVisibility(View.GONE);
                listView.appendData(getMy51JobListViewData(viewIndex));
                break;
            case VIEWINDEX_BOTTOM_MANAGE:
                mBottomListView = listView;
                listView.setVisibility(View.GONE);
                listView.appendData(getMy51JobListViewData(viewIndex));
                break;
        }
    }

    /**
     * Builds the fixed rows: two for the center list, one for the bottom list and none for any
     * other index. New objects are made on each call because nothing updates these rows later.
     */
    private DataItemResult getMy51JobListViewData(int viewIndex) {
        DataItemResult result = new DataItemResult();
        DataItemDetail item;
        if (viewIndex == VIEWINDEX_CENTER_MANAGE) {
            item = new DataItemDetail();
            item.setStringValue("title", getString(R.string.my51job_addservice_text));
            item.setIntValue("icon_type", IS_ADDED_SERVICES_ITEM);
            result.addItem(item);

            item = new DataItemDetail();
            item.setStringValue("title", getString(R.string.my51job_query_salary_text));
            item.setIntValue("icon_type", IS_SALARY_QUERY_ITEM);
            result.addItem(item);
        } else if (viewIndex == VIEWINDEX_BOTTOM_MANAGE) {
            item = new DataItemDetail();
            item.setStringValue("title", getString(R.string.my51job_refresh_resume_text));
            item.setIntValue("icon_type", IS_RESUME_REFRESH_ITEM);
            result.addItem(item);
        }
        return result;
    }

    @Override
    protected void onHRMessageCome() {
        // Only the red dot is refreshed when an HR message arrives; the counts are not refetched.
        setHasNews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The dot updates at once from local state, while the counts arrive later through
        // GetStartCountTask.
        setHasNews();
        new GetStartCountTask().execute();
    }

    public void setHasNews() {
        DataListView listView = (DataListView) findViewById(R.id.my51job_top_list);

        // hr消息有新消息时显示红点
        synchronized (My51JobActivity.this) {
        // The flag is reset first, so it turns off once UserCoreInfo.hasNotifyHRMessage() reports
        // nothing pending.
        mHrMessageItem.setBooleanValue("hasNews", false);
        if (UserCoreInfo.hasNotifyHRMessage()) {
            mHrMessageItem.setBooleanValue("hasNews", true);
        }
        }

        // Redraws the top list so each cell rebinds and reads the new flag.
        listView.statusChangedNotify();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The clicked row's icon_type picks the action. The cast expects parent to be one of the
        // DataListViews set up here, and an unmatched type does nothing.
        int iconType = ((DataItemDetail) ((DataListView) parent).getAdapter().getItem(position)).getInt("icon_type");
        switch (iconType) {
            case IS_JOB_APPLY_ITEM:
                JobApplyListActivity.showActivity(this);
                break;

            case IS_JOB_FAVORITE_ITEM:
                JobFavoritesActivity.showActivity(this);
                break;
            case IS_HR_MESSAGE_ITEM:
                HRMessagesActivity.showActivity(this);
                break;

            case IS_ADDED_SERVICES_ITEM:
                AddedServiceActivity.showActivity(this, 0);
                break;

            case IS_SALARY_QUERY_ITEM:
                SalaryQueryActivity.showActivity(this);
                break;
            case IS_RESUME_REFRESH_ITEM:
                // The resume refresh runs in place as a background task instead of opening a
                // screen.
                new RefreshRusmeTask().execute("");
                break;
            // 公司黑名单
            case IS_COM_IGNORE_ITEM:
                CompanyBlackListActivity.showActivity(My51JobActivity.this);
                break;

        }
    }

    /**
     * Refetches the counts on each resume and writes them into the shared top-list rows.
     */
    private class GetStartCountTask extends SilentTask {
        public GetStartCountTask() {
            super(My51JobActivity.this);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected DataItemResult doInBackground(String... arg0) {
            return ApiUser.get_stat_count();
        }

        @Override
        protected void onTaskFinished(DataItemResult result) {
            // On error the rows keep their previous values.
            if (!result.hasError) {
                DataListView listView = (DataListView) findViewById(R.id.my51job_top_list);

                synchronized (My51JobActivity.this) {
                // Clearing first means a count that has fallen to zero loses its old text, unlike
                // in the loader; for example, foldercount going from 2 to 0 leaves the favorites
                // value empty.
                mApplyItem.setStringValue("value", "");
                mFolderItem.setStringValue("value", "");
                mHrMessageItem.setStringValue("value", "");
                if (result.detailInfo.getCount() > 0) {
                    int applycount = Integer.parseInt(result.detailInfo.getString("applycount"));
                    int foldercount = Integer.parseInt(result.detailInfo.getString("foldercount"));
                    int hrCount = Integer.parseInt(result.detailInfo.getString("hrmessagecount"));// hr消息数

                    if (applycount > 0) {
                        mApplyItem.setStringValue("value", String.format(getString(R.string.common_text_list_maxcount), applycount));
                    }

                    if (foldercount > 0) {
                        mFolderItem.setStringValue("value", String.format(getString(R.string.common_text_list_maxcount), foldercount));
                    }
                    if (hrCount > 0) {
                        mHrMessageItem.setStringValue("value", String.format(getString(R.string.common_text_list_maxcount), hrCount));
                    }
                }
                }

                listView.statusChangedNotify();
            }

        }

    }

    /**
     * Asks the server to refresh the resume while a waiting tip is shown.
     */
    private class RefreshRusmeTask extends SilentTask {

        public RefreshRusmeTask() {
            super(My51JobActivity.this);
        }

        @Override
        protected void onPreExecute() {
            TipDialog.showWaitingTips(getString(R.string.resume_home_tips_refresh));
            super.onPreExecute();
        }

        @Override
        protected DataItemResult doInBackground(String... arg0) {
            return ApiUser.refresh_resume();
        }

        @Override
        protected void onTaskFinished(DataItemResult result) {
            TipDialog.hiddenWaitingTips();
            // The server's message is shown whether or not the call reported an error.
            TipDialog.showTips(result.message);
        }
    }

    /**
     * Row cell for all three lists. Binding locks on the activity so that a row is not read while
     * the loader or a task rewrites it.
     */
    private class My51JobDataListCell extends DoubleTextNewIconCell {
        @Override
        public void bindData() {
            synchronized (My51JobActivity.this) {
            super.bindData();

            mDividerLine.setVisibility(View.GONE);

            // Hidden by default so a reused cell does not keep a stale dot, with INVISIBLE keeping
            // its space; only the HR row with hasNews set shows it.
            mNewImage.setVisibility(View.INVISIBLE);
            if (IS_HR_MESSAGE_ITEM == mDetail.getInt("icon_type") && mDetail.getBoolean("hasNews")) {
                mNewImage.setBackgroundResource(R.drawable.home_icon_tips_new);
                mNewImage.setVisibility(View.VISIBLE);
            }
            }
        }
    }
}
