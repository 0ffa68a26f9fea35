// Stand-in for the Xiaomi push SDK's MiPushMessage: one pushed message (content, id, topic, alias, notified flag).
package com.xiaomi.mipush.sdk;

import java.io.Serializable;

public class MiPushMessage implements Serializable {
	private static final long serialVersionUID = 1L;

	private String mMessageId;
	private String mContent;
	private String mTopic;
	private String mAlias;
	private boolean mNotified;

	public String getMessageId() {
		return mMessageId;
	}

	public void setMessageId(String messageId) {
		mMessageId = messageId;
	}

	public String getContent() {
		return mContent;
	}

	public void setContent(String content) {
		mContent = content;
	}

	public String getTopic() {
		return mTopic;
	}

	public String getAlias() {
		return mAlias;
	}

	/** True when the message came as a notification the user tapped, false for a pass-through message. */
	public boolean isNotified() {
		return mNotified;
	}

	public void setNotified(boolean notified) {
		mNotified = notified;
	}
}
