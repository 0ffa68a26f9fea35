/*
 * Holds the enums that the community pages share for object kinds, send targets, chooser origins,
 * detail and reply entry points, and follower list kinds. Only FANS_CHOICE_TYPE carries an
 * explicit value.
 */
package com.quaranor.android.pages.fans.util;

/**
 * 社区模块共用的类型定义: 卡片/动态的对象类型、选择对象的来源、详情入口、粉丝列表和回复入口的类型.
 */
public class FansTypes {
	/** 动态或卡片所属的对象: 个人、企业、圈子(团队)、访谈 */
	public enum FANS_CHOICE_TYPE {
		/**
		 * Each value here equals the constant's ordinal, but only mValue stays fixed if the
		 * constants are reordered.
		 */
		PERSON_TYPE(0), COMPANY_TYPE(1), TEAM_TYPE(2), INTERVIEWS_TYPE(3);

		/** 接口中的类型值 (个人为 0, 此时不带 objid) */
		public final int mValue;

		FANS_CHOICE_TYPE(int value) {
			mValue = value;
		}
	}

	/** 发布或转发时选择的发送对象 */
	public enum FANS_CHOICE_TARGET_TYPE {
		PERSON_TYPE, COMPANY_TYPE, TEAM_TYPE
	}

	/** 打开选择对象页面的来源 */
	public enum FANS_CHOICE_FROM_TYPE {
		FROM_NORMAL, FROM_NEW_DISCUSS, FROM_REPLAY
	}

	/** 话题详情的入口 */
	public enum FANS_DETAIL_TYPE {
		OTHER_DISCUSS, COLLECT_DISCUSS, PUSH_DISCUSS, REPLY_DISCUSS
	}

	/** 粉丝、关注和成员列表的类型 */
	public enum FANS_FANSLIST_TYPE {
		MY_FANS, MY_ATTENTION_PERSON, PERSON_FANS, PERSON_ATTENTION_PERSON, COMPANY_FANS, TEAM_MEMBER
	}

	/** 回复话题的入口 */
	public enum FANS_REPLY_DISCUSS_TYPE {
		COME_FROM_OTHER, COME_FROM_REPLY_REPLY, COME_FROM_MESSAGE_REPLY, COME_FROM_BAR_REPLY
	}
}
