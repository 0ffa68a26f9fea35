package com.quaranor.android.pages.fans.fans_task;

/**
 * 主要用于各种消息的 标志消息结果
 * 
 * */
public class FansActionType {
	
	/**
	 * Message codes FansNewTrendManager posts to its handlers; the first two must stay distinct.
	 */
	public static final int NOTIFY_FANS_TRENDS_CHANGE  = 5200;  //job 专栏 ，最新动态 信息变更
	public static final int NOTIFY_FANS_MESSAGE_CHANGE = 5201;  //job 专栏 ，最新消息 信息变更
	public static final int DISCUSOPERATION_ACTIVITY_DATADICT = 5202;// 发布信息的成功或失败后带回信息体

}
