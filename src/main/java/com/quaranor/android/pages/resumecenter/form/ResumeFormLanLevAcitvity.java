/*
 * Shows and saves the language-level part of one resume as a list-based form. Rows are built from
 * a ResumeFormData holder that is first filled from ApiResume.get_language_level, or restored from
 * the saved instance state after recreation. The two level rows open a data-dictionary picker,
 * whose result comes back through onBasicActivityResult. The five score rows are numeric edit
 * cells whose text flows back through onTextWatcher. The save button stays disabled until the form
 * data is present, and the form posts the save data on a progress task.
 */
package com.quaranor.android.pages.resumecenter.form;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.TextView;

import com.quaranor.android.R;
import com.quaranor.android.api.ApiResume;
import com.quaranor.android.pages.resumecenter.list.ResumeListLanActivity;
import com.quaranor.android.pages.resumecenter.resume_util.ResumeFormCellSelector;
import com.quaranor.android.pages.resumecenter.resume_util.ResumeFormData;
import com.quaranor.android.ui.JobBasicActivity;
import com.quaranor.android.ui.ProgressTipsTask;
import com.quaranor.android.ui.picker.DataDictPicker;
import com.quaranor.android.util.SoftKeyboardUtil;
import com.quaranor.android.views.CommonTopView;
import com.quaranor.android.views.dialog.TipDialog;
import com.cysanix.lib_v1.data.DataItemDetail;
import com.cysanix.lib_v1.data.DataItemResult;
import com.cysanix.lib_v1.device.DeviceUtil;
import com.cysanix.lib_v1.list.DataListAdapter;
import com.cysanix.lib_v1.list.DataListView;
import com.cysanix.lib_v1.list.DataLoadFinishListener;
import com.cysanix.lib_v1.list.DataLoader;

public class ResumeFormLanLevAcitvity extends JobBasicActivity implements View.OnClickListener, AdapterView.OnItemClickListener, ResumeFormCellSelector.ResumeTextWatcher {

    private CommonTopView mTopView;
    private ResumeFormData mForm = new ResumeFormData();
    private String mResume_id = ""; // 简历id
    private DataListView mFormView = null;

    /**
     * Passes the resume id as the "resume_id" extra, which onInitParams reads back, so callers
     * must supply a non-null id.
     */
    public static void showForm(JobBasicActivity curActivity, String resume_id) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("resume_id", resume_id);
        intent.putExtras(bundle);

        intent.setClass(curActivity, ResumeFormLanLevAcitvity.class);
        curActivity.startActivity(intent);
    }

    @Override
    protected void onInitParams(Bundle bundle) {

        // Trims the id, so it reads only the id placed by showForm and fails when the extra is
        // absent.
        mResume_id = bundle.getString("resume_id").trim();

    }

    @Override
    public void setupViews(Bundle savedInstanceState) {

        setContentView(R.layout.my_resume_detail_listview_layout);

        setTitle(R.string.activity_title_resume_language_level);

        setHasMenu(false);

        mTopView = (CommonTopView) findViewById(R.id.topView);
        mTopView.setRightTitle(R.string.resume_basicinfo_title_save);
        mTopView.setRightButtonClick(true);

        // 初始化表格配置
        initFormSetting();

        // initFormSetting runs first so the save keys are bound before any row is loaded or
        // restored into mForm.
        initFormView(savedInstanceState);

    }

    /**
     * 初始化表格配置
     */
    private void initFormSetting() {

        // 设置键名，及相关配置
        mForm.bindSaveKey("enlevel", 0); // 英语等级，必填
        mForm.bindSaveKey("jplevel", 0); // 日语等级
        mForm.bindSaveKey("toefl", 0); // 托福成绩，选填
        mForm.bindSaveKey("gre", 0); // GRE成绩，选填
        mForm.bindSaveKey("gmat", 0); // GMAT成绩，选填
        mForm.bindSaveKey("ielts", 0); // 雅思等级，选填
        mForm.bindSaveKey("toeic", 0); // 多益听力测试，选填

    }

    @Override
    public void onTextWatcher(TextView editor, TextView hint, Message msg) {
        String value = editor.getText().toString().trim();
        // The tag is the row's string resource ID, set by LanLevEditCell.bindData, so it is always
        // present for edit cells.
        int ID = (Integer) editor.getTag();

        // Only the five score rows reach here; the English and Japanese levels are arrow cells and
        // change through the picker instead.
        switch (ID) {
            case R.string.resume_laninfo_title_gmat:
                // The hint check uses the untrimmed text while the stored value is trimmed, so
                // typing "  " blanks the hint but saves "".
                setHintTextView(editor.getText().toString(), hint);
                mForm.setString("gmat", value);

                break;

            case R.string.resume_laninfo_title_gre:
                setHintTextView(editor.getText().toString(), hint);
                mForm.setString("gre", value);

                break;

            case R.string.resume_laninfo_title_ielts:
                setHintTextView(editor.getText().toString(), hint);
                mForm.setString("ielts", value);

                break;

            case R.string.resume_laninfo_title_toefl:
                setHintTextView(editor.getText().toString(), hint);
                mForm.setString("toefl", value);

                break;

            case R.string.resume_laninfo_title_toeic:
                setHintTextView(editor.getText().toString(), hint);
                mForm.setString("toeic", value);

                break;
        }

    }

    private void setHintTextView(String text, TextView hint) {
        // A single space is written instead of an empty string when there is input, so the hint
        // view keeps its text but shows nothing visible.
        if (text.length() > 0 && hint != null) {
            hint.setText(" ");
        } else if (hint != null) {
            hint.setText("");
        }
    }

    /**
     * 初始化表格内容
     */
    private void initFormView(Bundle savedInstanceState) {
        mFormView = (DataListView) findViewById(R.id.resumeListView);

        mFormView.setDivider(null);
        mFormView.setOnItemClickListener(this);
        mFormView.setEnableAutoHeight(true);
        mFormView.setScrollEnable(true);
        mFormView.setDataCellSelector(new LanLevCellSelector(this));

        // 默认禁止保存按钮
        mTopView.getRightButton().setEnabled(false);

        if (savedInstanceState == null) {

            // 初始化列表加载数据
            mFormView.setDataLoader(new DataLoader() {

                @Override
                public DataItemResult fetchData(DataListAdapter adapter, int pageAt, int pageSize) {
                    // On error the result is returned unchanged so the list shows the failure;
                    // only a good result seeds mForm's source data before the rows are built from
                    // it.
                    DataItemResult items = ApiResume.get_language_level(mResume_id);

                    if (!items.hasError) {
                        mForm.initSourceData(items.detailInfo);

                        items = buildFormListData();
                    }

                    return items;
                }
            });

            // 当数据加载完成以后显示保存按钮
            mFormView.setDataLoadFinishListener(new DataLoadFinishListener() {

                @Override
                public void onLoadFinished(DataListAdapter adapter) {
                    // Runs whether or not fetchData reported an error.
                    mTopView.getRightButton().setEnabled(true);
                }
            });

        } else {
            recoveryData(savedInstanceState);
        }

    }

    /**
     * 恢复数据
     */
    private void recoveryData(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // These keys must match the ones written in onSaveInstanceState, including the
            // "formSouceData" spelling, or recovery gets nulls.
            DataItemDetail source = savedInstanceState.getParcelable("formSouceData");
            DataItemDetail save = savedInstanceState.getParcelable("formSaveData");
            DataItemDetail copy = savedInstanceState.getParcelable("formCopyData");

            mForm.recoverFormData(source, save, copy);

            // 启用保存按钮
            mTopView.getRightButton().setEnabled(true);

            // Rows are rebuilt from the recovered mForm instead of reloading from the server.
            refreshFormView();
        }
    }

    /**
     * 生成表格内容数据
     */
    private DataItemResult buildFormListData() {
        DataItemResult items = new DataItemResult();

        DataItemDetail item = new DataItemDetail();
        // Each row's ID is a title string resource, used as the switch key in onItemClick,
        // onTextWatcher and the cell classes.
        item.setIntValue("ID", R.string.resume_laninfo_title_english_level);
        item.setStringValue("title", getString(R.string.resume_laninfo_title_english_level));
        // Picker rows display the stored name ("enlevelname"), while the code under "enlevel" is
        // what the picker and save use.
        item.setStringValue("value", mForm.getString("enlevelname"));
        item.setIntValue("hint", R.string.resume_laninfo_title_lev_hint_englev);
        // A cellType of 1 selects LanLevArrowCell and any other value selects LanLevEditCell, as
        // in getCellClass.
        item.setIntValue("cellType", 1);
        // Only the English row sets isRequired; the other six leave it unset.
        item.setBooleanValue("isRequired", true);
        items.addItem(item);

        DataItemDetail item1 = new DataItemDetail();
        item1.setIntValue("ID", R.string.resume_laninfo_title_japanese_level);
        item1.setStringValue("title", getString(R.string.resume_laninfo_title_japanese_level));
        item1.setStringValue("value", mForm.getString("jplevelname"));
        item1.setIntValue("hint", R.string.resume_laninfo_title_lev_hint_japlev);
        item1.setIntValue("cellType", 1);
        items.addItem(item1);

        DataItemDetail item2 = new DataItemDetail();
        item2.setIntValue("ID", R.string.resume_laninfo_title_toefl);
        item2.setStringValue("title", getString(R.string.resume_laninfo_title_toefl));
        item2.setStringValue("value", mForm.getString("toefl"));
        item2.setIntValue("hint", R.string.resume_eduinfo_hint_optional);
        // Score rows use cellType 0 and show their stored values directly, with the shared
        // optional hint.
        item2.setIntValue("cellType", 0);
        items.addItem(item2);

        DataItemDetail item3 = new DataItemDetail();
        item3.setIntValue("ID", R.string.resume_laninfo_title_gre);
        item3.setStringValue("title", getString(R.string.resume_laninfo_title_gre));
        item3.setStringValue("value", mForm.getString("gre"));
        item3.setIntValue("hint", R.string.resume_eduinfo_hint_optional);
        item3.setIntValue("cellType", 0);
        items.addItem(item3);

        DataItemDetail item4 = new DataItemDetail();
        item4.setIntValue("ID", R.string.resume_laninfo_title_gmat);
        item4.setStringValue("title", getString(R.string.resume_laninfo_title_gmat));
        item4.setStringValue("value", mForm.getString("gmat"));
        item4.setIntValue("hint", R.string.resume_eduinfo_hint_optional);
        item4.setIntValue("cellType", 0);
        items.addItem(item4);

        DataItemDetail item5 = new DataItemDetail();
        item5.setIntValue("ID", R.string.resume_laninfo_title_ielts);
        item5.setStringValue("title", getString(R.string.resume_laninfo_title_ielts));
        item5.setStringValue("value", mForm.getString("ielts"));
        item5.setIntValue("hint", R.string.resume_eduinfo_hint_optional);
        item5.setIntValue("cellType", 0);
        items.addItem(item5);

        DataItemDetail item6 = new DataItemDetail();
        item6.setIntValue("ID", R.string.resume_laninfo_title_toeic);
        item6.setStringValue("title", getString(R.string.resume_laninfo_title_toeic));
        item6.setStringValue("value", mForm.getString("toeic"));
        item6.setIntValue("hint", R.string.resume_eduinfo_hint_optional);
        item6.setIntValue("cellType", 0);
        items.addItem(item6);

        return items;
    }

    @Override
    protected void backToParentActivity() {

        // With unsaved changes the confirm dialog is shown and the screen stays open; finish
        // happens only when nothing changed.
        if (mForm.dataHasChanged()) {

            TipDialog.showConfirm(getString(R.string.common_text_message_tips), getString(R.string.common_text_editor_exit_tips), true);
        } else {
            SoftKeyboardUtil.hidenInputMethod(this);
            finish();
        }

    }

    /**
     * 刷新表格内容
     */
    private void refreshFormView() {
        // Replacing the whole list re-reads every value from mForm, which is how a picked level
        // name becomes visible.
        mFormView.replaceData(buildFormListData());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        int ID = mFormView.getListData().getItem(position).getInt("ID");

        switch (ID) {
            case R.string.resume_laninfo_title_english_level:
                // The current code is passed so the picker can mark it; the choice returns via
                // onBasicActivityResult with "dataDictCallback" set.
                DataDictPicker.showNotEmptyDataDict(this, "dd_enlevel", mForm.getString("enlevel"));

                break;

            case R.string.resume_laninfo_title_japanese_level:
                DataDictPicker.showNotEmptyDataDict(this, "dd_jplevel", mForm.getString("jplevel"));
                break;
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.rightButton:

                // When hasEmptyValue reports a gap, the click does nothing here and no request is
                // sent.
                if (!mForm.hasEmptyValue()) {
                    SoftKeyboardUtil.hidenInputMethod(this);
                    new work_experience_save().execute("");
                }

                break;
        }

    }

    @Override
    public void onBasicActivityResult(int retCode, Bundle bundle) {

        // A result flagged isBackForResult closes this form as well.
        if (bundle.getBoolean("isBackForResult")) {
            // 保存以后返回
            SoftKeyboardUtil.hidenInputMethod(this);
            finish();

        } else if (bundle.getBoolean("dataDictCallback")) {
            // 数据字典选择

            DataItemDetail item = bundle.getParcelable("resultDataItem");

            String dictType = bundle.getString("dictType");

            // Both the display name and the code are stored, because rows show the name and the
            // save data carries the code.
            if (dictType.equals("dd_enlevel")) {
                // 英语等级

                mForm.setString("enlevelname", item.getString("value"));
                mForm.setString("enlevel", item.getString("code"));

            } else if (dictType.equals("dd_jplevel")) {
                // 日语等级

                mForm.setString("jplevelname", item.getString("value"));
                mForm.setString("jplevel", item.getString("code"));
            }

            // Refresh only after a picker result; other results fall through without touching the
            // rows.
            refreshFormView();

        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);

        if (outState != null && mForm != null) {
            // These three snapshots are exactly what recoveryData hands back to
            // mForm.recoverFormData.
            outState.putParcelable("formCopyData", mForm.getCopyData());
            outState.putParcelable("formSouceData", mForm.getSouceData());
            outState.putParcelable("formSaveData", mForm.getSaveData());
        }

    }

    @Override
    protected void setImmerseLayout(View view, boolean defHasTopView) {
        // The caller's flag is ignored and true is always passed, since this layout always has a
        // top view.
        super.setImmerseLayout(view, true);
    }

    /**
     * 请求服务器保存语言等级
     */
    private class work_experience_save extends ProgressTipsTask {
        public work_experience_save() {
            super(ResumeFormLanLevAcitvity.this);
        }

        @Override
        protected DataItemResult doInBackground(String... params) {
            // Sends the save data collected in mForm, which holds the trimmed score text and the
            // picked codes.
            DataItemResult items = ApiResume.set_language_level(mResume_id, mForm.getSaveData());

            return items;
        }

        @Override
        protected void onTaskFinished(DataItemResult items) {

            // On failure the form stays open with the server message so the user can retry.
            if (items.hasError) {
                TipDialog.showAlert(items.message);
            } else {
                // Marks the list screen's content as changed before this form closes.
                ResumeListLanActivity.mContentHasChanged = true;
                TipDialog.showTips(items.message);

                curActivity.finish();
            }

        }
    }

    private class LanLevCellSelector extends ResumeFormCellSelector {

        public LanLevCellSelector(ResumeFormCellSelector.ResumeTextWatcher watcher) {
            super(watcher);
        }

        @Override
        protected Class<?>[] getCellClasses() {
            // Both cell types are declared here, matching the two classes getCellClass can return.
            return new Class[]{LanLevArrowCell.class, LanLevEditCell.class};
        }

        @Override
        public Class<?> getCellClass(DataListAdapter adapter, int position) {

            return adapter.getItem(position).getInt("cellType") == 1 ? LanLevArrowCell.class : LanLevEditCell.class;
        }

        private class LanLevArrowCell extends ResumeFormCellSelector.ResumeArrowDataCell {

            @Override
            public void bindData() {

                super.bindData();

                if (mDetail.getInt("ID") == R.string.resume_laninfo_title_japanese_level) {
                    ViewGroup.LayoutParams prams = mTitle.getLayoutParams();
                    // Widens the title to 135 dp, converted to pixels, only for the Japanese-level
                    // row.
                    prams.width = DeviceUtil.dip2px(135);
                }

            }

        }

        private class LanLevEditCell extends ResumeFormCellSelector.ResumeEditDataCell {

            @Override
            public void bindData() {

                super.bindData();

                // Stores the row ID on the editor so onTextWatcher can map it back to its save
                // key.
                mValueView.setTag(mDetail.getInt("ID"));
                // Every score field gets a numeric keyboard.
                mValueView.setInputType(InputType.TYPE_CLASS_NUMBER);

                // TOEIC is the last row built, so its keyboard shows Done instead of moving to a
                // next field.
                if (mDetail.getInt("ID") == R.string.resume_laninfo_title_toeic) {
                    mValueView.setImeOptions(EditorInfo.IME_ACTION_DONE);
                }

            }

        }

    }

}
