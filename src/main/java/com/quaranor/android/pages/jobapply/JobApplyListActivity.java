/*
 * Shows the user's job application list, with a top bar whose right button opens the campus
 * application list. setupViews sets the layout, then initListView prepares the top bar and
 * initJobApplyListView wires the list, whose loader fetches each page through ApiUser.get_cvlog.
 * After a successful page the loader posts UI work that may reveal the right button, shows the
 * total count and sets the head tips. Tapping a row hands the adapter and index to
 * JobDetailActivity, and an empty result shows a no-items message cell.
 */
package com.quaranor.android.pages.jobapply;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaranor.android.R;
import com.quaranor.android.api.ApiUser;
import com.quaranor.android.pages.jobdetail.JobDetailActivity;
import com.quaranor.android.ui.JobBasicActivity;
import com.quaranor.android.views.CommonTopView;
import com.quaranor.android.views.listview.DataHeadViewListView;
import com.cysanix.lib_v1.data.DataItemResult;
import com.cysanix.lib_v1.list.DataListAdapter;
import com.cysanix.lib_v1.list.DataListCell;
import com.cysanix.lib_v1.list.DataLoader;

public class JobApplyListActivity extends JobBasicActivity implements
		AdapterView.OnItemClickListener, View.OnClickListener {

	private CommonTopView mTopView;

	private DataHeadViewListView mJobListView = null;

	public static void showActivity(Activity activity) {

		Intent intent = new Intent();
		intent.setClass(activity, JobApplyListActivity.class);
		activity.startActivity(intent);
	}

	@Override
	protected void onInitParams(Bundle savedInstanceState) {

	}

	@Override
	protected void setupViews(Bundle savedInstanceState) {

		setContentView(R.layout.my_51job_headlistview_layout);
		// initListView has to run first because it assigns mTopView, which showCountOnTitleBar and
		// the loader's UI callback dereference.
		initListView();
		initJobApplyListView();
	}

	private void initListView() {

		mTopView = (CommonTopView) findViewById(R.id.topView);
		mTopView.setRightTitle(R.string.activity_title_school);
		// The right button stays hidden until a loaded page reports campus applications; its
		// listener is this activity, whose onClick opens SchoolApplyListActivity.
		mTopView.getRightButton().setVisibility(View.GONE);
		mTopView.getRightButton().setOnClickListener(this);
		showCountOnTitleBar(0);
	}

	private void initJobApplyListView() {

		mJobListView = (DataHeadViewListView) findViewById(R.id.listview);
		mJobListView.setOnItemClickListener(this);
		mJobListView.setDivider(null);
		mJobListView.setDataCellClass(ApplyJobListCell.class);
		mJobListView.setEmptyCellClass(JobApplyEmptyCell.class);
		mJobListView.setDataLoader(new DataLoader() {

			@Override
			public DataItemResult fetchData(DataListAdapter adapter,
					int pageIndex, int command) {
				DataItemResult result = ApiUser.get_cvlog(pageIndex);

				// The UI changes are posted with runOnUiThread because they touch views; the
				// result is returned whether it is null, failed or successful.
				if (result != null && !result.hasError)
					runOnUiThread(new Runnable() {
						@Override
						public void run() {

							// Only a value of exactly 1 reveals the button; any other value leaves
							// its visibility as it was.
							if (1 == result.detailInfo
									.getInt("hascampuscvlog"))
								mTopView.getRightButton().setVisibility(
										View.VISIBLE);

							showCountOnTitleBar(result.maxCount);
							mJobListView
									.setHeadTipGravity(Gravity.LEFT);
							String tips = JobApplyListActivity.this
									.getString(R.string.my51job_apply_data_tips);

							mJobListView.setHeadTips(tips);
						}
					});

				return result;
			}
		});
	}

	/**
	 * The else belongs to the inner if: with no count title view nothing happens; otherwise a
	 * count of 12 is formatted into the count text, and 0 or less hides the count title.
	 */
	private void showCountOnTitleBar(int totalCount) {

		if (mTopView.getCountTitle() != null)
			if (totalCount > 0)
				mTopView
						.setCountTitleView(String.format(
								getString(R.string.common_text_list_maxcount),
								totalCount));
			else {

				mTopView.setCountTitleViewVisible(false);
			}
	}

	@Override
	public void onClick(View v) {
		// The right button is the only view given this listener, so v is not checked.
		SchoolApplyListActivity.showActivity(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int itemIndex, long id) {
		JobDetailActivity.showJobInfo(this, mJobListView.getDataListAdapter(),
				itemIndex);
	}

	protected class JobApplyEmptyCell extends DataListCell {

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
			progressBar1.setVisibility(View.GONE);
			mRelativeLayout.setFocusable(true);
		}

		@Override
		public void bindData() {
			String emptyInfo = null;

			emptyInfo = JobApplyListActivity.this
					.getString(R.string.my51job_apply_has_no_item);

			mTextView.setText(emptyInfo);

			// With auto height on, the message width is capped at the list view's current width.
			if (mAdapter.getListView().getEnableAutoHeight())
				mTextView.setMaxWidth(mAdapter.getListView().getWidth());
		}
	}
}
