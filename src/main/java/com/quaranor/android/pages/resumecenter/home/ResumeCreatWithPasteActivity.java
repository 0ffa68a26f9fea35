/*
 * Lets the user create a new resume by copying an existing one. A launcher puts the source resume
 * ID, a proposed name and an education verification status into the intent, and onInitParams reads
 * them back by the same keys. setupViews fills the name box and a checklist of six resume
 * sections, which getResumeCopyData builds or initListView restores from the saved "copyList".
 * Each row's checkbox flips its item's isCopy flag in place, except the summary row, which stays
 * checked. Saving turns the name and flags into request fields on mResumeStatus and runs
 * ResumeCopyTask, which returns the new resume's userid with RESULT_OK, while backing out with
 * edits first asks for confirmation.
 */
package com.quaranor.android.pages.resumecenter.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.quaranor.android.R;
import com.quaranor.android.api.ApiResume;
import com.quaranor.android.ui.CommonTextWatcher;
import com.quaranor.android.ui.JobBasicActivity;
import com.quaranor.android.util.SoftKeyboardUtil;
import com.quaranor.android.views.CommonTopView;
import com.quaranor.android.views.cells.DoubleLeftTextLeftIconCell;
import com.quaranor.android.views.dialog.TipDialog;
import com.cysanix.lib_v1.data.DataItemDetail;
import com.cysanix.lib_v1.data.DataItemResult;
import com.cysanix.lib_v1.list.DataListView;
import com.cysanix.lib_v1.task.SilentTask;

/**
 * 从简历复制到新简历Activity
 *
 */
public class ResumeCreatWithPasteActivity extends JobBasicActivity implements View.OnClickListener {
    // 复制列表，仅简历概要默认复制
    private DataItemResult mCopyDataList             = new DataItemResult();
    // 复制简历列表
    private DataListView        mCopyListView;
    // 简历名称
    private EditText            mResumeName;
    // 简历状态列表
    private DataItemDetail mResumeStatus            = new DataItemDetail();
    // 复制名字
    private String              mResumeCopyTitle            = "";
    // 复制简历数据源
    private DataItemResult      mResumeSourceData           = new DataItemResult();
    // 简历认证状态
    private String              mEduVerifyStatus            = "";

    /**
     * 从简历复制
     * @param fragment
     * @param sourceResumeID 复制简历ID
     * @param resumeCopyTitle 目标简历名称
     * @param eduVerifyStatus 简历教育认证状态
     */
    public static void showResumeCreatWithPaste(Fragment fragment, String sourceResumeID //复制简历ID
            , String resumeCopyTitle //复制简历名称
            , String eduVerifyStatus //简历认证状态
    ) {
        // Packs the three arguments under the keys onInitParams reads; the Fragment receives the
        // new resume's userid in onActivityResult under request code 2.
        Intent intent = new Intent();
        Bundle b = new Bundle();
        b.putString("sourceResumeID", sourceResumeID);
        b.putString("resumeName", resumeCopyTitle);
        b.putString("eduVerifyStatus", eduVerifyStatus);
        intent.putExtras(b);
        intent.setClass(fragment.getActivity(), ResumeCreatWithPasteActivity.class);
        fragment.startActivityForResult(intent, 2);
    }

    /**
     * 从简历复制
     * @param activity
     * @param sourceResumeID 源简历ID
     * @param resumeCopyTitle 源简历名称
     * @param eduVerifyStatus 简历认证状态
     */
    public static void showResumeCreatWithPaste(Activity activity
            , String sourceResumeID //复制简历ID
            , String resumeCopyTitle //目标简历名称
            , String eduVerifyStatus
    ) {
        // Same extras as the Fragment launcher, started from an Activity with the same request
        // code 2.
        Intent intent = new Intent();
        Bundle b = new Bundle();
        b.putString("sourceResumeID", sourceResumeID);
        b.putString("resumeName", resumeCopyTitle);
        b.putString("eduVerifyStatus", eduVerifyStatus);
        intent.putExtras(b);
        intent.setClass(activity, ResumeCreatWithPasteActivity.class);
        activity.startActivityForResult(intent, 2);
    }

    @Override
    protected void onInitParams(Bundle savedInstanceState) {
        // mResumeStatus is the parameter set later sent to ApiResume.copy_resume, so the source
        // resume ID goes in under "userid" and saveCopyResume adds the name and section flags to
        // it.
        mResumeStatus.setStringValue("userid", savedInstanceState.getString("sourceResumeID"));
        mResumeSourceData.clear().appendItems((DataItemResult)savedInstanceState.getParcelable("sourceResumeData"));
        // Kept so dataHasChanged can compare the edited name against the proposed one.
        mResumeCopyTitle =  savedInstanceState.getString("resumeName");
        mEduVerifyStatus = savedInstanceState.getString("eduVerifyStatus");
    }

    @Override
    protected void setupViews(Bundle savedInstanceState) {
        setContentView(R.layout.resume_creat_with_paste);
        setHasMenu(false);
        CommonTopView mTopView = (CommonTopView) findViewById(R.id.topView);
        mTopView.setRightTitle(R.string.common_text_save);
        mTopView.setAppTitle(getString(R.string.activity_title_resume_creat_with_paste_title));
        // Enables the Save title button set just above.
        mTopView.setRightButtonClick(true);
        mResumeName = (EditText) findViewById(R.id.copy_word);
        CommonTextWatcher.bind(mResumeName, R.id.copy_word_clean);
        // Prefills the name box with the proposed name; if the user leaves it untouched,
        // dataHasChanged sees no rename.
        mResumeName.setText(mResumeCopyTitle);
        mCopyListView = (DataListView) findViewById(R.id.myresume_copy_list);
        mCopyListView.setDivider(null);
        // 简历名输入框
        mResumeName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Any editor action, such as pressing Done, only hides the keyboard; returning
                // true consumes the action so the default handling does not run.
                SoftKeyboardUtil.hidenInputMethod(ResumeCreatWithPasteActivity.this);
                return true;
            }
        });
        // Must run after mCopyListView is found, because initListView configures and fills that
        // view.
        initListView(savedInstanceState);
    }

    private void initListView(Bundle savedInstanceState) {
        // Rows are drawn by ResumeCopyListCell, which shows each item's isCopy flag as a checkbox
        // icon.
        mCopyListView.setDataCellClass(ResumeCopyListCell.class);
        mCopyListView.setEnableAutoHeight(true);
        // With no saved state the default checklist is built; otherwise the list stored by
        // onSaveInstanceState under "copyList" is restored and assigned to mCopyDataList, since
        // dataHasChanged and saveCopyResume read the flags from that field.
        if (savedInstanceState == null) {
            mCopyListView.appendData(getResumeCopyData());
        } else {
            mCopyDataList = savedInstanceState.getParcelable("copyList");
            mCopyListView.replaceData(mCopyDataList);
        }
        // Clicks on the list itself are off; toggling happens only through each row's icon area,
        // wired in ResumeCopyListCell.
        mCopyListView.setClickable(false);
    }

    /**
     * 获取复制简历数据
     *
     * @return
     */
    private DataItemResult getResumeCopyData() {
        // 简历概要
        DataItemDetail basicinfo = new DataItemDetail();
        // Each item carries a boolean marker key naming its section (here "basicinfo"), a "value"
        // label and an "isCopy" flag; saveCopyResume finds sections by the marker key, while
        // dataHasChanged compares the label.
        basicinfo.setBooleanValue("basicinfo", true);
        basicinfo.setStringValue("value", getString(R.string.resume_home_information_title));
        basicinfo.setStringValue("explainwords", getString(R.string.resume_summary_info_explain_words));
        // The summary is the only section checked by default, and ResumeCopyListCell ignores taps
        // on it, so it stays checked.
        basicinfo.setBooleanValue("isCopy", true);
        // Items go into the mCopyDataList field itself, and the method returns that same object,
        // so the field already holds the default flags that dataHasChanged and saveCopyResume
        // read.
        mCopyDataList.addItem(basicinfo);
        // 求职意向
        DataItemDetail evaluationinfo = new DataItemDetail();
        // The other five sections start unchecked; the order of these additions fixes the row
        // order, keeping the summary at position 0, where ResumeCopyListCell shows the explanation
        // text.
        evaluationinfo.setBooleanValue("evaluationinfo", true);
        evaluationinfo.setStringValue("value", getString(R.string.resume_home_intention));
        evaluationinfo.setBooleanValue("isCopy", false);
        mCopyDataList.addItem(evaluationinfo);
        // 工作经历
        DataItemDetail workinfo = new DataItemDetail();
        workinfo.setBooleanValue("workinfo", true);
        workinfo.setStringValue("value", getString(R.string.resume_home_work_exp));
        workinfo.setBooleanValue("isCopy", false);
        mCopyDataList.addItem(workinfo);
        // 教育经历
        DataItemDetail studyinfo = new DataItemDetail();
        studyinfo.setBooleanValue("studyinfo", true);
        studyinfo.setStringValue("value", getString(R.string.resume_home_education));
        studyinfo.setBooleanValue("isCopy", false);
        mCopyDataList.addItem(studyinfo);
        // 项目经历
        DataItemDetail projectinfo = new DataItemDetail();
        projectinfo.setBooleanValue("projectinfo", true);
        projectinfo.setStringValue("value", getString(R.string.resume_home_project));
        projectinfo.setBooleanValue("isCopy", false);
        mCopyDataList.addItem(projectinfo);
        // 在校信息
        DataItemDetail studentinfo = new DataItemDetail();
        studentinfo.setBooleanValue("studentinfo", true);
        studentinfo.setStringValue("value", getString(R.string.resume_home_school));
        studentinfo.setBooleanValue("isCopy", false);
        mCopyDataList.addItem(studentinfo);
        return mCopyDataList;
    }

    /**
     * Row cell for the copy checklist, using the fields mDetail, mPosition, mTitleExplain,
     * mItemIcon and mIconLayout inherited from DoubleLeftTextLeftIconCell.
     */
    private class ResumeCopyListCell extends DoubleLeftTextLeftIconCell {
        @Override
        public void bindData() {
            super.bindData();
            mTitleExplain.setText(mDetail.getString("explainwords"));
            // Only the first row shows the explanation text; with the list from getResumeCopyData
            // that is the summary row, the only item given "explainwords".
            if (mPosition == 0) {
                mTitleExplain.setVisibility(View.VISIBLE);
            } else {
                mTitleExplain.setVisibility(View.GONE);
            }
            // The icon is set from isCopy on every bind, so after notifyDataSetChanged each row
            // redraws with its current flag.
            if (mDetail.getBoolean("isCopy")) {
                mItemIcon.setImageResource(R.drawable.common_checkbox_default_on);
            } else {
                mItemIcon.setImageResource(R.drawable.common_checkbox_default_off);
            }
            mIconLayout.setClickable(true);
            mIconLayout.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The summary row ignores taps; any other row flips isCopy on its own item and
                    // refreshes the adapter so the icon changes. Example: tapping the work row
                    // twice sets isCopy false, then true, then false again.
                    if (!mDetail.getBoolean("basicinfo")) { //除基本信息外，其余数据选择复制与否
                        mDetail.setBooleanValue("isCopy", !mDetail.getBoolean("isCopy"));
                        mCopyListView.getDataListAdapter().notifyDataSetChanged();
                    }
                }
            });
        }
    }

    /**
     * 数据保存
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Calls super first so the framework still saves view state, then stores the checklist
        // under "copyList" so the flags survive recreation and initListView can restore them.
        super.onSaveInstanceState(outState);
        if (outState != null && mCopyDataList != null) {
            outState.putParcelable("copyList", mCopyDataList);
        }
    }

    /*
     * 检查数据是否变更
     */
    private boolean dataHasChanged() {
        //简历名字变更
        String currentResumeName = mResumeName.getText().toString().trim();
        // A rename counts as a change; the input is trimmed first, so " Resume " against a
        // proposed "Resume" is not one.
        if (!mResumeCopyTitle.equals(currentResumeName)) {
            return true;
        }
        // 除简历概要外，有其它模块被选中复制
        for (int indext = 0; indext < mCopyDataList.getDataCount(); indext++) {
            DataItemDetail itemDetail = mCopyDataList.getItem(indext);
            // Any checked section other than the summary, matched by its label against the summary
            // title string, counts as a change, because the summary is checked by default.
            if (itemDetail.getBoolean("isCopy")) {
                if (!itemDetail.getString("value").equals(getString(R.string.resume_home_information_title))) {
                    return true;
                }
            }

        }
        // Same name and only the summary checked means nothing would be lost, so the caller exits
        // directly.
        return false;
    }

    /*
     * 覆盖父类的退出方法
     */
    @Override
    public void backToParentActivity() {
        // With edits, shows a confirm dialog instead of closing; onBasicActivityResult finishes
        // the screen when its bundle has isBackForResult true.
        if (dataHasChanged()) { //提示用户退出是否退出编辑
            TipDialog.showConfirm(this, getString(R.string.common_text_message_tips),
                    getString(R.string.common_text_editor_exit_tips), true);
        } else {
            SoftKeyboardUtil.hidenInputMethod(this);//退出时，让键盘消失
            finish();
        }
    }

    /**
     * 覆盖父类回调
     */
    @Override
    protected void onBasicActivityResult(int requestCode, Bundle data) {
        // The requestCode is not checked; a bundle without isBackForResult true leaves the screen
        // open for more editing.
        if (data.getBoolean("isBackForResult")) { //点击dialog 【退出编辑】
            SoftKeyboardUtil.hidenInputMethod(this);//退出时，让键盘消失
            finish();
        }
    }

    /*
     * 保存简历复制
     */
    private void saveCopyResume() {
        String resumeName = mResumeName.getText().toString().trim();
        // Only an empty trimmed name blocks the save, so a name of only spaces trims to "" and
        // shows the name hint alert.
        if ("".equals(resumeName)) {
            // 只需判断简历名称，其它情况简历信息不完整时会有提示
            TipDialog.showAlert(getString(R.string.resume_create_with_paste_hint_resume_name));
        } else {
            // The name joins the source "userid" already in the same request object.
            mResumeStatus.setStringValue("resumename", resumeName);

            // Copies each section's isCopy into its own request field; the summary item matches
            // none of the branches, so no flag is sent for it. Example: with only work experience
            // checked, the request gets workexp true and eduexp, expect, student and project
            // false.
            for (int i = 0; i < mCopyDataList.getDataCount(); i++) {
                DataItemDetail detail = mCopyDataList.getItem(i);

                if (detail.getBoolean("workinfo")) {
                    // 工作经历
                    boolean isCopy = detail.getBoolean("isCopy");
                    mResumeStatus.setBooleanValue("workexp", isCopy);
                } else if (detail.getBoolean("studyinfo")) {
                    // 学校经历教育经历
                    boolean isCopy = detail.getBoolean("isCopy");
                    mResumeStatus.setBooleanValue("eduexp", isCopy);

                } else if (detail.getBoolean("evaluationinfo")) {
                    //求职意向是否复制 简历概要默认复制，不存在意向复制与否
                    boolean isCopy = detail.getBoolean("isCopy");
                    mResumeStatus.setBooleanValue("expect", isCopy);
                } else if (detail.getBoolean("studentinfo")) {
                    boolean isCopy = detail.getBoolean("isCopy");
                    mResumeStatus.setBooleanValue("student", isCopy);
                } else if (detail.getBoolean("projectinfo")) {
                    boolean isCopy = detail.getBoolean("isCopy");
                    mResumeStatus.setBooleanValue("project", isCopy);
                }
            }
            SoftKeyboardUtil.hidenInputMethod(this);
            // doInBackground ignores its String arguments; the one empty string only satisfies
            // execute, and the request comes from mResumeStatus.
            new ResumeCopyTask(this).execute(new String[]{""});
        }
    }

    /**
     * 从简历复制
     */
    public class ResumeCopyTask extends SilentTask {

        public ResumeCopyTask(JobBasicActivity provider) {
            super(provider);
            // The waiting dialog opens when the task is constructed, before execute is called, and
            // onTaskFinished closes it on both success and error.
            TipDialog.showWaitingTips(
                    ResumeCreatWithPasteActivity.this,
                    getString(R.string.resume_create_with_paste_module_save_tips)
            );
        }

        @Override
        protected DataItemResult doInBackground(String... params) {
            // Sends mResumeStatus as filled by onInitParams and saveCopyResume; the result carries
            // hasError, message and detailInfo.
            return ApiResume.copy_resume(mResumeStatus);
        }

        @Override
        protected void onTaskFinished(DataItemResult result) {
            TipDialog.hiddenWaitingTips();
            // On success the new resume's ID is read from detailInfo under "userid" and returned
            // with RESULT_OK before closing; on error the server message is shown and the screen
            // stays open so the user can try again.
            if (!result.hasError) {
                // 新建的简历ID
                Intent intent = new Intent();
                intent.putExtra("userid", result.detailInfo.getString("userid"));
                setResult(Activity.RESULT_OK, intent);
                ResumeCreatWithPasteActivity.this.finish();
            } else {
                TipDialog.showAlert(result.message);
            }
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Only the view with id rightButton is handled, and it starts the save path in
        // saveCopyResume.
        if (id == R.id.rightButton) { //保存
            saveCopyResume();
        }
    }
}
