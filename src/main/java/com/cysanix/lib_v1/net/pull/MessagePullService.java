/*
 * Runs a background polling loop that fetches pushed messages and hands them to one static
 * listener on the main thread. onStartCommand starts a single daemon thread. That thread loads the
 * saved token, then calls pullMessages every five minutes until onDestroy sets mStopped and
 * interrupts it. pullMessages sends the token, stores any new token from the reply and raises
 * events through notifyListener. notifyListener posts to a main-looper Handler, so events arrive
 * in the order they were issued.
 */
package com.cysanix.lib_v1.net.pull;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.cysanix.lib_v1.app.AppCoreInfo;
import com.cysanix.lib_v1.app.AppUtil;
import com.cysanix.lib_v1.data.DataJsonResult;
import com.cysanix.lib_v1.data.digest.Md5;
import com.cysanix.lib_v1.data.encoding.UrlEncode;
import com.cysanix.lib_v1.data.parser.DataLoadAndParser;
import com.cysanix.lib_v1.device.DeviceUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 推送消息拉取服务：启动后在后台线程每 5 分钟向服务端拉取一次新消息。<br>
 * 请求 GET util/get_push_message.php?format=json&token=上次的令牌&validkey=md5("token"+UUID)（另带公共参数），
 * 返回 {"result":"1","token":"新令牌","items":[{content,title,pushtype,pushurl,badge,messageid,…}]}；
 * 令牌标记已取到的位置，保存在核心库中，下次从它之后取。每条消息作为 DataJsonResult 交给监听器。
 */
public class MessagePullService extends Service {

	private static final String PULL_URL = "util/get_push_message.php?format=json";
	private static final long PULL_INTERVAL_MS = 5 * 60 * 1000;
	private static final String STORE_TYPE = "CORE_MESSAGE_PULL";
	private static final String STORE_KEY = "token";

	private static final int EVENT_START = 0;
	private static final int EVENT_MESSAGE = 1;
	private static final int EVENT_ERROR = 2;
	private static final int EVENT_SUCCESS = 3;

	/**
	 * Static, so one listener serves every service instance. It is read when each event runs, not
	 * when it is posted, so clearing it drops events already queued.
	 */
	private static MessagePullListener mListener = null;

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private Thread mPullThread = null;
	private volatile boolean mStopped = false;
	private volatile String mToken = "";
	private volatile String mErrorMessage = "";

	public static void setListener(MessagePullListener listener) {
		mListener = listener;
	}

	/**
	 * 当前的拉取令牌（服务端最后一次给出的位置）
	 */
	public String getToken() {
		return mToken;
	}

	/**
	 * 最近一次失败的原因
	 */
	public String getErrorMessage() {
		return mErrorMessage;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Repeated start commands reuse the running thread. onDestroy nulls it, so a later start
		// creates a new one.
		if (mPullThread == null) {
			mStopped = false;
			mPullThread = new Thread(new Runnable() {
				@Override
				public void run() {
					// Read on the pull thread before the first round, so the first request already
					// carries the saved position.
					mToken = AppCoreInfo.getCoreDB().getStrValue(STORE_TYPE, STORE_KEY);
					while (!mStopped) {
						pullMessages();
						try {
							Thread.sleep(PULL_INTERVAL_MS);
						} catch (InterruptedException e) {
							// onDestroy's interrupt wakes the sleep and ends the loop at once,
							// rather than after the full interval.
							break;
						}
					}
				}
			}, "MessagePullService");
			mPullThread.setDaemon(true);
			mPullThread.start();
		}
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		mStopped = true;
		if (mPullThread != null) {
			mPullThread.interrupt();
			mPullThread = null;
		}
		super.onDestroy();
	}

	/**
	 * 拉取一次消息（在后台线程运行）
	 */
	private void pullMessages() {
		notifyListener(EVENT_START, null);

		String token = (mToken == null) ? "" : mToken;
		// validkey depends only on the device UUID, so it is the same on every request from this
		// device.
		String validkey = Md5.md5(("token" + DeviceUtil.getUUID()).getBytes());
		DataJsonResult result = DataLoadAndParser.loadAndParseJSON(PULL_URL + "&token=" + UrlEncode.encode(token)
				+ "&validkey=" + validkey);

		if (result.getHasError()) {
			mErrorMessage = result.getMessage();
			// Order matters. A parse error is reported as PARSE_ERROR before the local-error
			// check, and only errors that are neither count as SERVER_ERROR.
			if (result.getParseError()) {
				notifyListener(EVENT_ERROR, MessagePullStatusCode.PARSE_ERROR);
			} else if (result.toDataItemResult().localError) {
				notifyListener(EVENT_ERROR, MessagePullStatusCode.NETWORK_ERROR);
			} else {
				notifyListener(EVENT_ERROR, MessagePullStatusCode.SERVER_ERROR);
			}
			return;
		}

		// A reply without a token keeps the old one. The store is written only when the value
		// changes.
		String newToken = result.optString("token", token);
		if (!newToken.equals(token)) {
			mToken = newToken;
			AppCoreInfo.getCoreDB().setStrValue(STORE_TYPE, STORE_KEY, newToken);
		}

		JSONArray items = result.optJSONArray("items");
		if (items != null) {
			for (int i = 0; i < items.length(); i++) {
				JSONObject item = items.optJSONObject(i);
				// Entries that aren't JSON objects are skipped. A failure while building one
				// message is printed and does not stop the rest.
				if (item == null) {
					continue;
				}
				try {
					notifyListener(EVENT_MESSAGE, new DataJsonResult(item.toString()));
				} catch (Throwable e) {
					AppUtil.print(e);
				}
			}
		}

		// Posted after every message event on the same handler, so the listener sees onSuccess
		// last.
		notifyListener(EVENT_SUCCESS, null);
	}

	/**
	 * 在主线程通知监听器
	 */
	private void notifyListener(final int event, final Object arg) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				MessagePullListener listener = mListener;
				if (listener == null) {
					return;
				}
				switch (event) {
				case EVENT_START:
					listener.onStart(MessagePullService.this);
					break;
				case EVENT_MESSAGE:
					listener.onMessageReceived(MessagePullService.this, (DataJsonResult) arg);
					break;
				case EVENT_ERROR:
					listener.onError(MessagePullService.this, (MessagePullStatusCode) arg);
					break;
				// default covers EVENT_SUCCESS.
				default:
					listener.onSuccess(MessagePullService.this);
					break;
				}
			}
		});
	}
}
