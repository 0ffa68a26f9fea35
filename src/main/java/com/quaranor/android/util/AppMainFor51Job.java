/*
 * Application subclass that wires app-wide services at start-up. The constructor registers
 * listeners for app-open results and for third-party API changes. onCreate then initializes the
 * data manager with a login-retry callback, runs database cleanup, auto-login and message-pull
 * setup outside the share process, starts the map SDK, and tracks the activity lifecycle to show a
 * splash ad after a long absence. Static helpers handle the two-press exit and app shutdown,
 * sharing the back-key time and the toast between calls.
 */
package com.quaranor.android.util;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.widget.Toast;

import com.baidu.mapapi.SDKInitializer;
import com.quaranor.android.R;
import com.quaranor.android.business.DB_clean_for_v200;
import com.quaranor.android.business.DB_clean_for_v210;
import com.quaranor.android.business.DB_clean_for_v220;
import com.quaranor.android.business.DB_clean_for_v223plus;
import com.quaranor.android.business.notify.NotifyConfirmDialogActivity;
import com.quaranor.android.business.notify.NotifyManager;
import com.quaranor.android.business.usermanager.UserCoreInfo;
import com.quaranor.android.business.usermanager.UserLoginActivity;
import com.quaranor.android.business.usermanager.UserLoginUtil;
import com.quaranor.android.pages.common.OpenImageActivity;
import com.quaranor.android.views.dialog.TipDialog;
import com.cysanix.lib_v1.app.AppCoreInfo;
import com.cysanix.lib_v1.app.AppMain;
import com.cysanix.lib_v1.app.AppOpenTrace;
import com.cysanix.lib_v1.app.AppOpenTraceListener;
import com.cysanix.lib_v1.app.AppUtil;
import com.cysanix.lib_v1.data.DataItemResult;
import com.cysanix.lib_v1.data.DataJsonResult;
import com.cysanix.lib_v1.misc.Tips;
import com.cysanix.lib_v1.net.http.DataHttpHeader;
import com.cysanix.lib_v1.net.pull.MessagePullListener;
import com.cysanix.lib_v1.net.pull.MessagePullService;
import com.cysanix.lib_v1.net.pull.MessagePullStatusCode;
import com.cysanix.lib_v1.upgrade.AppUpgradeService;
import com.cysanix.lib_v2.data.DataManager;
import com.xiaomi.mipush.sdk.MiPushClient;

/**
 * 全局上下文相关，跟应用程序相关的操作<br>
 */
public class AppMainFor51Job extends AppMain {

	/**
	 * Time of the last press that showed the exit toast; 0 means no press is pending.
	 */
	private static long mFirstTimeOfClickBackKey=0;
	
	private static Toast mExitTipsLayer = null;
	
	private static NotifyManager mManager = new NotifyManager();
	
	//需要登录的数据请求：未登录时先登录，登录成功后继续执行请求
	private DataManager.LoginCallback mLoginCallback = new DataManager.LoginCallback() {
		@Override
		public boolean hasLogin() {
			return UserCoreInfo.hasLogined();
		}

		@Override
		public void login(final DataManager.DataRequest dataRequest) {
			UserLoginActivity.showLoginActivity(AppMainFor51Job.this, new UserLoginActivity.UserLoginCallBack() {
				@Override
				public void onLoginSuccess() {
					dataRequest.execute(new String[0]);
				}
			});
		}
	};
	
	public static void wheatherNeedShowNextNotify(){
		// Recreates the manager if it was cleared, then delegates.
		if(mManager == null){
			mManager = new NotifyManager();
		}
		
		mManager.wheatherNeedShowNextNotify();
	}
	
	public AppMainFor51Job(){
		AppOpenTrace.setListener(new AppOpenTraceListener(){

			@Override
			public void onSuccess(DataItemResult item) {
				
				// Copies the more_app and maptype fields of the open-trace result into user
				// settings.
				UserCoreInfo.setShow_suggest_apps(item.detailInfo.getBoolean("more_app"));
				
				UserCoreInfo.setMapType(item.detailInfo.getString("maptype"));
			}
			
		});
		
		DataHttpHeader.setApiChangedListener(new DataHttpHeader.ThirdApiChangedListener(){

			@Override
			public void onApiChanged(String domain, String fromApi, String toApi) {
				
				//输出日志
				if(AppUtil.allowDebug()){
					System.out.println("Api changed: " + domain + "; fromApi:" + fromApi + "; toApi:" + toApi);
					Tips.showTips("警告：第三方接口 [" + domain + "] 的已经发生变动！");
				}
				
				// Cached DB data is dropped on every API change, in release builds too; only the
				// log and the tip are debug-only.
				AppCoreInfo.cleanDbCache();
			}
			
		});
	}
	
	/**
	 * 应用程序初始化<br>
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		DataManager.getInstance().init(this, mLoginCallback);
		
		// The share process skips database cleanup, auto-login and the message-pull listener.
		if(AppUtil.currentProcessIsShareProcess() == false){
			initAppData();
		}
		
		//百度地图调用
		//在使用sdk各组件之前初始化context信息,传入ApplicationContext
        SDKInitializer.initialize(getApplicationContext());
      
      //Android 4.0以上才可以
        registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
              // Starts at Long.MAX_VALUE, so the first start gives a large negative elapsed time
              // and no ad.
              public long backgroundTime = Long.MAX_VALUE;

              // Stamps the time again once the whole app has left the foreground, not just one
              // activity.
              @Override
              public void onActivityStopped(Activity activity) {
            	//应用程序在后台
            	  if(ActivityStateUtil.isAppOnForeground(getApplicationContext())==false)
            			backgroundTime = System.currentTimeMillis();
              }
              
              @Override
              public void onActivityStarted(Activity activity) {
            	//广告页不处理
        		if(!(activity instanceof OpenImageActivity)){
        			// The ad shows when at least 3600000 ms (one hour) have passed since the last
        			// stamp; e.g. an activity starting 300 ms after a pause gives 300 and no ad.
        			// The splash itself is excluded so launching it does not retrigger, and the
        			// time resets to MAX_VALUE after launch.
        			UserCoreInfo.setShowAd(System.currentTimeMillis() - backgroundTime >= 3600000);
                	if(UserCoreInfo.getShowAd()){
                		activity.startActivity(new Intent(getApplicationContext(),OpenImageActivity.class));
                		backgroundTime = Long.MAX_VALUE;
                	}
        		}
              }
              
              @Override
              public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
              }
              
              @Override
              public void onActivityResumed(Activity activity) {
              }
              
              // Every pause stamps the time, so the start of the next activity measures only the
              // gap between the two.
              @Override
              public void onActivityPaused(Activity activity) {
            	//记录Activity暂停的时间
            	  backgroundTime = System.currentTimeMillis();
              }
              
              @Override
              public void onActivityDestroyed(Activity activity) {
              }
              
              @Override
              public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
              }
          });
        
      //清空所有精简化后要再次显示的通知类型
        NotifyConfirmDialogActivity.removePUSH_CACHE_TYPE("hrmessage");
        NotifyConfirmDialogActivity.removePUSH_CACHE_TYPE("resumeview");
	}
	
	/**
	 * 初始化小米推送<br>
	 */
	@Override
	public void startMiPushService() {
		
		super.startMiPushService();
		
		MiPushClient.registerPush(this, "YOUR_MIPUSH_APP_ID", "YOUR_MIPUSH_APP_KEY");
	}
	
	/**
	 * 程序初始化应用相关<br>
	 */
	private void initAppData(){
		//数据库更新版本检查
		updataDataBase();
		
		//启动自动登录
		UserLoginUtil.checkUserAutoLogin();
		
		MessagePullService.setListener(new MessagePullListener(){

			@Override
			public void onMessageReceived(MessagePullService puller, DataJsonResult msg) {
				
				if(mManager == null){
					mManager = new NotifyManager();
				}
				
				// Messages failing isValidPushMessage are dropped without notice.
				if(NotifyManager.isValidPushMessage(msg)){
					mManager.handleNotify(msg);
				}
			}

			@Override
			public void onError(MessagePullService puller, MessagePullStatusCode code) {
				
				// Error, start and success are shown as tips only in debug builds.
				if(AppUtil.allowDebug()){
					TipDialog.showTips(getString(R.string.common_error_push_service_error) + code + "|" + puller.getErrorMessage());
				}
			}

			@Override
			public void onStart(MessagePullService puller) {
				
				if(AppUtil.allowDebug()){
					TipDialog.showTips("MessagePullService::onStart");
				}
			}

			@Override
			public void onSuccess(MessagePullService puller) {
				
				if(AppUtil.allowDebug()){
					TipDialog.showTips("MessagePullService::onSuccess" + "|" + puller.getToken());
				}
			}
			
		});
	}
	/**
	 * 程序更新处理
	 */
	private void updataDataBase(){
		//数据库检测，清理旧版本的数据
		DB_clean_for_v200.dbUpgradeCheck();
		// The cleanup steps run in ascending version order, the v200 check first and then v210,
		// v220 and v223plus, each named for the range it converts.
		DB_clean_for_v210.cleanDataBase_v200_to_v210();
		DB_clean_for_v220.cleanDataBase_v210_to_v220();
		DB_clean_for_v223plus.cleanDataBase_v223below_to_v223plus();
	}
	
	/**
	 * 应用关闭，并检测是否需要退出<br>
	 */
	public static void appExit(){
		
		//强制从后台拉起程序运行标识
		UserCoreInfo.removeAppForegroundOpen();
		
		// A full exit happens only when push is not accepted and no upgrade is running; otherwise
		// the appFinish path is used.
		if(UserCoreInfo.hasAcceptPush()==false&&!AppUpgradeService.isUpgradeing){
			AppMain.appExit();
		}else{
			AppMain.appFinish();
		}
	}
	
	/**
	 * 应用配置变化时，保持中文语言<br>
	 * @param newConfig
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {			
		
		AppUtil.print("app onConfigurationChanged getLanguage1::" + this.getResources().getConfiguration().locale.getLanguage());
		
		// 默认语言是中文，判断语言是否为中文，不是中文则切换
		if (!this.getResources().getConfiguration().locale.getLanguage().equals("zh")) {
			// A non-Chinese locale after a configuration change is forced back to simplified
			// Chinese, which also sets AppLanguageUtil's stored type to zh_CN.
			AppLanguageUtil.localizedManually(this, AppLanguageUtil.LANGUAGE_TYPE.zh_CN);
		}
		
		AppUtil.print("app onConfigurationChanged getLanguage2::" + this.getResources().getConfiguration().locale.getLanguage());
	}
	
	/**
	 * 防误触退出<br>
	 */
	public static void appConfirmExit(){
		long secondTime = System.currentTimeMillis();
        
		long internalTime = secondTime-mFirstTimeOfClickBackKey;
		
        // Presses under 50 ms apart are ignored and keep the stored time; a press 50 to 2000 ms
        // after the stored one exits; anything longer, including the first press when the time is
        // 0, stores the time and shows the toast. Example: presses at T and T+800 exit, while T
        // and T+2500 show the toast twice.
        if(internalTime >= 50){
        	
        	if(internalTime >= 50 && internalTime <= 2000){
            	appExit();
            }else{
                mFirstTimeOfClickBackKey = secondTime;
                
                //可能由轻提示切换过来，首先清理上次提示
                hiddenExitTipsLayer();
                
                mExitTipsLayer = Toast.makeText(getApp(), R.string.common_text_system_exit_msg, Toast.LENGTH_LONG);
                mExitTipsLayer.show();
            }
        }	
	}

	/**
	 * 隐藏退出提示层<br>
	 */
	private static void hiddenExitTipsLayer(){
		// Cancel errors are ignored, and the field is cleared in either case.
		if(mExitTipsLayer != null){
			try{
				mExitTipsLayer.cancel();
			}catch(Throwable e){
				
			}
			
			mExitTipsLayer = null;
		}
	}
	
	/**
	 * 重置防误触退出机制<br>
	 */
	public static void resetFirstTimeOfClickBackKey(){
		// Zero makes the next press count as a first press, so it shows the toast instead of
		// exiting.
		mFirstTimeOfClickBackKey = 0;
		hiddenExitTipsLayer();
	}
}
