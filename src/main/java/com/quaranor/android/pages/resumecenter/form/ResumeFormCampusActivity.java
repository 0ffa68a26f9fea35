/*
 * Edits one campus-experience entry of a resume as a four-row list form: start month, end month,
 * post name and post description. showForm passes resume_id and campus_id, onInitParams reads
 * them, and setupViews builds the check rules and then the rows, either empty for a new entry or
 * fetched through ApiResume for an existing one. Row taps open month dialogs or the description
 * screen, and text edits and activity results write into mForm, after which the rows are rebuilt
 * from it. The save button checks required values and then runs campus_post_save, and
 * onSaveInstanceState and recoveryData carry the form's three data sets across recreation.
 */
package com.quaranor.android.pages.resumecenter.form;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.quaranor.android.R;
import com.quaranor.android.api.ApiResume;
import com.quaranor.android.pages.resumecenter.list.ResumeListCampusActivity;
import com.quaranor.android.pages.resumecenter.list.ResumeListCampusInfoActivity;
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
import com.cysanix.lib_v1.list.DataListAdapter;
import com.cysanix.lib_v1.list.DataListView;
import com.cysanix.lib_v1.list.DataLoadFinishListener;
import com.cysanix.lib_v1.list.DataLoader;
import com.cysanix.lib_v2.views.DateDialogNoDay;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class ResumeFormCampusActivity extends JobBasicActivity
		implements AdapterView.OnItemClickListener, View.OnClickListener, ResumeFormCellSelector.ResumeTextWatcher {
	private CommonTopView mTopView;
	/**
	 * Holds the source, save and copy data plus the per-key check rules; every row is rebuilt from
	 * this object, so it is the single place a field's value lives.
	 */
	private ResumeFormData mForm = new ResumeFormData();
	/**
	 * An empty id means a new entry; it selects the title, the data source and mIsNew.
	 */
	private String mCampus_id = "";
	private String mResume_id = "";

	private DataListView mFormView = null;
	private ResumeFormCellSelector mSelector;
	private SimpleDateFormat mDateformat = new SimpleDateFormat("yyyy-MM", Locale.US);

	private InputHandler mHandler = new InputHandler();
	/**
	 * Resize messages carry BIGGER, SMALLER or -1 in arg1, and only BIGGER is acted on.
	 */
	private static final int MSG_RESIZE = 1; // 监听事件的Handler
	private static final int BIGGER = 1;
	private static final int SMALLER = 2;
	/**
	 * Static, so it is shared by every instance, but initFormView reassigns it each time the form
	 * is built.
	 */
	private static boolean mIsNew = false;
	/**
	 * Height recorded from the first layout pass (when oldh is 0), and treated as the
	 * keyboard-closed height.
	 */
	private int mHeight = 0;

	/**
	 * A null campus_id is stored as "" so the length checks in setupViews and initFormView never
	 * meet null; resume_id is passed as given.
	 */
	public static void showForm(JobBasicActivity activity, String resume_id, String campus_id) {
		Intent intent = new Intent();

		Bundle bundle = new Bundle();
		bundle.putString("resume_id", resume_id);
		if (campus_id == null)
			campus_id = "";
		bundle.putString("campus_id", campus_id);

		// 传递给下个Activity的数据
		intent.putExtras(bundle);
		intent.setClass(activity, ResumeFormCampusActivity.class);
		activity.startActivity(intent);
	}

	@Override
	protected void setupViews(Bundle savedInstanceState) {
		setContentView(R.layout.my_resume_detail_listview_layout);
		setHasMenu(false);

		// Relies on mCampus_id already being set by onInitParams before setupViews runs.
		if (mCampus_id.length() < 1) {
			setTitle(R.string.resume_student_campus_list_add);
		} else {
			setTitle(R.string.resume_student_campus_list_edit);
		}

		mTopView = (CommonTopView) findViewById(R.id.topView);
		mTopView.setRightTitle(R.string.resume_basicinfo_title_save);
		mTopView.setRightButtonClick(true);

		// Must run before initFormView, because buildFormListData reads the check types and
		// messages bound here.
		initFormSetting();
		initFormView(savedInstanceState);

		// 软键盘键盘弹出和收回时的响应处理
		ResizeLayout layout = (ResizeLayout) findViewById(R.id.layout);
		layout.setOnResizeListener(new ResizeLayout.OnResizeListener() {
			public void OnResize(int w, int h, int oldw, int oldh) {
				// Example: the first layout at 1800 sets mHeight to 1800; the keyboard opening
				// gives h 1000 < 1800, so SMALLER; closing gives h 1800 == mHeight with oldh 1000,
				// so BIGGER; any other change stays -1.
				if (oldh == 0 && mHeight == 0) {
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
				mHandler.sendMessage(msg);
			}
		});
	}

	@Override
	protected void onInitParams(Bundle savedInstanceState) {
		mResume_id = savedInstanceState.getString("resume_id");
		mCampus_id = savedInstanceState.getString("campus_id");
	}

	private void initFormSetting() {
		// 简历/校园经历/学校时间/开始时间
		mForm.bindSaveKey("timefrom", R.string.resume_campusinfo_tips_fromtime);
		// 简历/校园经历/学校时间/结束时间
		mForm.bindSaveKey("timeto", 0);
		// timeto and officedesc get 0 instead of a tip resource and are flagged with
		// setOnlyCheckServ, unlike timefrom and officename, which carry tip strings.
		mForm.setOnlyCheckServ("timeto", true);
		// 简历/校园经历/学生会职位/学生会名称
		mForm.bindSaveKey("officename", R.string.resume_campusinfo_tips_post);
		// 简历/校园经历/学生会职位/职位描述
		mForm.bindSaveKey("officedesc", 0);
		mForm.setOnlyCheckServ("officedesc", true);
	}

	private void initFormView(Bundle savedInstanceState) {
		mFormView = (DataListView) findViewById(R.id.resumeListView);
		mFormView.setDivider(null);
		mFormView.setOnItemClickListener(this);
		mFormView.setEnableAutoHeight(true);
		// The list sizes to its content and does not scroll by itself.
		mFormView.setScrollEnable(false);

		mSelector = new CampusCellSelector(this);
		mFormView.setDataCellSelector(mSelector);

		// 新增和修改ListView显示数据来源
		if (mCampus_id.length() < 1) {
			mIsNew = true;
			if (savedInstanceState == null) {
				DataItemDetail tmpForm = new DataItemDetail();
				// A new entry starts with the end time set to the localized "now" text, which
				// campus_post_save blanks before submitting.
				tmpForm.setStringValue("timeto", getString(R.string.common_text_now));
				mForm.initSourceData(tmpForm);
				mFormView.appendData(buildFormListData());
			} else {
				recoveryData(savedInstanceState);
			}
		} else {
			mIsNew = false;
			// 防止用户在界面没加载出来时点击保存按钮
			mTopView.getRightButton().setEnabled(false);
			if (savedInstanceState == null) {
				mFormView.setDataLoader(new DataLoader() {
					@Override
					public DataItemResult fetchData(DataListAdapter adapter, int pageAt, int pageSize) {
						// On success the fetched detail seeds mForm and the result is replaced by
						// the built rows; on error the error result is returned unchanged.
						DataItemResult items = ApiResume.get_stuoffice_info(mResume_id, mCampus_id);
						if (!items.hasError) {
							mForm.initSourceData(items.detailInfo);
							// The description row shows a formatted word count rather than the
							// text, e.g. "hello world" yields the count TextUtil gives for it, and
							// blank text gives "".
							if (mForm.getString("officedesc").trim().length() > 0) {
								mForm.setString("desc_count", getString(R.string.resume_common_words_count_format,
										TextUtil.getTextSize(mForm.getString("officedesc"))));
							} else {
								mForm.setString("desc_count", "");
							}
							items = buildFormListData();
						}
						return items;
					}
				});

				mFormView.setDataLoadFinishListener(new DataLoadFinishListener() {
					@Override
					public void onLoadFinished(DataListAdapter adapter) {
						showTopRightButton();
					}
				});
			} else {
				recoveryData(savedInstanceState);
			}
		}
	}

	private void showTopRightButton() {
		mTopView.getRightButton().setEnabled(true);
	}

	private void refreshFormView() {
		mFormView.replaceData(buildFormListData());
	}

	/**
	 * The keys must match those written in onSaveInstanceState, including the "formSouceData"
	 * spelling.
	 */
	private void recoveryData(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			DataItemDetail source = (DataItemDetail) savedInstanceState.getParcelable("formSouceData");
			DataItemDetail save = (DataItemDetail) savedInstanceState.getParcelable("formSaveData");
			DataItemDetail copy = (DataItemDetail) savedInstanceState.getParcelable("formCopyData");
			mForm.recoverFormData(source, save, copy);
			showTopRightButton();
			refreshFormView();
		}
	}

	/**
	 * Each row's ID is its title string resource, which onItemClick and onTextWatcher switch on;
	 * cellType 1 makes an arrow cell and 0 an edit cell. The description row is not marked
	 * required and displays desc_count.
	 */
	private DataItemResult buildFormListData() {
		DataItemResult items = new DataItemResult();
		DataItemDetail item = new DataItemDetail();
		item.setIntValue("ID", R.string.resume_campusinfo_title_fromtime);
		item.setStringValue("title", getString(R.string.resume_campusinfo_title_fromtime));
		item.setStringValue("value", mForm.getString("timefrom"));
		item.setBooleanValue("isRequired", true);
		item.setIntValue("checktype", mForm.getCheckType("timefrom"));
		item.setStringValue("checkmessage", mForm.getCheckMessage("timefrom"));
		item.setIntValue("hint", R.string.resume_campusinfo_hint_starttime);
		item.setIntValue("cellType", 1);
		items.addItem(item);

		item = new DataItemDetail();
		item.setIntValue("ID", R.string.resume_campusinfo_title_endtime);
		item.setStringValue("title", getString(R.string.resume_campusinfo_title_endtime));
		item.setStringValue("value", mForm.getString("timeto"));
		item.setBooleanValue("isRequired", true);
		item.setIntValue("checktype", mForm.getCheckType("timeto"));
		item.setStringValue("checkmessage", mForm.getCheckMessage("timeto"));
		item.setIntValue("hint", R.string.resume_campusinfo_hint_endtime);
		item.setIntValue("cellType", 1);
		items.addItem(item);

		item = new DataItemDetail();
		item.setIntValue("ID", R.string.resume_campusinfo_title_campus_post);
		item.setStringValue("title", getString(R.string.resume_campusinfo_title_campus_post));
		item.setStringValue("value", mForm.getString("officename"));
		item.setBooleanValue("isRequired", true);
		item.setIntValue("checktype", mForm.getCheckType("officename"));
		item.setStringValue("checkmessage", mForm.getCheckMessage("officename"));
		item.setIntValue("hint", R.string.resume_campusinfo_hint_campus_post);
		item.setIntValue("cellType", 0);
		items.addItem(item);

		item = new DataItemDetail();
		item.setIntValue("ID", R.string.resume_campusinfo_title_campus_post_desc);
		item.setStringValue("title", getString(R.string.resume_campusinfo_title_campus_post_desc));
		item.setStringValue("value", mForm.getString("desc_count"));
		item.setIntValue("checktype", mForm.getCheckType("officedesc"));
		item.setStringValue("checkmessage", mForm.getCheckMessage("officedesc"));
		item.setIntValue("hint", R.string.resume_campusinfo_hint_campus_post_desc);
		item.setIntValue("cellType", 1);
		items.addItem(item);

		return items;
	}

	private void setStartTime() {
		new DateDialogNoDay(this, mForm.getString("timefrom"), new DateDialogNoDay.OnYearOrMonthChangeListener() {
			public void setDate(String year, String month) {
				// Stored as year + "-" + month exactly as the dialog supplies them, then the rows
				// are rebuilt to show it.
				mForm.setString("timefrom", year + "-" + month);
				refreshFormView();
			}
		}).showDateDialog();
	}

	private void setEndTime() {
		new DateDialogNoDay(this, mForm.getString("timeto"), new DateDialogNoDay.OnYearOrMonthChangeListener() {
			public void setDate(String year, String month) {
				mForm.setString("timeto", year + "-" + month);
				refreshFormView();
			}
		}).showDateDialog();
	}

	@Override
	protected void backToParentActivity() {
		// Unsaved changes raise a confirm dialog instead of closing; without changes, the keyboard
		// is hidden and the screen finishes.
		if (mForm.dataHasChanged()) {
			TipDialog.showConfirm(getString(R.string.common_text_message_tips),
					getString(R.string.common_text_editor_exit_tips), true);
		} else {
			SoftKeyboardUtil.hidenInputMethod(this);
			finish();
		}
	}

	/**
	 * Expects the editor's tag to be an Integer row ID; only the post-name row is handled.
	 */
	public void onTextWatcher(TextView editor, TextView hint, Message msg) {
		String value = editor.getText().toString().trim();
		int ID = (Integer) editor.getTag();

		switch (ID) {
			// 简历/校园经历/学生会职位/学生会名称
			case R.string.resume_campusinfo_title_campus_post: {
				// The hint sees the untrimmed text, while mForm stores the trimmed value.
				setHintTextView(editor.getText().toString(), hint);
				mForm.setString("officename", value);
				break;
			}
		}
	}

	/**
	 * Puts a single space in the hint when text exists and empties it otherwise; a null hint is
	 * ignored.
	 */
	private void setHintTextView(String text, TextView hint) {
		if (text.length() > 0 && hint != null) {
			hint.setText(" ");
		} else if (hint != null) {
			hint.setText("");
		}
	}

	public void onClick(View v) {
		if (v.getId() == R.id.rightButton) {
			// 保存数据之前，先检测数据完整性
			mForm.checkEmptyValue(new ResumeFormData.checkListener() {
				public void checked(boolean hasempty) {
					// The rows are rebuilt whether or not values are missing, so check messages
					// appear; saving starts only when none are empty.
					refreshFormView();
					if (hasempty == false) {
						SoftKeyboardUtil.hidenInputMethod(ResumeFormCampusActivity.this);
						new campus_post_save().execute("");
					}
				}
			});

		}
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		int ID = mFormView.getListData().getItem(position).getInt("ID");

		switch (ID) {
			// 简历/校园经历/学校时间/开始时间
			case R.string.resume_campusinfo_title_fromtime:
				setStartTime();
				break;
			// 简历/校园经历/学校时间/结束时间
			case R.string.resume_campusinfo_title_endtime:
				setEndTime();
				break;
			// 简历/校园经历/学生会职位/职位描述
			case R.string.resume_campusinfo_title_campus_post_desc: {
				// The description is edited on its own screen, and its result comes back through
				// onBasicActivityResult.
				ResumeDescriptionActivity.showDescription(this, mIsNew, mResume_id, mCampus_id,
						mForm.getString("officedesc"));
				break;
			}
		}
	}

	/**
	 * Submits the save data in the background while a waiting tip is shown, then either finishes
	 * the screen or shows the errors.
	 */
	private class campus_post_save extends ProgressTipsTask {
		public campus_post_save() {
			super(ResumeFormCampusActivity.this);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			TipDialog.showWaitingTips(ResumeFormCampusActivity.this,
					getString(R.string.common_text_tips_saving), this, null);

			// 保存时，提交数据时，结束时间为“至今”时，则不提交“至今”，特殊操作
			if (mForm.getString("timeto").equals(getString(R.string.common_text_now))) {
				mForm.setString("timeto", "");
			}
		}

		@Override
		protected DataItemResult doInBackground(String... conditions) {
			return ApiResume.set_stuoffice_info(mResume_id, mCampus_id, mForm.getSaveData());
		}

		@Override
		protected void onTaskFinished(DataItemResult result) {
			if (result.hasError) {
				// 保存失败时，把"至今"重新赋值给timeto
				if (mForm.getString("timeto").equals("")) {
					mForm.setString("timeto", getString(R.string.common_text_now));
				}

				// 保存失败，清除提示信息，弹出具体错误提示信息
				mForm.mCheckErrorMessage.remove("hasTips");

				mForm.upDataServiceCheck(result.detailInfo);
				refreshFormView();
				if (TextUtils.isEmpty(mForm.getCheckMessage("hasTips"))) {
					TipDialog.showTips(result.message);
				}
			} else {
				TipDialog.showTips(result.message);
				// Static flags telling both list screens that their content changed.
				ResumeListCampusActivity.mContentHasChanged = true;
				ResumeListCampusInfoActivity.mContentHasChanged = true;
				curActivity.finish();
			}
		}
	}

	public void onBasicActivityResult(int retCode, Bundle data) {
		// A back-for-result flag closes this screen as well.
		if (data.getBoolean("isBackForResult")) {
			SoftKeyboardUtil.hidenInputMethod(this);
			finish();
		} else if (ActivityHashCodeUtil.getActivityResultCode(ResumeDescriptionActivity.class) == retCode) {
			String edittextContent = data.getString("content");

			mForm.setString("officedesc", edittextContent);
			if (mForm.getString("officedesc").trim().length() > 0) {
				mForm.setString("desc_count", getString(R.string.resume_common_words_count_format,
						TextUtil.getTextSize(mForm.getString("officedesc"))));
			} else {
				mForm.setString("desc_count", "");
			}

			// 修改不是新建状态时，由应用自己去判断是否有变更
			if (!mIsNew) {
				mForm.getCopyData().setStringValue("officedesc", mForm.getString("officedesc"));
				ResumeListCampusActivity.mContentHasChanged = true;
				ResumeListCampusInfoActivity.mContentHasChanged = true;
			}

			refreshFormView();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// All three data sets are stored so recoveryData can rebuild mForm exactly.
		if (outState != null && mForm != null) {
			// 操作异常时保存界面填写的临时数据
			outState.putParcelable("formCopyData", mForm.getCopyData());
			outState.putParcelable("formSouceData", mForm.getSouceData());
			outState.putParcelable("formSaveData", mForm.getSaveData());
		}
	}

	private class CampusCellSelector extends ResumeFormCellSelector {
		public CampusCellSelector(ResumeTextWatcher watcher) {
			super(watcher);
		}

		@Override
		protected Class<?>[] getCellClasses() {
			return new Class<?>[] { CampusArrowCell.class, CampusEditDataCell.class };
		}

		@Override
		public Class<?> getCellClass(DataListAdapter adapter, int position) {
			// cellType 1 gives an arrow cell; any other value gives an edit cell.
			return adapter.getItem(position).getInt("cellType") == 1 ? CampusArrowCell.class : CampusEditDataCell.class;
		}

		private class CampusEditDataCell extends ResumeEditDataCell {
			public void bindData() {
				super.bindData();
				// 简历/校园经历/学生会职位/学生会名称
				if (mDetail.getInt("ID") == R.string.resume_campusinfo_title_campus_post) {
					// Only the post-name row is limited to 50 characters; other edit rows keep the
					// base filters.
					InputFilter[] filters = { new InputFilter.LengthFilter(50) }; // 限制文本的长度
					mValueView.setFilters(filters);
				}
			}
		}

		private class CampusArrowCell extends ResumeArrowDataCell {
			public void bindData() {
				super.bindData();
			}
		}
	}

	@Override
	protected void setImmerseLayout(View rootView, boolean defHasTopView) {
		// Always passes true for the top view, whatever the caller gave.
		super.setImmerseLayout(rootView, true);
	}

	@SuppressLint("HandlerLeak")
	class InputHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case MSG_RESIZE:
					// When the keyboard closes, the check layout is hidden and the rows are
					// rebuilt; SMALLER and -1 do nothing.
					if (msg.arg1 == BIGGER) { // 键盘关闭
						if (mSelector.mCheckLinearLayout != null) {
							mSelector.mCheckLinearLayout.setVisibility(View.GONE);
							refreshFormView();
						}
					}
					break;
			}
			super.handleMessage(msg);
		}
	}
}
