/*
 * Empties the binary, integer and string value tables of both the dictionary DB and the cache DB,
 * so their contents must be fetched again. The core DB that holds upgrade state is not touched
 * here.
 */
package com.quaranor.android.business;

import com.quaranor.android.models.DataAppCacheDB;
import com.quaranor.android.models.DataAppDictDB;
import com.quaranor.android.util.AppCoreInfo;

public class DB_clean_cache {
	
	
	public static void cleanAppCache(){
		
		DataAppDictDB dict_db = AppCoreInfo.getDictDB();
		dict_db.truncateTable("DATA_BIN_VALUE");
		dict_db.truncateTable("DATA_INT_VALUE");
		dict_db.truncateTable("DATA_STR_VALUE");
		
		DataAppCacheDB cache_db = AppCoreInfo.getCacheDB();
		cache_db.truncateTable("DATA_BIN_VALUE");
		cache_db.truncateTable("DATA_INT_VALUE");
		cache_db.truncateTable("DATA_STR_VALUE");
	}

}
