/*
 * Runs a two-step account registration screen with a mobile tab and an email tab. In step one, a
 * mobile number plus SMS code, or an email plus user name, is checked by CheckMobileEmail; success
 * swaps in the password pane. In step two, UserRegisterUtil creates the account, stores the
 * credentials in UserCoreInfo, notifies the caller's callback, closes the login screen and opens
 * resume creation. mRegisterMode (which tab) and mRecordWhichView (which step) are shared by the
 * click, back and task code. The image captcha task must succeed first, because its mVerifyHash is
 * needed before an SMS code can be requested, and that request starts a Timer-driven countdown on
 * the get-code button.
 */
package com.quaranor.android.business.usermanager;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaranor.android.R;
import com.quaranor.android.api.ApiUser;
import com.quaranor.android.api.ApiUtil;
import com.quaranor.android.pages.resumecenter.fcreate.ResumeFirstCreateActivity;
import com.quaranor.android.ui.CommonPopWindows;
import com.quaranor.android.ui.CommonTextWatcher;
import com.quaranor.android.ui.JobBasicActivity;
import com.quaranor.android.ui.ProgressTipsTask;
import com.quaranor.android.ui.ShowWebPageActivity;
import com.quaranor.android.util.SoftKeyboardUtil;
import com.quaranor.android.views.CommonTabView;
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

import java.util.Timer;
import java.util.TimerTask;

/**
 * Serves as the click listener for the captcha picture, the get-code button, both next buttons and
 * the final register button.
 */
public class UserRegisterActivity extends JobBasicActivity implements View.OnClickListener {

    /**
     * Passed unchanged to ResumeFirstCreateActivity once registration succeeds.
     */
    private int mResumeActionType;

    private Button mRegisterBtn;
    private EditText mUserNameEditText, mPasswordEditText, mPasswordConfirmEditText;
    private Button mEmailNextStepBtn, mMobileNextStepBtn, mGetIdentifyBtn;

    private EditText mMobileEditText;
    private EditText mIdentifyCodeEditText;
    private EditText mEmailEditText;

    /**
     * Timer, remaining seconds and the scheduled task make up the SMS-code countdown; startRecord
     * creates them, and the handler or finish tears them down.
     */
    private Timer mTimer;
    private int mTimerCount;
    private RecordTimeTask mRecordTimeTask ;

    private CommonPopWindows mPopWindows;

    private CommonWhiteTopView mTopView;
    private CommonTabView mTabLayout;

    /**
     * Message code that RecordTimeTask sends once per second and mRecordTimeHandle matches.
     */
    private final int HANDLER_WHAT = 0x100 ;

    /**
     * The status codes below are compared with result.statusCode from the server tasks to pick
     * which dialog to show.
     */
    private final int COMMON_FAILER = 0 ;
    /**
     * Sent as the type argument of ApiUser.get_phone_verifycode.
     */
    private final String IDENTIFY_TYPE = "1";

    private static final int IDENTIFY_ERROR = 0x3 ;

    /**
     * Makes both CheckMobileEmail and GetIdentifyCodeTask show the dialog whose buttons are find
     * password or input again.
     */
    private final int HAS_BIND = 0x2;

    /**
     * True while step one (the mobile or email form) is shown, and false once CheckMobileEmail has
     * succeeded and the password pane is up; comfirmRegister and the back handling branch on it.
     */
    private boolean mRecordWhichView = true;
    /**
     * True for the mobile tab and false for the email tab; the task classes read it to decide how
     * to interpret their constructor arguments and which API to call.
     */
    private boolean mRegisterMode = true ;

    private UserLoginActivity.UserLoginCallBack mCallback = null;

    private ImageView mIdentifyPic;
    private EditText mIdentifyImgCodeEdittext;
    /**
     * Image captcha text, captured when the get-code button is clicked and sent with the SMS-code
     * request.
     */
    private String mIdentifyCode;
    private LinearLayout mRegisterByMobile = null;
    private LinearLayout mRegisterByEmail = null;
    private LinearLayout mRegisterPassword = null;

    private ProgressBar mProgressBar;
    private Activity mLoginActivity = null;

    private byte[] mBs;
    /**
     * Set by the captcha task; while it is still empty, the get-code click refuses to request an
     * SMS code.
     */
    private String mVerifyHash = "";

    /**
     * Objects cannot go into a Bundle directly, so the callback and the calling activity are
     * inserted into ObjectSessionStore and only their keys travel in the extras; onInitParams
     * reads them back with the same key names.
     */
    public static void showRegisterActivity(Activity parentActivity, UserLoginActivity.UserLoginCallBack callback, int resumeActionType) {

        Bundle bundle = new Bundle();
        bundle.putString("callback", ObjectSessionStore.insertObject(callback));
        bundle.putInt("resumeActionType", resumeActionType);
        bundle.putString("rootActivity", ObjectSessionStore.insertObject(parentActivity));

        Intent intent = new Intent();
        intent.setClass(parentActivity, UserRegisterActivity.class);
        intent.putExtras(bundle);
        parentActivity.startActivityForResult(intent, 0);
    }

    @Override
    protected void onInitParams(Bundle bundle) {
        // Resolves the session-store keys written by showRegisterActivity; the cast for
        // mLoginActivity is to Activity, and UserRegisterUtil later checks whether it is really a
        // UserLoginActivity.
        mCallback = (UserLoginActivity.UserLoginCallBack) ObjectSessionStore.popObject(bundle.getString("callback"));
        mLoginActivity = (Activity) ObjectSessionStore.popObject(bundle.getString("rootActivity"));
        mResumeActionType = bundle.getInt("resumeActionType");
    }

    @Override
    protected void setupViews(Bundle savedInstanceState) {
        setContentView(R.layout.ui_user_register);
        setHasMenu(false);

        mTopView = (CommonWhiteTopView) findViewById(R.id.topView);
        mTabLayout = (CommonTabView) findViewById(R.id.tabLayout);

        mRegisterByMobile = (LinearLayout) findViewById(R.id.register_by_mobile);
        mRegisterByEmail = (LinearLayout) findViewById(R.id.register_by_email);
        mRegisterPassword = (LinearLayout) findViewById(R.id.set_password);

        // The left tab selects mobile mode and the right tab email mode; switchToView also hides
        // the password pane and clears both password fields.
        mTabLayout.setTabTitle(getString(R.string.usermanager_register_by_mobile),getString(R.string.usermanager_register_by_email),new CommonTabView.CommonTabClick() {
            @Override
            public void onCommonTabClick(int viewId) {
                switch (viewId) {
                    case R.id.left_layout:
                        mRegisterMode = true ;
                        switchToView(View.VISIBLE, View.GONE);
                        break;
                    case R.id.right_layout:
                        mRegisterMode = false ;
                        switchToView(View.GONE, View.VISIBLE);
                        break;
                }
            }
        });

        /*验证手机/邮箱界面*/
        mUserNameEditText = (EditText) findViewById(R.id.register_username);
        CommonTextWatcher.bind(mUserNameEditText, R.id.username_content_clean);

        mEmailNextStepBtn = (Button) findViewById(R.id.email_next);
        mEmailNextStepBtn.setOnClickListener(this);
        mEmailEditText = (EditText) findViewById(R.id.register_email);
        // Attaches a suggestion popup to the email field; picking an item puts its "value" into
        // the field and moves focus to the user name field.
        mPopWindows = CommonPopWindows.ShowPopupWindow(this, mEmailEditText, R.id.email_content_clean, new CommonPopWindows.PopItemClick() {

            @Override
            public void onPopItemClick(final DataItemDetail item) {

                runOnUiThread(new Runnable() {
                    public void run() {

                        String email = item.getString("value").toString();
                        mEmailEditText.setText(email);
                        mEmailEditText.setSelection(email.length());

                        if (email.length() > 0 && email.contains("@")) {
                            if (mUserNameEditText.getText().toString().length() <= 0) {
                                String userName = email.substring(0, email.indexOf("@"));
                                mUserNameEditText.setText(userName);
                            }
                        }
                        mUserNameEditText.requestFocus();
                        mUserNameEditText.setFocusable(true);
                        // Places the cursor at the end of whatever user name is now present.
                        mUserNameEditText.setSelection(mUserNameEditText.getText().toString().length());
                    }
                });
            }
        });

        mPasswordEditText = (EditText) findViewById(R.id.register_password);
        CommonTextWatcher.bind(mPasswordEditText, R.id.password_content_clean);

        mPasswordConfirmEditText = (EditText) findViewById(R.id.register_password_confrim);
        CommonTextWatcher.bind(mPasswordConfirmEditText, R.id.password_confrim_content_clean);

        mRegisterBtn = (Button) findViewById(R.id.register_done);
        mRegisterBtn.setOnClickListener(this);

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

        final TextView mTextViewCode = (TextView) findViewById(R.id.confirmImgText);

        // Copies the measured width of the captcha label onto the mobile label so the two columns
        // line up; the listener is never removed, so this repeats on every layout pass.
        ViewTreeObserver vto = mTextViewCode.getViewTreeObserver(); //可以对整个布局进行监听
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout(){

                TextView mTextViewMobile = (TextView) findViewById(R.id.uesr_mobile);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)mTextViewMobile.getLayoutParams();
                params.width = mTextViewCode.getMeasuredWidth();
                mTextViewMobile.setLayoutParams(params);
            }
        });

        setImmerseLayout(mTopView);
        // The keyboard action on the confirm-password field acts like the register button, unless
        // an alert or waiting dialog is already showing.
        mPasswordConfirmEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (TipDialog.isAlertShowing() || TipDialog.isWatingDialogShowing())
                    return true;

                if (event != null && event.getAction() == KeyEvent.ACTION_DOWN) {
                    // registration is triggered by the matching key-up event
                    return true;
                } else if (event != null && 1 == event.getAction()) {
                    comfirmRegister();
                    return false;
                } else {
                    comfirmRegister();
                }
                return true;
            }
        });
        // Loads the captcha right away so that mVerifyHash is ready before the user asks for an
        // SMS code.
        new get_identify_picture_task().execute("");
    }

    /**
     * From KitKat on, makes the status bar translucent and pads the top view down by half the
     * height reported by getStatusBarHeight; on older versions, or with a null view, nothing
     * changes.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    protected void setImmerseLayout(View view) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && view != null) {

            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            int statusBarHeight = getStatusBarHeight(this.getBaseContext());
            view.setPadding(0, statusBarHeight / 2, 0, 0);
        }
    }

    /**
     * Validates whichever step is showing. It returns false as soon as a required field check
     * fails, and otherwise true, even though the server checks it starts finish later.
     */
    private boolean comfirmRegister(){
        boolean information_check_passed = false;

        String mobile = mMobileEditText.getText().toString().trim();
        String idCode = mIdentifyCodeEditText.getText().toString().trim();

        String email = mEmailEditText.getText().toString().trim();
        String name = mUserNameEditText.getText().toString().trim();

        String pwd = mPasswordEditText.getText().toString().trim();
        String pwdCopy = mPasswordConfirmEditText.getText().toString().trim();
        String imgcode = mIdentifyImgCodeEdittext.getText().toString().trim();

        ButtonBlockUtil.block300ms(mRegisterBtn);
        // Step one: mobile mode needs a mobile number, image code and SMS code, and email mode
        // needs an email and user name. Both go to CheckMobileEmail, which advances to the
        // password step on success.
        if (mRecordWhichView) {
            if (mRegisterMode) {
                if ("".equals(mobile)) {
                    TipDialog.showAlert(getString(R.string.usermanager_register_tips_mobile_must_input));
                    return false;
                } else if ("".equals(imgcode)) {
                    TipDialog.showAlert(getString(R.string.usermanager_reset_hint_img_verifycode));
                    return false;
                } else if ("".equals(idCode)) {
                    TipDialog.showAlert(getString(R.string.usermanager_reset_hint_message_verifycode));
                    return false;
                } else {
                    // The image code is only checked for presence here; it reached the server
                    // earlier through the get-code request.
                    new CheckMobileEmail(mobile,idCode).execute("");
                }
            } else {
                if ("".equals(email)) {
                    TipDialog.showAlert(getString(R.string.usermanager_register_tips_email_must_input));
                    return false;
                } else if ("".equals(name)) {
                    TipDialog.showAlert(getString(R.string.usermanager_register_tips_username_must_input));
                    return false;
                } else {
                    new CheckMobileEmail(email,name).execute("");
                }
            }
        } else {
            // Step two: both password fields must be non-empty and equal after trimming, so "abc "
            // and "abc" count as matching.
            if ("".equals(pwd)) {
                TipDialog.showAlert(getString(R.string.usermanager_login_tips_password_must_input));
                return false;
            } else if ("".equals(pwdCopy.trim())) {
                TipDialog.showAlert(getString(R.string.usermanager_password_tips_re_must_input));
                return false;
            }  else if (!pwdCopy.equals(pwd)) {
                TipDialog.showAlert(getString(R.string.usermanager_password_tips_not_fit));
                return false;
            } else {
                information_check_passed = true;
            }
        }

        // Only the password step can set this flag, so registration is never sent straight from
        // step one.
        if (information_check_passed) {
            SoftKeyboardUtil.hidenInputMethod(this);

            // The step-one values are still in their fields, so the active mode picks which pair
            // goes along with the password.
            if(mRegisterMode) {
                new UserRegisterUtil(mobile, idCode, pwd).execute("");
            } else {
                new UserRegisterUtil(email, name, pwd).execute("");
            }
        }
        return true;
    }

    /**
     * Reports whether the visible step holds any input: in step one the user name, SMS code, email
     * and mobile fields count, and the image code field does not; in step two the two password
     * fields count.
     */
    private boolean dataHasChanged(){

        String name = mUserNameEditText.getText().toString().trim();
        String pwd = mPasswordEditText.getText().toString().trim();

        String email = mEmailEditText.getText().toString().trim();
        String pwdCopy = mPasswordConfirmEditText.getText().toString().trim();

        String mobile = mMobileEditText.getText().toString().trim();
        String identifyCode = mIdentifyCodeEditText.getText().toString().trim();

        boolean changed = false;
        if(mRecordWhichView){
            changed = (!"".equals(name) || !"".equals(identifyCode) || !"".equals(email) || !"".equals(mobile));
        }else{
            changed = (!"".equals(pwd) || !"".equals(pwdCopy));
        }
        return changed;
    }

    /**
     * Handles back for both steps. With no input, step two returns to the step-one form for the
     * current mode and step one closes the activity. With input, step two asks for confirmation
     * first, while step one shows the exit confirmation through the overload taking true.
     */
    private void controlBackSwitcherView(final CommonWhiteTopView topView, boolean recordWhichView, final boolean registerMode) {
        SoftKeyboardUtil.hidenInputMethod(this);
        if(dataHasChanged()){
            if(!recordWhichView){
                TipDialog.showConfirm(getString(R.string.common_text_message_tips), getString(R.string.common_text_editor_exit_tips),new TipDialogActivity.DialogActivityOnClickLisenter(){
                    public void onClick(int keyValue) {
                        switch (keyValue) {
                            // Declining keeps the password pane, so the flag stays on step two.
                            case DialogInterface.BUTTON_NEGATIVE:
                                mRecordWhichView = false;
                                break;
                            // Confirming restores the register title and the form for the tab that
                            // was active.
                            case DialogInterface.BUTTON_POSITIVE:
                                topView.setAppTitle(getString(R.string.activity_title_user_register));
                                if(registerMode){
                                    switchToView(View.VISIBLE, View.GONE);
                                }else{
                                    switchToView(View.GONE, View.VISIBLE);
                                }
                                mRecordWhichView = true;
                                break;
                        }
                    }
                });
            }else{
                TipDialog.showConfirm(getString(R.string.common_text_message_tips), getString(R.string.common_text_editor_exit_tips),true);
                mRecordWhichView = true;
            }
        }else{
            if (!recordWhichView) {
                topView.setAppTitle(getString(R.string.activity_title_user_register));
                if(registerMode){
                    switchToView(View.VISIBLE, View.GONE);
                }else{
                    switchToView(View.GONE, View.VISIBLE);
                }
            }else{
                finish();
            }
            mRecordWhichView = true;
        }
    }

    @Override
    protected void backToParentActivity() {
        // Routes the base-class back action through the same step-aware logic as the back key.
        controlBackSwitcherView(mTopView, mRecordWhichView,mRegisterMode);
    }

    /**
     * Showing either form also shows the tabs, hides the password pane and clears both password
     * fields; passing GONE, GONE hides the tabs and reveals the password pane. For example,
     * (VISIBLE, GONE) shows the mobile form.
     */
    private void switchToView(int mobileView,int emailView) {
        mRegisterByMobile.setVisibility(mobileView);
        mRegisterByEmail.setVisibility(emailView);
        if (View.VISIBLE == mobileView || View.VISIBLE == emailView) {
            mTabLayout.setVisibility(View.VISIBLE);
            mRegisterPassword.setVisibility(View.GONE);

            mPasswordEditText.setText("");
            mPasswordConfirmEditText.setText("");
        } else if (View.GONE == mobileView && View.GONE == emailView) {
            mTabLayout.setVisibility(View.GONE);
            mRegisterPassword.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBasicActivityResult(int requestCode, Bundle bundle) {
        // A child screen that returns isBackForResult set to true makes this screen close as well.
        if (bundle.getBoolean("isBackForResult")) {
            SoftKeyboardUtil.hidenInputMethod(this);
            finish();
        }
    }

    @Override
    public void onClick(View v) {

        ButtonBlockUtil.block300ms(v);
        switch (v.getId()) {

            case R.id.user_identify_picture:
                new get_identify_picture_task().execute("");
                break;

            // An SMS code is requested only with a mobile number, a loaded captcha hash and a
            // non-empty captcha answer; the button stays disabled until the countdown ends or a
            // failure dialog enables it again.
            case R.id.get_identify_code:
                mIdentifyCode = mIdentifyImgCodeEdittext.getText().toString().trim();

                if(mMobileEditText.getText().toString().trim().equals("")){
                    TipDialog.showAlert(getString(R.string.usermanager_register_tips_mobile_identify_input) );
                }else if("".equals(mVerifyHash)){
                    TipDialog.showAlert(getString(R.string.usermanager_reset_verifyImgcode));
                }else if(mIdentifyCode.length()<1){
                    TipDialog.showAlert(getString(R.string.usermanager_reset_verifyImgcode));
                }else {
                    mGetIdentifyBtn.setEnabled(false);
                    new GetIdentifyCodeTask().execute("");
                }
                break;

            // mobile_next falls through to the same handling as email_next.
            case R.id.mobile_next:

            case R.id.email_next:
                comfirmRegister();
                break;

            case R.id.register_done:
                comfirmRegister();
                break;
        }
    }

    /**
     * Fetches a new image captcha and its hash, shows the progress bar meanwhile, and keeps the
     * picture unclickable until the fetch ends.
     */
    private class get_identify_picture_task extends SilentTask {
        public get_identify_picture_task() {
            super(UserRegisterActivity.this);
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
                // The hash is kept even if the image below cannot be shown.
                mVerifyHash = result.detailInfo.getString("verify_hash");

                // The image arrives as Base64 text; an empty string, a null decode result or an
                // error response all show the failure drawable instead.
                if (!"".equals(result.detailInfo.getString("verify_data"))) {
                    mBs= Base64.decode(result.detailInfo.getString("verify_data"));
                    if(mBs!=null){
                        mIdentifyPic.setImageBitmap(BitmapUtil.getBitmapForBytes(mBs,-1,-1));
                    }else{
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
     * Cancels the countdown timer so no more ticks reach the handler after closing, and hides the
     * email popup.
     */
    @Override
    public void finish() {
        super.finish();
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        if (mPopWindows != null) {
            mPopWindows.hidden();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes an open email popup and only then falls through to the normal back
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && mPopWindows != null && mPopWindows.hasShowing()) {
            mPopWindows.hidden();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Server check for step one: it sends the mobile number and SMS code, or the email and user
     * name, depending on the mode at construction and at execution.
     */
    private class CheckMobileEmail extends ProgressTipsTask {

        private String mMobilephone = "";
        private String mVerifycode = "";
        private String mEmail = "";
        private String mUsername = "";

        public CheckMobileEmail(String first,String second) {
            super(UserRegisterActivity.this);

            if(mRegisterMode){
                mMobilephone = first;
                mVerifycode = second;
            }else{
                mEmail = first;
                mUsername = second;
            }
        }

        @Override
        protected DataItemResult doInBackground(String... params) {

            return mRegisterMode?ApiUser.check_mobilephone(mMobilephone,mVerifycode):
                    ApiUser.check_loginname(mEmail,mUsername);
        }

        @Override
        protected void onTaskFinished(DataItemResult result) {
            if (!result.hasError) {

                // Both modes advance the same way: flag the password step, hide both forms and set
                // the password title.
                if(mRegisterMode){
                    mRecordWhichView = false;
                    switchToView(View.GONE,View.GONE);
                    mTopView.setAppTitle(getString(R.string.usermanager_register_top_title_txt));
                }else{
                    mRecordWhichView = false;
                    switchToView(View.GONE,View.GONE);
                    mTopView.setAppTitle(getString(R.string.usermanager_register_top_title_txt));

                }

            } else {
                if (result.statusCode == HAS_BIND) {
                    TipDialog.showConfirm(getString(R.string.common_text_message_tips),
                            result.message,
                            getString(R.string.common_text_find_password),
                            getString(R.string.common_text_input_again),
                            new TipDialogActivity.DialogActivityOnClickLisenter() {
                                public void onClick(int keyValue) {
                                    if (keyValue == DialogInterface.BUTTON_POSITIVE) {
                                        // Positive opens the web page from
                                        // ApiUtil.redirect_url(3); any other choice clears every
                                        // step-one field so the user can start over.
                                        ShowWebPageActivity.showWebPage(UserRegisterActivity.this,"", ApiUtil.redirect_url(3));
                                    }else{

                                        mEmailEditText.setText("");
                                        mUserNameEditText.setText("");
                                        mMobileEditText.setText("");
                                        mIdentifyCodeEditText.setText("");
                                    }
                                }
                            },null);
                } else if (result.statusCode == COMMON_FAILER || result.statusCode == IDENTIFY_ERROR) {//一般错误信息
                    TipDialog.showAlert(result.message);
                } else {
                    TipDialog.showTips(result.message);
                }
            }
        }
    }

    /**
     * Requests an SMS code with the mobile number, captcha answer and captcha hash.
     */
    private class GetIdentifyCodeTask extends SilentTask {

        public GetIdentifyCodeTask() {
            super(UserRegisterActivity.this);
        }

        @Override
        protected DataItemResult doInBackground(String... params) {
            return ApiUser.get_phone_verifycode(mMobileEditText.getText().toString().trim(),IDENTIFY_TYPE,mIdentifyCode,mVerifyHash,0);
        }

        @Override
        protected void onTaskFinished(DataItemResult result) {
            if(!result.hasError) {
                DataItemDetail detail = result.detailInfo;
                // The server's "time" sets the countdown length; for example, 60 shows 60 on the
                // button and counts down from there.
                startRecord(detail.getInt("time"));
                TipDialog.showAlert(result.message);
            } else if (result.statusCode == HAS_BIND) {
                TipDialog.showConfirm(getString(R.string.common_text_message_tips),
                        result.message,
                        getString(R.string.common_text_find_password),
                        getString(R.string.common_text_input_again),
                        new TipDialogActivity.DialogActivityOnClickLisenter() {
                            public void onClick(int keyValue) {
                                if (keyValue == DialogInterface.BUTTON_POSITIVE) {
                                    ShowWebPageActivity.showWebPage(UserRegisterActivity.this,"", ApiUtil.redirect_url(3));
                                    // Each bind-dialog choice enables the button again so a new
                                    // code can be requested.
                                    mGetIdentifyBtn.setEnabled(true);
                                }else{

                                    mMobileEditText.setText("");
                                    mIdentifyCodeEditText.setText("");
                                    mGetIdentifyBtn.setEnabled(true);
                                }
                            }
                        },false,null);
            }  else if (result.statusCode == COMMON_FAILER) {//一般错误信息

                // For a common failure, the button is enabled again only when the dialog's
                // positive button is pressed.
                TipDialogNoBackActivity.showButtonDialog(UserRegisterActivity.this, false, getString(
                        R.string.common_text_message_tips), result.message, getString(R.string.common_text_sure), "", "",
                        new TipDialogActivity.DialogActivityOnClickLisenter() {
                            public void onClick(int keyValue) {
                                if (keyValue == DialogInterface.BUTTON_POSITIVE) {
                                    mGetIdentifyBtn.setEnabled(true);
                                }
                            }
                        },
                        null, false);
            } else {
                TipDialog.showTips(result.message);
                mGetIdentifyBtn.setEnabled(true);
            }
        }
    }

    /**
     * Runs on the Timer's thread and does no UI work itself; it only passes each tick to
     * mRecordTimeHandle.
     */
    private class RecordTimeTask extends TimerTask {

        public void run() {
            mRecordTimeHandle.sendEmptyMessage(HANDLER_WHAT);
        }
    }

    private MessageHandler mRecordTimeHandle = new MessageHandler() {
        // Each tick lowers the count and relabels the button. When the count drops below 1, the
        // task and timer are cancelled and the original color, label and enabled state come back.
        // With time 3, the labels read 3, then 2, 1 and 0 at one-second intervals, and on that
        // last tick the label is replaced at once by the default text.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLER_WHAT:
                    mTimerCount--;
                    mGetIdentifyBtn.setText(String.format(getString(R.string.common_text_identify_btn_front), new Object[]{mTimerCount}));
                    if (mTimerCount < 1 && mRecordTimeTask != null) {
                        mRecordTimeTask.cancel();
                        mRecordTimeTask = null;
                        if (mTimer != null) {
                            mTimer.cancel();
                        }
                        mTimer = null;
                        mGetIdentifyBtn.setTextColor(getResources().getColor(R.color.blue_3498db));
                        mGetIdentifyBtn.setText(getString(R.string.usermanager_register_identify_code));
                        mGetIdentifyBtn.setEnabled(true);
                    }
                    break;
            }
        }
    };

    /**
     * Cancels any countdown already running and starts a new one with a daemon Timer. The first
     * tick comes after 1000 ms and later ticks every 1000 ms, so the button shows the full time
     * for the first second.
     */
    private void startRecord(int time) {
        if (mTimer != null && mRecordTimeTask != null) {
            mRecordTimeTask.cancel();
            mTimer.cancel();
        }
        mTimerCount = time;
        mGetIdentifyBtn.setTextColor(getResources().getColor(R.color.grey_999999));
        mGetIdentifyBtn.setText(String.format(getString(R.string.common_text_identify_btn_front), new Object[]{Integer.valueOf(time)}));
        mRecordTimeTask = new RecordTimeTask();
        mTimer = new Timer(true);
        mTimer.schedule(mRecordTimeTask, 1000L, 1000L);
    }

    /**
     * Creates the account from the step-one values plus the password; the constructor maps its
     * arguments according to mRegisterMode.
     */
    private class UserRegisterUtil extends ProgressTipsTask {

        private String mUsername = "";
        private String mEmail = "";
        private String mPassword = "";
        private String mMobile = "";
        private String mVerifycode = "";

        public UserRegisterUtil(String first,String second,String third) {
            super(UserRegisterActivity.this);

            if(mRegisterMode){
                mMobile = first;
                mVerifycode = second;
                mPassword = third;
            }else{
                mEmail = first;
                mUsername = second;
                mPassword = third;
            }
        }

        @Override
        protected DataItemResult doInBackground(String... params) {

            return mRegisterMode?ApiUser.register_byphone(mMobile,mVerifycode,mPassword):
                    ApiUser.register_byemail(mEmail,mUsername,mPassword);
        }

        @Override
        protected void onTaskFinished(DataItemResult result) {
            if (!result.hasError) {
                // The stored login name is the mobile number in mobile mode and the user name in
                // email mode, while the display name comes from the server's "username".
                UserCoreInfo.setUserName(mRegisterMode?mMobile:mUsername);
                UserCoreInfo.setDisplayUserName(result.detailInfo.getString("username"));
                UserCoreInfo.setPassword(mPassword);
                if(mRegisterMode){
                    // The contact used for registration is written into the result before it is
                    // passed to setUserLoginInfo, and the matching bound flag is set.
                    result.detailInfo.setStringValue("mobilephone",mMobile);
                    UserCoreInfo.setBindMobilephone(true);
                }else{
                    result.detailInfo.setStringValue("email",mEmail);
                    UserCoreInfo.setBindEmail(true);
                }

                UserCoreInfo.setUserLoginInfo(result,false, 1);
                TipDialog.showTips(result.message);

                // The callback is nulled after it runs, so it fires once per screen.
                if (mCallback != null) {
                    mCallback.onLoginSuccess();
                    mCallback = null;
                }

                UserLoginActivity.goBack(UserRegisterActivity.this);

                // Closes the login screen only when the stored activity really is a
                // UserLoginActivity; instanceof is already false for null.
                if (mLoginActivity instanceof UserLoginActivity && mLoginActivity != null) {
                    mLoginActivity.finish();
                }

                // Resume creation opens last, with the action type given by the caller.
                ResumeFirstCreateActivity.showActivity(UserRegisterActivity.this,mResumeActionType,"");
            } else {
                TipDialog.showAlert(result.message);
            }
        }
    }
}
