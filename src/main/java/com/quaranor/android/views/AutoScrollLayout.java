package com.quaranor.android.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

/**
 * A row of screens (inflated from layout ids) of which one is shown; snapToScreen slides to
 * another one and reports start, progress and end to an AutoScrollListener. Each screen is the
 * layout's width less the scroll edge, so the next screen peeks in at the right.
 */
public class AutoScrollLayout extends ViewGroup {

	private static final int FRAME_DELAY = 16;

	public interface AutoScrollListener {
		// curpage: the screen the slide starts from
		void onScrollstart(View view, int curpage);

		// curpage: the screen slid to; left..bottom: the layout's current scroll window
		void onScrolling(View view, int curpage, int left, int top, int right, int bottom);

		// curpage: the screen now shown
		void onScrollend(View view, int curpage);
	}

	private final Scroller mScroller;
	private int mCurScreen = 0;
	private int mScrollEdge = 0;
	private AutoScrollListener mListener;

	private final Runnable mScrollStep = new Runnable() {
		@Override
		public void run() {
			boolean more = mScroller.computeScrollOffset();
			scrollTo(mScroller.getCurrX(), 0);
			notifyScrolling();
			if (more && !mScroller.isFinished()) {
				postDelayed(this, FRAME_DELAY);
			} else if (mListener != null) {
				mListener.onScrollend(getChildAt(mCurScreen), mCurScreen);
			}
		}
	};

	public AutoScrollLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context, new DecelerateInterpolator());
	}

	/**
	 * Inflates one screen per layout id, in order (screen 0, 1, ...).
	 */
	public void setViewContent(int[] layoutIds) {
		removeAllViews();
		LayoutInflater inflater = LayoutInflater.from(getContext());
		for (int id : layoutIds) {
			addView(inflater.inflate(id, this, false));
		}
	}

	public void setDefaultScreen(int screen) {
		mCurScreen = Math.max(0, Math.min(screen, getChildCount() - 1));
		mScroller.forceFinished(true);
		scrollTo(mCurScreen * getScrollLength(), 0);
	}

	/**
	 * dp of the next screen left visible at the right edge.
	 */
	public void setScrollEdge(int edgeDp) {
		mScrollEdge = (int) (edgeDp * getResources().getDisplayMetrics().density + 0.5f);
		requestLayout();
	}

	public void setOnAutoScrollListener(AutoScrollListener listener) {
		mListener = listener;
	}

	public int getCurScreen() {
		return mCurScreen;
	}

	/**
	 * Scroll distance between two screens (a screen's width).
	 */
	public int getScrollLength() {
		return Math.max(0, getWidth() - mScrollEdge);
	}

	public void snapToScreen(int whichScreen) {
		whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
		if (whichScreen == mCurScreen && getScrollX() == whichScreen * getScrollLength()) {
			return;
		}
		if (mListener != null) {
			mListener.onScrollstart(getChildAt(mCurScreen), mCurScreen);
		}
		mCurScreen = whichScreen;
		int target = whichScreen * getScrollLength();
		removeCallbacks(mScrollStep);
		mScroller.forceFinished(true);
		mScroller.startScroll(getScrollX(), 0, target - getScrollX(), 0, 500);
		postDelayed(mScrollStep, FRAME_DELAY);
	}

	private void notifyScrolling() {
		if (mListener != null) {
			mListener.onScrolling(getChildAt(mCurScreen), mCurScreen, getScrollX(), getScrollY(),
					getScrollX() + getWidth(), getScrollY() + getHeight());
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int childWidth = MeasureSpec.makeMeasureSpec(Math.max(0, width - mScrollEdge), MeasureSpec.EXACTLY);
		int height = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.measure(childWidth, getChildMeasureSpec(heightMeasureSpec, 0, child.getLayoutParams().height));
			height = Math.max(height, child.getMeasuredHeight());
		}
		setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int x = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(x, 0, x + child.getMeasuredWidth(), child.getMeasuredHeight());
			x += child.getMeasuredWidth();
		}
		if (mScroller.isFinished()) {
			scrollTo(mCurScreen * getScrollLength(), 0);
		}
	}
}
