/*
 * Fixed string tags that label app launch and home visit events, home refreshes and job
 * recommendations, and mark whether a banner opens in an inner or outer page.
 */
package com.quaranor.android.constant;

public interface ApiTagUtils {

    String ADTRACE_APP_LAUNCH = "app_and_launch";//应用启动

    String ADTRACE_APP_HOME = "app_and_home";//访问首页

    String GET_JOB_INFO_JOBRECOMMEND = "jobrecommend";//用于区别推荐职位

    String APP_HOME_REFRESH = "app_and_home_refresh";//下拉刷新首页

    String RECOMMEND_JOB_LIST_HOME_TAG = "home";//标识是否从首页职位推荐

    String OPEN_BANNER_IN = "inurl";//从内部页面打开

    String OPEN_BANNER_OUT = "outurl";//从外部页面打开

}
