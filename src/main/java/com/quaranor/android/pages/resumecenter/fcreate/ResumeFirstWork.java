/*
 * Drives the work-experience step of a first-resume flow. It builds an eight-row form from a
 * ResumeFormData, and the user fills the rows through date dialogs, dictionary pickers, a
 * description screen and type-ahead popups; the entry is then saved through ApiResume. An empty
 * work_expid starts a blank entry whose end time is the localized "now" text, while a non-empty
 * one has its record fetched by a DataLoader. Edits are written into mWorkForm, and
 * refreshFormView rebuilds every list row from it, so displayed values and error hints come from
 * that one object. After a successful save the user gets either a fresh blank form or the
 * intention step; skipping also moves to the intention step, asking for confirmation when data
 * changed.
 */
package com.quaranor.android.pages.resumecenter.fcreate;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.quaranor.android.R;
import com.quaranor.android.api.ApiResume;
import com.quaranor.android.business.usermanager.UserCoreInfo;
import com.quaranor.android.pages.resumecenter.form.ResumeDescriptionActivity;
import com.quaranor.android.pages.resumecenter.form.ResumeTalentAddtionalActivity;
import com.quaranor.android.pages.resumecenter.resume_util.ResumeFormCellSelector;
import com.quaranor.android.pages.resumecenter.resume_util.ResumeFormData;
import com.quaranor.android.ui.AssociatePopWindow;
import com.quaranor.android.ui.CommonTextWatcher;
import com.quaranor.android.ui.ProgressTipsTask;
import com.quaranor.android.ui.picker.DataDictPicker;
import com.quaranor.android.util.ActivityHashCodeUtil;
import com.quaranor.android.util.SoftKeyboardUtil;
import com.quaranor.android.util.TextUtil;
import com.quaranor.android.views.dialog.TipDialog;
import com.quaranor.android.views.dialog.TipDialogActivity;
import com.cysanix.lib_v1.data.DataItemDetail;
import com.cysanix.lib_v1.data.DataItemResult;
import com.cysanix.lib_v1.data.ObjectSessionStore;
import com.cysanix.lib_v1.device.DeviceUtil;
import com.cysanix.lib_v1.list.DataListAdapter;
import com.cysanix.lib_v1.list.DataListView;
import com.cysanix.lib_v1.list.DataLoader;
import com.cysanix.lib_v1.misc.handler.MessageHandler;
import com.cysanix.lib_v2.views.DateDialogNoDay;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;

/**
 * Relies on inherited members such as mSkip, mScrollView, mWorkView, mIntentionView, mWorkTips,
 * mIntentionGoBack, mResume_id and mResumeType. Most overrides call the parent first so the
 * earlier steps keep their handling.
 */
public abstract class ResumeFirstWork extends ResumeFirstEdu implements
	ResumeFormCellSelector.ResumeTextWatcher, ResumeFormCellSelector.ResumeRadioWatcher, AdapterView.OnItemClickListener {
	private Button mWorkMore, mWorkSave;
	private DataListView mWorkListView;
	/**
	 * Holds the source, save and copy data for one entry. "desc_count", "funtypename" and
	 * "indtypename" hold display text for rows whose shown text differs from the stored value or
	 * code.
	 */
	private final ResumeFormData mWorkForm = new ResumeFormData();
	private ResumeFormCellSelector mSelector;
	/**
	 * An empty string marks a new entry; it is never null after onInitParams.
	 */
	private String mWork_expid = "";
	/**
	 * Set just before a post-validation refresh so that refresh scrolls to the first flagged row;
	 * the refresh clears it again.
	 */
	private boolean mCommitFlag = false;
	/**
	 * Static, so one value is shared by every instance; set in listViewLoadData and passed to the
	 * description screen.
	 */
	private static boolean mIsNew = false;
	/**
	 * Counts successful saves in this instance only; it is not written to the saved state, so it
	 * restarts at zero after recreation.
	 */
	private int mWorkExpCount = 0;
	/**
	 * The type-ahead popup most recently opened by a company or position cell; null until such a
	 * cell first gains focus.
	 */
	private AssociatePopWindow mPopWindow = null;

	@Override
	protected void onInitParams(Bundle parameters) {
		super.onInitParams(parameters);
		// A missing extra becomes "", so later length checks need no null test.
		mWork_expid = parameters.getString("work_expid") == null ? ""
			: parameters.getString("work_expid");
	}
	
	@Override
	protected void setupViews(Bundle savedInstanceState) {
		super.setupViews(savedInstanceState);
		// The form keys are bound before initFormView builds rows that read their check types and
		// messages.
		initFormSetting();
		initView();
		initFormView(savedInstanceState);
	}

	@Override
	protected void resetSize() {
		super.resetSize();
	}
	
	
	/**
	 * Registers the keys sent on save. Required fields pass their tip string resource, while
	 * "timeto", "indtype" and "department" pass 0, and "timeto" and "department" are also flagged
	 * with setOnlyCheckServ.
	 */
	private void initFormSetting() {
		mWorkForm.bindSaveKey("timefrom", R.string.resume_workinfo_tips_starttime);
		mWorkForm.bindSaveKey("timeto", 0);
		mWorkForm.setOnlyCheckServ("timeto", true);
		mWorkForm.bindSaveKey("coname", R.string.resume_workinfo_tips_company);
		mWorkForm.bindSaveKey("funtype",
			R.string.resume_workinfo_tips_funtype);
		mWorkForm.bindSaveKey("position",
			R.string.resume_workinfo_tips_workposition);
		mWorkForm.bindSaveKey("workdesc",
			R.string.resume_workinfo_tips_workdesc);

		mWorkForm.bindSaveKey("indtype", 0);
		mWorkForm.bindSaveKey("department", 0);
		mWorkForm.setOnlyCheckServ("department", true);
	}
	
	/**
	 * Also called from afterSaveWork when the form is reset, which re-registers the same
	 * listeners.
	 */
	private void initView() {
		mSkip.setOnClickListener(this);
		mWorkMore = (Button) findViewById(R.id.resume_first_work_more);
		mWorkMore.setOnClickListener(this);
		mWorkSave = (Button) findViewById(R.id.resume_first_work_done);
		mWorkSave.setOnClickListener(this);
	}
	
	
	@Override
	public void onTextWatcher(TextView editor, TextView hint, Message msg) {
		super.onTextWatcher(editor, hint, msg);
		String value = editor.getText().toString().trim();
		int ID = (Integer) editor.getTag();
		switch (ID) {
		case R.string.resume_traininginfo_title_company:
			if (msg.what == CommonTextWatcher.COMMON_TEXT_CLEANED) {
				mWorkForm.setString("coname", value);
			}
			setHintTextView(editor.getText().toString(),hint);
			break;
		case R.string.resume_traininginfo_title_department:
			setHintTextView(editor.getText().toString(),hint);
			mWorkForm.setString("department", value);
			break;

		case R.string.resume_traininginfo_title_position:
			if (msg.what == CommonTextWatcher.COMMON_TEXT_CLEANED) {
				mWorkForm.setString("position", value);
			}
			setHintTextView(editor.getText().toString(),hint);
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Hides a type-ahead popup still open when the screen comes back, for example from a
		// picker.
		if (mPopWindow != null) {
			mPopWindow.hidden();
		}
	}
	
	@Override
	protected void setHintTextView(String text, TextView hint) {
		super.setHintTextView(text, hint);
	}
	
	/**
	 * With auto height on and list scrolling off, refreshFormView scrolls mScrollView rather than
	 * the list to reach an error row.
	 */
	private void initFormView(Bundle savedInstanceState) {
		mWorkListView = (DataListView) findViewById(R.id.resumeWorkList);
		mWorkListView.setDivider(null);
		mWorkListView.setOnItemClickListener(this);
		mWorkListView.setEnableAutoHeight(true);
		mWorkListView.setScrollEnable(false);
		mSelector = new WorkCellSelector(this);
		mWorkListView.setDataCellSelector(mSelector);
		listViewLoadData(savedInstanceState);

	}
	
	/**
	 * Four cases. A new entry without saved state gets the default end time and rows built
	 * locally. An existing entry without saved state gets a DataLoader that fetches the record.
	 * Either kind with saved state is rebuilt from the Bundle instead of being fetched.
	 */
	private void listViewLoadData(Bundle mSavedInstanceState) {
		if (mWork_expid.length() < 1) {
			mIsNew = true;
			if (mSavedInstanceState == null) {
				setDefaultData();
				mWorkListView.appendData(buildFormListData());
			} else {
				recoveryData(mSavedInstanceState);
			}
		} else {
			mIsNew = false;
			if (mSavedInstanceState == null) {
				mWorkListView.setDataLoader(new DataLoader() {
					@Override
					public DataItemResult fetchData(DataListAdapter adapter,
													int pageAt, int pageSize) {
						// On an error the server result is returned as is; otherwise the fetched
						// detail seeds the form and the rows are rebuilt from it.
						DataItemResult items = ApiResume
							.get_workexp_info(mResume_id, mWork_expid);
						if (!items.hasError) {
							mWorkForm.initSourceData(items.detailInfo);
							// desc_count is the text shown on the description row: the formatted
							// length of workdesc, or "" when workdesc is blank or only whitespace.
							if(mWorkForm.getString("workdesc").trim().length()>0){
								mWorkForm.setString("desc_count", getString(R.string.resume_common_words_count_format, TextUtil.getTextSize(mWorkForm.getString("workdesc"))));
							}else{
								mWorkForm.setString("desc_count","");
							}
							items = buildFormListData();
						}
						return items;
					}
				});
			} else {
				recoveryData(mSavedInstanceState);
			}
		}
	}
	
	private void setDefaultData() {
		DataItemDetail tmpForm = new DataItemDetail();
		// The end time starts as the localized "now" text. It is swapped for "" just before
		// sending and restored by setDefaultEndTime after the request.
		tmpForm.setStringValue("timeto", getString(R.string.common_text_now));
		mWorkForm.initSourceData(tmpForm);
	}

	private void recoveryData(Bundle mSavedInstanceState) {
		if (mSavedInstanceState != null) {
			// These keys must stay identical to the ones written in onSaveInstanceState, or the
			// restored form comes back empty.
			DataItemDetail source = mSavedInstanceState
				.getParcelable("workFormSouceData");
			DataItemDetail save = mSavedInstanceState
				.getParcelable("workFormSaveData");
			DataItemDetail copy = mSavedInstanceState
				.getParcelable("workFormCopyData");
			mWorkForm.recoverFormData(source, save, copy);
			refreshFormView();
		}
	}
	
	/**
	 * Builds one row per field, in display order. "ID" is the title string resource, and
	 * onItemClick and onTextWatcher use it to tell rows apart. "cellType" picks the cell class in
	 * WorkCellSelector: 7 is type-ahead, 1 is arrow, and any other value is a plain edit cell.
	 * "checktype" and "checkmessage" carry the field's current validation state.
	 */
	private DataItemResult buildFormListData() {
		DataItemResult items = new DataItemResult();
		DataItemDetail item = null;
		// 时间
		item = new DataItemDetail();
		item.setIntValue("ID", R.string.resume_workinfo_title_starttime);
		item.setStringValue("title",
			getString(R.string.resume_workinfo_title_starttime));
		item.setStringValue("value", mWorkForm.getString("timefrom"));
		item.setBooleanValue("isRequired", true);
		item.setIntValue("checktype",
			mWorkForm.getCheckType("timefrom"));
		item.setStringValue("checkmessage",
			mWorkForm.getCheckMessage("timefrom"));
		item.setIntValue("hint", R.string.resume_workinfo_hint_starttime);
		item.setIntValue("cellType", 1);
		items.addItem(item);
		item = new DataItemDetail();
		item.setIntValue("ID", R.string.resume_workinfo_title_endtime);
		item.setStringValue("title",
			getString(R.string.resume_workinfo_title_endtime));
		item.setStringValue("value", mWorkForm.getString("timeto"));
		item.setBooleanValue("isRequired", true);
		item.setIntValue("checktype", mWorkForm.getCheckType("timeto"));
		item.setStringValue("checkmessage",
			mWorkForm.getCheckMessage("timeto"));
		item.setIntValue("hint", R.string.resume_eduinfo_hint_endtime);
		item.setIntValue("cellType", 1);
		items.addItem(item);

		item = new DataItemDetail();
		item.setIntValue("ID", R.string.resume_traininginfo_title_company);
		item.setStringValue("title",
			getString(R.string.resume_traininginfo_title_company));
		item.setStringValue("value", mWorkForm.getString("coname"));
		item.setBooleanValue("isRequired", true);
		item.setIntValue("checktype", mWorkForm.getCheckType("coname"));
		item.setStringValue("checkmessage",
			mWorkForm.getCheckMessage("coname"));
		item.setIntValue("hint", R.string.resume_traininginfo_hint_company);
		item.setIntValue("cellType", 7);
		// When the company check is in state 1 with a non-empty message, the message is replaced
		// by one chosen from the user's work-year setting. The row's checktype and checkmessage
		// are then set a second time, after that put.
		if (!"".equals(mWorkForm.getCheckMessage("coname")) && 1 == mWorkForm.getCheckType("coname")) {
			if (UserCoreInfo.getWorkYear().equals(getString(R.string.resume_basicinfo_without_workyear))) {
				mWorkForm.mCheckErrorMessage.put("coname",
					getString(R.string.resume_workinfo_tips_company_no_work_exp));
			} else {
				mWorkForm.mCheckErrorMessage.put("coname",
					getString(R.string.resume_workinfo_tips_company));
			}
		}
		item.setIntValue("checktype",mWorkForm.getCheckType("coname"));
		item.setStringValue("checkmessage",mWorkForm.getCheckMessage("coname"));
		items.addItem(item);

		item = new DataItemDetail();
		item.setIntValue("ID", R.string.resume_traininginfo_title_post);
		item.setStringValue("title",
			getString(R.string.resume_traininginfo_title_post));
		// Shows the function name but takes its check state from the "funtype" code key.
		item.setStringValue("value", mWorkForm.getString("funtypename"));
		item.setBooleanValue("isRequired", true);
		item.setIntValue("checktype", mWorkForm.getCheckType("funtype"));
		item.setStringValue("checkmessage",
			mWorkForm.getCheckMessage("funtype"));
		item.setIntValue("hint", R.string.resume_traininginfo_hint_function);
		item.setIntValue("cellType", 1);
		items.addItem(item);

		item = new DataItemDetail();
		item.setIntValue("ID", R.string.resume_traininginfo_title_position);
		item.setStringValue("title",
			getString(R.string.resume_traininginfo_title_position));
		item.setStringValue("value", mWorkForm.getString("position"));
		item.setBooleanValue("isRequired", true);
		item.setIntValue("checktype", mWorkForm.getCheckType("position"));
		item.setStringValue("checkmessage",
			mWorkForm.getCheckMessage("position"));
		item.setIntValue("hint", R.string.resume_traininginfo_hint_position);
		item.setIntValue("cellType", 7);
		// The same work-year message swap as on the company row, for the position field.
		if (!"".equals(mWorkForm.getCheckMessage("position")) && 1 == mWorkForm.getCheckType("position")) {
			if (UserCoreInfo.getWorkYear().equals(getString(R.string.resume_basicinfo_without_workyear))) {
				mWorkForm.mCheckErrorMessage.put("position",
					getString(R.string.resume_workinfo_tips_workposition_no_work_exp));
			} else {
				mWorkForm.mCheckErrorMessage.put("position",
					getString(R.string.resume_workinfo_tips_workposition));
			}
		}
		item.setIntValue("checktype",mWorkForm.getCheckType("position"));
		item.setStringValue("checkmessage",mWorkForm.getCheckMessage("position"));
		items.addItem(item);

		item = new DataItemDetail();
		item.setIntValue("ID", R.string.resume_traininginfo_title_workdesc);
		item.setStringValue("title",
			getString(R.string.resume_traininginfo_title_workdesc));
		// Displays the formatted length rather than the description itself; the text is edited on
		// ResumeDescriptionActivity.
		item.setStringValue("value", mWorkForm.getString("desc_count"));
		item.setBooleanValue("isRequired", true);
		item.setIntValue("checktype", mWorkForm.getCheckType("workdesc"));
		item.setStringValue("checkmessage",
			mWorkForm.getCheckMessage("workdesc"));
		item.setIntValue("hint", R.string.resume_traininginfo_hint_workdesc);
		item.setIntValue("cellType", 1);
		// The same work-year message swap, for the description field.
		if (!"".equals(mWorkForm.getCheckMessage("workdesc")) && 1 == mWorkForm.getCheckType("workdesc")) {
			if (UserCoreInfo.getWorkYear().equals(getString(R.string.resume_basicinfo_without_workyear))) {
				mWorkForm.mCheckErrorMessage.put("workdesc",
					getString(R.string.resume_workinfo_tips_workdesc_no_work_exp));
			} else {
				mWorkForm.mCheckErrorMessage.put("workdesc",
					getString(R.string.resume_workinfo_tips_workdesc));
			}
		}
		item.setIntValue("checktype",mWorkForm.getCheckType("workdesc"));
		item.setStringValue("checkmessage",mWorkForm.getCheckMessage("workdesc"));
		items.addItem(item);

		// The industry and department rows set no isRequired flag.
		item = new DataItemDetail();
		item.setIntValue("ID", R.string.resume_traininginfo_title_industry);
		item.setStringValue("title",
			getString(R.string.resume_traininginfo_title_industry));
		item.setStringValue("value", mWorkForm.getString("indtypename"));
		item.setIntValue("hint", R.string.resume_traininginfo_hint_industry);
		item.setIntValue("checktype", mWorkForm.getCheckType("indtype"));
		item.setStringValue("checkmessage",
			mWorkForm.getCheckMessage("indtype"));
		item.setIntValue("cellType", 1);
		items.addItem(item);

		item = new DataItemDetail();
		item.setIntValue("ID", R.string.resume_traininginfo_title_department);
		item.setStringValue("title",
			getString(R.string.resume_traininginfo_title_department));
		item.setStringValue("value", mWorkForm.getString("department"));
		item.setIntValue("hint", R.string.resume_traininginfo_hint_department);
		item.setIntValue("checktype", mWorkForm.getCheckType("department"));
		item.setStringValue("checkmessage",
			mWorkForm.getCheckMessage("department"));
		// cellType 0 maps to ResumeEditDataCell, so department is typed in place and stored by
		// onTextWatcher.
		item.setIntValue("cellType", 0);
		items.addItem(item);

		return items;
	}
	
	/**
	 * Replaces every row so all values and hints match mWorkForm. Only when mCommitFlag is set
	 * does it scroll, and then just once, to the index from getCellIndex. Posting runs the scroll
	 * after the replaced rows are laid out. The offset is dip2px(index * 46) + index: index 3
	 * gives dip2px(138) + 3, and -1 means no row matched, so nothing scrolls.
	 */
	private void refreshFormView() {
		mWorkListView.replaceData(buildFormListData());
		if (mCommitFlag) {
			mCommitFlag = false;
			mWorkListView.post(new Runnable() {
				@Override
				public void run() {
					int index = mWorkForm.getCellIndex(mWorkListView);
					if (index != -1) {
						mScrollView.scrollTo(0, DeviceUtil.dip2px(index * 46)
							+ index);
					}

				}
			});
		}

	}
	
	/**
	 * Opens a year-month dialog preset to the current value. The picked parts are joined with a
	 * hyphen, so "2015" and "06" become "2015-06", and the rows are then rebuilt to show it.
	 */
	private void setStartTime() {
		new DateDialogNoDay(ResumeFirstWork.this,
			mWorkForm.getString("timefrom"),
			new DateDialogNoDay.OnYearOrMonthChangeListener() {

				@Override
				public void setDate(String year, String month) {
					mWorkForm.setString("timefrom", year + "-" + month);
					refreshFormView();
				}
			}).showDateDialog();
	}

	/**
	 * Works like setStartTime but for "timeto"; picking a date replaces the "now" text.
	 */
	private void setEndTime() {
		new DateDialogNoDay(ResumeFirstWork.this,
			mWorkForm.getString("timeto"), new DateDialogNoDay.OnYearOrMonthChangeListener() {

				@Override
				public void setDate(String year, String month) {
					mWorkForm.setString("timeto", year + "-" + month);
					refreshFormView();
				}
			}).showDateDialog();
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
	                        long id) {
		// Any open type-ahead popup is closed before the tapped row is handled. Picker and
		// description results come back in onBasicActivityResult.
		super.onItemClick(parent, view, position, id);
		if (mPopWindow != null) {
			mPopWindow.setPopWindowDimiss();
		}
		if (parent == mWorkListView) {
			int ID = mWorkListView.getListData().getItem(position)
				.getInt("ID");
			switch (ID) {
			case R.string.resume_workinfo_title_starttime:
				SoftKeyboardUtil.hidenInputMethod(ResumeFirstWork.this);
				setStartTime();
				break;
			case R.string.resume_workinfo_title_endtime:
				SoftKeyboardUtil.hidenInputMethod(ResumeFirstWork.this);
				setEndTime();
				break;
			case R.string.resume_traininginfo_title_industry:
				DataDictPicker.showNotAllDataDict(ResumeFirstWork.this,
					"dd_indtype", mWorkForm.getString("indtype"));
				break;
			case R.string.resume_traininginfo_title_workdesc:
				ResumeDescriptionActivity.showDescription(ResumeFirstWork.this,
					mResumeType, mIsNew, mResume_id, mWork_expid, mWorkForm
						.getString("workdesc"));
				break;
			case R.string.resume_traininginfo_title_post:
				DataDictPicker.showNotAllDataDict(ResumeFirstWork.this,
					"dd_funtype", mWorkForm.getString("funtype"),
					mWorkForm.getString("funtypename"));
				break;
			default:
				break;
			}

		}
	}

	/**
	 * Passes the watcher given by initFormView, which is this activity, so typing in edit cells
	 * reaches onTextWatcher.
	 */
	private class WorkCellSelector extends ResumeFormCellSelector {

		public WorkCellSelector(ResumeTextWatcher watcher) {
			super(watcher, ResumeFirstWork.this, null);
		}

		@Override
		protected Class<?>[] getCellClasses() {
			return new Class<?>[] { ResumeArrowDataCell.class,
				ResumeEditDataCell.class, WorkAssociateCell.class };
		}

		@Override
		public Class<?> getCellClass(DataListAdapter adapter, int position) {
			// cellType 7 gives WorkAssociateCell, 1 gives ResumeArrowDataCell, and every other
			// value, including 0, gives ResumeEditDataCell.
			int cellType = adapter.getItem(position).getInt("cellType");
			return (cellType == 7) ? WorkAssociateCell.class
				: ((cellType == 1) ? ResumeArrowDataCell.class
				: ResumeEditDataCell.class);
		}

		private class WorkAssociateCell extends ResumeAssociateDataCell {

			@Override
			public void bindData() {
				super.bindData();
				// On gaining focus a new popup is created and stored in mPopWindow, replacing any
				// earlier one. Its association type comes from the cell's tag, so only the company
				// and position rows get a type before the popup is shown.
				mValueView.setOnFocusChangeListener(new View.OnFocusChangeListener() {

					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						if (hasFocus) {
							mPopWindow = AssociatePopWindow
								.ShowPopupWindow(
									ResumeFirstWork.this,
									mValueView,
									mHintText,
									R.id.text_content_clean,
									new AssociatePopWindow.PopItemClick() {
										@Override
										public void onPopItemClick(
											DataItemDetail item,
											MessageHandler handler) {
											// A picked suggestion fills the edit field, and the
											// handler is then told that an item was selected.
											mValueView
												.setText(item
													.getString("keyword"));
											handler
												.sendEmptyMessage(AssociatePopWindow.ITEM_SELECTED);
										}

									}, associateEditChange);

							int ID = (Integer) mValueView.getTag();
							switch (ID) {
							case R.string.resume_traininginfo_title_company:

								mPopWindow.setAssoicateType("coname", "coname");
								break;

							case R.string.resume_traininginfo_title_position:
								mPopWindow.setAssoicateType("position",
									"jobname");
								break;
							default:
								break;
							}
							mPopWindow.showPopWindow();
						}
						// Runs on every focus change, whether gaining or losing. It replaces the
						// scroll view's touch listener with one that dismisses the popup on a drag
						// and returns false, so the scroll itself still happens.
						mScrollView
							.setOnTouchListener(new View.OnTouchListener() {
								@Override
								public boolean onTouch(View v,
													   MotionEvent event) {
									if (event.getAction() == MotionEvent.ACTION_MOVE
										&& mPopWindow != null) {
										mPopWindow.setPopWindowDimiss();
									}
									return false;
								}
							});
					}
				});
			}

		}
	}
	
	/**
	 * Stores a value reported by the popup with editType used directly as the form key, so
	 * editType has to match one of the form's keys.
	 */
	private AssociatePopWindow.AssociateEditChange associateEditChange = new AssociatePopWindow.AssociateEditChange() {

		@Override
		public void onAssoicateEditChange(String editType, String itemValue) {
			mWorkForm.setString(editType, itemValue);
		}
	};
	

	@Override
	public void onRadioChanged(RadioGroup group, int checkedId,
	                           DataItemDetail clickItem) {
		super.onRadioChanged(group, checkedId, clickItem);

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == mSkip) {
			workSkip();
		} else if (v == mWorkMore) {
			SoftKeyboardUtil.hidenInputMethod(ResumeFirstWork.this);
			if (mPopWindow != null) {
				mPopWindow.setPopWindowDimiss();
			}
			saveWorkExperienceTask(true);
		} else if (v == mWorkSave) {
			SoftKeyboardUtil.hidenInputMethod(ResumeFirstWork.this);
			saveWorkExperienceTask(false);
		}
	}
	@Override
	public void onScrollstart(View fm, int screenWidth) {
		super.onScrollstart(fm, screenWidth);
	}

	@Override
	public void onScrollend(View to, int screenWidth) {
		super.onScrollend(to, screenWidth);
	}
	
	/**
	 * The refresh runs whether or not fields are empty, with mCommitFlag set so it scrolls to the
	 * first flagged row. The save task starts only when no required value is empty, and the ""
	 * passed to execute is not read by doInBackground.
	 */
	private  void saveWorkExperienceTask(final boolean isAddMore){
		mWorkForm.checkEmptyValue(new ResumeFormData.checkListener() {
			@Override
			public void checked(boolean hasempty) {
				mCommitFlag = true;
				refreshFormView();
				if (!hasempty) {
					new work_experience_save(isAddMore)
						.execute("");
				}
			}
		});
	}
    //工作经验表单跳过
	private void workSkip() {

		// The form is cleared only on key -1, the value of DialogInterface.BUTTON_POSITIVE. Any
		// other key leaves the form intact and stays on this step.
		if (mWorkForm.dataHasChanged()) {
			TipDialog
				.showConfirm(
					getString(R.string.common_text_message_tips),
					getString(R.string.resume_first_create_workinfo_skip_tips_not_save),
					getString(R.string.common_text_sure),
					getString(R.string.common_text_cancel),
					new TipDialogActivity.DialogActivityOnClickLisenter() {

						@Override
						public void onClick(int key) {
							if (key == -1) {
								mWorkForm.clearSaveKey();
								mWorkForm.getSouceData().clear();
								mWorkListView.getListData().clear();
								startIntentionForm();
							}
						}
					}, null, true);

		} else {
			startIntentionForm();
		}
	}

	/**
	 * Shows the intention step's back control, then snaps the screen and fades from the work view
	 * to the intention view.
	 */
	public void startIntentionForm() {
		mIntentionGoBack.setVisibility(View.VISIBLE);
		snapToScreen();
		fadeView(mWorkView, mIntentionView);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// For resume type 3 the back key is always consumed: it only hides the popup and never
		// leaves the screen. Other types get the parent's handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && mResumeType == 3) {
			if (mPopWindow != null) {
				mPopWindow.hidden();
			}
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	// 保存工作经验
	private class work_experience_save extends ProgressTipsTask {
		/**
		 * Selects the next step once the save succeeds: true gives a fresh form, false goes on to
		 * the intention step.
		 */
		private boolean mIsAddMore;

		public work_experience_save(boolean isAddMore) {
			super(ResumeFirstWork.this);
			this.mIsAddMore = isAddMore;
		}

		@Override
		protected void onPreExecute() {
			// The server gets "" for an ongoing job, so the displayed "now" text is swapped out
			// before the request.
			if (mWorkForm.getString("timeto").equals(getString(R.string.common_text_now))) {
				mWorkForm.setString("timeto", "");
			}
			// The key listener returns true for every key, so back cannot dismiss the waiting
			// dialog while the request runs.
			TipDialog.showWaitingTips(curActivity, null, this,
				new DialogInterface.OnKeyListener() {
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode,
					                     KeyEvent event) {
						return true;
					}
				});
		}

		@Override
		protected DataItemResult doInBackground(String... params) {
			// Sends the form's save data for this resume and entry; an empty mWork_expid goes
			// through the same call.
			return ApiResume.set_workexp_info(mResume_id, mWork_expid,
				mWorkForm.getSaveData());

		}

		@Override
		protected void onTaskFinished(DataItemResult result) {
			// Both branches put "now" back when "timeto" is still empty. On error, the server's
			// per-field results go to upDataServiceCheck and the rows are rebuilt to show them. On
			// success the counter grows before afterSaveWork reads it.
			if (result.hasError) {
				setDefaultEndTime();
				mWorkForm.upDataServiceCheck(result.detailInfo);
				refreshFormView();
			} else {
				setDefaultEndTime();
				mWorkExpCount += 1;
				afterSaveWork(mIsAddMore);
			}
		}
	}

	/**
	 * Only an empty end time is replaced; a picked date is left alone.
	 */
	private void setDefaultEndTime() {
		if (mWorkForm.getString("timeto").equals("")) {
			mWorkForm.setString("timeto", getString(R.string.common_text_now));
		}
	}

	private void afterSaveWork(boolean isAddMore) {
		// The test is strict: saves 1 to 20 continue normally, and the 21st and later show the
		// too-many alert. That alert moves on only on the positive button.
		if (mWorkExpCount > 20) {
			TipDialog
				.showAlert(
					getString(R.string.common_text_message_confirm),
					getString(R.string.resume_first_create_workinfo_too_much_tip),
					getString(R.string.common_text_next_step),
					new TipDialogActivity.DialogActivityOnClickLisenter() {

						@Override
						public void onClick(int which) {
							if (which == DialogInterface.BUTTON_POSITIVE) {
								startIntentionForm();
							}
						}
					}, null);
		} else {
			if (isAddMore) {
				// Fades the work view out over 250 ms, resets the form while it is hidden, then
				// fades it back in. The reset clears the saved keys, source data and rows, rebinds
				// keys and listeners, and reloads the list through initFormView(null), which takes
				// the no-saved-state branch.
				ViewPropertyAnimator.animate(mWorkView).alpha(0)
					.setDuration(250)
					.setListener(new AnimatorListenerAdapter() {
						@Override
						public void onAnimationEnd(Animator animation) {
							mWorkView.setVisibility(View.GONE);
							ViewHelper.setAlpha(mWorkView, 0f);
							mWorkForm.clearSaveKey();
							mWorkForm.getSouceData().clear();
							mWorkListView.getListData().clear();
							initFormSetting();
							initView();
							initFormView(null);
							mSkip.setVisibility(View.VISIBLE);
							mWorkTips.setVisibility(View.GONE);
							mWorkView.setVisibility(View.VISIBLE);
							ViewPropertyAnimator.animate(mWorkView).alpha(1)
								.setDuration(250)
								.setListener(new AnimatorListenerAdapter() {
									@Override
									public void onAnimationEnd(
										Animator animation) {
									}
								});

						}
					});
				// Runs at once while the fade-out plays, so the rows are rebuilt from the old form
				// data before onAnimationEnd resets it.
				refreshFormView();
			} else {
				startIntentionForm();
			}
		}
	}
	
	@Override
	public void onBasicActivityResult(int requestCode, Bundle data) {
		// Only resume type 3 is handled here; other types are left entirely to the parent. One
		// result can pass through several of the blocks below.
		if (mResumeType != 3) {
			super.onBasicActivityResult(requestCode, data);
		} else {
			// check dialogActivity callback
			if (data.getBoolean("isBackForResult")) {
				String dialogCallBack = data.getString("dialogCallBack");
				// An empty callback key hides the keyboard, finishes the activity and skips all
				// later blocks. Otherwise the listener stored under that key is popped and given
				// the button index; a missing listener is ignored.
				if (TextUtils.isEmpty(dialogCallBack)) {
					SoftKeyboardUtil.hidenInputMethod(ResumeFirstWork.this);
					finish();
					return;
				} else {
					int keyValue = data.getInt("dialogButtonIndex");
					TipDialogActivity.DialogActivityOnClickLisenter callbak = (TipDialogActivity.DialogActivityOnClickLisenter) ObjectSessionStore
						.popObject(dialogCallBack);
					if (callbak != null) {
						callbak.onClick(keyValue);
					}
				}
			}
			// A null picked item writes null into both the name key and the code key.
			if (data.getBoolean("dataDictCallback")) {
				DataItemDetail resultDataItem = data
					.getParcelable("resultDataItem");
				String dictType = data.getString("dictType");
				if (dictType.equals("dd_indtype")) { // 行业
					mWorkForm.setString(
						"indtypename",
						(resultDataItem != null) ? resultDataItem.getString("value")
							: null);
					mWorkForm.setString(
						"indtype",
						(resultDataItem != null) ? resultDataItem.getString("code")
							: null);
				} else if (dictType.equals("dd_funtype")) {
					mWorkForm
						.setString(
							"funtypename",
							(resultDataItem != null) ? resultDataItem.getString("value")
								: null);
					mWorkForm.setString(
						"funtype",
						(resultDataItem != null) ? resultDataItem.getString("code")
							: null);
					// The position is overwritten with the picked function name unless the code
					// ends in "00". Code "0100" leaves the position as it is, "0105" overwrites
					// it, and a null item sets it to null.
					if (resultDataItem == null ? false : resultDataItem
						.getString("code").endsWith("00")) {
					} else {
						mWorkForm.setString("position",
							(resultDataItem != null ? resultDataItem.getString("value") : null));
					}

				}
				refreshFormView();
			}
			if (ActivityHashCodeUtil
				.getActivityResultCode(ResumeDescriptionActivity.class) == requestCode) {
				String edittextContent = data.getString("content");
				mWorkForm.setString("workdesc", edittextContent);
				// For an existing entry the new description is also written into the copy data.
				if (!mIsNew) {
					mWorkForm.getCopyData().setStringValue("workdesc",
						mWorkForm.getString("workdesc"));
				}
				// Recomputes desc_count the same way as the DataLoader does, so the description
				// row shows the new length.
				if(mWorkForm.getString("workdesc").trim().length()>0){
					mWorkForm.setString("desc_count", getString(R.string.resume_common_words_count_format, TextUtil.getTextSize(mWorkForm.getString("workdesc"))));
				}else{
					mWorkForm.setString("desc_count","");
				}
				refreshFormView();
			} else if (ActivityHashCodeUtil
				.getActivityResultCode(ResumeTalentAddtionalActivity.class) == requestCode) {
				// Returning from ResumeTalentAddtionalActivity only rebuilds the rows.
				refreshFormView();
			}
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The three Parcelables are read back by recoveryData under the same keys; mWorkExpCount
		// and mPopWindow are not saved.
		if (outState != null && mWorkForm != null) {
			outState.putParcelable("workFormCopyData", mWorkForm.getCopyData());
			outState.putParcelable("workFormSouceData",
				mWorkForm.getSouceData());
			outState.putParcelable("workFormSaveData", mWorkForm.getSaveData());
		}
	}

}
