/*
 * Screen for recovering a forgotten password in one of two modes chosen by the launch extra
 * "type": email only, or mobile number plus a username or email. setupViews shows the layout for
 * that mode and attaches an email suggestion popup to that mode's email field. Comfirm validates
 * whichever layout is visible, hides the keyboard and starts FindPasswordTask. On success, a
 * confirm dialog can open ModifyUserPasswordActivity with the returned account id and close this
 * screen. The back key first closes an open popup, then asks for confirmation if any input field
 * holds text.
 */
package com.quaranor.android.business.usermanager;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaranor.android.R;
import com.quaranor.android.models.DataItemDetail;
import com.quaranor.android.models.DataItemResult;
import com.quaranor.android.models.DataMainProcess;
import com.quaranor.android.ui.BasicActivity;
import com.quaranor.android.ui.CommonPopWindows;
import com.quaranor.android.ui.CommonTextWatcher;
import com.quaranor.android.ui.Tips;
import com.quaranor.android.util.task_util.TipsTask;

import java.util.regex.Pattern;

/**
 * 
 * 忘记密码
 * 
 */
public class ForgetUserPasswordActivity extends BasicActivity implements
		View.OnClickListener {

	/**
	 * emailEditText is the email field in email mode, and useremailEditText is the optional email
	 * field in mobile mode.
	 */
	private EditText useremailEditText, usernameEditText, emailEditText,
			mobileEditText;
	private int type = EMAIL_FIND_PASSWORD;
	private LinearLayout emailLayout, mobileLayout;
	public static final int EMAIL_FIND_PASSWORD = 1;
	public static final int MOBILE_FIND_PASSWORD = 2;
	private CommonPopWindows popWindows;
	private Button comfirmButton;

	/**
	 * Starts the screen with the mode in the "type" extra, which onInitParams reads back.
	 */
	public static void ShowForgetUserPassword(Activity fromContext, int type) {
		Intent intent = new Intent();
		intent.setClass(fromContext, ForgetUserPasswordActivity.class);
		intent.putExtra("type", type);
		fromContext.startActivity(intent);
	}

	@Override
	protected void onInitParams(Bundle saveInstace) {
		// A missing extra falls back to email mode, and any value other than EMAIL_FIND_PASSWORD
		// selects the mobile layout through the else branch in setupViews.
		type = getIntent().getIntExtra("type", EMAIL_FIND_PASSWORD);
	}

	@Override
	protected void setupViews(Bundle saveInstance) {
		setContentView(R.layout.ui_user_forgetpass);
		setHasMenu(false);

		// 初始化基本界面控件
		emailLayout = (LinearLayout) findViewById(R.id.emailLayout);
		mobileLayout = (LinearLayout) findViewById(R.id.mobileLayout);

		emailEditText = (EditText) findViewById(R.id.useremail);

		mobileEditText = (EditText) findViewById(R.id.usermobile);
		useremailEditText = (EditText) findViewById(R.id.usermobile_email);
		usernameEditText = (EditText) findViewById(R.id.username);

		comfirmButton = (Button) findViewById(R.id.comfirmButton);
		comfirmButton.setOnClickListener(this);

		// 初始化邮箱下拉框
		if (type == EMAIL_FIND_PASSWORD) {
			emailLayout.setVisibility(View.VISIBLE);
			mobileLayout.setVisibility(View.GONE);
			popWindows = CommonPopWindows.ShowPopupWindow(ForgetUserPasswordActivity.this, emailEditText,
					R.id.useremail_clean, new CommonPopWindows.PopItemClick() {
						@Override
						public void onPopItemClick(final DataItemDetail item) {
							// Choosing a suggestion fills the email field on the UI thread and
							// puts the cursor at the end of the inserted text.
							ForgetUserPasswordActivity.this.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									emailEditText.setText(item.getString("value").toString());
									emailEditText.setSelection(emailEditText
											.getText().toString().length());
								}
							});

						}
					});
		} else {
			emailLayout.setVisibility(View.GONE);
			mobileLayout.setVisibility(View.VISIBLE);
			// Only mobile mode binds these two fields to their clear buttons; in both modes the
			// email field uses the clear id given to the popup.
			CommonTextWatcher.bind(mobileEditText, R.id.usermobile_clean);
			CommonTextWatcher.bind(usernameEditText, R.id.username_clean);
			popWindows = CommonPopWindows.ShowPopupWindow(ForgetUserPasswordActivity.this, useremailEditText,
					R.id.usermobile_email_clean, new CommonPopWindows.PopItemClick() {
						@Override
						public void onPopItemClick(final DataItemDetail item) {
							ForgetUserPasswordActivity.this.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									useremailEditText.setText(item.getString(
											"value").toString());
									useremailEditText.setSelection(useremailEditText
											.getText().toString().length());
								}
							});

						}
					});

		}

		// 设置 邮箱和用户名输入框 回车键触发确认
		emailEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView arg0, int arg1,
					KeyEvent arg2) {

				// The hardware key-down event is ignored and key-up triggers Comfirm. The soft
				// keyboard sends a null event, which triggers Comfirm directly. Either way one
				// press submits once, and nothing is submitted while an alert or the waiting
				// dialog is showing.
				if (!Tips.isAlertShowing() && !Tips.isWatingDialogShowing()) {

					if (arg2 != null && arg2.getAction() == KeyEvent.ACTION_DOWN) {
						// 内部处理KeyDown事件
					} else if (arg2 != null
							&& KeyEvent.ACTION_UP == arg2.getAction()) {
						// 动作为抬起时执行事件
						Comfirm();
						return false;
					} else {
						// 在硬件键盘下，一次点击事件，会触发2次回调，一次ActionDown，一次为ActionUp
						// 在软件键盘下，一次点击事件则只会触发一次，且keyEvent为null
						Comfirm();
					}
				}
				return true;
			}
		});

		usernameEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView arg0, int arg1,
					KeyEvent arg2) {

				// This listener checks only for an alert, but Comfirm repeats both dialog checks
				// before starting a request.
				if (!Tips.isAlertShowing()) {
					if (arg2 != null && arg2.getAction() == KeyEvent.ACTION_DOWN) {
						// 内部处理KeyDown事件
					} else if (arg2 != null
							&& KeyEvent.ACTION_UP == arg2.getAction()) {
						// 动作为抬起时执行事件
						Comfirm();
						return false;
					} else {
						// 在硬件键盘下，一次点击事件，会触发2次回调，一次ActionDown，一次为ActionUp
						// 在软件键盘下，一次点击事件则只会触发一次，且keyEvent为null
						Comfirm();
					}
				}
				return true;
			}
		});
	}

	/**
	 * Validation follows which layout is visible rather than the type field. An empty errmessage
	 * means the input passed.
	 */
	private void Comfirm() {
		String useremail = emailEditText.getText().toString().trim();
		String username = usernameEditText.getText().toString().trim();
		String mobile = mobileEditText.getText().toString().trim();
		String errmessage = "";
		if (emailLayout.getVisibility() == View.VISIBLE) {
			if ("".equals(useremail)) {
				errmessage = getString(R.string.usermanager_forgot_tips_email_must_input);
			} else if (!Pattern
					.compile(
							"(([0-9a-zA-Z]+)|([0-9a-zA-Z]+[_.0-9a-zA-Z-]*))@([a-zA-Z0-9-]+[.])+([a-zA-Z]{2}|net|com|gov|mil|org|edu|int|name|asia)")
					.matcher(useremail).matches()) {
				errmessage = getString(R.string.usermanager_forgot_tips_email_format_error);
			}

		} else {
			// In mobile mode the email comes from the mobile layout's field; the mobile number is
			// required, plus at least one of username or email.
			useremail = useremailEditText.getText().toString().trim();
			if ("".equals(mobile)) {
				errmessage = getString(R.string.usermanager_forgot_tips_mobile);
			} else if ("".equals(username) && "".equals(useremail)) {
				errmessage = getString(R.string.usermanager_forgot_info_optional_input);
			}
		}

		if (!"".equals(errmessage.trim())) {
			Tips.showAlert(errmessage);
		} else {
			// Hides the soft keyboard from the focused view before the request runs.
			View view = getCurrentFocus();
			InputMethodManager manager = ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE));
			if (manager != null && view != null) {
				if (manager.isActive()) {
					manager.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
				}
			}
			// No task is started while a dialog is already up, which prevents duplicate requests.
			if (!Tips.isWatingDialogShowing() && !Tips.isAlertShowing()) {
				FindPasswordTask task = new FindPasswordTask(this, username,
						useremail, mobile);
				// doInBackground ignores this argument; the request values travel in the task's
				// fields.
				task.execute(new String[] { "" });
			}
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.comfirmButton:
			Comfirm();
			break;
		}
	}

	/**
	 * 异步请求通知服务器
	 */
	private class FindPasswordTask extends TipsTask {

		private String username = "";
		private String email = "";
		private String mobile = "";

		public FindPasswordTask(BasicActivity activity, String username,
				String email, String mobile) {
			super(activity);
			this.username = username;
			this.email = email;
			this.mobile = mobile;

		}

		@Override
		protected DataItemResult doInBackground(String... uri) {
			// In email mode, username and mobile hold whatever trimmed text the hidden fields
			// contain.
			return DataMainProcess.user_find_password(username, email, mobile);
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected void onTaskFinished(final DataItemResult result) {
			// Only the positive button opens the modify-password screen with the accountid from
			// detailInfo and closes this one. A failure shows the server's message instead.
			if (!result.hasError) {
				Tips.showConfirm(getString(R.string.common_text_message_confirm),
						result.message,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								if (which == DialogInterface.BUTTON_POSITIVE) {
									ModifyUserPasswordActivity
											.ShowModifyUserPassword(
													ForgetUserPasswordActivity.this,
													true,
													result.detailInfo
															.getString("accountid"));
									ForgetUserPasswordActivity.this.finish();
								}
							}
						});

			} else {
				Tips.showAlert(result.message);
			}
		}
	}

	private boolean dataHasChanged() {
		String useremail = emailEditText.getText().toString().trim();
		String username = usernameEditText.getText().toString().trim();
		String mobile = mobileEditText.getText().toString().trim();
		// Only these three fields are checked; text in the mobile layout's email field does not
		// count as a change.
		if ("".equals(useremail) && "".equals(username) && "".equals(mobile)) {
			return false;
		} else {
			return true;
		}
	}

	@Override
	protected void backToParentActivity() {
		// With text present, the screen closes only when the user confirms with the positive
		// button.
		if (dataHasChanged()) {
			Tips.showConfirm(getString(R.string.common_text_message_tips), getString(R.string.common_text_editor_exit_tips),
					getString(R.string.common_text_sure),
					getString(R.string.common_text_cancel), new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							if (arg1 == DialogInterface.BUTTON_POSITIVE) {
								ForgetUserPasswordActivity.this.finish();
							}
						}
					}, null);
		} else {
			finish();
		}

	}

	@Override
	public void finish() {
		super.finish();
		// Hiding the popup here makes it close together with the screen.
		if (popWindows != null) {
			popWindows.hidden();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key closes a visible popup and consumes the key; only without one does it reach
		// the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK && popWindows != null
				&& popWindows.hasShowing()) {
			popWindows.hidden();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

}
