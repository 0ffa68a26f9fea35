/*
 * Builds the loading-state cell from its own layout. The base class fetches the cached or inflated
 * view, and this cell then always overwrites its text with a fixed localized loading message.
 */
package com.quaranor.android.view.listview;

import android.view.View;
import android.widget.TextView;

import com.quaranor.android.R;
import com.quaranor.android.util.AppCoreInfo;

/**
 *加载中单元格
 */
public class ListViewLoadingCell extends ListViewCell
{
	/**
	 * 初始化构造函数
	 */
	public ListViewLoadingCell()
	{
		super(R.layout.common_listview_loading_cell);
	}

	/**
	 * 获取列表视图单元格组件
	 * @param adapter 列表数据适配器
	 * @param offsetIndex 当前获取单元格的列表偏移位置
	 * @param cachedView 对应单元格视图View缓存对象
	 * @return 列表视图单元格组件
	 */
	@Override
	public View getView(DataListAdapter adapter, int offsetIndex, View cachedView)
	{
		View view = super.getView(adapter, offsetIndex, cachedView);
		
		TextView textview = (TextView)view.findViewById(R.id.textView1);
		// This runs after the base call, so it replaces any text bound to textView1.
		textview.setText(AppCoreInfo.getString(R.string.common_text_data_loading));
		
		return view;
	}
}
