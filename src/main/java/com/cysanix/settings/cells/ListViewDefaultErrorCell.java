/*
 * Reuses the loading cell's layout for a failed load: bindView hides the spinner, and bindData
 * shows the trimmed message from the list data, or a default retry text when that message is
 * blank.
 */
package com.cysanix.settings.cells;

import android.view.View;
import android.widget.TextView;

import com.quaranor.android.R;
import com.cysanix.lib_v1.list.DataListCell;

/**
 * 列表加载出错时显示的单元格: 显示错误消息, 没有消息时显示"加载失败, 点击重试"。
 * 点击由 DataListAdapter 处理, 重新加载出错的页。
 */
public class ListViewDefaultErrorCell extends DataListCell {

	protected TextView mTextView = null;

	public ListViewDefaultErrorCell() {
		super();
	}

	@Override
	public int getCellViewLayoutID() {
		return R.layout.common_listview_loading_cell;
	}

	@Override
	public void bindView() {
		mTextView = (TextView) findViewById(R.id.textView1);
		findViewById(R.id.progressBar1).setVisibility(View.GONE);
	}

	@Override
	public void bindData() {
		String message = mAdapter.getListData().message;
		message = message == null ? "" : message.trim();
		if (message.length() < 1) {
			message = mAdapter.getContext().getString(R.string.common_error_load_data_retry);
		}
		mTextView.setText(message);
		// Only lists with auto height cap the text at the list view's width, so a long message
		// wraps inside the list.
		if (mAdapter.getListView() != null && mAdapter.getListView().getEnableAutoHeight()) {
			mTextView.setMaxWidth(mAdapter.getListView().getWidth());
		}
	}
}
