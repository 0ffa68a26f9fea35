/*
 * Shows and edits the job-intention part of a user's resume: job type, area, industry, function,
 * salary, start time and a self description. On a fresh start a DataLoader fetches the stored
 * values, seeds the shared ResumeFormData and builds six list rows from it. After the system
 * recreates the activity, the form is instead restored from the three parcelables written in
 * onSaveInstanceState. Picker and description-editor results come back through
 * onBasicActivityResult, which writes into the form and rebuilds the rows. The save button runs a
 * background task that sends the form's save data, but it and the self-description panel stay
 * disabled and hidden until loading or restoring finishes.
 */
package com.quaranor.android.pages.resume;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaranor.android.R;
import com.quaranor.android.constant.UserTraceConstants;
import com.quaranor.android.models.DataItemDetail;
import com.quaranor.android.models.DataItemResult;
import com.quaranor.android.models.DataMainProcess;
import com.quaranor.android.pages.resume.resume_util.ResumeFormCell;
import com.quaranor.android.pages.resume.resume_util.ResumeFormData;
import com.quaranor.android.ui.BasicActivity;
import com.quaranor.android.ui.Tips;
import com.quaranor.android.ui.picker.DataDictPicker;
import com.quaranor.android.ui.picker.MutiDataDictPicker;
import com.quaranor.android.util.ActivityHashCodeUtil;
import com.quaranor.android.util.TRACKING;
import com.quaranor.android.util.TextSizeUtil;
import com.quaranor.android.util.task_util.TipsTask;
import com.quaranor.android.view.listview.DataListAdapter;
import com.quaranor.android.view.listview.DataListView;
import com.quaranor.android.view.listview.DataLoadFinishListener;
import com.quaranor.android.view.listview.DataLoader;

/**
 * The single ResumeFormData is read and written by the loader, pickers, description editor, save
 * task and state saving alike; each row's "ID" is a title string resource, which onItemClick
 * switches on.
 */
public class ResumeJobIntentionActivity extends BasicActivity implements ResumeFormCell.ResumeTextWatcher, View.OnClickListener, AdapterView.OnItemClickListener {

	private DataListView listview = null;
	private RelativeLayout selfdescription=null;
	/**
	 * Holds the source, save and copy data that recoveryData and onSaveInstanceState move through
	 * the Bundle.
	 */
	private ResumeFormData form = new ResumeFormData();

	private TextView description=null;
	private TextView self=null;
	/**
	 * Passed unchanged to the fetch, the save and the description editor.
	 */
	private String userid = "";
	private Button savebutton=null;
	private RelativeLayout selflayout=null;

	/**
	 * 打开求职意向简历
	 */
	public static void showIntent(BasicActivity activity, String useid) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		intent.setClass(activity, ResumeJobIntentionActivity.class);
		// A null id is stored as "", so onInitParams reads back a string rather than null.
		bundle.putString("userid", useid == null ? "" : useid);
		intent.putExtras(bundle);
		activity.startActivity(intent);
	}

	@Override
	protected void onInitParams(Bundle bundle) {
		userid = bundle.getString("userid");
	}

	@Override
	protected void setupViews(Bundle savedInstanceState) {
		this.setContentView(R.layout.my_resume_job_intent_detail);
		this.setTitle(R.string.activity_title_resume_job_intent);
		this.setHasMenu(false);
		selfdescription=(RelativeLayout) findViewById(R.id.selectdescription);
		selfdescription.setOnClickListener(this);
		selflayout=(RelativeLayout) findViewById(R.id.resume_self_evalution_layout);
		savebutton=(Button) findViewById(R.id.resume_jobintent_save_button);
		savebutton.setOnClickListener(this);

		description=(TextView)findViewById(R.id.resume_selfevalution_descriptionwhetherentry);
		self=(TextView)findViewById(R.id.resume_self_evalution);
		self.setText(R.string.resume_intentinfo_title_selfinfo);

		initFormSetting();
		initFormView(savedInstanceState);
	}

	/**
	 * 初始化表单数据设置
	 */
	private void initFormSetting() {
		// Only the code keys are bound here; the display-name keys such as "jobtermname" that the
		// rows show are set separately from picker results.
		form.bindSaveKey("jobterm", 0); //期望工作性质
		form.bindSaveKey("expectarea", 0); //期望工作地区
		form.bindSaveKey("expectsalary", 0); //期望薪资
		form.bindSaveKey("expectindustry", 0); //期望行业
		form.bindSaveKey("expectfunc", 0); //期望职能
		form.bindSaveKey("entrytime", 0); //到岗时间
		form.bindSaveKey("selfinfo", 0); //自我描述
	}

	private void initFormView(Bundle savedInstanceState) {
		listview = (DataListView) this.findViewById(R.id.resumejobintentList);
		listview.setEnableAutoHeight(true);
		listview.setScrollEnable(false);
		listview.setOnItemClickListener(this);
		listview.setDataCell(new ResumeFormCell(this));
		listview.bindTextKey(R.id.itemTitle, "title");
		listview.bindTextKey(R.id.itemValue, "value");
		selflayout.setVisibility(View.GONE);
		// Save stays unclickable until onLoadFinished or recoveryData enables it, so the form
		// cannot be sent before its data exists.
		savebutton.setClickable(false);

		// Only a fresh start hits the network; a recreated activity rebuilds entirely from the
		// saved Bundle.
		if(savedInstanceState == null){
			listview.setDataLoader(new DataLoader() { //设置表格的数据加载器
				@Override
				public DataItemResult fetchData(DataListAdapter adapter, int pageAt, int pageSize) {
					// pageAt and pageSize are ignored because the whole section comes back in one
					// result; on error the fetched result is returned as is and the form is left
					// unseeded.
					DataItemResult items = DataMainProcess.resume_get_expect_info(userid);
					if (!items.hasError) {
						// Seeding must come before buildFormListData, because every row value is
						// read from the form.
						form.initSourceData(items.detailInfo);
						items = buildFormListData();
					}
					return items;
				}
			});
			listview.setDataLoadFinishListener(new DataLoadFinishListener() { //设置表格的数据加载完毕事件
				@Override
				public void onLoadFinished(DataListAdapter adapter) {
					selflayout.setVisibility(View.VISIBLE);
					savebutton.setClickable(true);
				}
			});
		}else{ //如果该 Activity 因某些原因被系统回收了，则根据回收时保存的临时数据进行数据恢复
			recoveryData(savedInstanceState);
		}
	}

	/*
	 * 根据 Activity 被回收之前所保存数据进行恢复
	 */
	private void recoveryData(Bundle savedInstanceState) {
		if(savedInstanceState != null){
			// These keys must match those written in onSaveInstanceState exactly, including the
			// "formSouceData" spelling.
			DataItemDetail source = savedInstanceState.getParcelable("formSouceData");
			DataItemDetail save = savedInstanceState.getParcelable("formSaveData");
			DataItemDetail copy = savedInstanceState.getParcelable("formCopyData");
			form.recoverFormData(source, save, copy); //根据保存的三个数据进行表单还原
			selflayout.setVisibility(View.VISIBLE);
			savebutton.setClickable(true);
			refreshFormView();
		}
	}

	/**
	 * 组织表格主体数据
	 */
	private DataItemResult buildFormListData() {
		// Rows are built in the order job type, area, industry, function, salary, start time
		// (salary comes fifth here though it is bound fourth), each with its title text, current
		// name value, a hint resource and isArrow set to 1.
		DataItemResult items = new DataItemResult();
		DataItemDetail item = new DataItemDetail();
		item.setIntValue("ID", R.string.resume_intentinfo_title_jobterm);
		item.setStringValue("title", ResumeJobIntentionActivity.this.getString(R.string.resume_intentinfo_title_jobterm));
		item.setStringValue("value", form.getString("jobtermname"));
		item.setIntValue("hint", R.string.resume_eduinfo_hint_optional);
		item.setIntValue("isArrow", 1);
		items.addItem(item);
		item = new DataItemDetail();
		item.setIntValue("ID", R.string.resume_intentinfo_title_expectarea);
		item.setStringValue("title", ResumeJobIntentionActivity.this.getString(R.string.resume_intentinfo_title_expectarea));
		item.setStringValue("value", form.getString("expectareaname"));
		item.setIntValue("hint", R.string.resume_intentinfo_hint_area);
		item.setIntValue("isArrow", 1);
		items.addItem(item);
		item = new DataItemDetail();
		item.setIntValue("ID", R.string.resume_intentinfo_title_expectindustry);
		item.setStringValue("title", ResumeJobIntentionActivity.this.getString(R.string.resume_intentinfo_title_expectindustry));
		item.setStringValue("value", form.getString("expectindustryname"));
		item.setIntValue("hint", R.string.resume_intentinfo_hint_industry);
		item.setIntValue("isArrow", 1);
		items.addItem(item);
		item = new DataItemDetail();
		item.setIntValue("ID", R.string.resume_intentinfo_title_expectfunc);
		item.setStringValue("title", ResumeJobIntentionActivity.this.getString(R.string.resume_intentinfo_title_expectfunc));
		item.setStringValue("value", form.getString("expectfuncname"));
		item.setIntValue("hint", R.string.resume_intentinfo_hint_function);
		item.setIntValue("isArrow", 1);
		items.addItem(item);
		item = new DataItemDetail();
		item.setIntValue("ID", R.string.resume_intentinfo_title_expectsalary);
		item.setStringValue("title", ResumeJobIntentionActivity.this.getString(R.string.resume_intentinfo_title_expectsalary));
		item.setStringValue("value", form.getString("expectsalaryname"));
		item.setIntValue("hint", R.string.resume_intentinfo_hint_expectsalary);
		item.setIntValue("isArrow", 1);
		items.addItem(item);

		item = new DataItemDetail();
		item.setIntValue("ID", R.string.resume_intentinfo_title_entrytime);
		item.setStringValue("title", ResumeJobIntentionActivity.this.getString(R.string.resume_intentinfo_title_entrytime));
		item.setStringValue("value", form.getString("entrytimename"));
		item.setIntValue("hint", R.string.resume_intentinfo_hint_starttime);
		item.setIntValue("isArrow", 1);
		items.addItem(item);
		// The description label is posted to the UI thread because this method also runs inside
		// the data loader; for example, a self description of "   " trims to length 0 and the
		// label is cleared.
		ResumeJobIntentionActivity.this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (form.getString("selfinfo").trim().length() > 0) {
					description.setText(String.format(getString(R.string.resume_common_words_count_format, TextSizeUtil.getTextSize(form.getString("selfinfo")))));
				} else {
					description.setText("");
				}
			}
		});
		return items;
	}
	/**
	 * Nothing happens on cell text changes; values reach the form only through the pickers and the
	 * description editor.
	 */
	@Override
	public void onTextWatcher(TextView editor, TextView hint, Message msg) {

	}

	@Override
	public void onClick(View v) {
		if (v == selfdescription) {
			// Opens the editor with the current self description; the edited text comes back
			// through onBasicActivityResult.
			ResumeDescriptionActivity.showDescription(this, false,userid,"",form.getString("selfinfo"));
		}else if(v==savebutton){
			TRACKING.record(UserTraceConstants.TRACKING_RESUMECENTER_JOB_INTENSION_BTN_SAVE);
			
			// The request runs in the TipsTask background step; the outcome is handled in
			// onTaskFinished.
			new job_intent_save().execute("");
		}
	}

	/**
	 * 通知表单重新加载数据
	 */
	private void refreshFormView(){
		// Rebuilds every row from the form, so any field changed in the form shows up after this
		// call.
		listview.replaceData(this.buildFormListData());
	}

	@Override
	protected void backToParentActivity() {
		// Confirmation is asked only when the form reports a change; choosing cancel or dismissing
		// the dialog keeps the screen open.
		if (form.dataHasChanged()) {
			Tips.showConfirm(getString(R.string.common_text_message_tips), getString(R.string.common_text_editor_exit_tips), 
					getString(R.string.common_text_sure), getString(R.string.common_text_cancel), 
					new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (which == DialogInterface.BUTTON_POSITIVE) { 
						ResumeJobIntentionActivity.this.finish();
					}
				}}, null);
		}else{
			this.finish();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The row's own "ID" is used rather than its position, so the switch keeps working if rows
		// are reordered.
		int ID = listview.getListData().getItem(position).getInt("ID");
		switch(ID){
		case R.string.resume_intentinfo_title_jobterm:
			// The single-choice pickers for job type, salary and start time open with no current
			// value, while the multi pickers below receive the current codes and names.
			DataDictPicker.showNotEmptyDataDict(this, "dd_jobterm"); //期望工作性质
			break;
		case R.string.resume_intentinfo_title_expectarea:
			MutiDataDictPicker.showDataDict(this, "dd_location", form.getString("expectarea"), form.getString("expectareaname"));
			break;
		case R.string.resume_intentinfo_title_expectindustry:
			MutiDataDictPicker.showResumeNotAllDataDict(this, "dd_indtype", form.getString("expectindustry"), form.getString("expectindustryname"));
			break;
		case R.string.resume_intentinfo_title_expectfunc:
			MutiDataDictPicker.showResumeNotAllDataDict(this, "dd_funtype", form.getString("expectfunc"), form.getString("expectfuncname"));
			break;
		case R.string.resume_intentinfo_title_expectsalary:
			DataDictPicker.showNotEmptyDataDict(this, "dd_saltype"); //期望薪资
			break;
		case R.string.resume_intentinfo_title_entrytime:
			DataDictPicker.showDataDict(this, "dd_entrytime"); //到岗时间
			break;
		}
	}

	/**
	 * Sends form.getSaveData() for userid; on success it shows the server message, flags the
	 * summary screen and closes this activity, and on error it only alerts, leaving the form as
	 * is.
	 */
	private class job_intent_save extends TipsTask {
		public job_intent_save(){
			super(ResumeJobIntentionActivity.this);
		}
		@Override
		protected DataItemResult doInBackground(String... params) {
			return DataMainProcess.resume_set_expect_info(userid, form.getSaveData());
		}
		@Override
		protected void onTaskFinished(DataItemResult result) {
			if(result.hasError){
				Tips.showAlert(result.message);
			} else{
				Tips.showTips(result.message);
				// Tells ResumeSummaryActivity its content must be reloaded.
				ResumeSummaryActivity.contentHasChanged = true;
				curActivity.finish();
			}
		}
	}

	@Override
	public void onBasicActivityResult(int retCode, Bundle bundle) {
		// The description editor's result is recognised by its class-derived result code; any
		// other result is treated as a picker result only when "dataDictCallback" is true.
		if (ActivityHashCodeUtil.getActivityResultCode(ResumeDescriptionActivity.class) == retCode){
			String edittextContent = bundle.getString("content");
			form.setString("selfinfo", edittextContent);
			ResumeSummaryActivity.contentHasChanged=true;	
			// The new text is also written into the copy data, alongside the form value, so both
			// carry the edited description.
			form.getCopyData().setStringValue("selfinfo", form.getString("selfinfo"));
			if (form.getString("selfinfo").trim().length() > 0) {
				description.setText(String.format(getString(R.string.resume_common_words_count_format, TextSizeUtil.getTextSize(form.getString("selfinfo")))));
			} else {
				description.setText("");
			}
		}else if (bundle.getBoolean("dataDictCallback")) {
			// Each picker writes its code under the bound key and its display text under the
			// "name" key; for example, choosing an area from "dd_location" sets expectarea and
			// expectareaname, and the rebuilt row then shows the name.
			DataItemDetail item = bundle.getParcelable("resultDataItem");
			String dictType = bundle.getString("dictType");
			if(dictType.equals("dd_jobterm")){
				form.setString("jobtermname", item.getString("value"));
				form.setString("jobterm", item.getString("code")); //期望工作性质
			}
			else if(dictType.equals("dd_indtype")){
				form.setString("expectindustry", item.getString("code"));
				form.setString("expectindustryname", item.getString("value"));
			}
			else if(dictType.equals("dd_location")){
				form.setString("expectarea", item.getString("code"));
				form.setString("expectareaname", item.getString("value"));
			}
			else if(dictType.equals("dd_funtype")){
				form.setString("expectfunc", item.getString("code"));
				form.setString("expectfuncname", item.getString("value"));
			}
			else if(dictType.equals("dd_saltype")){
				form.setString("expectsalaryname", item.getString("value"));
				form.setString("expectsalary", item.getString("code")); //期望薪资
			}
			else if(dictType.equals("dd_entrytime")){
				form.setString("entrytimename", item.getString("value"));
				form.setString("entrytime", item.getString("code")); //到岗时间
			}
			// Rows are rebuilt even if dictType matched none of the branches, in which case the
			// form is unchanged.
			refreshFormView();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// All three form parts are stored so that recoveryData can rebuild the form without
		// fetching again.
		if(outState!=null && form!=null){
			outState.putParcelable("formCopyData", form.getCopyData());
			outState.putParcelable("formSouceData", form.getSouceData());
			outState.putParcelable("formSaveData", form.getSaveData());
		}
	}
}
