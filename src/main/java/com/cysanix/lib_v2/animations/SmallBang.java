/*
 * Plays a short burst around a given view: bang finds the view's centre relative to this overlay,
 * and one ValueAnimator drives both the view's pop-in scale and the overlay's drawing. A new bang
 * cancels the previous one, and that one's end callback restores its view's scale.
 */
package com.cysanix.lib_v2.animations;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;

import com.cysanix.lib_v1.app.AppMain;

/**
 * A "bang" around a view (like a heart being liked): the view pops from small to full size while
 * a ring and a burst of dots spread from its centre. The drawing layer lies over the activity's
 * window; a SmallBangListener hears start and end.
 */
public class SmallBang extends View {

	private static final int DOT_COUNT = 8;
	private static final int[] DOT_COLORS = {0xFFFF7214, 0xFFFFA514, 0xFFEB4949, 0xFFFFC107};

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private long mDuration = 800;
	private SmallBangListener mListener;
	private ValueAnimator mAnimator;
	/**
	 * Starts at 1 so an idle overlay draws nothing.
	 */
	private float mProgress = 1f;
	private float mCenterX, mCenterY, mRadius;

	public SmallBang(Context context) {
		super(context);
	}

	/**
	 * A SmallBang drawing over the activity's window (without an activity it only animates the
	 * view).
	 */
	public static SmallBang attach2Window(Activity activity) {
		SmallBang smallBang = new SmallBang(activity != null ? activity : AppMain.getApp());
		if (activity != null) {
			ViewGroup root = (ViewGroup) activity.getWindow().getDecorView();
			root.addView(smallBang, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
		}
		return smallBang;
	}

	public void setDuration(long duration) {
		mDuration = duration;
	}

	public void setmListener(SmallBangListener listener) {
		mListener = listener;
	}

	public void bang(final View view) {
		if (mAnimator != null) {
			// Cancelling also fires the old end callback, which resets the old view to full size
			// without reporting an end to SmallBangListener.
			mAnimator.cancel();
		}
		int[] target = new int[2];
		int[] self = new int[2];
		view.getLocationOnScreen(target);
		getLocationOnScreen(self);
		// Screen positions make the centre relative to the overlay: a 60x40 view at screen (100,
		// 300) over an overlay at (0, 0) gives centre (130, 320) and radius max(60, 40) * 1.2 =
		// 72.
		mCenterX = target[0] - self[0] + view.getWidth() / 2f;
		mCenterY = target[1] - self[1] + view.getHeight() / 2f;
		mRadius = Math.max(view.getWidth(), view.getHeight()) * 1.2f;

		final OvershootInterpolator overshoot = new OvershootInterpolator(3f);
		mAnimator = ValueAnimator.ofFloat(0f, 1f);
		mAnimator.setDuration(mDuration);
		mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				mProgress = (Float) animation.getAnimatedValue();
				// The scale pops in over the first half only: at progress 0.25 the overshoot
				// (tension 3) of 0.5 is 1.25, so scale is 0.2 + 0.8 * 1.25 = 1.2; from progress
				// 0.5 on it stays at 1.
				float scale = 0.2f + 0.8f * overshoot.getInterpolation(Math.min(1f, mProgress * 2f));
				view.setScaleX(scale);
				view.setScaleY(scale);
				invalidate();
			}
		});
		mAnimator.addListener(new AnimatorListenerAdapter() {
			private boolean mCanceled = false;

			@Override
			public void onAnimationStart(Animator animation) {
				if (mListener != null) {
					mListener.onAnimationStart();
				}
			}

			@Override
			public void onAnimationCancel(Animator animation) {
				mCanceled = true;
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				view.setScaleX(1f);
				view.setScaleY(1f);
				mProgress = 1f;
				invalidate();
				if (!mCanceled && mListener != null) {
					mListener.onAnimationEnd();
				}
			}
		});
		mAnimator.start();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mProgress >= 1f) {
			return;
		}
		// 前半段: 扩散的圆环; 后半段: 向外飞散并变小的圆点
		if (mProgress < 0.5f) {
			float p = mProgress / 0.5f;
			mPaint.setStyle(Paint.Style.STROKE);
			// With radius 72, at progress 0.25 (p = 0.5) the ring has radius 21.6 and stroke 72 *
			// 0.3 * 0.5 + 1 = 11.8; the +1 keeps the ring visible as p nears 1.
			mPaint.setStrokeWidth(mRadius * 0.3f * (1f - p) + 1f);
			mPaint.setColor(DOT_COLORS[0]);
			canvas.drawCircle(mCenterX, mCenterY, mRadius * 0.6f * p, mPaint);
		} else {
			float p = (mProgress - 0.5f) / 0.5f;
			mPaint.setStyle(Paint.Style.FILL);
			// Dots fly out from 0.6 to 1.2 times the radius, starting where the ring ended, while
			// their size falls from 0.08 times the radius to zero.
			float distance = mRadius * (0.6f + 0.6f * p);
			float dotRadius = mRadius * 0.08f * (1f - p);
			for (int i = 0; i < DOT_COUNT; i++) {
				double angle = 2 * Math.PI * i / DOT_COUNT;
				mPaint.setColor(DOT_COLORS[i % DOT_COLORS.length]);
				canvas.drawCircle(mCenterX + (float) (distance * Math.cos(angle)),
						mCenterY + (float) (distance * Math.sin(angle)), dotRadius, mPaint);
			}
		}
	}
}
