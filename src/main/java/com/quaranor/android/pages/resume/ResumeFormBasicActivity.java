/*
 * Edits the basic information of a resume as a list of form rows backed by one ResumeFormData
 * store. setupViews binds the required keys for the current language, then fills the list by
 * loading an existing resume, by seeding a new one, or by restoring saved state. Text edits and
 * picker results write into the store, and the rows are rebuilt from it after each picker change.
 * The save button posts the store's save data in a background task, and on success control passes
 * to either the summary or the home screen.
 */
package com.quaranor.android.pages.resume;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.quaranor.android.R;
import com.quaranor.android.business.usermanager.UserCoreInfo;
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
import com.quaranor.android.util.AppLanguageUtil;
import com.quaranor.android.util.TRACKING;
import com.quaranor.android.util.task_util.TipsTask;
import com.quaranor.android.view.CustomScrollView;
import com.quaranor.android.view.listview.DataListAdapter;
import com.quaranor.android.view.listview.DataListView;
import com.quaranor.android.view.listview.DataLoadFinishListener;
import com.quaranor.android.view.listview.DataLoader;

import java.util.Calendar;

/**
 * The activity is its own row-click, button-click and text-watcher listener, so every input path
 * ends in the shared form field.
 */
public class ResumeFormBasicActivity extends BasicActivity implements AdapterView.OnItemClickListener, android.view.View.OnClickListener, ResumeFormCell.ResumeTextWatcher
{
	/**
	 * Values are kept under server field names such as "gender"; for picker fields the display
	 * text sits under the same name with a "name" suffix, such as "gendername".
	 */
	private final ResumeFormData form	= new ResumeFormData();
	/**
	 * An empty id means a new resume is being created and a non-empty id means an existing one is
	 * edited; initFormView and the save task both branch on its length.
	 */
	private String resume_id			= "";
	private DataListView formView		= null;
	private Button saveButton			= null;
	
	private EditText keyWords			= null;
	private View keywordsViewGroup		= null;
	private CustomScrollView scrollView;
	
	/**
	 * A null id is turned into an empty string so the later length checks take the new-resume
	 * path. The activity is started for a result with request code 0.
	 */
	public static void showActivity(BasicActivity activity, String resume_id)
	{
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		intent.setClass(activity, ResumeFormBasicActivity.class);
		bundle.putString("resume_id", resume_id == null ? "" : resume_id);
		intent.putExtras(bundle);
		activity.startActivityForResult(intent, 0);
	}

	@Override
	protected void onInitParams(Bundle bundle)
	{
		resume_id = bundle.getString("resume_id");
	}

	@Override
	protected void setupViews(Bundle savedInstanceState)
	{
		setHasMenu(false);
		setContentView(R.layout.my_resume_basic_info);
		setTitle(R.string.activity_title_resume_info);
		
		saveButton = (Button)findViewById(R.id.resume_basicinfo_title_button);
		saveButton.setOnClickListener(this);
		
		keywordsViewGroup = findViewById(R.id.resume_basicinfo_keywords);
		
		TextView keyWordsTips = (TextView)findViewById(R.id.resume_user_keywords);
		keyWordsTips.setText(getString(R.string.resume_basicinfo_title_keywords));
		keyWords = (EditText)findViewById(R.id.resume_info_user_keywords);
		// The keyword box is tagged with its own view id so onTextWatcher can tell it apart from
		// list rows, which carry a title string id as their tag.
		keyWords.setTag(keyWords.getId()); 
		scrollView = (CustomScrollView) findViewById(R.id.layout);
		
		CommonTextWatcher.bind(keyWords, R.id.text_keywords_clean, new Handler(){

			@Override
			public void handleMessage(Message msg) {
				onTextWatcher(keyWords, null, msg);
			}
		});
		//键盘 挡住输入框，造成用户无法看到输入内容
		keyWords.setOnFocusChangeListener(new View.OnFocusChangeListener(){

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus)
					scrollView.isRequestChildRectangle = true;
				else
					scrollView.isRequestChildRectangle = false;
			}});
		
		// Required keys are bound before any rows are built, loaded or restored.
		initFormSetting();
		initFormView(savedInstanceState);
	}
	
		/**
	 * 监听EDITTEXT输入
	 */
	@Override
	public void onTextWatcher(TextView editor, TextView hint, Message msg) {
		// The trimmed text is what gets stored, but the hint is toggled on the untrimmed text, so
		// "  " stores "" yet still sets the hint to a space.
		final String value = editor.getText().toString().trim();
		// The tag must be an Integer: either the keyword box's view id or a row's title string id,
		// matched against the cases below.
		int ID = (Integer) editor.getTag();
		switch(ID){
			case R.id.resume_info_user_keywords:
				form.setString("resumekey", value);
				break;
			case R.string.resume_basicinfo_title_firstname:
				setHintTextView(editor.getText().toString(), hint);
				form.setString("efirstname", value);
				break;
			case R.string.resume_basicinfo_title_lastname:
				setHintTextView(editor.getText().toString(), hint);
				form.setString("ename", value);
				break;
			case R.string.resume_basicinfo_title_name:
				setHintTextView(editor.getText().toString(), hint);
				form.setString("name", value);
				break;
			case R.string.resume_basicinfo_title_phone:
				setHintTextView(editor.getText().toString(), hint);
				form.setString("mobilephone", value);
				// For the phone row, the phone input type is set again on every change.
				editor.setInputType(InputType.TYPE_CLASS_PHONE);
				break;
			case R.string.resume_basicinfo_title_idcard:
				setHintTextView(editor.getText().toString(), hint);
				form.setString("idcard", value);
				break;
		}
	}
	
	
	
	/**
	 * A non-empty text sets the hint to a single space; otherwise the hint is set to the empty
	 * string.
	 */
	private void setHintTextView(String text,TextView hint){
		if(text.length() > 0 && hint != null)
			hint.setText(" ");
		else
			hint.setText("");
	}
	
	
	/**
	 * Language status "c" uses a single name field plus the resume keywords, which are bound with
	 * 0 instead of a tip string; any other status uses first and last name. Both branches then
	 * bind the same ten shared keys, giving twelve in either case.
	 */
	private void initFormSetting()
	{
		if("c".equals(AppLanguageUtil.getLanguageStatus()))
		{
			form.bindSaveKey("name", R.string.resume_basicinfo_tips_name);
			form.bindSaveKey("resumekey", 0);
		}
		else
		{
			form.bindSaveKey("efirstname", R.string.resume_basicinfo_tips_firstname);
			form.bindSaveKey("ename", R.string.resume_basicinfo_tips_lastname);
		}
		
		form.bindSaveKey("gender", R.string.resume_basicinfo_tips_sex);
		form.bindSaveKey("birthday", R.string.resume_basicinfo_tips_birthday);
		form.bindSaveKey("mobilephone", R.string.resume_basicinfo_tips_phone);
		form.bindSaveKey("situation", R.string.resume_basicinfo_tips_workstate);
		form.bindSaveKey("workyear", R.string.resume_basicinfo_tips_workyear);
		form.bindSaveKey("hukou", R.string.resume_basicinfo_tips_hukou);
		form.bindSaveKey("location", R.string.resume_basicinfo_tips_address);
		form.bindSaveKey("yearsalary", R.string.resume_basicinfo_tips_yearsalary);
		form.bindSaveKey("idtype", R.string.resume_basicinfo_tips_idtype);
		form.bindSaveKey("idcard", R.string.resume_basicinfo_tips_idcard);
	}

	/**
	 * There are four start paths: existing resume and fresh start loads from the server; new
	 * resume and fresh start seeds the phone number; either kind restored from a bundle goes
	 * through recoveryData.
	 */
	private void initFormView(Bundle savedInstanceState)
	{
		formView = (DataListView)findViewById(R.id.resumeInfoList);
		formView.setOnItemClickListener(this);
		formView.setEnableAutoHeight(true);
		formView.setScrollEnable(false);
		formView.setDataCell(new ResumeFormCell(this){

			@Override
			public View getView(DataListAdapter adapter, int position,
					View cachedView) {
				
				View view = null;
				DataItemDetail item = adapter.getItem(position);
				// Both branches build the cell the same way; only when the keyword box is hidden
				// does the id-card editor also get its tag and a Done action on the keyboard.
				if(keywordsViewGroup.getVisibility()==View.GONE && item.getInt("ID") == R.string.resume_basicinfo_title_idcard)
				{
					view = super.getView(adapter, position, cachedView);
					EditText contentText = (EditText)view.findViewById(R.id.itemValue);
					contentText.setTag(item.getInt("ID"));
					contentText.setImeOptions(EditorInfo.IME_ACTION_DONE);
				}
				else
				{
					view = super.getView(adapter, position, cachedView);
				}
				return view;
			}
		});
		
		formView.bindTextKey(R.id.itemTitle, "title");
		formView.bindTextKey(R.id.itemValue, "value");

		if(resume_id.length() > 0)
		{
			// Keywords stay hidden and saving stays disabled while the existing resume loads. They
			// are turned back on in onLoadFinished or in recoveryData.
			keywordsViewGroup.setVisibility(View.GONE);
			saveButton.setEnabled(false);
			if(null == savedInstanceState)
			{
				formView.setDataLoader(new DataLoader(){
					@Override
					public DataItemResult fetchData(DataListAdapter adapter, int pageAt, int pageSize) {
						DataItemResult items = DataMainProcess.resume_get_base_info(resume_id);
						// On a load error the error result goes to the list as it is, and the form
						// keeps no source data.
						if(!items.hasError){
							form.initSourceData(items.detailInfo);
							items = buildFormListData();
						}
						return items;
					}
				});
				formView.setDataLoadFinishListener(new DataLoadFinishListener(){

					@Override
					public void onLoadFinished(DataListAdapter adapter) {
						// Saving is re-enabled once loading ends, without checking whether the
						// load failed.
						if("c".equals(AppLanguageUtil.getLanguageStatus()))
							keywordsViewGroup.setVisibility(View.VISIBLE);
						saveButton.setEnabled(true);
					}});
			}
			else
			{
				recoveryData(savedInstanceState);
			}
		}
		else
		{
			if(null == savedInstanceState)
			{
				// A new resume starts with the user's stored phone number, and a successful save
				// writes the saved number back to UserCoreInfo.
				form.setString("mobilephone", UserCoreInfo.getMobilePhone());
				formView.appendData(buildFormListData());
			}
			else
			{
				recoveryData(savedInstanceState);
			}
		}
	}
	
	/**
	 * The three bundle keys must match those written in onSaveInstanceState, including the
	 * spelling "formSouceData".
	 */
	private void recoveryData(Bundle savedInstanceState)
	{
		if(null != savedInstanceState)
		{
			DataItemDetail source = savedInstanceState.getParcelable("formSouceData");
			DataItemDetail save = savedInstanceState.getParcelable("formSaveData");
			DataItemDetail copy = savedInstanceState.getParcelable("formCopyData");
			form.recoverFormData(source, save, copy);
			
			if("c".equals(AppLanguageUtil.getLanguageStatus()))
				keywordsViewGroup.setVisibility(View.VISIBLE);
			saveButton.setEnabled(true);
			refreshFormView();
		}
	}
	
	/**
	 * Every row carries its title string id as "ID", which onItemClick and onTextWatcher use to
	 * identify it. "isArrow" is 1 for picker rows and 0 for typed rows, and picker rows show the
	 * stored display name rather than the code. Language "c" yields 11 rows and any other language
	 * yields 12.
	 */
	private DataItemResult buildFormListData()
	{
		DataItemResult items = new DataItemResult();
		if("c".equals(AppLanguageUtil.getLanguageStatus()))
		{	
			{
				final DataItemDetail item = new DataItemDetail();
				item.setIntValue("ID", R.string.resume_basicinfo_title_name);
				item.setStringValue("title", getString(R.string.resume_basicinfo_title_name));
				item.setStringValue("value", form.getString("name"));
				item.setIntValue("hint", R.string.resume_basicinfo_hint_name);
				item.setIntValue("isArrow", 0);
				items.addItem(item);
				// runOnUiThread runs this at once on the UI thread or posts it from any other
				// thread, so the keyword box can be filled whether this builder is called from the
				// data loader or from a UI callback.
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						keyWords.setText(form.getString("resumekey"));
					}
				});
			}
		}
		else
		{
			{
				final DataItemDetail item = new DataItemDetail();
				item.setIntValue("ID", R.string.resume_basicinfo_title_firstname);
				item.setStringValue("title", getString(R.string.resume_basicinfo_title_firstname));
				item.setStringValue("value", form.getString("efirstname"));
				item.setIntValue("hint", R.string.resume_basicinfo_hint_firstname);
				item.setIntValue("isArrow", 0);
				items.addItem(item);
			}
			
			{
				final DataItemDetail item = new DataItemDetail();
				item.setIntValue("ID", R.string.resume_basicinfo_title_lastname);
				item.setStringValue("title", getString(R.string.resume_basicinfo_title_lastname));
				item.setStringValue("value", form.getString("ename"));
				item.setIntValue("hint", R.string.resume_basicinfo_hint_lastname);
				item.setIntValue("isArrow", 0);
				items.addItem(item);
			}
		}
		
		{
			final DataItemDetail item = new DataItemDetail();
			item.setIntValue("ID", R.string.resume_basicinfo_title_sex);
			item.setStringValue("title", getString(R.string.resume_basicinfo_title_sex));
			item.setStringValue("value", form.getString("gendername"));
			item.setIntValue("hint", R.string.resume_basicinfo_hint_sex);
			item.setIntValue("isArrow", 1);
			items.addItem(item);
		}
		
		{
			final DataItemDetail item = new DataItemDetail();
			item.setIntValue("ID", R.string.resume_basicinfo_title_birth);
			item.setStringValue("title", getString(R.string.resume_basicinfo_title_birth));
			item.setStringValue("value", form.getString("birthday"));
			item.setIntValue("hint", R.string.resume_basicinfo_hint_birth);
			item.setIntValue("isArrow", 1);
			items.addItem(item);
		}
		
		{
			final DataItemDetail item = new DataItemDetail();
			item.setIntValue("ID", R.string.resume_basicinfo_title_phone);
			item.setStringValue("title", getString(R.string.resume_basicinfo_title_phone));
			item.setStringValue("value", form.getString("mobilephone"));
			item.setIntValue("hint", R.string.resume_basicinfo_hint_phone);
			item.setIntValue("isArrow", 0);
			items.addItem(item);
		}
		
		{
			final DataItemDetail item = new DataItemDetail();
			item.setIntValue("ID", R.string.resume_basicinfo_title_workstate);
			item.setStringValue("title", getString(R.string.resume_basicinfo_title_workstate));
			item.setStringValue("value", form.getString("situationname"));
			item.setIntValue("hint", R.string.resume_basicinfo_hint_workstate);
			item.setIntValue("isArrow", 1);
			items.addItem(item);
		}
		
		{
			final DataItemDetail item = new DataItemDetail();
			item.setIntValue("ID", R.string.resume_basicinfo_title_workyear);
			item.setStringValue("title", getString(R.string.resume_basicinfo_title_workyear));
			item.setStringValue("value", form.getString("workyearname"));
			item.setIntValue("hint", R.string.resume_basicinfo_hint_workyear);
			item.setIntValue("isArrow", 1);
			items.addItem(item);
		}
		
		{
			final DataItemDetail item = new DataItemDetail();
			item.setIntValue("ID", R.string.resume_basicinfo_title_salary);
			item.setStringValue("title", getString(R.string.resume_basicinfo_title_salary));
			item.setStringValue("value", form.getString("yearsalaryname"));
			item.setIntValue("hint", R.string.resume_basicinfo_hint_salary);
			item.setIntValue("isArrow", 1);
			items.addItem(item);
		}
		
		{
			final DataItemDetail item = new DataItemDetail();
			item.setIntValue("ID", R.string.resume_basicinfo_title_idtype);
			item.setStringValue("title", getString(R.string.resume_basicinfo_title_idtype));
			item.setStringValue("value", form.getString("idtypename"));
			item.setIntValue("hint", R.string.resume_basicinfo_hint_idtype);
			item.setIntValue("isArrow", 1);
			items.addItem(item);
		}
		
		{
			final DataItemDetail item = new DataItemDetail();
			item.setIntValue("ID", R.string.resume_basicinfo_title_idcard);
			item.setStringValue("title", getString(R.string.resume_basicinfo_title_idcard));
			item.setStringValue("value", form.getString("idcard"));
			item.setIntValue("hint", R.string.resume_basicinfo_hint_idcard);
			item.setIntValue("isArrow", 0);
			items.addItem(item);
		}
		
		{
			final DataItemDetail item = new DataItemDetail();
			item.setIntValue("ID", R.string.resume_basicinfo_title_residence);
			item.setStringValue("title", getString(R.string.resume_basicinfo_title_residence));
			item.setStringValue("value", form.getString("hukouname"));
			item.setIntValue("hint", R.string.resume_basicinfo_hint_residence);
			item.setIntValue("isArrow", 1);
			items.addItem(item);
		}
		
		{
			final DataItemDetail item = new DataItemDetail();
			item.setIntValue("ID", R.string.resume_basicinfo_title_address);
			item.setStringValue("title", getString(R.string.resume_basicinfo_title_address));
			item.setStringValue("value", form.getString("locationname"));
			item.setIntValue("hint", R.string.resume_basicinfo_hint_address);
			item.setIntValue("isArrow", 1);
			items.addItem(item);
		}
		return items;
	}
	
	/**
	 * The whole list is replaced, not patched, so any form value changed outside the list shows up
	 * after this call.
	 */
	private void refreshFormView()
	{
		formView.replaceData(buildFormListData());
	}


	@Override
	public void onItemClick(AdapterView<?> parent, final View view, int position,
			long id)
	{
		// The action is chosen by row ID rather than position, because the positions shift by one
		// between the single-name and two-name layouts.
		final int ID = formView.getListData().getItem(position).getInt("ID");
		
		switch (ID)
		{
			case R.string.resume_basicinfo_title_address:
				DataDictPicker.showDataDict(this, "dd_location");
				break;
			case R.string.resume_basicinfo_title_birth:
				String initdate = form.getString("birthday");
				int year,month,day;
				// An empty birthday opens the picker on today's date. A stored value is split on
				// "-", for example "1990-3-7" gives year 1990, month 2 (Calendar months count from
				// 0) and day 7.
				if ( "".equals(initdate) || initdate.length() <= 0) {
					final Calendar calendar= Calendar.getInstance();
					year = calendar.get(Calendar.YEAR);
					month = calendar.get(Calendar.MONTH); 
					day = calendar.get(Calendar.DATE);  
				}
				else
				{
		           String[] date = initdate.split("-");
		           year = Integer.parseInt(date[0]);
		           month = Integer.parseInt(date[1]) - 1;
		           day = Integer.parseInt(date[2]);
		       }
				Dialog dateDialog = new DatePickerDialog(this,new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker datePicker, int year,
							int monthOfYear, int dayOfMonth) {
						// The month is converted back to one-based and nothing is zero-padded, so
						// March 7 1990 is stored as "1990-3-7", the same shape the split above
						// parses.
						final String dateFormat = String.valueOf(year) + "-"
								+ String.valueOf(monthOfYear + 1) + "-"
								+ String.valueOf(dayOfMonth);
								form.setString("birthday", dateFormat);
								refreshFormView();
					}
				}, year, month, day);
				dateDialog.show();
				break;
			case R.string.resume_basicinfo_title_idtype:
				DataDictPicker.showDataDict(this, "dd_card");
				break;
			case R.string.resume_basicinfo_title_residence:
				DataDictPicker.showDataDict(this, "dd_hukou");
				break;
			case R.string.resume_basicinfo_title_salary:
				DataDictPicker.showDataDict(this, "dd_yearsalary");
				break;
			case R.string.resume_basicinfo_title_sex:
				DataDictPicker.showDataDict(this, "dd_gender");
				break;
			case R.string.resume_basicinfo_title_workstate:
				DataDictPicker.showDataDict(this, "dd_situation");
				break;
			case R.string.resume_basicinfo_title_workyear:
				// Work years is the only picker opened through showNotEmptyDataDict; every other
				// picker uses showDataDict.
				DataDictPicker.showNotEmptyDataDict(this, "dd_workyear");
				break;
			default: 
				break;
		}
	}


	@Override
	protected void backToParentActivity() {
		// With unsaved changes, only the positive button of the confirm dialog finishes the
		// activity; cancel has a null listener and leaves the user on the form.
		if(form.dataHasChanged()) {
			Tips.showConfirm(getString(R.string.common_text_message_tips),
					getString(R.string.common_text_editor_exit_tips),
					getString(R.string.common_text_sure),
					getString(R.string.common_text_cancel), 
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Only the confirm button leaves and discards the edits.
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
	public void onClick(View view)
	{
		// The tap is recorded before validation, so it is counted even when the save is aborted.
		// In the shown code the save button is the only view registered to this listener.
		TRACKING.record(UserTraceConstants.TRACKING_RESUMECENTER_BASICINFO_BTN_SAVE);
		// When form.hasEmptyValue() returns true, no save task is started.
		if(form.hasEmptyValue())
			return;
		new basic_info_save().execute("");
	}

	@Override
	public void onBasicActivityResult(int retCode, Bundle bundle)
	{
		// Only data-dictionary picker results are handled here. For each type the chosen "value"
		// becomes the display name and its "code" is stored under the bound save key; for example,
		// a dd_gender result sets gendername for the sex row and gender for saving.
		if(bundle.getBoolean("dataDictCallback"))
		{
			final DataItemDetail item = bundle.getParcelable("resultDataItem");
			String dictType = bundle.getString("dictType");
			
			if(dictType.equals("dd_gender"))
			{
				form.setString("gendername", item.getString("value"));
				form.setString("gender", item.getString("code"));
			}
			else if(dictType.equals("dd_situation"))
			{
				form.setString("situationname", item.getString("value"));
				form.setString("situation", item.getString("code"));
			}
			else if(dictType.equals("dd_workyear"))
			{
				form.setString("workyearname", item.getString("value"));
				form.setString("workyear", item.getString("code"));
			}
			else if(dictType.equals("dd_yearsalary"))
			{
				form.setString("yearsalaryname", item.getString("value"));
				form.setString("yearsalary", item.getString("code"));
			}
			else if(dictType.equals("dd_card"))
			{
				form.setString("idtypename", item.getString("value"));
				form.setString("idtype", item.getString("code"));
			}
			else if(dictType.equals("dd_hukou"))
			{
				form.setString("hukouname", item.getString("value"));
				form.setString("hukou", item.getString("code"));
			}
			else if(dictType.equals("dd_location"))
			{
				form.setString("locationname", item.getString("value"));
				form.setString("location", item.getString("code"));
			}
			
			// The rows are rebuilt even when the dictionary type matched none of the branches.
			refreshFormView();
		}
	}
	
	@Override
    protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		// Copy, source and save data are written under the keys that recoveryData reads back.
		if(null != outState && null != form)
		{
			outState.putParcelable("formCopyData", form.getCopyData());
			outState.putParcelable("formSouceData", form.getSouceData());
			outState.putParcelable("formSaveData", form.getSaveData());
		}
    }
	
	/**
	 * Posts the form's save data for resume_id, which is empty for a new resume, and handles the
	 * result once the task finishes.
	 */
	private class basic_info_save extends TipsTask
	{

		public basic_info_save() {
			super(ResumeFormBasicActivity.this);
		}

		@Override
		protected DataItemResult doInBackground(String... params) {
			return DataMainProcess.resume_set_base_info(resume_id, form.getSaveData());
		}

		@Override
		protected void onTaskFinished(DataItemResult result) {
			if(result.hasError)
				Tips.showAlert(result.message);
			else
			{
				// The saved phone number replaces the user's stored one, which seeds the phone
				// field of the next new resume.
				UserCoreInfo.setMobilePhone(form.getString("mobilephone"));
				Tips.showTips(result.message);
				// After editing an existing resume, the summary screen is flagged as changed and
				// this screen closes; a new resume instead returns home with the user id from the
				// result.
				if(resume_id.length() > 0)
				{
					ResumeSummaryActivity.contentHasChanged = true;
					finish();
				}else
					ResumeHomeActivity.goBack(result.detailInfo.getString("userid"), true);
			}
		}
	}
}
