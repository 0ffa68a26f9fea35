/*
 * Loads images for views whose tag holds a URL. It first looks in a binary cache database keyed by
 * the MD5 of the URL. On a miss it queues the URL on one background worker per instance, which
 * downloads and decodes the image, caches it and posts it through the Handler. The `imageByte`
 * field holds the raw bytes from the latest cache read or download. Static helpers re-encode a
 * bitmap as JPEG and shrink it by network type.
 */
package com.quaranor.android.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.quaranor.android.models.DataAppCacheDB;
import com.quaranor.android.models.DataHttpConnection;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.LinkedHashMap;

public class ImageLoadUtil {

  
	/**
	 * Created lazily on the first cache miss, then reused for every later miss.
	 */
	private LoaderImageThread loadThread = null;
	private Handler mHandler;
	Bitmap bitMap = null;
	private byte[] imageByte = null;
	private ProgressBar progress;
	public ImageLoadUtil(Handler handler) {
		this.mHandler = handler;
	}
	public ImageLoadUtil(ProgressBar progress , Handler handler){
		this.progress = progress ;
		this.mHandler = handler;
	}

	public void loadBitMapForView(ImageView imageView) {
		loadBitMapForView(imageView, 0);
	}

	public void loadBitMapForView(ImageView imageView, int defaultImage) {
		// The tag must be a non-null String; any other object fails the cast, and a null tag fails
		// on getBytes.
		String mURL = (String) imageView.getTag();
		String cacheKey = StringCoreUtil.md5(mURL.getBytes());

		// Zero or less means no placeholder image is shown.
		if (defaultImage > 0) {
			imageView.setImageResource(defaultImage);
		}
		try {
			this.bitMap = getImageFormDB(cacheKey);
			if (bitMap != null) {
				imageView.setImageBitmap(bitMap);
				if(progress!=null){
					progress.setVisibility(View.GONE);
				}
				return;
			}
		} catch (Exception e) {
			AppUtil.print(e);
		}

		// The first miss starts the worker with its task; later misses are added to its queue.
		if (loadThread == null) {
			loadThread = new LoaderImageThread(imageView, mURL);
			loadThread.start();
		} else {
			loadThread.loadImage(imageView, mURL);
		}
	}

	public Bitmap getImageFormDB(String cacheKey) {
		Bitmap bitMap = null;
		DataAppCacheDB db = AppCoreInfo.getCacheDB();
		// Expiry is requested before the read, so this lookup does not return an entry that the
		// call removes.
		db.clearBinDataType("CACHE_All_TRENDS_IMAGE", cacheKey,
				86400);
		byte[] imageData = db.getBinValue("CACHE_All_TRENDS_IMAGE",
				cacheKey);
		if (imageData != null) {
			this.imageByte = imageData;
			try {
				bitMap = BitmapFactory.decodeByteArray(imageData, 0,
						imageData.length);
			} catch (Exception e) {
				AppUtil.print(e);
			}
		}
		return bitMap;
	}

	public Bitmap getBitMap() {
		return this.bitMap;
	}

	public byte[] getImageByte(String url) {
		if (url.length() <= 0) {
			return null;
		}
		// This reset means a failed lookup and download return null rather than bytes left from an
		// earlier call.
		this.imageByte = null;
		if (this.imageByte == null) {
			String cacheKey = StringCoreUtil.md5(url.getBytes());
			Bitmap bmp = getImageFormDB(cacheKey);
			if (bmp == null) {
				// This runs synchronously on the caller's thread.
				loadBitmapImage(url, cacheKey);
			}
		}
		return this.imageByte;
	}

	protected Bitmap loadBitmapImage(String url, String cacheKey) {
		Bitmap mBitmap = null;
		try {
			DataHttpConnection conn = new DataHttpConnection();
			byte[] imageData = conn.Request(url);
			if (imageData == null) {
				return null;
			}
			// The bytes are kept even if decoding then fails.
			this.imageByte = imageData;
			mBitmap = BitmapFactory.decodeByteArray(imageData, 0,
					imageData.length);
			// Only data that decodes into a bitmap is cached.
			if (mBitmap != null) {
				AppCoreInfo.getCacheDB().setBinValue(
						"CACHE_All_TRENDS_IMAGE", cacheKey, imageData);
			}
		} catch (Exception e) {
			AppUtil.print(e);
		}
		return mBitmap;
	}

	private static byte[] getBitmapStream(Bitmap bitmap) {
		/* 将Bitmap转换成字节数组输出流 */
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		/* 将Bitmap压缩成JPG图片 */
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		try {
			baos.flush();
			baos.close();
		} catch (IOException e) {
			AppUtil.print(e);
		}
		// Closing a ByteArrayOutputStream has no effect, so its bytes can still be read
		// afterwards.
		return baos.toByteArray();
	}

	public static byte[] scaledImageForpublish(Bitmap bitmap) {
		final int convertrate = 1024;
		byte[] bitmapByte = ImageLoadUtil.getBitmapStream(bitmap);
		// Integer KiB, for example 2097152 bytes gives 2048.
		final int bitmaplength = (int) (bitmapByte.length / convertrate);
		Matrix matrix;
		float scalerate;
		Bitmap resizeBitmap;
		if (NetworkManager.isWIFI() && bitmapByte.length > 1.2 * 1024 * 1024){
			float scanforwifi = (float) ((1.2 * 1024 * 1024) / convertrate);
			
			// Scaling both axes by sqrt(target/actual) cuts the pixel count by target/actual; for
			// 2048 KiB on Wi-Fi that is sqrt(1228.8/2048) ≈ 0.775.
			scalerate = (float) Math.sqrt(scanforwifi / bitmaplength);

			matrix = new Matrix();
			matrix.postScale(scalerate, scalerate);
			resizeBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
					bitmap.getHeight(), matrix, true);
			bitmapByte = ImageLoadUtil.getBitmapStream(resizeBitmap);
		} else if (NetworkManager.isMobileNetwork() && bitmapByte.length > 600 * 1024 ) {
			final float scanforwap = 600;

			scalerate = (float) Math.sqrt(scanforwap / bitmaplength);

			matrix = new Matrix();
			matrix.postScale(scalerate, scalerate);
			resizeBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
					bitmap.getHeight(), matrix, true);
			bitmapByte = ImageLoadUtil.getBitmapStream(resizeBitmap);
		}
		// Images on other networks, or under the limit, are returned unchanged.
		return bitmapByte;
	}

	/* 后台线程：依次下载队列中的图片，队列为空时等待 */
	private class LoaderImageThread extends Thread {
		/**
		 * Insertion order makes this a FIFO queue; a URL that is already queued keeps its first
		 * view.
		 */
		LinkedHashMap<String, ImageView> mTaskMap = new LinkedHashMap<String, ImageView>();
		private boolean mTaskIsWait;

		public LoaderImageThread(ImageView imageView, String url) {
			mTaskMap.put(url, imageView);
		}

		public synchronized void loadImage(ImageView imageView, String url) {
			if (!mTaskMap.containsKey(url)) {
				mTaskMap.put(url, imageView);
			}
			// notify is only needed when the worker is parked in wait.
			if (mTaskIsWait) {
				synchronized (this) {
					notify();
				}
			}
		}

		@Override
		public void run() {
			while (true) {
				mTaskIsWait = false;
				if (mTaskMap.keySet().iterator().hasNext()) {
					String url;
					final ImageView imageView;
					synchronized (this) {
						url = mTaskMap.keySet().iterator().next();
						imageView = mTaskMap.remove(url);
					}
					String cacheKey = StringCoreUtil.md5(url.getBytes());
					// This is a reference comparison, so the task only runs while the view's tag
					// is still this same String object; a view that was given another URL is
					// skipped.
					if (imageView.getTag() == url) {
						try {
							final Bitmap mbitMap = loadBitmapImage(url, cacheKey);
							if (mbitMap == null) {
								// A failed download goes straight to the next loop pass.
								continue;
							}
							// The check is repeated because the tag may change during the
							// download.
							if (url == imageView.getTag()) {
								// The view is updated on the Handler's thread, not on this worker.
								mHandler.post(new Runnable() {
									@Override
									public void run() {
										imageView.setImageBitmap(mbitMap);
										if(progress!=null){
											progress.setVisibility(View.GONE);
										}
									}
								});
							}
						} catch (Exception e) {
							AppUtil.print(e);
						}
					}
				}
				synchronized (this) {
					// Waiting in a loop guards against wakeups that arrive while the queue is
					// still empty.
					while (mTaskMap.isEmpty()) {
						try {
							mTaskIsWait = true;
							wait();
						} catch (InterruptedException e) {
							AppUtil.print(e);
						}
					}
				}
			}
		}
	}

}
