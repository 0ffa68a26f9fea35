/*
 * Supplies bitmaps to the ImageResizer pipeline. processBitmap first looks in its own FileCache
 * under the MD5 of the data string and decodes a hit at mImageWidth and mImageHeight. On a miss it
 * loads by scheme: http and https through DataHttpConnection, content URIs for contacts, and file
 * paths. initDiskCacheInternal builds this cache and clearCacheInternal rebuilds it, and
 * processBitmap waits on mHttpDiskCacheLock until the cache is ready. Each constructor shows a
 * toast when no network is connected.
 */
package com.quaranor.android.util.imageload.multiload;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.widget.Toast;

import com.quaranor.android.R;
import com.cysanix.lib_v1.data.digest.Md5;
import com.cysanix.lib_v1.fs.FSManager;
import com.cysanix.lib_v1.misc.BitmapUtil;
import com.cysanix.lib_v1.misc.SdkUtil;
import com.cysanix.lib_v1.net.NetworkManager;
import com.cysanix.lib_v1.net.http.DataHttpConnection;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class ImageFetcher extends ImageResizer {
	
	private FileCache mHttpDiskCache;
	/**
	 * Only ever set from mImageCacheParams.mDiskCacheDir, so this cache shares that directory.
	 */
	private File mHttpCacheDir= null;
	/**
	 * Starts true so that, once addImageCache has been called, processBitmap blocks until
	 * initHttpDiskCache runs.
	 */
	private boolean mHttpDiskCacheStarting = true;
	/**
	 * Guards mHttpDiskCache and mHttpDiskCacheStarting, and is held for the whole of
	 * processBitmap.
	 */
	private final Object mHttpDiskCacheLock = new Object(); // 磁盘缓存访问锁
	
	/**
	 * The network check only warns; construction continues either way.
	 */
	public ImageFetcher(Context context) {
		super(context);
		init();
	}

	public ImageFetcher(Context context, int imageWidth) {
		super(context, imageWidth);
		init();
	}

	public ImageFetcher(Context context, int imageWidth, int imageHeight) {
		super(context, imageWidth, imageHeight);
		init();
	}
	
	/**
	 * 初始化：检查网络连接
	 */
	private void init(){
		checkConnection();
	}
	
	
	/**
	 * 网络状态判断
	 */
	private void checkConnection() {
		if (!NetworkManager.networkIsConnected()) {
			Toast.makeText(mContext, mResources.getString(R.string.common_text_no_network_connected),
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void initDiskCacheInternal() {
		// The superclass disk cache is set up before the HTTP one.
		super.initDiskCacheInternal();
		initHttpDiskCache();
	}

	private void initHttpDiskCache() {
		if (mHttpCacheDir == null) {
			// mDiskCacheDir may be null here; then no HTTP disk cache is created.
			mHttpCacheDir = mImageCacheParams.mDiskCacheDir;
		}
		// The result of mkdirs is not checked; the free-space test below decides whether a cache
		// is built.
		if (mHttpCacheDir != null && !mHttpCacheDir.exists()) {
			mHttpCacheDir.mkdirs();
		}
		synchronized (mHttpDiskCacheLock) {
			if (mHttpCacheDir != null
					&& FSManager.getFreeSpace(mHttpCacheDir.getAbsolutePath()) > mImageCacheParams.mDiskCacheSize) {
				mHttpDiskCache =  new FileCache(  mHttpCacheDir, mImageCacheParams);
			}
			// Cleared even when no cache was built, so processBitmap stops waiting.
			mHttpDiskCacheStarting = false;
			mHttpDiskCacheLock.notifyAll();
		}
	}
	
	@Override
	protected void clearCacheInternal() {
		super.clearCacheInternal();
		// Runs after the superclass clear. Only an existing cache is age-swept and rebuilt.
		synchronized (mHttpDiskCacheLock) {
			if (mHttpDiskCache != null) {
				mHttpDiskCache.clear();
				mHttpDiskCache = null;
				mHttpDiskCacheStarting=true;
				initHttpDiskCache();
			}
		}
	}

	private Bitmap processBitmap(String data) {
		// Derived the same way as in ImageCacheHandler, so both find files by the same hash.
		final String key = Md5.md5(data.getBytes());
		synchronized (mHttpDiskCacheLock) {
			// With null params no wait happens. Interruptions are swallowed and the wait resumes.
			while (mHttpDiskCacheStarting && mImageCacheParams != null) {
				try {
					mHttpDiskCacheLock.wait();
				} catch (InterruptedException e) {
				}
			}
			Bitmap bitmap=null;
			// Without an HTTP disk cache (no directory, or too little free space), nothing is
			// looked up or loaded and null is returned.
			if (mHttpDiskCache != null) {
				final File bmpFile = mHttpDiskCache.getFile(key);
				if (null != bmpFile) {
					// 磁盘发现Cache 进行解析
					bitmap = decodeSampledBitmapFromFile(bmpFile.getAbsolutePath(), mImageWidth, mImageHeight,
							getImageCacheHandler());
				}else {
					// 判断是地址
					if (data.startsWith("http://") || data.startsWith("https://")) {
						// 网络下载
						bitmap = downLoadUrlFromStream(data);
					} else if (data.startsWith("content://")) {
						bitmap = downLoadFromContent(data);
					} else if (data.startsWith("file://")) {
						bitmap = downLoadFromFileSys(data);
					} 
				}
			}
			// On a cache miss, a source with any other scheme yields null.
			return bitmap;
		}
	}

	@Override
	protected Bitmap processBitmap(Object data) {
		// String.valueOf turns null into the text "null", which matches no scheme, so the result
		// is null unless a file is cached under that hash.
		return processBitmap(String.valueOf(data));
	}
	

	/**
	 * 远程网络图片拉取
	 * 
	 * @param urlString
	 * @return
	 */
	public Bitmap downLoadUrlFromStream(String urlString) {
		Bitmap bitmap = null;
		// 在Froyo之前HTTP连接的连接池是不可用的
		disableConnectionReuseIfNecessary();
		DataHttpConnection conn = new DataHttpConnection();
		// The whole response is held in memory before decoding; a null response returns null.
		byte[] responseData = conn.Request(urlString);
		if (responseData == null) {
			return bitmap;
		} else {
			// 使用Buffer的方式读取
			BufferedInputStream in = new BufferedInputStream(new ByteArrayInputStream(responseData), 8192);
			// BitmapFactory returns null when the bytes are not a decodable image.
			bitmap = BitmapFactory.decodeStream(in);
			return bitmap;
		}
	}

	/**
	 * 文件系统
	 * 
	 * @param uriToString
	 * @return
	 */
	public Bitmap downLoadFromFileSys(String uriToString) {
		disableConnectionReuseIfNecessary(); 
		Bitmap bitmap = null;
		if(TextUtils.isEmpty(uriToString)){
			return bitmap;
		}
		Uri uri= Uri.parse(uriToString);
		String path = uri.getPath();
		bitmap=BitmapUtil.getBitmapForPath(path);
		return bitmap;
	}

	/**
	 * 从provider中使用URI获取原始图片信息
	 * 
	 * @param uriToString
	 * @return
	 */
	public Bitmap downLoadFromContent(String uriToString) {
		Bitmap bitmap = null;
		disableConnectionReuseIfNecessary();
		// Only URIs containing "contacts" are read; any other content URI returns null.
		if (!TextUtils.isEmpty(uriToString) && uriToString.contains("contacts")) {
			final ContentResolver resolver = mContext.getContentResolver();
			Uri uri = Uri.parse(uriToString);
			// Returns null when the contact has no photo, which is why the close below checks for
			// null.
			InputStream input = ContactsContract.Contacts.openContactPhotoInputStream(resolver, uri);
			try {
				bitmap = BitmapFactory.decodeStream(input);
			} finally {
				if (input != null) {
					try {
						input.close();
					} catch (IOException e) {
					}
				}
			}
		}
		return bitmap;
	}

	public static void disableConnectionReuseIfNecessary() {
		// Sets a process-wide property, so it affects every HTTP connection in the app, not only
		// this loader.
		if (!SdkUtil.isFroyoPlus()) {
			// Work around pre-Froyo bugs in HTTP connection reuse.
			System.setProperty("http.keepAlive", "false");
		}
	}
}
