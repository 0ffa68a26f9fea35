/*
 * Edits one free-text description for a resume section, then either saves it to the server or
 * hands it back to the calling screen. showDescription picks the title, hint, length limit and
 * request code from the calling activity's class and passes them as extras, together with the ids
 * and the current text; onInitParams reads them back. While the user types, a counter shows the
 * current size against the limit and turns red when the limit is passed. On save, a non-blank
 * trimmed text is returned at once for a new entry; for an existing entry, saveTask first sends it
 * through the update call chosen by ACTIVITY_TAG. Leaving with changed text asks for confirmation.
 */
package com.quaranor.android.pages.resume;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.quaranor.android.R;
import com.quaranor.android.models.DataItemDetail;
import com.quaranor.android.models.DataItemResult;
import com.quaranor.android.models.DataMainProcess;
import com.quaranor.android.ui.BasicActivity;
import com.quaranor.android.ui.Tips;
import com.quaranor.android.util.ActivityHashCodeUtil;
import com.quaranor.android.util.TextSizeUtil;
import com.quaranor.android.util.task_util.TipsTask;

/**
 * 描述信息编辑
 *
 */
public class ResumeDescriptionActivity extends BasicActivity implements View.OnClickListener,TextWatcher {

	private Button saveButton = null;
	
	private TextView title = null;
	
	private EditText contentEdit = null;
	
	private TextView descriptionLength = null;
	
	/**
	 * Text present when the screen opened. backToParentActivity compares the field against it to
	 * detect edits.
	 */
	private String orignaldescription = "";
	
	/**
	 * Result code of the calling screen's class; saveTask uses it to choose the field key and the
	 * update call.
	 */
	private int ACTIVITY_TAG = 0;
	
	/**
	 * When true, save skips the server and returns the text to the caller.
	 */
	private boolean isNew = false;
	
	//工作描述/专业描述2000字限制
	private static final int DESCRIPTION_MAXLENGTH_COMMON_TWOTHOUSAND = 2000;
	//自我评价/工作业绩/培训描述最长输入500字
	private static final int DESCRIPTION_MAXLENGTH_COMMON_FIVEHUNDRED = 500; 
	
	/**
	 * Either 2000 or 500 depending on the caller; it is used for the counter display.
	 */
	private int maxTextLength = 0;
	
	private String activityTitle = "";
	
	private String editTextHint = "";
	
	private String userid = "";
	private String expid = "";
	/**
	 * Set to the trimmed text when save is pressed, and read by saveTask in the background.
	 */
	private String desc = "";
	
	public static void showDescription(BasicActivity activity,boolean isnew,String user_id,String exp_id,String description){
		Intent intent=new Intent();
		Bundle bundle=new Bundle();
		// For a caller outside the five listed classes, TAG stays 0 and the title, hint and length
		// extras are never put.
		int TAG = 0;
		if(activity instanceof ResumeFormTraActivity){
			TAG = ActivityHashCodeUtil.getActivityResultCode(ResumeFormTraActivity.class);
			bundle.putInt("hint", R.string.resume_blockinput_hint_trainning_description);
			bundle.putInt("title", R.string.activity_title_resume_tradescription);
			bundle.putInt("strlength", DESCRIPTION_MAXLENGTH_COMMON_FIVEHUNDRED);
		}else if(activity instanceof ResumeFormWorkActivity){
			TAG = ActivityHashCodeUtil.getActivityResultCode(ResumeFormWorkActivity.class);
			bundle.putInt("title", R.string.activity_title_resume_workdescription);
			bundle.putInt("hint", R.string.resume_blockinput_hint_work_description);
			bundle.putInt("strlength", DESCRIPTION_MAXLENGTH_COMMON_TWOTHOUSAND);
		}else if(activity instanceof ResumeJobIntentionActivity){
			TAG = ActivityHashCodeUtil.getActivityResultCode(ResumeJobIntentionActivity.class);
			bundle.putInt("hint", R.string.resume_blockinput_hint_self_description);
			bundle.putInt("title", R.string.activity_title_resume_selfevaluation);
			bundle.putInt("strlength", DESCRIPTION_MAXLENGTH_COMMON_FIVEHUNDRED);
		}else if(activity instanceof ResumeTalentAddtionalActivity){
			TAG = ActivityHashCodeUtil.getActivityResultCode(ResumeTalentAddtionalActivity.class);
			bundle.putInt("title", R.string.activity_title_resume_performance);
			bundle.putInt("hint", R.string.resume_blockinput_hint_work_perfromance);
			bundle.putInt("strlength", DESCRIPTION_MAXLENGTH_COMMON_FIVEHUNDRED);
		}else if(activity instanceof ResumeFormEduActivity){
			TAG = ActivityHashCodeUtil.getActivityResultCode(ResumeFormEduActivity.class);
			bundle.putInt("title", R.string.activity_title_resume_majordescription);
			bundle.putInt("hint", R.string.resume_blockinput_hint_major_description);
			bundle.putInt("strlength",DESCRIPTION_MAXLENGTH_COMMON_TWOTHOUSAND);
		}
		bundle.putInt("tag", TAG);
		bundle.putString("userid", user_id);
		bundle.putString("expid", exp_id);
		bundle.putBoolean("isnew", isnew);
		intent.setClass(activity, ResumeDescriptionActivity.class);
		// With FLAG_ACTIVITY_CLEAR_TOP, if this screen is already in the task, the screens above
		// it are cleared instead of stacking a second copy.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		bundle.putString("description", description);
		intent.putExtras(bundle);
		// The request code is the caller's class-derived code, and the same value travels as "tag"
		// so saveTask can tell the callers apart.
		activity.startActivityForResult(intent, TAG);
	}
	
	@Override
	protected void onInitParams(Bundle outState) {
		activityTitle = getString(outState.getInt("title"));
		editTextHint = getString(outState.getInt("hint"));
		maxTextLength = outState.getInt("strlength");
		orignaldescription = outState.getString("description");
		desc = outState.getString("description");
		ACTIVITY_TAG = outState.getInt("tag");
		userid = outState.getString("userid");
		expid = outState.getString("expid");
		isNew = outState.getBoolean("isnew");
	}

	@Override
	protected void setupViews(Bundle outState) {
		
		setContentView(R.layout.my_resume_resume_description);
		
		setHasMenu(false);
		
		saveButton = (Button) findViewById(R.id.saveButton);
		saveButton.setOnClickListener(this);
		
		title = (TextView) findViewById(R.id.descriptionTitle);
		descriptionLength = (TextView) findViewById(R.id.descriptionLength);
		contentEdit = (EditText) findViewById(R.id.descriptionedit);
		
		title.setText(activityTitle);
		contentEdit.setHint(editTextHint);
		
		contentEdit.addTextChangedListener(this);
		
		// Pre-fills only non-blank text and places the cursor at its end.
		if (orignaldescription.trim().length() > 0) {
			contentEdit.setText(orignaldescription);
			contentEdit.setSelection(orignaldescription.length());
		}
		
		// The count comes from TextSizeUtil.getTextSize rather than String.length. With a size of
		// 510 against a limit of 500, for example, the counter shows both numbers in red; with 120
		// against 500 it shows grey.
		int textSize=TextSizeUtil.getTextSize(contentEdit.getText().toString());
		String edittextContent=String.format(getString(R.string.common_text_words_limit_format),String.valueOf(textSize),String.valueOf(maxTextLength));
		if(maxTextLength<textSize){
			descriptionLength.setText(edittextContent);
			descriptionLength.setTextColor(getResources().getColor(R.color.red));
		}else{
			descriptionLength.setText(edittextContent);
			descriptionLength.setTextColor(getResources().getColor(R.color.thingrey));
		}
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Recomputes from the whole field on every change, using the same rule as setupViews so
		// the counter stays consistent.
		int textSize=TextSizeUtil.getTextSize(contentEdit.getText().toString());
		String edittextContent=String.format(getString(R.string.common_text_words_limit_format),String.valueOf(textSize),String.valueOf(maxTextLength));
		if(maxTextLength<textSize){
			
			descriptionLength.setText(edittextContent);
			descriptionLength.setTextColor(getResources().getColor(R.color.red));
		}else{
			descriptionLength.setText(edittextContent);
			descriptionLength.setTextColor(getResources().getColor(R.color.thingrey));
		}
	}

	@Override
	protected void backToParentActivity() {
		// The comparison is exact, so adding or removing even one space counts as an edit and
		// triggers the prompt.
		if (!orignaldescription.equals(contentEdit.getText().toString())) {
			Tips.showConfirm(
					getString(R.string.common_text_message_tips),
					getString(R.string.common_text_editor_exit_tips),
					getString(R.string.common_text_sure), getString(R.string.common_text_cancel),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface arg0, int which) {
							if (which == DialogInterface.BUTTON_POSITIVE) {
								hideSoftInput();
								finish();
							} 
						}
					}, null);
		} else {
			hideSoftInput();
			finish();
		}
	}
	
	/**
	 * 隱藏軟鍵盤
	 */
	private void hideSoftInput() {
		 
		InputMethodManager imm = null; 
	
		imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE); 
		if ((null != imm) && (null != contentEdit) && (imm.isActive())) { 
			    imm.hideSoftInputFromWindow(contentEdit.getWindowToken(), 0); 
		} 
	}
	
	/**
	 * The result code is this class's own code, not the request code TAG. "content" carries the
	 * untrimmed field text.
	 */
	private void finishSetResult(){
		Bundle bundle = new Bundle();
		bundle.putString("content", contentEdit.getText().toString());
		finishWithResult(ActivityHashCodeUtil.getActivityResultCode(ResumeDescriptionActivity.class), bundle);
	}

	@Override
	public void onClick(View v) {
		// Compares by reference, because this listener is registered only on saveButton.
		if (v == saveButton) {
			desc = contentEdit.getText().toString().trim();
			// A field that is empty or only whitespace is not saved and shows an alert.
			if(desc.length()<1){
				Tips.showAlert(getString(R.string.resume_common_text_save_null_tips));
			}else if(isNew == false){//修改数据
				// An existing entry is written to the server first; the text is returned only
				// after the task succeeds.
				new saveTask().execute("");
			}
			else{
				// A new entry has no server record yet, so the text goes straight back to the
				// caller.
				hideSoftInput();
				finishSetResult();
			}
		}
	}
	private class saveTask extends TipsTask{
		public saveTask() {
			super(ResumeDescriptionActivity.this);
		}

		@Override
		protected DataItemResult doInBackground(String... params) {

			// Exactly one branch matches a known tag. If none matches, the empty result created
			// here is returned.
			DataItemResult items = new DataItemResult();
			DataItemDetail item = new DataItemDetail();
			if (ACTIVITY_TAG == ActivityHashCodeUtil.getActivityResultCode(ResumeFormEduActivity.class)) {
				item.setStringValue("edudesc", desc);
				items = DataMainProcess.resume_set_eduexp_info(userid, expid, item);
			}
			else if (ACTIVITY_TAG == ActivityHashCodeUtil.getActivityResultCode(ResumeFormWorkActivity.class)) {
				item.setStringValue("workdesc", desc);
				items = DataMainProcess.resume_set_workexp_info(userid, expid, item);
			}
			else if (ACTIVITY_TAG == ActivityHashCodeUtil.getActivityResultCode(ResumeFormTraActivity.class)) {
				item.setStringValue("describe", desc);
				items = DataMainProcess.resume_set_trainexp_info(userid, expid, item);
			}
			else if (ACTIVITY_TAG == ActivityHashCodeUtil.getActivityResultCode(ResumeTalentAddtionalActivity.class)) {
				// Work-performance text is sent through the work-experience update, under the key
				// "score".
				item.setStringValue("score", desc);
				items = DataMainProcess.resume_set_workexp_info(userid, expid, item);
			}
			else if (ACTIVITY_TAG == ActivityHashCodeUtil.getActivityResultCode(ResumeJobIntentionActivity.class)) {
				item.setStringValue("selfinfo", desc);
				// Self-evaluation is sent through the expectation update, which takes no expid.
				items = DataMainProcess.resume_set_expect_info(userid, item);
			}
			return items;
		}

		@Override
		protected void onTaskFinished(DataItemResult result) {
			// On success, the keyboard is hidden, the server message is shown and the text is
			// returned. On error, only an alert appears and the screen stays open so the user can
			// retry.
			Tips.hiddenWaitingTips();
			if (!result.hasError) {
				hideSoftInput();
				Tips.showTips(result.message);
				finishSetResult();
			} else {
				Tips.showAlert(result.message);
			}
		}
		
	}

}
