/*
 * Reuses the loading cell's layout for an empty list: bindView finds the text and hides the
 * spinner, then bindData writes the message taken from the adapter's list data.
 */
package com.cysanix.settings.cells;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaranor.android.R;
import com.cysanix.lib_v1.list.DataListCell;

/**
 * 列表没有数据时显示的单元格: 显示服务器返回的消息, 没有消息时显示默认的"暂无数据"。
 * 使用加载单元格的布局并隐藏进度条。
 */
public class ListViewDefaultEmptyCell extends DataListCell {

	protected TextView mTextView = null;
	protected RelativeLayout mRelativeLayout = null;

	public ListViewDefaultEmptyCell() {
		super();
	}

	@Override
	public int getCellViewLayoutID() {
		return R.layout.common_listview_loading_cell;
	}

	@Override
	public void bindView() {
		mTextView = (TextView) findViewById(R.id.textView1);
		mRelativeLayout = (RelativeLayout) findViewById(R.id.common_loading_layout);
		findViewById(R.id.progressBar1).setVisibility(View.GONE);
		// 空单元格不响应列表点击
		mRelativeLayout.setFocusable(true);
	}

	@Override
	public void bindData() {
		String message = mAdapter.getListData().message;
		// Trimming makes a blank message such as "  " count as missing, so it falls back to the
		// default string.
		message = message == null ? "" : message.trim();
		if (message.length() < 1) {
			message = mAdapter.getContext().getString(R.string.common_text_data_is_empty);
		}
		mTextView.setText(message);
		// 自动高度的列表中文字不超过列表宽度
		if (mAdapter.getListView() != null && mAdapter.getListView().getEnableAutoHeight()) {
			// The cap is the list view's current width in pixels.
			mTextView.setMaxWidth(mAdapter.getListView().getWidth());
		}
	}
}
