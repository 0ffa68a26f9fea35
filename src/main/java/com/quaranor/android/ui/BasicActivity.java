/*
 * Base class for the app's activities. It registers each instance in AppActivities and applies the
 * chosen language, then runs the subclass hooks onInitParams and setupViews in that order.
 * Afterwards it finds the main layout for skin backgrounds, wires the goback button and fills a
 * blank title. finishWithResult and onActivityResult form a pair: marker keys placed in the result
 * bundle let the receiver route only these results to onBasicActivityResult. The back key, the
 * goback button and the options menu share one navigation path, and finish and onDestroy both
 * clear tasks and unregister the activity.
 */
package com.quaranor.android.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.quaranor.android.R;
import com.quaranor.android.business.usermanager.UserCoreInfo;
import com.quaranor.android.business.usermanager.UserLoginActivity;
import com.quaranor.android.business.usermanager.UserRegisterActivity;
import com.quaranor.android.constant.UserTraceConstants;
import com.quaranor.android.pages.common.AppHomeGridActivity;
import com.quaranor.android.pages.themore.AboutUsActivity;
import com.quaranor.android.pages.themore.DiagnosisActivity;
import com.quaranor.android.util.AppActivities;
import com.quaranor.android.util.AppLanguageUtil;
import com.quaranor.android.util.AppMain;
import com.quaranor.android.util.AppUtil;
import com.quaranor.android.util.SkinUtil;
import com.quaranor.android.util.TRACKING;
import com.quaranor.android.util.task_util.AsyncTaskManager;

public abstract class BasicActivity extends Activity
{
	/**
	 * Computed at construction by calling getClassName, which subclasses may override.
	 */
	public final String TAG = getClassName();
	public final AsyncTaskManager taskList = new AsyncTaskManager();
	private View mainLayout = null;
	private boolean hasMenu = true;
	
	/**
	 * The flag key's value is its own name; onActivityResult checks both to tell results sent by
	 * finishWithResult from any other result.
	 */
	private final String basicActivityCallBackFlag = "basicActivityCallBackFlag";
	private final String basicActivityCallBackRetCode = "basicActivityCallBackRetCode";

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);		
		AppMain.resetFirstTimeOfClickBackKey();
		
		//加载不同语言标签
		AppLanguageUtil.localizedManually(this, AppLanguageUtil.language_type);
		
		// The first activity becomes current only if none is set; later ones become current in
		// onResume. Every instance is pushed onto the activity stack.
		if (AppActivities.getCurrentActivity() == null)
			AppActivities.setCurrentActivity(this);
		AppActivities.pushActivity(this);

		debugPrint("onCreate()");

		// onInitParams runs only when the launching intent carries extras, and before setupViews,
		// so parameters are ready while the views are built.
		if (getIntent() != null && getIntent().getExtras() != null)
		{
			onInitParams(getIntent().getExtras());
		}

		setupViews(savedInstanceState);

		// Runs after setupViews, so a layout chosen there with setMainLayout takes precedence.
		// Otherwise R.id.layout is looked up; if it is also absent, only an error is logged and
		// changeTheme does nothing.
		if (null == mainLayout)
		{
			setMainLayout(R.id.layout);
			if (null == mainLayout)
			{
				AppUtil.error(TAG, "每一个 Activity 都要求有一个 R.id.layout 的视图，如果你的视图ID不是这个，请用 setMainLayout(resID)设置。");
			}
		}

		// 返回按钮
		View backBtn = findViewById(R.id.goback);
		if (backBtn != null)
		{
			backBtn.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					//返回前一Activiy
					gobackButtonClick();
				}
			});
		}

		// 默认应用标题
		TextView titleView = (TextView) findViewById(R.id.app_title);
		// The activity's own title goes into app_title only when the layout left that text blank,
		// so a title set in XML or in setupViews is kept.
		if (titleView != null && titleView instanceof TextView
				&& titleView.getText().toString().trim().length() < 1)
		{
			setTitle();
		}
	}

	private void debugPrint(String msg)
	{
		// A no-op unless AppUtil.allowDebug() is true; messages are prefixed with the activity
		// path from AppActivities.
		if (null == msg || false == AppUtil.allowDebug())
			return;

		String path = AppActivities.getActivityPath();
		AppUtil.print(path + "/Activity<" + AppUtil.getClassName(this) + ">::"
				+ msg);
	}

	/**
	 * Subclasses build their views here; onCreate calls it once, after onInitParams.
	 */
	protected abstract void setupViews(Bundle savedInstanceState);

	protected abstract void onInitParams(Bundle params);

	protected void onUserStatusChanged()
	{
	}

	protected void onLocationChanged()
	{
	}

	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
	    debugPrint("onActivityResult()");
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK results whose extras carry the flag key, with the key's own name as
		// value, reach onBasicActivityResult.
		if(resultCode == RESULT_OK && data != null)
		{
			
			Bundle bundle = data.getExtras();
			if(bundle != null)
			{
				String flag = bundle.getString(basicActivityCallBackFlag);
				if(flag != null && basicActivityCallBackFlag.equals(flag))
				{
					onBasicActivityResult(bundle.getInt(basicActivityCallBackRetCode), bundle);
				}
			}
		}
	}
	
	/**
	 * Does nothing by default; subclasses override it to receive retCode and the whole bundle, the
	 * two marker keys included.
	 */
	public void onBasicActivityResult(int retCode, Bundle data)
	{
		
	}
	
	// 结束activity，通过onBasicActivityResult来回调activity。
	public void finishWithResult(Bundle bundle)
	{
		// Uses 0 as the return code.
		finishWithResult(0, bundle);
	}
	public void finishWithResult(int retCode, Bundle bundle)
	{
		if(bundle == null)
		{
			bundle = new Bundle();
		}
		
		// These checks only log, and the caller's values under the reserved keys are then
		// overwritten. getInt returns 0 for a missing key, so only a nonzero existing code is
		// reported.
		if(bundle.getString(basicActivityCallBackFlag) != null)
		{
			AppUtil.error(TAG, "call " + TAG + "::finishWithResult with bundle key \u201c" + basicActivityCallBackFlag + "\u201d");
		}
		if( bundle.getInt(basicActivityCallBackRetCode) != 0)
		{
			AppUtil.error(TAG, "call " + TAG + "::finishWithResult with bundle key \u201c" + basicActivityCallBackRetCode + "\u201d");
		}
		bundle.putString(basicActivityCallBackFlag, basicActivityCallBackFlag);
		bundle.putInt(basicActivityCallBackRetCode, retCode);
		Intent intent = new Intent();
	    intent.putExtras(bundle);    
	    // Always reports RESULT_OK; the actual outcome travels as retCode inside the extras.
	    setResult(Activity.RESULT_OK, intent); 
	    finish();
	}
	
	protected void gobackButtonClick()
	{
		backToParentActivity();
	}

	protected String getClassName()
	{
		return AppUtil.getClassName(this);
	}

	protected void setMainLayout(int layoutID)
	{
		setMainLayout(findViewById(layoutID));
	}

	protected void setMainLayout(View layout)
	{
		mainLayout = layout;
	}

	public View getMainLayout()
	{
		// Retries the R.id.layout lookup lazily, so it can still return null when the layout has
		// no such view.
		if (mainLayout == null)
		{
			setMainLayout(R.id.layout);
		}
		return mainLayout;
	}

	protected void setTitle()
	{
		setTitle((String) getTitle());
	}
	
	public void setTitle(int resID)
	{
		setTitle(getString(resID));
	}
	
	public void setTitle(String title)
	{
		TextView titleView = (TextView) findViewById(R.id.app_title);
		// A null title, or a layout without app_title, leaves the screen unchanged.
		if (titleView != null && title != null)
		{
			titleView.setText(title);
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		debugPrint("onSaveInstanceState()");
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState)
	{
		debugPrint("onRestoreInstanceState()");
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	public void onResume()
	{
		debugPrint("onResume()");
		// Marks this activity current before super.onResume. changeTheme runs on every resume, so
		// a skin changed while this activity was in the background is applied when it returns.
		AppActivities.setCurrentActivity(this);
		super.onResume();
		changeTheme();
	}

	@Override
	protected void onPause()
	{
		debugPrint("onPause()");
		super.onPause();
	}

	@Override
	public void onStart()
	{
		debugPrint("onStart()");
		super.onStart();
	}

	@Override
	public void onRestart()
	{
		debugPrint("onRestart()");
		super.onRestart();
	}

	@Override
	public void finish()
	{
		debugPrint("finish()");
		// The same cleanup runs again in onDestroy, so an activity destroyed without finish being
		// called is still unregistered and its tasks cleared.
		Tips.hiddenWaitingTips();
		taskList.clear();
		AppActivities.removeActivity(this);
		super.finish();
	}

	@Override
	public void onDestroy()
	{
		debugPrint("onDestroy()");
		Tips.hiddenWaitingTips();
		taskList.clear();
		AppActivities.removeActivity(this);

		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean result = false;
		// The back key is always consumed and sent to backToParentActivity, as the goback button
		// is, so overriding that one method changes both.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			backToParentActivity();
			result = true;
		}
		else
		{
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	public void changeTheme()
	{
		if (null == mainLayout)
			return;

		try
		{
			mainLayout.setBackgroundDrawable(getResources().getDrawable(
					SkinUtil.getCurrentBgResourceID()));
		}
		catch (Exception e)
		{
			AppUtil.print(e);
		}
	}
	
	//默认按下返回键：关闭当前Activity
	protected void backToParentActivity(){
		// By default it goes back by finishing; the finish override above does the cleanup.
		finish();					
	}
		
	protected void setHasMenu(boolean has)
	{
		hasMenu = has;
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Returns true even when no menu was inflated.
		if (hasMenu)
		{
			// 显示back菜单
			getMenuInflater().inflate(R.menu.back_to_home, menu);
		}
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		// Acts only when the first two items are gotohome and loginregister, in that order. Login
		// and register screens hide the second item, the about screen turns it into a diagnosis
		// entry, and other screens show it only while no user is logged in.
		if (menu.size() > 1 && menu.hasVisibleItems()
				&& menu.getItem(0).getItemId() == R.id.gotohome
				&& menu.getItem(1).getItemId() == R.id.loginregister)
		{
			if((this instanceof UserLoginActivity) || (this instanceof UserRegisterActivity)){
				menu.getItem(1).setVisible(false); 					
			}else{
				if((this instanceof AboutUsActivity)){
					menu.getItem(1).setTitle(getString(R.string.themore_aboutus_menu_diagnosis));
					menu.getItem(1).setIcon(R.drawable.menu_icon_diagnose);
					menu.getItem(1).setVisible(true);
				}else{
					menu.getItem(1).setVisible(!UserCoreInfo.hasLogined()); 
				}
			}
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		int id = item.getItemId();
		
		switch (id)
		{
		case R.id.gotohome:
			// Going home forces the zh_CN language before popping the stack back to the home grid
			// activity.
			AppLanguageUtil.localizedManually(this, AppLanguageUtil.LANGUAGE_TYPE.zh_CN);
			AppActivities.popToActivity(AppHomeGridActivity.class);
			break;
		case R.id.loginregister:
			// On the about screen this item id means diagnosis, matching the relabelling in
			// onPrepareOptionsMenu.
			if(this instanceof AboutUsActivity){ // 诊断
				TRACKING.record(UserTraceConstants.TRACKING_MORE_ABOUT_DIAGNOSIS);
				DiagnosisActivity.showDiagnosisActivity(this);
			}else{
				UserLoginActivity.RequireLogin(this, null);
			}
			break;
		default:
			break;
		}
		// Every item counts as handled, including ids outside the switch.
		return true;
	}

}
