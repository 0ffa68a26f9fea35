package com.quaranor.android.views.cells;

import android.view.View;
import android.widget.TextView;

import com.quaranor.android.R;
import com.cysanix.lib_v1.list.DataListCell;

/**
 * 列表中显示加载出错的Cell(46dp高, 不显示进度条); 点击重试由 DataListAdapter 处理
 */
public class ErrorCellWithHeight46 extends DataListCell {

	protected TextView mTextView = null;

	@Override
	public int getCellViewLayoutID() {
		return R.layout.common_home_loading_cell;
	}

	@Override
	public void bindView() {
		mTextView = (TextView) findViewById(R.id.textView1);
		View progress = findViewById(R.id.progressBar1);
		if (progress != null) {
			progress.setVisibility(View.GONE);
		}
	}

	@Override
	public void bindData() {
		String message = mAdapter.getListData().message;
		message = message == null ? "" : message.trim();
		if (message.length() < 1) {
			message = mAdapter.getContext().getString(R.string.common_error_load_data_retry);
		}
		mTextView.setText(message);
	}
}
