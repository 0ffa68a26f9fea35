/*
 * Shows an editable form built from an education record and sends it with
 * ApiService.set_edu_verify_info. The record comes from the launch bundle or later from
 * ServiceSelectResumeActivity. setupViews fills mForm and wires the list, whose loader calls
 * buildFormListData. Picker results, server errors and the layout growing back all go through
 * refreshFormView, which rebuilds the rows from mForm. The submit button stays disabled until the
 * first load finishes, then runs the empty-value check before starting the save task. The save
 * task can run twice: first with the submit flag off, then, if the server replies status "2" and
 * the user confirms, with it on.
 */
package com.quaranor.android.pages.addedservices;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaranor.android.R;
import com.quaranor.android.api.ApiService;
import com.quaranor.android.pages.addedservices.view.AuthenticationFormCellSelector;
import com.quaranor.android.pages.resumecenter.ResumeHomeFragment;
import com.quaranor.android.pages.resumecenter.resume_util.ResumeFormData;
import com.quaranor.android.ui.JobBasicActivity;
import com.quaranor.android.ui.ProgressTipsTask;
import com.quaranor.android.views.CommonTopView;
import com.quaranor.android.views.CustomScrollView;
import com.quaranor.android.views.ResizeLayout;
import com.quaranor.android.views.cells.SingleTextCheckBoxCell;
import com.quaranor.android.views.dialog.TipDialog;
import com.quaranor.android.views.dialog.TipDialogActivity;
import com.cysanix.lib_v1.app.AppCoreInfo;
import com.cysanix.lib_v1.data.DataItemDetail;
import com.cysanix.lib_v1.data.DataItemResult;
import com.cysanix.lib_v1.device.DeviceUtil;
import com.cysanix.lib_v1.list.DataListAdapter;
import com.cysanix.lib_v1.list.DataListView;
import com.cysanix.lib_v1.list.DataLoadFinishListener;
import com.cysanix.lib_v1.list.DataLoader;
import com.cysanix.lib_v2.animations.ToggleButtonView.ToggleButton;

/**
 * 认证学历页面Activity
 *
 */
public class ServiceAuthEducationActivity extends JobBasicActivity 
			implements AdapterView.OnItemClickListener, View.OnClickListener, AuthenticationFormCellSelector.ResumeTextWatcher {

	private CommonTopView mTopView;
	private CustomScrollView mScrollView = null;
	/**
	 * Holds every value shown or sent by this screen; buildFormListData reads rows from it and the
	 * save task reads userid, eduid, isselfstudy and certificate from it.
	 */
	private final ResumeFormData mForm = new ResumeFormData();	
	/**
	 * Starts as an empty result so initFormSetting has a detailInfo to read when the launch bundle
	 * carries none.
	 */
	private DataItemResult mEducationItemResult = new DataItemResult();
	private DataListView mFormView = null;
	private boolean mIsDataBack = false;//数据是否从其他页面返回	
	/**
	 * Set before refreshFormView when a check fails; the next refresh clears it and scrolls to the
	 * flagged cell.
	 */
	private boolean mCommitFlag = false;
	private LinearLayout mTipsLayout = null;
	
	/**
	 * Layout height recorded on the first resize (oldh 0); a later resize back to this height
	 * counts as the layout growing back.
	 */
	private int mHeight = 0;			
	/**
	 * Message code and arg1 values passed from the resize listener to mHandler; arg1 is -1 when a
	 * resize is neither kind.
	 */
	private static final int MSG_RESIZE = 1;	
	private static final int BIGGER = 1;
	private static final int SMALLER = 2;	
	/**
	 * Sent as issubmit "1" when true and "0" when false; set true only after the server answers
	 * status "2".
	 */
	private boolean mIsSubmit = false; //提交状态	
	/**
	 * A Handler built with no looper argument is bound to the looper of the thread that constructs
	 * the activity, so resize messages are handled there.
	 */
	private InputHandler mHandler = new InputHandler();
	
	/**
	 * 显示认证学历页面
	 * @param activity
	 * 		Activity
	 */
	public static void showActivity(JobBasicActivity activity, DataItemResult educationItemResult) {		
		// Passes the result under the key "mEducationItemResult", which onInitParams reads back; a
		// null result leaves the form to start empty.
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		intent.setClass(activity, ServiceAuthEducationActivity.class);
		bundle.putParcelable("mEducationItemResult", educationItemResult == null ? null : educationItemResult);
		intent.putExtras(bundle);
		activity.startActivity(intent);
	}

	@Override
	protected void onInitParams(Bundle bundle) {
		// Overwrites the default only when the key holds a value, so mEducationItemResult is never
		// null afterwards.
		if (bundle.getParcelable("mEducationItemResult") != null) {
			mEducationItemResult = bundle.getParcelable("mEducationItemResult");
		}
	}

	@Override
	protected void setupViews(Bundle savedInstanceState) {		
		this.setHasMenu(false);
		setContentView(R.layout.my_51job_my_service_auth_education);
		setTitle(R.string.my51job_addedService_tab_title_my_service_auth_education);
		mTopView = (CommonTopView) findViewById(R.id.topView);
		mTopView.setRightTitle(R.string.my51job_addedService_tab_title_my_service_title_submit);
		mTopView.setRightButtonClick(true);		
		mTipsLayout = (LinearLayout)findViewById(R.id.authtipslayout);
		mScrollView = (CustomScrollView)findViewById(R.id.customscrollview);
		// initFormSetting must run before initFormView because the list loader builds its rows
		// from the mForm values prepared here.
		initFormSetting();
		initFormView();
		
  	    /*
	     * 监听上下键盘是否弹出
	     */
	   ResizeLayout layout = (ResizeLayout) findViewById(R.id.layout);		
		layout.setOnResizeListener(new ResizeLayout.OnResizeListener() {

			@Override
			public void OnResize(int w, int h, int oldw, int oldh) {
				// Classifies each resize: a shrink is SMALLER, a return to the first recorded
				// height is BIGGER, anything else stays -1. Example: first call h 1200, oldh 0
				// records 1200; h 700 from 1200 is SMALLER; h 1200 from 700 is BIGGER.
				int change = -1;
				if (oldh == 0 && mHeight == 0) {
					mHeight = h;
				}  
				if (h < oldh) {
					change = SMALLER;	//变小
				} else if ((oldh != 0) && (h == mHeight)) {
					change = BIGGER;	//变大
				}
								
				// Forwarded to mHandler so the refresh runs as a separate message instead of
				// inside the resize callback.
				Message msg = new Message();
				msg.what = MSG_RESIZE;
				msg.arg1 = change;
				mHandler.sendMessage(msg);				
			}		     		      		
		});
	}
	
	private void initFormSetting() {
		// Binds the keys checked on submit to their hint texts; only resumename and certificate
		// are bound here.
		mForm.bindSaveKey("resumename", R.string.my51job_addedService_tab_title_my_service_auth_from_hint);
		mForm.bindSaveKey("certificate", R.string.my51job_addedService_tab_title_my_service_auth_number_hint);
		
		// Copies the passed record's fields into mForm; without a bundle result this reads the
		// empty default.
		mForm.initSourceData(mEducationItemResult.detailInfo);
		// The self-study flag always starts as "0", whatever the passed record held.
		mForm.setString("isselfstudy", "0");
		// Initial time text from the raw timefrom and timeto; buildFormListData replaces it with
		// the year-month form unless data came back from the picker.
		mForm.setString("time",  timeFormat(mForm.getString("timefrom"), mForm.getString("timeto")));//起始时间格式化
	}
	
	private void initFormView() {		
		mFormView = (DataListView)findViewById(R.id.myInfoList);
		mFormView.setDivider(null);
		mFormView.setOnItemClickListener(this);
		mFormView.setEnableAutoHeight(true);
		// Auto height with scrolling off lets the list sit inside mScrollView, which
		// refreshFormView scrolls instead.
		mFormView.setScrollEnable(false);
		mFormView.setDataCellSelector(new BasicCellSelector(this, null));
		// Kept disabled until the loader finishes so submit cannot run against an unbuilt form.
		mTopView.getRightButton().setEnabled(false);		
		mFormView.setDataLoader(new DataLoader() {
			public DataItemResult fetchData(DataListAdapter adapter, int pageAt, int pageSize) {
				// Uses the same row builder as refreshFormView.
				DataItemResult rstData = buildFormListData();

				// The view change is posted to the list view; the tips block appears once the
				// first data has been fetched.
				mFormView.post(new Runnable() {
					public void run() {
						if (mTipsLayout.getVisibility() == View.GONE)
						mTipsLayout.setVisibility(View.VISIBLE);
					}
				});

				return rstData;
			}
		});
		
		// 监听加载完成事件，刷新控件
		mFormView.setDataLoadFinishListener(new DataLoadFinishListener() {

			public void onLoadFinished(DataListAdapter adapter) {
				mTopView.getRightButton().setEnabled(true); // 数据加载完后button才可点击
			}				

		});
	}
	
	private String timeFormat(String timefrom, String timeto) {
		// Fills the resource format string with the start value first and the end value second.
		String resume_info = getResources().getString(R.string.my51job_addedService_auth_education_time_text);
		return String.format(resume_info, timefrom, timeto);
	}
		
	//数据填充
	private DataItemResult buildFormListData() {
		String[] timefrom,timeto;
		String time_from,time_to;
		
		DataItemResult rstData = new DataItemResult();
		
		// With no resume chosen and no picker result, shows only three rows: resume picker,
		// self-study check and certificate number; the education detail row appears once a resume
		// is known.
		if ("".equals(mForm.getString("resumename")) && !mIsDataBack) {
			
			DataItemDetail detail1 = new DataItemDetail();
			detail1.setIntValue("ID", R.string.my51job_addedService_tab_title_my_service_auth_education_from);
			detail1.setStringValue("title", getString(R.string.my51job_addedService_tab_title_my_service_auth_education_from));
			detail1.setStringValue("value", mForm.getString("resumename"));
			detail1.setIntValue("checktype", mForm.getCheckType("resumename"));
			detail1.setStringValue("checkmessage", mForm.getCheckMessage("resumename"));
			detail1.setIntValue("hint", R.string.my51job_addedService_tab_title_my_service_auth_from_hint);			
			detail1.setIntValue("isArrow", 1);
			rstData.addItem(detail1);
			
			DataItemDetail detail2 = new DataItemDetail();
			detail2.setIntValue("ID", R.string.my51job_addedService_tab_title_my_service_auth_education_check);
			detail2.setStringValue("title", getString(R.string.my51job_addedService_tab_title_my_service_auth_education_check));
			detail2.setStringValue("value", getString(R.string.my51job_addedService_tab_title_my_service_auth_education_check));
			detail2.setStringValue("code", mForm.getString("isselfstudy"));
			detail2.setIntValue("isArrow", 3);
			rstData.addItem(detail2);
			
			DataItemDetail detail3 = new DataItemDetail();
			detail3.setIntValue("ID", R.string.my51job_addedService_tab_title_my_service_auth_education_number);
			detail3.setStringValue("title", getString(R.string.my51job_addedService_tab_title_my_service_auth_education_number));
			detail3.setStringValue("value", mForm.getString("certificate"));
			detail3.setIntValue("hint", R.string.my51job_addedService_tab_title_my_service_auth_number_hint);
			detail3.setIntValue("checktype", mForm.getCheckType("certificate"));
			detail3.setStringValue("checkmessage", mForm.getCheckMessage("certificate"));
			// These two flags are set only on the certificate row of the empty form.
			detail3.setBooleanValue("serverFlag", false);
			detail3.setBooleanValue("clientFlag", false);
			detail3.setIntValue("isArrow", 0);
			rstData.addItem(detail3);			
			
		} else {				
			
			// Picker results already carry a display time, so the reformat runs only for data from
			// the launch bundle.
			if (!mIsDataBack) {
				if (!"".equals(mForm.getString("timefrom")) && !"".equals(mForm.getString("timeto")) ) {
					// Splits year-month values on "-": "2008-09" becomes 2008, the year word, 09,
					// the month word; a value without "-" is used as is.
					timefrom=mForm.getString("timefrom").split("-");
					timeto=mForm.getString("timeto").split("-");
					if (timefrom.length > 1) {
						time_from = timefrom[0] + getString(R.string.my51job_addedService_year_text) + timefrom[1] + getString(R.string.my51job_addedService_month_text);
					} else {
						time_from = timefrom[0];
					}
					
					if (timeto.length > 1) {
						time_to = timeto[0] + getString(R.string.my51job_addedService_year_text) + timeto[1] + getString(R.string.my51job_addedService_month_text);
					} else {
						time_to = timeto[0];
					}
					mForm.setString("time",  timeFormat(time_from, time_to));//起始时间格式化
				} else {
					mForm.setString("time", "");
				}
			}
			DataItemDetail detail1 = new DataItemDetail();
			detail1.setIntValue("ID", R.string.my51job_addedService_tab_title_my_service_auth_education_from);
			detail1.setStringValue("title", getString(R.string.my51job_addedService_tab_title_my_service_auth_education_from));
			detail1.setStringValue("value", mForm.getString("resumename"));
			detail1.setIntValue("checktype", mForm.getCheckType("resumename"));
			detail1.setStringValue("checkmessage", mForm.getCheckMessage("resumename"));
			detail1.setIntValue("hint", R.string.my51job_addedService_tab_title_my_service_auth_from_hint);
			detail1.setIntValue("isArrow", 1);
			rstData.addItem(detail1);			
			
			// Education detail row, type 4, built only in this branch.
			DataItemDetail detail4 = new DataItemDetail();			
			detail4.setStringValue("time", mForm.getString("time"));
			detail4.setStringValue("schoolname", mForm.getString("schoolname"));
			detail4.setStringValue("majorname", mForm.getString("majorname"));
			detail4.setStringValue("degreename", mForm.getString("degreename"));
			detail4.setIntValue("isArrow", 4);
			rstData.addItem(detail4);
			
			DataItemDetail detail2 = new DataItemDetail();
			detail2.setIntValue("ID", R.string.my51job_addedService_tab_title_my_service_auth_education_check);
			detail2.setStringValue("title", getString(R.string.my51job_addedService_tab_title_my_service_auth_education_check));
			detail2.setStringValue("value", getString(R.string.my51job_addedService_tab_title_my_service_auth_education_check));
			detail2.setStringValue("code", mForm.getString("isselfstudy"));
			detail2.setIntValue("isArrow", 3);
			rstData.addItem(detail2);			
			
			DataItemDetail detail3 = new DataItemDetail();
			detail3.setIntValue("ID", R.string.my51job_addedService_tab_title_my_service_auth_education_number);
			detail3.setStringValue("title", getString(R.string.my51job_addedService_tab_title_my_service_auth_education_number));
			detail3.setStringValue("value", mForm.getString("certificate"));
			detail3.setIntValue("hint", R.string.my51job_addedService_tab_title_my_service_auth_number_hint);
			detail3.setIntValue("checktype", mForm.getCheckType("certificate"));
			detail3.setStringValue("checkmessage", mForm.getCheckMessage("certificate"));			
			detail3.setIntValue("isArrow", 0);
			rstData.addItem(detail3);
						
		}		
		return rstData;
	}	
	
	private void refreshFormView() {
		mFormView.replaceData(buildFormListData());		
		// Only refreshes started by a failed check or a server error scroll, and the flag is
		// cleared so later refreshes do not.
		if (mCommitFlag == true) {
			mCommitFlag=false;
			// Posted so the scroll is measured after the list has laid out the new rows.
			mFormView.post(new Runnable() {
				public void run() {
					int index = mForm.getCellIndex(mFormView);
					
					if (index != -1) {						
						// Scrolls by 46dp per row plus one pixel per row; for index 2 that is
						// dip2px(92) plus 2 pixels. A -1 index leaves the scroll alone.
						mScrollView.scrollTo(0, DeviceUtil.dip2px(index * 46) + index);
					}
				}
			});
		}		
	}

	
	@Override
	public void onTextWatcher(TextView editor, TextView hint, Message msg) {
		String value = editor.getText().toString().trim();
		// Each editor is tagged with its row ID, the string resource id set in buildFormListData.
		int ID = (Integer) editor.getTag();
	
		switch (ID) {
		case R.string.my51job_addedService_tab_title_my_service_auth_education_number:
			// The hint is cleared based on the raw text while the stored value is trimmed; other
			// row IDs are ignored.
			setHintTextView(editor.getText().toString(), hint);
			mForm.setString("certificate", value);
			break;
		}		
		
	}
	
	private void setHintTextView(String text, TextView hint) {
		// A single space when text is present, an empty string when not.
		if (text.length() > 0 && hint != null) {
			hint.setText(" ");
		} else {
			hint.setText("");
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		DataListView listview = (DataListView) parent;
		// Rows are identified by the ID value set in buildFormListData; only the resume row
		// reacts.
		int ID = listview.getListData().getItem(position).getInt("ID");
		switch (ID) {			
		case R.string.my51job_addedService_tab_title_my_service_auth_education_from:
			// Passes the current eduid; the choice comes back through onBasicActivityResult.
			ServiceSelectResumeActivity.showActivity(this, mForm.getString("eduid"));
			break;
		}
	}	
	
	/**
	 * 返回退出提示信息
	 */
	@Override
	protected void  backToParentActivity(){	
		// Back asks for confirmation; only the positive button finishes, otherwise the form is
		// kept.
		TipDialog.showConfirm(
				AppCoreInfo.getString(R.string.common_text_message_confirm),
				AppCoreInfo.getString(R.string.my51job_addedService_tips_auth_education_back),
				AppCoreInfo.getString(R.string.common_text_yes),
				AppCoreInfo.getString(R.string.common_text_no),
				new TipDialogActivity.DialogActivityOnClickLisenter() {
					@Override
					public void onClick(int which) {
						switch (which) {
						case DialogInterface.BUTTON_POSITIVE:
							finish();
							break;
						}
					}
				}, false, null);
	}

	/**
	 * 保存教育经历信息
	 */
	private class basic_info_save extends ProgressTipsTask {
		
		public basic_info_save(){
			super(ServiceAuthEducationActivity.this);
		}	

		@Override
		protected DataItemResult doInBackground(String... params) {
			
			String issubmit;
			// issubmit is fixed when the task starts, so the first call sends "0" and the call
			// made after the user confirms sends "1".
			if (mIsSubmit) {
				issubmit = "1";
			} else {
				issubmit = "0";
			}
			return ApiService.set_edu_verify_info(
					mForm.getString("userid"),
					mForm.getString("eduid"),
					mForm.getString("isselfstudy"),
					mForm.getString("certificate"),					
					issubmit
					).toDataItemResult();
		}
		
		@Override
		protected void onTaskFinished(DataItemResult result) {
			// On error the server's detail is merged into the field checks and the refresh scrolls
			// to the flagged cell.
			if (result.hasError) {
				mCommitFlag = true;
				mForm.upDataServiceCheck(result.detailInfo);
				refreshFormView();
			} else {
				String status = result.detailInfo.getString("status");
				// Status "2" asks the user to confirm; confirming reruns the task with mIsSubmit
				// true, cancelling sets it back to false.
				if ("2".equals(status)) {
					mIsSubmit = true;
					TipDialog.showConfirm(
							AppCoreInfo.getString(R.string.common_text_message_confirm),
							AppCoreInfo.getString(R.string.my51job_addedService_auth_confirm_msg),
							AppCoreInfo.getString(R.string.my51job_addedService_auth_confirm_submit),
							AppCoreInfo.getString(R.string.my51job_addedService_auth_confirm_cancel),
							new TipDialogActivity.DialogActivityOnClickLisenter() {
								@Override
								public void onClick(int which) {
									switch (which) {
									case DialogInterface.BUTTON_POSITIVE:
										new basic_info_save().execute();
										break;
									case DialogInterface.BUTTON_NEGATIVE:
										mIsSubmit = false;
										break;
									}
								}
							}, false, null);
				
					
				} else {
					// Any other status counts as done: the parent screen is marked as changed, the
					// message is shown and this screen closes.
					AddedServiceActivity.mContentHasChanged = true;
					TipDialog.showTips(result.message);
					finish();
				}
			}
				
		}
	}
	
	public class BasicCellSelector extends AuthenticationFormCellSelector {

		public BasicCellSelector(AuthenticationFormCellSelector.ResumeTextWatcher watcher,
				AuthenticationFormCellSelector.ResumeRadioWatcher listener) {
			super(watcher, listener);
		}

		@Override
		protected Class<?>[] getCellClasses() {
			return new Class<?>[] {
					CerficationEditDataCell.class,
					ResumeArrowDataCell.class,
					AuthenticationCheckListCell.class,
					ResumeInfoDataCell.class
			};
		}

		@Override
		public Class<?> getCellClass(DataListAdapter adapter, int position) {
			
			int isArrow = adapter.getItem(position).getInt("isArrow");
			// isArrow 0 is the edit row, 1 the resume picker row, 3 the check row; any other
			// value, including 4, uses ResumeInfoDataCell.
			return (isArrow == 0) ? CerficationEditDataCell.class : (isArrow == 1) ? ResumeArrowDataCell.class : (isArrow == 3) ? AuthenticationCheckListCell.class : ResumeInfoDataCell.class;

		}

		private class AuthenticationCheckListCell extends SingleTextCheckBoxCell {

			@Override
			public void bindView() {
				super.bindView();
				mLayout.setBackgroundResource(R.color.white);
			}

			@Override
			public void bindData() {
				super.bindData();				
				// The check box is explicitly enabled only when the row code is "1"; otherwise its
				// state is left as super.bindData set it.
				if ("1".equals(mDetail.getString("code"))) {
					mCheckBox.setEnabled(true);
				}
				mCheckBox.setOnCheckedChangeListener(new ToggleButton.OnCheckedChangeListener(){

					@Override
					public void onCheckChanged(View checkView,boolean isChecked) {
						// Writes the choice straight into mForm so the save task sends it; the
						// list is not rebuilt.
						setFormYesOrNo(isChecked, mForm, ServiceAuthEducationActivity.this, "isselfstudy");
					}
					
				});
			}

			/**
			 * Stores the yes or no code string resource under the given key.
			 */
			private void setFormYesOrNo(boolean isChecked, ResumeFormData mForm, Context context, String value) {
				if (isChecked) {
					mForm.setString(value, context.getString(R.string.resume_common_codeyes));
				} else {
					mForm.setString(value, context.getString(R.string.resume_common_codeno));
				}
			}


		}		
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		
		
		case R.id.rightButton:
			
			// Reports through the callback whether the form has an empty required value.
			mForm.checkEmptyValue(new ResumeFormData.checkListener() {
				
				@Override
				public void checked(boolean hasempty) {
					if (!hasempty) {						
						// An empty major does not block the check but asks first: the positive
						// button opens the resume home, the other does nothing here, so nothing is
						// saved.
						if ("".equals(mForm.getString("majorname"))) {
							TipDialog.showConfirm(
									AppCoreInfo.getString(R.string.common_text_message_confirm),
									AppCoreInfo.getString(R.string.my51job_addedService_tips_auth_education_submit),
									AppCoreInfo.getString(R.string.my51job_addedService_auth_education_improve),
									AppCoreInfo.getString(R.string.my51job_addedService_auth_education_change),
									new TipDialogActivity.DialogActivityOnClickLisenter() {
										
										@Override
										public void onClick(int which) {
											switch (which) {
											case DialogInterface.BUTTON_POSITIVE:
												ResumeHomeFragment.showResumeHome(ServiceAuthEducationActivity.this);
												break;											
											}
											
										}
									}, false, null);
						} else {
							new basic_info_save().execute();
						}
					} else {
						// With empty values the form is rebuilt with its check messages and
						// scrolled to the cell getCellIndex returns.
						mCommitFlag=true;
						refreshFormView();
					}
				}
			});
			break;
			
		default:
			break;
		}
		
	}
	
	@Override
	public void onBasicActivityResult(int retCode, Bundle bundle) {
		// Only bundles flagged dataCallback with a non-null resultDataItem change the form; others
		// are ignored.
		if (bundle.getBoolean("dataCallback")) {
			DataItemDetail dataItemDetail = (DataItemDetail) bundle.getParcelable("resultDataItem");
			if (dataItemDetail != null) {
				mForm.setString("eduid", dataItemDetail.getString("eduid"));
				mForm.setString("userid", dataItemDetail.getString("userid"));
				mForm.setString("resumename", dataItemDetail.getString("resumename"));
				mForm.setString("schoolname", dataItemDetail.getString("schoolname"));
				// time arrives already formatted, which is why mIsDataBack stops buildFormListData
				// from reformatting it.
				mForm.setString("time", dataItemDetail.getString("time"));
				mForm.setString("majorname", dataItemDetail.getString("majorname"));
				mForm.setString("degreename", dataItemDetail.getString("degreename"));				
				
				// Also forces the full layout with the detail row, even if resumename came back
				// empty.
				mIsDataBack = true;
				refreshFormView();					
			}
		}
	}
	
	//键盘处理
	@SuppressLint("HandlerLeak") class InputHandler extends Handler {
        public void handleMessage(Message msg) {
        	switch(msg.what) {
        	case MSG_RESIZE:
        		// When the layout grows back to its first height, the static check layout from the
        		// cell selector is hidden and the rows rebuilt; SMALLER and -1 do nothing.
        		if (msg.arg1 == BIGGER && AuthenticationFormCellSelector.mCheckLinearLayout != null) {
        			AuthenticationFormCellSelector.mCheckLinearLayout.setVisibility(View.GONE);
        			refreshFormView();
        		}
        		break;
        	}
            
            super.handleMessage(msg);
        }
    }

}
