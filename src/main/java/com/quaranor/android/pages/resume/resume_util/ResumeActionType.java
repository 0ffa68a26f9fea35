/*
 * Integer constants for resume editing: codes 102 to 106 name which kind of description text is
 * being edited, 107 is an activity request code, and the MAXLENGTH values are length limits for
 * description text.
 */
package com.quaranor.android.pages.resume.resume_util;

public class ResumeActionType {
	public static final int DESCRIPTION_WORK_DESC = 102; // 工作经历发展评论
	public static final int DESCRIPTION_MAJOR_DESC = 103; // 教育经历
	public static final int DESCRIPTION_TRA_DESC = 104; // 培训经历
	public static final int DESCRIPTION_MAIN_PERFORMANCE = 105;// 在校成绩
	public static final int DESCRIPTION_SELF_EVALUATION = 106; // 自我评价
	/**
	 * DEFAULT and COMMON_ONETHOUSAND share the value 1000, so code comparing by value cannot tell
	 * them apart.
	 */
	public static final int DESCRIPTION_MAXLENGTH_DEFAULT = 1000;// 默认描述长度限制
	public static final int DESCRIPTION_MAXLENGTH_COMMON_ONETHOUSAND = 1000;// 默认描述长度限制
	public static final int DESCRIPTION_MAXLENGTH_COMMON_FIVEHUNDRED = 500;// 默认描述长度限制
	public static final int DESCRIPTION_MAXLENGTH_COMMON_TWOTHOUSAND = 2000;// 默认描述长度限制
	public static final int DESCRIPTION_MAXLENGTH_COMMON_FOURTHOUSAND = 4000;// 默认描述长度限制

	public static final int ACTIVITY_REQUESTCODE_TALENTADDTIONAL = 107; // 跳转人才推荐

}
