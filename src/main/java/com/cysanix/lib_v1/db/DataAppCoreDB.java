package com.cysanix.lib_v1.db;

/**
 * Data provider, SQLite Database, core db<br>
 * 需要长期保存的数据: 用户信息, 应用设置与版本, 各种首次运行标记等; 另有用户行为统计表 USER_TRACE.
 */
public class DataAppCoreDB extends DataAppDB {

	public static final String NAME_OF_DB = "app-core.db";

	public static final String TABLE_USER_TRACE = "USER_TRACE";

	private static final String DDL_USER_TRACE = "CREATE TABLE [USER_TRACE](" +
			"[ID] INTEGER PRIMARY KEY AUTOINCREMENT, " +
			"[TRACE_POINT] TEXT, " +
			"[TRACE_COUNT] INTEGER , " +
			"[TRACE_COUNT_ONSUBMIT] INTEGER)";

	private static final String DDL_USER_TRACE_INDEX = "CREATE UNIQUE INDEX [USER_TRACE_unique_key] ON [USER_TRACE] ([TRACE_POINT])";

	public DataAppCoreDB() {
		super(NAME_OF_DB);
		initTables();
	}

	public void initTables() {
		//Sqlite create table for user trace
		if (!this.hasTable(TABLE_USER_TRACE)) {
			execute(DDL_USER_TRACE);
			execute(DDL_USER_TRACE_INDEX);
		}
	}
}
