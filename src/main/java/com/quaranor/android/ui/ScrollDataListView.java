/*
 * Sets up a DataListView in its constructor to grow to its content height and not scroll itself or
 * show a scroll bar.
 */
package com.quaranor.android.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.cysanix.lib_v1.list.DataListView;

/**
 * 放在 ScrollView 中的数据列表: 高度随内容展开, 显示全部行, 自身不滚动 (由外层 ScrollView 滚动)。
 */
public class ScrollDataListView extends DataListView {

	public ScrollDataListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initScroll();
	}

	private void initScroll() {
		setEnableAutoHeight(true);
		setScrollEnable(false);
		setVerticalScrollBarEnabled(false);
	}
}
