/*
 * A list cell that shows a loading message, or hides itself while an empty list is being pulled to
 * refresh. The base cell calls bindView first to look up the text view, then bindData to decide
 * visibility and text. bindData reads the adapter's data count and its owning list view.
 */
package com.cysanix.settings.cells;

import android.view.View;
import android.widget.TextView;

import com.quaranor.android.R;
import com.quaranor.android.views.listview.DataListViewWithHeader;
import com.quaranor.android.views.pulltorefresh.PullToRefreshListView;
import com.cysanix.lib_v1.list.DataListCell;
import com.cysanix.lib_v1.list.DataListView;

public class ListViewDefaultLoadingCell extends DataListCell {

	protected TextView mTextView = null;

	public ListViewDefaultLoadingCell() {
		super();
	}

	@Override
	public int getCellViewLayoutID() {
		return R.layout.common_listview_loading_cell;
	}

	@Override
	public void bindView() {
		// mTextView is only set here, so bindData must run after bindView.
		mTextView = (TextView) findViewById(R.id.textView1);
	}

	@Override
	public void bindData() {
		DataListView listView = mAdapter.getListView();
		// The hide case applies only when the adapter has no items and the list is a
		// DataListViewWithHeader. Any other list type or data count falls to the else branch.
		if (listView != null && mAdapter.getDataCount() < 1 && listView instanceof DataListViewWithHeader) {
			DataListViewWithHeader ownerListView = (DataListViewWithHeader) listView;
			// 如果有下拉刷新
			boolean needHideLoadingCell = false;
			PullToRefreshListView listFrame = ownerListView
					.getmPullToRefreshFrame();
			if (listFrame != null) {
				needHideLoadingCell = listFrame.isRefreshing();
			}

			// Every branch sets visibility explicitly, so a cell hidden by one bind is shown again
			// by a later one.
			if (needHideLoadingCell) {
				getCellView().setVisibility(View.GONE);
			} else {
				getCellView().setVisibility(View.VISIBLE);
				mTextView.setText(R.string.common_text_data_loading);
			}
		} else {
			getCellView().setVisibility(View.VISIBLE);
			mTextView.setText(R.string.common_text_data_loading);
		}
	}
}
