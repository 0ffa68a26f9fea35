/*
 * A two-level bitmap cache. The first level is an in-memory LRU keyed by the caller's data string,
 * and the second is a FileCache keyed by the MD5 of that string. A single process-wide instance
 * exists. The memory cache is built in the constructor, but the disk cache exists only after
 * initDiskCache, and disk reads wait on mDiskCacheLock until then. Bitmaps that leave the memory
 * cache, except RecyclingBitmapDrawable ones, are kept as soft references, so
 * getBitmapFromReusableSet can hand a fitting one to BitmapFactory for inBitmap reuse.
 */
package com.quaranor.android.util.imageload.multiload;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.support.v4.util.LruCache;

import com.quaranor.android.util.VersionsCompatibleUtil;
import com.cysanix.lib_v1.data.digest.Md5;
import com.cysanix.lib_v1.fs.FSManager;
import com.cysanix.lib_v1.misc.SdkUtil;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.HashSet;
import java.util.Iterator;

public class ImageCacheHandler {
	
	/**
	 * Only the params passed on the first getInstance call are ever used.
	 */
	private static ImageCacheHandler mImageCacheHandlers=null;  // Page current is just only one handler

	private final Object mDiskCacheLock = new Object();
	/**
	 * Starts true so getBitmapFromDiskCache waits until initDiskCache has run; if it never runs,
	 * those reads block.
	 */
	private boolean mDiskCacheStarting = true;
	private ImageCacheParams mCacheParams;
	private LruCache<String, BitmapDrawable> mMemoryCache;
	
	private FileCache mFileCache;
	/**
	 * Null before Honeycomb or when the memory cache is disabled; soft references let the garbage
	 * collector still reclaim these bitmaps.
	 */
	private HashSet<SoftReference<Bitmap>> mReusableBitmaps;
	
	private ImageCacheHandler(ImageCacheParams cacheParams) {
		this.mCacheParams=cacheParams;
		// 获取内存缓存handler支持
		if (mCacheParams.mMemoryCacheEnable) {
			if (SdkUtil.isHoneycombPlus()) {
				mReusableBitmaps = new HashSet<SoftReference<Bitmap>>();
			}
			// Capacity is in kilobytes, matching the unit returned by sizeOf.
			mMemoryCache = new LruCache<String, BitmapDrawable>(mCacheParams.mMemCacheSize) {
				/**
				 * 当缓存项被移除时调用
				 */
				@Override
				protected void entryRemoved(boolean evicted, String key, BitmapDrawable oldValue, BitmapDrawable newValue) {
					// 清理超过内存限制的,加入公用池
					if (RecyclingBitmapDrawable.class.isInstance(oldValue)) {
						((RecyclingBitmapDrawable) oldValue).setIsCached(false);
					} else if (SdkUtil.isHoneycombPlus()) {
						// Reached on eviction, on evictAll and when a key is replaced, because
						// evicted is not checked. The lock pairs with the one in
						// getBitmapFromReusableSet.
						synchronized (mReusableBitmaps) {
							mReusableBitmaps.add(new SoftReference<Bitmap>(oldValue.getBitmap()));
						}
					}
				}

				/**
				 * 测量每项缓存的大小
				 */
				@Override
				protected int sizeOf(String key, BitmapDrawable value) {
					// The cache size will be measured in kilobytes rather than number of items.
					int itemSize = VersionsCompatibleUtil.getBitmapSize(value) / 1024;
					// A bitmap under 1024 bytes would otherwise count as 0 KB and never use up
					// capacity.
					if (itemSize == 0) {
						itemSize = 1;
					}
					return itemSize;
				}
			};
		}
	}

	/**
	 * 复合方式获取ImageCache cache
	 */
	public static ImageCacheHandler getInstance(ImageCacheParams cacheParams) {
		// Params passed after the instance exists are ignored.
		synchronized (ImageCacheHandler.class) {
			if(mImageCacheHandlers==null){
				mImageCacheHandlers=new ImageCacheHandler(cacheParams);
			}
		}
		return mImageCacheHandlers;
	}

	/**
	 * 初始化磁盘缓存handler ， the appropriate disk cache location
	 * initialized per app
	 */
	public void initDiskCache() {
		// 同步初始化 磁盘缓存
		synchronized (mDiskCacheLock) {
			// Repeated calls keep an existing FileCache.
			if (mFileCache == null) {
				File diskCacheDir = mCacheParams.mDiskCacheDir;
				if (mCacheParams.mDiskCacheEnable && diskCacheDir != null) {
					if (!diskCacheDir.exists()) {
						diskCacheDir.mkdirs();
					}
					// A FileCache is built only when free space exceeds mDiskCacheSize; otherwise
					// mFileCache stays null and disk reads and writes are skipped.
					if (FSManager.getFreeSpace(diskCacheDir.getAbsolutePath()) > mCacheParams.mDiskCacheSize) {
						mFileCache =  new FileCache(  diskCacheDir, mCacheParams);
					}
				}
			}
			// Cleared and waiters woken even when no FileCache was built, so
			// getBitmapFromDiskCache returns null instead of blocking.
			mDiskCacheStarting = false;
			mDiskCacheLock.notifyAll();
		}
	}

	public Bitmap getBitmapFromReusableSet(BitmapFactory.Options options) {
		Bitmap bitmap = null;
		if (mReusableBitmaps != null && !mReusableBitmaps.isEmpty()) {
			synchronized (mReusableBitmaps) {
				final Iterator<SoftReference<Bitmap>> iterator = mReusableBitmaps.iterator();
				Bitmap item;
				while (iterator.hasNext()) {
					item = iterator.next().get();
					// Cleared references and immutable bitmaps are dropped during the scan, since
					// only mutable bitmaps can be decode targets.
					if (null != item && item.isMutable()) {
						if (canUseForInBitmap(item, options)) {
							bitmap = item;
							// Remove from reusable set so it can't be used again
							iterator.remove();
							// The first fit wins; removing it keeps two decodes from sharing one
							// bitmap.
							break;
						}
					} else {
						iterator.remove();
					}
				}
			}
		}
		return bitmap;
	}

	/**
	 * 判断候选位图能否作为 inBitmap 复用
	 * @param candidate
	 * @param targetOptions
	 * @return
	 */
	@TargetApi(Build.VERSION_CODES.KITKAT)
	private static boolean canUseForInBitmap(Bitmap candidate, BitmapFactory.Options targetOptions) {
		// Example: outWidth 1000, outHeight 800 and inSampleSize 2 give 500 x 400; an ARGB_8888
		// candidate needs 500*400*4 = 800000 bytes and fits if its allocation is at least that.
		if (SdkUtil.isKitKatPlus()) {
			int width = targetOptions.outWidth / targetOptions.inSampleSize;
			int height = targetOptions.outHeight / targetOptions.inSampleSize;
			int byteCount = width * height * getBytesPerPixel(candidate.getConfig());
			return byteCount <= candidate.getAllocationByteCount();
		}
		// Before KitKat, only an exact size match with no subsampling qualifies.
		return candidate.getWidth() == targetOptions.outWidth
				&& candidate.getHeight() == targetOptions.outHeight 
				&& targetOptions.inSampleSize == 1;
	}

	/**
	 * 每个像素占用的字节数
	 * @param config
	 * @return
	 */
	static int getBytesPerPixel(Config config) {
		if (config == Config.ARGB_8888) {
			return 4;
		} else if (config == Config.RGB_565) {
			return 2;
		} else if (config == Config.ARGB_4444) {
			return 2;
		} else if (config == Config.ALPHA_8) {
			return 1;
		}
		// Any other config falls back to 1 byte per pixel.
		return 1;
	}

	/**
	 * Clears both the memory and disk caches associated with this ImageCache
	 * object.
	 */
	public void clearCache() {
		if (mMemoryCache != null) {
			// Through entryRemoved, this also moves evicted bitmaps into the reusable pool or
			// marks recycling drawables as uncached.
			mMemoryCache.evictAll();
		}
		synchronized (mDiskCacheLock) {
			if (mFileCache != null) {
				mDiskCacheStarting = true;
				// clear only deletes files past the age limit. initDiskCache then rebuilds the
				// FileCache, re-checking free space, and takes the same lock again, which Java
				// allows.
				mFileCache.clear();
				mFileCache = null;
				initDiskCache();
			}
		}
	}

	public BitmapDrawable getBitmapFromMemCache(String data) {
		BitmapDrawable memValue = null;
		if (mMemoryCache != null) {
			memValue = mMemoryCache.get(data);
		}

		return memValue;
	}

	/**
	 * 磁盘缓存中获取图片
	 * 
	 * @param data
	 * @return
	 */
	public Bitmap getBitmapFromDiskCache(String data) {
		// Derived the same way as in addBitmapToCache, so files written there are found here.
		final String key = Md5.md5(data.getBytes());
		Bitmap bitmap = null;
		synchronized (mDiskCacheLock) {
			// Interruptions are swallowed, and the loop keeps waiting until the flag clears.
			while (mDiskCacheStarting) {
				try {
					mDiskCacheLock.wait();
				} catch (InterruptedException e) {
				}
			}
			if (mFileCache != null) {
				final File bmpFile = mFileCache.getFile(key);
				// Decoding happens while the lock is held, so disk writers and other readers wait
				// for it.
				if (null!=bmpFile) {
					// 磁盘发现Cache 进行解析
					bitmap = ImageResizer.decodeSampledBitmapFromFile(bmpFile.getAbsolutePath(), Integer.MAX_VALUE,
							Integer.MAX_VALUE, this);
				} 
			}
			return bitmap;
		}
	}
	
	
	public void addBitmapToCache(String data, BitmapDrawable value) {
		// Add to memory cache
		if (data == null || value == null) {
			// A null key or value stores nothing in either cache.
			return;
		}
		if (mMemoryCache != null) {
			// The drawable is flagged as cached before it enters the LRU, so evicting it later can
			// reset the flag.
			if (RecyclingBitmapDrawable.class.isInstance(value)) {
				// The added entry is a recycling drawable, so notify it 
				// that it has been added into the memory cache
				((RecyclingBitmapDrawable) value).setIsCached(true);
			}
			mMemoryCache.put(data, value);
		}

		// The disk write runs whenever a FileCache exists, even with the memory cache disabled,
		// and compresses synchronously while holding the lock.
		synchronized (mDiskCacheLock) {
			// Add to disk cache
			if (mFileCache != null) {
				final String key = Md5.md5(data.getBytes());
				mFileCache.put(key, value);

			}
		}
	}
}
