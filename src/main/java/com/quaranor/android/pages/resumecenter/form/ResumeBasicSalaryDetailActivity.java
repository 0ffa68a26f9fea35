/*
 * Lets the user edit four salary parts (base salary, allowance, bonus and stock) as a list of
 * numeric edit rows, then hands them back to the calling activity. showSalaryDetailActivity passes
 * the existing values under "detail", and onInitParams reads them. setupViews then binds the four
 * save keys in mForm, loads the detail and builds one list row per key from the form's values.
 * Each edit reaches onTextWatcher, which writes the trimmed text back into mForm under the key for
 * that row. The top-right button returns mForm.getSaveData() under "data", and back navigation
 * asks for confirmation when mForm reports changes.
 */
package com.quaranor.android.pages.resumecenter.form;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.InputType;
import android.view.View;
import android.widget.TextView;

import com.quaranor.android.R;
import com.quaranor.android.pages.resumecenter.resume_util.ResumeFormCellSelector;
import com.quaranor.android.pages.resumecenter.resume_util.ResumeFormData;
import com.quaranor.android.ui.JobBasicActivity;
import com.quaranor.android.util.ActivityHashCodeUtil;
import com.quaranor.android.util.SoftKeyboardUtil;
import com.quaranor.android.util.TextUtil;
import com.quaranor.android.views.CommonTopView;
import com.quaranor.android.views.dialog.TipDialog;
import com.cysanix.lib_v1.data.DataItemDetail;
import com.cysanix.lib_v1.data.DataItemResult;
import com.cysanix.lib_v1.list.DataListAdapter;
import com.cysanix.lib_v1.list.DataListView;

/**
 *添加薪资详情
 */
public class ResumeBasicSalaryDetailActivity extends JobBasicActivity implements View.OnClickListener, ResumeFormCellSelector.ResumeTextWatcher {
	/**
	 * Holds the four bound values; the list rows are built from it and every edit writes back into
	 * it, so it feeds both the display and the saved result.
	 */
	private ResumeFormData mForm =new ResumeFormData();
	/**
	 * Replaced in onInitParams by the "detail" extra; if that extra is absent,
	 * Bundle.getParcelable gives null instead of keeping this empty default.
	 */
	private DataItemDetail  mDataItemDetail=new DataItemDetail();
	public static void showSalaryDetailActivity(JobBasicActivity activity, DataItemDetail detail) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putParcelable("detail", detail);
		intent.putExtras(bundle);
		intent.setClass(activity, ResumeBasicSalaryDetailActivity.class);
		// The request code is derived from the caller's class, while onClick finishes with a
		// result code derived from this class.
		activity.startActivityForResult(intent,   ActivityHashCodeUtil.getActivityResultCode(activity.getClass()));
	}
	
	@Override
	protected void onInitParams(Bundle bundle) {
		mDataItemDetail = bundle.getParcelable("detail");
	
	}

	@Override
	protected void setupViews(Bundle savedInstanceState) {
		setContentView(R.layout.my_resume_salary_detail);
		// Must run before initView, because buildFormListData reads each row's value out of mForm.
		initFormSetting();
		initView();
	}

	private void initView() {
		
		CommonTopView  commonTopView= ( CommonTopView)findViewById(R.id.topView);
		commonTopView.setRightTitle(R.string.common_text_sure_save);
		commonTopView.setRightButtonClick(true);
		commonTopView.getRightButton().setOnClickListener(this);
		DataListView mListView = (DataListView)findViewById(R.id.list);
		mListView.setDivider(null);
		mListView.setEnableAutoHeight(true);
		SalaryDetailCellSelector cellSelector = new SalaryDetailCellSelector(this);
		mListView.setDataCellSelector(cellSelector);
		mListView.appendData(buildFormListData());
		setTitle(this.getString(R.string.activity_title_resume_salary_detail));
	}
	private void initFormSetting(){
		mForm.bindSaveKey("basesalary", 0);
		mForm.bindSaveKey("allowance", 0);
		mForm.bindSaveKey("bonus", 0);
		mForm.bindSaveKey("stock", 0);
		// Loaded only after all four keys are bound, using the detail received in onInitParams.
		mForm.initSourceData(mDataItemDetail);
	}
	@Override
	public void onTextWatcher(TextView editor, TextView hint, Message msg) {
		String value = editor.getText().toString().trim();
		// The tag is one of the string resource IDs that buildFormListData stores as each row's
		// "ID", so the switch picks the form key for the edited row; a tag outside the four cases
		// changes nothing.
		int ID = (Integer)editor.getTag();
		switch(ID) {
		case R.string.resume_basicinfo_title_basic_bonus:
			// The hint is judged on the untrimmed text while the form stores the trimmed value, so
			// input of only spaces sets the hint to a space yet saves an empty string.
			setHintTextView(editor.getText().toString() , hint);
			mForm.setString("bonus", value);
			break;
		case R.string.resume_basicinfo_title_basic_equity:
			setHintTextView(editor.getText().toString() , hint);
			mForm.setString("stock", value);
			break;
		case R.string.resume_basicinfo_title_basic_salary:
			setHintTextView(editor.getText().toString() , hint);
			mForm.setString("basesalary", value);
			break;
		case R.string.resume_basicinfo_title_basic_subsidies:
			setHintTextView(editor.getText().toString() , hint);
			mForm.setString("allowance", value);
			break;
		}	
	}	
		//隐藏提示内容
		private void setHintTextView(String text,TextView hint) {
			// Non-empty text sets the hint to a single space; empty text sets it back to the empty
			// string.
			if(text.length()>0&&hint!=null){
				hint.setText(" ");
			}else{
				hint.setText("");
			}
		}
	/**
	 * Builds the rows in fixed order: salary, allowance, bonus, stock. Each row carries its title
	 * resource ID as "ID" (matched against the editor tag in onTextWatcher), the localized title,
	 * the current form value and a shared input hint resource.
	 */
	private DataItemResult buildFormListData() {
		DataItemResult items = new DataItemResult();
		
		DataItemDetail item = new DataItemDetail();
		item.setIntValue("ID",
				R.string.resume_basicinfo_title_basic_salary);
		item.setStringValue("title",
				this.getString(R.string.resume_basicinfo_title_basic_salary));
		item.setStringValue("value", mForm.getString("basesalary"));//salary
		item.setIntValue("hint",
				R.string.resume_basicinfo_hint_input);
		items.addItem(item);

		//补助
		DataItemDetail item1 = new DataItemDetail();
		item1.setIntValue("ID",
				R.string.resume_basicinfo_title_basic_subsidies);
		item1.setStringValue("title",
				this.getString(R.string.resume_basicinfo_title_basic_subsidies));
		item1.setStringValue("value", mForm.getString("allowance"));//subsidy
		item1.setIntValue("hint",
				R.string.resume_basicinfo_hint_input);
		items.addItem(item1);
		
		//奖金
		DataItemDetail item2 = new DataItemDetail();
		item2.setIntValue("ID",
				R.string.resume_basicinfo_title_basic_bonus);
		item2.setStringValue("title",
				this.getString(R.string.resume_basicinfo_title_basic_bonus));
		item2.setStringValue("value", mForm.getString("bonus"));//Bonus
		item2.setIntValue("hint",
				R.string.resume_basicinfo_hint_input);
		items.addItem(item2);
		
		//期权数
		DataItemDetail item3 = new DataItemDetail();
		item3.setIntValue("ID",
				R.string.resume_basicinfo_title_basic_equity);
		item3.setStringValue("title",
				this.getString(R.string.resume_basicinfo_title_basic_equity));
		item3.setStringValue("value", mForm.getString("stock"));//equity
		item3.setIntValue("hint",
				R.string.resume_basicinfo_hint_input);
		items.addItem(item3);
		
		return items;
	}
	/**
	 * Maps every position to DoubleTextWithEditCell, so all four rows share one layout and the
	 * same numeric input rules.
	 */
	private class SalaryDetailCellSelector extends ResumeFormCellSelector{
		public SalaryDetailCellSelector(ResumeTextWatcher watcher){
			super(watcher);
		}
		
		private class DoubleTextWithEditCell extends ResumeEditDataCell {
			@Override
			public int getCellViewLayoutID() {
				return R.layout.common_double_text_with_edit_layout;
			}
			@Override
			public void bindView() {
				super.bindView();
				// Limits the keyboard to digits with an optional decimal point, e.g. 8500.5.
				mValueView.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
			}
			@Override
			public void bindData() {
				super.bindData();
				// Applied in bindData, after the superclass has bound the row's data to the views.
				TextUtil.limitString(mValueView,ResumeBasicSalaryDetailActivity.this);
			}
		
		}
		@Override
		protected Class<?>[] getCellClasses() {
			return new Class<?>[] { DoubleTextWithEditCell.class };
		}
		
		@Override
		public Class<?> getCellClass(DataListAdapter adapter, final int position) {
			return DoubleTextWithEditCell.class;
		}
	}

	
	@Override
	protected void backToParentActivity() {
		// Unsaved edits show a confirm dialog instead of closing; the screen then closes only when
		// onBasicActivityResult receives a bundle flagged isBackForResult.
		if (mForm.dataHasChanged()) {
			TipDialog.showConfirm(getString(R.string.common_text_message_tips), getString(R.string.common_text_editor_exit_tips), true);
		} else {
			SoftKeyboardUtil.hidenInputMethod(this);
			finish();
		}
	}


	@Override
	public void onClick(View v) {
		// Only the top view's right button has this listener, so any click here means save.
		Bundle bundle = new Bundle();
		bundle.putParcelable("data", mForm.getSaveData());
		this.BasicActivityFinish(ActivityHashCodeUtil.getActivityResultCode(ResumeBasicSalaryDetailActivity.class), bundle);
		
	}

	@Override
	protected void onBasicActivityResult(int retCode, Bundle bundle) {
		super.onBasicActivityResult(retCode, bundle);
		if (bundle.getBoolean("isBackForResult")) {
			SoftKeyboardUtil.hidenInputMethod(this);
			finish();
		}
	}

}
