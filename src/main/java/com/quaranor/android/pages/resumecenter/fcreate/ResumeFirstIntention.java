/*
 * Abstract base for the job-intention step of first-time resume creation, showing the wish list of
 * work area, job function, salary type, salary, industry, self-description and personal tags as
 * cells backed by one ResumeFormData. Tapping a cell opens a dictionary picker or an editor
 * screen, and their results return through onBasicActivityResult, which writes codes and display
 * names into the form and rebuilds the list. The finish button runs a local empty-value check,
 * then job_intent_save posts the save data in the background. Server-side errors are merged back
 * into the form and the scroll view jumps to the cell index the form reports. Instance state saves
 * three DataItemDetail snapshots of the form and restores them on re-creation.
 */
package com.quaranor.android.pages.resumecenter.fcreate;

import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.os.Bundle;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.quaranor.android.R;
import com.quaranor.android.api.ApiResume;
import com.quaranor.android.pages.jobsearch.JobSearchActivity;
import com.quaranor.android.pages.resumecenter.ResumeHomeFragment;
import com.quaranor.android.pages.resumecenter.form.ResumeDescriptionActivity;
import com.quaranor.android.pages.resumecenter.form.ResumeJobIntentionPersonTagActivity;
import com.quaranor.android.pages.resumecenter.resume_util.ResumeFormCellSelector;
import com.quaranor.android.pages.resumecenter.resume_util.ResumeFormCellSelector.ResumeRadioWatcher;
import com.quaranor.android.pages.resumecenter.resume_util.ResumeFormCellSelector.ResumeTextWatcher;
import com.quaranor.android.pages.resumecenter.resume_util.ResumeFormData;
import com.quaranor.android.pages.resumecenter.resume_util.ResumeFormData.checkListener;
import com.quaranor.android.ui.ProgressTipsTask;
import com.quaranor.android.ui.picker.DataDictPicker;
import com.quaranor.android.ui.picker.MutiDataDictPicker;
import com.quaranor.android.util.ActivityHashCodeUtil;
import com.quaranor.android.util.SoftKeyboardUtil;
import com.quaranor.android.util.TextUtil;
import com.quaranor.android.views.dialog.TipDialog;
import com.quaranor.android.views.dialog.TipDialogActivity.DialogActivityOnClickLisenter;
import com.quaranor.android.views.dialog.TipDialogActivity.DialogActivityOnKeyLisenter;
import com.cysanix.lib_v1.data.DataItemDetail;
import com.cysanix.lib_v1.data.DataItemResult;
import com.cysanix.lib_v1.data.ObjectSessionStore;
import com.cysanix.lib_v1.device.DeviceUtil;
import com.cysanix.lib_v1.list.DataListAdapter;
import com.cysanix.lib_v1.list.DataListView;
import com.cysanix.lib_v1.misc.StrUtil;

/**
 * 意向页基类
 *
 */
public abstract class ResumeFirstIntention extends ResumeFirstWork implements OnClickListener, ResumeTextWatcher, ResumeRadioWatcher,
		OnItemClickListener {
	/**
	 * Single form model shared by the list builder, the text watcher, the activity-result handler,
	 * the save task and instance-state saving; every cell value is read from it on each rebuild.
	 */
	private final ResumeFormData mIntentionForm = new ResumeFormData();

	private DataListView mIntentionListView;
	private ResumeFormCellSelector mSelector;
	private Button mIntentionFinishButton;

	// 服务端验证是否来自"保存/完成"按钮，如果是来自这两个按钮，则滚动到焦点
	private boolean mCommitFlag = false;

	@Override
	protected void onInitParams(Bundle icicle) {
		super.onInitParams(icicle);
	}

	@Override
	protected void setupViews(Bundle icicle) {
		// Order matters: keys are bound before the first list build reads check types and
		// messages, and the finish button must exist before recoveryData enables it.
		super.setupViews(icicle);
		initFormSetting();
		initView();
		initFormView(icicle);

	}

	@Override
	protected void resetSize() {
		super.resetSize();
	}

	// 绑定提交表单数据的字段和对应错误提示信息的资源ID的映射关系.
	private void initFormSetting() {
		// 意向地
		mIntentionForm.bindSaveKey("expectarea", R.string.resume_intentinfo_tips_area);
		// 意向职能
		mIntentionForm.bindSaveKey("expectfunc", R.string.resume_intentinfo_tips_function);

		// The salary message bound here is the year/month wording; buildFormListData swaps it for
		// the day/hour wording when the salary type is 2 or 3.
		mIntentionForm.bindSaveKey("expectsalary", R.string.resume_intentinfo_tips_expectsalary_for_year_month);
		// 求职状态
		mIntentionForm.bindSaveKey("jobterm", 0);
		// 期望薪资类型
		mIntentionForm.bindSaveKey("expectsalarytype", 0);
		// 意向行业
		mIntentionForm.bindSaveKey("expectindustry", 0);
		// expectindustry, selfinfo and resumekey are marked with setOnlyCheckServ(true); unlike
		// area and function, none of their cells is flagged isRequired.
		mIntentionForm.setOnlyCheckServ("expectindustry", true);
		// 自我评价
		mIntentionForm.bindSaveKey("selfinfo", 0);
		mIntentionForm.setOnlyCheckServ("selfinfo", true);
		// 个性标签
		mIntentionForm.bindSaveKey("resumekey", 0);
		mIntentionForm.setOnlyCheckServ("resumekey", true);
	}

	// 初始化表单控件
	private void initFormView(Bundle icicle) {
		mIntentionListView = (DataListView) findViewById(R.id.resumeIntentionList);
		// The list doesn't scroll itself and sizes to its content, so scrolling is left to
		// mScrollView, which refreshFormView scrolls to reach a flagged cell.
		mIntentionListView.setDivider(null);
		mIntentionListView.setOnItemClickListener(this);
		mIntentionListView.setEnableAutoHeight(true);
		mIntentionListView.setScrollEnable(false);
		// Text watcher and click listener are this screen; no radio watcher is passed.
		mSelector = new BasicCellSelector(this, null, this);
		listViewLoadData(icicle);
	}

	// 设置数据加载器
	private void listViewLoadData(Bundle icicle) {
		mIntentionListView.setDataCellSelector(mSelector);
		// A null bundle means a fresh start: defaults are filled and the cells are appended once.
		// On restore, recoveryData rebuilds the list with replaceData through refreshFormView
		// instead.
		if (icicle == null) {
			setDefaultData();
			mIntentionListView.appendData(buildFormListData());
		} else {
			recoveryData(icicle);
		}
	}

	// 设置参数的默认值
	private void setDefaultData() {
		// 求职状态默认值
		mIntentionForm.setString("jobterm", "0");
		// jobterm is always reset to "0", but the salary type is only defaulted when empty, so a
		// type already in the form is kept.
		if (mIntentionForm.getString("expectsalarytype").length() < 1) {
			// 没有定义期望薪资类型，使用默认值.
			mIntentionForm.setString("expectsalarytype", getString(R.string.resume_intentinfo_defalut_salarytype_code));
			mIntentionForm.setString("expectsalarytypename", getString(R.string.resume_intentinfo_defalut_salarytype_name));
		}
	}

	// 初始化"保存/完成"按钮控件
	private void initView() {
		mIntentionFinishButton = (Button) findViewById(R.id.resume_first_intention_done);
		mIntentionFinishButton.setOnClickListener(this);
	}

	// 恢复表单数据
	private void recoveryData(Bundle icicle) {
		if (icicle != null) {
			// These keys must match the ones written in onSaveInstanceState.
			DataItemDetail souceData = icicle.getParcelable("intentionformSouceData");
			DataItemDetail saveData = icicle.getParcelable("intentionformSaveData");
			DataItemDetail copyData = icicle.getParcelable("intentionformCopyData");
			mIntentionForm.recoverFormData(souceData, saveData, copyData);

			// The button is re-enabled on restore, in case the state was saved while it was
			// disabled during a scroll.
			mIntentionFinishButton.setEnabled(true);
			refreshFormView();
		}
	}

	// ////////////////////////////////数据绑定///////////////////////////////////
	// 构建表单数据
	private DataItemResult buildFormListData() {
		DataItemResult result = new DataItemResult();
		DataItemDetail item = new DataItemDetail();

		// The title string resource id doubles as the cell's identity; onItemClick and
		// onTextWatcher switch on this ID.
		item.setIntValue("ID", R.string.resume_intentinfo_title_expectarea);
		item.setStringValue("title", getString(R.string.resume_intentinfo_title_expectarea));
		item.setStringValue("value", mIntentionForm.getString("expectareaname"));
		item.setIntValue("hint", R.string.resume_intentinfo_hint_area);
		// cellType 1 selects ResumeArrowDataCell in BasicCellSelector; any other value selects
		// SalaryEditCell.
		item.setIntValue("cellType", 1);

		item.setBooleanValue("isRequired", true);
		item.setIntValue("checktype", mIntentionForm.getCheckType("expectarea"));
		item.setStringValue("checkmessage", mIntentionForm.getCheckMessage("expectarea"));
		result.addItem(item);

		item = new DataItemDetail();
		item.setIntValue("ID", R.string.resume_intentinfo_title_expectfunc);
		item.setStringValue("title", getString(R.string.resume_intentinfo_title_expectfunc));
		item.setStringValue("value", mIntentionForm.getString("expectfuncname"));
		item.setIntValue("hint", R.string.resume_intentinfo_hint_function);
		item.setIntValue("cellType", 1);

		item.setBooleanValue("isRequired", true);
		item.setIntValue("checktype", mIntentionForm.getCheckType("expectfunc"));
		item.setStringValue("checkmessage", mIntentionForm.getCheckMessage("expectfunc"));
		result.addItem(item);

		// 期望薪资类型
		item = new DataItemDetail();
		// The ID is resume_basicinfo_title_salarytype while the title comes from a different
		// resource, and onItemClick matches on this ID.
		item.setIntValue("ID", R.string.resume_basicinfo_title_salarytype);
		item.setStringValue("title", getString(R.string.resume_intentinfo_title_expectsalarytype));
		item.setStringValue("value", mIntentionForm.getString("expectsalarytypename"));
		item.setBooleanValue("isRequired", true);
		item.setIntValue("cellType", 1);
		result.addItem(item);

		item = new DataItemDetail();
		item.setIntValue("ID", R.string.resume_intentinfo_title_expectsalary);
		item.setStringValue("title", getString(R.string.resume_intentinfo_title_expectsalary));
		item.setStringValue("value", mIntentionForm.getString("expectsalaryname"));
		item.setIntValue("checktype", mIntentionForm.getCheckType("expectsalary"));
		item.setStringValue("checkmessage", mIntentionForm.getCheckMessage("expectsalary"));
		// The salary cell's shape follows the salary type. Types 1 and 4 are arrow cells filled by
		// pickers; types 2 and 3 are typed numeric cells. For example, type "2" gives the hourly
		// hint and cellType 5, so SalaryEditCell renders it and onTextWatcher stores the typed
		// amount.
		switch (StrUtil.toInt(mIntentionForm.getString("expectsalarytype"))) {
		case 1:
			item.setIntValue("hint", R.string.resume_intentinfo_hint_monthsalary);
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
		case 4:
			item.setIntValue("hint", R.string.resume_intentinfo_hint_yearsalary);
			item.setIntValue("cellType", 1);
			break;
		}

		// 如果有错误提示,按薪资类型更改期望薪资项的提示信息
		if (!"".equals(mIntentionForm.getCheckMessage("expectsalary")) && 1 == mIntentionForm.getCheckType("expectsalary")) {
			switch (StrUtil.toInt(mIntentionForm.getString("expectsalarytype"))) {
			case 1:
			case 4:
				mIntentionForm.mCheckErrorMessage.put("expectsalary", getString(R.string.resume_intentinfo_tips_expectsalary_for_year_month));
				break;
			case 2:
			case 3:
				mIntentionForm.mCheckErrorMessage.put("expectsalary", getString(R.string.resume_intentinfo_tips_expectsalary_for_day_hour));
				break;
			}
		}

		item.setBooleanValue("isRequired", true);
		item.setIntValue("checktype", mIntentionForm.getCheckType("expectsalary"));
		item.setStringValue("checkmessage", mIntentionForm.getCheckMessage("expectsalary"));
		result.addItem(item);

		item = new DataItemDetail();
		item.setIntValue("ID", R.string.resume_intentinfo_title_expectindustry);
		item.setStringValue("title", getString(R.string.resume_intentinfo_title_expectindustry));
		item.setStringValue("value", mIntentionForm.getString("expectindustryname"));
		item.setIntValue("hint", R.string.resume_intentinfo_hint_industry);
		item.setIntValue("cellType", 1);
		result.addItem(item);

		item = new DataItemDetail();
		item.setIntValue("ID", R.string.resume_intentinfo_title_selfinfo);
		item.setStringValue("title", getString(R.string.resume_intentinfo_title_selfinfo));
		// The cell shows the formatted word-count text, not the self-description itself; the same
		// goes for resumekey_count below.
		item.setStringValue("value", mIntentionForm.getString("desc_count"));

		item.setIntValue("hint", R.string.resume_intentinfo_hint_selfassessment);
		item.setIntValue("cellType", 1);
		item.setIntValue("checktype", mIntentionForm.getCheckType("selfinfo"));
		item.setStringValue("checkmessage", mIntentionForm.getCheckMessage("selfinfo"));
		result.addItem(item);

		item = new DataItemDetail();
		item.setIntValue("ID", R.string.resume_intentinfo_title_personaltag);
		item.setStringValue("title", getString(R.string.resume_intentinfo_title_personaltag));
		item.setStringValue("value", mIntentionForm.getString("resumekey_count"));
		item.setIntValue("hint", R.string.resume_intentinfo_hint_personaltag);
		item.setIntValue("cellType", 1);
		result.addItem(item);

		return result;
	}

	// 刷新表单数据
	private void refreshFormView() {
		// Every refresh rebuilds all cells from the form, so list positions always match the
		// current build order.
		mIntentionListView.replaceData(buildFormListData());

		// The flag is consumed once, so only the refresh that follows a finish-button check or a
		// failed save scrolls. The post delays the scroll until the list has been laid out.
		if (mCommitFlag) {
			mCommitFlag = false;
			mIntentionListView.post(new Runnable() {
				@Override
				public void run() {
					int focusIndex = mIntentionForm.getCellIndex(mIntentionListView);
					if (focusIndex != -1) {
						// Each row is taken as 46dp plus one pixel; for index 3 this scrolls to
						// dip2px(138) + 3.
						mScrollView.scrollTo(0, DeviceUtil.dip2px(focusIndex * 46) + focusIndex);
					}
				}
			});
		}
	}
	// ////////////////////////////////数据绑定///////////////////////////////////

	// 保存完成后的处理
	private void afterSaveIntention() {
		// When mActionType is 109, a tip shows and the screen closes. Otherwise a confirm dialog
		// offers the resume home (positive) or job search (neutral), and either one finishes this
		// screen.
		if (mActionType == 109) {
			TipDialog.showTips(R.string.resume_first_create_workmore_skip_tips_apply);
			finish();
		} else {
			TipDialog.showConfirm(getString(R.string.common_text_message_tips), getString(R.string.resume_first_create_workinfo_save_tips_to_search),
					getString(R.string.resume_first_create_workinfo_save_button_text_later),
					getString(R.string.resume_first_create_workmore_skip_button_text_search), "", new DialogActivityOnClickLisenter() {
						@Override
						public void onClick(int which) {
							if (which == DialogInterface.BUTTON_POSITIVE) {
								ResumeHomeFragment.showResumeHome(ResumeFirstIntention.this);
								finish();
							} else if (which == DialogInterface.BUTTON_NEUTRAL) {
								JobSearchActivity.showJobSearchActivity(ResumeFirstIntention.this);
								finish();
							}
						}
					}, new DialogActivityOnKeyLisenter() {

						@Override
						public boolean onKey(int keycode) {
							// Returning true consumes every key, so the back key can't dismiss the
							// dialog through this listener.
							return true;
						}
					}, true);
		}
	}

	// 重写文本框监听
	@Override
	public void onTextWatcher(TextView editor, TextView hint, Message msg) {
		super.onTextWatcher(editor, hint, msg);
		// The trimmed text is what gets stored, while the untrimmed text is passed to
		// setHintTextView.
		String currentText = editor.getText().toString().trim();
		// The editor's tag is read as the cell ID, matching the IDs set in buildFormListData.
		int ID = (Integer) editor.getTag();
		switch (ID) {
		case R.string.resume_intentinfo_title_expectsalary:
			setHintTextView(editor.getText().toString(), hint);
			// Only typed salary types 2 and 3 store text here, writing it as both code and display
			// name. Types 1 and 4 get their value from a picker.
			switch (StrUtil.toInt(mIntentionForm.getString("expectsalarytype"))) {
			case 2:
			case 3:
				mIntentionForm.setString("expectsalary", currentText);
				mIntentionForm.setString("expectsalaryname", currentText);
				break;
			}
			break;
		}
	}

	@Override
	protected void setHintTextView(String text, TextView hint) {
		super.setHintTextView(text, hint);
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		super.onItemClick(adapterView, view, position, id);
		if (adapterView == mIntentionListView) {
			// Position indexes the list data from the latest rebuild, and the stored ID picks the
			// action.
			int ID = mIntentionListView.getListData().getItem(position).getInt("ID");
			switch (ID) {
			// 期望意向地
			case R.string.resume_intentinfo_title_expectarea:
				MutiDataDictPicker.showResumeNotAllDataDict(this, "dd_intention_location", mIntentionForm.getString("expectarea"),
						mIntentionForm.getString("expectareaname"));
				break;
			// 期望职能
			case R.string.resume_intentinfo_title_expectfunc:
				MutiDataDictPicker.showResumeNotAllDataDict(this, "dd_funtype", mIntentionForm.getString("expectfunc"),
						mIntentionForm.getString("expectfuncname"));
				break;
			// 期望行业
			case R.string.resume_intentinfo_title_expectindustry:
				MutiDataDictPicker.showResumeNotAllDataDict(this, "dd_indtype", mIntentionForm.getString("expectindustry"),
						mIntentionForm.getString("expectindustryname"));
				break;

			// 薪资类型
			case R.string.resume_basicinfo_title_salarytype:
				// Choosing a new salary type clears the salary in onBasicActivityResult, because
				// the old value belongs to another unit.
				DataDictPicker.showNotEmptyDataDict(this, "dd_salarytype", mIntentionForm.getString("expectsalarytype"));
				break;

			// 期望薪资
			case R.string.resume_intentinfo_title_expectsalary:
				// Types 2 and 3 open nothing, because their amount is typed into the cell itself.
				switch (StrUtil.toInt(mIntentionForm.getString("expectsalarytype"))) {
				case 1:
					DataDictPicker.showNotEmptyDataDict(this, "dd_saltype", mIntentionForm.getString("expectsalary"));
					break;
				case 4:
					DataDictPicker.showNotEmptyDataDict(this, "dd_yearsalary", mIntentionForm.getString("expectsalary"));
					break;
				}
				break;

			// 自我评价
			case R.string.resume_intentinfo_title_selfinfo:
				// The edited text returns through onBasicActivityResult under
				// ResumeDescriptionActivity's request code.
				ResumeDescriptionActivity.showDescription(ResumeFirstIntention.this, mResumeType, true, mResume_id, "", mIntentionForm.getString("selfinfo"));
				break;

			// 个性标签
			case R.string.resume_intentinfo_title_personaltag:
				// The tags and their count return through onBasicActivityResult under this
				// activity's request code.
				ResumeJobIntentionPersonTagActivity.showPersonTag(ResumeFirstIntention.this, mResume_id, mIntentionForm.getString("resumekey"));
				break;
			}
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// When mResumeType is 4, the back key is swallowed and the screen stays open.
		if (keyCode == KeyEvent.KEYCODE_BACK && mResumeType == 4) {
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onRadioChanged(RadioGroup group, int checkedId, DataItemDetail currentItem) {
		super.onRadioChanged(group, checkedId, currentItem);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// 点击完成按钮
		if (v == mIntentionFinishButton) {
			// The list is refreshed whether or not the check fails, so errors show. mCommitFlag is
			// set first so that refresh scrolls to the flagged cell, and the upload starts only
			// when no error was found.
			mIntentionForm.checkEmptyValue(new checkListener() {

				@Override
				public void checked(boolean isError) {
					// 隐藏键盘
					SoftKeyboardUtil.hidenInputMethod(ResumeFirstIntention.this);
					mCommitFlag = true;
					refreshFormView();

					if (!isError) {
						// 上传意向信息
						new job_intent_save().execute("");
					} 
				}
			});

		}
	}

	// 滚动开始时禁用完成按钮
	@Override
	public void onScrollstart(View target, int detpage) {
		// The button stays disabled while the page scrolls and is re-enabled in onScrollend.
		mIntentionFinishButton.setEnabled(false);
		super.onScrollstart(target, detpage);
	}

	// 滚动结束时启用完成按钮
	@Override
	public void onScrollend(View target, int curpage) {
		mIntentionFinishButton.setEnabled(true);
		super.onScrollend(target, curpage);
	}

	private class BasicCellSelector extends ResumeFormCellSelector {

		public BasicCellSelector(ResumeTextWatcher textWatcher) {
			super(textWatcher);
		}

		public BasicCellSelector(ResumeTextWatcher textWatcher, ResumeRadioWatcher radioWatcher, OnClickListener clickListener) {
			super(textWatcher, radioWatcher, clickListener);
		}

		@Override
		protected Class<?>[] getCellClasses() {
			// Both cell classes the selector can return must be listed here.
			return new Class[] { ResumeArrowDataCell.class, SalaryEditCell.class };
		}

		@Override
		public Class<?> getCellClass(DataListAdapter adapter, int position) {
			// Every cellType other than 1 (5 for hourly or daily salary) maps to the editable
			// salary cell.
			return adapter.getItem(position).getInt("cellType") == 1 ? ResumeArrowDataCell.class : SalaryEditCell.class;
		}

		private class SalaryEditCell extends ResumeEditDataCell {

			@Override
			public void bindView() {
				super.bindView();
				// The salary field accepts numbers only.
				mValueView.setInputType(InputType.TYPE_CLASS_NUMBER);
			}

			@Override
			public void bindData() {
				super.bindData();

				// The number limit is applied again on each bind, after the base class has bound
				// the value.
				TextUtil.limitNum(mValueView);
			}
		}
	}

	// 保存意向页数据
	private class job_intent_save extends ProgressTipsTask {
		public job_intent_save() {
			super(ResumeFirstIntention.this);
		}

		@Override
		protected void onPreExecute() {
			// Waiting tips whose key listener returns true, so keys can't dismiss the dialog while
			// the save runs.
			TipDialog.showWaitingTips(curActivity, null, this, new OnKeyListener() {

				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					return true;
				}
			});
		}

		@Override
		protected DataItemResult doInBackground(String... params) {
			// Sends the form's save data for mResume_id off the main thread, and onTaskFinished
			// receives the result.
			return ApiResume.set_expect_info(mResume_id, mIntentionForm.getSaveData());
		}

		@Override
		protected void onTaskFinished(DataItemResult result) {
			// On error, the server's detailInfo is merged into the form's checks and the list
			// rebuilds and scrolls to the failing cell. On success the post-save dialog or tip
			// follows.
			if (result.hasError) {
				mIntentionForm.upDataServiceCheck(result.detailInfo);
				mCommitFlag = true;
				refreshFormView();
			} else {

				afterSaveIntention();
			}
		}
	}

	@Override
	public void onBasicActivityResult(int requestCode, Bundle data) {
		// Screens whose mResumeType isn't 4 leave results entirely to the base class.
		if (mResumeType != 4) {
			super.onBasicActivityResult(requestCode, data);
		} else {
			// A result coming back from a dialog screen either closes this screen, when no
			// callback name is given, or replays the stored click listener with the button index.
			// The request-code checks below still run afterwards.
			boolean isdialog = data.getBoolean("isBackForResult");
			if (isdialog) {
				String nextMethod = data.getString("dialogCallBack");
				if (TextUtils.isEmpty(nextMethod)) {
					SoftKeyboardUtil.hidenInputMethod(this);
					finish();
					return;
				} else {
					int which = data.getInt("dialogButtonIndex");
					DialogActivityOnClickLisenter callbak = (DialogActivityOnClickLisenter) ObjectSessionStore.popObject(nextMethod);
					if (callbak != null) {
						callbak.onClick(which);
					}
				}
			}
			if (ActivityHashCodeUtil.getActivityResultCode(ResumeDescriptionActivity.class) == requestCode) {
				// 自我评价
				String description = data.getString("content");
				mIntentionForm.setString("selfinfo", description);
				// The text is written both to the form and to its copy data.
				mIntentionForm.getCopyData().setStringValue("selfinfo", mIntentionForm.getString("selfinfo"));

				if (mIntentionForm.getString("selfinfo").trim().length() > 0) {
					// Non-blank text shows a formatted count of its size, while blank text clears
					// the count.
					mIntentionForm.setString("desc_count", getString(R.string.resume_common_words_count_format, TextUtil.getTextSize(mIntentionForm.getString("selfinfo"))));
				} else {
					mIntentionForm.setString("desc_count", "");
				}

				refreshFormView();
			} else if (ActivityHashCodeUtil.getActivityResultCode(ResumeJobIntentionPersonTagActivity.class) == requestCode) {// 个性标签
				String personTag = data.getString("content");
				String tagCount = data.getString("count");
				mIntentionForm.setString("resumekey", personTag);
				mIntentionForm.getCopyData().setStringValue("resumekey", mIntentionForm.getString("resumekey"));

				if (mIntentionForm.getString("resumekey").trim().length() > 0) {
					// The count shown comes from the result's "count" extra, not from the tag
					// string.
					mIntentionForm.setString("resumekey_count", getString(R.string.resume_common_resumekey_count_format, tagCount));
				} else {
					mIntentionForm.setString("resumekey_count", "");
				}

				refreshFormView();

			} else if (data.getBoolean("dataDictCallback")) {// 数据字典返回

				DataItemDetail resultDataItem = data.getParcelable("resultDataItem");
				String dictType = data.getString("dictType");
				// Each dictionary type writes its code and display name into the matching key
				// pair.
				if (resultDataItem != null) {
					// 期望行业
					if (dictType.equals("dd_indtype")) {
						mIntentionForm.setString("expectindustry", resultDataItem.getString("code"));
						mIntentionForm.setString("expectindustryname", resultDataItem.getString("value"));
					}
					// 期望意向地
					else if (dictType.equals("dd_intention_location")) {
						mIntentionForm.setString("expectarea", resultDataItem.getString("code"));
						mIntentionForm.setString("expectareaname", resultDataItem.getString("value"));
					}
					// 期望职能
					else if (dictType.equals("dd_funtype")) {
						mIntentionForm.setString("expectfunc", resultDataItem.getString("code"));
						mIntentionForm.setString("expectfuncname", resultDataItem.getString("value"));
					}
					// 薪资类型
					else if (dictType.equals("dd_salarytype")) {
						// A new salary type clears the old amount, since a monthly pick can't
						// serve as an hourly value. buildFormListData then reshapes the salary
						// cell.
						mIntentionForm.setString("expectsalaryname", "");
						mIntentionForm.setString("expectsalary", "");
						mIntentionForm.setString("expectsalarytypename", resultDataItem.getString("value"));
						mIntentionForm.setString("expectsalarytype", resultDataItem.getString("code"));
					}
					// 期望薪资
					else if (dictType.equals("dd_saltype") || dictType.equals("dd_yearsalary")) {
						String name = resultDataItem.getString("value");
						mIntentionForm.setString("expectsalaryname", name);
						// When the picked item has no code, its display value is stored as the
						// salary value as well.
						if (TextUtils.isEmpty(resultDataItem.getString("code"))) {
							mIntentionForm.setString("expectsalary", name);
						} else {
							mIntentionForm.setString("expectsalary", resultDataItem.getString("code"));
						}
					}
				}
				// The list is rebuilt even when no item came back.
				refreshFormView();
			}
		}

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// All three snapshots are saved under the keys recoveryData reads, so source, save and
		// copy data come back together.
		if (outState != null && mIntentionForm != null) {
			outState.putParcelable("intentionformCopyData", mIntentionForm.getCopyData());
			outState.putParcelable("intentionformSouceData", mIntentionForm.getSouceData());
			outState.putParcelable("intentionformSaveData", mIntentionForm.getSaveData());
		}
	}
}
