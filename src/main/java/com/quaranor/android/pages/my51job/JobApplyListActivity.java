/*
 * Lists the user's job applications from DataMainProcess.user_get_cvlog, loaded by reloadCount,
 * with the total shown in the title bar. Each row is bound by key first, then several fields are
 * overwritten with formatted strings. Every item of a successful load is flagged "isapply" before
 * the list gets it. Tapping a row records a tracking event and opens JobDetailActivity on the
 * list's adapter at that position.
 */
package com.quaranor.android.pages.my51job;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.quaranor.android.R;
import com.quaranor.android.constant.UserTraceConstants;
import com.quaranor.android.models.DataItemDetail;
import com.quaranor.android.models.DataItemResult;
import com.quaranor.android.models.DataMainProcess;
import com.quaranor.android.pages.jobdetail.JobDetailActivity;
import com.quaranor.android.ui.BasicActivity;
import com.quaranor.android.util.TRACKING;
import com.quaranor.android.view.listview.DataListAdapter;
import com.quaranor.android.view.listview.DataListView;
import com.quaranor.android.view.listview.DataLoader;
import com.quaranor.android.view.listview.ListViewCell;

/**
 * 我的已申请职位
 * 
 */
public class JobApplyListActivity extends BasicActivity implements AdapterView.OnItemClickListener {
	private DataListView listView = null;

	public static void showActivity(BasicActivity activity) {
		Intent intent = new Intent();
		intent.setClass(activity, JobApplyListActivity.class);
		activity.startActivity(intent);
	}

	@Override
	protected void onInitParams(Bundle extras) {

	}

	@Override
	protected void setupViews(Bundle savedInstanceState) {
		setContentView(R.layout.job_apply);
		initListView();
	}

	private void initListView() {
		// Hides the count until the first successful load reports a total.
		showCountOnTitleBar(0);
		listView = ((DataListView) findViewById(R.id.list));
		listView.setOnItemClickListener(this);
		listView.setDataCell(new ListViewCell(R.layout.job_apply_item) {
			@Override
			public View getView(DataListAdapter sender, int position, View cachedView) {
				// super.getView applies the bindTextKey bindings; match, senddate and applynum are
				// then replaced by formatted strings, and jobarea and issuedate get a trailing
				// space.
				View v = super.getView(sender, position, cachedView);
				DataItemDetail item = (DataItemDetail) sender.getItem(position);
				TextView resume_match = ((TextView) v.findViewById(R.id.resume_matching));
				resume_match.setText(String.format(getString(R.string.my51job_apply_resume_match), item.getInt("match")));
				TextView senddate = ((TextView) v.findViewById(R.id.apply_job_senddate));
				senddate.setText(String.format(getString(R.string.my51job_apply_senddate), item.getString("senddate")));
				TextView applynum = ((TextView) v.findViewById(R.id.apply_job_applynum));
				applynum.setText(String.format(getString(R.string.my51job_apply_applynum), item.getInt("applynum")));
				TextView jobarea = ((TextView) v.findViewById(R.id.apply_job_area));
				jobarea.setText((String) item.getString("jobarea") + " ");
				TextView issuedate = ((TextView) v.findViewById(R.id.apply_job_issuedate));
				issuedate.setText((String) item.getString("issuedate") + " ");
				return v;
			}
		});
		listView.bindTextKey(R.id.resume_matching, "match");
		listView.bindTextKey(R.id.apply_job_name, "jobname");
		listView.bindTextKey(R.id.apply_job_area, "jobarea");
		listView.bindTextKey(R.id.apply_company_name, "coname");
		listView.bindTextKey(R.id.apply_job_issuedate, "issuedate");
		listView.bindTextKey(R.id.apply_job_senddate, "senddate");
		listView.bindTextKey(R.id.apply_job_applynum, "applynum");
		listView.setDataLoader(new DataLoader() {// 获取职位申请列表

			@Override
			public DataItemResult fetchData(DataListAdapter sender, int reloadCount, int reloadPageSize) {
				final DataItemResult result = DataMainProcess.user_get_cvlog(reloadCount);
				// Null or error results are returned as they are, leaving the title count
				// untouched.
				if (result != null && !result.hasError) {
					// Flags every item with "isapply" set to true before the list receives it.
					result.setAllItemsToBooleanValue("isapply", true);
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// maxCount is the total, for example 12 fills the format string with
							// 12; 0 or less hides the count.
							showCountOnTitleBar(result.maxCount);
						}
					});
				}
				return result;
			}
		});
	}

	public void showCountOnTitleBar(int count) {
		TextView cntView = (TextView) findViewById(R.id.result_count_title);
		// The null check lets this run on a layout without the count view.
		if (cntView != null) {
			if (count > 0) {
				cntView.setVisibility(View.VISIBLE);
				cntView.setText(String.format(getString(R.string.my51job_apply_title_maxcount), count));
			} else {
				cntView.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		TRACKING.record(UserTraceConstants.TRACKING_MY51JOB_JOBAPPLY_OPENJOBDETAIL);
		// Passes the whole adapter and the tapped position, not a single item, to the detail
		// screen.
		JobDetailActivity.showJobInfo(this, listView.getAdapter(), position);
	}
}
