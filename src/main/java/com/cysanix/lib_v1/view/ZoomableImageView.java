/*
 * Adds pinch zoom, drag and double-tap zoom to an ImageView once zoom is enabled. The drawn matrix
 * is the fit-to-view base matrix followed by a user matrix that holds zoom and pan. Gesture
 * callbacks change only the user matrix and then call applyMatrix, which clamps the pan against
 * the view and sets the combined matrix. Loading a new image or a size change goes through
 * resetMatrix, which rebuilds the base matrix and clears the user matrix.
 */
package com.cysanix.lib_v1.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可缩放的图片控件: setZoomEnable(true) 后图片居中适应控件, 可双指缩放(1~4倍)、拖动,
 * 双击在原始大小与2倍之间切换。未开启时与普通 ImageView 相同。
 */
public class ZoomableImageView extends ImageView {
	private static final float MAX_SCALE = 4f;
	private static final float DOUBLE_TAP_SCALE = 2f;

	private boolean mZoomEnable = false;
	private ScaleType mOriginalScaleType = null;
	/** 适应控件的基础矩阵与用户缩放/拖动矩阵 */
	private final Matrix mBaseMatrix = new Matrix();
	private final Matrix mSuppMatrix = new Matrix();
	private final Matrix mDrawMatrix = new Matrix();
	/**
	 * Scratch buffer for reading the user matrix, reused on every call.
	 */
	private final float[] mValues = new float[9];

	private final ScaleGestureDetector mScaleDetector;
	private final GestureDetector mGestureDetector;

	public ZoomableImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				float scale = getUserScale();
				float factor = detector.getScaleFactor();
				// 限制在 1 ~ MAX_SCALE 倍之间
				factor = Math.max(1f / scale, Math.min(factor, MAX_SCALE / scale));
				// Example: at scale 3, a factor of 1.5 is cut to 4/3, reaching exactly 4. At scale
				// 1, a factor of 0.8 is raised to 1, so the image never shrinks below its fitted
				// size.
				mSuppMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
				applyMatrix();
				return true;
			}
		});
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// Scroll distances are old position minus new, so they are negated to move the
				// image with the finger.
				mSuppMatrix.postTranslate(-distanceX, -distanceY);
				applyMatrix();
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				float scale = getUserScale();
				// Below 2x it jumps to 2x, otherwise back to 1x, around the tap point. For
				// example, at 3x the applied factor is 1/3.
				float target = scale < DOUBLE_TAP_SCALE ? DOUBLE_TAP_SCALE : 1f;
				mSuppMatrix.postScale(target / scale, target / scale, e.getX(), e.getY());
				applyMatrix();
				return true;
			}
		});
	}

	/** 开启/关闭缩放; 关闭时恢复原来的显示方式 */
	public void setZoomEnable(boolean enable) {
		if (enable == mZoomEnable) {
			return;
		}
		mZoomEnable = enable;
		if (enable) {
			// Saved before switching to MATRIX, the scale type under which setImageMatrix takes
			// effect.
			mOriginalScaleType = getScaleType();
			super.setScaleType(ScaleType.MATRIX);
			resetMatrix();
		} else {
			// FIT_CENTER is used when no type was saved.
			super.setScaleType(mOriginalScaleType != null ? mOriginalScaleType : ScaleType.FIT_CENTER);
		}
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		// A new picture starts fitted, with the previous zoom cleared.
		if (mZoomEnable) {
			resetMatrix();
		}
	}

	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
		if (mZoomEnable) {
			resetMatrix();
		}
	}

	@Override
	public void setImageURI(Uri uri) {
		super.setImageURI(uri);
		if (mZoomEnable) {
			resetMatrix();
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The fit depends on the view size, so a resize refits the image and clears the zoom.
		if (mZoomEnable) {
			resetMatrix();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!mZoomEnable || getDrawable() == null) {
			return super.onTouchEvent(event);
		}
		mScaleDetector.onTouchEvent(event);
		// The tap and scroll detector is skipped during a pinch, so a pinch does not also pan.
		if (!mScaleDetector.isInProgress()) {
			mGestureDetector.onTouchEvent(event);
		}
		if (getParent() != null && getUserScale() > 1f) {
			// 放大后拖动图片, 不让外层滚动
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		// Because every event is consumed, ImageView's own touch handling, such as clicks, is
		// skipped while zoom is on.
		return true;
	}

	/** 图片居中并完整显示在控件中 */
	private void resetMatrix() {
		Drawable drawable = getDrawable();
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		int height = getHeight() - getPaddingTop() - getPaddingBottom();
		mBaseMatrix.reset();
		mSuppMatrix.reset();
		// Without a laid-out size, or a drawable with an intrinsic size, the base stays identity.
		// Example: a 1000x500 image in a 500x500 area is scaled by 0.5 to 500x250 and moved down
		// 125 to centre it.
		if (drawable != null && width > 0 && height > 0
				&& drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
			RectF src = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
			RectF dst = new RectF(0, 0, width, height);
			mBaseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
		}
		applyMatrix();
	}

	private float getUserScale() {
		mSuppMatrix.getValues(mValues);
		// Scale X stands for the whole zoom because only uniform scales and translations are ever
		// applied.
		return mValues[Matrix.MSCALE_X];
	}

	/** 限制拖动范围后设置到控件 */
	private void applyMatrix() {
		Drawable drawable = getDrawable();
		if (drawable != null) {
			// Maps the drawable bounds through the current combined matrix to find where the image
			// lands, then shifts the user matrix to correct it. The combined matrix is rebuilt
			// afterwards because that shift changed it.
			mDrawMatrix.set(mBaseMatrix);
			mDrawMatrix.postConcat(mSuppMatrix);
			RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
			mDrawMatrix.mapRect(rect);
			int width = getWidth() - getPaddingLeft() - getPaddingRight();
			int height = getHeight() - getPaddingTop() - getPaddingBottom();
			mSuppMatrix.postTranslate(fixTranslate(rect.left, rect.right, width), fixTranslate(rect.top, rect.bottom, height));
		}
		mDrawMatrix.set(mBaseMatrix);
		mDrawMatrix.postConcat(mSuppMatrix);
		setImageMatrix(mDrawMatrix);
	}

	/** 图片小于控件时居中, 大于控件时不留空边 */
	private static float fixTranslate(float start, float end, int size) {
		float length = end - start;
		// Examples for a size of 500: a 300-long image starting at 50 moves by 50 to start at 100,
		// centred. An 800-long image starting at 20 moves by -20 to sit flush. One spanning -400
		// to 400 moves by 100 so its end meets the edge.
		if (length <= size) {
			return (size - length) / 2 - start;
		}
		if (start > 0) {
			return -start;
		}
		if (end < size) {
			return size - end;
		}
		return 0;
	}
}
