/*
 * Shows a launch splash that may display a cached advertisement image for 3.5 seconds and then
 * opens the home screen. setupViews runs setAdvertisement, which reads the ad record and image
 * path from OpenImageCacheUtil. The image is shown only when its file is cached and the current
 * time falls inside the record's start and end window. The Timer task is then scheduled; a tap on
 * skip or on a valid ad cancels it and opens home directly, and onDestroy cancels it too. Each
 * launch also starts a background refresh of the ad record for later launches.
 */
package com.quaranor.android.pages.common;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.NinePatch;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.quaranor.android.R;
import com.quaranor.android.business.usermanager.UserCoreInfo;
import com.quaranor.android.business.xiaomipush.GetXiaoMiPushMessage;
import com.quaranor.android.pages.common.home.AppHomeActivity;
import com.quaranor.android.pages.common.home.HomeAdverModel;
import com.quaranor.android.ui.JobBasicActivity;
import com.quaranor.android.util.ClientActiveUtil;
import com.cysanix.lib_v1.app.AppActivities;
import com.cysanix.lib_v1.app.AppMain;
import com.cysanix.lib_v1.data.DataItemDetail;
import com.cysanix.lib_v1.device.DeviceUtil;
import com.cysanix.lib_v1.misc.BitmapUtil;
import com.cysanix.lib_v1.misc.StrUtil;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushMessage;

import java.util.Timer;
import java.util.TimerTask;

public class OpenImageActivity extends JobBasicActivity implements View.OnClickListener{
	private ImageView			mAdImageView;
	private ImageView 			mSkipImageView;
	private Bitmap 				mAdBitmap = null;
	/**
	 * Replaced in onCreate by the "key_message" extra, which is null when the screen was not
	 * opened from a push notification.
	 */
	private MiPushMessage		mMiPushMessage = new MiPushMessage();
	/**
	 * True only when a cached, in-window ad bitmap was decoded; it decides whether showImage runs.
	 */
	private boolean 			mHasAdv = false;
	/**
	 * Starts as an empty record so the date and url lookups in setAdvertisement and onClick still
	 * have a record when no ad info is cached.
	 */
	private DataItemDetail 		mAdvInfo = new DataItemDetail();
	private Timer 				mTimer = new Timer();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MiPushClient.clearNotification(AppMain.getApp());
		mMiPushMessage = (MiPushMessage)this.getIntent().getSerializableExtra("key_message");
		if(mMiPushMessage != null){
			GetXiaoMiPushMessage.GetMiPushMessage(mMiPushMessage);
		}
	}
	
	@Override
	protected void onInitParams(Bundle bundle) {
	}
	
	@Override
	protected void setupViews(Bundle savedInstanceState) {
		setAdvertisement();
	}
	
	private void setAdvertisement() {
		//如果app处于运行中状态时,不显示广告
		if( ( getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT ) != 0 && !UserCoreInfo.getShowAd()){
			finish();
		}else{
			requestWindowFeature(Window.FEATURE_NO_TITLE);
	        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
			setContentView(R.layout.open_image_layout);
			mAdImageView = (ImageView) findViewById(R.id.screen_ad_image);
			mAdImageView.setOnClickListener(this);
			mSkipImageView = (ImageView)findViewById(R.id.skip);
			mSkipImageView.setOnClickListener(this);
			
			// mHasAdv is still false at this point, so the skip button starts hidden; setHasAdv
			// shows it once a bitmap has been loaded.
			mSkipImageView.setVisibility(mHasAdv ? View.VISIBLE : View.GONE);
			
			if (OpenImageCacheUtil.getOpenImageInfo() != null) {
				mAdvInfo = OpenImageCacheUtil.getOpenImageInfo();
			}
			String adImageUrl = OpenImageCacheUtil.getOpenImageAdUrl();

			if (adImageUrl != null) {
				if (OpenImageCacheUtil.hasValidImageCache(adImageUrl)) {
					// Time is compared in whole seconds, so startdate and enddate must be in
					// seconds for the window test to pass.
					long systemTime = System.currentTimeMillis()/1000;
					if (StrUtil.toLong(mAdvInfo.getString("startdate")) <= systemTime &&
							systemTime <= StrUtil.toLong(mAdvInfo.getString("enddate"))) {
						mAdBitmap = BitmapUtil
								.getBitmapForPath(OpenImageCacheUtil
										.getImageCachePathForUrl(adImageUrl));
						if(mAdBitmap != null){
							setHasAdv(true);
						} else setHasAdv(false);
					} else setHasAdv(false);
				} else {
					// A missing or too-small cache file means no ad on this launch; the download
					// only serves a later launch.
					OpenImageCacheUtil.startDownloadImageUrl(adImageUrl);
					mHasAdv = false;
				}
			} else mHasAdv = false;
			
			int imageWeight = 0;
			int imageHigh = 0;

			double wScreen = DeviceUtil.getScreenPixelsWidth();
	        double hScreen = DeviceUtil.getScreenPixelsHeight();
	        // The width fills the screen and the height follows the aspect ratio, e.g. 1080x1920
	        // gives hw≈1.78 and a 1080x1512 view, while 800x1280 gives hw=1.6 and an 800x1040
	        // view.
	        double hw = hScreen/wScreen;

	        if (hw < 1.6) {
	        	imageHigh = (int) (wScreen * 1.162);
	        } else if (1.6 <= hw && hw < 1.7) {
	        	imageHigh = (int) (wScreen * 1.3);
			} else if (1.7 <= hw) {
				imageHigh = (int) (wScreen * 1.4);
			}
			imageWeight = (int) wScreen;
			ViewGroup.LayoutParams temp = mAdImageView.getLayoutParams();
		    temp.width = imageWeight;
		    temp.height = imageHigh;
			mAdImageView.setLayoutParams(temp);
			HomeAdverModel.getAdtrace("", "app_and_launch");
			if (mHasAdv) {
				showImage(mAdBitmap);
			}
			
			// The task runs on the Timer's own thread, not the UI thread. Skip and a valid ad tap
			// cancel it so home is not started twice; onDestroy cancels it so a screen left early
			// starts no home.
			TimerTask mTimerTask = new TimerTask() {
				@Override
				public void run() {
					startHomeActivity();
					finish();
				}
			};
			mTimer.schedule(mTimerTask, 3500);  
			OpenImageCacheUtil.fetchNewOpenImageAdInfo();
			ClientActiveUtil.clientActive();
		}
	}
	
	/**
	 * Keeps mHasAdv, the ad view's clickability and the skip button's visibility in step.
	 */
	private void setHasAdv(boolean isSet) {
		mHasAdv = (isSet);
		mAdImageView.setClickable(isSet);
		mSkipImageView.setVisibility(isSet ? View.VISIBLE : View.GONE);
	}
	
	/**
	 * 设置专业的点九图片
	 */
	@SuppressWarnings("deprecation")
	private boolean setImageNinePatchBitmap(Bitmap _bitmap) {
		boolean isNinePatchBitmap = false;
		try {
			if (_bitmap != null) {
				byte[] chunk = _bitmap.getNinePatchChunk();
				if (NinePatch.isNinePatchChunk(chunk)) {
					NinePatch np = new NinePatch(_bitmap, chunk, null);
					mAdImageView.setImageDrawable(new NinePatchDrawable(getResources(), np));
				}else{
					mAdImageView.setImageBitmap(_bitmap);
				}
				// Also set for plain bitmaps, so true means the view received the bitmap, not that
				// it was a nine-patch.
				isNinePatchBitmap = true;
			}
		} catch (Throwable ex) {
		}
		return isNinePatchBitmap;
	}
	
	/**
	 * 设置图片
	 */
	private void showImage(Bitmap _bitmap) {
		// FIT_XY stretches the bitmap to the view size computed in setAdvertisement.
		mAdImageView.setScaleType(ImageView.ScaleType.FIT_XY);
		
		// Recycling runs only when the bitmap could not be handed to the view; a displayed bitmap
		// stays alive in mAdBitmap until onDestroy.
		if (!setImageNinePatchBitmap(_bitmap) && _bitmap!=null && !_bitmap.isRecycled()) {
			_bitmap.recycle();
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancelling here stops a pending task from opening home after the user has left the
		// splash; the bitmap is freed afterwards because the view no longer draws it.
		mTimer.cancel();
		if (mAdBitmap!=null && !mAdBitmap.isRecycled()) {
			mAdBitmap.recycle();
		}
	}
	@Override
	public void onClick(View v) {
		// A tap re-checks the date window rather than relying on mHasAdv; only a non-empty url
		// inside the window cancels the timer, and any other tap is ignored so the timer still
		// fires.
		boolean isDateOK = false;
		switch (v.getId()) {
		case R.id.screen_ad_image:
			String url = mAdvInfo.getString("url");
			long systemTime = System.currentTimeMillis()/1000;
			if (StrUtil.toLong(mAdvInfo.getString("startdate")) <= systemTime &&
					systemTime <= StrUtil.toLong(mAdvInfo.getString("enddate"))) {
				isDateOK = true;
			}
			if (url != null && !"".equals(url) && isDateOK) {
				mTimer.cancel();
				startHomeActivity();
				HomeAdverModel.openAdsUrl(mAdvInfo, OpenImageActivity.this);
				finish();
			}
			break;
		case R.id.skip:
			mTimer.cancel();
			startHomeActivity();
			finish();
			break;
		}
	}
	
	private void startHomeActivity(){
		// Home is created only when this screen is the sole activity on the stack, as on a cold
		// start; otherwise nothing is started and finishing returns to the activities already
		// open.
		if(AppActivities.getActivityStackSize() <= 1){
			AppHomeActivity.showNewHomeActivity(OpenImageActivity.this);
		}
	}

}
