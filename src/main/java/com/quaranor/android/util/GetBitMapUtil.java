/*
 * Loads image bytes for one URL off the UI thread. The background step looks up a cache database
 * entry keyed by the MD5 of the URL. On a miss it downloads the bytes and stores them when caching
 * is on. On the UI thread it hides the progress bar, decodes the bytes into the weakly held
 * ImageView, and passes the raw bytes, possibly null, to the optional callback. The constructors
 * differ only in what they show first: a resource, a small bitmap, or nothing with a callback.
 * setIsCache must be called before execute, because it is read during the background step.
 */
package com.quaranor.android.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.cysanix.lib_v1.app.AppCoreInfo;
import com.cysanix.lib_v1.app.AppUtil;
import com.cysanix.lib_v1.data.digest.Md5;
import com.cysanix.lib_v1.db.DataAppCacheDB;
import com.cysanix.lib_v1.misc.BitmapUtil;
import com.cysanix.lib_v1.net.http.DataHttpConnection;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;

public class GetBitMapUtil extends AsyncTask<String, Integer, byte[]> {
	private WeakReference<ImageView> mImageViewReference;
	private ProgressBar mProgressView = null;
	private String mUrl = "";
	/**
	 * Stays true unless onPostExecute actually decodes and sets a bitmap.
	 */
	public boolean mIsBitmapEmpty = true;
	public ImageViewFinish mImageFinish = null;
	private boolean mIsCache = true;

	public interface ImageViewFinish {
		public void onSetImageFinish(byte[] ImageData);
	}

	public GetBitMapUtil(final Context context, final String url, final ImageView imageView,
			final ProgressBar progressBar) {
		initData(context, url, imageView, progressBar);
		if (mProgressView != null) {
			mProgressView.setVisibility(View.VISIBLE);
		}
	}

	public GetBitMapUtil(final Context context, final String url, final ImageView imageView,
			final ProgressBar progressBar, int nResourceID) {
		// imageView must be non-null here, because the reference is dereferenced at once to show
		// the placeholder.
		initData(context, url, imageView, progressBar);
		if (nResourceID > 0) {
			mImageViewReference.get().setImageResource(nResourceID);
		}
	}

	public GetBitMapUtil(final Context context, final String url, final ImageView imageView,
			final ProgressBar progressBar, Bitmap smallbitmap) {
		initData(context, url, imageView, progressBar);
		if (smallbitmap != null && !smallbitmap.isRecycled()) {
			mImageViewReference.get().setImageBitmap(smallbitmap);
		}
	}

	public GetBitMapUtil(final Context context, final String url, final ImageView imageView,
			final ProgressBar progressBar, ImageViewFinish mImageFinsh) {
		initData(context, url, imageView, progressBar);
		mImageFinish = mImageFinsh;
	}

	/**
	 * The ImageView is held weakly so a pending task does not keep a discarded view alive.
	 */
	private void initData(Context context, final String url, final ImageView imageView, final ProgressBar progressBar) {
		this.mImageViewReference = new WeakReference<ImageView>(imageView);
		mProgressView = progressBar;
		mUrl = url;
		if (mProgressView != null) {
			mProgressView.setVisibility(View.VISIBLE);
		}
	}

	public void setIsCache(boolean isCache) {
		mIsCache = isCache;
	}

	public void setImageViewFinish(ImageViewFinish mImageFinsh) {
		mImageFinish = mImageFinsh;
	}

	private byte[] getImageFromHttp(final String cacheKey) {
		final DataHttpConnection con = new DataHttpConnection();
		final byte[] data = con.Request(mUrl);
		if (data == null) {
			return null;
		} else {
			// Only downloads are written to the cache, so a cache hit is never rewritten.
			if (mIsCache) {
				AppCoreInfo.getCacheDB().setBinValue("CACHE_ALL_TRENDS_IMAGE", cacheKey, data);
			}
		}
		return data;
	}

	public byte[] getImageFromDB(final String cacheKey) {
		final DataAppCacheDB db = AppCoreInfo.getCacheDB();
		final String name = "CACHE_ALL_TRENDS_IMAGE";
		// The clear runs before the lookup, so anything it removes for this key is not returned by
		// the read that follows. 3600*24*90 evaluates to 7,776,000.
		db.clearBinDataType(name, cacheKey, 3600 * 24 * 90);
		return db.getBinValue(name, cacheKey);
	}

	/**
	 * Encodes as JPEG at quality 100. If the stream throws, the error is logged and whatever bytes
	 * were written so far are returned.
	 */
	public static byte[] getBitmapByte(Bitmap bitmap) {
		final ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();
			out.close();
		} catch (IOException e) {
			AppUtil.print(e);
		}
		return out.toByteArray();
	}

	@Override
	protected byte[] doInBackground(String... params) {
		byte[] data = null;
		if (mUrl.length() < 1)
			return null;
		final String cacheKey = Md5.md5(mUrl.getBytes());
		data = getImageFromDB(cacheKey);
		if (data == null) {
			data = getImageFromHttp(cacheKey);
		}
		return data;
	}

	@Override
	protected void onPostExecute(byte[] data) {

		super.onPostExecute(data);
		if (mProgressView != null) {
			mProgressView.setVisibility(View.GONE);
		}
		// A null result, a collected view or bytes that fail to decode all leave the current image
		// in place.
		if (data != null && mImageViewReference.get() != null) {
			Bitmap bitmap = BitmapUtil.getBitmapForBytes(data, -1, -1);
			if (bitmap != null) {
				mImageViewReference.get().setImageBitmap(bitmap);
				mIsBitmapEmpty = false;
			}
		}
		// Clearing the reference releases the view once the single run of this task is done.
		mImageViewReference = null;
		if (mImageFinish != null) {
			mImageFinish.onSetImageFinish(data);
		}
	}
}
