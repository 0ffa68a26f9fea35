/*
 * Turns an incoming Mi Push message into a dialog or a direct jump to a page. The content is a
 * ';'-separated list of key=value pairs that GetMiPushMessage copies into a Bundle, and
 * pushFeedBack reports receipt on a background thread. A message marked as notified is routed at
 * once by submitToActivity, while any other is checked by judgeValidity and isShowDialog and then
 * shown through NotifyConfirmDialogActivity. When the home page is not in the activity path, or
 * the image viewer is, both routes wait 3.5 seconds on a Timer and bring up the home page first.
 * setPushMessage keeps at most one cached entry per resumeview and hrmessage type, so a dialog of
 * those types shows again only after the matching remove method clears it.
 */
package com.quaranor.android.business.xiaomipush;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.quaranor.android.R;
import com.quaranor.android.business.notify.NotifyConfirmDialogActivity;
import com.quaranor.android.business.usermanager.UserCoreInfo;
import com.quaranor.android.pages.common.OpenImageActivity;
import com.quaranor.android.pages.common.home.AppHomeActivity;
import com.quaranor.android.pages.hrmessage.HRMessagesActivity;
import com.quaranor.android.pages.resumeviewed.ResumeViewedActivity;
import com.quaranor.android.ui.ShowWebPageActivity;
import com.quaranor.android.util.AppMainFor51Job;
import com.cysanix.lib_v1.app.AppActivities;
import com.cysanix.lib_v1.app.AppCoreInfo;
import com.cysanix.lib_v1.app.AppMain;
import com.cysanix.lib_v1.app.AppUtil;
import com.cysanix.lib_v1.data.encoding.UrlEncode;
import com.cysanix.lib_v1.misc.BaseDataProcess;
import com.xiaomi.mipush.sdk.MiPushMessage;

import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GetXiaoMiPushMessage {

	/**
	 * Shared across calls: reset at the start of each message and read by pushFeedBack when its
	 * thread runs.
	 */
	private static String mPushtag ="";
	/**
	 * Synchronized on the class, so only one message at a time is parsed into mPushtag and the
	 * Bundle.
	 */
	public static synchronized void GetMiPushMessage(MiPushMessage miPushMessage){
		final MiPushMessage mPushMessage = miPushMessage;
		mPushtag ="";
		final TimerTask timeTask;
		Intent intent = new Intent(AppMain.getApp(),NotifyConfirmDialogActivity.class);
		Bundle bundle = new Bundle();
		final Bundle xiaomibundle = bundle;
		String content = mPushMessage.getContent();
		String[] values = content.split(";");
		String pushUrl ="",pushType ="",count ="";
		if (values.length>0){	
			for (int i =0; i<values.length; i++){
				// Example: "title=abc" gives key "title" and value "abc" for UrlEncode.decode; an
				// entry without '=' has place -1, so both key and substring(place+1) are the whole
				// entry.
				int place = values[i].indexOf("=");
				String key = place >= 0 ? values[i].substring(0, place) : values[i];
				// Keys are matched with contains and tested in this order, so a key holding
				// several names takes the first matching branch; messageUniqueKey and pushtype are
				// stored undecoded, and any unmatched key stores the message id instead.
				if (key.contains("ok_button_text")){	
					bundle.putString("ok_button_text", UrlEncode.decode(values[i].substring(place+1)));
				}else if (key.contains("cancel_button_text")){
					bundle.putString("cancel_button_text", UrlEncode.decode(values[i].substring(place+1)));
				}else if (key.contains("content")){
					bundle.putString("content", UrlEncode.decode(values[i].substring(place+1)));
				}else if (key.contains("title")){
					bundle.putString("title", UrlEncode.decode(values[i].substring(place+1)));
				}else if (key.contains("messageUniqueKey")){
					bundle.putString("messageUniqueKey", values[i].substring(place+1));
				}else if(key.contains("pushtype")){
					pushType = values[i].substring(place+1);
					bundle.putString("pushtype", pushType);
				}else if(key.contains("pushurl")){
					pushUrl = UrlEncode.decode(values[i].substring(place+1));
					bundle.putString("pushurl", pushUrl);
				}else if(key.contains("badge")){
					count = UrlEncode.decode(values[i].substring(place+1));
					bundle.putString("badge", count);
				}else if(key.contains("pushtag")){
					mPushtag = UrlEncode.decode(values[i].substring(place+1));
					bundle.putString("pushtag", mPushtag);
				}else{
					bundle.putString("messageid", mPushMessage.getMessageId());
				}
			}
			// Feedback with an empty jump value goes out for every parsed message; a notified one
			// sends a second with "1".
			pushFeedBack(mPushMessage,"");
			if (mPushMessage.isNotified())
			{		
				pushFeedBack(mPushMessage,"1");			
				// Acts in the current activity only when the home page is in the activity path and
				// the image viewer is not.
				if (AppActivities.getActivityPath().contains(AppUtil.getClassName(AppHomeActivity.class))&& !AppActivities.getActivityPath().contains(AppUtil.getClassName(OpenImageActivity.class)))
				{
					Activity activity = AppActivities.getCurrentActivity();
					if(activity!=null)
					{
						submitToActivity(xiaomibundle,activity);
					}
										
				}else{
					// After 3500 ms the home page is started from whatever activity is current and
					// the jump runs from there; with no current activity only the home page is
					// started.
					timeTask = new TimerTask() { 
						public void run() { 
							Activity current = AppActivities.getCurrentActivity();
							if(current!=null)
							{
								current.startActivity(new Intent(current, AppHomeActivity.class));
								submitToActivity(xiaomibundle,current);
							}else{
								AppMain.getApp().startActivitySafely(null, AppHomeActivity.class);
							}
						} 
					}; 
					new Timer().schedule(timeTask, 3500); 
			
				}
			}else{
				// An invalid payload still reaches the dialog, with its content replaced by a
				// fixed string and haserror set to true.
				if(judgeValidity(pushType,pushUrl,count)){					
					xiaomibundle.putBoolean("haserror",false);			
					if("resumeview".equals(pushType))
					{
						// Only valid resumeview and hrmessage pushes set the matching notify flag
						// in UserCoreInfo.
						UserCoreInfo.setNotifyResumeViewed(true);
					}else if("hrmessage".equals(pushType)){
						UserCoreInfo.setNotifyHRMessage(true);
					}
				}else{				
					bundle.putString("content", AppMainFor51Job.getApp().getString(R.string.app_pull_service_url));
					xiaomibundle.putBoolean("haserror",true);
				}
				intent.putExtras(xiaomibundle);
				
				// isShowDialog also records the payload in the cache, so for the two cached types
				// only the first push before a remove call opens the dialog.
				if(isShowDialog(bundle))
				{
					if (AppActivities.getActivityPath().contains(AppUtil.getClassName(AppHomeActivity.class))&& !AppActivities.getActivityPath().contains(AppUtil.getClassName(OpenImageActivity.class)))
					{
						Activity activity = AppActivities.getCurrentActivity();
						if(activity!=null)
						{
							activity.startActivity(intent);
						}
					}else{
						// The delayed path starts the home page first, then opens the dialog from
						// whichever activity is current at that moment.
						timeTask = new TimerTask() { 
							public void run() { 
								AppMain.getApp().startActivitySafely(AppActivities.getCurrentActivity(), AppHomeActivity.class);						
								Activity current = AppActivities.getCurrentActivity();
								if(current!=null)
								{
									current.startActivity(intent);
								}
							} 
						}; 
						new Timer().schedule(timeTask, 3500); 
					}
				}
			}
			
		}else{
			bundle.putString("content", AppMainFor51Job.getApp().getString(R.string.app_pull_service_url));	
			xiaomibundle.putBoolean("haserror",true);
		}
	}
	
	/**
	 * inurl opens the in-app web page, outurl hands the URL to an ACTION_VIEW intent, and
	 * hrmessage and resumeview open their pages; any other type does nothing.
	 */
	private static void submitToActivity(final Bundle xiaomibundle,Activity activity)
	{
		String pushType = xiaomibundle.getString("pushtype");
		if("inurl".equals(pushType))
		{
			ShowWebPageActivity.showWebPage(activity,"",xiaomibundle.getString("pushurl"));
		}else if("outurl".equals(pushType))
		{
			Intent mIntent = new Intent("android.intent.action.VIEW",Uri.parse(xiaomibundle.getString("pushurl")));
			activity.startActivity(mIntent);
		}else if("hrmessage".equals(pushType)){
			HRMessagesActivity.showActivity(activity);
		}else if("resumeview".equals(pushType)){
			ResumeViewedActivity.showActivity(activity);
		}
	}

	/**
	 * Each call starts its own thread; mPushtag is read when that thread runs, not when it is
	 * created.
	 */
	private static void pushFeedBack(final MiPushMessage mPushMessage,final String jump )
	{
		new Thread(new Runnable(){					
			public void run() {
				BaseDataProcess.util_push_feedback(mPushMessage.getMessageId(), "", jump, mPushtag, 0);			
			}
		}).start();
	}
	
	/**
	 * URL types need a non-empty URL; any other non-empty type needs a badge made only of digits
	 * and not equal to "0". Example: ("hrmessage", "", "3") is valid, while ("hrmessage", "", "0")
	 * and ("hrmessage", "", "x") are not, and an empty type never is.
	 */
	private static boolean judgeValidity(String mpushType,String mpushUrl,String mcount){
		if (mpushType != null && mpushType.length()>=1){
			if (mpushType.equals("inurl") || mpushType.equals("outurl")){
				if (mpushUrl != null && mpushUrl.length()>=1){
					return true;					
				}else {
					return false;
				}
			}else {
				if (mcount != null && mcount.length()>=1){
					if(isNum(mcount)){
						if (!mcount.equals("0")){
							return true;
						}else{
							return false;
						}							
					}else{
						return false;
					}
				}else{
					return false;
				}
			}
		}else{
			return false;
		}
	}
    
	/**
	 * The pattern also matches the empty string, which judgeValidity rules out by checking the
	 * length first.
	 */
	private static boolean isNum(String str){ 
		Pattern pattern = Pattern.compile("[0-9]*"); 
		Matcher isNum = pattern.matcher(str);
		if (isNum.matches()){
			return true; 
		} else { 
			return false; 
		} 
	}
	
	private static boolean isShowDialog(Bundle xiaomibundle)
	{
		if(xiaomibundle==null)
		{
			return false;
		}else{
			String pushType = xiaomibundle.getString("pushtype");
			// The cached bytes are the Bundle's toString text, used here only to mark that an
			// entry exists.
			return setPushMessage(pushType,xiaomibundle.toString().getBytes());
		}
	}
	
	/**
	 * For resumeview or hrmessage it stores the bytes and returns true only when no entry exists
	 * yet, and returns false when one does; any other non-null type returns true without touching
	 * the cache, and null returns false.
	 */
	public static boolean setPushMessage(String pushType,byte[] dataItemDetail)
	{
		if (pushType == null ||pushType.length()<0)
		{
			return false;
		}		
		
		if(pushType.equals("resumeview"))
		{
			byte[] resumeBinValue = AppCoreInfo.getCacheDB().getBinValue(
					"PUSH_CACHE_TYPE", "PUSH_CACHE_RESUME_TAG");
			if (resumeBinValue == null) {
				AppCoreInfo.getCacheDB().setBinValue("PUSH_CACHE_TYPE",
						"PUSH_CACHE_RESUME_TAG", dataItemDetail);
				return true;
			}
			return false;
		}else if(pushType.equals("hrmessage"))
		{
			byte[] hrMessageTagBinValue = AppCoreInfo.getCacheDB().getBinValue(
					"PUSH_CACHE_TYPE", "PUSH_CACHE_HRMESSAGE_TAG");
			if (hrMessageTagBinValue == null) {
				AppCoreInfo.getCacheDB().setBinValue("PUSH_CACHE_TYPE",
						"PUSH_CACHE_HRMESSAGE_TAG", dataItemDetail);
				return true;
			}
			return false;
		}
		return true;
	}
	
	/**
	 * Clearing an entry lets the next push of that type open the dialog again.
	 */
	public static void  removePUSH_CACHE_HRMESSAGE_TAGCache() {
		AppCoreInfo.getCacheDB().removeBinItem("PUSH_CACHE_TYPE","PUSH_CACHE_HRMESSAGE_TAG");
	}

	public static void  removePUSH_CACHE_RESUME_TAGCache() {
		AppCoreInfo.getCacheDB().removeBinItem("PUSH_CACHE_TYPE","PUSH_CACHE_RESUME_TAG");
	}

}
