package com.quaranor.android.views.cells;

import android.view.View;
import android.widget.TextView;

import com.quaranor.android.R;
import com.cysanix.lib_v1.list.DataListCell;

/**
 * 列表中显示"暂无数据"的Cell(46dp高, 与 LoadingCellWithHeight46 同一布局, 不显示进度条)
 */
public class EmotyCellWithHeight46 extends DataListCell {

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
			message = mAdapter.getContext().getString(defaultMessage());
		}
		mTextView.setText(message);
	}

	/** 服务器没有消息时显示的文字 */
	protected int defaultMessage() {
		return R.string.common_text_data_is_empty;
	}
}
