/*
 * Holds the string event IDs passed to the StatisticsYouMengUtil event methods, grouped by screen
 * with a note on each. Every value is the constant's own name in lower case, and no two values are
 * equal, so each constant counts as a separate event.
 */
package com.quaranor.android.util;

/**
 * Interface fields are public static final by default, so the written modifiers change nothing,
 * and a class implementing this can use the names without qualifying them.
 */
public interface UmengEventIDSetting {
	
	//首页：

	public static final String CLICK_RESUMECENTER_HOME_LOGINED = "click_resumecenter_home_logined"; // 登录后在找工作上选择"简历中心"：

	public static final String CLICK_KEYWORDSSEARCH_HOME = "click_keywordssearch_home"; // 在关键字搜索区域输入关键字，点击搜索按钮：

	public static final String CLICK_MORE_HOME = "click_more_home"; // 点击首页的"更多"：
	
	/////////工作推荐：
	
	public static final String CLICK_JOBRECOMMEND_LOGINED = "click_jobrecommend_logined"; // 登录后在工作推荐上选择某职位，点击进入职位详情:
	
	/**
	 * The bulk apply and bulk favourite on recommendations have their own IDs, apart from the same
	 * actions in search results further down.
	 */
	public static final String CLICK_APPLY_JOBRECOMMEND_SELECTALL = "click_apply_jobrecommend_selectall"; //在已经登录的情况点击"一键投递所有职位": 
	
	public static final String CLICK_FAV_JOBRECOMMEND_SELECTALL = "click_fav_jobrecommend_selectall"; //在已经登录的情况记数“收藏所有职位”: 
	
	
	///////////校园招聘：
	
	public static final String CLICK_CAMPUSRECOMMEND_CAMPUSRECRUIT= "click_campusrecommend_campusrecruit"; // 校园推荐页面：点击校园横幅，进入校园招聘：
	
	/**
	 * A click on one featured job and a click on the link to more of them are counted as different
	 * events.
	 */
	public static final String CLICK_FAMOUSJOB_CAMPUSRECRUIT = "click_famousjob_campusrecruit"; //点击精选职位，进入详情：
	
	public static final String CLICK_MOREFAMOUSJOB_CAMPUSRECRUIT = "click_morefamousjob_campusrecruit"; //点击更多精选职位：

	public static final String CLICK_HISTORYSEARCH_CAMPUSSEARCH = "click_historysearch_campussearch"; //点击历史记录：
	
	public static final String CLICK_SEARCH_CAMPUSSEARCH = "click_search_campussearch"; //点击搜索按钮：

	/**
	 * The _home suffix marks a search started from the home screen, while
	 * CLICK_SEARCH_CAMPUSSEARCH counts the button on the campus search page itself.
	 */
	public static final String CLICK_CAMPUSRECRUIT_HOME = "click_campusrecruit_home"; //点击校园招聘在关键字输入区域进行搜索按钮：
		
	////////找工作	
	
	public static final String CLICK_SEARCH_JOBSEARCH = "click_search_jobsearch"; //点击搜索按钮：
	
	/**
	 * The same split holds for job search: this ID is the home entry point, and
	 * CLICK_SEARCH_JOBSEARCH is the search page button.
	 */
	public static final String CLICK_JOBSEARCH_HOME = "click_jobsearch_home"; //点击找工作在关键字输入区域进行搜索按钮：
	
	public static final String CLICK_NEARBY_JOBSEARCHRESULT = "click_nearby_jobsearchresult"; //点击在职位搜索结果列表点击"附近"：
		
	public static final String CLICK_SELECTALL_JOBSEARCHRESULT = "click_selectall_jobsearchresult"; //点击全选全部职位：
	
	/**
	 * Bulk apply and bulk favourite in search results follow CLICK_SELECTALL_JOBSEARCHRESULT, and
	 * each is counted separately from the select-all click.
	 */
	public static final String CLICK_APPLY_SELECTALL_JOBSEARCHRESULT = "click_apply_selectall_jobsearchresult"; //一键投递所有职位：
	
	public static final String CLICK_FAV_SELECTALL_JOBSEARCHRESULT = "click_fav_selectall_jobsearchresult"; //在职位搜索结果列表记数"收藏所有职位" ：
	
	public static final String CLICK_LISTDETAIL_JOBSEARCHRESULT = "click_listdetail_jobsearchresult"; //点击职位搜索结果列表列表项：
	
	
	/////////职位详情页：
	
	public static final String CLICK_JOBDETAIL = "click_jobdetail"; // 点击职位详情：
	
	public static final String CLICK_COMDETAIL_JOBDETAIL = "click_comdetail_jobdetail"; //在职位详情页面点击公司名称：

	public static final String CLICK_REPORT_JOBDETAIL = "click_report_jobdetail"; // 点击举报:

	public static final String CLICK_SUCCESS_REPORT = "click_success_report"; // 成功举报:

	public static final String CLICK_JOBDETAIL_JUMP = "click_jobdetail_jump"; //在职位详情页面点击其他职位：
	
	/**
	 * The _BLANK variants are separate IDs from the plain jump events, so reports keep the two
	 * paths apart.
	 */
	public static final String CLICK_JOBDETAIL_JUMP_BLANK = "click_jobdetail_jump_blank"; //在职位详情页面点击测试同风格职位测试中返回继续浏览职位：
	
	public static final String CLICK_COMDETAIL_JUMP = "click_comdetail_jump"; //在公司详情页面点击其他职位：
	
	public static final String CLICK_COMDETAIL_JUMP_BLANK = "click_comdetail_jump_blank"; //在公司详情页面点击测试同风格职位测试中返回继续浏览职位：
	
	
	////////资讯：
	
	public static final String CLICK_SEARCHBAR_WORKNEWS = "click_searchbar_worknews"; //搜索栏搜索资讯搜索按钮：
	
	public static final String CLICK_SEARCH_WORKNEWS = "click_search_worknews"; //在搜索框输入关键字，点击搜索按钮：

	public static final String CLICK_WORKNEWSDETAIL_WORKNEWS = "click_worknewsdetail_worknews"; //点击进入资讯详情：
	
	public static final String CLICK_MORE_WORKNEWS = "click_more_worknews"; //点击更多：
	
	/**
	 * Search from the home news module is separate from CLICK_SEARCHBAR_WORKNEWS and
	 * CLICK_SEARCH_WORKNEWS.
	 */
	public static final String CLICK_WORKNEWS_HOME = "click_worknews_home"; //点击资讯模块的搜索按钮：
	
	///////////////////////I我:
	
	//我的51Job
	public static final String CLICK_PERSONALSERVICE_MY51JOB= "click_personalservice_my51job"; // 我的51Job->个人服务：点击个人服务按钮:

	/**
	 * The application list has this ID and CLICK_APPLYLIST_HOME_LOGINED, one for each entry point,
	 * so their counts must be added to get a total.
	 */
	public static final String CLICK_APPLYLIST_MY51JOB = "click_applylist_my51job"; // 我的51Job->职位管理->投递记录：点击投递记录按钮：
	
	public static final String CLICK_FAVLIST_MY51JOB = "click_favlist_my51job"; // 我的51Job->职位管理->收藏职位：点击收藏职位按钮：
	
	public static final String CLICK_HRMESSAGELIST_MY51JOB = "click_hrmessagelist_my51job"; // 我的51Job->职位管理->HR消息：点击HR消息按钮：
	
	public static final String CLICK_FANS_MY51JOB = "click_fans_my51job"; // 我的51Job->职位管理->我的关注：点击我的关注按钮:
	
	/**
	 * Refreshing a résumé is counted here and under CLICK_REFRESHRESUME_RESUMECENTER as two
	 * distinct events.
	 */
	public static final String CLICK_REFRESHRESUME_MY51JOB = "click_refreshresume_my51job"; // 我的51Job->简历管理->刷新简历：点击刷新简历按钮：
	
	public static final String CLICK_SHIELDCOMPANY_MY51JOB = "click_shieldcompany_my51job"; // 我的51Job->屏蔽管理->公司屏蔽：点击公司屏蔽按钮：
	
	public static final String CLICK_SALARYQUERY_MY51JOB ="click_salaryquery_my51job"; // 我的51Job->薪资福利->薪资查询：点击薪资查询按钮：
	
	/**
	 * Previewing a résumé likewise has this ID and CLICK_PREVIEWRESUME_RESUMECENTER.
	 */
	public static final String CLICK_PREVIEWRESUME_MYRESUME = "click_previewresume_myresume"; // 我的51Job->简历中心->预览简历：点击预览简历按钮：
	
	//我的简历中心：
	
	public static final String CLICK_WHOSAWMYRESUME_HOME_LOGINED = "click_whosawmyresume_home_logined"; // 谁看过我：点击谁看过我按钮：
	
	public static final String CLICK_APPLYLIST_HOME_LOGINED = "click_applylist_home_logined"; // 我的投递记录：点击我的投递按钮：
	
	public static final String CLICK_QANDA_MORE = "click_qanda_more"; // 问与答->更多：点击更多按钮：
	
	public static final String CLICK_MY51JOB_HOME_LOGINED = "click_my51job_home_logined"; // 我的51Job:点击我的51Job按钮：
	
	/**
	 * The value is sent exactly as written, and changing any character starts a new event ID with
	 * its own count.
	 */
	public static final String CLICK_FEEDBACK_QAND = "click_feedback_qand";  //在资讯用户意见反馈中点击“提交”按钮：
		
	/////搜索：
	
	public static final String CLICK_CAMPUSSEARCH_CAMPUSRECRUIT = "click_campussearch_campusrecruit"; // 搜索：点击校园招聘-历史搜索记录触发事件:
	
	
	/**
	 * History searches have three IDs, split by home, job search and campus recruitment.
	 */
	public static final String CLICK_HISTORYSEARCH_HOME = "click_historysearch_home"; //搜索首页-历史搜索记录触发事件:
	
	public static final String CLICK_HISTORYSEARCH_JOBSEARCH = "click_historysearch_jobsearch"; // 搜索:点击找工作-历史搜索记录触发事件:
	
	
	
	///简历中心：
	
	public static final String CLICK_CREATERESUME_RESUMECENTER = "click_createresume_resumecenter"; // 点击新建简历:
	
	public static final String CLICK_COPYRESUME_RESUMECENTER ="click_copyresume_resumecenter"; // 点击“复制简历”:
	
	public static final String CLICK_REFRESHRESUME_RESUMECENTER = "click_refreshresume_resumecenter"; // 点击“刷新简历”:
	
	public static final String CLICK_PREVIEWRESUME_RESUMECENTER = "click_previewresume_resumecenter"; // 点击"预览简历":
	
	
	
	//////////////////////////////////////////////////////////////////////////
	public static final String CLICK_APPLYSWITCH_SETTING_MORE= "click_applyswitch_setting_more"; // 在更多->设置中点击投递开关：
	
}
