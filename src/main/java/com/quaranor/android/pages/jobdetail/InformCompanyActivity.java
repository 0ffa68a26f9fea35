/*
 * Collects a report about one job (free text up to 200 characters, a contact phone and a contact
 * email) and submits it through ApiMarket.report on a SendInformCompanyTask. startInformCompany
 * puts the job id into the extras that onInitParams reads back. setupViews wires the fields in
 * initButtons and, for a logged-in user, prefills the contacts from UserCoreInfo. A send starts
 * from onClick or from the email field's editor action; sendInform validates the input and starts
 * the task. A successful task saves the contacts back to UserCoreInfo and closes the screen.
 */
package com.quaranor.android.pages.jobdetail;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.quaranor.android.R;
import com.quaranor.android.api.ApiMarket;
import com.quaranor.android.business.usermanager.UserCoreInfo;
import com.quaranor.android.ui.CommonPopWindows;
import com.quaranor.android.ui.CommonTextWatcher;
import com.quaranor.android.ui.JobBasicActivity;
import com.quaranor.android.ui.ProgressTipsTask;
import com.quaranor.android.util.SoftKeyboardUtil;
import com.quaranor.android.views.CommonTopView;
import com.quaranor.android.views.dialog.TipDialog;
import com.cysanix.lib_v1.data.DataItemDetail;
import com.cysanix.lib_v1.data.DataItemResult;

public class InformCompanyActivity extends JobBasicActivity implements View.OnClickListener,TextWatcher {
	private EditText   mPhoneContact = null;
	private EditText   mEmailContact = null;
	private EditText   mInformContent = null;
	private CommonTopView mTopview;
	private TextView mDescriptionLength;
	private String    mContent = null;
	private String    mJobId = null; 
	private CommonPopWindows mStuffixPopView = null;
	/**
	 * Character limit for the report text, used by the length filter, the hint and the counter
	 * text.
	 */
	private final int INFORM_CONTENT_MAXLENGTH = 200;
	/**
	 * The job id travels under the "jobid" key, which onInitParams reads back.
	 */
	public static void startInformCompany(JobBasicActivity activity,String jobid) {
		Bundle bundle = new Bundle();
		bundle.putString("jobid", jobid);
		Intent intent = new Intent();
		intent.setClass(activity, InformCompanyActivity.class);
		intent.putExtras(bundle);
		activity.startActivity(intent);
	}
	
	@Override 
	protected void onInitParams(Bundle bundle) {
		// If the key is absent, mJobId stays null and sendInform will never start the task.
		mJobId = bundle.getString("jobid");
	}
	
	@Override
	protected void setupViews(Bundle savedInstanceState) {
		setContentView(R.layout.ui_inform_company);
		setHasMenu(false);
		initButtons();
		// The prefilled contacts come from the values the last successful report saved in
		// onTaskFinished.
		if(UserCoreInfo.hasLogined()){
			mPhoneContact.setText(UserCoreInfo.getReportPhone());
			mEmailContact.setText(UserCoreInfo.getReportEmail());
		}
	}
	
	@Override
	protected void setImmerseLayout(View view, boolean defHasTopView) {
		super.setImmerseLayout(view, true);
	}
	
	@Override
	public void finish() {
		super.finish();
		if(mStuffixPopView != null) {
			mStuffixPopView.hidden();
		}
	}
	
	private void initButtons() {
		mPhoneContact =  (EditText)this.findViewById(R.id.inform_company_phone);
		mEmailContact =  (EditText)this.findViewById(R.id.inform_conform_email);
		mInformContent =  (EditText)this.findViewById(R.id.inform_company_content);
		mTopview = (CommonTopView)this.findViewById(R.id.topView);
		mTopview.setRightTitle(R.string.common_text_save);
		mTopview.setRightButtonClick(true);
		mDescriptionLength = (TextView) findViewById(R.id.descriptionLength);
		// The hint is formatted with the limit.
		mInformContent.setHint(String.format(getString(R.string.company_inform_condition_hint), INFORM_CONTENT_MAXLENGTH));
		// LengthFilter cuts input beyond the limit, so the counter can never show more than 200 of
		// 200.
		InputFilter[] filter ={new InputFilter.LengthFilter(INFORM_CONTENT_MAXLENGTH)};
		mInformContent.setFilters(filter);
		mInformContent.addTextChangedListener(this);
		mInformContent.setOnClickListener(this);
		// Sets the counter once before any typing; onTextChanged refreshes it after each edit.
		mDescriptionLength.setText(String.format(getString(R.string.common_text_words_limit_format), String.valueOf(mInformContent.getText().toString().length()), String.valueOf(INFORM_CONTENT_MAXLENGTH)));
		mEmailContact.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Editor actions are ignored while an alert or waiting dialog is showing, and true
				// is returned. A null event, as from a soft-keyboard action, sends once. A key
				// ACTION_DOWN is consumed without sending. The matching ACTION_UP sends and
				// returns false. So a hardware Enter press sends once, on release.
				if(!TipDialog.isAlertShowing() && !TipDialog.isWatingDialogShowing()) {
					if(event == null || event.getAction() != KeyEvent.ACTION_DOWN ) {
						if(event != null && KeyEvent.ACTION_UP == event.getAction()) {
							sendInform();
							return false;
						}
						sendInform();
					}
				}
				return true;
			}
			
		});
		CommonTextWatcher.bind(mPhoneContact, R.id.phone_content_clean);
		// The email suggestion popup is kept in a field so that finish can hide it. Picking an
		// item copies its "value" into the email field on the UI thread and moves the cursor to
		// the end.
		mStuffixPopView = CommonPopWindows.ShowPopupWindow(this, mEmailContact,R.id.email_content_clean_inform, new CommonPopWindows.PopItemClick() {
			@Override
			public void onPopItemClick(final DataItemDetail item) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							mEmailContact.setText(item.getString("value"));
							mEmailContact.setSelection(mEmailContact.getText().toString().length());
						}});
				}
			});
	}
	@Override
	protected void backToParentActivity() {
		mContent = mInformContent.getText().toString().trim();
		// The keyboard is hidden before finishing.
		SoftKeyboardUtil.hidenInputMethod(this);
		finish();
	}
	
	@Override
	protected void onBasicActivityResult(int requestCode, Bundle bundle) {
		// Closes this screen only when the returned bundle carries isBackForResult set to true.
		if(bundle.getBoolean("isBackForResult")) {
			SoftKeyboardUtil.hidenInputMethod(this);
			finish();			
		}
	}
	
	private void sendInform() {
		// Values are trimmed before checking. Content of only spaces becomes empty and gets the
		// no-content alert.
		mContent = mInformContent.getText().toString().trim();
		String mContactPhone = mPhoneContact.getText().toString().trim();
		String mContactEmail = mEmailContact.getText().toString().trim();
		// The checks run in order (content, then phone, then email), and only the first failure is
		// shown.
		if (mContent.length() < 1) {
			TipDialog.showAlert(getString(R.string.company_inform_tips_no_content));
			return ;
		}
		if(mContactPhone.length() < 1) {
			TipDialog.showAlert(getString(R.string.company_inform_tips_phone));
			return ;			
		}
		if(mContactEmail.length() < 1) {
			TipDialog.showAlert(getString(R.string.company_inform_tips_email));
			return ;			
		}
		// No new task starts while a waiting or alert dialog is showing, or when no job id was
		// passed.
		if(!TipDialog.isWatingDialogShowing() && !TipDialog.isAlertShowing() && mJobId != null) {
			// The "" argument is not read by doInBackground, which uses the values given to the
			// constructor.
			new SendInformCompanyTask(this, mJobId, mContent, mContactPhone, mContactEmail).execute("");
		}
	}
	
	@Override
	public void onClick(View view) {
		if(view.getId() == R.id.rightButton) {
			sendInform();
		}
	}
	/**
	 * Holds the values captured by sendInform, so later edits to the fields do not change a
	 * request already started.
	 */
	public class SendInformCompanyTask extends ProgressTipsTask {

		private String mJobid = null;
		private String mDescription = null;
		private String mTelphone = null;
		private String mEmail = null;
		public SendInformCompanyTask(JobBasicActivity activity, String jobid, String description,
										String telphone, String email) {
			super(activity);
			mJobid = jobid;
			mDescription = description;
			mTelphone = telphone;
			mEmail = email;
		}

		@Override
		protected DataItemResult doInBackground(String... arg0) {
			return ApiMarket.report(mJobid, mDescription, mTelphone, mEmail);
		}

		@Override
		protected void onTaskFinished(DataItemResult result) {
			// On error the alert shows and the screen stays open for another try. On success the
			// contacts are stored for the next prefill and the activity finishes.
			if(result.hasError) {
				TipDialog.showAlert(result.message);
			}else{
				TipDialog.showTips(result.message);
				UserCoreInfo.setReportEmail(mEmail);
				UserCoreInfo.setReportPhone(mTelphone);
				InformCompanyActivity.this.finish();
			}
		}
		
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Recomputes the count from the field's whole text, not from the change arguments.
		mDescriptionLength.setText(String.format(getString(R.string.common_text_words_limit_format), String.valueOf(mInformContent.getText().toString().length()), String.valueOf(INFORM_CONTENT_MAXLENGTH)));
	}

	@Override
	public void afterTextChanged(Editable s) {
		
	}
}
