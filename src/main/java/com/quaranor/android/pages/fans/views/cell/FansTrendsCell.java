/*
 * Renders one entry of a trends feed as a list row. bindView looks up the row's views and reads
 * the image fetcher and photo flag from the hosting DataListViewWithHeader. bindData then hides
 * every optional view and shows again only what the current mDetail fields call for. When
 * author_type is true the left avatar shows the company picture; otherwise the left avatar is used
 * unless author_id matches the logged-in account, in which case the right one is. Tapping an
 * avatar opens the company or user page, tapping a picture opens a large view, and bindTextContent
 * fills the counters and texts last.
 */
package com.quaranor.android.pages.fans.views.cell;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaranor.android.R;
import com.quaranor.android.business.usermanager.UserCoreInfo;
import com.quaranor.android.pages.fans.company.CompanyHomeActivity;
import com.quaranor.android.pages.fans.personal.FansUserCardActivity;
import com.quaranor.android.pages.fans.util.ShowBigBitmapActivity;
import com.quaranor.android.pages.fans.views.RoundImageView;
import com.quaranor.android.util.imageload.multiload.ImageFetcher;
import com.quaranor.android.util.imageload.multiload.RecyclingImageView;
import com.quaranor.android.util.imageload.singleload.ImageDownLoadUtil;
import com.quaranor.android.views.listview.DataListViewWithHeader;
import com.cysanix.lib_v1.data.DataItemDetail;
import com.cysanix.lib_v1.list.DataListCell;
import com.cysanix.lib_v1.misc.BitmapUtil;

public class FansTrendsCell extends DataListCell {

	// 首条消息上方的空白区域
	LinearLayout mEmptyLayout;

	FrameLayout mRightLayout;

	FrameLayout mLeftLayout;

	// 头像 加V图像
	RoundImageView mPublisherImageLeft, mPublisherImageRight;

	ImageView mImageLeftCrown, mImageRightCrown;

	// 名称
	TextView mPublisherName;

	// 源消息显示
	LinearLayout mFormerLayout;

	// 源消息内容
	TextView mFormerContent;

	//源消息图片
	RecyclingImageView mFormerImage;

	// 发布消息图片
	RecyclingImageView mPublishImage;

	// 处理消息相关按钮
	Button mNiceBt, mTransmitBt, mReplyBt;

	TextView mTvPublishContent, mTvPublishTime, mTvPublishFrom;

	// 判断是否显示图片
	protected boolean mIsVisbilePhoto = true;

	/**
	 * Fetcher shared through the list view. The placeholder is a setting on this one object, so
	 * bindData calls setLoadingImage before each loadImage to give every load its own default
	 * drawable.
	 */
	private ImageFetcher mImageFetcher = null;
	
	/**
	 * Read only by the picture click handlers, which take cached bytes for a small image URL from
	 * it.
	 */
	private ImageDownLoadUtil mImageDownLoadUtil=new ImageDownLoadUtil();
	
	
	/**
	 * 合并连续空行并去除HTML标记。
	 * */
	private String formatContent(String oldConent){
		// One replace pass merges pairs, so "a\n\nb" becomes "a\nb", but "\n\n\n" only shrinks to
		// "\n\n". Html.fromHtml then turns the text into styled text, and toString keeps just the
		// characters without the tags.
		String newConent=oldConent;
		newConent=newConent.replace("\r\n\r\n","\r\n");
		newConent=newConent.replace("\n\n", "\n");
		return Html.fromHtml(newConent).toString();
	}
	
	@Override
	public int getCellViewLayoutID() {
		return R.layout.fans_trends_list_item;
	}

	@Override
	public void bindView() {

		mEmptyLayout = (LinearLayout) findViewById(R.id.item_up_empty);

		mLeftLayout = (FrameLayout) findViewById(R.id.publisher_layout_left);

		mRightLayout = (FrameLayout) findViewById(R.id.publisher_layout_right);

		mPublisherImageLeft = (RoundImageView) findViewById(R.id.publisher_image_left);

		mPublisherImageRight = (RoundImageView) findViewById(R.id.publisher_image_right);

		// 以下图片为Ｖ
		mImageLeftCrown = (ImageView) findViewById(R.id.publisher_image_left_crown);

		mImageRightCrown = (ImageView) findViewById(R.id.publisher_image_right_crown);

		mPublisherName = (TextView) findViewById(R.id.publisher_name);

		mFormerLayout = (LinearLayout) findViewById(R.id.former_publish_layout);

		mFormerContent = (TextView) findViewById(R.id.former_publish_content);
		
		mFormerImage = (RecyclingImageView) findViewById(R.id.former_publish_image);
		
		mPublishImage = (RecyclingImageView) findViewById(R.id.publish_image);
		
		mNiceBt = (Button) findViewById(R.id.nice);
	
		mTransmitBt =(Button)findViewById(R.id.transmit);
		
		mReplyBt = (Button) findViewById(R.id.reply);

		mTvPublishContent = (TextView) findViewById(R.id.publish_content);

		mTvPublishTime = (TextView) findViewById(R.id.publish_time);

		mTvPublishFrom = (TextView) findViewById(R.id.publish_from_name);
		

		// The cast needs the adapter's list view to be a DataListViewWithHeader; with any other
		// ListView it throws ClassCastException.
		mImageFetcher = ((DataListViewWithHeader) mAdapter.getListView())
				.getmImageFetcher();

		mIsVisbilePhoto = ((DataListViewWithHeader) mAdapter.getListView())
				.isVisbilePhoto();
	}

	@Override
	public void bindData() {

		// Only the row at position 0 gets the spacer above it.
		if (mPosition == 0) {
			mEmptyLayout.setVisibility(View.VISIBLE);

		} else {
			mEmptyLayout.setVisibility(View.GONE);
		}
		
		// A cell's views can be reused for another entry, so every optional view is hidden first;
		// without this, an avatar, crown or picture shown for an earlier entry would stay visible.
		mLeftLayout.setVisibility(View.GONE);

		mRightLayout.setVisibility(View.GONE);

		mImageLeftCrown.setVisibility(View.GONE);
		
		mImageRightCrown.setVisibility(View.GONE);
		
		mFormerImage.setVisibility(View.GONE);
		
		mPublishImage.setVisibility(View.GONE);

		mFormerLayout.setVisibility(View.GONE);
		
		// bindTextContent applies the same count-greater-than-zero rule again after setting the
		// button texts.
		mNiceBt.setVisibility(mDetail.getInt("nicenum")>0?View.VISIBLE:View.GONE);
		
		mTransmitBt.setVisibility(mDetail.getInt("transmitnum")>0?View.VISIBLE:View.GONE);
		
		mReplyBt.setVisibility(mDetail.getInt("replynum")>0?View.VISIBLE:View.GONE);

		if (mIsVisbilePhoto) {

			// The name shows only when photos are enabled and author_name is non-empty;
			// bindTextContent sets the text but never this visibility.
			mPublisherName.setVisibility(mDetail.getString("author_name")
					.length() > 0 ? View.VISIBLE : View.GONE);

		} else {
			mPublisherName.setVisibility(View.GONE);

		}
		
		
		// Trimmed once and used by both the company and personal branches.
		String urlImage = mDetail.getString("author_pic").trim();

		if (mDetail.getBoolean("author_type")) {

			if (mIsVisbilePhoto) {
				
				mImageFetcher.setLoadingImage(R.drawable.fans_company_default);

				mImageFetcher.loadImage(urlImage, mPublisherImageLeft);

				mPublisherImageLeft
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// Confirms the click came from the left avatar before reading
								// author_id from the entry bound when the listener was set.
								if (v.getId() == R.id.publisher_image_left) {

									String id = mDetail.getString("author_id");
									
									CompanyHomeActivity.showCompanyInfo(
											(Activity) mAdapter.getContext(), id);
								}
							}

						});
				mLeftLayout.setVisibility(View.VISIBLE);
				
				
				// 左侧为加V公司人员

				if (mDetail.getBoolean("isdaren")) {
					mImageLeftCrown.setVisibility(View.VISIBLE);
				}

			}

		} else {

			if (mIsVisbilePhoto) {
				
				ImageView mImageUserIcon;
				
				ImageView mImageVisiable;

				// Example: author_id equal to UserCoreInfo.getAccountid() puts the avatar and
				// crown on the right; any other id puts them on the left. Both crowns were hidden
				// above, so only the chosen side's crown can appear.
				if (!mDetail.getString("author_id").equals(
						UserCoreInfo.getAccountid())) {

					// 当消息不为自己发出时，左边为动态人员
					mImageUserIcon=mPublisherImageLeft;
					
					mLeftLayout.setVisibility(View.VISIBLE);
					
					mImageVisiable=mImageLeftCrown;

				} else {
					
					mImageUserIcon=mPublisherImageRight;
					
					mRightLayout.setVisibility(View.VISIBLE);
					
					mImageVisiable=mImageRightCrown;

				}
				
				if (mDetail.getBoolean("isdaren")) {
					mImageVisiable.setVisibility(View.VISIBLE);
				}
				 
				// The person placeholder is set as background as well as loading image, so it
				// stays behind the round avatar.
				mImageUserIcon.setBackgroundResource(R.drawable.fans_person_default);
				
				mImageFetcher.setLoadingImage(R.drawable.fans_person_default);

				mImageFetcher.loadImage(urlImage, mImageUserIcon);

				mImageUserIcon
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// This listener may sit on either avatar, so both ids are
								// accepted.
								if (v.getId() == R.id.publisher_image_left
										|| v.getId() == R.id.publisher_image_right) {

									String id = mDetail.getString("author_id");
									
									FansUserCardActivity.showUserInfo(
											(Activity) mAdapter.getContext(), id);
								}
							}

						});
			}
		}
		
		// Only a non-empty small-picture URL shows the publish image; the click handler opens the
		// large view with topic_pic_big instead.
		final String publishURL = mDetail.getString("topic_pic_small")
				.trim();

		if (publishURL.length() > 0) {
			mPublishImage.setVisibility(View.VISIBLE);
			
			mImageFetcher.setLoadingImage(R.drawable.fans_img_default);
			
			mImageFetcher.loadImage(publishURL, mPublishImage);
			
			mPublishImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (v.getId() == R.id.publish_image) {
						// Decodes the bytes cached for the small URL and passes the bitmap to the
						// large-picture activity through its static field. The field is assigned
						// only when decoding returns a bitmap.
						byte[] mbytes=mImageDownLoadUtil.getImageFormDB(publishURL);
						
						Bitmap mBitmap =BitmapUtil.getBitmapForBytes(mbytes, -1, -1);
						
						if(mBitmap!=null)
						{
							ShowBigBitmapActivity.mBitmap=mBitmap;	
						}
						
						ShowBigBitmapActivity.showBigPic((Activity)mAdapter.getContext(),
								mDetail.getString("topic_pic_big").trim());
					}
				}

			});
		}

		// A non-empty notice_content shows the quoted original entry, with its text passed through
		// formatContent and an optional picture handled like the publish image.
		if (mDetail.getString("notice_content").length() > 0) {

			mFormerLayout.setVisibility(View.VISIBLE);

			mFormerContent.setText(formatContent(mDetail
					.getString("notice_content")));

			final String formerURL = mDetail.getString("notice_pic_small")
					.trim();

			if (formerURL.length() > 0) {
				mFormerImage.setVisibility(View.VISIBLE);

				mImageFetcher.setLoadingImage(R.drawable.fans_img_default);

				mImageFetcher.loadImage(formerURL, mFormerImage);

				mFormerImage.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (v.getId() == R.id.former_publish_image) {
							
							// Same hand-over as the publish image, but with the notice_pic_small
							// cache entry and the notice_pic_big URL.
							byte[] mbytes=mImageDownLoadUtil.getImageFormDB(formerURL);
							
							Bitmap mBitmap =BitmapUtil.getBitmapForBytes(mbytes, -1, -1);
							
							if(mBitmap!=null)
							{
								ShowBigBitmapActivity.mBitmap=mBitmap;	
							}
							
							ShowBigBitmapActivity.showBigPic((Activity)mAdapter.getContext(),
									mDetail.getString("notice_pic_big").trim());
						}
					}

				});
			}

		}

		// Runs after all layout choices, so the texts and button visibilities come from this
		// entry.
		bindTextContent(mDetail);

	}

	/** 文字内容 **/
	private void bindTextContent(DataItemDetail mDetail) {
		// 作者
		mPublisherName.setText(mDetail.getString("author_name"));
		// 回复
		mReplyBt.setText(mDetail.getString("replynum"));
		
		mReplyBt.setVisibility(mDetail.getInt("replynum")>0?View.VISIBLE:View.GONE);
		

		// 赞
		mNiceBt.setText(mDetail.getString("nicenum"));
		
		mNiceBt.setVisibility(mDetail.getInt("nicenum")>0?View.VISIBLE:View.GONE);

		// 转发
		mTransmitBt.setText(mDetail.getString("transmitnum"));
		
		mTransmitBt.setVisibility(mDetail.getInt("transmitnum")>0?View.VISIBLE:View.GONE);

		// 内容
		mTvPublishContent.setText(mDetail.getString("content"));

		// Each text view is hidden when its field is empty; for example, an empty from_name hides
		// the source label while time and content still show.
		mTvPublishContent.setVisibility(mDetail.getString("content").length() > 0 ? View.VISIBLE
				: View.GONE);

		// 时间
		mTvPublishTime.setText(mDetail.getString("createdatedesc"));
		
		mTvPublishTime.setVisibility(mDetail.getString("createdatedesc").length() > 0? View.VISIBLE
				: View.GONE);

		// 来源
		mTvPublishFrom.setText(mDetail.getString("from_name"));
		
		mTvPublishFrom.setVisibility(mDetail.getString("from_name").length() > 0 ? View.VISIBLE
				: View.GONE);

	}

}
