/*
 * Shows and edits one work-experience entry of a resume. showForm opens the screen with a resume
 * id and an entry id, where an empty entry id means a new entry. All field values live in a
 * ResumeFormData. The list rows for dates and company details are rebuilt from it by
 * buildFormListData, while position, function type and description sit in views outside the list.
 * Date dialogs, dictionary pickers and child screens write back into the form through onItemClick,
 * onClick and onBasicActivityResult, each followed by a list refresh. For an existing entry the
 * data comes through the list's DataLoader, and saving sends form.getSaveData() through
 * DataMainProcess and closes the screen on success.
 */
package com.quaranor.android.pages.resume;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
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
import com.quaranor.android.ui.CommonTextWatcher;
import com.quaranor.android.ui.Tips;
import com.quaranor.android.ui.picker.DataDictPicker;
import com.quaranor.android.util.ActivityHashCodeUtil;
import com.quaranor.android.util.TRACKING;
import com.quaranor.android.util.TextSizeUtil;
import com.quaranor.android.util.task_util.TipsTask;
import com.quaranor.android.view.CustomScrollView;
import com.quaranor.android.view.listview.DataListAdapter;
import com.quaranor.android.view.listview.DataListView;
import com.quaranor.android.view.listview.DataLoadFinishListener;
import com.quaranor.android.view.listview.DataLoader;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class ResumeFormWorkActivity extends BasicActivity implements
		AdapterView.OnItemClickListener, View.OnClickListener,
		ResumeFormCell.ResumeTextWatcher {
	/**
	 * Set by initFormView: true when work_expid is empty. It is passed to both child screens and
	 * decides whether their results are also written into the form's copy data. Being static, one
	 * value is shared by every instance of this activity.
	 */
	private static boolean isNew = false;
	private CustomScrollView scrollView;
	private ResumeFormData form = new ResumeFormData();
	/**
	 * Empty for a new entry. setupViews and initFormView branch on its length, so it must never be
	 * null.
	 */
	private String work_expid = "";
	private String resume_id = "";
	private Button saveButton = null;
	private TextView funtypename = null;
	private EditText position = null;
	private TextView hintText = null;
	private View positionViewGroup = null;
	private View workdescViewGroup = null;
	private DataListView formView = null;
	private RelativeLayout department = null, workdescription = null,
			talentaddtional = null;
	private TextView workdescriptionwhetherentry = null;
	
	/**
	 * Saves the form. doInBackground makes the save call and onTaskFinished reacts to its result.
	 */
	private class work_experience_save extends TipsTask {
		public work_experience_save() {
			super(ResumeFormWorkActivity.this);
		}

		@Override
		protected DataItemResult doInBackground(String... params) {
			// For a new entry work_expid is the empty string.
			return DataMainProcess.resume_set_workexp_info(resume_id,
					work_expid,form.getSaveData());
		}

		@Override
		protected void onTaskFinished(DataItemResult result) {
			// On error the alert is shown and the screen stays open with its data. On success the
			// list and summary screens are flagged as changed, and this screen finishes.
			if (result.hasError) {
				Tips.showAlert(result.message);
			} else {
				Tips.showTips(result.message);
				ResumeListWorkActivity.contentHasChanged = true;
				ResumeSummaryActivity.contentHasChanged = true;
				this.curActivity.finish();
			}
		}
	}

	/**
	 * Opens this screen for one entry; pass null or "" as work_expid to add a new entry.
	 */
	public static void showForm(BasicActivity parentActivity, String resume_id, String work_expid) {
		Intent viewIntent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("resume_id", resume_id);
		// A null entry id becomes "" so that the length checks in setupViews and initFormView do
		// not fail. resume_id is passed through unchanged.
		bundle.putString("work_expid", work_expid == null ? "" : work_expid);
		viewIntent.putExtras(bundle);
		viewIntent.setClass(parentActivity, ResumeFormWorkActivity.class);
		parentActivity.startActivity(viewIntent);

	}


	@Override
	protected void onInitParams(Bundle savedInstanceState) {
		// Reads the two keys that showForm put into the extras bundle.
		this.resume_id = savedInstanceState.getString("resume_id");
		this.work_expid = savedInstanceState.getString("work_expid");
	}

	@Override
	public void setupViews(Bundle savedInstanceState) {
		setContentView(R.layout.my_resume_work_experience_detail);
		setHasMenu(false);
		if(this.work_expid.length()<1)
			setTitle(R.string.resume_worklist_title_add);
		else
			setTitle(R.string.resume_worklist_title_edit);
		
		saveButton = (Button) findViewById(R.id.resume_work_save_button);
		saveButton.setOnClickListener(this);
		this.funtypename = (TextView) this
				.findViewById(R.id.resume_post_select);
		this.department = (RelativeLayout) this
				.findViewById(R.id.selectdepartment);
		this.department.setOnClickListener(this);
		this.workdescription = (RelativeLayout) this
				.findViewById(R.id.selectdescription);
		this.workdescription.setOnClickListener(this);
		this.talentaddtional = (RelativeLayout) this
				.findViewById(R.id.selectaddtional);
		this.talentaddtional.setOnClickListener(this);
		positionViewGroup = this
				.findViewById(R.id.resume_work_post_layout);
		workdescViewGroup = this.findViewById(R.id.resume_detail_workdesc_layout);
		this.workdescriptionwhetherentry = (TextView) this
				.findViewById(R.id.resume_detail_descriptionwhetherentry);

		this.position = (EditText) this.findViewById(R.id.resume_post_edit);
		this.hintText = (TextView) this.findViewById(R.id.resume_post_hint_text);
		// The tag holds the editor's own id, so the R.id.resume_post_edit case of onTextWatcher
		// stores its text under "position".
		position.setTag(position.getId());
		// Each message from the watcher is routed to onTextWatcher, which updates the hint view
		// and the form.
		CommonTextWatcher.bind(position, R.id.post_edit_keywords_clean,
				new Handler() {
					@Override
					public void handleMessage(Message msg) {
						onTextWatcher(position, hintText, msg);
					}
				});
		this.scrollView = (CustomScrollView) this.findViewById(R.id.layout);
		// The scroll view's isRequestChildRectangle flag is true only while the position editor
		// has focus.
		position.setOnFocusChangeListener(new View.OnFocusChangeListener() {

					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						if (hasFocus) {
							scrollView.isRequestChildRectangle = true;
						} else {
							scrollView.isRequestChildRectangle = false;
						}
					}
				});

		// The views are looked up first because initFormView hides some of them and
		// buildFormListData writes to funtypename, position and workdescriptionwhetherentry. The
		// save keys are bound before initFormView loads any source data into the form.
		initFormSetting();
		initFormView(savedInstanceState);
	}

	private void initFormSetting() {
		// The second argument is a tips string resource for the first nine keys and 0 for the
		// rest. form.hasEmptyValue(), called before saving in onClick, works on these bindings.
		form.bindSaveKey("timefrom", R.string.resume_eduinfo_tips_fromtime);
		form.bindSaveKey("timeto", 0);
		form.bindSaveKey("coname", R.string.resume_workinfo_tips_company);
		form.bindSaveKey("indtype", R.string.resume_workinfo_tips_industry);
		form.bindSaveKey("cosize", R.string.resume_workinfo_tips_scale);
		form.bindSaveKey("cotype", R.string.resume_workinfo_tips_nature);
		form.bindSaveKey("department", R.string.resume_workinfo_tips_department);
		form.bindSaveKey("funtype", R.string.resume_workinfo_tips_position);
		form.bindSaveKey("workdesc", R.string.resume_workinfo_tips_workdesc);

		form.bindSaveKey("position", 0);
		form.bindSaveKey("reportboss", 0);
		form.bindSaveKey("reportperson", 0);
		form.bindSaveKey("reference", 0);
		form.bindSaveKey("leavereason", 0);
		form.bindSaveKey("score", 0);
		form.bindSaveKey("isoverseas", 0);
	}

	
	@Override
	public void onTextWatcher(TextView editor, TextView hint, Message msg) {
		String value = editor.getText().toString().trim();
		// The tag must be an Integer, or this cast throws.
		int ID = (Integer) editor.getTag();
		switch (ID) {
		case R.string.resume_traininginfo_title_company:
			setHintTextView(editor.getText().toString(), hint);
			form.setString("coname", value);
			break;
		case R.string.resume_traininginfo_title_department:
			setHintTextView(editor.getText().toString(), hint);
			form.setString("department", value);
			break;
		case R.id.resume_post_edit:
			setHintTextView(editor.getText().toString(), hint);
			form.setString("position", value);
			break;
		default:
			break;
		}
	}

	/**
	 * 设置提示的TextView的值
	 * 
	 * @param text
	 *            输入框的文字
	 * @param hint
	 *            显示提示文字的View
	 */
	private void setHintTextView(String text, TextView hint) {
		// A single space is shown while the editor holds text and an empty string when it is
		// empty; a null hint view is skipped.
		if (text.length() > 0 && hint != null) {
			hint.setText(" ");
		} else if (hint != null) {
			hint.setText("");
		}
	}


	private void initFormView(Bundle savedInstanceState) {
		formView = (DataListView) this.findViewById(R.id.resumeInfoList);
		formView.setOnItemClickListener(this);
		formView.setEnableAutoHeight(true);
		formView.setScrollEnable(false);

		formView.setDataCell(new ResumeFormCell(this));
		formView.bindTextKey(R.id.itemTitle, "title");
		formView.bindTextKey(R.id.itemValue, "value");

		// A new entry starts from defaults, or from the saved state after recreation.
		if (this.work_expid.length() < 1) {
			isNew = true;
			if (savedInstanceState == null) {

				// The overseas flag defaults to "0", with its display label taken from resources.
				DataItemDetail tmpForm = new DataItemDetail();
				tmpForm.setStringValue("isoverseasname",
						getString(R.string.resume_common_overseasdefault));
				tmpForm.setStringValue("isoverseas", "0");
				form.initSourceData(tmpForm);
				formView.appendData(this.buildFormListData());
			} else
				this.recoveryData(savedInstanceState);
		} else {
			isNew=false;
			// In edit mode the extra sections are hidden and saving is disabled until the entry
			// has loaded, so that a half-empty form cannot be sent.
			this.positionViewGroup.setVisibility(View.GONE);
			this.workdescViewGroup.setVisibility(View.GONE);
			this.talentaddtional.setVisibility(View.GONE);
			saveButton.setEnabled(false);
			if (savedInstanceState == null) {
				// The loader fetches the entry, seeds the form with it and returns the built rows
				// instead of the raw result. On error the error result is returned unchanged.
				formView.setDataLoader(new DataLoader() {

					@Override
					public DataItemResult fetchData(DataListAdapter sender,
							int pageIndex, int isLoadingType) {
						DataItemResult items = DataMainProcess
								.resume_get_workexp_info(resume_id,work_expid);
						if (!items.hasError) {
							form.initSourceData(items.detailInfo);
							items = buildFormListData();
						}

						return items;
					}

				});
				// showOtherView runs when loading ends; the recovery path calls it directly
				// instead.
				formView.setDataLoadFinishListener(new DataLoadFinishListener() {

					@Override
					public void onLoadFinished(DataListAdapter sender) {
						showOtherView();
					}
				});
			} else
				recoveryData(savedInstanceState);
		}
	}

	/**
	 * 回复数据
	 * 
	 * @param savedInstanceState
	 */
	private void recoveryData(Bundle savedInstanceState) {
		// The three parcelable keys must match those written in onSaveInstanceState, including the
		// spelling "formSouceData".
		if (savedInstanceState != null) {
			DataItemDetail source = savedInstanceState
					.getParcelable("formSouceData");
			DataItemDetail save = savedInstanceState
					.getParcelable("formSaveData");
			DataItemDetail copy = savedInstanceState
					.getParcelable("formCopyData");
			form.recoverFormData(source, save, copy);
			showOtherView();
			refreshFormView();
		}
	}

	private void showOtherView() {
		// Undoes the hiding done for edit mode and enables saving.
		positionViewGroup.setVisibility(View.VISIBLE);
		workdescViewGroup.setVisibility(View.VISIBLE);
		talentaddtional.setVisibility(View.VISIBLE);
		saveButton.setEnabled(true);
	}

	/**
	 * Builds the seven list rows from the current form values. "ID" is the title's string
	 * resource, and onItemClick and onTextWatcher switch on it. isArrow is 1 for rows edited by a
	 * dialog or picker and 0 for the two typed rows. Dictionary rows show the "...name" value, not
	 * the code.
	 */
	private DataItemResult buildFormListData() {
		DataItemResult items = new DataItemResult();
		DataItemDetail item;

		item = new DataItemDetail();
		item.setIntValue("ID", R.string.resume_traininginfo_title_fromtime);
		item.setStringValue("title", getString(R.string.resume_traininginfo_title_fromtime));
		item.setStringValue("value",form.getString("timefrom"));
		item.setIntValue("hint", R.string.resume_eduinfo_hint_starttime);
		item.setIntValue("isArrow", 1);
		items.addItem(item);

		item = new DataItemDetail();
		item.setIntValue("ID", R.string.resume_traininginfo_title_endtime);
		item.setStringValue("title", getString(R.string.resume_traininginfo_title_endtime));
		item.setStringValue("value", form
					.getString("timeto"));
		item.setIntValue("hint", R.string.resume_eduinfo_hint_endtime);
		item.setIntValue("isArrow", 1);
		items.addItem(item);

		item = new DataItemDetail();
		item.setIntValue("ID", R.string.resume_traininginfo_title_company);
		item.setStringValue("title", getString(R.string.resume_traininginfo_title_company));
		item.setStringValue("value", form.getString("coname"));
		item.setIntValue("hint", R.string.resume_traininginfo_hint_company);
		item.setIntValue("isArrow", 0);
		items.addItem(item);

		item = new DataItemDetail();
		item.setIntValue("ID", R.string.resume_traininginfo_title_industry);
		item.setStringValue("title", getString(R.string.resume_traininginfo_title_industry));
		item.setStringValue("value", form.getString("indtypename"));
		item.setIntValue("hint", R.string.resume_traininginfo_hint_industry);
		item.setIntValue("isArrow", 1);
		items.addItem(item);

		item = new DataItemDetail();
		item.setIntValue("ID", R.string.resume_traininginfo_title_scale);
		item.setStringValue("title", getString(R.string.resume_traininginfo_title_scale));
		item.setStringValue("value",form.getString("cosizename"));
		item.setIntValue("hint", R.string.resume_traininginfo_hint_companysize);
		item.setIntValue("isArrow", 1);
		items.addItem(item);

		item = new DataItemDetail();
		item.setIntValue("ID", R.string.resume_traininginfo_title_nature);
		item.setStringValue("title", getString(R.string.resume_traininginfo_title_nature));
		item.setStringValue("value", form.getString("cotypename"));
		item.setIntValue("hint", R.string.resume_traininginfo_hint_companytype);
		item.setIntValue("isArrow", 1);
		items.addItem(item);

		item = new DataItemDetail();
		item.setIntValue("ID", R.string.resume_traininginfo_title_department);
		item.setStringValue("title", getString(R.string.resume_traininginfo_title_department));
		item.setStringValue("value", form
					.getString("department"));
		item.setIntValue("hint", R.string.resume_traininginfo_hint_department);
		item.setIntValue("isArrow", 0);
		items.addItem(item);
		
		// The views outside the list are updated through runOnUiThread because this method also
		// runs inside the loader's fetchData, not only from UI callbacks.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				funtypename
						.setText(form.getString("funtypename"));
				position.setText(form.getString("position"));
				// A non-blank description shows its size formatted with the word-count string; a
				// blank one clears the label.
				if (form.getString("workdesc").trim().length() > 0)
					workdescriptionwhetherentry.setText(String.format(
						getString(R.string.resume_common_words_count_format,TextSizeUtil.getTextSize(form.getString("workdesc")))));
				else
					workdescriptionwhetherentry.setText("");
			}
		});		
		return items;
	}



	private void refreshFormView() {
		// Every form change goes through here so the list reflects it.
		formView.replaceData(buildFormListData());
	}

	/**
	 * 设置开始时间
	 */
	private void setStartTime() {
		Calendar calendar = Calendar.getInstance();
		SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM");
		Date date;
		// A stored value in "yyyy-MM" form opens the dialog at that month. If it is empty or fails
		// to parse, the dialog opens at the current date.
		try {
			date = dateformat.parse(form.getString("timefrom"));
			calendar.setTime(date);
		} catch (java.text.ParseException e) {
		}
		Dialog dialog = new DatePickerDialog(this,
				new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year,
										  int monthOfYear, int dayOfMonth) {
						Calendar cal = Calendar.getInstance();
						cal.set(year, monthOfYear, dayOfMonth);
						// A past date is stored without zero padding, for example year Y with
						// month index 2 becomes "Y-3". A date not before now is clamped to the
						// current month in "yyyy-MM" form.
						if (new Date().after(cal.getTime())) {
							String data = String.valueOf(year) + "-"
									+ String.valueOf(monthOfYear + 1);
							form.setString("timefrom", data);
							refreshFormView();
						} else {
							SimpleDateFormat sdf = new SimpleDateFormat(
									"yyyy-MM");
							String date = sdf.format(new Date());
							form.setString("timefrom", date);
							refreshFormView();
						}
					}
				}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH));
		dialog.show();
	}

	/**
	 * 设置结束时间
	 */
	private void setEndTime() {
		Calendar calendar = Calendar.getInstance();
		SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM");
		Date date;
		try {
			date = dateformat.parse(form.getString("timeto"));
			calendar.setTime(date);
		} catch (ParseException e) {
		}
		Dialog dialog = new DatePickerDialog(this,
				new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year,
										  int monthOfYear, int dayOfMonth) {
						Calendar cal = Calendar.getInstance();
						cal.set(year, monthOfYear, dayOfMonth);
						// A past date is stored the same way as the start time. A date not before
						// now stores the localized "now" text instead. That text fails the
						// "yyyy-MM" parse on the next open, so the dialog starts at the current
						// date.
						if (new Date().after(cal.getTime())) {
							String data = String.valueOf(year) + "-"
									+ String.valueOf(monthOfYear + 1);
							form.setString("timeto", data);
							refreshFormView();
						} else {
							form.setString("timeto",getString(R.string.common_text_now));
							refreshFormView();
						}
					}
				}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH));
		dialog.show();
	}

	@Override
	public void onItemClick(android.widget.AdapterView<?> adapterView,
			View view, int index, long rowId) {
		// The row's "ID" comes from buildFormListData. Rows with isArrow 0, and any other id, fall
		// to default and do nothing here.
		int ID = formView.getListData().getItem(index).getInt("ID");
		switch (ID) {
		case R.string.resume_traininginfo_title_fromtime:
			setStartTime();
			break;
		case R.string.resume_traininginfo_title_endtime:
			setEndTime();
			break;
		case R.string.resume_traininginfo_title_industry:
			// Each picker's result returns through onBasicActivityResult keyed by its dictionary
			// type.
			DataDictPicker.showNotAllDataDict(ResumeFormWorkActivity.this,
					"dd_indtype");
			break;
		case R.string.resume_traininginfo_title_scale:
			DataDictPicker.showDataDict(ResumeFormWorkActivity.this,
					"dd_cosize");
			break;
		case R.string.resume_traininginfo_title_nature:
			DataDictPicker.showNotEmptyDataDict(ResumeFormWorkActivity.this,
					"dd_cotype");
			break;
		default:
			break;
		}
	}

	@Override
	protected void backToParentActivity() {
		// Only when the form reports changes does leaving need confirmation; just the positive
		// button finishes.
		if (form.dataHasChanged()) {
			Tips.showConfirm(getString(R.string.common_text_message_tips),
					getString(R.string.common_text_editor_exit_tips),
					getString(R.string.common_text_sure),
					getString(R.string.common_text_cancel),
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (which == DialogInterface.BUTTON_POSITIVE) {
								finish();
							}
						}
					}, null);

		} else {
			finish();
		}
	}

	@Override
	public void onClick(View view) {
		// The department row opens the dd_funtype dictionary, whose result is handled by the
		// funtype branch of onBasicActivityResult.
		if (view == this.department) {
			DataDictPicker.showNotAllDataDict(this,
					"dd_funtype");
		}
		else if(view == saveButton){
			TRACKING.record(UserTraceConstants.TRACKING_RESUMECENTER_WORKEXP_DETAIL_BTN_SAVE);
			// Nothing is sent while form.hasEmptyValue() is true.
			if(!form.hasEmptyValue()){
				new work_experience_save().execute("");
			}
		}
		else if(view == talentaddtional){
			// Both child screens get isNew, the resume id and the entry id; their results come
			// back through onBasicActivityResult.
			ResumeTalentAddtionalActivity.showTalentAddtional(this, form.getSouceData(), isNew,resume_id,work_expid);
		}else if(view==workdescription){
			ResumeDescriptionActivity.showDescription(this,isNew,resume_id,work_expid,form.getString("workdesc"));
		}
	}

	/**
	 * Copies the seven fields returned by the additional-information screen into the form.
	 */
	public void setChangedTalentData(DataItemDetail data) {
		form.setString("reportboss", data.getString("reportboss"));
		form.setString("reportperson", data.getString("reportperson"));
		form.setString("reference", data.getString("reference"));
		form.setString("leavereason", data.getString("leavereason"));
		form.setString("score", data.getString("score"));
		form.setString("isoverseas", data.getString("isoverseas"));
		form.setString("isoverseasname", data.getString("isoverseasname"));
		// For an existing entry the score is also written into the form's copy data.
		if(!isNew){
			form.getCopyData().setStringValue("score", data.getString("score"));
		}
	}
	
	@Override
	public void onBasicActivityResult(int resultCode, Bundle data) {
		// Dictionary results store the display text under the "...name" key and the code under the
		// plain key. For example, a dd_cosize pick sets both cosizename and cosize.
		if (data.getBoolean("dataDictCallback")) {
			DataItemDetail item = data.getParcelable("resultDataItem");
			String dictType = data.getString("dictType");
			if (dictType.equals("dd_indtype")) {
				form.setString("indtypename",
						item.getString("value"));
				form.setString("indtype",
						item.getString("code"));
			} else if (dictType.equals("dd_cosize")) {
				form.setString("cosizename",
						item.getString("value"));
				form.setString("cosize",
						item.getString("code"));
			} else if (dictType.equals("dd_cotype")) {
				form.setString("cotypename",
						item.getString("value"));
				form.setString("cotype",
						item.getString("code"));
			} else if (dictType.equals("dd_funtype")) {
				form.setString("funtypename",
						item.getString("value"));
				form.setString("funtype",
						item.getString("code"));
				// Function type is shown outside the list, so its label is set here directly as
				// well as refreshing the list.
				funtypename.setText(form.getString("funtypename"));
			}
			refreshFormView();
		}
		// Child screens are told apart by comparing resultCode with the code ActivityHashCodeUtil
		// gives each class.
		if (ActivityHashCodeUtil
				.getActivityResultCode(ResumeDescriptionActivity.class) == resultCode) {
			String edittextContent = data.getString("content");
			form.setString("workdesc", edittextContent);
			// For an existing entry the description is also written into the copy data, and the
			// summary and list screens are flagged as changed.
			if(!isNew){
				form.getCopyData().setStringValue("workdesc", form.getString("workdesc"));
				ResumeSummaryActivity.contentHasChanged = true;
				ResumeListWorkActivity.contentHasChanged = true;
			}
			if (form.getString("workdesc").trim().length() > 0)
				workdescriptionwhetherentry.setText(String.format(
						getString(R.string.resume_common_words_count_format,TextSizeUtil.getTextSize(form.getString("workdesc")))));
			else
				workdescriptionwhetherentry.setText("");
			refreshFormView();
		} else if (ActivityHashCodeUtil
				.getActivityResultCode(ResumeTalentAddtionalActivity.class) == resultCode) {
			DataItemDetail dataOfOther = new DataItemDetail();
			// The new instance is replaced at once by the parcelable under "data".
			dataOfOther = data.getParcelable("data");
			setChangedTalentData(dataOfOther);
			refreshFormView();
		}
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stores the form's three data sets under the keys recoveryData reads back after
		// recreation.
		if (outState != null && form != null) {
			outState.putParcelable("formCopyData", form.getCopyData());
			outState.putParcelable("formSouceData", form.getSouceData());
			outState.putParcelable("formSaveData", form.getSaveData());
		}
	}

}
