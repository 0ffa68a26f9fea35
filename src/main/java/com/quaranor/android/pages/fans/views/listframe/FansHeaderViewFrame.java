/*
 * Pull-to-refresh list whose inner list is a FansHeadViewListView. The four constructors only pass
 * their arguments on to PullToRefreshListView, and createListView supplies the concrete inner
 * list.
 */
package com.quaranor.android.pages.fans.views.listframe;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import com.quaranor.android.pages.fans.views.FansHeadViewListView;
import com.quaranor.android.views.pulltorefresh.PullToRefreshBase;
import com.quaranor.android.views.pulltorefresh.PullToRefreshListView;

public class FansHeaderViewFrame extends PullToRefreshListView {

	public FansHeaderViewFrame(Context context) {
		super(context);

	}

	public FansHeaderViewFrame(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	public FansHeaderViewFrame(Context context, PullToRefreshBase.Mode mode,
			PullToRefreshBase.AnimationStyle style) {
		super(context, mode, style);

	}

	public FansHeaderViewFrame(Context context, PullToRefreshBase.Mode mode) {
		super(context, mode);

	}

	/**
	 * Returns a new FansHeadViewListView built with the given context and attrs, so attributes
	 * from layout XML reach the inner list.
	 */
	@Override
	protected ListView createListView(Context context, AttributeSet attrs) {
		FansHeadViewListView lv = new FansHeadViewListView(context, attrs);
		return lv;
	}

}
