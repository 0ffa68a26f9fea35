/*
 * Default data cell. For each view id that the list data's adapter setting maps to a key, it
 * writes the row's string for that key into the matching TextView. It needs no bindView lookups,
 * because the views are looked up on every bind.
 */
package com.cysanix.lib_v1.list;

import android.view.View;
import android.widget.TextView;

import com.quaranor.android.R;

import java.util.Map;

/**
 * 默认的数据单元格: 按 DataItemResult.bindItemKey(viewId, key) 的设置把数据填入布局中的 TextView。
 */
public class DataListDataCell extends DataListCell {

	@Override
	public int getCellViewLayoutID() {
		return R.layout.common_listview_data_cell;
	}

	@Override
	public void bindView() {
	}

	@Override
	public void bindData() {
		// Without a mapping there is nothing to fill, and the inflated layout is left as it is.
		if (!mAdapter.getListData().hasAdaperSetting()) {
			return;
		}
		Map<Integer, String> setting = mAdapter.getListData().getAdaperSetting();
		for (Integer viewId : setting.keySet()) {
			View view = findViewById(viewId);
			// 布局中没有的控件或不是文本框的跳过
			if (view instanceof TextView) {
				((TextView) view).setText(mDetail.getString(setting.get(viewId)));
			}
		}
	}
}
