package com.quaranor.android.constant;

import android.graphics.Color;

/**
 * Settings for App UI Skin with parameters
 */
public class AppSkinSettings {
	
	public static class Job {
		/**
		 * list of job items's job title text color while not be read by user.
		 */
		public static final int job_name_not_read = Color.parseColor("#000000");
		
		/**
		 * list of job items's job title text color while be read by user.
		 */
		public static final int job_name_has_read = Color.parseColor("#385487");
		
		public static final int job_button_color_enabled = Color.parseColor("#ffffff");
		
		public static final int job_button_color_disabled = Color.parseColor("#999999");
	}
	
}
