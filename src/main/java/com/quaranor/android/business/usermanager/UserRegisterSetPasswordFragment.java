/*
 * Collects and confirms the password for the last step of registration by phone or by email, then
 * runs the registration request off the UI thread and signs the user in on success.
 * showRegisterSetPassWord packs the callback, the flow type and the two values from earlier steps
 * into the launch extras, and setupView reads them back into fields before wiring the views. The
 * confirm button and the keyboard action on the confirm field both lead to comfirmRegister, and
 * the back button and back key both lead to controlBackSwitcherView. UserRegisterUtil reads the
 * outer fields mRegisterType, mCallback and mResumeActionType, so setupView must have run before a
 * task is started.
 */
package com.quaranor.android.business.usermanager;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.quaranor.android.R;
import com.quaranor.android.api.ApiUser;
import com.quaranor.android.pages.resumecenter.fcreate.ResumeFirstCreateActivity;
import com.quaranor.android.ui.CommonTextWatcher;
import com.quaranor.android.ui.JobBasicFragment;
import com.quaranor.android.ui.ProgressTipsTask;
import com.quaranor.android.util.SoftKeyboardUtil;
import com.quaranor.android.views.CommonWhiteTopView;
import com.quaranor.android.views.dialog.TipDialog;
import com.quaranor.android.views.dialog.TipDialogActivity;
import com.cysanix.lib_v1.app.AppActivities;
import com.cysanix.lib_v1.app.AppCoreInfo;
import com.cysanix.lib_v1.data.DataItemResult;
import com.cysanix.lib_v1.data.ObjectSessionStore;
import com.cysanix.lib_v2.FragmentContainer;
import com.cysanix.lib_v2.annotations.LayoutID;

@LayoutID(R.layout.fragment_user_register_set_password)
public class UserRegisterSetPasswordFragment extends JobBasicFragment implements View.OnClickListener {

	private CommonWhiteTopView mTopView;
	private EditText mPasswordEditText;
	private EditText mPasswordConfirmEditText;
	private Button mRegisterBtn;
	/**
	 * Passed as the first value to UserRegisterUtil: the mobile number in the phone flow, the
	 * email address in the email flow.
	 */
	private String mPhoneOrName;
	/**
	 * Second value for UserRegisterUtil: the verification code in the phone flow, the user name in
	 * the email flow.
	 */
	private String mCodeOrName;
	private boolean mRegisterType; // true为手机注册 false邮箱注册
	private int mResumeActionType;
	/**
	 * Taken out of ObjectSessionStore in setupView and set to null after its one onLoginSuccess
	 * call, so it fires at most once per fragment.
	 */
	private UserLoginActivity.UserLoginCallBack mCallback;

	public static void showRegisterSetPassWord(Activity activity, final UserLoginActivity.UserLoginCallBack callback, int resumeActionType, boolean registeType, String phoneOrEmail, String codeOrName)
	{
		Intent intent = new Intent(activity, FragmentContainer.UserRegister.class);
		intent.putExtra("fragment", UserRegisterSetPasswordFragment.class);

		Bundle bundle = new Bundle();
		// Only the key string from ObjectSessionStore travels in the Bundle; setupView pops the
		// object back with the same "callback" extra name.
		bundle.putString("callback", ObjectSessionStore.insertObject(callback));
		bundle.putInt("resumeActionType", resumeActionType);
		bundle.putBoolean("registeType", registeType);
		bundle.putString("phoneOrEmail", phoneOrEmail);
		bundle.putString("codeOrName", codeOrName);
		
		intent.putExtras(bundle);
		activity.startActivity(intent);
	}
	
	@Override
	protected void setupView(View layout, Bundle savedInstanceState) {
		// The extra names read here must match those written in showRegisterSetPassWord; without
		// arguments the fields keep their defaults (null strings, false, 0), and false means the
		// email flow.
		if (getArguments() != null) {
			mCallback = (UserLoginActivity.UserLoginCallBack) ObjectSessionStore.popObject(getArguments().getString("callback"));
			mResumeActionType = getArguments().getInt("resumeActionType");
			mPhoneOrName = getArguments().getString("phoneOrEmail");
			mCodeOrName = getArguments().getString("codeOrName");
			mRegisterType = getArguments().getBoolean("registeType");
		}

		// 初始化顶部按钮
		mTopView = (CommonWhiteTopView) findViewById(R.id.topView);
		mTopView.setAppTitle(R.string.usermanager_register_top_title_txt);
		mTopView.getGoBackButton().setOnClickListener(this);

		forceTopView(mTopView);

		// 初始化密码框
		mPasswordEditText = (EditText) findViewById(R.id.register_password);
		CommonTextWatcher.bind(mPasswordEditText, R.id.password_content_clean);
		mPasswordConfirmEditText = (EditText) findViewById(R.id.register_password_confrim);
		CommonTextWatcher.bind(mPasswordConfirmEditText,
				R.id.password_confrim_content_clean);
		
		// 初始化提交
		mRegisterBtn = (Button) findViewById(R.id.register_done);
		mRegisterBtn.setOnClickListener(this);
		
		// While an alert or waiting dialog is shown nothing runs and the event is consumed. A
		// key-down event is consumed without action, the matching key-up confirms and returns
		// false, and an action with no key event (the IME action button) confirms and returns
		// true.
		mPasswordConfirmEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				boolean consumed = true;
				if (!TipDialog.isAlertShowing()
						&& !TipDialog.isWatingDialogShowing()) {
					if (event != null
							&& KeyEvent.ACTION_DOWN == event.getAction()) {
						// 按下时不处理，等待抬起
					} else if (event != null
							&& KeyEvent.ACTION_UP == event.getAction()) {
						
						comfirmRegister();
						
						consumed = false;
					} else {
						
						comfirmRegister();

					}
				}
				return consumed;
			}
		});
	}

	@Override
	public void onClick(View v) {
		ButtonBlockUtil.block300ms(v);
		switch (v.getId()) {
		case R.id.goback:
			controlBackSwitcherView();
			break;
		case R.id.register_done:
			comfirmRegister();
			break;
		default:
			break;
		}
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean stop = false;
		// The back key is always consumed here and goes through the unsaved-input check instead of
		// closing at once; other keys return false.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			stop = true;
			controlBackSwitcherView();
		}
		return stop;
	}
	

	/**
	 * Background task for the registration request; it reads mRegisterType from the fragment, so
	 * the constructor and doInBackground always pick the same flow.
	 */
	private class UserRegisterUtil extends ProgressTipsTask {
		private String userName = "";
		private String email = "";
		private String password = "";
		private String mobile ="";
		private String verifyCode ="";

		public UserRegisterUtil(String value1, String value2, String value3) {
			super(getFragmentContainer());
			// In the phone flow the three values map to mobile, verifyCode and password; in the
			// email flow to email, userName and password, and the unused pair stays empty.
			if(mRegisterType){
				mobile = value1;
				verifyCode = value2;
				password = value3;
			}else{
				email = value1;
				userName = value2;
				password = value3;
			}
		}

		@Override
		protected DataItemResult doInBackground(String... params) {
			return mRegisterType ? ApiUser.register_byphone(mobile, verifyCode,
					password) : ApiUser.register_byemail(email, userName,
					password);
		}

		@Override
		protected void onTaskFinished(DataItemResult result) {
			// On error only an alert is shown, so the user stays on this page and can retry.
			if (result.hasError) {
				TipDialog.showAlert(result.message);
			} else {
				// The login name is the mobile in the phone flow and the chosen user name in the
				// email flow, while the displayed name comes from the server's "username" field.
				UserCoreInfo.setUserName(mRegisterType?mobile:userName);
				UserCoreInfo.setDisplayUserName(result.detailInfo
						.getString("username"));
				UserCoreInfo.setPassword(password);
				if (mRegisterType) {
					// The mobile or email is written into the result detail before
					// setUserLoginInfo, so the stored login info carries the contact that was just
					// bound.
					result.detailInfo.setStringValue("mobilephone", mobile);
					UserCoreInfo.setBindMobilephone(true);
				} else {
					result.detailInfo.setStringValue("email", email);
					UserCoreInfo.setBindEmail(true);
				}
				UserCoreInfo.setUserLoginInfo(result, false, 1);
				// The login time is stored under the account id, which is read after
				// setUserLoginInfo has stored the new login.
				AppCoreInfo.getCoreDB().setIntValue("CORE_USER_LOGIN_TIME",
						UserCoreInfo.getAccountid(), UserLoginUtil
								.getTime(System.currentTimeMillis()));
				TipDialog.showTips(result.message);		
				
				if(mCallback != null){
					mCallback.onLoginSuccess();
					mCallback = null;
				}
				
				// Both this page's container and the login screen are closed before resume
				// creation opens, so backing out of it does not return into the registration flow.
				AppActivities.finishTheActivity(getFragmentContainer().getClass());
				AppActivities.finishTheActivity(UserLoginActivity.class);			
								
				ResumeFirstCreateActivity.showActivity(getFragmentContainer(), mResumeActionType, "");				
			}
		}
	}
	
	/**
	 * Checks the trimmed passwords in order (empty password, empty confirmation, mismatch) and
	 * shows one alert for the first failure. For example "abc " and "abc" pass, because both trim
	 * to "abc".
	 */
	private void comfirmRegister()
	{
		String pwd = mPasswordEditText.getText().toString().trim();
		String pwdCopy = mPasswordConfirmEditText.getText().toString().trim();

		if ("".equals(pwd)) {
			TipDialog
					.showAlert(getString(R.string.usermanager_login_tips_password_must_input));
		} else if ("".equals(pwdCopy.trim())) {
			TipDialog
					.showAlert(getString(R.string.usermanager_password_tips_re_must_input));
		} else if (!pwdCopy.equals(pwd)) {
			TipDialog
					.showAlert(getString(R.string.usermanager_password_tips_not_fit));
		} else {

			ButtonBlockUtil.block300ms(mRegisterBtn);
			
			SoftKeyboardUtil.hidenInputMethod(getFragmentContainer());

			// The trimmed password is what gets sent; the "" argument is ignored by
			// doInBackground.
			new UserRegisterUtil(mPhoneOrName, mCodeOrName, pwd).execute("");

		}
	}
	
	/**
	 * Asks before leaving when either password field has text; only the dialog's -1 key value goes
	 * back, and any other choice stays on the page.
	 */
	private void controlBackSwitcherView() {
		SoftKeyboardUtil.hidenInputMethod(getFragmentContainer());
		if (dataHasChanged() && isAdded()) {
			TipDialog.showConfirm(getString(R.string.common_text_message_tips),
					getString(R.string.common_text_editor_exit_tips),
					new TipDialogActivity.DialogActivityOnClickLisenter() {

						@Override
						public void onClick(int keyValue) {
							switch (keyValue) {
							case -1:
								onBackPressed();
								break;
							default:
								break;
							}
						}
					});
		} else {
			onBackPressed();
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	/**
	 * Whitespace-only input counts as unchanged because both values are trimmed.
	 */
	private boolean dataHasChanged() {
		boolean hasChanged = false;
		String pwd = mPasswordEditText.getText().toString().trim();
		String pwdCopy = mPasswordConfirmEditText.getText().toString().trim();
		if (!"".equals(pwd) || !"".equals(pwdCopy)) {
			hasChanged = true;
		}
		return hasChanged;
	}
}
