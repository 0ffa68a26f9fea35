/*
 * Lets the user bind a new mobile number in two steps: an image captcha, then an SMS code.
 * setupViews loads the captcha right away, which stores a verify hash and shows the image. The SMS
 * button sends the number, the typed image code and that hash to request an SMS code. On success
 * it starts a countdown driven by a Timer and a MessageHandler. Submitting sends the number, the
 * SMS code and the account credentials. On success it updates UserCoreInfo, notifies the optional
 * callback and finishes with a result. The background tasks read shared fields (mVerifyHash,
 * mIdentifyCode, mIsConfirm) set earlier on the UI side.
 */
package com.quaranor.android.business.usermanager;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quaranor.android.R;
import com.quaranor.android.api.ApiUser;
import com.quaranor.android.api.ApiUtil;
import com.quaranor.android.pages.addedservices.AddedServiceActivity;
import com.quaranor.android.ui.CommonTextWatcher;
import com.quaranor.android.ui.JobBasicActivity;
import com.quaranor.android.ui.ProgressTipsTask;
import com.quaranor.android.util.ActivityHashCodeUtil;
import com.quaranor.android.util.SoftKeyboardUtil;
import com.quaranor.android.views.CommonTopView;
import com.quaranor.android.views.dialog.TipDialog;
import com.quaranor.android.views.dialog.TipDialogActivity;
import com.quaranor.android.views.dialog.TipDialogNoBackActivity;
import com.cysanix.lib_v1.data.DataItemDetail;
import com.cysanix.lib_v1.data.DataItemResult;
import com.cysanix.lib_v1.data.ObjectSessionStore;
import com.cysanix.lib_v1.data.encoding.Base64;
import com.cysanix.lib_v1.misc.BitmapUtil;
import com.cysanix.lib_v1.misc.handler.MessageHandler;
import com.cysanix.lib_v1.task.SilentTask;

import java.util.Timer;
import java.util.TimerTask;

public class ModifyUserMobileActivity extends JobBasicActivity implements View.OnClickListener {

	/**
	 * Message code that RecordTimeTask sends and mRecordTimeHandle checks; both sides must use the
	 * same value or the countdown never advances.
	 */
	private final int HANDLER_WHAT = 0x100;
	/**
	 * Passed as the type argument on every SMS-code request made by GetIdentifyCodeTask.
	 */
	private final String IDENTIFY_TYPE = "2";
	/**
	 * Compared with result.statusCode in GetIdentifyCodeTask to pick which failure dialog to show.
	 */
	private final int COMMON_FAILER = 0;
	private final int MOBILE_HAS_BIND = 2; 
	private RecordTimeTask mRecordTimeTask;
	private Timer mTimer;
	private String mIdentifyCode;
	/**
	 * mTimerCount holds the seconds left in the countdown. mIsConfirm is sent with each SMS
	 * request; it becomes 1 only for a retry after the user confirms an already-bound number, and
	 * goes back to 0 after a successful request.
	 */
	private int mTimerCount, mIsConfirm;
	/**
	 * Stays empty until a captcha loads successfully; onClick refuses to request an SMS code while
	 * it is empty.
	 */
	private String mVerifyHash = "";
	private byte[] mBs;
	/**
	 * Both are "" unless the third launcher overload supplied them; they serve as fallback
	 * credentials and decide the continueLogin result flag.
	 */
	private String mAccountID, mKey;
	private ProgressBar mProgressBar;
	private DataItemResult mOperateList = new DataItemResult();
	private CommonTopView mTopView;
	private ImageView mIdentifyPic;
    /**
     * Non-null only when the second launcher overload passed a callback.
     */
    private UserBindCallBack mCallBack = null;
	private EditText mIdentifyCodeEdittext, mNewMobileEditText, mIdentifyImgCodeEdittext;
	private Button mMobileIdentifyCodeBtn;

	/**
	 * Launches without extras; the request code comes from the caller's class so the caller can
	 * match the result.
	 */
	public static void showModifyUserMobile(Activity rootActivity) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		intent.setClass(rootActivity, ModifyUserMobileActivity.class);
		intent.putExtras(bundle);
		rootActivity.startActivityForResult(intent, ActivityHashCodeUtil.getActivityResultCode(rootActivity.getClass()));
	}
	
    /**
     * A callback object cannot travel in a Bundle, so it is stored in ObjectSessionStore and only
     * the returned key string is put in the extras; onInitParams pops it back out.
     */
    public static void showModifyUserMobile(Activity rootActivity, UserBindCallBack callBack) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        
        if (callBack != null) {
            //bind callback with bundle
            bundle.putString("callback", ObjectSessionStore.insertObject(callBack));
        }
        
        intent.setClass(rootActivity, ModifyUserMobileActivity.class);
        intent.putExtras(bundle);
        rootActivity.startActivityForResult(intent, ActivityHashCodeUtil.getActivityResultCode(rootActivity.getClass()));
    }
	
	/**
	 * Used by callers that hold an account id and key. Non-empty values make finishSetResult
	 * report continueLogin as true.
	 */
	public static void showModifyUserMobile(Activity rootActivity, String accountID, String key) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("accountID", accountID);
		bundle.putString("key", key);
		intent.setClass(rootActivity, ModifyUserMobileActivity.class);
		intent.putExtras(bundle);
		rootActivity.startActivityForResult(intent, ActivityHashCodeUtil.getActivityResultCode(rootActivity.getClass()));
	}

	@Override
	protected void onInitParams(Bundle bundle) {
	    // Retrieves the callback stored by the second overload; the other overloads put no
	    // "callback" key in the extras.
	    mCallBack = (UserBindCallBack) ObjectSessionStore.popObject(bundle.getString("callback"));
		// Missing extras are turned into "", so the later "".equals checks treat absent and empty
		// the same way.
		mAccountID = bundle.getString("accountID") == null ? "" : bundle.getString("accountID");
		mKey = bundle.getString("key") == null ? "" : bundle.getString("key");
	}

	@Override
	protected void setupViews(Bundle savedInstanceState) {
		setContentView(R.layout.ui_modify_user_mobile);
		setHasMenu(false);
		mTopView = (CommonTopView) findViewById(R.id.modify_mobile_topView);
		TextView topTips = (TextView) findViewById(R.id.mobile_change_tips);
		topTips.setText(getString(R.string.usermanager_mobile_change_title_bind_txt));

		// 输入newmobilephone
		mNewMobileEditText = (EditText) findViewById(R.id.user_new_mobile_edt);
		CommonTextWatcher.bind(mNewMobileEditText, R.id.new_mobile_content_clean);
		
		// 输入identify_code
		mIdentifyCodeEdittext = (EditText) findViewById(R.id.user_new_mobile_identify_code_edt);
		CommonTextWatcher.bind(mIdentifyCodeEdittext, R.id.new_mobile_identify_code_content_clean);
		
		// top view 保存按钮
		mTopView.setRightTitle(getString(R.string.common_text_save));
		mTopView.setRightButtonClick(true);
		
		// 获得短信验证码button
		mMobileIdentifyCodeBtn = (Button) findViewById(R.id.user_new_mobile_identify_code_btn);
		mMobileIdentifyCodeBtn.setOnClickListener(this);
		
		// 获取短信验证图片 progressbar
		mProgressBar = (ProgressBar) findViewById(R.id.loading_progressbar);
		
		// 获取短信验证图片
		mIdentifyPic = (ImageView) findViewById(R.id.user_identify_picture);
		mIdentifyPic.setOnClickListener(this);
		mIdentifyImgCodeEdittext = (EditText) findViewById(R.id.user_identify_confirm);
		CommonTextWatcher.bind(mIdentifyImgCodeEdittext, R.id.confirm_identify_content_clean);
		
		// 监听identifycode的确定enter键
		mIdentifyCodeEdittext.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Ignores the key while a dialog is up, and ignores the key-down half of a
				// hardware Enter press, so one press submits only once.
				if (TipDialog.isAlertShowing() || TipDialog.isWatingDialogShowing()
						|| (event != null && event.getAction() == KeyEvent.ACTION_DOWN)) {
					return true;
				}
				// 1 is KeyEvent.ACTION_UP, the release of a hardware Enter key.
				if (event != null && 1 == event.getAction()) {
					modifyMobile();
					return false;
				}
				// A null event means a soft-keyboard action such as Done, which also submits.
				modifyMobile();
				return true;
			}
		});
		
		// 验证交互方式数据套装
		mOperateList.clear();
		DataItemDetail itemEmail = new DataItemDetail();
		itemEmail.setStringValue("title", getString(R.string.usermanager_login_forgot_byemail));
		itemEmail.setBooleanValue("isemail", true);
		mOperateList.addItem(itemEmail);
		DataItemDetail itemMobile = new DataItemDetail();
		itemMobile.setStringValue("title", getString(R.string.usermanager_login_forgot_bymobile));
		mOperateList.addItem(itemMobile);
		// Loads the captcha at startup so mVerifyHash is ready before the user asks for an SMS
		// code; tapping the picture loads a new one.
		new get_identify_picture_task().execute("");
	}
	
	/**
	 * 获取图片验证码
	 */
	public class get_identify_picture_task extends SilentTask {

		public get_identify_picture_task() {
			super(ModifyUserMobileActivity.this);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mProgressBar.setVisibility(View.VISIBLE);
			// The picture is hidden and disabled while loading, so tapping it cannot start a
			// second load.
			mIdentifyPic.setVisibility(View.INVISIBLE);
			mIdentifyPic.setEnabled(false);
		}

		@Override
		protected DataItemResult doInBackground(String... arg0) {
			return ApiUtil.get_verification_info();
		}

		@Override
		protected void onTaskFinished(DataItemResult result) {
			mProgressBar.setVisibility(View.INVISIBLE);
			mIdentifyPic.setVisibility(View.VISIBLE);
			mIdentifyPic.setEnabled(true);
			if (!result.hasError) {
				mVerifyHash = result.detailInfo.getString("verify_hash");
				// Three cases show the failure image: a server error, empty image data, or a
				// decode that returns null. Only the server error also shows an alert.
				if (!"".equals(result.detailInfo.getString("verify_data"))) {
					mBs = Base64.decode(result.detailInfo.getString("verify_data"));
					if (mBs != null) {
						mIdentifyPic.setImageBitmap(BitmapUtil.getBitmapForBytes(mBs, -1, -1));
					} else {
						mIdentifyPic.setImageResource(R.drawable.my51job_email_identifying_fail);
					}
				} else {
					mIdentifyPic.setImageResource(R.drawable.my51job_email_identifying_fail);
				}
			} else {
				mIdentifyPic.setImageResource(R.drawable.my51job_email_identifying_fail);
				TipDialog.showAlert(result.message);
			}
		}

	}

	/**
	 * Runs on the Timer's background thread, so it only posts a message and leaves the view
	 * updates to mRecordTimeHandle.
	 */
	private class RecordTimeTask extends TimerTask {

		public RecordTimeTask() {
			super();
		}

		@Override
		public void run() {
			mRecordTimeHandle.sendEmptyMessage(HANDLER_WHAT);
		}
	}

	/**
	 * Cancels any running countdown first, so two timers never decrement the same count. For
	 * example, startRecord(60) shows 60 and greys the button, and the countdown restores it after
	 * 60 ticks.
	 */
	private void startRecord(int time) {
		if (mTimer != null && mRecordTimeTask != null) {
			mRecordTimeTask.cancel();
			mTimer.cancel();
		}
		mTimerCount = time;
		mMobileIdentifyCodeBtn.setTextColor(getResources().getColor(R.color.grey_999999));
		mMobileIdentifyCodeBtn.setText(String.format(getString(R.string.common_text_identify_btn_front), time));
		mRecordTimeTask = new RecordTimeTask();
		mTimer = new Timer(true);
		// The first tick comes after one second, then one every second; Timer(true) uses a daemon
		// thread.
		mTimer.schedule(mRecordTimeTask, 1000, 1000);
	}

	private class GetIdentifyCodeTask extends SilentTask {

		public GetIdentifyCodeTask() {
			super(ModifyUserMobileActivity.this);
		}

		@Override
		protected DataItemResult doInBackground(String... arg0) {
			// Reads the image code saved by onClick, the hash from the last captcha load, and the
			// current confirmation flag at the moment the task runs.
			return ApiUser.get_phone_verifycode(mNewMobileEditText.getText().toString().trim(), IDENTIFY_TYPE, mIdentifyCode, mVerifyHash, mIsConfirm);
		}

		@Override
		protected void onTaskFinished(DataItemResult result) {
			if (!result.hasError) {
				DataItemDetail detail = result.detailInfo;
				// The server supplies the countdown length in seconds under "time".
				startRecord(detail.getInt("time"));
				TipDialog.showAlert(getString(R.string.common_text_message_tips_chinese), result.message, getString(R.string.common_text_sure_chinese));
				// Reset so the next request does not carry the confirmation by mistake.
				mIsConfirm = 0;
			} else {
				// The button stays disabled after a success until the countdown re-enables it;
				// every failure branch re-enables it at the end.
				if (result.statusCode == MOBILE_HAS_BIND) {
					// 手机号已绑定：用户确认后带确认标记重新请求
					TipDialog.showConfirm(getString(R.string.common_text_message_tips_chinese), result.message, getString(R.string.common_text_sure_chinese), getString(R.string.common_text_cancel_chinese),
                            new TipDialogActivity.DialogActivityOnClickLisenter() {
                                @Override
                                public void onClick(int keyValue) {
                                    // -1 is treated as the confirm choice, and the same request is
                                    // sent again with mIsConfirm set to 1.
                                    if (keyValue == -1) {
                                        mIsConfirm = 1;
                                        new GetIdentifyCodeTask().execute("");
                                    }
                                }
                            }, false, null);
				} else if (result.statusCode == COMMON_FAILER) {
					// The listener is empty, so this dialog only shows the server message.
					TipDialogNoBackActivity.showButtonDialog(ModifyUserMobileActivity.this, false, getString(R.string.common_text_message_confirm_chinese), result.message, getString(R.string.common_text_sure_chinese), "", "", new TipDialogActivity.DialogActivityOnClickLisenter() {

						@Override
						public void onClick(int keyValue) {

						}
					}, null, false);
				} else {
					TipDialog.showTips(result.message);
				}
				mMobileIdentifyCodeBtn.setEnabled(true);
			}
		}
	}

	/**
	 * Submits the new number and SMS code, then on success updates the locally held user info and
	 * closes the screen.
	 */
	private class set_new_mobile_task extends ProgressTipsTask {

		String mMobilephone;
		String mVerifyCode;
		/**
		 * These field initializers run when the task is created. They prefer the credentials
		 * stored in UserCoreInfo and fall back to the launch extras when the stored values are "".
		 */
		String mNewAccoutid = "".equals(UserCoreInfo.getAccountid()) ? mAccountID : UserCoreInfo.getAccountid();
		String mNewkey = "".equals(UserCoreInfo.getKey()) ? mKey : UserCoreInfo.getKey();

		public set_new_mobile_task(String mobilephone, String verifycode) {
			super(ModifyUserMobileActivity.this);
			mMobilephone = mobilephone;
			mVerifyCode = verifycode;
		}

		@Override
		protected DataItemResult doInBackground(String... arg0) {
			return ApiUser.modify_user_phone(mMobilephone, mVerifyCode, mNewAccoutid, mNewkey);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			TipDialog.showWaitingTips(getString(R.string.common_text_tips_processing_chinese));
		}

		@Override
		protected void onTaskFinished(DataItemResult result) {
			if (!result.hasError) {
				// Flags AddedServiceActivity that its data changed, so it can refresh.
				AddedServiceActivity.mContentHasChanged = true;
				UserCoreInfo.setMobilePhone(mMobilephone);
				UserCoreInfo.setBindMobilephone(true);
				SoftKeyboardUtil.hidenInputMethod(ModifyUserMobileActivity.this);
				
				// The callback runs before the activity finishes, while the launching screen is
				// still waiting for the result.
				if (mCallBack != null){
				    mCallBack.onBindSuccess();
				}
				finishSetResult();
			} else {
				TipDialog.showAlert(getString(R.string.common_text_message_tips_chinese), result.message, getString(R.string.common_text_sure_chinese));

			}
		}
	}

	/**
	 * Checks the fields in order (number, image code, SMS code) and stops at the first empty one
	 * with its own alert. Only the number and SMS code are sent.
	 */
	private void modifyMobile() {
		String mobile = mNewMobileEditText.getText().toString().trim();
		String imagecode = mIdentifyImgCodeEdittext.getText().toString().trim();
		String code = mIdentifyCodeEdittext.getText().toString().trim();
		if (mobile.length() < 1) {
			TipDialog.showAlert(getString(R.string.common_text_message_tips_chinese), getString(R.string.usermanager_mobile_mobile_error), getString(R.string.common_text_sure_chinese));
			return;
		}
		if (imagecode.length() < 1) {
			TipDialog.showAlert(getString(R.string.common_text_message_tips_chinese), getString(R.string.usermanager_email_identify_error), getString(R.string.common_text_sure_chinese));
			return;
		}
		if (code.length() < 1) {
			TipDialog.showAlert(getString(R.string.common_text_message_tips_chinese), getString(R.string.usermanager_mobile_identify_error), getString(R.string.common_text_sure_chinese));
			return;
		}
		SoftKeyboardUtil.hidenInputMethod(ModifyUserMobileActivity.this);
		new set_new_mobile_task(mobile, code).execute("");
	}

	private MessageHandler mRecordTimeHandle = new MessageHandler() {

		@Override
		public void handleMessage(Message msg) {
			if (HANDLER_WHAT == msg.what) {
				mTimerCount--;
				mMobileIdentifyCodeBtn.setText(String.format(getString(R.string.common_text_identify_btn_front), mTimerCount));
				// Example: after startRecord(3), the ticks show 2, then 1, then 0. At 0 the timer
				// is cancelled and the button gets back its original text, colour and enabled
				// state.
				if (mTimerCount < 1 && mRecordTimeTask != null) {
					mRecordTimeTask.cancel();
					mRecordTimeTask = null;
					if (mTimer != null) {
						mTimer.cancel();
					}
					mTimer = null;
					mMobileIdentifyCodeBtn.setTextColor(getResources().getColor(R.color.blue_3498db));
					mMobileIdentifyCodeBtn.setText(getString(R.string.usermanager_register_identify_code));
					// Undoes the setEnabled(false) done in onClick before the request.
					mMobileIdentifyCodeBtn.setClickable(true);
					mMobileIdentifyCodeBtn.setEnabled(true);
				}
			}
		}
	};

	@Override
	protected void onBasicActivityResult(int retCode, Bundle bundle) {
		// When a child screen returns with isBackForResult set, this screen closes as well.
		if (bundle.getBoolean("isBackForResult")) {	
			SoftKeyboardUtil.hidenInputMethod(ModifyUserMobileActivity.this);
			finish();
		}
	}
	
	@Override
	protected void onDestroy() {
		// Cancelling stops ticks from reaching the handler after the views are gone.
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
		super.onDestroy();
	}

	@Override
	protected void backToParentActivity() {
		SoftKeyboardUtil.hidenInputMethod(ModifyUserMobileActivity.this);
		finish();
	}
	
	/**
	 * Returns the number typed by the user. continueLogin is true only when both launch
	 * credentials were non-empty.
	 */
	private void finishSetResult() {
		Bundle bundle = new Bundle();
		bundle.putString("mobile", mNewMobileEditText.getText().toString().trim());
		if (!"".equals(mAccountID) && !"".equals(mKey)) {
			bundle.putBoolean("continueLogin", true);
		} else {
			bundle.putBoolean("continueLogin", false);
		}
		BasicActivityFinish(ActivityHashCodeUtil.getActivityResultCode(ModifyUserMobileActivity.class), bundle);
		
	}

	@Override
	public void onClick(View v) {
		// Briefly blocks the clicked view so a double tap does not start two requests.
		ButtonBlockUtil.block300ms(v);
		switch (v.getId()){
		case R.id.rightButton:
			modifyMobile();
			break;
		case R.id.user_new_mobile_identify_code_btn:
			// Saved into a field before validation because GetIdentifyCodeTask reads it later in
			// the background.
			mIdentifyCode = mIdentifyImgCodeEdittext.getText().toString().trim();
			if (mNewMobileEditText.getText().toString().trim().equals("")){
				TipDialog.showAlert(getString(R.string.common_text_message_tips_chinese), getString(R.string.usermanager_register_tips_mobile_identify_input), getString(R.string.common_text_sure_chinese));
				break;
			}
			// An empty hash means no captcha has loaded yet, so the user is asked to reload the
			// image.
			if ("".equals(mVerifyHash)){
				TipDialog.showAlert(getString(R.string.common_text_message_tips_chinese), getString(R.string.usermanager_reset_verifyImgcode), getString(R.string.common_text_sure_chinese));
				break;
			}
			if (mIdentifyCode.length() < 1){
				TipDialog.showAlert(getString(R.string.common_text_message_tips_chinese), getString(R.string.usermanager_reset_verifyImgcode), getString(R.string.common_text_sure_chinese));
				break;
			}
			// Disabled until the request finishes, which prevents duplicate SMS requests.
			mMobileIdentifyCodeBtn.setEnabled(false);			
			new GetIdentifyCodeTask().execute("");
			break;
		case R.id.user_identify_picture:
			new get_identify_picture_task().execute("");
			break;
		}
	}
	
    /**
     * Lets a launcher learn that binding succeeded; onBindSuccess is called just before the screen
     * finishes.
     */
    public interface UserBindCallBack {
        /**
         * 绑定成功
         */
        void onBindSuccess();        
    }

}
