package com.quaranor.android.view.listview;

/**
 * 数据Adapter完成数据加载事件处理。当进行的分页加载的Adapter完成一个数据项请求时候触发。
 * 
 * 
 */
public interface DataLoadFinishListener {
	/**
	 * Adapter数据加载完成
	 * @param adapter 发生数据加载完成的Adapter，便于获取数据使用。
	 */
	public void onLoadFinished(DataListAdapter adapter);
}
