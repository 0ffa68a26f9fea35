/*
 * Feeds ViewPager through the inner DetailPagerAdapter, which shows one item per page plus a
 * trailing loading page while the list loads or has a next page without error. Details are built
 * reflectively from a (DataViewPager) constructor and kept in a recycle list when their page is
 * destroyed. Reaching the loading page, or the last item when no loading view is set, posts a
 * next-page request to the adapter; its change notification hides the loading view once loading
 * stops and refreshes the pages. Observation starts in setupData and on attach and stops on
 * detach.
 */
package com.cysanix.lib_v1.flip;

import android.content.Context;
import android.database.DataSetObserver;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.cysanix.lib_v1.list.DataListAdapter;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

/**
 * 逐条浏览 DataListAdapter 数据的 ViewPager(如职位详情): 每页是一个 DataViewPagerDetail,
 * 页对象循环使用。翻到最后一条且列表还有下一页时, 显示加载视图并通过 Adapter 加载下一页,
 * 加载的数据同时出现在原列表中。
 */
public class DataViewPager extends ViewPager {
	private DataListAdapter mAdapter = null;
	private Class<? extends DataViewPagerDetail> mDetailClass = null;
	private DataViewPagerLoadingView mLoadingView = null;
	private boolean mPageSlideable = true;
	/**
	 * Tracks registration so attach, detach and setupData never register the observer twice or
	 * unregister it when it is absent.
	 */
	private boolean mObserving = false;

	private final List<DataViewPagerDetail> mRecycledDetails = new ArrayList<DataViewPagerDetail>();
	private final DetailPagerAdapter mPagerAdapter = new DetailPagerAdapter();

	private final DataSetObserver mDataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			// The page set is then recomputed through getCount and getItemPosition.
			if (mLoadingView != null && !mAdapter.dataLoadNow()) {
				mLoadingView.hidden();
			}
			mPagerAdapter.notifyDataSetChanged();
		}
	};

	/**
	 * Posted, so the load starts after the current pass instead of inside instantiateItem.
	 */
	private final Runnable mLoadNextPage = new Runnable() {
		@Override
		public void run() {
			if (mAdapter != null) {
				mAdapter.loadNextPage();
			}
		}
	};

	public DataViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 设置数据
	 * @param index 初始显示的数据位置
	 * @param detailClass 页的类, 须有 (DataViewPager) 构造函数
	 */
	public void setupData(DataListAdapter adapter, int index, Class<? extends DataViewPagerDetail> detailClass) {
		stopObserving();
		mAdapter = adapter;
		mDetailClass = detailClass;
		// Recycled details of the previous detail class are dropped.
		mRecycledDetails.clear();
		startObserving();
		setAdapter(mPagerAdapter);
		// Start index clamped to the data range: 12 with 10 items gives 9, and with no items the
		// result is 0.
		setCurrentItem(Math.max(0, Math.min(index, adapter.getDataCount() - 1)), false);
	}

	/** 加载下一页时显示的视图, 须是 View */
	public void setLoadingView(DataViewPagerLoadingView loadingView) {
		mLoadingView = loadingView;
	}

	/** 是否允许左右滑动翻页 */
	public void setPageSlideable(boolean slideable) {
		mPageSlideable = slideable;
	}

	/** 当前显示的数据位置 */
	public int getPageCurrentIndex() {
		return getCurrentItem();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// With sliding off, touches are neither intercepted nor consumed, so swipes do not turn
		// pages while setCurrentItem still works.
		return mPageSlideable && super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return mPageSlideable && super.onTouchEvent(ev);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		startObserving();
	}

	@Override
	protected void onDetachedFromWindow() {
		stopObserving();
		// Drops a queued next-page request so no load starts after the view leaves the window.
		removeCallbacks(mLoadNextPage);
		super.onDetachedFromWindow();
	}

	private void startObserving() {
		if (mAdapter != null && !mObserving) {
			mAdapter.registerDataSetObserver(mDataObserver);
			mObserving = true;
		}
	}

	private void stopObserving() {
		if (mAdapter != null && mObserving) {
			mAdapter.unregisterDataSetObserver(mDataObserver);
			mObserving = false;
		}
	}

	/** 是否在数据之后显示加载页 */
	private boolean showLoadingPage() {
		if (mLoadingView == null) {
			return false;
		}
		// Shown while loading, or while more pages exist and the last load did not fail; after an
		// error the loading page goes away.
		return mAdapter.dataLoadNow() || (mAdapter.hasNextPage() && !mAdapter.getListData().hasError);
	}

	private DataViewPagerDetail obtainDetail() {
		if (!mRecycledDetails.isEmpty()) {
			// Reuses the most recently destroyed detail before creating a new one.
			return mRecycledDetails.remove(mRecycledDetails.size() - 1);
		}
		try {
			// The detail class must declare a (DataViewPager) constructor; failures become an
			// IllegalStateException naming the class.
			Constructor<? extends DataViewPagerDetail> constructor = mDetailClass.getDeclaredConstructor(DataViewPager.class);
			constructor.setAccessible(true);
			return constructor.newInstance(this);
		} catch (Exception e) {
			throw new IllegalStateException("can not create page " + mDetailClass.getName(), e);
		}
	}

	private static void detachFromParent(View view) {
		// A view still held by another parent cannot be added to the container, so it is removed
		// first.
		if (view.getParent() instanceof ViewGroup) {
			((ViewGroup) view.getParent()).removeView(view);
		}
	}

	/** 数据页与加载页 */
	private class DetailPagerAdapter extends PagerAdapter {
		/**
		 * Last object given to setPrimaryItem, so onPageActive runs once per change of the shown
		 * page.
		 */
		private Object mPrimaryItem = null;

		@Override
		public int getCount() {
			if (mAdapter == null) {
				return 0;
			}
			// Item count plus one when the loading page applies: 10 items with a next page give
			// 11, the loading page at position 10.
			return mAdapter.getDataCount() + (showLoadingPage() ? 1 : 0);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Any position past the data is the loading page; the single loading view is moved
			// into the container.
			if (position >= mAdapter.getDataCount()) {
				View loading = (View) mLoadingView;
				detachFromParent(loading);
				container.addView(loading);
				mLoadingView.show();
				post(mLoadNextPage);
				return loading;
			}
			DataViewPagerDetail detail = obtainDetail();
			// 页在 bindPageView() 中已可读到它的数据 (如 CompanyDetailView)
			detail.mDetail = mAdapter.getItem(position);
			View page = detail.getPageView();
			detachFromParent(page);
			container.addView(page);
			// bindData gets the adapter and position after the page view is attached.
			detail.bindData(mAdapter, position);
			// 没有加载页时, 显示最后一条就开始加载下一页
			if (mLoadingView == null && position == mAdapter.getDataCount() - 1 && mAdapter.hasNextPage()) {
				post(mLoadNextPage);
			}
			return detail;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			if (object instanceof DataViewPagerDetail) {
				DataViewPagerDetail detail = (DataViewPagerDetail) object;
				container.removeView(detail.getPageView());
				// The detail goes to the recycle list and is given new data before reuse in
				// instantiateItem.
				mRecycledDetails.add(detail);
			} else {
				container.removeView((View) object);
			}
			// Clearing lets onPageActive fire again when a reused detail later becomes primary.
			if (object == mPrimaryItem) {
				mPrimaryItem = null;
			}
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			if (object instanceof DataViewPagerDetail) {
				// A detail matches the view it owns; the loading view is its own key.
				return ((DataViewPagerDetail) object).getPageView() == view;
			}
			return view == object;
		}

		@Override
		public void setPrimaryItem(ViewGroup container, int position, Object object) {
			if (object != mPrimaryItem) {
				mPrimaryItem = object;
				if (object instanceof DataViewPagerDetail) {
					((DataViewPagerDetail) object).onPageActive();
				}
			}
		}

		@Override
		public int getItemPosition(Object object) {
			if (object instanceof DataViewPagerDetail) {
				DataViewPagerDetail detail = (DataViewPagerDetail) object;
				// The page is kept only when the item at the detail's stored position is still the
				// same object; otherwise ViewPager destroys and recreates it.
				int position = detail.getPosition();
				// 数据被删除或替换的页重新创建
				if (position < mAdapter.getDataCount() && mAdapter.getItem(position) == detail.mDetail) {
					return POSITION_UNCHANGED;
				}
				return POSITION_NONE;
			}
			// 加载页在数据改变后按需要重新创建
			return POSITION_NONE;
		}
	}
}
