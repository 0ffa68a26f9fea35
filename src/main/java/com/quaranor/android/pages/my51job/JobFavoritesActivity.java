/*
 * Shows the user's favorite jobs in a paged list, lets the user tick up to 30 rows, and removes
 * the ticked rows from favorites after a confirmation. A DataLoader fetches each page, marks every
 * fetched item as a favorite and posts the reported total to the title bar on the UI thread. Each
 * row's checkbox writes an "isChecked" value into its item and toggles the delete button.
 * Confirming a delete runs JobOperationTask, whose callback posts a message to UIHandler; the
 * handler then drops the checked rows and refreshes the count and the list. The static flag
 * ifApplyFromDetail makes onResume redraw the list once.
 */
package com.quaranor.android.pages.my51job;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaranor.android.R;
import com.quaranor.android.constant.UserTraceConstants;
import com.quaranor.android.models.DataItemDetail;
import com.quaranor.android.models.DataItemResult;
import com.quaranor.android.models.DataMainProcess;
import com.quaranor.android.pages.jobdetail.JobDetailActivity;
import com.quaranor.android.pages.jobdetail.jobdetail_util.JobOperationTask;
import com.quaranor.android.ui.BasicActivity;
import com.quaranor.android.ui.Tips;
import com.quaranor.android.util.TRACKING;
import com.quaranor.android.util.task_util.TaskCallBack;
import com.quaranor.android.view.listview.DataListAdapter;
import com.quaranor.android.view.listview.DataListView;
import com.quaranor.android.view.listview.DataLoader;
import com.quaranor.android.view.listview.ListViewCell;

public class JobFavoritesActivity extends BasicActivity implements
		AdapterView.OnItemClickListener, View.OnClickListener {
	/**
	 * Read and reset in onResume: when it is true on return to this screen, the list is redrawn
	 * once and the flag goes back to false.
	 */
	public static boolean ifApplyFromDetail = false;
	private DataListView listView = null;
	private ImageButton deleteButton;
	public static void showActivity(BasicActivity activity) {
		Intent intent = new Intent();
		intent.setClass(activity, JobFavoritesActivity.class);
		activity.startActivity(intent);
	}

	@Override
	protected void onInitParams(Bundle bundle) {
	}

	@Override
	protected void setupViews(Bundle savedInstanceState) {
		setContentView(R.layout.job_favorites);
		// A count of 0 hides the title count until the loader reports a total.
		showCountOnTitleBar(0);
		deleteButton = (ImageButton) findViewById(R.id.job_favorites_delete_button);
		deleteButton.setOnClickListener(this);
		listView = (DataListView) findViewById(R.id.list);
		listView.setOnItemClickListener(this);
		listView.setDataCell(new ListViewCell(R.layout.job_favorites_item) {
			@Override
			public View getView(DataListAdapter adapter, final int position,
					View cachedView) {
				View view = super.getView(adapter, position, cachedView);
				// The item is looked up by position and captured as final, so the checkbox
				// listener below writes into this row's own item.
				final DataItemDetail item = listView.getListData().getItem(
						position);
				ImageView applyState = (ImageView) view
						.findViewById(R.id.job_favorites_applyed);
				applyState.setVisibility(item.getBoolean("isapply") ? View.VISIBLE : View.GONE);
				CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkbox);
				// The old listener is removed first because recycled views keep it. Without this,
				// setChecked would fire the previous row's listener and write this row's state
				// into the wrong item.
				checkBox.setOnCheckedChangeListener(null);
				checkBox.setChecked(item.getBoolean("isChecked"));
				checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						// Only real changes are handled. When the limit below forces the box back
						// to false, this listener fires again with false, which matches the stored
						// value and is ignored.
						if (isChecked != item.getBoolean("isChecked")) {
							// at most 30 jobs can be selected at once
							if ( isChecked 
								&& listView.getListData().countItemsWithBooleanValue("isChecked", true) >= 30 ) {
								// The count covers all loaded items. With 30 already checked, a
								// 31st tick is undone here and an alert shows the limit of 30.
								buttonView.setChecked(false);
								Tips.showAlert(String.format( 
										JobFavoritesActivity.this.getString(R.string.jobsearch_result_selected_records_exceed), 
										30) );
							}
							else {
								item.setBooleanValue("isChecked", isChecked );
								setMainMeanu();
							}
						}
					}
				});
				return view;
			}
		});
		listView.setEnableAutoHeight(true);
		listView.bindTextKey(R.id.job, "jobname");
		listView.bindTextKey(R.id.company, "coname");
		listView.bindTextKey(R.id.releaseDate, "putdate");
		listView.bindTextKey(R.id.area, "jobarea");
		
		// Items in the list data are keyed by their "jobid" value.
		listView.getListData().setItemUniqueKeyName("jobid");
		listView.setDataLoader(new DataLoader() {
			@Override
			public DataItemResult fetchData(DataListAdapter fProvider,
				int startRecord, int maxCount) {
				// startRecord selects the page. The title update below is posted with
				// runOnUiThread because view changes must run on the UI thread.
				final DataItemResult result = DataMainProcess.user_get_favorite(startRecord);
				if ( result != null && !result.hasError ) {
					// Both flags are stored on every fetched item, so the items handed to
					// JobDetailActivity through the adapter carry them.
					result.setAllItemsToBooleanValue("jobFromFavorites", true);
					result.setAllItemsToBooleanValue("isfavorite", true);
					runOnUiThread( new Runnable() {
						@Override
						public void run() {
							showCountOnTitleBar(result.maxCount);
						}
					});
				}
				return result;
			}
		});
	}
	@Override
	public void onResume() {
		super.onResume();
		if ( ifApplyFromDetail ) {
			ifApplyFromDetail = false;
			listView.statusChangedNotify();
		}
	}	
	/**
	 * A count of 0 or less hides the text. For example, 12 is formatted into the title string and
	 * shown. The null check skips layouts that lack this view.
	 */
	public void showCountOnTitleBar(int fCount) {
		TextView textView = (TextView) findViewById(R.id.result_count_title);
		if (textView != null) {
			if ( fCount > 0 ) {
				textView.setVisibility(View.VISIBLE);
				textView.setText( String.format(
					getString(R.string.my51job_favorite_title_maxcount), fCount));
			}
			else
				textView.setVisibility(View.GONE);
		}
	}
	private void removeFromFavorites() { //取消收藏
		Tips.showConfirm(
				getString(R.string.my51job_favorite_tips_delete_confirm),
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Any button other than the positive one leaves the favorites unchanged.
						if ( which != DialogInterface.BUTTON_POSITIVE )
							return;
						TRACKING.record(UserTraceConstants.TRACKING_MY51JOB_FAVORITE_BTN_DELETE);
						// The IDs of all checked items are joined into one string, which is sent
						// as a single removal request.
						String jobIDs = listView.getListData().getItemsIDWithBooleanValue("isChecked", true);
						new JobOperationTask(JobFavoritesActivity.this,
								new TaskCallBack() {
							@Override
							public void onTaskFinished(DataItemResult result) {
								// The list changes run in UIHandler, so they happen on the thread
								// the handler was created on.
								UIHandler.sendEmptyMessage(UIHANDLER_BATCH_DELETE_SUCCEEDED);
							}
						}).removeFromFavorites(jobIDs);
					}
				});
	}
	public final static int UIHANDLER_BATCH_DELETE_SUCCEEDED = 1;
	public final static int UIHANDLER_BATCH_APPLY_SUCCEEDED = 2;
	/**
	 * The no-argument Handler binds to the looper of the thread that builds the activity, which is
	 * the main thread.
	 */
	public final Handler UIHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UIHANDLER_BATCH_DELETE_SUCCEEDED :
				listView.getListData().removeItemsWithTrueValue("isChecked");
				showCountOnTitleBar(listView.getListData().maxCount);
				deleteButton.setVisibility(View.INVISIBLE);
				// The page position is recalculated before the redraw so that paging matches the
				// shortened list.
				listView.calculateCurrentPage();
				listView.statusChangedNotify();
				break;
			case UIHANDLER_BATCH_APPLY_SUCCEEDED :
				// Each checked row is marked as applied and unchecked. Afterwards every item is
				// cleared again and the delete button is hidden.
				for (int i = 0; i < listView.getListData().getDataCount(); i++) {
					DataItemDetail item = listView.getListData().getItem(i);
					if (item.getBoolean("isChecked")) {
						item.setStringValue("isapply", "1");
						item.setBooleanValue("isChecked", false);
					}
				}
				listView.getListData().setAllItemsToBooleanValue("isChecked", false);
				listView.statusChangedNotify();
				deleteButton.setVisibility(View.INVISIBLE);
				break;
			}
		};
	};
	private void setMainMeanu() {
		if (listView.getListData().countItemsWithBooleanValue("isChecked", true) > 0)
			deleteButton.setVisibility(View.VISIBLE);
		else
			deleteButton.setVisibility(View.INVISIBLE);
	}
	@Override
	public void onClick(View view) {
		// With nothing checked, any click only shows a tip. Removal starts only when something is
		// checked and the delete button was clicked.
		if (listView.getListData().countItemsWithBooleanValue("isChecked", true) < 1 ){
			Tips.showTips( getString(R.string.jobsearch_result_operation_need_selected_jobs) );
		}
		else if ( view == deleteButton )
			removeFromFavorites();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if ( parent == listView ) {
			TRACKING.record(UserTraceConstants.TRACKING_MY51JOB_FAVORITE_OPENJOBDETAIL);
			// The adapter and the position are passed so that the detail screen opens on the
			// tapped job.
			JobDetailActivity.showJobInfo(JobFavoritesActivity.this,
					listView.getAdapter(), position);
		}
	}
}
