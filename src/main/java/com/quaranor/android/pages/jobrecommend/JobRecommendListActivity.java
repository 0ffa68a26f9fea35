/*
 * Reuses the search-result screen for two lists: recommended jobs when no "type" extra is given,
 * and jobs similar to one job when "type" is JOB_DETAIL_VIEW_DATA and a "jobId" extra is present.
 * onInitParams reads the extras, setupViews sets the title from them, and initListViewDataLoader
 * installs the matching loader with 20 items per page. Each loader fetches from ApiJob and posts
 * the title count, the apply limit and one-time messages to the UI thread, with mIsNeedShown
 * making sure those messages go out only once. The list data and selected position are saved to
 * the instance bundle and restored in recoveryData.
 */
package com.quaranor.android.pages.jobrecommend;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.quaranor.android.R;
import com.quaranor.android.api.ApiJob;
import com.quaranor.android.pages.jobsearch.JobSearchHomeParam;
import com.quaranor.android.pages.jobsearch.SearchResultActivity;
import com.quaranor.android.views.cells.EmotyCellWithHeight46;
import com.cysanix.lib_v1.app.AppCoreInfo;
import com.cysanix.lib_v1.app.AppMain;
import com.cysanix.lib_v1.data.DataItemDetail;
import com.cysanix.lib_v1.data.DataItemResult;
import com.cysanix.lib_v1.list.DataListAdapter;
import com.cysanix.lib_v1.list.DataLoader;

public class JobRecommendListActivity extends SearchResultActivity {
	/**
	 * Shared by both loaders, so the first non-empty page triggers the one-time messages and later
	 * pages do not.
	 */
	private boolean mIsNeedShown = true;
	private String mType = "";
	private String mJobId;

	/**
	 * 开启职位推荐List
	 * 
	 * @param activity
	 */
	public static void startJobRecommend(Activity activity) {
		Intent intent = new Intent();
		intent.setClass(activity, JobRecommendListActivity.class);
		intent.putExtra("isJobRecommened", true);
		activity.startActivity(intent);
	}

	/**
	 * 开启相同职位List
	 * 
	 * @param activity
	 * @param jobId 详情ID
	 */
	public static void startJobRecommend(Activity activity, String jobId) {
		Intent intent = new Intent();
		intent.setClass(activity, JobRecommendListActivity.class);
		intent.putExtra("type", "JOB_DETAIL_VIEW_DATA");
		intent.putExtra("jobId", jobId);
		activity.startActivity(intent);

	}

	@Override
	protected void onInitParams(Bundle savedInstanceState) {
		super.onInitParams(savedInstanceState);
		// Both values stay null in recommend mode, which is why the type checks call equals on the
		// constant.
		mType = this.getIntent().getStringExtra("type");
		mJobId = this.getIntent().getStringExtra("jobId");
	}

	@Override
	protected void setupViews(Bundle savedInstanceState) {
		super.setupViews(savedInstanceState);
		isShowJobSelectLayout(true);
		mTopview.setRightImageButtonVisible(false);
		if ("JOB_DETAIL_VIEW_DATA".equals(mType)) {
			setTitle(getString(R.string.job_detail_title_relevant));
		} else {
			// Only recommend mode writes 1 to this core setting when the screen opens.
			AppCoreInfo.getCoreDB().setIntValue("CORE_APP_SETTINGS", "CORE_APP_TIPS_JOB_RECOMMEND_NEW", 1L);
			setTitle(getString(R.string.job_detail_title_recommend));
		}
	}

	@Override
	protected void initListViewDataLoader() {
		// Installs a loader only once; a later call keeps the existing one.
		if (mJobListView.getDataListAdapter().getDataLoader() == null) {
			mJobListView.setEmptyCellClass(EmptyCell.class);
			mJobListView.getDataListAdapter().setPageSize(20);
			if ("JOB_DETAIL_VIEW_DATA".equals(mType)) {
				mJobListView.setDataLoader(mRelevantLoder);
			} else {
				mJobListView.setDataLoader(mRecommendLoder);
			}
		}
	}
	
	protected void showFilters() {
	}

	private DataLoader mRelevantLoder = new DataLoader() {
		public DataItemResult fetchData(DataListAdapter adapter, int pageAt, int pageSize) {
			final DataItemResult samejob_list = ApiJob.get_samejob_list(mJobId, pageAt, pageSize);
			// Tags every row with the key and value JOB_DETAIL_VIEW_DATA, so code reading the rows
			// can tell they came from the similar-jobs list.
			samejob_list.setAllItemsToStringValue("JOB_DETAIL_VIEW_DATA", "JOB_DETAIL_VIEW_DATA");
			runOnUiThread(new Runnable() {
				public void run() {
					showCountOnTitleBar(samejob_list.maxCount);
					int maxApplyNum = samejob_list.detailInfo.getInt("maxapplynum");
					// In this mode the apply limit and total are updated for every page, while the
					// recommend loader sets them only with the first non-empty page.
					setSearchResultMax(maxApplyNum, samejob_list.maxCount);
					if (samejob_list.getDataCount() > 0 && mIsNeedShown) {
						mIsNeedShown = false;
						// Sends message 1 to the inherited mHandler once per activity instance.
						mHandler.sendEmptyMessage(1);
					}
				}
			});
			return samejob_list;
		}
	};

	private class EmptyCell extends EmotyCellWithHeight46 {
		public void bindData() {
			// Uses the server's message for the empty list when it is not blank after trimming,
			// and the built-in empty text otherwise.
			String tipMsg = mAdapter.getListData().message.trim();
			if (tipMsg.length() < 1) {
				tipMsg = AppMain.getApp().getString(R.string.job_recommend_list_empty_text);
			}
			mTextView.setText(tipMsg);

			if (mAdapter.getListView().getEnableAutoHeight()) {
				mTextView.setMaxWidth(mAdapter.getListView().getWidth());
			}
		}
	}

	private DataLoader mRecommendLoder = new DataLoader() {
		public DataItemResult fetchData(DataListAdapter adapter, int pageAt, int pageSize) {
			final DataItemResult dataItemResult = ApiJob.get_recommend_job_list(JobSearchHomeParam.mHomeAreaCode, pageAt, pageSize, "");
			runOnUiThread(new Runnable() {
				public void run() {
					showCountOnTitleBar(dataItemResult.maxCount);
					int maxApplyNum = dataItemResult.detailInfo.getInt("maxapplynum");
					if (dataItemResult.getDataCount() > 0 && mIsNeedShown) {
						mIsNeedShown = false;
						setSearchResultMax(maxApplyNum, dataItemResult.maxCount);
						mHandler.sendEmptyMessage(1);
						Message msg = new Message();
						// When the home area is neither the default area name nor the default area
						// code, the tip names that area; otherwise the tip for an area that is too
						// large is used.
						if (!JobRecommendListActivity.this.getString(R.string.util_location_default_area_job_name).equals(JobSearchHomeParam.mHomeAreaValue) && !getString(R.string.util_location_default_area_job_code).equals(JobSearchHomeParam.mHomeAreaCode)) {
							msg.obj = String.format(getString(R.string.util_location_tips), JobSearchHomeParam.mHomeAreaValue);
						} else {
							msg.obj = getString(R.string.util_location_too_large_tips);
						}
						msg.what = 1;
						// The tip goes to mFloatingHandler as message 1 with the text in obj.
						mFloatingHandler.sendMessage(msg);
					}
					if (!dataItemResult.hasError) {
						// Runs on every page that loads without an error, passing its key and
						// drawable to isFirstRun.
						isFirstRun("CORE_APP_TIPS_JOB_RECOMMEND_KEY", R.drawable.job_find);
					}

				}
			});
			// Sets this flag on the rows before they are returned, even though the UI update above
			// is posted first.
			dataItemResult.setAllItemsToBooleanValue("isJobRecommend", true);
			return dataItemResult;
		}
	};

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int itemIndex, long arg3) {
		super.onItemClick(arg0, arg1, itemIndex, arg3);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		if (outState != null) {
			// Saves the loaded rows and selected position so a recreated activity can show them
			// without fetching again.
			outState.putParcelable("listData", mJobListView.getListData());
			outState.putInt("selectedItemPosition", mJobListView.getSelectedItemPosition());
		}
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void recoveryData(Bundle savedInstanceState) {
		DataItemResult listData = savedInstanceState.getParcelable("listData");
		DataItemDetail queryParamData = savedInstanceState.getParcelable("queryParamData");
		int selectedItemPosition = savedInstanceState.getInt("selectedItemPosition");

		// Restores only when both the rows and "queryParamData" are in the bundle; the count, the
		// rows and the selection are then put back in that order.
		if (listData != null && queryParamData != null) {
			showCountOnTitleBar(listData.maxCount);
			mJobListView.appendData(listData);
			mJobListView.statusChangedNotify();
			mJobListView.setSelection(selectedItemPosition);
		}
	}

}
