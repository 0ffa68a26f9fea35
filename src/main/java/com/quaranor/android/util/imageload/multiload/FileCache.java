/*
 * Keeps bitmap files in one directory, each file named directly by the key string the caller
 * passes, so keys must be valid file names; callers in this package pass an MD5 hash of the image
 * source. put compresses a BitmapDrawable using the format and quality from ImageCacheParams and
 * writes it to disk, and getFile returns the file only if it already exists. clear removes files
 * by age rather than by total size, and uses a timestamp kept in the app cache database to decide
 * when a sweep is due.
 */
package com.quaranor.android.util.imageload.multiload;

import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;

import com.cysanix.lib_v1.app.AppCoreInfo;
import com.cysanix.lib_v1.app.AppUtil;
import com.cysanix.lib_v1.data.DataItemDetail;
import com.cysanix.lib_v1.db.DataAppCacheDB;
import com.cysanix.lib_v1.fs.FSManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 文件缓存实现，按文件的生命周期保存文件
 */
public class FileCache  {
	
	private File mCacheDir;
	private ImageCacheParams mCacheParam;

	public FileCache(File cacheDir, ImageCacheParams cacheParam) {
		mCacheParam = cacheParam;
		mCacheDir = cacheDir;
	}

	/**
	 * Returns null for an empty key or when no file of that name exists; nothing is created here.
	 */
	public File getFile(String url) {
		File bet = null;
		if (TextUtils.isEmpty(url)) {
			return bet;
		}
		if (!isCacheImageGetatable(url)) {
			return bet;
		}
		// Identify the file from its url
		bet = new File(mCacheDir, url);
		if (!bet.exists()) {
			return null;
		}
		return bet;
	}

	/**
	 * 保存下载图片文件到本地
	 * 
	 * @param url
	 * @param drawable
	 * @return
	 */
	public boolean put(String url, BitmapDrawable drawable) {
		boolean status = false;
		// A missing key, drawable or bitmap returns false before anything touches the disk.
		if (TextUtils.isEmpty(url) || drawable == null || drawable.getBitmap() == null) {
			return status;
		}

		/**
		 * Identify the file from its url and write the bitmap into it
		 */
		File cacheFile = new File(mCacheDir, url);
		// A failed createNewFile is only logged; the FileOutputStream opened in saveBitmapToFile
		// creates or truncates the file anyway.
		if (!cacheFile.exists()) {
			try {
				cacheFile.createNewFile();
			} catch (IOException e) {
				AppUtil.print(e);
			}
		}
		status = saveBitmapToFile(cacheFile,url, drawable);
		return status;
	}

	/**
	 * 根据URL构建一个文件
	 * @param url
	 * @return
	 */
	public File createFile(String url) {
		// Unlike put, no bitmap is written: the returned File may be empty, or may not exist if
		// createNewFile failed.
		File cacheFile = new File(mCacheDir, url);
		if (!cacheFile.exists()) {
			try {
				cacheFile.createNewFile();
			} catch (IOException e) {
				AppUtil.print(e);
			}
		}
		return cacheFile;
	}

	/**
	 * Works across calls. With no stored record, the call only saves the current time in
	 * milliseconds and deletes nothing, even if old files exist. A later call compares against
	 * that time, and 7776000000 ms is 90 days. Once more than 90 days have passed, it deletes
	 * every file whose lastModified is also older than 90 days. It then calls clearBinData for the
	 * same cache type.
	 */
	public void clear() {
		long currentTime = System.currentTimeMillis();
		// 数据库存缓存大本地图片的时间信息
		DataAppCacheDB mCacheDB = AppCoreInfo.getCacheDB();
		DataItemDetail localCacheData = mCacheDB.getItemCache("CACHE_IMAGE_CLEAR_ACTION",
				"ImageClearCache");
		if (localCacheData == null) { // 没有进行过图片的清理工作
			DataItemDetail mDataItemDetail = new DataItemDetail();
			mDataItemDetail.setStringValue("imageCacheTime", System.currentTimeMillis() + "");
			mCacheDB.saveItemCache("CACHE_IMAGE_CLEAR_ACTION", "ImageClearCache",
					mDataItemDetail);

		} else {
			long cacheSaveTime = Long.parseLong(localCacheData.getString("imageCacheTime"));
			// Example: a record saved 100 days ago gives a difference above 7776000000, so the
			// sweep runs; at 30 days nothing happens.
			if (currentTime - cacheSaveTime > 7776000000L) { // 超过限制的时间
				File[] files = mCacheDir.listFiles();
				if (files != null) {
					for (File f : files) {
						// 清理超过存活期的文件
						long creatTime = f.lastModified();
						if (currentTime - creatTime > 7776000000L) {
							f.delete();
						}
					}
				}
				// 清除历史的信息
				mCacheDB.clearBinData("CACHE_IMAGE_CLEAR_ACTION");
			}
		}
	}

	/**
	 * 判断缓存目录中是否存在该文件
	 * @param url
	 */
	private boolean isCacheImageGetatable(String url) {
		File bet = new File(mCacheDir, url);
		if (bet.exists()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 保存图片到本地
	 * 
	 * @param cacheFile
	 * @param url
	 * @param drawable
	 * @return
	 */
	private boolean saveBitmapToFile(File cacheFile,String url ,BitmapDrawable drawable) {
		// A null file returns false without writing.
		boolean status = false;
		if (null == cacheFile) {
			return status;
		}
		FileOutputStream fos = null;
		try {
			// create a file to write bitmap data
			fos = new FileOutputStream(cacheFile);
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			// The bitmap is compressed into memory first and then written to disk in a single
			// call.
			drawable.getBitmap().compress(mCacheParam.mCompressFormat, mCacheParam.mCompressQuality, bos);
			byte[] bitmapdata = bos.toByteArray();
			fos.write(bitmapdata);
			fos.flush();
			fos.close();
			// Nulling fos tells the finally block that the write succeeded. On any exception fos
			// stays set, so the stream is closed, the partial file is deleted and false is
			// returned.
			fos = null;
			// True only when write and close both finished and the file is still there.
			status = cacheFile.exists();
		} catch (FileNotFoundException e) {
			AppUtil.print(e);
		} catch (IOException e) {
			AppUtil.print(e);
		} finally {
			if (fos != null) {
				FSManager.closeFileOutPutStream(fos);
				cacheFile.delete();
			}
		}
		return status;
	}

}
