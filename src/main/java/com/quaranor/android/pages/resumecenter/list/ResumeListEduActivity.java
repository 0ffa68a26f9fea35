/*
 * Lists a resume's education entries and sends row taps, deletes and additions to the education
 * form or to the delete call. The parent ResumeListActivity drives the screen through the
 * overridden hooks. initExpViews sets the title and bound field, and initExpListData installs a
 * loader that fetches the whole list by resume id. Its finish listener records the item count,
 * which createNewDetail checks against a limit of 20. How a delete is handled depends on each
 * item's iseduverify state, and the UI language is carried across recreation in the instance
 * state.
 */
package com.quaranor.android.pages.resumecenter.list;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.quaranor.android.R;
import com.quaranor.android.api.ApiResume;
import com.quaranor.android.pages.resumecenter.form.ResumeFormEduActivity;
import com.quaranor.android.util.AppLanguageUtil;
import com.quaranor.android.views.dialog.TipDialog;
import com.quaranor.android.views.dialog.TipDialogActivity;
import com.cysanix.lib_v1.app.AppCoreInfo;
import com.cysanix.lib_v1.data.DataItemDetail;
import com.cysanix.lib_v1.data.DataItemResult;
import com.cysanix.lib_v1.list.DataListAdapter;
import com.cysanix.lib_v1.list.DataLoadFinishListener;
import com.cysanix.lib_v1.list.DataLoader;

public class ResumeListEduActivity extends ResumeListActivity {
    /**
     * Values of an item's iseduverify field; removeSelectedItem picks its dialog from them.
     */
    public static final int EDU_NOT_VERIFY = 0;
    public static final int EDU_VERIFIED = 1;
    public static final int EDU_VERIFYING = 2;
    /**
     * Verification state passed to the form when adding an entry; this class only reads it, so it
     * keeps its default 0, the same value as EDU_NOT_VERIFY.
     */
    private int mIseduverify;

    public static void showList(Activity activity, String resume_id) {
        showList(activity, resume_id, ResumeListEduActivity.class);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void setupViews(Bundle savedInstanceState) {
        // Restoring the language before super.setupViews sets the locale before the parent builds
        // the views.
        if(savedInstanceState != null){
            recoveryLanguageSDataSet(savedInstanceState);
        }
        super.setupViews(savedInstanceState);
    }

    @Override
    protected String setButtonText() {
        return getString(R.string.activity_title_resume_edu);
    }

    @Override
    protected void initExpViews() {
        setTitle(R.string.resume_summary_study_year);
        mBindName = "schoolname";

    }

    @Override
    protected void initExpListData() {
        mListView.setDataLoader(new DataLoader() {

            @Override
            public DataItemResult fetchData(DataListAdapter adapter, int pageAt, int pageSize) {
                DataItemResult items = ApiResume.get_eduexp_list(mResume_id);
                mListView.setLongClickable(true);
                return items;
            }
        });

        mListView.setDataLoadFinishListener(new DataLoadFinishListener() {
            @Override
            public void onLoadFinished(DataListAdapter adapter) {
                // mCount feeds the 20-entry cap in createNewDetail. This listener only ever shows
                // the right button and top line, so they stay visible if a later load comes back
                // empty.
                mCount = adapter.getDataCount();
                if(adapter.getDataCount() > 0) {
                    mTopView.setRightButtonVisible(true);
                    topLine.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    protected void showDetail(DataItemDetail selectedItem) {
        // Opens the form on this eduid and passes the entry's iseduverify value along with it.
        ResumeFormEduActivity.showForm(this, mResume_id, selectedItem.getString("eduid"), selectedItem.getInt("iseduverify"));
    }

    @Override
    protected void removeSelectedItem(final int position) {
        String tips = getString(R.string.resume_eduinfo_title_delete);

        // The item is read once, before any dialog, so the eduid deleted is the one under the
        // pressed row at press time.
        final DataItemDetail selectedItem=mListView.getListData().getItem(position);
        final int iseduverify = selectedItem.getInt("iseduverify");
        // A verified entry gets a stronger confirm message. An entry under verification cannot be
        // deleted and only gets an alert with no callback. Every other value, including
        // EDU_NOT_VERIFY and unknown ones, uses the plain confirm.
        switch(iseduverify){
            case EDU_VERIFIED:
                tips = getString(R.string.resume_certified_eduinfo_title_delete);
                TipDialog.showConfirm(tips, new TipDialogActivity.DialogActivityOnClickLisenter() {

                    @Override
                    public void onClick(int which) {
                        // Only the positive button deletes; any other button leaves the entry in
                        // place.
                        if(which == DialogInterface.BUTTON_POSITIVE) {
                            removeItem(position, selectedItem.getString("eduid"));
                        }
                    }
                });
                break;
            case EDU_VERIFYING:
                tips = getString(R.string.resume_authentication_eduinfo_title_delete);
                TipDialog.showAlert(AppCoreInfo.getString(R.string.common_text_message_tips)
                        ,tips
                        ,AppCoreInfo.getString(R.string.common_text_dialog_msg_remind_known)
                        ,null
                        ,null);

                break;
            default:
                TipDialog.showConfirm(tips, new TipDialogActivity.DialogActivityOnClickLisenter() {

                    @Override
                    public void onClick(int which) {
                        if(which == DialogInterface.BUTTON_POSITIVE) {
                            removeItem(position, selectedItem.getString("eduid"));
                        }
                    }
                });
                break;
        }
    }

    @Override
    protected void onEditButtonClicked() {
    }

    @Override
    protected void createNewDetail() {
        // Caps education entries at 20 using the count from the last load; for example, with 20
        // loaded a tip is shown instead of the form.
        if (mCount >=  20) {
            TipDialog.showTips(getString(R.string.resume_student_edu_add_max_count_tip));
        } else {
            // A null id opens the form empty, for a new entry.
            ResumeFormEduActivity.showForm(this, mResume_id, null, mIseduverify);
        }
    }

    private void removeItem(final int dataIndex, final String ID) {
        // resume_list_remove is built with the row index and id, and this override supplies only
        // the server delete call for the entry.
        new resume_list_remove(dataIndex, ID) {
            @Override
            protected DataItemResult doInBackground(String... arg0) {
                return ApiResume.del_eduexp_info(mResume_id, ID);
            }
        };
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes straight into the loaded list data.
        DataItemDetail data = mListView.getListData().getItem(position);
        showDetail(data);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores 1 for en_US and 0 for any other language.
        if(outState != null)
        outState.putInt("languagetype",
                AppLanguageUtil.mLanguageType == AppLanguageUtil.LANGUAGE_TYPE.en_US ? 1 : 0);
    }
    private void recoveryLanguageSDataSet(Bundle savedInstanceState) {
        if(savedInstanceState != null) {
            // getInt returns 0 when the key is absent, so a missing value restores zh_CN and any
            // nonzero value restores en_US. The chosen locale is then applied to the application.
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
