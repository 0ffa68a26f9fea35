/*
 * Shows one image from a URL in a zoomable view, with a retry panel and a save action.
 * getImageData starts a GetBitMapUtil load, using the static mBitmap as the placeholder when it is
 * present and not recycled and the default drawable otherwise. When the load finishes, an empty
 * bitmap switches to the retry panel, which reloads when tapped. A good bitmap turns on zoom and a
 * save button. Saving reads the cached bytes by the MD5 of the URL and writes them to SD. The
 * static bitmap is shared by every instance and is recycled when an instance is destroyed.
 */
package com.quaranor.android.pages.worknews;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.quaranor.android.R;
import com.quaranor.android.ui.JobBasicActivity;
import com.quaranor.android.util.BitmapProcessUtil;
import com.quaranor.android.util.GetBitMapUtil;
import com.quaranor.android.views.CommonTopView;
import com.cysanix.lib_v1.data.digest.Md5;
import com.cysanix.lib_v1.view.ZoomableImageView;

/**显示大图
 * 
 *
 */
public class ShowBigBitmapActivity extends JobBasicActivity implements View.OnClickListener{
	/**
	 * Public and static so callers can hand over a preview bitmap before opening this screen. It
	 * is recycled in onDestroy, so a bitmap handed in here must not be drawn elsewhere afterwards.
	 */
	public static Bitmap mBitmap = null;
	private GetBitMapUtil mImageLoadUtil;
	private ZoomableImageView mImageView;
	private CommonTopView mTopView;
	private ProgressBar mProgress;
	/**
	 * Empty means no URL was given, and then no load is executed.
	 */
	private String mImageUrl = "";
	private LinearLayout mNullLayout;
	private RelativeLayout mImageLayout;
	
	/**显示大图
	 * 
	 * @param fa
	 * @param imageUrl
	 */
	public static void showBigPic(Activity fa, String imageUrl){
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		intent.setClass(fa, ShowBigBitmapActivity.class);
		bundle.putString("imageUrl", imageUrl);
		// If this activity is already in the task, the activities above it are cleared and that
		// instance is reused.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtras(bundle);
		fa.startActivity(intent);
	}
	@Override
	protected void onInitParams(Bundle bundle) {
		// Only overwritten when the extra exists, so mImageUrl never becomes null before the
		// length() checks.
		if (bundle.getString("imageUrl") != null)
			mImageUrl = bundle.getString("imageUrl");
	}
	
	@Override
	protected void setupViews(Bundle savedInstanceState) {
		setContentView(R.layout.bigbitmap_show);
		setInitView();
		
	}

	/**
	 * 初始化view
	 */
	private void setInitView() {
		mImageView = (ZoomableImageView)findViewById(R.id.bigbitmap);
		mTopView = (CommonTopView)findViewById(R.id.topView);
		mProgress = (ProgressBar)findViewById(R.id.image_progress);
		mNullLayout = (LinearLayout)findViewById(R.id.nullLayout);
		mImageLayout = (RelativeLayout)findViewById(R.id.imageLayout);
		mNullLayout.setOnClickListener(this);
		
		getImageData();
	}
	/**
	 * 获取图片内容
	 */
	private void getImageData(){
		// Resets the panels so a retry from the null layout shows the image area and progress bar
		// again.
		mNullLayout.setVisibility(View.GONE);
		mImageLayout.setVisibility(View.VISIBLE);
		mProgress.setVisibility(View.VISIBLE);
		if (mBitmap != null && !mBitmap.isRecycled())
			mImageLoadUtil = new GetBitMapUtil(this, mImageUrl, mImageView, mProgress, mBitmap);
		else
			mImageLoadUtil = new GetBitMapUtil(this, mImageUrl, mImageView, mProgress, R.drawable.img_default);
		// With an empty URL the loader is still built and given a finish listener but is never
		// executed.
		if (mImageUrl.length()> 0){
			mImageView.setTag(mImageUrl);
			mImageLoadUtil.execute("");
		}
		mImageLoadUtil.setImageViewFinish(new GetBitMapUtil.ImageViewFinish() {
			
			@Override
			public void onSetImageFinish(byte[] imageData) {
				if (mImageLoadUtil.mIsBitmapEmpty){
					mImageLayout.setVisibility(View.GONE);
					mNullLayout.setVisibility(View.VISIBLE);
				} else {
					mImageView.setZoomEnable(true);
					// The save action is exposed only after a non-empty image has loaded.
					mTopView.setRightTitle(getString(R.string.common_text_save));
					mTopView.setRightButtonClick(true);
				}
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.nullLayout://如果没有加载成功，处理点击重新加载事件
			getImageData();
			break;
		case R.id.rightButton:
			// The same MD5 of the URL is the lookup key for the cached bytes and the file name
			// used when saving.
			byte[] imageData = mImageLoadUtil.getImageFromDB(Md5.md5(mImageUrl.getBytes()));
			if(mImageUrl.length()> 0 && imageData != null){
				BitmapProcessUtil.saveImageDataToSD(imageData, Md5.md5(mImageUrl.getBytes()), true);
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clearing the static field makes the next opening fall back to img_default unless a
		// caller sets it again.
		if (mBitmap != null && !mBitmap.isRecycled()){
			mBitmap.recycle();
			mBitmap = null;
		}
	}
}
