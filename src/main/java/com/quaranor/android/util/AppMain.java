/*
 * Application subclass that keeps a static reference to itself and starts app-wide work on
 * creation: the exception handler outside debug mode, core info, tracking, location providers,
 * activity tracking and auto-login. It switches to the Chinese locale when the configuration
 * changes to another language. It also handles a double back-press exit: the first press shows a
 * tip, and a second press within two seconds tears the app down through onTerminate.
 */
package com.quaranor.android.util;

import android.app.Application;
import android.content.res.Configuration;
import android.widget.Toast;

import com.quaranor.android.R;
import com.quaranor.android.business.AppActiveTracking;
import com.quaranor.android.business.usermanager.UserLoginUtil;
import com.quaranor.android.constant.UserTraceConstants;
import com.quaranor.android.util.location_util.LocationProviders;

public class AppMain extends Application{
	private String TAG = AppUtil.getClassName(this);
	private static AppMain app = null;
	private static long firstTimeOfClickBackKey = 0; 
	private static Toast exitTipsLayer = null;
	
	/**
	 * The system builds the Application once per process, so getApp returns null until this
	 * constructor has run and returns this instance after it.
	 */
	public AppMain(){
		app = this;
	}
	
	@Override
    public void onCreate() {
        super.onCreate();
        
        // In debug mode only a log line is written, and the app exception handler is not
        // installed.
        if(AppUtil.allowDebug())
        {
        	AppUtil.error(TAG, "当前已开启调试模式……");
        }
        else
        {
        	AppException.initAppExceptionHandler();
        }
        AppCoreInfo.init();
        
        // The trace is cleared before the open-client event is recorded, so that event starts this
        // run's data.
        TRACKING.cleanTrace(false);// 打开程序把数据清掉
        TRACKING.record(UserTraceConstants.TRACKING_ENTIRETY_OPENCLIENT);
        
        LocationProviders.providersInitAll();
        
        //记录用户的活跃度
        new AppActiveTracking().start();
        
        UserLoginUtil.checkUserAutoLogin();
    }
	
	@Override
	public void onTerminate() {
		super.onTerminate();

		// Releases core info, finishes every tracked activity and then ends the process with
		// System.exit(0); appConfirmExit calls this directly.
		AppCoreInfo.Destroy();
		AppActivities.finishAllActivities();
		System.exit(0);
		app = null;
	}
	
	@Override
	public void onConfigurationChanged(Configuration config) {
		AppUtil.print("app onConfigurationChanged getLanguage::" + this.getResources().getConfiguration().locale.getLanguage());
		// Any language other than zh is switched to zh_CN; the second print shows the language
		// after that switch.
		if(!this.getResources().getConfiguration().locale.getLanguage().equals("zh")){
			AppLanguageUtil.localizedManually(this, AppLanguageUtil.LANGUAGE_TYPE.zh_CN);
		}
		AppUtil.print("app onConfigurationChanged getLanguage22::" + this.getResources().getConfiguration().locale.getLanguage());
	}
	
	@Override
    public void onLowMemory() {

        super.onLowMemory();

    }
	public static AppMain getApp() {
		return app;
	}
	
	public static void appConfirmExit(){

		long secondTime = System.currentTimeMillis();

		long internalTime = secondTime - firstTimeOfClickBackKey;

		// Presses less than 50 ms apart count as one repeated trigger and are ignored, without
		// updating the stored time.
		if(internalTime < 50)
		{	// 一直触发
			return;
		}
		// With the first press at 10000 ms, a press at 11500 (1500 ms later) exits, while one at
		// 13000 (3000 ms later) goes to the else branch, restarts the window from 13000 and shows
		// the tip again. The very first press is compared against 0, so its interval is the whole
		// clock value and it shows the tip.
		if (internalTime >= 50 && internalTime <= 2 * 1000) {
			
			app.onTerminate();
			
        } else {

        	firstTimeOfClickBackKey = secondTime;
        	
			// Any earlier tip is cancelled before a new toast is made, so exitTipsLayer holds only
			// the latest one.
			hiddenExitTipsLayer();
			
			exitTipsLayer = Toast.makeText(AppMain.getApp(), R.string.common_text_system_exit_msg, Toast.LENGTH_LONG);
			exitTipsLayer.show();
        }

    }
	
	private static void hiddenExitTipsLayer(){

		if(exitTipsLayer == null) return;

		// Exceptions from cancel are swallowed, and the field is cleared either way.
		try {
			exitTipsLayer.cancel();
		} catch (Exception e) { }

		exitTipsLayer = null;
	}
	
	/**
	 * Setting the stored time to 0 makes the next press count as a first press, so it shows the
	 * tip instead of exiting.
	 */
	public static void resetFirstTimeOfClickBackKey()
	{
		firstTimeOfClickBackKey = 0;
	
		hiddenExitTipsLayer();
	}
}
