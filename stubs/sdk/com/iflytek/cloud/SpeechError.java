// Stand-in for the iFlytek speech SDK's SpeechError: an error code with its description.
package com.iflytek.cloud;

public class SpeechError extends Exception {
	private final int mErrorCode;

	public SpeechError(int errorCode, String description) {
		super(description);
		mErrorCode = errorCode;
	}

	public int getErrorCode() {
		return mErrorCode;
	}

	/** The description, followed by the code when asked. */
	public String getPlainDescription(boolean withCode) {
		return withCode ? getMessage() + "(错误码:" + mErrorCode + ")" : getMessage();
	}
}
