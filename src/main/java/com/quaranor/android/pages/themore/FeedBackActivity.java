/*
 * Collects a feedback message, a contact string, an optional photo and a feedback type chosen from
 * a server-supplied list, then submits them through ApiMarket.add_feedback. setupViews wires the
 * views and starts GetFeedBackTypeTask, which fills the radio group with one button per type;
 * clicking a button stores its code in mType. Photos come back through onActivityResult, where
 * setPhotoButtonView compresses the file into mImageData and shows a thumbnail. sendFeedBack
 * checks content and type before starting SendFeedBackTask, and mTaskIsRunning, shared with that
 * task, keeps the contact-present path from starting a second submission while one is running.
 */
package com.quaranor.android.pages.themore;

import android.content.DialogInterface;
import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.quaranor.android.R;
import com.quaranor.android.api.ApiDataDict;
import com.quaranor.android.api.ApiMarket;
import com.quaranor.android.business.contentshare.ShareActivity;
import com.quaranor.android.business.usermanager.UserCoreInfo;
import com.quaranor.android.ui.CommonTextWatcher;
import com.quaranor.android.ui.JobBasicActivity;
import com.quaranor.android.ui.ProgressTipsTask;
import com.quaranor.android.ui.StateListSelector;
import com.quaranor.android.ui.picker.UserPicturePicker;
import com.quaranor.android.util.SoftKeyboardUtil;
import com.quaranor.android.views.CommonTopView;
import com.quaranor.android.views.LoadingTextView;
import com.quaranor.android.views.dialog.TipDialog;
import com.quaranor.android.views.dialog.TipDialogActivity;
import com.cysanix.lib_v1.app.AppCoreInfo;
import com.cysanix.lib_v1.app.AppMain;
import com.cysanix.lib_v1.data.DataItemDetail;
import com.cysanix.lib_v1.data.DataItemResult;
import com.cysanix.lib_v1.device.DeviceUtil;
import com.cysanix.lib_v1.misc.BitmapUtil;
import com.cysanix.lib_v1.task.SilentTask;

import java.io.File;

public class FeedBackActivity extends JobBasicActivity implements View.OnClickListener, TextWatcher {
	private CommonTopView mTopview;
	
	/** 意见反馈内容*/
	private EditText mAdviceContent = null;
	/** 意见反馈内容长度*/
	private TextView mDescriptionLength;
	
	/** 联系方式 */
	private EditText mUserContactWay = null;
	
	/** 联系方式清除按钮 */
	private ImageView mDeleteImage;
	
	/** 更新图片提示 */
	private ImageView mBulePhoto;
	
	/**
	 * Trimmed input captured by sendFeedBack and handed to SendFeedBackTask; mType stays null
	 * until a type button is clicked, which sendFeedBack treats as no type chosen.
	 */
	private String mContent = null;
	private String mContact = null;
	private String mType = null;

	/**
	 * Only used as the limit shown next to the current length in the counter text.
	 */
	private final int INFORM_MAX_CONTENT = 200;
	
	/** 是否正在发送反馈信息 */
	private boolean mTaskIsRunning = false;
	
	/** 图片选择器 */
	private UserPicturePicker mPhotoPicker = null;
	
	private LoadingTextView mLoadingTtext = null;
	
	/** 获取反馈类型*/
	private FeedTypeRadioGroupView mFeedTypeRadioGroupView = null;
	
	/** 反馈类型*/
	private LinearLayout mFeedBackTypeLy;

	private ImageButton mPhotoImage;

	/**
	 * Camera output path; saved in onSaveInstanceState and restored in setupViews, so a capture
	 * result can still find its file after the activity is recreated.
	 */
	private String mPicPath = "";

	/**
	 * Thumbnail bitmap shown on the photo button; recycled in onDestroy.
	 */
	private Bitmap mTakePhotoBitmap = null;

	/**
	 * Compressed image bytes sent with the feedback; an empty array means no photo, and a
	 * confirmed delete resets it to that.
	 */
	private byte[] mImageData = new byte[0];

	/**
	 * Passed to the picker to say whether a photo is attached; set by setPhotoButtonView and
	 * cleared by a confirmed delete.
	 */
	private boolean mHasImage = false;

	/**
	 * Default normal/focus selector for the photo button, kept so deleting the photo can restore
	 * it.
	 */
	private Drawable drawable = null;

	/**
	 * Starts this screen from the given activity with an explicit intent and no extras.
	 */
	public static void showActivity(Activity activity) {
		Intent intent = new Intent();
		intent.setClass(activity, FeedBackActivity.class);
		activity.startActivity(intent);
	}
	
	@Override
	protected void onInitParams(Bundle savePath) {

	}

	@Override
	protected void setupViews(Bundle savePath) {
	    
	    // savePath is the saved-state bundle; on a fresh start it is null and mPicPath keeps its
	    // empty default.
	    if (savePath != null) {
            mPicPath = savePath.getString("picpath");
        }
        
	    setContentView(R.layout.the_more_feed_back);
		
		setTitle(R.string.themore_home_title_feedback);
		mTopview = (CommonTopView)findViewById(R.id.topView);
		mTopview.setRightTitle(R.string.common_text_save);
		// 设置顶部title中的按钮为可选状态
		mTopview.setRightButtonClick(true);
		setHasMenu(false);
		
		mDeleteImage = (ImageView) findViewById(R.id.content_clean);
		mBulePhoto = (ImageView) findViewById(R.id.feedback_bule_photo);
		mDeleteImage.setOnClickListener(this);
		
		mPhotoImage = (ImageButton) findViewById(R.id.photo_image);
		mPhotoImage.setOnClickListener(this);
		
		mFeedBackTypeLy = (LinearLayout) findViewById(R.id.feedback_type_layout_all);

		// 获取loading对象
		mLoadingTtext = (LoadingTextView) findViewById(R.id.loadingview);
		// 获取反馈类型获取对象
		mFeedTypeRadioGroupView = (FeedTypeRadioGroupView) findViewById(R.id.type_viewgroup);
		
		drawable = StateListSelector.getDrawableSelector(this, R.drawable.feedback_photo, R.drawable.feedback_photo_focus);
		mPhotoImage.setImageDrawable(drawable);
		// 获取反馈的内容
		mAdviceContent = (EditText) findViewById(R.id.advice_content);
		mAdviceContent.addTextChangedListener(this);
		mAdviceContent.setOnClickListener(this);
		
		// 获取反馈内容的字数
		mDescriptionLength = (TextView)findViewById(R.id.descriptionLength);
		// The counter starts at the current length, e.g. "0" against 200 on an empty field;
		// onTextChanged refreshes it with the same format.
		mDescriptionLength.setText(String.format(getString(R.string.common_text_words_limit_format), String.valueOf(mAdviceContent.getText().toString().length()), INFORM_MAX_CONTENT));

		// 获取用户联系方式
		mUserContactWay = (EditText) findViewById(R.id.advice_user_contact_way);
		// Links the contact field to the clear icon, whose click in onClick empties the field.
		CommonTextWatcher.bind(mUserContactWay, R.id.content_clean);
		mUserContactWay.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int keyCode, KeyEvent event) {
				// While an alert or waiting dialog is showing, the editor action is consumed and
				// nothing is sent.
				if(TipDialog.isAlertShowing() || TipDialog.isWatingDialogShowing()){
					return true;
				}
				boolean flag = true;
				// A null event (an IME action such as Done) maps to -1 and falls to default, which
				// sends and returns true; for key events only ACTION_UP sends, so one Enter press
				// submits once rather than on both down and up.
				switch (null != event ? event.getAction() : -1) {
				case KeyEvent.ACTION_DOWN:
					flag = true;
					break;
				case KeyEvent.ACTION_UP:
					sendFeedBack();
					flag = false;
					break;
				default:
					sendFeedBack();
				}
				return flag;
			}
		});
		
		// Logged-in users get their mobile number pre-filled as the contact.
		if (UserCoreInfo.hasLogined()) {
			mUserContactWay.setText(UserCoreInfo.getMobilePhone());
		}

		new GetFeedBackTypeTask(this).execute("");// 获取服务器反馈
	}
	
	@Override
	protected void backToParentActivity() {
	    // Non-blank content asks for confirmation instead of leaving, so typed feedback is not
	    // dropped silently; an empty form hides the keyboard and finishes.
	    mContent = mAdviceContent.getText().toString().trim();
		if (mContent.length() > 0) {
			TipDialog.showConfirm(getString(R.string.common_text_message_tips), getString(R.string.themore_feedback_tips_exit_confirm), true);
		} else {
			SoftKeyboardUtil.hidenInputMethod(this);
			finish();
		}
	}

	@Override
	protected void onBasicActivityResult(int requestCode, Bundle resultCode) {
		// Finishes only when the returning screen sets isBackForResult in the result bundle.
		boolean isBackForResult = resultCode.getBoolean("isBackForResult");
		if (isBackForResult) {
			SoftKeyboardUtil.hidenInputMethod(this);
			finish();
		}
	}
	
	 // 发送反馈信息
	public void sendFeedBack() {
		mContent = mAdviceContent.getText().toString().trim();
		mContact = mUserContactWay.getText().toString().trim();
		// Checks run in order: content, then type, then contact; e.g. with text but no type
		// selected, the type alert shows and nothing is sent.
		if (mContent.length() < 1) {
			TipDialog.showAlert(getString(R.string.themore_feedback_tips_no_content));
		} else if (mType == null || mType.length() < 1) {
			TipDialog.showAlert(getString(R.string.themore_feedback_tips_no_type));
		} else {
			// An empty contact needs the user's confirmation; only BUTTON_POSITIVE starts the
			// task, sending the empty contact string.
			if (mContact.length() < 1) {
				 TipDialog.showConfirm(getString(R.string.themore_feedback_tips_no_contact), new TipDialogActivity.DialogActivityOnClickLisenter() {

				@Override
				public void onClick(int paramInt) {
					if (paramInt == DialogInterface.BUTTON_POSITIVE) {
						new SendFeedBackTask(FeedBackActivity.this, mContent, mContact, mImageData, mType).execute("");
					}
				}
			} );
			} else if (!mTaskIsRunning) {
				mTaskIsRunning = true;
				new SendFeedBackTask(FeedBackActivity.this, mContent, mContact, mImageData, mType).execute("");
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The null and isRecycled checks make this a no-op when no photo was picked or the bitmap
		// is already released.
		if (null != mTakePhotoBitmap && !mTakePhotoBitmap.isRecycled()) {
			mTakePhotoBitmap.recycle();
			mTakePhotoBitmap = null;
		}
	}

	/**
	 * Posts the captured feedback fields in the background and reports the server message; it
	 * writes the outer activity's mTaskIsRunning flag.
	 */
	public class SendFeedBackTask extends ProgressTipsTask {
		
		/**
		 * References fixed at construction, so later reassignment of the activity's fields does
		 * not change what this request sends.
		 */
		private String mSTaskAdviceContent = null;
		private String mSTaskAdviceContact = null;
		private byte[] mSTaskAdviceImg = null;
		private String mSTaskAdviceType = null;
		
		public SendFeedBackTask(JobBasicActivity actvity, String adviceContent, String adviceContact, byte[] imageData, String type) {
			super(actvity);
			this.mSTaskAdviceContent = adviceContent;
			this.mSTaskAdviceContact = adviceContact;
			this.mSTaskAdviceImg = imageData;
			this.mSTaskAdviceType = type;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected DataItemResult doInBackground(String... arg0) {
			// Already set on the UI thread before execute. It is cleared on error or cancel, because
			// on success the activity finishes.
			mTaskIsRunning = true;
			return ApiMarket.add_feedback(mSTaskAdviceContent, mSTaskAdviceContact,mSTaskAdviceImg,mSTaskAdviceType);
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			mTaskIsRunning = false;
		}

		@Override
		protected void onTaskFinished(DataItemResult liTaskResult) {
			// On error the flag is cleared so the user can retry; on success the server message is
			// shown as a tip and the activity finishes.
			if (liTaskResult.hasError) {
				mTaskIsRunning = false;
				TipDialog.showAlert(liTaskResult.message);
			} else {
				TipDialog.showTips(liTaskResult.message);
				FeedBackActivity.this.finish();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The top bar's right button, labelled save, submits the feedback.
		case R.id.rightButton:
			sendFeedBack();
			break;
		case R.id.photo_image:
			// A new picker on each tap; the callback handles deletion and records the camera path
			// through backPicPath.
			mPhotoPicker = new UserPicturePicker(this, R.string.themore_feedback_photo_up);
			mPhotoPicker.showPickerChoice(new UserPicturePicker.PictureCallback() {

				@Override
				public void deletePhoto() {
					TipDialog.showConfirm(getString(R.string.resume_photopicker_delete_msg), new TipDialogActivity.DialogActivityOnClickLisenter() {
						@Override
						public void onClick(int which) {
							if (which == DialogInterface.BUTTON_POSITIVE) {
								// A confirmed delete restores the default selector, empties
								// mImageData so no image is sent, and hides the photo hint.
								mPhotoImage.setImageDrawable(drawable);
								mImageData = new byte[0];
								mHasImage = false;
								mBulePhoto.setVisibility(View.GONE);
							}
						}
					});
				}

				@Override
				public void backPicPath(String picpath) {
					// Stored so the 3023 result in onActivityResult can locate the camera file.
					mPicPath = picpath;
				}
			}, mHasImage);
			
			
			break;
		case  R.id.content_clean:
			mUserContactWay.setText("");
			break;
		default:
			break;
		}
	}
	
	@Override
	public void afterTextChanged(Editable s) {
	}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,int after) {
	}
	
	@Override
	public void onTextChanged(CharSequence s, int start, int before,int count) {
		// Example: after typing "hello" the counter shows 5 against 200; this counts untrimmed
		// text, unlike the trimmed check in sendFeedBack.
		mDescriptionLength.setText(String.format(getString(R.string.common_text_words_limit_format), String.valueOf(mAdviceContent.getText().toString().length()), INFORM_MAX_CONTENT));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 3023: 拍照返回
		if (requestCode == 3023 && Activity.RESULT_OK == resultCode) {
			// A camera result needs a non-empty path and an existing file; otherwise a generic
			// error tip shows.
			if (mPicPath == null || mPicPath.length() < 1) {
				TipDialog.showTips(R.string.common_error_unkown_reason);
			} else {

				File cameraFile = new File(mPicPath);
				if (cameraFile == null || !cameraFile.exists()) {
					TipDialog.showTips(R.string.common_error_unkown_reason);
				} else {
				    
					// Recreates the picker if the field was lost, e.g. when the activity was
					// rebuilt while the camera ran.
					if (mPhotoPicker == null) {
						mPhotoPicker = new UserPicturePicker(this, R.string.themore_feedback_photo_up);
					}
					mBulePhoto.setVisibility(View.VISIBLE);
					setPhotoButtonView(mPicPath);
				}
			}

		// 3026: 从相册选择返回
		} else if (requestCode == 3026 && RESULT_OK == resultCode && data != null) {
			// The gallery path is read from the returned intent without cropping;
			// setPhotoButtonView returns early on an empty path.
			String photoPath = UserPicturePicker.getPhotoBitmapPathWithNoCrop(data);
			mBulePhoto.setVisibility(View.VISIBLE);
			setPhotoButtonView(photoPath);
			
		}
	}
	
	/**
	 * 设置照片按钮UI
	 */
	private void setPhotoButtonView(String FileSavePath) {
		if (TextUtils.isEmpty(FileSavePath)) {
			return;
		}
		final int targetSize = 99;
		final int maxWidth = 800;
		final int maxHeight = 400;
		// Decodes the file bounded to 800x400 and compresses it under the given size limit; these
		// same bytes become the upload payload.
		byte[] imagedatabyte = BitmapUtil.getBitmapBytesForPath(FileSavePath, maxWidth, maxHeight, 307200);
		if(null != imagedatabyte && imagedatabyte.length > 0){
			mTakePhotoBitmap = BitmapUtil.getBitmapForBytes(imagedatabyte, -1, -1);
			if(null != mPhotoImage && null != mTakePhotoBitmap){
				// Recycles the bitmap behind the current thumbnail before replacing it, when the
				// current drawable is a BitmapDrawable.
				if(mPhotoImage.getDrawable() instanceof BitmapDrawable){
					BitmapDrawable btDrawable = (BitmapDrawable)mPhotoImage.getDrawable();
					if(null != btDrawable){
						Bitmap bt = btDrawable.getBitmap();
						if(null != bt && !bt.isRecycled()){
							bt.recycle();
						}
					}
				}
				// Scaled to a 99x99 thumbnail for the button, while mImageData keeps the full
				// compressed bytes rather than the thumbnail.
				mTakePhotoBitmap = ShareActivity.createBitmapThumbnail(mTakePhotoBitmap, targetSize, targetSize);
				BitmapDrawable btDrawable = new BitmapDrawable(AppMain.getApp().getResources(), mTakePhotoBitmap);
				mPhotoImage.setImageDrawable(btDrawable);
				mHasImage = true;
				mImageData = imagedatabyte;
			}
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
	    super.onSaveInstanceState(outState);
	    if (outState != null) {
	        outState.putString("picpath", mPicPath);
	    }
	}
	
	/**
	 * Loads feedback types from the dictionary cache or the server and builds one radio button for
	 * each entry with non-empty value text.
	 */
	private class GetFeedBackTypeTask extends SilentTask {
		private DataItemResult result = new DataItemResult();
		private DataItemDetail item = new DataItemDetail();
		private RadioButton mButton;
		private ColorStateList mColorStateList;

		public GetFeedBackTypeTask(JobBasicActivity actvity) {
			super(actvity);
		}

		@Override
		protected DataItemResult doInBackground(String... arg0) {
			// 先清理一周前的缓存,再取缓存
			AppCoreInfo.getDictDB().clearItemsDataType("dd_feedbacktype", null, 604800);
			// A null cache result triggers the network call, and only a valid list is written
			// back, so an error result is never cached.
			result = AppCoreInfo.getDictDB().getDictCache("dd_feedbacktype", "");
			if (null == result) {
				result = ApiDataDict.get_dd_feedbacktype();
				if (result.isValidListData()) {
					AppCoreInfo.getDictDB().setDictCache("dd_feedbacktype", "", result);
				}
			}
			return result;
		}

		@Override
		protected void onTaskFinished(DataItemResult liTaskResult) {
			// On failure the loading view shows the message, and tapping it starts a fresh task.
			if (liTaskResult.hasError) {
				// 出现错误
				mLoadingTtext.showErrorLoadingView(liTaskResult.message);
				mLoadingTtext.setOnLoadingClick(new LoadingTextView.CommonLoadClick() {
					@Override
					public void onCommonLoadClick(int viewId) {
						new GetFeedBackTypeTask(FeedBackActivity.this).execute("");
					}
				});
			} else {
				mLoadingTtext.hiddenLoadingView();
				int maxCount = liTaskResult.maxCount;
				for (int j = 0; j < maxCount; j++) {
					item = new DataItemDetail();
					item.setStringValue("code", liTaskResult.getItem(j).getString("code"));
					item.setStringValue("value", liTaskResult.getItem(j).getString("value"));
					liTaskResult.addItem(item);
				}
				
				mFeedTypeRadioGroupView.removeAllViews();
				mColorStateList = getResources().getColorStateList(R.color.feedback_type_textcolor_selector);
				
				// An empty result hides the type section; otherwise buttons are built for indices
				// below maxCount, skipping entries with empty value text.
				if( liTaskResult.getDataCount() > 0 ) {
					for (int i = 0; i < maxCount; i++) {
						String text = liTaskResult.getItem(i).getString("value");
						String code = liTaskResult.getItem(i).getString("code");
						if (!TextUtils.isEmpty(text)) {
							mButton = new RadioButton(FeedBackActivity.this);
							// 36dp tall with 20dp side padding and a transparent button drawable
							// in place of the radio circle.
							mButton.setHeight(DeviceUtil.dip2px(36));
							mButton.setGravity(Gravity.CENTER);
							mButton.setPadding(DeviceUtil.dip2px(20), 0, DeviceUtil.dip2px(20), 0);
							mButton.setButtonDrawable(android.R.color.transparent);
							mButton.setBackgroundResource(R.drawable.feedback_type_selector);
							mButton.setText(text);
							mButton.setBottom(0);
							mButton.setTextColor(mColorStateList);
							mButton.setTextSize(12);
							// 修改android4.1及以下Button的宽度变为wrap_content时不是按照文字宽度而是按照全屏幕显示
							if (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.JELLY_BEAN) {
								int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
								mButton.measure(w, 0);
								int width = mButton.getMeasuredWidth();
								// Width becomes the measured text width plus both 20dp side
								// paddings.
								mButton.setWidth(width + DeviceUtil.dip2px(20 * 2));
							}
							// Only a click records the code; no type is preselected, so
							// sendFeedBack keeps alerting until one is tapped.
							mButton.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									
									mType = code;
								}
							});
							mFeedTypeRadioGroupView.addView(mButton);
						}
					}
					mFeedBackTypeLy.setVisibility(View.VISIBLE);
					
				} else {
					mFeedBackTypeLy.setVisibility(View.INVISIBLE);
					mLoadingTtext.hiddenLoadingView();//隐藏加载样式
					
				}
			}
		}
	}

	@Override
	protected void setImmerseLayout(View view,  boolean defHasTopView) {
		// Always passes true for defHasTopView, whatever the caller gives.
		super.setImmerseLayout(view, true);
	}
}
