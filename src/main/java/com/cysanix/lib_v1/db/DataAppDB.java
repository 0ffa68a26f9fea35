/*
 * Opens or creates the named database and makes sure the three key-value tables exist. It then
 * offers typed get, set, delete and age-based clear calls on them. Rows are addressed by a data
 * type and a key, with null treated as "", and each write stamps the current time. Single records
 * and record lists are serialized into the binary table under distinct key prefixes. Errors are
 * printed and swallowed: reads give 0, "" or null, writes give -1, and deletes give 0.
 */
package com.cysanix.lib_v1.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cysanix.lib_v1.app.AppMain;
import com.cysanix.lib_v1.app.AppUtil;
import com.cysanix.lib_v1.data.DataItemDetail;
import com.cysanix.lib_v1.data.DataItemResult;

/**
 * SQLite 数据库基类, core / cache / dict 三个库共用.<br>
 * 三个键值表 DATA_BIN_VALUE / DATA_INT_VALUE / DATA_STR_VALUE 以 (DATA_TYPE, DATA_KEY) 为主键,
 * 每行记下写入时间 DATA_TIME (毫秒); clearXxxDataType(type, key, 秒数) 删除早于该时长写入的数据, 之后就读不到了.<br>
 * 单条缓存 (DataItemDetail) 存在 DATA_BIN_VALUE 中, 键为 "item." + key; 列表缓存 (DataItemResult) 的键为 "items." + key.
 */
public class DataAppDB {
	/**
	 * The two prefixes differ in their fifth character, so substr(DATA_KEY, 1, 5) = 'item.'
	 * matches "item.a" but not "items.a". Single-record and list queries therefore never match
	 * each other's rows.
	 */
	private static final String ITEM_PREFIX = "item.";
	private static final String ITEMS_PREFIX = "items.";

	// 某数据类型下所有单条缓存
	private static final String ITEM_WHERE = "DATA_TYPE=? AND substr(DATA_KEY, 1, " + ITEM_PREFIX.length() + ")=?";
	/**
	 * Newest write first, with rowid breaking ties between rows written in the same millisecond.
	 */
	private static final String ITEM_ORDER = "DATA_TIME DESC, rowid DESC";

	protected SQLiteDatabase db = null;

	public DataAppDB(String dbName) {
		db = AppMain.getApp().openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null);
		createValueTable(DBTypes.DATA_BIN_VALUE, "BLOB");
		createValueTable(DBTypes.DATA_INT_VALUE, "INTEGER");
		createValueTable(DBTypes.DATA_STR_VALUE, "TEXT");
	}

	private void createValueTable(String table, String valueType) {
		// The composite primary key allows one row per (DATA_TYPE, DATA_KEY), which the replace in
		// setValue relies on to overwrite earlier values.
		execute("CREATE TABLE IF NOT EXISTS [" + table + "]([DATA_TYPE] TEXT NOT NULL, [DATA_KEY] TEXT NOT NULL, "
				+ "[DATA_VALUE] " + valueType + ", [DATA_TIME] INTEGER, PRIMARY KEY([DATA_TYPE], [DATA_KEY]))");
	}

	public boolean isOpen() {
		return db != null && db.isOpen();
	}

	/* ---------- 整数值 ---------- */

	public long setIntValue(String type, String key, long value) {
		ContentValues values = new ContentValues();
		values.put("DATA_VALUE", value);
		return setValue(DBTypes.DATA_INT_VALUE, type, key, values);
	}

	/** 没有时返回 0 */
	public int getIntValue(String type, String key) {
		Object value = getValue(DBTypes.DATA_INT_VALUE, type, key);
		// The INTEGER column comes back as a Long and is narrowed with intValue. A missing row or
		// NULL value gives 0.
		return (value instanceof Long) ? ((Long) value).intValue() : 0;
	}

	public boolean clearIntDataType(String type, String key, int seconds) {
		// An empty prefix with a null key makes substr(DATA_KEY, 1, 0) equal '' for every row, so
		// all old values of the type are cleared.
		return clearOldData(DBTypes.DATA_INT_VALUE, type, "", key, seconds) > 0;
	}

	/* ---------- 字符串值 ---------- */

	public long setStrValue(String type, String key, String value) {
		ContentValues values = new ContentValues();
		values.put("DATA_VALUE", value);
		return setValue(DBTypes.DATA_STR_VALUE, type, key, values);
	}

	/** 没有时返回 "" */
	public String getStrValue(String type, String key) {
		Object value = getValue(DBTypes.DATA_STR_VALUE, type, key);
		return (value == null) ? "" : value.toString();
	}

	/* ---------- 二进制值 ---------- */

	public long setBinValue(String type, String key, byte[] value) {
		ContentValues values = new ContentValues();
		values.put("DATA_VALUE", value);
		return setValue(DBTypes.DATA_BIN_VALUE, type, key, values);
	}

	/** 没有时返回 null */
	public byte[] getBinValue(String type, String key) {
		Object value = getValue(DBTypes.DATA_BIN_VALUE, type, key);
		return (value instanceof byte[]) ? (byte[]) value : null;
	}

	public boolean hasBinItem(String type, String key) {
		return hasTypeItem(DBTypes.DATA_BIN_VALUE, type, key);
	}

	public int deleteBinValue(String type, String key) {
		return delete(DBTypes.DATA_BIN_VALUE, "DATA_TYPE=? AND DATA_KEY=?", notNull(type), notNull(key));
	}

	public void removeBinItem(String type, String key) {
		deleteBinValue(type, key);
	}

	/** 删除某数据类型的全部二进制数据, 返回删除的行数 */
	public int clearBinData(String type) {
		return delete(DBTypes.DATA_BIN_VALUE, "DATA_TYPE=?", notNull(type));
	}

	public boolean clearBinDataType(String type, String key, int seconds) {
		return clearOldData(DBTypes.DATA_BIN_VALUE, type, "", key, seconds) > 0;
	}

	/* ---------- 单条缓存 DataItemDetail ---------- */

	public boolean saveItemCache(String type, String key, DataItemDetail item) {
		if (item == null) {
			return false;
		}
		// setValue returns the new row id, or -1 when the write fails, so any positive id counts
		// as saved.
		return setBinValue(type, ITEM_PREFIX + notNull(key), item.toBytes()) > 0;
	}

	/** 没有时返回 null */
	public DataItemDetail getItemCache(String type, String key) {
		// toItem also gives null for an empty or undecodable blob, not only for a missing row.
		return toItem(getBinValue(type, ITEM_PREFIX + notNull(key)));
	}

	public int removeItemCache(String type, String key) {
		return deleteBinValue(type, ITEM_PREFIX + notNull(key));
	}

	/** key 为 null 时针对该类型的全部单条缓存 */
	public boolean clearItemDataType(String type, String key, int seconds) {
		// Example: seconds 0 with a null key deletes every "item." row of the type written up to
		// now.
		return clearOldData(DBTypes.DATA_BIN_VALUE, type, ITEM_PREFIX, key, seconds) > 0;
	}

	/* ---------- 列表缓存 DataItemResult ---------- */

	public boolean saveItemsCache(String type, String key, DataItemResult items) {
		if (items == null) {
			return false;
		}
		return setBinValue(type, ITEMS_PREFIX + notNull(key), items.toBytes()) > 0;
	}

	/** 没有时返回 null */
	public DataItemResult getItemsCache(String type, String key) {
		byte[] bytes = getBinValue(type, ITEMS_PREFIX + notNull(key));
		if (bytes == null) {
			return null;
		}
		try {
			// A blob that fails to deserialize is printed and treated as absent.
			return DataItemResult.fromBytes(bytes);
		} catch (Exception e) {
			AppUtil.print(e);
			return null;
		}
	}

	public int removeItemsCache(String type, String key) {
		return deleteBinValue(type, ITEMS_PREFIX + notNull(key));
	}

	/** key 为 null 时针对该类型的全部列表缓存 */
	public boolean clearItemsDataType(String type, String key, int seconds) {
		return clearOldData(DBTypes.DATA_BIN_VALUE, type, ITEMS_PREFIX, key, seconds) > 0;
	}

	/* ---------- 某类型下的单条缓存组成的列表 (如搜索历史) ---------- */

	/** 最新保存的 count 条 */
	public DataItemResult getNewestItemCacheList(String table, String type, int count) {
		DataItemResult result = readItemList(table, type, count, 0);
		// maxCount is the number of records actually decoded, which can be below count when fewer
		// rows exist or blobs fail to decode.
		result.maxCount = result.getDataCount();
		return result;
	}

	/** 按保存时间从新到旧分页, pageAt 从 1 开始; maxCount 为总条数 */
	public DataItemResult getCacheItemList(String table, String type, int pageSize, int pageAt) {
		// Example: pageSize 10 and pageAt 3 give offset 20, so rows 21 to 30 are read. A pageAt of
		// 0 or below is treated as page 1.
		DataItemResult result = readItemList(table, type, pageSize, Math.max(pageAt - 1, 0) * pageSize);
		// The total counts every matching row, including ones whose blob fails to decode, so it
		// can exceed the number of decoded records.
		result.maxCount = countRows(table, ITEM_WHERE, notNull(type), ITEM_PREFIX);
		return result;
	}

	/** 只保留最新的 count 条 */
	public void keepItemsWithOnlyNewest(String table, String type, long count) {
		// The subquery picks the rowids of the newest count single-record rows, and the outer
		// delete removes the other single-record rows of the type; list caches and other keys are
		// left alone. Arguments bind in order: outer type and prefix, inner type and prefix, then
		// the limit. A count of 0 deletes every single-record row of the type.
		delete(table, ITEM_WHERE + " AND rowid NOT IN (SELECT rowid FROM [" + table + "] WHERE " + ITEM_WHERE
				+ " ORDER BY " + ITEM_ORDER + " LIMIT ?)", notNull(type), ITEM_PREFIX, notNull(type), ITEM_PREFIX, String.valueOf(count));
	}

	/** 删除没有内容的记录 */
	public void removeInvalidItems(String table, String type) {
		// An empty blob or empty string has length 0, so it is removed along with NULL values.
		delete(table, "DATA_TYPE=? AND (DATA_VALUE IS NULL OR length(DATA_VALUE)=0)", notNull(type));
	}

	public boolean hasTypeItem(String table, String type, String key) {
		return countRows(table, "DATA_TYPE=? AND DATA_KEY=?", notNull(type), notNull(key)) > 0;
	}

	/* ---------- 表与库 ---------- */

	/** 删除某数据类型在三个表中的全部数据 */
	public void cleanAllDataWithDataType(String type) {
		delete(DBTypes.DATA_BIN_VALUE, "DATA_TYPE=?", notNull(type));
		delete(DBTypes.DATA_INT_VALUE, "DATA_TYPE=?", notNull(type));
		delete(DBTypes.DATA_STR_VALUE, "DATA_TYPE=?", notNull(type));
	}

	public void truncateTable(String table) {
		execute("DELETE FROM [" + table + "]");
	}

	public boolean hasTable(String table) {
		return countRows("sqlite_master", "type='table' AND name=?", table) > 0;
	}

	/** 压缩数据库, 释放删除数据后的空间 */
	public void compressDB() {
		execute("VACUUM");
	}

	public void execute(String sql) {
		try {
			// Failures are only printed, so callers cannot tell whether the statement ran.
			db.execSQL(sql);
		} catch (Exception e) {
			AppUtil.print(e);
		}
	}

	/** 三个键值表中数据的字节数 */
	public long getDataSize() {
		long size = 0;
		String[] tables = {DBTypes.DATA_BIN_VALUE, DBTypes.DATA_INT_VALUE, DBTypes.DATA_STR_VALUE};
		for (String table : tables) {
			Cursor c = null;
			try {
				// Each table is summed in its own query and cursor, so a failure on one is printed
				// and the others are still counted.
				c = db.rawQuery("SELECT SUM(length(DATA_VALUE)) FROM [" + table + "]", null);
				if (c.moveToFirst()) {
					size += c.getLong(0);
				}
			} catch (Exception e) {
				AppUtil.print(e);
			} finally {
				close(c);
			}
		}
		return size;
	}

	/* ---------- 内部 ---------- */

	// 写入一个值, 已有则替换并更新时间; 返回行号, 失败返回 -1
	private long setValue(String table, String type, String key, ContentValues values) {
		// A null type or key becomes "", so the NOT NULL columns accept it and later lookups with
		// null find the same row.
		values.put("DATA_TYPE", notNull(type));
		values.put("DATA_KEY", notNull(key));
		// The time is refreshed on every write, so age-based clears measure from the latest write.
		values.put("DATA_TIME", System.currentTimeMillis());
		try {
			return db.replaceOrThrow(table, null, values);
		} catch (Exception e) {
			AppUtil.print(e);
			return -1;
		}
	}

	// 读一个值: Long, String 或 byte[]; 没有时返回 null
	private Object getValue(String table, String type, String key) {
		Cursor c = null;
		try {
			c = db.query(table, new String[] {"DATA_VALUE"}, "DATA_TYPE=? AND DATA_KEY=?",
					new String[] {notNull(type), notNull(key)}, null, null, null);
			if (!c.moveToFirst()) {
				return null;
			}
			// The returned type follows the stored value's storage class rather than the table,
			// which is why callers check it with instanceof.
			switch (c.getType(0)) {
			case Cursor.FIELD_TYPE_INTEGER:
				return c.getLong(0);
			case Cursor.FIELD_TYPE_BLOB:
				return c.getBlob(0);
			case Cursor.FIELD_TYPE_NULL:
				return null;
			default:
				return c.getString(0);
			}
		} catch (Exception e) {
			AppUtil.print(e);
			return null;
		} finally {
			close(c);
		}
	}

	// key 为 null 时是该类型下带前缀 prefix 的全部键, 否则是 prefix + key; 删除 seconds 秒之前写入的
	private int clearOldData(String table, String type, String prefix, String key, long seconds) {
		// seconds is a long, so seconds * 1000 is computed in long arithmetic. For example, 3600
		// deletes rows whose DATA_TIME is at or before now minus 3,600,000 ms.
		String before = String.valueOf(System.currentTimeMillis() - seconds * 1000);
		if (key == null) {
			return delete(table, "DATA_TYPE=? AND substr(DATA_KEY, 1, " + prefix.length() + ")=? AND DATA_TIME<=?",
					notNull(type), prefix, before);
		}
		return delete(table, "DATA_TYPE=? AND DATA_KEY=? AND DATA_TIME<=?", notNull(type), prefix + key, before);
	}

	private DataItemResult readItemList(String table, String type, int limit, int offset) {
		DataItemResult result = new DataItemResult();
		Cursor c = null;
		try {
			c = db.query(table, new String[] {"DATA_VALUE"}, ITEM_WHERE, new String[] {notNull(type), ITEM_PREFIX},
					null, null, ITEM_ORDER, offset + "," + Math.max(limit, 0));
			while (c.moveToNext()) {
				// Rows whose blob fails to decode are skipped, so fewer than limit records can
				// come back.
				DataItemDetail item = toItem(c.getBlob(0));
				if (item != null) {
					result.addItem(item);
				}
			}
		} catch (Exception e) {
			AppUtil.print(e);
			result.hasError = true;
		} finally {
			close(c);
		}
		return result;
	}

	private DataItemDetail toItem(byte[] bytes) {
		if (bytes == null || bytes.length < 1) {
			return null;
		}
		try {
			return DataItemDetail.fromBytes(bytes);
		} catch (Exception e) {
			AppUtil.print(e);
			return null;
		}
	}

	private int countRows(String table, String where, String... args) {
		Cursor c = null;
		try {
			c = db.rawQuery("SELECT COUNT(*) FROM [" + table + "] WHERE " + where, args);
			return c.moveToFirst() ? c.getInt(0) : 0;
		} catch (Exception e) {
			AppUtil.print(e);
			return 0;
		} finally {
			close(c);
		}
	}

	private int delete(String table, String where, String... args) {
		try {
			return db.delete("[" + table + "]", where, args);
		} catch (Exception e) {
			AppUtil.print(e);
			return 0;
		}
	}

	private static void close(Cursor c) {
		if (c != null) {
			c.close();
		}
	}

	private static String notNull(String value) {
		return (value == null) ? "" : value;
	}
}
