// Stand-in for the Xiaomi push SDK's MiPushCommandMessage: the answer to a command such as "register".
package com.xiaomi.mipush.sdk;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MiPushCommandMessage implements Serializable {
	private static final long serialVersionUID = 1L;

	private final String mCommand;
	private final ArrayList<String> mArguments = new ArrayList<String>();
	private final long mResultCode;
	private final String mReason;

	MiPushCommandMessage(String command, String argument, long resultCode, String reason) {
		mCommand = command;
		if (argument != null) {
			mArguments.add(argument);
		}
		mResultCode = resultCode;
		mReason = reason;
	}

	public String getCommand() {
		return mCommand;
	}

	public List<String> getCommandArguments() {
		return mArguments;
	}

	/** 0 on success. */
	public long getResultCode() {
		return mResultCode;
	}

	public String getReason() {
		return mReason;
	}
}
