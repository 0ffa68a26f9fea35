/*
 * Reports whether this app's process is at foreground importance by scanning the running processes
 * for one named like the package.
 */
package com.quaranor.android.util;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class ActivityStateUtil {
	public static boolean isAppOnForeground(Context context){
		ActivityManager activityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
		String packageName =  AppMainFor51Job.getApp().getPackageName();
		
		// Returns false when the service or the process list is missing.
		if(activityManager != null){
			List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
			if(appProcesses != null){
				for(ActivityManager.RunningAppProcessInfo appProcess : appProcesses){
					/*
						BACKGROUND=400 EMPTY=500 FOREGROUND=100
						GONE=1000 PERCEPTIBLE=130 SERVICE=300 VISIBLE=200
					*/
					if(appProcess.processName.equals(packageName)
							&& appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND){
						return true;
					}
				}
			}
		}
		
		return false;
	}
}
