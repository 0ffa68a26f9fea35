/*
 * Sends analytics events through the Umeng MobclickAgent only when the text loaded under the name
 * umeng, once trimmed, equals one of two fixed channel names. isOpenUmengStatistics does that
 * check. On a match it logs the channel and a JSON of device identifiers, turns on debug mode,
 * sets the channel and caches the result. The three event methods call it first and forward only
 * when it is on, while checkPermission and getDeviceInfo serve only that device log.
 */
package com.quaranor.android.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.cysanix.lib_v1.app.AppUtil;
import com.cysanix.lib_v1.fs.AssetsLoader;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

public class StatisticsYouMengUtil {
	private static final String DEBUG = "HelloKitty";
	private static final String BD_CHANNEL = "bdyy";
	/**
	 * Only a true result is cached; after a miss, each call loads and compares the text again.
	 */
	private static boolean isOpenYouMengStatistics = false;
	
	public static boolean isOpenUmengStatistics() {
		if (isOpenYouMengStatistics) {
			return isOpenYouMengStatistics;
		}
		
		String content = AssetsLoader.loadFileString("umeng");
		if (content == null) {
			return false;
		}
		// Trimming lets text with a trailing newline still match, e.g. "bdyy\n" becomes channel
		// bdyy.
		content = content.trim();
		
		if (BD_CHANNEL.equals(content) || DEBUG.equals(content)) {

			AppUtil.error("StatisticsYouMengUtil", "---------"+content);
			
			// The JSON, or null, is only logged and does not affect the returned value.
			String deviceInfo = getDeviceInfo(AppMainFor51Job.getApp());
			AppUtil.error("StatisticsYouMengUtil", "-------DeviceInfo------------ :"+deviceInfo);
			
			MobclickAgent.setDebugMode(true);
			AnalyticsConfig.setChannel(content);
			
			isOpenYouMengStatistics = true;
			return true;
		}
		
		return false;
	}
	
	public static boolean setUmengOnEvent(Context context, String EventID){

		// The enabled check comes first, so even a call with a null context may load the text and
		// configure the agent.
		if (isOpenUmengStatistics()) {
			if (context == null || TextUtils.isEmpty(EventID)) {
				return false;
			}

			AppUtil.error("setUmengOnEvent----------eventId:"+EventID);

			MobclickAgent.onEvent(context, EventID);
			// true means the event reached MobclickAgent; false means statistics are off or the
			// input was rejected.
			return true;
		}
		
		return false;
	}
	
	public static boolean setUmengonEventBegin(Context context, String EventID){

		// Same checks as setUmengOnEvent, ending in onEventBegin.
		if (isOpenUmengStatistics()) {
			if (context == null || TextUtils.isEmpty(EventID)) {
				return false;
			}

			AppUtil.error("setUmengonEventBegin----------eventId:"+EventID);

			MobclickAgent.onEventBegin(context, EventID);
			return true;
		}
		
		return false;
	}
	
	public static boolean setUmengonEventEnd(Context context, String EventID){

		// Same checks again, forwarding to onEventEnd.
		if (isOpenUmengStatistics()) {
			if (context == null || TextUtils.isEmpty(EventID)) {
				return false;
			}

			AppUtil.error("setUmengonEventEnd----------eventId:"+EventID);

			MobclickAgent.onEventEnd(context, EventID);
			return true;
		}
		
		return false;
	}
	
	/*
	 * 需要获取的信息（MAC地址，IMEI，如果IMEI为空用MAC地址代替，如果MAC地址为空用ANDROID_ID代替）
	 */
	 @SuppressLint("NewApi") 
	 private static boolean checkPermission(Context context, String permission){
	     
	        boolean result = false;
	       
	        // From API 23 the context is asked whether the calling process or this app holds the
	        // permission; below that, the PackageManager is asked about this package.
	        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
	        if (context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED)
	        {
	            result = true;
	        } else {
	            result = false;
	        }
	        } else {
	            PackageManager pm = context.getPackageManager();
	            if (pm.checkPermission(permission, context.getPackageName()) == PackageManager.PERMISSION_GRANTED) {
	                result = true;
	            }
	        }
	       
	        return result;
	    }
	
	 	private static String getDeviceInfo(Context context) {
	        try{
	            JSONObject json = new JSONObject();
	            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	            String device_id = null;
	         
	            // Without READ_PHONE_STATE the id stays null and falls through to the MAC address.
	            if ( checkPermission(context, "android.permission.READ_PHONE_STATE")) {
	                device_id = tm.getDeviceId();
	            }
	         
	            WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
	            android.net.wifi.WifiInfo info = wifi.getConnectionInfo();
	            String mac = info.getMacAddress();
	            json.put("mac", mac);
	            if( TextUtils.isEmpty(device_id) ){
	                device_id = mac;
	            }
	            // Checked again after the MAC step because the MAC may itself be empty.
	            if( TextUtils.isEmpty(device_id) ){
	                device_id = Settings.Secure.getString(context.getContentResolver(),Settings.Secure.ANDROID_ID);
	            }
	         
	            json.put("device_id", device_id);
	            return json.toString();
	        } catch(Exception e){
	        	e.printStackTrace();
	        }        
	        return null;
	    }
	 	
}
