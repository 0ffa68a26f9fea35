/*
 * A full-screen tips dialog shown the first time a feature is used. The static checkUserFirstPop
 * methods read a counter from the core database. Only when the counter is 0 or less do they store
 * 1 and build a dialog; otherwise they return null, so each key pops at most once per stored
 * counter. Both constructors call initDialog, which sets up mTipsLayout. After that, callers add
 * images with the setImageView* methods and then call show. Dialogs built with an image hide
 * themselves 2.5 seconds after show, and any touch on the layout dismisses them early.
 */
package com.quaranor.android.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.quaranor.android.R;
import com.cysanix.lib_v1.app.AppActivities;
import com.cysanix.lib_v1.app.AppCoreInfo;
import com.cysanix.lib_v1.db.DataAppCoreDB;

import java.util.Timer;
import java.util.TimerTask;

/**
 *  用户首次使用app的页面提示
 *
 */
public class FirstUserDialog extends Dialog implements View.OnTouchListener{
	/**
	 * Root of R.layout.ui_first_user_tips. Every setImageView* method adds a child here, so
	 * initDialog has to run before them (both constructors see to this).
	 */
	protected RelativeLayout mTipsLayout=null;
	/**
	 * Set only by the image constructor and read by show to decide whether to start the hide
	 * timer.
	 */
	private boolean mIsAutoHidden=false;
	/**
	 * Non-null only from show until dismiss or cancel.
	 */
	private Timer mAutoHiddenTimer=null;
	/**
	 * Context used to create the ImageViews that the setImageView* methods add.
	 */
	private Activity mRootActivity=null;

	/**
	 * 居中显示图片的提示页面，默认2.5秒会自动消失
	 * @param activity 当前的Activity
	 */
	public FirstUserDialog(Activity activity,int imageID,boolean flag,boolean isCenter){
		super(activity,R.style.dialog_fullscreen);
		setOwnerActivity(activity);
		mRootActivity=activity;

		// Set before initDialog and show so this dialog hides itself; initDialog then centres
		// imageID.
		mIsAutoHidden=true;
		initDialog(flag,true,imageID);
	}

	/**
	 * Neither auto-hides nor adds an image, so the caller adds images and controls dismissal.
	 */
	public FirstUserDialog(Activity activity,boolean flag,boolean isCenter){
		super(activity,R.style.dialog_fullscreen);
		setOwnerActivity(activity);
		mRootActivity=activity;

		initDialog(flag,false,0);
	}

	/**
	 * The flag is stored under type CORE_APP_SETTINGS. For example, the first call with a key
	 * reads 0, writes 1 and returns a dialog; every later call reads 1 and returns null.
	 */
	public static FirstUserDialog checkUserFirstPop( String typeSettings,Activity activity){
		DataAppCoreDB coreDB = AppCoreInfo.getCoreDB();

		long popTimes = coreDB.getIntValue("CORE_APP_SETTINGS",typeSettings);
		FirstUserDialog ret = null;
		if(popTimes <= 0){
			// The 1 is stored before the dialog exists, so the key counts as used even if the
			// caller never shows the returned dialog.
			coreDB.setIntValue("CORE_APP_SETTINGS", typeSettings, 1L);

			if(activity == null){
				activity = AppActivities.getCurrentActivity();
			}
			ret = new FirstUserDialog(activity,false,false);
		}

		return ret;
	}

	/**
	 * Unlike the other overload, this one uses typeSettings as both type and key, clears that type
	 * over an 86400-second window before reading, and returns an auto-hiding dialog that centres
	 * imageID.
	 */
	public static FirstUserDialog checkUserFirstPop( String typeSettings,Activity activity ,int imageID,boolean flag){
		DataAppCoreDB coreDB = AppCoreInfo.getCoreDB();

		//  每次判断前清空其参数
		coreDB.clearIntDataType(typeSettings, typeSettings,24*60*60); //24*60*60=一天
		long popTimes = coreDB.getIntValue(typeSettings,typeSettings);
		FirstUserDialog ret = null;
		if(popTimes <= 0){
			coreDB.setIntValue(typeSettings,typeSettings, 1L);

			if(activity == null){
				activity = AppActivities.getCurrentActivity();
			}
			ret = new FirstUserDialog(activity,imageID,flag,true);
		}
		return ret;
	}


	/**
	 *  初始化布局
	 * @param flag 是否是透明布局模式
	 */
	public void initDialog(boolean flag,boolean isShowImage,int mImageID){
		setContentView(R.layout.ui_first_user_tips);
		mTipsLayout=((RelativeLayout)findViewById(R.id.tips_layout));

		// Touches anywhere on the full-screen layout go to onTouch, which dismisses.
		mTipsLayout.setOnTouchListener(this);
		// With flag false the layout gets tips_bg; with flag true it keeps the background the
		// layout file gives it.
		if(!flag){
			mTipsLayout.setBackgroundResource(R.drawable.tips_bg);
		}

		if(isShowImage){
			setImageViewCenter(mImageID);
		}
	}

	/**
	 *  在屏幕中心添加提示图片
	 * @param mImageID  图片的资源id
	 */
	public void setImageViewCenter(int mImageID){
		ImageView tipsImageView=new ImageView(mRootActivity);
		// FILL_PARENT in both directions with CENTER scaling puts the unscaled image in the middle
		// of the screen.
		RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);

		tipsImageView.setScaleType(ImageView.ScaleType.CENTER);
		tipsImageView.setLayoutParams(params);
		tipsImageView.setImageResource(mImageID);
		mTipsLayout.addView(tipsImageView);
	}

	/**
	 * 设置图片的边距
	 * @param marginLeft
	 * @param marginTop
	 * @param marginRight
	 * @param marginButtom
	 * @param mImageID  图片的资源id
	 */
	public void setImageViewMarign(int marginLeft,int marginTop,int marginRight,int marginButtom,int mImageID){
		ImageView tipsImageView=new ImageView(mRootActivity);
		RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// There is no RelativeLayout rule, so the margins are measured from the layout's top-left
		// corner.
		params.setMargins(marginLeft, marginTop, marginRight, marginButtom);
		tipsImageView.setLayoutParams(params);
		tipsImageView.setImageResource(mImageID);
		mTipsLayout.addView(tipsImageView);
	}

	public void setImageViewMarign(int marginTop,int position,int mImageID){
		ImageView tipsImageView=new ImageView(mRootActivity);
		RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(0, marginTop, 0, 0);
		// position is a RelativeLayout verb such as ALIGN_PARENT_BOTTOM, passed straight to
		// addRule.
		params.addRule(position);
		tipsImageView.setLayoutParams(params);
		tipsImageView.setScaleType(ImageView.ScaleType.CENTER);
		tipsImageView.setImageResource(mImageID);
		mTipsLayout.addView(tipsImageView);
	}

	/**
	 * 设置图片的边距及位置
	 * @param marginTop
	 * @param position
	 * @param position2
	 * @param mImageID
	 */
	public void setImageViewMarign(int marginTop,int position,int position2,int mImageID){
		ImageView tipsImageView=new ImageView(mRootActivity);
		RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(0, marginTop, 0, 0);
		params.addRule(position);
		// Two verbs combine, for example ALIGN_PARENT_BOTTOM with CENTER_HORIZONTAL, to place the
		// image by both rules.
		params.addRule(position2);
		tipsImageView.setLayoutParams(params);
		tipsImageView.setScaleType(ImageView.ScaleType.CENTER);
		tipsImageView.setImageResource(mImageID);
		mTipsLayout.addView(tipsImageView);
	}

	public void setImageViewMarignFull(int marginTop,int position,int position2,int mImageID){
		ImageView tipsImageView=new ImageView(mRootActivity);
		RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(0, marginTop, 0, 0);
		params.addRule(position);
		params.addRule(position2);
		tipsImageView.setLayoutParams(params);
		tipsImageView.setScaleType(ImageView.ScaleType.FIT_END);
		// The image is set as the background, which stretches across the full-width view bounds.
		tipsImageView.setBackgroundResource(mImageID);
		mTipsLayout.addView(tipsImageView);
	}

	@Override
	public void show() {
		super.show();

		if(mIsAutoHidden){
			mAutoHiddenTimer=new Timer();
			// The task runs on the Timer's own thread 2500 ms after show and calls dismiss, which
			// also stops this timer.
			mAutoHiddenTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					dismiss();
				}
			}, 2500);
		}
	}

	@Override
	public void cancel() {
		super.cancel();

		// Stops the pending auto-hide and clears the field, so a later dismiss or cancel skips
		// this block.
		if(mAutoHiddenTimer != null){
			mAutoHiddenTimer.cancel();
			mAutoHiddenTimer=null;
		}
	}

	@Override
	public void dismiss() {
		super.dismiss();

		if(mAutoHiddenTimer != null){
			mAutoHiddenTimer.cancel();
			mAutoHiddenTimer=null;
		}
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Any touch dismisses; the event then goes to Dialog.onTouchEvent, whose result is
		// returned.
		dismiss();
		return super.onTouchEvent(event);
	}

}
