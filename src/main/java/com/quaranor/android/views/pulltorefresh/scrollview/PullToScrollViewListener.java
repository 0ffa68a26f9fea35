/*
 * Callbacks an owner implements for a general action, refresh and load-more.
 */
package com.quaranor.android.views.pulltorefresh.scrollview;

/**
 * 滚动式视图监听器
 * 
 */
public interface PullToScrollViewListener{
	
	public void onAction();
	/**
	 * 刷新事件
	 */
	public void onRefresh();

	/**
	 * 加载更多事件
	 */
	public void onLoadMore();


}
