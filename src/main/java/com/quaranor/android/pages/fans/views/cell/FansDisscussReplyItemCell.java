/*
 * Shows one reply in a discussion: the author's avatar, name, content and time. bindView looks up
 * the views and borrows the list view's ImageFetcher, and bindData fills them from mDetail.
 * Tapping the avatar opens a company home page or a user card, depending on author_type.
 */
package com.quaranor.android.pages.fans.views.cell;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.quaranor.android.R;
import com.quaranor.android.pages.fans.company.CompanyHomeActivity;
import com.quaranor.android.pages.fans.personal.FansUserCardActivity;
import com.quaranor.android.pages.fans.views.RoundImageView;
import com.quaranor.android.util.imageload.multiload.ImageFetcher;
import com.quaranor.android.views.listview.DataListViewWithHeader;
import com.cysanix.lib_v1.list.DataListCell;

public class FansDisscussReplyItemCell extends DataListCell {
	RoundImageView mFansImage;
	TextView mPublishName, mPublishContent, mPublishTime;

	View mDividerView;

	ImageFetcher mImageFetcher = null;

	@Override
	public int getCellViewLayoutID() {
		return R.layout.fans_discuss_detail_reply_item;
	}

	@Override
	public void bindView() {
		// 获得实例
		mFansImage = (RoundImageView) findViewById(R.id.fans_image);
		mPublishName = (TextView) findViewById(R.id.publish_name);
		mPublishContent = (TextView) findViewById(R.id.publish_content);
		mPublishTime = (TextView) findViewById(R.id.publish_time);
		mDividerView = findViewById(R.id.divider);

		// The cast requires the adapter's list view to be a DataListViewWithHeader.
		mImageFetcher = ((DataListViewWithHeader) mAdapter.getListView())
				.getmImageFetcher();
	}

	@Override
	public void bindData() {

		String url = mDetail.getString("author_pic").trim();
		// The person placeholder is set on the fetcher before each load, so the avatar shows it
		// while the image downloads.
		mImageFetcher.setLoadingImage(R.drawable.fans_person_default);
		mImageFetcher.loadImage(url, mFansImage);
		// A new listener is attached on every bind; it reads mDetail only when tapped.
		mFansImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// author_type true opens the company page; otherwise the user card opens. Both use
				// the trimmed author_id, and the context is cast to Activity.
				if (mDetail.getBoolean("author_type") == true) {// 如果为true是公司，否则是用户
					CompanyHomeActivity.showCompanyInfo(Activity
							.class.cast(mAdapter.getContext()), mDetail.getString(
							"author_id").trim());
				} else {
					FansUserCardActivity.showUserInfo(
							Activity.class.cast(mAdapter.getContext()),
							mDetail.getString("author_id").trim());
				}
			}
		});

		if (mDetail.getString("author_name").length() > 0) {
			mPublishName.setVisibility(View.VISIBLE);
			mPublishName.setText(mDetail.getString("author_name"));
		} else {
			mPublishName.setVisibility(View.GONE);
		}

		if (mDetail.getString("content").length() > 0) {
			mPublishContent.setVisibility(View.VISIBLE);
			mPublishContent.setText(mDetail.getString("content"));
		} else {
			mPublishContent.setVisibility(View.GONE);
		}

		if (mDetail.getString("createdatedesc").length() > 0) {
			mPublishTime.setVisibility(View.VISIBLE);
			mPublishTime.setText(mDetail.getString("createdatedesc"));
		} else {
			mPublishTime.setVisibility(View.GONE);
		}

		// The last row gets a plain grey divider; other rows get the line drawable inset 63.
		if (mAdapter.getDataCount() - 1 == mPosition) {
			mDividerView.setBackgroundResource(R.color.grey_d4d4d4);
		} else {
			mDividerView
					.setBackgroundResource(R.drawable.common_grey_line_marginleft63);
		}

	}

}
