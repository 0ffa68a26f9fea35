package com.quaranor.android.view.listview;

import android.view.View;
import android.widget.TextView;

import com.quaranor.android.R;
import com.quaranor.android.models.DataItemDetail;

import java.util.HashMap;
import java.util.Map;

/**
 * 视图单元格处理类
 */
public class ListViewCell
{
	
	/**
	 * 列表数据与列表视图视图组件Id的绑定对应内容
	 */
	private final Map<Integer, String> bindTextKeys =  new HashMap<Integer, String>();
	
	/**
	 * 是否隐藏 内容为空的Textview
	 */
	private boolean hiddenEmptyTextView = false;
	
	/**
	 * 布局Id
	 */
	protected int layoutID = 0;
	
	/**
	 * 布局单元格唯一标识Tag
	 */
	protected Object CELL_TAG = null;

	/**
	 * 初始化构造函数
	 */
	public ListViewCell()
	{
		// With no layout given, the cell uses the shared default data cell layout.
		setLayoutID(R.layout.common_listview_data_cell);
	}
	
	/**
	 * 初始化构造函数
	 * @param layoutID 当前单元格布局Id
	 */
	public ListViewCell(int layoutID)
	{
		setLayoutID(layoutID);
	}
	
	/**
	 * 设置布局单元格Id
	 * @param layoutID 当前单元格布局Id
	 * @return 当前实体
	 */
	public ListViewCell setLayoutID(int layoutID)
	{
		if(this.layoutID!=layoutID)
		{
			this.layoutID = layoutID;
			// A new tag is created only when the layout id really changes. Repeated calls with the
			// same id keep the tag passed to getCacheView.
			this.CELL_TAG = new Object();
		}
		return this;
	}
	/**
	 * 设置自动隐藏内容为空的无图片 无内容的文本框
	 * @param autoHiddenEmpty 是否自动隐藏内容为空的无图片 无内容的文本框
	 * @return 当前实体
	 */
	public ListViewCell setHiddenEmptyTextView(boolean autoHiddenEmpty)
	{
		this.hiddenEmptyTextView = autoHiddenEmpty;
		return this;
	}
	
	/**
	 * 复制另一个单元格的绑定内容
	 * @param oldCell 要复制的另一个单元格
	 * @return 当前实体
	 */
	public ListViewCell copyBindTextKeys(ListViewCell oldCell)
	{
		// Entries from oldCell overwrite bindings with the same view id. Bindings not in oldCell
		// stay, and layout and hide flag are not copied.
		for (Integer key : oldCell.bindTextKeys.keySet())
			this.bindTextKeys.put(key, oldCell.bindTextKeys.get(key));
		return this;
	}
	
	/**
	 * 添加绑定文本内容
	 * @param layoutItemElementID 列表子项视图中组件Id
	 * @param dataDetailModelKey 数据模型中Key
	 * @return 当前实体
	 */
	public ListViewCell bindTextKey(int layoutItemElementID, String dataDetailModelKey)
	{
		// A null key is ignored, leaving any earlier binding for that view id in place.
		if(dataDetailModelKey!=null)
			this.bindTextKeys.put(layoutItemElementID, dataDetailModelKey);
		return this;
	}
	
	/**
	 * 添加绑定文本内容
	 * @param layoutItemElementIDList 列表子项视图中组件Id列表
	 * @param dataDetailModelKeys 数据模型中Key列表
	 * @return 当前实体
	 */
	public ListViewCell bindTextKeys(int[] layoutItemElementIDList, String[] dataDetailModelKeys)
	{
		// Null arrays or a length mismatch, e.g. 3 ids and 2 keys, bind nothing at all rather than
		// a partial set.
		if(layoutItemElementIDList==null
				||dataDetailModelKeys==null
				||layoutItemElementIDList.length!=dataDetailModelKeys.length)
			return this;
		for (int i = 0; i < dataDetailModelKeys.length; i++)
			this.bindTextKeys.put(layoutItemElementIDList[i], dataDetailModelKeys[i]);
		return this;
	}
	
	/**
	 * 清空文本内容绑定列表
	 * @return 当前类
	 */
	public ListViewCell clearTextKeys()
	{
		this.bindTextKeys.clear();
		return this;
	}
	
	/**
	 * 获取列表视图单元格组件
	 * @param adapter 列表数据适配器
	 * @param offsetIndex 当前获取单元格的列表偏移位置
	 * @param cachedView 对应单元格视图View缓存对象
	 * @return 列表视图单元格组件
	 */
	public View getView(DataListAdapter adapter, int offsetIndex, View cachedView)
	{
		//获取指定缓存项
		View tmpView = adapter.getCacheView(layoutID, cachedView, CELL_TAG);
		
		// Without bindings, no data item is fetched and the cached view is returned with its
		// content untouched.
		if(bindTextKeys!=null&&bindTextKeys.size()>0)
			bindData(adapter, tmpView, adapter.getItem(offsetIndex));
		
		return tmpView;
	}
	
	/**
	 * 设置列表视图单元格布局绑定数据
	 * @param adapter 列表数据适配器
	 * @param view 列表视布局单元格图组件
	 * @param dataDetailModel 列表视图当前行数据模型
	 * @return 当前类
	 */
	private ListViewCell bindData(DataListAdapter adapter, View view, DataItemDetail dataDetailModel)
	{
		if(view==null||dataDetailModel==null)
			return this;
		
		for (Integer key : bindTextKeys.keySet())
		{
			//获取布局的文本框
			TextView textview = (TextView)view.findViewById(key);
			// Ids not present in this layout give null and that binding is skipped.
			if(textview!=null&&textview instanceof TextView)
			{
				//绑定文本框内容
				String textViewValue = dataDetailModel.getString(bindTextKeys.get(key)).trim();
				textview.setText(textViewValue);
				
				// Visibility changes only when hiding is on. Whitespace-only text counts as empty,
				// and VISIBLE is set again because views are reused.
				if(hiddenEmptyTextView)
				{
					if(textViewValue.length()<1)
					{
						textview.setVisibility(View.GONE);
					}else
						{
							textview.setVisibility(View.VISIBLE);
						}
				}
				
			}
		}
		
		return this;
	}
	
}
