/*
 * Runs the first resume-creation step, in which the user fills in basic personal details as a list
 * of form cells and then saves them before moving on to the education view. All values live in
 * mBasicForm: it is loaded from the server when a resume id exists, filled with defaults
 * otherwise, or restored from saved state. Every edit handler (text, radio, date, picker, dialog
 * and activity results) writes into it and then calls refreshFormView, which rebuilds every cell
 * from it. The next button runs an empty-value check and then a background save, whose result
 * either marks the bad cells or advances the flow.
 */
package com.quaranor.android.pages.resumecenter.fcreate;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.quaranor.android.R;
import com.quaranor.android.api.ApiResume;
import com.quaranor.android.business.usermanager.ModifyUserEMailActivity;
import com.quaranor.android.business.usermanager.ModifyUserMobileActivity;
import com.quaranor.android.business.usermanager.UserCoreInfo;
import com.quaranor.android.pages.jobsearch.JobSearchHomeParam;
import com.quaranor.android.pages.resumecenter.resume_util.ResumeFormCellSelector;
import com.quaranor.android.pages.resumecenter.resume_util.ResumeFormData;
import com.quaranor.android.ui.ProgressTipsTask;
import com.quaranor.android.ui.picker.DataDictPicker;
import com.quaranor.android.util.ActivityHashCodeUtil;
import com.quaranor.android.util.AppLanguageUtil;
import com.quaranor.android.util.SoftKeyboardUtil;
import com.quaranor.android.util.TextUtil;
import com.quaranor.android.views.ResizeLayout;
import com.quaranor.android.views.dialog.TipDialog;
import com.quaranor.android.views.dialog.TipDialogActivity;
import com.quaranor.android.views.dialog.WorkExpDialog;
import com.cysanix.lib_v1.data.DataItemDetail;
import com.cysanix.lib_v1.data.DataItemResult;
import com.cysanix.lib_v1.device.DeviceUtil;
import com.cysanix.lib_v1.list.DataListAdapter;
import com.cysanix.lib_v1.list.DataListView;
import com.cysanix.lib_v1.list.DataLoadFinishListener;
import com.cysanix.lib_v1.list.DataLoader;
import com.cysanix.lib_v2.views.DateDialog;

import java.util.Calendar;

/**
 * Abstract step that routes all of its cell events through its own listener methods, and gets
 * mResume_id, mResumeType, mScrollView and the view-switching helpers from ResumeFirstFrame.
 */
public abstract class ResumeFirstBasic extends ResumeFirstFrame implements
        View.OnClickListener, ResumeFormCellSelector.ResumeTextWatcher,
        ResumeFormCellSelector.ResumeRadioWatcher,
        AdapterView.OnItemClickListener {

	/**
	 * Single source of truth for the form. Cells are rebuilt from it, handlers write into it, and
	 * its source, save and copy parts are what onSaveInstanceState stores.
	 */
	private final ResumeFormData mBasicForm = new ResumeFormData();

	private Button mBasicNextButton;

	private DataListView mBasicListView;
	private ResumeFormCellSelector mSelector;
	/**
	 * One-shot request, set on submit or on a failed save, that tells the next refreshFormView to
	 * scroll to the first flagged cell and then clears itself.
	 */
	private boolean mCommitFlag = false;

	@Override
	protected void setupViews(Bundle savedInstanceState) {
		super.setupViews(savedInstanceState);
		// initView must run before initFormView, because listViewLoadData and recoveryData enable
		// and disable mBasicNextButton.
		initFormSetting();
		initView();
		initFormView(savedInstanceState);
		resetSize();
	}

	/**
	 * Full layout height, captured on the first resize pass and later compared against to detect
	 * the layout growing back.
	 */
	protected int mHeight = 0;
	private static final int MSG_RESIZE = 1;
	private static final int BIGGER = 1;
	private static final int SMALLER = 2;

	// Hides the check tip and redraws the form once the layout grows back to full height
    @SuppressLint("HandlerLeak")
    class InputHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_RESIZE:
				// Only BIGGER is acted on. SMALLER and the -1 no-change value fall through, so
				// shrinking the layout never hides the tip.
				if (msg.arg1 == BIGGER&&mSelector.mCheckLinearLayout!=null) {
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

	protected void resetSize() {
		ResizeLayout layout = (ResizeLayout) findViewById(R.id.first_create_layout);
		// Clears any earlier listener before the one below is installed.
		layout.setOnResizeListener(null);
		layout.setOnResizeListener(new ResizeLayout.OnResizeListener() {

			@Override
			public void OnResize(int w, int h, int oldw, int oldh) {
				// On the first layout pass oldh is 0, so that height becomes the reference, e.g.
				// 1200.
				if (0 == oldh && mHeight == 0) {
					mHeight = h;
				}
				int change = -1;
				// For example, a keyboard opening takes the height from 1200 to 700, giving
				// SMALLER. Closing it returns to 1200, which equals mHeight, giving BIGGER. Any
				// other change stays -1.
				if (h < oldh) {// 高度变小
					change = SMALLER;
				} else if (0 != oldh && h == mHeight) {
					change = BIGGER;
				}

				Message msg = new Message();
				msg.what = MSG_RESIZE;
				msg.arg1 = change;

				// The form refresh is handed to mHandler instead of running inside the resize
				// callback, so it happens later in handleMessage.
				mHandler.sendMessage(msg);
			}
		});
	}

	/**
	 * Created during construction, so it is bound to the looper of the thread that built the
	 * activity.
	 */
	private InputHandler mHandler = new InputHandler();

	private void initFormSetting() {
		// Under language status "c" the name is one key. Otherwise it is split into first-name and
		// last-name keys, but buildFormListData still shows a single "name" cell.
		if ("c".equals(AppLanguageUtil.getLanguageStatus())) {
			mBasicForm.bindSaveKey("name", R.string.resume_basicinfo_tips_name);
		} else {
			mBasicForm.bindSaveKey("efirstname",
					R.string.resume_basicinfo_tips_firstname);
			mBasicForm.bindSaveKey("ename",
					R.string.resume_basicinfo_tips_lastname);
		}
		mBasicForm.bindSaveKey("gender", R.string.resume_basicinfo_tips_sex);
		mBasicForm.bindSaveKey("birthday",
				R.string.resume_basicinfo_tips_birthday);
		mBasicForm.bindSaveKey("mobilephone",
				R.string.resume_basicinfo_tips_phone);
		mBasicForm.bindSaveKey("workyear",
				R.string.resume_basicinfo_tips_workyear);
		mBasicForm.bindSaveKey("location",
				R.string.resume_basicinfo_tips_address);
		// Bound with 0 rather than a tips string id, unlike the other keys.
		mBasicForm.bindSaveKey("yearsalary", 0);
	}

	private void initFormView(Bundle savedInstanceState) {
		mBasicListView = (DataListView) findViewById(R.id.resumeBasicList);
		mBasicListView.setDivider(null);
		mBasicListView.setOnItemClickListener(this);
		mBasicListView.setEnableAutoHeight(true);
		mBasicListView.setScrollEnable(false);
		// The activity itself acts as the text watcher, the radio watcher and the click listener
		// for every cell.
		mSelector = new BasicCellSelector(this, this, this);
		mBasicListView.setDataCellSelector(mSelector);
		listViewLoadData(savedInstanceState);
	}

	private void listViewLoadData(Bundle savedInstanceState) {
		// For an existing resume, the next button stays disabled until the server load finishes.
		// The restore path re-enables it inside recoveryData.
		if (mResume_id.length() > 0) {

			mBasicNextButton.setEnabled(false);

			if (savedInstanceState == null) {
				mBasicListView.setDataLoader(basicFormDataLoader());
				mBasicListView
						.setDataLoadFinishListener(new DataLoadFinishListener() {
							@Override
							public void onLoadFinished(DataListAdapter adapter) {
								mBasicNextButton.setEnabled(true);
							}
						});
			} else {
				recoveryData(savedInstanceState);
			}
		} else {
			if (savedInstanceState == null) {
				// New resume with no saved state: fill in defaults instead of calling the server.
				setListViewDefaultData();
			} else {
				recoveryData(savedInstanceState);
			}
		}

	}

	private void setListViewDefaultData() {
		// Phone and email start from the account's stored values.
		mBasicForm.setString("mobilephone", UserCoreInfo.getMobilePhone());
		mBasicForm.setString("email", UserCoreInfo.getEmail());
		// If the home area matches the app's default area code or name, location is left empty.
		// Otherwise the current home area is prefilled.
		if (JobSearchHomeParam.mHomeAreaCode
				.equals(getString(R.string.util_location_default_area_job_code))
				|| JobSearchHomeParam.mHomeAreaValue
						.equals(getString(R.string.util_location_default_area_job_name))) {
			mBasicForm.setString("location", "");
			mBasicForm.setString("locationname", "");
		} else {
			mBasicForm.setString("location", JobSearchHomeParam.mHomeAreaCode);
			mBasicForm.setString("locationname",
					JobSearchHomeParam.mHomeAreaValue);
		}
		// Gender starts as the code held in resume_common_codeno.
		mBasicForm.setString("gender", getString(R.string.resume_common_codeno));
        Calendar calendarWorkYear = Calendar.getInstance();
        // Stores the current calendar year, as a string, as the user's work year.
        UserCoreInfo.setWorkYear((calendarWorkYear.get(Calendar.YEAR))+"");
		// 默认年龄20
		Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR) - 20;
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        // The month is 0-based, hence the +1, and nothing is zero-padded. For example, MONTH 2 and
        // day 5 give year-20 followed by "-3-5".
        String dateFormat = String.valueOf(year) + "-" + String.valueOf(month + 1) + "-" + String.valueOf(day);

		mBasicForm.setString("birthday",
				dateFormat);

		// Called only after every default above has been set, before the cells are built from the
		// form.
		mBasicForm.setFormSaveData();
		mBasicListView.appendData(buildFormListData());
	}

	@NonNull
	private DataLoader basicFormDataLoader() {
		return new DataLoader() {
			@Override
			public DataItemResult fetchData(DataListAdapter requestAdapter,
					int requestPage, int pageSize) {
				// Runs inside the list's data loader and calls the API synchronously.
				final DataItemResult basic = ApiResume
						.get_base_info(mResume_id);
				if (!basic.hasError) {
					// On success the response becomes the form's source data, and the built cells
					// are returned as the list content. On error the API result itself is returned
					// so the list receives its error.
					mBasicForm.initSourceData(basic.detailInfo);
					return buildFormListData(); // 重新载入
				}
				return basic;
			}
		};
	}

	private void initView() {
		mBasicNextButton = (Button) findViewById(R.id.resume_first_basic_next);
		mBasicNextButton.setOnClickListener(this);
	}

	private void recoveryData(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			DataItemDetail souceData = savedInstanceState
					.getParcelable("basicFormSouceData");
			DataItemDetail saveData = savedInstanceState
					.getParcelable("basicFormSaveData");
			DataItemDetail copyData = savedInstanceState
					.getParcelable("basicFormCopyData");

			mBasicForm.recoverFormData(souceData, saveData, copyData);
			mBasicNextButton.setEnabled(true);
			refreshFormView();
		}
	}

	/**
	 * Builds the eight cells in a fixed order. "ID" holds each cell's title string id and is the
	 * key every handler switches on. "cellType" picks the cell class in BasicCellSelector. The
	 * order matters because getCellIndex's position is used for scrolling.
	 */
	private DataItemResult buildFormListData() {
		DataItemResult items = new DataItemResult();
		DataItemDetail cellData;
		// name
		cellData = new DataItemDetail();
		cellData.setIntValue("ID", R.string.resume_basicinfo_title_name);
		cellData.setStringValue("title",
				getString(R.string.resume_basicinfo_title_name));
		cellData.setStringValue("value", mBasicForm.getString("name"));
		cellData.setBooleanValue("isRequired", true);
		cellData.setIntValue("checktype", mBasicForm.getCheckType("name"));
		cellData.setStringValue("checkmessage",
				mBasicForm.getCheckMessage("name"));
		cellData.setIntValue("hint", R.string.resume_basicinfo_hint_name);
		cellData.setIntValue("cellType", 0);
		items.addItem(cellData);
		// sex
		cellData = new DataItemDetail();
		cellData.setIntValue("ID", R.string.resume_basicinfo_title_sex);
		cellData.setStringValue("title",
				getString(R.string.resume_basicinfo_title_sex));
		cellData.setStringValue("value", mBasicForm.getString("gender"));
		cellData.setBooleanValue("isRequired", true);
		cellData.setIntValue("checktype", mBasicForm.getCheckType("gender"));
		cellData.setStringValue("checkmessage",
				mBasicForm.getCheckMessage("gender"));
		cellData.setIntValue("hint", R.string.resume_basicinfo_hint_sex);
		cellData.setIntValue("cellType", 2);
		items.addItem(cellData);
		// birthday
		cellData = new DataItemDetail();
		cellData.setIntValue("ID", R.string.resume_basicinfo_title_birth);
		cellData.setStringValue("title",
				getString(R.string.resume_basicinfo_title_birth));
		cellData.setStringValue("value", mBasicForm.getString("birthday"));
		cellData.setBooleanValue("isRequired", true);
		cellData.setIntValue("checktype", mBasicForm.getCheckType("birthday"));
		cellData.setStringValue("checkmessage",
				mBasicForm.getCheckMessage("birthday"));
		cellData.setIntValue("hint", R.string.resume_basicinfo_hint_birth);
		cellData.setIntValue("cellType", 1);
		items.addItem(cellData);
		// phone
		cellData = new DataItemDetail();
		cellData.setIntValue("ID", R.string.resume_basicinfo_title_phone);
		cellData.setStringValue("title",
				getString(R.string.resume_basicinfo_title_phone));
		cellData.setBooleanValue("isRequired", true);
		cellData.setIntValue("checktype",
				mBasicForm.getCheckType("mobilephone"));
		cellData.setStringValue("checkmessage",
				mBasicForm.getCheckMessage("mobilephone"));
		cellData.setIntValue("hint", R.string.resume_basicinfo_hint_modify);
		cellData.setBooleanValue("isBind", UserCoreInfo.hasBindMobilephone());
		// With a bound phone the cell is a bind cell showing the number. Otherwise it is an arrow
		// cell with no value.
		if (UserCoreInfo.hasBindMobilephone()) {
			cellData.setStringValue("value", mBasicForm.getString("mobilephone"));
			cellData.setIntValue("cellType", 3);
		} else {
			cellData.setIntValue("cellType", 1);
		}
		items.addItem(cellData);
		// work year
		cellData = new DataItemDetail();
		cellData.setIntValue("ID", R.string.resume_basicinfo_title_workyear);
		cellData.setStringValue("title",
				getString(R.string.resume_basicinfo_title_workyear));
		// A stored work year of "0" is shown as the no-work-year text. onItemClick maps that text
		// back to "0".
		cellData.setStringValue(
				"value",
				mBasicForm.getString("workyear").equals("0") ? getString(R.string.resume_basicinfo_without_workyear)
						: mBasicForm.getString("workyear"));
		cellData.setBooleanValue("isRequired", true);
		cellData.setIntValue("checktype", mBasicForm.getCheckType("workyear"));
		cellData.setStringValue("checkmessage",
				mBasicForm.getCheckMessage("workyear"));
		cellData.setIntValue("hint", R.string.resume_basicinfo_hint_workyear);
		cellData.setIntValue("cellType", 1);
		items.addItem(cellData);
		// work address
		cellData = new DataItemDetail();
		cellData.setIntValue("ID", R.string.resume_basicinfo_title_address);
		cellData.setStringValue("title",
				getString(R.string.resume_basicinfo_title_address));
		cellData.setStringValue("value", mBasicForm.getString("locationname"));
		cellData.setBooleanValue("isRequired", true);
		cellData.setIntValue("checktype", mBasicForm.getCheckType("location"));
		cellData.setStringValue("checkmessage",
				mBasicForm.getCheckMessage("location"));
		cellData.setIntValue("hint", R.string.resume_basicinfo_hint_address);
		cellData.setIntValue("cellType", 1);
		items.addItem(cellData);

		// email
		cellData = new DataItemDetail();
		cellData.setIntValue("ID", R.string.resume_basicinfo_title_email);
		cellData.setStringValue("title",
				getString(R.string.resume_basicinfo_title_email));
		// Email is read from the account rather than from mBasicForm. An empty email turns it into
		// an arrow cell.
		cellData.setStringValue("value", UserCoreInfo.getEmail());
		cellData.setIntValue("hint", R.string.resume_basicinfo_tips_email);
		cellData.setBooleanValue("isBind", UserCoreInfo.hasBindEmail());
		if ("".equals(UserCoreInfo.getEmail())) {
			cellData.setIntValue("cellType", 1);
		} else {
			cellData.setIntValue("cellType", 3);
		}
		items.addItem(cellData);
		// year salary
		cellData = new DataItemDetail();
		cellData.setIntValue("ID",
				R.string.resume_basicinfo_title_yaer_salary);
		cellData.setStringValue("title",
				getString(R.string.resume_basicinfo_title_yaer_salary));
		cellData.setStringValue("value", mBasicForm.getString("yearsalary"));
		cellData.setIntValue("hint", R.string.resume_basicinfo_hint_year_salary);
		// cellType 5 maps to SalaryEditCell.
		cellData.setIntValue("cellType", 5);
		items.addItem(cellData);
		return items;
	}

	private void refreshFormView() {
		// Replaces every cell so the check types and messages reflect the current form state.
		mBasicListView.replaceData(buildFormListData());

		if (mCommitFlag) {
			mCommitFlag = false;
			// Posted so the scroll runs after the list has laid out its new cells.
			mBasicListView.post(new Runnable() {
				@Override
				public void run() {
					int index = mBasicForm
							.getCellIndex(mBasicListView);
					if (-1 != index) {
						// Assumes 46dp per row plus 1px per divider. For example, index 2 scrolls
						// to dip2px(92)+2.
						mScrollView.scrollTo(0, DeviceUtil.dip2px(46 * index)+ index);
					}
				}
			});
		}
	}

	@Override
	protected void backToParentActivity() {
		// Asks for confirmation only when mResumeType is 1 and the form differs from its loaded
		// data. Otherwise the activity just closes.
		if (mResumeType == 1 && mBasicForm.dataHasChanged()) {
			TipDialog.showConfirm(
					getString(R.string.common_text_message_tips),
					getString(R.string.resume_basicinfo_back_tips), true);
		} else {
			finish();
		}
	}

	public class BasicCellSelector extends ResumeFormCellSelector {
		public BasicCellSelector(ResumeTextWatcher watcher) {
			super(watcher);
		}

		public BasicCellSelector(ResumeTextWatcher watcher,
				ResumeRadioWatcher listener, View.OnClickListener onClickListener) {
			super(watcher, listener, onClickListener);
		}

		@Override
		public Class<?> getCellClass(DataListAdapter adapter, int position) {
			int cellType = adapter.getItem(position).getInt("cellType");
			// Mapping: 0 is an editable text cell, 1 an arrow cell, 2 a radio cell and 5 the
			// salary cell. Any other value, which here is only 3, becomes a bind cell.
			return cellType == 0 ? BasicEditCell.class
					: cellType == 1 ? ResumeArrowDataCell.class
							: cellType == 2 ? ResumeRadioDataCell.class
									: cellType == 5 ? SalaryEditCell.class
											: BasicBindCell.class;
		}

		@Override
		protected Class<?>[] getCellClasses() {
			// Registers every class that getCellClass can return.
			return new Class<?>[] { ResumeArrowDataCell.class,
					BasicEditCell.class, ResumeRadioDataCell.class,
					SalaryEditCell.class, BasicBindCell.class };
		}

		@SuppressWarnings("unused")
		private class BasicEditCell extends ResumeEditDataCell {
			@Override
			public void bindData() {
				super.bindData();
				mValueView.setEnabled(true);
				// Makes the name cell editable as plain text.
				mValueView.setInputType(InputType.TYPE_CLASS_TEXT);
			}
		}

		@SuppressWarnings("unused")
		private class BasicBindCell extends ResumeBindDataCell {
			@Override
			public void bindData() {
				super.bindData();
				mValue.setTextColor(getResources().getColor(
						R.color.grey_999999));
				// Phone and email bind cells both show greyed, disabled values and a
				// modify-labelled button. The button's click reaches onClick through its Integer
				// tag.
				if (mDetail.getInt("ID") == R.string.resume_basicinfo_title_phone) {
					mValue.setEnabled(false);
					mBindButton.setText(getString(R.string.resume_basicinfo_title_modify));
				} else if (mDetail.getInt("ID") == R.string.resume_basicinfo_title_email) {
					mValue.setImeOptions(EditorInfo.IME_ACTION_DONE);
					mBindButton.setText(getString(R.string.resume_basicinfo_title_modify));
					mValue.setEnabled(false);
				}
			}
		}

		@SuppressWarnings("unused")
		private class SalaryEditCell extends ResumeEditDataCell {

			@Override
			public int getCellViewLayoutID() {
				return R.layout.my_resume_year_salary_layout;
			}

			@Override
			public void bindView() {
				super.bindView();
				// Numeric keyboard that also allows a decimal point.
				mValueView.setInputType(InputType.TYPE_CLASS_NUMBER
						| InputType.TYPE_NUMBER_FLAG_DECIMAL);
			}

			@Override
			public void bindData() {
				super.bindData();
				// Applies TextUtil's length limit to the salary field.
				TextUtil.limitString(mValueView, ResumeFirstBasic.this);
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View itemClickView,
			int position, long id) {
		if (parent == mBasicListView) {
			// The title string id read here is the same value the cell builder put in "ID".
			int ID = mBasicListView.getListData().getItem(position)
					.getInt("ID");

			switch (ID) {
			case R.string.resume_basicinfo_title_birth: {
				// The dialog opens at the current birthday, and its result is stored with the same
				// year-month-day joining as the default.
				new DateDialog(this, mBasicForm.getString("birthday"), new DateDialog.OnYearOrMonthChangeListener() {
					
					@Override
					public void setDate(String year, String month,String day) {
						mBasicForm.setString("birthday", (year +"-"+ month+"-"+day));
						refreshFormView();
					}
				}).showDateDialog();
			}
				break;
			case R.string.resume_basicinfo_title_address:
				// The picked location does not come back here. It arrives in onBasicActivityResult
				// with dataDictCallback set.
				DataDictPicker.showDataDict(this,
						"dd_location");
				break;
			case R.string.resume_basicinfo_title_phone:
				ModifyUserMobileActivity.showModifyUserMobile(this);
				break;
			case R.string.resume_basicinfo_title_email:
				ModifyUserEMailActivity.showModifyUserEMail(this);
				break;
			case R.string.resume_basicinfo_title_workyear:
				// The no-work-year text is stored as "0" in the form, while UserCoreInfo receives
				// the string exactly as the dialog returned it.
				workExpDialog=new WorkExpDialog(this, new WorkExpDialog.OnWorkExpChangeListener() {
					
					@Override
					public void setWorkExpDate(String workyear) {
						if(workyear.equals(getString(R.string.resume_basicinfo_without_workyear))){
							mBasicForm.setString("workyear","0");
						}else{
							mBasicForm.setString("workyear", workyear);
						}
						UserCoreInfo.setWorkYear(workyear);
						refreshFormView();
					}
				});
				break;
				default:
					break;
			}
		}
	}
    WorkExpDialog workExpDialog;
	@Override
	public void onBasicActivityResult(int requestCode, Bundle extras) {
		super.onBasicActivityResult(requestCode, extras);

		// Branches are tested in order, so a result flagged isBackForResult closes the activity
		// before any data handling.
		if (extras.getBoolean("isBackForResult")) {
			SoftKeyboardUtil.hidenInputMethod(this);
			finish();
		} else if (extras.getBoolean("dataDictCallback")) {
			DataItemDetail value = extras
					.getParcelable("resultDataItem");
			// A null picked item clears both the location name and the location code.
			if (extras.getString("dictType").equals(
					"dd_location")) {
				mBasicForm.setString("locationname",
						value == null ? null : value.getString("value"));
				mBasicForm.setString("location", value == null ? null : value
						.getString("code"));
			}
			refreshFormView();
		} else if (ActivityHashCodeUtil
				.getActivityResultCode(ModifyUserMobileActivity.class) == requestCode) {
			String mobile = extras
					.getString("mobile");
			mBasicForm.setString("mobilephone", mobile);
			refreshFormView();
		} else if (ActivityHashCodeUtil
				.getActivityResultCode(ModifyUserEMailActivity.class) == requestCode) {
			String email = extras
					.getString("email");
			mBasicForm.setString("email", email);
			refreshFormView();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (outState != null && mBasicForm != null) {
			outState.putParcelable("basicFormCopyData", mBasicForm.getCopyData());
			outState.putParcelable("basicFormSouceData",
					mBasicForm.getSouceData());
			outState.putParcelable("basicFormSaveData", mBasicForm.getSaveData());
		}
	}

	@Override
	public void onRadioChanged(RadioGroup group, int checkedId,
			DataItemDetail tag) {
		// Radio groups carry their cell's title string id as a tag. Only gender is handled,
		// storing both the code and the display value.
		int ID = (Integer) group.getTag();

		switch (ID) {
		case R.string.resume_basicinfo_title_sex:
			mBasicForm.setString("gendername", tag.getString("value"));
			mBasicForm.setString("gender", tag.getString("code"));
			break;
		}

	}

	@Override
	public void onTextWatcher(TextView view, TextView hint, Message msg) {
		// The trimmed text is what gets stored, while the hint check receives the untrimmed text.
		String text = view.getText().toString().trim();
		int ID = (Integer) view.getTag();

		switch (ID) {
		case R.string.resume_basicinfo_title_name:
			setHintTextView(view.getText().toString(), hint);
			mBasicForm.setString("name", text);
			break;
		case R.string.resume_basicinfo_title_yaer_salary:
			setHintTextView(view.getText().toString(), hint);
			mBasicForm.setString("yearsalary", text);
			break;
		}
	}
	
	@Override
	protected void setHintTextView(String val,TextView hint) {
		super.setHintTextView(val, hint);
	}
	
	@Override
	public void onClick(View view) {
		// Bind buttons carry an Integer tag, while the next button is matched by identity.
		if (view.getTag() != null && view.getTag() instanceof Integer) {
			int ID = (Integer) view.getTag();
			switch (ID) {
			case R.string.resume_basicinfo_title_phone:
				ModifyUserMobileActivity.showModifyUserMobile(this);
				break;
			case R.string.resume_basicinfo_title_email:
				ModifyUserEMailActivity.showModifyUserEMail(this);
				break;
			}
		} else if (view == mBasicNextButton) {
			// The check callback always sets the commit flag and refreshes the cells so empty
			// fields are marked and scrolled to. The save task starts only when nothing required
			// is empty.
			mBasicForm.checkEmptyValue(new ResumeFormData.checkListener() {

				@Override
				public void checked(boolean hasempty) {
					SoftKeyboardUtil.hidenInputMethod(ResumeFirstBasic.this);
					mCommitFlag = true;
					refreshFormView();
					if (!hasempty) {
						new basic_info_save().execute(new String[] { "" });
					}
				}
			});

		}
	}

	private class basic_info_save extends ProgressTipsTask {

		public basic_info_save() {
			super(ResumeFirstBasic.this);
		}

		@Override
		protected DataItemResult doInBackground(String... param) {
			// Runs off the UI thread and sends the form's save data for the current resume id,
			// which may be empty for a new resume.
			return ApiResume.set_base_info(mResume_id, mBasicForm.getSaveData());
		}

		@Override
		protected void onPreExecute() {
			TipDialog.showWaitingTips(curActivity, null, this,new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					// Consumes every key, so the back key cannot dismiss the waiting dialog while
					// the save runs.
					return true;
				}
			});

		}

		@Override
		protected void onTaskFinished(DataItemResult result) {
			if (result.hasError) {
				// Server-side check results are merged into the form, and the refresh marks and
				// scrolls to the rejected cells.
				mBasicForm.upDataServiceCheck(result.detailInfo);
				mCommitFlag = true;
				refreshFormView();
				// For statusCode 2, the confirm dialog's keyValue -1 opens the mobile-modify
				// screen with the account id. Any other choice clears the form's mobile value.
				if(result.statusCode==2){
					TipDialog.showConfirm(
						getString(R.string.common_text_message_tips),
						result.message,
						getString(R.string.common_text_bind_mobilephone),
						getString(R.string.common_text_no),
						new TipDialogActivity.DialogActivityOnClickLisenter() {
							@Override
							public void onClick(int keyValue) {
								if (keyValue == -1) {
									ModifyUserMobileActivity.showModifyUserMobile(ResumeFirstBasic.this,
											UserCoreInfo.getAccountid(),UserCoreInfo.getAccountid());
								} else {
									mBasicForm.setString("mobilephone", "");
									refreshFormView();
								}
							}
						}, null);
				}
			} else {
				// On success the saved mobile is stored on the account, and the education step's
				// back control is shown. The server's userid becomes mResume_id, and the view
				// switches from basic to education.
				UserCoreInfo.setMobilePhone(mBasicForm.getString("mobilephone"));
				mEduGoBack.setVisibility(View.VISIBLE);
				snapToScreen();
				mResume_id = result.detailInfo.getString("userid");
				fadeView(mBasicView, mEduView);
			}

		}
	}

	@Override
	public void onScrollstart(View curView, int fourImageidex) {
		// Disables the next button while the step view scrolls. onScrollend enables it again.
		mBasicNextButton.setEnabled(false);
		super.onScrollstart(curView, fourImageidex);
	}
	
	@Override
	public void onScrollend(View curView, int fourImageidex) {
		mBasicNextButton.setEnabled(true);
		super.onScrollend(curView, fourImageidex);
	}
}
