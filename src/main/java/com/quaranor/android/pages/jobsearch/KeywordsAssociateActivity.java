/*
 * Shows a job-search keyword screen that switches a list between stored search history and
 * server-suggested keywords as the user types. It starts a result search when Enter is pressed or
 * a row is tapped. A JobSearchParam passed in the launching Intent is the shared state: the text
 * watcher, the three type tabs and the list rows write its keywords or keywordtype, and each
 * change calls startAssociateKeywords. That method either runs a background
 * KeywordsAssociateResultTask or rebuilds the history list. Rows are told apart by boolean keys:
 * headers use "searchtitle", the empty-result placeholder uses "noAssociateSearchRecords", and all
 * others are selectable keywords.
 */
package com.quaranor.android.pages.jobsearch;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaranor.android.R;
import com.quaranor.android.constant.UserTraceConstants;
import com.quaranor.android.models.DataItemDetail;
import com.quaranor.android.models.DataItemResult;
import com.quaranor.android.models.DataMainProcess;
import com.quaranor.android.pages.common.AppHomeGridActivity;
import com.quaranor.android.ui.BasicActivity;
import com.quaranor.android.ui.CommonTextWatcher;
import com.quaranor.android.ui.Tips;
import com.quaranor.android.util.AppCoreInfo;
import com.quaranor.android.util.DeviceUtil;
import com.quaranor.android.util.TRACKING;
import com.quaranor.android.util.task_util.SilentTask;
import com.quaranor.android.view.CommonTabView;
import com.quaranor.android.view.listview.DataListAdapter;
import com.quaranor.android.view.listview.DataListView;
import com.quaranor.android.view.listview.ListViewCell;

/**
 * The lint suppression covers the anonymous Handler given to CommonTextWatcher, an inner class
 * that keeps a reference to this activity.
 */
@SuppressLint("HandlerLeak")
public class KeywordsAssociateActivity extends BasicActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private EditText searchTxt = null;
    /**
     * Holds either the history rows or the association rows; each refresh replaces its whole data
     * set.
     */
    private DataListView associateList = null;
    /**
     * Container shown together with the list whenever either list is filled.
     */
    private LinearLayout associateClose = null;
    private CommonTabView searchTabLayout;
    /**
     * Enabled or greyed per row render by setCleanButtonClick; it only gets a click listener while
     * that flag is true.
     */
    private Button cleanHistory;

    /**
     * Carries keywords, keywordtype and the stored history; the tabs, the text watcher, row taps
     * and the background task all read or write this one object.
     */
    private JobSearchParam queryParam = new JobSearchParam();

    /**
     * When true, the text field starts empty even if the passed parameters hold keywords, so the
     * first refresh shows history.
     */
    private boolean isFromAppHomeGridActivity = false;


    /**
     * Packs the parameters as a parcelable DataItemDetail and records whether the caller is the
     * home grid; onInitParams reads both keys back.
     */
    public static void showKeywordsAssociate(BasicActivity fromActivity, JobSearchParam queryParam) {
        Bundle bundle = new Bundle();
        Intent intent = new Intent();
        bundle.putParcelable("queryParamData", queryParam.toDataItemDetail());
        bundle.putBoolean("isFromAppHomeGridActivity", (fromActivity instanceof AppHomeGridActivity));
        intent.setClass(fromActivity, KeywordsAssociateActivity.class);
        intent.putExtras(bundle);
        fromActivity.startActivity(intent);
    }

    @Override
    protected void onInitParams(Bundle bundle) {
        // The keys here must match those written in showKeywordsAssociate.
        queryParam.fromDataItemDetail((DataItemDetail) bundle.getParcelable("queryParamData"));
        isFromAppHomeGridActivity = bundle.getBoolean("isFromAppHomeGridActivity");
    }

    @Override
    protected void setupViews(Bundle savedInstanceState) {
        setContentView(R.layout.job_search_keywords_associate);

        // Views are bound before startAssociateKeywords runs, because that method reads searchTxt
        // and fills associateList and associateClose; initButtons also binds cleanHistory, which
        // row rendering needs.
        initButtons();
        initAssociateListView();
        startAssociateKeywords();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Puts the cursor at the trimmed text length, e.g. "java" gives position 4, the end of the
        // text.
        if ((searchTxt != null) && (searchTxt.getText().toString().trim().length() > 0)) {
            int Inde = searchTxt.getText().toString().trim().length();
            searchTxt.setSelection(Inde);
        }
    }

    private void initButtons() {
        searchTxt = (EditText) findViewById(R.id.search_keywords);
        if (!isFromAppHomeGridActivity) {
            searchTxt.setText(queryParam.getKeywords());
        }
        searchTxt.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Every Enter press returns true so the field never handles it itself; other keys
                // return false and are processed normally.
                if ((KeyEvent.KEYCODE_ENTER) == keyCode) {
                    // While an alert or waiting dialog is up, Enter is swallowed without
                    // searching, so a second search cannot start behind the dialog.
                    if (!Tips.isAlertShowing() && !Tips.isWatingDialogShowing()) {
                        // The down event is only consumed; the search runs on the matching up
                        // event, or on a null or other action, so one press searches once.
                        if (event != null && KeyEvent.ACTION_DOWN == event.getAction()) {
                            return true;// 消费事件，防止多次
                        } else if (event != null && KeyEvent.ACTION_UP == event.getAction()) {
                            // 记录统计数据
                            TRACKING.record(UserTraceConstants.TRACKING_JOBSEARCH_PROMPT_KEYBOARD_RETURN_KEY);
                            jobSearch(v);
                        } else {
                            // 记录统计数据
                            TRACKING.record(UserTraceConstants.TRACKING_JOBSEARCH_PROMPT_KEYBOARD_RETURN_KEY);
                            jobSearch(v);
                        }
                    }
                    return true;
                }
                return false;
            }
        });

        // The watcher sends CLEANED when the clear control is used and CHANGED on edits; both
        // paths end in a list refresh.
        CommonTextWatcher.bind(searchTxt, R.id.search_keywords_clean, new Handler() {
            @Override
            public void handleMessage(Message msg) {

                switch (msg.what) {
                    case CommonTextWatcher.COMMON_TEXT_CLEANED:
                        // With keywords emptied, the following refresh falls through to the
                        // history list.
                        searchTxt.setText("");
                        queryParam.setKeywords("");
                        startAssociateKeywords();
                        break;
                    case CommonTextWatcher.COMMON_TEXT_CHANGED:
                        String keywords = searchTxt.getText().toString().trim();
                        // Comparing trimmed text skips redundant queries: editing "java" to "java
                        // " trims to the same value, so no task is started and nothing is saved.
                        if (!keywords.equals(queryParam.getKeywords())) {
                            queryParam.setKeywords(keywords);
                            queryParam.saveFormData();
                            startAssociateKeywords();
                        }
                        break;
                }
                super.handleMessage(msg);
            }
        });

        cleanHistory = (Button) findViewById(R.id.cleanhistory);
        Button closeSearch = (Button) findViewById(R.id.closebutton);
        closeSearch.setOnClickListener(this);
        searchTabLayout = (CommonTabView) findViewById(R.id.searchTabLayout);
        // Tab order maps to keywordtype: left is 1 (job name), center is 0 (company name), right
        // is 2 (all content).
        searchTabLayout.setTabTitle(getString(R.string.jobsearch_home_associate_job_name),
                getString(R.string.jobsearch_home_associate_company_name),
                getString(R.string.jobsearch_home_associate_all_content), new CommonTabView.CommonTabClick() {

                    @Override
                    public void onCommonTabClick(int id) {
                        switch (id) {
                            case R.id.leftTab:
                                queryParam.keywordtype = 1;
                                startAssociateKeywords();
                                break;
                            case R.id.centerTab:
                                queryParam.keywordtype = 0;
                                startAssociateKeywords();
                                break;
                            case R.id.rightTab:
                                queryParam.keywordtype = 2;
                                startAssociateKeywords();
                                break;
                            default:
                                break;
                        }
                    }
                });
        // Restores the tab that matches the keywordtype passed in with the parameters.
        searchTabLayout.setTabSelect(getViewIdforkeyType());
    }

    /**
     * Inverse of the tab mapping: 1 gives leftTab, 0 gives centerTab, and any other value gives
     * rightTab.
     */
    private int getViewIdforkeyType() {
        if (queryParam == null) {
            return 0;
        }
        if (queryParam.keywordtype == 1) {
            return R.id.leftTab;
        } else if (queryParam.keywordtype == 0) {
            return R.id.centerTab;
        } else {
            return R.id.rightTab;
        }
    }

    private void initAssociateListView() {
        associateList = (DataListView) findViewById(R.id.searchResultList);
        associateList.setOnItemClickListener(this);
        associateClose = (LinearLayout) findViewById(R.id.associateClose);

        // Rows get "keyword" in the left text and the formatted "text_count" in the right text;
        // history rows without "text_count" leave the right text to the binder.
        associateList.bindTextKey(R.id.left_textview, "keyword");
        associateList.bindTextKey(R.id.right_textview, "text_count");
        associateList.setEnableAutoHeight(true);

        associateList.setDataCell(new ListViewCell() {

            @Override
            public View getView(DataListAdapter adapter, int index, View view) {
                // Each render styles the row by kind: headers and the placeholder are grey,
                // focusable and up to 350dp wide, while keyword rows are black, not focusable and
                // up to 200dp wide.
                DataItemDetail data = adapter.getItem(index);
                layoutID = R.layout.job_search_keywords_associate_item;
                Boolean noAssociateSearchRecords = data.getBoolean("noAssociateSearchRecords");

                View _view = super.getView(adapter, index, view);

                TextView txt = (TextView) _view.findViewById(R.id.left_textview);
                TextView txtCount = (TextView) _view.findViewById(R.id.right_textview);

                // The clean button's state is taken from the list-level
                // "hasAssociateSearchRecords" flag and reapplied each time any row is drawn.
                setCleanButtonClick(adapter.getListData().detailInfo.getBoolean("hasAssociateSearchRecords"));

                if (noAssociateSearchRecords) {
                    txtCount.setVisibility(View.GONE);
                } else {
                    txtCount.setVisibility(View.VISIBLE);
                }

                if (noAssociateSearchRecords || data.getBoolean("searchtitle")) {
                    _view.setFocusable(true);
                    txt.setTextColor(Color.GRAY);
                    txt.setMaxWidth(DeviceUtil.dip2px(350));
                    if (noAssociateSearchRecords) {
                        // The placeholder wording depends on whether keywords are set: with
                        // keywords it reports no suggestions, without them it reports no history.
                        if (queryParam.getKeywords().length() > 0) {
                            txt.setText(getString(R.string.jobsearch_home_associate_nokey));
                        } else {
                            txt.setText(getString(R.string.jobsearch_home_associate_nohistory));
                        }
                    }
                } else {
                    _view.setFocusable(false);
                    txt.setTextColor(Color.BLACK);
                    txt.setMaxWidth(DeviceUtil.dip2px(200));
                }

                return _view;
            }
        });
    }

    private void setCleanButtonClick(boolean noAssociateSearchRecords) {
        // A true argument gives the focus colour and attaches this activity as listener; false
        // greys the button and removes its listener, so taps do nothing.
        cleanHistory.setTextColor(getResources().getColor(noAssociateSearchRecords ? R.color.fans_tab_title_focus_color : R.color.thingrey));
        cleanHistory.setOnClickListener(noAssociateSearchRecords ? this : null);
    }

    private void showSearchKeywordsHistory() {
        // Builds a fresh list of one header row followed by the stored history entries, replacing
        // whatever was shown before.
        DataItemResult items = new DataItemResult();
        DataItemDetail shistoryTitle = new DataItemDetail();

        shistoryTitle.setStringValue("keyword", getString(R.string.jobsearch_home_title_history));
        shistoryTitle.setBooleanValue("searchtitle", true);

        items.addItem(shistoryTitle);
        items.appendItems(queryParam.getQueryKeywordsHistory());

        associateList.replaceData(items);
        associateList.setVisibility(View.VISIBLE);
        associateClose.setVisibility(View.VISIBLE);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int index, long id) {
        switch (adapterView.getId()) {
            case R.id.searchResultList:
                DataItemDetail data = associateList.getItem(index);
                // Header and placeholder rows are ignored so that only real keywords start a
                // search.
                if (data.getBoolean("noAssociateSearchRecords") || data.getBoolean("searchtitle")) {
                    return;
                } else {
                    // A non-empty keyword and field mean the row came from association results.
                    // Otherwise it came from history, which is why the tracking event differs.
                    if (queryParam.getKeywords().length() > 0 && searchTxt.length() > 0) {
                        // 记录统计数据
                        TRACKING.record(UserTraceConstants.TRACKING_JOBSEARCH_PROMPT_ASSOCIATE_WORDS);

                    } else {
                        // 记录统计数据
                        TRACKING.record(UserTraceConstants.TRACKING_JOBSEARCH_PROMPT_HISTORY_WORDS);
                    }
                    // The tapped row's keyword replaces the current keywords before the result
                    // screen is opened with the same parameters.
                    queryParam.setKeywords(data.getString("keyword"));
                    JobSearchResultActivity.startSearch(this, queryParam);
                }
                break;
        }
    }

    /**
     * Kept so that the next refresh can cancel a request that is still running.
     */
    KeywordsAssociateResultTask associateTask = null;

    private void startAssociateKeywords() {
        // A still-running earlier request is cancelled before a new one starts, so fast typing
        // leaves only the latest query active; any exception from cancel is ignored.
        if ((associateTask != null) && (associateTask.getStatus() != AsyncTask.Status.FINISHED) && !associateTask.isCancelled()) {
            try {
                associateTask.cancel(true);
            } catch (Exception e) {
            }
        }

        // Both the stored keywords and the visible field must be non-empty; otherwise, for example
        // on the home-grid entry with a blank field, history is shown instead.
        if (queryParam.getKeywords().length() > 0 && searchTxt.length() > 0) {
            associateTask = new KeywordsAssociateResultTask();
            // The string argument is not read by doInBackground.
            associateTask.execute("");
        } else {
            showSearchKeywordsHistory();
        }
    }

    private void cleanSearchHistory() {
        // After the stored history is cleared, the list is rebuilt so that the header shows with
        // whatever history remains.
        queryParam.cleanQueryKeywords();
        showSearchKeywordsHistory();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cleanhistory:
                // History is cleared only when the user confirms with the positive button; any
                // other choice leaves it unchanged.
                Tips.showConfirm(null, getString(R.string.jobsearch_home_tips_clear_history), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            // 记录统计数据
                            TRACKING.record(UserTraceConstants.TRACKING_JOBSEARCH_PROMPT_BTN_CLEAR_HISTORY);
                            cleanSearchHistory();
                        }
                    }
                });
                break;
            case R.id.closebutton:

                // 记录统计数据
                TRACKING.record(UserTraceConstants.TRACKING_JOBSEARCH_PROMPT_BTN_CLOSE);
                finish();
                break;
        }
    }

    private void jobSearch(View v) {
        String keywords = searchTxt.getText().toString().trim();
        // Blank or whitespace-only input shows an alert and starts no search.
        if (keywords.length() < 1) {
            Tips.showAlert(getString(R.string.common_text_please_input_keywords));
        } else {
            //隐藏软键盘-----------------------------------------------------------------------
            if (v != null) {
                InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                InputMethodManager manager = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                // The keyboard is hidden only if the input method is active; the search itself
                // depends only on v being non-null.
                if (manager.isActive()) {
                    manager.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                }
                queryParam.setKeywords(keywords);
                JobSearchResultActivity.startSearch(this, queryParam);
            }
        }
    }

    /**
     * Fetches keyword suggestions on a background thread and shows them with a header row when
     * finished.
     */
    private class KeywordsAssociateResultTask extends SilentTask {

        public KeywordsAssociateResultTask() {
            super(KeywordsAssociateActivity.this);
        }

        @Override
        protected DataItemResult doInBackground(String... params) {
            // The query is built from queryParam as it stands when the task runs, including
            // keywordtype from the selected tab.
            DataItemResult list = DataMainProcess.job_associate_keyword(queryParam);
            for (int i = 0; i < list.getDataCount(); i++) {
                DataItemDetail item = list.getItem(i);
                // Turns each row's integer "count" into display text with the result-number format
                // resource, e.g. a count of 12 is formatted into that pattern and stored under
                // "text_count".
                item.setStringValue("text_count", String.format(AppCoreInfo.getString(R.string.jobsearch_home_value_result_number), item.getInt("count")));
            }
            return list;
        }

        @Override
        protected void onTaskFinished(DataItemResult result) {
            // A null result leaves the current list unchanged.
            if (result != null) {
                DataItemResult items = new DataItemResult();
                DataItemDetail associateTitle = new DataItemDetail();
                associateTitle.setStringValue("keyword", getString(R.string.jobsearch_home_keywords_association));
                associateTitle.setBooleanValue("searchtitle", true);
                items.addItem(associateTitle);
                // An error or an empty result shows the header followed by one placeholder row,
                // which the cell renders as the no-suggestions message.
                if (result.hasError || result.getDataCount() < 1) {
                    associateTitle = new DataItemDetail();
                    associateTitle.setBooleanValue("noAssociateSearchRecords", true);
                    items.addItem(associateTitle);
                } else {
                    associateTitle.setBooleanValue("noAssociateSearchRecords", false);
                    items.appendItems(result);
                }
                associateList.replaceData(items);
                associateList.setVisibility(View.VISIBLE);
                associateClose.setVisibility(View.VISIBLE);
            }
        }
    }
}
