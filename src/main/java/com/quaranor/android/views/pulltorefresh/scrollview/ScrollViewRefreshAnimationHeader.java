package com.quaranor.android.views.pulltorefresh.scrollview;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The picture in the scroll view's refresh header (XHeaderView): a pull-down image that grows with
 * the pull, then frame animations for "release to refresh" and "refreshing".
 */
public class ScrollViewRefreshAnimationHeader extends ImageView {

	private int mPullDownImageResId;
	private int mReleaseAnimResId;
	private int mRefreshingAnimResId;

	public ScrollViewRefreshAnimationHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setPullDownImageResource(int resId) {
		mPullDownImageResId = resId;
		setImageResource(resId);
	}

	public void setChangeToReleaseRefreshAnimResId(int resId) {
		mReleaseAnimResId = resId;
	}

	public void setRefreshingAnimResId(int resId) {
		mRefreshingAnimResId = resId;
	}

	/**
	 * Scales the pull-down image by the share of the header that is visible (0..1).
	 */
	public void handleScale(float scale) {
		if (Float.isNaN(scale)) {
			scale = 0;
		}
		scale = Math.max(0f, Math.min(1f, scale));
		setScaleX(scale);
		setScaleY(scale);
	}

	public void changeToPullDown() {
		stopAnimation();
		setImageResource(mPullDownImageResId);
	}

	public void changeToReleaseRefresh() {
		playAnimation(mReleaseAnimResId);
	}

	public void changeToRefreshing() {
		playAnimation(mRefreshingAnimResId);
	}

	public void changeToIdle() {
		stopAnimation();
		setImageResource(mPullDownImageResId);
		handleScale(0f);
	}

	private void playAnimation(int resId) {
		stopAnimation();
		setScaleX(1f);
		setScaleY(1f);
		setImageResource(resId);
		Drawable drawable = getDrawable();
		if (drawable instanceof AnimationDrawable) {
			((AnimationDrawable) drawable).start();
		}
	}

	private void stopAnimation() {
		Drawable drawable = getDrawable();
		if (drawable instanceof AnimationDrawable) {
			((AnimationDrawable) drawable).stop();
		}
	}
}
