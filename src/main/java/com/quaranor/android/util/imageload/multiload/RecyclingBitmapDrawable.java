package com.quaranor.android.util.imageload.multiload;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

/**
 * A BitmapDrawable that counts where it is used (the memory cache, image views showing it) and
 * recycles its bitmap once it is used nowhere.
 */
public class RecyclingBitmapDrawable extends BitmapDrawable {

	private int mDisplayRefCount = 0;
	private boolean mIsCached = false;
	private boolean mHasBeenDisplayed = false;

	public RecyclingBitmapDrawable(Resources res, Bitmap bitmap) {
		super(res, bitmap);
	}

	/**
	 * Called by RecyclingImageView when it starts (true) or stops (false) showing this drawable.
	 */
	public void setIsDisplayed(boolean isDisplayed) {
		synchronized (this) {
			if (isDisplayed) {
				mDisplayRefCount++;
				mHasBeenDisplayed = true;
			} else {
				mDisplayRefCount--;
			}
		}
		checkState();
	}

	/**
	 * Called by the memory cache when this drawable is put in (true) or dropped (false).
	 */
	public void setIsCached(boolean isCached) {
		synchronized (this) {
			mIsCached = isCached;
		}
		checkState();
	}

	private synchronized void checkState() {
		if (!mIsCached && mDisplayRefCount <= 0 && mHasBeenDisplayed && hasValidBitmap()) {
			getBitmap().recycle();
		}
	}

	private synchronized boolean hasValidBitmap() {
		Bitmap bitmap = getBitmap();
		return bitmap != null && !bitmap.isRecycled();
	}
}
