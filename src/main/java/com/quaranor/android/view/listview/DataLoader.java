package com.quaranor.android.view.listview;

import com.quaranor.android.models.DataItemResult;

/**
 * 数据加载驱动器，当数据Adapter需要加载一项数据的时候，将调用去取数据
 * 
 *
 */
public interface DataLoader {
	/**
	 * 将数据Adapter需要加载的数据项
	 * @param adapter 数据的Adapter调用者
	 * @param pageSize 每页的数据个数
	 * @param idx 加载的数据项索引
	 * @return 请求到的数据
	 */
	public DataItemResult fetchData(DataListAdapter adapter, int pageSize, int idx);
}
