/*
 * Lets a user add or edit one training-experience entry of a resume. showForm starts it with a
 * user id and a train id; an empty train id means add mode. In edit mode a DataLoader fetches the
 * record through DataMainProcess, and the description row, the visibility row and the save button
 * stay hidden or disabled until loading finishes; add mode fills in defaults straight away. Inline
 * text edits, date pickers, the dictionary picker and the description screen all write into the
 * shared ResumeFormData, and buildFormListData rebuilds the list rows from it. Save sends
 * form.getSaveData() from a background task, and onSaveInstanceState stores three form snapshots
 * that recoveryData reads back.
 */
package com.quaranor.android.pages.resume;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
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
import com.quaranor.android.ui.Tips;
import com.quaranor.android.ui.picker.DataDictPicker;
import com.quaranor.android.util.AppUtil;
import com.quaranor.android.util.TRACKING;
import com.quaranor.android.util.TextSizeUtil;
import com.quaranor.android.util.task_util.TipsTask;
import com.quaranor.android.view.listview.DataListAdapter;
import com.quaranor.android.view.listview.DataListView;
import com.quaranor.android.view.listview.DataLoadFinishListener;
import com.quaranor.android.view.listview.DataLoader;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class ResumeFormTraActivity extends BasicActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener, ResumeFormCell.ResumeTextWatcher {

	/**
	 * Shared form state holding the source, save and copy snapshots; every input path writes here,
	 * and every rebuild and save reads from here.
	 */
	private ResumeFormData form = new ResumeFormData();

	private DataListView formView = null;
	private RelativeLayout selectdescription = null;
	private RelativeLayout selecetisshow = null;
	/**
	 * Set once in onInitParams; it picks the title, the flag passed to the description screen, and
	 * whether a returned description is also written into the copy data.
	 */
	private boolean isEditMode; // 是否为编辑模式

	// 数据参数
	private String train_id = "";
	private String user_id = "";

	// 对应控件
	private Button saveButton = null;

	private TextView descritption = null;
	private TextView isshow = null;

	private View descViewGroup = null;
	private View isShowResumeViewGroup = null;

	/**
	 * A null train id is sent as "" so that the length check in onInitParams treats it as add mode
	 * instead of failing.
	 */
	public static void showForm(BasicActivity activity, String user_id,
			String train_id) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("user_id", user_id);
		bundle.putString("train_id", train_id == null ? "" : train_id);
		intent.putExtras(bundle);
		intent.setClass(activity, ResumeFormTraActivity.class);
		activity.startActivity(intent);
	}

	protected void onInitParams(Bundle bundle) {

		user_id = bundle.getString("user_id");

		train_id = bundle.getString("train_id");

		// A non-empty train id means an existing entry is being edited, for example when a list
		// screen passes its id; "" means a new entry.
		isEditMode = (train_id.length() > 0);
	}

	/**
	 * The edit-or-add title set below replaces the generic one. initFormSetting must run before
	 * initFormView, because initFormView may fill the form and build rows at once.
	 */
	protected void setupViews(Bundle savedInstanceState) {
		setContentView(R.layout.my_resume_training_experience_detail);
		setTitle(R.string.activity_title_resume_tradetail);
		setHasMenu(false);
		// 用于判断是新增加培训经历还是编辑培训经历
		setTitle(isEditMode ? R.string.resume_traininglist_edit_title
				: R.string.resume_traininglist_add_title);

		saveButton = (Button) findViewById(R.id.resume_traininglist_save_button);
		saveButton.setOnClickListener(this);

		descViewGroup = findViewById(R.id.resume_traininglist_tradesc_layout);
		isShowResumeViewGroup = findViewById(R.id.resume_isshow_franm);
		selectdescription = (RelativeLayout) findViewById(R.id.selectdescription);
		selectdescription.setOnClickListener(this);

		selecetisshow = (RelativeLayout) findViewById(R.id.jobdetail_isshow_row);
		selecetisshow.setOnClickListener(this);

		descritption = (TextView) findViewById(R.id.resume_detail_descriptionwhetherentry);
		isshow = (TextView) findViewById(R.id.resume_isshow);
		initFormSetting();
		initFormView(savedInstanceState);
	}

	/**
	 * Each key that is saved is registered here; timefrom, trainname and trainlesson are paired
	 * with tip strings, and the rest get 0.
	 */
	private void initFormSetting() {
		form.bindSaveKey("timefrom", R.string.resume_traininginfo_tips_fromtime);
		form.bindSaveKey("timeto", 0);
		form.bindSaveKey("trainname", R.string.resume_traininginfo_tips_trainname);
		form.bindSaveKey("trainplace", 0);
		form.bindSaveKey("trainlesson", R.string.resume_traininginfo_tips_trainlesson);
		form.bindSaveKey("traincredit", 0);
		form.bindSaveKey("describe", 0);
		form.bindSaveKey("isshow", 0);
	}

	private void initFormView(Bundle savedInstanceState) {
		formView = (DataListView) findViewById(R.id.resumetrainingList);
		formView.setOnItemClickListener(this);
		formView.setEnableAutoHeight(true);
		formView.setScrollEnable(false);
		// The credit row's EditText is tagged with its row ID, which onTextWatcher reads to route
		// the text, and it gets IME_ACTION_DONE so the keyboard offers Done on that row.
		formView.setDataCell(new ResumeFormCell(this) {

			@Override
			public View getView(DataListAdapter adapter, int position,
					View cachedView) {
				DataItemDetail item = (DataItemDetail) adapter
						.getItem(position);
				View view = null;
				if (item.getInt("ID") == R.string.resume_traininginfo_traincredit) {
					view = super.getView(adapter, position, cachedView);
					EditText contentText = (EditText) view
							.findViewById(R.id.itemValue);
					contentText.setTag(Integer.valueOf(item.getInt("ID")));
					contentText.setImeOptions(EditorInfo.IME_ACTION_DONE);
				} else {
					view = super.getView(adapter, position, cachedView);
				}
				return view;
			}
		});
		formView.bindTextKey(R.id.itemTitle, "title");
		formView.bindTextKey(R.id.itemValue, "value");

		// Edit mode keeps the description row, the visibility row and the save button hidden or
		// disabled until showOtherView runs after the record has loaded.
		if (train_id.length() > 0) { // 编辑
			descViewGroup.setVisibility(View.GONE);
			isShowResumeViewGroup.setVisibility(View.GONE);
			saveButton.setEnabled(false);
			if (savedInstanceState == null) {
				// If the fetch succeeds, the loaded detail becomes the form's source and the built
				// rows replace the raw result; on error the raw result is returned unchanged.
				formView.setDataLoader(new DataLoader() {
					@Override
					public DataItemResult fetchData(DataListAdapter adapter,
							int pageAt, int pageSize) {
						DataItemResult items = DataMainProcess
								.resume_get_trainexp_info(user_id, train_id);
						if (!items.hasError) {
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
			} else {
				// After recreation the form is restored from the bundle instead of being fetched
				// again.
				recoveryData(savedInstanceState);
			}
		} else { // 添加
			if (savedInstanceState == null) {
				// New entries start with isshow code "1" and its default display name; all other
				// fields start empty.
				DataItemDetail tmpForm = new DataItemDetail();
				tmpForm.setStringValue("isshowname",
						getString(R.string.resume_traininginfo_isShowdefault));
				tmpForm.setStringValue("isshow", "1");
				form.initSourceData(tmpForm);
				formView.appendData(buildFormListData());
			} else {
				recoveryData(savedInstanceState);
			}
		}
	}

	// 恢复数据
	private void recoveryData(Bundle savedInstanceState) {
		// The keys must match those written in onSaveInstanceState, including the "formSouceData"
		// spelling.
		if (savedInstanceState != null) {
			DataItemDetail source = savedInstanceState
					.getParcelable("formSouceData");
			DataItemDetail save = savedInstanceState
					.getParcelable("formSaveData");
			DataItemDetail copy = savedInstanceState
					.getParcelable("formCopyData");

			form.recoverFormData(source, save, copy);

			// Recovered data is already complete, so the hidden groups are shown and save is
			// enabled before the rows are rebuilt.
			showOtherView();
			refreshFormView();
		}
	}

	/**
	 * Reveals the description and visibility rows and enables save; it is reached after the
	 * edit-mode load or after a restore.
	 */
	private void showOtherView() {
		descViewGroup.setVisibility(View.VISIBLE);
		isShowResumeViewGroup.setVisibility(View.VISIBLE);
		saveButton.setEnabled(true);
	}

	// 表单数据
	private DataItemResult buildFormListData() {
		// Builds six rows in a fixed order. Each row's ID is its title resource id, which
		// onItemClick and onTextWatcher switch on. Only the two date rows have isArrow 1, because
		// they open pickers instead of taking typed text.
		DataItemResult items = new DataItemResult();

		DataItemDetail item = new DataItemDetail();
		item.setIntValue("ID", R.string.resume_traininginfo_title_fromtime);
		item.setStringValue("title",
				getString(R.string.resume_traininginfo_title_fromtime));
		item.setStringValue("value", form.getString("timefrom"));
		item.setIntValue("hint", R.string.resume_eduinfo_hint_starttime);
		item.setIntValue("isArrow", 1);
		items.addItem(item);

		item = new DataItemDetail();
		item.setIntValue("ID", R.string.resume_traininginfo_title_endtime);
		item.setStringValue("title",
				getString(R.string.resume_traininginfo_title_endtime));
		item.setStringValue("value", form.getString("timeto"));
		item.setIntValue("hint", R.string.resume_eduinfo_hint_endtime);
		item.setIntValue("isArrow", 1);
		items.addItem(item);

		item = new DataItemDetail();
		item.setIntValue("ID", R.string.resume_traininginfo_trainname);
		item.setStringValue("title",
				getString(R.string.resume_traininginfo_trainname));
		item.setStringValue("value", form.getString("trainname"));
		item.setIntValue("hint", R.string.resume_traininginfo_hint_name);
		item.setIntValue("isArrow", 0);
		items.addItem(item);

		item = new DataItemDetail();
		item.setIntValue("ID", R.string.resume_traininginfo_trainplace);
		item.setStringValue("title",
				getString(R.string.resume_traininginfo_trainplace));
		item.setStringValue("value", form.getString("trainplace"));
		item.setIntValue("hint", R.string.resume_traininginfo_hint_area);
		item.setIntValue("isArrow", 0);
		items.addItem(item);

		item = new DataItemDetail();
		item.setIntValue("ID", R.string.resume_traininginfo_trainlesson);
		item.setStringValue("title",
				getString(R.string.resume_traininginfo_trainlesson));
		item.setStringValue("value", form.getString("trainlesson"));
		item.setIntValue("hint", R.string.resume_traininginfo_hint_lesson);
		item.setIntValue("isArrow", 0);
		items.addItem(item);

		item = new DataItemDetail();
		item.setIntValue("ID", R.string.resume_traininginfo_traincredit);
		item.setStringValue("title",
				getString(R.string.resume_traininginfo_traincredit));
		item.setStringValue("value", form.getString("traincredit"));
		item.setIntValue("hint", R.string.resume_traininginfo_hint_credit);
		item.setIntValue("isArrow", 0);
		items.addItem(item);
		// 在UI线程中刷新"是否显示"和描述字数
		runOnUiThread(new Runnable() {

			@Override
			public void run() {

				isshow.setText(form.getString("isshowname"));
				// The count label is shown only when the trimmed description is non-empty; an
				// all-spaces description clears the label.
				int strlength = form.getString("describe").trim().length();
				if (strlength > 0) {
					descritption.setText(String.format(
							getString(R.string.resume_common_words_count_format,
									TextSizeUtil.getTextSize(form
											.getString("describe")))));
				} else {
					descritption.setText("");
				}
			}
		});

		return items;
	}

	// 隐藏输入法的键盘
	private void hidenInputMethod() {
		// Any exception, for example when no view has focus so getCurrentFocus returns null, is
		// logged instead of thrown.
		try {
			// 隐藏输入法
			InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			if (inputMethodManager.isActive()) {
				inputMethodManager.hideSoftInputFromWindow(getCurrentFocus()
						.getApplicationWindowToken(), 0);
			}
		} catch (Exception e) {
			AppUtil.print(e);
		}
	}

	// 是否需要弹出编辑中的对话框
	@Override
	protected void backToParentActivity() {
		// When the form has changed, the screen closes only after the user confirms; otherwise it
		// closes straight away.
		if (form.dataHasChanged()) {
			Tips.showConfirm(
					getString(R.string.common_text_message_tips),
					getString(R.string.common_text_editor_exit_tips),
					getString(R.string.common_text_sure),
					getString(R.string.common_text_cancel),
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface arg0, int which) {
							// Cancel does nothing and keeps the screen open.
							if (which == DialogInterface.BUTTON_POSITIVE) {
								hidenInputMethod();
								finish();
							}

						}
					}, null);
		} else {
			hidenInputMethod();
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		if (v == selectdescription) {
			// The description is edited in a separate screen, which gets true in add mode and
			// false in edit mode; its text comes back through onBasicActivityResult.
			ResumeDescriptionActivity.showDescription(this, isEditMode ? false
					: true, user_id, train_id, form.getString("describe"));
		} else if (v == selecetisshow) {
			// The chosen option comes back through onBasicActivityResult, tagged with dictType
			// "dd_showresume".
			DataDictPicker.showDataDict(this, "dd_showresume");
		} else if (v == saveButton) { // 保存培训经历
			TRACKING.record(UserTraceConstants.TRACKING_RESUMECENTER_TRAINING_DETAIL_BTN_SAVE);
			// The save task is started only when hasEmptyValue reports no missing value.
			if (!form.hasEmptyValue()) {
				(new train_experience_save()).execute("");
			}
		}
	}

	@Override
	public void onTextWatcher(TextView editor, TextView hint, Message msg) {
		// The trimmed text is what gets stored, but the untrimmed text drives the hint; "  " sets
		// the hint to " " and stores "".
		String value = editor.getText().toString().trim();
		int ID = ((Integer) editor.getTag()).intValue();

		switch (ID) {
		case R.string.resume_traininginfo_traincredit:
			setHintTextView(editor.getText().toString(), hint);
			form.setString("traincredit", value);
			break;
		case R.string.resume_traininginfo_trainlesson:
			setHintTextView(editor.getText().toString(), hint);
			form.setString("trainlesson", value);
			break;
		case R.string.resume_traininginfo_trainname:
			setHintTextView(editor.getText().toString(), hint);
			form.setString("trainname", value);
			break;
		case R.string.resume_traininginfo_trainplace:
			setHintTextView(editor.getText().toString(), hint);
			form.setString("trainplace", value);
			break;
		}
	}

	/**
	 * Non-empty text sets the hint to a single space and empty text sets it to ""; a null hint is
	 * ignored.
	 */
	private void setHintTextView(String string, TextView hint) {
		if (string.length() > 0 && hint != null) {
			hint.setText(" ");
		} else if (hint != null) {
			hint.setText("");
		}

	}

	// 刷新到界面
	private void refreshFormView() {
		// Replaces every row with ones rebuilt from the form, so a picked date appears in its row.
		formView.replaceData(buildFormListData());
	}

	/**
	 * Sends the save data with the current train id, which is "" in add mode.
	 */
	private class train_experience_save extends TipsTask {
		public train_experience_save() {
			super(ResumeFormTraActivity.this);
		}

		protected DataItemResult doInBackground(String... params) {
			return DataMainProcess.resume_set_trainexp_info(user_id, train_id,
					form.getSaveData());
		}

		/**
		 * On error an alert is shown and the screen stays open; on success the list screen is
		 * flagged to reload and this screen closes.
		 */
		protected void onTaskFinished(DataItemResult result) {
			if (result.hasError) {
				Tips.showAlert(result.message);
			} else {
				Tips.showTips(result.message);
				// 修改成功
				ResumeListTraActivity.contentHasChanged = true;
				curActivity.finish();
			}
		}
	}

	/**
	 * The stored yyyy-MM value sets the picker's start; if parsing fails, for example on an empty
	 * value, the picker opens at today.
	 */
	private void setStartTime() {
		Calendar c = Calendar.getInstance();
		SimpleDateFormat dateformat = new SimpleDateFormat(
				"yyyy-MM");
		try {
			Date ate = dateformat.parse(form.getString("timefrom"));
			c.setTime(ate);
		} catch (ParseException e) {

		}
		Dialog dialog = new DatePickerDialog(this,
				new DatePickerDialog.OnDateSetListener() {

					@Override
					public void onDateSet(DatePicker datePicker, int year,
							int month, int dayOfMonth) {
						Calendar cal = Calendar.getInstance();
						cal.set(year, month, dayOfMonth);
						// A picked date before now is stored without zero padding, so month index
						// 2 in year Y becomes "Y-3". A later date is replaced by the current month
						// formatted by SimpleDateFormat, which is zero-padded.
						if ((new Date()).after(cal.getTime())) {

							String data = String.valueOf(year) + "-"
									+ String.valueOf(month + 1);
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
				}, c.get(Calendar.YEAR), c.get(Calendar.MONTH),
				c.get(Calendar.DAY_OF_MONTH));
		dialog.show();
	}

	/**
	 * Works like setStartTime, except that a date not before now stores the localized "now" text.
	 * That text does not parse, so the next opening starts at today.
	 */
	private void setEndTime() {
		Calendar c = Calendar.getInstance();
		SimpleDateFormat dateformat1 = new SimpleDateFormat(
				"yyyy-MM");
		try {
			Date ate = dateformat1.parse(form.getString("timeto"));
			c.setTime(ate);
		} catch (ParseException e) {

		}
		Dialog dialog = new DatePickerDialog(this,
				new DatePickerDialog.OnDateSetListener() {

					@Override
					public void onDateSet(DatePicker datePicker, int year,
							int month, int dayOfMonth) {
						Calendar cal = Calendar.getInstance();
						cal.set(year, month, dayOfMonth);
						// cal keeps the time of day from getInstance, which is taken just before
						// new Date(), so picking today usually counts as past and is stored as a
						// month.
						if ((new Date()).after(cal.getTime())) {
							String data = String.valueOf(year) + "-"
									+ String.valueOf(month + 1);
							form.setString("timeto", data);
							refreshFormView();
						} else {
							form.setString("timeto",
									getString(R.string.common_text_now));
							refreshFormView();
						}

					}
				}, c.get(Calendar.YEAR), c.get(Calendar.MONTH),
				c.get(Calendar.DAY_OF_MONTH));
		dialog.show();
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		DataItemDetail item = null;
		// The row is found by its list position, and its ID picks the date picker; the text rows
		// are edited inline and do nothing here.
		item = formView.getListData().getItem(arg2);
		int ID = item.getInt("ID");
		switch (ID) {
		case R.string.resume_traininginfo_title_fromtime:
			setStartTime();
			break;
		case R.string.resume_traininginfo_title_endtime:
			setEndTime();
			break;

		}

	}

	@Override
	public void onBasicActivityResult(int retCode, Bundle bundle) {
		String edittextContent;
		// Two kinds of result arrive here: dictionary picks flagged by dataDictCallback, and
		// otherwise the text returned by the description screen.
		if (bundle.getBoolean("dataDictCallback")) {
			DataItemDetail item = bundle.getParcelable("resultDataItem");
			String dictType = bundle.getString("dictType");

			if (dictType.equals("dd_showresume")) {
				form.setString("isshowname", item.getString("value"));
				form.setString("isshow", item.getString("code"));
				isshow.setText(form.getString("isshowname"));
			}
		} else {
			edittextContent = bundle.getString("content");
			form.setString("describe", edittextContent);
			// In edit mode the new description is also written into the copy data, and the list
			// screen is flagged as changed right away, without waiting for Save.
			if (isEditMode) {
				form.getCopyData().setStringValue("describe",
						form.getString("describe"));
				ResumeListTraActivity.contentHasChanged = true;
			}
			int strlength = form.getString("describe").trim().length();
			if (strlength > 0) {
				descritption.setText(String.format(
						getString(R.string.resume_common_words_count_format,
								TextSizeUtil.getTextSize(form
										.getString("describe")))));
			} else {
				descritption.setText("");
			}
		}

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The three snapshots are stored under the keys that recoveryData reads back after
		// recreation.
		if (outState != null && form != null) {
			outState.putParcelable("formCopyData", form.getCopyData());
			outState.putParcelable("formSouceData", form.getSouceData());
			outState.putParcelable("formSaveData", form.getSaveData());
		}
	}
}
