package com.quaranor.android.pages.resumecenter.resume_util;

/**页面跳转标识专门定义的地方 */
public class ResumeActionType {
	/**如果刚创建完成总简历的起始状态
	 * **/
	public static final int RESUME_FIRST_CREATE_FOR_RESUME=107;
	/**如果刚创建完成总简历从行动菜单创建的起始状态
	 * **/
	public static final int RESUME_FIRST_CREATE_FOR_ACTION=108;
	/**如果刚创建完成总简历从结果返回中创建的起始状态
	 * **/
	public static final int RESUME_FIRST_CREATE_FOR_APPLY=109;
	/**如果刚创建完成总简历从其它的子简历创建的的起始状态
	 * **/
	public static final int RESUME_FIRST_CREATE_FOR_OTHER=110;
	/**如果刚创建完成的总简历最终要回到总简历页面的状态
	 * **/
	public static final int RESUME_FIRST_CREATE_FINISH_TO_RESUME=110;
	/**如果刚创建完成的总简历最终要回到搜职页面的状态
	 * **/
	public static final int RESUME_FIRST_CREATE_FINISH_TO_JOBSEARCH=111;
	/**如果刚创建完成的总简历最终要回到其它指定页面的状态
	 * **/
	public static final int RESUME_FIRST_CREATE_FINISH_TO_OTHER=112;
}
