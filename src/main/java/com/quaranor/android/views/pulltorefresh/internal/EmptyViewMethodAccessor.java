package com.quaranor.android.views.pulltorefresh.internal;

import android.view.View;

/**
 * Lets a list view implementation give custom behaviour to its
 * 'setEmptyView' and 'setEmptyViewInternal' methods.
 */
public interface EmptyViewMethodAccessor {

    /**
     * Both methods take the view to show while the list has no items.
     */
    public void setEmptyViewInternal(View emptyView);

    public void setEmptyView(View emptyView);

}
