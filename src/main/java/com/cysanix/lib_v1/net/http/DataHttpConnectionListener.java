package com.cysanix.lib_v1.net.http;

/**
 * HTTP 连接的监听器。连接通过 onConnectionStart / setReceiveTotalLength / updateReceiveProgress
 * 报告过程，这里换算成 onStart 与带百分比的 onReceiveProgress；之后回调 onError 或 onSuccess，最后 onFinished。<br>
 * 接收过程中百分比最多报 99（总长度未知时为 0），100 留给调用方表示完成。
 */
public abstract class DataHttpConnectionListener {

	private long mTotalLength = 0;
	private long mReceivedLength = 0;

	public abstract void onStart();

	/**
	 * @param percent 0 ~ 99
	 * @param receivedSize 已接收字节数
	 * @param totalSize 总字节数，未知时为 0
	 */
	public abstract void onReceiveProgress(int percent, long receivedSize, long totalSize);

	public abstract void onFinished();

	public abstract void onError(String message);

	public void onSuccess() {
	}

	public void onConnectionStart() {
		mTotalLength = 0;
		mReceivedLength = 0;
		onStart();
	}

	public void setReceiveTotalLength(long totalLength) {
		mTotalLength = totalLength > 0 ? totalLength : 0;
	}

	/**
	 * @param deltaLength 本次收到的字节数
	 */
	public void updateReceiveProgress(long deltaLength) {
		mReceivedLength += deltaLength;
		int percent = 0;
		if (mTotalLength > 0) {
			percent = (int) Math.min(99, mReceivedLength * 100 / mTotalLength);
		}
		onReceiveProgress(percent, mReceivedLength, mTotalLength);
	}
}
