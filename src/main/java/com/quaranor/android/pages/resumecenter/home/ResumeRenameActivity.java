/*
 * Lets the user rename one resume. A launcher passes the resume ID and current name, onInitParams
 * reads them back, and initView puts the name in an edit box with the cursor at its end. A click
 * on the view with id rightButton runs saveClickResult, which closes at once when the name is
 * unchanged, alerts when it is empty, and otherwise runs the resume_rename task. On success the
 * task hands the new name back with RESULT_OK and closes. Backing out with a changed, non-empty
 * name first asks for confirmation, and onBasicActivityResult finishes the exit.
 */
package com.quaranor.android.pages.resumecenter.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;

import com.quaranor.android.R;
import com.quaranor.android.api.ApiResume;
import com.quaranor.android.ui.CommonTextWatcher;
import com.quaranor.android.ui.JobBasicActivity;
import com.quaranor.android.ui.ProgressTipsTask;
import com.quaranor.android.util.SoftKeyboardUtil;
import com.quaranor.android.views.CommonTopView;
import com.quaranor.android.views.dialog.TipDialog;
import com.cysanix.lib_v1.data.DataItemResult;
import com.cysanix.lib_v1.data.encoding.UrlEncode;

/**
 * 重命名简历名称
 */
public class ResumeRenameActivity extends JobBasicActivity implements View.OnClickListener {
    //重命名进入自到简历摘要并且自动回调
	public static int mRenameToSummary = 0x00001114;
    /**
     * The name as passed in; saving and backing out both compare the trimmed input against it.
     */
    private String mResume_name = "";
    private String mResume_id = "";
    private EditText mRenameEdit; // 重命名输入框
    private CommonTopView mTopView;

    /**
     * Starts the rename screen from a Fragment with request code 1; on success the result intent
     * carries the new name under "resumename".
     */
    public static void showResumeRenameActivity(Fragment f //启动本Activity的Fragment类
    		, String resume_id //简历ID
    		, String resume_name) { //简历名称
    	Intent i = new Intent();
    	Bundle b = new Bundle();
    	b.putString("resume_id", resume_id);
    	b.putString("resume_name", resume_name);
    	i.putExtras(b);
    	i.setClass(f.getActivity(), ResumeRenameActivity.class);
    	f.startActivityForResult(i, 1);
    }
    
    /**
     * Activity variant, using mRenameToSummary as the request code instead of 1 so the caller can
     * tell this result apart from its other requests.
     */
    public static void showResumeRenameActivity(Activity a //启动本Activity的Activity类
    		, String resume_id //简历ID
    		, String resume_name) { //简历名称
    	Intent i = new Intent();
    	Bundle b = new Bundle();
    	b.putString("resume_id", resume_id);
    	b.putString("resume_name", resume_name);
    	i.putExtras(b);
    	i.setClass(a, ResumeRenameActivity.class);
    	a.startActivityForResult(i, mRenameToSummary);
    }

    /**
     * 设置参数
     *
     * @param savedInstanceState
     */
    @Override
    protected void onInitParams(Bundle savedInstanceState) {
        mResume_id = savedInstanceState.getString("resume_id");
        mResume_name = savedInstanceState.getString("resume_name");
    }

    @Override
    protected void setupViews(Bundle savedInstanceState) {
        setContentView(R.layout.my_resume_rename);
        setTitle(R.string.activity_title_myresume_resume_rename);
        setHasMenu(false);
        initView();
        CommonTextWatcher.bind(mRenameEdit, R.id.resume_rename_clean_imageview);
    }

    private void initView() {
        mRenameEdit = (EditText) findViewById(R.id.resume_rename_edit);
        mRenameEdit.setText(mResume_name);//赋初始值
        // Puts the cursor after the last character of the prefilled name, so typing continues the
        // existing text.
        mRenameEdit.setSelection(mResume_name.length());//置于文字最后
        mRenameEdit.setFocusable(true);//是输入框能够获得输入焦点
        mTopView = (CommonTopView) findViewById(R.id.topView);
        mTopView.setRightTitle(R.string.resume_basicinfo_title_save);
        mTopView.setRightButtonClick(true);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (R.id.rightButton == id) { //保存
        	saveClickResult();
        } 
    }
    
    //退出逻辑
    @Override
    protected void backToParentActivity() {
        String simpleName = mRenameEdit.getText().toString().trim();
        // Asks before leaving only when the trimmed text is non-empty and differs from the
        // original, so an emptied box closes without a prompt. Example: original "CV", box
        // cleared, length 0, finish() runs.
        if (simpleName.length() > 0 && !simpleName.equals("")
                && !simpleName.equals(mResume_name)) {
            TipDialog.showConfirm(this, getString(R.string.common_text_message_tips), getString(R.string.common_text_editor_exit_tips), true);
        } else {
            SoftKeyboardUtil.hidenInputMethod(this);//退出时，让键盘消失
            finish();
        }
    }

    /**
     * 退出逻辑回调
     */
    @Override
    protected void onBasicActivityResult(int requestCode, Bundle data) {
        // The requestCode is not checked; any bundle with isBackForResult true closes the screen,
        // and any other leaves it open.
        if (data.getBoolean("isBackForResult")) { //点击dialog 【退出编辑】
            SoftKeyboardUtil.hidenInputMethod(this);//退出时，让键盘消失
            finish();
        }
    }
    
    //保存逻辑
    public void saveClickResult() {
        String resumeName = mRenameEdit.getText().toString().trim();
        // An unchanged name closes the screen without calling the server and without setting a
        // result.
        if (mResume_name.equals(resumeName)) { //未改变直接退出
            SoftKeyboardUtil.hidenInputMethod(this);//退出时，让键盘消失
            finish();
        } else {
            // Reached only when the name differs from the original; an empty trimmed name still
            // cannot be saved.
            if (resumeName.equals("") || resumeName.length() < 1) {//空值
                TipDialog.showAlert(getString(R.string.resume_rename_tips_empty_name));
            } else {
                SoftKeyboardUtil.hidenInputMethod(this);//如果即将进入提交等待框，键盘消失
                // The task takes the resume ID and the trimmed name; its String argument is not
                // read by doInBackground.
                new resume_rename(mResume_id, resumeName).execute(new String[]{""});
            }
        }
    }
    
    //启用任务重命名简历
    private class resume_rename extends ProgressTipsTask {
        private String mUserid = "";
        private String mResumename = "";

        private resume_rename(String userid, String resumename) {
            super(ResumeRenameActivity.this); //父类调用
            mUserid = userid;
            mResumename = resumename;
        }

        @Override
        protected DataItemResult doInBackground(String... args) {
        	// The name is URL-encoded only for the request; mResumename keeps the plain text, and
        	// that plain text goes back to the caller.
        	DataItemResult result = ApiResume.set_resume_name(mUserid, UrlEncode.encode(mResumename));
            return result;
        }

        @Override
        protected void onTaskFinished(DataItemResult result) {
            // A null result is ignored and the screen stays open; an error result shows the server
            // message and also keeps it open for another try.
            if (null != result) {
                if (result.hasError) {
                    TipDialog.showAlert(result.message); //失败
                } else {
                    TipDialog.showTips(result.message);
                    // On success the message is shown, then the result is set and the screen
                    // closed through runOnUiThread, which runs the Runnable at once when already
                    // on the UI thread.
                    runOnUiThread(new Runnable() { //成功自动关闭
                        public void run() {
                        	Intent data = new Intent();
                        	data.putExtra("resumename", mResumename);//需在修改提交成功时，将name传给调用的activity
                        	setResult(RESULT_OK, data);
                            SoftKeyboardUtil.hidenInputMethod(ResumeRenameActivity.this);//退出时，让键盘消失
                            finish();
                        }
                    });
                }
            }
        }
    }
}
