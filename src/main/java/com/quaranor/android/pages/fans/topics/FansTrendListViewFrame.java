/*
 * A pull-to-refresh list whose inner list is a FansAdsListView, so the banner header scrolls and
 * refreshes with the trend list. The constructors only pass through to PullToRefreshListView.
 */
package com.quaranor.android.pages.fans.topics;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import com.quaranor.android.views.pulltorefresh.PullToRefreshBase;
import com.quaranor.android.views.pulltorefresh.PullToRefreshListView;

public class FansTrendListViewFrame extends PullToRefreshListView {

    public FansTrendListViewFrame(Context context) {
        super(context);
    }

    public FansTrendListViewFrame(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FansTrendListViewFrame(Context context, PullToRefreshBase.Mode mode, PullToRefreshBase.AnimationStyle style) {
        super(context, mode, style);
    }

    public FansTrendListViewFrame(Context context, PullToRefreshBase.Mode mode) {
        super(context, mode);
    }

    @Override
    protected ListView createListView(Context context, AttributeSet attrs) {
        // The frame's attributes are passed on to the banner list view.
        ListView lv = new FansAdsListView(context, attrs);
        return lv;
    }
}
