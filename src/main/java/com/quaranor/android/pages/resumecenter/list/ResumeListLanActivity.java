/*
 * Lists a resume's language skills, caps them at three, and opens the language form to edit one,
 * add one at a free slot, or edit levels. Entries are keyed by a numeric "index" string rather
 * than an id. mItems keeps the last fetched list and mIndex its size, and getInsertPosition
 * searches mItems for the lowest unused index. A public static mContentHasChanged flag, reset in
 * showList, makes onResume reload the list once whenever it is true. Removal sends a null value
 * for an entry's index and, on success, drops the entry from mItems and lowers mIndex.
 */
package com.quaranor.android.pages.resumecenter.list;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.quaranor.android.R;
import com.quaranor.android.api.ApiResume;
import com.quaranor.android.pages.resumecenter.form.ResumeFormLanActivity;
import com.quaranor.android.pages.resumecenter.form.ResumeFormLanLevAcitvity;
import com.quaranor.android.ui.JobBasicActivity;
import com.quaranor.android.util.AppLanguageUtil;
import com.quaranor.android.views.dialog.TipDialog;
import com.quaranor.android.views.dialog.TipDialogActivity;
import com.cysanix.lib_v1.data.DataItemDetail;
import com.cysanix.lib_v1.data.DataItemResult;
import com.cysanix.lib_v1.list.DataListAdapter;
import com.cysanix.lib_v1.list.DataLoadFinishListener;
import com.cysanix.lib_v1.list.DataLoader;

public class ResumeListLanActivity extends ResumeListActivity {
    private static final int RESUME_LANGUAGE_ABILITY_MAX_COUNT = 3;
    /**
     * onResume reads and clears this flag, and a true value triggers one reload; showList resets
     * it before the screen opens.
     */
    public static boolean mContentHasChanged = false;

    /**
     * Count of loaded entries, used both for the three-entry cap and as the upper bound of the
     * free-slot search.
     */
    private int mIndex;
    private RelativeLayout mLanguageEdit = null;
    /**
     * Last list returned by the loader; getInsertPosition reads its index values and removeItem
     * removes from it.
     */
    private DataItemResult mItems = null;

    public static void showList(JobBasicActivity activity, String resume_id) {
        mContentHasChanged = false;
        showList(activity, resume_id, ResumeListLanActivity.class);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mContentHasChanged) {
            mContentHasChanged = false;
            mListView.refreshData();
        }
    }

    @Override
    protected void setupViews(Bundle savedInstanceState) {
        if(savedInstanceState != null){
            // Restoring the language first sets the locale before the parent builds the views.
            recoveryLanguageSDataSet(savedInstanceState);
        }
        super.setupViews(savedInstanceState);
    }

    @Override
    protected String setButtonText() {
        return getString(R.string.activity_title_resume_languageability);
    }

    @Override
    protected void initExpViews() {
        setTitle(R.string.resume_summary_language_ablity);
        mLanguageEdit = (RelativeLayout)findViewById(R.id.edit_language_level);
        mLanguageEdit.setVisibility(View.VISIBLE);
        // The listener acts only for edit_language_level, the view it is attached to, and opens
        // the level form for this resume.
        mLanguageEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.edit_language_level:
                        ResumeFormLanLevAcitvity.showForm(ResumeListLanActivity.this, mResume_id);
                        break;
                }
            }
        });
    }

    @Override
    protected void initExpListData() {
        mListView.setDataLoader(new DataLoader() {

            @Override
            public DataItemResult fetchData(DataListAdapter adapter, int pageAt, int pageSize) {
                // mItems and mIndex are written here during the fetch, and mIndex is written again
                // from the adapter count when loading finishes.
                mItems = ApiResume.get_language_list(mResume_id);
                mListView.setLongClickable(true);

                mIndex = mItems.getDataCount();
                return mItems;
            }
        });

        mListView.setDataLoadFinishListener(new DataLoadFinishListener() {
            @Override
            public void onLoadFinished(DataListAdapter adapter) {
                mIndex = adapter.getDataCount();
                if(mIndex > 0) {
                    topLine.setVisibility(View.VISIBLE);
                    mTopView.setRightButtonVisible(true);
                }
            }
        });
    }

    @Override
    protected void showDetail(DataItemDetail selectedItem) {
        // Passing true opens the form on the existing entry named by its index.
        ResumeFormLanActivity.showForm(this, mResume_id, selectedItem.getString("index"), true);
    }

    @Override
    protected void removeSelectedItem(final int position) {
        TipDialog.showConfirm(getString(R.string.resume_lanlist_delete)
                ,new TipDialogActivity.DialogActivityOnClickLisenter() {

                    @Override
                    public void onClick(int which) {
                        if(which == DialogInterface.BUTTON_POSITIVE) {
                            // The item is looked up only when the user confirms, so the position
                            // must still match the same row at that point.
                            DataItemDetail selectedItem=mListView.getListData().getItem(position);
                            removeItem(position, selectedItem.getString("index"));
                        }
                    }
                }
        );
    }


    @Override
    protected void onEditButtonClicked() {

    }

    @Override
    protected void createNewDetail() {
        // Blocks a fourth entry: with mIndex at 3, an alert replaces the form.
        if (mIndex >=  RESUME_LANGUAGE_ABILITY_MAX_COUNT) {
            TipDialog.showAlert(getString(R.string.resume_lanlist_add_max_count_tip));
        } else {
            // Passing false opens the form for a new entry, to be stored at the first free index.
            ResumeFormLanActivity.showForm(this, mResume_id, getInsertPosition()+"", false);
        }
    }

    private int getInsertPosition(){
        // Positions are 1-based; with no list or no entries, mIndex+1 gives 1.
        if (mItems==null||mIndex==0){
            return mIndex+1;
        }
        // Returns the first slot i+1 whose stored index differs. For example, indices "1","3"
        // return 2, while "1","2" fall through and return 3. A non-numeric index makes parseInt
        // throw NumberFormatException.
        for (int i=0; i < mIndex; i++){

            if (i+1!=Integer.parseInt(mItems.getItem(i).getString("index"))){
                return i+1;
            }
        }
        return mIndex+1;
    }

    private void removeItem(final int dataIndex, final String ID) {
        new resume_list_remove(dataIndex, ID) {
            @Override
            protected DataItemResult doInBackground(String... arg0) {
                // Sending null for the entry's index deletes it. The local list and count are
                // trimmed only when the response has no error, which keeps mIndex in step for the
                // cap.
                DataItemResult dataItemResult = ApiResume.set_language_info(mResume_id, ID, null);
                if (!dataItemResult.hasError) {
                    mItems.removeByIndex(dataIndex);
                    mIndex--;
                }

                return dataItemResult;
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
