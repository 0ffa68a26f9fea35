/*
 * Loads images into views along two paths. download() first reads cached bytes from the app cache
 * DB. On a miss it binds an ImageDownLoadTask to the ImageView through a placeholder
 * ImageDownLoadDrawable; the task waits while downloads are paused, fetches the bytes, saves them
 * to the DB and shows them only if the view still points to it. Each task registers with
 * ImageDownLoadTasks when it starts and unregisters when it ends or is cancelled.
 * downLoadImageByUrl() instead sets a view's background through a LoadImageTask.
 */
package com.quaranor.android.util.imageload.singleload;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;

import com.quaranor.android.api.JobDataLoadAndParser;
import com.quaranor.android.util.BitmapProcessUtil;
import com.cysanix.lib_v1.app.AppCoreInfo;
import com.cysanix.lib_v1.app.AppMain;
import com.cysanix.lib_v1.app.AppUtil;
import com.cysanix.lib_v1.data.DataItemResult;
import com.cysanix.lib_v1.data.digest.Md5;
import com.cysanix.lib_v1.db.DataAppCacheDB;
import com.cysanix.lib_v1.misc.BitmapUtil;
import com.cysanix.lib_v1.misc.ViewUtil;
import com.cysanix.lib_v1.net.NetworkManager;
import com.cysanix.lib_v1.net.http.DataHttpConnection;
import com.cysanix.lib_v1.task.SilentTask;

import java.lang.ref.WeakReference;

public class ImageDownLoadUtil {
	/**
	 * 启动下载图片任务
	 */
	private static final Object mDownLoadLock = new Object();
	/**
	 * Static, so a pause set through any instance holds back the downloads of every instance.
	 */
	private static volatile boolean mDownLoadTaskHasBeenPaused = false;
	/**
	 * 启动显示图片任务
	 */
	private static final Object mSetPictureLock = new Object();
	private static volatile boolean mPauseSetPictureWork = false;

	/**
	 * 暂停或恢复图片下载任务
	 * 
	 * @param puseDownLoadWork
	 */
	public void setPuseDownLoadWork(boolean puseDownLoadWork) {
		// Only un-pausing wakes the tasks waiting in ImageDownLoadTask.doInBackground; each one
		// re-checks the flag under this lock.
		synchronized (mDownLoadLock) {
			mDownLoadTaskHasBeenPaused = puseDownLoadWork;
			if (!mDownLoadTaskHasBeenPaused) {
				mDownLoadLock.notifyAll();
			}
		}
	}

	public void setPauseSetPictureWork(boolean pauseSetPictureWork) {
		synchronized (mSetPictureLock) {
			mPauseSetPictureWork = pauseSetPictureWork;
			if (!mPauseSetPictureWork) {
				mSetPictureLock.notifyAll();
			}
		}
	}

	/**
	 * 下载图片并显示在控件上
	 * 
	 * @param activity
	 * @param url
	 * @param imageView
	 * @param defaultid
	 */
	public void download(Activity activity, String url, ImageView imageView,
			int defaultid) {
		download(activity, url, imageView, defaultid, null);
	}

	/**
	 * 下载图片并显示在控件上
	 * 
	 * @param activity
	 * @param url
	 * @param imageView
	 * @param defaultid
	 * @param downLoadFinish
	 *            ,用于下载完后的一些业务处理
	 */
	public void download(Activity activity, String url, ImageView imageView,
			int defaultid, DownLoadFinish downLoadFinish) {
		// A null, empty or whitespace-only URL does nothing and leaves the view's current drawable
		// as it is.
		if (url == null || url.trim().length() < 1) {
			return;
		}
		byte[] imagedata = getImageFormDB(url);
		// The callback fires with cached bytes even if they fail to decode. In that case a network
		// download follows, and its completion can fire the callback again.
		if (imagedata != null && downLoadFinish != null) {
			downLoadFinish.downLoadFinish(imagedata, url);
		}
		Bitmap bitmap = BitmapUtil.getBitmapForBytes(imagedata, -1, -1);
		// A null bitmap, from missing or undecodable cached bytes, leads to a network download.
		if (bitmap == null) {
			forceDownload(activity, url, imageView, defaultid, downLoadFinish);
		} else {
			// Setting the bitmap replaces the view's drawable, so any task still bound to it no
			// longer matches in onPostExecute and cannot overwrite this cached image.
			cancelPotentialDownload(url, imageView);
			imageView.setImageBitmap(bitmap);
		}
	}

	private void forceDownload(Activity activity, String url,
			ImageView imageView, int defaultid, DownLoadFinish downLoadFinish) {
		// Returns false when this view is already downloading the same URL, so no duplicate task
		// is started.
		if (cancelPotentialDownload(url, imageView)) {
			final ImageDownLoadTask task = new ImageDownLoadTask(activity,
					imageView, downLoadFinish);
			ImageDownLoadDrawable downloadDrawable = null;
			// Only a positive resource id becomes the placeholder; 0 or a negative id gives a
			// placeholder with no bitmap.
			if (defaultid > 0) {
				downloadDrawable = new ImageDownLoadDrawable(task, defaultid);
			} else {
				downloadDrawable = new ImageDownLoadDrawable(task);
			}
			// The drawable is set before execute so the view already refers to this task when
			// onPostExecute compares the two.
			imageView.setImageDrawable(downloadDrawable);
			task.execute(url);
		}
	}

	private static boolean cancelPotentialDownload(String url,
			ImageView imageView) {
		final ImageDownLoadTask imageDownLoadTask = getImageDownLoadTask(imageView);
		if (imageDownLoadTask != null) {
			// mUrl is assigned only once doInBackground passes the pause wait, so a queued or
			// paused task has null here and is always cancelled, even for the same URL.
			final String imageLoadUrl = imageDownLoadTask.mUrl;
			if (imageLoadUrl == null || !imageLoadUrl.equals(url)) {
				imageDownLoadTask.cancel(true);
			} else {
				// The same URL is already being downloaded.
				return false;
			}
		}
		return true;
	}

	private static ImageDownLoadTask getImageDownLoadTask(ImageView imageView) {
		if (imageView != null) {
			final Drawable drawable = imageView.getDrawable();
			if (drawable instanceof ImageDownLoadDrawable) {
				final ImageDownLoadDrawable downloadedDrawable = (ImageDownLoadDrawable) drawable;
				return downloadedDrawable.getImageDownLoadTask();
			}
		}
		return null;
	}

	/**
	 * The placeholder holds its task only through a weak reference, so the view's drawable does
	 * not keep a finished task alive.
	 */
	static class ImageDownLoadDrawable extends BitmapDrawable {
		private final WeakReference<ImageDownLoadTask> mImageDownLoadTaskReference;

		public ImageDownLoadDrawable(ImageDownLoadTask urlDownLoadTask) {
			super(AppMain.getApp().getResources(), (Bitmap) null);
			mImageDownLoadTaskReference = new WeakReference<ImageDownLoadTask>(
					urlDownLoadTask);
		}

		public ImageDownLoadDrawable(ImageDownLoadTask urlDownLoadTask,
				int defaultid) {
			super(AppMain.getApp().getResources(),
					BitmapUtil.getBitmapForResourceID(defaultid));
			mImageDownLoadTaskReference = new WeakReference<ImageDownLoadTask>(
					urlDownLoadTask);
		}

		public ImageDownLoadTask getImageDownLoadTask() {
			return mImageDownLoadTaskReference.get();
		}
	}

	/**
	 * Non-static, so each task reads the shared pause lock and flag and calls the enclosing
	 * instance's downLoadBitmap.
	 */
	class ImageDownLoadTask extends AsyncTask<String, Integer, byte[]> {
		private String mUrl;
		private Activity mCurActivity = null;
		private final WeakReference<ImageView> mImageViewReference;
		private DownLoadFinish mDownLoadFinish;

		public ImageDownLoadTask(Activity context, ImageView imageView,
				DownLoadFinish downLoadFinish) {
			mImageViewReference = new WeakReference<ImageView>(imageView);
			this.mDownLoadFinish = downLoadFinish;
			mCurActivity = context;
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			ImageDownLoadTasks.removeTask(this);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Registers on the UI thread before the background work starts, so removeActivityTask
			// can cancel the task while it waits or downloads.
			ImageDownLoadTasks.addTask(mCurActivity, this);
		}

		@Override
		protected byte[] doInBackground(String... params) {
			// The flag is read while holding the lock. Each wake-up re-checks it and waits again
			// if downloads are still paused.
			synchronized (mDownLoadLock) {
				// An interrupt, as cancel(true) delivers, ends the wait and returns null without
				// downloading.
				while (mDownLoadTaskHasBeenPaused) {
					try {
						mDownLoadLock.wait();
					} catch (InterruptedException e) {
						AppUtil.print(e);
						return null;
					}
				}
			}
			mUrl = params[0];
			return downLoadBitmap(mUrl);
		}

		@Override
		protected void onPostExecute(byte[] bta) {
			if (mImageViewReference != null) {
				ImageView imageView = mImageViewReference.get();
				ImageDownLoadTask downLoadTask = getImageDownLoadTask(imageView);
				// Only the task the view's drawable still refers to applies its result. A task
				// replaced by a newer download or by a directly set bitmap just unregisters.
				if (this == downLoadTask) {
					Bitmap loadshowbitmap = BitmapUtil.getBitmapForBytes(bta,
							-1, -1);
					// Undecodable bytes trigger both callbacks: downLoadFinish gets the bytes,
					// then downLoadFail runs because loadshowbitmap is null.
					if (mDownLoadFinish != null && bta != null) {
						mDownLoadFinish.downLoadFinish(bta, mUrl);
					}
					if (loadshowbitmap != null && imageView != null) {
						imageView.setImageBitmap(loadshowbitmap);
					}
					if (loadshowbitmap == null || bta == null) {
						if (mDownLoadFinish != null) {
							mDownLoadFinish.downLoadFail(mUrl, imageView);
						}
					}
				}
			}
			// Unregisters whether or not the result was applied to the view.
			ImageDownLoadTasks.removeTask(this);
		}
	}

	/**
	 * Entries are keyed by Md5.md5 of the URL bytes in table CACHE_ALL_TRENDS_IMAGE, the same key
	 * that saveImageDataToDB writes. clearBinDataType runs for that key before every read, so a
	 * read can come back null even after an earlier save.
	 */
	public byte[] getImageFormDB(String mUrl) {
		DataAppCacheDB appDB = AppCoreInfo.getCacheDB();
		String dirPath = Md5.md5(mUrl.getBytes());
		String tbName = "CACHE_ALL_TRENDS_IMAGE";
		appDB.clearBinDataType(tbName, dirPath, 7776000);
		return appDB.getBinValue(tbName, dirPath);
	}

	/**
	 * Null or empty data is not stored, so a failed download leaves nothing for getImageFormDB to
	 * find.
	 */
	private void saveImageDataToDB(String mUrl, byte[] bta) {
		if (mUrl == null || bta == null || mUrl.length() < 0
				|| bta.length < 1) {
			return;
		}
		DataAppCacheDB appDB = AppCoreInfo.getCacheDB();
		String tbName = "CACHE_ALL_TRENDS_IMAGE";
		String dirPath = Md5.md5(mUrl.getBytes());
		appDB.setBinValue(tbName, dirPath, bta);
	}

	/**
	 * Errors are logged rather than thrown. Any non-null bytes are saved to the DB cache before
	 * they are returned, whether or not they decode as an image.
	 */
	private byte[] downLoadBitmap(String url) {
		DataHttpConnection http = null;
		byte[] bta = null;
		try {
			http = new DataHttpConnection();
			bta = http.Request(url);
			if (bta == null) {
				bta = null;
			} else {
				saveImageDataToDB(url, bta);// 保存图片数据
			}

		} catch (Throwable e) {
			AppUtil.print(e);
		}
		return bta;
	}

	/**
	 * 下载图片并设置为控件背景
	 * 
	 * @param v
	 * @param url
	 */
	public void downLoadImageByUrl(View v, String url) {
		downLoadImageByUrl(v, url, null);
	}

	/**
	 * 下载图片并设置为控件背景,不设置缺省显示
	 * 
	 * @param v
	 * @param url
	 * @param imageCache
	 */
	public void downLoadImageByUrl(View v, String url, LoadImageCache imageCache) {
		downLoadImageByUrl(v, url, 0, imageCache);
	}

	/**
	 * 下载图片并设置为控件背景,设置缺省显示
	 * 
	 * @param v
	 * @param url
	 * @param defaultResourceId
	 * @param imageCache
	 */
	public void downLoadImageByUrl(View v, String url, int defaultResourceId,
			LoadImageCache imageCache) {
		if (url == null || url.trim().length() < 1) {
			return;
		}
		downloadImage(v, url, defaultResourceId, imageCache);
	}

	/**
	 * Unlike download(), this path does not read getImageFormDB, wait on the pause flag or
	 * register with ImageDownLoadTasks. It sets the view's background, not its image.
	 */
	private void downloadImage(View v, String url, int defaultResourceId,
			LoadImageCache imageCache) {
		LoadImageTask task = new LoadImageTask(v, url, defaultResourceId,
				imageCache);
		task.execute();
	}

	public interface LoadImageCache {
		public void imageCache(byte[] bta, String url);
	}

	private class LoadImageTask extends SilentTask {
		private WeakReference<View> mViewReference;
		private String mUrl;
		private int mDefaultImage;
		private byte[] mImageData = null;
		private LoadImageCache mImageCache;

		public LoadImageTask(View v, String url, int defaultImage,
				LoadImageCache imageCache) {
			mViewReference = new WeakReference<View>(v);
			mUrl = url;
			mDefaultImage = defaultImage;
			mImageCache = imageCache;
		}

		@Override
		protected DataItemResult doInBackground(String... params) {
			// The bytes are kept in a field for onTaskFinished, and the returned result is not
			// used.
			mImageData = JobDataLoadAndParser.loadAndBitmapForByte(mUrl);
			return null;
		}

		@Override
		protected void onTaskFinished(DataItemResult result) {
			if (mViewReference != null) {
				if (mImageData == null) {
					// On failure the default image is applied only for a positive resource id;
					// otherwise the background is left unchanged.
					if (mDefaultImage > 0) {
						BitmapDrawable defaultBd = BitmapProcessUtil
								.getBitmapDrawableFormResource(mDefaultImage);
						if (defaultBd != null) {
							ViewUtil.setBackground(mViewReference.get(),
									defaultBd);
						}
					}
				} else {
					View view = mViewReference.get();
					BitmapDrawable bd = BitmapProcessUtil
							.getBitmapDrawableFormByte(mImageData);
					if (bd != null) {
						ViewUtil.setBackground(view, bd);
						// The cache callback runs only after the bytes have decoded into a
						// drawable and been set, so undecodable data is never passed to it.
						if (mImageCache != null) {
							mImageCache.imageCache(mImageData, mUrl);
						}
					}
				}
			}

		}
	}

	/**
	 * Callbacks for download(). Both run on the UI thread from onPostExecute; downLoadFinish can
	 * also run from download() itself for cached bytes.
	 */
	public interface DownLoadFinish {
		/**
		 * 下载完成后回调的方法，用于后续业务的操作
		 * 
		 * @param bta
		 * @param url
		 */
		public abstract void downLoadFinish(byte[] bta, String url);

		/**
		 * 下载失败回调的方法
		 * 
		 * @param url
		 * @param imageView
		 */
		public abstract void downLoadFail(String url, ImageView imageView);
	}

	/**
	 * Passes 1258291 on Wi-Fi and 614400 otherwise as the fourth argument to
	 * BitmapUtil.getBitmapBytesForPath, with all other arguments the same. The network is checked
	 * at call time.
	 */
	public static byte[] scaledImageForpublish(String picPath) {
		if (NetworkManager.isWIFI()) {
			return BitmapUtil.getBitmapBytesForPath(picPath, -1, -1,
					1258291, -1);
		} else {
			return BitmapUtil.getBitmapBytesForPath(picPath, -1, -1,
					614400, -1);
		}
	}
}
