/*
 * Loads a resume photo off the UI thread and shows it in an ImageView, with a progress bar visible
 * until the load ends. doInBackground keys the photo by the MD5 of "resumephoto" plus the resume
 * id. In database mode it reads the cached bytes first and falls back to ApiResume; otherwise it
 * goes straight to the API and caches what comes back under the same key. The helper methods write
 * the shared mBitMap field, which doInBackground returns to onPostExecute. The static save and
 * delete methods use the same key scheme, so they address the same cache entries.
 */
package com.quaranor.android.pages.resumecenter.resume_util;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.quaranor.android.api.ApiResume;
import com.cysanix.lib_v1.app.AppCoreInfo;
import com.cysanix.lib_v1.app.AppUtil;
import com.cysanix.lib_v1.data.digest.Md5;
import com.cysanix.lib_v1.db.DataAppCacheDB;
import com.cysanix.lib_v1.misc.BitmapUtil;

public class GetResumePhotoUtil extends AsyncTask<String, Integer, Bitmap> {
	private static final String mResumePhoto = "resumephoto";
	private static final String Cache_Resume_Photos_Type = "CACHE_RESUME_PHOTOS";

	public GetResumePhotoUtil(boolean isGetPhotoFormDB, String resume_id,
			ImageView iamgeView, ProgressBar progress,
			OnHasPhotoListener mOnHasPhotoListener) {
		super();
		this.mBitMapImageView = iamgeView;
		this.mProgressView = progress;
		this.mResume_id = resume_id;
		// progress must not be null, because it is made visible as soon as the task is built;
		// onPostExecute hides it again.
		this.mProgressView.setVisibility(View.VISIBLE);
		this.mIsGetPhotoFormDB = isGetPhotoFormDB;
		this.mOnHasPhotoListener = mOnHasPhotoListener;
	}

	public static interface OnHasPhotoListener {
		public void setHasPhoto(Boolean hasPhoto);
	};

	private final OnHasPhotoListener mOnHasPhotoListener;

	private ImageView mBitMapImageView = null;
	private ProgressBar mProgressView = null;
	private Bitmap mBitMap = null;
	private String mResume_id = "";
	boolean mIsGetPhotoFormDB = false;

	private Bitmap getImageFromDB(String cacheKey) {
		DataAppCacheDB db = AppCoreInfo.getCacheDB();
		String DBType = Cache_Resume_Photos_Type;
		db.clearBinDataType(DBType, cacheKey, (86400));
		byte[] imageData = db.getBinValue(DBType, cacheKey);
		if (imageData != null) {
			try {
				// The cached bytes are decoded here, and a decode failure leaves mBitMap null, so
				// the caller falls back to the API.
				mBitMap = BitmapUtil.getBitmapForBytes(imageData, -1, -1);
			} catch (Throwable ex) {
				AppUtil.print(ex);
				mBitMap = null;
			}
		}
		return mBitMap;
	}

	private Bitmap getResumePhoto(String resumeID, String cacheKey) {
		DataAppCacheDB db = AppCoreInfo.getCacheDB();
		String DBType = Cache_Resume_Photos_Type;
		db.clearBinDataType(DBType, cacheKey, (0));
		byte[] mPhoto = ApiResume.get_photo(resumeID);
		// An empty or one-byte response counts as no photo, and the listener is then not called at
		// all.
		if ((mPhoto != null) && (mPhoto.length > 1)) {
			if (mOnHasPhotoListener != null) {
				mOnHasPhotoListener.setHasPhoto(true);
			}
			// The raw bytes are cached before decoding, so a later database read decodes them
			// again.
			AppCoreInfo.getCacheDB().setBinValue(DBType, cacheKey, mPhoto);
			// A decode failure here is not caught locally; doInBackground's catch logs it and
			// mBitMap stays null.
			mBitMap = BitmapUtil.getBitmapForBytes(mPhoto, -1, -1);
		}
		return mBitMap;
	}

	@Override
	protected Bitmap doInBackground(String... params) {
		Bitmap map = null;
		int idLength = mResume_id.length();
		// With an empty id no key is built and mBitMap is returned as it stands.
		if (idLength < 1){
			map = mBitMap;
		}else {
			String photoKey = mResumePhoto + mResume_id;
			String cacheKey = Md5.md5(photoKey.getBytes());
			if (mBitMap == null) {
				try {
					if (mIsGetPhotoFormDB) {
						map = getImageFromDB(cacheKey);
						if (map == null) {
							// The return value is ignored, because the result arrives through
							// mBitMap, which is read below.
							getResumePhoto(mResume_id, cacheKey);
						}
					} else {
						getResumePhoto(mResume_id, cacheKey);
					}
				} catch (Throwable e) {
					AppUtil.print(e);
				}
			}
			map = mBitMap;
		}
		return map;
	}

	@Override
	protected void onPostExecute(Bitmap bit) {
		super.onPostExecute(bit);
		if (mProgressView != null) {
			mProgressView.setVisibility(View.GONE);
		}
		// A null result leaves the ImageView unchanged; only the progress bar is hidden.
		if ((bit != null) && (mBitMapImageView != null)) {
			mBitMapImageView.setImageBitmap(bit);
		}
	}

	public static int saveResumePhoto(String resume_id, byte[] mPhoto) {
		DataAppCacheDB db = AppCoreInfo.getCacheDB();
		String DBType = Cache_Resume_Photos_Type;
		String mResume_photo_id = mResumePhoto + resume_id;
		String photoID = Md5.md5(mResume_photo_id.getBytes());
		// The key matches the one doInBackground builds, so the next database-mode load finds this
		// photo.
		int result = (int) db.setBinValue(DBType, photoID, mPhoto);
		return result;
	}

	public static int deleteResumePhoto(String resume_id) {
		int result = 0;
		DataAppCacheDB db = AppCoreInfo.getCacheDB();
		String DBType = Cache_Resume_Photos_Type;
		String mResume_photo_id = mResumePhoto + resume_id;
		String photoID = Md5.md5(mResume_photo_id.getBytes());
		// Once this entry is removed, a database-mode load misses and fetches from the API.
		result = db.deleteBinValue(DBType, photoID);
		return result;
	}
}
