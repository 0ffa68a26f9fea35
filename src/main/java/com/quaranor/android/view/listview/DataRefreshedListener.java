package com.quaranor.android.view.listview;

/**
 * 列表视图组件,数据刷新监听器
 */
public interface DataRefreshedListener
{
	/**
	 * 列表视图数据刷新完成回调方法
	 * @param dataListView 列表视图组件服务类的实体
	 */
	public void onRefreshed(DataListView dataListView);
	
}
