package com.cysanix.lib_v1.list;

/**
 * 一个列表中有多种数据单元格时, 按行选择单元格类。
 * getCellClasses() 须列出 getCellClass() 可能返回的所有类(决定列表的视图类型数)。
 */
public abstract class DataListCellSelector {

	public DataListCellSelector() {
	}

	/** 列表会用到的全部数据单元格类 */
	protected abstract Class<?>[] getCellClasses();

	/** 第 position 行数据使用的单元格类 */
	public abstract Class<?> getCellClass(DataListAdapter adapter, int position);
}
