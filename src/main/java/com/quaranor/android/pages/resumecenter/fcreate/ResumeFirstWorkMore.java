/*
 * Collects one work-experience entry during resume creation. The entry starts blank when no id is
 * given; otherwise it is loaded from the server through ApiResume.get_workexp_info. All values
 * live in mForm, and buildFormListData turns them into the rows that mFormView draws through
 * WorkCellSelector. Every edit writes back to mForm and then calls refreshFormView to rebuild the
 * rows: typed text, date pickers, dictionary-picker results and the description screen's result.
 * Saving first runs checkEmptyValue, then work_experience_save posts mForm's save data in the
 * background, and afterSaveWork routes to a new blank form, the resume home or job search. The
 * back key is swallowed, so the page is left only through the skip button or the save buttons and
 * their dialogs.
 */
package com.quaranor.android.pages.resumecenter.fcreate;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ScrollView;
import android.widget.TextView;

import com.quaranor.android.R;
import com.quaranor.android.api.ApiResume;
import com.quaranor.android.business.usermanager.UserCoreInfo;
import com.quaranor.android.pages.fans.util.FansCache;
import com.quaranor.android.pages.jobsearch.JobSearchActivity;
import com.quaranor.android.pages.resumecenter.ResumeSummaryActivity;
import com.quaranor.android.pages.resumecenter.form.ResumeDescriptionActivity;
import com.quaranor.android.pages.resumecenter.form.ResumeTalentAddtionalActivity;
import com.quaranor.android.pages.resumecenter.home.ResumeHomeActivity;
import com.quaranor.android.pages.resumecenter.list.ResumeListWorkActivity;
import com.quaranor.android.pages.resumecenter.resume_util.ResumeFormCellSelector;
import com.quaranor.android.pages.resumecenter.resume_util.ResumeFormData;
import com.quaranor.android.ui.JobBasicActivity;
import com.quaranor.android.ui.ProgressTipsTask;
import com.quaranor.android.ui.picker.DataDictPicker;
import com.quaranor.android.util.ActivityHashCodeUtil;
import com.quaranor.android.util.SoftKeyboardUtil;
import com.quaranor.android.util.TextUtil;
import com.quaranor.android.util.VersionsCompatibleUtil;
import com.quaranor.android.views.CommonWhiteTopView;
import com.quaranor.android.views.ResizeLayout;
import com.quaranor.android.views.dialog.TipDialog;
import com.quaranor.android.views.dialog.TipDialogActivity;
import com.cysanix.lib_v1.app.AppUtil;
import com.cysanix.lib_v1.data.DataItemDetail;
import com.cysanix.lib_v1.data.DataItemResult;
import com.cysanix.lib_v1.data.ObjectSessionStore;
import com.cysanix.lib_v1.device.DeviceUtil;
import com.cysanix.lib_v1.list.DataListAdapter;
import com.cysanix.lib_v1.list.DataListView;
import com.cysanix.lib_v1.list.DataLoadFinishListener;
import com.cysanix.lib_v1.list.DataLoader;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 简历创建-添加工作经验页面
 */
public class ResumeFirstWorkMore extends JobBasicActivity implements AdapterView.OnItemClickListener, View.OnClickListener, ResumeFormCellSelector.ResumeTextWatcher {

	/**
	 * Static, so every instance of this activity shares it; initFormView sets it, and onItemClick
	 * and onBasicActivityResult read it to tell adding from editing.
	 */
	private static boolean mIsNew = false;
	protected ScrollView mScrollView;
	private Button mWorkMore;
	private Button mWorkSave;
	private ResumeFormData mForm = new ResumeFormData();
	private CommonWhiteTopView mTopView;
	/**
	 * An empty string selects add mode in setupViews and initFormView; showForm turns a null id
	 * into "" so those length checks see an empty string.
	 */
	private String mWork_expid = "";  //工作经验id,为空时表示新增 
	private String mResume_id = ""; //独立个人简历id
	private DataListView mFormView = null;
	private int mActionType;
	/**
	 * Parses stored "yyyy-MM" values to seed the date pickers; Locale.US keeps the digits and
	 * pattern independent of the device language.
	 */
	private SimpleDateFormat mDateformat = new SimpleDateFormat("yyyy-MM", Locale.US);//时间显示戳

	/**
	 * Set on every save attempt and reset by the next refreshFormView, which is the only refresh
	 * that scrolls to the first row that failed its check.
	 */
	private boolean mCommitFlag = false; // 表示数据是否已提交
	/**
	 * Request code kept so that "add more" can reopen a blank form with the same code it was
	 * started with.
	 */
	private int mForResultCord;
	private ResumeFormCellSelector mSelector;

	/**
	 * BIGGER and SMALLER are the resize directions carried in msg.arg1 from the resize listener to
	 * InputHandler.
	 */
	private final static int BIGGER = 1;
	private final static int SMALLER = 2;

	/**
	 * Full layout height recorded on the first measure; a later return to this height is read as
	 * the keyboard closing.
	 */
	private int mHeight = 0;
	private InputHandler mHandler = new InputHandler();
	private static final int MSG_RESIZE = 1;

	/**
	 * 打开简历创建的--添加工作经历页面
	 * 
	 * @param activity 调用成功后，返回的activity
	 * @param resume_id 简历id
	 * @param fromCode 回调编码
	 * @param actionType 动作状态码
	 * @param work_expid 工作经历id,为空时表示新增  
	 */
	public static void showForm(JobBasicActivity activity, String resume_id, int fromCode, int actionType, String work_expid) {
		// fromCode is used twice: as the request code for startActivityForResult and as the stored
		// forResultCord extra.
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("resume_id", resume_id);
		bundle.putString("work_expid", work_expid == null ? "" : work_expid);
		bundle.putInt("actionType", actionType);
		bundle.putInt("forResultCord", fromCode);
		intent.putExtras(bundle);
		intent.setClass(activity, ResumeFirstWorkMore.class);
		activity.startActivityForResult(intent, fromCode);
	}

	@Override
	protected void onInitParams(Bundle bundle) {
		mResume_id = bundle.getString("resume_id");
		mWork_expid = bundle.getString("work_expid");
		mForResultCord = bundle.getInt("forResultCord");
		mActionType = bundle.getInt("actionType");
	}

	@Override
	public void setupViews(Bundle savedInstanceState) {
		// The title reflects add or edit mode; the top view's right button becomes the skip
		// action, and its back arrow is hidden to match onKeyDown.
		this.setContentView(R.layout.resume_first_create_work_more);
		setHasMenu(false);

		//判断是否新增工作经历
		if (mWork_expid.length() < 1) {
			this.setTitle(R.string.resume_worklist_title_add);
		} else {
			this.setTitle(R.string.resume_worklist_title_edit);
		}
		mTopView = (CommonWhiteTopView) findViewById(R.id.topView);
		mTopView.setRightTitle(R.string.resume_first_create_workinfo_next);
		mTopView.setRightButtonClick(true);
		mTopView.hideGoBack();
		mScrollView = (ScrollView) findViewById(R.id.customscrollview);

		mWorkMore = (Button) findViewById(R.id.resume_first_work_more);
		mWorkMore.setOnClickListener(this);
		mWorkSave = (Button) findViewById(R.id.resume_first_work_done);
		mWorkSave.setOnClickListener(this);

		// initFormSetting binds the saved keys before initFormView builds rows that read each
		// key's check type and message.
		initFormSetting();
		initFormView(savedInstanceState);
		ResizeLayout resizeview = (ResizeLayout) findViewById(R.id.work_more_layout);
		resizeview.setOnResizeListener(null);
		resizeview.setOnResizeListener(new ResizeLayout.OnResizeListener() {

			@Override
			public void OnResize(int w, int h, int oldw, int oldh) {
				// Only the very first measure (oldh 0) sets the baseline height.
				if (oldh == 0 && mHeight == 0) {
					mHeight = h;
				}

				//判断键盘收起还是弹出
				int change = -1;
				if (h < oldh) {
					change = SMALLER;
				} else if (oldh != 0 && h == mHeight) {
					change = BIGGER;
				}
				// Posting through mHandler runs the refresh on a later pass of the main message
				// queue, not inside the resize callback.
				Message msg = new Message();
				msg.what = MSG_RESIZE;
				msg.arg1 = change;
				mHandler.sendMessage(msg);
			}
		});
	}

	/**
	 *  工作经历表单配置
	 */
	private void initFormSetting() {
		// funtype and indtype are saved by code while their rows show funtypename and indtypename.
		// Those name keys and desc_count are display values that are not bound here. A tip id of 0
		// binds a key with no tip string.
		mForm.bindSaveKey("timefrom", R.string.resume_workinfo_tips_starttime);
		mForm.bindSaveKey("timeto", 0);
		mForm.setOnlyCheckServ("timeto", true);
		mForm.bindSaveKey("coname", R.string.resume_workinfo_tips_company);
		mForm.bindSaveKey("funtype", R.string.resume_workinfo_tips_funtype);
		mForm.bindSaveKey("position", R.string.resume_workinfo_tips_workposition);
		mForm.bindSaveKey("workdesc", R.string.resume_workinfo_tips_workdesc);
		mForm.bindSaveKey("indtype", 0);
		mForm.bindSaveKey("department", 0);
		mForm.setOnlyCheckServ("department", true);
	}

	/* (non-Javadoc)
	 * @see com.quaranor.android.pages.resumecenter.resume_util.ResumeFormCellSelector.ResumeTextWatcher#onTextWatcher(android.widget.TextView, android.widget.TextView, android.os.Message)
	 */
	@Override
	public void onTextWatcher(TextView txt_edit, TextView txt_hint, Message msg) {
		// The edit view's tag is its row's ID, the title string resource set in buildFormListData;
		// it routes the text to a form key. Only the stored value is trimmed, so text of only
		// spaces still sets the hint to a space but stores "".
		String value = txt_edit.getText().toString().trim();
		int ID = (Integer) txt_edit.getTag();
		switch (ID) {
		/** 公司名称 */
		case R.string.resume_traininginfo_title_company:
			setHintTextView(txt_edit.getText().toString(), txt_hint);
			mForm.setString("coname", value);
			break;
		/** 所在部门 */
		case R.string.resume_traininginfo_title_department:
			setHintTextView(txt_edit.getText().toString(), txt_hint);
			mForm.setString("department", value);
			break;
		/** 岗位名称 */
		case R.string.resume_traininginfo_title_position:
			setHintTextView(txt_edit.getText().toString(), txt_hint);
			mForm.setString("position", value);
			break;
		}
	}

	/**
	 * Non-empty text gives the hint a single space; empty text clears it.
	 */
	private void setHintTextView(String str, TextView hint) {
		if (str.length() > 0 && hint != null) {
			hint.setText(" ");
		} else {
			hint.setText("");
		}
	}

	/**
	 * 初始化表单数据
	 */
	private void initFormView(Bundle savedInstanceState) {
		// The list sizes itself to its content and does not scroll; mScrollView scrolls the whole
		// page, which refreshFormView relies on.
		mFormView = (DataListView) findViewById(R.id.resumeListView);
		mFormView.setDivider(null);
		mFormView.setOnItemClickListener(this);
		mFormView.setEnableAutoHeight(true);
		mFormView.setScrollEnable(false);
		mSelector = new WorkCellSelector(this);
		mFormView.setDataCellSelector(mSelector);

		//新增or修改
		if (mWork_expid.length() < 1) {
			mIsNew = true;
			if (savedInstanceState == null) {
				DataItemDetail tmpForm = new DataItemDetail();
				tmpForm.setStringValue("timeto", getString(R.string.common_text_now));
				mForm.initSourceData(tmpForm);
				mFormView.appendData(buildFormListData());
			} else {
				recoveryData(savedInstanceState);
			}

		} else {
			mIsNew = false;
			// For an edit, the three buttons stay disabled until the load finishes; the finish
			// listener re-enables them.
			showOtherView(false);

			if (savedInstanceState == null) {
				mFormView.setDataLoader(new DataLoader() {
					public DataItemResult fetchData(DataListAdapter adapter, int pageAt, int pageSize) {
						DataItemResult items = ApiResume.get_workexp_info(mResume_id, mWork_expid);
						// On an error the result is returned unchanged and the form is not seeded;
						// on success the rows are rebuilt from the loaded detail.
						if (!items.hasError) {
							mForm.initSourceData(items.detailInfo);
							// desc_count is the text shown on the description row, the word-count
							// format filled from TextUtil.getTextSize of workdesc; a blank
							// description shows nothing.
							if (mForm.getString("workdesc").trim().length() > 0) {
								mForm.setString("desc_count", getString(R.string.resume_common_words_count_format, TextUtil.getTextSize(mForm.getString("workdesc"))));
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
						showOtherView(true);
					}
				});
			} else {
				recoveryData(savedInstanceState);
			}
		}
	}

	/**
	 * 恢复界面信息
	 * @param savedInstanceState
	 */
	private void recoveryData(Bundle savedInstanceState) {
		// The three parcel keys must match the ones onSaveInstanceState writes, spelling included.
		// Buttons are enabled right away because no server load follows.
		if (null != savedInstanceState) {
			DataItemDetail sourData = savedInstanceState.getParcelable("formSouceData");
			DataItemDetail saveData = savedInstanceState.getParcelable("formSaveData");
			DataItemDetail copyData = savedInstanceState.getParcelable("formCopyData");
			mForm.recoverFormData(sourData, saveData, copyData);
			showOtherView(true);
			refreshFormView();
		}
	}

	/**
	 * Enables or disables the skip, add-more and done buttons together.
	 */
	private void showOtherView(boolean b) {
		mTopView.getRightButton().setEnabled(b);
		mWorkMore.setEnabled(b);
		mWorkSave.setEnabled(b);
	}

	/**
	 * Builds the rows in a fixed order. Each ID is the row's title string resource, which
	 * onTextWatcher and onItemClick switch on. cellType 1 marks arrow rows that open a picker or
	 * screen; 0 marks rows edited in place.
	 */
	private DataItemResult buildFormListData() {
		DataItemResult items = new DataItemResult();
		DataItemDetail item;

		//开始时间
		item = new DataItemDetail();
		item.setIntValue("ID", R.string.resume_workinfo_title_starttime);
		item.setStringValue("title", getString(R.string.resume_workinfo_title_starttime));
		item.setStringValue("value", mForm.getString("timefrom"));
		item.setBooleanValue("isRequired", true);
		item.setIntValue("checktype", mForm.getCheckType("timefrom"));
		item.setStringValue("checkmessage", mForm.getCheckMessage("timefrom"));
		item.setIntValue("hint", R.string.resume_workinfo_hint_starttime);
		item.setIntValue("cellType", 1);
		items.addItem(item);

		//结束时间
		item = new DataItemDetail();
		item.setIntValue("ID", R.string.resume_workinfo_title_endtime);
		item.setStringValue("title", getString(R.string.resume_workinfo_title_endtime));
		item.setStringValue("value", mForm.getString("timeto"));
		item.setBooleanValue("isRequired", true);
		item.setIntValue("checktype", mForm.getCheckType("timeto"));
		item.setStringValue("checkmessage", mForm.getCheckMessage("timeto"));
		item.setIntValue("hint", R.string.resume_eduinfo_hint_endtime);
		item.setIntValue("cellType", 1);
		items.addItem(item);

		//公司名称
		item = new DataItemDetail();
		item.setIntValue("ID", R.string.resume_traininginfo_title_company);
		item.setStringValue("title", getString(R.string.resume_traininginfo_title_company));
		item.setStringValue("value", mForm.getString("coname"));
		item.setBooleanValue("isRequired", true);
		item.setIntValue("checktype", mForm.getCheckType("coname"));
		item.setStringValue("checkmessage", mForm.getCheckMessage("coname"));
		item.setIntValue("hint", R.string.resume_traininginfo_hint_company);
		item.setIntValue("cellType", 0);
		items.addItem(item);

		//职位类别
		item = new DataItemDetail();
		// The function row shows funtypename but its check is on funtype; the description row
		// below likewise shows desc_count and checks workdesc.
		item.setIntValue("ID", R.string.resume_traininginfo_title_post);
		item.setStringValue("title", getString(R.string.resume_traininginfo_title_post));
		item.setStringValue("value", mForm.getString("funtypename"));
		item.setBooleanValue("isRequired", true);
		item.setIntValue("checktype", mForm.getCheckType("funtype"));
		item.setStringValue("checkmessage", mForm.getCheckMessage("funtype"));
		item.setIntValue("hint", R.string.resume_traininginfo_hint_function);
		item.setIntValue("cellType", 1);
		items.addItem(item);

		//岗位名称
		item = new DataItemDetail();
		item.setIntValue("ID", R.string.resume_traininginfo_title_position);
		item.setStringValue("title", getString(R.string.resume_traininginfo_title_position));
		item.setStringValue("value", mForm.getString("position"));
		item.setBooleanValue("isRequired", true);
		item.setIntValue("checktype", mForm.getCheckType("position"));
		item.setStringValue("checkmessage", mForm.getCheckMessage("position"));
		item.setIntValue("hint", R.string.resume_traininginfo_hint_position);
		item.setIntValue("cellType", 0);
		items.addItem(item);

		//工作描述
		item = new DataItemDetail();
		item.setIntValue("ID", R.string.resume_traininginfo_title_workdesc);
		item.setStringValue("title", getString(R.string.resume_traininginfo_title_workdesc));
		item.setStringValue("value", mForm.getString("desc_count"));
		item.setBooleanValue("isRequired", true);
		item.setIntValue("checktype", mForm.getCheckType("workdesc"));
		item.setStringValue("checkmessage", mForm.getCheckMessage("workdesc"));
		item.setIntValue("hint", R.string.resume_traininginfo_hint_workdesc);
		item.setIntValue("cellType", 1);
		items.addItem(item);

		//所属行业
		item = new DataItemDetail();
		// The industry row carries no isRequired flag and no check fields; the department row
		// after it has check fields but no isRequired flag.
		item.setIntValue("ID", R.string.resume_traininginfo_title_industry);
		item.setStringValue("title", getString(R.string.resume_traininginfo_title_industry));
		item.setStringValue("value", mForm.getString("indtypename"));
		item.setIntValue("hint", R.string.resume_traininginfo_hint_industry);
		item.setIntValue("cellType", 1);
		items.addItem(item);

		//所在部门
		item = new DataItemDetail();
		item.setIntValue("ID", R.string.resume_traininginfo_title_department);
		item.setStringValue("title", getString(R.string.resume_traininginfo_title_department));
		item.setStringValue("value", mForm.getString("department"));
		item.setIntValue("checktype", mForm.getCheckType("department"));
		item.setStringValue("checkmessage", mForm.getCheckMessage("department"));
		item.setIntValue("hint", R.string.resume_traininginfo_hint_department);
		item.setIntValue("cellType", 0);
		items.addItem(item);

		return items;
	}

	/**
	 * 刷新表单视图，提交后滚动到校验未通过的一项
	 */
	private void refreshFormView() {
		// Every refresh replaces all rows with ones rebuilt from mForm, so views always show the
		// form's current values.
		mFormView.replaceData(buildFormListData());
		if (mCommitFlag) {
			mCommitFlag = false;
			// Posted so it runs after the list lays out the new rows. Example: a failing row at
			// index 3 scrolls to dip2px(138) + 3 pixels; -1 means no failing row, so there is no
			// scroll.
			mFormView.post(new Runnable() {
				@Override
				public void run() {
					int index = mForm.getCellIndex(mFormView);
					if (index != -1) {
						mScrollView.scrollTo(0, DeviceUtil.dip2px(index * 46) + index);
					}
				}
			});
		}
	}

	/**
	 * 设置开始时间
	 */
	private void setStartTime() {
		// The picker opens on today unless timefrom parses as "yyyy-MM"; an empty or unparsable
		// value is logged and today is kept.
		Calendar calendar = Calendar.getInstance();

		try {
			Date starttime = mDateformat.parse(mForm.getString("timefrom"));// 要转换为Date，因为需要有默认的日期。
			calendar.setTime(starttime);
		} catch (ParseException e) {
			AppUtil.print(e);
		}

		VersionsCompatibleUtil.showDataPickDialog(this, new VersionsCompatibleUtil.OnCompDateSetListener() {
			@Override
			public void onCompDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				// cal keeps the current time of day, so picking today is normally still before now
				// and is stored. Months are zero-based and padded: monthOfYear 8 becomes "09".
				Calendar cal = Calendar.getInstance();
				cal.set(year, monthOfYear, dayOfMonth);
				if (new Date().after(cal.getTime())) {// 早于当前日期
					String month = ((monthOfYear + 1) < 10) ? "0" + String.valueOf(monthOfYear + 1) : String.valueOf(monthOfYear + 1);
					String date = String.valueOf(year) + "-" + month;
					mForm.setString("timefrom", date);
					refreshFormView();
				} else {
					// A future start date is clamped to the current month.
					SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM", Locale.US);
					String date = dateFormat.format(new Date());
					mForm.setString("timefrom", date);
					refreshFormView();
				}
			}
		}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

	}

	/**
	 * 设置结束时间
	 */
	private void setEndTime() {
		// The default "now" text fails to parse, so the end picker then opens on today.
		Calendar calendar = Calendar.getInstance();

		try {
			Date endtime = mDateformat.parse(mForm.getString("timeto"));// 要转换为Date，因为需要有默认的日期。
			calendar.setTime(endtime);
		} catch (ParseException e) {
			AppUtil.print(e);
		}

		VersionsCompatibleUtil.showDataPickDialog(this, new VersionsCompatibleUtil.OnCompDateSetListener() {

			@Override
			public void onCompDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				Calendar cal = Calendar.getInstance();
				cal.set(year, monthOfYear, dayOfMonth);
				if (new Date().after(cal.getTime())) {// 早于当前日期
					String month = ((monthOfYear + 1) < 10) ? "0" + String.valueOf(monthOfYear + 1) : String.valueOf(monthOfYear + 1);
					String date = String.valueOf(year) + "-" + month;
					mForm.setString("timeto", date);
					refreshFormView();
				} else {// 不早于当前日期

					//截止时间如果大于当前时间，则写成至今
					mForm.setString("timeto", getString(R.string.common_text_now));
					refreshFormView();
				}
			}
		}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

	}

	@Override
	public void onItemClick(AdapterView<?> adapterview, View view, int position, long id) {
		// Rows edited in place (company, position, department) match no case here; their input
		// arrives through onTextWatcher.
		int ID = mFormView.getListData().getItem(position).getInt("ID");
		switch (ID) {
		case R.string.resume_traininginfo_title_post:
			// Both picker results come back through onBasicActivityResult under the
			// dataDictCallback flag.
			DataDictPicker.showNotAllDataDict(this, "dd_funtype", mForm.getString("funtype"), mForm.getString("funtypename"));
			break;

		case R.string.resume_traininginfo_title_industry:
			DataDictPicker.showNotAllDataDict(this, "dd_indtype", mForm.getString("indtype"));
			break;

		case R.string.resume_traininginfo_title_workdesc:
			// The text comes back through onBasicActivityResult, matched by ActivityHashCodeUtil's
			// code for ResumeDescriptionActivity.
			ResumeDescriptionActivity.showDescription(this, mIsNew, mResume_id, mWork_expid, mForm.getString("workdesc"));
			break;

		case R.string.resume_workinfo_title_starttime:// 开始时间
			setStartTime();
			break;

		case R.string.resume_workinfo_title_endtime:// 结束时间
			setEndTime();
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the back key, so the page cannot be left with it.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.rightButton) {
			workSkip();
		} else if (v == mWorkMore) {
			SoftKeyboardUtil.hidenInputMethod(this);
			saveWorkExperienceTask(true);
		} else if (v == mWorkSave) {
			SoftKeyboardUtil.hidenInputMethod(this);
			saveWorkExperienceTask(false);
		}
	}

	/**
	 * 暂时不填
	 */
	private void workSkip() {
		// With mActionType 109: if the form changed, button -1 closes without saving; if
		// unchanged, only a tip is shown and the page stays open.
		if (mActionType == 109) {
			if (mForm.dataHasChanged()) {
				TipDialog.showConfirm(getString(R.string.common_text_message_tips), getString(R.string.resume_first_create_workinfo_skip_tips_not_save), getString(R.string.resume_first_create_workinfo_skip_button_text_skip),
						getString(R.string.resume_first_create_workinfo_skip_button_text_cancel), new TipDialogActivity.DialogActivityOnClickLisenter() {
							@Override
							public void onClick(int keyValue) {
								if (keyValue == -1) {
									finish();
								}
							}
						}, null, true);
			} else {
				//内容未修改，直接提示
				TipDialog.showTips(R.string.resume_first_create_workmore_skip_tips_apply);
			}
		} else {
			// Otherwise: if the form changed, button -1 opens job search and closes; if unchanged,
			// -3 opens job search and -1 opens the resume home.
			if (mForm.dataHasChanged()) {
				TipDialog.showConfirm(getString(R.string.common_text_message_tips), getString(R.string.resume_first_create_workinfo_skip_tips_not_save), getString(R.string.resume_first_create_workinfo_skip_button_text_apply),
						getString(R.string.resume_first_create_workinfo_skip_button_text_cancel), new TipDialogActivity.DialogActivityOnClickLisenter() {
							@Override
							public void onClick(int keyValue) {
								if (keyValue == -1) {
									JobSearchActivity.showJobSearchActivity(ResumeFirstWorkMore.this);
									finish();
								}
							}
						}, null, true);
			} else {
				//填写的内容和之前从服务器拿到的相同，提示跳转职位检索
				TipDialog.showConfirm(getString(R.string.common_text_message_tips), getString(R.string.resume_first_create_workmore_skip_tips_success), getString(R.string.resume_first_create_workmore_skip_button_text_resume),
						getString(R.string.resume_first_create_workmore_skip_button_text_search), "", new TipDialogActivity.DialogActivityOnClickLisenter() {
							@Override
							public void onClick(int keyValue) {
								if (keyValue == -3) {
									JobSearchActivity.showJobSearchActivity(ResumeFirstWorkMore.this);
									finish();
								} else if (keyValue == -1) {
									ResumeHomeActivity.showMyResume(ResumeFirstWorkMore.this);
									finish();
								}
							}
						}, null, true);
			}
		}
	}

	/**
	 * 保存工作经历任务
	 * @param isAddMore true为继续添加，false为填写完成
	 */
	private void saveWorkExperienceTask(final boolean isAddMore) {
		// mCommitFlag is set before the refresh so that refresh scrolls to the first failing row;
		// the save task starts only when no required value is empty.
		mForm.checkEmptyValue(new ResumeFormData.checkListener() {
			@Override
			public void checked(boolean hasempty) {
				mCommitFlag = true;
				refreshFormView();
				if (!hasempty) {
					work_experience_save task = new work_experience_save(isAddMore);
					task.execute("");
				}
			}
		});
	}

	/**
	 * 保存工作经历之后的跳转
	 * @param isAddMore 
	 */
	private void afterSaveWork(boolean isAddMore) {
		// "Add more" opens a fresh blank form for the same resume and closes this one, so only one
		// form stays on the stack.
		if (isAddMore) {
			showForm(this, mResume_id, mForResultCord, mActionType, "");
			finish();
		} else {
			if (mActionType == 109) {
				TipDialog.showTips(R.string.resume_first_create_workmore_skip_tips_apply);
				finish();
			} else {
				// -1 goes to the resume home and -3 to job search. The key listener closes the
				// page on any key and returns false.
				TipDialog.showConfirm(getString(R.string.common_text_message_tips), getString(R.string.resume_first_create_workinfo_save_tips_to_search), getString(R.string.resume_first_create_workinfo_save_button_text_later),
						getString(R.string.resume_first_create_workmore_skip_button_text_search), "", new TipDialogActivity.DialogActivityOnClickLisenter() {
							@Override
							public void onClick(int keyValue) {
								if (keyValue == -1) {
									ResumeHomeActivity.showMyResume(ResumeFirstWorkMore.this);
									finish();
								} else if (keyValue == -3) {
									JobSearchActivity.showJobSearchActivity(ResumeFirstWorkMore.this);
									finish();
								}
							}
						}, new TipDialogActivity.DialogActivityOnKeyLisenter() {
							@Override
							public boolean onKey(int keyValue) {
								finish();
								return false;
							}
						}, true);
			}
		}
	}

	@Override
	public void onBasicActivityResult(int fromCode, Bundle result) {
		// Dialog results return here. The clicked button index is handed to the listener stored in
		// ObjectSessionStore under the returned key; with no key, the keyboard is hidden and the
		// page closes.
		if (result.getBoolean("isBackForResult")) {
			String callBackValue = result.getString("dialogCallBack");
			if (TextUtils.isEmpty(callBackValue)) {
				SoftKeyboardUtil.hidenInputMethod(this);//收起键盘
				finish();
				return;
			}
			int keyValue = result.getInt("dialogButtonIndex");
			TipDialogActivity.DialogActivityOnClickLisenter callbak = (TipDialogActivity.DialogActivityOnClickLisenter) ObjectSessionStore.popObject(callBackValue);
			callbak.onClick(keyValue);
		}

		if (result.getBoolean("dataDictCallback")) {
			DataItemDetail item = result.getParcelable("resultDataItem");
			String dictType = result.getString("dictType");
			// The picker returns a code and a display value; both are stored so that the save data
			// and the row text stay in step.
			if (dictType.equals("dd_indtype")) {
				mForm.setString("indtypename", item.getString("value"));
				mForm.setString("indtype", item.getString("code"));
			} else if (dictType.equals("dd_funtype")) {
				mForm.setString("funtypename", item.getString("value"));
				mForm.setString("funtype", item.getString("code"));
				// A function code that does not end in "00" also fills the position name with its
				// value; codes ending in "00" leave position unchanged.
				if (!item.getString("code").endsWith("00")) {
					mForm.setString("position", item.getString("value"));
				}
			}
			refreshFormView();
		}

		if (ActivityHashCodeUtil.getActivityResultCode(ResumeDescriptionActivity.class) == fromCode) {
			String edittextContent = result.getString("content");
			mForm.setString("workdesc", edittextContent);
			// When editing an existing entry, the new text is also written into the form's copy
			// data, and the summary and work-list screens are flagged to reload.
			if (!mIsNew) {
				mForm.getCopyData().setStringValue("workdesc", mForm.getString("workdesc"));
				ResumeSummaryActivity.mContentHasChanged = true;
				ResumeListWorkActivity.mContentHasChanged = true;//修改工作经历列表内容更新
			}
			if (mForm.getString("workdesc").trim().length() > 0) {
				mForm.setString("desc_count", getString(R.string.resume_common_words_count_format, TextUtil.getTextSize(mForm.getString("workdesc"))));
			} else {
				mForm.setString("desc_count", "");
			}
			refreshFormView();
		} else if (ActivityHashCodeUtil.getActivityResultCode(ResumeTalentAddtionalActivity.class) == fromCode) {
			refreshFormView();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Keys must match those read in recoveryData; all three parts of the form are saved so
		// that recovery rebuilds the same state.
		super.onSaveInstanceState(outState);
		if (outState != null && mForm != null) {
			outState.putParcelable("formCopyData", mForm.getCopyData());
			outState.putParcelable("formSouceData", mForm.getSouceData());
			outState.putParcelable("formSaveData", mForm.getSaveData());
		}
	}

	/**
	 * Runs one save. The "now" end text is sent as "" and restored on failure; on success the
	 * other screens are flagged, the account's cached data is cleared, and afterSaveWork routes
	 * onward.
	 */
	private class work_experience_save extends ProgressTipsTask {
		private boolean mIsAddMore = false;

		public work_experience_save(boolean isAddMore) {
			super(ResumeFirstWorkMore.this);
			mIsAddMore = isAddMore;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Runs on the main thread before doInBackground, so the value posted is already "".
			if (mForm.getString("timeto").equals(ResumeFirstWorkMore.this.getString(R.string.common_text_now))) {
				mForm.setString("timeto", "");
			}
		}

		@Override
		protected DataItemResult doInBackground(String... params) {
			return ApiResume.set_workexp_info(mResume_id, mWork_expid, mForm.getSaveData());
		}

		@Override
		protected void onTaskFinished(DataItemResult result) {
			// mCommitFlag was already reset by the refresh in saveWorkExperienceTask, so this
			// refresh shows the server's check results without scrolling to them.
			if (result.hasError) {
				if (mForm.getString("timeto").equals("")) {
					mForm.setString("timeto", getString(R.string.common_text_now));
				}
				mForm.upDataServiceCheck(result.detailInfo);
				refreshFormView();

			} else {
				//通知工作经历列表和简历摘要刷新内容
				ResumeListWorkActivity.mContentHasChanged = true;
				ResumeSummaryActivity.mContentHasChanged = true;
				FansCache.cleanPersonCache(UserCoreInfo.getAccountid());
				afterSaveWork(mIsAddMore);
			}
		}
	}

	private class WorkCellSelector extends ResumeFormCellSelector {
		public WorkCellSelector(ResumeFormCellSelector.ResumeTextWatcher ResumeListener) {
			super(ResumeListener);
		}

		@Override
		protected Class<?>[] getCellClasses() {
			// Lists both cell classes this selector can return from getCellClass.
			return new Class[] { ResumeFormCellSelector.ResumeArrowDataCell.class, ResumeFormCellSelector.ResumeEditDataCell.class };
		}

		@Override
		public Class<?> getCellClass(DataListAdapter adapter, int position) {
			// cellType 1 gives an arrow cell; every other value gives an edit cell.
			return adapter.getItem(position).getInt("cellType") == 1 ? ResumeFormCellSelector.ResumeArrowDataCell.class : ResumeFormCellSelector.ResumeEditDataCell.class;
		}
	}

	@SuppressLint("HandlerLeak")
	class InputHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_RESIZE:
				// 键盘收起时隐藏校验提示并刷新表单视图
				if (msg.arg1 == BIGGER && mSelector.mCheckLinearLayout != null) {
					mSelector.mCheckLinearLayout.setVisibility(View.GONE);
					refreshFormView();
				}
				break;
			}
			super.handleMessage(msg);
		}
	}

}
