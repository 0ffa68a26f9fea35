package com.quaranor.android.constant;

/**
 * Settings for App with parameters 
 */
public class AppSettings {
	
	/**
	 * Max times that will redirect for active it
	 */
	public static final int appActiveMaxRedirectTimes = 10;
	
	public static final int SECONDS_IN_ONE_DAY = 24 * 60 * 60;
	public static final int MILLISECONDS_IN_ONE_DAY = 24 * 60 * 60 * 1000;
	
	public static final int NEWS_DETAIL_CACHE_TIME = 14 * SECONDS_IN_ONE_DAY;
	public static final int JOB_DETAIL_CACHE_TIME = 7 * SECONDS_IN_ONE_DAY;
	public static final int CO_DETAIL_CACHE_TIME = 7 * SECONDS_IN_ONE_DAY;
	public static final int CAMPUS_DICT_CACHE_TIME = SECONDS_IN_ONE_DAY / 48;
	
	public static final int MAX_INTERNAL_TIME_FOR_LOCATION_PROVIDERS = 10 * 60 * 1000;
	public static final int MAX_WAITING_TIME_FOR_LOCATION_PROVIDERS = 20 * 1000;
	
	public static final int WEIBO_SHARE_MAX_CONTENT = 140;
	
	public static final double UPLOAD_IMAGE_FOR_WIFI = 1024 * 1024 * 6 / 5.0;
	public static final int UPLOAD_IMAGE_FOR_WAP = 1024 * 600;

	public static final int JOB_SEARCH_RESULT_SELECTED_MAX = 30;

	public static final int ADS_FOR_HOME_PAGE = 1;

	public static final int ADS_FOR_MY_51JOB = 2;

	public static final int ADS_FOR_APP_SUGGESTS = 3;

	public static final int ADS_FOR_FANS_ALLTRENDS = 4;

	public static final int ADS_FOR_COMMON_PROBLEM = 5;

	public static final int JOBSEARCH_KEYWORDS_TYPE_COMPANYNAME = 0;

	public static final int JOBSEARCH_KEYWORDS_TYPE_JOBNAME = 1;

	public static final int JOBSEARCH_KEYWORDS_TYPE_FULL_TEXT = 2;
	
	public static final int DETAIL_USER_HELP_TIME = SECONDS_IN_ONE_DAY;
	
	public static final String[] campusShareSupportApps= {"com.android.mms",//"信息" - 短信息
		"com.htc.android.mail",//"Mail"
		"com.google.android.gm",//Gmail
		"com.renren.mobile.android",//"人人网"
		"com.kaixin001.activity",//"开心网"
		"com.sprding.spring",//"朋友网"
		"com.netease.wb",//"网易微博"
		"com.cola.twisohu",//"搜狐微博"
		"com.htc.friendstream",//"Friend Stream"
		"com.snda.youni",//"有你"
		"com.diandian",//"点点"
		"com.facebook.orca",//Facebook Messenger
		"com.sonyericsson.conversations",//MessageFramework
	};
	
	//Supported map app packages
	public static final String[] SUPPORT_MAPS_LIST = {
    	"com.google.android.apps.maps",//Google Map
    	"brut.googlemaps",//Google Map for China
    	"com.baidu.BaiduMap",//BaiduMap
    	"com.mapbar.android.mapbarmap",//MapBar
    	"com.mapbar.android.maps",//MapBar Rel
    	"com.autonavi.minimap",//AutoNavi
		};
	
	/**
	 * check new version available duration
	 */
	public static final int CHECK_VERSION_DURATION = 1000 * 60 * 45;
	
	/**
	 * check all trends status while fans page uncover the viewable region
	 */
	public static final int CHECK_ON_FANS_NEW_TREND = 1000 * 60 * 2;
	
	/**
	 * check resume viewed while restart the app. 
	 */
	public static final int CHECK_ON_RESUME_VIEWED = 1000 * 60 * 15;
	
	/**
	 * resume status value 0: open to all
	 */
	public static final int RESUMESTATUS_FORALL = 0;
	
	/**
	 * resume status value 2: open to 51job
	 */
	public static final int RESUMESTATUS_FOR51JOB = 2;
	
	/**
	 * resume status value 3: only self
	 */
	public static final int RESUMESTATUS_FORSELF = 3;
	
	/**
	 * user session time out setting, default is 15 minutes.
	 */
	public static final int USER_SESSION_TIMEOUT = 15 * 60;
	
	/**
	 * Setting screen prompt tips disappear time for default, default is 3 seconds.
	 */
	public static final int DEFAULT_FLIP_TIPS_DISAPPEAR_TIME = 3000;
	
	/**
	 * Campus progress status waiting
	 */
	public static final int CAMPUS_PROGRESS_STATUS_WAITING = 1;
	
	/**
	 * Campus progress status doing
	 */
	public static final int CAMPUS_PROGRESS_STATUS_DOING = 2;	
	
	/**
	 * Campus progress status finished
	 */
	public static final int CAMPUS_PROGRESS_STATUS_FINISHED = 3;
}
