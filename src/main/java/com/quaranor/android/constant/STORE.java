/*
 * Holds the string keys the app uses to name stored records, cached results and dictionary lists.
 * The class extends DBTypes, so callers reach both these constants and the inherited members
 * through one class name. Every key outside the dictionary group repeats its constant's own name,
 * while every dictionary key uses a lowercase dd_ prefix. All values in the class are distinct, so
 * no two constants resolve to the same key. They are compile-time constants, which means their
 * values are copied into calling classes, so changing one requires those users to be recompiled.
 */
package com.quaranor.android.constant;

import com.cysanix.lib_v1.db.DBTypes;

/**
 * KEY
 */
public class STORE extends DBTypes {

    //用户
    public static final String CORE_USER_INFO = "CORE_USER_INFO";
    /**
     * The value spells out the constant name, so the key seen in stored data can be traced back to
     * this constant by a text search.
     */
    public static final String CORE_APP_HOME_KEY = "CORE_APP_HOME_KEY";

    // 图片URL的缓存信息
    public static final String CACHE_IMAGE_URL_INFO = "CACHE_IMAGE_URL_INFO";

    public static final String CORE_OPEN_IMG_INFO = "CORE_OPEN_IMG_INFO";//开机启动图信息

    public static final String CACHE_IMAGE_CLEAR_ACTION = "CACHE_IMAGE_CLEAR_ACTION";

    public static final String CORE_CLIENT_ACTIVE = "CORE_CLIENT_ACTIVE";

    public static final String CORE_APP_SETTINGS = "CORE_APP_SETTINGS";

    //引导页
    public static final String CORE_APP_TIPS_FIRST_RUN_HOME = "CORE_APP_TIPS_FIRST_RUN_HOME";

    /**
     * This key and CORE_APP_TIPS_JOB_RECOMMEND_NEW are separate strings, so state saved under one
     * is not read back through the other.
     */
    public static final String CORE_APP_TIPS_JOB_RECOMMEND_KEY = "CORE_APP_TIPS_JOB_RECOMMEND_KEY";
    public static final String CORE_APP_TIPS_JOB_RECOMMEND_NEW = "CORE_APP_TIPS_JOB_RECOMMEND_NEW";
    public static final String CORE_APP_JOB_SEARCH_NEAR_KEY = "CORE_APP_JOB_SEARCH_NEAR_KEY";
    public static final String CORE_APP_TIPS_FIRST_CREATE_RESUME_KEY = "CORE_APP_TIPS_FIRST_CREATE_RESUME_KEY";
    public static final String CORE_APP_TIPS_JOB_DETAIL_KEY = "CORE_APP_TIPS_JOB_DETAIL_KEY";
    public static final String CORE_APP_TIPS_COMPANY_DETAIL_KEY = "CORE_APP_TIPS_COMPANY_DETAIL_KEY";
    public static final String CORE_APP_TIPS_FEEDBACK_HELP_KEY = "CORE_APP_TIPS_FEEDBACK_HELP_KEY";
    public static final String CORE_APP_TIPS_COMPANY_BLACK_LIST_KEY = "CORE_APP_TIPS_COMPANY_BLACK_LIST_KEY";
    public static final String CORE_APP_MORE_APP_HELP_KEY = "CORE_APP_MORE_APP_HELP_KEY";
    //简历介绍

    public static final String CORE_MYRESUME_KEY = "CORE_MYRESUME_KEY";

    public static final String CORE_APP_RESUME_HOME_SETTING_KEY = "CORE_APP_RESUME_HOME_SETTING_KEY";

    public static final String CORE_APP_RESUME_JOB_INTENTION_KEY = "CORE_APP_RESUME_JOB_INTENTION_KEY";

    public static final String CORE_APP_RESUME_FORM_PROJECT_KEY = "CORE_APP_RESUME_FORM_PROJECT_KEY";

    public static final String CORE_APP_BATCH_DELIVERY_KEY = "CORE_APP_BATCH_DELIVERY_KEY";

    public static final String CORE_APP_SCHOOL_JOB_APPLY_KEY = "CORE_APP_SCHOOL_JOB_APPLY_KEY";

    //定位
    public static final String CORE_LOCATION_UTIL = "CORE_LOCATION_UTIL";

    //推送
    public final static String CORE_APP_REGIST_XIAOMIPUSH_TIME = "CORE_APP_REGIST_XIAOMIPUSH_TIME";

    //校招分享
    public final static String CORE_CAMPUS_SHARE = "CORE_CAMPUS_SHARE";

    //上次登录时间
    public final static String CORE_USER_LOGIN_TIME = "CORE_USER_LOGIN_TIME";

    //最近一次查看“我被谁看过”的时间
    public static final String CORE_RESUME_VIEWED_TIME = "CORE_RESUME_VIEWED_TIME";

    //是否是第一次打开我的简历页面引导页
    public static final String CORE_MYRESUME_FIRST_RUN_HOME = "CORE_MYRESUME_FIRST_RUN_HOME";


    // 搜索
    public static final String CACHE_CAMPUS_JOBSEARCH_ASSOCIATE = "CACHE_CAMPUS_JOBSEARCH_ASSOCIATE";//校招职位搜索联想词
    /**
     * Campus and general search keep separate keys, e.g. CACHE_CAMPUS_JOBSEARCH_HISTORY versus
     * CACHE_JOBSEARCH_HISTORY, so entries stored under one are not returned when looking up the
     * other.
     */
    public static final String CACHE_CAMPUS_JOBSEARCH_HISTORY = "CACHE_CAMPUS_JOBSEARCH_HISTORY";//校招职位搜索历史记录
    public static final String CACHE_CAMPUS_DEPARTMENT_SEARCH_HISTORY = "CACHE_CAMPUS_DEPARTMENT_SEARCH_HISTORY";//院校搜索历史记录
    public static final String CACHE_JOBSEARCH_ASSOCIATE = "CACHE_JOBSEARCH_ASSOCIATE";//职位搜索联想词
    public static final String CACHE_JOBSEARCH_HISTORY = "CACHE_JOBSEARCH_HISTORY";//职位搜索历史记录
    /**
     * The search form caches for campus and general search are likewise split across two keys.
     */
    public static final String CACHE_CAMPUS_JOBSEARCH_FORM = "CACHE_CAMPUS_JOBSEARCH_FORM";//校招JobSearchForm实体缓存
    public static final String CACHE_JOBSEARCH_FORM = "CACHE_JOBSEARCH_FORM";//JobSearchForm实体缓存
    public static final String CACHE_HOME_JOBS_RECOMMEND = "CACHE_HOME_JOBS_RECOMMEND";//首页职位推荐数据缓存

    //搜薪
    public static final String CACHE_SALARY_QUERY_PARAM = "CACHE_SALARY_QUERY_PARAM";//搜薪参数缓存


    //首页
    public static final String CACHE_HOME_GRIDVIEW_ICON = "CACHE_HOME_GRIDVIEW_ICON";//首页ICON缓存
    public static final String CACHE_HOME_GRIDVIEW_ICON_BACKIMG = "CACHE_HOME_GRIDVIEW_ICON_BACKIMG";//首页ICON背景图片缓存
    public static final String CACHE_HOME_ADS_RESULT = "CACHE_HOME_ADS_RESULT";//首页广告缓存


    public static final String CACHE_PUSH_SETTING = "CACHE_PUSH_SETTING";//推送消息
    //页面
    public static final String CACHE_JOB_DETAIL = "CACHE_JOB_DETAIL";//职位详情
    public static final String CACHE_COMPANY_DETAIL = "CACHE_COMPANY_DETAIL";//公司详情
    public static final String CACHE_RESUME_PHOTOS = "CACHE_RESUME_PHOTOS";//简历头像
    public static final String CACHE_JOB_RELEVANT = "CACHE_JOB_RELEVANT";//相关职位数据缓存
    /**
     * The value keeps the SHILD spelling of the constant name, and any lookup must use that exact
     * string.
     */
    public static final String CACHE_COMPANY_DETAIL_SHILD = "CACHE_COMPANY_DETAIL_SHILD";//屏蔽的公司

    //提醒需要存放的缓存
    public static final String CACHE_NOTIFY_LIST = "CACHE_NOTIFY_LIST";//提醒
    public static final String CACHE_NOTIFY_RESUME_VIEW = "CACHE_NOTIFY_RESUME_VIEW";//简历被查看
    /**
     * These notify keys carry their full uppercase names, while OPEN_BANNER_IN and OPEN_BANNER_OUT
     * in ApiTagUtils hold inurl and outurl, so the two sets never compare equal.
     */
    public static final String CACHE_NOTIFY_INURL = "CACHE_NOTIFY_INURL";
    public static final String CACHE_NOTIFY_OUTURL = "CACHE_NOTIFY_OUTURL";
    public static final String CACHE_NOTIFY_ERROR = "CACHE_NOTIFY_ERROR";
    public static final String CACHE_NOTIFY_HR_MESSAGE = "CACHE_NOTIFY_HR_MESSAGE";//HR回复消息

    //新闻
    public static final String CACHE_NEWS_DETAIL = "CACHE_NEWS_DETAIL";

    public static final String CACHE_ALL_TRENDS_IMAGE = "CACHE_ALL_TRENDS_IMAGE";

    public static final String CACHE_GROUP_DETAIL = "CACHE_GROUP_DETAIL";//企业联盟详情缓存

    //-- 词典设置
    public static final String DICT_JOB_AREA = "dd_jobarea";//职位搜索地点
    public static final String DICT_JOB_INDTYPE = "dd_indtype";//职位搜索行业
    public static final String DICT_JOB_FUNTYPE = "dd_funtype";//职位搜索职位类别
    /**
     * The search filter lists carry a mobile_search segment that keeps them apart from resume
     * lists with a similar subject, e.g. dd_mobile_search_cosize here versus dd_cosize for
     * DICT_RESUME_COSIZE.
     */
    public static final String DICT_JOB_COSIZE = "dd_mobile_search_cosize";//职位搜索公司规模
    public static final String DICT_JOB_COTYPE = "dd_mobile_search_cotype";//职位搜索公司性质
    public static final String DICT_JOB_TERM = "dd_mobile_search_jobterm";//职位搜索工作性质
    public static final String DICT_JOB_SEARCH_SALARY_RANGE = "dd_mobile_search_saltype";//搜索薪资筛选
    public static final String DICT_JOB_DEGREE = "dd_mobile_search_degree";//搜索学历筛选
    /**
     * dd_mobile_search_workyear differs from the resume key dd_workyear, so the search filter and
     * the resume field load separate lists.
     */
    public static final String DICT_JOB_SEARCH_WORKYEAR = "dd_mobile_search_workyear";//搜索年限筛选
    public static final String DICT_JOB_PUBDATE = "dd_mobile_search_issuedate";//搜索发布日期筛选


    //-- 简历中心字典设置
    public static final String DICT_RESUME_WORKYEAR = "dd_workyear";//工作年限
    public static final String DICT_RESUME_DEGREE = "dd_resume_degree";//学历
    public static final String DICT_RESUME_MARRIAGE = "dd_marriage";//婚姻状况
    public static final String DICT_RESUME_SITUATION = "dd_situation";//求职状态
    public static final String DICT_RESUME_ENLEVEL = "dd_enlevel";//英语水平
    public static final String DICT_RESUME_IDTYPE = "dd_card";//证件类型
    public static final String DICT_RESUME_LOCATION = "dd_location";//所在地
    public static final String DICT_RESUME_HUKOU = "dd_hukou";//户籍
    public static final String DICT_RESUME_MAJOR = "dd_major";//专业
    public static final String DICT_RESUME_COSIZE = "dd_cosize";//公司规模
    public static final String DICT_RESUME_COTYPE = "dd_cotype";//公司性质
    public static final String DICT_RESUME_ENTRYTIME = "dd_entrytime";//入职时间
    public static final String DICT_RESUME_FORLANG = "dd_forlang";//外语
    public static final String DICT_RESUME_ABILITY = "dd_ability";//能力
    public static final String DICT_RESUME_JPLEVEL = "dd_jplevel";//日语水平
    public static final String DICT_RESUME_JOB_TERM = "dd_expectjobterm";//期望工作性质
    public static final String DICT_RESUME_INTENTION_EXPECTAREA = "dd_expectarea";//期望工作地区
    public static final String DICT_RESUME_INTENTION_LOCATION = "dd_intention_location";//期望工作地点
    public static final String DICT_RESUME_MASTERY_ABILITY = "dd_language_master";//外语掌握程度
    /**
     * dd_salarytype, dd_saltype and the search key dd_mobile_search_saltype are three different
     * strings despite their close spelling, and the constant names keep the SARALY spelling.
     */
    public static final String DICT_RESUME_SARALYTYPE = "dd_salarytype";
    public static final String DICT_RESUME_MONTHSARALY = "dd_saltype";//月薪
    public static final String DICT_RESUME_YEARSARALY = "dd_yearsalary";//年薪


    //-- 校招词典设置
    public static final String DICT_CAMPUS_MAJORTYPE = "dd_majortype";
    public static final String DICT_CAMPUS_AREA = "dd_school_area";
    public static final String DICT_CAMPUS_FAMOUSCOMPANY_INDTYPE = "dd_famousco_indtype";

    /**
     * The salary query dictionaries use a mobile_salary segment, which keeps their industry,
     * company type, function and area lists separate from the job search lists.
     */
    public static final String DICT_SALARY_INDTYPE = "dd_mobile_salary_indtype";
    public static final String DICT_SALARY_COTYPE = "dd_mobile_salary_cotype";
    public static final String DICT_SALARY_FUNTYPE = "dd_mobile_salary_funtype";
    public static final String DICT_SALARY_AREA = "dd_mobile_salary_area";

    //搜索字典
    public static final String DICT_JOB_DISTRICT = "dd_district";
    public static final String DICT_JOB_LANDMARK = "dd_landmark";
    public static final String DICT_JOB_LANDMARK_SUBWAY = "dd_landmark_subway";
    public static final String DICT_JOB_HOT_LANDMARK = "dd_hot_landmark";
    /**
     * dd_searchrange is a different key from dd_mobile_search_saltype in
     * DICT_JOB_SEARCH_SALARY_RANGE, even though both constant names end in RANGE.
     */
    public static final String DICT_JOB_SEARCH_RANGE = "dd_searchrange";
    /**
     * Like every other dd_ value in this class, this key matches no other constant, so each
     * dictionary maps to its own entry.
     */
    public static final String DICT_JOB_LINE_LANDMARK = "dd_line_landmark";

    //反馈类型字典
    public static final String DICT_FEEDBACK_TYPE = "dd_feedbacktype";
    //邮箱后缀字典
    public static final String DICT_EMAIL_SUFFIX = "dd_emailsuffix";

}
