/*
 * Gathers app-wide defaults as static fields: timers and polling intervals, cache lifetimes, page
 * sizes, photo upload size limits, redirect codes, share and push identifiers, cache folder names
 * and map app package ids. Units are mixed: values with a 1000 factor or a MILLISECONDS name are
 * milliseconds, while SECONDS values and the plain cache times carry no such factor, so callers
 * must pair each value with the right unit. Apart from SUPPORT_MAPS_LIST, FANS_TRENDS_BANNER_TYPE
 * and APP_SAVE_FOLDER, every field is a compile-time constant.
 */
package com.quaranor.android.constant;

import com.cysanix.lib_v1.settings.LocalSettings;

import java.util.Random;

/**
 * 全局控制相关的一些默认设置
 */

public class AppSettingStore {

    //-- 任务控制
    public static final int MAX_WAITING_TIME_FOR_LOCATION_PROVIDERS = 1000 * 15;

    /**
     * Evaluates to 600,000, which is ten minutes in milliseconds and forty times the 15-second
     * waiting limit above.
     */
    public static final int MAX_INTERNAL_TIME_FOR_LOCATION_PROVIDERS = 1000 * 60 * 10;

    /**
     * 900, or 15 minutes when counted in seconds; this and the two campus cache times below have
     * no 1000 factor, unlike the location limits.
     */
    public static final int CAMPUS_FAMOUS_DICT_CACHE_TIME = 60 * 15;//知名企业词典的缓存时长

    public static final int CAMPUS_DEPARTMENT_TOP10_CACHE_TIME = 60 * 60 * 24;//院校热门专业缓存时长

    public static final int CAMPUS_DICT_CACHE_TIME = 60 * 30;//校招除了知名企业外的词典的缓存时长

    //社招app渠道标识
    public static final String JOB_SEARCH_POST_CHANNEL = "0000";

    //校招应用渠道标识
    public static final String SCHOOL_SEARCH_POST_CHANNEL = "0100";

    //App配置设置
    public static final double UPLOAD_IMAGE_FOR_WIFI = 1024 * 1024 * 1.2;//wifi下上传个人照片的压缩大小
    /**
     * 614,400, i.e. 600 × 1024; this is an int while the Wi-Fi limit above is a double of
     * 1,258,291.2, so comparing the two promotes to double.
     */
    public static final int UPLOAD_IMAGE_FOR_WAP = 1024 * 600;//wap下上传个人照片的压缩大小
    /**
     * The redirect codes 3 to 6 are distinct, so a new code needs a value outside this range if
     * callers tell destinations apart by number.
     */
    public static final int REDIRECT_FOR_GET_PASSSWORD = 3;//跳转到找回密码页面
    public static final int REDIRECT_SERVICE_TERMS = 4;//跳转到服务条款页面
    public static final int REDIRECT_FOR_RESUMEVIEWED = 5;//跳转到我被谁看过页面
    public static final int REDIRECT_FOR_FAQ = 6;//跳转到FAQ页面

    public static final String QQAPP_ID = "YOUR_QQ_APP_ID"; //qq分享appid
    public static final String WEIBOAPP_ID = "YOUR_WEIBO_APP_ID"; //微博分享appid


    //微信
    public static final String WXAPP_ID = "YOUR_WX_APP_ID"; //微信分享appid
    public static final String WXAPP_TEST_ID = "YOUR_WX_TEST_APP_ID"; //微信分享appid 测试

    public static final String ICON_IMAGE_CACHE_NAME = "icon";
    public static final String NEWS_FILE_CACHE_NAME = "worknews";
    public static final String RESUME_IMAGE_CACHE_NAME = "resumecenter";
    public static final String OPEN_IMAGE_CACHE_NAME = "open";
    public static final String IMG_FOR_RESUME_BANNER = "resumeview";// 简历中心里面的刷新简历,获取广告信息
    public static final String ADS_FOR_OPEN_APP = "launch";//开机广告
    public static final String ADS_FOR_HOME = "home";//首页广告

    /**
     * 7,776,000, counting three months as 90 days of seconds; this fits in an int and equals
     * SECONDS_IN_THREE_MONTH below.
     */
    public static final int APP_IMAGE_SECONDS_IN_THREE_MONTHS = 60 * 60 * 24 * 30 * 3;//用于存储图片关键信息的文件保存三个月
    /**
     * The cast binds to the first factor only, so every multiplication runs in long; 7,776,000,000
     * is above the int maximum of 2,147,483,647 and would wrap if computed as int.
     */
    public static final long MILLISECONDS_IN_THREE_MONTH = (long) 1000 * 60 * 60 * 24 * 30 * 3;//用于存储图片文件缓存三个月

    /**
     * Five Android package identifiers; the trailing comma before the closing brace is legal in an
     * array initializer and adds no element.
     */
    public static final String[] SUPPORT_MAPS_LIST = {
            "com.baidu.BaiduMap",
            "com.autonavi.minimap",
            "com.autonavi.xmgd.navigator",
            "com.tencent.map",
            "com.sogou.map.android.maps",};

    public static final String APP_DEFAULT_SHARE_URL = "http://app.jobsite.example";// 默认分享链接

    /**
     * Not final and not a constant expression, so the value is drawn once during class
     * initialization and then stays fixed for the process unless code assigns the field.
     */
    public static int FANS_TRENDS_BANNER_TYPE = new Random().nextInt(2);//随机取0或1

    //-- 页面中的默认设置
    public static final int DATA_LIST_VIEW_PAGESIZE_10 = 10;//数据列表型数据每页请求数
    public static final int DATA_LIST_VIEW_PAGESIZE_20 = 20;//数据列表型数据每页请求数
    public static final int KEYWORDS_MAX_COUNT = 20;//关键字最大数量

    //-- 请求数据缓存设置
    public static final int DETAIL_USER_HELP_TIME = 60 * 60 * 24;//用户帮助缓存时间
    public static final int JOB_DETAIL_CACHE_TIME = 60 * 60 * 24 * 7;//职位详情缓存时间
    public static final int CO_DETAIL_CACHE_TIME = 60 * 60 * 24 * 7;//企业详情缓存时间

    public static final boolean NEED_SHOW_USERHELP = true;//是否需要显示用户帮助
    // Tips滚动时间
    public static final int DEFAULT_FLIP_TIPS_DISAPPEAR_TIME = 2500;
    public static final double BANNER_SCALE = 0.225;

    //检查粉丝新动态的间隔
    public static final int CHECK_ON_FANS_NEW_TREND = 1000 * 60 * 2;

    //检查简历被查看的间隔
    public static final int CHECK_ON_RESUME_VIEWED = 1000 * 60 * 15;

    /**
     * 900,000 milliseconds, the same fifteen-minute span as CHECK_ON_RESUME_VIEWED.
     */
    public static final int XIAOMIPUSH_REGIST_AGAIN = 1000 * 60 * 15;

    //小米推送
    public static final String XIAOMI_APP_ID = "YOUR_XIAOMI_APP_ID";
    public static final String XIAOMI_APP_KEY = "YOUR_XIAOMI_APP_KEY";

    // 图标数量
    public static final int ICON_IMAGE_TOTAL_NUMBER = 8;

    /**
     * Built once at class initialization by wrapping the product name in slashes, so a name X
     * gives /X/; because the field is non-final, any later assignment changes it for every reader.
     */
    public static String APP_SAVE_FOLDER = "/" + LocalSettings.APP_PRODUCT_NAME + "/";

    // 开机图片超时时间
    public static final int OPEN_IMAGE_TIMEOUT = 1000 * 35 / 10;

    public static final int MAX_OPEN_IMAGE_INTERVAL = 1000 * 60 * 60; // 1 hour

    //讯飞语音key
    public static final String APPID_FOR_IFLYTEK = "YOUR_IFLYTEK_APP_ID";

    // 搜索关键词类型
    public static final int JOBSEARCH_KEYWORDS_TYPE_COMPANYNAME = 1;
    public static final int JOBSEARCH_KEYWORDS_TYPE_FULL_TEXT = 2;

    // JOB搜索结果列表多选选择职位数目
    public static final int JOB_SEARCH_RESULT_SELECTED_DEFAULT_MAX = 30;//默认选择个数
    public static final int JOB_SEARCH_RESULT_SELECTED_ALL_MAX = 1;//全选时候选择个数

    public static final int JOB_SEARCH_RESULT_SELECTED_MAX = 30;//最大选择个数

    public static final int SECONDS_IN_ONE_DAY = 60 * 60 * 24;

    public static final int SECONDS_IN_THREE_MONTH = SECONDS_IN_ONE_DAY * 30 * 3;//秒

    public static final int MILLISECONDS_IN_ONE_HOUR = 60 * 60 * 1000;

    /**
     * 172,800,000 stays below the int maximum; a span of about 25 days or more computed this way
     * would need a long cast like the three-month millisecond value.
     */
    public static final int MILLISECONDS_IN_TWO_DAY = 60 * 60 * 1000 * 24 * 2;

    public static final int KEYBOARD_PACKED_GAP_TIME = 50;//键盘收起的间隔时间

    public static final int SECONDS_IN_ONE_WEEK = SECONDS_IN_ONE_DAY * 7;

}
