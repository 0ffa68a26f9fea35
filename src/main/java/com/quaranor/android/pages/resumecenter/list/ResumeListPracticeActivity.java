/*
 * Lists a resume's practice experiences and opens the practice form to edit one by practiceid or
 * to add one. The add limit of 20 covers practice and office entries together. The loader fetches
 * both lists and stores their combined size in the inherited mIndex, which a confirmed delete
 * lowers by one. A public static mContentHasChanged flag, reset in showList, makes onResume reload
 * the list once when it is true. The UI language is kept across recreation through the instance
 * state.
 */
package com.quaranor.android.pages.resumecenter.list;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import com.quaranor.android.R;
import com.quaranor.android.api.ApiResume;
import com.quaranor.android.pages.resumecenter.form.ResumeFormPracticeActivity;
import com.quaranor.android.ui.JobBasicActivity;
import com.quaranor.android.util.AppLanguageUtil;
import com.quaranor.android.views.dialog.TipDialog;
import com.quaranor.android.views.dialog.TipDialogActivity;
import com.cysanix.lib_v1.data.DataItemDetail;
import com.cysanix.lib_v1.data.DataItemResult;
import com.cysanix.lib_v1.list.DataListAdapter;
import com.cysanix.lib_v1.list.DataLoadFinishListener;
import com.cysanix.lib_v1.list.DataLoader;

public class ResumeListPracticeActivity extends ResumeListActivity{

    public static boolean mContentHasChanged = false;

    public static void showList(JobBasicActivity activity, String resume_id) {
        mContentHasChanged = false;
        showList(activity, resume_id, ResumeListPracticeActivity.class);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mContentHasChanged) {
            mContentHasChanged = false;
            // The flag is cleared before refreshing, so each change causes a single reload.
            mListView.refreshData();
        }
    }

    @Override
    protected void setupViews(Bundle savedInstanceState) {
        // Restoring the language first sets the locale before the parent builds the views.
        if(savedInstanceState != null){
            recoveryLanguageSDataSet(savedInstanceState);
        }
        super.setupViews(savedInstanceState);
    }

    @Override
    protected String setButtonText() {
        return getString(R.string.activity_title_resume_practice_experience);
    }

    @Override
    protected void initExpViews() {
        setTitle(R.string.resume_studentinfo_practice_experience);
        mBindName = "practicename";
    }

    @Override
    protected void initExpListData() {
        mListView.setDataLoader(new DataLoader() {

            @Override
            public DataItemResult fetchData(DataListAdapter adapter, int pageAt, int pageSize) {
                // Only practice items are shown; the office list is fetched just for its size. For
                // example, 12 practice and 8 office entries give mIndex 20, so no more can be
                // added. Each load makes two requests.
                DataItemResult items = ApiResume.get_stupractice_list(mResume_id);
                mListView.setLongClickable(true);
                mIndex= items.getDataCount() + ApiResume.get_stuoffice_list(mResume_id).getDataCount();
                return items;
            }
        });

        mListView.setDataLoadFinishListener(new DataLoadFinishListener() {
            @Override
            public void onLoadFinished(DataListAdapter adapter) {
                // This listener only shows the right button and top line, and never hides them.
                if(adapter.getDataCount() > 0) {
                    mTopView.setRightButtonVisible(true);
                    topLine.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    protected void showDetail(DataItemDetail selectedItem) {
        ResumeFormPracticeActivity.showForm(this, mResume_id, selectedItem.getString("practiceid"));
    }

    @Override
    protected void removeSelectedItem(final int position) {
        TipDialog.showConfirm(getString(R.string.resume_student_practice_list_delete),new TipDialogActivity.DialogActivityOnClickLisenter() {
            @Override
            public void onClick(int which) {
                if(which == DialogInterface.BUTTON_POSITIVE) {
                    // The item is looked up by position only when the user confirms.
                    DataItemDetail selectedItem=mListView.getListData().getItem(position);
                    removeItem(position, selectedItem.getString("practiceid"));
                    // The count drops as soon as the delete is started, and the next load recounts
                    // it from the server.
                    mIndex--;
                }
            }
        });
    }

    @Override
    protected void onEditButtonClicked() {


    }

    @Override
    protected void createNewDetail() {
        // The cap of 20 applies to practice and office entries combined.
        if(mIndex >= 20){
            TipDialog.showAlert(getString(R.string.resume_student_practice_add_max_count_tip));
        }else {
            // A null id opens an empty form for a new entry.
            ResumeFormPracticeActivity.showForm(this, mResume_id, null);
        }

    }

    private void removeItem(final int dataIndex, final String ID) {
        new resume_list_remove(dataIndex, ID) {
            @Override
            protected DataItemResult doInBackground(String... arg0) {
                // Deletes the practice entry on the server by its practiceid.
                return ApiResume.del_stupractice_info(mResume_id, ID);
            }
        };
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores 1 for en_US and 0 otherwise.
        if(outState != null)
            outState.putInt("languagetype",
                AppLanguageUtil.mLanguageType == AppLanguageUtil.LANGUAGE_TYPE.en_US ? 1 : 0);
    }
    private void recoveryLanguageSDataSet(Bundle savedInstanceState) {
        if(savedInstanceState != null) {
            // An absent key reads as 0 and restores zh_CN, and a nonzero value restores en_US; the
            // locale is then applied to the application.
            int languageType = savedInstanceState.getInt("languagetype");
            if(languageType == 0) {
                AppLanguageUtil.mLanguageType  = AppLanguageUtil.LANGUAGE_TYPE.zh_CN;
            } else {
                AppLanguageUtil.mLanguageType  = AppLanguageUtil.LANGUAGE_TYPE.en_US;
            }
            AppLanguageUtil.localizedManually(getApplication(), AppLanguageUtil.mLanguageType);
        }
    }
}
