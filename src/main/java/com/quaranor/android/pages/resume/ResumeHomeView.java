/*
 * Shows one resume as a page of a flippable viewer: a header with photo, name, dates, open status
 * and two completion bars, plus a six-button action grid (refresh, quick apply, copy, preview,
 * open status, delete). All data comes from the hosting ResumeHomeActivity, with getListItem for
 * this page's resume and getListData for the whole list. Actions either open a dialog or run a
 * SilentTask, and a successful task edits the shared list items and then asks the activity to
 * refresh all resumes. initView must run before refreshUI or the click handlers, because it
 * inflates the layout and looks up every widget.
 */
package com.quaranor.android.pages.resume;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaranor.android.R;
import com.quaranor.android.adapter.GridViewDataAdapter;
import com.quaranor.android.business.usermanager.UserCoreInfo;
import com.quaranor.android.constant.UserTraceConstants;
import com.quaranor.android.models.DataItemDetail;
import com.quaranor.android.models.DataItemResult;
import com.quaranor.android.models.DataMainProcess;
import com.quaranor.android.ui.ShowWebPageActivity;
import com.quaranor.android.ui.Tips;
import com.quaranor.android.util.AppLanguageUtil;
import com.quaranor.android.util.DeviceUtil;
import com.quaranor.android.util.GetBitMapUtil;
import com.quaranor.android.util.TRACKING;
import com.quaranor.android.util.task_util.SilentTask;
import com.quaranor.android.view.CommonDialog;
import com.quaranor.android.view.ResumeGridView;
import com.quaranor.android.view.pageflip.DataPageFlipDetailView;

public class ResumeHomeView extends DataPageFlipDetailView implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	private View layout = null;
	/**
	 * Always the hosting activity; the constructor casts to it, so building this view with any
	 * other Context throws ClassCastException.
	 */
	private ResumeHomeActivity context = null;
	private RelativeLayout myResumeInfo = null;
	private ResumeGridView myResumeGridView = null;
	private HomePageGridViewAdapter gridViewAdapter = null;
	/**
	 * Grid model holding six items; each item carries exactly one true boolean key, which
	 * onItemClick uses to tell the buttons apart.
	 */
	private DataItemResult myresumeGridViewData = new DataItemResult();
	private ImageView photo, arrow;
	private TextView name, createDate, lastUpdate, openStatus, progress, progress2;
	/**
	 * Set from the resume's "userid" on each refreshUI; every task and dialog sends this value, so
	 * it stays empty until the first refresh.
	 */
	private String resume_id = "";
	/**
	 * Shared by the preview and open-status dialogs; each dialog clears and refills it before use,
	 * and its click handler reads titles back from it.
	 */
	private DataItemResult operateList = new DataItemResult();
	private ProgressBar progressBar, progressBar2;
	private GetBitMapUtil resumePhoto = null;
	/**
	 * Becomes true only at the end of initView, after the widgets exist and the grid is built.
	 */
	private boolean resumeViewIsReady=false;

	public ResumeHomeView(Context context) {
		super(context);
		this.context = (ResumeHomeActivity) context;
	}

	@Override
	public void initView() {
		// The page is sized to this view's current width and height. The cast requires addView to
		// have given the inflated layout LinearLayout.LayoutParams.
		layout = LayoutInflater.from(getContext()).inflate(R.layout.my_resume_item, null);
		addView(layout);
		LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) layout.getLayoutParams();
		param.width = getWidth();
		param.height = getHeight();
		layout.setLayoutParams(param);
		// initParam already calls refreshUI while gridViewAdapter is still null, which is why
		// refreshUI checks the adapter for null before notifying it.
		initParam();
		initGridView();
		resumeViewIsReady=true;
	}
	public boolean getViewIsReady(){
		return resumeViewIsReady;
	}
	@Override
	public void onReSize(int width, int height) {

	}

	@Override
	public void activeView() {

	}

	@Override
	public Object getViewData() {
		return detailData;
	}

	private void initParam() {
		photo = (ImageView) layout.findViewById(R.id.resume_home_photo);
		name = (TextView) layout.findViewById(R.id.resume_home_name);
		arrow = (ImageView) layout.findViewById(R.id.arrow);
		createDate = (TextView) layout.findViewById(R.id.resume_home_create_date);
		openStatus = (TextView) layout.findViewById(R.id.resume_home_openstatus);
		lastUpdate = (TextView) layout.findViewById(R.id.resume_home_last_update);
		progress = (TextView) layout.findViewById(R.id.resume_home_progress);
		progressBar = (ProgressBar) layout.findViewById(R.id.resume_home_progress_bar);
		progress2 = (TextView) layout.findViewById(R.id.resume_home_progress2);
		progressBar2 = (ProgressBar) layout.findViewById(R.id.resume_home_progress_bar2);
		myResumeInfo = (RelativeLayout) layout.findViewById(R.id.resume_home_info);
		myResumeInfo.setOnClickListener(this);
		myResumeGridView = (ResumeGridView) layout.findViewById(R.id.resume_home_gridview);
		myResumeGridView.setOnItemClickListener(this);
		refreshUI();
	}

	@Override
	public DataItemDetail getListItem() {
		// Resumes are looked up by this view's id; when the activity has no entry, the
		// superclass's detailData is used instead.
		ResumeHomeActivity resumeHomeActivity = (ResumeHomeActivity) getContext();
		DataItemDetail item = resumeHomeActivity.getResumeDetailData(getId());
		if(item==null){
			item=detailData;
		}
		return item;
	}

	private DataItemResult getListData(){
		ResumeHomeActivity resumeHomeActivity = (ResumeHomeActivity) getContext();
		return resumeHomeActivity.getResumeListData();
	}
	private void refreshAllResumes() {
		ResumeHomeActivity resumeHomeActivity = (ResumeHomeActivity) getContext();
		resumeHomeActivity.refreshAllResumes();
	}
	
	public void refreshUI() {
		DataItemDetail item = getListItem();
		resume_id = item.getString("userid");
		// The photo loads asynchronously into the image view with its own spinner; without a photo
		// the image is cleared so an earlier bitmap does not remain.
		if (item.getBoolean("hasphoto")) {
			ProgressBar progressBar = (ProgressBar) layout.findViewById(R.id.resume_home_photo_progress);
			resumePhoto = new GetBitMapUtil(context, false, resume_id, photo, progressBar,
					GetBitMapUtil.PHOTO_TYPE.RESUME_PHOTO);
			resumePhoto.execute("");
		} else {
			photo.setImageBitmap(null);
		}
		refreshParam();
		// Only ever hidden here; no code path makes the arrow visible again once a non-zero
		// addtype has been shown.
		if (item.getInt("addtype") != 0) {
			arrow.setVisibility(View.GONE);
		}
		int bluecolor = this.getResources().getColor(R.color.deepblue);
		int thingreycolor = this.getResources().getColor(R.color.deepthingrey);
		String create = context.getString(R.string.resume_home_list_resume_create_date);
		// Builds a two-colour label: the caption in deepblue followed by the value in
		// deepthingrey, rendered through Html.fromHtml.
		String strCreate = "<font color='" + bluecolor + "'>" + create + "</font><font color='" + thingreycolor
				+ "'>" + item.getString("createdate") + "</font>";
		createDate.setText(Html.fromHtml(strCreate));
		// cprogress and eprogress each feed a text and a bar that use the same format string; for
		// example, cprogress 60 formats 60 into the text and sets the first bar to 60.
		progress.setText(String.format(context.getString(R.string.resume_home_list_resume_progress),
				item.getInt("cprogress")));
		progressBar.setProgress(item.getInt("cprogress"));
		progress2.setText(String.format(context.getString(R.string.resume_home_list_resume_progress),
				item.getInt("eprogress")));
		progressBar2.setProgress(item.getInt("eprogress"));
		// Redraws the grid so the quick-apply icon matches the current resume's isquickapply flag.
		if (gridViewAdapter != null)
			gridViewAdapter.notifyDataSetChanged();
	}

	public void refreshParam() {
		DataItemDetail item = getListItem();
		name.setText(item.getString("resumename"));
		int bluecolor = this.getResources().getColor(R.color.deepblue);
		int thingreycolor = this.getResources().getColor(R.color.deepthingrey);
		String update = context.getString(R.string.resume_home_list_resume_last_update);
		String strUpdate = "<font color='" + bluecolor + "'>" + update + "</font><font color='" + thingreycolor
				+ "'>" + item.getString("lastupdate") + "</font>";
		lastUpdate.setText(Html.fromHtml(strUpdate));
		// Maps openstatus to text: 2 and 3 have their own strings, while 0 and any other value
		// (for example 1) show the status-0 string.
		if (item.getInt("openstatus") == 0) {
			openStatus.setText(context.getString(R.string.resume_home_openstatus0));
		} else if (item.getInt("openstatus") == 2) {
			openStatus.setText(context.getString(R.string.resume_home_openstatus2));
		} else if (item.getInt("openstatus") == 3) {
			openStatus.setText(context.getString(R.string.resume_home_openstatus3));
		} else {
			openStatus.setText(context.getString(R.string.resume_home_openstatus0));
		}

	}

	private void initGridView() {
		// The three arrays are parallel and indexed together, so they must keep the same length
		// and order. Index 1 holds the "off" icon, which the adapter swaps for the "on" icon.
		int[] gridIcons = { R.drawable.resume_home_button_refresh_bg, R.drawable.resume_home_button_setdefault_off_bg,
				R.drawable.resume_home_button_copyresume_bg, R.drawable.resume_home_button_preview_bg,
				R.drawable.resume_home_button_setpublic_bg, R.drawable.resume_home_button_deleteresume_bg };
		int[] gridNames = { R.string.resume_home_refresh, R.string.resume_home_set_quickapply,
				R.string.resume_home_copyresume, R.string.resume_home_preview, R.string.resume_home_openresume,
				R.string.resume_home_deteleresume };
		String[] gridBooleanKeys = { "isRefresh", "isApply", "isCopy", "isPreview", "isOpen", "isDetele" };
		for (int i = 0; i < gridIcons.length; i++) {
			DataItemDetail item = new DataItemDetail();
			item.setStringValue("title", context.getString(gridNames[i]));
			item.setIntValue("icon", gridIcons[i]);
			item.setBooleanValue(gridBooleanKeys[i], true);
			myresumeGridViewData.addItem(item);
		}
		myresumeGridViewData.bindItemKey(R.id.home_page_gridview_textview, "title");
		int grid_item_layout = R.layout.my_resume_home_grid_item;
		// Screens of 240 dpi or more get extra vertical spacing and padding, given in raw pixels.
		if (DeviceUtil.getScreenDpi()>=240) {
			myResumeGridView.setVerticalSpacing(18);
			myResumeGridView.setPadding(0, 35, 0, 35);
		}
		gridViewAdapter = new HomePageGridViewAdapter(context, myresumeGridViewData, myResumeGridView, grid_item_layout,
				null);
	}

	/**
	 * Offers Chinese or English preview. The choice sets the global AppLanguageUtil language, then
	 * builds the preview URL for resume_id and opens it in a web page, all on a new thread.
	 */
	private void previewResume() {
		if (operateList != null) {
			operateList.clear();
			DataItemDetail detail = new DataItemDetail();
			detail.setStringValue("title", context.getString(R.string.resume_home_chinese_resume));
			operateList.addItem(detail);
			detail = new DataItemDetail();
			detail.setStringValue("title", context.getString(R.string.resume_home_english_resume));
			operateList.addItem(detail);
		}
		new CommonDialog(context, operateList, new CommonDialog.DialogItemClick() {
			@Override
			public void onDialogItemClick(final int positon) {
				TRACKING.record(UserTraceConstants.TRACKING_RESUMECENTER_BTN_PREVIEW);
				new Thread(new Runnable() {
					@Override
					public void run() {
						// The choice is made by comparing title text, not position; any title
						// other than the Chinese one selects en_US.
						if (operateList.getItem(positon).getString("title")
								.equals(context.getString(R.string.resume_home_chinese_resume))) {
							AppLanguageUtil.language_type = AppLanguageUtil.LANGUAGE_TYPE.zh_CN;
						} else {
							AppLanguageUtil.language_type = AppLanguageUtil.LANGUAGE_TYPE.en_US;
						}
						AppLanguageUtil.localizedManually(context, AppLanguageUtil.language_type);
						String URL = DataMainProcess.resume_preview_resume(resume_id);
						String title = getListItem().getString("resumename");
						ShowWebPageActivity.showWebPage(context, title, URL);
					}
				}).start();

			}
		});
	}

	/**
	 * Offers the three open statuses. Picking status 0 first checks whether any resume in the list
	 * already has status 0, including this one, and if so asks for confirmation.
	 */
	private void openStatusResume() {
		if (operateList != null) {
			operateList.clear();
			DataItemDetail detail = new DataItemDetail();
			detail.setStringValue("title", context.getString(R.string.resume_home_openstatus0));
			operateList.addItem(detail);
			detail = new DataItemDetail();
			detail.setStringValue("title", context.getString(R.string.resume_home_openstatus2));
			operateList.addItem(detail);
			detail = new DataItemDetail();
			detail.setStringValue("title", context.getString(R.string.resume_home_openstatus3));
			operateList.addItem(detail);
		}
		new CommonDialog(context, operateList, new CommonDialog.DialogItemClick() {
			@Override
			public void onDialogItemClick(int positon) {
				TRACKING.record(UserTraceConstants.TRACKING_RESUMECENTER_BTN_PUBLIC);
				boolean isOpen = false;
				int resumestatus;
				if (operateList.getItem(positon).getString("title")
						.equals(context.getString(R.string.resume_home_openstatus0))) {
					// For example, with statuses [0, 3] and status 0 chosen on the second resume,
					// isOpen becomes true and a confirmation is shown. On success the task demotes
					// the first resume to 2.
					resumestatus = 0;
					for (int i = 0; i < getListData().getDataCount(); i++) {
						if (getListData().getItem(i).getInt("openstatus") == 0) {
							isOpen = true;
							break;
						}
					}
				} else if (operateList.getItem(positon).getString("title")
						.equals(context.getString(R.string.resume_home_openstatus2))) {
					resumestatus = 2;
				} else {
					resumestatus = 3;
				}
				if (isOpen) {
					Tips.showConfirm("", context.getString(R.string.resume_home_openstatu), "", "",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									if (which == DialogInterface.BUTTON_POSITIVE) {
										// A literal 0 is used here because this branch is only
										// reached when status 0 was chosen.
										new ResumeOpenStatusTask(resume_id, 0).execute("");
									}
								}
							}, null);
				} else {
					new ResumeOpenStatusTask(resume_id, resumestatus).execute("");
				}
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (parent == myResumeGridView) {
			DataItemDetail item = myresumeGridViewData.getItem(position);
			if (item != null) {
				// The first true key wins, checked in this order; each item sets only one key, so
				// exactly one branch runs.
				if (item.getBoolean("isRefresh")) {
					TRACKING.record(UserTraceConstants.TRACKING_RESUMECENTER_BTN_REFRESH);
					new RefreshRusmeTask().execute("");
				} else if (item.getBoolean("isApply")) {
					// When the list's maxCount is 1, an alert is shown and no request is made.
					if (getListData().maxCount == 1) {
						Tips.showAlert(context.getString(R.string.resume_home_reply_resume));
					} else {
						// If this resume already has quick apply, the request turns it off.
						// Otherwise it is turned on, and if another resume holds the flag the user
						// must confirm, because success clears the flag on every other resume.
						if (getListItem().getBoolean("isquickapply")) {
							TRACKING.record(UserTraceConstants.TRACKING_RESUMECENTER_BTN_QUICKAPPLY);
							new SaveQuickApplyTask(resume_id, false).execute("");
						} else {
							int count=getListData().countItemsWithBooleanValue("isquickapply", true);
							if(count>0){
								
								Tips.showConfirm(
										"",
										context.getString(R.string.resume_home_tips_quickapply_confirm),
										"",
										"",
										new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int which) {
												if (which == DialogInterface.BUTTON_POSITIVE) {
													new SaveQuickApplyTask(resume_id, true).execute("");
												}
											}
										}, null);
							}else{
								new SaveQuickApplyTask(resume_id, true).execute("");
							}
						}
					}
				} else if (item.getBoolean("isCopy")) {
					// Resumes with addtype 9 cannot be copied. The rest can be copied unless
					// exactly three resumes in the list have addtype 0.
					if (getListItem().getInt("addtype") == 9) {
						Tips.showAlert(context.getString(R.string.resume_home_copy_resume_title1));
					} else {
						int count=0;
						for(int i=0;i<getListData().getDataCount();i++){
							if (getListData().getItem(i).getInt("addtype") == 0) {
								count++;
								
							}
						}
						if(count==3){
							Tips.showAlert(context.getString(R.string.resume_home_copy_resume_title2));
						}else{
							TRACKING.record(UserTraceConstants.TRACKING_RESUMECENTER_BTN_COPY);
							ResumeCopyActivity.showResumeCopy(context, resume_id);
						}
					}
				} else if (item.getBoolean("isPreview")) {
					previewResume();
				} else if (item.getBoolean("isOpen")) {
					openStatusResume();
				} else if (item.getBoolean("isDetele")) {
					// The last remaining resume cannot be deleted; a single-item list only shows
					// an alert.
					if (getListData().getDataCount() == 1) {
						Tips.showAlert(context.getString(R.string.resume_home_deteleresume_title));
					} else {
						Tips.showConfirm(context.getString(R.string.common_text_message_confirm),
								context.getString(R.string.resume_home_confirm_deteleresume_title),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										if (which == DialogInterface.BUTTON_POSITIVE) {
											TRACKING.record(UserTraceConstants.TRACKING_RESUMECENTER_BTN_DELETE);
											new DeleteResumeTask().execute("");
										}
									}
								});
					}

				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.resume_home_info) {
			// Tapping the header of an addtype 9 resume offers a preview after confirmation; any
			// other resume opens its summary page.
			if (getListItem().getInt("addtype") == 9) {
				Tips.showConfirm("", context.getString(R.string.resume_home_modify_resume), "", "",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								if (which == DialogInterface.BUTTON_POSITIVE) {
									previewResume();
								}
							}
						}, null);
			} else {
				TRACKING.record(UserTraceConstants.TRACKING_RESUMECENTER_OPEN_RESUME_DETAIL);
				ResumeSummaryActivity.showResume(context, getListItem());

			}
		}
	}

	/**
	 * Adds one rule on top of the base grid adapter: the quick-apply slot shows the "on" drawable
	 * while the current resume has isquickapply set. Every other slot uses the icon stored in its
	 * item.
	 */
	private class HomePageGridViewAdapter extends GridViewDataAdapter {
		public HomePageGridViewAdapter(Context context, DataItemResult data, GridView gridView, int layout,
				Handler handler) {
			super(context, data, gridView, layout, handler);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			DataItemDetail item = myresumeGridViewData.getItem(position);
			View view = super.getView(position, convertView, parent);
			ImageView gridIcon = (ImageView) view.findViewById(R.id.home_page_gridview_imageview);
			if (gridIcon != null) {
				if (item.getBoolean("isApply") && getListItem().getBoolean("isquickapply")) {
					gridIcon.setImageResource(R.drawable.resume_home_button_setdefault_on_bg);
				} else {
					gridIcon.setImageResource(item.getInt("icon"));
				}
			}
			return view;
		}
	}

	/**
	 * Sends the chosen open status for one resume and mirrors the result in the local list.
	 */
	private class ResumeOpenStatusTask extends SilentTask {
		String mDefaultResumeID = "";
		int openstatus = 0;

		public ResumeOpenStatusTask(String defaultResumeID, int openstatus) {
			super(context);
			this.mDefaultResumeID = defaultResumeID;
			this.openstatus = openstatus;
		}

		@Override
		protected void onPreExecute() {
			Tips.showWaitingTips(context.getString(R.string.resume_home_openresume_title));
			super.onPreExecute();

		}

		@Override
		protected DataItemResult doInBackground(String... params) {
			return DataMainProcess.resume_set_resume_openstatus(mDefaultResumeID, openstatus);
		}

		@Override
		protected void onTaskFinished(DataItemResult result) {
			Tips.hiddenWaitingTips();
			if (!result.hasError) {
				Tips.showTips(result.message);
				// On success with status 0, every other resume at 0 is moved to 2 before this one
				// is set. This ordering makes the current resume end at 0, even if the loop also
				// demoted it.
				if (openstatus == 0) {
					for (int i = 0; i < getListData().getDataCount(); i++) {
						if (getListData().getItem(i).getInt("openstatus") == 0) {
							getListData().getItem(i).setIntValue("openstatus", 2);
						}
					}
				}
				getListItem().setIntValue("openstatus", openstatus);
				refreshAllResumes();
			} else {
				Tips.showAlert(result.message);
			}
		}
	}

	private class SaveQuickApplyTask extends SilentTask {
		String mDefaultResumeID = "";
		boolean mStatus = false;

		public SaveQuickApplyTask(String defaultResumeID, boolean status) {
			super(context);
			this.mDefaultResumeID = defaultResumeID;
			this.mStatus = status;
		}

		@Override
		protected void onPreExecute() {
			// The waiting text is chosen from the flag before the change, so an already
			// quick-apply resume shows the "cancel" message.
			if (getListItem().getBoolean("isquickapply")) {
				Tips.showWaitingTips(context.getString(R.string.resume_home_cancel_quickapply_title));
			} else {
				Tips.showWaitingTips(context.getString(R.string.resume_home_quickapply_title));
			}
			super.onPreExecute();
		}

		@Override
		protected DataItemResult doInBackground(String... params) {
			return DataMainProcess.user_set_qpost_setting(mDefaultResumeID, mStatus);
		}

		@Override
		protected void onTaskFinished(DataItemResult result) {
			TRACKING.record(UserTraceConstants.TRACKING_RESUMECENTER_BTN_QUICKAPPLY);
			Tips.hiddenWaitingTips();
			if (!result.hasError) {
				Tips.showTips(result.message);
				// Clearing the flag on every resume and then setting only this one leaves at most
				// one resume flagged in the local list.
				getListData().setAllItemsToBooleanValue("isquickapply", false);
				getListItem().setBooleanValue("isquickapply", mStatus);
				refreshAllResumes();
			} else {
				Tips.showAlert(result.message);
			}
		}
	}

	/**
	 * Deletes the current resume. On success it drops the cached photo and asks the activity to
	 * remove the page indexed by this view's id; on error it hides the waiting tips and shows the
	 * message.
	 */
	private class DeleteResumeTask extends SilentTask {
		@Override
		protected void onPreExecute() {
			Tips.showWaitingTips(context.getString(R.string.resume_home_delete_title));
			super.onPreExecute();

		}

		@Override
		protected DataItemResult doInBackground(String... params) {
			return DataMainProcess.resume_del_resume(resume_id);

		}

		@Override
		protected void onTaskFinished(DataItemResult result) {

			if (!result.hasError) {
				Tips.showTips(result.message);
				GetBitMapUtil.deleteResumePhoto(resume_id);
				ResumeHomeActivity resumeHomeActivity = (ResumeHomeActivity) getContext();
				resumeHomeActivity.removeResumeAtIndex(getId());
			} else {
				Tips.hiddenWaitingTips();
				Tips.showAlert(result.message);
			}

		}
	}

	private class RefreshRusmeTask extends SilentTask {
		@Override
		protected void onPreExecute() {
			Tips.showWaitingTips(context.getString(R.string.resume_home_refresh_title));
			super.onPreExecute();

		}

		@Override
		protected DataItemResult doInBackground(String... params) {
			// This request takes no resume id. On success, the login info is replaced and every
			// resume's lastupdate is set to the same value from UserCoreInfo.
			return DataMainProcess.user_refresh_resume();
		}

		@Override
		protected void onTaskFinished(DataItemResult result) {
			Tips.hiddenWaitingTips();
			if (!result.hasError) {
				UserCoreInfo.setUserLoginInfo(result);
				Tips.showTips(result.message);
				getListData().setAllItemsToStringValue("lastupdate", UserCoreInfo.getLastUpdate());
				refreshAllResumes();
			} else {
				Tips.showAlert(result.message);
			}
		}
	}

}
