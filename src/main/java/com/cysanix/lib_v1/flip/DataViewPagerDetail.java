/*
 * Wraps one recyclable page of DataViewPager. The page view is built lazily on the first
 * getPageView call, which runs createPageView and then bindPageView. bindData later points the
 * page at an adapter row: it stores the adapter, position and row detail before calling
 * bindPageData, so subclasses can read mDetail there.
 */
package com.cysanix.lib_v1.flip;

import android.content.Context;
import android.view.View;

import com.cysanix.lib_v1.data.DataItemDetail;
import com.cysanix.lib_v1.list.DataListAdapter;

/**
 * DataViewPager 的一页(不是 View)。DataViewPager 用 (DataViewPager) 构造函数创建并循环使用:
 * createPageView() 与 bindPageView() 只调用一次; 每次绑定到一条数据时设置 mDetail 并调用
 * bindPageData(); 成为当前页时调用 onPageActive()。
 */
public abstract class DataViewPagerDetail {
	/** 本页对应的数据 */
	protected DataItemDetail mDetail = null;
	/** 数据所在的Adapter */
	protected DataListAdapter mAdapter = null;

	private final DataViewPager mViewPager;
	private View mPageView = null;
	/**
	 * Stays -1 until the first bindData, so getPosition can tell that a page is not yet bound.
	 */
	private int mPosition = -1;

	public DataViewPagerDetail(DataViewPager viewPager) {
		mViewPager = viewPager;
	}

	/** 创建页的视图 */
	public abstract View createPageView();

	/** 在页的视图中查找控件, 只调用一次 */
	public abstract void bindPageView();

	/** 绑定 mDetail 的数据 */
	public abstract void bindPageData();

	/** 成为当前页 */
	public abstract void onPageActive();

	public DataViewPager getViewPager() {
		return mViewPager;
	}

	public Context getContext() {
		return mViewPager.getContext();
	}

	public View findViewById(int id) {
		// Null until getPageView has created the view, so lookups made inside createPageView
		// itself return null.
		return mPageView == null ? null : mPageView.findViewById(id);
	}

	/** 页的视图, 第一次调用时创建 */
	View getPageView() {
		if (mPageView == null) {
			mPageView = createPageView();
			bindPageView();
		}
		return mPageView;
	}

	int getPosition() {
		return mPosition;
	}

	void bindData(DataListAdapter adapter, int position) {
		mAdapter = adapter;
		mPosition = position;
		// getItem returns null for a position outside the data, so bindPageData can see a null
		// mDetail.
		mDetail = adapter.getItem(position);
		bindPageData();
	}
}
