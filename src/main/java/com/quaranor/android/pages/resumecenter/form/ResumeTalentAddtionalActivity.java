/*
 * Shows an editable list form for the extra details of one work-experience entry: who the person
 * reported to, the number of subordinates, the reason for leaving, a performance description and
 * an overseas flag. showTalentAddtional packs the entry and its ids into extras, onInitParams
 * reads them back, and setupViews builds the rows from mForm and mCata. Text edits arrive through
 * onTextWatcher and are written into both mForm and mCata. Saving either returns mForm's save data
 * at once for a new entry, or first sends it to the server through check_info_task.
 * onSaveInstanceState and recoveryData carry the form's three data snapshots across recreation.
 */
package com.quaranor.android.pages.resumecenter.form;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.TextView;

import com.quaranor.android.R;
import com.quaranor.android.api.ApiResume;
import com.quaranor.android.pages.resumecenter.resume_util.ResumeFormCellSelector;
import com.quaranor.android.pages.resumecenter.resume_util.ResumeFormData;
import com.quaranor.android.ui.JobBasicActivity;
import com.quaranor.android.util.ActivityHashCodeUtil;
import com.quaranor.android.util.SoftKeyboardUtil;
import com.quaranor.android.util.TextUtil;
import com.quaranor.android.views.CommonTopView;
import com.quaranor.android.views.ResizeLayout;
import com.quaranor.android.views.dialog.TipDialog;
import com.cysanix.lib_v1.app.AppUtil;
import com.cysanix.lib_v1.data.DataItemDetail;
import com.cysanix.lib_v1.data.DataItemResult;
import com.cysanix.lib_v1.list.DataListAdapter;
import com.cysanix.lib_v1.list.DataListView;
import com.cysanix.lib_v1.task.SilentTask;
import com.cysanix.lib_v2.animations.ToggleButtonView.ToggleButton;

/**
 * 工作经验--->新增和编辑Activity
 */
public class ResumeTalentAddtionalActivity extends JobBasicActivity implements AdapterView.OnItemClickListener, View.OnClickListener, ResumeFormCellSelector.ResumeTextWatcher{

	/**
	 * refresh listview
	 */
	private static final int MSG_RESIZE = 1;
	/**
	 * 大; bigger
	 */
	private static final int BIGGER = 1;
	/**
	 * 小; smaller
	 */
	private static final int SMALLER = 2;
	/**
	 * 简历ID
	 */
	private static String mResume_id = "";
	/**
	 * 工作ID
	 */
	private static String mWork_expid = "";
	/**
	 * 数据显示封装类
	 */
	private ResumeFormCellSelector mSelector;
	/**
	 * 编辑框目录
	 */
	private DataItemDetail mCata =  new DataItemDetail();
	/**
	 * 数据保存类
	 */
	private ResumeFormData mForm = new ResumeFormData();
	/**
	 * Holds the five form rows built by buildFormListData; the rows are appended on first start
	 * and replaced on every later refresh.
	 */
	private DataListView mListview = null;
	/**
	 * Read from the extras; decides both the save path in onClick and how a missing isoverseas
	 * value is defaulted in initFormView.
	 */
	private boolean mIsNew = false;
	/**
	 * Full layout height, taken from the first resize callback (when oldh is 0); a later height
	 * equal to it is read as the input method having closed.
	 */
	private int mHeight = 0;
	/**
	 * Receives the resize messages posted from the ResizeLayout listener and runs them through
	 * handleMessage.
	 */
	private InputHandler mHandler = new InputHandler();
	/**
	 * 显示工作经验--->新增和编辑Activity
	 * @param activity
	 * @param data  将要显示的数据
	 * @param isnew  是新增还是编辑（true为新增，false为编辑）
	 * @param resume_id  简历ID
	 * @param work_expid 工作ID
	 */
	public static void showTalentAddtional(JobBasicActivity activity,DataItemDetail data, boolean isnew, String resume_id, String work_expid) {
		// The request code is derived from this class, so the caller can match it to the result
		// that setDataResult returns under that same code.
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putParcelable("data", data);
		bundle.putBoolean("isnew", isnew);
		bundle.putString("resume_id", resume_id);
		bundle.putString("work_expid", work_expid);
		intent.putExtras(bundle);
		intent.setClass(activity, ResumeTalentAddtionalActivity.class);
		activity.startActivityForResult(intent,ActivityHashCodeUtil.getActivityResultCode(ResumeTalentAddtionalActivity.class));
	}

	@Override
	protected void onInitParams(Bundle bundle) {
		// When no entry is passed, mCata keeps the empty DataItemDetail from its field
		// initializer.
		if(bundle.getParcelable("data")!=null)
			mCata = (DataItemDetail)bundle.getParcelable("data");
		mIsNew = bundle.getBoolean("isnew");
		mResume_id=bundle.getString("resume_id");
		mWork_expid=bundle.getString("work_expid");
	}

	@Override
	protected void setupViews(Bundle savedInstanceState) {
		setContentView(R.layout.my_resume_detail_listview_layout);
		setTitle(R.string.activity_title_resume_talentaddtional);
		setHasMenu(false);
		CommonTopView mTopView = (CommonTopView)findViewById(R.id.topView);
		mTopView.setRightTitle(R.string.resume_basicinfo_title_save);
		mTopView.setRightButtonClick(true);
		initFormSetting();
		// Runs after initFormSetting has bound the form keys and before initFormView reads the
		// data into mForm and builds the rows.
		mForm.upDataServiceCheck(mCata);
		initFormView(savedInstanceState);
		ResizeLayout layout = (ResizeLayout) findViewById(R.id.layout);
		layout.setOnResizeListener(new ResizeLayout.OnResizeListener() {

			@Override
			public void OnResize(int w, int h, int oldw, int oldh) {
				// -1 is neither BIGGER nor SMALLER, so the handler ignores it. For example, the
				// first call with oldh 0 and h 1200 sets mHeight to 1200 and sends -1. A drop to
				// 700 sends SMALLER, and the return from 700 to 1200 sends BIGGER.
				int change = -1;
				if(oldh==0&&mHeight==0) {
					mHeight = h;
				}
				if(h < oldh) { // when show input method
					change = SMALLER;
				} else if(oldh != 0 && h == mHeight) { // when input method hiden
					change = BIGGER;
				}
				Message msg = new Message();
				msg.what = MSG_RESIZE;
				msg.arg1 = change;
				mHandler.sendMessage(msg);
			}
		});

	}

	private void initFormSetting() {
		// Each of the five keys is bound with 0. setOnlyCheckServ is set on four of them;
		// isoverseas is bound without it.
		mForm.bindSaveKey("reportboss", 0);
		mForm.setOnlyCheckServ("reportboss",true);
		mForm.bindSaveKey("reportperson", 0);
		mForm.setOnlyCheckServ("reportperson",true);
		mForm.bindSaveKey("leavereason", 0);
		mForm.setOnlyCheckServ("leavereason",true);
		mForm.bindSaveKey("score", 0);
		mForm.setOnlyCheckServ("score",true);
		mForm.bindSaveKey("isoverseas",0);
	}

	private void initFormView(Bundle savedInstanceState) {
		mListview = (DataListView) findViewById(R.id.resumeListView);
		mListview.setDivider(null);
		mListview.setOnItemClickListener(this);
		mListview.setEnableAutoHeight(true);
		mListview.setScrollEnable(false);
		mSelector = new TalentAddCellSelector(this);
		mListview.setDataCellSelector(mSelector);
		// The isoverseas value is normalised only on a fresh start; after recreation the saved
		// snapshots are used as they stand.
		if(savedInstanceState == null) {
			// For a new entry, an empty value or "0" becomes "0" with the overseas label, and
			// anything else becomes "1". When editing, only "0" maps to "0", so an empty value
			// becomes "1".
			if (mIsNew) {
				if (mCata.getString("isoverseas").trim().length() < 1) {
					mCata.setStringValue("isoverseasname", getString(R.string.resume_common_overseasdefault));
					mCata.setStringValue("isoverseas", "0");
				} else if ("0".equals(mCata.getString("isoverseas"))) {
					mCata.setStringValue("isoverseasname", getString(R.string.resume_common_overseasdefault));
					mCata.setStringValue("isoverseas", "0");
				} else {
					mCata.setStringValue("isoverseasname", getString(R.string.resume_common_showonresumedefault));
					mCata.setStringValue("isoverseas", "1");
				}
			} else {
				if ("0".equals(mCata.getString("isoverseas"))) {
					mCata.setStringValue("isoverseasname", getString(R.string.resume_common_overseasdefault));
					mCata.setStringValue("isoverseas", "0");
				} else {
					mCata.setStringValue("isoverseasname", getString(R.string.resume_common_showonresumedefault));
					mCata.setStringValue("isoverseas", "1");
				}
			}
			mForm.initSourceData(mCata);
			// The performance row displays desc_count, a formatted count from TextUtil.getTextSize
			// of score, not the score text itself; an empty or blank score shows nothing.
			if(mForm.getString("score").trim().length() > 0) {
				mForm.setString("desc_count",getString(R.string.resume_common_words_count_format,TextUtil.getTextSize(mForm.getString("score"))));
			} else {
				mForm.setString("desc_count","");
			}
			mListview.appendData(buildFormListData());
		} else {
			recoveryData(savedInstanceState);
		}
	}

	private void recoveryData(Bundle savedInstanceState) {
		if(savedInstanceState != null) {
			// Keeps the same mCata object and replaces its contents with the saved copy.
			mCata.clear().append((DataItemDetail)savedInstanceState.getParcelable("data"));
			DataItemDetail source = (DataItemDetail)savedInstanceState.getParcelable("formSouceData");
			DataItemDetail save = (DataItemDetail)savedInstanceState.getParcelable("formSaveData");
			DataItemDetail copy = (DataItemDetail)savedInstanceState.getParcelable("formCopyData");
			// The keys read here, including the spelling "formSouceData", must match the ones
			// written in onSaveInstanceState, or the snapshots come back null.
			mForm.recoverFormData(source, save, copy);
			refreshFormView();
		}
	}

	private void refreshFormView() {
		mListview.replaceData(buildFormListData());
	}

	/**
	 * Row order matters: getCellClass renders the last row as the check-list cell whatever its
	 * cellType, and each row's ID (a string resource id) drives onItemClick, bindData and
	 * onTextWatcher.
	 */
	private DataItemResult buildFormListData() {
		DataItemResult items = new DataItemResult();
		DataItemDetail item0 = new DataItemDetail();
		item0.setIntValue("ID", R.string.resume_traininginfo_title_reportboss);
		item0.setStringValue("title",getString(R.string.resume_traininginfo_title_reportboss));
		item0.setStringValue("value",mForm.getString("reportboss"));
		item0.setIntValue("hint",R.string.resume_traininginfo_hint_reportboss);
		item0.setIntValue("checktype",mForm.getCheckType("reportboss"));
		item0.setStringValue("checkmessage",mForm.getCheckMessage("reportboss"));
		item0.setIntValue("cellType",0);
		items.addItem(item0);

		DataItemDetail item1 = new DataItemDetail();
		item1.setIntValue("ID", R.string.resume_traininginfo_title_reportperson);
		item1.setStringValue("title",getString(R.string.resume_traininginfo_title_reportperson));
		item1.setStringValue("value",mForm.getString("reportperson"));
		item1.setIntValue("hint",R.string.resume_traininginfo_hint_reportperson);
		item1.setIntValue("checktype",mForm.getCheckType("reportperson"));
		item1.setStringValue("checkmessage",mForm.getCheckMessage("reportperson"));
		item1.setIntValue("cellType",0);
		items.addItem(item1);

		DataItemDetail item2 = new DataItemDetail();
		item2.setIntValue("ID", R.string.resume_traininginfo_title_leavereason);
		item2.setStringValue("title",getString(R.string.resume_traininginfo_title_leavereason));
		item2.setStringValue("value",mForm.getString("leavereason"));
		item2.setIntValue("hint",R.string.resume_traininginfo_hint_leavereason);
		item2.setIntValue("checktype",mForm.getCheckType("leavereason"));
		item2.setStringValue("checkmessage",mForm.getCheckMessage("leavereason"));
		item2.setIntValue("cellType",0);
		items.addItem(item2);

		DataItemDetail item3 = new DataItemDetail();
		item3.setIntValue("ID", R.string.activity_title_resume_performance);
		item3.setStringValue("title", getString(R.string.activity_title_resume_performance));
		item3.setStringValue("value", mForm.getString("desc_count"));
		item3.setIntValue("hint", R.string.resume_traininginfo_hint_performance);
		item3.setIntValue("checktype",mForm.getCheckType("desc_count"));
		item3.setStringValue("checkmessage",mForm.getCheckMessage("desc_count"));
		// cellType 1 makes this an arrow cell; tapping it opens ResumeDescriptionActivity through
		// onItemClick.
		item3.setIntValue("cellType",1);
		items.addItem(item3);
		DataItemDetail item4 = new DataItemDetail();
		item4.setIntValue("ID", R.string.resume_traininginfo_title_overseas_workexp);
		item4.setStringValue("title",getString(R.string.resume_traininginfo_title_overseas_workexp));
		item4.setStringValue("value", mForm.getString("isoverseasname"));
		// This row's cellType is not used for its cell, because it is the last position.
		item4.setIntValue("cellType",1);
		items.addItem(item4);
		return items;
	}

	@Override
	protected void backToParentActivity() {
		// With unsaved changes, a confirm dialog is shown and the activity stays open; otherwise
		// the keyboard is hidden and the activity finishes.
		if(mForm.dataHasChanged()) {
			TipDialog.showConfirm(getString(R.string.common_text_message_tips),getString(R.string.common_text_editor_exit_tips),true);
		} else {
			SoftKeyboardUtil.hidenInputMethod(ResumeTalentAddtionalActivity.this);
			this.finish();
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.rightButton) { // save button click
			// A new entry is only handed back to the caller, while an existing one is first sent
			// to the server for validation and saving.
			if (mIsNew) {
				setDataResult(); // 新增时，直接返回
			} else {
				new check_info_task().execute("");
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Only the performance row reacts to taps; the edit rows and the check-list row fall to
		// the default case.
		int ID = mListview.getListData().getItem(position).getInt("ID");
		switch (ID) {
			case R.string.activity_title_resume_performance:
				ResumeDescriptionActivity.showDescription(ResumeTalentAddtionalActivity.this,
						mIsNew, mResume_id, mWork_expid, mForm.getString("score"));
				break;
			default:
				break;
		}

	}

	private void setDataResult() {
		Bundle bundle = new Bundle();
		// The result carries mForm's save data under "data", and the parent receives it under this
		// class's result code.
		bundle.putParcelable("data", mForm.getSaveData());
		BasicActivityFinish(ActivityHashCodeUtil.getActivityResultCode(ResumeTalentAddtionalActivity.class),bundle);
	}

	private class TalentAddCellSelector extends ResumeFormCellSelector {

		public TalentAddCellSelector(ResumeTextWatcher watcher) {
			super(watcher);
		}

		@Override
		protected Class<?>[] getCellClasses() {
			return new Class<?>[] { ResumeArrowDataCell.class , TalentAddEditCell.class, TalentAddtionalCheckListCell.class};
		}

		@Override
		public Class<?> getCellClass(DataListAdapter adapter, int position) {
			int cellType = adapter.getItem(position).getInt("cellType");
			// With five rows, positions 0 to 2 become edit cells, position 3 (cellType 1) becomes
			// an arrow cell, and position 4 becomes the check-list cell.
			return adapter.getCount() - 1 == position ? TalentAddtionalCheckListCell.class : (cellType == 1 ? ResumeArrowDataCell.class: TalentAddEditCell.class);
		}

		private class TalentAddEditCell extends ResumeEditDataCell{

			@Override
			public  void bindData() {
				super.bindData();
				// Leaving reason is the last text row, so its keyboard action is set to Done.
				if(mDetail.getInt("ID")==R.string.resume_traininginfo_title_leavereason){
					mValueView.setImeOptions(EditorInfo.IME_ACTION_DONE);
				}
				if(mDetail.getInt("ID")==R.string.resume_traininginfo_title_reportperson){
					// The subordinate count takes digits only, capped at 5 characters, with
					// TextUtil.limitNum applied to the same view on top of that.
					mValueView.setInputType(InputType.TYPE_CLASS_NUMBER);
					InputFilter[] filters = {new InputFilter.LengthFilter(5)};
					mValueView.setFilters(filters);
					TextUtil.limitNum(mValueView);
				}
			}
		}

		private class TalentAddtionalCheckListCell extends ResumeCheckListCell {
			@Override
			public void bindData() {
				super.bindData();
				mCheckBox.setTextOn(getString(R.string.resume_common_showonresumedefault));
				mCheckBox.setTextOff(getString(R.string.resume_common_overseasdefault));
				mCheckBox.setOnCheckedChangeListener(new ToggleButton.OnCheckedChangeListener() {
					@Override
					public void onCheckChanged(View checkView, boolean isChecked) {
						// The flag is written into both mForm and mCata under the same keys, so
						// the saved data and the state kept in onSaveInstanceState stay in step.
						setFormYesOrNo(isChecked, mForm,
								ResumeTalentAddtionalActivity.this,
								"isoverseasname", "isoverseas");
						setItemYesOrNo(isChecked, mCata,
								ResumeTalentAddtionalActivity.this,
								"isoverseasname", "isoverseas");
					}
				});
			}
		}
	}

	private class check_info_task extends SilentTask {
		@Override
		protected DataItemResult doInBackground(String... params) {
			// Runs off the main thread and sends the current save data for this resume and
			// work-experience id.
			return ApiResume.set_workexp_info(mResume_id, mWork_expid, mForm.getSaveData());
		}

		@Override
		protected void onTaskFinished(DataItemResult result) {
			// On error, the server's detailInfo becomes the form's check types and messages, and
			// the rows are rebuilt to show them. The activity stays open until a save succeeds.
			if (result.hasError) {
				mForm.upDataServiceCheck(result.detailInfo);
				refreshFormView();
			} else {
				setDataResult();
			}
		}
	}

	@Override
	public void onTextWatcher(TextView editor, TextView hint, Message msg) {
		// The stored value is trimmed, while the hint uses the raw text, so input made only of
		// spaces still clears the hint but saves as empty.
		String value = editor.getText().toString().trim();
		int ID = (Integer) editor.getTag();
		switch (ID) {
			case R.string.resume_traininginfo_title_reportboss:
				setHintTextView(editor.getText().toString(), hint);
				mForm.setString("reportboss", value);
				mCata.setStringValue("reportboss", value);
				break;
			case R.string.resume_traininginfo_title_reportperson:
				setHintTextView(editor.getText().toString(), hint);
				// Sets the numeric input type again when it is found changed, matching what
				// TalentAddEditCell sets at bind time.
				if (editor.getInputType() != InputType.TYPE_CLASS_NUMBER) {
					editor.setInputType(InputType.TYPE_CLASS_NUMBER);
				}
				mForm.setString("reportperson", value);
				mCata.setStringValue("reportperson", value);
				break;
			case R.string.resume_traininginfo_title_leavereason:
				setHintTextView(editor.getText().toString(), hint);
				mForm.setString("leavereason", value);
				mCata.setStringValue("leavereason", value);
				break;
			default:
				break;
		}

	}

	private void setHintTextView(String text, TextView hint) {
		if (hint != null) {
			// A single space is used rather than hiding the view, so that the hint text disappears
			// once anything is typed.
			if (text.length() > 0) {
				hint.setText(" ");
			} else {
				hint.setText("");
			}
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// These four keys are exactly the ones recoveryData reads back.
		if(outState != null && mCata != null && mForm != null) {
			outState.putParcelable("data", mCata);
			outState.putParcelable("formCopyData", mForm.getCopyData());
			outState.putParcelable("formSouceData", mForm.getSouceData());
			outState.putParcelable("formSaveData", mForm.getSaveData());
		}
	}

	@Override
	public void onBasicActivityResult(int retCode, Bundle bundle) {
		// When a child screen asks to return all the way to the caller, this screen closes as
		// well, without saving.
		if (bundle.getBoolean("isBackForResult")) {
			SoftKeyboardUtil.hidenInputMethod(ResumeTalentAddtionalActivity.this);
			this.finish();
		} else {
			// Only the description screen's result code updates score; any other code just falls
			// through to the refresh.
			if (ActivityHashCodeUtil.getActivityResultCode(ResumeDescriptionActivity.class) == retCode) {
				String edittextContent = bundle.getString("content"); // 从Activity中获取数据
				mForm.setString("score",edittextContent);
				if(mCata != null) {
					mCata.setStringValue("score", mForm.getString("score"));
					// The copy snapshot is updated only when editing an existing entry; for a new
					// entry the copy snapshot is left as it was.
					if(!mIsNew) {
						mForm.getCopyData().setStringValue("score",mForm.getString("score"));
					}
				} else {
					AppUtil.print("data has been destory!!!");
				}
				if (mForm.getString("score").trim().length() > 0) {
					mForm.setString("desc_count",getString(R.string.resume_common_words_count_format,TextUtil.getTextSize(mForm.getString("score"))));
				} else {
					mForm.setString("desc_count","");
				}
			}
			// Runs for every result that is not isBackForResult, so the rows show the new
			// desc_count.
			refreshFormView();
		}
	}
	@SuppressLint("HandlerLeak")
	class InputHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_RESIZE:
				// Only BIGGER, sent when the input method has closed, is acted on: the selector's
				// check layout is hidden and the rows are rebuilt. SMALLER and -1 are ignored.
				if (msg.arg1 == BIGGER  && mSelector.mCheckLinearLayout!=null) {
					mSelector.mCheckLinearLayout.setVisibility(View.GONE);
					refreshFormView();
				} 
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	}
	@Override
	protected void setImmerseLayout(View view, boolean defHasTopView) {
		// Always passes true for defHasTopView, whatever the caller asked for.
		super.setImmerseLayout(view, true);
	}
}
