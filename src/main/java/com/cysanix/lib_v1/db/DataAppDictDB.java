package com.cysanix.lib_v1.db;

import com.cysanix.lib_v1.data.DataItemResult;

/**
 * Data provider, SQLite Database, dict db<br>
 * 数据字典缓存: 按 (字典类型, 编码) 保存服务器返回的字典列表, 并记录每种字典的版本.
 */
public class DataAppDictDB extends DataAppDB {

	public static final String NAME_OF_DB = "app-dict.db";

	// 字典版本记录在 DATA_STR_VALUE 中的数据类型
	private static final String DICT_VERSION_TYPE = "DICT_CACHE_VERSION";

	public DataAppDictDB() {
		super(NAME_OF_DB);
	}

	/** 没有时返回 null */
	public DataItemResult getDictCache(String dictType, String code) {
		return getItemsCache(dictType, code);
	}

	public void setDictCache(String dictType, String code, DataItemResult items) {
		saveItemsCache(dictType, code, items);
	}

	/**
	 * 服务器给出的字典版本与本地记录不同时, 清除该类型的全部字典缓存并记下新版本
	 */
	public void verifyVersionForCacheDictType(String dictType, String version) {
		if (version == null || version.equals(getStrValue(DICT_VERSION_TYPE, dictType))) {
			return;
		}
		clearItemsDataType(dictType, null, 0);
		setStrValue(DICT_VERSION_TYPE, dictType, version);
	}
}
