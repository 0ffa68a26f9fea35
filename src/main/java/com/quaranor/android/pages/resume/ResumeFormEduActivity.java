/*
 * Edits one education entry of a resume. An empty edu_id means a new entry; otherwise the entry is
 * loaded from the server and edited. showForm starts the activity with resume_id and edu_id, which
 * onInitParams reads. setupViews binds the views, registers form keys in initFormSetting and then
 * fills the row list in initFormView. Every input path (text watcher, dictionary picker result,
 * date dialog, description screen) writes into the shared ResumeFormData and then redraws the rows
 * through buildFormListData. The save button posts form.getSaveData() from a background task, and
 * the three form data sets are kept across recreation through onSaveInstanceState and
 * recoveryData.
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

public class ResumeFormEduActivity extends BasicActivity implements
		AdapterView.OnItemClickListener, View.OnClickListener, ResumeFormCell.ResumeTextWatcher {
	/**
	 * Holds source, save and copy data for every field. The keys are registered in
	 * initFormSetting, and all views read their text from it.
	 */
	private final ResumeFormData form = new ResumeFormData();
	/**
	 * An empty string selects add mode. showForm turns a null id into "" so the length() checks in
	 * setupViews and initFormView have a string to test.
	 */
	private String edu_id = "";
	private String resume_id = "";
	private DataListView formView = null;
	private Button EducationSaveButton = null;
	private TextView majorname = null;
	private RelativeLayout click = null;
	private RelativeLayout majordescription = null;
	private RelativeLayout isoverseasRow;
	private TextView isoverseasname = null;
	private View postwordsViewGroup = null;
	private View overwordsViewGroup = null;
	private EditText majordesc;
	private TextView hintText;
	private CustomScrollView ScrollView;
	private View postdescwordsView = null;
	private TextView descriptionwhetherentry = null;
	/**
	 * Set in initFormView. In onBasicActivityResult it decides whether a returned description also
	 * updates the copy data and flags the list screen.
	 */
	private boolean isNew = false;
	
	/**
	 * For example, showForm(cur, rid, null) opens the form in add mode, because edu_id is stored
	 * as "".
	 */
	public static void showForm(BasicActivity cur,String resume_id,String edu_id) {
		Intent intent = new Intent();
		Bundle b = new Bundle();
		b.putString("resume_id", resume_id);
		b.putString("edu_id", edu_id == null ? "" : edu_id);
		intent.putExtras(b);
		intent.setClass(cur, ResumeFormEduActivity.class);
		cur.startActivity(intent);
	}

	@Override
	protected void onInitParams(Bundle b) {
		resume_id = b.getString("resume_id");
		edu_id = b.getString("edu_id");
	}

	@Override
	public void setupViews(Bundle savedInstanceState) {
		setContentView(R.layout.my_resume_education_detail);
		setHasMenu(false);
		if (edu_id.length() < 1) {
			setTitle(R.string.resume_eduinfo_title_add_title);
		} else {
			setTitle(R.string.resume_eduinfo_title_edit_title);
		}
		
		//保存按钮
		EducationSaveButton = (Button) findViewById(R.id.resume_eduinfo_title_save_button);
		EducationSaveButton.setOnClickListener(this);
		
		postwordsViewGroup = findViewById(R.id.resume_eduinfo_title_edudesc_layout);
		
		overwordsViewGroup = findViewById(R.id.resume_isoverseasname_franm);
		
		postdescwordsView = findViewById(R.id.resume_eduinfo_title_majorname_layout);
		
		//选择专业文本(占位用)
		majorname = (TextView) findViewById(R.id.resume_eduinfo_title_majorname_select);
		majorname.setTag(majorname.getId());
		
		descriptionwhetherentry = (TextView) findViewById(R.id.resume_detail_descriptionwhetherentry);
		
		//选择专业按钮
		click = (RelativeLayout) findViewById(R.id.selectmajor);
		click.setOnClickListener(this);
		
		majordescription = (RelativeLayout) findViewById(R.id.resume_eduinfo_title_edudesc_layout);
		majordescription.setOnClickListener(this);
		
		
		
		//是否海外选择行
		isoverseasRow = (RelativeLayout) findViewById(R.id.resume_isoverseasname_franm);
		isoverseasRow.setTag(isoverseasRow.getId());
		isoverseasRow.setOnClickListener(this);
		
		//是否海外文本
		isoverseasname = (TextView) findViewById(R.id.resume_isoverseasname);
		
		//专业描述编辑框
		majordesc = (EditText)findViewById(R.id.resume_eduinfo_title_majorname_edit);
		// The tag equals the view id, so onTextWatcher's R.id.resume_eduinfo_title_majorname_edit
		// case matches and writes the "majordesc" key.
		majordesc.setTag(majordesc.getId());
		
		hintText = (TextView)findViewById(R.id.resume_post_hint_text);
		// Messages delivered to this handler are routed to onTextWatcher with the
		// major-description editor and its hint label.
		CommonTextWatcher.bind(majordesc, R.id.majorname_edit_keywords_clean, new Handler(){
			@Override
			public void handleMessage(Message msg) {
				onTextWatcher(majordesc, hintText, msg);
			}
		});
		
		ScrollView = (CustomScrollView)findViewById(R.id.layout);
		
		// The scroll view's isRequestChildRectangle flag is true only while the description editor
		// has focus, and is cleared as soon as focus leaves.
		majordesc.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					ScrollView.isRequestChildRectangle=true;
				}else{
					ScrollView.isRequestChildRectangle=false;
				}
			}
		});
		
		// Keys must be bound before initFormView, because add mode builds the rows right away from
		// the form.
		initFormSetting();
		initFormView(savedInstanceState);
	}

	@Override
	public void onTextWatcher(TextView editor, TextView hint, Message msg) {
		String value = editor.getText().toString().trim();
		// The editor must carry an Integer tag or this cast fails. The school-name case uses the
		// same string resource id that buildFormListData stores as that row's ID.
		int ID = (Integer) editor.getTag();
		switch (ID) {
		case R.string.resume_eduinfo_title_schoolname:
				// The hint is set from the untrimmed text while the stored value is trimmed.
				// Typing only spaces gives a " " hint but saves "".
				setHintTextView(editor.getText().toString(), hint);
				form.setString("schoolname", value);
			break;
		case R.id.resume_eduinfo_title_majorname_edit:
				setHintTextView(editor.getText().toString(), hint);
				form.setString("majordesc", value);
			break;
		}
	}
	
	/**
	 * Non-empty text with a hint view gives a single space; anything else gives the empty string.
	 */
	private void setHintTextView(String text, TextView hint) {
		if(text.length()>0 && hint!=null) {
			hint.setText(" ");
		}else {
			hint.setText("");
		}
	}

	/**
	 * Keys registered for the save data. timefrom, schoolname, degree and isoverseas are paired
	 * with a tips string resource, and the other four get 0.
	 */
	private void initFormSetting() {
		form.bindSaveKey("timefrom", R.string.resume_eduinfo_tips_fromtime);
		form.bindSaveKey("timeto", 0);
		form.bindSaveKey("schoolname", R.string.resume_eduinfo_tips_schoolname);
		form.bindSaveKey("major", 0);
		form.bindSaveKey("majordesc", 0);
		form.bindSaveKey("degree", R.string.resume_eduinfo_tips_degreename);
		form.bindSaveKey("edudesc", 0);
		form.bindSaveKey("isoverseas", R.string.resume_eduinfo_tips_isoverseasname);
	}

	private void initFormView(Bundle savedInstanceState) {
		formView = (DataListView) findViewById(R.id.resumeeducationList);	//学习经历详细ListView
		
		formView.setOnItemClickListener(this);
		formView.setEnableAutoHeight(true);
		formView.setScrollEnable(false);
		formView.setDataCell(new ResumeFormCell(this));	//单元格类型
		formView.bindTextKey(R.id.itemTitle, "title");	//标题
		formView.bindTextKey(R.id.itemValue, "value");	//值
		//有edu_id，表示编辑
		if(edu_id.length() > 0) {
			isNew = false;
			
			postwordsViewGroup.setVisibility(View.GONE);
			overwordsViewGroup.setVisibility(View.GONE);
			postdescwordsView.setVisibility(View.GONE);
			EducationSaveButton.setEnabled(false);
			if(savedInstanceState == null) {
				// On success the raw detail becomes the form's source data, and the loader returns
				// the built rows. On error the error result is returned unchanged, and the rows
				// are not built from it.
				formView.setDataLoader(new DataLoader() {
					@Override
					public DataItemResult fetchData(DataListAdapter adapter, int pageAt, int pageSize) {
						DataItemResult items = DataMainProcess.resume_get_eduexp_info(resume_id, edu_id);
						if(!items.hasError) {
							form.initSourceData(items.detailInfo);
							items = buildFormListData();
						}
						return items;
					}
				});
				formView.setDataLoadFinishListener(new DataLoadFinishListener() {
					@Override
					public void onLoadFinished(DataListAdapter adapter) {
						showOtherView();
					}
				});
			}else {
				// After recreation the saved form data is used instead of loading again.
				recoveryData(savedInstanceState);
			}
		}else {	//没有edu_id，表示添加
			isNew = true;
			if(savedInstanceState == null) {
				// New entries start with isoverseas "0" and its default display name, so that key
				// already has a value.
				DataItemDetail tmpForm = new DataItemDetail();
				tmpForm.setStringValue("isoverseasname",getString(R.string.resume_common_overseasdefault));
				tmpForm.setStringValue("isoverseas", "0");
				form.initSourceData(tmpForm);
				formView.appendData(buildFormListData());
			}else {
				recoveryData(savedInstanceState);
			}
		}
		
	}
	
	private void showOtherView() {
		postwordsViewGroup.setVisibility(View.VISIBLE);
		overwordsViewGroup.setVisibility(View.VISIBLE);
		postdescwordsView.setVisibility(View.VISIBLE);
		EducationSaveButton.setEnabled(true);
	}
	
	/**
	 * Reads the same three keys onSaveInstanceState writes, including the "Souce" spelling, which
	 * must match on both sides. It then shows the hidden views and rebuilds the rows.
	 */
	private void recoveryData(Bundle savedInstanceState) {
		if(savedInstanceState != null) {
			DataItemDetail souceData = savedInstanceState.getParcelable("formSouceData");
			DataItemDetail saveData = savedInstanceState.getParcelable("formSaveData");
			DataItemDetail copyData = savedInstanceState.getParcelable("formCopyData");
			form.recoverFormData(souceData,saveData,copyData);
			showOtherView();
			refreshFormView();
		}
	}

	/**
	 * Builds four rows. Each row's ID is its title string resource id, which onItemClick reads to
	 * decide what to open. isArrow is 1 for picker rows and 0 for the school name. The degree row
	 * shows "degreename", while the save key is the "degree" code.
	 */
	private DataItemResult buildFormListData() {
		DataItemResult items = new DataItemResult();
		DataItemDetail item;
		//填充的信息
		item = new DataItemDetail();	//起始时间
		item.setIntValue("ID", R.string.resume_eduinfo_title_fromtime);
		item.setStringValue("title", getString(R.string.resume_eduinfo_title_fromtime));
		item.setStringValue("value", form.getString("timefrom"));
		item.setIntValue("hint", R.string.resume_eduinfo_hint_starttime);
		item.setIntValue("isArrow", 1);
		items.addItem(item);
		
		item = new DataItemDetail();	//结束时间
		item.setIntValue("ID", R.string.resume_eduinfo_title_timeto);
		item.setStringValue("title", getString(R.string.resume_eduinfo_title_timeto));
		item.setStringValue("value", form.getString("timeto"));
		item.setIntValue("hint", R.string.resume_eduinfo_hint_endtime);
		item.setIntValue("isArrow", 1);
		items.addItem(item);
		
		item = new DataItemDetail();	//学校名称
		item.setIntValue("ID", R.string.resume_eduinfo_title_schoolname);
		item.setStringValue("title", getString(R.string.resume_eduinfo_title_schoolname));
		item.setStringValue("value", form.getString("schoolname"));
		item.setIntValue("hint", R.string.resume_eduinfo_hint_school);
		item.setIntValue("isArrow", 0);
		items.addItem(item);
		
		item = new DataItemDetail();	//学历名称
		item.setIntValue("ID", R.string.resume_eduinfo_title_degreename);
		item.setStringValue("title", getString(R.string.resume_eduinfo_title_degreename));
		item.setStringValue("value", form.getString("degreename"));
		item.setIntValue("hint", R.string.resume_eduinfo_hint_degree);
		item.setIntValue("isArrow", 1);
		items.addItem(item);
		// This method is also called from the DataLoader's fetchData, so the direct view updates
		// are posted to the UI thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				majorname.setText(form.getString("majorname"));	//专业
				majordesc.setText(form.getString("majordesc"));	//专业描述
				isoverseasname.setText(form.getString("isoverseasname"));	//是否海外
				// With a non-blank description, the label shows its size formatted by
				// resume_common_words_count_format; a blank description clears the label.
				if(form.getString("edudesc").trim().length() > 0){
					descriptionwhetherentry.setText(String.format(getString(R.string.resume_common_words_count_format,
							TextSizeUtil.getTextSize(form.getString("edudesc")))));
				}else{
					descriptionwhetherentry.setText("");
				}
			}
		});
		return items;
	}
	
	@Override
	protected void backToParentActivity() {
		// Unchanged data closes at once. Changed data asks for confirmation, and only the positive
		// button closes; cancel leaves the form open.
		if(form.dataHasChanged()){
			Tips.showConfirm(getString(R.string.common_text_message_tips),getString(R.string.common_text_editor_exit_tips),
					getString(R.string.common_text_sure),getString(R.string.common_text_cancel), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface arg0, int which) {
							if(which == Dialog.BUTTON_POSITIVE) {
								finish();
							}
						}
					}, null);
		}else{
			finish();
		}
	}
	
	private void refreshFormView() {
		formView.replaceData(buildFormListData());
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// The clicked position is mapped back to the row's ID set in buildFormListData.
		int ID = formView.getListData().getItem(arg2).getInt("ID");
		switch (ID) {
	case R.string.resume_eduinfo_title_degreename:
		DataDictPicker.showNotEmptyDataDict(this, "dd_resume_degree");
		break;

	case R.string.resume_eduinfo_title_fromtime:
		Calendar cal = Calendar.getInstance();
		// The stored value is parsed as yyyy-MM. A string that cannot be parsed, such as an empty
		// new field, throws and is ignored, so the dialog opens at today.
		SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM");
		Date date;
		try {
			date = dateformat.parse(form.getString("timefrom"));
			cal.setTime(date);
		} catch (ParseException e) {
		}
		Dialog dialog1 = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
				Calendar cal = Calendar.getInstance();
				cal.set(year, month, dayOfMonth);
				// A date before now is stored as year, "-", and month index plus one, without
				// padding; month index 0 gives "-1". A future date is replaced by the current
				// month in yyyy-MM form.
				if(new Date().after(cal.getTime())){
					String data = String.valueOf(year) + "-"
									+ String.valueOf(month + 1);
					form.setString("timefrom", data);
					refreshFormView();
				}else{
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
					String date = sdf.format(new Date());
					form.setString("timefrom", date);
					refreshFormView();
				}
			}
		}, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DATE));
		dialog1.show();
		break;
	case R.string.resume_eduinfo_title_timeto:
		Calendar cal1 = Calendar.getInstance();
		SimpleDateFormat dateformat1 = new SimpleDateFormat("yyyy-MM");
		Date date1;
		try {
			// A stored "now" text fails to parse here, so the dialog falls back to today.
			date1 = dateformat1.parse(form.getString("timeto"));
			cal1.setTime(date1);
		} catch (ParseException e) {
		}
		Dialog dialog11 = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
				Calendar cal = Calendar.getInstance();
				cal.set(year, month, dayOfMonth);
				// Past dates are stored the same way as the start time. A future date stores the
				// common "now" text instead of a month.
				if(new Date().after(cal.getTime())){
					String data = String.valueOf(year) + "-"
									+ String.valueOf(month + 1);
					form.setString("timeto", data);
					refreshFormView();
				}else{
					form.setString("timeto", getString(R.string.common_text_now));
					refreshFormView();
				}
			}
		}, cal1.get(Calendar.YEAR), cal1.get(Calendar.MONTH), cal1.get(Calendar.DATE));
		dialog11.show();
		break;
	default:
		break;
			}
	}

	@Override
	public void onClick(View arg0) {
		// Views are told apart by identity against the fields bound in setupViews.
		if (arg0 == click) {
			DataDictPicker.showDataDict(this, "dd_major");
		} else if (arg0 == isoverseasRow) {
			DataDictPicker.showDataDict(this, "dd_overseas");
		} else if (arg0 == EducationSaveButton) {
			TRACKING.record(UserTraceConstants.TRACKING_RESUMECENTER_EDU_DETAIL_BTN_SAVE);
			// The save task runs only when hasEmptyValue returns false. Any message for a missing
			// field comes from ResumeFormData.
			if(!form.hasEmptyValue()) {
				// The "" argument is not read by doInBackground.
				new edu_experience_save().execute("");
			}
		} else if(arg0 == majordescription) {
			ResumeDescriptionActivity.showDescription(this,isNew, resume_id, edu_id, form.getString("edudesc"));
		}
	}
	
	/**
	 * Runs the save call in the background through TipsTask and handles the result in
	 * onTaskFinished.
	 */
	private class edu_experience_save extends TipsTask {

		public edu_experience_save() {
			super(ResumeFormEduActivity.this);
		}

		@Override
		protected DataItemResult doInBackground(String... params) {
			// For a new entry edu_id is "", and the whole save data set is sent.
			return DataMainProcess.resume_set_eduexp_info(resume_id, edu_id, form.getSaveData());
		}

		@Override
		protected void onTaskFinished(DataItemResult result) {
			// A failure shows the server message and keeps the form open. A success shows the
			// message, marks the education list as changed and closes this activity.
			if (result.hasError) {
				Tips.showAlert(result.message);
			} else {
				Tips.showTips(result.message);
				ResumeListEduActivity.contentHasChanged = true;
				curActivity.finish();
			}
		}
	}
	
	@Override
	public void onBasicActivityResult(int retCode, Bundle b) {
		// Dictionary picker results carry dataDictCallback; any other result is read as the
		// description editor's "content".
		if (b.getBoolean("dataDictCallback")) {
			DataItemDetail item = b.getParcelable("resultDataItem");
			String dictType = b.getString("dictType");
			// Each dictionary type stores both the display value and its code, under a name key
			// and a code key.
			if(dictType.equals("dd_resume_degree")){
				form.setString("degreename", item.getString("value"));
				form.setString("degree", item.getString("code"));
			}else if(dictType.equals("dd_major")){
				form.setString("majorname", item.getString("value"));
				form.setString("major", item.getString("code"));
				majorname.setText(form.getString("majorname"));
			}else if(dictType.equals("dd_overseas")){
				form.setString("isoverseasname", item.getString("value"));
				form.setString("isoverseas", item.getString("code"));
				isoverseasname.setText(form.getString("isoverseasname"));
			}
			refreshFormView();
		}else {
			String edittextContent = b.getString("content");
			form.setString("edudesc", edittextContent);
			// For an existing entry, the copy data gets the same description and the list screen
			// is flagged as changed.
			if(!isNew) {
				ResumeListEduActivity.contentHasChanged = true;
				form.getCopyData().setStringValue("edudesc", form.getString("edudesc"));
			}
			if(form.getString("edudesc").trim().length() > 0){
				descriptionwhetherentry.setText(String.format(getString(R.string.resume_common_words_count_format,
						TextSizeUtil.getTextSize(form.getString("edudesc")))));
			}else{
				descriptionwhetherentry.setText("");
			}
		}
		
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The three data sets are written under the keys recoveryData reads back.
		if(outState != null) {
			if (form != null){
				outState.putParcelable("formCopyData", form.getCopyData());
				outState.putParcelable("formSouceData", form.getSouceData());
				outState.putParcelable("formSaveData", form.getSaveData());
			}
		}
	}

}
