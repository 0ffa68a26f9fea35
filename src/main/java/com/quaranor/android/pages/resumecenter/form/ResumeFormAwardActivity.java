/*
 * Android screen for adding or editing one award entry on a student resume. An empty award id
 * means a new entry. Otherwise a DataLoader fetches the existing entry into mForm, and the save
 * button stays disabled until that load finishes. buildFormListData turns mForm into three list
 * rows drawn by AwardCellSelector; edits flow back through onTextWatcher and the date dialog, and
 * refreshFormView rebuilds the rows. Saving runs checkEmptyValue and then the student_award_save
 * task, and the form's three data sets are parceled across activity recreation.
 */
package com.quaranor.android.pages.resumecenter.form;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.quaranor.android.R;
import com.quaranor.android.api.ApiResume;
import com.quaranor.android.pages.resumecenter.list.ResumeListCampusInfoActivity;
import com.quaranor.android.pages.resumecenter.resume_util.ResumeFormCellSelector;
import com.quaranor.android.pages.resumecenter.resume_util.ResumeFormData;
import com.quaranor.android.ui.JobBasicActivity;
import com.quaranor.android.ui.ProgressTipsTask;
import com.quaranor.android.util.SoftKeyboardUtil;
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
import com.cysanix.lib_v2.views.DateDialogNoDay;

/**
 * Acts as its own listener for row taps (date picker), button clicks (save) and text changes
 * reported by the edit cells.
 */
public class ResumeFormAwardActivity extends JobBasicActivity implements AdapterView.OnItemClickListener, View.OnClickListener, ResumeFormCellSelector.ResumeTextWatcher{
	
	private ResumeFormCellSelector mSelector;
	private CommonTopView mTopView;
	/**
	 * Holds source, copy and save data plus the check messages; every row is rebuilt from it, so
	 * it is the single place edits must be written to.
	 */
	private ResumeFormData 	 mForm = new ResumeFormData();
	/**
	 * An empty string selects add mode (tested with length() < 1). showForm stores "" for a null
	 * award id so these checks never see null when the screen is started through it.
	 */
	private String	mAward_id = "";
	private String	mResume_id = "";
	
	private DataListView mFormView = null;

	/**
	 * The extras keys "resume_id" and "award_id" must match those read back in onInitParams.
	 */
	public static void showForm(JobBasicActivity activity, String resume_id, String award_id)
	{
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("resume_id", resume_id);
		bundle.putString("award_id", ((award_id == null) ? "" : award_id));
		intent.putExtras(bundle);
		intent.setClass(activity, ResumeFormAwardActivity.class);
        activity.startActivity(intent);
	}
	
	@Override
	protected void onInitParams(Bundle params) {
		mResume_id = params.getString("resume_id");
		mAward_id = params.getString("award_id");
	}

	@Override
	protected void setupViews(Bundle savedInstanceState) {
		setContentView(R.layout.my_resume_detail_listview_layout);
		setHasMenu(false);
		if(mAward_id.length() < 1){
			setTitle(R.string.resume_student_award_list_add);
		}else{
			setTitle(R.string.resume_student_award_list_edit);
		}
		mTopView = (CommonTopView) findViewById(R.id.topView);
		mTopView.setRightTitle(R.string.resume_basicinfo_title_save);
		mTopView.setRightButtonClick(true);
		
		// Keys are bound before initFormView builds rows that read check types and messages for
		// them.
		initFormSetting();
		initFormView(savedInstanceState);
		
		ResizeLayout llayout = (ResizeLayout) findViewById(R.id.layout);
		llayout.setOnResizeListener(new ResizeLayout.OnResizeListener() {
			
			@Override
			public void OnResize(int w, int h, int oldw, int oldh) {
				
				// The first layout (oldh 0) records the full height. For example, a first call
				// with h=1800 stores mHeight=1800 and leaves change at -1. Keyboard up, h=1000 and
				// oldh=1800, gives SMALLER. Keyboard down, h=1800 and oldh=1000, matches mHeight
				// and gives BIGGER.
				if(oldh == 0&&mHeight == 0){
					mHeight = h;
				}
				
				int change = -1;
				if(h<oldh){
					change = SMALLER;
				}else if(oldh!=0&&h == mHeight){
					change	= BIGGER;
				}
				Message msg = new Message();
				msg.what = MSG_RESIZE;
				msg.arg1 = change;
				mHandler.sendMessage(msg);
			}
		});
	}
	
	private static final int MSG_RESIZE = 1;
	private static final int BIGGER = 1;
	private static final int SMALLER = 2;
	/**
	 * Full layout height before any keyboard shrink; 0 until the first resize.
	 */
	private int mHeight = 0;
	
	@SuppressLint("HandlerLeak")
	class InputHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case MSG_RESIZE:{
					
					if(msg.arg1 == BIGGER){
					
						if(mSelector.mCheckLinearLayout != null){	
							mSelector.mCheckLinearLayout.setVisibility(View.GONE);
							refreshFormView();
						}
					}
				}
			
				break;
			}
			super.handleMessage(msg);
		}
	}
	private InputHandler mHandler = new InputHandler();
	
	/**
	 * Time and award name get tip message resources; level is bound with 0 and flagged by
	 * setOnlyCheckServ, and its row in buildFormListData carries no isRequired.
	 */
	private void initFormSetting(){
		mForm.bindSaveKey("bonustime", R.string.resume_awardinfo_tips_time);
		mForm.bindSaveKey("awardname", R.string.resume_awardinfo_tips_awards);
		mForm.bindSaveKey("level", 0);
		
		mForm.setOnlyCheckServ("level", true);
	}
	
	private void initFormView(Bundle savedInstanceState)
	{
		mFormView =  (DataListView) findViewById(R.id.resumeListView);
		mFormView.setDivider(null);
		mFormView.setOnItemClickListener(this);
		mFormView.setEnableAutoHeight(true);
		mFormView.setScrollEnable(false);
		mSelector = new AwardCellSelector(this);
		mFormView.setDataCellSelector(mSelector);
		// Add mode shows empty rows, or restored ones after recreation. Edit mode disables save
		// and loads from the server. After recreation no loader is set, because recoveryData
		// restores the form.
		if (mAward_id.length() < 1) {
			if(savedInstanceState==null){
				DataItemResult item = buildFormListData();
				mFormView.appendData(item);
			}else{
				recoveryData(savedInstanceState);
			}

        } else {
			mTopView.getRightButton().setEnabled(false);
			if(savedInstanceState==null){
				mFormView.setDataLoader(new DataLoader() {
					@Override
					public DataItemResult fetchData(DataListAdapter adapter, int pageAt, int pageSize) {
						// On success the response seeds mForm's source data and is replaced by the
						// built rows; on error the API result is returned unchanged.
						DataItemResult item = ApiResume.get_stuaward_info(mResume_id,mAward_id);
			        	if(!item.hasError){
			        		mForm.initSourceData(item.detailInfo);
			        		item = buildFormListData();
			        	}
						return item;
					}
				});

				mFormView.setDataLoadFinishListener(new DataLoadFinishListener() {
					public void onLoadFinished(DataListAdapter adapter) {
						showTopRightButton();
					}
				});
			}else{
				recoveryData(savedInstanceState);
			}
        }
	}
	
	private void showTopRightButton(){
		mTopView.getRightButton().setEnabled(true);
	}
	
	
	/**
	 * Rebuilds all rows from mForm so the list shows current values and check messages.
	 */
	private void refreshFormView()
	{
		DataItemResult item = buildFormListData();
		mFormView.replaceData(item);
	}
	
	/**
	 * Keys must match those written in onSaveInstanceState. The save button is re-enabled here
	 * because no server load is pending after a restore.
	 */
	private void recoveryData(Bundle savedInstanceState){
		if (savedInstanceState != null) {
			DataItemDetail formSouceData = savedInstanceState.getParcelable("formSouceData");
			DataItemDetail formSaveData = savedInstanceState.getParcelable("formSaveData");
			DataItemDetail formCopyData = savedInstanceState.getParcelable("formCopyData");

			mForm.recoverFormData(formSouceData, formSaveData, formCopyData);
			showTopRightButton();
			refreshFormView();
		}
	}
	
	
	/**
	 * Each row's "ID" is the string resource of its title, and onItemClick, onTextWatcher and both
	 * cells switch on it. cellType 1, used only by the time row, selects the arrow cell; 0 selects
	 * the edit cell.
	 */
	private DataItemResult buildFormListData()
	{
		DataItemResult result = new DataItemResult();
		
		DataItemDetail  itemDetail = new DataItemDetail();
		itemDetail.setIntValue("ID", R.string.resume_awardinfo_title_time);
		itemDetail.setStringValue("title", getString(R.string.resume_awardinfo_title_time));
		itemDetail.setStringValue("value", mForm.getString("bonustime"));
		itemDetail.setBooleanValue("isRequired", true);
		itemDetail.setIntValue("checktype", mForm.getCheckType("bonustime"));
		itemDetail.setStringValue("checkmessage", mForm.getCheckMessage("bonustime"));
		itemDetail.setIntValue("hint", R.string.resume_awardinfo_hint_time);
		itemDetail.setIntValue("cellType", 1);
		result.addItem(itemDetail);
		
		itemDetail = new DataItemDetail();
		itemDetail.setIntValue("ID", R.string.resume_awardinfo_title_awards);
		itemDetail.setStringValue("title", getString(R.string.resume_awardinfo_title_awards));
		itemDetail.setStringValue("value", mForm.getString("awardname"));
		itemDetail.setBooleanValue("isRequired", true);
		itemDetail.setIntValue("checktype", mForm.getCheckType("awardname"));
		itemDetail.setStringValue("checkmessage", mForm.getCheckMessage("awardname"));
		itemDetail.setIntValue("hint", R.string.resume_awardinfo_hint_awards);
		itemDetail.setIntValue("cellType", 0);
		result.addItem(itemDetail);
		
		itemDetail = new DataItemDetail();
		itemDetail.setIntValue("ID", R.string.resume_awardinfo_title_award_level);
		itemDetail.setStringValue("title", getString(R.string.resume_awardinfo_title_award_level));
		itemDetail.setStringValue("value", mForm.getString("level"));
		itemDetail.setIntValue("checktype", mForm.getCheckType("level"));
		itemDetail.setStringValue("checkmessage", mForm.getCheckMessage("level"));
		itemDetail.setIntValue("hint", R.string.resume_awardinfo_hint_awards_level);
		itemDetail.setIntValue("cellType", 0);
		result.addItem(itemDetail);
		
		return result;
	}

	@Override
	public void onTextWatcher(TextView viewSource, TextView viewHint, Message msg) {
		String value = viewSource.getText().toString().trim();
		int ID = (Integer)viewSource.getTag();
		switch(ID){
			case R.string.resume_awardinfo_title_time:
				break;
				
			case R.string.resume_awardinfo_title_awards:	
				setHintTextView(viewSource.getText().toString(), viewHint);
				mForm.setString("awardname" , value);
				break;
				
			case R.string.resume_awardinfo_title_award_level:
				setHintTextView(viewSource.getText().toString(), viewHint);
				mForm.setString("level" , value);
				break;
		}
	}
	
	/**
	 * A single space hides the hint while text is present; the empty string shows it again.
	 */
	private void setHintTextView(String string , TextView viewHint){
		if(string.length() > 0 && null != viewHint){
			viewHint.setText(" ");
		}else if(null != viewHint){
			viewHint.setText("");
		}
	}

	@Override
	public void onClick(View v) {
		// The rows are refreshed before any check so that empty-field messages appear. Only when
		// nothing is empty is the keyboard hidden and the save started. The "" argument is ignored
		// by doInBackground.
		if(v.getId() == R.id.rightButton){
			mForm.checkEmptyValue(new ResumeFormData.checkListener() {
				
				@Override
				public void checked(boolean hasempty) {
					refreshFormView();
					if(!hasempty){
						SoftKeyboardUtil.hidenInputMethod(ResumeFormAwardActivity.this);
						new student_award_save().execute("");
					}
				}
			});
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		final DataListAdapter adapter = mFormView.getDataListAdapter();
		DataItemDetail item = adapter.getItem(position);
		int ID = item.getInt("ID");
		switch(ID)
		{
			case R.string.resume_awardinfo_title_time:
				DateDialogNoDay changeTimeDialog = new DateDialogNoDay(this,mForm.getString("bonustime"),new DateDialogNoDay.OnYearOrMonthChangeListener() {
					@Override
					public void setDate(String year,String month) {
						mForm.setString("bonustime",year+"-"+month);
						refreshFormView();
					}
				});
				changeTimeDialog.showDateDialog();
				break;
		}
	}

	@Override
	protected void backToParentActivity() {
		if(mForm.dataHasChanged()){
			TipDialog.showConfirm(getString(R.string.common_text_message_tips),
					getString(R.string.common_text_editor_exit_tips), true);
		}else{
			SoftKeyboardUtil.hidenInputMethod(this);
			finish();
		}
	}
	
	@Override
	public void onBasicActivityResult(int requestCode, Bundle bundle) {
		boolean isBackForResult = bundle.getBoolean("isBackForResult");
		if(isBackForResult){
			SoftKeyboardUtil.hidenInputMethod(this);
			finish();
		}
	}
	
	/**
	 * getCellClasses lists both cell types. getCellClass picks one per row from its cellType, with
	 * any value other than 1 falling to the edit cell.
	 */
	private class AwardCellSelector extends ResumeFormCellSelector
	{
		public AwardCellSelector(ResumeFormCellSelector.ResumeTextWatcher watcher) {
			super(watcher);
		}

		@SuppressWarnings("rawtypes")
		@Override
		protected Class[] getCellClasses() {
			return new Class[]{AwardArrowCell.class, AwardEditDataCell.class};
		}

		@SuppressWarnings("rawtypes")
		@Override
		public Class getCellClass(DataListAdapter adapter, int position) {
			int cellType = adapter.getItem(position).getInt("cellType");
			return (cellType == 1) ? AwardArrowCell.class : AwardEditDataCell.class;
		}
		
		/**
		 * Caps input at 50 characters for the award name and 100 for the level; setting the
		 * filters replaces any filters already on mValueView.
		 */
		private class AwardEditDataCell extends ResumeEditDataCell
		{
			@Override
			public void bindData() {
				super.bindData();
				if(mDetail.getInt("ID")==R.string.resume_awardinfo_title_awards){
					InputFilter[] filters = {new InputFilter.LengthFilter(50)};
					mValueView.setFilters(filters);
				}else if(mDetail.getInt("ID")==R.string.resume_awardinfo_title_award_level){
					InputFilter[] filters = {new InputFilter.LengthFilter(100)};
					mValueView.setFilters(filters);
				}
			}
		}
		
		/**
		 * Widens the title to 135dp for the award and level rows and to 200dp for the isshow row,
		 * converted to pixels by dip2px.
		 */
		private class AwardArrowCell extends ResumeArrowDataCell
		{
			@Override
			public void bindData() {
				super.bindData();
				if(mDetail.getInt("ID")==R.string.resume_awardinfo_title_awards ||
						mDetail.getInt("ID")==R.string.resume_awardinfo_title_award_level){
					ViewGroup.LayoutParams prams =  mTitle.getLayoutParams();
					prams.width = DeviceUtil.dip2px(135);
				}else if(mDetail.getInt("ID")==R.string.resume_awardinfo_title_isshow_onresume){
					ViewGroup.LayoutParams prams =  mTitle.getLayoutParams();
					prams.width = DeviceUtil.dip2px(200);
				}
				
				
			}
		}
	}
	
	/**
	 * Shows a waiting dialog, then posts mForm's save data in the background. On error it clears
	 * "hasTips", applies the server's per-field checks and redraws, showing result.message only if
	 * the server gave no hasTips message, so one tip appears. On success it shows the message,
	 * sets the campus info list's mContentHasChanged flag, and closes.
	 */
	private class student_award_save extends ProgressTipsTask
	{
		public student_award_save()
		{
			super(ResumeFormAwardActivity.this);
		}

		protected void onPreExecute() {
			super.onPreExecute();
			TipDialog.showWaitingTips(ResumeFormAwardActivity.this, getString(R.string.common_text_tips_saving), this, null);
		}

			
		@Override
		protected DataItemResult doInBackground(String ...param) {
			DataItemResult item = ApiResume.set_stuaward_info(mResume_id, mAward_id, mForm.getSaveData());
			return item;
		}

		@Override
		protected void onTaskFinished(DataItemResult result) {
			if(result.hasError)
			{
				mForm.mCheckErrorMessage.remove("hasTips");	
				mForm.upDataServiceCheck(result.detailInfo);
				refreshFormView();
				if(TextUtils.isEmpty(mForm.getCheckMessage("hasTips"))){
					TipDialog.showTips(result.message);
				}
			}else
			{
				TipDialog.showTips(result.message);
				ResumeListCampusInfoActivity.mContentHasChanged = true;
				curActivity.finish();
			}
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// 保存处理前的数据
		if (outState != null && mForm != null)
		{
			outState.putParcelable("formCopyData", mForm.getCopyData());	// 用户填写的数据
			outState.putParcelable("formSouceData", mForm.getSouceData());	// 源数据
			outState.putParcelable("formSaveData", mForm.getSaveData());	// 用户最后确定保存的数据
		}
	}
	
	@Override
	protected void setImmerseLayout(View titleBar, boolean defImmerseLayout) {
		super.setImmerseLayout(titleBar, true);
	}
}
