/*
 * Placeholder row that shows the data-loading string. bindView caches the single text view, and
 * bindData makes the whole cell visible and sets the text.
 */
package com.quaranor.android.views.cells;

import android.view.View;
import android.widget.TextView;

import com.quaranor.android.R;
import com.cysanix.lib_v1.list.DataListCell;

/**
 * 列表中显示“正在加载”的Cell
 */
public class LoadingCellWithHeight46 extends DataListCell {

	protected TextView mTextView = null;

	@Override
	public int getCellViewLayoutID() {
		return R.layout.common_home_loading_cell;
	}

	@Override
	public void bindView() {
		mTextView = (TextView) findViewById(R.id.textView1);
	}

	@Override
	public void bindData() {
		// The cell view is made visible on each bind, so the row appears even if its view was
		// hidden before.
		getCellView().setVisibility(View.VISIBLE);
		mTextView.setText(R.string.common_text_data_loading);
	}
}
