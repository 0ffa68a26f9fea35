/*
 * Immutable holder for one usage reading in bytes, where isValid separates real readings from the
 * zero-size entries that DeviceUtil returns when a read fails.
 */
package com.cysanix.lib_v1.device;

/**
 * 一个存储设备或内存的使用情况: 名称, 总大小, 已用大小 (字节)
 */
public class DeviceUsageInfo {
	private final String mLabel;
	private final long mTotalSize;
	private final long mUsedSize;

	public DeviceUsageInfo(String label, long totalSize, long usedSize) {
		mLabel = label;
		mTotalSize = totalSize;
		mUsedSize = usedSize;
	}

	/** 读到了有效数据 */
	public boolean isValid() {
		// A zero total, as produced on failure, is invalid.
		return mTotalSize > 0 && mUsedSize >= 0;
	}

	public String getLabel() {
		return mLabel;
	}

	public long getTotalSize() {
		return mTotalSize;
	}

	public long getUsedSize() {
		return mUsedSize;
	}
}
