package com.quaranor.android.views.pulltorefresh.scrollview;

import android.view.View;
import android.widget.AbsListView;

/**
 * 滑动监听接口
 * 
 * @功能描述 加入滑动式监听接口
 */
public interface PullToScrollListener extends AbsListView.OnScrollListener {

	/**
	 * 左右滑动监听
	 * @param view 滑动的视图
	 */
	public void onXScrolling(View view);

}
