package com.quaranor.android.util.imageload.multiload;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.cysanix.lib_v1.misc.SdkUtil;

import java.lang.ref.WeakReference;

/**
 * Base class for loading bitmaps into ImageViews off the main thread. Subclasses supply
 * processBitmap. The cache is used only after addImageCache has been called.
 */
public abstract class ImageWork {
	/**
	 * Length of the fade-in, in milliseconds, when a loaded bitmap replaces the placeholder.
	 */
	private static final int FADE_IN_TIME = 200;
	private static final int MESSAGE_CLEAR = 0;
	private static final int MESSAGE_INIT_DISK_CACHE = 1;

	protected Context mContext;
	protected Resources mResources;
	private ImageCacheHandler mImageCacheHandler;
	protected ImageCacheParams mImageCacheParams;
	private Bitmap mLoadingBitmap;
	private boolean mExitTasksEarly = false;
	/**
	 * Read and written only while holding mPauseWorkLock, so the waiters in doInBackground see
	 * every change.
	 */
	protected boolean mPauseWork = false;
	private final Object mPauseWorkLock = new Object();

	protected ImageWork(Context context) {
		mContext = context;
		mResources = context.getResources();
	}

	protected ImageCacheHandler getImageCacheHandler() {
		return mImageCacheHandler;
	}

	/**
	 * Set placeholder bitmap that shows when the the background thread is
	 * running.
	 * 
	 * @param bitmap
	 */
	public void setLoadingImage(Bitmap bitmap) {
		mLoadingBitmap = bitmap;
	}

	/**
	 * Set placeholder bitmap that shows when the the background thread is
	 * running.
	 * 
	 * @param resId
	 */
	public void setLoadingImage(int resId) {
		// Decoded once, on the calling thread. Every later placeholder reuses this bitmap.
		mLoadingBitmap = BitmapFactory.decodeResource(mResources, resId);
	}

	/**
	 * Subclasses should override this to define any processing work that must
	 * happen to produce the final bitmap. This work is done on a background
	 * thread.
	 * 
	 * @param data
	 *            The data to identify which image to process, as provided by
	 *            loadImage()
	 * @return The processed bitmap
	 */
	protected abstract Bitmap processBitmap(Object data);

	/**
	 * Sets whether running tasks should stop early; also resumes paused work.
	 * 
	 * @param exitTasksEarly
	 */
	public void setExitTasksEarly(boolean exitTasksEarly) {
		mExitTasksEarly = exitTasksEarly;
		// Resumes paused work so that waiting tasks wake up, see the exit flag and finish quickly.
		setPauseWork(false);
	}

	/**
	 * Pauses or resumes the background loading work.
	 * 
	 * @param pauseWork
	 */
	public void setPauseWork(boolean pauseWork) {
		synchronized (mPauseWorkLock) {
			mPauseWork = pauseWork;
			// Waiters are only notified on resume. Pausing just sets the flag, which tasks check
			// before doing their work.
			if (!mPauseWork) {
				mPauseWorkLock.notifyAll();
			}
		}
	}

	/**
	 * 业务数据，获取数据时就会是可以改变的，所以使用Object data
	 */
	public void loadImage(Object data, ImageView imageView) {
		// Null data is ignored. The ImageView keeps whatever it shows now.
		if (data == null) {
			return;
		}
		BitmapDrawable value = null;

		if (mImageCacheHandler != null) {
			// String.valueOf(data) is the cache key for both the memory and the disk cache, so
			// equal strings share one entry.
			value = mImageCacheHandler.getBitmapFromMemCache(String
					.valueOf(data));
		}

		if (value != null) {
			// Bitmap found in memory cache
			imageView.setImageDrawable(value);
		} else if (cancelPotentialWork(data, imageView)) {
			final BitmapWorkerTask task = new BitmapWorkerTask(imageView);
			final AsyncDrawable asyncDrawable = new AsyncDrawable(mResources,
					mLoadingBitmap, task);
			// The AsyncDrawable must be on the view before the task runs, because
			// getAttachedImageView finds the task through it.
			imageView.setImageDrawable(asyncDrawable);
			task.execute(data);
		}

	}

	public void addImageCache(String imageCacheName) {
		mImageCacheParams = new ImageCacheParams(imageCacheName);
		// Without this call mImageCacheHandler stays null, and every load goes through
		// processBitmap with nothing cached.
		mImageCacheHandler = ImageCacheHandler.getInstance(mImageCacheParams);
		// Disk cache setup runs on a background thread, not here.
		new CacheAsyncTask().execute(MESSAGE_INIT_DISK_CACHE);
	}

	/**
	 * The actual AsyncTask that will asynchronously process the image.
	 */
	public class BitmapWorkerTask extends AsyncTask<Object, Void, BitmapDrawable> {
		private Object mData;
		private final WeakReference<ImageView> mImageViewReference;

		public BitmapWorkerTask(ImageView imageView) {
			mImageViewReference = new WeakReference<ImageView>(imageView);
		}

		/**
		 * Background processing.
		 */
		@Override
		protected BitmapDrawable doInBackground(Object... params) {
			// mData is only set here, so until the task reaches the background thread,
			// cancelPotentialWork treats it as different data and cancels it.
			mData = params[0];
			final String dataString = String.valueOf(mData);
			Bitmap bitmap = null;
			BitmapDrawable drawable = null;

			// Wait here if work is paused and the task is not cancelled
			synchronized (mPauseWorkLock) {
				while (mPauseWork && !isCancelled()) {
					try {
						// cancel(true) interrupts this wait. The exception is swallowed and the
						// loop re-checks isCancelled.
						mPauseWorkLock.wait();
					} catch (InterruptedException e) {
					}
				}
			}

			// If the image cache is available and this task has not been
			// cancelled by another
			// thread and the ImageView that was originally bound to this task
			// is still bound back
			// to this task and our "exit early" flag is not set then try and
			// fetch the bitmap from
			// the cache
			if (mImageCacheHandler != null && !isCancelled()
					&& getAttachedImageView() != null && !mExitTasksEarly) {
				bitmap = mImageCacheHandler.getBitmapFromDiskCache(dataString);
			}

			// If the bitmap was not found in the cache then use the mData to
			// create it
			if (bitmap == null && !isCancelled()
					&& getAttachedImageView() != null && !mExitTasksEarly) {
				// Receives the original data object, not the string key.
				bitmap = processBitmap(params[0]);
			}

			// If the bitmap was processed and the image cache is available,
			// then add the processed
			// bitmap to the cache for future use. Note we don't check if the
			// task was cancelled
			// here, if it was, and the thread is still running, we may as well
			// add the processed
			// bitmap to our cache as it might be used again in the future
			if (bitmap != null) {
				if (SdkUtil.isHoneycombPlus()) {
					drawable = new BitmapDrawable(mResources, bitmap);
				} else {
					drawable = new RecyclingBitmapDrawable(mResources, bitmap);
				}
				if (mImageCacheHandler != null) {
					mImageCacheHandler.addBitmapToCache(dataString, drawable);
				}
			}
			return drawable;
		}

		/**
		 * Once the image is processed, associates it to the imageView
		 */
		@Override
		protected void onPostExecute(BitmapDrawable value) {
			// if cancel was called on this task or the
			// "exit early" flag is set
			// then we're done
			super.onPostExecute(value);
			// A result that arrives after cancel or after exit-early is dropped, even though it
			// may already be cached.
			if (isCancelled() || mExitTasksEarly) {
				value = null;
			}

			final ImageView imageView = getAttachedImageView();
			// Only the task still bound to the view applies its result. A view that was rebound or
			// collected gives null here.
			if (value != null && imageView != null) {
				setImageDrawable(imageView, value);
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			synchronized (mPauseWorkLock) {
				// Wakes threads waiting on the pause lock so they can re-check their own cancelled
				// state.
				mPauseWorkLock.notifyAll();
			}
		}

		/**
		 * Returns the ImageView associated with this task as long as the
		 * ImageView's task still points to this task as well. Returns null
		 * otherwise.
		 * 
		 * @return
		 */
		private ImageView getAttachedImageView() {
			// Returns null if the view was collected or now shows a drawable for another task.
			ImageView imageView = mImageViewReference.get();
			final BitmapWorkerTask bitmapWorkerTask = getBitmapWorkerTask(imageView);
			if (this == bitmapWorkerTask) {
				return imageView;
			}
			return null;
		}
	}

	/**
	 * Called when the processing is complete and the final drawable should be
	 * set on the ImageView.
	 * 获取数据结束后，怎么样通过动画显示出来
	 * @param imageView
	 * @param drawable
	 */
	private void setImageDrawable(ImageView imageView, Drawable drawable) {
		final TransitionDrawable td;
		final Drawable[] array = new Drawable[2];
		array[0] = new ColorDrawable(android.graphics.Color.TRANSPARENT);
		array[1] = drawable;
		td = new TransitionDrawable(array);
		imageView.setImageDrawable(new BitmapDrawable(mResources, mLoadingBitmap));
		imageView.setImageDrawable(td);

		td.startTransition(FADE_IN_TIME);
	}

	/**
	 * A custom Drawable that will be attached to the imageView while the work
	 * is in progress. Contains a reference to the actual worker
	 * task, so that it can be stopped if a new binding is required, and makes
	 * sure that only the last started worker task can bind its result.
	 */
	private static class AsyncDrawable extends BitmapDrawable {
		/**
		 * A weak reference, so the drawable on the view does not keep the task alive.
		 */
		private final WeakReference<BitmapWorkerTask> mBitmapWorkerTaskReference;

		public AsyncDrawable(Resources res, Bitmap bitmap, BitmapWorkerTask bitmapWorkerTask) {
			super(res, bitmap);
			mBitmapWorkerTaskReference = new WeakReference<BitmapWorkerTask>(bitmapWorkerTask);
		}

		public BitmapWorkerTask getBitmapWorkerTask() {
			return mBitmapWorkerTaskReference.get();
		}
	}

	/**
	 * Returns false only when the view's current task has data equal to the new data. In that case
	 * no new task is started. Any other bound task is cancelled.
	 */
	public static boolean cancelPotentialWork(Object data,
			ImageView imageView) {
		final BitmapWorkerTask bitmapWorkerTask = getBitmapWorkerTask(imageView);

		if (bitmapWorkerTask != null) {
			final Object bitmapData = bitmapWorkerTask.mData;
			// If bitmapData is not yet set or it differs from the new data
			if (bitmapData == null || !bitmapData.equals(data)) {
				bitmapWorkerTask.cancel(true);
			} else {
				// The same work is already in progress
				return false;
			}
		}
		// No task associated with the ImageView, or an existing task was
		// cancelled
		return true;
	}

	private static BitmapWorkerTask getBitmapWorkerTask(ImageView imageView) {
		if (imageView != null) {
			final Drawable drawable = imageView.getDrawable();
			if (drawable instanceof AsyncDrawable) {
				final AsyncDrawable asyncDrawable = (AsyncDrawable) drawable;
				return asyncDrawable.getBitmapWorkerTask();
			}
		}
		return null;
	}

	/**
	 * Called to initialize the cache.
	 */
	protected void initDiskCacheInternal() {
		if (mImageCacheHandler != null) {
			mImageCacheHandler.initDiskCache();
		}
	}

	/**
	 * Called to clear the cache.
	 */
	protected void clearCacheInternal() {
		if (mImageCacheHandler != null) {
			mImageCacheHandler.clearCache();
		}
	}

	/**
	 * Clears the cache in a background thread.
	 */
	public void clearCache() {
		new CacheAsyncTask().execute(MESSAGE_CLEAR);
	}

	/**
	 * Used to initialize or clear the cache in a background thread.
	 */
	protected class CacheAsyncTask extends AsyncTask<Object, Void, Void> {

		@Override
		protected Void doInBackground(Object... params) {
			// params[0] must be an Integer. Codes other than the two message constants do nothing.
			switch ((Integer) params[0]) {
			case MESSAGE_CLEAR:
				clearCacheInternal();
				break;
			case MESSAGE_INIT_DISK_CACHE:
				initDiskCacheInternal();
				break;
			}
			return null;
		}
	}
}
