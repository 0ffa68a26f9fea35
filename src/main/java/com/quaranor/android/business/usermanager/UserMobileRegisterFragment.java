/*
 * Screen for the first registration step by mobile phone number, shown in a
 * FragmentContainer.UserRegister activity. It loads a picture captcha from the server and keeps
 * its verify_hash. Requesting an SMS code sends the mobile number, the typed picture code and that
 * hash. Success starts a per-second countdown on the request button. The next step sends the
 * mobile number and SMS code to the server; on success it passes them, with the login callback and
 * resume action type, to the set-password fragment. Timer ticks arrive on a timer thread and are
 * posted to mRecordTimeHandle, which updates the button on the main thread. Back navigation asks
 * for confirmation when any input field is non-empty.
 */
package com.quaranor.android.business.usermanager;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quaranor.android.R;
import com.quaranor.android.api.ApiUser;
import com.quaranor.android.api.ApiUtil;
import com.quaranor.android.ui.CommonTextWatcher;
import com.quaranor.android.ui.JobBasicFragment;
import com.quaranor.android.ui.ProgressTipsTask;
import com.quaranor.android.ui.ShowWebPageActivity;
import com.quaranor.android.util.SoftKeyboardUtil;
import com.quaranor.android.views.CommonWhiteTopView;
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
import com.cysanix.lib_v2.FragmentContainer;
import com.cysanix.lib_v2.annotations.LayoutID;

import java.util.Timer;
import java.util.TimerTask;

@LayoutID(R.layout.fragment_user_mobile_register)
public class UserMobileRegisterFragment extends JobBasicFragment implements View.OnClickListener {

	/**
	 * Message code for one countdown tick sent from RecordTimeTask to mRecordTimeHandle.
	 */
	private static final int HANDLER_WHAT = 0x100;
	private static final int IDENTIFY_ERROR = 3;
	private CommonWhiteTopView mTopView;
	private TextView mEmailRegisterTv;
	private EditText mMobileEditText;
	private Button mGetIdentifyBtn;
	/**
	 * Stays empty until a captcha load succeeds; requesting an SMS code is refused while it is
	 * empty.
	 */
	private String mVerifyHash = "";
	private byte[] mBs;
	private ImageView mIdentifyPic;
	/**
	 * Picture captcha text captured when the get-code button is tapped, read later by
	 * GetIdentifyCodeTask.
	 */
	private String mIdentifyCode;
	private EditText mIdentifyCodeEditText;
	private EditText mIdentifyImgCodeEdittext;
	private Button mMobileNextStepBtn;
	private ProgressBar mProgressBar;
	private final String IDENTIFY_TYPE = "1";
	private final int COMMON_FAILER = 0;
	/**
	 * Taken from ObjectSessionStore in setupView and passed on to the next registration fragment.
	 */
	private UserLoginActivity.UserLoginCallBack mCallback;
	private RecordTimeTask mRecordTimeTask;
	private Timer mTimer;
	/**
	 * Seconds left on the get-code button countdown; decremented once per tick.
	 */
	private int mTimerCount;
	private int mResumeActionType;
	private final int HAS_BIND = 2;

	/**
	 * Only a string key for the callback goes into the Bundle; setupView uses that key to get the
	 * object back from ObjectSessionStore.
	 */
	public static void showMobileRegister(Activity activity, final UserLoginActivity.UserLoginCallBack callback, final int resumeActionType) {
		Intent intent = new Intent(activity, FragmentContainer.UserRegister.class);
		intent.putExtra("fragment", UserMobileRegisterFragment.class);
		Bundle args = new Bundle();
		args.putString("callback", ObjectSessionStore.insertObject(callback));
		args.putInt("resumeActionType", resumeActionType);
		intent.putExtras(args);
		activity.startActivity(intent);
	}

	@Override
	protected void setupView(View layout, Bundle savedInstanceState) {
		if (getArguments() != null) {
			mCallback = (UserLoginActivity.UserLoginCallBack) ObjectSessionStore.popObject(getArguments().getString("callback"));
			mResumeActionType = getArguments().getInt("resumeActionType");
		}
		mTopView = (CommonWhiteTopView) findViewById(R.id.topView);
		mTopView.setAppTitle(R.string.usermanager_register_by_mobile);
		mTopView.getGoBackButton().setOnClickListener(this);
		forceTopView(mTopView);
		mEmailRegisterTv = (TextView) findViewById(R.id.email_register_tv);
		mEmailRegisterTv.setOnClickListener(this);
		mGetIdentifyBtn = (Button) findViewById(R.id.get_identify_code);
		mGetIdentifyBtn.setOnClickListener(this);
		mProgressBar = (ProgressBar) findViewById(R.id.loading_progressbar);
		mIdentifyPic = (ImageView) findViewById(R.id.user_identify_picture);
		mIdentifyPic.setOnClickListener(this);
		mIdentifyImgCodeEdittext = (EditText) findViewById(R.id.user_identify_confirm);
		CommonTextWatcher.bind(mIdentifyImgCodeEdittext, R.id.confirm_identify_content_clean);
		mIdentifyCodeEditText = (EditText) findViewById(R.id.identify_code);
		CommonTextWatcher.bind(mIdentifyCodeEditText, R.id.code_content_clean);
		mMobileEditText = (EditText) findViewById(R.id.register_mobile);
		CommonTextWatcher.bind(mMobileEditText, R.id.mobile_content_clean);
		mMobileNextStepBtn = (Button) findViewById(R.id.mobile_next);
		mMobileNextStepBtn.setOnClickListener(this);
		// A captcha is fetched as soon as the screen is built, so mVerifyHash can be filled before
		// the user asks for a code.
		new GetIdentifyPictureTask().execute("");
	}

	/**
	 * Cancels any running countdown first, so only one timer ever drives the button; the first
	 * tick comes one second after the initial label, e.g. time 60 shows 60, then 59 a second
	 * later.
	 */
	private void startRecord(int time) {
		if (mTimer != null && mRecordTimeTask != null) {
			mRecordTimeTask.cancel();
			mTimer.cancel();
		}
		mTimerCount = time;
		mGetIdentifyBtn.setTextColor(getResources().getColor(R.color.grey_999999));
		mGetIdentifyBtn.setText(
				String.format(getString(R.string.common_text_identify_btn_front), time));
		mRecordTimeTask = new RecordTimeTask();
		// The timer runs on a daemon thread.
		mTimer = new Timer(true);
		mTimer.schedule(mRecordTimeTask, 1000, 1000);
	}

	/**
	 * Checks the inputs in this order: mobile, then picture code, then SMS code, and alerts on the
	 * first empty one; only the last two values are sent to the server.
	 */
	private void comfirmRegister() {
		// 防止快速点击
		ButtonBlockUtil.block300ms(mMobileNextStepBtn);
		String mobile = mMobileEditText.getText().toString().trim();
		String idCode = mIdentifyCodeEditText.getText().toString().trim();
		String imgcode = mIdentifyImgCodeEdittext.getText().toString().trim();
		if ("".equals(mobile)) {
			TipDialog.showAlert(getString(R.string.usermanager_register_tips_mobile_must_input));
		} else {
			if ("".equals(imgcode)) {
				TipDialog.showAlert(getString(R.string.usermanager_reset_hint_img_verifycode));
			} else if ("".equals(idCode)) {
				TipDialog.showAlert(getString(R.string.usermanager_reset_hint_message_verifycode));
			} else {
				SoftKeyboardUtil.hidenInputMethod(getActivity());
				new CheckMobile(mobile, idCode).execute("");
			}
		}
	}

	/**
	 * Runs on the Timer thread, so it does not touch views; it only posts a message to the
	 * main-thread handler.
	 */
	private class RecordTimeTask extends TimerTask {

		@Override
		public void run() {
			mRecordTimeHandle.sendEmptyMessage(HANDLER_WHAT);
		}
	}

	private MessageHandler mRecordTimeHandle = new MessageHandler() {

		@Override
		public void handleMessage(Message msg) {
			if (HANDLER_WHAT == msg.what) {
				// If the fragment is no longer attached, the timer is stopped and the views are
				// left alone.
				if (!isAdded()) {
					if (mTimer != null) {
						mTimer.cancel();
						mTimer = null;
					}
					return;
				}
				--mTimerCount;
				mGetIdentifyBtn.setText(
						String.format(getString(R.string.common_text_identify_btn_front), mTimerCount));
				// With a starting time of 3, ticks show 2, 1, 0. At 0 the timer stops, and the
				// button gets its normal color and label and is enabled again.
				if (mTimerCount < 1 && mRecordTimeTask != null) {
					mRecordTimeTask.cancel();
					mRecordTimeTask = null;
					if (mTimer != null) {
						mTimer.cancel();
					}
					mTimer = null;
					mGetIdentifyBtn.setTextColor(getResources()
							.getColor(R.color.blue_3498db));
					mGetIdentifyBtn.setText(getString(R.string.usermanager_register_identify_code));
					mGetIdentifyBtn.setEnabled(true);
				}
			}
		}
	};

	/**
	 * Checks the mobile number and SMS code with the server; only a successful result moves on to
	 * the password step.
	 */
	private class CheckMobile extends ProgressTipsTask {

		private String mobilePhone;
		private String verifyCode;

		public CheckMobile(String mobilePhone, String verifyCode) {
			super(getFragmentContainer());
			this.mobilePhone = mobilePhone;
			this.verifyCode = verifyCode;
		}

		@Override
		protected DataItemResult doInBackground(String... params) {
			return ApiUser.check_mobilephone(
					mobilePhone, verifyCode);
		}

		@Override
		protected void onTaskFinished(DataItemResult result) {
			if (!result.hasError) {
				SoftKeyboardUtil.hidenInputMethod(getFragmentContainer());
				UserRegisterSetPasswordFragment.showRegisterSetPassWord(getFragmentContainer(), mCallback, mResumeActionType, true, mobilePhone, verifyCode);
			} else {
				// Status 2 offers to clear the inputs or open the find-password page; if the
				// fragment is detached, this status falls through to the tips branch.
				if (result.statusCode == HAS_BIND && isAdded()) {
					TipDialog.showConfirm(getString(R.string.common_text_message_tips),
					result.message,
					getString(R.string.common_text_input_again),
					getString(R.string.common_text_find_password),
					new TipDialogActivity.DialogActivityOnClickLisenter() {

					@Override
					public void onClick(int keyValue) {
						if (keyValue == DialogInterface.BUTTON_POSITIVE) {
							mMobileEditText.setText("");
							mIdentifyCodeEditText.setText("");
						} else {
							ShowWebPageActivity.showWebPage(getFragmentContainer(), "", ApiUtil.redirect_url(3));
						}
					}
				}, null);
				} else if (result.statusCode == COMMON_FAILER || result.statusCode == IDENTIFY_ERROR) {
					TipDialog.showAlert(result.message);
				} else {
					TipDialog.showTips(result.message);
				}
			}
		}
	}

	/**
	 * Asks the server to send an SMS code. The get-code button is disabled before this runs; on
	 * success the countdown re-enables it, and each failure branch re-enables it either at once or
	 * when its dialog is answered.
	 */
	private class GetIdentifyCodeTask extends SilentTask {

		private String mobile;

		public GetIdentifyCodeTask() {
			super(getFragmentContainer());
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Read here on the main thread, so doInBackground does not access the EditText.
			mobile = mMobileEditText.getText().toString().trim();
		}

		@Override
		protected DataItemResult doInBackground(String... params) {
			return ApiUser.get_phone_verifycode(
					mobile, IDENTIFY_TYPE, mIdentifyCode, mVerifyHash, 0);
		}

		@Override
		protected void onTaskFinished(DataItemResult result) {
			if (!result.hasError && isAdded()) {
				DataItemDetail itemDetail = result.detailInfo;
				// The server's time field sets the countdown length in seconds.
				startRecord(itemDetail.getInt("time"));
				TipDialog.showAlert(result.message);
			} else {
				if (result.statusCode == HAS_BIND && isAdded()) {
					TipDialog.showConfirm(getString(R.string.common_text_message_tips),
					result.message,
					getString(R.string.common_text_input_again),
					getString(R.string.common_text_find_password),
					new TipDialogActivity.DialogActivityOnClickLisenter() {

					@Override
					public void onClick(int keyValue) {
						if (keyValue == DialogInterface.BUTTON_POSITIVE) {
							mMobileEditText.setText("");
							mIdentifyCodeEditText.setText("");
							mGetIdentifyBtn.setEnabled(true);
						} else {
							ShowWebPageActivity.showWebPage(getFragmentContainer(), "", ApiUtil.redirect_url(3));
							mGetIdentifyBtn.setEnabled(true);
						}
					}
				}, false, null);
				} else if (result.statusCode == COMMON_FAILER && isAdded()) {
					// For status 0 the button is enabled again only by the dialog's positive
					// button.
					TipDialogNoBackActivity.showButtonDialog(getFragmentContainer(), false,
					getString(R.string.common_text_message_tips), result.message,
					getString(R.string.common_text_yes), "", "",
					new TipDialogActivity.DialogActivityOnClickLisenter() {

					@Override
					public void onClick(int keyValue) {
						if (keyValue == DialogInterface.BUTTON_POSITIVE) {
							mGetIdentifyBtn.setEnabled(true);
						}
					}
				}, null, false);
				} else {
					TipDialog.showTips(result.message);
					mGetIdentifyBtn.setEnabled(true);
				}
			}
		}
	}

	/**
	 * Loads a picture captcha. The image is hidden and cannot be tapped while loading, and both
	 * are restored whatever the result.
	 */
	private class GetIdentifyPictureTask extends SilentTask {

		public GetIdentifyPictureTask() {
			super(getFragmentContainer());
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mProgressBar.setVisibility(View.VISIBLE);
			mIdentifyPic.setVisibility(View.INVISIBLE);
			mIdentifyPic.setEnabled(false);
		}

		@Override
		protected DataItemResult doInBackground(String... params) {
			return ApiUtil.get_verification_info();
		}

		@Override
		protected void onTaskFinished(DataItemResult result) {
			mProgressBar.setVisibility(View.INVISIBLE);
			mIdentifyPic.setVisibility(View.VISIBLE);
			mIdentifyPic.setEnabled(true);
			if (!result.hasError) {
				// The hash is stored even when no image data comes back.
				mVerifyHash = result.detailInfo.getString("verify_hash");
				if (!"".equals(result.detailInfo.getString("verify_data"))) {
					// Falls back to the failure image when the data is empty or cannot be decoded.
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

	@Override
	public void onClick(View v) {
		// Blocks the tapped view for 300 ms to absorb double taps before any action runs.
		ButtonBlockUtil.block300ms(v);
		switch (v.getId()) {
			case R.id.goback:
				controlBackSwitcherView();
				break;

			case R.id.user_identify_picture:
				new GetIdentifyPictureTask().execute("");
				break;

			case R.id.get_identify_code:
				// Captured before the checks, so GetIdentifyCodeTask sends exactly what was typed
				// at tap time.
				mIdentifyCode = mIdentifyImgCodeEdittext.getText().toString().trim();
				if (mMobileEditText.getText().toString().trim().equals("")) {
					TipDialog.showAlert(getString(R.string.usermanager_register_tips_mobile_identify_input));
				} else {
					// A missing hash (no captcha loaded) gets the same prompt as an empty picture
					// code.
					if (!"".equals(mVerifyHash)) {
						if (mIdentifyCode.length() < 1) {
							TipDialog.showAlert(getString(R.string.usermanager_reset_verifyImgcode));
						} else {
							mGetIdentifyBtn.setEnabled(false);
							new GetIdentifyCodeTask().execute("");
						}
					} else {
						TipDialog.showAlert(getString(R.string.usermanager_reset_verifyImgcode));
					}
				}
				break;

			case R.id.mobile_next:
				comfirmRegister();
				break;
			case R.id.email_register_tv:
				SoftKeyboardUtil.hidenInputMethod(getFragmentContainer());
				UserEmailRegisterFragment.showEmailRegister(getFragmentContainer(), mCallback, mResumeActionType);
				break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed here and routed through the same exit check as the top-bar back button.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			controlBackSwitcherView();
			return true;
		}
		return false;
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		// Hides the login/register item only when it is the second item and the first is go-home.
		if (menu.size() > 1) {
			if (menu.hasVisibleItems()) {
				if (menu.getItem(0).getItemId() == R.id.gotohome) {
					if (menu.getItem(1).getItemId() == R.id.loginregister) {
						menu.getItem(1).setVisible(false);
					}
				}
			}
		}

	}

	/**
	 * True if any of the three inputs is non-empty after trimming, even if nothing was ever
	 * edited.
	 */
	private boolean dataHasChanged() {
		String mobile = mMobileEditText.getText().toString().trim();
		String identifyCode = mIdentifyCodeEditText.getText().toString().trim();
		String identifyPic = mIdentifyImgCodeEdittext.getText().toString().trim();
		return !"".equals(identifyCode) || !"".equals(mobile) || !"".equals(identifyPic);
	}

	private void controlBackSwitcherView() {
		SoftKeyboardUtil.hidenInputMethod(getFragmentContainer());
		// With input present, a confirmation dialog is shown; its positive button finishes the
		// whole container activity.
		if (dataHasChanged() && isAdded()) {
			TipDialog.showConfirm(getString(R.string.common_text_message_tips),
			getString(R.string.common_text_editor_exit_tips),
			new TipDialogActivity.DialogActivityOnClickLisenter() {
				@Override
				public void onClick(int keyValue) {
					switch (keyValue) {
						case DialogInterface.BUTTON_POSITIVE:
							getFragmentContainer().finish();
							break;
					}
				}
			});
		} else {
			onBackPressed();
		}
	}
}
