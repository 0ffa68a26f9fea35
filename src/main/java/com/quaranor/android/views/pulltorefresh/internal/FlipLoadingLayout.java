package com.quaranor.android.views.pulltorefresh.internal;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

import com.quaranor.android.R;
import com.quaranor.android.views.pulltorefresh.PullToRefreshBase;

/**
 * Loading header whose arrow flips up when the pull is far enough to refresh, and back down.
 */
public class FlipLoadingLayout extends LoadingLayout {

	private static final int FLIP_DURATION = 150;

	private final Animation mRotateAnimation;
	private final Animation mResetRotateAnimation;

	public FlipLoadingLayout(Context context, PullToRefreshBase.Mode mode, PullToRefreshBase.Orientation orientation, TypedArray attrs) {
		super(context, mode, orientation, attrs);
		mRotateAnimation = new RotateAnimation(0, -180, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		mRotateAnimation.setInterpolator(new LinearInterpolator());
		mRotateAnimation.setDuration(FLIP_DURATION);
		mRotateAnimation.setFillAfter(true);
		mResetRotateAnimation = new RotateAnimation(-180, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		mResetRotateAnimation.setInterpolator(new LinearInterpolator());
		mResetRotateAnimation.setDuration(FLIP_DURATION);
		mResetRotateAnimation.setFillAfter(true);
	}

	@Override
	protected int getDefaultDrawableResId() {
		return R.drawable.pull_down_listview_arrow;
	}

	@Override
	protected void pullToRefreshImpl() {
		// Back down only after it was flipped up.
		if (mHeaderImage.getAnimation() == mRotateAnimation) {
			mHeaderImage.startAnimation(mResetRotateAnimation);
		}
	}

	@Override
	protected void releaseToRefreshImpl() {
		mHeaderImage.startAnimation(mRotateAnimation);
	}

	@Override
	protected void refreshingImpl() {
		mHeaderImage.clearAnimation();
	}

	@Override
	protected void resetImpl() {
		mHeaderImage.clearAnimation();
	}
}
