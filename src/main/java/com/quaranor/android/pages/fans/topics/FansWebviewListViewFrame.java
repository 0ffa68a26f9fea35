/*
 * Pull-to-refresh frame whose inner list is a FansWebviewListView; the constructors only pass
 * their arguments on to PullToRefreshListView.
 */
package com.quaranor.android.pages.fans.topics;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import com.quaranor.android.views.pulltorefresh.PullToRefreshBase;
import com.quaranor.android.views.pulltorefresh.PullToRefreshListView;

public class FansWebviewListViewFrame extends PullToRefreshListView {

	public FansWebviewListViewFrame(Context context) {
		super(context);
	}

	public FansWebviewListViewFrame(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FansWebviewListViewFrame(Context context, PullToRefreshBase.Mode mode, PullToRefreshBase.AnimationStyle animStyle) {
		super(context, mode, animStyle);
	}

	public FansWebviewListViewFrame(Context context, PullToRefreshBase.Mode mode) {
		super(context, mode);
	}

	@Override
	protected ListView createListView(Context context, AttributeSet attrs) {
		// Supplies the inner list and passes attrs on, so attributes declared in the layout also
		// reach the FansWebviewListView.
		ListView lv = new FansWebviewListView(context, attrs);
		return lv;
	}
}
