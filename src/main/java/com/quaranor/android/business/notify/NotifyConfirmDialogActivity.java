/*
 * Shows a pushed message as a dialog-style activity, built from the intent extras that
 * NotifyManager packs, and reports the user's choice through BaseDataProcess.util_push_feedback.
 * setupViews binds the views and calls notifyCheck, which fills the title, content and button
 * texts, removes the message from the "CACHE_NOTIFY_LIST" cache and wires the buttons; onNewIntent
 * reruns it for a new intent. An error message gets one dismiss button, and a valid one gets
 * confirm, cancel and dismiss. Each of those three also calls
 * AppMainFor51Job.wheatherNeedShowNextNotify to bring up the next queued message.
 */
package com.quaranor.android.business.notify;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaranor.android.R;
import com.quaranor.android.business.xiaomipush.GetXiaoMiPushMessage;
import com.quaranor.android.pages.common.home.AppHomeActivity;
import com.quaranor.android.pages.hrmessage.HRMessagesActivity;
import com.quaranor.android.pages.resumeviewed.ResumeViewedActivity;
import com.quaranor.android.ui.JobBasicActivity;
import com.quaranor.android.ui.ShowWebPageActivity;
import com.quaranor.android.util.AppMainFor51Job;
import com.cysanix.lib_v1.app.AppActivities;
import com.cysanix.lib_v1.app.AppCoreInfo;
import com.cysanix.lib_v1.data.ObjectSessionStore;
import com.cysanix.lib_v1.device.DeviceUtil;
import com.cysanix.lib_v1.misc.BaseDataProcess;

public class NotifyConfirmDialogActivity extends JobBasicActivity {

	private TextView mSureButton;
	private TextView mCancelButton;
	private TextView mNothingButton;
	private TextView mTitleView;
	private TextView mContentText;
	private RelativeLayout mBoth;
	private RelativeLayout mSingle;
	/**
	 * Button codes sent as the feedback button type: "1" for confirm and for the plain dismiss
	 * button, "0" for cancel.
	 */
	private static final String SURE_BUTTON = "1";
	private static final String CANCEL_BUTTON = "0";
	
	@Override
	protected void onInitParams(Bundle paramBundle) {
		
	}
	
	@Override
	protected void setupViews(Bundle paramBundle) {
		setContentView(R.layout.notify_confirm_dialog);
		mSureButton = (TextView) findViewById(R.id.sure);
		mCancelButton = (TextView) findViewById(R.id.cancel);
		mNothingButton = (TextView) findViewById(R.id.no);
		mTitleView = (TextView) findViewById(R.id.text);
		mContentText = (TextView) findViewById(R.id.content);
		mBoth = (RelativeLayout) findViewById(R.id.both);
		mSingle = (RelativeLayout) findViewById(R.id.single);
		setHasMenu(false);
		notifyCheck();
	}
	
	/**
	 * Reads getIntent(), so the intent must be set first; with no extras or no content it returns
	 * and leaves the layout's defaults.
	 */
	private void notifyCheck() {
		if (getIntent() != null) {
			Bundle bundle = getIntent().getExtras();
			if (bundle != null) {
				
				final String okButton = bundle.getString(PushType.PUSH_MSG_OKBUTTON_TEXT);
				String cancelButton = bundle.getString(PushType.PUSH_MSG_CANCELBUTTON_TEXT);
				String content = bundle.getString(PushType.PUSH_MSG_PUSH_CONTENT);
				
				if (content == null) {
					return;
				} else {
					if (mTitleView != null) {
						String title = bundle.getString(PushType.PUSH_MSG_PUSH_TITLE);
						if (!TextUtils.isEmpty(title)) {
							mTitleView.setText(title);
						} else {
							mTitleView.setText(R.string.themore_pushsetting_push_notify);
						}
					}
					
					final String messageId = bundle.getString(PushType.PUSH_MSG_ID);
					final String pushtag = bundle.getString(PushType.PUSH_MSG_TAG);
					// The bundle carries a session-store token, and the key itself is popped from
					// ObjectSessionStore with it.
					String unquKey = (String)ObjectSessionStore.popObject(bundle.getString(PushType.PUSH_MSG_UNIQUE_KEY));
					// With no key and this dialog alone on the activity stack, the home screen is
					// started and this activity finishes.
					if (TextUtils.isEmpty(unquKey) ) {
						if( 1 == AppActivities.getActivityStackSize()){
							Intent intent = new Intent(this,AppHomeActivity.class);
							startActivity(intent);
							finish();
						}
					}
					
					// Removing both the type entry and the unique-key entry takes the message out
					// of NotifyManager's duplicate check and next-message queue.
					final String notifyType = bundle.getString(PushType.PUSH_MSG_NOTIFY_TYPE);
					if (!TextUtils.isEmpty(notifyType)) {
						AppCoreInfo.getCacheDB().removeItemCache("CACHE_NOTIFY_LIST", notifyType);
					}
					
					if (!TextUtils.isEmpty(unquKey)) {
						AppCoreInfo.getCacheDB().removeItemCache("CACHE_NOTIFY_LIST", unquKey);
					}
					
					if (!TextUtils.isEmpty(okButton)) {
						mSureButton.setText(okButton);
					}
					
					if (!TextUtils.isEmpty(cancelButton)) {
						mCancelButton.setText(cancelButton);
					} 
					
					mContentText.setText(content);
					mContentText.setMovementMethod(new ScrollingMovementMethod());
					// Caps the scrollable content at the screen height less 300 density-scaled
					// pixels: on a 1920 px screen at density 3.0 that is 1920 - 900 = 1020 px.
					mContentText.setMaxHeight((int)(DeviceUtil.getScreenPixelsHeight() - 300 * DeviceUtil.getScreenDensity()));
					// Set by NotifyManager when validation fails or the type is unknown; such a
					// message cannot be routed, so its one button just closes and reports nothing.
					if (bundle.getBoolean(PushType.PUSH_MSG_HAS_ERROR)) {
						mBoth.setVisibility(View.GONE);
						mSingle.setVisibility(View.VISIBLE);
						mNothingButton.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								finish();
							}
						});
					} else {
						mBoth.setVisibility(View.VISIBLE);
						mSingle.setVisibility(View.GONE);
						mSureButton.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// Feedback is sent before submitToActivity finishes this activity
								// and opens the target.
								FeedBackPushType(bundle, messageId, SURE_BUTTON, pushtag);
								submitToActivity(bundle);
								AppMainFor51Job.wheatherNeedShowNextNotify();
							}
						});
						
						mNothingButton.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								FeedBackPushType(bundle, messageId, SURE_BUTTON, pushtag);
								finish();
								AppMainFor51Job.wheatherNeedShowNextNotify();
							}
						});
						
						mCancelButton.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								FeedBackPushType(bundle, messageId, CANCEL_BUTTON, pushtag);
								finish();
								AppMainFor51Job.wheatherNeedShowNextNotify();
							}
						});
					}
					
					// Runs each time the dialog is populated, including reruns from onNewIntent,
					// with an empty button type, off the UI thread.
					new Thread(new Runnable() {
						@Override
						public void run() {
							BaseDataProcess.util_push_feedback(messageId,"", "", pushtag, 1); // 上报openPush没点击的情况
						}
					}).start();
				}
				
			}
		}
	}

	/**
	 * Clears the per-type push cache first; the report then runs on a background thread only when
	 * a message id exists.
	 */
	private static void FeedBackPushType(final Bundle bundle, final String messageID,final String buttonType,final String pushtag) {
		removePUSH_CACHE_TYPE(bundle.getString(PushType.PUSH_MSG_PUSH_TYPE));
		if (!TextUtils.isEmpty(messageID)) {
			(new Thread() {
				public void run() {
					BaseDataProcess.util_push_feedback(messageID,buttonType, "", pushtag, 1); // 上报openPush
				}
			}).start();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	/**
	 * When this dialog is the only activity left, the new intent is dropped and the home screen
	 * started; otherwise the intent is replaced before notifyCheck reads it.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		if( 1 == AppActivities.getActivityStackSize()){
			Intent i = new Intent(this,AppHomeActivity.class);
			startActivity(i);
			finish();
		}else{
			setIntent(intent);
			notifyCheck();
			super.onNewIntent(intent);
		} 
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A touch-down outside the slop-widened window is consumed before Activity.onTouchEvent,
		// which can close a dialog-style activity on an outside touch.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (isOutOfBounds(this, event)) {
				return true;
			}
		}
		return super.onTouchEvent(event);
	}
	
	/**
	 * Coordinates are window-relative, so negatives lie left of or above it; with a slop of 8 px,
	 * x = -20 is out and x = -5 is not.
	 */
	private boolean isOutOfBounds(final Activity context, final MotionEvent event) {
		final int x = (int) event.getX();
		final int y = (int) event.getY();
		final int slop = ViewConfiguration.get(context).getScaledWindowTouchSlop();
		final View decorView = context.getWindow().getDecorView();
		return (x < -slop) || (y < -slop) || (x > (decorView.getWidth() + slop)) || (y > (decorView.getHeight() + slop));
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is swallowed, so the buttons close the dialog.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			return true;
		}
		return false;
	}
	
	/**
	 * Finishes first, then opens an in-app web page or an external view for URL types, or the
	 * HR-message or resume-viewed screen; other types just close. Matching is case-sensitive.
	 */
	private void submitToActivity(Bundle bundle) {
		finish();
		String type = bundle.getString(PushType.PUSH_MSG_PUSH_TYPE);
		if (PushType.PUSH_TYPE_IN_URL.equals(type)) {
			ShowWebPageActivity.showWebPage(this, "", bundle.getString(PushType.PUSH_MSG_PUSH_URL));
		} else if (PushType.PUSH_TYPE_OUT_URL.equals(type)) {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(bundle.getString(PushType.PUSH_MSG_PUSH_URL))));
		} else if (PushType.PUSH_TYPE_HR_MESSAGE.equals(type)) {
			HRMessagesActivity.showActivity(this);
		} else if (PushType.PUSH_TYPE_RESUME_VIEW.equals(type)) {
			ResumeViewedActivity.showActivity(this);	
		}
	}
	
	/**
	 * Null, empty and other types are ignored.
	 */
	public static void removePUSH_CACHE_TYPE(String type){
		if ( null == type || type.length() < 1 ) {
			return;
		}
		if( type.equals(PushType.PUSH_TYPE_HR_MESSAGE)){
			GetXiaoMiPushMessage.removePUSH_CACHE_HRMESSAGE_TAGCache();
		}else if( type.equals(PushType.PUSH_TYPE_RESUME_VIEW)){
			GetXiaoMiPushMessage.removePUSH_CACHE_RESUME_TAGCache();
		}
	}
}
