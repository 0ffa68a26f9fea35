/*
 * Lets the user pick a job-search keyword by showing, beneath the input box, either the stored
 * keyword history or server-supplied associated keywords for the current text. Picking a row, a
 * suggestion chip or pressing Enter saves the keyword and opens the result page. Search parameters
 * arrive through the launching Intent into mSearchHomeParam, which typing, the type selector and
 * item clicks all change. Text changes reach startAssociateKeywords through the CommonTextWatcher
 * handler. That method cancels any running KeywordsAssociateResultTask before starting a new one,
 * or shows history when there is no text. setupViews must call initButtons before
 * initKeyWordSuggest, because only initButtons looks up the suggestion strip and underline views.
 */
package com.quaranor.android.pages.jobsearch;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;

import com.quaranor.android.R;
import com.quaranor.android.api.ApiJob;
import com.quaranor.android.ui.CommonTextWatcher;
import com.quaranor.android.ui.JobBasicActivity;
import com.quaranor.android.ui.SearchPopupWindow;
import com.quaranor.android.util.SoftKeyboardUtil;
import com.quaranor.android.util.TextUtil;
import com.quaranor.android.views.HorizontalListView;
import com.quaranor.android.views.ListHeaderClearView;
import com.quaranor.android.views.ResizeLayout;
import com.quaranor.android.views.cells.SingleTextArrowCell;
import com.quaranor.android.views.dialog.TipDialog;
import com.quaranor.android.views.dialog.TipDialogActivity;
import com.cysanix.lib_v1.app.AppCoreInfo;
import com.cysanix.lib_v1.data.DataItemDetail;
import com.cysanix.lib_v1.data.DataItemResult;
import com.cysanix.lib_v1.list.DataListView;
import com.cysanix.lib_v1.misc.handler.MessageHandler;
import com.cysanix.lib_v1.task.SilentTask;

import java.util.Timer;
import java.util.TimerTask;

// 关键字搜索（关联词展现及操作）
public class HomeKeywordsAssociateActivity extends JobBasicActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener {
    private EditText mSearchTxt = null;
    private View mUnderLine = null;
    /**
     * Comma-separated suggestion string read from the cache for the current post channel; an empty
     * value hides the suggestion strip.
     */
    String mKeyWordSuggest = "";
    public ListHeaderClearView mListHeader;
    private DataListView mAssociateList = null; // 关联搜索词列表
    private Button mChoiceButton = null; // 选择框
    private JobSearchHomeParam mSearchHomeParam = new JobSearchHomeParam(); // 搜索对象
    private JobSearchAllParam mAllParam = new JobSearchAllParam();
    /**
     * Most recently started association query, kept so that a newer query can cancel it before its
     * result replaces the list.
     */
    KeywordsAssociateResultTask mAssociateTask = null;
    private boolean mIsInputBroadShow = false;
    /**
     * Layout height recorded at the first resize; a later resize back to this height is taken as
     * the keyboard being hidden.
     */
    private int mHeight = 0;
    /**
     * Runs the delayed finish scheduled by slowFinish.
     */
    private Timer mTimer = new Timer();
    private HorizontalListView mHorizontalListView;
    private BaseAdapter mHorizontalAdapter;
    private boolean isFromAppHomeActivity;

    /**
     * Both parameter objects travel as DataItemDetail parcelables under the keys that onInitParams
     * reads back.
     */
    public static void showKeywordsAssociate(JobBasicActivity activity,
                                             JobSearchHomeParam searchHomeParam, JobSearchAllParam alllParam, boolean isFromAppHomeActivity) {
        Bundle bundle = new Bundle();
        Intent intent = new Intent();
        bundle.putParcelable("queryParamData", searchHomeParam.toDataItemDetail());
        bundle.putParcelable("allParamData", alllParam.toDataItemDetail());
        bundle.putBoolean("isFromAppHomeActivity", isFromAppHomeActivity);
        intent.setClass(activity, HomeKeywordsAssociateActivity.class);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    @Override
    protected void onInitParams(Bundle args) {
        mSearchHomeParam.fromDataItemDetail((DataItemDetail) args.getParcelable("queryParamData"));
        mAllParam.fromDataItemDetail((DataItemDetail) args.getParcelable("allParamData"));
        isFromAppHomeActivity = args.getBoolean("isFromAppHomeActivity");
        // When opened from the app home page, the area from the caller is replaced by the static
        // home area code and text held in JobSearchHomeParam.
        if(isFromAppHomeActivity ) {
            mSearchHomeParam.setJobarea(JobSearchHomeParam.mHomeAreaCode);
            mSearchHomeParam.setText_jobarea(JobSearchHomeParam.mHomeAreaValue);
        }
    }

    @Override
    protected void setupViews(Bundle savedInstanceState) {
        setContentView(R.layout.job_search_keywords_associate);
        mListHeader = (ListHeaderClearView)findViewById(R.id.list_header);
        setImmerseLayout(findViewById(R.id.keyword_top_view), false);
        // initButtons also looks up the suggestion strip and underline views that
        // initKeyWordSuggest uses on the next line, so this order is required.
        initButtons();
        initKeyWordSuggest();
        initAssociateListView();
        startAssociateKeywords();
        checkInputBroad();
    }
    private void initKeyWordSuggest(){
        mKeyWordSuggest = AppCoreInfo.getCacheDB().getStrValue(mAllParam.getPostchannel(),
                "keywordsuggest");//常用搜索词
        // An empty cached value hides the strip and its underline; otherwise the adapter is built
        // from the comma-separated words.
        if(mKeyWordSuggest.equals("")){
            mHorizontalListView.setVisibility(View.GONE);
            mUnderLine.setVisibility(View.GONE);
        }else{
            mHorizontalListView.setVisibility(View.VISIBLE);
            mUnderLine.setVisibility(View.VISIBLE);
            startKeyWordSuggest();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Places the caret at the trimmed text length when the activity resumes, so for "abc" the
        // cursor sits after the c.
        if (mSearchTxt != null && mSearchTxt.getText().toString().trim().length() > 0) {
            int index = mSearchTxt.getText().toString().trim().length();
            mSearchTxt.setSelection(index);
        }
    }

    private void initButtons() {
        Button closeSearch = (Button) findViewById(R.id.closebutton);
        mChoiceButton = (Button) findViewById(R.id.choice_button);
        mChoiceButton.setOnClickListener(this);
        closeSearch.setVisibility(View.VISIBLE);
        closeSearch.setOnClickListener(this);
        mSearchTxt = (EditText) findViewById(R.id.search_keywords);
        mSearchTxt.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        mListHeader.setRightButtonClick(true);
        // 输入框点击搜索按钮事件
        mSearchTxt.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean ret = true;
                if (KeyEvent.KEYCODE_ENTER == keyCode) {
                    if (!TipDialog.isAlertShowing() && !TipDialog.isWatingDialogShowing()) {
                        // 首先判断event是否为按下状态，否则执行两次重复代码
                        if (event != null && event.getAction() == KeyEvent.ACTION_DOWN) {
                        } else if (event != null && KeyEvent.ACTION_UP == event.getAction()) {
                            jobSearch(v);
                        } else {
                            jobSearch(v);
                        }
                    }
                } else {
                    ret = false;
                }
                return ret;
            }
        });

        // 输入框内容改变事件
        CommonTextWatcher.bind(mSearchTxt, R.id.search_keywords_clean, new MessageHandler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case CommonTextWatcher.COMMON_TEXT_CLEANED: // 输入框已清空
                        mSearchTxt.setText("");
                        mSearchHomeParam.setKeywords("");
                        startAssociateKeywords();
                        break;
                    case CommonTextWatcher.COMMON_TEXT_CHANGED: // 输入框内容已改变
                        // set the search keywords
                        String strKeywordsInput = mSearchTxt.getText().toString().trim();
                        mListHeader.setLiftStyle(true, null);
                        mSearchHomeParam.setKeywords(strKeywordsInput);
                        startAssociateKeywords();
                        break;
                }
            }
        });
        // The initial keyword is set before the length-limiting watcher below is added, so it is
        // not truncated by that watcher.
        mSearchTxt.setText(mSearchHomeParam.getKeywords());
        final int MAX_KEYWORDS_LENGTH = 20;// 最大可编辑长度
        // Input whose TextUtil.getTextSize exceeds 20 is cut with TextUtil.subString to
        // TOTAL_LENGTH (40), and a max-length tip is shown.
        final int TOTAL_LENGTH = MAX_KEYWORDS_LENGTH * 2;// 超长时截取的长度
        mSearchTxt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                // 当输入超过程度则替换多余字符
                if (MAX_KEYWORDS_LENGTH < TextUtil.getTextSize(mSearchTxt.getText().toString().trim())) {
                    String subKeyWords = TextUtil.subString(mSearchTxt.getText().toString().trim(), TOTAL_LENGTH);
                    mSearchTxt.setText(subKeyWords);
                    // setText moves the caret to the start, so it is put back at the end of the
                    // shortened text.
                    mSearchTxt.setSelection(subKeyWords.length());// 避免输入法编辑状态下输入弹框点击后移除已输入结果
                    TipDialog.showTips(getString(R.string.jobsearch_keywords_max_length_tip));
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Type 1 (company) and 2 (full text) get a matching button label and hint; any other value
        // keeps the layout's defaults.
        switch (mSearchHomeParam.getKeywordType()) {
            case 1: // 搜公司
                mChoiceButton.setText(getString(R.string.jobsearch_home_associate_company_name));
                mSearchTxt.setHint(R.string.jobsearch_filter_hint_company_name);
                mSearchHomeParam.setKeywordType(1);//指定搜索方式为搜公司
                break;
            case 2: // 搜全文
                mChoiceButton.setText(getString(R.string.jobsearch_home_associate_all_content));
                mSearchTxt.setHint(R.string.jobsearch_filter_hint_all_content);
                mSearchHomeParam.setKeywordType(2);
                break;
            default:
                break;
        }
        // These views are looked up here, at the end of initButtons, which is why
        // initKeyWordSuggest must run after it.
        mHorizontalListView = (HorizontalListView) findViewById(R.id.horizontal_listview);
        mUnderLine = findViewById(R.id.under_line);
    }
    private void startKeyWordSuggest(){
        mHorizontalAdapter = new HorizontalListViewAdapter(this, mKeyWordSuggest);
        mHorizontalListView.setAdapter(mHorizontalAdapter);
        mHorizontalListView.setOnItemClickListener(this);
    }

    private void initAssociateListView() {
        mAssociateList = (DataListView) findViewById(R.id.searchResultList);
        mAssociateList.setDivider(null);
        mAssociateList.setOnItemClickListener(this);
        mAssociateList.setEnableAutoHeight(true);
        mAssociateList.setDataCellClass(TextArrowCell.class);
    }

    private void checkInputBroad() {
        ResizeLayout resizeLayout = (ResizeLayout) findViewById(R.id.layout);
        resizeLayout.setOnResizeListener(new ResizeLayout.OnResizeListener() {
            @Override
            public void OnResize(int w, int h, int oldw, int oldh) {
                // The first resize from zero height fixes mHeight. A shrink marks the keyboard as
                // shown, and a return to mHeight marks it as hidden; other growth leaves the flag
                // unchanged.
                if (oldh == 0 && mHeight == 0) {
                    mHeight = h;
                }
                //中间状态，处理输入法收放引起的跳动
                if (h < oldh) {
                    mIsInputBroadShow = true;
                    // 键盘向上弹
                } else if (oldh != 0 && h == mHeight) {
                    mIsInputBroadShow = false;
                    // 键盘向下缩
                }
            }
        });
    }

    /**
     * Switches the header to the history title and fills the list with stored keywords. The
     * header's clear button is driven by the first history item's "keyword" value.
     */
    private void showSearchKeywordsHistory() {
        mListHeader.setLiftStyle(false, getString(R.string.jobsearch_home_search_history));
        DataItemResult data = mSearchHomeParam.getQueryKeywordsHistory();
        mListHeader.isShowRightView(data.getItem(0), "keyword");
        mAssociateList.replaceData(data);
        mAssociateList.setVisibility(View.VISIBLE);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        switch (adapterView.getId()) {
            case R.id.horizontal_listview:
                // Position 0 is the title cell, so chip p maps to adapter word p - 1; for example,
                // tapping position 1 searches mKeywordSuggest[0].
                if(position!=0){
                    mSearchHomeParam.setKeywords(mHorizontalAdapter.getItem(position - 1).toString());
                    SetDefaultSearchHomeParam();
                }
                break;
            case R.id.searchResultList:
                DataItemDetail item = mAssociateList.getItem(position);
                // The placeholder row, shown for no associations or no history, does not search;
                // it only restyles the header with the history title.
                if (item.getBoolean("noAssociateSearchRecords")) {
                    mListHeader.setLiftStyle(false, getString(R.string.jobsearch_home_search_history));
                    break;
                }else{
                    mSearchHomeParam.setKeywords(item.getString("keyword"));
                    SetDefaultSearchHomeParam();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Saves the keyword to history and stores the form data before clearing the industry and
     * function fields (only when opened from app home) and the coordinates. It then opens the
     * result page with the adjusted parameters.
     */
    private void SetDefaultSearchHomeParam() {
        mSearchHomeParam.saveQueryKeywords();
        mSearchHomeParam.saveFormData();
        if(isFromAppHomeActivity) {
            mSearchHomeParam.setIndtype("");
            mSearchHomeParam.setFunctype("");
            mSearchHomeParam.setText_funtype("");
            mSearchHomeParam.setText_indtype("");
        }
        mSearchHomeParam.setLonlat("");
        JobSearchResultActivity.startSearch(HomeKeywordsAssociateActivity.this, mSearchHomeParam);
    }

    private void startAssociateKeywords() {
        // A still-running query is cancelled so that its late result cannot overwrite the list for
        // newer text; any exception from cancel is swallowed.
        if (mAssociateTask != null &&
                mAssociateTask.getStatus() != AsyncTask.Status.FINISHED
                && !mAssociateTask.isCancelled()) {
            try {
                mAssociateTask.cancel(true);
            } catch (Throwable t) {

            }
        }
        // 有关键词时查询关联词，否则显示搜索历史
        if (mSearchHomeParam.getKeywords().length() > 0 && mSearchTxt.length() > 0) {
            mAssociateTask = new KeywordsAssociateResultTask();
            // The argument is not read by doInBackground, which takes everything from
            // mSearchHomeParam.
            mAssociateTask.execute("");
        } else {
            showSearchKeywordsHistory();
        }
    }

    /* 清空用户搜索历史 */
    private void cleanSearchHistory() {
        mSearchHomeParam.cleanQueryKeywords();
        showSearchKeywordsHistory();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 选择框
            case R.id.choice_button:
                // The popup's two choices set keyword type 2 (full text) or 1 (company), update
                // the button and hint, and rerun the query with the new type.
                final SearchPopupWindow mSearchPopupWindow = SearchPopupWindow.ShowPopupWindow(this, mChoiceButton);
                mSearchPopupWindow.showPopWindow();
                mSearchPopupWindow.setOnPopClick(new SearchPopupWindow.onPopClick() {
                    @Override
                    public void onContentClick() {
                        mChoiceButton.setText(getString(R.string.jobsearch_home_associate_all_content));
                        mSearchTxt.setHint(R.string.jobsearch_filter_hint_all_content);
                        mSearchHomeParam.setKeywordType(2);
                        startAssociateKeywords();
                    }

                    @Override
                    public void onCompanyClick() {
                        mChoiceButton.setText(getString(R.string.jobsearch_home_associate_company_name));
                        mSearchTxt.setHint(R.string.jobsearch_filter_hint_company_name);
                        mSearchHomeParam.setKeywordType(1);
                        startAssociateKeywords();
                    }
                });
                break;
            // 点击返回清空搜索框（关闭）
            case R.id.closebutton:
                // Falls through to default, which only breaks.
                slowFinish();
            default:
                break;
        }
        // 点击清空搜索历史
        if (v == mListHeader.getmRightButton()) {
            TipDialog.showConfirm(null,
                    getString(R.string.jobsearch_home_tips_clear_history),
                    new TipDialogActivity.DialogActivityOnClickLisenter() {
                        @Override
                        public void onClick(int which) {
                            // Only the positive button clears the history and reports success; any
                            // other choice does nothing.
                            if (which == DialogInterface.BUTTON_POSITIVE) {
                                cleanSearchHistory();
                                TipDialog.showTips(getString(R.string.jobsearch_filter_tips_clear_success));
                            }
                        }
                    });
        }
    }

    @Override
    protected void backToParentActivity() {

        slowFinish();
    }

    /**
     * Hides the keyboard first, then calls finish 50 ms later on the Timer's own thread.
     */
    private void slowFinish() {
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                finish();
            }
        };
        SoftKeyboardUtil.hidenInputMethod(HomeKeywordsAssociateActivity.this);
        mTimer.schedule(task, 50);
    }

    /**
     *列表项渲染
     */
    private class TextArrowCell extends SingleTextArrowCell {
        @Override
        public void bindData() {
            super.bindData();

            // Shows the row's "keyword". A placeholder row is greyed and has its arrow hidden, and
            // its text reads "no association" when keywords are present or "no history" otherwise.
            DataItemDetail item = mAdapter.getListData().getItem(mPosition);
            mValue.setText(item.getString("keyword"));

            Boolean noAssociate = item.getBoolean("noAssociateSearchRecords");

            if (noAssociate) {
                getCellView().setFocusable(true);
                mValue.setTextColor(getResources().getColor(R.color.grey_999999));
                if (mSearchHomeParam.getKeywords().length() > 0) {
                    mValue.setText(getString(R.string.jobsearch_home_associate_nokey));
                } else {
                    mValue.setText(getString(R.string.jobsearch_home_info_no_history));
                }
                mArraw.setVisibility(View.INVISIBLE);
            } else {
                getCellView().setFocusable(false);
                mArraw.setVisibility(View.VISIBLE);
                mValue.setTextColor(getResources().getColor(R.color.grey_444444));
            }

        }
    }

    // 关键词关联查询
    private class KeywordsAssociateResultTask extends SilentTask {
        public KeywordsAssociateResultTask() {
            super(HomeKeywordsAssociateActivity.this);
        }
        @Override
        protected DataItemResult doInBackground(String... params) {
            // Fetches associations for the current parameters in the background. Each item then
            // gets a "text_count" string made by formatting its integer "count" into the
            // result-number resource.
            DataItemResult data = ApiJob.associate_keyword(mSearchHomeParam);
            for (int i = 0; i < data.getDataCount(); i++) {
                DataItemDetail item = data.getItem(i);
                item.setStringValue("text_count", String.format(AppCoreInfo.getString(R.string.jobsearch_home_value_result_number), item.getInt("count")));
            }
            return data;
        }

        @Override
        protected void onTaskFinished(DataItemResult aResult) {
            if (aResult != null) {
                // An invalid or empty result is replaced by a single placeholder item flagged
                // noAssociateSearchRecords, so the list shows a message row. A null result leaves
                // the list as it was.
                if (!aResult.isValidListData()) {
                    DataItemResult retval = new DataItemResult();
                    DataItemDetail item = new DataItemDetail();
                    item.setBooleanValue("noAssociateSearchRecords", true);
                    retval.addItem(item);
                    mAssociateList.replaceData(retval);
                } else {
                    mAssociateList.replaceData(aResult);
                }
                mAssociateList.setVisibility(View.VISIBLE);
            }
        }
    }

    private void jobSearch(View v) {
        String keywords = mSearchTxt.getText().toString().trim();
        // Empty or all-space input only shows a tip. A search runs only when a view is passed, as
        // onKey always does.
        if (keywords.length() < 1) {
            TipDialog.showTips(getString(R.string.common_text_please_input_keywords));
        } else {
            if (v != null) {
                SoftKeyboardUtil.hidenInputMethod(this);
                mSearchHomeParam.setKeywords(keywords);
                SetDefaultSearchHomeParam();
            }
        }
    }
}
