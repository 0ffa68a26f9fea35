/*
 * Lists a resume's project experiences, opens the project form to edit one by projectid or to add
 * one, and deletes entries after a confirm. The parent calls initExpViews and initExpListData
 * during setup. The loader fetches the whole list in one call, and the finish listener records its
 * size in mCount, which caps new entries at 50. The UI language is saved as an int in the instance
 * state and restored before the parent builds the views.
 */
package com.quaranor.android.pages.resumecenter.list;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import com.quaranor.android.R;
import com.quaranor.android.api.ApiResume;
import com.quaranor.android.pages.resumecenter.form.ResumeFormProjectActivity;
import com.quaranor.android.util.AppLanguageUtil;
import com.quaranor.android.views.dialog.TipDialog;
import com.quaranor.android.views.dialog.TipDialogActivity;
import com.cysanix.lib_v1.data.DataItemDetail;
import com.cysanix.lib_v1.data.DataItemResult;
import com.cysanix.lib_v1.list.DataListAdapter;
import com.cysanix.lib_v1.list.DataLoadFinishListener;
import com.cysanix.lib_v1.list.DataLoader;

public class ResumeListProjectActivity extends ResumeListActivity {

    public static void showList(Activity activity, String resume_id) {
        showList(activity, resume_id, ResumeListProjectActivity.class);
    }


    @Override
    protected void setupViews(Bundle savedInstanceState) {
        // Restoring the language first sets the locale before super.setupViews builds the views.
        if(savedInstanceState != null) {
            recoveryLanguageSDataSet(savedInstanceState);
        }
        super.setupViews(savedInstanceState);
    }

    @Override
    protected void initExpViews() {
        setTitle(R.string.resume_summary_project_experience);
        mBindName = "projectname";
    }

    @Override
    protected void initExpListData() {
        mListView.setDataLoader(new DataLoader() {

            @Override
            public DataItemResult fetchData(DataListAdapter adapter, int pageAt, int pageSize) {
                // pageAt and pageSize are ignored; the full list is fetched each time.
                DataItemResult items = ApiResume.get_project_list(mResume_id);
                mListView.setLongClickable(true);

                return items;
            }
        });

        mListView.setDataLoadFinishListener(new DataLoadFinishListener() {
            @Override
            public void onLoadFinished(DataListAdapter adapter) {
                // mCount feeds the 50-entry cap. This listener only shows the button and top line,
                // never hides them.
                mCount = adapter.getDataCount();
                if(adapter.getDataCount() > 0) {
                    topLine.setVisibility(View.VISIBLE);
                    mTopView.setRightButtonVisible(true);
                }
            }
        });
    }

    @Override
    protected void showDetail(DataItemDetail selectedItem) {
        // Opens the form on the selected project's id.
        ResumeFormProjectActivity.showForm(this, mResume_id, selectedItem.getString("projectid"));
    }

    @Override
    protected void removeSelectedItem(final int position) {
            TipDialog.showConfirm(getString(R.string.resume_projectlist_confirm_delete),
                    new TipDialogActivity.DialogActivityOnClickLisenter() {
                        @Override
                        public void onClick(int which) {
                            if(which == DialogInterface.BUTTON_POSITIVE) {
                                // The item is read when the user confirms, so the position must
                                // still match the row at that point.
                                DataItemDetail selectedItem = mListView.getListData().getItem(position);
                                removeItem(position, selectedItem.getString("projectid"));
                            }
                        }
                    });

    }

    private void removeItem(final int dataIndex, final String ID) {
        new resume_list_remove(dataIndex, ID) {
            @Override
            protected DataItemResult doInBackground(String... arg0) {
                // resume_list_remove is built with the row index and id, and this override
                // supplies only the server delete.
                return ApiResume.del_project_list(mResume_id, ID);
            }
        };
    }

    @Override
    protected void onEditButtonClicked() {

    }

    @Override
    protected void createNewDetail() {
        // For example, with 50 projects loaded, a tip is shown instead of the form.
        if(mCount >= 50){
            TipDialog.showTips(getString(R.string.resume_student_project_add_max_count_tip));
        }else{
            // A null id opens an empty form for a new project.
            ResumeFormProjectActivity.showForm(this, mResume_id, null);
        }
    }

    @Override
    protected String setButtonText() {
        // The button text reuses the title's string resource.
        return getString(R.string.resume_summary_project_experience);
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
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores 1 for en_US and 0 for any other language.
        if(outState != null)
            outState.putInt("languagetype",
                AppLanguageUtil.mLanguageType == AppLanguageUtil.LANGUAGE_TYPE.en_US ? 1 : 0);
    }
}
