/*
 * Adds or edits one work-experience entry of a resume as a list of form rows inside a scroll view.
 * All field values live in mForm, a ResumeFormData whose save keys are bound in initFormSetting;
 * buildFormListData turns the current values into rows, and refreshFormView swaps them into the
 * list after every change. Values arrive from inline text cells through onTextWatcher, from date
 * dialogs, from dictionary pickers and from child screens through onBasicActivityResult. An empty
 * work id means a new entry; otherwise the entry is fetched with ApiResume.get_workexp_info in the
 * list's DataLoader. Saving validates with checkEmptyValue, then sends mForm.getSaveData from a
 * background task, and rotation keeps the three form data sets through the instance-state bundle.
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
import com.quaranor.android.util.ActivityHashCodeUtil;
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
 * Serves as the list's item-click listener (picker and dialog rows), the save button's click
 * listener and the text watcher that the editable cells report to.
 */
public class ResumeFormWorkActivity extends JobBasicActivity implements AdapterView.OnItemClickListener, View.OnClickListener, ResumeFormCellSelector.ResumeTextWatcher{
	/**
	 * Holds the source, save and copy data of the form; every read and write of a field value goes
	 * through it.
	 */
	private ResumeFormData mForm = new ResumeFormData();
	/**
	 * An empty mWork_expid selects add mode in setupViews and initFormView; showForm turns a null
	 * id into "" for that reason.
	 */
	private String mWork_expid = "", mResume_id = "";
	/**
	 * Detail from the last failed save result, merged into the source data before the talent
	 * screen is opened.
	 */
	private DataItemDetail mDataItemDetial = null;
	private DataListView mFormView = null;
	private ScrollView mScrollView = null;
	/**
	 * Set when save is pressed so the next refreshFormView scrolls to the flagged cell;
	 * refreshFormView clears it again.
	 */
	private boolean mCommitFlag = false;
    private CommonTopView mTopView;
    /**
     * Static, so it holds whichever mode the latest initFormView set; it is passed to the child
     * screens and decides whether edits are mirrored into the copy data.
     */
    private static boolean mIsNew = false;
    /**
     * Full layout height, recorded on the first resize; a later resize back to this height counts
     * as the keyboard closing.
     */
    private int mHeight=0;
    /**
     * Message what-code for resize events; arg1 carries BIGGER, SMALLER or -1 when neither
     * applies.
     */
    private static final int MSG_RESIZE = 1;
    private static final int BIGGER = 1;
    private static final int SMALLER = 2;
    private InputHandler mHandler = new InputHandler();
    private ResumeFormCellSelector mSelector;
    /**
     * Set only in edit mode when talent data comes back; chooses setFinishResult over a plain
     * finish when a child screen asks to go back.
     */
    private boolean mContentHasChange=false;
    /**
     * Association popup created when an AssociateCell gains focus; null until then, so every use
     * checks for null.
     */
    private AssociatePopWindow mPopWindow = null;
    
    /**
     * Writes a value edited in the popup straight into mForm under the key the popup was given in
     * setAssoicateType.
     */
    private AssociatePopWindow.AssociateEditChange associateEditChange = new AssociatePopWindow.AssociateEditChange() {
		@Override
		public void onAssoicateEditChange(String editType, String itemValue) {
			mForm.setString(editType, itemValue);
		}
	};
    
    /**
     * Only BIGGER is acted on: once the keyboard closes the selector's check layout is hidden and
     * the rows rebuilt; SMALLER and -1 fall through untouched.
     */
    @SuppressLint("HandlerLeak") class InputHandler extends Handler {  
        @Override  
        public void handleMessage(Message msg) {  
            switch (msg.what) {  
                case MSG_RESIZE: {  
                    if (msg.arg1 == BIGGER) {  
                        //当键盘收起后，键盘占用的屏幕区域恢复，键盘上输入框恢复原来位置  
                    	 if (mSelector.mCheckLinearLayout != null ) {
                    		 mSelector.mCheckLinearLayout.setVisibility(View.GONE);
                    		 refreshFormView();
                         }
                    }  
                    break;  
                }  
            }  
            super.handleMessage(msg); 
        }  
  
    }  
	/**
	 * Request code 0; a null work id becomes "" so the form opens in add mode.
	 */
	public static void showForm(JobBasicActivity activity, String resume_id, String work_expid){
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("resume_id", resume_id);
		bundle.putString("work_expid", work_expid == null ? "" : work_expid);
		intent.putExtras(bundle);
		intent.setClass(activity, ResumeFormWorkActivity.class);
        activity.startActivityForResult(intent, 0);
	}
	
	@Override
    protected void onInitParams(Bundle savedInstanceState) {
		// Reads the two keys that showForm put into the bundle.
		mResume_id = savedInstanceState.getString("resume_id");
		mWork_expid = savedInstanceState.getString("work_expid");
    }
	
	@Override
	protected void onResume() {
		super.onResume();
		// Any association popup left open is dismissed when the screen returns to the foreground.
		if (mPopWindow != null) {
			mPopWindow.setPopWindowDimiss();
		}
	}

	@Override
	public void finish() {
		super.finish();
		if (mPopWindow != null) {
			mPopWindow.hidden();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key first closes a showing popup and consumes the event; only without a visible
		// popup does it reach the normal back handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && mPopWindow != null) {
			if (mPopWindow.hasShowing()) {
				mPopWindow.hidden();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
	
    /**
     *横竖屏切换上下数据缓存
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The three keys must match the ones recoveryData reads back after the activity is
        // recreated.
        if (outState != null && mForm != null) {
        	outState.putParcelable("formCopyData",mForm.getCopyData());
			outState.putParcelable("formSouceData",mForm.getSouceData());
			outState.putParcelable("formSaveData",mForm.getSaveData());
        }
    }

	@Override
	public void setupViews(Bundle savedInstanceState) {
		
		setContentView(R.layout.my_resume_detail_listview_layout);
		
		setHasMenu(false);
		
		// The title follows the same empty-id rule as initFormView.
		if (mWork_expid.length() < 1)
		{
			setTitle(R.string.resume_worklist_title_add);
		}else{
			setTitle(R.string.resume_worklist_title_edit);
		}
		
		mTopView = (CommonTopView)findViewById(R.id.topView);
		mTopView.setRightTitle(R.string.resume_basicinfo_title_save);
		// The right button is the save button; onClick reacts to R.id.rightButton.
		mTopView.setRightButtonClick(true);
		
		mScrollView = (ScrollView) findViewById(R.id.scrollView);
		// Any drag on the scroll view dismisses the popup; returning false lets the scroll view
		// still scroll.
		mScrollView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_MOVE) {
					if (mPopWindow != null) {
						mPopWindow.setPopWindowDimiss();
					}
				}
				return false;
			}
		});
		// initFormSetting runs first so the keys are bound before buildFormListData asks mForm for
		// their check types and messages.
		initFormSetting();
		initFormView(savedInstanceState);
		
        ResizeLayout layout=(ResizeLayout)findViewById(R.id.layout);  
        layout.setOnResizeListener(new ResizeLayout.OnResizeListener() {  
            @Override  
            public void OnResize(int w, int h, int oldw, int oldh) {  
                // Trace: on the first layout oldh and mHeight are 0, so mHeight becomes h, say
                // 1800; the keyboard opening gives h=1000 < 1800, SMALLER; closing gives h=1800 ==
                // mHeight with oldh non-zero, BIGGER; any other change stays -1.
                int change = -1;  
                if(oldh ==0  && mHeight ==0){  
                    //初始化时oldh和mHeight均为0  
                    mHeight = h;  
                }  
                if(h<oldh) {  
                    change = SMALLER;  
                }else if(oldh != 0 && h == mHeight){  
                    change = BIGGER; 
                }  
                // The message is sent even when change is -1; InputHandler ignores it then.
                Message msg =new Message();  
                msg.what=MSG_RESIZE;  
                msg.arg1=change;  
                mHandler.sendMessage(msg);  
            }  
        }); 
	}
	
	/**
	 * Required fields are bound with their tip string, optional ones with 0; timeto, department
	 * and seniorinfo are further marked with setOnlyCheckServ.
	 */
	private void initFormSetting(){
		mForm.bindSaveKey("timefrom", R.string.resume_workinfo_tips_starttime);
		mForm.bindSaveKey("timeto", 0);
		mForm.setOnlyCheckServ("timeto", true);
		mForm.bindSaveKey("coname", R.string.resume_workinfo_tips_company);
		mForm.bindSaveKey("funtype", R.string.resume_workinfo_tips_funtype);
		mForm.bindSaveKey("position", R.string.resume_workinfo_tips_workposition);
		mForm.bindSaveKey("workdesc", R.string.resume_workinfo_tips_workdesc);
		mForm.bindSaveKey("indtype", 0);
		mForm.bindSaveKey("department", 0);
		mForm.setOnlyCheckServ("department", true);
		mForm.bindSaveKey("cosize", 0);
		mForm.bindSaveKey("cotype", 0);
		mForm.bindSaveKey("reportboss", 0);
		mForm.bindSaveKey("reportperson", 0);
		mForm.bindSaveKey("reference", 0);
		mForm.bindSaveKey("leavereason", 0);
		mForm.bindSaveKey("score", 0);
		mForm.bindSaveKey("isoverseas", 0);
		mForm.bindSaveKey("seniorinfo", 0);
		mForm.setOnlyCheckServ("seniorinfo", true);
		mForm.bindSaveKey("worktype", 0);
	}
	
	/**
	 * The editor's tag holds the row ID set in buildFormListData, so the cases match the string
	 * resource IDs of the editable rows.
	 */
	@Override
	public void onTextWatcher(TextView editor, TextView hint,
			android.os.Message msg) {
		// The trimmed text is stored, while the hint decision uses the untrimmed text.
		String value = editor.getText().toString().trim();
		int ID = (Integer) editor.getTag();
		switch (ID) {
		case R.string.resume_traininginfo_title_company:
			// For company and position the value is stored on a clear event or when the language
			// status is not "c"; in "c" mode the popup's associateEditChange callback is the path
			// that writes these keys.
			if (msg.what == CommonTextWatcher.COMMON_TEXT_CLEANED) {
				mForm.setString("coname", value);
			}
			if (!"c".equals(AppLanguageUtil.getLanguageStatus())) {
				mForm.setString("coname", value);
			}
			setHintTextView(editor.getText().toString(), hint);
			break;
		case R.string.resume_traininginfo_title_department:
			setHintTextView(editor.getText().toString(), hint);
			mForm.setString("department", value);
			break;
		case R.string.resume_traininginfo_title_position:
			if (msg.what == CommonTextWatcher.COMMON_TEXT_CLEANED) {
				mForm.setString("position", value);
			}
			if (!"c".equals(AppLanguageUtil.getLanguageStatus())) {
				mForm.setString("position", value);
			}
			setHintTextView(editor.getText().toString(), hint);
			break;
		}
	}

	/**
	 * A single space is set while text is present and an empty string otherwise; a null hint is
	 * left alone.
	 */
	private void setHintTextView(String text, TextView hint) {
		if (text.length() > 0 && hint!=null) {
			hint.setText(" ");
		} else if (hint!=null) {
			hint.setText("");
		}
	}
	
	private void initFormView(Bundle savedInstanceState){
		
		mFormView = (DataListView)findViewById(R.id.resumeListView);
		mFormView.setDivider(null);
		mFormView.setOnItemClickListener(this);
		// The list grows to its full height and does not scroll itself, so scrolling is done by
		// mScrollView, which refreshFormView moves after a save attempt.
		mFormView.setEnableAutoHeight(true);
		mFormView.setScrollEnable(false);
		mSelector = new WorkCellSelector(this);
		mFormView.setDataCellSelector(mSelector);
		
		if (mWork_expid.length() < 1){
			mIsNew = true;
			// Fresh start in add mode: defaults are not overseas, worktype "0" and an end time of
			// the "now" text.
			if(savedInstanceState==null){
				DataItemDetail tmpForm = new DataItemDetail();
				tmpForm.setStringValue("isoverseasname", getString(R.string.resume_common_overseasdefault));
				tmpForm.setStringValue("isoverseas", "0");
				tmpForm.setStringValue("jobterm", getString(R.string.resume_common_jobtermdefault));
				tmpForm.setStringValue("worktype", "0");
				// The save task swaps this "now" text for "" before sending and puts it back after
				// a failed save.
				tmpForm.setStringValue("timeto", getString(R.string.common_text_now));
				mForm.initSourceData(tmpForm);
				mFormView.appendData(buildFormListData());
			}else{
				recoveryData(savedInstanceState);
			}
			
		}else{
			mIsNew = false;
			// In edit mode saving stays disabled until the load finishes or saved state is
			// restored, both of which call showOtherView.
			mTopView.getRightButton().setEnabled(false);
			if (savedInstanceState == null) {
				mFormView.setDataLoader(new DataLoader() {
					@Override
					public DataItemResult fetchData(DataListAdapter adapter, int pageAt, int pageSize) {
						// Runs inside the DataLoader; a result with an error is returned
						// unchanged, so the list gets no form rows.
						DataItemResult items = ApiResume.get_workexp_info(mResume_id, mWork_expid);
						if (!items.hasError)
						{
							mForm.initSourceData( items.detailInfo);
							
							//设置工作描述字数
							if (mForm.getString("workdesc").trim().length()>0) {
								// desc_count is what the description row shows, not the
								// description text itself.
								mForm.setString("desc_count", getString(R.string.resume_common_words_count_format, TextUtil.getTextSize(mForm.getString("workdesc"))+""));
							}
							else {
								mForm.setString("desc_count", "");
							}
							
							// A function code ending in "00" is cleared along with its name;
							// otherwise an empty position is filled from the function name.
							if (mForm.getString("funtype").endsWith("00")){
								mForm.setString("funtypename", "");
								mForm.setString("funtype", "");
							}else if (mForm.getString("position").length() < 1){
								mForm.setString("position", mForm.getString("funtypename"));
							} 
							
							// The fetched detail is replaced by the built rows, so the list shows
							// form cells rather than the raw record.
							items =  buildFormListData();
						}
						return items;
					}
				});
				
				//当数据加载完成的时候
				mFormView.setDataLoadFinishListener(new DataLoadFinishListener() {
					@Override
					public void onLoadFinished(DataListAdapter adapter) {
						showOtherView();
					}
				});
			}
			else {
				recoveryData(savedInstanceState);
			}
		}
	}

	/**
	 * Restores the three data sets saved in onSaveInstanceState, enables saving and rebuilds the
	 * rows; a null bundle does nothing.
	 */
	private void recoveryData(Bundle savedInstanceState) {
		if(savedInstanceState!=null){
			
			DataItemDetail souceData=savedInstanceState.getParcelable("formSouceData");
			DataItemDetail saveData=savedInstanceState.getParcelable("formSaveData");
			DataItemDetail copyData=savedInstanceState.getParcelable("formCopyData");
			mForm.recoverFormData(souceData,saveData,copyData);
			
			showOtherView();
			refreshFormView();
		}
	}
	
	private void showOtherView(){
		mTopView.getRightButton().setEnabled(true);
	}
	/**
	 * Builds twelve rows; each carries ID (a string resource id that onItemClick, onTextWatcher
	 * and the cells switch on), title, value, hint, check data and cellType, where 7 gives an
	 * association cell, 1 an arrow cell and others an edit cell. The last row is always shown as
	 * the toggle cell, so the worktype row must stay last.
	 */
	private DataItemResult buildFormListData() {
		DataItemResult items = new DataItemResult();
		
		DataItemDetail item = new DataItemDetail();
		item.setIntValue("ID", R.string.resume_workinfo_title_starttime);
		item.setStringValue("title", getString(R.string.resume_workinfo_title_starttime));
		item.setStringValue("value", mForm.getString("timefrom"));
		item.setBooleanValue("isRequired", true);
		item.setIntValue("checktype", mForm.getCheckType("timefrom"));
		item.setStringValue("checkmessage", mForm.getCheckMessage("timefrom"));
		item.setIntValue("hint", R.string.resume_workinfo_hint_starttime);
		item.setIntValue("cellType", 1);
		items.addItem(item);
		
		DataItemDetail item1 = new DataItemDetail();
		item1.setIntValue("ID", R.string.resume_workinfo_title_endtime);
		item1.setStringValue("title", getString(R.string.resume_workinfo_title_endtime));
		item1.setStringValue("value", mForm.getString("timeto"));
		item1.setBooleanValue("isRequired", true);
		item1.setIntValue("checktype", mForm.getCheckType("timeto"));
		item1.setStringValue("checkmessage", mForm.getCheckMessage("timeto"));
		item1.setIntValue("hint", R.string.resume_eduinfo_hint_endtime);
		item1.setIntValue("cellType", 1);
		items.addItem(item1);
		
		DataItemDetail item2 = new DataItemDetail();
		item2.setIntValue("ID", R.string.resume_traininginfo_title_company);
		item2.setStringValue("title", getString(R.string.resume_traininginfo_title_company));
		item2.setStringValue("value", mForm.getString("coname"));
		item2.setBooleanValue("isRequired", true);
		item2.setIntValue("checktype", mForm.getCheckType("coname"));
		item2.setStringValue("checkmessage", mForm.getCheckMessage("coname"));
		item2.setIntValue("hint", R.string.resume_traininginfo_hint_company);
		item2.setIntValue("cellType", 7);
		items.addItem(item2);
		
		DataItemDetail item31 = new DataItemDetail();
		item31.setIntValue("ID", R.string.resume_traininginfo_title_post);
		item31.setStringValue("title", getString(R.string.resume_traininginfo_title_post));
		// The function row shows the name but is validated against the funtype code.
		item31.setStringValue("value", mForm.getString("funtypename"));
		item31.setBooleanValue("isRequired", true);
		item31.setIntValue("checktype", mForm.getCheckType("funtype"));
		item31.setStringValue("checkmessage", mForm.getCheckMessage("funtype"));
		item31.setIntValue("hint", R.string.resume_traininginfo_hint_function);
		item31.setIntValue("cellType", 1);
		items.addItem(item31);
		
		DataItemDetail item3 = new DataItemDetail();
		item3.setIntValue("ID", R.string.resume_traininginfo_title_position);
		item3.setStringValue("title", getString(R.string.resume_traininginfo_title_position));
		item3.setStringValue("value", mForm.getString("position"));
		item3.setBooleanValue("isRequired", true);
		item3.setIntValue("checktype", mForm.getCheckType("position"));
		item3.setStringValue("checkmessage", mForm.getCheckMessage("position"));
		item3.setIntValue("hint",R.string.resume_traininginfo_hint_position);
		item3.setIntValue("cellType", 7);
		items.addItem(item3);
		
		DataItemDetail item4 = new DataItemDetail();
		item4.setIntValue("ID", R.string.resume_traininginfo_title_workdesc);
		item4.setStringValue("title", getString(R.string.resume_traininginfo_title_workdesc));
		// Shows the word-count text built from workdesc.
		item4.setStringValue("value",  mForm.getString("desc_count"));
		item4.setBooleanValue("isRequired", true);
		item4.setIntValue("checktype", mForm.getCheckType("workdesc"));
		item4.setStringValue("checkmessage", mForm.getCheckMessage("workdesc"));
		item4.setIntValue("hint", R.string.resume_traininginfo_hint_workdesc);
		item4.setIntValue("cellType", 1);
		items.addItem(item4);
		
		DataItemDetail item5 = new DataItemDetail();
		item5.setIntValue("ID", R.string.resume_traininginfo_title_industry);
		item5.setStringValue("title", getString(R.string.resume_traininginfo_title_industry));
		item5.setStringValue("value", mForm.getString("indtypename"));
		item5.setIntValue("hint", R.string.resume_traininginfo_hint_industry);
		item5.setIntValue("checktype", mForm.getCheckType("indtype"));
		item5.setStringValue("checkmessage", mForm.getCheckMessage("indtype"));
		item5.setIntValue("cellType", 1);
		items.addItem(item5);
		
		DataItemDetail item6 = new DataItemDetail();
		item6.setIntValue("ID", R.string.resume_traininginfo_title_department);
		item6.setStringValue("title", getString(R.string.resume_traininginfo_title_department));
		item6.setStringValue("value", mForm.getString("department"));
		item6.setIntValue("hint", R.string.resume_traininginfo_hint_department);
		item6.setIntValue("checktype", mForm.getCheckType("department"));
		item6.setStringValue("checkmessage", mForm.getCheckMessage("department"));
		item6.setIntValue("cellType", 0);
		items.addItem(item6);
		
		DataItemDetail item7 = new DataItemDetail();
		item7.setIntValue("ID", R.string.resume_traininginfo_title_scale);
		item7.setStringValue("title", getString(R.string.resume_traininginfo_title_scale));
		item7.setStringValue("value", mForm.getString("cosizename"));
		item7.setIntValue("hint", R.string.resume_traininginfo_hint_companysize);
		item7.setIntValue("cellType", 1);
		items.addItem(item7);
		
		DataItemDetail item8 = new DataItemDetail();
		item8.setIntValue("ID", R.string.resume_traininginfo_title_nature);
		item8.setStringValue("title", getString(R.string.resume_traininginfo_title_nature));
		item8.setStringValue("value", mForm.getString("cotypename"));
		item8.setIntValue("hint", R.string.resume_traininginfo_hint_companytype);
		item8.setIntValue("cellType", 1);
		items.addItem(item8);
		
		DataItemDetail item9 = new DataItemDetail();
		// The talent row has no value field; only its check data marks it.
		item9.setIntValue("ID", R.string.resume_traininginfo_title_talent_addtional);
		item9.setStringValue("title", getString(R.string.resume_traininginfo_title_talent_addtional));
		item9.setIntValue("checktype", mForm.getCheckType("seniorinfo"));
		item9.setStringValue("checkmessage", mForm.getCheckMessage("seniorinfo"));
		item9.setIntValue("cellType", 1);
		items.addItem(item9);
		
		DataItemDetail item10 = new DataItemDetail();
		item10.setIntValue("ID", R.string.resume_intentinfo_title_jobterm);
		item10.setStringValue("title", getString(R.string.resume_intentinfo_title_jobterm));
		// Worktype "1" shows one label and any other value the other, matching the toggle's on and
		// off state.
		item10.setStringValue("value", "1".equals(mForm.getString("worktype")) ? 
				getString(R.string.resume_common_showonresumedefault) : getString(R.string.resume_common_overseasdefault));
		item10.setIntValue("cellType", 1);
		items.addItem(item10);
		
		return items;
	}

	/**
	 * Always replaces every row; only when mCommitFlag is set does it scroll, after the list has
	 * laid out, to the index mForm.getCellIndex returns.
	 */
	private void refreshFormView(){
		mFormView.replaceData(buildFormListData());
		if (mCommitFlag){
			mCommitFlag = false;
			mFormView.post(new Runnable() {
				@Override
				public void run() {
					int index = mForm.getCellIndex(mFormView);
					if (index!= -1){
						// Trace: index 3 scrolls to DeviceUtil.dip2px(138) + 3 pixels; index -1
						// leaves the scroll position as it is.
						mScrollView.scrollTo(0, DeviceUtil.dip2px(index * 46) + index);
					}
				}
			});
		}
	}
	
	private void setStartTime(){
		// The dialog opens at the current value; the chosen date is stored as year + "-" + month
		// and the rows are rebuilt.
		DateDialogNoDay dialog = new DateDialogNoDay(this, mForm.getString("timefrom"), new DateDialogNoDay.OnYearOrMonthChangeListener() {
			@Override
			public void setDate(String year,String month) {
				mForm.setString("timefrom", year + "-" + month);
				refreshFormView();
			}
		});
		dialog.showDateDialog();
	}
	
	private void setEndTime(){
		DateDialogNoDay dialog = new DateDialogNoDay(this, mForm.getString("timeto"), new DateDialogNoDay.OnYearOrMonthChangeListener() {
			@Override
			public void setDate(String year,String month) {
				mForm.setString("timeto", year + "-" + month);
				refreshFormView();
			}
		});
		dialog.showDateDialog();
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		// The row ID is read from the list data at the clicked position, so rows and cases stay
		// linked only through buildFormListData.
		int ID = mFormView.getListData().getItem(position).getInt("ID");
		if (mPopWindow != null) {
			mPopWindow.setPopWindowDimiss();
		}
		switch (ID) {
		case R.string.resume_workinfo_title_starttime:
			// The keyboard is hidden before a date dialog opens over the text cells.
			SoftKeyboardUtil.hidenInputMethod(this, view);
			setStartTime();
			break;
			
		case R.string.resume_workinfo_title_endtime:
			SoftKeyboardUtil.hidenInputMethod(this, view);
			setEndTime();
			break;
			
		case R.string.resume_traininginfo_title_post:
			// The picker's choice comes back through onBasicActivityResult with the
			// dataDictCallback flag.
			DataDictPicker.showNotAllDataDict( this, "dd_funtype", mForm.getString("funtype"),mForm.getString("funtypename"));
			break;
			
		case R.string.resume_traininginfo_title_industry:
			DataDictPicker.showNotAllDataDict( this, "dd_indtype", mForm.getString("indtype"));
			break;
			
		case R.string.resume_traininginfo_title_scale:
			DataDictPicker.showNotEmptyDataDict(this, "dd_cosize", mForm.getString("cosize"));
			break;
			
		case R.string.resume_traininginfo_title_nature:
			DataDictPicker.showNotEmptyDataDict(this, "dd_cotype", mForm.getString("cotype"));
			break;
			
		case R.string.resume_traininginfo_title_talent_addtional:
			// Merges the detail of the last failed save into the source data, so the talent screen
			// receives it.
			if (mDataItemDetial != null){
				mForm.getSouceData().append(mDataItemDetial);
			}
			ResumeTalentAddtionalActivity.showTalentAddtional(this,  mForm.getSouceData(), mIsNew, mResume_id, mWork_expid);
			break;
			
		case R.string.resume_traininginfo_title_workdesc:
			// The text edited there returns through onBasicActivityResult under the key "content".
			ResumeDescriptionActivity.showDescription(this, mIsNew, mResume_id, mWork_expid, mForm.getString("workdesc"));
			break;
		}
	}
	
	@Override
	protected void backToParentActivity(){
		// With unsaved changes a confirm dialog is shown instead of leaving; otherwise the
		// keyboard is hidden and the screen finishes.
		if(mForm.dataHasChanged()){
			TipDialog.showConfirm(getString(R.string.common_text_message_tips), getString(R.string.common_text_editor_exit_tips), true);
		}else{
			SoftKeyboardUtil.hidenInputMethod(this);
			finish();
		}
	}
	
	@Override
	public void onClick(View arg0) {
		
		if (arg0.getId() == R.id.rightButton){
			// Rows are rebuilt on every check, so empty required fields show their messages and
			// get scrolled to; only with no empty field does the save task start.
			mForm.checkEmptyValue(new ResumeFormData.checkListener() {
				@Override
				public void checked(boolean hasempty) {
					
					mCommitFlag = true;
					refreshFormView();
					if (hasempty) return;
					
					SoftKeyboardUtil.hidenInputMethod(ResumeFormWorkActivity.this);
					new work_experience_save().execute("");
				}
			});
		}
	}
	
	/**
	 * Sends the save data on a background thread; onPreExecute and onTaskFinished run around it,
	 * and the "now" end time is swapped for "" only while the request is built.
	 */
	private class work_experience_save extends ProgressTipsTask{
		public work_experience_save(){
			super(ResumeFormWorkActivity.this);
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			TipDialog.showWaitingTips(getString(R.string.common_text_tips_saving));
			
			// Example: an end time equal to the "now" text is sent as "", while a real "2020-05"
			// value is sent as it is.
			if(mForm.getString("timeto").equals(getString(R.string.common_text_now))){
				mForm.setString("timeto", "");
			}
		}
		
		@Override
		protected DataItemResult doInBackground(String... params) {
			return ApiResume.set_workexp_info(mResume_id, mWork_expid, mForm.getSaveData());
		}
		
		@Override
		protected void onTaskFinished(DataItemResult result) {
			// On error the server detail is kept for the talent screen, "now" is restored, the old
			// hasTips message is cleared and the server check is applied before the rows are
			// rebuilt.
			if (result.hasError) {
				mDataItemDetial = result.detailInfo;
				if(mForm.getString("timeto").equals("")){//判断是否是现在还是上班
					mForm.setString("timeto", getString(R.string.common_text_now));
				}
				mForm.mCheckErrorMessage.remove("hasTips");
				mForm.upDataServiceCheck(result.detailInfo);
				refreshFormView();
				// The server message is shown only when the server check left no hasTips message
				// of its own.
				if(TextUtils.isEmpty(mForm.getCheckMessage("hasTips"))){
					TipDialog.showTips(result.message);
				}
			} else {
				TipDialog.showTips(result.message);
				// On success the result flag "contentchanged" is returned to the caller.
				setFinishResult();
			}
		}
	}

	
	/**
	 * Copies the talent screen's fields into mForm and sets seniorinfo to the talent row title; in
	 * edit mode score also goes into the copy data and the content is marked as changed.
	 */
	public void setChangedTalentData(DataItemDetail data){
		mForm.setString("seniorinfo", getString(R.string.resume_traininginfo_title_talent_addtional));
		mForm.setString("reportboss", data.getString("reportboss"));
		mForm.setString("reportperson", data.getString("reportperson"));
		mForm.setString("reference", data.getString("reference"));
		mForm.setString("leavereason", data.getString("leavereason"));
		mForm.setString("score", data.getString("score"));
		mForm.setString("isoverseas",data.getString("isoverseas"));
		mForm.setString("isoverseasname",data.getString("isoverseasname"));
		if(!mIsNew){
			mForm.getCopyData().setStringValue("score", data.getString("score"));
			mContentHasChange = true;
		}
	}
	
	@Override
	public void onBasicActivityResult(int retCode, Bundle resultData) {
		// A child screen asking to go back closes this form too, returning a changed result only
		// when talent data was edited; the other branches are skipped.
		if(resultData.getBoolean("isBackForResult")){
			SoftKeyboardUtil.hidenInputMethod(this);
			if(mContentHasChange){
				setFinishResult();
			}else{
				finish();
			}
			return ;
		}
		
		if (resultData.getBoolean("dataDictCallback")){
			DataItemDetail item = resultData.getParcelable("resultDataItem");
			String dictType = resultData.getString("dictType");
			// A dictionary result without an item is ignored, with no refresh.
			if(item == null) return;
			if (dictType.equals("dd_indtype")){
				mForm.setString("indtypename", item.getString("value"));
				mForm.setString("indtype", item.getString("code"));
			}else if (dictType.equals("dd_cosize")){
				mForm.setString("cosizename", item.getString("value"));
				mForm.setString("cosize", item.getString("code"));
			}else if (dictType.equals("dd_cotype")){
				mForm.setString("cotypename", item.getString("value"));
				mForm.setString("cotype", item.getString("code"));
			}else if (dictType.equals("dd_funtype")){
				mForm.setString("funtypename", item.getString("value"));
				mForm.setString("funtype", item.getString("code"));
				// A function code not ending in "00" also overwrites the position with the chosen
				// name, mirroring the check done when loading.
				if (!item.getString("code").endsWith("00")){
					mForm.setString("position", item.getString("value"));
				}
			}
			refreshFormView();
		}
		
		// Result codes are matched against the codes ActivityHashCodeUtil gives each child
		// activity class.
		if (ActivityHashCodeUtil.getActivityResultCode(ResumeDescriptionActivity.class) == retCode){
			String editTextContent = resultData.getString("content");
			mForm.setString("workdesc", editTextContent);
			// In edit mode the new description is mirrored into the copy data as well.
			if(!mIsNew){
				mForm.getCopyData().setStringValue("workdesc", mForm.getString("workdesc"));
			}
			if (mForm.getString("workdesc").trim().length()>0) {
				mForm.setString("desc_count", getString(R.string.resume_common_words_count_format, TextUtil.getTextSize(mForm.getString("workdesc"))));
			}
			else {
				mForm.setString("desc_count", "");
			}
			refreshFormView();
		}
		else if (ActivityHashCodeUtil.getActivityResultCode(ResumeTalentAddtionalActivity.class) == retCode){
			// The returned "data" detail is read field by field in setChangedTalentData.
			DataItemDetail item = resultData.getParcelable("data");
			setChangedTalentData(item);
			refreshFormView();
		}
	}
	
	/**
	 * Finishes with code 0 and "contentchanged" true, which the caller receives as its result.
	 */
	public void setFinishResult(){
		Bundle data = new Bundle();
		data.putBoolean("contentchanged", true);
		BasicActivityFinish(0, data);
	}
	
	/**
	 * Maps rows to four cell classes; getCellClasses must list every class that getCellClass can
	 * return.
	 */
	private class WorkCellSelector extends ResumeFormCellSelector
	{

		public WorkCellSelector(ResumeTextWatcher watcher) {
			super(watcher);
		}

		@Override
		protected Class<?>[] getCellClasses() {
			return new Class<?>[]{ArrowCell.class, DoneCell.class, CheckListCell.class, AssociateCell.class};
		}
		
		@Override
		public Class<?> getCellClass(DataListAdapter adapter, int position) {
			int cellType = adapter.getItem(position).getInt("cellType");
			// Example: with twelve rows, position 11 is always CheckListCell; otherwise cellType 7
			// gives AssociateCell, 1 ArrowCell and anything else DoneCell.
			return adapter.getCount() - 1 == position ? CheckListCell.class : cellType == 7 ? AssociateCell.class : (cellType == 1 ? ArrowCell.class : DoneCell.class);
		}
		
		/**
		 * The toggle shows the part-time and full-time labels, and each change is written to
		 * worktype through setFormYesOrNo.
		 */
		private class CheckListCell extends ResumeFormCellSelector.ResumeCheckListCell{
			@Override
			public void bindData() {
				super.bindData();
				mCheckBox.setTextOn(getString(R.string.resume_common_parttime));
				mCheckBox.setTextOff(getString(R.string.resume_common_fulltime));
				mCheckBox.setUnClickColor(getResources().getColor(R.color.orange_ffa514));
				mCheckBox.setOnCheckedChangeListener(new ToggleButton.OnCheckedChangeListener() {
					@Override
					public void onCheckChanged(View checkView, boolean isChecked) {
						setFormYesOrNo(isChecked, mForm, ResumeFormWorkActivity.this,"worktype","worktype");
					}
				});
			}
		}
		
		private class AssociateCell  extends ResumeAssociateDataCell{
			@Override
			public void bindData() {
				super.bindData();
				mValueView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
					
					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						// The popup opens only on gaining focus while the language status is "c";
						// a picked item's keyword fills the field before ITEM_SELECTED is sent.
						if (hasFocus && "c".equals(AppLanguageUtil.getLanguageStatus())) {
							mPopWindow = AssociatePopWindow.ShowPopupWindow(ResumeFormWorkActivity.this, mValueView, mHintText, R.id.text_content_clean, new AssociatePopWindow.PopItemClick() {
								@Override
								public void onPopItemClick(DataItemDetail item, MessageHandler messageHandler) {
									mValueView.setText(item.getString("keyword"));
									messageHandler.sendEmptyMessage(AssociatePopWindow.ITEM_SELECTED);
								}
							}, associateEditChange);
							// The row tag picks the association type: company rows use "coname",
							// position rows look up "jobname" and store into "position".
							int ID = (Integer) mValueView.getTag();
							switch (ID) {
							case R.string.resume_traininginfo_title_company:
								mPopWindow.setAssoicateType("coname", "coname");
								break;
							case R.string.resume_traininginfo_title_position:
								mPopWindow.setAssoicateType("position", "jobname");
								break;
							}
							mPopWindow.showPopWindow();
						}
					}
				});
			}
		}
		
		private class DoneCell  extends ResumeEditDataCell{
			@Override
			public void bindData() {
				super.bindData();
				
				// The department field's keyboard shows a done action instead of next.
				if (mDetail.getInt("ID") == R.string.resume_traininginfo_title_department){
					mValueView.setImeOptions(EditorInfo.IME_ACTION_DONE);
				}
			}
		}
		
		private class ArrowCell extends ResumeArrowDataCell{
			@Override
			public void bindData() {
				super.bindData();
				
				// The talent row title is widened to the screen width less 40dp.
				if (mDetail.getInt("ID") == R.string.resume_traininginfo_title_talent_addtional){
					ViewGroup.LayoutParams prams = mTitle.getLayoutParams();
					prams.width = DeviceUtil.getScreenPixelsWidth() - DeviceUtil.dip2px(40);
				}
			}
		}
	}

	@Override
	protected void setImmerseLayout(View contentView,boolean defHasTopView) {
		// Always passes true, whatever the caller's defHasTopView.
		super.setImmerseLayout(contentView,true);
	}
	
}
