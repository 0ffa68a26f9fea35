/*
 * Builds the cell shown after a failed load, reusing the base view lookup. Its text becomes the
 * list data's message or, when that is blank, a localized retry prompt.
 */
package com.quaranor.android.view.listview;

import android.view.View;
import android.widget.TextView;

import com.quaranor.android.R;
import com.quaranor.android.util.AppCoreInfo;

/**
 *错误单元格
 */
public class ListViewErrorCell extends ListViewCell
{
	/**
	 * 初始化构造函数
	 */
	public ListViewErrorCell()
	{
		super(R.layout.common_listview_error_cell);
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
		
		String errorMsg = adapter.getListData().message.trim();
		if(errorMsg.length()<1){
			errorMsg = AppCoreInfo.getString(R.string.common_error_load_data_retry);
		}
		
		TextView textview = (TextView)view.findViewById(R.id.textView1);
		textview.setText(errorMsg);
		// With auto height on, the text's maximum width is capped at the list view's current
		// width, so a long message wraps within the list.
		if(adapter.getListView().getEnableAutoHeight()){
			textview.setMaxWidth(adapter.getListView().getWidth());
		}
		
		return view;
	}
}
