/*
 * Runs the screen for changing the user's email. Setup loads a verification picture in the
 * background, which stores a verify hash and shows the decoded image. The user types an email, or
 * picks one from the popup, and the code from the picture. The save button or the editor action
 * calls modifyEmail, which checks the input and starts the submit task. That task sends the email,
 * the hash and the code, and on success stores the email in UserCoreInfo and returns it to the
 * caller in the result bundle.
 */
package com.quaranor.android.business.usermanager;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quaranor.android.R;
import com.quaranor.android.api.ApiUser;
import com.quaranor.android.api.ApiUtil;
import com.quaranor.android.ui.CommonPopWindows;
import com.quaranor.android.ui.CommonTextWatcher;
import com.quaranor.android.ui.JobBasicActivity;
import com.quaranor.android.ui.ProgressTipsTask;
import com.quaranor.android.util.ActivityHashCodeUtil;
import com.quaranor.android.util.SoftKeyboardUtil;
import com.quaranor.android.views.CommonTopView;
import com.quaranor.android.views.dialog.TipDialog;
import com.cysanix.lib_v1.data.DataItemDetail;
import com.cysanix.lib_v1.data.DataItemResult;
import com.cysanix.lib_v1.data.encoding.Base64;
import com.cysanix.lib_v1.misc.BitmapUtil;
import com.cysanix.lib_v1.task.SilentTask;

/*
 * 修改邮箱
 * */
public class ModifyUserEMailActivity extends JobBasicActivity implements
		View.OnClickListener {
	// 标题部分
	private CommonTopView mTopView;
	
	private TextView mEmailHintTextView;
	private ProgressBar mProgressBar;
	// 输入框部分
	private EditText mNewEmailEdittext;
	private ImageView mIdentifyPic;
	private EditText mIdentifyCodeEdittext;
	// 邮箱选择弹出框
	private CommonPopWindows mPopWindows;
	// 数据比特流
	private byte[] mBs;
	/**
	 * Holds an empty string until a picture fetch succeeds, and modifyEmail refuses to submit
	 * while it is empty. A failed refetch leaves the previous hash in place.
	 */
	private String mVerifyHash = "";
	/**
	 * This field and mIdentifyCode are filled from the trimmed inputs by modifyEmail just before
	 * submitting, and set_new_email_task reads these fields rather than the inputs.
	 */
	private String mNewEmail = "";
	private String mIdentifyCode = "";

	public static void showModifyUserEMail(Activity rootActivity) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		intent.setClass(rootActivity, ModifyUserEMailActivity.class);
		intent.putExtras(bundle);
		// The request code is derived from the caller's class, and the extras bundle is empty.
		rootActivity.startActivityForResult(intent,
				ActivityHashCodeUtil.getActivityResultCode(rootActivity
						.getClass()));
	}

	@Override
	protected void onInitParams(Bundle bundle) {

	}

	@Override
	protected void setupViews(Bundle savedInstanceState) {
		setContentView(R.layout.ui_modify_user_email);
		setHasMenu(false);
		mTopView = (CommonTopView) findViewById(R.id.topView);
		mEmailHintTextView = (TextView) findViewById(R.id.modify_email_hit_txt);
		mNewEmailEdittext = (EditText) findViewById(R.id.user_new_email);
		mIdentifyCodeEdittext = (EditText) findViewById(R.id.user_identify_confirm);
		mIdentifyPic = (ImageView) findViewById(R.id.user_identify_picture);
		mProgressBar = (ProgressBar) findViewById(R.id.loading_progressbar);
		// 设置监听
		mIdentifyPic.setOnClickListener(this);
		CommonTextWatcher.bind(mNewEmailEdittext, R.id.new_email_content_clean);
		CommonTextWatcher.bind(mIdentifyCodeEdittext,
				R.id.confirm_identify_content_clean);
		mTopView.setRightTitle(getString(R.string.common_text_save));
		mTopView.setRightButtonClick(true);
		// 顶部提示语
		mEmailHintTextView
				.setText(getString(R.string.usermanager_email_title_modify_hint_txt));
		// 创建邮件选择弹出框
		mPopWindows = CommonPopWindows.ShowPopupWindow(this,
				mNewEmailEdittext, R.id.email_content_clean,
				new CommonPopWindows.PopItemClick() {

					@Override
					public void onPopItemClick(final DataItemDetail item) {
						// The view updates are posted to the UI thread because they change the
						// input fields.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								String email = item.getString("value");
								// 设置邮箱
								mNewEmailEdittext.setText(email);
								// 跳转验证码输入框
								mIdentifyCodeEdittext.requestFocus();
								mIdentifyCodeEdittext.setFocusable(true);
								// Puts the cursor after any code text that is already typed.
								mIdentifyCodeEdittext
										.setSelection(mIdentifyCodeEdittext
												.getText().toString().length());
							}
						});
					}
				});
		// 输入监听
		mIdentifyCodeEdittext
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						// Consumes the action without submitting while an alert or waiting dialog
						// is up. A key event's DOWN is also swallowed, so a hardware Enter submits
						// once, on UP. A soft-keyboard action arrives with a null event and
						// submits directly.
						if (TipDialog.isAlertShowing()
								|| TipDialog.isWatingDialogShowing()) {
							return true;
						} else if (event != null
								&& event.getAction() == KeyEvent.ACTION_DOWN) {
							return true;
						} else if (event != null
								&& KeyEvent.ACTION_UP == event.getAction()) {
							modifyEmail();
							return false;
						} else {
							modifyEmail();
						}
						return true;
					}
				});
		// 设置验证码传递，普通getApi请求，获取验证码图片
		new get_identify_picture_task().execute("");
	}

	/**
	 * 返回键被点击时的处理
	 */
	@Override
	protected void backToParentActivity() {
		// Any non-empty trimmed input shows a confirm dialog instead of finishing. With both
		// fields empty, the keyboard is hidden and the screen closes.
		if (dataHasChanged()) {
			// 提示数据有改动
			TipDialog
					.showConfirm(
							getString(R.string.common_text_message_tips_chinese),
							getString(R.string.common_text_editor_exit_tips_chinese),
							getString(R.string.common_text_sure_chinese),
							getString(R.string.common_text_cancel_chinese),
							true);
		} else {
			SoftKeyboardUtil.hidenInputMethod(this);
			finish();
		}
	}

	@Override
	protected void onBasicActivityResult(int requestCode, Bundle data) {
		// The screen closes only when the returned bundle sets isBackForResult to true.
		if (data.getBoolean("isBackForResult"))// 是否返回
		{
			SoftKeyboardUtil.hidenInputMethod(this);
			finish();
		}
	}

	/**
	 * 检查合法性
	 */
	private void modifyEmail() {
		mIdentifyCode = mIdentifyCodeEdittext.getText().toString().trim();
		mNewEmail = mNewEmailEdittext.getText().toString().trim();
		// Checks run in order (email, hash, code), and only the first failure is reported. For
		// example, a typed email and code with an empty hash yields the picture tip.
		if (mNewEmail.length() < 1) {
			TipDialog
					.showAlert(getString(R.string.common_text_message_tips_chinese),
							getString(R.string.usermanager_email_email_error),
							getString(R.string.common_text_sure_chinese));
		} else if ("".equals(mVerifyHash)) {
			// 确保取得验证码
			TipDialog
					.showTips(getString(R.string.usermanager_login_tips_code_picture_must_input));
		} else if (mIdentifyCode.length() < 1) {
			// 验证码为空
			TipDialog
					.showAlert(getString(R.string.common_text_message_tips_chinese),
							getString(R.string.usermanager_email_identify_error),
							getString(R.string.common_text_sure_chinese));
		} else {
			// 确保键盘消失
			SoftKeyboardUtil.hidenInputMethod(this);
			// 向服务器提交新邮箱
			new set_new_email_task().execute("");
		}
	}

	@Override
	public void onClick(View v) {
		// Turns the tapped view off for 300 ms so that quick repeat taps don't start a second save
		// or picture fetch.
		ButtonBlockUtil.block300ms(v);
		if (v.getId() == R.id.rightButton) {
			// 点击保存
			modifyEmail();
		} else if (v == mIdentifyPic) {
			// 点击验证码图片
			new get_identify_picture_task().execute("");
		}
	}

	/**
	 * 隐藏邮箱选择弹出框
	 */
	@Override
	public void finish() {
		super.finish();
		// The popup is hidden after super.finish() so it doesn't stay on screen once the activity
		// has ended.
		if (mPopWindows != null) {
			mPopWindows.hidden();
		}
	}

	/**
	 * 检查输入框是否发生变化
	 **/
	private boolean dataHasChanged() {
		// These locals shadow the fields, so the check doesn't overwrite the values captured by
		// modifyEmail.
		String mNewEmail = mNewEmailEdittext.getText().toString().trim();
		String mIndentifyCode = mIdentifyCodeEdittext.getText().toString()
				.trim();
		if (!"".equals(mNewEmail) || !"".equals(mIndentifyCode)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 监听返回键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 是否有showing的窗口
		if (keyCode == KeyEvent.KEYCODE_BACK && mPopWindows != null
				&& mPopWindows.hasShowing()) {
			mPopWindows.hidden();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 保存新邮箱
	 */
	private class set_new_email_task extends ProgressTipsTask {

		public set_new_email_task() {
			super(ModifyUserEMailActivity.this);
		}

		@Override
		protected DataItemResult doInBackground(String... params) {
			// Sends the values stored by modifyEmail together with the hash from the latest
			// successful picture fetch.
			return ApiUser.modify_user_email(mNewEmail, mVerifyHash,
					mIdentifyCode);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			TipDialog
					.showWaitingTips(getString(R.string.common_text_tips_processing_chinese));
		}

		@Override
		protected void onTaskFinished(DataItemResult result) {
			// On success, the stored email and the bind flag are updated before the alert shows
			// and the result returns to the caller.
			if (!result.hasError) {
				// 成功
				UserCoreInfo.setEmail(mNewEmail);
				UserCoreInfo.setBindEmail(true);
				TipDialog
						.showAlert(
								getString(R.string.common_text_message_tips_chinese),
								getString(R.string.usermanager_email_modify_success),
								getString(R.string.common_text_sure_chinese));
				// 数据返回
				finishSetResult();
			} else {
				// 失败
				if (result.message != null && result.message.length() > 0) {
					// A non-empty server message is shown; otherwise the generic failure text is
					// used.
					TipDialog
							.showAlert(
									getString(R.string.common_text_message_tips_chinese),
									result.message,
									getString(R.string.common_text_sure_chinese));
				} else {
					TipDialog
							.showAlert(
									getString(R.string.common_text_message_tips_chinese),
									getString(R.string.usermanager_email_modify_failed),
									getString(R.string.common_text_sure_chinese));
				}
			}
		}
	}

	/**
	 * 获取验证码图片
	 */
	private class get_identify_picture_task extends SilentTask {

		public get_identify_picture_task() {
			super(ModifyUserEMailActivity.this);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// 进度条显示
			mProgressBar.setVisibility(View.VISIBLE);
			// 暂时隐藏图像
			mIdentifyPic.setVisibility(View.INVISIBLE);
			// 暂时无法点击
			mIdentifyPic.setEnabled(false);
		}

		@Override
		protected DataItemResult doInBackground(String... params) {
			return ApiUtil.get_verification_info();
		}

		@Override
		protected void onTaskFinished(DataItemResult result) {
			// 界面回复
			mProgressBar.setVisibility(View.INVISIBLE);
			mIdentifyPic.setVisibility(View.VISIBLE);
			mIdentifyPic.setEnabled(true);
			if (!result.hasError) {
				// 取得校验hash
				mVerifyHash = result.detailInfo.getString("verify_hash");
				if (!"".equals(result.detailInfo.getString("verify_data"))) {
					// 获得图像数据的比特流
					mBs = Base64.decode(result.detailInfo
							.getString("verify_data"));
					// A null decode result shows the failure image instead of a bitmap.
					if (mBs != null) {
						// 直接将比特流转换为图像
						mIdentifyPic.setImageBitmap(BitmapUtil
								.getBitmapForBytes(mBs, -1, -1));
					} else {
						// 比特流存在问题
						mIdentifyPic
								.setImageResource(R.drawable.my51job_email_identifying_fail);
					}
				} else {
					// 图片不存在
					mIdentifyPic
							.setImageResource(R.drawable.my51job_email_identifying_fail);
				}
			} else {
				// On error, mVerifyHash keeps its previous value and the server's message is shown
				// in an alert.
				mIdentifyPic
						.setImageResource(R.drawable.my51job_email_identifying_fail);
				TipDialog
						.showAlert(getString(R.string.common_text_message_tips_chinese),
								result.message,
								getString(R.string.common_text_sure_chinese));
			}
		}
	}

	/**
	 * 传递新的邮箱参数，并且结束界面
	 */
	private void finishSetResult() {
		// The new email goes back under the key "email", with the result code derived from this
		// activity's class.
		Bundle bundle = new Bundle();
		bundle.putString("email", mNewEmail);
		BasicActivityFinish(
				ActivityHashCodeUtil
						.getActivityResultCode(ModifyUserEMailActivity.class),
				bundle);
	}
}
