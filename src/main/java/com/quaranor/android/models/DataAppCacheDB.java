package com.quaranor.android.models;

/**
 * Data provider, SQLite Database, cache db
 */
public class DataAppCacheDB extends Data51JobDB {
 
	private static final String NAME_OF_DB = "51job-cache.db";
	
	public DataAppCacheDB() {
		super(NAME_OF_DB);
	}
}
