/*
 * Pull-to-refresh list whose inner list is a DataListViewWithHeader, the type that FansTrendsCell
 * casts its adapter's list view to. The four constructors only pass their arguments on to
 * PullToRefreshListView.
 */
package com.quaranor.android.pages.fans.views.listframe;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import com.quaranor.android.views.listview.DataListViewWithHeader;
import com.quaranor.android.views.pulltorefresh.PullToRefreshBase;
import com.quaranor.android.views.pulltorefresh.PullToRefreshListView;

public class FansListViewNormalFrame extends PullToRefreshListView {

	public FansListViewNormalFrame(Context context) {
		super(context);

	}

	public FansListViewNormalFrame(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	public FansListViewNormalFrame(Context context, PullToRefreshBase.Mode mode,
			PullToRefreshBase.AnimationStyle style) {
		super(context, mode, style);

	}

	public FansListViewNormalFrame(Context context, PullToRefreshBase.Mode mode) {
		super(context, mode);

	}

	/**
	 * Returns a new DataListViewWithHeader built with the given context and attrs, so attributes
	 * from layout XML reach the inner list.
	 */
	@Override
	protected ListView createListView(Context context, AttributeSet attrs) {
		DataListViewWithHeader lv = new DataListViewWithHeader(context, attrs);
		return lv;
	}

}
