/*
 * Shows a resume form for adding or editing one training-experience entry. showForm starts the
 * screen with a user id and a training id, and a non-empty training id selects edit mode, where
 * the list loader fetches the entry from ApiResume. Add mode builds a template with default values
 * instead. Typed text, picked months and the display toggle are all written into the shared
 * ResumeFormData mForm, and each change rebuilds the eight rows through buildFormListData and
 * refreshFormView. Saving first checks for empty required values, then runs train_experience_save,
 * which either applies the server's check messages or closes the screen. Keyboard-hide events
 * travel from ResizeLayout through InputHandler messages.
 */
package com.quaranor.android.pages.resumecenter.form;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.ScrollView;
import android.widget.TextView;

import com.quaranor.android.R;
import com.quaranor.android.api.ApiResume;
import com.quaranor.android.pages.resumecenter.list.ResumeListTraActivity;
import com.quaranor.android.pages.resumecenter.resume_util.ResumeFormCellSelector;
import com.quaranor.android.pages.resumecenter.resume_util.ResumeFormData;
import com.quaranor.android.ui.JobBasicActivity;
import com.quaranor.android.ui.ProgressTipsTask;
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

/**
 * @Description: 简历-培训经历
 * 
 */
public class ResumeFormTraActivity extends JobBasicActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener,
		ResumeFormCellSelector.ResumeTextWatcher {

	/**
	 * BIGGER and SMALLER travel in Message.arg1 while MSG_RESIZE goes in Message.what, so BIGGER
	 * sharing the value 1 with MSG_RESIZE causes no clash.
	 */
	private static final int BIGGER = 1;
	private static final int MSG_RESIZE = 1;
	private static final int SMALLER = 2;

	private CommonTopView mTopView;
	/**
	 * True when a non-empty training id was passed in, which means an existing entry is being
	 * edited.
	 */
	private boolean mIsEditMode;

	/**
	 * Holds the source, save and copy data sets that onSaveInstanceState stores and recoveryData
	 * restores across rotation.
	 */
	private ResumeFormData mForm = new ResumeFormData();
	private DataListView mFormView = null;
	private ResumeFormCellSelector mSelector;
	/** 编辑ID or 添加为空 */
	private String mTrain_id = "";
	private String mUser_id = "";
	/**
	 * Parses the "yyyy-MM" month strings stored under timefrom and timeto to seed the date
	 * pickers; a Locale.US format keeps parsing independent of the device locale.
	 */
	private SimpleDateFormat mDateformat = new SimpleDateFormat("yyyy-MM",
			Locale.US);
	private ScrollView mScrollView = null;
	/**
	 * Set by the save click so that the next refreshFormView scrolls to the cell reported by
	 * getCellIndex; refreshFormView clears it again.
	 */
	private boolean mCommitFlag = false;
	/**
	 * Full root height, taken from the first layout pass; a later resize back to exactly this
	 * height counts as the keyboard closing.
	 */
	private int mHeight = 0;
	/**
	 * Created while the activity is constructed, so this Handler binds to that thread's looper and
	 * handles resize messages on the UI thread.
	 */
	private InputHandler mHandler = new InputHandler();

	public static void showForm(JobBasicActivity activity, String user_id,
			String train_id) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("user_id", user_id);
		// A null training id becomes "" so that onInitParams can call length() on it, and "" means
		// add mode.
		bundle.putString("train_id", train_id == null ? "" : train_id);
		intent.putExtras(bundle);
		intent.setClass(activity, ResumeFormTraActivity.class);
		activity.startActivity(intent);
	}

	@Override
	protected void onInitParams(Bundle bundle) {
		mUser_id = bundle.getString("user_id");
		mTrain_id = bundle.getString("train_id");
		// Expects the train_id extra to be present; showForm always puts one.
		mIsEditMode = mTrain_id.length() > 0;
	}

	@Override
	protected void setupViews(Bundle savedInstanceState) {
		setContentView(R.layout.my_resume_detail_listview_layout);
		setTitle(R.string.activity_title_resume_tradetail);
		setHasMenu(false);

		setTitle(mIsEditMode ? R.string.resume_traininglist_edit_title
				: R.string.resume_traininglist_add_title);
		mTopView = (CommonTopView) findViewById(R.id.topView);
		mTopView.setRightTitle(R.string.resume_basicinfo_title_save);
		mTopView.setRightButtonClick(true);

		mScrollView = (ScrollView) findViewById(R.id.scrollView);

		// Registers the save keys before initFormView builds rows that ask getCheckType and
		// getCheckMessage about those keys.
		initFormSetting();
		initFormView(savedInstanceState);

		ResizeLayout rootView = (ResizeLayout) findViewById(R.id.layout);
		rootView.setOnResizeListener(new ResizeLayout.OnResizeListener() {
			@Override
			public void OnResize(int w, int h, int oldw, int oldh) {
				// 记录初始高度，用于判断软键盘收起
				if (oldh == 0 && mHeight == 0) {
					mHeight = h;
				}
				// -1 marks a resize that is neither shrinking nor a return to mHeight;
				// InputHandler acts only on BIGGER. For example, a keyboard opening takes h from
				// 1000 to 600 (SMALLER), and closing it takes h from 600 back to 1000, which
				// equals mHeight (BIGGER).
				int change = -1;
				if (h < oldh) {
					change = SMALLER;
				} else if (oldh == 0) {
				} else if (h == mHeight) {
					change = BIGGER;
				}
				// The handling goes through mHandler instead of running inside the resize
				// callback.
				Message msg = new Message();
				msg.what = MSG_RESIZE;
				msg.arg1 = change;
				mHandler.sendMessage(msg);
			}
		});
	}

	private void initFormSetting() {
		// timefrom, trainname and trainlesson get a tip string resource and the other keys get 0;
		// timeto and describe are also marked with setOnlyCheckServ.
		mForm.bindSaveKey("timefrom",
				R.string.resume_traininginfo_tips_starttime);
		mForm.bindSaveKey("timeto", 0);
		mForm.setOnlyCheckServ("timeto", true);
		mForm.bindSaveKey("trainname",
				R.string.resume_traininginfo_tips_trainname);
		mForm.bindSaveKey("trainplace", 0);
		mForm.bindSaveKey("trainlesson",
				R.string.resume_traininginfo_tips_trainlesson);
		mForm.bindSaveKey("traincredit", 0);
		mForm.bindSaveKey("describe", 0);
		mForm.setOnlyCheckServ("describe", true);
		mForm.bindSaveKey("isshow", 0);
	}

	private void initFormView(Bundle savedInstanceState) {
		mFormView = (DataListView) findViewById(R.id.resumeListView);
		mFormView.setDivider(null);
		mFormView.setOnItemClickListener(this);
		// The list sits inside mScrollView with automatic height and its own scrolling off, so
		// refreshFormView scrolls the outer ScrollView to reach a row.
		mFormView.setEnableAutoHeight(true);
		mFormView.setScrollEnable(false);
		// The selector picks a cell class for each row and passes text edits back to onTextWatcher
		// through this activity.
		mSelector = new TraCellSelector(this);
		mFormView.setDataCellSelector(mSelector);

		if (mTrain_id.length() > 0) {

			// Save stays disabled until the entry has loaded; onLoadFinished, or recoveryData
			// after rotation, enables it again.
			mTopView.getRightButton().setEnabled(false);

			if (savedInstanceState == null) {
				mFormView.setDataLoader(new DataLoader() {
					@Override
					public DataItemResult fetchData(DataListAdapter adapter,
							int pageAt, int pageSize) {
						// 获取数据
						DataItemResult items = ApiResume
								.get_trainexp_info(mUser_id, mTrain_id);
						// On success the fetched detail becomes the form's source data and the
						// result is replaced by the built rows; on error the API result itself is
						// returned.
						if (!items.hasError) {
							mForm.initSourceData(items.detailInfo);
							// The describe row shows a formatted word count instead of the text
							// itself; a description that is blank after trimming gives an empty
							// count.
							if (mForm.getString("describe").trim()
									.length() > 0) {
								mForm.setString("desc_count",
										getString(
												R.string.resume_common_words_count_format,
												TextUtil.getTextSize(mForm
														.getString("describe"))));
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

						mTopView.getRightButton().setEnabled(true);
					}

				});
			} else {
				// 旋转数据数据还原
				recoveryData(savedInstanceState);
			}
		} else {

			if (savedInstanceState == null) {
				// 需要创建模板
				DataItemDetail tmpForm = new DataItemDetail();
				tmpForm.setStringValue("isshowname",
						getString(R.string.resume_traininginfo_isShowdefault));
				tmpForm.setStringValue("isshow", "1");
				tmpForm.setStringValue("timeto",
						getString(R.string.common_text_now));
				mForm.initSourceData(tmpForm);

				// Rows are appended directly because add mode has no loader.
				mFormView.appendData(buildFormListData());
			} else {
				// 旋转数据数据还原
				recoveryData(savedInstanceState);
			}
		}
	}

	// /数据恢复
	private void recoveryData(Bundle savedInstanceState) {

		if (savedInstanceState != null) {
			// Keys must match those written in onSaveInstanceState, including the spelling
			// "formSouceData".
			DataItemDetail source = (DataItemDetail) savedInstanceState
					.getParcelable("formSouceData");
			DataItemDetail save = (DataItemDetail) savedInstanceState
					.getParcelable("formSaveData");
			DataItemDetail copy = (DataItemDetail) savedInstanceState
					.getParcelable("formCopyData");
			mForm.recoverFormData(source, save, copy);
			// No loader runs after rotation, so the save button is enabled here directly.
			mTopView.getRightButton().setEnabled(true);
			refreshFormView();
		}
	}

	/**
	 * 绑定表单数据
	 * */
	private DataItemResult buildFormListData() {
		// Every row's ID is its title string resource, which onItemClick, onTextWatcher (through
		// the editor tag) and the cells use to tell rows apart. cellType 1 makes an arrow cell and
		// 0 an edit cell, but getCellClass turns the last row into the check-list cell whatever
		// its type, so the display-toggle row must stay last.
		DataItemResult items = new DataItemResult();

		DataItemDetail item = new DataItemDetail();
		item.setIntValue("ID", R.string.resume_traininginfo_title_fromtime);
		item.setStringValue("title",
				getString(R.string.resume_traininginfo_title_fromtime));
		item.setStringValue("value", mForm.getString("timefrom"));
		item.setIntValue("hint", R.string.resume_traininginfo_hint_starttime);
		item.setIntValue("checktype", mForm.getCheckType("timefrom"));
		item.setStringValue("checkmessage",
				mForm.getCheckMessage("timefrom"));
		item.setBooleanValue("isRequired", true);
		item.setIntValue("cellType", 1);
		items.addItem(item);

		DataItemDetail item1 = new DataItemDetail();
		item1.setIntValue("ID", R.string.resume_traininginfo_title_endtime);
		item1.setStringValue("title",
				getString(R.string.resume_traininginfo_title_endtime));
		item1.setStringValue("value", mForm.getString("timeto"));
		item1.setIntValue("hint", R.string.resume_eduinfo_hint_endtime);
		item1.setIntValue("checktype", mForm.getCheckType("timeto"));
		item1.setStringValue("checkmessage",
				mForm.getCheckMessage("timeto"));
		item1.setBooleanValue("isRequired", true);
		item1.setIntValue("cellType", 1);
		items.addItem(item1);

		DataItemDetail item2 = new DataItemDetail();
		item2.setIntValue("ID", R.string.resume_traininginfo_trainname);
		item2.setStringValue("title",
				getString(R.string.resume_traininginfo_trainname));
		item2.setStringValue("value", mForm.getString("trainname"));
		item2.setIntValue("hint", R.string.resume_traininginfo_hint_name);
		item2.setIntValue("checktype", mForm.getCheckType("trainname"));
		item2.setStringValue("checkmessage",
				mForm.getCheckMessage("trainname"));
		item2.setBooleanValue("isRequired", true);
		item2.setIntValue("cellType", 0);
		items.addItem(item2);

		DataItemDetail item3 = new DataItemDetail();
		item3.setIntValue("ID", R.string.resume_traininginfo_trainlesson);
		item3.setStringValue("title",
				getString(R.string.resume_traininginfo_trainlesson));
		item3.setStringValue("value", mForm.getString("trainlesson"));
		item3.setIntValue("hint", R.string.resume_traininginfo_hint_lesson);
		item3.setIntValue("checktype",
				mForm.getCheckType("trainlesson"));
		item3.setStringValue("checkmessage",
				mForm.getCheckMessage("trainlesson"));
		item3.setBooleanValue("isRequired", true);
		item3.setIntValue("cellType", 0);
		items.addItem(item3);

		DataItemDetail item4 = new DataItemDetail();
		// The place and credit rows carry no checktype, checkmessage or isRequired values.
		item4.setIntValue("ID", R.string.resume_traininginfo_trainplace);
		item4.setStringValue("title",
				getString(R.string.resume_traininginfo_trainplace));
		item4.setStringValue("value", mForm.getString("trainplace"));
		item4.setIntValue("hint", R.string.resume_traininginfo_hint_area);
		item4.setIntValue("cellType", 0);
		items.addItem(item4);

		DataItemDetail item5 = new DataItemDetail();
		item5.setIntValue("ID", R.string.resume_traininginfo_traincredit);
		item5.setStringValue("title",
				getString(R.string.resume_traininginfo_traincredit));
		item5.setStringValue("value", mForm.getString("traincredit"));
		item5.setIntValue("hint", R.string.resume_traininginfo_hint_credit);
		item5.setIntValue("cellType", 0);
		items.addItem(item5);

		DataItemDetail item6 = new DataItemDetail();
		item6.setIntValue("ID", R.string.resume_traininginfo_describe);
		item6.setStringValue("title",
				getString(R.string.resume_traininginfo_describe));
		// Shows desc_count, not the description; the description text is edited on a separate
		// screen opened from onItemClick.
		item6.setStringValue("value", mForm.getString("desc_count"));
		item6.setIntValue("checktype", mForm.getCheckType("describe"));
		item6.setStringValue("checkmessage",
				mForm.getCheckMessage("describe"));
		item6.setIntValue("hint", R.string.resume_traininginfo_hint_desc);
		item6.setIntValue("cellType", 1);
		items.addItem(item6);

		DataItemDetail item7 = new DataItemDetail();
		item7.setIntValue("ID", R.string.resume_eduinfo_title_istraining_show);
		item7.setStringValue("title",
				getString(R.string.resume_eduinfo_title_istraining_show));
		// isshowname holds the display text for the toggle, while isshow holds the value that is
		// saved.
		item7.setStringValue("value", mForm.getString("isshowname"));
		item7.setIntValue("cellType", 1);
		items.addItem(item7);

		return items;
	}

	@Override
	protected void backToParentActivity() {
		// Unsaved changes bring up a confirmation dialog instead of leaving; otherwise the
		// keyboard is hidden before the screen finishes.
		if (mForm.dataHasChanged()) {
			TipDialog.showConfirm(getString(R.string.common_text_message_tips),
					getString(R.string.common_text_editor_exit_tips), true);
		} else {
			SoftKeyboardUtil.hidenInputMethod(this);
			this.finish();
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.rightButton) {
			// 保存
			mForm.checkEmptyValue(new ResumeFormData.checkListener() {
				@Override
				public void checked(boolean hasempty) {
					mCommitFlag = true;
					refreshFormView();
					if (!hasempty) {
						SoftKeyboardUtil.hidenInputMethod(ResumeFormTraActivity.this);
						new train_experience_save().execute(new String[] { "" });
					}
				}
			});
		}
	}

	@Override
	public void onTextWatcher(final TextView editor, TextView hint, Message msg) {
		String value = editor.getText().toString().trim();
		switch ((Integer) editor.getTag()) {
		case R.string.resume_traininginfo_traincredit: {// 获得学分
			setHintTextView(editor.getText().toString(), hint);
			mForm.setString("traincredit", value);
			break;
		}
		case R.string.resume_traininginfo_trainlesson: {// 培训课程
			setHintTextView(editor.getText().toString(), hint);
			mForm.setString("trainlesson", value);
			break;
		}
		case R.string.resume_traininginfo_trainname: {// 培训名称
			setHintTextView(editor.getText().toString(), hint);
			mForm.setString("trainname", value);
			break;
		}
		case R.string.resume_traininginfo_trainplace: {// 培训地点
			setHintTextView(editor.getText().toString(), hint);
			mForm.setString("trainplace", value);
			break;
		}
		}
	}

	/**
	 * Non-empty text sets the hint to a single space and empty text clears it; a null hint leaves
	 * nothing to do.
	 */
	private void setHintTextView(String text, TextView hint) {
		if (text.length() > 0 && hint != null) {
			hint.setText(" ");
		} else if (hint != null) {
			hint.setText("");
		}
	}

	private void refreshFormView() {
		// Every change rebuilds all rows from mForm so that values and check messages stay in
		// sync.
		mFormView.replaceData(buildFormListData());
		if (mCommitFlag) {
			mCommitFlag = false;
			// Posted so that the scroll runs after the list has laid out the replaced rows. The
			// offset is index times 46dp plus index pixels; at density 2, index 2 gives dip2px(92)
			// + 2 = 186px. An index of -1 means no cell to show.
			mFormView.post(new Runnable() {
				@Override
				public void run() {
					int index = mForm.getCellIndex(mFormView);
					if (index != -1) {
						mScrollView.scrollTo(0, DeviceUtil.dip2px(index * 46)
								+ index);
					}
				}
			});
		}
	}

	private void setStartTime() {

		Calendar calendar = Calendar.getInstance();
		try {
			// An empty or non-month value such as the "now" text fails to parse; the exception is
			// only logged and the picker opens on today.
			Date date = mDateformat.parse(mForm.getString("timefrom"));
			calendar.setTime(date);
		} catch (ParseException e) {
			AppUtil.print(e);
		}

		VersionsCompatibleUtil.showDataPickDialog(this, new VersionsCompatibleUtil.OnCompDateSetListener() {
			@Override
			public void onCompDateSet(DatePicker view, int year,
					int monthOfYear, int dayOfMonth) {

				Calendar cal = Calendar.getInstance();
				cal.set(year, monthOfYear, dayOfMonth);
				// A past date is stored as year and month: month index 8 becomes 9 and is padded
				// to "09", giving "<year>-09". A date not before the present is clamped to the
				// current month.
				if (new Date().after(cal.getTime())) {
					monthOfYear += 1;
					String s = monthOfYear < 10 ? "0"
							+ String.valueOf(monthOfYear) : String
							.valueOf(monthOfYear);
					String data = String.valueOf(year) + "-" + s;
					mForm.setString("timefrom", data);
					refreshFormView();
				} else {
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM",
							Locale.US);
					String date = sdf.format(new Date());
					mForm.setString("timefrom", date);
					refreshFormView();
				}
			}
		}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DATE));
	}

	private void setEndTime() {

		Calendar calendar1 = Calendar.getInstance();
		try {
			// Same seeding as setStartTime; the "now" text fails to parse, so the picker opens on
			// today.
			Date date = mDateformat.parse(mForm.getString("timeto"));
			calendar1.setTime(date);
		} catch (ParseException e) {
			AppUtil.print(e);
		}
		VersionsCompatibleUtil.showDataPickDialog(this, new VersionsCompatibleUtil.OnCompDateSetListener() {

			@Override
			public void onCompDateSet(DatePicker view, int year,
					int monthOfYear, int dayOfMonth) {

				Calendar cal1 = Calendar.getInstance();
				cal1.set(year, monthOfYear, dayOfMonth);
				// Past dates become "yyyy-MM" the same way as the start time, but a date not
				// before the present stores the localized "now" text instead.
				if (new Date().after(cal1.getTime())) {
					monthOfYear += 1;
					String s = monthOfYear < 10 ? "0"
							+ String.valueOf(monthOfYear) : String
							.valueOf(monthOfYear);
					String data = String.valueOf(year) + "-" + s;
					mForm.setString("timeto", data);
					refreshFormView();
				} else {
					mForm.setString("timeto",
							getString(R.string.common_text_now));
					refreshFormView();
				}
			}
		}, calendar1.get(Calendar.YEAR), calendar1.get(Calendar.MONTH),
				calendar1.get(Calendar.DATE));
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// The position's row ID selects the action; text rows are edited in place and need no
		// click handling here.
		int ID = mFormView.getListData().getItem(arg2).getInt("ID");
		switch (ID) {
		case R.string.resume_traininginfo_describe: {
			// 培训描述
			ResumeDescriptionActivity.showDescription(this, !mIsEditMode,
					mUser_id, mTrain_id, mForm.getString("describe"));
			break;
		}
		case R.string.resume_traininginfo_title_endtime:
			setEndTime();
			break;
		case R.string.resume_traininginfo_title_fromtime:
			setStartTime();
			break;

		}
	}

	private class TraCellSelector extends ResumeFormCellSelector {
		public TraCellSelector(ResumeFormCellSelector.ResumeTextWatcher textwatcher) {
			super(textwatcher);
		}

		@Override
		protected Class<?>[] getCellClasses() {
			return new Class[] { TraArrowCell.class, TraEditCell.class,
					TraCheckListCell.class };
		}

		@Override
		public Class<?> getCellClass(DataListAdapter adapter, int position) {

			int cellType = adapter.getItem(position).getInt("cellType");

			// With eight rows, position 7 maps to TraCheckListCell, position 0 (cellType 1) to
			// TraArrowCell, and position 2 (cellType 0) to TraEditCell.
			return adapter.getCount() - 1 == position ? TraCheckListCell.class
					: cellType == 1 ? TraArrowCell.class
							: TraEditCell.class;
		}

		private class TraArrowCell extends ResumeFormCellSelector.ResumeArrowDataCell {
			@Override
			public void bindData() {
				super.bindData();
				if (mDetail.getInt("ID") == R.string.resume_eduinfo_title_istraining_show) {
					ViewGroup.LayoutParams prams = mTitle.getLayoutParams();
					prams.width = DeviceUtil.dip2px(200.0F);
				}
			}

		}

		private class TraEditCell extends ResumeFormCellSelector.ResumeEditDataCell {
			@Override
			public void bindData() {
				super.bindData();

				// The credit row is the last text field, so its keyboard action becomes Done, and
				// its editor is tagged with the row ID that onTextWatcher switches on.
				if (mDetail.getInt("ID") == R.string.resume_traininginfo_traincredit) {
					mValueView.setTag(Integer.valueOf(mDetail.getInt("ID")));
					mValueView.setImeOptions(EditorInfo.IME_ACTION_DONE);
				}
			}
		}

		private class TraCheckListCell extends ResumeFormCellSelector.ResumeCheckListCell {
			@Override
			public void bindData() {
				super.bindData();

				// The listener is set again on every bind; a toggle writes both isshowname and
				// isshow into mForm through setFormYesOrNo.
				mCheckBox.setOnCheckedChangeListener(new ToggleButton.OnCheckedChangeListener() {
					@Override
					public void onCheckChanged(View checkView, boolean isChecked) {
						setFormYesOrNo(isChecked, mForm, ResumeFormTraActivity.this,
								"isshowname", "isshow");
					}
				});

			}

		}
	}

	@Override
	public void onBasicActivityResult(int retCode, Bundle bundle) {
		// A request to go back closes this form too; otherwise, unless the result comes from a
		// data dictionary, it carries the edited description under "content".
		if (bundle.getBoolean("isBackForResult")) {
			SoftKeyboardUtil.hidenInputMethod(this);
			finish();
		} else {
			if (!bundle.getBoolean("dataDictCallback")) {
				String edittextContent = bundle.getString("content");
				mForm.setString("describe", edittextContent);
				if (mForm.getString("describe").trim().length() > 0) {
					mForm.setString("desc_count", getString(
							R.string.resume_common_words_count_format,
							TextUtil.getTextSize(mForm.getString("describe"))));
				} else {
					mForm.setString("desc_count", "");
				}
				// In edit mode the description is mirrored into the copy data and the list
				// screen's mContentHasChanged flag is set.
				if (mIsEditMode) {
					mForm.getCopyData().setStringValue("describe",
							mForm.getString("describe"));
					ResumeListTraActivity.mContentHasChanged = true;
				}
			}
			// Runs for every result that does not close the screen, so the rows reflect the
			// current mForm.
			refreshFormView();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stores the three data sets under the keys that recoveryData reads back.
		if (outState != null && mForm != null) {
			outState.putParcelable("formCopyData", mForm.getCopyData());
			outState.putParcelable("formSouceData", mForm.getSouceData());
			outState.putParcelable("formSaveData", mForm.getSaveData());
		}

	}

	@Override
	protected void setImmerseLayout(View view, boolean defHasTopView) {
		// Always passes true for defHasTopView, whatever the caller gave.
		super.setImmerseLayout(view, true);
	}

	@SuppressLint("HandlerLeak")
	class InputHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_RESIZE:
				// 软键盘收起时隐藏勾选栏并刷新表单
				if (msg.arg1 == BIGGER && mSelector.mCheckLinearLayout != null) {
					mSelector.mCheckLinearLayout.setVisibility(View.GONE);
					refreshFormView();
				}
				break;
			}
			super.handleMessage(msg);
		}
	}

	private class train_experience_save extends ProgressTipsTask {

		public train_experience_save() {
			super(ResumeFormTraActivity.this);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The "now" text shown for an open-ended entry is sent to the server as an empty
			// timeto.
			if (mForm.getString("timeto").equals(
					getString(R.string.common_text_now))) {
				mForm.setString("timeto", "");
			}
		}

		@Override
		protected DataItemResult doInBackground(String... params) {

			// In add mode mTrain_id is "", so the same call serves both adding and editing.
			return ApiResume.set_trainexp_info(mUser_id, mTrain_id,
					mForm.getSaveData());
		}

		@Override
		protected void onTaskFinished(DataItemResult result) {
			if (result.hasError) {
				// On failure the "now" text is restored for display and the server's per-field
				// check details are applied; mCommitFlag was already cleared, so this refresh does
				// not scroll.
				if (mForm.getString("timeto").equals("")) {
					mForm.setString("timeto",
							getString(R.string.common_text_now));
				}
				mForm.upDataServiceCheck(result.detailInfo);
				refreshFormView();
			} else {
				// On success the server message is shown, the list screen is flagged to reload,
				// and this form closes.
				TipDialog.showTips(result.message);
				ResumeListTraActivity.mContentHasChanged = true;
				curActivity.finish();
			}
		}
	}

}
