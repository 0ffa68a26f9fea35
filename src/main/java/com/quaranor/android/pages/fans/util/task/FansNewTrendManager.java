/*
 * Keeps the community badge counts in one process-wide instance. startTask schedules a check on
 * the main looper 200 ms later, and the check then re-posts itself every two minutes. Each tick
 * starts a request for the counts when the user is logged in and no request is running. A
 * successful result replaces all stored counts and sends 5200 and 5201 to whichever handlers are
 * set. Screens read the counts, formatted for badges, through the static getters; the clear
 * methods blank one count and notify both handlers.
 */
package com.quaranor.android.pages.fans.util.task;

import android.os.Handler;
import android.os.Looper;

import com.quaranor.android.api.ApiNewFans;
import com.quaranor.android.business.usermanager.UserCoreInfo;
import com.cysanix.lib_v1.data.DataItemDetail;
import com.cysanix.lib_v1.data.DataItemResult;
import com.cysanix.lib_v1.task.SilentTask;

/**
 * 社区各种提示的数量(角标): startTask 之后每2分钟请求一次 get_new_message_count,
 * 数量变化时给首页的 handler 发 5200 (动态), 给消息页的 handler 发 5201 (消息)。
 */
public class FansNewTrendManager {
	/** 动态数量变化 */
	private static final int NOTIFY_FANS_TRENDS_CHANGE = 5200;
	/** 消息数量变化 */
	private static final int NOTIFY_FANS_MESSAGE_CHANGE = 5201;
	/** 第一次检查的延时和之后的检查间隔 */
	private static final long FIRST_CHECK_DELAY = 200L;
	private static final long CHECK_INTERVAL = 2 * 60 * 1000L;

	// 服务器返回的各种数量
	private static final String KEY_NEW_TOPIC = "new_topic_num";
	private static final String KEY_MY_DISCUSS = "atme_topic_num";
	private static final String KEY_MY_REPLY = "atme_reply_num";
	private static final String KEY_RECEIVE_REPLY = "received_reply_num";
	private static final String KEY_RESUME_TREND = "resume_trend_num";

	private static FansNewTrendManager mNewTrendManager = null;

	private final DataItemDetail mPopInfo = new DataItemDetail();
	/**
	 * This handler is bound to the main looper, so mCheckRunnable always runs on the main thread,
	 * whichever thread calls startTask.
	 */
	private final Handler mTimerHandler = new Handler(Looper.getMainLooper());
	private Handler mHandler = null; // 控制动态信息
	private Handler mMsgHandler = null; // 控制消息信息
	private boolean mIsChecking = false;
	private boolean mTaskRunning = false;

	private final Runnable mCheckRunnable = new Runnable() {
		@Override
		public void run() {
			// 未登录时不请求, 定时继续, 登录后自动开始更新
			if (UserCoreInfo.hasLogined() && !mTaskRunning) {
				// The flag stops a second request from starting when one is still pending at the
				// next two-minute tick.
				mTaskRunning = true;
				new FansNewTrendTask().execute("");
			}
			// The runnable is re-posted unconditionally, and nothing in this class removes it, so
			// checking continues once started.
			mTimerHandler.postDelayed(this, CHECK_INTERVAL);
		}
	};

	private FansNewTrendManager() {
	}

	public static synchronized FansNewTrendManager getInstance() {
		if (null == mNewTrendManager) {
			mNewTrendManager = new FansNewTrendManager();
		}
		return mNewTrendManager;
	}

	/**
	 * 开始定时检查新动态和新消息, 已经开始时不再重复
	 */
	public void startTask() {
		// mIsChecking stops repeated calls from posting a second runnable, which would double the
		// request rate.
		if (!mIsChecking) {
			mIsChecking = true;
			mTimerHandler.postDelayed(mCheckRunnable, FIRST_CHECK_DELAY);
		}
	}

	/**
	 * 接收 5200 (动态和消息角标) 的 handler
	 */
	public void setHandler(Handler handler) {
		mHandler = handler;
	}

	/**
	 * 接收 5201 (消息列表的数量) 的 handler
	 */
	public void setMsgHandler(Handler handler) {
		mMsgHandler = handler;
	}

	// 空或0时返回空串, 大于99时返回 N
	private static String getPopNum(String key) {
		int num = getInstance().mPopInfo.getInt(key);
		// For example, a count of 5 gives "5", 150 gives "N", and 0 or less gives an empty string.
		if (num < 1) {
			return "";
		} else if (num > 99) {
			return "N";
		}
		return String.valueOf(num);
	}

	private static void clearPopNum(String key) {
		getInstance().mPopInfo.setStringValue(key, "");
		getInstance().noticeAllHandler();
	}

	/*** 新动态 ****/
	public static String getNewTopicPopNum() {
		return getPopNum(KEY_NEW_TOPIC);
	}

	/*** @我的话题 ****/
	public static String getMyDiscussNum() {
		return getPopNum(KEY_MY_DISCUSS);
	}

	/*** @我的回复 ****/
	public static String getMyReplyNum() {
		return getPopNum(KEY_MY_REPLY);
	}

	/*** 收到的回复 ****/
	public static String getReceiveReplyNum() {
		return getPopNum(KEY_RECEIVE_REPLY);
	}

	/*** 简历动态 ****/
	public static String getResumeTrendPopNum() {
		return getPopNum(KEY_RESUME_TREND);
	}

	/**
	 * 消息总数: 各消息数量相加, 大于99时返回 N, 没有时返回空串
	 */
	public static String getMessagePopNum() {
		DataItemDetail info = getInstance().mPopInfo;
		// Sums the four message counts but not the new-topic count; for example, 40 + 30 + 20 + 15
		// = 105 gives "N" even though each part fits in two digits.
		int total = info.getInt(KEY_MY_DISCUSS) + info.getInt(KEY_MY_REPLY) + info.getInt(KEY_RECEIVE_REPLY)
				+ info.getInt(KEY_RESUME_TREND);
		if (total > 99) {
			return "N";
		} else if (total < 1) {
			return "";
		}
		return String.valueOf(total);
	}

	/*****************清除各种状态*************************/
	public static void clearNewTopicPopNum() {
		clearPopNum(KEY_NEW_TOPIC);
	}

	public static void clearMyDiscussNum() {
		clearPopNum(KEY_MY_DISCUSS);
	}

	public static void clearMyReplyNum() {
		clearPopNum(KEY_MY_REPLY);
	}

	public static void clearReceiveReplyNum() {
		clearPopNum(KEY_RECEIVE_REPLY);
	}

	public static void clearResumeTrendPopNum() {
		clearPopNum(KEY_RESUME_TREND);
	}

	// 通知 动态 + 消息 更新 (清除可能在后台线程调用, 消息由 handler 送到UI线程)
	private void noticeAllHandler() {
		if (null != mHandler) {
			mHandler.sendEmptyMessage(NOTIFY_FANS_TRENDS_CHANGE);
		}
		if (null != mMsgHandler) {
			mMsgHandler.sendEmptyMessage(NOTIFY_FANS_MESSAGE_CHANGE);
		}
	}

	private class FansNewTrendTask extends SilentTask {
		@Override
		protected DataItemResult doInBackground(String... params) {
			return ApiNewFans.get_new_message_count();
		}

		@Override
		protected void onTaskFinished(DataItemResult result) {
			mTaskRunning = false;
			// 请求期间退出登录时丢弃结果
			if (!UserCoreInfo.hasLogined()) {
				return;
			}
			if (null != result && !result.hasError) {
				// 全部数量用最新的结果替换
				mPopInfo.clear().append(result.detailInfo);
				noticeAllHandler();
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			// Resetting the flag on cancel lets the next tick start a new request.
			mTaskRunning = false;
		}
	}
}
