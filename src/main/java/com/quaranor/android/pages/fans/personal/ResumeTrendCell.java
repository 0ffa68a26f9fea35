/*
 * Binds one row of a resume follow-trend list: the company logo, name, action, time and source,
 * with each text view hidden when its field is empty. bindView looks up the child views and
 * borrows the image fetcher from the owning DataListViewWithHeader. bindData relies on both, so
 * bindView must run first. The last row gets a solid divider, and every other row gets an inset
 * line.
 */
package com.quaranor.android.pages.fans.personal;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaranor.android.R;
import com.quaranor.android.util.AppMainFor51Job;
import com.quaranor.android.util.imageload.multiload.ImageFetcher;
import com.quaranor.android.views.listview.DataListViewWithHeader;
import com.cysanix.lib_v1.list.DataListCell;

// 简历关注动态
public class ResumeTrendCell extends DataListCell {
	ImageView mCompanyImage;
	TextView mCompanyName;
	TextView mCompanyOperate;
	TextView mOperateTime;
	TextView mFromName;
	View mDividerView;
	private ImageFetcher mImageFetcher = null;

	@Override
	public int getCellViewLayoutID() {
		return R.layout.fans_resume_trend_list_item;
	}

	@Override
	public void bindView() {
		mCompanyName = (TextView) findViewById(R.id.company_name);
		mCompanyOperate = (TextView) findViewById(R.id.company_operate);
		mOperateTime = (TextView) findViewById(R.id.operate_time);
		mFromName = (TextView) findViewById(R.id.from_name);
		mCompanyImage = (ImageView) findViewById(R.id.company_image);
		mDividerView = findViewById(R.id.divider);
		// Taken from the list view, so the list must have its fetcher set before rows are bound;
		// otherwise loadImage in bindData has no fetcher.
		mImageFetcher = ((DataListViewWithHeader) mAdapter.getListView()).getmImageFetcher();
	}

	@Override
	public void bindData() {

		// The logo URL is trimmed before loading, and the fetcher places the image into the view.
		mImageFetcher.loadImage(mDetail.getString("cologo").trim(), mCompanyImage);
		if (mDetail.getString("coname").length() > 0) {
			mCompanyName.setVisibility(View.VISIBLE);
			mCompanyName.setText(mDetail.getString("coname"));
		} else
			mCompanyName.setVisibility(View.GONE);
		if (mDetail.getString("viewtypename").length() > 0) {
			mCompanyOperate.setVisibility(View.VISIBLE);
			mCompanyOperate.setText(mDetail.getString("viewtypename"));
		} else
			mCompanyOperate.setVisibility(View.GONE);
		if (mDetail.getString("viewtime").length() > 0) {
			mOperateTime.setVisibility(View.VISIBLE);
			mOperateTime.setText(mDetail.getString("viewtime"));
		} else
			mOperateTime.setVisibility(View.GONE);
		if (mDetail.getString("fromname").length() > 0) {
			mFromName.setVisibility(View.VISIBLE);
			// The source name is placed into the app's "come from" format string rather than shown
			// bare.
			mFromName.setText(String.format(AppMainFor51Job.getApp().getString(R.string.fans_trend_come_from), mDetail.getString("fromname")));
		} else
			mFromName.setVisibility(View.GONE);
		// Compares with the last index: with 5 rows, only position 4 gets the solid color divider.
		if (mAdapter.getDataCount() - 1 == mPosition)
			mDividerView.setBackgroundResource(R.color.grey_d4d4d4);
		else
			mDividerView.setBackgroundResource(R.drawable.common_grey_line_marginleft15);
	}

}
