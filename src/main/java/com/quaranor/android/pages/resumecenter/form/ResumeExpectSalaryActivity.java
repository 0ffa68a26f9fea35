/*
 * Edits an expected salary range as two numeric fields, lower and upper, and returns it to the
 * caller as one "min-max" string. showIntent passes dictType, which switches the title to yearly
 * when it is "dd_yearsalary", along with the current range. initSalary splits that range into both
 * fields and keeps the parts in salaries. The confirm button validates with isLegal and returns a
 * DataItemDetail whose "value" is lower-upper. Back navigation compares the fields with salaries
 * to decide whether to ask before leaving.
 */
package com.quaranor.android.pages.resumecenter.form;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.quaranor.android.R;
import com.quaranor.android.ui.CommonTextWatcher;
import com.quaranor.android.ui.JobBasicActivity;
import com.quaranor.android.util.ActivityHashCodeUtil;
import com.quaranor.android.util.SoftKeyboardUtil;
import com.quaranor.android.util.TextUtil;
import com.quaranor.android.views.CommonTopView;
import com.quaranor.android.views.dialog.TipDialog;
import com.cysanix.lib_v1.data.DataItemDetail;
import com.cysanix.lib_v1.misc.handler.MessageHandler;

public class ResumeExpectSalaryActivity extends JobBasicActivity implements android.view.View.OnClickListener {

	private CommonTopView mTopView;
	private EditText salaryUp = null;
	private EditText salaryDown = null;
	private String mDictType = "";
	private String mSalary = "";
	/**
	 * Starts as two empty strings so backToParentActivity can compare against it even when no
	 * initial range was given; initSalary replaces it with the split parts.
	 */
	String[] salaries = new String[] { "", "" };

	public static void showIntent(JobBasicActivity activity, String dictType, String salary) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("dictType", dictType);
		bundle.putString("salary", salary);
		intent.setClass(activity, ResumeExpectSalaryActivity.class);
		intent.putExtras(bundle);
		activity.startActivityForResult(intent, ActivityHashCodeUtil.getActivityResultCode(ResumeExpectSalaryActivity.class));
	}

	@Override
	protected void onInitParams(Bundle bundle) {
		mDictType = bundle.getString("dictType");
		mSalary = bundle.getString("salary");
	}

	@Override
	protected void setupViews(Bundle savedInstanceState) {
		setContentView(R.layout.activity_resume_expect_salary);
		mTopView = (CommonTopView) this.findViewById(R.id.topView);
		mTopView.setRightTitle(R.string.common_text_ok);
		mTopView.setRightButtonClick(true);
		salaryUp = (EditText) this.findViewById(R.id.salary_up);
		salaryDown = (EditText) this.findViewById(R.id.salary_down);
		// Monthly title by default, overridden just below for the yearly dictionary type.
		this.setTitle(R.string.resume_normal_except_monthsalary);
		TextUtil.limitNum(salaryUp);
		TextUtil.limitNum(salaryDown);
		if (mDictType.equals("dd_yearsalary")) {
			this.setTitle(R.string.resume_normal_except_yearsalary);
		}
		initSalary();
		// Each field has its own clear control; when the handler receives COMMON_TEXT_CLEANED,
		// only the matching field is emptied.
		CommonTextWatcher.bind(salaryUp, R.id.search_keywords_clean_up, new MessageHandler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case CommonTextWatcher.COMMON_TEXT_CLEANED:
					salaryUp.setText("");
					break;
				}
			}
		});
		CommonTextWatcher.bind(salaryDown, R.id.search_keywords_clean_down, new MessageHandler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case CommonTextWatcher.COMMON_TEXT_CLEANED:
					salaryDown.setText("");
					break;
				}
			}
		});

	}

	private void initSalary() {
		if (!TextUtils.isEmpty(mSalary)) {
			// Index 0 is the lower bound and index 1 the upper, e.g. "3000-5000" puts 3000 in
			// salaryDown and 5000 in salaryUp.
			salaries = mSalary.split("-");
			salaryDown.setText(salaries[0]);
			salaryUp.setText(salaries[1]);
		}
	}

	protected void setCallBackResultData(DataItemDetail item) {
		Bundle bundle = new Bundle();
		bundle.putParcelable("resultDataItem", item);
		// Finishes with RESULT_OK and the item stored under "resultDataItem".
		this.BasicActivityFinish(RESULT_OK, bundle);
	}

	@Override
	public void onClick(View view) {
		if (view == mTopView.getRightButton()) {
			if (isLegal()) {
				DataItemDetail item = new DataItemDetail();
				// Written as lower-upper, the same order initSalary splits, e.g. 3000 and 5000
				// give "3000-5000".
				item.setStringValue("value", "" + salaryDown.getText().toString() + "-" + salaryUp.getText().toString());
				setCallBackResultData(item);
			}

		}
	}

	private boolean isLegal() {
		boolean ret = false;
		String upSalary = salaryUp.getText().toString();
		String domnSalary = salaryDown.getText().toString();

		// Both fields empty closes the screen without a result and returns false; when only one
		// field is filled, an alert names the missing bound.
		if (TextUtils.isEmpty(domnSalary) && TextUtils.isEmpty(upSalary)) {
			SoftKeyboardUtil.hidenInputMethod(this);
			this.finish();
		} else if (TextUtils.isEmpty(domnSalary) && !TextUtils.isEmpty(upSalary)) {
			TipDialog.showAlert(null, this.getString(R.string.resume_normal_except_salary_tips_write_down), this.getString(R.string.common_text_dialog_msg_remind_known));
		} else if (!TextUtils.isEmpty(domnSalary) && TextUtils.isEmpty(upSalary)) {
			TipDialog.showAlert(null, this.getString(R.string.resume_normal_except_salary_tips_write_up), this.getString(R.string.common_text_dialog_msg_remind_known));
		} else {
			float min = Float.valueOf(domnSalary);
			float max = Float.valueOf(upSalary);
			// Equal bounds are rejected as well: 5000 and 5000 show the alert, while 3000 and 5000
			// pass.
			if (min >= max) {
				TipDialog.showAlert(null, getString(R.string.resume_normal_except_salary_tips), this.getString(R.string.common_text_dialog_msg_remind_known));
			} else {
				ret = true;
			}
		}
		return ret;
	}

	@Override
	protected void backToParentActivity() {
		// Any text that differs from the loaded parts counts as an edit, so with no initial range,
		// any non-empty field brings up the confirm dialog.
		if (!salaryDown.getText().toString().equals(salaries[0]) || !salaryUp.getText().toString().equals(salaries[1])) {
			TipDialog.showConfirm(getString(R.string.common_text_message_tips), getString(R.string.common_text_editor_exit_tips), true);
		} else {
			SoftKeyboardUtil.hidenInputMethod(this);
			this.finish();
		}
	}

	@Override
	public void onBasicActivityResult(int retCode, Bundle bundle) {
		// Closes after hiding the keyboard when the result bundle is flagged isBackForResult.
		if (bundle.getBoolean("isBackForResult")) {
			SoftKeyboardUtil.hidenInputMethod(this);
			this.finish();
		}
	}
}
