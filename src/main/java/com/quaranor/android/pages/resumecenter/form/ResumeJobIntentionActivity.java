/*
 * Edits the job-intention part of a resume for one user id. On a fresh start a list loader fetches
 * the saved expectations from the server, fills in defaults and derived counts in the shared
 * ResumeFormData, and turns it into one list row per field. Tapping a row opens a dictionary
 * picker or a sub-screen, and each result comes back through onBasicActivityResult, which updates
 * the form and rebuilds the rows. The save button first checks for empty required values, then
 * posts the save data in a background task. Form snapshots and the language choice are written to
 * and restored from the instance state, so a recreated screen does not fetch again.
 */
package com.quaranor.android.pages.resumecenter.form;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.quaranor.android.R;
import com.quaranor.android.api.ApiResume;
import com.quaranor.android.pages.resumecenter.ResumePresenter;
import com.quaranor.android.pages.resumecenter.resume_util.ResumeFormCellSelector;
import com.quaranor.android.pages.resumecenter.resume_util.ResumeFormData;
import com.quaranor.android.ui.JobBasicActivity;
import com.quaranor.android.ui.ProgressTipsTask;
import com.quaranor.android.ui.picker.DataDictPicker;
import com.quaranor.android.ui.picker.MutiDataDictPicker;
import com.quaranor.android.util.ActivityHashCodeUtil;
import com.quaranor.android.util.AppLanguageUtil;
import com.quaranor.android.util.SoftKeyboardUtil;
import com.quaranor.android.util.TextUtil;
import com.quaranor.android.views.CommonTopView;
import com.quaranor.android.views.CustomScrollView;
import com.quaranor.android.views.ResizeLayout;
import com.quaranor.android.views.dialog.TipDialog;
import com.cysanix.lib_v1.data.DataItemDetail;
import com.cysanix.lib_v1.data.DataItemResult;
import com.cysanix.lib_v1.device.DeviceUtil;
import com.cysanix.lib_v1.list.DataListAdapter;
import com.cysanix.lib_v1.list.DataListView;
import com.cysanix.lib_v1.list.DataLoadFinishListener;
import com.cysanix.lib_v1.list.DataLoader;
import com.cysanix.lib_v1.misc.StrUtil;
import com.cysanix.lib_v2.PresenterManager;

/**
 * Acts as its own text watcher for editable cells, its own click listener for the top-bar save
 * button and its own row click listener, so every user action comes back into this class.
 */
public class ResumeJobIntentionActivity extends JobBasicActivity implements ResumeFormCellSelector.ResumeTextWatcher,View.OnClickListener,AdapterView.OnItemClickListener{
	private final static int BIGGER=1;
	private final static int SMALLER=2;

	private CommonTopView mTopView;
	private DataListView mListview = null;
	/**
	 * Single form model shared by the loader, the row builder, the pickers' result handling and
	 * the save task; its keys are bound in initFormSetting before any data reaches it.
	 */
	private ResumeFormData mForm = new ResumeFormData();
	/**
	 * User id passed to every API call and to the sub-screens; showIntent never stores null, using
	 * "" in its place.
	 */
	private String mUserid = "";
	/**
	 * One-shot flag: when true, the next refreshFormView scrolls to the first flagged cell and
	 * then clears it.
	 */
	private boolean mCommitFlag = false;

	private CustomScrollView mScrollView = null;

	private int mHeight=0;

	/**
	 * Set after any sub-screen result or a successful save; onDestroy uses it to ask the resume
	 * presenter to reload the detail.
	 */
	private boolean mContentChanged = false;


	/**
	 * Starts this screen with the user id in the "userid" extra, which onInitParams reads back.
	 */
	public static void showIntent(Activity activity,String useid) {
		 Intent intent = new Intent();
		 Bundle bundle = new Bundle();

		 intent.setClass (activity,ResumeJobIntentionActivity.class);

		 bundle.putString("userid",useid == null ? "" : useid);
		 intent.putExtras(bundle);

		 activity.startActivity(intent);
	}

	@Override
	protected void onInitParams(Bundle bundle) {
		mUserid = bundle.getString("userid");
	}

	@Override
	protected void setupViews(Bundle savedInstanceState) {
		// The stored language is applied before setContentView so that the layout and the strings
		// below are resolved in the restored language.
		if(savedInstanceState!=null){
			recoveryLanguageSDataSet(savedInstanceState);
		}
		setContentView(R.layout.my_resume_career_objective_listview_layout);

		setTitle(R.string.activity_title_resume_job_intent);

		mScrollView = (CustomScrollView) findViewById(R.id.scrollView);

		setHasMenu(false);

		mTopView = (CommonTopView)findViewById(R.id.topView);
		mTopView.setRightTitle(R.string.resume_basicinfo_title_save);
		mTopView.setRightButtonClick(true);

		// Keys are bound before initFormView, because on a restore that method builds rows right
		// away and reads check types and messages per key.
		initFormSetting();

		initFormView(savedInstanceState);

		ResizeLayout layout = (ResizeLayout) findViewById(R.id.layout);
		layout.setOnResizeListener(new ResizeLayout.OnResizeListener(){
			@Override
			public void OnResize(int w, int h, int oldw, int oldh) {

				if (oldh == 0) {
					if(mHeight == 0)
						mHeight = h; // 调整前;
				}

				int change = -1;
				if(h < oldh){
					change = 2;//缩小
				}else if(oldh != 0 && h == mHeight){
					change = 1;//放大
				}

				Message msg = new Message();
				msg.what = 1;
				msg.arg1 = change;
			}
		});
	}

	/**
	 * Registers the keys that make up the save data. The second argument is a string resource id
	 * or 0. The three keys given a tip string (area, function, salary) are the same ones whose
	 * rows carry check type and message in buildFormListData. Keys marked with setOnlyCheckServ
	 * are resume tags, industry and self description.
	 */
	private void initFormSetting() {
		mForm.bindSaveKey("resumekey", 0);
		mForm.setOnlyCheckServ("resumekey", true);

		mForm.bindSaveKey("expectarea", R.string.resume_intentinfo_tips_area);

		mForm.bindSaveKey("expectfunc", R.string.resume_intentinfo_tips_function);

		mForm.bindSaveKey("expectsalary", R.string.resume_intentinfo_tips_expectsalary_for_year_month);

		mForm.bindSaveKey("jobterm", 0);
		mForm.bindSaveKey("expectsalarytype", 0);

		mForm.bindSaveKey("expectindustry", 0);
		mForm.setOnlyCheckServ("expectindustry", true);

		mForm.bindSaveKey("entrytime", 0);
		mForm.bindSaveKey("selfinfo", 0);
		mForm.setOnlyCheckServ("selfinfo", true);
	}

	private void initFormView(Bundle savedInstanceState) {
		mListview = (DataListView) findViewById(R.id.resumeListView);
		mListview.setDivider(null);
		mListview.setEnableAutoHeight(true);
		mListview.setScrollEnable(false);
		mListview.setOnItemClickListener(this);

		//设置图形绑定接口
		ResumeFormCellSelector mSelector = new BasicCellSelector(this, null,this);
		mListview.setDataCellSelector(mSelector);

		// The save button stays disabled until the server load finishes or the saved state is
		// restored, so an empty form cannot be submitted.
		mTopView.getRightButton().setClickable(false);

		// Only a fresh start fetches from the server; a recreated screen rebuilds from the bundle
		// in recoveryData.
		if (savedInstanceState == null) {
			//设置数据读取接口
			mListview.setDataLoader(new DataLoader() {
				@Override
				public DataItemResult fetchData(DataListAdapter adapter,int pageAt, int pageSize) {
					DataItemResult items = ApiResume.get_expect_info(mUserid);

					if (!items.hasError) {
						mForm.initSourceData(items.detailInfo);

						// A blank job-term name falls back to code "0" with the default job-term
						// text, so that row always shows a value.
						if (mForm.getString("jobtermname").trim().length() < 1) {
							mForm.setString("jobterm","0");
							mForm.setString("jobtermname", getString(R.string.resume_common_jobtermdefault));
						}

						// A missing salary type is set to the default code and name from
						// resources, because the salary row's hint, cell kind and picker all
						// depend on this code.
						if (mForm.getString("expectsalarytype").length() < 1 ) {
							mForm.setString("expectsalarytype",getString(R.string.resume_intentinfo_defalut_salarytype_code));
							mForm.setString("expectsalarytypename",getString(R.string.resume_intentinfo_defalut_salarytype_name));
						}

						// A custom salary, when present, replaces the dictionary salary code, so
						// the saved expectsalary holds the custom text.
						if(mForm.getString("customizesalary").length() > 0){
							mForm.setString("expectsalary", mForm.getString("customizesalary"));
						}

						if (mForm.getString("selfinfo").trim().length() > 0) {
							mForm.setString("desc_count", getString(R.string.resume_common_words_count_format, TextUtil.getTextSize(mForm.getString("selfinfo"))));
						}
						else {
							mForm.setString("desc_count","");
						}
						String resumeKey = mForm.getString("resumekey").trim();
						if (resumeKey.length() > 0) {
							// Tags are counted by splitting on a single space, e.g. "java sql git"
							// gives 3, which is formatted into the tag row's value.
							String[] tags = resumeKey.split(" ");
							mForm.setString("resumekey_count", getString(R.string.resume_common_resumekey_count_format, tags.length));
						}
						else {
							mForm.setString("resumekey_count","");
						}

						// Called only after the defaults and counts above are written, so whatever
						// it records already includes them.
						mForm.setFormSaveData();
						items = buildFormListData();
					}
					// On success the API result is replaced by the built rows; on error the
					// original result, with hasError set, goes to the list.
					return items;
				}
			});

			//获取数据成功后的接口
			mListview.setDataLoadFinishListener(new DataLoadFinishListener() {
				@Override
				public void onLoadFinished(DataListAdapter adapter) {
					//保存按钮恢复可点击
					mTopView.getRightButton().setClickable(true);
					if (!adapter.getListData().hasError) {
						// The first-run hint is shown only when the load succeeded; the save
						// button is re-enabled in both cases.
						isFirstRun("CORE_APP_RESUME_JOB_INTENTION_KEY", 9, 10, R.drawable.label);
					}
				}
			});
		}
		else {
			recoveryData(savedInstanceState);
		}
	}

	private void recoveryData(Bundle savedInstanceState) {
		if(savedInstanceState!=null){
			// These keys must match the names written in onSaveInstanceState, including the
			// "formSouceData" spelling.
			DataItemDetail source = savedInstanceState.getParcelable("formSouceData");
			DataItemDetail save = savedInstanceState.getParcelable("formSaveData");
			DataItemDetail copy = savedInstanceState.getParcelable("formCopyData");

			mForm.recoverFormData(source,save,copy);

			mTopView.getRightButton().setClickable(true);

			refreshFormView();

		}
	}

	/**
	 * Builds the rows from the current form. Each row's "ID" is its title string resource, which
	 * onItemClick and onTextWatcher switch on. cellType 1 selects the arrow cell, and any other
	 * value selects SalaryEditCell. The personal-tag row is added last and only for language
	 * status "c".
	 */
	private DataItemResult buildFormListData() {
		DataItemResult items = new DataItemResult();
		DataItemDetail item;

		item = new DataItemDetail();
		item.setIntValue("ID",R.string.resume_intentinfo_title_expectarea);
		item.setStringValue("title", getString(R.string.resume_intentinfo_title_expectarea));
		item.setStringValue("value", mForm.getString("expectareaname"));
		item.setIntValue("hint", R.string.resume_intentinfo_hint_area);
		item.setIntValue("cellType", 1);
		item.setBooleanValue("isRequired", true);
		item.setIntValue("checktype", mForm.getCheckType("expectarea"));
		item.setStringValue("checkmessage", mForm.getCheckMessage("expectarea"));
		items.addItem(item);

		item = new DataItemDetail();
		item.setIntValue("ID",R.string.resume_intentinfo_title_expectfunc);
		item.setStringValue("title", getString(R.string.resume_intentinfo_title_expectfunc));
		item.setStringValue("value", mForm.getString("expectfuncname"));
		item.setIntValue("hint", R.string.resume_intentinfo_hint_function);
		item.setIntValue("cellType", 1);
		item.setBooleanValue("isRequired", true);
		item.setIntValue("checktype", mForm.getCheckType("expectfunc"));
		item.setStringValue("checkmessage", mForm.getCheckMessage("expectfunc"));
		items.addItem(item);

		item = new DataItemDetail();
		// The ID uses the basic-info salary-type resource while the title uses the intention one;
		// onItemClick matches on this ID.
		item.setIntValue("ID",R.string.resume_basicinfo_title_salarytype);
		item.setStringValue("title", getString(R.string.resume_intentinfo_title_expectsalarytype));
		item.setStringValue("value", mForm.getString("expectsalarytypename"));
		item.setBooleanValue("isRequired", true);
		item.setIntValue("cellType", 1);
		items.addItem(item);

		item = new DataItemDetail();
		item.setIntValue("ID",R.string.resume_intentinfo_title_expectsalary);
		item.setStringValue("title", getString(R.string.resume_intentinfo_title_expectsalary));

		// Shows the custom salary text if there is one, otherwise the dictionary display name.
		String expectsalaryname = mForm.getString("customizesalary");
		if(  TextUtils.isEmpty(expectsalaryname) )
		{
			expectsalaryname = mForm.getString("expectsalaryname");
		}
 		item.setStringValue("value", expectsalaryname);
		item.setIntValue("checktype", mForm.getCheckType("expectsalary"));
		item.setStringValue("checkmessage", mForm.getCheckMessage("expectsalary"));

		// Salary type code picks the hint and cell kind: 1 (month) and 4 (year) use the arrow cell
		// that opens a picker, while 2 (hour) and 3 (day) use the numeric edit cell.
		switch (StrUtil.toInt(mForm.getString("expectsalarytype"))) {
			case 1:
				item.setIntValue("hint", R.string.resume_intentinfo_hint_monthsalary);
				item.setIntValue("cellType", 1);
				break;
			case 4:
				item.setIntValue("hint", R.string.resume_intentinfo_hint_yearsalary);
				item.setIntValue("cellType", 1);
				break;
			case 2:
				item.setIntValue("hint", R.string.resume_intentinfo_hint_hoursalary);
				item.setIntValue("cellType", 5);
				break;
			case 3:
				item.setIntValue("hint", R.string.resume_intentinfo_hint_daysalary);
				item.setIntValue("cellType", 5);
				break;
			default:
				break;
		}

		// When the salary carries a check message of type 1, the message is swapped for the
		// wording that fits the salary type; checktype and checkmessage are read again below so
		// the row gets the swapped text.
		if( !"".equals(mForm.getCheckMessage("expectsalary")) && 1 == mForm.getCheckType("expectsalary"))
		{
			switch (StrUtil.toInt(mForm.getString("expectsalarytype"))) {
				case 1:
					mForm.mCheckErrorMessage.put("expectsalary", getString(R.string.resume_intentinfo_tips_expectsalary_for_year_month));
					break;
				case 4:
					mForm.mCheckErrorMessage.put("expectsalary", getString(R.string.resume_intentinfo_tips_expectsalary_for_year_month));
					break;
				case 2:
					mForm.mCheckErrorMessage.put("expectsalary", getString(R.string.resume_intentinfo_tips_expectsalary_for_day_hour));
					break;
				case 3:
					mForm.mCheckErrorMessage.put("expectsalary", getString(R.string.resume_intentinfo_tips_expectsalary_for_day_hour));
					break;
				default:
					break;
			}
		}

		item.setBooleanValue("isRequired", true);
		item.setIntValue("checktype", mForm.getCheckType("expectsalary"));
		item.setStringValue("checkmessage", mForm.getCheckMessage("expectsalary"));

		items.addItem(item);

		item = new DataItemDetail();
		item.setIntValue("ID",R.string.resume_intentinfo_title_jobterm);
		item.setStringValue("title", getString(R.string.resume_intentinfo_title_jobterm));
		item.setStringValue("value", mForm.getString("jobtermname"));
		item.setIntValue("hint", R.string.resume_eduinfo_hint_optional);
		item.setIntValue("cellType", 1);
		items.addItem(item);

		item = new DataItemDetail();
		item.setIntValue("ID",R.string.resume_intentinfo_title_expectindustry);
		item.setStringValue("title", getString(R.string.resume_intentinfo_title_expectindustry));
		item.setStringValue("value", mForm.getString("expectindustryname"));
		item.setIntValue("hint", R.string.resume_intentinfo_hint_industry);
		item.setIntValue("cellType", 1);
		items.addItem(item);

		item = new DataItemDetail();
		item.setIntValue("ID",R.string.resume_intentinfo_title_entrytime);
		item.setStringValue("title", getString(R.string.resume_intentinfo_title_entrytime));
		item.setStringValue("value", mForm.getString("entrytimename"));
		item.setIntValue("hint", R.string.resume_intentinfo_hint_starttime);
		item.setIntValue("cellType", 1);
		items.addItem(item);

		item = new DataItemDetail();
		item.setIntValue("ID",R.string.resume_intentinfo_title_selfinfo);
		item.setStringValue("title", getString(R.string.resume_intentinfo_title_selfinfo));
		item.setStringValue("value", mForm.getString("desc_count"));
		item.setIntValue("hint", R.string.resume_intentinfo_hint_selfassessment);
		item.setIntValue("cellType", 1);
		item.setIntValue("checktype", mForm.getCheckType("selfinfo"));
		item.setStringValue("checkmessage", mForm.getCheckMessage("selfinfo"));
		items.addItem(item);

		if ("c".equals(AppLanguageUtil.getLanguageStatus())) {
			item = new DataItemDetail();
			item.setIntValue("ID", R.string.resume_intentinfo_title_personaltag);
			item.setStringValue("title", getString(R.string.resume_intentinfo_title_personaltag));
			item.setStringValue("value", mForm.getString("resumekey_count"));
			item.setIntValue("hint", R.string.resume_intentinfo_hint_personaltag);
			item.setIntValue("cellType", 1);
			items.addItem(item);
		}

		return items;
	}
	/**
	 * 保存按钮点击回调
	 */
	@Override
	public void onClick(View v) {
		// Only the top-bar right button saves; checkEmptyValue decides through its callback
		// whether to submit or to mark the form.
		if(v.getId()==R.id.rightButton){
			mForm.checkEmptyValue(new ResumeFormData.checkListener() {
				@Override
				public void checked(boolean hasempty) {
					if(!hasempty){
						//向服务器提交
						new job_intent_save().execute("");
					}else{
						// Empty required values: the flag makes the rebuild below scroll to the
						// first flagged row.
						mCommitFlag = true;
						refreshFormView();
					}
				}
			});
		}
	}

	/**
	 * Rebuilds every row from the form. The scroll is posted so that it runs after the list has
	 * laid out the new rows. The offset is 46dp per row plus one pixel per row, e.g. index 3 gives
	 * dip2px(138) + 3.
	 */
	private void refreshFormView() {
		mListview.replaceData(buildFormListData());
		if (mCommitFlag) {
			mCommitFlag = false;
			mListview.post(new Runnable() {
				@Override
				public void run() {
					int index = mForm.getCellIndex(mListview);
					if (index != -1) {
						mScrollView.scrollTo(0, DeviceUtil.dip2px(index*46) + index);
					}
				}
			});
		}
	}

	 @Override
	protected void backToParentActivity() {
		// Unsaved changes raise a confirm dialog instead of closing; otherwise the keyboard is
		// hidden and the screen finishes.
		if (mForm.dataHasChanged())
		{
			TipDialog.showConfirm(getString(R.string.common_text_message_tips),
							getString(R.string.common_text_editor_exit_tips), true);
		}else{
			 SoftKeyboardUtil.hidenInputMethod(this);
			 finish();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Row IDs are string resource ids set in buildFormListData, so each case here matches one
		// row.
		int ID = mListview.getListData().getItem(position).getInt("ID");
		switch (ID) {
			case R.string.resume_basicinfo_title_salarytype:
				DataDictPicker.showNotEmptyDataDict(this,"dd_salarytype",mForm.getString("expectsalarytype"));
				break;
			case R.string.resume_intentinfo_title_entrytime:
				DataDictPicker.showDataDict(this,"dd_entrytime",mForm.getString("entrytime"));
				break;
			case R.string.resume_intentinfo_title_expectarea:
				MutiDataDictPicker.showResumeNotAllDataDict(this,"dd_intention_location",mForm.getString("expectarea"),mForm.getString("expectareaname"));
				break;
			case R.string.resume_intentinfo_title_expectfunc:
				MutiDataDictPicker.showResumeNotAllDataDict(this,"dd_funtype",mForm.getString("expectfunc"),mForm.getString("expectfuncname"));
				break;
			case R.string.resume_intentinfo_title_expectindustry:
				MutiDataDictPicker.showResumeNotAllDataDict(this,"dd_indtype",mForm.getString("expectindustry"),mForm.getString("expectindustryname"));
				break;
			case R.string.resume_intentinfo_title_expectsalary:
				// Only month (1) and year (4) salaries open a picker, each with its own
				// dictionary; hour and day salaries are typed into the edit cell instead. The
				// custom salary is passed along with the code.
				switch (StrUtil.toInt(mForm.getString("expectsalarytype"))) {
					case 1:
						DataDictPicker.showNotEmptyDataDict(this,"dd_saltype",mForm.getString("expectsalary"),mForm.getString("customizesalary"));
						break;
					case 4:
						DataDictPicker.showNotEmptyDataDict(this,"dd_yearsalary",mForm.getString("expectsalary"),mForm.getString("customizesalary"));
						break;
					default:
						break;
				}
				break;
			case R.string.resume_intentinfo_title_jobterm:
				DataDictPicker.showNotEmptyDataDict(this, "dd_expectjobterm", mForm.getString("jobterm"));
				break;
			case R.string.resume_intentinfo_title_personaltag:
				ResumeJobIntentionPersonTagActivity.showPersonTag(this, mUserid, mForm.getString("resumekey"));
				break;
			case R.string.resume_intentinfo_title_selfinfo:
				ResumeDescriptionActivity.showDescription(this, true, mUserid, "", mForm.getString("selfinfo"));
				break;
			default:
				break;
		}
	}

	/**
	 * Sets the hint view to a single space when the typed text is non-empty and to "" when it is
	 * empty; a null hint view is ignored.
	 */
	private void setHintTextView(String text, TextView hint){
		if(hint!=null){
			if(text.length()>0){
				hint.setText(" ");
			}else{
				hint.setText("");
			}
		}
	}

	@Override
	public void onTextWatcher(TextView editor, TextView hint, Message msg) {
			String value = editor.getText().toString().trim();
			// The editor's tag must be an Integer row ID; it is compared with the same string
			// resource ids as the rows.
			int ID = (Integer) editor.getTag();
			switch (ID) {
				case R.string.resume_intentinfo_title_expectsalary:
					setHintTextView(editor.getText().toString(), hint);
					// Typed salary text is written to both the code and the display name only for
					// hour (2) and day (3) types; month and year values come only from the picker
					// result.
					switch (StrUtil.toInt(mForm.getString("expectsalarytype"))) {
						case 2:
						case 3:
							mForm.setString("expectsalary",value);
							mForm.setString("expectsalaryname",value);

							break;
						default:
							break;
					}
				default:
					break;
			}
		}
	/**
	 * 返回消息处理
	 */
	@Override
	public void onBasicActivityResult(int retCode, Bundle bundle) {
		// A result asking to go back closes this screen as well, without saving.
		if (bundle.getBoolean("isBackForResult")) {
			SoftKeyboardUtil.hidenInputMethod(this);
			finish();
		}
		else if (ActivityHashCodeUtil.getActivityResultCode(ResumeDescriptionActivity.class) == retCode) {// 如果是自我描述返回数据，则将自我描述内容返回到上传布局。
			// The returned self description replaces the form value, and the word-count label is
			// recomputed from it or cleared when it is blank.
			String edittextContent = bundle.getString("content");
			mForm.setString("selfinfo",  edittextContent);
			mContentChanged = true;
			if (mForm.getString("selfinfo").trim().length() > 0) {
				mForm.setString("desc_count", getString(R.string.resume_common_words_count_format, TextUtil.getTextSize(mForm.getString("selfinfo"))));
			}
			else {
				mForm.setString("desc_count", "");
			}
			refreshFormView();
		}
		else if (ActivityHashCodeUtil.getActivityResultCode(ResumeJobIntentionPersonTagActivity.class) == retCode) {// 如果是个人标签返回数据，则更新标签内容及个数。
			String edittextContent = bundle.getString("content");
			// The tag count is taken as sent back by the tag screen rather than counted again
			// here.
			String tagCount = bundle.getString("count");
			mForm.setString("resumekey", edittextContent);
			mContentChanged = true;
			if (mForm.getString("resumekey").trim().length() > 0) {
				mForm.setString("resumekey_count", getString(R.string.resume_common_resumekey_count_format, tagCount));
			}
			else {
				mForm.setString("resumekey_count","");
			}
			refreshFormView();
		}
		else if (bundle.getBoolean("dataDictCallback")) {
			// Dictionary results carry the chosen item's "code" and "value"; each dictionary type
			// writes them to its own pair of form keys. A null item leaves the form and the rows
			// unchanged.
			DataItemDetail item = (DataItemDetail) bundle.getParcelable("resultDataItem");
			String dictType = bundle.getString("dictType");
			if (item != null) {
				if (dictType.equals("dd_expectjobterm")) {//求职类型
					mForm.setString("jobtermname",  item.getString("value"));
					mForm.setString("jobterm" , item.getString("code"));
				} else if (dictType.equals("dd_indtype")) {//行业类别
					mForm.setString("expectindustry",  item.getString("code"));
					mForm.setString("expectindustryname" , item.getString("value"));
				}
				else if (dictType.equals("dd_intention_location")) {//期望地点
					mForm.setString("expectarea",  item.getString("code"));
					mForm.setString("expectareaname",  item.getString("value"));
				}
				else if (dictType.equals("dd_funtype")) {//期望职位
					mForm.setString("expectfunc",  item.getString("code"));
					mForm.setString("expectfuncname" , item.getString("value"));
				}
				else if (dictType.equals("dd_salarytype")) {//期望薪水类型
					// Changing the salary type clears every salary field, since the old value
					// belongs to another type's dictionary.
					mForm.setString("expectsalaryname", "");
					mForm.setString("expectsalary", "");
					mForm.setString("customizesalary", "");
					mForm.setString("expectsalarytypename" , item.getString("value"));
					mForm.setString("expectsalarytype" , item.getString("code"));
				}
				else if (dictType.equals("dd_saltype") || dictType.equals("dd_yearsalary") ) {//期望薪资
					mForm.setString("expectsalaryname" , item.getString("value"));

					// An empty code marks a custom salary, so the typed text is used as both the
					// saved value and the custom value; a normal pick clears the custom value and
					// saves the code.
					if(TextUtils.isEmpty(item.getString("code"))){
						//自定义薪资：customizesalary、expectsalary均取自定义内容
						mForm.setString("customizesalary" , item.getString("value"));
						mForm.setString("expectsalary" , item.getString("value"));
					}
					else {
						mForm.setString("customizesalary", "");
						mForm.setString("expectsalary" , item.getString("code"));
					}

				}
				else if (dictType.equals("dd_entrytime")) {//期望入职时间
					mForm.setString("entrytimename",  item.getString("value"));
					mForm.setString("entrytime",  item.getString("code"));
				}
				refreshFormView();
			}
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saves the three form snapshots that recoveryData reads back, plus the language as 1 for
		// en_US and 0 for anything else.
		if(outState!=null&&mForm!=null){
			outState.putParcelable("formCopyData", mForm.getCopyData());
			outState.putParcelable("formSouceData", mForm.getSouceData());
			outState.putParcelable("formSaveData", mForm.getSaveData());
			outState.putInt("languagetype",AppLanguageUtil.mLanguageType == AppLanguageUtil.LANGUAGE_TYPE.en_US?1:0);
		}

	}

	 /**
	  * Restores the language from the saved flag: 0 gives zh_CN and any other value gives en_US;
	  * the application is then localized to match.
	  */
	 private void recoveryLanguageSDataSet(Bundle savedInstanceState) {
			if(savedInstanceState!=null){
				int languageType = savedInstanceState.getInt("languagetype");
				if(languageType == 0)
					AppLanguageUtil.mLanguageType = AppLanguageUtil.LANGUAGE_TYPE.zh_CN;
				else
					AppLanguageUtil.mLanguageType = AppLanguageUtil.LANGUAGE_TYPE.en_US;
				AppLanguageUtil.localizedManually(getApplication(), AppLanguageUtil.mLanguageType);
			}
		}

	 @Override
	protected void setImmerseLayout(View view, boolean defHasTopView) {
		 // Always passes true for defHasTopView, whatever the caller gives.
		 super.setImmerseLayout(view, true);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only after a save or a sub-screen edit does the resume presenter get asked to reload
		// this user's detail, and only if one is registered.
		if (mContentChanged) {
			ResumePresenter mHomePresenter = (ResumePresenter)PresenterManager.getInstance().getPresenter(ResumePresenter.class);
			if (mHomePresenter != null) {
				mHomePresenter.updateResumeDetail(mUserid);
			}
		}
	}

    //保存职业意向
  	private class job_intent_save extends ProgressTipsTask{
  		public job_intent_save() {
  			super(ResumeJobIntentionActivity.this);
  		}

  		@Override
  		protected void onPreExecute() {
  			super.onPreExecute();
  			TipDialog.showWaitingTips(getString(R.string.common_text_tips_saving));
  		}

  		@Override
  		protected DataItemResult doInBackground(String... params) {
  			return ApiResume.set_expect_info(mUserid, mForm.getSaveData());
  		}

  		@Override
  		protected void onTaskFinished(DataItemResult result) {
  			// On failure the server's check details are applied to the form and the rows are
  			// rebuilt with the scroll flag set, so the first failing row comes into view. On
  			// success the server message is shown, the change flag is set for onDestroy, and the
  			// screen closes.
  			if(result.hasError){
  				mCommitFlag = true;
  				mForm.upDataServiceCheck(result.detailInfo);
  				refreshFormView();
  			}else{
  				TipDialog.showTips(result.message);
  				mContentChanged = true;
  				curActivity.finish();
  				SoftKeyboardUtil.hidenInputMethod(ResumeJobIntentionActivity.this);
  			}
  		}
  	}

  	/**
  	 * Chooses between two cell kinds by each row's cellType: 1 gives the arrow cell, and anything
  	 * else gives the numeric salary cell.
  	 */
  	private class BasicCellSelector extends ResumeFormCellSelector{

  		public BasicCellSelector(ResumeFormCellSelector.ResumeTextWatcher watcher,ResumeFormCellSelector.ResumeRadioWatcher listener,View.OnClickListener click) {
  			super(watcher,listener,click);
  		}

  		@Override
  		protected Class<?>[] getCellClasses() {
  			return new Class<?>[]{ResumeFormCellSelector.ResumeArrowDataCell.class,SalaryEditCell.class};
  		}

  		@Override
  		public Class<?> getCellClass(DataListAdapter adapter, int position) {
  			return adapter.getItem(position).getInt("cellType") == 1 ? ResumeFormCellSelector.ResumeArrowDataCell.class:SalaryEditCell.class;
  		}


  		/**
  		 * Edit cell for hour and day salaries: input is set to numbers when the view is bound, and
  		 * TextUtil.limitNum is applied after each data bind.
  		 */
  		private class SalaryEditCell extends ResumeFormCellSelector.ResumeEditDataCell{
  			@Override
  			public void bindView() {
  				super.bindView();
  				mValueView.setInputType(
  						InputType.TYPE_CLASS_NUMBER);
  			}

  			@Override
  			public void bindData() {
  				super.bindData();
  				TextUtil.limitNum(mValueView);
  			}
  		}

  	}
  }
