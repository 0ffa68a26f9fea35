/*
 * Shows a chosen photo full screen, lets the user rotate it in 90-degree steps and returns the
 * resulting file path to the caller. show starts it for a result with request code 3025,
 * onInitParams decodes the file, and setupViews builds the views and restores whether the top and
 * bottom bars are shown. Tapping the photo slides both bars out or back in, and the end of the
 * bottom bar's animation flips mIsOutState and the buttons' clickability. Commit writes a rotated
 * copy when the view reports a rotation and returns its path; otherwise it returns the original
 * path.
 */
package com.quaranor.android.pages.common;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaranor.android.R;
import com.quaranor.android.ui.JobBasicActivity;
import com.quaranor.android.util.BitmapProcessUtil;
import com.quaranor.android.views.RotateImageView;
import com.quaranor.android.views.dialog.TipDialog;
import com.cysanix.lib_v1.app.AppMain;
import com.cysanix.lib_v1.misc.BitmapUtil;

import java.io.File;

/**
 * 照片预览和旋转
 */
public class PhotoPreviewActivity extends JobBasicActivity implements View.OnClickListener , Animation.AnimationListener{
	public static void show(JobBasicActivity from_activity , String file_path){
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		// Only the file name is taken here; commit reuses it when saving the rotated copy.
		File temp = new File(file_path);
		bundle.putString("filePath", file_path);
		bundle.putString("fileName", temp.getName());
		intent.setClass(from_activity, PhotoPreviewActivity.class);
		intent.putExtras(bundle);
		// The same 3025 is passed to finishWithResult in backWithFilePath.
		from_activity.startActivityForResult(intent, 3025);
	}
	
	private RotateImageView 	mPhoto;	 //照片预览视图
	private String				mFilePath = "";
	private String				mFileName = "";
	private Bitmap				mSourceBitmap;
	/**
	 * Created only by a rotated commit and freed together with the source in recycleBitmap.
	 */
	private Bitmap				mRotateBitmap;
	private TextView			mRotateText;	//旋转
	private ImageButton			mCancelText;	//取消
	private TextView			mCommitText;	//提交
	private Animation 			mTop_out_animation = null;
	private Animation 			mButtom_out_animation = null;
	private Animation 			mTop_in_animation = null;
	private Animation 			mButtom_in_animation = null;
	private LinearLayout 		mBottomViewLayout;
	private RelativeLayout	 	mTopViewLayout;
	private final int 			ANIMATION_TIME = 450;
	private int 				mTopViewHeight;
	private int 				mBottomViewHeight;
	/**
	 * True while the bars are shown; it is saved across recreation and flipped only when a bottom
	 * animation ends.
	 */
	private boolean 			mIsOutState = true;
	
	@Override
	protected void onInitParams(Bundle bundle) {
		mFilePath = bundle.getString("filePath");
		mFileName = bundle.getString("fileName");
		
		mSourceBitmap = BitmapUtil.getBitmapForPath(mFilePath);
	}
	@Override
	protected void setupViews(Bundle savedInstanceState) {
		setContentView(R.layout.common_photo_preview);
		initview ();
		
		if (savedInstanceState != null) {
			// Restores the bar state after the activity is recreated, for example after a device
			// rotation while the bars were hidden.
			recoveryData(savedInstanceState);
		}
		
	}
	
	private void recoveryData(Bundle savedInstanceState) {
		mIsOutState = savedInstanceState.getBoolean("isOutState");
		// Hidden bars must also be unclickable, matching the state onAnimationEnd leaves after an
		// out animation.
		if (!mIsOutState) {
			mTopViewLayout.setVisibility(View.INVISIBLE);
			mBottomViewLayout.setVisibility(View.INVISIBLE);
			setButtonClickAble(false);
		}
	}
	
	private void initAnimation(){
		// Heights are measured on the first photo tap, after layout; before layout they read 0, so
		// measuring repeats until both are at least 1, and the four animations are built once.
		if((mTopViewHeight < 1) || (mBottomViewHeight < 1)){
			mTopViewHeight = mTopViewLayout.getMeasuredHeight();
			mBottomViewHeight = mBottomViewLayout.getMeasuredHeight();
			
			//顶视图动画
			/**
			 *  TranslateAnimation的四个属性分别为
			 *  float fromXDelta 动画开始的点离当前View X坐标上的差值
			 *  float  toXDelta 动画结束的点离当前View X坐标上的差值
			 *  float fromYDelta 动画开始的点离当前View Y坐标上的差值
			 *  float  toYDelta 动画结束的点离当前View Y坐标上的差值
			 */
			mTop_in_animation = new TranslateAnimation(0, 0,  -mTopViewHeight, 0 );
			mTop_in_animation.setDuration(ANIMATION_TIME);
			mTop_in_animation.setFillAfter(true);
			
			//底视图动画 
			mButtom_in_animation = new TranslateAnimation(0, 0,  mBottomViewHeight, 0 );
			mButtom_in_animation.setDuration(ANIMATION_TIME);
			mButtom_in_animation.setFillAfter(true);
			
			//顶视图动画
			mTop_out_animation = new TranslateAnimation(0, 0,  0, -mTopViewHeight );
			mTop_out_animation.setDuration(ANIMATION_TIME);
			mTop_out_animation.setFillAfter(true);
			
			//底视图动画 
			mButtom_out_animation = new TranslateAnimation(0, 0,  0, mBottomViewHeight );
			mButtom_out_animation.setDuration(ANIMATION_TIME);
			mButtom_out_animation.setFillAfter(true);
			
			// Only the bottom animations get the listener, so each toggle produces exactly one
			// onAnimationEnd; a listener on the top ones as well would flip mIsOutState twice.
			mButtom_out_animation.setAnimationListener(this);
			mButtom_in_animation.setAnimationListener(this);
		}
	}
	
	private void initview (){
		if (mSourceBitmap == null) {
			TipDialog.showTips(AppMain.getApp()
					.getString(R.string.common_photo_preview_no_bitmap));
			// With no decodable image the user sees a tip and the screen is closed.
			finish();
		}
		
		// 隐藏右上角按钮
		this.setHasMenu(false);
		
		// 获取按钮
		mTopViewLayout = (RelativeLayout) this.findViewById(R.id.topviewlayout) ;
		mBottomViewLayout = (LinearLayout) this.findViewById(R.id.bottomviewlayout) ;
		//旋转按钮
		mRotateText = (TextView) this.findViewById(R.id.photo_rotate);
		mRotateText.setOnClickListener(this);
		// 取消按钮
		mCancelText = (ImageButton) this.findViewById(R.id.photo_cancel);
		mCancelText.setOnClickListener(this);
		// 提交按钮
		mCommitText = (TextView) this.findViewById(R.id.photo_commit);
		mCommitText.setOnClickListener(this);
		
		// 图片控件
		mPhoto = (RotateImageView) this.findViewById(R.id.photo_preview);
		//设置图片
		mPhoto.setImageBitmap(mSourceBitmap);
		//允许旋转
		mPhoto.setRotateEnable(true);
		mPhoto.setOnClickListener(this);;
	}
	
	/*
	 * 保存后返回路径
	 */
	private void backWithFilePath(String _filePath) {
		// An empty path finishes without a result, so the caller receives no "fileSavePath".
		if(_filePath.length() > 0){
			Bundle bundle = new Bundle();
			bundle.putString("fileSavePath", _filePath);
			this.finishWithResult(3025, bundle);
		}else{
			finish();
		}
	}
	
	private void setButtonClickAble(boolean isClickable){
		mRotateText.setClickable(isClickable);
		mCancelText.setClickable(isClickable);
		mCommitText.setClickable(isClickable);
	}
	@Override
	public void onClick(View v) {
		if (v == mRotateText) {
			mPhoto.rotateImageCw90();
		} else if (v == mCancelText) {
			finish();
		} else if (v == mCommitText) {
			float rote = mPhoto.getImageRote();
			// Any positive angle triggers a rotated copy, and 0 returns the original file
			// untouched; with a 90 or 270 degree matrix createBitmap swaps the width and height.
			if (rote > 0) {
				Matrix matrix = new Matrix();
				matrix.postRotate(rote);
				mRotateBitmap = Bitmap.createBitmap(mSourceBitmap, 0, 0,
						mSourceBitmap.getWidth(), mSourceBitmap.getHeight(), matrix, true);
				String fileSavePath = BitmapProcessUtil.saveBitmapToSD(mRotateBitmap,
						mFileName, false);
				backWithFilePath(fileSavePath);
			} else {
				backWithFilePath(mFilePath);
			}
		}else if(v == mPhoto){
			initAnimation();
			if (mIsOutState) {
				mBottomViewLayout.startAnimation(mButtom_out_animation);
				mTopViewLayout.startAnimation(mTop_out_animation);	
			}else {
				// The bars are made visible before the in animation because recoveryData may have
				// left them INVISIBLE.
				mBottomViewLayout.setVisibility(View.VISIBLE);
				mTopViewLayout.setVisibility(View.VISIBLE);
				mBottomViewLayout.startAnimation(mButtom_in_animation);
				mTopViewLayout.startAnimation(mTop_in_animation);	
				}
			}
		}
	
	private void recycleBitmap(){
		if (mSourceBitmap != null && !mSourceBitmap.isRecycled()) {
			mSourceBitmap.recycle();
			mSourceBitmap = null;
		}
		if (mRotateBitmap != null && !mRotateBitmap.isRecycled()) {
			mRotateBitmap.recycle();
			mRotateBitmap = null;
		}
	}
	
	@Override
	protected void onDestroy() {
	    // Bitmaps are freed before super.onDestroy; each recycle checks isRecycled and nulls the
	    // field, so a second call does nothing.
	    recycleBitmap();
		super.onDestroy();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		if (outState != null) {
			// Saved so that recoveryData can restore hidden bars after recreation.
			outState.putBoolean("isOutState", mIsOutState);
		}
		super.onSaveInstanceState(outState);
	}
	
	@Override
	public void onAnimationEnd(Animation arg0) {
		// Runs once per toggle, from the bottom animation; the buttons end up clickable only when
		// the bars end up shown.
		mIsOutState = !mIsOutState;
		setButtonClickAble(mIsOutState);
	}
	@Override
	public void onAnimationRepeat(Animation arg0) {
	}
	@Override
	public void onAnimationStart(Animation arg0) {
	}
}
