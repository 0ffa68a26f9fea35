/*
 * Runs the login screen. Static helpers open it, sometimes after a dialog, storing the caller's
 * UserLoginCallBack in ObjectSessionStore and passing its key and a resume-action type through the
 * intent extras. userLogin checks the fields and starts UserLoginTask. That task's result either
 * completes the login (it stores the credentials, then fires the callback at once or after a
 * confirm page or phone binding) or picks a recovery path by status code. A captcha token and its
 * image are shared through mVerifytoken and mBs by the login task, get_identify_picture_task and
 * userLogin, which asks for the token and code only while the captcha row is visible.
 */
package com.quaranor.android.business.usermanager;

import android.content.DialogInterface;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.quaranor.android.R;
import com.quaranor.android.api.ApiUser;
import com.quaranor.android.api.ApiUtil;
import com.quaranor.android.business.usermanager.ModifyUserMobileActivity.UserBindCallBack;
import com.quaranor.android.ui.CommonTextWatcher;
import com.quaranor.android.ui.JobBasicActivity;
import com.quaranor.android.ui.ProgressTipsTask;
import com.quaranor.android.ui.ShowCheckPageActivity;
import com.quaranor.android.ui.ShowCheckPageActivity.ResumeWebFinishCallBack;
import com.quaranor.android.ui.ShowWebPageActivity;
import com.quaranor.android.util.ActivityHashCodeUtil;
import com.quaranor.android.util.SoftKeyboardUtil;
import com.quaranor.android.views.CommonTopView;
import com.quaranor.android.views.dialog.TipDialog;
import com.quaranor.android.views.dialog.TipDialogActivity.DialogActivityOnClickLisenter;
import com.cysanix.lib_v1.app.AppActivities;
import com.cysanix.lib_v1.app.AppCoreInfo;
import com.cysanix.lib_v1.data.DataItemResult;
import com.cysanix.lib_v1.data.ObjectSessionStore;
import com.cysanix.lib_v1.data.encoding.Base64;
import com.cysanix.lib_v1.misc.BitmapUtil;
import com.cysanix.lib_v1.task.SilentTask;
import com.cysanix.lib_v2.FragmentContainer;

public class UserLoginActivity extends JobBasicActivity implements View.OnClickListener{

	/**
	 * These status codes are compared with result.statusCode only after isValidDetailData() fails;
	 * any other failing code falls through to a plain message.
	 */
	private static final int CONTINTE_TOW_ERROR=2;//验证令牌有效，密码错误(立即重置密码，立即登录)
	private static final int CRASH_ERROR=3;//个人信息与其他用户重复，请重新设置
	private static final int INPUT_WRONG_IDENTIFY =4;//密码错误，需要填写验证码
	private static final int LOCKED_USER = 5;//使用指定号码手机号码登录
	/**
	 * Sent as the type argument when fetching a fresh captcha image.
	 */
	private static final String IDENTIFY_TYPE = "1";//验证码的类别

	/**
	 * goBack finishes with this code and onBasicActivityResult compares against it; both derive it
	 * from FragmentContainer's class hash, so they agree within the process.
	 */
	private static final int ACTIVITY_RESULT_CODE = FragmentContainer.class.hashCode()+0;
	
	/**
	 * Notified after a successful login; every path nulls mCallback right after calling it, so a
	 * later path cannot fire it again.
	 */
	public static interface UserLoginCallBack {
		void onLoginSuccess();
	}
	private UserLoginCallBack mCallback = null;
	/**
	 * Type received through the intent extras; it is only forwarded to the registration screen.
	 */
	private int mResumeActionType;
	/**
	 * Empty means no captcha token has been received. userLogin refuses to submit while the
	 * captcha row is visible and this is still empty, and UserLoginTask sends whatever value it
	 * holds.
	 */
	private String mVerifytoken = "";
	/**
	 * Last decoded captcha bytes; a null from Base64.decode selects the failure drawable instead
	 * of a bitmap.
	 */
	private byte[] mBs;
	/**
	 * False means the password is masked; the visibility button flips it.
	 */
	boolean mIsShow =false;//密码显示隐藏

	//UI组件
	private CommonTopView mTopView;
	private Button mLogin = null;
	private EditText mUserName = null;
	private EditText mPassWord = null;
	private ImageButton mPassVisible;

	//验证码控件
	private LinearLayout mIdentifyLayout;
	private ImageView mIdentifyPic;
	private ProgressBar mProgressBar;
	private EditText mIdentifyCodeEdittext;

	/**
	 * Uses 0 as the resume-action type.
	 */
	public static void RequireLogin(final Activity rootActivity, final UserLoginCallBack callback) {
		RequireLogin(rootActivity, callback, 0);
	}
	public static void RequireLogin(final Activity rootActivity, final UserLoginCallBack callback, int type) {
		//没有回调时直接打开登录页面，否则先提示需要登录
		if(callback==null) {
			showLoginActivity(rootActivity, callback, type);
		}else{
			// The listener ignores the value of which, so any button that reaches onClick opens
			// the login screen.
			TipDialog.showAlert(AppCoreInfo.getString(R.string.usermanager_login_tips_should_login), new DialogActivityOnClickLisenter() {			
				@Override
				public void onClick(int which) {
					showLoginActivity(rootActivity, callback, type);
				}
			});
		}
	}
	/**
	 * Only shows the confirm dialog; any follow-up is left to the supplied listener.
	 */
	public static void requireLoginConfirm(final DialogActivityOnClickLisenter listener ,int type) {
		TipDialog.showConfirm(AppCoreInfo.getString(R.string.usermanager_login_tips_should_login),listener);
	}
	public static void applyJobsRequireLogin(final Activity rootActivity, final UserLoginCallBack callback, int type) {
		//没有回调时直接打开登录页面，否则先确认是否立即登录
		if(callback==null) {
			showLoginActivity(rootActivity, callback, type);
		}else{
			TipDialog.showConfirm(AppCoreInfo.getString(R.string.common_text_message_confirm), AppCoreInfo.getString(R.string.usermanager_login_tips_applyjobs_should_login_now), AppCoreInfo.getString(R.string.common_text_login_now), AppCoreInfo.getString(R.string.common_text_no_thanks), new DialogActivityOnClickLisenter() {			
				@Override
				public void onClick(int which) {
					switch (which) {
					// -1 is the value of DialogInterface.BUTTON_POSITIVE, which the LOCKED_USER
					// branch checks by name; any other value leaves the login screen closed.
					case -1:
						UserLoginActivity.showLoginActivity(rootActivity, callback, type);
						break;
					default:
						break;
					}
				}
			},null);
		}
	}

	public static void showLoginActivity(Context context,UserLoginCallBack callback)
	{
		showLoginActivity(context, callback, 0);
	}
	/**
	 * A callback object cannot travel in a Bundle, so it is stored in ObjectSessionStore and only
	 * its returned key is passed; onInitParams pops it back out.
	 */
	public static void showLoginActivity(Context context,UserLoginCallBack callback, int type)
	{
		Bundle bundle = new Bundle();
		if (callback!=null) {
			bundle.putString("callback", ObjectSessionStore.insertObject(callback));
		}
		bundle.putInt("ResumeActionType", type);

		Intent intent = new Intent();

		// Android requires this flag when the given Context is not an Activity, such as an
		// application context.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setClass(context, UserLoginActivity.class);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		ButtonBlockUtil.block300ms(v);
		switch (v.getId())
		{
		case R.id.rightButton: // 注册
			// Passes the same callback and type on, so the registration flow can finish the same
			// pending action.
			UserMobileRegisterFragment.showMobileRegister(this,mCallback,mResumeActionType);
			break;
			case R.id.password_button_visible:  //密码显示和隐藏
				if (!mIsShow) {
					// 显示密码
					mPassWord.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
					mPassVisible.setImageResource(R.drawable.password_show);
					// Puts the cursor back at the end of the text after the transformation swap;
					// the hide branch does the same.
					mPassWord.setSelection(mPassWord.getText().length());
					mIsShow=true;
				} else {
					// 隐藏密码
					mPassWord.setTransformationMethod(PasswordTransformationMethod.getInstance());
					mPassVisible.setImageResource(R.drawable.password_hide);
					mPassWord.setSelection(mPassWord.getText().length());
					mIsShow=false;
				}
				break;
			case R.id.login_identify_picture: //重新获取验证码
				// The task disables the picture until it finishes, so repeated taps cannot start
				// overlapping fetches.
				new get_identify_picture_task().execute("");
				break;
			case R.id.login:   //登录
				userLogin();
				break;
			case R.id.login_forget_pass: //忘记密码
				ShowWebPageActivity.showWebPage(this,getString(R.string.usermanager_login_text_reset_password),
						ApiUtil.redirect_url(3));
			break;
			default:
				break;
		}
	}
	@Override
	protected void onInitParams(Bundle bundle) {	
		// Pops the callback by the key that showLoginActivity stored; Bundle.getInt returns 0 when
		// the type extra is absent.
		mCallback = (UserLoginCallBack)ObjectSessionStore.popObject((bundle.getString("callback")));
		mResumeActionType = bundle.getInt("ResumeActionType");
	}

	@Override
	protected void setupViews(Bundle savedInstanceState)
	{
		setContentView(R.layout.ui_user_login);
		mTopView = (CommonTopView)findViewById(R.id.topView);
		mTopView.setRightTitle(getString(R.string.usermanager_login_button_login));
		mTopView.setRightButtonClick(true);
		mLogin = (Button)findViewById(R.id.login);
		mLogin.setOnClickListener(this);
		mUserName = (EditText) findViewById(R.id.login_username);
		CommonTextWatcher.bind(mUserName, R.id.username_content_clean);
		// Prefills both fields from the stored credentials, which UserLoginTask saves after each
		// successful login.
		mUserName.setText(UserCoreInfo.getUserName());
		mUserName.setSelection(mUserName.getText().toString().length()); //光标的位置
		mPassWord = (EditText)findViewById(R.id.login_password);
		CommonTextWatcher.bind(mPassWord, R.id.password_content_clean);
		mPassVisible = (ImageButton)findViewById(R.id.password_button_visible);
		mPassVisible.setOnClickListener(this);
		mIdentifyLayout = (LinearLayout)findViewById(R.id.login_picture_identify_layout);
		mIdentifyPic = (ImageView)findViewById(R.id.login_identify_picture);
		mProgressBar = (ProgressBar) findViewById(R.id.loading_progressbar);
		mIdentifyCodeEdittext = (EditText)findViewById(R.id.login_identify_confirm);
		CommonTextWatcher.bind(mIdentifyCodeEdittext,R.id.login_identify_content_clean);
		mIdentifyPic.setOnClickListener(this);
		mPassWord.setText(UserCoreInfo.getPassword());
		// A hardware action key can deliver a down and an up event. Down is consumed without
		// acting and only up logs in, so one press submits once. A null event, as the soft
		// keyboard's action button delivers, also logs in.
		mPassWord.setOnEditorActionListener(new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// While a progress or alert dialog is up, the action is swallowed so no second
				// login starts.
				if(TipDialog.isAlertShowing() ||TipDialog. isWatingDialogShowing())
				{// 进度条或者是弹出对话框的时候，不接受事件
					return true;
				}
				if(event != null && event.getAction()==KeyEvent.ACTION_DOWN)
				{//按下事件不处理
					return true;
				}
				else if (event!=null && KeyEvent.ACTION_UP == event.getAction())
				{//这里有两次事件
					userLogin();// 登录
					return false;
				}
				userLogin();// 登录
				return true;
			}
		});
		TextView f = (TextView)findViewById(R.id.login_forget_pass);
		f.setOnClickListener(this);

	}
	/**
	 * Inputs are trimmed first, so entries of only spaces count as empty. Validation stops at the
	 * first failure with a dialog: empty username, then empty password, then, only while the
	 * captcha row is visible, a missing token and then an empty code.
	 */
	private void userLogin()
	{
		String username = mUserName.getText().toString().trim();
		String password = mPassWord.getText().toString().trim();
		String identifyCode = mIdentifyCodeEdittext.getText().toString().trim();
		ButtonBlockUtil.block300ms(mLogin);
		if("".equals(username))
		{
			TipDialog.showAlert(getString(R.string.usermanager_login_tips_username_must_input));
			return;
		}
		else if("".equals(password)){
			TipDialog.showAlert(getString(R.string.usermanager_login_tips_password_must_input));
			return;
		}
		if(mIdentifyLayout.getVisibility() == View.VISIBLE){
			//验证码框可见时
			if("".equals(mVerifytoken)){
				TipDialog.showTips(getString(R.string.usermanager_login_tips_code_picture_must_input));
				return;
			}
			else if("".equals(identifyCode)){
				TipDialog.showAlert(getString(R.string.usermanager_login_tips_code_must_input));
				return;
			}
		}

		SoftKeyboardUtil.hidenInputMethod(this);

		// Stops a second login from starting while an earlier task's waiting dialog or any alert
		// is still shown.
		if(!TipDialog.isWatingDialogShowing() && !TipDialog.isAlertShowing())
		{
			UserCoreInfo.setSSLLogin(true);//设置ssl标准
			new UserLoginTask(username,password,identifyCode).execute("");
		}
	}

/**
 * 登录任务
 *
 */
	private class UserLoginTask extends ProgressTipsTask
	{
		private String mUserName="";
		private String mPassword="";
		private String mIdentifyCode="";

		public UserLoginTask(String username,String password,String identifyCode) {
			super(UserLoginActivity.this);
			mUserName = username;
			mPassword = password;
			mIdentifyCode = identifyCode;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// userLogin checks isWatingDialogShowing, so while this dialog is shown it blocks
			// another submission.
			TipDialog.showWaitingTips(curActivity, getString(R.string.usermanager_login_tips_logining), this);
		}

		@Override
		protected DataItemResult doInBackground(String... params) {

			// mVerifytoken is read from the activity when the task runs. It sends the token from
			// the last captcha fetch or failed login, or the initial empty string if none was
			// received.
			return ApiUser.user_login(mUserName, mPassword,mIdentifyCode,mVerifytoken);
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected void onTaskFinished(final DataItemResult result) {

			// Credentials and login info are stored before any dialog. Then one of three
			// follow-ups runs: a confirm page when confirmurl is non-empty, a phone-binding prompt
			// when bindmobilephone is 0, or otherwise the callback at once.
			if(result.isValidDetailData())
			{// 登录成功
				UserCoreInfo.setUserName(mUserName);
				UserCoreInfo.setPassword(mPassword);

				UserCoreInfo.setUserLoginInfo(result, false,1);
				// Records the login time under CORE_USER_LOGIN_TIME, keyed by the account id that
				// setUserLoginInfo has just stored.
				AppCoreInfo.getCoreDB().setIntValue("CORE_USER_LOGIN_TIME",
						UserCoreInfo.getAccountid(),UserLoginUtil.getTime(System.currentTimeMillis()));
				final String URL = result.detailInfo.getString("confirmurl");
				final int hasBind = result.detailInfo.getInt("bindmobilephone");

				if(!TextUtils.isEmpty(URL))
				{
					// Shown on whatever activity is current, since this one finishes right after;
					// the callback fires only when the check page reports onFinish.
					TipDialog.showConfirmNoBack(AppActivities.getCurrentActivity(),"", getString(R.string.common_text_resume_up), getString(R.string.common_text_check_out), new DialogActivityOnClickLisenter() {
						@Override
						public void onClick(int keyValue) {

							ShowCheckPageActivity.showWebPage(AppActivities.getCurrentActivity(),"", URL, new ResumeWebFinishCallBack() {

								@Override
								public void onFinish() {
									if (mCallback != null) {
										mCallback.onLoginSuccess();
										mCallback = null;
									}
								}
							});
						}
					}, null);
				}
				else if (hasBind == 0)
				{
					TipDialog.showAlert(AppActivities.getCurrentActivity(),"",getString(R.string.common_text_mobilphone_bind),getString(R.string.common_text_bind_phone),new DialogActivityOnClickLisenter() {
						@Override
						public void onClick(int keyValue) {
							// The callback waits for onBindSuccess; if binding never succeeds, it
							// is not called.
							ModifyUserMobileActivity.showModifyUserMobile(AppActivities.getCurrentActivity(),new UserBindCallBack() {
								@Override
								public void onBindSuccess() {
									if (mCallback != null) {
										mCallback.onLoginSuccess();
										mCallback = null;
									}
								}
							});
						}
					}, null);
				}
				else
				{
					if (mCallback != null) 
					{
						mCallback.onLoginSuccess();
						mCallback = null;
					}
				}
				// Runs on every success path, even while a confirm or bind dialog is still
				// pending; those listeners reach mCallback through this instance.
				UserLoginActivity.this.finish();//登录成功关闭本界面

				TipDialog.showTips(result.message);
			}
			else if(result.statusCode == CONTINTE_TOW_ERROR){
				//有验证码，密码错误,显示验证码并含有回调给的id
				mVerifytoken = result.detailInfo.getString("verifytoken");
				// The token is stored even when no image came back. Empty verifydata leaves the
				// row's visibility unchanged and shows the failure image. Otherwise the row is
				// shown and the Base64 data is decoded, with the failure image if decoding returns
				// null.
				if (!"".equals(result.detailInfo.getString("verifydata"))){
					mIdentifyLayout.setVisibility(View.VISIBLE);
					mBs =  Base64.decode(result.detailInfo.getString("verifydata"));
					if(mBs!=null) {
						mIdentifyPic.setImageBitmap(BitmapUtil.getBitmapForBytes(mBs, -1, -1));
					}
					else{
						mIdentifyPic.setImageResource(R.drawable.my51job_email_identifying_fail);
					}
				}
				else{
					mIdentifyPic.setImageResource(R.drawable.my51job_email_identifying_fail);
				}
				 // After refreshing the captcha, offers the reset-password page, which opens only
				 // when the listener receives -1.
				 TipDialog.showConfirm(
						 getString(R.string.common_text_message_tips),
							getString(R.string.usermanager_login_tips_reset_password),
							getString(R.string.usermanager_login_text_reset_password),
							getString(R.string.common_text_no_thanks), new DialogActivityOnClickLisenter() {
						 
						@Override
						public void onClick(int keyValue) {
							if(keyValue==-1){
								ShowWebPageActivity.showWebPage(UserLoginActivity.this,
										getString(R.string.activity_title_user_forgetpass), 
										ApiUtil.redirect_url(3));
							}
						}
					}, null);
			}
			else if(result.statusCode == CRASH_ERROR){
				//信息与其他用户重复，改密码
				mIdentifyLayout.setVisibility(View.GONE);
				// The captcha row was just hidden, so the next userLogin skips the token and code
				// checks. The reset page uses the url from this response and opens only for -2,
				// the value of DialogInterface.BUTTON_NEGATIVE.
				TipDialog.showConfirm(
						getString(R.string.common_text_message_tips),
						result.message,
						getString(R.string.common_text_no_thanks),
						getString(R.string.common_text_reset_now), new DialogActivityOnClickLisenter() {

							@Override
							public void onClick(int keyValue) {
								if(keyValue==-2){
									ShowWebPageActivity.showWebPage(UserLoginActivity.this,
											getString(R.string.usermanager_login_text_reset_password),
											result.detailInfo.getString("url"));
								}
							}
						}, null);
			}
			else if(result.statusCode == INPUT_WRONG_IDENTIFY){
				// Same captcha refresh as the status 2 branch, followed only by the response
				// message, with no reset offer.
				mVerifytoken = result.detailInfo.getString("verifytoken");
				if (!"".equals(result.detailInfo.getString("verifydata"))){
					mIdentifyLayout.setVisibility(View.VISIBLE);
					mBs =  Base64.decode(result.detailInfo.getString("verifydata"));
					if(mBs!=null){
						mIdentifyPic.setImageBitmap(BitmapUtil.getBitmapForBytes(mBs, -1, -1));
					}else{
						mIdentifyPic.setImageResource(R.drawable.my51job_email_identifying_fail);
					}
				}else{
					mIdentifyPic.setImageResource(R.drawable.my51job_email_identifying_fail);
				}
				TipDialog.showTips(result.message);
			}
			else if(result.statusCode == LOCKED_USER){
				// 更换手机
				final String accountID = result.detailInfo.getString("accountid");
				// Both values come from this failed response and reach the phone-change screen
				// only through the positive button.
				final String key = result.detailInfo.getString("key");
				TipDialog.showConfirm(result.message, new DialogActivityOnClickLisenter() {

					@Override
					public void onClick(int which) {
						if(which==DialogInterface.BUTTON_POSITIVE)
						{
							ModifyUserMobileActivity.showModifyUserMobile(UserLoginActivity.this, accountID, key);
						}
					}
				});
			}
			else {
				// 登录失败，显示提示信息
				TipDialog.showTips(result.message);
			}
		}
	}

/**
 * 获取验证码图片
 *
 */
	private class get_identify_picture_task extends SilentTask
	{
		public get_identify_picture_task() {
			super(UserLoginActivity.this);
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The picture is hidden and disabled while loading, so it cannot be tapped into a
			// second concurrent fetch.
			mProgressBar.setVisibility(View.VISIBLE);
			mIdentifyPic.setVisibility(View.INVISIBLE);
			mIdentifyPic.setEnabled(false);
		}

		@Override
		protected DataItemResult doInBackground(String... params) {
			return ApiUser.get_login_verifycode(IDENTIFY_TYPE);
		}
		@Override
		protected void onTaskFinished(DataItemResult result) {
			mProgressBar.setVisibility(View.INVISIBLE);
			mIdentifyPic.setVisibility(View.VISIBLE);
			mIdentifyPic.setEnabled(true);
			// On error the previous mVerifytoken is kept, while the failure image replaces the
			// picture.
			if (!result.hasError) {
				mVerifytoken = result.detailInfo.getString("verifytoken");
				if (!"".equals(result.detailInfo.getString("verifydata"))) {
					mBs = Base64.decode(result.detailInfo.getString("verifydata"));
					if(mBs!=null){
						mIdentifyPic.setImageBitmap(BitmapUtil.getBitmapForBytes(mBs,-1, -1));
					}else{
						mIdentifyPic.setImageResource(R.drawable.my51job_email_identifying_fail);
					}
				}else {
					mIdentifyPic.setImageResource(R.drawable.my51job_email_identifying_fail);
				}
			}else {
				mIdentifyPic.setImageResource(R.drawable.my51job_email_identifying_fail);
			}

			// Leaves the login button clickable on every outcome of the fetch.
			mLogin.setClickable(true);
		}
	}
	@Override
	public void onBasicActivityResult(int retCode, Bundle bundle) 
	{
		// When the phone-change screen returns with continueLogin true, userLogin runs again with
		// the current field contents and the captcha state it had.
		if(ActivityHashCodeUtil.getActivityResultCode(ModifyUserMobileActivity.class)==retCode && bundle.getBoolean("continueLogin"))
		{// 从绑定手机页面返回（需要继续登录的情况下），继续登录
			userLogin();
		}
		else if(ACTIVITY_RESULT_CODE != retCode)
		{
		}
	}

	public static void goBack(JobBasicActivity activity)
	{
		// A null activity does nothing; otherwise it finishes with ACTIVITY_RESULT_CODE and an
		// empty bundle.
		if( activity != null && activity instanceof JobBasicActivity)
		{
			Bundle bundle = new Bundle();
			activity.finishWithResult(UserLoginActivity.ACTIVITY_RESULT_CODE, bundle);					
		}
	}

	@Override
	protected void BasicActivityFinish(Bundle bundle) {
		super.BasicActivityFinish(bundle);
	}

	@Override
	protected void BasicActivityFinish(int retCode, Bundle bundle) {
		super.BasicActivityFinish(retCode, bundle);
	}

}
