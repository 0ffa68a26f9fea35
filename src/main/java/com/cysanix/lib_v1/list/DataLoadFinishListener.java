package com.cysanix.lib_v1.list;

/**
 * 数据Adapter完成一次分页加载(成功或失败)后, 在UI线程触发。
 */
public interface DataLoadFinishListener {
	/**
	 * Adapter数据加载完成
	 * @param adapter 发生数据加载完成的Adapter，便于获取数据使用。
	 */
	public void onLoadFinished(DataListAdapter adapter);
}
