/*
 * Lets the user copy an existing resume under a new name and choose which sections to carry over.
 * The launcher passes the source id, and onInitParams stores it in resumeStatus as "userid".
 * setupViews builds the name field and a checklist of six section rows held in copyDataList; each
 * row has its own marker key plus a shared "isCopy" flag. Saving needs a non-blank name, copies
 * each row's flag into resumeStatus under a request key, and hands resumeStatus to ResumeCopyTask,
 * which runs the copy in the background and returns to the resume home on success. Pressing back
 * asks for confirmation when a name is typed or any section is unchecked.
 */
package com.quaranor.android.pages.resume;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaranor.android.R;
import com.quaranor.android.models.DataItemDetail;
import com.quaranor.android.models.DataItemResult;
import com.quaranor.android.models.DataMainProcess;
import com.quaranor.android.ui.BasicActivity;
import com.quaranor.android.ui.CommonTextWatcher;
import com.quaranor.android.ui.Tips;
import com.quaranor.android.util.task_util.SilentTask;
import com.quaranor.android.view.listview.DataListAdapter;
import com.quaranor.android.view.listview.DataListView;
import com.quaranor.android.view.listview.ListViewCell;

public class ResumeCopyActivity extends BasicActivity implements View.OnClickListener{

	private Button saveButton;
	private EditText copyWord;
	private DataListView copyListView;
	/**
	 * Backing rows for the checklist. The click handler looks up rows here by list position, so
	 * the order of rows in this list must match the order in which they were appended to the list
	 * view.
	 */
	private DataItemResult copyDataList = new DataItemResult();
	/**
	 * Request payload that is filled in by onInitParams and saveCopyResume and then read by
	 * ResumeCopyTask in the background.
	 */
	private DataItemDetail resumeStatus = new DataItemDetail();
	private String  sourceResumeID = "";
		
	/**
	 * The extra key "sourceResumeID" must match the key read back in onInitParams; the result
	 * request code is 0.
	 */
	public static void showResumeCopy(BasicActivity context, String sourceResumeID) {
		Intent intentForResumeCopy = new Intent();
		intentForResumeCopy.setClass(context, ResumeCopyActivity.class);
		intentForResumeCopy.putExtra("sourceResumeID", sourceResumeID);
		context.startActivityForResult(intentForResumeCopy,0);
	}
	
	@Override
	protected void onInitParams(Bundle outState) {
		sourceResumeID  = outState.getString("sourceResumeID");
		// The source resume id goes into the payload as "userid", which is the key the copy call
		// receives.
		resumeStatus.setStringValue("userid", sourceResumeID);
	}

	@Override
	protected void setupViews(Bundle outState) {
		setContentView(R.layout.my_resume_copy);
		setHasMenu(false);
		saveButton = (Button) findViewById(R.id.saveButton);
		saveButton.setOnClickListener(this);
		copyWord = (EditText)findViewById(R.id.copy_word);
		CommonTextWatcher.bind(copyWord, R.id.copy_word_clean);
		copyListView = (DataListView)findViewById(R.id.myresume_copy_list);
		
		// Returning true consumes the editor action, so the keyboard's action key only hides the
		// keyboard and does not move focus or submit.
		copyWord.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				InputMethodManager imm = null; 
				View view = ResumeCopyActivity.this.getCurrentFocus(); 
				     
				imm = (InputMethodManager) 
				ResumeCopyActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE); 
				     
				if( (null != imm) && (null != view) && (imm.isActive()) ) 
				{ 
				    imm.hideSoftInputFromWindow( view.getWindowToken(), 0 ); 
				} 
				return true;
			}
		});
		
		initListView();
	}

	private void initListView() {

		// Each row draws a checked or unchecked box from its "isCopy" flag and hides the arrow.
		// The row is read again on every draw, so a toggle shows up after notifyDataSetChanged.
		copyListView.setDataCell(new ListViewCell(R.layout.the_more_change_skin_item) {
			@Override
			public View getView(DataListAdapter parentAdapter, int position, View convertView) {
				View view = super.getView(parentAdapter, position, convertView);
				DataItemDetail item = copyListView.getListData().getItem(position);
				ImageView skinObject = (ImageView) view.findViewById(R.id.skin_setting_imageview);				
			    if (item.getBoolean("isCopy")){
		 		   skinObject.setImageResource(R.drawable.quick_apply_checkbox_checked);
		    	}else{
		    		skinObject.setImageResource(R.drawable.quick_apply_checkbox_uncheck);
		    	}
			    view.findViewById(R.id.skin_change_arrow).setVisibility(View.GONE);
				return view;
			}
	
		});
		copyListView.setEnableAutoHeight(true);
		// getResumeCopyData adds rows to copyDataList on every call, so it must run only once. A
		// second call would add six duplicate rows.
		copyListView.appendData(getResumeCopyData());
		copyListView.bindTextKey(R.id.skin_list_item_title, "Title");			
		copyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				DataItemDetail item = copyDataList.getItem(position);
				// The basic-info row cannot be unchecked; tapping it only shows a tip. Every other
				// row flips its flag, for example from true to false.
				if(item.getBoolean("basicinfo")){
					Tips.showTips(getString(R.string.resume_home_copyinfo_title));
				}else{
					boolean isTure = item.getBoolean("isCopy");					
					item.setBooleanValue("isCopy",!isTure);
					copyListView.getAdapter().notifyDataSetChanged();
				}
			}
		});
	}


		
	/**
	 * Builds the six rows in a fixed order, all checked at the start. The marker key on each row,
	 * such as "traininfo", is what saveCopyResume uses to map the row to its request field, and
	 * "Title" is the text bound to the row.
	 */
	private DataItemResult getResumeCopyData() {
		DataItemDetail basicinfo = new DataItemDetail();
		basicinfo.setBooleanValue("basicinfo", true);
		basicinfo.setStringValue("Title", getString(R.string.resume_summary_info));
		basicinfo.setBooleanValue("isCopy", true);
		copyDataList.addItem(basicinfo);

		DataItemDetail workinfo = new DataItemDetail();
		workinfo.setBooleanValue("workinfo", true);
		workinfo.setStringValue("Title", getString(R.string.resume_summary_work_year));
		workinfo.setBooleanValue("isCopy", true);
		copyDataList.addItem(workinfo);
		
		DataItemDetail studyinfo = new DataItemDetail();
		studyinfo.setBooleanValue("studyinfo", true);
		studyinfo.setStringValue("Title", getString(R.string.resume_summary_study_year));
		studyinfo.setBooleanValue("isCopy", true);
		copyDataList.addItem(studyinfo);
		
		DataItemDetail evaluationinfo = new DataItemDetail();
		evaluationinfo.setBooleanValue("evaluationinfo", true);
		evaluationinfo.setStringValue("Title", getString(R.string.resume_summary_evaluation));
		evaluationinfo.setBooleanValue("isCopy", true);
		copyDataList.addItem(evaluationinfo);

		DataItemDetail traininfo = new DataItemDetail();
		traininfo.setBooleanValue("traininfo", true);
		traininfo.setStringValue("Title", getString(R.string.resume_summary_training));
		traininfo.setBooleanValue("isCopy", true);
		copyDataList.addItem(traininfo);
	
		DataItemDetail languageinfo = new DataItemDetail();
		languageinfo.setBooleanValue("languageinfo", true);
		languageinfo.setStringValue("Title", getString(R.string.resume_summary_language));
		languageinfo.setBooleanValue("isCopy", true);
		copyDataList.addItem(languageinfo);
		return copyDataList;
	}
	
	/**
	 * 检查编辑框中内容是否被修改过
	 * @return true，表示被修改过；否则表示没有修改过
	 */
	private boolean dataHasChanged() {
		// Reports a change when the trimmed name is non-empty or any row is unchecked. For
		// example, an empty name with all six rows still checked gives false, so back closes the
		// screen without asking.
		String strResumeName = copyWord.getText().toString();
		strResumeName = strResumeName.trim();
		if (!"".equals(strResumeName)) {
			return true;
		}
		
    	for(int i = 0; i <copyDataList.getDataCount(); i++) {
    		boolean isCheck = copyDataList.getItem(i).getBoolean("isCopy"); 
			if(!isCheck) {
				return true;
			}
   		}
    	return false;
	}

	@Override
	protected void backToParentActivity() {
		// Only the positive button closes the screen; cancel keeps the user's edits.
		if (dataHasChanged()) {//如果编辑框中内容被修改过
	    	Tips.showConfirm(
	    			getString(R.string.common_text_message_tips),
	    			getString(R.string.common_text_editor_exit_tips),
	    			getString(R.string.common_text_sure), getString(R.string.common_text_cancel),
	    			new DialogInterface.OnClickListener() {
	    				@Override
	    				public void onClick(DialogInterface arg0, int which) {
	    					if (which == DialogInterface.BUTTON_POSITIVE) {//确定
	    						finish();
	    					}
	    				}
	    			}, null);
		} else {
			finish();
		}
	}
	
	private void saveCopyResume(){
		String strResumeName = copyWord.getText().toString();
		strResumeName = strResumeName.trim();
		// A blank or whitespace-only name shows an alert and stops here, before any section flag
		// is written or the task starts.
		if (!"".equals(strResumeName)){
			resumeStatus.setStringValue("resumename", strResumeName);	
		}else {
			Tips.showAlert(this.getString(R.string.resume_home_copyname_title));
			return;
			}
		
		// Maps rows to request keys: work to "workexp", study to "eduexp", evaluation to "expect",
		// training to "trainexp", language to "forlang". The basic-info row has no branch, so
		// nothing is sent for it. Unchecking the training row, for example, sends "trainexp" as
		// false.
		for(int i = 0; i <copyDataList.getDataCount(); i++) {
			DataItemDetail item = copyDataList.getItem(i);
			if(item.getBoolean("workinfo")){ 
				resumeStatus.setBooleanValue("workexp", item.getBoolean("isCopy"));
			}else if(item.getBoolean("studyinfo")){
				resumeStatus.setBooleanValue("eduexp", item.getBoolean("isCopy"));
			}else if(item.getBoolean("evaluationinfo")){
				resumeStatus.setBooleanValue("expect", item.getBoolean("isCopy"));
			}else if(item.getBoolean("traininfo")){
				resumeStatus.setBooleanValue("trainexp", item.getBoolean("isCopy"));
			}else if(item.getBoolean("languageinfo")){
				resumeStatus.setBooleanValue("forlang", item.getBoolean("isCopy"));
			}
			
		}
	    InputMethodManager imm = null; 
		View view = getCurrentFocus(); 		     
		imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE); 		     
		// The keyboard is hidden before the task starts and the waiting tip appears.
		if( (null != imm) && (null != view) && (imm.isActive()) ) 
		{ 
		    imm.hideSoftInputFromWindow( view.getApplicationWindowToken(), 0 ); 
		}  	
		new ResumeCopyTask(this).execute(""); 		     
	}
	
	/**
	 * Creating the task shows the waiting tip at once, in the constructor; onTaskFinished hides it
	 * whatever the outcome.
	 */
	public class ResumeCopyTask extends SilentTask {
		
		public ResumeCopyTask(BasicActivity activity) {
			super(activity);
			Tips.showWaitingTips(activity.getString(R.string.resume_home_tips_resume_copy));
		}

		@Override
		protected DataItemResult doInBackground(
				String... params) {
			// Runs off the UI thread and reads the shared resumeStatus that saveCopyResume has
			// just filled.
			return DataMainProcess.resume_copy_resume(resumeStatus);
		}

		@Override
		protected void onTaskFinished(DataItemResult result) {
			Tips.hiddenWaitingTips();
			if (!result.hasError) {
				// On success, returns to the resume home with the "userid" taken from the result
				// detail and a true flag. On error, the screen stays open and shows the server
				// message.
				ResumeHomeActivity.goBack(result.detailInfo.getString("userid"), true);
				}else {
				Tips.showAlert(result.message);
				}
			}

	}
	
	@Override
	public void onClick(View v) {
		// The save button is the only view wired to this listener.
		if(v.getId()==R.id.saveButton) {
			saveCopyResume();
		}
	}

	
}
