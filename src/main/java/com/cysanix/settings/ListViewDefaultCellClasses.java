/*
 * Supplies, through static methods, the cell classes a list uses for its error, empty, loading,
 * load-more and data rows, returning Class objects rather than instances.
 */
package com.cysanix.settings;

import com.cysanix.lib_v1.list.DataListDataCell;
import com.cysanix.settings.cells.ListViewDefaultEmptyCell;
import com.cysanix.settings.cells.ListViewDefaultErrorCell;
import com.cysanix.settings.cells.ListViewDefaultLoadingCell;
import com.cysanix.settings.cells.ListViewDefaultMoreCell;

/**   
 * ListView默认使用的资源  
 *   
 */
public class ListViewDefaultCellClasses {
	public static Class<?> errorCellClass() {
		return ListViewDefaultErrorCell.class;
	}

	public static Class<?> emptyCellClass() {
		return ListViewDefaultEmptyCell.class;
	}

	public static Class<?> loadingCellClass() {
		return ListViewDefaultLoadingCell.class;
	}
	
	public static Class<?> moreCellClass() {
		return ListViewDefaultMoreCell.class;
	}
	
	/**
	 * Data rows use the library's DataListDataCell, unlike the other four, which come from the
	 * settings cells package.
	 */
	public static Class<?> dataCellClass() {
		return DataListDataCell.class;
	}
}
