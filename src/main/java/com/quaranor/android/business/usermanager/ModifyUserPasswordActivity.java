/*
 * Lets the user change their account password: three text fields are checked in order, and the old
 * and new values are then sent to ApiUser.modify_password in a background ProgressTipsTask. The
 * save button in the top bar and the editor action on the confirm field both lead to
 * checkModifyData, which starts the task only when all fields are filled, the new and confirm
 * values match, and no TipDialog is showing. On success the new password and the login data are
 * stored and the screen closes. Leaving with any text typed asks for confirmation first.
 */
package com.quaranor.android.business.usermanager;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.quaranor.android.R;
import com.quaranor.android.api.ApiUser;
import com.quaranor.android.ui.CommonTextWatcher;
import com.quaranor.android.ui.JobBasicActivity;
import com.quaranor.android.ui.ProgressTipsTask;
import com.quaranor.android.util.SoftKeyboardUtil;
import com.quaranor.android.views.CommonTopView;
import com.quaranor.android.views.dialog.TipDialog;
import com.cysanix.lib_v1.data.DataItemResult;

public class ModifyUserPasswordActivity extends JobBasicActivity implements View.OnClickListener {

  /**
   * Starts this screen from the given activity; the bundle it attaches carries no extras.
   */
  public static void ShowModifyUserPassword(Activity rootActivity){  
    Intent intent = new Intent();
    Bundle bundle = new Bundle();
    intent.setClass(rootActivity,ModifyUserPasswordActivity.class);
    intent.putExtras(bundle); 
    rootActivity.startActivity(intent);
  }
  
  @Override
  protected void onInitParams(Bundle savedInstanceState) {
    
  }
  @Override
  protected void setupViews(Bundle savedInstanceState) {
    setContentView(R.layout.ui_modify_user_password);
    setHasMenu(false);
    mOldPasswordEditText = (EditText)this.findViewById(R.id.user_old_password);
    CommonTextWatcher.bind(mOldPasswordEditText, R.id.old_password_content_clean);
    
    mNewPasswordEditText = (EditText)this.findViewById(R.id.user_new_password);
    CommonTextWatcher.bind(mNewPasswordEditText, R.id.new_password_content_clean);
    
    mConfirmPasswordEditText = (EditText)this.findViewById(R.id.new_password_confirm);
    CommonTextWatcher.bind(mConfirmPasswordEditText, R.id.confirm_password_content_clean);
    mTopView = (CommonTopView)findViewById(R.id.topView);
    mTopView.setRightTitle(this.getString(R.string.common_text_save));
    mTopView.setRightButtonClick(true);
    mOldPasswordEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
    // Returns true to consume the event. While an alert or waiting dialog is up, it does nothing.
    // A key-down event is consumed without validating, and a key-up validates but returns false. A
    // null event validates and consumes, which is how a soft-keyboard action arrives.
    mConfirmPasswordEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView v, int actionId, KeyEvent event) { 
        boolean commit=true;
        if(!TipDialog.isAlertShowing() && !TipDialog.isWatingDialogShowing()){
          if(null!=event && KeyEvent.ACTION_DOWN == event.getAction()){
            return commit;
          }else if(null!= event && KeyEvent.ACTION_UP == event.getAction()){
            commit = false;
            checkModifyData();
          }else{
            checkModifyData();
          }
        }
        return commit;
      }
    });
  }

  private EditText mOldPasswordEditText;
  private EditText mNewPasswordEditText;
  private EditText mConfirmPasswordEditText;
  private CommonTopView  mTopView;

  @Override
  public void onClick(View v) {
    // Blocks the clicked view for 300 ms before any check runs, so a quick double tap on save does
    // not start a second check.
    ButtonBlockUtil.block300ms(v);
    if(v.getId() == R.id.rightButton){
      checkModifyData();
    }
  }
  /**
   * Checks run in a fixed order and only the first failure is shown. For example, new "abc" and
   * confirm "abd" give the not-fit alert. Values are trimmed, so " abc" and "abc" match.
   */
  private void checkModifyData(){
    String pwdOld = mOldPasswordEditText.getText().toString().trim();
    String pwdNew = mNewPasswordEditText.getText().toString().trim();
    String pwdConfirm = mConfirmPasswordEditText.getText().toString().trim();
    if("".equals(pwdOld)){
      TipDialog.showAlert(getString(R.string.usermanager_password_tips_old_must_input));
    }else if("".equals(pwdNew)){
      TipDialog.showAlert(getString(R.string.usermanager_password_tips_new_must_input));
    }else if("".equals(pwdConfirm)){
      TipDialog.showAlert(getString(R.string.usermanager_password_tips_affirm_must_input));
    }else if(pwdNew.equals(pwdConfirm)==false){
      TipDialog.showAlert(getString(R.string.usermanager_password_tips_not_fit));
    }else{
      SoftKeyboardUtil.hidenInputMethod(this);
      // Skips the request while another dialog is up, so a pending alert or request cannot be
      // overlapped by a second one.
      if(!TipDialog.isWatingDialogShowing() && !TipDialog.isAlertShowing()){
        ModifyPasswordTask vac = new ModifyPasswordTask(pwdOld,pwdNew);
        vac.execute("");
      }
    }
  }
  
  private class ModifyPasswordTask extends ProgressTipsTask {
    String mOldPassword="";
    String mNewPassword="";
    public ModifyPasswordTask(String oldpwd,String newpwd) {
      super(ModifyUserPasswordActivity.this);
      this.mOldPassword = oldpwd;
      this.mNewPassword = newpwd;
    }

    protected DataItemResult doInBackground(String... params) {
      return ApiUser.modify_password(mOldPassword,mNewPassword);
    }

    protected void onTaskFinished(DataItemResult result) {
      // Success needs both no error flag and a non-empty "key" in detailInfo. Otherwise the server
      // message is shown as an alert and the screen stays open.
      if (!result.hasError && result.detailInfo.getString("key").length() > 0) {
       UserCoreInfo.setPassword(mNewPassword);
       // save user's info
       UserCoreInfo.setUserLoginInfo(result,false);
       TipDialog.showTips(result.message);
       ModifyUserPasswordActivity.this.finish();
      } else {  
        TipDialog.showAlert(result.message);
      }
    }
  }

  
  
  
  @Override
  protected void onBasicActivityResult(int requestCode, Bundle params) {
    // Closes the screen only when the returned bundle has isBackForResult set to true. A missing
    // key reads as false, so nothing happens.
    boolean isBackForResult = params.getBoolean("isBackForResult");
    if(isBackForResult){
      SoftKeyboardUtil.hidenInputMethod(this);
      finish();
    }
  }

  /**
   * Counts a field as changed only if it is non-blank after trimming. Fields holding only spaces
   * count as empty, so back exits without asking.
   */
  private boolean dataHasChanged(){
    boolean changed=false;
    String pwdOld = mOldPasswordEditText.getText().toString().trim();
    String pwdNew = mNewPasswordEditText.getText().toString().trim();
    String pwdConfirm = mConfirmPasswordEditText.getText().toString().trim();
    if(!"".equals(pwdOld)
        || !"".equals(pwdNew)
        || !"".equals(pwdConfirm)){
      changed = true;
    }
    return changed;
  }
  @Override
  protected void backToParentActivity() {
    boolean changed = dataHasChanged();
    if(changed){
      // Shows a confirmation instead of closing, so typed passwords are not lost by accident.
      TipDialog.showConfirm(getString(R.string.common_text_message_tips),
          getString(R.string.common_text_editor_exit_tips), true);
    }else{
      SoftKeyboardUtil.hidenInputMethod(this);
      finish();
    }
  }
  
  
  
}
