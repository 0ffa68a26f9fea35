/*
 * Runs the education step of a multi-step resume form. It keeps one ResumeFormData as the single
 * store of field values and check errors, and rebuilds a six-row list from it on every change.
 * Setup reads the record id, binds the form keys, finds the views, and then fills the form in one
 * of three ways: from the server when the id is non-empty on a fresh start, from defaults for a
 * new record, or from saved state. Dialogs, dictionary pickers and an associate popup write edits
 * back into the form, and each edit then calls refreshFormView. Next runs the empty checks and
 * then a background save, which either merges server errors into the form or moves on to the work
 * view.
 */
package com.quaranor.android.pages.resumecenter.fcreate;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.quaranor.android.R;
import com.quaranor.android.api.ApiResume;
import com.quaranor.android.business.usermanager.UserCoreInfo;
import com.quaranor.android.pages.resumecenter.resume_util.ResumeFormCellSelector;
import com.quaranor.android.pages.resumecenter.resume_util.ResumeFormData;
import com.quaranor.android.ui.AssociatePopWindow;
import com.quaranor.android.ui.CommonTextWatcher;
import com.quaranor.android.ui.ProgressTipsTask;
import com.quaranor.android.ui.picker.DataDictPicker;
import com.quaranor.android.util.SoftKeyboardUtil;
import com.quaranor.android.views.dialog.TipDialog;
import com.cysanix.lib_v1.data.DataItemDetail;
import com.cysanix.lib_v1.data.DataItemResult;
import com.cysanix.lib_v1.device.DeviceUtil;
import com.cysanix.lib_v1.list.DataListAdapter;
import com.cysanix.lib_v1.list.DataListView;
import com.cysanix.lib_v1.list.DataLoadFinishListener;
import com.cysanix.lib_v1.list.DataLoader;
import com.cysanix.lib_v1.misc.handler.MessageHandler;
import com.cysanix.lib_v2.views.DateDialogNoDay;

/**
 * 简历填写 － 教育经历
 * 
 */
public abstract class ResumeFirstEdu extends ResumeFirstBasic 
	implements View.OnClickListener, ResumeFormCellSelector.ResumeTextWatcher, 
				ResumeFormCellSelector.ResumeRadioWatcher, AdapterView.OnItemClickListener{
	private DataListView mEduListView;
	private ResumeFormCellSelector mSelector;
	/**
	 * Holds source, save and copy data plus per-key check errors. Every row's value, required mark
	 * and error text is read from here.
	 */
	private final ResumeFormData mEduForm = new ResumeFormData();
	private Button mEduNextButton;
	/**
	 * Empty means a new record; non-empty means an existing record to load. The same id is sent
	 * with the save request.
	 */
	private String mEdu_id = "";
	protected Button mSkip;
	protected TextView mWorkTips;
	/**
	 * Set when Next is pressed, so the next refreshFormView scrolls to an error cell; that refresh
	 * clears it again.
	 */
	private boolean mCommitFlag = false;
	/**
	 * Latest associate popup, replaced each time a school or other-major cell gains focus; it
	 * stays null until the first focus.
	 */
	private AssociatePopWindow mPopWindow = null;

	@Override
	protected void onInitParams(Bundle savedInstanceState){
		super.onInitParams(savedInstanceState);
		// A missing key maps to an empty string, so the later length check never sees null.
		mEdu_id = savedInstanceState.getString("edu_id") == null ? "" : savedInstanceState.getString("edu_id");
	}
	
	@Override
	protected void setupViews(Bundle savedInstanceState){
		super.setupViews(savedInstanceState);
		// Keys must be bound before rows are built. initView must run before initFormView, because
		// loading the list enables and disables the Next button.
		initFormSetting();
		initView();
		initFormView(savedInstanceState);
    }
	@Override
	protected void resetSize() {
		super.resetSize();
	}
	/**
	 * Binds each saved key to its tip string. majordesc gets no tip resource and is marked as
	 * checked only against server errors, so an empty value does not block Next.
	 */
	private void initFormSetting() {
		mEduForm.bindSaveKey("timefrom", R.string.resume_eduinfo_tips_starttime);
		mEduForm.bindSaveKey("timeto", R.string.resume_eduinfo_tips_endtime);
		mEduForm.bindSaveKey("schoolname", R.string.resume_eduinfo_tips_schoolname);
		mEduForm.bindSaveKey("degree", R.string.resume_eduinfo_tips_degreename);
		mEduForm.bindSaveKey("major", R.string.resume_eduinfo_tips_major);
		mEduForm.bindSaveKey("majordesc", 0);
		mEduForm.setOnlyCheckServ("majordesc", true);//只需要检测服务器返回的错误
	}
	private void initFormView(Bundle savedInstanceState) {
		mEduListView = (DataListView) findViewById(R.id.resumeEduList);
		mEduListView.setDivider(null);
		mEduListView.setOnItemClickListener(this);
		mEduListView.setEnableAutoHeight(true);
		// The list grows to its full height and does not scroll itself; the enclosing mScrollView
		// does the scrolling, which refreshFormView relies on.
		mEduListView.setScrollEnable(false);
		mSelector = new EduCellSelector(this);
		mEduListView.setDataCellSelector(mSelector);
		listViewLoadData(savedInstanceState);
	}
	/**
	 * There are four cases. An existing record on a fresh start loads from the server with Next
	 * disabled until loading finishes. A new record on a fresh start gets the default degree and
	 * its rows are appended. Both cases with saved state go to recoveryData.
	 */
	private void listViewLoadData(Bundle savedInstanceState) {
		if(mEdu_id.length() > 0){
			mEduNextButton.setEnabled(false);
			if (savedInstanceState == null) {
				mEduListView.setDataLoader(eduFormDataLoader());
				mEduListView.setDataLoadFinishListener(new DataLoadFinishListener() {
					
					@Override
					public void onLoadFinished(DataListAdapter adapter) {
						mEduNextButton.setEnabled(true);
					}
				});
			} else {
				recoveryData(savedInstanceState);
			}
		}else {
			if (savedInstanceState == null) {
				setDefaultData();
				mEduListView.appendData(buildFormListData());
			} else {
				recoveryData(savedInstanceState);
			}
		}
	}
	/**
	 * Seeds both the degree code and its display name as source data. isRequired then decides
	 * whether the major is required for this default degree.
	 */
	private void setDefaultData() {
		DataItemDetail tmpForm = new DataItemDetail();
		tmpForm.setStringValue("degree", getString(R.string.resume_eduinfo_default_degree_code));
		tmpForm.setStringValue("degreename", getString(R.string.resume_eduinfo_default_degree_value));
		mEduForm.initSourceData(tmpForm);	
	}
	
	@NonNull
	private DataLoader eduFormDataLoader() {
		return new DataLoader() {

			@Override
			public DataItemResult fetchData(
					DataListAdapter dataListAdapter,
					int pageIndex, int pageSize) {
				// On success the server detail becomes the form's source and the result is
				// replaced by the built rows. On error the API result is returned unchanged.
				DataItemResult items = ApiResume.get_eduexp_info(mResume_id,mEdu_id);
				if(!items.hasError){
					mEduForm.initSourceData(items.detailInfo);
					items = buildFormListData();
				}
				return items;
			}
		};
	}
	
	private void initView() {
		mEduNextButton = (Button) findViewById(R.id.resume_first_edu_next);
		mEduNextButton.setOnClickListener(this);
		mWorkTips = (TextView)findViewById(R.id.work_tips);
		mSkip = (Button) findViewById(R.id.resume_right_title);
	}
	/**
	 * The keys read here must match those written in onSaveInstanceState, spelling included. Next
	 * is enabled at once because no server load is pending.
	 */
	private void recoveryData(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			// 表单数据恢复，之后再刷新列表
			DataItemDetail source = (DataItemDetail) savedInstanceState.getParcelable("eduFormSouceData");
			DataItemDetail save = (DataItemDetail) savedInstanceState.getParcelable("eduFormSaveData");
			DataItemDetail copy = (DataItemDetail) savedInstanceState.getParcelable("eduFormCopyData");
			mEduForm.recoverFormData(source, save, copy);
			mEduNextButton.setEnabled(true);
			refreshFormView();
		}
	}
	/**
	 * 初始化表单结构,显示在指定的控件中
	 */
	private DataItemResult buildFormListData() {
		DataItemResult items = new DataItemResult();
		DataItemDetail item = new DataItemDetail();
		item.setIntValue("ID", R.string.resume_eduinfo_title_fromtime);
		item.setStringValue("title", getString(R.string.resume_eduinfo_title_fromtime));
		item.setStringValue("value", mEduForm.getString("timefrom"));
		item.setBooleanValue("isRequired", true);
		item.setIntValue("checktype", mEduForm.getCheckType("timefrom"));
		item.setStringValue("checkmessage", mEduForm.getCheckMessage("timefrom"));
		item.setIntValue("hint",R.string.resume_eduinfo_hint_starttime);
		item.setIntValue("cellType", 1);
		items.addItem(item);

		item = new DataItemDetail();
		item.setIntValue("ID", R.string.resume_eduinfo_title_timeto);
		item.setStringValue("title", getString(R.string.resume_eduinfo_title_timeto));
		item.setStringValue("value", mEduForm.getString("timeto"));
		item.setBooleanValue("isRequired", true);
		item.setIntValue("checktype", mEduForm.getCheckType("timeto"));
		item.setStringValue("checkmessage", mEduForm.getCheckMessage("timeto"));
		item.setIntValue("hint",R.string.resume_eduinfo_hint_endtime);
		item.setIntValue("cellType", 1);
		items.addItem(item);
		
		item = new DataItemDetail();
		item.setIntValue("ID", R.string.resume_eduinfo_title_schoolname);
		item.setStringValue("title", getString(R.string.resume_eduinfo_title_schoolname));
		item.setStringValue("value", mEduForm.getString("schoolname"));
		item.setBooleanValue("isRequired", true);
		item.setIntValue("checktype", mEduForm.getCheckType("schoolname"));
		item.setStringValue("checkmessage", mEduForm.getCheckMessage("schoolname"));
		item.setIntValue("hint", R.string.resume_eduinfo_hint_school);
		item.setIntValue("cellType", 7);
		items.addItem(item);
		
		item = new DataItemDetail();
		item.setIntValue("ID", R.string.resume_eduinfo_title_degreename);
		item.setStringValue("title", getString(R.string.resume_eduinfo_title_degreename));
		item.setStringValue("value", mEduForm.getString("degreename"));
		item.setBooleanValue("isRequired", true);
		item.setIntValue("checktype", mEduForm.getCheckType("degree"));
		item.setStringValue("checkmessage", mEduForm.getCheckMessage("degree"));
		item.setIntValue("hint", R.string.resume_eduinfo_hint_degree);
		item.setIntValue("cellType", 1);
		items.addItem(item);
			
		item = new DataItemDetail();
		item.setIntValue("ID", R.string.resume_eduinfo_title_majorname);
		item.setStringValue("title", getString(R.string.resume_eduinfo_title_majorname));
		item.setStringValue("value", mEduForm.getString("majorname"));
		item.setIntValue("checktype", mEduForm.getCheckType("major"));
		item.setStringValue("checkmessage", mEduForm.getCheckMessage("major"));
		item.setIntValue("hint", R.string.resume_eduinfo_hint_major);
		item.setIntValue("cellType", 1);
		// Decides the major row's required mark and its checks from the current degree code, so it
		// has to be re-run on every rebuild.
		isRequired(item, "major");
		items.addItem(item);
		
		item = new DataItemDetail();
		item.setIntValue("ID", R.string.resume_eduinfo_hint_major_other);
		item.setStringValue("value", mEduForm.getString("majordesc"));
		item.setIntValue("hint", R.string.resume_eduinfo_hint_major_other);
		item.setIntValue("checktype",  mEduForm.getCheckType("majordesc"));
		item.setStringValue("checkmessage", mEduForm.getCheckMessage("majordesc"));
		item.setIntValue("cellType", 7);
		items.addItem(item);
		
		return items;
	}
	/**
	 * 学历编码为1或2时取消专业的非空检测
	 */
	private void isRequired(DataItemDetail item, String key) {
		if(mEduForm.getString("degree").equals("1")
				|| mEduForm.getString("degree").equals("2")){
			item.setBooleanValue("isRequired", false);
			mEduForm.setOnlyCheckServ(key,true);
			if(mEduForm.getCheckType(key) == 1)
				mEduForm.removeEmptyCheck(key);
		}else{
			item.setBooleanValue("isRequired", true);
			mEduForm.setOnlyCheckServ(key,false);
			mEduForm.setEmptyCheck(key, R.string.resume_eduinfo_tips_major);
		}
	}
	
	/**
	 * 去除不需要检测的专业错误，避免影响输入
	 */
	private void deleteErrorMessage() {
		if((mEduForm.getString("degree").equals("1")
				|| mEduForm.getString("degree").equals("2"))
				&& mEduForm.getCheckType("major") == 1){
			mEduForm.mCheckErrorType.remove("major");
			mEduForm.mCheckErrorMessage.remove("major");
		}
	}

	/**
	 * 刷新表单
	 */
	private void refreshFormView() {
		mEduListView.replaceData(buildFormListData());
		if(mCommitFlag){
			mCommitFlag = false;
			mEduListView.post(new Runnable() {
				
				@Override
				public void run() {
					int index = mEduForm.getCellIndex(mEduListView);
					if(index != -1)
						mScrollView.scrollTo(0, DeviceUtil.dip2px(index * 46) + index);
				}
			});
		}
	}
	/**
	 * Compares the user's stored work year with the "no work year" string. That case shows the
	 * no-experience tip and the skip button; otherwise it shows the has-experience tip and hides
	 * skip.
	 */
	public void showWorkForm(){
		if(UserCoreInfo.getWorkYear().equals(getString(R.string.resume_basicinfo_without_workyear))){
			mWorkTips.setText(getString(R.string.resume_first_create_workinfo_noexp_tips));
			mSkip.setVisibility(View.VISIBLE);
		}else {
			mWorkTips.setText(getString(R.string.resume_first_create_workinfo_hasexp_tips));
			mSkip.setVisibility(View.GONE);
		}
	}
	/************************************************************************************************
	 * ******************************** SetListener相关 **********************************************
	 * **********************************************************************************************
	 */
	@Override
	public void onTextWatcher(TextView textView, TextView hintText, Message msg) {
		super.onTextWatcher(textView, hintText, msg);
		String value = textView.getText().toString().trim();
		int ID = (Integer) textView.getTag();		
		switch (ID) {
		case R.string.resume_eduinfo_title_schoolname:
			if (msg.what == CommonTextWatcher.COMMON_TEXT_CLEANED) {
				mEduForm.setString("schoolname", value);
			}
			setHintTextView(textView.getText().toString(), hintText);
			break;
			
		case R.string.resume_eduinfo_hint_major_other:
			if(msg.what == CommonTextWatcher.COMMON_TEXT_CLEANED){
				mEduForm.setString("majordesc", value);
			}
			setHintTextView(textView.getText().toString(), hintText);
			break;

		default:
			break;
		}
	}
	@Override
	protected void setHintTextView(String str, TextView hintText) {
		super.setHintTextView(str, hintText);
	}

	/**
	 * Any open associate popup is dismissed first. Only rows of this list are handled, each
	 * dispatched by the row's resource ID.
	 */
	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
		super.onItemClick(adapter, view, position, id);
		if(mPopWindow != null){
			mPopWindow.setPopWindowDimiss();
		}
		
		if(adapter == mEduListView){
			int ID = mEduListView.getListData().getItem(position).getInt("ID"); 
			switch (ID) {
			// 开始时间
			case R.string.resume_eduinfo_title_fromtime:
				SoftKeyboardUtil.hidenInputMethod(this, view);
				DateDialogNoDay dialog = new DateDialogNoDay(ResumeFirstEdu.this, mEduForm.getString("timefrom"),
						new DateDialogNoDay.OnYearOrMonthChangeListener(){
							@Override
							public void setDate(String year, String month) {
								// Joins the picked parts with a hyphen; for example, year "2015"
								// and month "09" give "2015-09". The form is then redrawn.
								mEduForm.setString("timefrom", year + "-" + month);
								refreshFormView();
							}
						});
				dialog.showDateDialog();
				break;
				
			// 结束时间
			case R.string.resume_eduinfo_title_timeto:
				SoftKeyboardUtil.hidenInputMethod(this, view);
				DateDialogNoDay endTimeDialog = new DateDialogNoDay(ResumeFirstEdu.this, mEduForm.getString("timeto"),
						new DateDialogNoDay.OnYearOrMonthChangeListener(){
							@Override
							public void setDate(String year, String month) {
								mEduForm.setString("timeto", year + "-" + month);
								refreshFormView();
							}
						});
				endTimeDialog.setDateNoLimited(true, 5);
				endTimeDialog.showDateDialog();
				break;
				
			// 学历
			case R.string.resume_eduinfo_title_degreename:
				// Picker results return through onBasicActivityResult, matched by these dictionary
				// type strings.
				DataDictPicker.showNotEmptyDataDict(ResumeFirstEdu.this, "dd_resume_degree", mEduForm.getString("degree"));
				break;
				
			case R.string.resume_eduinfo_title_majorname:
				DataDictPicker.showDataDict(ResumeFirstEdu.this, "dd_major", mEduForm.getString("major"), mEduForm.getString("majorname"));
				break;

			default:
				break;
			}
		}
	}
	
	/**
	 * The popup reports typed text under the key set by setAssoicateType, either "schoolname" or
	 * "majordesc", and it is stored directly in the form.
	 */
	private AssociatePopWindow.AssociateEditChange associateEditChange = new AssociatePopWindow.AssociateEditChange(){
		@Override
		public void onAssoicateEditChange(String editType, String value) {
			mEduForm.setString(editType, value);
		}
	};
	
	/**
	 * Hides any popup left open when the screen returns to the foreground.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if(mPopWindow != null)
			mPopWindow.hidden();
	}
	
	/**
	 * In resume type 2 the back key is consumed and only hides the popup. Every other key, and
	 * every key in other types, goes to the base class.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		if (keyCode == KeyEvent.KEYCODE_BACK && mResumeType == 2) {
			result =  true;
			if (mPopWindow != null)
				mPopWindow.hidden();
		}else{
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
	/************************************************************************************************
	 * ******************************** WATCHER相关 **************************************************
	 * **********************************************************************************************
	 */
	@Override
	public void onRadioChanged(RadioGroup group, int checkedId, DataItemDetail itemDetail) {
		super.onRadioChanged(group, checkedId, itemDetail);
	}
	
	/************************************************************************************************
	 * **************************************** Click相关 *********************************************
	 * **********************************************************************************************
	 */
	@Override
	public void onClick(View v) {
		// The form is always refreshed with the commit flag set, so errors show and the view
		// scrolls to them. The save task starts only when no required value is empty.
		super.onClick(v);
		if (v == mEduNextButton) {
			mEduForm.checkEmptyValue(new ResumeFormData.checkListener() {
				
				@Override
				public void checked(boolean hasEmptyTag) {
					SoftKeyboardUtil.hidenInputMethod(ResumeFirstEdu.this);
					mCommitFlag = true;
					refreshFormView();
					if(!hasEmptyTag){
						new edu_experience_save().execute("");
					}
				}
			});
		}
	}
	
	/**
	 * Next stays disabled from the start of a page scroll until onScrollend enables it again.
	 */
	@Override
	public void onScrollstart(View v, int detpage) {
		mEduNextButton.setEnabled(false);
		super.onScrollstart(v, detpage);
	}

	@Override
	public void onScrollend(View v, int curpage) {
		mEduNextButton.setEnabled(true);
		super.onScrollend(v, curpage);
	}

	/************************************************************************************************
	 * **************************** Activity.OnActivityResult相关 *************************************
	 * **********************************************************************************************
	 */
	@Override
	public void onBasicActivityResult(int requestCode, Bundle data) {
		// Outside resume type 2 the base class handles every result. Otherwise a back result
		// closes the screen, and a dictionary result updates the form and refreshes it, even for
		// an unmatched dictType.
		if(mResumeType != 2){
			super.onBasicActivityResult(requestCode, data);
		}else if (data.getBoolean("isBackForResult")) {
			SoftKeyboardUtil.hidenInputMethod(this);
			finish();
			
		} else if (data.getBoolean("dataDictCallback")) {
			DataItemDetail resultItem = (DataItemDetail) data.getParcelable("resultDataItem");
			String dictType = data.getString("dictType");
			// 学历
			if(dictType.equals("dd_resume_degree")){
				// A null result clears both degree name and code. deleteErrorMessage then drops a
				// major error that no longer applies.
				mEduForm.setString("degreename", resultItem != null ? resultItem.getString("value") : null);
				mEduForm.setString("degree", resultItem != null ? resultItem.getString("code") : null);
				deleteErrorMessage();
			}
			// 专业
			else if(dictType.equals("dd_major")){
				mEduForm.setString("majorname", resultItem != null ? resultItem.getString("value") : null);
				mEduForm.setString("major", resultItem != null ? resultItem.getString("code") : null);
				// A code ending in "00" leaves majordesc alone; any other code copies the major
				// name into it. For example, "0100" keeps majordesc, while "0101" sets majordesc
				// to the picked name.
				if(resultItem != null && !resultItem.getString("code").endsWith("00"))
					mEduForm.setString("majordesc", resultItem.getString("value"));
			}
			refreshFormView();
		}
	}
	
	/************************************************************************************************
	 * ******************************* Activity.onSaveInstanceState ********************************
	 * *********************************************************************************************
	 */

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Saves the three form parts under the keys that recoveryData reads back.
		super.onSaveInstanceState(outState);
		if (outState != null && mEduForm != null) {
			outState.putParcelable("eduFormCopyData",
					mEduForm.getCopyData());
			outState.putParcelable("eduFormSouceData",
					mEduForm.getSouceData());
			outState.putParcelable("eduFormSaveData",
					mEduForm.getSaveData());
		}
	}
	/************************************************************************************************
	 * **************************************** CELL相关 *************************************
	 * *********************************************************************************************
	 */
	private class EduCellSelector extends ResumeFormCellSelector {
		
		public EduCellSelector(ResumeTextWatcher resumeTextWatcher) {
			// Text changes from the cells reach the activity's onTextWatcher through the watcher
			// passed in at construction.
			super(resumeTextWatcher, ResumeFirstEdu.this, null);
		}
		
		@Override
		protected Class<?>[] getCellClasses() {
			return new Class[] {
					ResumeArrowDataCell. class,
					EduEditDataCell.class,
					EduSchoolAssociateCell.class
			};
		}

		@Override
		public Class<?> getCellClass(DataListAdapter adapter, int position) {
			// Maps cellType 7 to the associate cell and 1 to the arrow cell; any other type gets
			// the edit cell.
			final int cellType = adapter.getItem(position).getInt("cellType");
			if (cellType == 7)
				return EduSchoolAssociateCell.class;
			else if (cellType == 1)
				return ResumeArrowDataCell.class;
			else
				return EduEditDataCell.class;
		}
		
		/**
		 * @description EDU--Edit　单元格
		 * 
		 */
		private class EduEditDataCell extends ResumeEditDataCell {

			@Override
			public void bindData() {
				super.bindData();
				
				// The other-major row gets a zero-width title so its value spans the row; every
				// other row gets a 110dp title.
				ViewGroup.LayoutParams prams = mTitle.getLayoutParams();
				if(mDetail.getInt("ID") == R.string.resume_eduinfo_hint_major_other)
					prams.width = DeviceUtil.dip2px(0.0F);
				else
					prams.width = DeviceUtil.dip2px(110.0F);
			}
		}
		
		/**
		 * @description EDU -- 关联控件
		 * 
		 */
		private class EduSchoolAssociateCell extends ResumeAssociateDataCell{

			@Override
			public void bindData() {
				super.bindData();
				// On focus gain a new popup is created and mPopWindow is replaced. The popup's
				// association type comes from the cell's tag, and picking an entry writes its
				// keyword into the field and sends ITEM_SELECTED.
				mValueView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
					
					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						if(hasFocus){
							mPopWindow = AssociatePopWindow.ShowPopupWindow(ResumeFirstEdu.this,
									  		mValueView, mHintText, R.id.text_content_clean, new AssociatePopWindow.PopItemClick() {
								
								@Override
								public void onPopItemClick(DataItemDetail detail,MessageHandler messageHandler) {
									mValueView.setText(detail.getString("keyword"));
									messageHandler.sendEmptyMessage(AssociatePopWindow.ITEM_SELECTED);
								}
							}, associateEditChange);
							int ID = (Integer)mValueView.getTag();
							switch (ID) {
							case R.string.resume_eduinfo_title_schoolname:
								mPopWindow.setAssoicateType("schoolname", "school");
								break;
								
							case R.string.resume_eduinfo_hint_major_other:
								mPopWindow.setAssoicateType("majordesc", "major");
								break;

							default:
								break;
							}
							mPopWindow.showPopWindow();
						}
						// Installed on every focus change. Dragging the scroll view dismisses the
						// popup, and returning false lets the scroll go on.
						mScrollView.setOnTouchListener(new View.OnTouchListener(){
							@Override
							public boolean onTouch(View view, MotionEvent event) {
								if(event.getAction() == MotionEvent.ACTION_MOVE && mPopWindow != null){
									mPopWindow.setPopWindowDimiss();
								}
								return false;
							}
						});
					}
				});
			}
		}
	}
	
	
	/** 保存教育经历 */
	private class edu_experience_save extends ProgressTipsTask{

		public edu_experience_save() {
			super(ResumeFirstEdu.this);
		}
		
		
		@Override
		protected void onPreExecute() {
				// The key listener returns true for every key, back included, so keys cannot
				// dismiss the waiting dialog while the save runs.
				TipDialog.showWaitingTips(curActivity, null, this, new DialogInterface.OnKeyListener() {
					
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
						return true;
					}
				});
		}

		@Override
		protected DataItemResult doInBackground(String... params) {
			// Sends only the form's save data, together with the resume id and the record id.
			DataItemResult items = ApiResume.set_eduexp_info(mResume_id, mEdu_id,mEduForm.getSaveData());
			return items;
		}

		@Override
		protected void onTaskFinished(DataItemResult result) {
			// On error the server's per-field results are merged into the form checks and redrawn;
			// this is where server-only fields such as majordesc show errors. On success the work
			// back button is shown, the page snaps, the work tips are set, and the view fades from
			// education to work.
			if(result.hasError){
				mEduForm.upDataServiceCheck(result.detailInfo);
				refreshFormView();
			}else{
				mWorkGoBack.setVisibility(View.VISIBLE);
				snapToScreen();
				showWorkForm();
				fadeView(mEduView, mWorkView);
			}
		}
		
	}
}
