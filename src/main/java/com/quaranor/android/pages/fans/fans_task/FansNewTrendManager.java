/*
 * Keeps the unread badge counts for the fans pages and polls the server for them. One shared
 * instance holds the last server answer in popInfo. autoCheckOnFansNewTrend starts a Timer that
 * runs FansNewTrendTask to refresh popInfo, but only while startTask has enabled polling and the
 * app is in the foreground. Static getters turn the raw counts into badge text. Each refresh or
 * clear posts change codes to the two Handlers and can also call the registered
 * FansNewTrendCallBack; clearTrendTimerTask stops polling and drops the shared instance.
 */
package com.quaranor.android.pages.fans.fans_task;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.KeyguardManager;
import android.content.Context;
import android.os.Handler;

import com.quaranor.android.business.usermanager.UserCoreInfo;
import com.quaranor.android.models.DataItemDetail;
import com.quaranor.android.models.DataItemResult;
import com.quaranor.android.models.DataMainProcess;
import com.quaranor.android.ui.BasicActivity;
import com.quaranor.android.util.AppMain;
import com.quaranor.android.util.AppUtil;
import com.quaranor.android.util.StringCoreUtil;
import com.quaranor.android.util.task_util.SilentTask;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

// 各种提示的 数量显示 

public class FansNewTrendManager {
	
	/**
	 * clearTrendTimerTask resets this to null, after which getInstance builds a new instance with
	 * fresh default handlers, so handlers given through setHandler or setMsgHandler have to be set
	 * again.
	 */
	private static FansNewTrendManager newTrendManager = null ;
	private final    DataItemDetail    popInfo         = new DataItemDetail();
	private FansNewTrendCallBack       callback        = null ;
	private volatile boolean           isCheckingNow   = false;
	private Timer                      newTrendTimer   = null ;
	/**
	 * new Handler() binds to the Looper of the thread that creates the instance, so the first
	 * getInstance call has to run on a thread with a Looper, such as the main thread.
	 */
	private Handler                    mHandler        = new Handler();  // 控制动态信息 
	private Handler                    mMsgHandler     = new Handler();  // 控制消息信息 
	private volatile boolean isNeedToRequestNetwork = false ;
	
	public interface FansNewTrendCallBack{
		public void fansNewTrend();
	}
	
	private FansNewTrendManager(){}
	
	public static synchronized FansNewTrendManager getInstance(){
		if(null == newTrendManager){
			newTrendManager = new FansNewTrendManager();
		}
		return newTrendManager;
	}
	
	
	//关闭定时器
	public synchronized void clearTrendTimerTask() {
		if (newTrendTimer != null) {
			try {
				newTrendTimer.cancel();
			} catch (Exception e) {
				AppUtil.print(e);
			}
		}
		newTrendTimer = null;
		newTrendManager = null ;
		// By the time the callback redraws, the static getters read a newly created instance
		// rather than this one.
		if (callback != null) {
			callback.fansNewTrend();
		}
		this.isCheckingNow = false ;
	}
	
	// 0 , N , 其他 
	private static String getPopNum(String key) {
		// Turns a raw count into badge text: empty or "0" gives "", anything longer than two
		// characters gives "N", otherwise the trimmed text, e.g. "7" gives "7", "99" gives "99",
		// "150" gives "N". The length test runs before trim, so padding counts toward the limit.
		String num = getInstance().popInfo.getString(key) ;
		if(num.length() < 1){ // 为空 
			return "" ;
		}else if("0".equals(num)){
			return "" ; 
		}
		if(num.length() > 2){//大于99
			return "N" ;
		}else{
			return num.trim() ;
		}
	}
	
	/**
	 * Both handlers are notified on every clear, but the page callback only when total_num is
	 * cleared.
	 */
	private static void clearPopNum(String key) {
		getInstance().popInfo.setStringValue(key, "");
		getInstance().noticeAllCallBack(          key.equals("total_num"));
	}
	
	/*** 动态  + 消息 的总数 ****/
	public static String getTotalPopNum() {
		return getPopNum("total_num");
	} 
	
	public static String getNewTopicPopNum() {
		return getPopNum("new_topic_num");
	}
	
	/**
	 * Each part is already capped by getPopNum, so any "N" decides the answer at once; otherwise
	 * "40" + "50" + "20" = 110 gives "N", and "3" + "" + "" gives "3".
	 */
	public static String getMessagePopNum() {
		/**
		 * 获得不同返回值的相加结果
		 * 如果存在 N 则返回 N
		 * 如果小于100 则进行相加得到新的数字返回
		 */
		String ret = "";
		if(getAtMePopNum().equalsIgnoreCase("N")){
			ret = "N";
		} else if(getNewReplyPopNum().equalsIgnoreCase("N")){
			ret = "N";
		} else if(getResumeTrendPopNum().equalsIgnoreCase("N")){
			ret = "N";
		} else {
			int retNum = 0;
			
			if(getAtMePopNum().length() > 0)
				retNum += StringCoreUtil.strToInt(getAtMePopNum());
			
			if(getNewReplyPopNum().length() > 0)
				retNum += StringCoreUtil.strToInt(getNewReplyPopNum());;
			
			if(getResumeTrendPopNum().length() > 0)
				retNum += StringCoreUtil.strToInt(getResumeTrendPopNum());
			
			if(retNum > 99){
				ret = "N" ;
			} else if (retNum < 1) {
				ret = "" ;
			} else {
				ret = String.valueOf(retNum);
			}
		}
		return ret;
	}
	
	public static String getAtMePopNum() {
		return getPopNum("new_atme_num");
	}
	
	public static String getNewReplyPopNum() {
		return getPopNum("new_reply_num");
	}

	public static String getResumeTrendPopNum() {
		return getPopNum("resume_trend_num");
	}
	
	/*****************清除各种状态*************************/
	public static void clearTotalPopNum() {
		clearPopNum("total_num");
	}
	
	public static void clearNewTopicPopNum() {
		clearPopNum("new_topic_num");
	}
	
	public static void clearAtMePopNum() {
		clearPopNum("new_atme_num");
	}
	
	public static void clearNewReplyPopNum(){
		clearPopNum("new_reply_num");
	}

	public static void clearResumeTrendPopNum() {
		clearPopNum("resume_trend_num");
	}
	
	// 通知 动态 + 消息 更新 
	private void noticeAllCallBack(boolean isTotal_popnum){
		if(null != mHandler){
			mHandler.sendEmptyMessage(FansActionType.NOTIFY_FANS_TRENDS_CHANGE);
		}
		if(null != mMsgHandler){
			mMsgHandler.sendEmptyMessage(FansActionType.NOTIFY_FANS_MESSAGE_CHANGE);
		}
		if(isTotal_popnum){ // 如果进行返回刷新； 
			if (null != callback) {
				callback.fansNewTrend();
			}
		}
	}
	
	/**
	 * Only a call made while isCheckingNow is false creates a timer; later calls just swap in a
	 * non-null callback. The first tick runs 200 ms after scheduling and then every 120000 ms (two
	 * minutes). Nothing is requested until startTask sets isNeedToRequestNetwork.
	 */
	public synchronized void autoCheckOnFansNewTrend(final BasicActivity activity,FansNewTrendCallBack newTrendCallback) {
		
		if (!UserCoreInfo.hasLogined()) { // 没有登录
			return;
		}
		
		if (null != newTrendCallback) {
			this.callback = newTrendCallback;
		}
		
		if (!this.isCheckingNow) {
			this.isCheckingNow = true;
			
			if (newTrendTimer != null) {
				try {
					newTrendTimer.cancel();
				} catch (Exception e) {}
			}
			newTrendTimer = new Timer();
			try {
				newTrendTimer.schedule(new TimerTask() {
					@Override
					public void run() {
						if (appIsForeground()) {
							if(isNeedToRequestNetwork){
								try {
									// Runs on the Timer thread. Catching IllegalStateException
									// keeps a failed launch from escaping the TimerTask, which
									// would end the Timer and every later tick.
									new FansNewTrendTask(activity).execute("");
								} catch (final IllegalStateException e) {
									AppUtil.print(e);
								}
							}
						} 
					}
				}, 200L, 2 * 60 * 1000L);
			} catch (final IllegalArgumentException e) {
				AppUtil.print(e);
			} catch (final IllegalStateException e) {
				AppUtil.print(e);
			}
		}
	}
	
	private class FansNewTrendTask extends SilentTask {
		public FansNewTrendTask(BasicActivity context) {
			super(context);
		}

		@Override
		protected DataItemResult doInBackground(String... p) {
			return DataMainProcess.fans_get_new_trend();
		}

		@Override
		protected void onTaskFinished(DataItemResult result) {
			// Ignored after logout. On success popInfo is replaced whole by the new detailInfo; a
			// failure leaves the old counts in place.
			if (!UserCoreInfo.hasLogined()) { // 没有登录
				return;
			}
			if (null != result && !result.hasError) {
				popInfo.clear().append(result.detailInfo);   
				noticeAllCallBack(true) ;  // 每次都要刷新最新动态 （消息 ） 
			} 
			
		}
	}
	
	// 应用是否在前台； 
	private boolean appIsForeground(){
		// True only when the screen is not locked and a running process named exactly like the
		// package has importance 100, RunningAppProcessInfo.IMPORTANCE_FOREGROUND. The loop stops
		// with false at the first process whose name is empty, even if a matching process comes
		// after it.
		boolean allow = false ;
		KeyguardManager km = (KeyguardManager)AppMain.getApp().getSystemService(Context.KEYGUARD_SERVICE);  
		if (km != null && km.inKeyguardRestrictedInputMode()) {  
		    allow = false;
		}else{  // 锁屏没有锁定
			// 当前应用程序在运行  
			ActivityManager activityManager = (ActivityManager)AppMain.getApp().getSystemService(Context.ACTIVITY_SERVICE);  
			if(activityManager == null){
				allow = false ; // 找不到进程管理 
			}else{
				List<RunningAppProcessInfo> list = activityManager.getRunningAppProcesses();  
				if(list == null || list.size() < 1){
					allow = false ; // 找不到进程管理 
				}else{
					// 匹配当前应用程序包名  
					String packagename = AppMain.getApp().getPackageName() ;
					if(packagename == null || packagename.length() < 1){
						allow = false ; // 找不到包名 
					}else{
						for (int i = 0; i < list.size(); i++) { // 获得当前运行所有程序进行匹配  
							String processName = list.get(i).processName ;
							if(processName == null || processName.length() <= 0){
								allow = false ; 
								break ;
							}else{
								if (packagename.equals(processName)) {  
				                    if(100==list.get(i).importance){  // 进程处于前台 
				                    	allow = true ;
				                    	break;  
				                    }
				                }  
							}
						}
					}
				}
			}
		} 
		return allow ;
	}
	/**
	 * Pauses polling without cancelling the Timer: ticks keep firing but skip the request until
	 * startTask is called.
	 */
	public void stopTask(){
		isNeedToRequestNetwork = false ;
	}
    public void startTask(){
    	isNeedToRequestNetwork = true ;
	}
    
    public void setHandler(Handler handler){
    	this.mHandler = handler ;
    }
    
    public void setMsgHandler(Handler handler){
    	this.mMsgHandler = handler ;
    }
}
