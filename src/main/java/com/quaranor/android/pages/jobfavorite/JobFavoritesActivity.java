/*
 * Shows the user's favorite jobs as a paged list where rows can be checked and the checked ones
 * deleted together after confirmation. The DataLoader fetches 20 items per page through
 * ApiUser.get_favorite, tags each item, and posts the count and header tip to the UI thread.
 * FavoritesJobListCell keeps each row's "isChecked" value in its data item, caps the selection at
 * 30 and toggles the top delete button through setMainMeanu. A confirmed delete runs
 * JobOperationTask, whose callback sends UIHANDLER_BATCH_DELETE_SUCCEEDED to mHandler, which then
 * drops the checked rows and refreshes the list.
 */
package com.quaranor.android.pages.jobfavorite;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaranor.android.R;
import com.quaranor.android.api.ApiUser;
import com.quaranor.android.pages.jobdetail.JobDetailActivity;
import com.quaranor.android.pages.jobdetail.jobdetail_util.JobOperationTask;
import com.quaranor.android.ui.JobBasicActivity;
import com.quaranor.android.util.BitmapProcessUtil;
import com.quaranor.android.views.CommonTopView;
import com.quaranor.android.views.dialog.TipDialog;
import com.quaranor.android.views.dialog.TipDialogActivity;
import com.quaranor.android.views.listview.DataHeadViewListView;
import com.cysanix.lib_v1.data.DataItemDetail;
import com.cysanix.lib_v1.data.DataItemResult;
import com.cysanix.lib_v1.list.DataListAdapter;
import com.cysanix.lib_v1.list.DataListCell;
import com.cysanix.lib_v1.list.DataLoader;
import com.cysanix.lib_v1.misc.handler.MessageHandler;
import com.cysanix.lib_v1.task.TaskCallBack;

public class JobFavoritesActivity extends JobBasicActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

	private DataHeadViewListView mListView = null;
	private CommonTopView mTopView;

	/**
	 * Public static so other classes can set it; onResume clears it and refreshes the rows once
	 * when it is true.
	 */
	public static boolean mIfApplyFromDetail = false;

	/**
	 * UI Handler
	 */
	public static final int UIHANDLER_BATCH_DELETE_SUCCEEDED = 1;
	public static final int UIHANDLER_BATCH_APPLY_SUCCEEDED = 2;
	/**
	 * Runs each batch result on the UI thread, where the list data and views may be changed.
	 */
	private final MessageHandler mHandler = new MessageHandler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UIHANDLER_BATCH_DELETE_SUCCEEDED:
				// Deletes every row whose "isChecked" is true, which is the same set of rows whose
				// IDs went into the delete request.
				mListView.getListData().removeItemsWithTrueValue("isChecked");
				showCountOnTitleBar(mListView.getListData().maxCount);
				mTopView.setRightImageButtonVisible(false);
				// Recomputes paging after rows are removed locally rather than reloaded from the
				// server.
				mListView.calculateCurrentPage();
				mListView.statusChangedNotify();
				break;
			case UIHANDLER_BATCH_APPLY_SUCCEEDED:
				// Marks each checked row as applied and unchecks it, so the cells draw the applied
				// badge on the next refresh.
				for (int i = 0; i < mListView.getListData().getDataCount(); i++) {
					DataItemDetail item = mListView.getItem(i);
					if (item.getBoolean("isChecked")) {
						item.setStringValue("isapply", "1");
						item.setBooleanValue("isChecked", false);
					}
				}
				// Clears the flag on every row, including rows the loop did not change, so no
				// selection survives the batch apply.
				mListView.getListData().setAllItemsToBooleanValue("isChecked", false);
				mListView.statusChangedNotify();
				// Nothing is checked any more, so the delete button is hidden, as setMainMeanu
				// would do for a count of 0.
				mTopView.setRightImageButtonVisible(false);
				break;
			default:
				break;
			}
		}
	};

	public static void showActivity(Activity context) {
		Intent mIntent = new Intent();
		mIntent.setClass(context, JobFavoritesActivity.class);
		context.startActivity(mIntent);
	}

	protected void onInitParams(Bundle savedInstanceState) {
	}

	@Override
	protected void setupViews(Bundle savedInstanceState) {
		setContentView(R.layout.my_51job_headlistview_layout);

		mTopView = (CommonTopView) findViewById(R.id.topView);
		mTopView.setRightImageResource(R.drawable.common_title_delete_selector);
		mTopView.setRightImageButtonClickable(true);
		// Hidden until at least one row is checked; setMainMeanu turns it on and off.
		mTopView.setRightImageButtonVisible(false);
		showCountOnTitleBar(0);

		mListView = (DataHeadViewListView) findViewById(R.id.listview);
		mListView.setOnItemClickListener(this);
		mListView.setDivider(null);
		// Keys each row by its "jobid" field, which the checked-ID lookup in removeFromFavorites
		// relies on.
		mListView.getListData().setItemUniqueKeyName("jobid");

		mListView.setDataCellClass(FavoritesJobListCell.class);// 加载当前页面的ListView显示布局
		mListView.setEmptyCellClass(JobFavoritesEmptyCell.class);

		mListView.getDataListAdapter().setPageSize(20);
		mListView.setDataLoader(new DataLoader() {
			public DataItemResult fetchData(DataListAdapter adapter, int pageAt, int pageSize) {
				final DataItemResult result = ApiUser.get_favorite(pageAt, pageSize);
				// On a null or failed result the list gets the result unchanged, and the title
				// count and header tip keep their previous values.
				if (result == null || result.hasError) {
					return result;
				}
				// Flags every fetched row as a favorite so code reading these keys, such as the
				// detail page, treats it as one.
				result.setAllItemsToBooleanValue("jobFromFavorites", true);
				result.setAllItemsToBooleanValue("isfavorite", true);
				// View updates are posted to the UI thread because fetchData may be called off it.
				runOnUiThread(new Runnable() {
					public void run() {
						showCountOnTitleBar(result.maxCount);
						mListView.setHeadTipGravity(Gravity.LEFT);
						String tips = getString(R.string.my51job_favorite_tips_collect_has_item);
						mListView.setHeadTips(tips);
					}
				});
				return result;
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		if (mIfApplyFromDetail) {
			mIfApplyFromDetail = false;
			mListView.statusChangedNotify();
		}
	}

	/**
	 * Leaves the title alone when the top view has no count view, fills the format string with the
	 * total when it is positive (for example 12), and hides the count view when the total is 0 or
	 * less.
	 */
	public void showCountOnTitleBar(int maxCount) {
		if (mTopView.getCountTitle() != null) {
			if (maxCount > 0) {
				mTopView.setCountTitleView(String.format(getString(R.string.common_text_list_maxcount), maxCount));
			} else {
				mTopView.getCountTitle().setVisibility(View.GONE);
			}
		}
	}

	private void removeFromFavorites() {
		// Nothing is sent unless the user presses the positive button in the confirmation.
		TipDialog.showConfirm(getString(R.string.my51job_favorite_tips_delete_confirm), new TipDialogActivity.DialogActivityOnClickLisenter() {
			public void onClick(int isConfirmClick) {
				if (isConfirmClick == DialogInterface.BUTTON_POSITIVE) {
					// Reads the checked IDs at confirmation time, and both the request and the
					// cache update reuse this one string.
					final String jobIDs = mListView.getListData().getItemsIDWithBooleanValue("isChecked", true);
					new JobOperationTask(JobFavoritesActivity.this, new TaskCallBack() {
						public void onTaskFinished(DataItemResult result) {
							// The handler message puts the row removal on the UI thread, since the
							// task callback does not change views directly.
							mHandler.sendEmptyMessage(UIHANDLER_BATCH_DELETE_SUCCEEDED);
							JobOperationTask.synchroJobsCacheBoolean(jobIDs, "isfavorite", false);
						}
					}).removeFromFavorites(jobIDs);
				}
			}
		});
	}

	private void setMainMeanu() {
		// Shows the delete button while at least one row is checked and hides it at zero.
		mTopView.setRightImageButtonVisible(mListView.getListData().countItemsWithBooleanValue("isChecked", true) > 0);
	}

	public void onClick(View v) {
		// Checks for an empty selection before looking at the view ID, so any click routed here
		// with nothing checked only shows the tip.
		if (mListView.getListData().countItemsWithBooleanValue("isChecked", true) < 1) {
			TipDialog.showTips(getString(R.string.jobsearch_result_operation_need_selected_jobs));
			return;
		}
		if (v.getId() == R.id.rightImageButton) {
			removeFromFavorites();
		}
	}

	public void onItemClick(AdapterView<?> arg0, View arg1, int itemIndex, long arg3) {
		// Reacts only to clicks from this list, then passes the adapter and row index to the
		// detail page.
		if (arg0 == mListView) {
			JobDetailActivity.showJobInfo(this, mListView.getDataListAdapter(), itemIndex);
		}
	}

	private class FavoritesJobListCell extends DataListCell {

		private TextView mJobName, mComName, mSalary, mJobArea;
		private CheckBox mCheckBox;
		private Drawable mApplyBmp, mInterlBmp, mInterlApplyBmp;
		private View mDividerView;

		@Override
		public int getCellViewLayoutID() {
			return R.layout.job_favorites_item;
		}

		@Override
		public void bindView() {
			// Loads the badge drawables for each cell and composes the combined
			// applied-and-internship image from the two.
			mApplyBmp = mAdapter.getContext().getResources().getDrawable(R.drawable.job_has_applied);
			mInterlBmp = mAdapter.getContext().getResources().getDrawable(R.drawable.job_tag_internship);
			mInterlApplyBmp = BitmapProcessUtil.composeImage((Activity) mAdapter.getContext(), mApplyBmp, mInterlBmp);

			mJobName = (TextView) this.findViewById(R.id.job);
			mCheckBox = (CheckBox) this.findViewById(R.id.checkbox);
			mComName = (TextView) this.findViewById(R.id.company);
			mSalary = (TextView) this.findViewById(R.id.ui_favorites_salary);
			mJobArea = (TextView) this.findViewById(R.id.area);
			mDividerView = this.findViewById(R.id.divider);
		}

		@Override
		public void bindData() {

			// The last row, for example position 19 of 20 rows, gets a plain grey divider, and
			// every other row gets the inset line.
			if (1 + mPosition == mAdapter.getDataCount()) {
				mDividerView.setBackgroundResource(R.color.grey_d4d4d4);
			} else {
				mDividerView.setBackgroundResource(R.drawable.common_grey_line_marginleft40);
			}

			mJobName.setText(mDetail.getString("jobname"));
			// Picks the badge from the two flags: applied and intern gives the combined image,
			// applied alone the applied image, intern alone the internship tag, and neither gives
			// none.
			if (mDetail.getBoolean("isapply")) {
				if (mDetail.getBoolean("isintern")) {
					mJobName.setCompoundDrawablesWithIntrinsicBounds(null, null, mInterlApplyBmp, null);
				} else {
					mJobName.setCompoundDrawablesWithIntrinsicBounds(null, null, mApplyBmp, null);
				}
			} else if (mDetail.getBoolean("isintern")) {
				mJobName.setCompoundDrawablesWithIntrinsicBounds(null, null, mInterlBmp, null);
			} else {
				// Clears any badge left from an earlier row when the view is reused.
				mJobName.setCompoundDrawables(null, null, null, null);
			}

			// Removes the old listener before setChecked, so restoring a reused view's state does
			// not fire a listener tied to the previous row's data.
			mCheckBox.setOnCheckedChangeListener(null);
			mCheckBox.setChecked(mDetail.getBoolean("isChecked"));
			mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {
					// Ignores changes that match the stored value, which includes the programmatic
					// uncheck below.
					if (isChecked != mDetail.getBoolean("isChecked")) {
						// A 31st check is refused: the box is set back to false, and the listener
						// call this triggers sees false equal to the stored false and does
						// nothing, and then the alert names the limit of 30.
						if (isChecked && mAdapter.getListData().countItemsWithBooleanValue("isChecked", true) >= 30) {
							arg0.setChecked(false);
							TipDialog.showAlert(String.format(mAdapter.getContext().getString(R.string.jobsearch_result_selected_records_exceed), 30));
						} else {
							mDetail.setBooleanValue("isChecked", isChecked);
							setMainMeanu();
						}
					}
				}
			});
			mSalary.setText(mDetail.getString("providesalary"));
			mComName.setText(mDetail.getString("coname"));
			mJobArea.setText(mDetail.getString("jobarea"));
		}
	}

	private class JobFavoritesEmptyCell extends DataListCell {

		protected TextView mTextView = null;
		protected RelativeLayout mRelativeLayout = null;

		private View progressBar1 = null;

		@Override
		public int getCellViewLayoutID() {
			return R.layout.common_listview_loading_cell;
		}

		@Override
		public void bindView() {
			mTextView = (TextView) findViewById(R.id.textView1);
			mRelativeLayout = (RelativeLayout) findViewById(R.id.common_loading_layout);
			progressBar1 = findViewById(R.id.progressBar1);
			// Hides the loading spinner because this cell only shows the empty-list message.
			progressBar1.setVisibility(View.GONE);
			mRelativeLayout.setFocusable(true);
		}

		@Override
		public void bindData() {
			String tipMsg = JobFavoritesActivity.this.getString(R.string.my51job_favorite_tips_collect_has_no_item);
			mTextView.setText(tipMsg);
			// Limits the text to the list's width when the list sizes its own height, so the
			// message wraps instead of spreading wider.
			if (mAdapter.getListView().getEnableAutoHeight()) {
				mTextView.setMaxWidth(mAdapter.getListView().getWidth());
			}
		}
	}

}
