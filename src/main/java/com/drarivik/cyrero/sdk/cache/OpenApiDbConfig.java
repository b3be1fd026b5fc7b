/*
 * Supplies the database name, schema version and table callback classes that the table classes
 * pass to BaseDao. getInstance lazily creates one shared object.
 */
package com.drarivik.cyrero.sdk.cache;

import com.drarivik.cyrero.sdk.database2.DatabaseCallback;
import com.drarivik.cyrero.sdk.database2.DatabaseConfig;

import java.util.ArrayList;
import java.util.List;

public class OpenApiDbConfig implements DatabaseConfig {
	private static OpenApiDbConfig instance = null;

	private OpenApiDbConfig() {
	}

	public static OpenApiDbConfig getInstance() {
		if (instance == null) {
			instance = new OpenApiDbConfig();
		}
		return instance;
	}

	@Override
	public String getName() {
		return "cm_backup_sdk_openapi.db";
	}

	@Override
	public String getTag() {
		return null;
	}

	@Override
	public int getVersion() {
		return 2;
	}

	@Override
    public List<Class<? extends DatabaseCallback>> getCallbacks() {
    	// The generic bound means each listed table class is a DatabaseCallback through BaseDao. A
    	// new list is built on every call, so a caller may change it without affecting later
    	// calls.
    	List<Class<? extends DatabaseCallback>> list = new ArrayList<Class<? extends DatabaseCallback>>();
        list.add(AccountTable.class);
        list.add(FileVersionTable.class);
        list.add(FileListTable.class);
        list.add(EntryVersionTable.class);
        list.add(EntryCache.class);
        return list;
    }
}
