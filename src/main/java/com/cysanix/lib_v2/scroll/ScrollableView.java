package com.cysanix.lib_v2.scroll;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * A view whose content a subclass draws at a scroll offset: smoothScrollBy/To animate the scroll
 * position and hand each step to doScrollTo (as the content offset, the negated position), then
 * redraw; a ScrollListener hears when an animation has run to its end.
 */
public abstract class ScrollableView extends View {

	private static final int FRAME_DELAY = 16;

	public interface ScrollListener {
		void onScrollEnd(View view);
	}

	private Scroller mScroller;
	private ScrollListener mScrollListener;

	private final Runnable mScrollStep = new Runnable() {
		@Override
		public void run() {
			boolean more = mScroller.computeScrollOffset();
			doScrollTo(-mScroller.getCurrX(), -mScroller.getCurrY());
			render();
			if (more && !mScroller.isFinished()) {
				postDelayed(this, FRAME_DELAY);
			} else if (mScrollListener != null) {
				mScrollListener.onScrollEnd(ScrollableView.this);
			}
		}
	};

	public ScrollableView(Context context, AttributeSet attrs) {
		super(context, attrs);
		onInit(context);
	}

	protected void onInit(Context context) {
		mScroller = new Scroller(context);
	}

	public void setInterpolator(Interpolator interpolator) {
		mScroller = new Scroller(getContext(), interpolator);
	}

	public void setScrollListener(ScrollListener listener) {
		mScrollListener = listener;
	}

	/**
	 * Moves the content to the offset (x, y).
	 */
	public abstract void doScrollTo(int x, int y);

	public void render() {
		invalidate();
	}

	/**
	 * Animates the scroll position from (startX, startY) by (dx, dy); a running animation is
	 * replaced.
	 */
	public void smoothScrollBy(int startX, int startY, int dx, int dy, int duration) {
		stopScroll();
		mScroller.startScroll(startX, startY, dx, dy, duration);
		postDelayed(mScrollStep, FRAME_DELAY);
	}

	public void smoothScrollTo(int startX, int startY, int endX, int endY, int duration) {
		smoothScrollBy(startX, startY, endX - startX, endY - startY, duration);
	}

	/**
	 * Stops where it is; the listener is not called.
	 */
	public void stopScroll() {
		removeCallbacks(mScrollStep);
		mScroller.forceFinished(true);
	}
}
