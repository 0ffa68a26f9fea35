/*
 * Runs the first step of registering by email. It collects an email and a user name, checks them
 * with the server in a background task and, on success, opens the set-password step with the login
 * callback and resume action type it was given. The callback is handed over through
 * ObjectSessionStore: showEmailRegister stores it under a key and setupView pops it back out of
 * the arguments. Picking an entry from the email suggestion popup fills the email field and can
 * prefill the user name. Leaving the screen asks for confirmation while either field holds text.
 */
package com.quaranor.android.business.usermanager;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.quaranor.android.R;
import com.quaranor.android.api.ApiUser;
import com.quaranor.android.api.ApiUtil;
import com.quaranor.android.ui.CommonPopWindows;
import com.quaranor.android.ui.CommonTextWatcher;
import com.quaranor.android.ui.JobBasicFragment;
import com.quaranor.android.ui.ProgressTipsTask;
import com.quaranor.android.ui.ShowWebPageActivity;
import com.quaranor.android.util.SoftKeyboardUtil;
import com.quaranor.android.views.CommonWhiteTopView;
import com.quaranor.android.views.dialog.TipDialog;
import com.quaranor.android.views.dialog.TipDialogActivity;
import com.cysanix.lib_v1.data.DataItemDetail;
import com.cysanix.lib_v1.data.DataItemResult;
import com.cysanix.lib_v1.data.ObjectSessionStore;
import com.cysanix.lib_v1.misc.BasicActivity;
import com.cysanix.lib_v2.FragmentContainer;
import com.cysanix.lib_v2.annotations.LayoutID;

@LayoutID(R.layout.fragment_user_email_register)
public class UserEmailRegisterFragment extends JobBasicFragment implements View.OnClickListener {
    /**
     * Compared with result.statusCode in onTaskFinished: 0 leads to a plain alert, and HAS_BIND
     * (2) leads to the dialog offering to retype or open the find-password page.
     */
    private final int COMMON_FAILER = 0;
    private final int HAS_BIND = 2;
    private CommonWhiteTopView mTopView;

    private EditText mUserNameEditText;
    private EditText mEmailEditText;
    private Button mEmailNextStepBtn;

    /**
     * Stays null when the fragment has no arguments, and is passed unchanged to the set-password
     * step.
     */
    private UserLoginActivity.UserLoginCallBack mCallback;
    private int mResumeActionType;

    private CommonPopWindows mPopWindows;

    /**
     * Only the string key from ObjectSessionStore goes into the extras, not the callback itself;
     * setupView uses that key to pop the callback back out.
     */
    public static void showEmailRegister(Activity mActivity, UserLoginActivity.UserLoginCallBack callBack, int resumeActionType) {
        Intent intent = new Intent(mActivity, FragmentContainer.UserRegister.class);
        intent.putExtra("fragment", UserEmailRegisterFragment.class);
        Bundle bundle = new Bundle();
        bundle.putString("callback", ObjectSessionStore.insertObject(callBack));
        bundle.putInt("resumeActionType", resumeActionType);
        intent.putExtras(bundle);
        mActivity.startActivity(intent);
    }

    @Override
    protected void setupView(View v_layout, Bundle savedInstanceState) {
        if (this.getArguments() != null) {
            // Pairs with insertObject in showEmailRegister, reading the key stored under
            // "callback".
            this.mCallback = (UserLoginActivity.UserLoginCallBack) ObjectSessionStore.popObject(this.getArguments().getString("callback"));
            this.mResumeActionType = this.getArguments().getInt("resumeActionType");
        }
        // The top bar and its back button are only wired when a fragment container hosts this
        // fragment.
        if (getFragmentContainer() != null) {
            this.mTopView = (CommonWhiteTopView) this.findViewById(R.id.topView);
            this.mTopView.setAppTitle(R.string.usermanager_register_by_email);
            this.mTopView.getGoBackButton().setOnClickListener(this);
            this.forceTopView(this.mTopView);
        }

        this.mUserNameEditText = (EditText) this.findViewById(R.id.register_username);
        CommonTextWatcher.bind(this.mUserNameEditText, R.id.username_content_clean);

        this.mEmailNextStepBtn = (Button) this.findViewById(R.id.email_next);
        this.mEmailNextStepBtn.setOnClickListener(this);

        this.mEmailEditText = (EditText) this.findViewById(R.id.register_email);
        // The item handler posts its work through runOnUiThread so that the EditText updates run
        // on the UI thread.
        this.mPopWindows = CommonPopWindows.ShowPopupWindow(getFragmentContainer(), mEmailEditText, R.id.email_content_clean, new CommonPopWindows.PopItemClick() {
            @Override
            public void onPopItemClick(final DataItemDetail item) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String value = item.getString("value");
                        mEmailEditText.setText(value);
                        mEmailEditText.setSelection(value.length());
                        // Prefill the user name with the local part of the email if it is still empty
                        if (value.length() > 0 && value.contains("@")) {
                            if (mUserNameEditText.getText().toString().length() <= 0) {
                                String name = value.substring(0, value.indexOf("@"));
                                mUserNameEditText.setText(name);
                            }
                        }
                        // Focus then moves to the user name field, with the caret at the end of
                        // its text.
                        mUserNameEditText.requestFocus();
                        mUserNameEditText.setFocusable(true);
                        mUserNameEditText.setSelection(mUserNameEditText.getText().toString().length());
                    }
                });
            }
        });
    }

    @Override
    public void onClick(View v) {
        ButtonBlockUtil.block300ms(v);
        switch (v.getId()) {
        case R.id.goback:
            this.controlBackSwitcherView();
            break;
        case R.id.email_next:
            this.comfirmRegister();
            break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed and sent through the same confirmation path as the
        // top-bar back button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.controlBackSwitcherView();
            return true;
        } else {
            return false;
        }
    }

    private void controlBackSwitcherView() {
        SoftKeyboardUtil.hidenInputMethod(getFragmentContainer());
        // isAdded guards the getString calls, which need an attached fragment; if the data changed
        // but the fragment is detached, it goes straight back without asking.
        if (this.dataHasChanged() && isAdded()) {
            TipDialog.showConfirm(this.getString(R.string.common_text_message_tips), this.getString(R.string.common_text_editor_exit_tips), new TipDialogActivity.DialogActivityOnClickLisenter() {
                @Override
                public void onClick(int keyValue) {
                    switch (keyValue) {
                    case DialogInterface.BUTTON_POSITIVE:
                        // Only the positive button leaves the page; any other button keeps the
                        // user here.
                        UserEmailRegisterFragment.this.onBackPressed();
                        break;
                    }
                }
            });
        } else {
            this.onBackPressed();
        }
    }

    /**
     * Both values are trimmed, so fields holding only whitespace count as unchanged.
     */
    private boolean dataHasChanged() {
        String userName = this.mUserNameEditText.getText().toString().trim();
        String email = this.mEmailEditText.getText().toString().trim();
        return !"".equals(userName) || !"".equals(email);
    }

    private void comfirmRegister() {
        String email = this.mEmailEditText.getText().toString().trim();
        String userName = this.mUserNameEditText.getText().toString().trim();

        // The email is checked first, so when both fields are empty only the email alert appears.
        if ("".equals(email)) {
            TipDialog.showAlert(this.getString(R.string.usermanager_register_tips_email_must_input));
        } else if ("".equals(userName)) {
            TipDialog.showAlert(this.getString(R.string.usermanager_register_tips_username_must_input));
        } else {
            SoftKeyboardUtil.hidenInputMethod(this.getActivity());
            // The "" argument is ignored, because doInBackground reads only the fields captured in
            // the constructor.
            new CheckEmail(email, userName).execute("");
        }
    }

    /**
     * Checks the email and user name before moving on to setting the password.
     */
    private class CheckEmail extends ProgressTipsTask {
        private String userName;
        private String email;

        public CheckEmail(String email, String userName) {
            // The cast requires the hosting activity to be a BasicActivity.
            super((BasicActivity) UserEmailRegisterFragment.this.getActivity());
            this.email = email;
            this.userName = userName;
        }

        @Override
        protected DataItemResult doInBackground(String... params) {
            // Runs off the UI thread, and its result is handed to onTaskFinished.
            return ApiUser.check_loginname(this.email, this.userName);
        }

        @Override
        protected void onTaskFinished(DataItemResult result) {
            // On success the keyboard is hidden before moving on, and the trimmed email and user
            // name are passed to the set-password step.
            if (!result.hasError) {
                SoftKeyboardUtil.hidenInputMethod(getFragmentContainer());
                UserRegisterSetPasswordFragment.showRegisterSetPassWord(getFragmentContainer(), mCallback, mResumeActionType, false, email, userName);
            } else if (result.statusCode == HAS_BIND && isAdded()) {
                TipDialog.showConfirm(UserEmailRegisterFragment.this.getString(R.string.common_text_message_tips), result.message, UserEmailRegisterFragment.this.getString(R.string.common_text_input_again), UserEmailRegisterFragment.this.getString(R.string.common_text_find_password), new TipDialogActivity.DialogActivityOnClickLisenter() {
                    @Override
                    public void onClick(int keyValue) {
                        // The positive button, labelled as input again, clears both fields; any
                        // other value opens the find-password web page from ApiUtil.redirect_url.
                        if (keyValue == DialogInterface.BUTTON_POSITIVE) {
                            mEmailEditText.setText("");
                            mUserNameEditText.setText("");
                        } else {
                            ShowWebPageActivity.showWebPage(UserEmailRegisterFragment.this.getActivity(), "", ApiUtil.redirect_url(3));
                        }
                    }
                }, null);

            } else if (result.statusCode == COMMON_FAILER) {
                // Status 0 shows an alert; every other error code reaches the final branch and
                // shows tips with the server message.
                TipDialog.showAlert(result.message);
            } else {
                TipDialog.showTips(result.message);
            }
        }
    }
}
