/*
 * Wraps a PullToScrollView in a vertical layout and adds pull-down refresh to it. A touch listener
 * on the scroll view stretches a header by a damped share of each finger move while the content is
 * at its top. On release it either starts a refresh or animates the header back. The animation
 * runs on an OverScroller whose offsets are applied to the header from the scroll view's
 * compute-scroll callback, with mScrollBack choosing what the offset drives. mPullRefreshing is
 * set on a release past the threshold and cleared only by stopRefresh, which callers must invoke
 * after their onRefresh work so the header collapses.
 */
package com.quaranor.android.views.pulltorefresh.scrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.OverScroller;
import android.widget.RelativeLayout;

import com.quaranor.android.R;
import com.cysanix.lib_v1.device.DeviceUtil;

/**
 * ScrollView 利用其性能可以显示大量其他控件进行布局 本例在ScrollView 基础上添加了下拉刷新功能
 * 布局xml由 XML LinearLayout+ScrollView+真实显示布局  LinearLayout来设置布局
 */
public class PullToScrool extends LinearLayout implements AbsListView.OnScrollListener {

    /**
     * Values for mScrollBack; only SCROLL_BACK_HEADER is acted on in the compute-scroll listener.
     */
    private static final int SCROLL_BACK_HEADER = 0;// 重新显示header

    private static final int SCROLL_BACK_FOOTER = 1;

    /**
     * Length in milliseconds of every header animation started on mScroller.
     */
    private static final int SCROLL_DURATION = 500;

    /**
     * Finger travel is divided by this before the header grows, so a 90 px drag adds 30 px of
     * header.
     */
    private static final float DAMPING_COEFFICIENT = 3.0f;//阻尼系数

    private LinearLayout mLayout;//对应pullto_scrool_layout
    private LinearLayout mContentLayout;//显示成员 的标签 如果要 添加就使用这个标签添加

    private FrameHeaderView mHeader;
    private RelativeLayout mHeaderContent;
    private PullToScrollView mScrllView;
    private OverScroller mScroller;
    private AbsListView.OnScrollListener mScrollListener;
    private PullToScrollViewListener mListener;
    /**
     * -1 marks that no gesture is being tracked; the touch listener records the first Y it sees
     * and sets it back to -1 when a gesture ends.
     */
    private float mLastY = -1; // save event y
    /**
     * Refresh threshold, and the height the header rests at while refreshing; init sets it to a
     * quarter of the screen width, e.g. 270 px on a 1080 px wide screen.
     */
    private int mHeaderHeight;
    private boolean mEnablePullRefresh = true;//是否可下拉刷新 通过setPullRefreshEnable
    private boolean mPullRefreshing = false; // is refreshing
    private boolean mEnableAutoLoad = false;//是否可以上拉加载
    /**
     * True once a move in the current gesture has stretched the header; only ACTION_UP clears it,
     * and resetHeaderOrBottom refuses to start a refresh while it is set.
     */
    private boolean mIsAction = false;
    /**
     * Selects what the scroller's offset drives; resetHeaderHeight sets it to SCROLL_BACK_HEADER
     * before starting an animation.
     */
    private int mScrollBack;
    private PullToScrollView.ComputeScrollListener mComputeScrollListener =
            new PullToScrollView.ComputeScrollListener() {
                @Override
                public void onComputeScroll() {
                    // While the scroller is running, each frame uses its current Y as the header's
                    // visible height, and postInvalidate requests the next frame.
                    if (mScroller.computeScrollOffset()) {
                        if (mScrollBack == SCROLL_BACK_HEADER) {
                            int headerScrollYTemp = mScroller.getCurrY();//代表Height
                            mHeader.setVisibleHeight(headerScrollYTemp);
                            if (headerScrollYTemp == 0) {
                                // header 完全收起后恢复 ScrollView 滚动
                                mScrllView.setIsScroll(true);
                            }
                        }
                        mScrllView.postInvalidate();
                        invokeOnScrolling();
                    }
                }
            };

    public PullToScrool(Context context) {
        super(context);
        init(context);
    }

    public PullToScrool(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PullToScrool(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        mHeaderHeight = DeviceUtil.getScreenPixelsWidth() / 4;

        mLayout = (LinearLayout) inflate(context, R.layout.pullto_scrool_layout, null);
        mContentLayout = (LinearLayout) mLayout.findViewById(R.id.content_layout);
        mScrllView = (PullToScrollView) mLayout.findViewById(R.id.scroll_layout);
        // Header animations are stepped from the scroll view's compute-scroll callback, so this
        // listener must be attached before any animation starts.
        mScrllView.setComputeScrollListener(mComputeScrollListener);
        mScroller = new OverScroller(context, new DecelerateInterpolator());

        // Stores this instance as the scroll listener until a caller replaces it through
        // setOnScrollListener.
        setOnScrollListener(this);

        mHeader = new FrameHeaderView(context);
        mHeaderContent = (RelativeLayout) mHeader.findViewById(R.id.header_content);
        LinearLayout headerLayout = (LinearLayout) mLayout.findViewById(R.id.header_layout);
        headerLayout.addView(mHeader);

        mHeader.setmInitialHeight(mHeaderHeight);

        setScrolleronTouchEvent();
        addView(mLayout);

        // 让加入的布局铺满本控件
        View child = getChildAt(0);
        ViewGroup.LayoutParams params = child.getLayoutParams();
        params.height = LayoutParams.MATCH_PARENT;
        params.width = LayoutParams.MATCH_PARENT;
        child.setLayoutParams(params);
    }


    /**
     * stop refresh, reset header view.
     */
    public void stopRefresh() {
        // Scrolling stays off until the collapse animation reaches height 0, where the
        // compute-scroll listener turns it back on. A header already at 0 has no animation.
        if (mPullRefreshing == true) {
            mScrllView.setIsScroll(mHeader.getVisibleHeight() == 0);
            mPullRefreshing = false;
            mHeader.setState(XHeaderView.STOP_REFRESH);
            // With mPullRefreshing now false, resetHeaderHeight animates the header all the way to
            // 0 instead of holding it at the threshold.
            resetHeaderHeight();
        }
    }

    /**
     * set a custom view, added to the content layout.
     */
    public void setView(View contentView) {
        if (mLayout != null) {
            if (mContentLayout == null) {
                mContentLayout = (LinearLayout) mLayout.findViewById(R.id.content_layout);
            }
            // Each call appends another view; nothing already in the content layout is removed.
            mContentLayout.addView(contentView);
        }
    }

    /**
     * set PullToScrollViewListener.
     */
    public void setPullToScrollViewListener(PullToScrollViewListener l) {
        mListener = l;
    }


    /**
     * enable or disable pull refresh feature.
     *
     * @param enable
     */
    public void setPullRefreshEnable(boolean enable) {
        mEnablePullRefresh = enable;
        // INVISIBLE hides the header content but keeps its space in the layout.
        mHeaderContent.setVisibility(mEnablePullRefresh ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * enable or disable auto load more feature.
     *
     * @param enable
     */
    public void setAutoLoadEnable(boolean enable) {
        mEnableAutoLoad = enable;
    }


    private void setScrolleronTouchEvent() {
        mScrllView.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent ev) {
                // Returning true only for moves that stretched the header keeps the scroll view's
                // own touch handling from also scrolling the content on those moves.
                boolean handled = false;
                // The first event of a gesture, or the first after a reset, records the start Y
                // and begins animating any visible header back toward 0.
                if (mLastY == -1) {
                    mLastY = ev.getRawY();
                    int height = mHeader.getVisibleHeight();
                    if (height > 0) {
                        mScroller.startScroll(0, height, 0, -height, SCROLL_DURATION);
                        invalidate();
                    }

                }

                switch (ev.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mLastY = ev.getRawY();
                        break;

                    case MotionEvent.ACTION_MOVE:
                        final float deltaY = ev.getRawY() - mLastY;//本次 move获取y 减去 上次move获取y

                        mLastY = ev.getRawY();
                        // 在顶部且 header 已显示或向下拉动时 拉伸 header
                        if (isTop()
                                && (mHeader.getVisibleHeight() > 0 || deltaY > 0) ) {
                            // The header grows slower than the finger; a negative delta shrinks it
                            // while it is still showing.
                            updateHeaderHeight(deltaY / DAMPING_COEFFICIENT);
                            invokeOnScrolling();
                            mIsAction = true;
                            onAction();
                            handled = true;
                        }
                        break;

                    case MotionEvent.ACTION_UP:
                        mIsAction = false;
                    // ACTION_UP falls through to this branch, so release, cancel and every other
                    // action end tracking and settle the header.
                    default:
                        mLastY = -1; // reset
                        resetHeaderOrBottom();
                        break;
                }
                return handled;
            }
        });
    }


    private void invokeOnScrolling() {
        // Only a listener that also implements PullToScrollListener hears about header movement.
        if (mScrollListener instanceof PullToScrollListener) {
            PullToScrollListener l = (PullToScrollListener) mScrollListener;
            l.onXScrolling(this);
        }
    }

    /**
     * 更新 header 的高度及状态
     */
    private void updateHeaderHeight(float delta) {
        // The cast truncates toward zero, so a finger move under 3 px, damped below one pixel,
        // leaves the height unchanged.
        mHeader.setVisibleHeight((int) delta + mHeader.getVisibleHeight());

        if (mEnablePullRefresh && !mPullRefreshing) { // 未处于刷新状态，更新箭头
            // Past the threshold the header shows the release-to-refresh state; at or below it,
            // the pull-down state.
            if (mHeader.getVisibleHeight() > mHeaderHeight) {
                mHeader.setState(XHeaderView.STATE_READY);
            } else {
                mHeader.setState(XHeaderView.STATE_NORMAL);
            }
        }
    }

    /**
     * reset header view if header is shown really, or hide it.
     */
    @SuppressWarnings("static-access")
    private void resetHeaderOrBottom() {
        // When the content is scrolled down and the header is within the threshold, nothing is
        // reset.
        if (isTop()) {
            // A refresh starts only after a release with the header at or above the threshold,
            // refresh enabled and none already running; with a 270 px threshold, letting go at 300
            // px starts one, while at 200 px the header just collapses.
            if ( mEnablePullRefresh && mHeader.getVisibleHeight() >= mHeaderHeight
                    && !mPullRefreshing
                    && !mIsAction) {
                // mPullRefreshing is set before refresh() so that the following resetHeaderHeight
                // stops at the threshold instead of collapsing.
                mPullRefreshing = true;
                mHeader.setState(XHeaderView.STATE_REFRESHING);
                refresh();
            }

            resetHeaderHeight();
        }
    }

    private void resetHeaderHeight() {
        int height = mHeader.getVisibleHeight();
        if (height == 0) { // not visible.
            return;
        }
        // refreshing and header isn't shown fully. do nothing.
        if (mPullRefreshing && height <= mHeaderHeight) {
            return;
        }

        // With a 270 px threshold, a 400 px header animates by -130 to 270 while refreshing, and
        // by -400 to 0 otherwise.
        int finalHeight = 0;
        if (mPullRefreshing && height > mHeaderHeight) {
            finalHeight = mHeaderHeight;
        }
        mScrollBack = SCROLL_BACK_HEADER;
        mScroller.startScroll(0, height, 0, finalHeight - height, SCROLL_DURATION);
        // trigger computeScroll
        invalidate();

    }


    /**
     * ScrollView 在顶部，或 header 超过设定高度
     */
    private boolean isTop() {
        // A header taller than the threshold counts as top even if the content has scrolled, so a
        // release still settles it.
        return mScrllView.getScrollY() <= 0
                || mHeader.getVisibleHeight() > mHeaderHeight;
    }




    /**
     * Replaces the listener set in init; onScroll, onScrollStateChanged and invokeOnScrolling all
     * forward to whatever is stored here.
     */
    public void setOnScrollListener(AbsListView.OnScrollListener l) {
        mScrollListener = l;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (mScrollListener != null) {
            mScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        if (mScrollListener != null) {
            mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount,
                    totalItemCount);
        }

    }

    private void refresh() {
        // With no listener set, mPullRefreshing still stays true and the header stays at the
        // threshold until stopRefresh is called.
        if (mEnablePullRefresh && mListener != null) {
            mListener.onRefresh();
        }
    }

    private void onAction(){
        // Called on every move that stretches the header, not once per gesture.
        if (mListener != null) {
            mListener.onAction();
        }
    }

}
