package com.quaranor.android.views.pulltorefresh;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.quaranor.android.views.pulltorefresh.internal.LoadingLayout;

/**
 * Pull-to-refresh frame around a ListView (made by createListView). The refresh ends by itself
 * when the list's adapter reports new data after the refresh started, or by onRefreshComplete.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	private ListAdapter mObservedAdapter;
	// Data changes reported while the refresh is being started belong to the old data.
	private boolean mCompleteArmed = false;

	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			if (mCompleteArmed && isRefreshing()) {
				onRefreshComplete();
			}
		}

		@Override
		public void onInvalidated() {
			onChanged();
		}
	};

	public PullToRefreshListView(Context context) {
		super(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PullToRefreshListView(Context context, Mode mode) {
		super(context, mode);
	}

	public PullToRefreshListView(Context context, Mode mode, AnimationStyle style) {
		super(context, mode, style);
	}

	protected ListView createListView(Context context, AttributeSet attrs) {
		return new ListView(context, attrs);
	}

	@Override
	protected final ListView createRefreshableView(Context context, AttributeSet attrs) {
		ListView lv = createListView(context, attrs);
		lv.setId(android.R.id.list);
		return lv;
	}

	@Override
	protected boolean isReadyForPull() {
		ListView lv = getRefreshableView();
		if (lv.getFirstVisiblePosition() > 0) {
			return false;
		}
		View first = lv.getChildAt(0);
		return first == null || first.getTop() >= lv.getPaddingTop();
	}

	/**
	 * Uses a loading header the list holds itself (in its header views) instead of the frame's.
	 */
	public void setHeaderLoadingView(LoadingLayout header) {
		setHeaderLayout(header);
	}

	/**
	 * Shows the refreshing header for a refresh the code has already started.
	 */
	public void ManulRefreshing() {
		setRefreshingInternal(false);
	}

	@Override
	protected void onRefreshStarted() {
		ListAdapter adapter = getRefreshableView().getAdapter();
		if (adapter != mObservedAdapter) {
			if (mObservedAdapter != null) {
				mObservedAdapter.unregisterDataSetObserver(mObserver);
			}
			mObservedAdapter = adapter;
			if (adapter != null) {
				adapter.registerDataSetObserver(mObserver);
			}
		}
		mCompleteArmed = false;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				mCompleteArmed = true;
			}
		});
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		ListAdapter adapter = getRefreshableView().getAdapter();
		if (isRefreshing() && adapter != null && mObservedAdapter == null) {
			mObservedAdapter = adapter;
			adapter.registerDataSetObserver(mObserver);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		if (mObservedAdapter != null) {
			mObservedAdapter.unregisterDataSetObserver(mObserver);
			mObservedAdapter = null;
		}
		super.onDetachedFromWindow();
	}
}
