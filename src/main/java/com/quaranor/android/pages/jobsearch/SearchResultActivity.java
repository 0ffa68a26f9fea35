/*
 * Base screen for a list of job search results: the user ticks rows, then applies to them or adds
 * them to favorites in bulk. Subclasses supply the data loader, the saved-state recovery and the
 * filter screen. setupViews builds the views and leaves the action buttons disabled until
 * showCountOnTitleBar gets a positive count; JobListCell draws each row. Row checkboxes and the
 * select-all checkbox both write an "isChecked" boolean into the shared list data, capped at
 * mJobSearchResultMax. onClick reads the ticked IDs from that data, and after an apply or favorite
 * finishes, mHandler clears every tick and redraws the list.
 */
package com.quaranor.android.pages.jobsearch;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaranor.android.R;
import com.quaranor.android.business.usermanager.ButtonBlockUtil;
import com.quaranor.android.business.usermanager.UserCoreInfo;
import com.quaranor.android.business.usermanager.UserLoginActivity;
import com.quaranor.android.pages.common.home.HomeAdverModel;
import com.quaranor.android.pages.jobdetail.JobDetailActivity;
import com.quaranor.android.pages.jobdetail.jobdetail_util.JobOperationTask;
import com.quaranor.android.ui.JobBasicActivity;
import com.quaranor.android.util.BitmapProcessUtil;
import com.quaranor.android.views.CommonTopView;
import com.quaranor.android.views.dialog.TipDialog;
import com.quaranor.android.views.dialog.TipDialogActivity;
import com.cysanix.lib_v1.data.DataItemDetail;
import com.cysanix.lib_v1.data.DataItemResult;
import com.cysanix.lib_v1.list.DataListCell;
import com.cysanix.lib_v1.list.DataListView;
import com.cysanix.lib_v1.misc.handler.MessageHandler;
import com.cysanix.lib_v1.task.TaskCallBack;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Handles row taps through onItemClick and taps on the apply, favorite, detail-toggle, filter and
 * select-cancel views through the single onClick below.
 */
public abstract class SearchResultActivity extends JobBasicActivity implements
		AdapterView.OnItemClickListener, View.OnClickListener {

	/**
	 * What values for mHandler; the constant for value 0 is sent only after an apply or favorite
	 * task completes.
	 */
	private static final int UIHANDLER_ADAPTER_CHECKBOX_CHANGED = 0;
	/**
	 * Protected so subclasses can also slide the select bar in through mHandler.
	 */
	protected static final int SHOW_JOB_SELECT = 1;
	private static final int CANCEL_JOB_SELECT = 2;

	// Toggle
	private Button mSearchResultDetailButton = null;

	/**
	 * Apply and favorite buttons start unclickable and get this activity as listener only once
	 * setButtonClickable(true) runs.
	 */
	private Button mApplyButton = null;
	private Button mFavoriteButton = null;
	protected ImageButton mSiftButton = null;

	/**
	 * Rebuilt from the list data on every onClick, whichever view was tapped, so it reflects the
	 * ticks at the moment of the latest click.
	 */
	private String mSelectedJobID = ""; // 已经选中的Job id
	/**
	 * Built like mSelectedJobID but with the extra "jobtype" argument; this is the value passed to
	 * applyJobs.
	 */
	private String mSelectedApplyJobID = ""; // 点击投递时已经选中的Job id

	public DataListView mJobListView = null;

	/**
	 * Read by every JobListCell.bindData to show or hide the degree, work-year, company-type, info
	 * and date block.
	 */
	private boolean mShowListDetailInfo = false;

	protected RelativeLayout mTopLayout = null;
	protected TextView mTopSearchTextView = null;
	protected ImageButton mTopSearchGoBack = null;
	protected CommonTopView mTopview;

	private CheckBox mJobSelectButton = null;
	private TextView mJobSelectText = null;
	private RelativeLayout mJobSelectLayout = null;
	private ImageView mJobSelectCancelButton = null;

	protected RelativeLayout mAddressLayout = null;
	protected TextView mAddressTextView = null;

	/**
	 * Adapter positions the user has ticked one by one since the last bulk action; screenJobs
	 * subtracts its size from the cap, and a second entry slides the select bar in.
	 */
	private ArrayList<Integer> mIsCheckedList = new ArrayList<Integer>();

	/**
	 * Upper bound on ticked rows, enforced by both the row checkbox listener and screenJobs;
	 * setSearchResultMax replaces it only with a positive value.
	 */
	protected int mJobSearchResultMax = 30;

	/**
	 * Taken from the launch bundle and handed unchanged to JobOperationTask.applyJobs.
	 */
	private boolean mFromJobRecommened = false;

	@Override
	protected void onInitParams(Bundle bundle) {
		mFromJobRecommened = bundle.getBoolean("isJobRecommened");
	}

	public void onResume() {
		super.onResume();

		// The subclass loader is attached first, so the delayed refresh below redraws with
		// whatever data it supplies.
		initListViewDataLoader();

		// One-shot timer: the task cancels its own Timer on the first run, so the list is
		// re-notified once, 300 ms after resume, and only if it is visible.
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				timer.cancel();
				if (mJobListView.getVisibility() == View.VISIBLE) {
					mJobListView.statusChangedNotify();
				}
			}
		}, 300);
	}

	public void setLayoutView() {
		setContentView(R.layout.job_search_result);
	}

	/**
	 * Example: with max 0 and count 12 the cap stays at 30 and the text shows 12; with max 20 and
	 * count 50 the cap becomes 20 and the text shows 20.
	 */
	protected void setSearchResultMax(int max, int count) {
		if (max > 0) {
			mJobSearchResultMax = max;
		}
		mJobSelectText.setText(String.format(getString(R.string.searchresult_job_select_text), Math.min(mJobSearchResultMax, count)));
	}

	@Override
	protected void setupViews(Bundle savedInstanceState) {
		// Order matters: the layout must be inflated before initButtons looks up views, and
		// mTopview must exist before showCountOnTitleBar uses it.
		setLayoutView();

		initButtons();

		// 初始化标题栏计数
		showCountOnTitleBar(0);

		initJobListView(savedInstanceState);
	}

	private void initButtons() {

		mTopview = (CommonTopView) findViewById(R.id.topView);
		mTopview.setTopViewFocus();
		mTopview.setVisibility(View.VISIBLE);
		mTopLayout = (RelativeLayout) findViewById(R.id.job_search_result_top_layout);
		mTopSearchTextView = (TextView) findViewById(R.id.job_search_result_top_keywords);
		mTopSearchGoBack = (ImageButton) findViewById(R.id.job_search_result_top_goback);

		mAddressLayout = (RelativeLayout) findViewById(R.id.address_layout);
		mAddressTextView = (TextView) findViewById(R.id.detail_location);

		// The filter button is the top view's right image button; onClick recognises it by
		// reference as mSiftButton.
		mTopview.setRightImageResource(R.drawable.common_title_shaixuan);
		mSiftButton = mTopview.getRightImageButton();

		mApplyButton = (Button) findViewById(R.id.job_apply_button);
		mFavoriteButton = (Button) findViewById(R.id.job_favorite_button);
		mSearchResultDetailButton = (Button) findViewById(R.id.jobsearch_title_button);
		mSearchResultDetailButton
				.setText(getString(R.string.jobsearch_result_display_job_detail));
		mJobSelectButton = (CheckBox) findViewById(R.id.job_select_button);
		mJobSelectText = (TextView) findViewById(R.id.job_select_text);
		mJobSelectLayout = (RelativeLayout) findViewById(R.id.job_select_layout);
		mJobSelectLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 让mJobSelectLayout下层的可以滑动的view不响应ItemClick
			}
		});
		mJobSelectCancelButton = (ImageView) findViewById(R.id.job_job_select_cancel_button);
		mJobSelectCancelButton.setOnClickListener(this);

		// job_select_button
		mJobSelectButton.setOnCheckedChangeListener(mJobSelectButtonListener);
	}

	public void initListView() {
		mJobListView = (DataListView) findViewById(R.id.list);
	}

	/**
	 * Passing true makes the bar INVISIBLE rather than VISIBLE; the row checkbox listener checks
	 * for exactly INVISIBLE before it slides the bar in, while GONE keeps it hidden for good.
	 */
	protected void isShowJobSelectLayout(boolean isShow) {
		if (isShow) {
			mJobSelectLayout.setVisibility(View.INVISIBLE);
		} else {
			mJobSelectLayout.setVisibility(View.GONE);
		}
	}

	protected boolean jobSelectButtonState() {
		return mJobSelectButton.isChecked();
	}

	private void initJobListView(Bundle savedInstanceState) {

		initListView();

		// Subclass state is restored after mJobListView is assigned and before its cell class and
		// click listener are set.
		if (savedInstanceState != null) {
			recoveryData(savedInstanceState);
		}

		// list view setup
		mJobListView.setDivider(null);
		mJobListView.setDataCellClass(JobListCell.class); // This takes over
															// adapter creation
		mJobListView.setOnItemClickListener(this);
	}

	/**
	 * 切换列表详细信息
	 */
	private void toggleShowListDetailInfo() {
		// Flips the flag and swaps the button text and top drawable between the detail and list
		// labels; visible rows are then re-bound so each cell reads the new flag.
		if (mShowListDetailInfo) {
			mShowListDetailInfo = false;
			mSearchResultDetailButton
					.setText(getString(R.string.jobsearch_result_display_job_detail));
			mSearchResultDetailButton
					.setCompoundDrawablesWithIntrinsicBounds(null,
							getResources().getDrawable(
									R.drawable.job_show_detail_selector),
									null, null);
		} else {
			mShowListDetailInfo = true;
			mSearchResultDetailButton
					.setText(getString(R.string.jobsearch_result_display_job_list));
			mSearchResultDetailButton
					.setCompoundDrawablesWithIntrinsicBounds(null,
							getResources().getDrawable(
									R.drawable.job_show_list_selector), null,
							null);
		}

		if (mJobListView.getVisibility() == View.VISIBLE) {
			mJobListView.statusChangedNotify();
		}
	}

	/**
	 * Called with 0 from setupViews, so all three action buttons start disabled; a later positive
	 * count turns them on and shows the formatted count in the title.
	 */
	protected void showCountOnTitleBar(int showCount) {
		TextView title = mTopview.getCountTitle();
		if (title != null) {
			if (showCount > 0) {
				setButtonClickable(true);
				title.setText(String.format(
						getString(R.string.common_text_list_maxcount),
						showCount));
				title.setVisibility(View.VISIBLE);
			} else {
				setButtonClickable(false);
				title.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Disabling only clears the clickable and selected states and keeps any listener that was set;
	 * enabling sets both and attaches this activity as the click listener.
	 */
	protected void setButtonClickable(boolean clickable) {
		if (clickable) {
			if (mApplyButton != null) {
				mApplyButton.setClickable(true);
				mApplyButton.setSelected(true);
				mApplyButton.setOnClickListener(this);
			}

			if (mFavoriteButton != null) {
				mFavoriteButton.setClickable(true);
				mFavoriteButton.setSelected(true);
				mFavoriteButton.setOnClickListener(this);
			}

			if (mSearchResultDetailButton != null) {
				mSearchResultDetailButton.setClickable(true);
				mSearchResultDetailButton.setSelected(true);
				mSearchResultDetailButton.setOnClickListener(this);
			}

		} else {
			if (mApplyButton != null) {
				mApplyButton.setClickable(false);
				mApplyButton.setSelected(false);
			}

			if (mFavoriteButton != null) {
				mFavoriteButton.setClickable(false);
				mFavoriteButton.setSelected(false);
			}

			if (mSearchResultDetailButton != null) {
				mSearchResultDetailButton.setClickable(false);
				mSearchResultDetailButton.setSelected(false);
			}
		}
	}

	protected abstract void initListViewDataLoader();

	protected abstract void recoveryData(Bundle savedInstanceState);

	/**
	 * Null items are ignored. A non-empty "adid" is reported through HomeAdverModel before the
	 * detail screen opens, and every item is flagged "isSearchResultActivity" so the detail screen
	 * receives the whole adapter with that flag set.
	 */
	public void onItemClick(AdapterView<?> adapter, View v, int position,
			long id) {
		DataItemDetail detail = mJobListView.getItem(position);
		if (detail == null) {
			return;
		}

		if (!detail.getString("adid").equals("")) {
			HomeAdverModel.getAdtrace(detail.getString("adid"), "");
		}

		DataItemResult listData = mJobListView.getDataListAdapter()
				.getListData();
		listData.setAllItemsToBooleanValue("isSearchResultActivity", true);
		JobDetailActivity.showJobInfo(this, mJobListView.getDataListAdapter(), position);
	}

	/**
	 * Writes the field only on items whose "isChecked" is currently true, so it must run before
	 * the ticks are cleared.
	 */
	private void setAllCheckedItemsStatus(String fieldName, boolean value) {
		int datacount = this.mJobListView.getDataCount();
		for (int i = 0; i < datacount; i++) {
			DataItemDetail detail = this.mJobListView.getItem(i);
			if (detail.getBoolean("isChecked")) {
				detail.setBooleanValue(fieldName, value);
			}
		}
	}

	/**
	 * The callback first marks the ticked rows as applied, then asks mHandler to clear all ticks,
	 * then updates the shared cache for mSelectedJobID; swapping the first two steps would leave
	 * no ticked rows to mark.
	 */
	private void applyJob() {
		JobOperationTask task = new JobOperationTask(this,
				new TaskCallBack() {
					@Override
					public void onTaskFinished(DataItemResult response) {
						setAllCheckedItemsStatus("isapply", true);
						mHandler.sendEmptyMessage(UIHANDLER_ADAPTER_CHECKBOX_CHANGED);
						JobOperationTask.synchroJobsCacheBoolean(mSelectedJobID, "isapply", true);
					}
				});
		task.applyJobs(mSelectedApplyJobID, mFromJobRecommened);
	}

	public void onClick(View v) {
		// Using "jobid" as the unique key makes both ID strings below carry job ids rather than
		// the library's default item IDs.
		DataItemResult newResult = mJobListView.getListData();
		newResult.setItemUniqueKeyName("jobid");

		// 客户端强制用job id
		mSelectedJobID = newResult.getItemsIDWithBooleanValue("isChecked", true); // 默认用任务ItemID即可
		mSelectedApplyJobID = newResult.getItemsIDWithBooleanValue("isChecked",true, "jobtype");
		Log.e(getClass().getName(),"----------mSelectedApplyJobID-------------------------");
		Log.e(getClass().getName(),mSelectedApplyJobID);
		if (v == mSearchResultDetailButton) {
			toggleShowListDetailInfo();
		}

		// Both action buttons are blocked for 300 ms before the empty-list check, so even a tap
		// that does nothing is debounced.
		if (v == mApplyButton) {
			block300msAll();
			if (mJobListView.getDataCount() < 1) {
				return;
			}

			// An empty mSelectedApplyJobID means no row is ticked, which shows the "select jobs
			// first" tip instead.
			if (mSelectedApplyJobID.length() > 0) {
				// 校验登录
				if (!UserCoreInfo.hasAutoDeliver()) {
					if (!UserCoreInfo.hasLogined()) {
						TipDialog
								.showAlert(
										getResources()
												.getString(
														R.string.usermanager_login_tips_should_login),
										new TipDialogActivity.DialogActivityOnClickLisenter() {
											@Override
											public void onClick(int dialogButton) {
												UserLoginActivity
														.showLoginActivity(
																SearchResultActivity.this,
																null, 109);
											}
										});
					} else {
						applyJob();
					}
				} else {
					if (!UserCoreInfo.hasLogined()) {
						TipDialog
								.showAlert(
										getResources()
												.getString(
														R.string.usermanager_login_tips_should_login),
										new TipDialogActivity.DialogActivityOnClickLisenter() {

											@Override
											public void onClick(int which) {
												UserLoginActivity
														.showLoginActivity(
																SearchResultActivity.this,
																null, 109);
											}
										});
					} else {
						TipDialog
								.showConfirm(
										getResources()
												.getString(
														R.string.common_text_dialog_msg_job_apply),
										getResources()
												.getString(
														R.string.common_text_dialog_msg_job_apply_tips),
										getResources()
												.getString(
														R.string.common_text_dialog_msg_job_apply_sure),
										getResources()
												.getString(
														R.string.common_text_dialog_msg_job_apply_cancel),
										new TipDialogActivity.DialogActivityOnClickLisenter() {
											@Override
											public void onClick(
													int dialogButton) {
												// Only the positive button applies; negative and any
												// other value close the dialog with no action.
												switch (dialogButton) {
												case DialogInterface.BUTTON_POSITIVE:
													applyJob();
													break;
												case DialogInterface.BUTTON_NEGATIVE:
													break;
												default:
													break;
												}
											}
										}, null);
					}
				}
			} else {
				TipDialog
						.showTips(
								this,
								getString(R.string.jobsearch_result_operation_need_selected_jobs));
			}
		}

		if (v == mFavoriteButton) {
			block300msAll();

			if (mJobListView.getDataCount() < 1) {
				return;
			}

			// Favorites use mSelectedJobID, not the apply ID string, and follow the same mark,
			// clear, then sync-cache order as applyJob.
			if (mSelectedJobID.length() > 0) {
				JobOperationTask task = new JobOperationTask(this,
						new TaskCallBack() {
							@Override
							public void onTaskFinished(
									DataItemResult response) {
								setAllCheckedItemsStatus("isfavorite", true);
								mHandler.sendEmptyMessage(UIHANDLER_ADAPTER_CHECKBOX_CHANGED); // 更新UI
								JobOperationTask.synchroJobsCacheBoolean(mSelectedJobID, "isfavorite", true);
							}
						});
				task.addToFavorites(mSelectedJobID);
			} else {
				TipDialog
						.showTips(
								this,
								getString(R.string.jobsearch_result_operation_need_selected_jobs));
			}
		}

		if (v == mSiftButton) {
			showFilters();
		}

		if (v == mJobSelectCancelButton) {
			// Disabled so repeated taps cannot queue several slide-out animations.
			mJobSelectCancelButton.setEnabled(false);
			mHandler.sendEmptyMessage(CANCEL_JOB_SELECT);
		}
	}

	protected abstract void showFilters();

	private void block300msAll() {
		ButtonBlockUtil.block300ms(mFavoriteButton);
		ButtonBlockUtil.block300ms(mApplyButton);
	}

	/**
	 * Ticks non-applied rows from the top until the remaining quota is used up. The quota is the
	 * cap minus the hand-ticked positions, and rows already ticked add one back to it, so they are
	 * not counted twice. Example: cap 30 with 2 hand-ticked rows gives a quota of 28; the 2 ticked
	 * rows each raise it by one, and 28 new rows are ticked before the limit tip appears.
	 */
	private void screenJobs(boolean isChecked) {
		DataItemResult datas = mJobListView.getListData();
		int isCheckedCount = 0;
		int maxCount = mJobSearchResultMax;
		maxCount -= mIsCheckedList.size();

		if (isChecked) {
			for (int i = 0; i < datas.getDataCount(); i++) {
				DataItemDetail detail = datas.getItem(i);
				// On reaching the quota the method returns before mIsCheckedList.clear(), so the
				// hand-ticked positions are kept.
				if (isCheckedCount >= maxCount) {
					TipDialog.showTips(String.format(getString(R.string.jobsearch_result_selected_records_exceed),
							mJobSearchResultMax));

					return;
				}
				// Rows already applied to ("isapply" == 1) are neither ticked nor counted.
				if (detail.getInt("isapply") != 1) {
					if (detail.getBoolean("isChecked")) { // 当前选择的需要扣除
						maxCount++;
					} else {
						detail.setBooleanValue("isChecked", isChecked);
					}
					isCheckedCount++;
				}
			}
		} else {
			// Unchecking select-all clears every tick in the list.
			setAllCheckedItemsStatus("isChecked", false);
		}
		mIsCheckedList.clear();
	}

	/**
	 * The list is re-bound after each change so the row checkboxes show the new "isChecked"
	 * values.
	 */
	private CompoundButton.OnCheckedChangeListener mJobSelectButtonListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			screenJobs(isChecked);
			mJobListView.statusChangedNotify();
		}
	};

	@Override
	protected void onPause() {
		// Hides any tip that is showing before the activity pauses.
		TipDialog.hiddenTips();
		super.onPause();
	}

	/**
	 * Message 1 shows msg.obj in the address bar and slides it down from one bar-height above. A
	 * Timer then, after 3000 ms, posts back through the view so message 0 is sent from the UI
	 * thread, which slides the bar up and hides it.
	 */
	@SuppressLint("HandlerLeak")
	protected Handler mFloatingHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				mAddressTextView.setText((String) msg.obj);
				Animation inAnimation = new TranslateAnimation(
						Animation.RELATIVE_TO_SELF, 0,
						Animation.RELATIVE_TO_SELF, 0,
						Animation.RELATIVE_TO_SELF, -1,
						Animation.RELATIVE_TO_SELF, 0);
				inAnimation.setDuration(500);
				mAddressLayout.startAnimation(inAnimation);
				mAddressLayout.setVisibility(View.VISIBLE);
				final Timer timer = new Timer();
				timer.schedule(new TimerTask() {
					@Override
					public void run() {
						timer.cancel();
						mAddressLayout.post(new Runnable() {
							@Override
							public void run() {
								Message message = new Message();
								message.what = 0;
								mFloatingHandler.sendMessage(message);
							}
						});
					}
				}, 3000);
				break;
			case 0:
				Animation outAnimation = new TranslateAnimation(
						Animation.RELATIVE_TO_SELF, 0,
						Animation.RELATIVE_TO_SELF, 0,
						Animation.RELATIVE_TO_SELF, 0,
						Animation.RELATIVE_TO_SELF, -1);
				outAnimation.setDuration(500);
				mAddressLayout.startAnimation(outAnimation);
				mAddressLayout.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * SHOW_JOB_SELECT slides the select bar up from one bar-height below. CANCEL_JOB_SELECT slides
	 * it back down and sets it GONE.
	 */
	public final MessageHandler mHandler = new MessageHandler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SHOW_JOB_SELECT:
				Animation inAnimation = new TranslateAnimation(
						Animation.RELATIVE_TO_SELF, 0,
						Animation.RELATIVE_TO_SELF, 0,
						Animation.RELATIVE_TO_SELF, 1,
						Animation.RELATIVE_TO_SELF, 0);
				inAnimation.setDuration(500);
				mJobSelectLayout.startAnimation(inAnimation);
				mJobSelectLayout.setVisibility(View.VISIBLE);
				break;
			case CANCEL_JOB_SELECT:
				Animation outAnimation = new TranslateAnimation(
						Animation.RELATIVE_TO_SELF, 0,
						Animation.RELATIVE_TO_SELF, 0,
						Animation.RELATIVE_TO_SELF, 0,
						Animation.RELATIVE_TO_SELF, 1);
				outAnimation.setDuration(500);
				mJobSelectLayout.startAnimation(outAnimation);
				mJobSelectLayout.setVisibility(View.GONE);
				break;
			case UIHANDLER_ADAPTER_CHECKBOX_CHANGED:
				// 清除选中状态列表
				mJobListView.getListData().setAllItemsToBooleanValue("isChecked", false);
				mJobSelectButton.setChecked(false);
				mIsCheckedList.clear();
				mJobListView.statusChangedNotify();
				break;
			}
		}
	};

	/**
	 * Row view for one list item. bindView looks up the child views, and bindData fills them from
	 * mDetail, the item at mPosition in mAdapter.
	 */
	private class JobListCell extends DataListCell {
		private TextView mJobName, mCompanyName, mSalary, mPublishDate,
				mJobInfo, mArea;
		private TextView mDegreeInfoView, mWorkyearInfoView, mCotypeInfoView,mDegreeDividerView,mWorkyearDividerView;
		private ImageView mDeliveryImage;
		private CheckBox mCheckBox;
		private LinearLayout mSearchJobDetail;
		private View mDividerView;
		private RelativeLayout mSearchResultLayout;

		public int getCellViewLayoutID() {
			return R.layout.job_search_result_item;
		}

		/**
		 * Turns each "<br />" in the server text into a space so that area and salary show on one
		 * line.
		 */
		private String formatContent(String text) {
			return text.replace("<br />", " ");
		}

		@Override
		public void bindView() {
			mSearchResultLayout = (RelativeLayout) findViewById(R.id.search_result_layout);
			mJobName = (TextView) findViewById(R.id.job_name);
			mCompanyName = (TextView) findViewById(R.id.company);
			mSalary = (TextView) findViewById(R.id.providesalary);
			mPublishDate = (TextView) findViewById(R.id.releaseDate);
			mJobInfo = (TextView) findViewById(R.id.jobinfo);
			mArea = (TextView) findViewById(R.id.area);
			mCheckBox = (CheckBox) findViewById(R.id.checkbox);
			mSearchJobDetail = (LinearLayout) findViewById(R.id.result_job_detail);
			mDegreeInfoView = (TextView) findViewById(R.id.degree);
			mWorkyearInfoView = (TextView) findViewById(R.id.workyear);
			mDegreeDividerView = (TextView) findViewById(R.id.degree_divide);
			mCotypeInfoView = (TextView) findViewById(R.id.cotype);
			mWorkyearDividerView = (TextView) findViewById(R.id.workyear_divide);
			mDeliveryImage = (ImageView) findViewById(R.id.delivery_image);
			mDividerView = findViewById(R.id.divider);
		}

		@Override
		public void bindData() {
			// The last row gets a full-width solid divider; every other row gets the inset line
			// drawable.
			if (mAdapter.getDataCount() - 1 == mPosition) {
				mDividerView.setBackgroundResource(R.color.grey_d4d4d4);
			}else {
				mDividerView.setBackgroundResource(R.drawable.common_grey_line_marginleft40);
			}
			mJobName.setText(mDetail.getString("jobname"));
			// Jobs already opened in the detail screen are drawn in grey instead of the normal
			// text colors.
			if (JobDetailActivity.jobHasRead(mDetail.getString("jobid"))) {
				mJobName.setTextColor(getResources().getColor(R.color.grey_999999));
				mSalary.setTextColor(getResources().getColor(R.color.grey_999999));
				mCompanyName.setTextColor(getResources().getColor(R.color.grey_999999));
			} else {
				mJobName.setTextColor(getResources().getColor(R.color.grey_444444));
				mSalary.setTextColor(getResources().getColor(R.color.orange_ffa514));
				mCompanyName.setTextColor(getResources().getColor(R.color.grey_666666));
			}
			Drawable hotDrawable = mAdapter.getContext().getResources().getDrawable(R.drawable.job_tag_hot);
			Drawable engageDrawable = mAdapter.getContext().getResources().getDrawable(R.drawable.job_tag_engage);
			Drawable internDrawable = mAdapter.getContext().getResources().getDrawable(R.drawable.job_tag_internship);
			// Two combined tags are built from the internship tag plus the hot or engage tag, for
			// rows that carry both flags.
			Drawable internHotDrawable = BitmapProcessUtil.composeImage((Activity)mAdapter.getContext(), internDrawable, hotDrawable);
			Drawable internEngageDrawable = BitmapProcessUtil.composeImage((Activity)mAdapter.getContext(), internDrawable, engageDrawable);
			// Rows that are neither "istop" nor "isurgency" get the plain background and at most
			// the internship tag. Others get the tinted background with priority top+intern,
			// urgency+intern, top, then urgency; a row that is top, urgent and intern shows the
			// intern-hot tag.
			if (!mDetail.getBoolean("istop") && !mDetail.getBoolean("isurgency")){
				mSearchResultLayout.setBackgroundResource(R.drawable.color_selector_white_to_grey_d4d4d4);
				if (mDetail.getBoolean("isintern")){
					mJobName.setCompoundDrawablesWithIntrinsicBounds(null, null, internDrawable, null);
				}else {
					mJobName.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
				}
			}else{
				mSearchResultLayout.setBackgroundResource(R.drawable.color_selector_grey_f5fafc_to_grey_d4d4d4);
				if (mDetail.getBoolean("istop") && mDetail.getBoolean("isintern")){
					mJobName.setCompoundDrawablesWithIntrinsicBounds(null, null, internHotDrawable, null);
				}else if (mDetail.getBoolean("isurgency") && mDetail.getBoolean("isintern")) {
					mJobName.setCompoundDrawablesWithIntrinsicBounds(null, null, internEngageDrawable, null);
				}else if (mDetail.getBoolean("istop")) {
					mJobName.setCompoundDrawablesWithIntrinsicBounds(null, null, hotDrawable, null);
				}else {
					mJobName.setCompoundDrawablesWithIntrinsicBounds(null, null, engageDrawable, null);
				} 
			}
			
			mArea.setText(formatContent(mDetail.getString("jobarea")));

			if (mDetail.getString("coname").length() > 0) {
				mCompanyName.setVisibility(View.VISIBLE);
				mCompanyName.setText(mDetail.getString("coname"));
			} else {
				mCompanyName.setVisibility(View.GONE);
			}

			mSalary.setText(formatContent(mDetail.getString("providesalary")));

			// 选择框
			if (mDetail.getInt("isapply") == 1) {
				mCheckBox.setVisibility(View.GONE); // 选择框
				mDeliveryImage.setVisibility(View.VISIBLE); // 已投递图标
			} else {
				mCheckBox.setVisibility(View.VISIBLE); // 选择框
				mDeliveryImage.setVisibility(View.GONE); // 已投递图标

				// Recycled cells still hold the previous row's listener, so it is removed before
				// setChecked; otherwise restoring this row's state would run the old row's logic.
				mCheckBox.setOnCheckedChangeListener(null);
				mCheckBox.setChecked(mDetail.getBoolean("isChecked"));

				mCheckBox
						.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
							public void onCheckedChanged(CompoundButton buttonView,
									boolean isChecked) {
								// Acts only on real changes, so the setChecked(false) revert below
								// calls back with a value equal to "isChecked" and does nothing
								// more.
								if (mDetail.getBoolean("isChecked") != isChecked) {
									// The cap counts every ticked row in the list, whether it was
									// ticked by hand or by screenJobs; at the cap the new tick is
									// undone and a tip names the limit.
									if (isChecked
											&& mAdapter.getListData()
													.countItemsWithBooleanValue(
															"isChecked", true) >=
													mJobSearchResultMax) {
										buttonView.setChecked(false);
										TipDialog
										.showTips(String.format(
												getString(R.string.jobsearch_result_selected_records_exceed_manual),
												mJobSearchResultMax));
									} else {
										// The size is read before this position is added, so the
										// bar slides in on the second hand tick, and only while it
										// is INVISIBLE, never when it is GONE.
										if (isChecked
												&& mIsCheckedList.size() >= 1
												&& mJobSelectLayout
														.getVisibility() == View.INVISIBLE) {
											mHandler.sendEmptyMessage(SHOW_JOB_SELECT);
										}
										if (isChecked) {
											mIsCheckedList.add(mPosition);
										} else {
											mIsCheckedList
											.remove(Integer
													.valueOf(mPosition));
										}
										mDetail.setBooleanValue("isChecked", isChecked);
									}
								}
							}
						});
			}

			if (!mShowListDetailInfo) {
				mSearchJobDetail.setVisibility(View.GONE);
			} else {
				mSearchJobDetail.setVisibility(View.VISIBLE);

				String infoValue;
				// Each divider's visibility depends only on whether the value before it is
				// non-empty. Example: degree "" and work year "3" hide the degree view and its
				// divider but show the work-year view and its divider.
				boolean hasPrevValue = false;

				infoValue = mDetail.getString("degree");
				if (infoValue.length() > 0) {
					hasPrevValue = true;
				} else {
					hasPrevValue = false;
				}
				mDegreeInfoView.setText(infoValue);
				mDegreeInfoView.setVisibility(hasPrevValue ? View.VISIBLE : View.GONE);

				infoValue = mDetail.getString("workyear");
				mDegreeDividerView.setVisibility(hasPrevValue ? View.VISIBLE : View.GONE);
				if (infoValue.length() > 0) {
					hasPrevValue = true;
				} else {
					hasPrevValue = false;
				}
				mWorkyearInfoView.setText(infoValue);
				mWorkyearInfoView.setVisibility(hasPrevValue ? View.VISIBLE : View.GONE);
				
				
				// The work-year divider is shown whenever the work year is non-empty, even if the
				// company type that follows is empty.
				infoValue = mDetail.getString("cotype");
				mWorkyearDividerView.setVisibility(hasPrevValue ? View.VISIBLE : View.GONE);
				if (infoValue.length() > 0) {
					hasPrevValue = true;
				} else {
					hasPrevValue = false;
				}
				mCotypeInfoView.setText(infoValue);
				mCotypeInfoView.setVisibility(hasPrevValue ? View.VISIBLE : View.GONE);

				// mJobInfo
				if (mDetail.getString("jobinfo").length() > 0) {
					mJobInfo.setVisibility(View.VISIBLE);
					mJobInfo.setText(mDetail.getString("jobinfo"));
				} else {
					mJobInfo.setVisibility(View.GONE);
				}

				// mPublishDate
				if (mDetail.getString("issuedate").length() > 0) {
					mPublishDate.setVisibility(View.VISIBLE);
					mPublishDate.setText(mDetail.getString("issuedate"));
				} else {
					mPublishDate.setVisibility(View.GONE);
				}
			}
		}

	}

}
