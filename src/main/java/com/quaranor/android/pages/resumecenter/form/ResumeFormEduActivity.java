/*
 * Edits one education entry of a resume and saves it to the server. showForm starts the screen
 * with a resume id, an entry id and a verify flag. An empty entry id opens a blank form; any other
 * id loads the record through ApiResume.get_eduexp_info inside the list's DataLoader. All field
 * values live in mForm. Date dialogs, dictionary pickers, inline text watchers and the description
 * screen write into mForm, and refreshFormView then rebuilds every row from it through
 * buildFormListData and EduCellSelector. Save runs mForm's empty check, then the background task
 * edu_experience_save; server-side check failures are merged back into mForm and shown on the
 * redrawn form.
 */
package com.quaranor.android.pages.resumecenter.form;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.quaranor.android.R;
import com.quaranor.android.api.ApiResume;
import com.quaranor.android.pages.resumecenter.resume_util.ResumeFormCellSelector;
import com.quaranor.android.pages.resumecenter.resume_util.ResumeFormData;
import com.quaranor.android.ui.AssociatePopWindow;
import com.quaranor.android.ui.CommonTextWatcher;
import com.quaranor.android.ui.JobBasicActivity;
import com.quaranor.android.ui.ProgressTipsTask;
import com.quaranor.android.ui.picker.DataDictPicker;
import com.quaranor.android.util.AppLanguageUtil;
import com.quaranor.android.util.SoftKeyboardUtil;
import com.quaranor.android.util.TextUtil;
import com.quaranor.android.views.CommonTopView;
import com.quaranor.android.views.ResizeLayout;
import com.quaranor.android.views.dialog.TipDialog;
import com.cysanix.lib_v1.data.DataItemDetail;
import com.cysanix.lib_v1.data.DataItemResult;
import com.cysanix.lib_v1.device.DeviceUtil;
import com.cysanix.lib_v1.list.DataListAdapter;
import com.cysanix.lib_v1.list.DataListView;
import com.cysanix.lib_v1.list.DataLoadFinishListener;
import com.cysanix.lib_v1.list.DataLoader;
import com.cysanix.lib_v1.misc.handler.MessageHandler;
import com.cysanix.lib_v2.animations.ToggleButtonView.ToggleButton;
import com.cysanix.lib_v2.views.DateDialogNoDay;

/**
 * Acts as the row-click listener for the form list, the click listener for the Save button, and
 * the text watcher that the cell selector passes edits to.
 */
public class ResumeFormEduActivity extends JobBasicActivity implements AdapterView.OnItemClickListener,
        View.OnClickListener, ResumeFormCellSelector.ResumeTextWatcher{
	
	/**
	 * Its right button is the Save button; it is disabled while an existing entry is still
	 * loading.
	 */
	private CommonTopView mTopView;
	
	/** 表单数据结构对象 */
	private final ResumeFormData mForm = new ResumeFormData();

    /**
     * An empty id means a new entry. It decides the title, mIsNew, whether data is fetched, and is
     * sent unchanged on save.
     */
    private String mEdu_id = "";
    private String mResume_id = "";
    /**
     * 0 leaves the form editable; 1 or 2 lock most rows, grey them out and show tip dialogs on
     * click. New entries are forced to 0 in setupViews.
     */
    private int mVerify=0;
	
	/** 表单mFormView显示控件 */
	private DataListView mFormView = null;
    private ScrollView mScrollView = null;
    private ResumeFormCellSelector mSelector;
	
	/** 是否是添加教育经历，即新建空白表单，如果这个参数不是new出来的，就需要从网络拉取数据 */
	private boolean mIsNew = false;

    /**
     * Set when an empty check or a save fails; the next refreshFormView consumes it to scroll once
     * to the row reported by mForm.getCellIndex.
     */
    private boolean mCommitFlag = false;  //是否提交过保存时的故障判断

    /**
     * Layout height seen on the first resize (oldh 0), taken as the height with the keyboard
     * closed.
     */
    private int mHeight = 0;
    /**
     * BIGGER and SMALLER travel in arg1 and MSG_RESIZE in what, so BIGGER and MSG_RESIZE can both
     * be 1 without clashing.
     */
    private static final int BIGGER = 1;
    private static final int SMALLER = 2;
    private static final int MSG_RESIZE = 1;

    /**
     * The latest association popup, created when the school or other-major field gains focus. It
     * is dismissed on scroll, on row click and on resume, and hidden on finish or back.
     */
    private AssociatePopWindow mPopWindow = null;
    /**
     * Edits made inside the popup go straight into mForm under the key the popup reports,
     * bypassing onTextWatcher.
     */
    private AssociatePopWindow.AssociateEditChange associateEditChange = new AssociatePopWindow.AssociateEditChange() {
        @Override
        public void onAssoicateEditChange(String keyname, String valuename) {
            mForm.setString(keyname, valuename);
        }
    };

	/**
	 * A null edu_id is turned into "" so the length checks in setupViews and initFormView never
	 * see null; the result comes back through request code 0.
	 */
	public static void showForm(JobBasicActivity activity, String resume_id, String edu_id, int is_verify) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("resume_id", resume_id);
		bundle.putString("edu_id", edu_id == null ? "" : edu_id);
        bundle.putInt("is_verify", is_verify);
		intent.putExtras(bundle);
		intent.setClass(activity, ResumeFormEduActivity.class);
		activity.startActivityForResult(intent, 0);
	}

    @Override
    protected void onInitParams(Bundle savedInstanceState) {
        // Reads the same three keys that showForm writes.
        mResume_id = savedInstanceState.getString("resume_id");
        mEdu_id = savedInstanceState.getString("edu_id");
        mVerify = savedInstanceState.getInt("is_verify");
    }

	@Override
	public void setupViews(Bundle savedInstanceState) {
		setContentView(R.layout.my_resume_detail_listview_layout);
		setHasMenu(false);
		// A new entry gets the "add" title and is always editable, whatever flag the caller
		// passed.
		if(mEdu_id.length() < 1) {
			setTitle(R.string.resume_eduinfo_title_add_title);
            mVerify = 0;
		}else {
			setTitle(R.string.resume_eduinfo_title_edit_title);
		}
		
		mTopView = (CommonTopView)findViewById(R.id.topView);
		mTopView.setRightTitle(R.string.resume_basicinfo_title_save);
		mTopView.setRightButtonClick(true);

        mScrollView = (ScrollView)findViewById(R.id.scrollView);
        // Any drag on the scroll view dismisses the association popup. Returning false lets the
        // ScrollView still scroll.
        mScrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()){
                    case MotionEvent.ACTION_MOVE:
                        if (mPopWindow!=null){
                            mPopWindow.setPopWindowDimiss();
                        }
                        break;
                }
                return false;
            }
        });

        // Must run before initFormView, because buildFormListData reads the check types and
        // messages that initFormSetting binds.
        initFormSetting();
		
		initFormView(savedInstanceState);

        // Detects the soft keyboard from height changes. Example: the first layout gives oldh 0
        // and h 1800, so mHeight becomes 1800 and change stays -1. The keyboard opening gives h
        // 1000 and oldh 1800, which is SMALLER. Closing gives h 1800, equal to mHeight, which is
        // BIGGER. A message is sent in every case, and the handler acts only on BIGGER.
        ResizeLayout layout = (ResizeLayout)findViewById(R.id.layout);
        layout.setOnResizeListener(new ResizeLayout.OnResizeListener() {
            @Override
            public void OnResize(int w, int h, int oldw, int oldh) {
                int change = -1;
                if (oldh==0 && mHeight==0){
                    mHeight=h;
                }
                if (h < oldh){
                    change = SMALLER;
                }else if (oldh!=0 && h==mHeight){
                    change = BIGGER;
                }
                Message msg = new Message();
                msg.what = MSG_RESIZE;
                msg.arg1 = change;
                mHandler.sendMessage(msg);
            }
        });
	}

    @Override
    public void onTextWatcher(TextView editor,TextView hint,Message msg) {
        String value = editor.getText().toString().trim();
        int ID =(Integer)(editor.getTag());
        switch (ID){
            case R.string.resume_eduinfo_hint_major_other:
                if (msg.what==CommonTextWatcher.COMMON_TEXT_CLEANED){
                    mForm.setString("majordesc", value);
                }
                if (!"c".equals(AppLanguageUtil.getLanguageStatus())){
                    mForm.setString("majordesc", value);
                }
                // The raw text, not the trimmed value, decides the hint state, so text made only
                // of spaces still counts as content.
                setHintTextView(editor.getText().toString(),hint);
                break;
            case R.string.resume_eduinfo_title_schoolname:
                if (msg.what==CommonTextWatcher.COMMON_TEXT_CLEANED){
                    mForm.setString("schoolname", value);
                }
                if (!"c".equals(AppLanguageUtil.getLanguageStatus())){
                    mForm.setString("schoolname", value);
                }
                setHintTextView(editor.getText().toString(), hint);
                break;
        }
    }

    /**
     * Sets the hint to a single space while the editor has text and to an empty string otherwise;
     * a null hint is ignored.
     */
    private void setHintTextView(String value,TextView hint){
        if (hint!=null) {
            if (value.length() > 0) {
                hint.setText(" ");
            } else {
                hint.setText("");
            }
        }
    }
	
	/**
	 * Binds every key that is saved, in this order, each with its empty-field tip. Keys bound with
	 * 0 have no tip. majordesc and edudesc are additionally marked with setOnlyCheckServ(true);
	 * major's flag is reassigned on each rebuild by isRequired.
	 */
	private void initFormSetting() {
		/* 字段配置顺序表 */
		mForm.bindSaveKey("timefrom", R.string.resume_eduinfo_tips_starttime); //开始时间
		mForm.bindSaveKey("timeto", R.string.resume_eduinfo_tips_endtime); //结束时间
		mForm.bindSaveKey("schoolname", R.string.resume_eduinfo_tips_schoolname); //学校名称
		mForm.bindSaveKey("degree", R.string.resume_eduinfo_tips_degreename); //学历
        mForm.bindSaveKey("major", R.string.resume_eduinfo_tips_major); //所学专业
        mForm.bindSaveKey("majordesc", 0); //如果所学专业为其他，需要输入这个字段
        mForm.setOnlyCheckServ("majordesc",true);
        mForm.bindSaveKey("edudesc", 0);
        mForm.setOnlyCheckServ("edudesc",true);
        mForm.bindSaveKey("isoverseas", 0);
	}

	private void initFormView(Bundle savedInstanceState) {
		mFormView = (DataListView)findViewById(R.id.resumeListView);
		mFormView.setDivider(null);
		mFormView.setOnItemClickListener(this);
		mFormView.setEnableAutoHeight(true);
		mFormView.setScrollEnable(false);
		// The activity is passed as the ResumeTextWatcher, so inline edits in the cells end up in
		// onTextWatcher.
		mSelector = new EduCellSelector(ResumeFormEduActivity.this);
	    mFormView.setDataCellSelector(mSelector);
		
		// An existing entry keeps Save disabled until the loader finishes, so a half-filled form
		// cannot be posted.
		if(mEdu_id.length() > 0) {
			// 加载表单数据
			mIsNew = false;
			mTopView.getRightButton().setEnabled(false);
            // On a fresh start the record is fetched from the network. After recreation it is
            // restored from the bundle instead, with no request.
            if(savedInstanceState==null) {
                mFormView.setDataLoader(new DataLoader() {
                    @Override
                    public DataItemResult fetchData(DataListAdapter adapter, int at, int size) {
                        DataItemResult items = new DataItemResult();
                        DataItemResult data = ApiResume.get_eduexp_info(mResume_id,mEdu_id);
                        if (data!=null) {
                            if (!data.hasError) {
                                mForm.initSourceData(data.detailInfo);
                                // desc_count holds a formatted word count that the description row
                                // shows in place of the full text; it is empty when edudesc is
                                // blank.
                                if (mForm.getString("edudesc").trim().length()>0) {
                                    mForm.setString("desc_count", getString(R.string.resume_common_words_count_format,
                                            TextUtil.getTextSize(mForm.getString("edudesc"))));
                                }else {
                                    mForm.setString("desc_count", "");
                                }
                                data = buildFormListData();
                            }
                            items = data;
                        }
                        return items;
                    }
                });
                mFormView.setDataLoadFinishListener(new DataLoadFinishListener() {
                    @Override
                    public void onLoadFinished(DataListAdapter adapter) {
                        mTopView.getRightButton().setEnabled(true);
                    }
                });
            }else {
                recoveryData(savedInstanceState);
            }
		} else {
			// 添加空白表单
			mIsNew = true;
            if (savedInstanceState==null) {
                // isoverseas starts at "0", so the toggle and its row start in the "off" state.
                DataItemDetail tmpForm = new DataItemDetail();
                tmpForm.setStringValue("isoverseas","0");
                mForm.initSourceData(tmpForm);
                mFormView.appendData(buildFormListData());
            }else {
                recoveryData(savedInstanceState);
            }
		}
	}

    /**
     * The keys match onSaveInstanceState, including the "formSouceData" spelling. Save is
     * re-enabled because the restored data is complete.
     */
    private void recoveryData(Bundle savedInstanceState){
        if (savedInstanceState != null) {
            DataItemDetail sourcedata = savedInstanceState.getParcelable("formSouceData");
            DataItemDetail savedata = savedInstanceState.getParcelable("formSaveData");
            DataItemDetail copydata = savedInstanceState.getParcelable("formCopyData");
            mForm.recoverFormData(sourcedata, savedata, copydata);
            mTopView.getRightButton().setEnabled(true);
            refreshFormView();
        }
    }

    /**
     * Produces eight rows. Each row's ID (a string resource id) identifies it in onItemClick,
     * onTextWatcher and the cells, and cellType selects the cell class. Check type and message
     * come from mForm, so errors recorded there show on the next rebuild.
     */
    private DataItemResult buildFormListData() {
        DataItemResult items = new DataItemResult();
        DataItemDetail item;
        // 开始时间
        item = new DataItemDetail();
        item.setIntValue("ID", R.string.resume_eduinfo_title_fromtime);
        item.setStringValue("title", getString(R.string.resume_eduinfo_title_fromtime));
        item.setStringValue("value", mForm.getString("timefrom"));
        item.setBooleanValue("isRequired", true);
        item.setIntValue("checktype", mForm.getCheckType("timefrom"));
        item.setStringValue("checkmessage", mForm.getCheckMessage("timefrom"));
        item.setIntValue("hint",R.string.resume_eduinfo_hint_starttime);
        item.setIntValue("cellType", 1);
        items.addItem(item);
        // 结束时间
        item = new DataItemDetail();
        item.setIntValue("ID", R.string.resume_eduinfo_title_timeto);
        item.setStringValue("title", getString(R.string.resume_eduinfo_title_timeto));
        item.setStringValue("value", mForm.getString("timeto"));
        item.setBooleanValue("isRequired", true);
        item.setIntValue("checktype", mForm.getCheckType("timeto"));
        item.setStringValue("checkmessage", mForm.getCheckMessage("timeto"));
        item.setIntValue("hint",R.string.resume_eduinfo_hint_endtime);
        item.setIntValue("cellType", 1);
        items.addItem(item);
        // 学校名称
        item = new DataItemDetail();
        item.setIntValue("ID", R.string.resume_eduinfo_title_schoolname);
        item.setStringValue("title", getString(R.string.resume_eduinfo_title_schoolname));
        item.setStringValue("value", mForm.getString("schoolname"));
        item.setBooleanValue("isRequired", true);
        item.setIntValue("checktype", mForm.getCheckType("schoolname"));
        item.setStringValue("checkmessage", mForm.getCheckMessage("schoolname"));
        item.setIntValue("hint", R.string.resume_eduinfo_hint_school);
        item.setIntValue("cellType", 7);
        items.addItem(item);

        // 学历
        item = new DataItemDetail();
        item.setIntValue("ID", R.string.resume_eduinfo_title_degreename);
        item.setStringValue("title", getString(R.string.resume_eduinfo_title_degreename));
        // Displays the degree name while the checks use the degree code key; the dictionary
        // callback sets both.
        item.setStringValue("value", mForm.getString("degreename"));
        item.setBooleanValue("isRequired", true);
        item.setIntValue("checktype", mForm.getCheckType("degree"));
        item.setStringValue("checkmessage", mForm.getCheckMessage("degree"));
        item.setIntValue("hint", R.string.resume_eduinfo_hint_degree);
        item.setIntValue("cellType", 1);
        items.addItem(item);

        // 专业
        item = new DataItemDetail();
        item.setIntValue("ID", R.string.resume_eduinfo_title_majorname);
        item.setStringValue("title", getString(R.string.resume_eduinfo_title_majorname));
        item.setStringValue("value", mForm.getString("majorname"));
        item.setIntValue("hint",R.string.resume_eduinfo_hint_major);
        item.setIntValue("checktype", mForm.getCheckType("major"));
        item.setStringValue("checkmessage", mForm.getCheckMessage("major"));
        item.setIntValue("cellType", 1);
        // The major row's required flag and empty check depend on the current degree code, and
        // they are recomputed on every rebuild.
        isRequired(item,"major");
        items.addItem(item);

        // 专业(其他)
        item = new DataItemDetail();
        // This row has no title. cellType 7 makes it an association cell, like the school row.
        item.setIntValue("ID", R.string.resume_eduinfo_hint_major_other);
        item.setStringValue("value", mForm.getString("majordesc"));
        item.setIntValue("hint",R.string.resume_eduinfo_hint_major_other);
        item.setIntValue("checktype", mForm.getCheckType("majordesc"));
        item.setStringValue("checkmessage", mForm.getCheckMessage("majordesc"));
        item.setIntValue("cellType", 7);
        items.addItem(item);

        // 专业描述
        item = new DataItemDetail();
        item.setIntValue("ID", R.string.resume_eduinfo_title_edudesc);
        item.setStringValue("title", getString(R.string.resume_eduinfo_title_edudesc));
        // Shows the word count rather than the description text; the text itself is edited on
        // ResumeDescriptionActivity.
        item.setStringValue("value", mForm.getString("desc_count"));
        item.setIntValue("hint",R.string.resume_eduinfo_hint_majordesc);
        item.setIntValue("checktype", mForm.getCheckType("edudesc"));
        item.setStringValue("checkmessage", mForm.getCheckMessage("edudesc"));
        item.setIntValue("cellType", 1);
        items.addItem(item);

        // 海外经历
        item = new DataItemDetail();
        item.setIntValue("ID", R.string.resume_eduinfo_title_isoverseasname);
        item.setStringValue("title", getString(R.string.resume_eduinfo_title_isoverseasname));
        // "1" selects the first string; any other value, including empty, selects the second. As
        // the last row, it is always drawn by EduCheckListCell.
        item.setStringValue("value", ("1".equals(mForm.getString("isoverseas")))? getString(R.string.resume_common_showonresumedefault):
                getString(R.string.resume_common_overseasdefault));
        item.setIntValue("cellType", 1);
        items.addItem(item);

        return items;
    }

    /**
     * Degree codes "1" and "2" make the major optional: the row is not marked required, only the
     * server check applies, and an existing empty check (type 1) is removed. Any other code makes
     * the major required, with the major tip as its empty message.
     */
    private void isRequired(DataItemDetail item,String key){
        if (mForm.getString("degree").equals("1")||mForm.getString("degree").equals("2")){
            item.setBooleanValue("isRequired", false);
            mForm.setOnlyCheckServ(key,true);
            if (mForm.getCheckType(key)==1){
                mForm.removeEmptyCheck(key);
            }
        }else {
            item.setBooleanValue("isRequired", true);
            mForm.setOnlyCheckServ(key,false);
            mForm.setEmptyCheck(key, R.string.resume_eduinfo_tips_major);
        }
    }

    @Override
    protected void backToParentActivity() {
        // Unsaved changes bring up a confirmation dialog instead of leaving; otherwise the
        // keyboard is hidden and the screen closes.
        if (mForm.dataHasChanged()) {
            TipDialog.showConfirm(getString(R.string.common_text_message_tips),
                    getString(R.string.common_text_editor_exit_tips), true);
        }else {
            SoftKeyboardUtil.hidenInputMethod(this);
            finish();
        }
    }

    /**
     * Rebuilds every row from mForm. The scroll is posted so that it runs after the list has laid
     * out the new rows. Example: index 3 scrolls to dip2px(138) + 3 pixels, based on 46dp per row.
     */
    private void refreshFormView() {
		mFormView.replaceData(buildFormListData());
        if (mCommitFlag) {  //刷新界面时滑动定位到对应的行。
            mCommitFlag = false;
            mFormView.post(new Runnable() {
                @Override
                public void run() {
                    int index = mForm.getCellIndex(mFormView);
                    if (index!=-1){
                        mScrollView.scrollTo(0,DeviceUtil.dip2px(46*index)+index);
                    }
                }
            });
        }
	}

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row's ID comes from its data, not its position, so reordering rows in
        // buildFormListData does not break this switch.
        DataItemDetail item = mFormView.getListData().getItem(position);
        int ID = item.getInt("ID");
        if (mPopWindow != null){
            mPopWindow.setPopWindowDimiss();
        }
        switch (ID) {
        	case R.string.resume_eduinfo_title_fromtime:
                // The picked date is stored as year + "-" + month, then the form is redrawn to
                // show it.
                if(mVerify==0) {
                    SoftKeyboardUtil.hidenInputMethod(ResumeFormEduActivity.this, view);
                    new DateDialogNoDay(ResumeFormEduActivity.this,
                            mForm.getString("timefrom"),
                            new DateDialogNoDay.OnYearOrMonthChangeListener() {
                                @Override
                                public void setDate(String year, String month) {
                                    mForm.setString("timefrom", year + "-" + month);
                                    refreshFormView();
                                }
                            }).showDateDialog();
                }else{
                    TipDialog.showTips(getString(R.string.resume_eduinfo_verify_starttime_tip));
                }
        		break;
        	case R.string.resume_eduinfo_title_timeto:
                if(mVerify==0) {
                    SoftKeyboardUtil.hidenInputMethod(ResumeFormEduActivity.this, view);
                    DateDialogNoDay endTimeDialog = new DateDialogNoDay(ResumeFormEduActivity.this,
                            mForm.getString("timeto"),
                            new DateDialogNoDay.OnYearOrMonthChangeListener() {
                                @Override
                                public void setDate(String year, String month) {
                                    mForm.setString("timeto", year + "-" + month);
                                    refreshFormView();
                                }
                            });
                    endTimeDialog.setDateNoLimited(true, 5);
                    endTimeDialog.showDateDialog();
                }else{
                    TipDialog.showTips(getString(R.string.resume_eduinfo_verify_endtime_tip));
                }
        		break;
            // The school and other-major rows are edited inline, so a click only matters when the
            // form is locked.
            case R.string.resume_eduinfo_title_schoolname:
                if(mVerify!=0) {
                    TipDialog.showTips(getString(R.string.resume_eduinfo_verify_schoolname_tip));
                }
                break;
            case R.string.resume_eduinfo_hint_major_other:
                if(mVerify!=0) {
                    TipDialog.showTips(getString(R.string.resume_eduinfo_verify_majorname_tip));
                }
                break;
            case R.string.resume_eduinfo_title_degreename:
                //点击学历弹出选择框
                if(mVerify==0) {
                    // The picker's choice comes back through onBasicActivityResult with dictType
                    // "dd_resume_degree".
                    DataDictPicker.showNotEmptyDataDict(ResumeFormEduActivity.this, "dd_resume_degree", mForm.getString("degree"));
                }else{
                    TipDialog.showTips(getString(R.string.resume_eduinfo_verify_degreename_tip));
                }
                break;
            case R.string.resume_eduinfo_title_majorname:
                //专业选择框
                if(mVerify==0) {
                    DataDictPicker.showDataDict(ResumeFormEduActivity.this, "dd_major", mForm.getString("major"),mForm.getString("majorname"));
                }else{
                    TipDialog.showTips(getString(R.string.resume_eduinfo_verify_majorname_tip));
                }
                break;
            case R.string.resume_eduinfo_title_isoverseasname:
                if(mVerify!=0) {
                    TipDialog.showTips(getString(R.string.resume_eduinfo_verify_overseas_tip));
                }
                break;
            // Opens even on a locked form. The edited text returns in the last branch of
            // onBasicActivityResult.
            case R.string.resume_eduinfo_title_edudesc:
                // 描述
                ResumeDescriptionActivity.showDescription(ResumeFormEduActivity.this, mIsNew, mResume_id,
                        mEdu_id, mForm.getString("edudesc"));
                break;
        }
    }

    @Override
    public void onClick(View view) {
    	switch (view.getId()) {
        	case R.id.rightButton:
        		// 点击右上角保存值
        		mForm.checkEmptyValue(new ResumeFormData.checkListener() {
                    @Override
                    public void checked(boolean checkEmpty) {
                        if (!checkEmpty) {
                            SoftKeyboardUtil.hidenInputMethod(ResumeFormEduActivity.this);
                            new edu_experience_save().execute("");
                        }else {
                            mCommitFlag = true;
                            refreshFormView();
                        }
                    }
                });
        		break;
    	}
    }
    

    @Override
    public void onBasicActivityResult(int resultCode, Bundle data) {
        // Three kinds of result: a request to close, a dictionary pick (dataDictCallback), or
        // anything else, which is treated as the description text. A dictionary result with no
        // item returns without redrawing.
        if(data.getBoolean("isBackForResult")) {
        	SoftKeyboardUtil.hidenInputMethod(this);
            finish();
            return;
        } else if (data.getBoolean("dataDictCallback")) {
            DataItemDetail resultItem = data.getParcelable("resultDataItem");
            String dictType = data.getString("dictType");
            if (resultItem == null) {
                return;
            }
            if(dictType.equals("dd_resume_degree")) {
                // 学历
                mForm.setString("degreename", resultItem.getString("value"));
                // After the degree changes, the major's stale error is removed if the new degree
                // makes the major optional.
                mForm.setString("degree", resultItem.getString("code"));
                deleteErrorMessage();
            }else if(dictType.equals("dd_major")) {
                // 专业
                mForm.setString("majorname", resultItem.getString("value"));
                mForm.setString("major", resultItem.getString("code"));
                // Codes not ending in "00" also copy the major name into majordesc. Codes ending
                // in "00" leave majordesc as it was.
                if (!resultItem.getString("code").endsWith("00")) {
                    mForm.setString("majordesc", resultItem.getString("value"));
                }
            }
        } else {
            // The text is stored, its word count is recomputed, and for an existing entry it is
            // also written into mForm's copy data.
            String edittextContent=data.getString("content");
            mForm.setString("edudesc",edittextContent);
            if (mForm.getString("edudesc").trim().length()>0){
                mForm.setString("desc_count",getString(R.string.resume_common_words_count_format,
                        TextUtil.getTextSize(mForm.getString("edudesc"))));
            }else{
                mForm.setString("desc_count","");
            }
            if (!mIsNew) {
                mForm.getCopyData().setStringValue("edudesc", mForm.getString("edudesc"));
            }
        }

        // Every branch that does not return early ends here, so the rows always reflect the
        // updated mForm.
        refreshFormView();
    }

    /**
     * 改变学历时，删除专业的错误提示。
     */
    private void deleteErrorMessage(){
        // Mirrors isRequired. When degree is "1" or "2" and major carries an empty check (type 1),
        // both its error type and message are dropped directly from mForm's maps.
        if (mForm.getString("degree").equals("1")||mForm.getString("degree").equals("2")){
            if (mForm.getCheckType("major") == 1) {
                mForm.mCheckErrorType.remove("major");
                mForm.mCheckErrorMessage.remove("major");
            }
        }
    }

    /** 保存教育经历 */
    private class edu_experience_save extends ProgressTipsTask {
		/**
		 * A ProgressTipsTask tied to this activity; it shows a waiting tip while the entry is
		 * posted.
		 */
		public edu_experience_save() {
			super(ResumeFormEduActivity.this);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			TipDialog.showWaitingTips(getString(R.string.common_text_tips_saving));
		}

		@Override
		protected DataItemResult doInBackground(String... tmp) {
			// The string argument is unused. An empty mEdu_id is sent for a new entry.
			DataItemResult result = ApiResume.set_eduexp_info(mResume_id,
					mEdu_id, mForm.getSaveData());
			return result;
		}

		@Override
		protected void onTaskFinished(DataItemResult result) {
            // On failure: the old "hasTips" message is cleared, the server's per-field results are
            // merged in, and the form is redrawn and scrolled. The generic server message appears
            // only when no "hasTips" message came back. On success the message is shown and the
            // screen finishes with contentchanged.
            if (result.hasError){
                mCommitFlag = true;
                mForm.mCheckErrorMessage.remove("hasTips");
                mForm.upDataServiceCheck(result.detailInfo);
                refreshFormView();
                if (TextUtils.isEmpty(mForm.getCheckMessage("hasTips"))) {
                    TipDialog.showTips(result.message);
                }
            }else {
                TipDialog.showTips(result.message);
                setFinishResult();
            }
		}
	}
	
	/** 处理这个activity中的消息 */
	@SuppressLint("HandlerLeak")
	class InputHandler extends Handler {
		/**
		 * Only a resize with BIGGER (keyboard closed) acts. It hides the selector's check layout,
		 * if one exists, and redraws; SMALLER and -1 are ignored.
		 */
		@Override
		public void handleMessage(final Message msg) {
            switch (msg.what){
                case MSG_RESIZE:
                    if (msg.arg1==BIGGER){
                        if (mSelector.mCheckLinearLayout!=null) {
                            mSelector.mCheckLinearLayout.setVisibility(View.GONE);
                            refreshFormView();
                        }
                    }
                    break;
            }
			super.handleMessage(msg);
		}
	}
	
	/**
	 * Created during activity construction, so it is bound to the main thread's Looper that the
	 * resize listener posts to.
	 */
	private InputHandler mHandler = new InputHandler();

    private class EduCellSelector extends ResumeFormCellSelector
    {
        /**
         * Receives the activity as its text watcher and picks one of four cell classes per row.
         */
        public EduCellSelector(ResumeTextWatcher watcher){
            super(watcher);
        }

        @Override
        protected Class<?>[] getCellClasses() {
            return new Class<?>[]{
                    EduArrowCell.class,
                    EduEditDataCell.class,
                    EduCheckListCell.class,
                    EduSchoolAssociateCell.class
            };
        }

        @Override
        public Class<?> getCellClass(DataListAdapter adapter, int at) {
            // The last row is always the check-list cell, whatever its cellType. Otherwise 7 gives
            // the association cell, 1 the arrow cell, and any other value the edit cell. Example:
            // with eight rows, position 7 (the overseas row) becomes EduCheckListCell.
            int cellType = adapter.getItem(at).getInt("cellType");
            return (adapter.getCount()-1 == at)?EduCheckListCell.class:
                    (cellType==7)?EduSchoolAssociateCell.class:
                    (cellType==1)?EduArrowCell.class:EduEditDataCell.class;
        }

        private class EduArrowCell extends ResumeArrowDataCell{

            @Override
            public void bindData() {
                super.bindData();
                // The divider under the major row is hidden and shown on every other arrow row;
                // rows are reused, so both branches are needed.
                if (mDetail.getInt("ID") == R.string.resume_eduinfo_title_majorname) {
                    mDividerLine.setVisibility(View.GONE);
                } else {
                    mDividerLine.setVisibility(View.VISIBLE);
                }
                // On a locked form, the description value stays dark because it can still be
                // opened, while the other arrow rows turn grey.
                if (mVerify == 2||mVerify == 1) {
                    if (mDetail.getInt("ID") == R.string.resume_eduinfo_title_edudesc){
                        mValue.setTextColor(getResources().getColor(R.color.grey_444444));
                    }else{
                        mValue.setTextColor(getResources().getColor(R.color.grey_999999));
                    }
                }
            }
        }
        private class EduEditDataCell extends ResumeEditDataCell{
            @Override
            public void bindData() {
                super.bindData();
                // A width of 0dp hides the title for the other-major row; every other edit row
                // gets a 110dp title.
                if (mDetail.getInt("ID") == R.string.resume_eduinfo_hint_major_other) {
                    ViewGroup.LayoutParams prams = mTitle.getLayoutParams();
                    prams.width = DeviceUtil.dip2px(0);
                }else{
                    ViewGroup.LayoutParams prams = mTitle.getLayoutParams();
                    prams.width = DeviceUtil.dip2px(110);
                }
                // A locked row cannot take focus, is greyed out, hides its clear button, and has
                // its value aligned right and centred vertically.
                if (mVerify == 2||mVerify == 1) {
                    mValueView.setFocusable(false);
                    mValueView.setTextColor(getResources().getColor(R.color.grey_999999));
                    findViewById(R.id.text_content_clean).setVisibility(View.GONE);
                    RelativeLayout.LayoutParams textgravity = new RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    textgravity.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    textgravity.addRule(RelativeLayout.CENTER_VERTICAL);
                    mValueView.setLayoutParams(textgravity);
                }else{
                    mValueView.setFocusable(true);
                    mValueView.setTextColor(getResources().getColor(R.color.grey_444444));
                    // When editable, the clear button shows only while the field holds text.
                    if (mValueView.getText().length()==0){
                        findViewById(R.id.text_content_clean).setVisibility(View.GONE);
                    }else {
                        findViewById(R.id.text_content_clean).setVisibility(View.VISIBLE);
                    }
                }
            }
        }


        private class EduSchoolAssociateCell extends ResumeAssociateDataCell{
            @Override
            public void bindData() {
                super.bindData();
                // Applies the same lock as the edit cell, and also removes the touch listener.
                if (mVerify == 2||mVerify == 1) {
                    mValueView.setFocusable(false);
                    mValueView.setTextColor(getResources().getColor(R.color.grey_999999));
                    mValueView.setOnTouchListener(null);
                    findViewById(R.id.text_content_clean).setVisibility(View.GONE);
                    RelativeLayout.LayoutParams textgravity = new RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    textgravity.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    textgravity.addRule(RelativeLayout.CENTER_VERTICAL);
                    mValueView.setLayoutParams(textgravity);
                }
                // The popup appears only under language status "c", the same condition under which
                // onTextWatcher stops storing every change. The field's tag picks the key pair
                // passed to setAssoicateType.
                mValueView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View view, boolean hasFocus) {
                        if (hasFocus&&("c".equals(AppLanguageUtil.getLanguageStatus()))){
                            mPopWindow = AssociatePopWindow.ShowPopupWindow(ResumeFormEduActivity.this, mValueView,
                                    mHintText, R.id.text_content_clean, new AssociatePopWindow.PopItemClick() {
                                @Override
                                public void onPopItemClick(DataItemDetail item, MessageHandler mDismissHandler) {
                                    // Setting the text fires the field's watcher; the dismiss
                                    // handler then closes the popup.
                                    mValueView.setText(item.getString("keyword"));
                                    mDismissHandler.sendEmptyMessage(AssociatePopWindow.ITEM_SELECTED);
                                }
                            },associateEditChange);
                            int ID= (Integer)(mValueView.getTag());
                            switch (ID){
                                case R.string.resume_eduinfo_hint_major_other:
                                    mPopWindow.setAssoicateType("majordesc", "major");
                                    break;
                                case R.string.resume_eduinfo_title_schoolname:
                                    mPopWindow.setAssoicateType("schoolname", "school");
                                    break;
                            }
                            mPopWindow.showPopWindow();
                        }
                    }
                });
                // Only the other-major field gets a Done action on the keyboard.
                if (mDetail.getInt("ID") == R.string.resume_eduinfo_hint_major_other) {
                    mValueView.setImeOptions(EditorInfo.IME_ACTION_DONE);
                }
            }
        }

        private class EduCheckListCell extends ResumeCheckListCell{
            @Override
            public void bindData() {
                super.bindData();
                // The toggle can only be clicked or focused when the form is editable (mVerify 0).
                if (mVerify==0) {
                    mCheckBox.setFocusable(true);
                    mCheckBox.setClickable(true);
                } else {
                    mCheckBox.setClickable(false);
                    mCheckBox.setFocusable(false);
                }
                mCheckBox.setTextOn(getString(R.string.resume_common_showonresumedefault));
                mCheckBox.setTextOff(getString(R.string.resume_common_overseasdefault));
                // Each flip writes the new state to isoverseas through setFormYesOrNo.
                mCheckBox.setOnCheckedChangeListener(new ToggleButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckChanged(View v, boolean on) {
                        setFormYesOrNo(on, mForm, ResumeFormEduActivity.this, "isoverseas", "isoverseas");
                    }
                });
            }
        }
    }

    /**
     * Returns contentchanged = true with result code 0 so the caller knows the entry was saved.
     */
    public void setFinishResult() {
		Bundle bundle = new Bundle();
		bundle.putBoolean("contentchanged", true);
		BasicActivityFinish(0, bundle);
	}

    @Override
    protected void setImmerseLayout(View container, boolean defHasTopView) {
        // Always reports a top view, whatever the caller passed.
        super.setImmerseLayout(container, true);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the copy, source and save data under the keys that recoveryData reads back.
        if ((outState!=null)&&(mForm!=null)){
            outState.putParcelable("formCopyData", mForm.getCopyData());
            outState.putParcelable("formSouceData", mForm.getSouceData());
            outState.putParcelable("formSaveData", mForm.getSaveData());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A popup left open while the screen was away is dismissed on return.
        if (mPopWindow!=null) {
            mPopWindow.setPopWindowDimiss();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // The popup is hidden after the activity starts finishing, so it does not outlive the
        // screen.
        if (mPopWindow!=null) {
            mPopWindow.hidden();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = false;
        // Back first closes an open popup and consumes the key; otherwise normal back handling
        // applies.
        if(keyCode == KeyEvent.KEYCODE_BACK && mPopWindow != null && mPopWindow.hasShowing()) {
            mPopWindow.hidden();
            flag = true;
        }else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }
}
