/*
 * Shows the user's campus application list, the screen reached from the right button of
 * JobApplyListActivity. The list loader calls ApiUser.get_campus_cvlog and, on success, posts an
 * update of the count title and a head tip built from the detail record's totalcount. Rows use
 * SchoolJobApplyListCell, which keeps the parent cell's layout and view lookups but hides the
 * apply count and percent view and shows a status text where the match percentage would go.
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
import com.cysanix.lib_v1.app.AppMain;
import com.cysanix.lib_v1.data.DataItemResult;
import com.cysanix.lib_v1.device.DeviceUtil;
import com.cysanix.lib_v1.list.DataListAdapter;
import com.cysanix.lib_v1.list.DataListCell;
import com.cysanix.lib_v1.list.DataLoader;

public class SchoolApplyListActivity extends JobBasicActivity implements
		AdapterView.OnItemClickListener {

	private CommonTopView mTopView;
	private DataHeadViewListView mSchoolListView = null;

	public static void showActivity(Activity activity) {

		Intent intent = new Intent();
		intent.setClass(activity, SchoolApplyListActivity.class);
		activity.startActivity(intent);
	}

	@Override
	protected void onInitParams(Bundle savedInstanceState) {

	}

	@Override
	protected void setupViews(Bundle savedInstanceState) {

		setContentView(R.layout.my_51job_headlistview_layout);
		initSchoolApplyListView();
		// This call is what first assigns mTopView, because showCountOnTitleBar looks the top bar
		// up itself; with a count of 0 it hides the count title.
		showCountOnTitleBar(0);
	}

	private void showCountOnTitleBar(int totalCount) {
		
		// mTopView is assigned only here, so any code that uses it must go through this method
		// first.
		mTopView = (CommonTopView) findViewById(R.id.topView);
		if (mTopView.getCountTitle() != null)
			if (totalCount > 0)
				mTopView.setCountTitleView(String.format(
						getString(R.string.common_text_list_maxcount),
						totalCount));
			else {

				mTopView.getCountTitle().setVisibility(View.GONE);
			}
	
	}

	private void initSchoolApplyListView() {

		mSchoolListView = (DataHeadViewListView) findViewById(R.id.listview);
		mSchoolListView.setOnItemClickListener(this);
		mSchoolListView.setDivider(null);
		mSchoolListView.setDataCellClass(SchoolJobApplyListCell.class);
		mSchoolListView.setEmptyCellClass(JobSchoolApplyEmptyCell.class);
		mSchoolListView.setDataLoader(new DataLoader() {

			@Override
			public DataItemResult fetchData(DataListAdapter adapter,
					int pageIndex, int command) {

				// pageIndex is not passed on, so every page request makes the same call.
				DataItemResult result = ApiUser.get_campus_cvlog();

				if (result != null && !result.hasError)
					runOnUiThread(new Runnable() {
						@Override
						public void run() {

							showCountOnTitleBar(result.maxCount);// 初始化数目
							mSchoolListView
									.setHeadTipGravity(Gravity.LEFT);
							// The head tip uses detailInfo's totalcount, while the count title
							// above uses result.maxCount; a totalcount of 3 is formatted into the
							// tips string as 3.
							String tips = String
									.format(AppMain
											.getApp()
											.getResources()
											.getString(
													R.string.my51job_school_apply_data_tips),
											result.detailInfo
													.getInt("totalcount"));// 顶部提示信息
							mSchoolListView.setHeadTips(tips);
						}
					});

				return result;

			}
		});

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		JobDetailActivity.showJobInfo(this,
				mSchoolListView.getDataListAdapter(), position);
	}

	protected class JobSchoolApplyEmptyCell extends DataListCell {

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
			// The loading cell layout is reused for the empty state, so its progress bar is hidden
			// and only the no-items text shows.
			progressBar1.setVisibility(View.GONE);
			mRelativeLayout.setFocusable(true);
		}

		@Override
		public void bindData() {

			String emptyInfo = null;

			emptyInfo = SchoolApplyListActivity.this
					.getString(R.string.my51job_apply_has_no_item);

			mTextView.setText(emptyInfo);

			if (mAdapter.getListView().getEnableAutoHeight())
				mTextView.setMaxWidth(mAdapter.getListView().getWidth());
		}
	}

	private class SchoolJobApplyListCell extends ApplyJobListCell {

		private TextView mPercentView;

		@Override
		public void bindView() {

			// super.bindView must run first because it assigns the inherited view fields that are
			// hidden and padded below; it also leaves the ranking views hidden, and this cell's
			// bindData never shows them.
			super.bindView();
			mApplyNum.setVisibility(View.GONE);// 隐藏不需要显示的东西
			mPercentView = (TextView) findViewById(R.id.percent_image);
			mPercentView.setVisibility(View.GONE);
			mResumeMatch.setPadding(DeviceUtil.dip2px(8f), 0,
					DeviceUtil.dip2px(8f), 0);// 初始化需要显示的东西
			mComName.setPadding(0, DeviceUtil.dip2px(2f), 0,
					DeviceUtil.dip2px(8f));
		}

		@Override
		public void bindData() {

			// This bindData replaces the parent's without calling it, so the internship tag, apply
			// count and ranking are never set here; the divider rule is copied: the last row is
			// grey and the others get the line drawable.
			if ((mAdapter.getDataCount() - 1) == mPosition)// 显示分割线样式
				mDividerView.setBackgroundResource(R.color.grey_d4d4d4);
			else
				mDividerView
						.setBackgroundResource(R.drawable.common_grey_line_marginleft15);

			mJobName.setText(mDetail.getString("jobname"));// jobname
			mComName.setText(mDetail.getString("coname"));// 公司名
			// The match view shows the status string as given, in place of a formatted match
			// number.
			mResumeMatch.setText(mDetail.getString("status"));
			mSenddate.setText(String.format(AppMain.getApp().getResources()
					.getString(R.string.my51job_apply_senddate),
					mDetail.getString("senddate")));// 发送日期
			mJobarea.setText(mDetail.getString("jobarea") + " ");// 工作区域
			mSalary.setText(mDetail.getString("providesalary"));// 工作薪资

		}

	}
}
