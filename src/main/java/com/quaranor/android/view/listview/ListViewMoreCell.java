/*
 * Builds the next-page cell from its own layout. It takes the view from the base class and sets
 * its text to a fixed localized show-next-page label, whatever the row data.
 */
package com.quaranor.android.view.listview;

import android.view.View;
import android.widget.TextView;

import com.quaranor.android.R;
import com.quaranor.android.util.AppCoreInfo;

/**
 *显示下一页单元格
 */
public class ListViewMoreCell extends ListViewCell
{
	/**
	 * 初始化构造函数
	 */
	public ListViewMoreCell()
	{
		super(R.layout.common_listview_more_cell);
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
		
		// This runs after the base call, so this label replaces any text bound to textView1.
		TextView textview = (TextView)view.findViewById(R.id.textView1);
		textview.setText(AppCoreInfo.getString(R.string.common_text_show_next_page));
		
		return view;
	}
}
