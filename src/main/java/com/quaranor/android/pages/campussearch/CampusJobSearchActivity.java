/*
 * Campus-recruitment version of the keyword job search: it reuses JobSearchActivity, retitles it,
 * tags the shared search parameters with channel "0100" before the parent builds its views, and
 * keeps the keyword box empty and focused.
 */
package com.quaranor.android.pages.campussearch;

import android.os.Bundle;

import com.quaranor.android.R;
import com.quaranor.android.pages.jobsearch.JobSearchActivity;

/**
 * 校园招聘－搜素列表
 */
public class CampusJobSearchActivity extends JobSearchActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.activity_home_title_campus_search);
    }

    @Override
    public void setupViews(Bundle savedInstanceState) {
        // This is set before super.setupViews so that the channel is already in mAllParam when the
        // parent's setup runs.
        this.mAllParam.setPostchannel("0100");
        super.setupViews(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Trimming means a box holding only spaces also counts as empty and gets focus back.
        if (mSearchTxt.getText().toString().trim().equals("")) {
            mSearchTxt.requestFocus();
        }
    }

    @Override
    protected void initKeyWordsEditText() {
        super.initKeyWordsEditText();
        // mSearchTxt may still be null here, so the reset only runs once the field exists.
        if (null != mSearchTxt) {
            mSearchTxt.setText("");
            mSearchTxt.requestFocus();
            // The stored keyword is cleared and saved as well, so a saved form cannot refill the
            // box with an old search term.
            mSearchHomeParam.setKeywords("");
            mSearchHomeParam.saveFormData();
        }
    }
}
