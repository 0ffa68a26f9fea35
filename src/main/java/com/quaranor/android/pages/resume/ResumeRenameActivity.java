/*
 * Edits a resume's name and saves it. A caller starts this screen for a result with the resume id
 * and current name, and the field is prefilled with that name. Save trims the input, rejects an
 * empty name, and runs a background task that sends the URL-encoded name. On success the task
 * returns the new name to the caller, flags the summary as changed, hides the keyboard and closes
 * the screen. Going back with an unsaved, changed name asks for confirmation before leaving.
 */
package com.quaranor.android.pages.resume;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.quaranor.android.R;
import com.quaranor.android.models.DataItemResult;
import com.quaranor.android.models.DataMainProcess;
import com.quaranor.android.ui.BasicActivity;
import com.quaranor.android.ui.CommonTextWatcher;
import com.quaranor.android.ui.Tips;
import com.quaranor.android.util.task_util.TipsTask;

import java.net.URLEncoder;

/**
 * Rename the resume.
 */
public class ResumeRenameActivity extends BasicActivity implements View.OnClickListener {
	
	private EditText renameEdit;
	/**
	 * Used as the request code when starting this screen and again as the result code on a
	 * successful rename.
	 */
	public static int renameToSummary = 0x1114;
	private String resume_name = "";
    private String resume_id= "";
    private ImageView deleteIV;
    
    /**
     * @param activity
     * @param resumeID The user's resume ID
     * @param resumeName The user's resume name
     * 
     * we have got what we need for renaming here, let's bring them to the UI screen.
     */
    public static void showResumeRenameActivity(BasicActivity activity, String resumeID, String resumeName){
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("resume_id", resumeID);
        bundle.putString("resume_name", resumeName);
        intent.putExtras(bundle);
        intent.setClass(activity, ResumeRenameActivity.class);
        activity.startActivityForResult(intent, renameToSummary);
    }

	@Override
    protected void onInitParams(Bundle bundle) {
        resume_id = bundle.getString("resume_id");
        resume_name = bundle.getString("resume_name");
    }

	@Override
	protected void setupViews(Bundle savedInstanceState) {	       
		setContentView(R.layout.my_resume_rename);
        setTitle(R.string.activity_title_myresume_resume_rename);
        setHasMenu(false);
        initView();
        CommonTextWatcher.bind(renameEdit, R.id.resume_rename_clean_imageview);
	}
	
	private void initView(){
		View btn = findViewById(R.id.resume_rename_save_button);
        btn.setOnClickListener(this);
        
        deleteIV = (ImageView) findViewById(R.id.resume_rename_clean_imageview);
        deleteIV.setOnClickListener(this);
        
		renameEdit = (EditText) findViewById(R.id.resume_rename_edit);
		renameEdit.setText(resume_name);
		// Puts the cursor after the prefilled name so typing continues at its end.
		renameEdit.setSelection(resume_name.length());
		renameEdit.setFocusable(true);
	}
	
	public void onClick(View v) {
		switch( v.getId() ){
		    case R.id.resume_rename_save_button:
		    	saveClickResult();
		    	break;
		    case R.id.resume_rename_clean_imageview:
		    	// The clean icon empties the field without saving anything.
		    	renameEdit.setText("");
		    	break;
		}		
	}
	
	
	private void hideSoftMethod(){
		// hide the soft method. make the user experience well.
		View view = getCurrentFocus();
		InputMethodManager inputManager = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
		if (inputManager != null)
		{
			if (view != null) {
				if (inputManager.isActive()) 
				  inputManager.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
			}
		}
	}

	 @Override
	 protected void backToParentActivity(){
		 String content = renameEdit.getText().toString().trim();
		 // The prompt appears only when a non-empty trimmed name differs from the original; for
		 // example, "CV " against "CV" trims to "CV" and exits without asking.
		 if ( content.length() > 0 && !content.equals("") && !content.equals(resume_name) ){
			 Tips.showConfirm(getString(R.string.common_text_editor_exit_tips), new DialogInterface.OnClickListener(){				 
					 
				public void onClick(DialogInterface dialog, int which) {
				  if ( which == DialogInterface.BUTTON_POSITIVE ){
					  hideSoftMethod();
					  ResumeRenameActivity.this.finish();
				  }
			    }
			 });
		     
		 }else{
			 hideSoftMethod();
			 ResumeRenameActivity.this.finish();
		 }
	 }
	    
		/**
		 * if the user clicked the save button, we explain the process here.
		 */
		public void saveClickResult(){
			String content = renameEdit.getText().toString().trim();
			// The text is trimmed first, so a name made only of spaces counts as empty and is
			// rejected.
			if ( content.equals("") || content.length() < 1 ){
				Tips.showAlert(getString(R.string.resume_rename_tips_empty_name));
			} else {
				// The argument passed to execute is not read by doInBackground.
				new resume_rename(resume_id, content).execute("");
			}
		}
		
		/**
		 * Background rename; its userid field receives the resume id given to the constructor.
		 */
		private class resume_rename extends TipsTask{
			 
			private String userid= "";
			private String resumename= "";
			 
			private resume_rename(String userid, String resumename){
				this.userid = userid;
				this.resumename = resumename;
			}
	    
			@Override
			protected DataItemResult doInBackground(String... params) {
				// The name is URL-encoded with the platform default charset before it is sent.
				return  DataMainProcess.resume_set_resume_name(userid, URLEncoder.encode(resumename));				
			} 
			@Override
			protected void onTaskFinished(DataItemResult result) {
				// On error only an alert appears; the screen stays open so the user can try again.
				if (result.hasError) {
					Tips.showAlert(result.message);
				} else {
					Tips.showTips(result.message);
					// The returned intent carries the plain, unencoded name under "resumename",
					// sent back with renameToSummary as the result code.
					runOnUiThread(new Runnable() {
			  			public void run() {
			  				
			  				Intent intent = new Intent();
			                intent.putExtra("resumename", resumename);
			                ResumeRenameActivity.this.setResult(renameToSummary, intent);
			                ResumeSummaryActivity.contentHasChanged = true;
			                hideSoftMethod();
			                ResumeRenameActivity.this.finish();
			  			 }
					});
				}
			}
	    }
}
