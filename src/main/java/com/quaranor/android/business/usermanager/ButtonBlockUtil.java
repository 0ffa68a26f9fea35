/*
 * Keeps views from taking repeated taps, either by turning a view's clickability off for a fixed
 * or given delay or by judging, through one static timestamp shared by every caller, whether a tap
 * came too soon after the last accepted one.
 */
package com.quaranor.android.business.usermanager;

import android.view.View;

/**
 * 设置按钮无法在timetamp时间内无法点击
 *
 */
public class ButtonBlockUtil {
	private static long lastClickTime;
	
	/**
	 * 设置按钮无法在300ms内无法点击
	 * @param view
	 */
	public static void block300ms(final View view){
		if( view == null ){
			return;
		}
		view.setClickable(false);
		view.postDelayed(new Runnable() {
		     @Override
		     public void run() {
		    	 view.setClickable(true);
		     }
		}, 300 );
	}

	/**
	 * 设置按钮无法在N ms时间内无法点击
	 * @param view
	 * @param timetamp	屏蔽时长(ms)
	 */
	public static void blockNms(final View view,int timetamp){
		if( view == null ){
			return;
		}
		view.setClickable(false);
		view.postDelayed(new Runnable() {
		     @Override
		     public void run() {
		    	 view.setClickable(true);
		     }
		}, timetamp );
	}
	
	/**
	 * 快速连续点击判断
	 */
	public static boolean isFastDoubleClick() {
		long time = System.currentTimeMillis();
		
		// lastClickTime moves only when a click is accepted, so with taps at 1000, 1400 and 1800
		// ms the one at 1400 is rejected and the one at 1800 is accepted, because it is 800 ms
		// after 1000.
		if ((time - lastClickTime) < 500) {
			return true;
		}
		
		lastClickTime = time;
		return false;
	}
}
