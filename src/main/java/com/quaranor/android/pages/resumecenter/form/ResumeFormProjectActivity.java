/*
 * Shows an editable form for adding or editing one project-experience entry of a resume, backed by
 * a ResumeFormData that holds the source, save and copy data. An empty project id means add mode,
 * where the end time is seeded with the localized "now" text; otherwise the entry is fetched
 * through ApiResume before the form is shown. Every change goes into mForm first and then
 * refreshFormView() rebuilds the list rows from it, so rows never hold state of their own.
 * Descriptions and related work experience are edited in other activities whose results come back
 * through onBasicActivityResult(). Saving runs the empty-value check first, then a background task
 * that posts the save data and either shows field errors or finishes with a "contentchanged"
 * result.
 */
package com.quaranor.android.pages.resumecenter.form;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.quaranor.android.R;
import com.quaranor.android.api.ApiResume;
import com.quaranor.android.pages.resumecenter.list.ResumeListRelateWorkExperienceActivity;
import com.quaranor.android.pages.resumecenter.resume_util.ResumeFormCellSelector;
import com.quaranor.android.pages.resumecenter.resume_util.ResumeFormData;
import com.quaranor.android.ui.JobBasicActivity;
import com.quaranor.android.ui.ProgressTipsTask;
import com.quaranor.android.util.ActivityHashCodeUtil;
import com.quaranor.android.util.SoftKeyboardUtil;
import com.quaranor.android.util.TextUtil;
import com.quaranor.android.views.CommonTopView;
import com.quaranor.android.views.ResizeLayout;
import com.quaranor.android.views.dialog.TipDialog;
import com.cysanix.lib_v1.data.DataItemDetail;
import com.cysanix.lib_v1.data.DataItemResult;
import com.cysanix.lib_v1.device.DeviceUtil;
import com.cysanix.lib_v1.list.DataListAdapter;
import com.cysanix.lib_v1.list.DataListView;
import com.cysanix.lib_v1.list.DataLoadFinishListener;
import com.cysanix.lib_v1.list.DataLoader;
import com.cysanix.lib_v2.views.DateDialogNoDay;

/**
 * 项目经验表单页面
 * 
 */
public class ResumeFormProjectActivity extends JobBasicActivity implements AdapterView.OnItemClickListener, View.OnClickListener, ResumeFormCellSelector.ResumeTextWatcher {

	/******************************************* 私有变量 ***********************************************/
	private static boolean mIsNew = false;
	/**
	 * Single source of truth for field values; the list rows are rebuilt from it, and its three
	 * data sets are what onSaveInstanceState() stores.
	 */
	private ResumeFormData mForm = new ResumeFormData();																// 表单处理类
	/**
	 * Empty means a new entry; showForm() turns a null id into "" so the length() checks in
	 * setupViews() and initFormView() cannot hit null.
	 */
	private String mProject_expid = "";// 项目ID
	private String mResume_id = "";// 简历ID
	private DataListView mFormView = null;
	private CommonTopView mTopView;
	private ScrollView mScrollView = null;
	private ResumeFormCellSelector mSelector;																		// 列表数据适配内容
	/**
	 * Set just before the refresh that follows a save attempt, so only that refresh scrolls to the
	 * first invalid row.
	 */
	private boolean mCommitFlag = false;
	/**
	 * Layout height captured on the first resize (old height 0), taken as the height with the
	 * keyboard closed.
	 */
	private int mHeight = 0;
	private InputHandler mHandler = new InputHandler();
	// Handle 消息
	private static final int MSG_RESIZE = 1;
	/**
	 * Resize directions sent in arg1 of MSG_RESIZE; any other resize sends -1, which the handler
	 * ignores.
	 */
	private final static int BIGGER = 1;
	private final static int SMALLER = 2;
	/******************************************** 显示 *****************************************************/
	/** 显示修改经历页面
	 * @param activity 页面基类
	 * @param resume_id 简历ID
	 * @param project_expid 项目经历id
	 */
	public static void showForm(JobBasicActivity activity,String resume_id, String project_expid) {

		// 页面传递参数
		Intent intent = new Intent();
		// Both keys are read back in onInitParams(); the activity is started for a result with
		// request code 0.
		Bundle bundle = new Bundle();
		bundle.putString("resume_id", resume_id);
		bundle.putString("project_expid", project_expid == null ? "" : project_expid);
		intent.putExtras(bundle);
		intent.setClass(activity, ResumeFormProjectActivity.class);
		activity.startActivityForResult(intent, 0);
	}

	@Override
	protected void onInitParams(Bundle params) {
		// 初始化传递的参数
		mResume_id = params.getString("resume_id");
		mProject_expid = params.getString("project_expid");
	}

	@Override
	protected void setupViews(Bundle savedInstanceState) {
		/** 初始化部分 */
		// 显示页面layout
		setContentView(R.layout.my_resume_detail_listview_layout);
        setHasMenu(false);
		// Add mode shows the first-run tip at once; edit mode shows it only after the entry loads
		// without error.
		if (mProject_expid.length() < 1) {
			// 页面标题
			setTitle(R.string.resume_projectlist_title_add);
			isFirstRun("CORE_APP_RESUME_FORM_PROJECT_KEY",
					9,
					10,
					R.drawable.experience);
		} else
			setTitle(R.string.resume_projectlist_title_edit);
		mTopView = (CommonTopView) findViewById(R.id.topView);
		mTopView.setRightTitle(R.string.resume_basicinfo_title_save);
		// The save button; in edit mode initFormView() disables it until loading finishes or state
		// is restored.
		mTopView.setRightButtonClick(true);
		// ScrollView
		mScrollView = (ScrollView) findViewById(R.id.scrollView);
		// 构造表单相关设置
		initFormSetting();
		// 构造FormListView
		initFormView(savedInstanceState);
		ResizeLayout myLayout = (ResizeLayout) findViewById(R.id.layout);
		myLayout.setOnResizeListener(new ResizeLayout.OnResizeListener() {
			@Override
			public void OnResize(int w, int h, int oldw, int oldh) {

				// Only the very first layout pass has oldh 0, so mHeight is fixed once and later
				// resizes compare against it.
				if(oldh == 0 && mHeight == 0){
					mHeight = h;
				}
				// Example: first pass h=1800, oldh=0 gives -1; keyboard opens to h=1000, oldh=1800
				// gives SMALLER; it closes to h=1800, oldh=1000, which equals mHeight and gives
				// BIGGER.
				int change = -1;
				if (h < oldh) {
					change = SMALLER;
				} else if ((oldh != 0) && (h == mHeight)) {
					change = BIGGER;
				}
				// A message is sent on every resize, -1 included; the handler acts only on BIGGER.
				Message msg = new Message();
				msg.what = MSG_RESIZE;
				msg.arg1 = change;
				mHandler.sendMessage(msg);
			}
		});
	}

	/*********************************************
	 * 初始化表单相关设置 说明：mForm保存着表单的数据、要保存的数据、以及绑定或检验的信息
	 ***********************************************/
	private void initFormSetting() {
		// 检验的绑定信息
		mForm.bindSaveKey("timefrom", R.string.resume_projectinfo_tips_starttime);// 项目开始时间
		// timeto, function and workcompname are bound with 0 instead of a tip resource, unlike the
		// other three keys.
		mForm.bindSaveKey("timeto", 0);// 项目结束时间
		mForm.setOnlyCheckServ("timeto", true);
		mForm.bindSaveKey("projectname", R.string.resume_projectinfo_tips_project);// 项目名称
		mForm.bindSaveKey("describe", R.string.resume_projectinfo_tips_projectdesc);// 项目描述
		mForm.bindSaveKey("function", 0);// 责任描述
		mForm.bindSaveKey("workcompname", 0);// 相关经历
	}

	/*********************************************
	 * 构造表单视图FormView 说明：由于后续表单数据频繁的操作所以提供一些方法
	 * replaceData()、getListData()、appendData()
	 ***********************************************/
	private void initFormView(Bundle savedInstanceState) {
		mFormView = (DataListView) findViewById(R.id.resumeListView);
		mFormView.setDivider(null);
		mFormView.setOnItemClickListener(this);
		// 设置自动高度
		mFormView.setEnableAutoHeight(true);
		// The list grows to its full height and does not scroll itself; the outer ScrollView
		// scrolls, which refreshFormView() relies on when it jumps to an error row.
		mFormView.setScrollEnable(false);
		// 列表数据适配内容
		mSelector = new ProjectCellSelector(this);
		mFormView.setDataCellSelector(mSelector);
		// 判断是否是“添加”或“编辑”
		if (mProject_expid.length() < 1) {
			// 添加时，设置项目结束时间为“现在”
			mIsNew = true;
			if (savedInstanceState == null) {
				DataItemDetail tmpForm = new DataItemDetail();
				// The end time starts as the localized "now" text; the save task blanks it before
				// sending and puts it back if the save fails.
				tmpForm.setStringValue("timeto", getString(R.string.common_text_now));
				mForm.initSourceData(tmpForm);
				mFormView.appendData(this.buildFormListData());
			} else {
				// 数据恢复
				recoveryData(savedInstanceState);
			}
		} else {
			// 编辑时，显示保存的数据
			mIsNew = false;
			// Stays disabled until onLoadFinished() or recoveryData() calls showOtherView().
			mTopView.getRightButton().setEnabled(false);
			if (savedInstanceState == null) {
				mFormView.setDataLoader(new DataLoader() {
					@Override
					public DataItemResult fetchData(DataListAdapter adapter, int pageAt, int pageSize) {

						// On error the raw result is returned unchanged, so the list shows the
						// failure instead of form rows.
						DataItemResult items = ApiResume.get_project_info(mResume_id, mProject_expid);
						if (!items.hasError) {
							// Row values for the two descriptions are word-count strings in the
							// *_count keys, not the text itself, so they are derived here from the
							// loaded text.
							mForm.initSourceData(items.detailInfo);
							// 描述
							if (mForm.getString("describe").trim().length() > 0)
								mForm.setString("pro_desc_count",getString(R.string.resume_common_words_count_format,TextUtil.getTextSize(mForm.getString("describe")) + ""));
						    // 责任描述
							if (mForm.getString("function").trim().length() > 0)
								mForm.setString("res_desc_count",getString(R.string.resume_common_words_count_format,TextUtil.getTextSize(mForm.getString("function")) + ""));
							else
								mForm.setString("res_desc_count", "");
						    //关联经历
							if(mForm.getString("workcompname").trim().length()>0){
								// Row text only says that a related experience exists; the chosen
								// company name stays in "workcompname".
								mForm.setString("relate_desc",getString(R.string.resume_projectinfo_tips_had_relateworkexperience));
							}else{
								mForm.setString("relate_desc","");
							}
							// 构造Form到ListView数据
							items = buildFormListData();
						}
						return items;
					}
				});
				mFormView.setDataLoadFinishListener(new DataLoadFinishListener() {
					@Override
					public void onLoadFinished(DataListAdapter adapter) {
						// 显示右侧导航条按钮
						showOtherView();
						// The save button is re-enabled whether or not the load failed; only the
						// first-run tip depends on success.
						if (!adapter.getListData().hasError) {
							isFirstRun("CORE_APP_RESUME_FORM_PROJECT_KEY",
									9,
									10,
									R.drawable.experience);
						}
					}
				});
			} else {
				// 数据恢复
				recoveryData(savedInstanceState);
			}
		}
	}

	/** 数据恢复
	 * @param savedInstanceState 
	 */
	private void recoveryData(Bundle savedInstanceState) {
		// 数据恢复
		if (savedInstanceState != null) {
			// Keys must match those written in onSaveInstanceState(), including the "Souce"
			// spelling.
			DataItemDetail source = (DataItemDetail) savedInstanceState.getParcelable("formSouceData");
			DataItemDetail save = (DataItemDetail) savedInstanceState.getParcelable("formSaveData");
			DataItemDetail copy = (DataItemDetail) savedInstanceState.getParcelable("formCopyData");
			mForm.recoverFormData(source, save, copy);
			// 显示右侧导航条按钮
			showOtherView();
			// 刷新FormView
			refreshFormView();
		}
	}

	/** 初始的时候
	 * 
	 */
	private void showOtherView() {

		// 显示右侧导航条按钮
		mTopView.getRightButton().setEnabled(true);
	}

	@Override
	public void onTextWatcher(TextView editor, TextView hint, Message msg) {
		// 输入框改变，更新ListView数据
		String value = editor.getText().toString().trim();
		// The editor's tag carries the row "ID", a string resource id, so it can be switched on
		// like onItemClick().
		int ID = (Integer) editor.getTag();
		switch (ID) {
		// Only the project name is typed inline; every other row is an arrow cell handled in
		// onItemClick().
		case R.string.resume_projectinfo_title_project_name:
			// 提示信息
			setHintTextView(editor.getText().toString(), hint);
			// The stored value is trimmed, while the hint check below uses the untrimmed text.
			mForm.setString("projectname", value);
			break;
		}
	}

	private void setHintTextView(String text, TextView hint) {

		// 显示信息
		if (hint != null) {
			// A single space when text exists and an empty string otherwise; the two values tell
			// apart filled and empty input.
			if (text.length() > 0) {
				hint.setText(" ");
			} else {
				hint.setText("");
			}
		}
	}

	/** 刷新内部列表其他视图
	 * 
	 */
	private void refreshFormView() {

		// 刷新内部列表其他视图
		mFormView.replaceData(buildFormListData());
		// 提交后表单视图有变化，需要强制计算一遍
		if (mCommitFlag) {
			// Reset first so later refreshes, such as a date pick, do not scroll again.
			mCommitFlag = false;
			// Posted so the index is read and the scroll runs after the replaced rows have been
			// laid out.
			mFormView.post(new Runnable() {
				public void run() {
					// 移动到错误项
					int index = mForm.getCellIndex(mFormView);
					// Scrolls by 46 dip per row plus one pixel per row; e.g. index 3 gives
					// dip2px(138) + 3. -1 leaves the position unchanged.
					if (index != -1)
						mScrollView.scrollTo(0, DeviceUtil.dip2px(index * 46) + index);
				}
			});
		}
	}

	/*********************************************
	 * 构造FormView数据 说明：把mForm中的数据映射到DataItemDetail 结构体中
	 ***********************************************/
	private DataItemResult buildFormListData() {

		// Form 开始时间 -> ListData
		DataItemResult items = new DataItemResult();
		// -----------------------------------------------------------
		DataItemDetail item = new DataItemDetail();
		// Row order sets list positions, which onItemClick() and getCellIndex() use; each row's
		// "ID" is the title resource id used to tell rows apart.
		item.setIntValue("ID", R.string.resume_projectinfo_title_starttime);
		item.setStringValue("title", getString(R.string.resume_projectinfo_title_starttime));
		item.setStringValue("value", mForm.getString("timefrom"));
		item.setBooleanValue("isRequired", true);
		item.setIntValue("checktype", mForm.getCheckType("timefrom"));
		item.setStringValue("checkmessage", mForm.getCheckMessage("timefrom"));
		item.setIntValue("hint", R.string.resume_projectinfo_hint_starttime);
		// cellType 1 picks ProjectArrowCell and 0 picks ProjectEditDataCell in
		// ProjectCellSelector.getCellClass().
		item.setIntValue("cellType", 1);
		items.addItem(item);
		// -----------------------------------------------------------
		DataItemDetail item1 = new DataItemDetail();
		item1.setIntValue("ID", R.string.resume_projectinfo_title_endtime);
		item1.setStringValue("title", getString(R.string.resume_projectinfo_title_endtime));
		item1.setStringValue("value", mForm.getString("timeto"));
		item1.setBooleanValue("isRequired", true);
		item1.setIntValue("checktype", mForm.getCheckType("timeto"));
		item1.setStringValue("checkmessage", mForm.getCheckMessage("timeto"));
		item1.setIntValue("hint", R.string.resume_eduinfo_hint_endtime);
		item1.setIntValue("cellType", 1);
		items.addItem(item1);
		// -----------------------------------------------------------
		DataItemDetail item2 = new DataItemDetail();
		item2.setIntValue("ID", R.string.resume_projectinfo_title_project_name);
		item2.setStringValue("title", getString(R.string.resume_projectinfo_title_project_name));
		item2.setStringValue("value", mForm.getString("projectname"));
		item2.setBooleanValue("isRequired", true);
		item2.setIntValue("checktype", mForm.getCheckType("projectname"));
		item2.setStringValue("checkmessage", mForm.getCheckMessage("projectname"));
		item2.setIntValue("hint", R.string.resume_projectinfo_hint_project);
		item2.setIntValue("cellType", 0);
		items.addItem(item2);
		// -----------------------------------------------------------
		DataItemDetail item3 = new DataItemDetail();
		item3.setIntValue("ID", R.string.resume_projectinfo_title_projectdesc);
		item3.setStringValue("title", getString(R.string.resume_projectinfo_title_projectdesc));
		// Shows the word-count text while validation still reads the "describe" key.
		item3.setStringValue("value", mForm.getString("pro_desc_count"));
		item3.setBooleanValue("isRequired", true);
		item3.setIntValue("checktype", mForm.getCheckType("describe"));
		item3.setStringValue("checkmessage", mForm.getCheckMessage("describe"));
		item3.setIntValue("hint", R.string.resume_projectinfo_hint_projectdesc);
		item3.setIntValue("cellType", 1);
		items.addItem(item3);
		// -------------------------------------------------------------
		DataItemDetail item4 = new DataItemDetail();
		item4.setIntValue("ID", R.string.resume_projectinfo_title_responsibilitydesc);
		item4.setStringValue("title", getString(R.string.resume_projectinfo_title_responsibilitydesc));
		item4.setStringValue("value", mForm.getString("res_desc_count"));
		// The last two rows are optional and have no checktype or checkmessage, so they never show
		// a validation error.
		item4.setBooleanValue("isRequired", false);
		item4.setIntValue("hint", R.string.resume_projectinfo_hint_responsibilitydesc);
		item4.setIntValue("cellType", 1);
		items.addItem(item4);
		// -------------------------------------------------------------
		DataItemDetail item5 = new DataItemDetail();
		item5.setIntValue("ID", R.string.resume_relate_existed_worklist_title_edit);
		item5.setStringValue("title", getString(R.string.resume_relate_existed_worklist_title_edit));
		item5.setStringValue("value", mForm.getString("relate_desc"));
		item5.setBooleanValue("isRequired", false);
		item5.setIntValue("hint", R.string.resume_projectinfo_tips_no_relateworkexperience);
		item5.setIntValue("cellType", 1);
		items.addItem(item5);
		return items;
	}

	/*********************************************
	 * 获取开始时间
	 ***********************************************/
	private void setStartTime() {

		// The dialog opens at the current value; the pick is stored as year and month joined by
		// "-".
		new DateDialogNoDay(this, mForm.getString("timefrom"), new DateDialogNoDay.OnYearOrMonthChangeListener() {
			@Override
			public void setDate(String year, String month) {
				mForm.setString("timefrom", year + "-" + month);
				refreshFormView();
			}
		}).showDateDialog();
	}

	/**
	 * 获取结束时间
	 */
	private void setEndTime() {

		new DateDialogNoDay(this, mForm.getString("timeto"), new DateDialogNoDay.OnYearOrMonthChangeListener() {
			@Override
			public void setDate(String year, String month) {

				mForm.setString("timeto", year + "-" + month);
				refreshFormView();
			}
		}).showDateDialog();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// 点击后根据选择的ID，跳转后返回结果
		int ID = mFormView.getListData().getItem(position).getInt("ID");
		switch (ID) {
		case R.string.resume_projectinfo_title_starttime:
			setStartTime();
			break;
		case R.string.resume_projectinfo_title_endtime:
			setEndTime();
			break;
		case R.string.resume_projectinfo_title_projectdesc:
			// Both description rows open ResumeDescriptionActivity with their own title id, which
			// comes back as "resumePageType" in onBasicActivityResult().
			ResumeDescriptionActivity.showDescription(this, R.string.resume_projectinfo_title_projectdesc, mIsNew, mResume_id,
					mProject_expid, mForm.getString("describe"));
			break;
		case R.string.resume_projectinfo_title_responsibilitydesc:
			ResumeDescriptionActivity.showDescription(this, R.string.resume_projectinfo_title_responsibilitydesc, mIsNew, mResume_id,
					mProject_expid, mForm.getString("function"));
			break;
		case R.string.resume_relate_existed_worklist_title_edit:
			// The result returns through onBasicActivityResult() with "workcompname" and
			// "relate_desc".
			ResumeListRelateWorkExperienceActivity.showList(this, mResume_id, mForm.getString("workcompname"));
			break;
		}
	}

	/** 返回
	 * 
	 */
	@Override
	protected void backToParentActivity() {

		// 数据是否发生改变
		if (mForm.dataHasChanged()) {
			// 确认提示框，“确定”则不保存
			TipDialog.showConfirm(getString(R.string.common_text_message_tips), getString(R.string.common_text_editor_exit_tips),
					true);
		} else {
			// The keyboard is hidden before finishing when nothing changed; changes instead need
			// the confirm dialog.
			SoftKeyboardUtil.hidenInputMethod(this);
			finish();
		}
	}

	/*********************************************
	 * 按钮事件：保存
	 ***********************************************/
	@Override
	public void onClick(View v) {

		// Only the right save button is handled; other ids fall through.
		switch (v.getId()) {
		/** 保存 */
		case R.id.rightButton:
			mForm.checkEmptyValue(new ResumeFormData.checkListener() {
				@Override
				public void checked(boolean hasempty) {

					// Set before refreshing so that refresh scrolls to the first row that failed
					// the check.
					mCommitFlag = true;
					// 刷新FormView
					refreshFormView();
					// 无错误提交保存
					if (!hasempty) {
						SoftKeyboardUtil.hidenInputMethod(ResumeFormProjectActivity.this);
						// Runs only when no required value is empty; otherwise the refreshed rows
						// show the check messages.
						new project_experience_save().execute("");
					}
				}
			});
			break;
		}
	}

	/** 保存项目经验数据
	 * 
	 */
	private class project_experience_save extends ProgressTipsTask {
		public project_experience_save() {
			// ProgressTipsTask is bound to this activity; the callbacks below read mForm and the
			// ids from the outer instance.
			super(ResumeFormProjectActivity.this);
		}

		@Override
		protected void onPreExecute() {

			super.onPreExecute();
			TipDialog.showWaitingTips(getString(R.string.common_text_tips_saving));
			// The "now" display text is cleared before doInBackground() reads getSaveData().
			if (mForm.getString("timeto").equals(getString(R.string.common_text_now)))
				mForm.setString("timeto", "");
		}

		@Override
		protected DataItemResult doInBackground(String... params) {

			// Sends the project id as given, so an empty id goes out for a new entry.
			return ApiResume.set_project_info(mResume_id, mProject_expid, mForm.getSaveData());
		}

		@Override
		protected void onTaskFinished(DataItemResult result) {
			// On failure the "now" text is restored for display, and field errors from the server
			// are merged into mForm.
			if (result.hasError) {
				// 从新设置时间为"现在"
				if (mForm.getString("timeto").equals(""))
					mForm.setString("timeto", getString(R.string.common_text_now));
				// 处理有错误时的提示信息
				mForm.mCheckErrorMessage.remove("hasTips");
				// "hasTips" is removed first so that, after the merge, its presence shows whether
				// the server reported a field error.
				mForm.upDataServiceCheck(result.detailInfo);
				// 刷新表单，显示错误信息
				refreshFormView();
				// 是字段错误还是其他错误
				if (TextUtils.isEmpty(mForm.getCheckMessage("hasTips"))) {
					// With no field error, the general server message is shown instead.
					TipDialog.showTips(result.message);
				}
			} else {
				TipDialog.showTips(result.message);
				// On success, the message is shown and the form closes with contentchanged=true.
				setFinishResult();
			}
		}
	}

	private class ProjectCellSelector extends ResumeFormCellSelector {
		public ProjectCellSelector(ResumeTextWatcher localObject) {
			super(localObject);
		}

		/**
		 * Lists every cell class the selector can return from getCellClass().
		 */
		protected Class<?>[] getCellClasses() {
			return new Class[] { ProjectArrowCell.class, ProjectEditDataCell.class };
		}

		public Class<?> getCellClass(DataListAdapter adapter, int index) {
			// Any cellType other than 1 gets the editable text cell.
			return (adapter.getItem(index).getInt("cellType") == 1) ? ProjectArrowCell.class : ProjectEditDataCell.class;
		}

		private class ProjectEditDataCell extends ResumeEditDataCell {
			private ProjectEditDataCell() {
				super();
			}

			public void bindData() {
				super.bindData();
			}
		}

		private class ProjectArrowCell extends ResumeArrowDataCell {
			public void bindData() {
				super.bindData();
			}
		}
	}

	/** 返回带参数
	 * 
	 */
	@Override
	public void onBasicActivityResult(int requestCode, Bundle resultData) {

		// A child that asks to go back with a result closes this form as well.
		if (resultData.getBoolean("isBackForResult")) {
			SoftKeyboardUtil.hidenInputMethod(this);
			finish();
		} else {
			// Request codes come from ActivityHashCodeUtil, so each child activity class maps to
			// its own code.
			if (requestCode == ActivityHashCodeUtil.getActivityResultCode(ResumeDescriptionActivity.class)) {
				int id = resultData.getInt("resumePageType");
				switch (id) {
				// 项目描述
				case R.string.resume_projectinfo_title_projectdesc:
					String edittextContent = resultData.getString("content");
					mForm.setString("describe", edittextContent);
					if (!mIsNew) {
						// When editing, the copy data gets the same value so copy and current data
						// agree for this key.
						mForm.getCopyData().setStringValue("describe", mForm.getString("describe"));
					}
					// Empty or blank text clears the count, so the row shows its hint.
					if (mForm.getString("describe").trim().length() > 0)
						mForm.setString("pro_desc_count", getString(R.string.resume_common_words_count_format,TextUtil.getTextSize(mForm.getString("describe"))));
					else
						mForm.setString("pro_desc_count", "");
					// 刷新FormView
					refreshFormView();
					break;
				// 责任描述
				case R.string.resume_projectinfo_title_responsibilitydesc:
					edittextContent = resultData.getString("content");
					mForm.setString("function", edittextContent);
					if (!mIsNew) {
						mForm.getCopyData().setStringValue("function", mForm.getString("function"));
					}
					if (mForm.getString("function").trim().length() > 0)
						mForm.setString("res_desc_count", getString(R.string.resume_common_words_count_format,TextUtil.getTextSize(mForm.getString("function"))));
					else
						mForm.setString("res_desc_count", "");
					// 刷新FormView
					refreshFormView();
					break;
				}
			}
			// Checked separately from the description branch, so an unknown request code changes
			// nothing.
			if (requestCode == ActivityHashCodeUtil.getActivityResultCode(ResumeListRelateWorkExperienceActivity.class)) {
				String relateDesc = resultData.getString("relate_desc");
				String workComName = resultData.getString("workcompname");
				// Both values come from the list page as given, with no emptiness check.
				mForm.setString("workcompname", workComName);
				mForm.setString("relate_desc", relateDesc);
				refreshFormView();
			}
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {

		super.onSaveInstanceState(outState);
		// Stores all three data sets of mForm under the keys recoveryData() reads.
		if (outState != null && mForm != null) {
			outState.putParcelable("formCopyData", mForm.getCopyData());
			outState.putParcelable("formSouceData", mForm.getSouceData());
			outState.putParcelable("formSaveData", mForm.getSaveData());
		}
	}

	@Override
	protected void setImmerseLayout(View view, boolean defHasTopView) {

		// Always passes true, whatever defHasTopView the caller gives.
		super.setImmerseLayout(view,true);
	}

	// 保存并关闭
	public void setFinishResult() {

		// The caller reads "contentchanged" to tell that the entry was saved.
		Bundle bundle = new Bundle();
		bundle.putBoolean("contentchanged", true);
		BasicActivityFinish(0, bundle);
	}

	/** handler方法
	 * 
	 *
	 */
	@SuppressLint("HandlerLeak")
	class InputHandler extends Handler {
		/**
		 * Handles resize messages on the thread that created the handler.
		 */
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_RESIZE:
				// 布局恢复原高度（键盘收起）时隐藏校验提示
				if(msg.arg1 == BIGGER){
					if(mSelector.mCheckLinearLayout != null){
						mSelector.mCheckLinearLayout.setVisibility(View.GONE);
						refreshFormView();
					}
				}
				break;
			}
			super.handleMessage(msg);
		}
	};

}
