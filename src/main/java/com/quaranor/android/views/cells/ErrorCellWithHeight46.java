package com.quaranor.android.views.cells;

import com.quaranor.android.R;

/**
 * 列表中显示加载出错的Cell(46dp高, 不显示进度条); 点击重试由 DataListAdapter 处理
 */
public class ErrorCellWithHeight46 extends EmotyCellWithHeight46 {

	@Override
	protected int defaultMessage() {
		return R.string.common_error_load_data_retry;
	}
}
