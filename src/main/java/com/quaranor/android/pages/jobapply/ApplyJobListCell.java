/*
 * Renders one job application row in a data list: bindView looks up the row's text views once and
 * hides the competition-ranking pair, and bindData then fills them from the row's mDetail record,
 * so bindView must have run on this cell before bindData. Subclasses reuse the protected view
 * fields and may replace bindData entirely.
 */
package com.quaranor.android.pages.jobapply;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.quaranor.android.R;
import com.cysanix.lib_v1.app.AppMain;
import com.cysanix.lib_v1.list.DataListCell;

public class ApplyJobListCell extends DataListCell {

	protected TextView mJobName;

	protected TextView mComName;

	protected TextView mResumeMatch;

	protected TextView mSenddate;

	protected TextView mApplyNum;

	protected TextView mJobarea;

	protected TextView mSalary;

	/**
	 * Tag image shown to the right of the job name for internship items; bindView loads it, and
	 * every later bindData call on this cell reuses it.
	 */
	protected Drawable mIsinternDrawable;

	protected View mDividerView;

	private TextView mRange;

	private TextView mRangeValue;

	@Override
	public int getCellViewLayoutID() {

		return R.layout.job_apply_item;
	}

	@Override
	public void bindView() {

		mIsinternDrawable = AppMain.getApp().getResources()
				.getDrawable(R.drawable.job_tag_internship);

		mJobName = (TextView) findViewById(R.id.apply_job_name);
		mComName = (TextView) findViewById(R.id.apply_company_name);
		mResumeMatch = (TextView) findViewById(R.id.resume_matching);
		mSenddate = (TextView) findViewById(R.id.apply_job_senddate);
		mApplyNum = (TextView) findViewById(R.id.apply_job_applynum);
		mJobarea = (TextView) findViewById(R.id.apply_job_area);
		mSalary = (TextView) findViewById(R.id.apply_job_salary);
		mRange = (TextView) findViewById(R.id.compete_range);
		// Both ranking views start hidden; bindData shows them only when the item carries a
		// non-empty competitionranking.
		mRange.setVisibility(View.GONE);
		mRangeValue = (TextView) findViewById(R.id.compete_range_value);
		mRangeValue.setVisibility(View.GONE);
		mDividerView = findViewById(R.id.divider);
	}

	@Override
	public void bindData() {

		// The last row gets a plain grey_d4d4d4 background and the others get the line drawable:
		// with 5 items, position 4 gets the grey colour and positions 0 to 3 get the drawable.
		if ((mAdapter.getDataCount() - 1) == mPosition)
			mDividerView.setBackgroundResource(R.color.grey_d4d4d4);
		else
			mDividerView
					.setBackgroundResource(R.drawable.common_grey_line_marginleft15);

		mJobName.setText(mDetail.getString("jobname"));

		mComName.setText(mDetail.getString("coname"));

		// The else branch clears all compound drawables, so an internship tag from an earlier bind
		// does not stay on a non-intern item.
		if (mDetail.getBoolean("isintern"))
			mJobName
					.setCompoundDrawablesWithIntrinsicBounds(null, null,
							mIsinternDrawable, null);
		else
			mJobName.setCompoundDrawables(null, null, null, null);

		mResumeMatch.setText(String.format(
				AppMain.getApp().getResources()
						.getString(R.string.my51job_apply_resume_match),
				mDetail.getInt("match")));

		mSenddate.setText(String.format(AppMain.getApp().getResources()
				.getString(R.string.my51job_apply_senddate),
				mDetail.getString("senddate")));

		mApplyNum.setText(String.format(AppMain.getApp().getResources()
				.getString(R.string.my51job_apply_applynum),
				mDetail.getInt("applynum")));

		mJobarea.setText(mDetail.getString("jobarea") + " ");

		mSalary.setText(mDetail.getString("providesalary"));

		// An empty competitionranking string hides both ranking views; any other value is read as
		// an int and formatted into the ranking string.
		if (!"".equals(mDetail.getString("competitionranking"))) {

			mRangeValue.setText(String.format(AppMain.getApp().getResources()
					.getString(R.string.my51job_apply_compete_range),
					mDetail.getInt("competitionranking")));
			mRange.setVisibility(View.VISIBLE);
			mRangeValue.setVisibility(View.VISIBLE);
		} else {

			mRange.setVisibility(View.GONE);
			mRangeValue.setVisibility(View.GONE);

		}
	}

}
