/*
 * Collects one company keyword to shield and forwards it to CoShieldListActivity with the save
 * button enabled. The top-right button or the Enter key triggers intentActivity, which rejects
 * blank input. When the list screen returns the refresh code, this screen finishes with the same
 * code, so CoShieldHomeActivity receives it and reloads.
 */
package com.quaranor.android.pages.companyblacklist;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.quaranor.android.R;
import com.quaranor.android.ui.CommonTextWatcher;
import com.quaranor.android.ui.JobBasicActivity;
import com.quaranor.android.util.SoftKeyboardUtil;
import com.quaranor.android.views.CommonTopView;
import com.quaranor.android.views.dialog.TipDialog;
import com.cysanix.lib_v1.app.AppUtil;

public class CoShieldInputActivity extends JobBasicActivity implements View.OnClickListener
{
	private CommonTopView mTopView;
	private ImageView mDeleteIV;
	private EditText mEditText;
	
	public static void showActivity(JobBasicActivity activity)
    {
		Intent intent = new Intent();
        intent.setClass(activity, CoShieldInputActivity.class);
        
        // Started for a result so the save outcome from the list screen comes back through
        // onBasicActivityResult.
        activity.startActivityForResult(intent, 0);
    }
	@Override
	protected void onInitParams(Bundle state)
	{
		
	}

	@Override
	protected void setupViews(Bundle savedInstanceState)
	{
		setContentView(R.layout.my_51job_add_shield);
		setHasMenu(false);
		setTitle(getString(R.string.activity_title_my51job_shield_home_add));
		initView();
		// Links the text field to the clear icon so the icon reacts to the field's content.
		CommonTextWatcher.bind(mEditText, R.id.job_shield_add_clean_imageview);
	}
	
	private void initView()
	{
		mTopView = (CommonTopView)findViewById(R.id.topView);
		mTopView.setRightTitle(getString(R.string.common_text_sure));
        mTopView.setRightButtonClick(true);
		
		mEditText = (EditText)findViewById(R.id.job_shield_add_edit);
		mDeleteIV = (ImageView)findViewById(R.id.job_shield_add_clean_imageview);
		mDeleteIV.setOnClickListener(this);
		mEditText.setOnKeyListener(new View.OnKeyListener()
        {
          @Override
          public boolean onKey(View v, int keyCode, KeyEvent event)
          {
            boolean result = false;
            // Both key-down and key-up for Enter are consumed by returning true. Only ACTION_UP
            // submits, so one press sends one search.
            if(keyCode == KeyEvent.KEYCODE_ENTER)
            {
              try
              {
            	  if(event != null)
                  {
                    if(event.getAction() == KeyEvent.ACTION_UP)
                    {
                    	//隐藏键盘
                      SoftKeyboardUtil.hidenInputMethod(CoShieldInputActivity.this);
                      
                      //发送搜索 
                      intentActivity();
                    }
                  }

              }
              catch(Throwable e)
              {
                AppUtil.print(e);
              }
              result = true;
            }

            return result;

          }
        });
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.rightButton:
			intentActivity();
			break;

		default:
			break;
		}
	}
	
	private void intentActivity(){
		String coShieldKeyowrds = mEditText.getText().toString().trim();
		// Input is trimmed first, so a field holding only spaces counts as empty and shows the
		// alert.
		if(coShieldKeyowrds.length()<1){
			TipDialog.showAlert(getString(R.string.my51job_shield_add_empty));
		}else{
			CoShieldListActivity.showActivity(this, coShieldKeyowrds, true);
		}
	}
	
	@Override
	protected void backToParentActivity()
	{
		 //隐藏键盘
        SoftKeyboardUtil.hidenInputMethod(this);
	    finish();
	}
	
	@Override
	public void onBasicActivityResult(int retCode, Bundle data)
	{
		// Passes the refresh code up unchanged rather than handling it here, so the home screen
		// gets it directly after a save.
		if(retCode == CoShieldHomeActivity.ACTIVITY_ON_RESULT_CODE_REFRESH)
		{
			BasicActivityFinish(CoShieldHomeActivity.ACTIVITY_ON_RESULT_CODE_REFRESH, null);
		}
		else if(data.getBoolean("isBackForResult")){
			SoftKeyboardUtil.hidenInputMethod(this);
			finish();
		}
	}
}
