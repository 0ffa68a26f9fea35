/*
 * Opens the core SQLite database through the parent class and, on construction, makes sure the
 * USER_TRACE table exists and is seeded. initTables runs the table DDL one statement at a time,
 * then initUserTraceTable fills the table with one zeroed row per public String field of
 * UserTraceConstants, but only while it is empty, inside a single begin/commit pair.
 */
package com.quaranor.android.models;

import android.content.ContentValues;

import com.quaranor.android.constant.UserTraceConstants;
import com.quaranor.android.util.AppUtil;

import java.lang.reflect.Field;

/**
 * Data provider, SQLite Database, core db
 */ 
public class DataAppCoreDB extends Data51JobDB {
	
	private static final String NAME_OF_DB = "51job-core.db";
	
	public static final String TABLE_USER_TRACE = "USER_TRACE";
	
	private final String DDL_USER_TRACE  =  "CREATE TABLE [USER_TRACE](" +
			"[ID] INTEGER PRIMARY KEY AUTOINCREMENT, "  +
			"[TRACE_POINT] TEXT, " + 
			"[TRACE_COUNT] INTEGER , " + 
			"[TRACE_COUNT_ONSUBMIT] INTEGER); " +
            "CREATE UNIQUE INDEX [USER_TRACE_unique_key] ON [USER_TRACE] ([TRACE_POINT]);";
	
	public DataAppCoreDB() {
		super(NAME_OF_DB);
		initTables();
	}
	
	public void initTables() {
		
		//Sqlite create table for user trace 
		if (!this.hasTable(TABLE_USER_TRACE)) {
			try {
				// The DDL string holds two statements, the table and its unique index; splitting
				// on ";" and skipping blank pieces runs them one at a time, because
				// SQLiteDatabase.execSQL executes a single statement.
				for (String sql : DDL_USER_TRACE.split(";")) {
					if (sql.trim().length() > 0) {
						db.execSQL(sql);
					}
				}
			} catch (Exception ex) {
				AppUtil.print(ex);
			}
		}
		
		initUserTraceTable();
	}

	/**
	 * init table for user trace
	 */
	private void initUserTraceTable() {
		// Seeding happens only while the table has no rows, so counters already stored survive
		// later constructions; the unique index on TRACE_POINT means two constants with the same
		// value would collide.
		if (this.tableRows(TABLE_USER_TRACE, "") <= 0) {
			//UserTraceConstants
			UserTraceConstants userTraceTypeConstant = new UserTraceConstants();
			Field[] fieldArray = userTraceTypeConstant.getClass().getFields();
			
			//Begin
			this.begin();
			for (Field field : fieldArray) {
				try {
					// Non-String fields are skipped; each String value becomes a TRACE_POINT whose
					// two counters start at 0.
					Object filedObject = field.get(userTraceTypeConstant);
					if (filedObject instanceof String) {
						ContentValues dbItems = new ContentValues();
						dbItems.put("TRACE_POINT", filedObject.toString());
						dbItems.put("TRACE_COUNT", 0);
						dbItems.put("TRACE_COUNT_ONSUBMIT", 0);
						//Insert into database
						this.insert(TABLE_USER_TRACE, dbItems);
					}
				} catch (IllegalArgumentException e) {
					AppUtil.print(e);
				} catch (IllegalAccessException e) {
					AppUtil.print(e);
				}
			}
			//Commit
			this.commit();
		}
	}
}
