/*
 * Adds or edits one practice-experience entry of a resume. showForm starts it with a resume id and
 * an optional practice id: an empty id means a new entry, otherwise the entry is fetched through
 * ApiResume on first load, and the save button stays disabled until that load ends. Every field
 * value lives in mForm, and buildFormListData turns it into five rows that PracticeCellSelector
 * draws; each edit (date pickers, text watcher, description result, toggle) writes to mForm and
 * then rebuilds the rows. On save, mForm is checked and its save data is posted in a background
 * task, and mForm's three data sets survive recreation through onSaveInstanceState and
 * recoveryData.
 */
package com.quaranor.android.pages.resumecenter.form;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.TextView;

import com.quaranor.android.R;
import com.quaranor.android.api.ApiResume;
import com.quaranor.android.pages.resumecenter.list.ResumeListPracticeActivity;
import com.quaranor.android.pages.resumecenter.resume_util.ResumeFormCellSelector;
import com.quaranor.android.pages.resumecenter.resume_util.ResumeFormData;
import com.quaranor.android.ui.JobBasicActivity;
import com.quaranor.android.ui.ProgressTipsTask;
import com.quaranor.android.util.ActivityHashCodeUtil;
import com.quaranor.android.util.SoftKeyboardUtil;
import com.quaranor.android.util.TextUtil;
import com.quaranor.android.util.VersionsCompatibleUtil;
import com.quaranor.android.views.CommonTopView;
import com.quaranor.android.views.ResizeLayout;
import com.quaranor.android.views.dialog.TipDialog;
import com.cysanix.lib_v1.app.AppUtil;
import com.cysanix.lib_v1.data.DataItemDetail;
import com.cysanix.lib_v1.data.DataItemResult;
import com.cysanix.lib_v1.device.DeviceUtil;
import com.cysanix.lib_v1.list.DataListAdapter;
import com.cysanix.lib_v1.list.DataListView;
import com.cysanix.lib_v1.list.DataLoadFinishListener;
import com.cysanix.lib_v1.list.DataLoader;
import com.cysanix.lib_v2.animations.ToggleButtonView.ToggleButton;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class ResumeFormPracticeActivity extends JobBasicActivity implements AdapterView.OnItemClickListener, View.OnClickListener, ResumeFormCellSelector.ResumeTextWatcher{

	private CommonTopView mTopView;
	/**
	 * Single store for all field values; rows are always rebuilt from it, never read back from the
	 * list.
	 */
	private ResumeFormData mForm = new ResumeFormData();
	/**
	 * Empty string means a new entry; setupViews, initFormView and the save call all branch on
	 * this.
	 */
	private String mPractice_id = "";
	private String mResume_id = "";
	private DataListView mFormView = null;
	private ResumeFormCellSelector mSelector;
	/**
	 * Parses the stored "yyyy-MM" strings that the pickers write, with a zero-padded month such as
	 * "03".
	 */
	private SimpleDateFormat mDateformat = new SimpleDateFormat("yyyy-MM", Locale.US);
	/**
	 * Static, so it is shared by every instance; initFormView sets it, and onItemClick and
	 * onBasicActivityResult read it.
	 */
	private static boolean mIsNew = false;
	/**
	 * MSG_RESIZE is the message code sent by ResizeListener; BIGGER and SMALLER travel in its
	 * arg1.
	 */
	private static final int MSG_RESIZE = 1;
	private static final int BIGGER = 1;
	private static final int SMALLER = 2;
	/**
	 * Full, unshrunk layout height, 0 until the first resize is reported.
	 */
	private int mHeight = 0;
	private InputHandler mHandler = new InputHandler();


	/**实践经历添加/修改页面入口
	 * @param activity 上下文
	 * @param resume_id 简历id
	 * @param practice_id 实践经历id,为空表示添加,不为空表示修改
	 */
	public static void showForm(JobBasicActivity activity, String resume_id, String practice_id){
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("resume_id", resume_id);
		// A null id is stored as "" so the length checks in setupViews and initFormView never see
		// null.
		bundle.putString("practice_id", (practice_id == null ? "" : practice_id));
		intent.putExtras(bundle);
		intent.setClass(activity, ResumeFormPracticeActivity.class);
		activity.startActivity(intent);
	}

	@Override
	protected void onInitParams(Bundle bundle) {
		mResume_id = bundle.getString("resume_id");
		mPractice_id = bundle.getString("practice_id");
	}

	@Override
	protected void setupViews(Bundle savedInstanceState) {
		setContentView(R.layout.my_resume_detail_listview_layout);
		setHasMenu(false);
		// The title follows the same empty-id rule: add for a new entry, edit for an existing one.
		if (mPractice_id.length() < 1) {
			setTitle(R.string.resume_student_practice_list_add);
		}else{
			setTitle(R.string.resume_student_practice_list_edit);
		}
		mTopView = (CommonTopView) findViewById(R.id.topView);
		mTopView.setRightTitle(R.string.resume_basicinfo_title_save);
		mTopView.setRightButtonClick(true);
		initFormSetting();
		initFormView(savedInstanceState);
		// Height changes of this layout are how the page notices the soft keyboard closing; see
		// ResizeListener.
		ResizeLayout layout = (ResizeLayout) findViewById(R.id.layout);
		layout.setOnResizeListener(new ResizeListener());
	}

	private void initFormSetting(){
		// desc_count and inresumename, which are written later only for display, are not bound
		// here.
		mForm.bindSaveKey("timefrom", R.string.resume_practiceinfo_tips_fromtime);//"开始时间
		mForm.bindSaveKey("timeto", 0);//"结束时间
		mForm.setOnlyCheckServ("timeto", true);
		mForm.bindSaveKey("practicename", R.string.resume_practiceinfo_tips_practicename);//"实践经历名称
		mForm.bindSaveKey("practicedesc", 0);
		mForm.setOnlyCheckServ("practicedesc", true);
		mForm.bindSaveKey("inresume", 0);//"是否显示在简历
	}

	private void initFormView(Bundle savedInstanceState) {
		mFormView = (DataListView) findViewById(R.id.resumeListView);
		mFormView.setDivider(null);
		mFormView.setOnItemClickListener(this);
		// Auto height with scrolling off makes the list size itself to its five rows.
		mFormView.setEnableAutoHeight(true);
		mFormView.setScrollEnable(false);

		mSelector = new PracticeCellSelector(this);
		mFormView.setDataCellSelector(mSelector);

		if (mPractice_id.length() < 1) {
			mIsNew = true;
			// A fresh new entry starts shown on the resume, with the end time set to the localized
			// "now" label.
			if (savedInstanceState == null) {
				DataItemDetail tmpForm = new DataItemDetail();
				tmpForm.setStringValue("inresumename",getString(R.string.resume_common_showonresumedefault));
				tmpForm.setStringValue("inresume", "1");
				tmpForm.setStringValue("timeto", getString(R.string.common_text_now));
				mForm.initSourceData(tmpForm);
				mFormView.appendData(buildFormListData());
			}else{
				recoveryData(savedInstanceState);
			}
		}else{
			mIsNew = false;
			// Kept disabled so an existing entry cannot be saved before its data has loaded into
			// mForm.
			mTopView.getRightButton().setEnabled(false);
			if (savedInstanceState == null) {
				mFormView.setDataLoader(new DataLoader() {
					@Override
					public DataItemResult fetchData(DataListAdapter adapter, int pageAt, int pageSize) {
						// Fetches the stored entry for this resume and practice id.
						DataItemResult items = ApiResume.get_stupractice_info(mResume_id, mPractice_id);
						// 切记：拿到数据后先放入mForm中，再生成列表数据。
						if (!items.hasError) {
							mForm.initSourceData(items.detailInfo);

							// desc_count holds the formatted word count for the description row,
							// or "" when the description is blank.
							if(mForm.getString("practicedesc").trim().length() > 0){
								mForm.setString("desc_count", getString(R.string.resume_common_words_count_format,
										TextUtil.getTextSize(mForm.getString("practicedesc"))));
							}else{
								mForm.setString("desc_count", "");
							}

							// The display label is chosen by comparing the inresume code with the
							// "yes" code resource.
							if(mForm.getString("inresume").equals(getString(R.string.resume_common_codeyes))){
								mForm.setString("inresumename", getString(R.string.resume_common_showonresumedefault));
							}else{
								mForm.setString("inresumename", getString(R.string.resume_common_overseasdefault));
							}

							// On success the API result is swapped for the built rows; on error it
							// is returned unchanged.
							items = buildFormListData();
						}
						return items;
					}
				});
				// Runs once the loader ends and turns the save button back on.
				mFormView.setDataLoadFinishListener(new DataLoadFinishListener() {
					@Override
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
		//显示确定
		mTopView.getRightButton().setEnabled(true);
	}

	/**
	 * Rebuilds every row from mForm; called after each change so the list matches the form.
	 */
	private void refreshFormView(){
		mFormView.replaceData(buildFormListData());
	}

	private void recoveryData(Bundle savedInstanceState){
		if(savedInstanceState != null){
			DataItemDetail source = savedInstanceState.getParcelable("formSouceData");
			DataItemDetail save = savedInstanceState.getParcelable("formSaveData");
			DataItemDetail copy = savedInstanceState.getParcelable("formCopyData");
			// Restores all three data sets; the save button is enabled here because no load is
			// pending.
			mForm.recoverFormData(source,save,copy);

			showTopRightButton();
			refreshFormView();
		}
	}

	/**
	 * Builds five rows in a fixed order: start time, end time, name, description, show on resume.
	 * Each row's ID is its title resource, which onItemClick, onTextWatcher and the cells use to
	 * tell rows apart. The show-on-resume row must stay last, because getCellClass draws the last
	 * position as the toggle cell.
	 */
	private DataItemResult buildFormListData() {
		DataItemResult items = new DataItemResult();
		DataItemDetail item = new DataItemDetail();

		/**
		 * 字段：cellType:0-输入框，1-箭头项
		 */
		// 开始时间
		item.setIntValue("ID", R.string.resume_practiceinfo_title_fromtime);
		item.setStringValue("title", getString(R.string.resume_practiceinfo_title_fromtime));
		item.setStringValue("value",mForm.getString("timefrom"));
		item.setBooleanValue("isRequired", true);
		item.setIntValue("checktype", mForm.getCheckType("timefrom"));
		item.setStringValue("checkmessage", mForm.getCheckMessage("timefrom"));
		item.setIntValue("hint", R.string.resume_practiceinfo_hint_starttime);
		item.setIntValue("cellType", 1);
		items.addItem(item);

		//结束时间
		item = new DataItemDetail();
		item.setIntValue("ID", R.string.resume_practiceinfo_title_endtime);
		item.setStringValue("title", getString(R.string.resume_practiceinfo_title_endtime));
		item.setStringValue("value",mForm.getString("timeto"));
		item.setBooleanValue("isRequired", true);
		item.setIntValue("checktype", mForm.getCheckType("timeto"));
		item.setStringValue("checkmessage", mForm.getCheckMessage("timeto"));
		item.setIntValue("hint", R.string.resume_practiceinfo_hint_endtime);
		item.setIntValue("cellType", 1);
		items.addItem(item);

		//实践经历名称
		item = new DataItemDetail();
		item.setIntValue("ID", R.string.resume_practiceinfo_title_practicename);
		item.setStringValue("title", getString(R.string.resume_practiceinfo_title_practicename));
		item.setStringValue("value",mForm.getString("practicename"));
		item.setBooleanValue("isRequired", true);
		item.setIntValue("checktype", mForm.getCheckType("practicename"));
		item.setStringValue("checkmessage", mForm.getCheckMessage("practicename"));
		item.setIntValue("hint", R.string.resume_practiceinfo_hint_practicename);
		item.setIntValue("cellType", 0);
		items.addItem(item);


		//实践经历描述
		item = new DataItemDetail();
		item.setIntValue("ID", R.string.resume_practiceinfo_title_practice_desc);
		item.setStringValue("title", getString(R.string.resume_practiceinfo_title_practice_desc));
		// The row shows the word count, while the check type and message come from practicedesc
		// itself.
		item.setStringValue("value", mForm.getString("desc_count"));
		item.setIntValue("checktype", mForm.getCheckType("practicedesc"));
		item.setStringValue("checkmessage", mForm.getCheckMessage("practicedesc"));
		item.setIntValue("hint", R.string.resume_practiceinfo_hint_practice_desc);
		item.setIntValue("cellType", 1);
		items.addItem(item);


		//是否在简历中显示
		item = new DataItemDetail();
		item.setIntValue("ID", R.string.resume_practiceinfo_title_isshow_onresume);
		item.setStringValue("title", getString(R.string.resume_practiceinfo_title_isshow_onresume));
		item.setStringValue("value", mForm.getString("inresumename"));
		// This row carries no required flag or check data.
		item.setIntValue("cellType", 1);
		items.addItem(item);


		return items;
	}

	/**
	 * Opens the picker at the stored start month; if timefrom does not parse, for example when
	 * empty, the error is printed and the picker opens at today.
	 */
	private void setStartTime() {
		// 显示DatePickerDialog组件
		Calendar calendar = Calendar.getInstance();
		try {
			Date date =  mDateformat.parse(mForm.getString("timefrom"));
			calendar.setTime(date);
		} catch (ParseException e) {
			AppUtil.print(e);
		}

		VersionsCompatibleUtil.showDataPickDialog(this,
				new VersionsCompatibleUtil.OnCompDateSetListener() {
					public void onCompDateSet(DatePicker view, int year,int monthOfYear, int dayOfMonth) {
					Calendar cal = Calendar.getInstance();
							cal.set(year, monthOfYear, dayOfMonth);
							Date date = new Date();
							//与当前时间比较
							if(date.after(cal.getTime())){
								String s;
								if((monthOfYear + 1) < 10){
									s = "0"+String.valueOf(monthOfYear + 1);
								}else{
									s = String.valueOf(monthOfYear + 1);
								}

								String date1 = String.valueOf(year)+ "-" +s;
								mForm.setString("timefrom",date1);

							}else{
								//获取当前时间
								SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM", Locale.US);
								String date1 = sdf.format(new Date());
								mForm.setString("timefrom",date1);
							}
							refreshFormView();
						}
					}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),calendar.get(Calendar.DAY_OF_MONTH));
					
	}

	/**
	 * Same as setStartTime, but the localized "now" label never parses, so a "now" end time opens
	 * the picker at today.
	 */
	private void setEndTime() {
		// 显示DatePickerDialog组件
		Calendar calendar1 = Calendar.getInstance();
		try {
			Date date = mDateformat.parse(mForm.getString("timeto"));
			calendar1.setTime(date);
		} catch (ParseException e) {
			AppUtil.print(e);
		}
		VersionsCompatibleUtil.showDataPickDialog(this,
				new VersionsCompatibleUtil.OnCompDateSetListener() {
					public void onCompDateSet(DatePicker view, int year,int monthOfYear, int dayOfMonth) {
							Calendar cal = Calendar.getInstance();
							cal.set(year, monthOfYear, dayOfMonth);
							Date date = new Date();
							//与当前时间比较
							if(	date.after(cal.getTime())){
								//monthOfYear + 1是因为日期是从0开始的  要加一
								String s;
								if((monthOfYear + 1) < 10){
									s = "0"+String.valueOf(monthOfYear + 1);
								}else{
									s = String.valueOf(monthOfYear + 1);
								}

								String date1 = String.valueOf(year)+ "-" +s;
								mForm.setString("timeto",date1);
								refreshFormView();
							}else{
								mForm.setString("timeto", getString(R.string.common_text_now));
								refreshFormView();
							}
						}
					}, calendar1.get(Calendar.YEAR), calendar1.get(Calendar.MONTH),calendar1.get(Calendar.DAY_OF_MONTH));
		}

	@Override
	public void onTextWatcher(TextView editor, TextView hint, Message msg) {
		// The editor's tag holds the row ID. The value is trimmed before it is stored, while the
		// hint is driven by the untrimmed text.
		String value = editor.getText().toString().trim();
		int ID = (Integer) editor.getTag();

		switch (ID) {
			// Only the name row is an edit cell, so it is the only case handled.
			case R.string.resume_practiceinfo_title_practicename://实践经历名称
				setHintTextView(editor.getText().toString(), hint);
				mForm.setString("practicename", value);
				break;
			default:
				break;
		}
	}

	private void setHintTextView(String text, TextView hint){
		//设值
		if(text.length() > 0 && hint != null){
			hint.setText(" ");
		}else if(hint != null){
			hint.setText("");
		}
	}

	@Override
	public void onClick(View v) {
		/**
		 * Button 点击
		 */
		if(v.getId() == R.id.rightButton){//确定
			// The rows are rebuilt first so any empty-field messages show up; the save runs only
			// when nothing required is empty.
			mForm.checkEmptyValue(new ResumeFormData.checkListener() {
				@Override
				public void checked(boolean hasempty) {
					refreshFormView();
					if (!hasempty) {
						// The keyboard is hidden before the progress task starts.
						SoftKeyboardUtil.hidenInputMethod(ResumeFormPracticeActivity.this);
						new practice_experience_save().execute("");
					}
				}
			});
		}
	}


	/**
	 * ProgressTipsTask runs onPreExecute, then doInBackground, then onTaskFinished with the
	 * result.
	 */
	private class practice_experience_save extends ProgressTipsTask {

		public practice_experience_save() {
			super(ResumeFormPracticeActivity.this);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			//结束时间为“至今”时以空值提交
			if (mForm.getString("timeto").equals(getString(R.string.common_text_now))) {
				mForm.setString("timeto", "");
			}
		}

		@Override
		protected DataItemResult doInBackground(String... params) {
			// Sends the form's save data; the empty-or-set practice id decides add or modify, as
			// showForm documents.
			return ApiResume.set_stupractice_info(mResume_id, mPractice_id, mForm.getSaveData());
		}

		@Override
		protected void onTaskFinished(DataItemResult result) {
			if (result.hasError) {
				// Puts the "now" label back, so the row and any retry show it again after the
				// empty submit.
				if (mForm.getString("timeto").equals("")) {
					mForm.setString("timeto",getString(R.string.common_text_now));
				}
				// Copies the server's per-field check results into mForm so the rebuilt rows show
				// them.
				mForm.upDataServiceCheck(result.detailInfo);
				refreshFormView();
			}else {
				TipDialog.showTips(result.message);
				// Flags the list page that its content changed before this page closes.
				ResumeListPracticeActivity.mContentHasChanged = true;
				curActivity.finish();
			}
		}

	}


	/**
	 * Renders rows by position and cellType.
	 */
	private class PracticeCellSelector extends ResumeFormCellSelector {
		public PracticeCellSelector(ResumeFormCellSelector.ResumeTextWatcher watcher) {
			super(watcher);
		}
		@Override
		protected Class<?>[] getCellClasses() {
			return new Class[]{PracticeArrowCell.class,
					PracticeEditDataCell.class,
					PracticeCheckListCell.class};
		}

		@Override
		public Class<?> getCellClass(DataListAdapter adapter, int position) {
			int cellType = adapter.getItem(position).getInt("cellType");
			// The last position always gets the toggle cell, whatever its cellType; with five rows
			// that is position 4. Other rows use cellType 1 for an arrow cell and 0 for an edit
			// cell.
			return adapter.getCount() - 1 == position ? PracticeCheckListCell.class
					: (cellType == 1 ? PracticeArrowCell.class : PracticeEditDataCell.class);
		}

		private class PracticeEditDataCell extends ResumeEditDataCell {
			@Override
			public void bindData() {
				super.bindData();
				// The length filter is applied only to the name row.
				if (mDetail.getInt("ID") == R.string.resume_practiceinfo_title_practicename) {
					//最多50个字符
					InputFilter[] filters = {new InputFilter.LengthFilter(50)};
					mValueView.setFilters(filters);
				}
			}
		}


		private class PracticeArrowCell extends ResumeArrowDataCell {

			@Override
			public void bindData() {
				super.bindData();
				int ID = mDetail.getInt("ID");
				if(ID == R.string.resume_practiceinfo_title_isshow_onresume){
					ViewGroup.LayoutParams prams = mTitle.getLayoutParams();
					prams.width = DeviceUtil.dip2px(200.0F);
				}
			}
		}

		private class PracticeCheckListCell extends ResumeCheckListCell {
			@Override
			public void bindData() {
				super.bindData();
				// The toggle writes both the inresume code and its inresumename label into mForm
				// through setFormYesOrNo.
				mCheckBox.setOnCheckedChangeListener(new ToggleButton.OnCheckedChangeListener() {
					@Override
					public void onCheckChanged(View checkView, boolean isChecked) {
						setFormYesOrNo(isChecked,mForm,ResumeFormPracticeActivity.this, "inresumename","inresume");//setValue
					}
				});
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		DataListAdapter adapter = mFormView.getDataListAdapter();
		// Clicks are sent by row ID; the name and toggle rows have no click action here.
		int ID = adapter.getItem(position).getInt("ID");
		switch (ID) {
			case R.string.resume_practiceinfo_title_fromtime://开始时间
				setStartTime();
				break;
			case R.string.resume_practiceinfo_title_endtime://结束时间
				setEndTime();
				break;
			case R.string.resume_practiceinfo_title_practice_desc://实践经历描述
				// Hands over the current description text and the new-entry flag; the edited text
				// comes back in onBasicActivityResult.
				ResumeDescriptionActivity.showDescription(this, mIsNew, mResume_id, mPractice_id, mForm.getString("practicedesc"));
				break;
			default:
				break;
		}
	}

	@Override
	protected void backToParentActivity() {
		// Unsaved changes bring up a confirm dialog instead of closing the page.
		if (mForm.dataHasChanged()) {
			TipDialog.showConfirm(getString(R.string.common_text_message_tips), getString(R.string.common_text_editor_exit_tips), true);
		}else {
			SoftKeyboardUtil.hidenInputMethod(this);
			finish();
		}
	}

	@Override
	public void onBasicActivityResult(int retCode, Bundle bundle) {
		if(bundle.getBoolean("isBackForResult")){//判断是否要按手机上的返回
			SoftKeyboardUtil.hidenInputMethod(this);
			finish();
			return;
		}

		// Result codes are derived per activity class, so this matches only replies from
		// ResumeDescriptionActivity.
		int toType = ActivityHashCodeUtil.getActivityResultCode(ResumeDescriptionActivity.class);
		if (toType == retCode) {//实践经历描述
			String edittextContent = bundle.getString("content");
			mForm.setString("practicedesc", edittextContent);
			// For an existing entry the description is also written into the copy data, and the
			// list page is flagged; new entries skip both.
			if (! mIsNew) {
				mForm.getCopyData().setStringValue("practicedesc", mForm.getString("practicedesc"));
				ResumeListPracticeActivity.mContentHasChanged = true;
			}
			//显示字数
			if(mForm.getString("practicedesc").trim().length() > 0){
				mForm.setString("desc_count", getString(R.string.resume_common_words_count_format,
						TextUtil.getTextSize(mForm.getString("practicedesc"))));
			}else{
				mForm.setString("desc_count", "");
			}
			refreshFormView();
		}
	}

	// 系统自动存储时调用，方法不需要调用
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The keys must match the ones recoveryData reads, including the spelling "formSouceData".
		if (outState != null && mForm != null) {
			outState.putParcelable("formCopyData", mForm.getCopyData());
			outState.putParcelable("formSouceData",mForm.getSouceData());
			outState.putParcelable("formSaveData", mForm.getSaveData());
		}
	}


	/**
	 * Acts only on MSG_RESIZE with BIGGER: it hides the selector's check layout and rebuilds the
	 * rows. SMALLER and -1 are ignored.
	 */
	@SuppressLint("HandlerLeak")
	class InputHandler extends Handler{

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_RESIZE:
				if (msg.arg1 == BIGGER) {
					if(mSelector.mCheckLinearLayout != null){
						mSelector.mCheckLinearLayout.setVisibility(View.GONE);
						refreshFormView();
					}
				}
				break;
			}
			super.handleMessage(msg);
		}
	}

	class ResizeListener implements ResizeLayout.OnResizeListener {

		@Override
		public void OnResize(int w, int h, int oldw, int oldh) {

			// The first report, with oldh 0, records the full height. A shrink then gives SMALLER,
			// and a return to exactly that height gives BIGGER: with mHeight 1800, a drop to 1000
			// sends SMALLER and a return to 1800 sends BIGGER.
			if (oldh == 0 && mHeight == 0) {//记录最大未缩小的高度
				mHeight = h;
			}
			int change = -1;
			if (h < oldh) {
				change = SMALLER;
			} else if (oldh != 0 && h == mHeight) {
				change = BIGGER;
			}
			Message msg = new Message();
			msg.what = MSG_RESIZE;
			msg.arg1 = change;
			// Queued to the handler, created on the main thread, so the row rebuild runs later and
			// not inside the resize callback.
			mHandler.sendMessage(msg);
		}

	}

	@Override
	protected void setImmerseLayout(View view, boolean defHasTopView) {
		// Always passes true, ignoring the defHasTopView argument.
		super.setImmerseLayout(view, true);
	}

}
