/*
 * Horizontal pager that lays page i at x = i × width and scrolls its own content, so scroll offset
 * divided by width gives the visible page. An adapter observer makes syncPages keep one child per
 * item, reusing existing children and creating new ones reflectively. Each layout posts initPages,
 * which runs initView once per page when a size is known, onReSize on later size changes, then
 * activates the current page. A drag starts only after a mostly horizontal move past the touch
 * slop; on release, fling velocity or nearest position picks the page, reached by a Scroller
 * animation.
 */
package com.cysanix.lib_v1.flip;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import com.cysanix.lib_v1.list.DataListAdapter;

import java.lang.reflect.Constructor;

/**
 * 横向翻页控件: 为 DataListAdapter 的每条数据创建一个 DataPageFlipDetailView 作为子视图
 * (第 i 个子视图即第 i 页), 左右拖动或 showPageAtIndex() 翻页, 翻页后通知 OnPageTurnListener
 * 并调用该页的 activeView()。Adapter 数据改变时页数随之同步。
 */
public class DataPageFlipView extends ViewGroup {

	/** 翻页监听 */
	public interface OnPageTurnListener {
		public void onPageTurn(DataPageFlipView pageFlipView, int page);
	}

	/**
	 * Length in milliseconds of every snap animation started by snapToPage.
	 */
	private static final int SNAP_DURATION = 300;

	private DataListAdapter mAdapter = null;
	private Class<? extends DataPageFlipDetailView> mDetailClass = null;
	private OnPageTurnListener mPageTurnListener = null;
	private int mCurrentPage = 0;
	/** 已调用过 activeView 的页 */
	private int mActivatedPage = -1;
	private boolean mDrawAllPages = false;
	private boolean mAllowBounce = true;
	/** 页初始化时的尺寸 */
	private int mPageWidth = 0;
	private int mPageHeight = 0;

	private final Scroller mScroller;
	private VelocityTracker mVelocityTracker = null;
	private final int mTouchSlop;
	private final int mMinFlingVelocity;
	private float mDownX;
	private float mDownY;
	private float mLastX;
	private boolean mDragging = false;

	/**
	 * Any adapter change resyncs the children; pages already present are rebound to the item now
	 * at their index rather than recreated.
	 */
	private final DataSetObserver mDataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			syncPages();
		}
	};

	/**
	 * One Runnable instance so onLayout can remove a pending post before adding another, keeping
	 * at most one initPages queued.
	 */
	private final Runnable mPagesReady = new Runnable() {
		@Override
		public void run() {
			initPages();
		}
	};

	public DataPageFlipView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		ViewConfiguration config = ViewConfiguration.get(context);
		mTouchSlop = config.getScaledTouchSlop();
		// Flings need four times the system minimum velocity, so slower releases settle by
		// position instead.
		mMinFlingVelocity = config.getScaledMinimumFlingVelocity() * 4;
	}

	/**
	 * 用 adapter 的数据建立各页
	 * @param index 初始显示的页
	 */
	public void initPageFlipView(DataListAdapter adapter, Class<? extends DataPageFlipDetailView> detailClass, int index) {
		// Unregisters from the previous adapter so its changes no longer resync this view.
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mDataObserver);
		}
		// Stops any running snap and drops all old pages; every page is rebuilt for the new
		// adapter and detail class.
		mScroller.forceFinished(true);
		removeAllViews();
		mAdapter = adapter;
		mDetailClass = detailClass;
		// Resetting to -1 lets the first activateCurrentPage call reach activeView on the new
		// pages.
		mActivatedPage = -1;
		mCurrentPage = 0;
		// The adapter must not be null from here on.
		mAdapter.registerDataSetObserver(mDataObserver);
		syncPages();
		// Clamped after the pages exist: with 5 items, 9 becomes 4 and -2 becomes 0; with no items
		// clampPage gives max(0, -1) = 0.
		mCurrentPage = clampPage(index);
		// getWidth() is 0 before the first layout; onLayout repeats this scroll once the width is
		// known.
		scrollTo(mCurrentPage * getWidth(), 0);
	}

	public DataListAdapter getAdapter() {
		return mAdapter;
	}

	public void setOnPageTurnListener(OnPageTurnListener listener) {
		mPageTurnListener = listener;
	}

	/** false 时只绘制在可见区域内的页 */
	public void setDrawAllPages(boolean drawAllPages) {
		mDrawAllPages = drawAllPages;
		invalidate();
	}

	/** 是否允许拖过第一页/最后一页再弹回 */
	public void setAllowBounce(boolean allowBounce) {
		mAllowBounce = allowBounce;
	}

	/** 当前页 */
	public DataPageFlipDetailView getActiveView() {
		return getDetailCachedView(mCurrentPage);
	}

	public DataPageFlipDetailView getDetailCachedView(int index) {
		// Page index equals child index, so this bounds check covers every page.
		if (index < 0 || index >= getChildCount()) {
			return null;
		}
		return (DataPageFlipDetailView) getChildAt(index);
	}

	/** 翻到指定页 */
	public void showPageAtIndex(int index) {
		// With no pages clampPage would give 0 for a page that does not exist, so nothing happens.
		if (getChildCount() < 1) {
			return;
		}
		snapToPage(clampPage(index));
	}

	/* ------------------ 页的建立 ------------------ */

	/** 页数与 adapter 数据同步 */
	private void syncPages() {
		if (mAdapter == null || mDetailClass == null) {
			return;
		}
		int count = mAdapter.getDataCount();
		// Surplus children are removed from the end, so the pages that remain keep their indices.
		while (getChildCount() > count) {
			removeViewAt(getChildCount() - 1);
		}
		for (int i = 0; i < count; i++) {
			if (i < getChildCount()) {
				// Existing pages are rebound in place and keep their initialized state, so
				// initView does not run again for the new data.
				getDetailCachedView(i).bindPage(this, i, mAdapter.getItem(i));
			} else {
				DataPageFlipDetailView page = createPage();
				page.bindPage(this, i, mAdapter.getItem(i));
				// New pages are only added here; their initView waits for initPages after layout.
				addView(page, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			}
		}
		// If the list shrank below the current page, the last page becomes current and the
		// listener is told; the scroll follows on the next layout. When the list becomes empty the
		// index is left as it is.
		if (mCurrentPage >= count && count > 0) {
			setCurrentPage(count - 1);
		}
		requestLayout();
	}

	private DataPageFlipDetailView createPage() {
		try {
			// The detail class must declare a (Context) constructor; setAccessible allows a
			// non-public one, and any reflection failure becomes an IllegalStateException naming
			// the class.
			Constructor<? extends DataPageFlipDetailView> constructor = mDetailClass.getDeclaredConstructor(Context.class);
			constructor.setAccessible(true);
			return constructor.newInstance(getContext());
		} catch (Exception e) {
			throw new IllegalStateException("can not create page " + mDetailClass.getName(), e);
		}
	}

	/** 有尺寸后初始化各页, 尺寸改变时通知已初始化的页 */
	private void initPages() {
		int width = getWidth();
		int height = getHeight();
		// Skipped while the view has no size; the next layout posts this again.
		if (width <= 0 || height <= 0) {
			return;
		}
		// Compared with the size of the previous run, so pages initialized earlier get onReSize
		// only when the size really changed.
		boolean resized = width != mPageWidth || height != mPageHeight;
		mPageWidth = width;
		mPageHeight = height;
		for (int i = 0; i < getChildCount(); i++) {
			DataPageFlipDetailView page = getDetailCachedView(i);
			if (!page.isViewInited()) {
				page.setViewInited();
				page.initView();
			} else if (resized) {
				page.onReSize(width, height);
			}
		}
		activateCurrentPage();
	}

	private void activateCurrentPage() {
		DataPageFlipDetailView page = getActiveView();
		// activeView runs once per arrival: mActivatedPage blocks repeats for the same index, and
		// an uninitialized page is activated later when initPages calls this again.
		if (page != null && page.isViewInited() && mActivatedPage != mCurrentPage) {
			mActivatedPage = mCurrentPage;
			page.activeView();
		}
	}

	private void setCurrentPage(int page) {
		// The listener fires only on a real index change, but activation is still tried because
		// the page may not have been initialized when it became current.
		if (page != mCurrentPage) {
			mCurrentPage = page;
			if (mPageTurnListener != null) {
				mPageTurnListener.onPageTurn(this, page);
			}
		}
		activateCurrentPage();
	}

	private int clampPage(int page) {
		// Clamps into 0 to childCount - 1, for example 7 with 5 pages gives 4.
		return Math.max(0, Math.min(page, getChildCount() - 1));
	}

	/** 设为当前页并滚动过去 */
	private void snapToPage(int page) {
		setCurrentPage(page);
		// Distance from the current scroll to the page's left edge: page 2 at width 1080 while
		// scrolled to 1500 gives dx = 2160 - 1500 = 660.
		int dx = page * getWidth() - getScrollX();
		if (dx != 0) {
			// The animation advances in computeScroll on each frame after invalidate.
			mScroller.startScroll(getScrollX(), 0, dx, 0, SNAP_DURATION);
			invalidate();
		}
	}

	/* ------------------ 测量与布局 ------------------ */

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Uses the spec size for AT_MOST and EXACTLY and the suggested minimum when unspecified,
		// then forces every page to exactly this size.
		int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
		setMeasuredDimension(width, height);
		int childWidth = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		int childHeight = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(childWidth, childHeight);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		int height = b - t;
		for (int i = 0; i < getChildCount(); i++) {
			// Pages sit side by side: with width 1080, page 2 spans x 2160 to 3240.
			getChildAt(i).layout(i * width, 0, (i + 1) * width, height);
		}
		// Realigns to the current page after size or count changes, but not during a drag or a
		// snap animation, which would make the motion jump.
		if (!mDragging && mScroller.isFinished()) {
			scrollTo(mCurrentPage * width, 0);
		}
		// Removing before posting merges several layouts in one frame into a single initPages run
		// that sees the final size.
		removeCallbacks(mPagesReady);
		post(mPagesReady);
	}

	@Override
	protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
		if (!mDrawAllPages) {
			int left = getScrollX();
			// Pages wholly outside the scrolled window are not drawn: with scrollX 1500 and width
			// 1080 only pages 1 and 2 are drawn.
			if (child.getRight() <= left || child.getLeft() >= left + getWidth()) {
				return false;
			}
		}
		return super.drawChild(canvas, child, drawingTime);
	}

	@Override
	public void computeScroll() {
		// True while the snap animation runs; each step moves the scroll and asks for another
		// frame.
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			postInvalidate();
		}
	}

	/* ------------------ 拖动翻页 ------------------ */

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = mLastX = ev.getX();
			mDownY = ev.getY();
			// A touch landing during a snap stops it and intercepts at once, so the user catches
			// the moving page.
			mDragging = !mScroller.isFinished();
			if (mDragging) {
				mScroller.abortAnimation();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = ev.getX() - mDownX;
			float dy = ev.getY() - mDownY;
			// 横向移动超过阈值才开始拖动, 纵向滚动留给页中的列表
			if (Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy)) {
				mDragging = true;
				mLastX = ev.getX();
				if (getParent() != null) {
					// Once a drag starts, ancestors stop intercepting, so an enclosing scroller
					// cannot take the gesture.
					getParent().requestDisallowInterceptTouchEvent(true);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mDragging = false;
			break;
		default:
			break;
		}
		// Once this returns true, the rest of the gesture goes to onTouchEvent.
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (getChildCount() < 1) {
			// Without pages the touch is not consumed.
			return false;
		}
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(ev);
		float x = ev.getX();
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = mLastX = x;
			if (!mScroller.isFinished()) {
				mScroller.abortAnimation();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// Also starts a drag for touches that reach here directly because no child consumed
			// the down event.
			if (!mDragging && Math.abs(x - mDownX) > mTouchSlop) {
				mDragging = true;
			}
			if (mDragging) {
				// Moving the finger left gives a positive delta, which scrolls toward the next
				// page.
				scrollBy(limitScroll(mLastX - x), 0);
				mLastX = x;
			}
			break;
		case MotionEvent.ACTION_UP:
			// Velocity in pixels per second; a positive value means moving right, toward the
			// previous page.
			mVelocityTracker.computeCurrentVelocity(1000);
			float velocity = mVelocityTracker.getXVelocity();
			// Without a fling the nearest page wins: scroll 1700 at width 1080 rounds 1.57 to page
			// 2.
			int page = getWidth() > 0 ? Math.round((float) getScrollX() / getWidth()) : mCurrentPage;
			// A fling moves exactly one page from the current page, however far the drag went;
			// clampPage keeps the result in range.
			if (velocity > mMinFlingVelocity) {
				page = mCurrentPage - 1;
			} else if (velocity < -mMinFlingVelocity) {
				page = mCurrentPage + 1;
			}
			endDrag();
			snapToPage(clampPage(page));
			break;
		case MotionEvent.ACTION_CANCEL:
			endDrag();
			// A cancelled gesture returns to the page that was current.
			snapToPage(mCurrentPage);
			break;
		default:
			break;
		}
		return true;
	}

	/** 拖动距离; 超出首末页时不允许弹性则截断, 允许则减半且最多拖出三分之一页 */
	private int limitScroll(float delta) {
		int scrollX = getScrollX();
		int maxX = (getChildCount() - 1) * getWidth();
		int target = scrollX + (int) delta;
		// Inside the page range the delta is used unchanged.
		if (target >= 0 && target <= maxX) {
			return (int) delta;
		}
		if (!mAllowBounce) {
			// Without bounce the target is clamped to the ends: at scrollX 0 a delta of -50 gives
			// 0 - 0 = 0.
			return Math.max(0, Math.min(target, maxX)) - scrollX;
		}
		int bounce = getWidth() / 3;
		target = scrollX + (int) (delta / 2);
		// With bounce the overshoot is half the finger movement, capped at a third of a page past
		// either end: at width 900, scrollX -280 and delta -40 give target -300, so the result is
		// -300 - (-280) = -20.
		return Math.max(-bounce, Math.min(target, maxX + bounce)) - scrollX;
	}

	private void endDrag() {
		mDragging = false;
		if (mVelocityTracker != null) {
			// Recycled and cleared so onTouchEvent obtains a fresh tracker for the next gesture.
			mVelocityTracker.recycle();
			mVelocityTracker = null;
		}
	}
}
