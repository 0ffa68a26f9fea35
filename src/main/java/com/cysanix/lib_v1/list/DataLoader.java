package com.cysanix.lib_v1.list;

import com.cysanix.lib_v1.data.DataItemResult;

/**
 * 数据加载驱动器: DataListAdapter 需要一页数据时, 在后台线程调用它去取数据。
 */
public interface DataLoader {
	/**
	 * 取一页数据 (非UI线程调用)
	 * @param adapter 调用者
	 * @param pageAt 要加载的页码, 从1开始
	 * @param pageSize 每页的数据个数
	 * @return 请求到的数据, 返回 null 视为出错
	 */
	public DataItemResult fetchData(DataListAdapter adapter, int pageAt, int pageSize);
}
