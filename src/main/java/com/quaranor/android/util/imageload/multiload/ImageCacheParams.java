/*
 * Settings shared by ImageCacheHandler, FileCache and ImageFetcher; the constructor sets a disk
 * directory and a heap-based memory budget only when given a non-empty name.
 */
package com.quaranor.android.util.imageload.multiload;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.cysanix.lib_v1.device.Storage;

import java.io.File;

public class ImageCacheParams {
	/**
	 * In kilobytes; the default 5120 KB is kept when the constructor gets an empty name.
	 */
	public int mMemCacheSize = 1024 * 5;  // 内存缓存分配大小
	/**
	 * Compared with FSManager.getFreeSpace before any FileCache is built.
	 */
	public int mDiskCacheSize =1024*1024*10; // 启用磁盘缓存所需的最小剩余空间 10M
	public Bitmap.CompressFormat mCompressFormat = Bitmap.CompressFormat.JPEG;
	public int mCompressQuality = 70;       
	public boolean mMemoryCacheEnable=true; 
	public boolean mDiskCacheEnable=true;  
	public File mDiskCacheDir;      

	public ImageCacheParams(String dir) {
		// An empty name leaves mDiskCacheDir null, so no disk cache gets created.
		if(!TextUtils.isEmpty(dir)){
			mDiskCacheDir = new File( Storage.getAppImageCacheDir(dir));
			// Use one quarter of the available memory for this memory cache.
			setMemCacheSizePercent(0.25f);
		}
	}
	/**
	 * 设置内存缓存大小
	 * @param percent
	 */
	private void setMemCacheSizePercent(float percent) {
		if (percent < 0.05f || percent > 0.8f) {
			throw new IllegalArgumentException("setMemCacheSizePercent - percent must be "
					+ "between 0.05 and 0.8 (inclusive)");
		}
		// Example: a 64 MiB heap gives 0.25 * 67108864 / 1024 = 16384 KB.
		mMemCacheSize = Math.round(percent * Runtime.getRuntime().maxMemory() / 1024);
	}
}
