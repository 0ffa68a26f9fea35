/*
 * Lets the user copy an existing resume under a new name and choose which sections to carry over.
 * showResumeCopy packs a resume id, a resume data list and an education verify status into the
 * intent, and onInitParams unpacks them before setupViews builds the name field and the checklist.
 * Tapping a row flips its "isCopy" flag. Saving maps those flags onto keys of mResumeStatus and
 * runs ResumeCopyTask, which sends that payload to ApiResume.copy_resume and, on success, hands
 * the returned "userid" to ResumeHomeActivity. Leaving asks for confirmation whenever
 * dataHasChanged reports edits.
 */
package com.quaranor.android.pages.resumecenter.home;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.quaranor.android.R;
import com.quaranor.android.api.ApiResume;
import com.quaranor.android.ui.CommonTextWatcher;
import com.quaranor.android.ui.JobBasicActivity;
import com.quaranor.android.util.SoftKeyboardUtil;
import com.quaranor.android.views.CommonTopView;
import com.quaranor.android.views.cells.SingleTextIconArrowCell;
import com.quaranor.android.views.dialog.TipDialog;
import com.quaranor.android.views.dialog.TipDialogActivity;
import com.cysanix.lib_v1.data.DataItemDetail;
import com.cysanix.lib_v1.data.DataItemResult;
import com.cysanix.lib_v1.list.DataListView;
import com.cysanix.lib_v1.task.SilentTask;

public class ResumeCopyActivity extends JobBasicActivity implements
		View.OnClickListener{

	private CommonTopView mTopView;
	private EditText mCopyWord;
	private DataListView mCopyListView;
	/**
	 * Checklist rows built by getResumeCopyData. Each row carries exactly one true section key, a
	 * "value" label and an "isCopy" flag, and saveCopyResume reads the rows back by that section
	 * key.
	 */
	private DataItemResult mCopyDataList = new DataItemResult();
	/**
	 * Request payload for the copy call. onInitParams sets "userid", and saveCopyResume adds
	 * "resumename" and one boolean per section row.
	 */
	private DataItemDetail mResumeStatus = new DataItemDetail();
	/**
	 * Stays empty when all three default names are already taken, which leaves the name field
	 * blank at start.
	 */
	private String mResumeCopyTitle = "";
	private DataItemResult mResumeSourceData = new DataItemResult();
	/**
	 * Only the values "2" and "3" change behaviour: saveCopyResume then asks for confirmation
	 * before copying education data.
	 */
	private String mEduVerifyStatus = "";
	
	public static void showResumeCopy(JobBasicActivity fromActivity, 
			String resumeID, DataItemResult resumeData, String eduVerifyStatus){
		Intent resumeCopyIntent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("sourceResumeID", resumeID);
		bundle.putParcelable("sourceResumeData", resumeData);
		bundle.putString("eduVerifyStatus", eduVerifyStatus);
		resumeCopyIntent.putExtras(bundle);
		resumeCopyIntent.setClass(fromActivity, ResumeCopyActivity.class);
		// The copy screen is started for a result with request code 0.
		fromActivity.startActivityForResult(resumeCopyIntent, 0);
	}
	
	@Override
	protected void onInitParams(Bundle bundle) {
		mResumeStatus.setStringValue("userid", bundle.getString("sourceResumeID"));
		// The list is cleared before the parcel's items are appended, so a repeated call replaces
		// the earlier contents instead of adding to them.
		mResumeSourceData.clear().appendItems(
				(DataItemResult)bundle.getParcelable("sourceResumeData"));
		mEduVerifyStatus = bundle.getString("eduVerifyStatus");
	}
	
	@Override
	protected void setupViews(Bundle savedInstanceState) {
		setContentView(R.layout.my_resume_copy);
		setHasMenu(false);
		mTopView = (CommonTopView)findViewById(R.id.topView);
		mTopView.setRightTitle(R.string.common_text_save);
		mTopView.setRightButtonClick(true);
		mCopyWord = (EditText)findViewById(R.id.copy_word);
		CommonTextWatcher.bind(mCopyWord, R.id.copy_word_clean);
		// This must run before setText, because it fills mResumeCopyTitle as a side effect; its
		// return value is not used here.
		getCopyDefaultName();
		mCopyWord.setText(mResumeCopyTitle);
		mCopyListView = (DataListView)findViewById(R.id.myresume_copy_list);
		mCopyListView.setDivider(null);
		mCopyWord.setOnEditorActionListener(new TextView.OnEditorActionListener(){
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Every editor action only hides the keyboard, and returning true consumes the
				// action.
				SoftKeyboardUtil.hidenInputMethod(ResumeCopyActivity.this);
				return true;
			}
		});
		initListView();
	}
	
	// Picks the first default name not already used by an existing resume
	private String getCopyDefaultName(){
		String[] defaultNames = new String[]{
				this.getString(R.string.resume_copy_default_resume_name_first),
				this.getString(R.string.resume_copy_default_resume_name_second),
				this.getString(R.string.resume_copy_default_resume_name_third)};
		// The loop keeps the first name with no matching "resumename". For example, if the first
		// default name is in use and the second is not, the title becomes the second; if all three
		// are used, the title is unchanged.
		for(String name : defaultNames){
			if(mResumeSourceData.countItemsWithStringValue("resumename", name) <= 0){
				mResumeCopyTitle = name;
				break;
			}
		}
		return mResumeCopyTitle;
	}
	
	private void initListView(){
		// Rows are drawn by ResumeCopyListCell, which turns each row's "isCopy" flag into a
		// checkbox icon.
		mCopyListView.setDataCellClass(ResumeCopyListCell.class);
		mCopyListView.setEnableAutoHeight(true);
		mCopyListView.appendData(getResumeCopyData());
		mCopyListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				DataItemDetail detail = mCopyDataList.getItem(position);
				// The basic-info row cannot be unchecked: it shows a tip and its "isCopy" stays
				// true.
				if(detail.getBoolean("basicinfo")){
					TipDialog.showTips(getString(R.string.resume_home_copyinfo_tip));
				}else{
					detail.setBooleanValue("isCopy", !detail.getBoolean("isCopy"));
					// The adapter must be notified so that the cells rebind and the checkbox icons
					// redraw.
					mCopyListView.getDataListAdapter().notifyDataSetChanged();
				}
			}
		});
	}
	
	/**
	 * Every row starts checked. Rows are appended to the field, so a second call would duplicate
	 * all eight.
	 */
	private DataItemResult getResumeCopyData(){
		DataItemDetail detail1 = new DataItemDetail();
		detail1.setBooleanValue("basicinfo", true);
		detail1.setStringValue("value", this.getString(R.string.resume_summary_info));
		detail1.setBooleanValue("isCopy", true);
		mCopyDataList.addItem(detail1);
		
		DataItemDetail detail2 = new DataItemDetail();
		detail2.setBooleanValue("studyinfo", true);
		detail2.setStringValue("value", this.getString(R.string.resume_summary_study_year));
		detail2.setBooleanValue("isCopy", true);
		mCopyDataList.addItem(detail2);
		
		DataItemDetail detail3 = new DataItemDetail();
		detail3.setBooleanValue("workinfo", true);
		detail3.setStringValue("value", this.getString(R.string.resume_summary_work_year));
		detail3.setBooleanValue("isCopy", true);
		mCopyDataList.addItem(detail3);
		
		DataItemDetail detail4 = new DataItemDetail();
		detail4.setBooleanValue("evaluationinfo", true);
		detail4.setStringValue("value", this.getString(R.string.resume_summary_evaluation));
		detail4.setBooleanValue("isCopy", true);
		mCopyDataList.addItem(detail4);
		
		DataItemDetail detail5 = new DataItemDetail();
		detail5.setBooleanValue("traininfo", true);
		detail5.setStringValue("value", this.getString(R.string.resume_summary_training));
		detail5.setBooleanValue("isCopy", true);
		mCopyDataList.addItem(detail5);
		
		DataItemDetail detail6 = new DataItemDetail();
		detail6.setBooleanValue("languageinfo", true);
		detail6.setStringValue("value", this.getString(R.string.resume_summary_language));
		detail6.setBooleanValue("isCopy", true);
		mCopyDataList.addItem(detail6);

		DataItemDetail detail7 = new DataItemDetail();
		detail7.setBooleanValue("additioninfo", true);
		detail7.setStringValue("value", this.getString(R.string.resume_copy_addinfo_project_experience));
		detail7.setBooleanValue("isCopy", true);
		mCopyDataList.addItem(detail7);
		
		DataItemDetail detail8 = new DataItemDetail();
		detail8.setBooleanValue("studentinfo", true);
		detail8.setStringValue("value", this.getString(R.string.resume_copy_student_info));
		detail8.setBooleanValue("isCopy", true);
		mCopyDataList.addItem(detail8);
		
		return mCopyDataList;
	}
	
	/**
	 * Any non-empty name counts as a change, and a prefilled default name also counts. With a
	 * blank name, the result is true only if some row is unchecked. For example, a blank name with
	 * all rows checked gives false, so the screen closes without a prompt.
	 */
	private boolean dataHasChanged() {
		String resumeName = mCopyWord.getText().toString().trim();
		if("".equals(resumeName)){
			for(int i = 0; i < mCopyDataList.getDataCount(); i++){
				if(!mCopyDataList.getItem(i).getBoolean("isCopy")){
					return true;
				}
			}
			return false;
		}else{
			return true;
		}
	}

	@Override
	protected void backToParentActivity() {
		if (dataHasChanged()) {
			TipDialog.showConfirm(
					getString(R.string.common_text_message_tips),
					getString(R.string.common_text_editor_exit_tips), true);
		} else {
			SoftKeyboardUtil.hidenInputMethod(this);
			finish();
		}
	}

	@Override
	protected void onBasicActivityResult(int requestCode, Bundle data) {
		// The screen finishes only when the returned bundle has "isBackForResult" true; otherwise
		// it stays open.
		if (data.getBoolean("isBackForResult")) {
			SoftKeyboardUtil.hidenInputMethod(this);
			finish();
		}
	}
	
	private void saveCopyResume(){
		String resumeName = mCopyWord.getText().toString().trim();
		// Only the study row assigns this, so it stays true unless that row is unchecked.
		boolean eduCopy = true;
		if("".equals(resumeName)){
			TipDialog.showAlert(getString(R.string.resume_home_copyname_tip));
		}else{
			mResumeStatus.setStringValue("resumename", resumeName);
			// Each row has only one section key, so at most one branch matches. The basic-info row
			// matches none, so no flag is sent for it.
			for(int i = 0; i < mCopyDataList.getDataCount(); i++){
				DataItemDetail detail = mCopyDataList.getItem(i);
				if(detail.getBoolean("workinfo")){
					mResumeStatus.setBooleanValue("workexp", detail.getBoolean("isCopy"));
				}else if(detail.getBoolean("studyinfo")){
					eduCopy = detail.getBoolean("isCopy");
					mResumeStatus.setBooleanValue("eduexp", eduCopy);
				}else if(detail.getBoolean("evaluationinfo")){
					mResumeStatus.setBooleanValue("expect", detail.getBoolean("isCopy"));
				}else if(detail.getBoolean("traininfo")){
					mResumeStatus.setBooleanValue("trainexp", detail.getBoolean("isCopy"));
				}else if(detail.getBoolean("languageinfo")){
					mResumeStatus.setBooleanValue("forlang", detail.getBoolean("isCopy"));
				}else if(detail.getBoolean("studentinfo")){
					mResumeStatus.setBooleanValue("student", detail.getBoolean("isCopy"));
				}else if(detail.getBoolean("additioninfo")){
					mResumeStatus.setBooleanValue("addition", detail.getBoolean("isCopy"));
				}
			}
			SoftKeyboardUtil.hidenInputMethod(this);
			// Copying verified education data needs the user's confirmation
			if(eduCopy && ("2".equals(mEduVerifyStatus) || "3".equals(mEduVerifyStatus))){
				TipDialog.showConfirm(
						getString(R.string.common_text_message_confirm),
						getString(R.string.resume_home_copyedu_tip),
						new TipDialogActivity.DialogActivityOnClickLisenter(){
							@Override
							public void onClick(int which) {
								if(which == DialogInterface.BUTTON_POSITIVE){
									new ResumeCopyTask(ResumeCopyActivity.this).execute("");
								}
							}
					});
			}else{
				new ResumeCopyTask(this).execute("");
			}
		}
	}
	
	@Override
	public void onClick(View view) {
		switch(view.getId()){
		// A tap on the right "save" button in the top bar triggers the save.
		case R.id.rightButton:
			saveCopyResume();
			break;
		}
	}
	
	/**
	 * The list arrow is hidden because rows toggle in place instead of opening another screen.
	 */
	private class ResumeCopyListCell extends SingleTextIconArrowCell{

		@Override
		public void bindData() {
			super.bindData();
			if(mDetail.getBoolean("isCopy")){
				mItemIcon.setImageResource(R.drawable.common_checkbox_default_on);
			}else{
				mItemIcon.setImageResource(R.drawable.common_checkbox_default_off);
			}
			mArraw.setVisibility(View.GONE);
		}
		
	}
	
	public class ResumeCopyTask extends SilentTask {

		public ResumeCopyTask(JobBasicActivity parent) {
			super(parent);
			// The waiting tip appears as soon as the task is constructed. onTaskFinished hides it
			// on both success and error.
			TipDialog.showWaitingTips(ResumeCopyActivity.this,
					ResumeCopyActivity.this.getString(R.string.resume_home_tips_resume_copy));
		}

		@Override
		protected DataItemResult doInBackground(String... args) {
			// The call runs off the UI thread and sends the whole mResumeStatus payload built in
			// saveCopyResume.
			return ApiResume.copy_resume(mResumeStatus);
		}

		@Override
		protected void onTaskFinished(DataItemResult result) {
			TipDialog.hiddenWaitingTips();
			if (!result.hasError) {
				// On success, the "userid" from the response detail is passed back to
				// ResumeHomeActivity. On error, the server message is shown and the screen stays
				// open, so the user can retry.
				ResumeHomeActivity.goBack(ResumeCopyActivity.this, result.detailInfo.getString("userid"), true);
			} else {
				TipDialog.showAlert(result.message);
			}
		}
	}
}
