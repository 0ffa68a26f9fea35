/*
 * Fills one row of the interview list. bindView collects the child views and takes the shared
 * ImageFetcher from the hosting DataListViewWithHeader. bindData sets each text field and hides
 * any whose value is empty, then styles the row by its type: type 2 and type 1 rows get a top gap
 * and their own icon, and every other type hides the action buttons, shows the connecting line and
 * picks a background from the next row's type. A non-empty content image loads through the fetcher
 * and opens a full-size viewer when tapped.
 */
package com.quaranor.android.pages.fans.interviews;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaranor.android.R;
import com.quaranor.android.pages.fans.util.ShowBigBitmapActivity;
import com.quaranor.android.pages.fans.views.RoundImageView;
import com.quaranor.android.util.imageload.multiload.ImageFetcher;
import com.quaranor.android.util.imageload.multiload.RecyclingImageView;
import com.quaranor.android.util.imageload.singleload.ImageDownLoadUtil;
import com.quaranor.android.views.listview.DataListViewWithHeader;
import com.cysanix.lib_v1.device.DeviceUtil;
import com.cysanix.lib_v1.list.DataListCell;
import com.cysanix.lib_v1.misc.BitmapUtil;

public class FansInterviewFlipViewCell extends DataListCell {
	RoundImageView mUserImage;// 用户头像
	ImageView mImgType; // 头像边上小图标，标识item类型
	LinearLayout mUpEmptyLayout;// 上空布局
	View mLineImg;
	RecyclingImageView mContentImg;// 内容图片
	ImageView mDeletedImg;// 标记已删除img
	Button mTransmitBt;// 转发,按钮样式
	Button mReplyBt;// 评论，按钮样式
	TextView mAuthorName; // 昵称
	TextView mContent; // 内容
	TextView mCreateTime; // 时间
	TextView mFromName; // 来源
	LinearLayout mLayout; // 整体布局
	/**
	 * Taken from the list view in bindView; if the list view has none, the loadImage calls in
	 * bindData throw NullPointerException.
	 */
	private ImageFetcher mImageFetcher = null;

	/**
	 * Used only in the content-image click handler, to read that image's stored bytes.
	 */
	ImageDownLoadUtil mImageDownLoad = new ImageDownLoadUtil();

	@Override
	public int getCellViewLayoutID() {
		return R.layout.fans_interview_flipview_item;
	}

	@Override
	public void bindView() {
		mLayout = (LinearLayout) findViewById(R.id.fans_interview_flipview_layout);
		mUserImage = (RoundImageView) findViewById(R.id.image_photo);
		mImgType = (ImageView) findViewById(R.id.fans_interview_flipview_item_img);
		mUpEmptyLayout = (LinearLayout) findViewById(R.id.fans_interview_flip_item_up_empty);
		mLineImg = findViewById(R.id.fans_interview_flipview_item_line);
		mContentImg = (RecyclingImageView) findViewById(R.id.fans_interview_flipview_item_content_image);
		mDeletedImg = (ImageView) findViewById(R.id.deletedImg);
		mTransmitBt = (Button) findViewById(R.id.transmit);
		mReplyBt = (Button) findViewById(R.id.reply);
		mAuthorName = (TextView) findViewById(R.id.fans_interview_flipview_item_name);
		mContent = (TextView) findViewById(R.id.fans_interview_flipview_item_content);
		mCreateTime = (TextView) findViewById(R.id.fans_interview_flipview_item_dataline);
		mFromName = (TextView) findViewById(R.id.fans_interview_flipview_item_from);

		// The cast requires this cell to be hosted by a DataListViewWithHeader.
		mImageFetcher = ((DataListViewWithHeader) mAdapter.getListView())
				.getmImageFetcher();
	}

	@Override
	public void bindData() {

		if (mDetail.getString("author_name").length() > 0) {
			mAuthorName.setVisibility(View.VISIBLE);
			mAuthorName.setText(mDetail.getString("author_name"));
		} else {
			mAuthorName.setVisibility(View.GONE);
		}

		if (mDetail.getString("replynum").length() > 0) {
			mReplyBt.setVisibility(View.VISIBLE);
			mReplyBt.setText(mDetail.getString("replynum"));
		} else {
			mReplyBt.setVisibility(View.GONE);
		}

		if (mDetail.getString("transmitnum").length() > 0) {
			mTransmitBt.setVisibility(View.VISIBLE);
			mTransmitBt.setText(mDetail.getString("transmitnum"));
		} else {
			mTransmitBt.setVisibility(View.GONE);
		}

		if (mDetail.getString("content").length() > 0) {
			mContent.setVisibility(View.VISIBLE);
			mContent.setText(mDetail.getString("content"));
		} else {
			mContent.setVisibility(View.GONE);
		}

		if (mDetail.getString("createdatedesc").length() > 0) {
			mCreateTime.setVisibility(View.VISIBLE);
			mCreateTime.setText(mDetail.getString("createdatedesc"));
		} else {
			mCreateTime.setVisibility(View.GONE);
		}

		if (mDetail.getString("from_name").length() > 0) {
			mFromName.setVisibility(View.VISIBLE);
			mFromName.setText(mDetail.getString("from_name"));
		} else {
			mFromName.setVisibility(View.GONE);
		}

		// isDeleted is set by the flip view: false on load, true after a delete is applied to a
		// type 0 or 1 row.
		mDeletedImg
				.setVisibility(mDetail.getBoolean("isDeleted") ? View.VISIBLE
						: View.GONE);

		int mypadding;

		// The gap is 10dp above the first row and 8dp elsewhere, converted to pixels with
		// truncation; at density 1.5 that gives 15px and 12px.
		if (mPosition == 0) {
			mypadding = (int) (10 * DeviceUtil.getScreenDensity());
		} else {
			mypadding = (int) (8 * DeviceUtil.getScreenDensity());
		}

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, mypadding);
		mUpEmptyLayout.setLayoutParams(lp);

		// The fetcher is shared by all rows and keeps the last loading image set, so the
		// placeholder is set again before each load.
		mImageFetcher.setLoadingImage(R.drawable.fans_person_default);

		mImageFetcher.loadImage(mDetail.getString("author_pic"), mUserImage);

		// 对每一个特定的类型都做特殊处理
		switch (mDetail.getInt("type")) {
		case 2:

			mImgType
					.setImageResource(R.drawable.fans_interview_icons_comment);
			mLayout.setBackgroundResource(R.drawable.fans_common_trend_item_bg);
			mLineImg.setVisibility(View.GONE);
			mUpEmptyLayout.setVisibility(View.VISIBLE);

			break;
		case 1:
			mImgType.setImageResource(R.drawable.fans_interview_icons_qustion);

			mLineImg.setVisibility(View.GONE);
			mUpEmptyLayout.setVisibility(View.VISIBLE);

			// The last type 1 row gets the standalone background; any other type 1 row gets the
			// upper background that joins the rows below it.
			if (mPosition == mAdapter.getDataCount() - 1) {
				mLayout.setBackgroundResource(R.drawable.fans_common_trend_item_bg);
			} else {
				mLayout.setBackgroundResource(R.drawable.fans_interview_item_up_bg);
			}

			break;

		default:

			mTransmitBt.setVisibility(View.GONE);
			mReplyBt.setVisibility(View.GONE);

			mImgType.setImageResource(R.drawable.fans_interview_icons_anser);
			mLineImg.setVisibility(View.VISIBLE);

			mUpEmptyLayout.setVisibility(View.GONE);

			// The last row is checked first, which keeps the next-row lookup in range. For types
			// [1,0,0,2], row 1 gets the middle background and row 2 the bottom one.
			if (mPosition == mAdapter.getDataCount() - 1) {
				mLayout.setBackgroundResource(R.drawable.fans_interview_item_down_bg);
			} else if (mAdapter.getItem(mPosition + 1).getInt("type") == 0) {
				mLayout.setBackgroundResource(R.drawable.fans_interview_item_mid_bg);
			} else {
				mLayout.setBackgroundResource(R.drawable.fans_interview_item_down_bg);
			}

			break;

		}

		final String contentImgURL = mDetail.getString("topic_pic_small")
				.trim();
		// A URL that is empty after trimming hides the image view, so a recycled row does not keep
		// showing the previous image.
		if (contentImgURL.length() > 0) {

			mContentImg.setVisibility(View.VISIBLE);
			mImageFetcher.setLoadingImage(R.drawable.fans_img_default);
			mImageFetcher.loadImage(contentImgURL, mContentImg);

			// 大图浏览
			mContentImg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The stored bytes of the small image are decoded as a preview; if decoding
					// gives null, the static bitmap keeps its previous value, and the viewer still
					// opens with the large image URL.
					byte[] data = mImageDownLoad
							.getImageFormDB(contentImgURL);
					Bitmap bm = BitmapUtil.getBitmapForBytes(data, -1, -1);
					if (bm != null) {
						ShowBigBitmapActivity.mBitmap = bm;
					}

					ShowBigBitmapActivity.showBigPic(
							(Activity) mAdapter.getContext(),
							mDetail.getString("topic_pic_big").trim());
				}
			});

		} else {
			mContentImg.setVisibility(View.GONE);
		}

	}
}
