/*
 * A company search screen: as the user types, it fetches matching company names from ApiNewFans
 * and lists them, and when the box is empty it lists saved search history from FansCache. Text
 * changes and clears reach startSearchKeywords through a CommonTextWatcher handler, and it cancels
 * any running KeywordsInterviewTask before starting another or showing history. Pressing Enter
 * searches the typed text as a company list, while tapping a row saves it to history and opens
 * either the keyword list or a company home page; both paths then finish this activity. An
 * InputPanel tied to the search box offers voice input and is hidden or released through the
 * lifecycle and on back presses.
 */
package com.quaranor.android.pages.fans.square;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.quaranor.android.R;
import com.quaranor.android.api.ApiNewFans;
import com.quaranor.android.pages.fans.company.CompanyHomeActivity;
import com.quaranor.android.pages.fans.company.CompanyListActivity;
import com.quaranor.android.pages.fans.util.FansCache;
import com.quaranor.android.ui.CommonTextWatcher;
import com.quaranor.android.ui.JobBasicActivity;
import com.quaranor.android.util.SoftKeyboardUtil;
import com.quaranor.android.views.ListHeaderClearView;
import com.quaranor.android.views.cells.SingleTextArrowCell;
import com.quaranor.android.views.dialog.TipDialog;
import com.quaranor.android.views.dialog.TipDialogActivity;
import com.cysanix.iflytek.InputPanel;
import com.cysanix.lib_v1.data.DataItemDetail;
import com.cysanix.lib_v1.data.DataItemResult;
import com.cysanix.lib_v1.list.DataListView;
import com.cysanix.lib_v1.misc.handler.MessageHandler;
import com.cysanix.lib_v1.net.NetworkManager;
import com.cysanix.lib_v1.task.SilentTask;

public class FansCoSearchActivity extends JobBasicActivity implements View.OnClickListener, AdapterView.OnItemClickListener  {
    private DataListView mListview;
    private EditText mSearchTxt = null;
    /**
     * Trimmed current query; when it is empty, history is shown instead of suggestions, and
     * TextArrowCell reads it to choose its placeholder text.
     */
    private String mKeywords = "";
    /**
     * Latest suggestion task, kept so that a newer keystroke can cancel it.
     */
    private KeywordsInterviewTask mSearchTask = null;
    private ListHeaderClearView mListHeaderClearView;
    private ImageButton mVoiceRecoButton = null;
    private InputPanel mInputPanel = null;
    public static void show(JobBasicActivity activity)
    {
        Intent intent = new Intent(activity, FansCoSearchActivity.class);
        activity.startActivity(intent);
    }
    @Override
    protected void onInitParams(Bundle bundle) {
        
    }

    @Override
    protected void setupViews(Bundle savedInstanceState) {
        setContentView(R.layout.fans_search_layout);
        initview();
        initListview();
        // mKeywords starts empty, so the screen opens on the history list.
        startSearchKeywords();
        setImmerseLayout(findViewById(R.id.search_bar), false);
    }
    private void initview()
    {
        mSearchTxt = (EditText) findViewById(R.id.search_keywords);
        mSearchTxt.setOnClickListener(this);
        mListHeaderClearView = (ListHeaderClearView)findViewById(R.id.list_header);
        mListHeaderClearView.setRightButtonClick(true);
        mSearchTxt.setOnKeyListener(new View.OnKeyListener() {
            @Override
            
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only Enter is consumed; every other key falls through to the EditText.
                boolean ret = false;
                if (KeyEvent.KEYCODE_ENTER == keyCode) {
                    // While a tip or waiting dialog is showing, Enter is swallowed without
                    // searching.
                    if (TipDialog.isAlertShowing() || TipDialog.isWatingDialogShowing())
                        return true;
                    // Key down is consumed without acting, so one press searches once, on key up;
                    // any other case, a null event included, also searches.
                    if (event != null && event.getAction() == KeyEvent.ACTION_DOWN) {
                        ret = true;
                    } else if (event != null && KeyEvent.ACTION_UP == event.getAction()) {
                        ret = true;
                            interviewSearch(v);
                    } else {
                        ret = true;
                            interviewSearch(v);
                    }
                }
                return ret;
            }
        });
        
        CommonTextWatcher.bind(mSearchTxt, R.id.search_keywords_clean, new MessageHandler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                case CommonTextWatcher.COMMON_TEXT_CLEANED: {
                    // Clearing the box returns the list to history.
                    mKeywords = "";
                    startSearchKeywords();
                    break;
                }
                case CommonTextWatcher.COMMON_TEXT_CHANGED: {
                    // Each change re-queries with the trimmed text and switches the header to its
                    // suggestion style; if the trimmed text is empty, startSearchKeywords shows
                    // history instead.
                    mKeywords = mSearchTxt.getText().toString().trim();
                    mListHeaderClearView.setLiftStyle(true, null);
                    startSearchKeywords();
                    break;
                }
                default:
                    break;
                }
            }
        });
        Button closeSearch = (Button)findViewById(R.id.closebutton);
        closeSearch.setOnClickListener(this);
        mVoiceRecoButton = (ImageButton)findViewById(R.id.voice_recoge_bt);
        mVoiceRecoButton.setOnClickListener(this);
        mInputPanel = (InputPanel)findViewById(R.id.input_panel);
        mInputPanel.setEditText(mSearchTxt);
        mInputPanel.setContentView(findViewById(R.id.contentView));
        mInputPanel.setOpenVoiceReco(mVoiceRecoButton);
        // The voice button shows only while the search box has focus; INVISIBLE keeps its space in
        // the layout.
        mSearchTxt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus)
                {
                    mVoiceRecoButton.setVisibility(View.VISIBLE);
                }
                else
                {
                    mVoiceRecoButton.setVisibility(View.INVISIBLE);
                }
            }
        });
    }
    private void initListview() {
        
        mListview = (DataListView)findViewById(R.id.searchResultList);
        mListview.setDivider(null);
        mListview.setDividerHeight(1);
        mListview.setOnItemClickListener(this);
        mListview.setEnableAutoHeight(true);
        // Rows are drawn by TextArrowCell below.
        mListview.setDataCellClass(TextArrowCell.class);
    }
    /**
     * Draws one suggestion or history row from coname; a row flagged noAssociateSearchRecords
     * becomes a grey placeholder with no arrow, and its text depends on whether a query has been
     * typed.
     */
    private class TextArrowCell extends SingleTextArrowCell
    {
        @Override
        public void bindData()
        {
            super.bindData();
            mValue.setText(mDetail.getString("coname"));

            Boolean noAssociate = mDetail.getBoolean("noAssociateSearchRecords");
            if (noAssociate)
            {
                getCellView().setFocusable(true);
                mValue.setTextColor(getResources().getColor(R.color.grey_999999));
                if (mKeywords.length() > 0)
                {
                    mValue.setText(getString(R.string.jobsearch_home_associate_nokey));
                }
                else{
                    mValue.setText(getString(R.string.jobsearch_home_info_no_history));
                }
                mArraw.setVisibility(View.INVISIBLE);
            }
            else
            {
                getCellView().setFocusable(false);
                mValue.setTextColor(getResources().getColor(R.color.grey_444444));
                mArraw.setVisibility(View.VISIBLE);
            }
            
        }
    }
    /**
     * Stops an unfinished task, with interruption, before a new query starts; any exception thrown
     * by cancel is ignored.
     */
    private void startSearchKeywords() {
        if (mSearchTask != null
                && mSearchTask.getStatus() != AsyncTask.Status.FINISHED
                && mSearchTask.isCancelled() == false) {
            try {
                mSearchTask.cancel(true);
            } catch (Throwable tr) {
            }
        }
        // An empty query shows history rather than calling the API.
        if (mKeywords.length() > 0) {
            mSearchTask = new KeywordsInterviewTask();
            mSearchTask.execute("");
        } else {
            showSearchKeywordsHistory();
        }
    }
    private class KeywordsInterviewTask extends SilentTask {
        public KeywordsInterviewTask() {
            super(FansCoSearchActivity.this);
        }

        @Override
        protected DataItemResult doInBackground(String... arg0) {
            // Reads mKeywords when the task runs, not when it was created.
            return ApiNewFans.get_co_keyword(mKeywords);
        }

        @Override
        protected void onTaskFinished(DataItemResult mResult) {
            // A null result leaves the list as it was.
            if (mResult != null)
            {
                DataItemResult result = new DataItemResult();
                // Ten or more results are cut to the first nine (12 items show items 0 to 8);
                // fewer than ten are used as returned, so at most nine rows appear.
                if (mResult.getDataCount() >= 10)
                {
                    for (int i = 0; i < 9; i ++)
                    {
                        result.addItem(mResult.getItem(i));
                    }
                }
                else
                {
                    
                    result = mResult;
                }
                // An error or empty result becomes a single placeholder row flagged
                // noAssociateSearchRecords, which TextArrowCell shows as the no-match text.
                if (result.hasError ||result.getDataCount()< 1)
                {
                    DataItemResult items = new DataItemResult();
                    DataItemDetail item = new DataItemDetail();
                    item.setBooleanValue("noAssociateSearchRecords", true);
                    items.addItem(item);
                    mListview.replaceData(items);
                    
                }
                else
                {
                    mListview.replaceData(result);
                }
                mListview.setVisibility(View.VISIBLE);
            
            }
            
        }
    }
    /**
     * Loads history from FansCache and sets the header to the history title. With no valid list,
     * it appends a placeholder row holding the no-history text and passes that row to the header's
     * isShowRightView; hasAssociateSearchRecords records which case applied. hasError is forced
     * false so the list accepts the result as data.
     */
    private DataItemResult getKeywords()
    {
        DataItemResult result = FansCache.getFansSearchKeywords();
        mListHeaderClearView.setLiftStyle(false, getString(R.string.jobsearch_home_search_history));
        if (result.isValidListData())
        {
            result.detailInfo.setBooleanValue("hasAssociateSearchRecords", true);
        }
        else
        {
            DataItemDetail item = new DataItemDetail();
            item.setStringValue("coname", getString(R.string.jobsearch_home_info_no_history));
            item.setBooleanValue("noAssociateSearchRecords", true);
            
            result.detailInfo.setBooleanValue("hasAssociateSearchRecords", false);
            mListHeaderClearView.isShowRightView(item, "coname");
            result.addItem(item);
        }
        result.hasError =false;
        return result;
    }
    private void showSearchKeywordsHistory() {
        
        mListview.replaceData(getKeywords());
        mListview.setVisibility(View.VISIBLE);
    }
    @Override
    public void onResume(){
        // Restarts voice recognition and, when there is text, puts the cursor at the trimmed
        // text's length.
        super.onResume();
        if (mInputPanel != null)
        {
            mInputPanel.resumeVoiceRecoge();
        }
        if (mSearchTxt != null && mSearchTxt.getText().toString().trim().length() > 0)
        {
            int index = mSearchTxt.getText().toString().trim().length();
            mSearchTxt.setSelection(index);
        }

    } 
    @Override
    protected void onStop() {
        if (mInputPanel!= null)
        {
            // Hides the input panel before the activity stops.
            mInputPanel.hideInputPanel(false);
        }
        super.onStop();
    }
    @Override
    protected void onDestroy() {
        if (mInputPanel != null)
        {
            // Releases voice recognition before the activity is destroyed.
            mInputPanel.destoryVoiceRecoge();
        }
        super.onDestroy();
    }
    @Override
    protected void backToParentActivity() {
        // Back first closes an open input panel, and only a later back press leaves the screen.
        if (mInputPanel != null && mInputPanel.isShown())
        {
            mInputPanel.hideInputPanel(false);
        }
        else
        {
            super.backToParentActivity();
        }
    }
    @Override
    public void onClick(View v) {
        // The checks are separate ifs, so each tap is tested against every target; the close
        // button finishes the activity.
        if (v == findViewById(R.id.closebutton))
        {
            finish();
        }
        if (v == mListHeaderClearView.getmRightButton())
        {
            // Clearing history asks for confirmation first; on the positive button the cache is
            // wiped and the history list is rebuilt.
            TipDialog.showConfirm(null, getString(R.string.jobsearch_home_tips_clear_history),
                 new TipDialogActivity.DialogActivityOnClickLisenter() {
                @Override
                public void onClick(int which) {
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        FansCache.cleanFansSearchkeysCache();
                        showSearchKeywordsHistory();
                    }
                }
            });
        }
        if (v == mVoiceRecoButton)
        {
            // Voice input opens only when the network is connected; otherwise a tip is shown.
            if (NetworkManager.networkIsConnected()) {
                mInputPanel.showVoiceRecoPanel();
            }
            else {
                TipDialog.showTips(getString(R.string.common_text_netconnect_not_good));
            }
        }
        else if (v == mSearchTxt)
        {
            // Tapping the search box closes the input panel.
            mInputPanel.hideInputPanel(true);
        }
    }
    private void interviewSearch(View v) {
        String keywords = mSearchTxt.getText().toString().trim();
        // An empty trimmed query shows an alert and keeps the user on this screen.
        if (keywords.length() < 1) {
            TipDialog.showAlert(getString(R.string.common_text_please_input_keywords));
        } else {
            // A typed query is saved to history with coid "0", which onItemClick later treats as a
            // keyword search rather than a company id.
            if (v != null) {
                SoftKeyboardUtil.hidenInputMethod(this);
                FansCache.saveFansSearchKeysCache(mSearchTxt.getText().toString().trim(), "0");
                CompanyListActivity.showCompanyForKeywords(this, keywords);
                finish();
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // An open input panel is closed before the tapped row is handled.
        if (mInputPanel != null && mInputPanel.isShown())
        {
            mInputPanel.hideInputPanel(false);
        }
        // position indexes the list's current data, which may hold suggestion rows or history
        // rows.
        if (parent.getId() == R.id.searchResultList)
        {
            DataItemDetail item = mListview.getListData().getItem(position);
            FansCache.saveFansSearchKeysCache(item.getString("coname"), item.getString("coid"));
            // The row is saved to history first; a coid of "0" opens the company list for coname,
            // and any other coid opens that company's home page, with the screen finishing either
            // way.
            if (item.getString("coid").equals("0") || item.getString("coid") == null) {
                CompanyListActivity.showCompanyForKeywords(this, item.getString("coname"));
            } else {
                CompanyHomeActivity.showCompanyInfo(this, item.getString("coid"));
            }
            finish();
        }
            
        
    }

}
