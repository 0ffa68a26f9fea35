/*
 * ScrollView that reports scroll changes and each computeScroll pass to optional listeners. It
 * also decides from vertical finger travel when to take a gesture away from its children. When
 * scrolling is turned off, it never intercepts touches.
 */
package com.quaranor.android.views.pulltorefresh.scrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * 滚动式视图扩展
 * 
 */
public class PullToScrollView extends ScrollView {

	/** 是否滚动 */
	private boolean mIsScroll = true;
	/** 触屏事件移动距离 */
	private static final float ACTION_MOVE_MAX = 10;
	/** 纵向距离 */
	private float mDistanceY = 0;
	/** 滚动监听 */
	private ScrollChangedListener mScrollChangedListener;
	private ComputeScrollListener mComputeScrollListener;

	public PullToScrollView(Context context) {
		super(context);
	}

	public PullToScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PullToScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 设置是否滚动
	 * 
	 * @param isScroll
	 */
	public void setIsScroll(boolean isScroll) {
		mIsScroll = isScroll;
	}

	/**
	 * 设置滚动监听
	 * 
	 */
	public void setScrollChangedListener(ScrollChangedListener scrollChangedListener) {
		mScrollChangedListener = scrollChangedListener;
	}
	
	public void setComputeScrollListener(ComputeScrollListener computeScrollListener){
		mComputeScrollListener = computeScrollListener;
	}
	
	/**
	 * The listener runs before the superclass updates the scroll position for this pass.
	 */
	public void computeScroll() {
		if(mComputeScrollListener != null){
			mComputeScrollListener.onComputeScroll();
		}
		super.computeScroll();
	}
	
	/**
	 * The listener sees the new and old offsets before the superclass handles the change.
	 */
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		if(mScrollChangedListener != null){
			mScrollChangedListener.onScrollChanged(l, t, oldl, oldt);
		}
		super.onScrollChanged(l, t, oldl, oldt);
	}
	
	/**
	 * With mIsScroll false, this always returns false, so children get every touch.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean onInterceptTouchEvent = false;
		if (mIsScroll) {
			switch (ev.getAction()) {
			// 当手指按下的时间
			case MotionEvent.ACTION_DOWN:
				// Raw screen Y is used, so the child's own movement does not affect the measured
				// travel.
				mDistanceY = ev.getRawY();
				break;
			// 当手指移动时
			case MotionEvent.ACTION_MOVE:
				float y = ev.getRawY();
				// Down at 500 and move to 511 gives 11 > 10, so the gesture is taken at once
				// without consulting the superclass.
				if (Math.abs(mDistanceY - y) > ACTION_MOVE_MAX) {
					return true;
				}
				break;
			}
			onInterceptTouchEvent =  super.onInterceptTouchEvent(ev);
		}
		return onInterceptTouchEvent;
	}

	/**
	 * 滚动监听接口
	 * 
	 */
	public interface ScrollChangedListener {

		void onScrollChanged(int l, int t, int oldl, int oldt);
	}
	
	public interface ComputeScrollListener{
		void onComputeScroll();
	}

}
