package com.cysanix.lib_v1.db;

/**
 * Data provider, SQLite Database, cache db<br>
 * 可随时清空的缓存数据: 详情页, 图片, 通知列表, 搜索历史等.
 */
public class DataAppCacheDB extends DataAppDB {

	public static final String NAME_OF_DB = "app-cache.db";

	public DataAppCacheDB() {
		super(NAME_OF_DB);
	}
}
