/*
 * Table-name constants for the three key-value tables that DataAppDB creates, writes and clears.
 */
package com.cysanix.lib_v1.db;

/**
 * 数据库中数据类型(DATA_TYPE)常量的基类, 应用的常量类(如 STORE)继承它并加上自己的类型名.<br>
 * 这里定义三个键值表的表名.
 */
public class DBTypes {
	public static final String DATA_BIN_VALUE = "DATA_BIN_VALUE";
	public static final String DATA_INT_VALUE = "DATA_INT_VALUE";
	public static final String DATA_STR_VALUE = "DATA_STR_VALUE";
}
