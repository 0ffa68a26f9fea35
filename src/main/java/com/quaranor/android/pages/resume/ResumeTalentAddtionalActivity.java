/*
 * Edits the supplementary fields of one work-experience entry (supervisor, reporting headcount,
 * remarks, leave reason, performance description and overseas flag) and hands the edited record
 * back to the screen that opened it. Four free-text fields are rows of a DataListView built from
 * the ResumeFormData, while the performance description and overseas flag are plain labels filled
 * from other activities' results. Each edit is written both into the form and into the
 * DataItemDetail `data`, and `data` is what setDataResult returns. Form state (source, save and
 * copy data) is written out in onSaveInstanceState and read back in recoveryData after the
 * activity is recreated.
 */
package com.quaranor.android.pages.resume;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaranor.android.R;
import com.quaranor.android.models.DataItemDetail;
import com.quaranor.android.models.DataItemResult;
import com.quaranor.android.pages.resume.resume_util.ResumeFormCell;
import com.quaranor.android.pages.resume.resume_util.ResumeFormData;
import com.quaranor.android.ui.BasicActivity;
import com.quaranor.android.ui.Tips;
import com.quaranor.android.ui.picker.DataDictPicker;
import com.quaranor.android.util.ActivityHashCodeUtil;
import com.quaranor.android.util.AppUtil;
import com.quaranor.android.util.TextSizeUtil;
import com.quaranor.android.view.listview.DataListAdapter;
import com.quaranor.android.view.listview.DataListView;

/**
 * 类描述：经历详情
 */
public class ResumeTalentAddtionalActivity extends BasicActivity implements View.OnClickListener, ResumeFormCell.ResumeTextWatcher {
    /**
     * Static, so these ids are shared by every instance of this activity and keep the values from
     * the last onInitParams call.
     */
    private static String resume_id = "";
    private static String work_expid = "";
    private DataItemDetail data = new DataItemDetail();
    private ResumeFormData form = new ResumeFormData();
    
    private RelativeLayout performace = null;
    private RelativeLayout overseas = null;
    private Button savebutton = null;
    private DataListView listview = null;
    private TextView performancewhetherentry = null;
 
    private TextView isoverseas = null;

    private boolean isNew = false;

    /**
     * Puts the record, the new-entry flag and both ids into the extras under the same keys that
     * onInitParams reads back. It starts this activity for a result, using a request code derived
     * from this class, which is the code setDataResult also returns with.
     */
    public static void showTalentAddtional(BasicActivity activity,DataItemDetail data, boolean isnew,String resume_id,String work_expid) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putParcelable("data", data);
        bundle.putBoolean("isnew", isnew);
        bundle.putString("resume_id", resume_id);
        bundle.putString("work_expid", work_expid);
        intent.putExtras(bundle);
        intent.setClass(activity, ResumeTalentAddtionalActivity.class);
        activity.startActivityForResult(intent,ActivityHashCodeUtil.getActivityResultCode(ResumeTalentAddtionalActivity.class));
    }

    @Override
    protected void onInitParams(Bundle params) {
        data = (DataItemDetail) params.getParcelable("data");
        isNew = params.getBoolean("isnew");
        resume_id = params.getString("resume_id");
        work_expid = params.getString("work_expid");
    }

    @Override
    protected void setupViews(Bundle savedInstanceState) {
        setContentView(R.layout.my_resume_talent_addtional);
        setTitle(R.string.activity_title_resume_talentaddtional);
        setHasMenu(false);
        
        performace = (RelativeLayout)this.findViewById(R.id.selectperformancedescription);
        performace.setOnClickListener(this);
        
        overseas =(RelativeLayout) this.findViewById(R.id.resume_talent_isoverseastable);
        // The tag holds the view's own id; onClick tells the clickable rows apart by comparing
        // view references, not by this tag.
        overseas.setTag(overseas.getId());
        overseas.setOnClickListener(this);
        
        savebutton = (Button) this.findViewById(R.id.resume_talent_save_button);
        savebutton.setOnClickListener(this);
        
        performancewhetherentry = (TextView)this.findViewById(R.id.resume_detail_whetherentry);
        isoverseas =(TextView)this.findViewById(R.id.resume_talent_isoverseaswhetherentry);
        // The form's keys must be bound before initFormView fills or restores the form from the
        // record.
        initFormSetting();
        initFormView(savedInstanceState);
    }

    private void initFormSetting() {
        // Binds the six keys this screen saves, each with the same second argument of 0.
        form.bindSaveKey("reportboss", 0);//上级
        form.bindSaveKey("reportperson", 0);//汇报
        form.bindSaveKey("reference", 0);//备注
        form.bindSaveKey("leavereason", 0);//离职原因
        form.bindSaveKey("score", 0);//业绩说明
        form.bindSaveKey("isoverseas", 0);//海外经历
    }

    private void initFormView(final Bundle savedInstanceState) {
        listview = (DataListView) this.findViewById(R.id.talentInfoList);
        listview.setEnableAutoHeight(true);
        listview.setScrollEnable(false);
        // The leave-reason row alone gets its row ID as the EditText tag and a Done action on the
        // keyboard, so onTextWatcher can match it by that tag.
        listview.setDataCell(new ResumeFormCell(this) {
            public View getView(DataListAdapter adapter, int position, View cachedView) {
                DataItemDetail item = adapter.getItem(position);
                View view;
                if(item.getInt("ID")==R.string.resume_traininginfo_title_leavereason){
                    view = super.getView(adapter, position, cachedView);//从父类获取初始化的内容
                    //进行个性化定制
                    EditText contentText = (EditText) (view.findViewById(R.id.itemValue));
                    contentText.setTag(item.getInt("ID"));
                    contentText.setImeOptions(EditorInfo.IME_ACTION_DONE);
                }else{
                    view = super.getView(adapter, position, cachedView);
                }
                return view;
            }
        });
        listview.bindTextKey(R.id.itemTitle, "title");
        listview.bindTextKey(R.id.itemValue, "value");
        // A fresh start builds the form from the passed-in record. After recreation the saved form
        // state is restored instead, so edits made before recreation are kept.
        if (savedInstanceState == null) {
            // A new entry with a blank overseas code gets the default label and code "0". This
            // happens before initSourceData, so the defaults are already part of the form's source
            // data.
            if(isNew&&this.data.getString("isoverseas").trim().length()<1){
                this.data.setStringValue("isoverseasname", this.getString(R.string.resume_common_overseasdefault));
                this.data.setStringValue("isoverseas", "0");
            }
            form.initSourceData(data);
            listview.appendData(this.buildFormListData());
        } else {
            recoveryData(savedInstanceState);
        }
    }
    
    private void recoveryData(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Clears the record and refills it with the copy saved under "data", so the same
            // `data` object is kept.
            this.data.clear().append((DataItemDetail) savedInstanceState.getParcelable("data"));
            // UI数据恢复
            final DataItemDetail source = savedInstanceState.getParcelable("formSouceData");
            final DataItemDetail save = savedInstanceState.getParcelable("formSaveData");
            final DataItemDetail copy = savedInstanceState.getParcelable("formCopyData");
            // The three snapshots are read back under the same keys onSaveInstanceState writes,
            // including the spelling "formSouceData".
            form.recoverFormData(source, save, copy);
            refreshFormView();
        }
    }

    private void refreshFormView() {
        listview.replaceData(buildFormListData());
    }

    /**
     * Builds four editable rows in a fixed order: supervisor, reporting headcount, remarks, leave
     * reason. Each row's ID is its title string resource, which onTextWatcher switches on and the
     * custom cell compares against. Score and overseas are not rows; their labels are refreshed as
     * a side effect.
     */
    private DataItemResult buildFormListData() {
        DataItemResult result = new DataItemResult();
        //上级
        DataItemDetail reportBossItem = new DataItemDetail();
        reportBossItem.setIntValue("ID", R.string.resume_traininginfo_title_reportboss);
        reportBossItem.setStringValue("title", this.getString(R.string.resume_traininginfo_title_reportboss));
        reportBossItem.setStringValue("value", form.getString("reportboss"));
        reportBossItem.setIntValue("hint", R.string.resume_traininginfo_hint_reportboss);
        reportBossItem.setIntValue("isArrow", 0);
        result.addItem(reportBossItem);

        //汇报
        DataItemDetail reportPersonItem = new DataItemDetail();
        reportPersonItem.setIntValue("ID", R.string.resume_traininginfo_title_reportperson);
        reportPersonItem.setStringValue("title", this.getString(R.string.resume_traininginfo_title_reportperson));
        reportPersonItem.setStringValue("value", form.getString("reportperson"));
        reportPersonItem.setIntValue("hint", R.string.resume_traininginfo_hint_reportperson);
        reportPersonItem.setIntValue("isArrow", 0);
        result.addItem(reportPersonItem);
        

        DataItemDetail referenceItem = new DataItemDetail();
        referenceItem.setIntValue("ID", R.string.resume_traininginfo_title_reference);
        referenceItem.setStringValue("title", this.getString(R.string.resume_traininginfo_title_reference));
        referenceItem.setStringValue("value", form.getString("reference"));//备注
        referenceItem.setIntValue("hint", R.string.resume_traininginfo_hint_reference);
        referenceItem.setIntValue("isArrow", 0);
        result.addItem(referenceItem);
        

        DataItemDetail leavereasonItem = new DataItemDetail();
        leavereasonItem.setIntValue("ID", R.string.resume_traininginfo_title_leavereason);
        leavereasonItem.setStringValue("title", this.getString(R.string.resume_traininginfo_title_leavereason));
        leavereasonItem.setStringValue("value", form.getString("leavereason"));//离职原因
        leavereasonItem.setIntValue("hint", R.string.resume_traininginfo_hint_leavereason);
        leavereasonItem.setIntValue("isArrow", 0);
        result.addItem(leavereasonItem);
        
       
       // The label update is posted to the UI thread, so it may run after the rows have been
       // handed to the list.
       this.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if(form.getString("score").trim().length()>0)
                {
                    // A non-blank score shows as a formatted count computed by
                    // TextSizeUtil.getTextSize. A blank or whitespace-only score clears the label.
                    performancewhetherentry.setText(String.format(getString(R.string.resume_common_words_count_format, Integer.valueOf(TextSizeUtil.getTextSize(form.getString("score"))))));
                }else
                {
                    performancewhetherentry.setText("");
                }
               
                isoverseas.setText(form.getString("isoverseasname"));
            }
            
        });
        
       

        return result;
    }
    // 按下手机返回键时触发

    @Override
    protected void backToParentActivity() {
        // With unsaved changes, leaving asks for confirmation first. Only the positive button
        // (BUTTON1) returns the record; cancelling keeps the user on this screen. Without changes
        // the record is returned at once.
        if (form.dataHasChanged()) {
            Tips.showConfirm(this.getString(R.string.common_text_message_tips), this.getString(R.string.common_text_editor_exit_tips), this
                    .getString(R.string.common_text_sure), this.getString(R.string.common_text_cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface arg0, int result_id) {
                    if (result_id == DialogInterface.BUTTON1) {
                        setDataResult();
                    }
                }
            }, null);
        } else {
            setDataResult();
        }
    }


    @Override
    public void onClick(View aution) {
        // Clicks are routed by view identity. The performance row opens the description editor
        // with the current score, the overseas row opens the "dd_overseas" dictionary picker, and
        // the save button returns the record.
        if(aution==this.performace)
        {
            ResumeDescriptionActivity.showDescription(this, this.isNew, this.resume_id, this.work_expid, form.getString("score"));
        }else if(aution==this.overseas)
        {
            DataDictPicker.showDataDict(this, "dd_overseas");
        }else if(aution==this.savebutton)
        {
          setDataResult();
        }
    }
    
    /**
     * Whether reached by saving or by leaving, the caller receives the whole `data` record under
     * "data", with the result code used when the activity was started.
     */
    private void setDataResult() {
        Bundle b = new Bundle();
        b.putParcelable("data", data);
        this.finishWithResult(ActivityHashCodeUtil.getActivityResultCode(ResumeTalentAddtionalActivity.class), b);
    }

    @Override
    public void onTextWatcher(TextView editText, TextView hintText, Message msg) {
       // The trimmed text is what gets stored, but the hint check uses the raw text. For example,
       // input "  " hides the hint (the label becomes " ") while "" is stored in both the form and
       // `data`.
       String text = editText.getText().toString().trim();
       // The cast expects every watched EditText to carry an Integer tag equal to its row's ID;
       // tags that match no case fall through to default and change nothing.
       int fieldTag = (Integer) editText.getTag();
        switch (fieldTag) {
          
            case R.string.resume_traininginfo_title_leavereason:
            {
                setHintTextView(editText.getText().toString(), hintText);
                form.setString("leavereason", text);
                data.setStringValue("leavereason", text);
            }
                break;
            case R.string.resume_traininginfo_title_reference:
            {
                setHintTextView(editText.getText().toString(), hintText);
                form.setString("reference", text);
                data.setStringValue("reference", text);

            }
                break;
            case R.string.resume_traininginfo_title_reportboss:
            {
                setHintTextView(editText.getText().toString(), hintText);
                form.setString("reportboss", text);
                data.setStringValue("reportboss", text);
            }
                break;
            case R.string.resume_traininginfo_title_reportperson:
            {
                setHintTextView(editText.getText().toString(), hintText);
                // Each change in the reporting-headcount field switches that field to numeric
                // input.
                editText.setInputType(InputType.TYPE_CLASS_NUMBER);
                form.setString("reportperson", text);
                data.setStringValue("reportperson", text);
            }
                break;
            default:
                break;
        }

    }
    
    /**
     * Any non-empty text sets the hint label to a single space and empty text sets it to "", so it
     * is never null. A null hintText is ignored.
     */
    private void setHintTextView(String str, TextView hintText) { 
        if (str.length() > 0 && hintText != null) {
            hintText.setText(" ");
        } else if (hintText != null) {
            hintText.setText("");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            // The state is written only when both the record and the form exist. In that case all
            // four entries that recoveryData reads are present.
            if (data != null && form != null) {
                outState.putParcelable("data", data);
                outState.putParcelable("formCopyData", form.getCopyData());
                outState.putParcelable("formSouceData", form.getSouceData());
                outState.putParcelable("formSaveData", form.getSaveData());
            }
        }
    }

    @Override
    public void onBasicActivityResult(int requestCode, Bundle b) {
        // Dictionary results are marked by "dataDictCallback". For "dd_overseas", the chosen
        // item's "value" becomes the display name and its "code" the stored code. Both go into the
        // form and into `data`, and the label is updated directly without rebuilding the list.
        if (b.getBoolean("dataDictCallback")) {
            final DataItemDetail resultDataItem = (DataItemDetail) b.getParcelable("resultDataItem");
            String dicttype = b.getString("dictType");
            if(dicttype.equals("dd_overseas"))
            {
                form.setString("isoverseasname", resultDataItem.getString("value"));
                form.setString("isoverseas", resultDataItem.getString("code"));
                data.setStringValue("isoverseas", resultDataItem.getString("code"));
                data.setStringValue("isoverseasname", resultDataItem.getString("value"));
                isoverseas.setText(form.getString("isoverseasname"));
            }
        }
        
        // A result from the description editor is matched by comparing requestCode with that
        // activity's result code. Its "content" becomes the new score.
        if(ActivityHashCodeUtil.getActivityResultCode(ResumeDescriptionActivity.class)==requestCode)
        {
            String edittextContent =  b.getString("content");
            form.setString("score",edittextContent);//业绩描述
            if(data!=null)
            {
                data.setStringValue("score", form.getString("score"));
                
                // For an existing entry, the list screen is flagged as changed and the score is
                // also written into the form's copy data, which onSaveInstanceState saves as well.
                // A new entry skips both steps.
                if (!isNew) {
                    ResumeListWorkActivity.contentHasChanged = true;
                    form.getCopyData().setStringValue("score", form.getString("score"));
                }
                
               
            }else
            {
                AppUtil.print("data has been destory!!!");
            }
            
            // Uses the same word-count formatting as buildFormListData, so the label agrees with
            // what a rebuild of the form would show.
            if(form.getString("score").trim().length()>0)
            {
                performancewhetherentry.setText(String.format(getString(R.string.resume_common_words_count_format, Integer.valueOf(TextSizeUtil.getTextSize(form.getString("score"))))));
            }else
            {
                performancewhetherentry.setText("");
            }
        }
    }
}
