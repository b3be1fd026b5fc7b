/*
 * Shares typed settings across processes through a ContentProvider. The static helpers pack type,
 * key and value into ContentValues and address a named ConfigStore by appending its name to the
 * provider's base URI. Writes go through update, which calls the store's setter. Reads go through
 * insert, which looks the value up with the caller's default and returns it as the last path
 * segment of a new URI; the helper cuts that segment off and parses it. Store names resolve
 * through getConfigMap, which registers two stores under their own names on first use.
 */
package com.drarivik.cmbackupsdk.provider;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.drarivik.cmbackupsdk.BackupSdk;
import com.drarivik.cmbackupsdk.ProcessRole;
import com.drarivik.cmbackupsdk.config.CmbSdkPrefs;
import com.drarivik.cmbackupsdk.config.ConfigManager;
import com.drarivik.cmbackupsdk.config.ConfigStore;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CmbSdkConfigProvider extends ContentProvider {
	/**
	 * Type codes sent in the "type" extra. insert and update branch on them, and a code that
	 * matches none leaves the store untouched.
	 */
	private static final int TYPE_BOOLEAN = 1;
	private static final int TYPE_INT = 2;
	private static final int TYPE_LONG = 3;
	private static final int TYPE_STRING = 4;
	
	private static boolean s_bFixedSysBug = false;
	private static Object s_LockFixedBug = new Object() ;
	private static String EXTRA_TYPE = "type";
	private static String EXTRA_KEY = "key";
	private static String EXTRA_VALUE = "value";
	public static Context mContext = null;
	private Map<String, ConfigStore> mConfigMap;

	/**
	 * The authority is the "authorities_prefix" meta-data value placed before the class's full
	 * name. Missing meta-data, a missing key or a failed lookup all give an empty prefix.
	 */
	private static Uri getContentUri(Context context){
		String authoritiesPrefix = "";
		try {
			Bundle metaBudle = context.getPackageManager()
			                      .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
			if(metaBudle == null){
				return Uri.parse("content://"+ authoritiesPrefix +"com.drarivik.cmbackupsdk.provider.CmbSdkConfigProvider");
			}
			
			authoritiesPrefix = metaBudle.getString("authorities_prefix");
			
  } catch (Exception e) {
    e.printStackTrace();
  }
		if(authoritiesPrefix == null)
			authoritiesPrefix = "";
		return Uri.parse("content://"+ authoritiesPrefix +"com.drarivik.cmbackupsdk.provider.CmbSdkConfigProvider");
	}
	
	/**
	 * Adds one for the slash that convertUri puts after the base, so the result is the index where
	 * the appended segment starts. With an empty prefix the base is 64 characters long, so
	 * segments begin at index 65.
	 */
	private static int getContentUriLength(Context context){
		return getContentUri(context).toString().length() + 1;
	}
	
	/**
	 * Synchronized, so concurrent first calls cannot build two maps. A name that is not one of the
	 * two registered stores makes insert and update return early.
	 */
	private synchronized Map<String, ConfigStore> getConfigMap(){
        if (mConfigMap == null) {
            mConfigMap = new HashMap<String, ConfigStore>();
            ConfigStore configStore = CmbSdkPrefs.getInstance().getStore();
            ConfigStore cmbConfigStore = ConfigManager.getInstance(getContext()).getPreferences();
            mConfigMap.put(configStore.getName(), configStore);
            mConfigMap.put(cmbConfigStore.getName(), cmbConfigStore);
        }
        return mConfigMap;    
    }

	@Override
	public boolean onCreate() {
		ProcessRole.setDefendProcess();
		
		mContext = getContext();
		return true;
	}

	/**
	 * The resolver comes from BackupSdk.appContext, not from the context passed to the helpers,
	 * which only builds the URI. That field must therefore be set before any helper runs.
	 */
	private static ContentResolver getCr() {
		return BackupSdk.appContext.getContentResolver();
	}
	
	public static Uri convertUri(Context context, String key) {
		return Uri.parse(getContentUri(context) + "/" + key);
	}
	
  /**
   * Returns everything after the base URI and its slash. On incoming calls that is the store name;
   * on URIs returned by insert it is the encoded value.
   */
  private static String splitConfigParam(Context context, Uri uri) {
    return uri.toString().substring(getContentUriLength(context));
  }
  
  /**
   * 仅一次：在 API 16-18 上获取一个 ContentProviderClient，以规避系统 provider 的问题。
   * @param uri
   */
  private static void fixProviderSystemBug(Uri uri) {
    synchronized (s_LockFixedBug) {
      // The flag is set before the version check, so on other API levels the first call only marks
      // the step as done. The lock stops concurrent first callers from acquiring a client twice.
      if (!s_bFixedSysBug) {
        s_bFixedSysBug = true;
        if (Build.VERSION.SDK_INT >= 16 && Build.VERSION.SDK_INT <= 18) {
            getCr().acquireContentProviderClient(uri);
        }
      }
    }
  }

	/**
	 * Every write helper follows the same path: build the typed values, target the store named by
	 * processName, run the one-time client acquisition, then call update. Any exception from the
	 * resolver is swallowed, so a failed write is silent and the stored value stays unchanged.
	 */
	public static void setBooleanValue(Context context, final String key, final boolean value,
			String processName) {
		ContentValues values = new ContentValues();
		values.put(EXTRA_TYPE, TYPE_BOOLEAN);
		values.put(EXTRA_KEY, key);
		values.put(EXTRA_VALUE, value);
		Uri uri = convertUri(context, processName);
		fixProviderSystemBug(uri);
		try {
          getCr().update(uri, values, null, null);
        } catch (Exception e) {
        }
	}

	public static void setLongValue(Context context, final String key, final long value,
			String processName) {
		ContentValues values = new ContentValues();
		values.put(EXTRA_TYPE, TYPE_LONG);
		values.put(EXTRA_KEY, key);
		values.put(EXTRA_VALUE, value);
		Uri uri = convertUri(context, processName);
		fixProviderSystemBug(uri);
		try {
          getCr().update(uri, values, null, null);
        } catch (Exception e) {
        }
	}

	public static void setIntValue(Context context, final String key, final int value,
			String processName) {
		ContentValues values = new ContentValues();
		values.put(EXTRA_TYPE, TYPE_INT);
		values.put(EXTRA_KEY, key);
		values.put(EXTRA_VALUE, value);
		Uri uri = convertUri(context, processName);
		fixProviderSystemBug(uri);
		try {
          getCr().update(uri, values, null, null);
        } catch (Exception e) {
        }
	}

	public static void setStringValue(Context context, final String key, String value,
			String processName) {
		ContentValues values = new ContentValues();
		values.put(EXTRA_TYPE, TYPE_STRING);
		values.put(EXTRA_KEY, key);
		values.put(EXTRA_VALUE, value);
		Uri uri = convertUri(context, processName);
		fixProviderSystemBug(uri);
		try {
          getCr().update(uri, values, null, null);
        } catch (Exception e) {
        }
	}
	
	
	public static void removes(final Context context, final List<String> keys,
      final String configName) {
    if (keys == null || keys.size() == 0)
      return;
    // Builds a selection such as key='a' OR key='b', with each key placed verbatim between quotes.
    // A null or empty list returns before any provider call.
    StringBuffer where = new StringBuffer();
    for (String key : keys) {
      if (where.length() > 0)
        where.append(" OR ");

      where.append(EXTRA_KEY);
      where.append("='");
      where.append(key);
      where.append("'");
    }
    Uri uri = convertUri(context, configName);
    fixProviderSystemBug(uri);
    try {
      getCr().delete(uri, where.toString(), null);
    } catch (Exception e) {
    }
  }

	/**
	 * Reads use insert as a query. The default travels in the "value" extra, so the store can
	 * answer with it when the key is absent. A null result, caused by a failure or an unknown
	 * store, keeps defValue, and so does an empty or "null" segment.
	 */
	public static long getLongValue(Context context, final String key, final long defValue,
			String processName) {
		ContentValues values = new ContentValues();
		values.put(EXTRA_TYPE, TYPE_LONG);
		values.put(EXTRA_KEY, key);
		values.put(EXTRA_VALUE, defValue);
		Uri uri = null;
		Uri uri1 = convertUri(context, processName);
		fixProviderSystemBug(uri1);
		try {
          uri = getCr().insert(uri1, values);
        } catch (Exception e) {
        }
		long value = defValue;
		if (uri != null) {
			String val = splitConfigParam(context, uri);
			if (!TextUtils.isEmpty(val) && !TextUtils.equals(val, "null")) {
				value = Long.valueOf(val);
			}
		}
		return value;
	}

	public static boolean getBooleanValue(Context context, final String key, final boolean defValue,
			String processName) {
		ContentValues values = new ContentValues();
		values.put(EXTRA_TYPE, TYPE_BOOLEAN);
		values.put(EXTRA_KEY, key);
		values.put(EXTRA_VALUE, defValue);

		Uri uri = null;
		Uri uri1 = convertUri(context, processName);
		fixProviderSystemBug(uri1);
		try {
          uri = getCr().insert(uri1, values);
        } catch (Exception e) {
        }
		boolean value = defValue;
		if (uri != null) {
			String val = splitConfigParam(context, uri);
			if (!TextUtils.isEmpty(val) && !TextUtils.equals(val, "null")) {
				// Boolean.valueOf gives true only for "true", ignoring case, so any other segment
				// reads as false.
				value = Boolean.valueOf(val);
			}
		}
		return value;
	}

	public static int getIntValue(Context context, final String key, final int defValue,
			String processName) {
		ContentValues values = new ContentValues();
		values.put(EXTRA_TYPE, TYPE_INT);
		values.put(EXTRA_KEY, key);
		values.put(EXTRA_VALUE, defValue);
		
		Uri uri = null;
		Uri uri1 = convertUri(context, processName);
		fixProviderSystemBug(uri1);
		try {
          uri = getCr().insert(uri1, values);
        } catch (Exception e) {
        }
		int value = defValue;
		if (uri != null) {
			String val = splitConfigParam(context, uri);
			if (!TextUtils.isEmpty(val) && !TextUtils.equals(val, "null")) {
				value = Integer.valueOf(val);
			}
		}
		return value;
	}

	public static String getStringValue(Context context, final String key,
			final String defValue, String processName) {
		ContentValues values = new ContentValues();
		values.put(EXTRA_TYPE, TYPE_STRING);
		values.put(EXTRA_KEY, key);
		values.put(EXTRA_VALUE, defValue);
		
		Uri uri = null;
		Uri uri1 = convertUri(context, processName);
		fixProviderSystemBug(uri1);
		try {
          uri = getCr().insert(uri1, values);
        } catch (Exception e) {
        }

		String value = defValue;
		if (uri != null) {
			String val = splitConfigParam(context, uri);
			if (!TextUtils.isEmpty(val) && !TextUtils.equals(val, "null")) {
				// If the store returns null for the string, concatenation in insert turns it into
				// "null". The check above maps that back to defValue.
				value = String.valueOf(val);
			}
		}
		return value;
	}

	

	/**
	 * Reads go through insert, so query returns no cursor.
	 */
	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		return null;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		ProcessRole.ensureDefendProcess();
		String configName = splitConfigParam(getContext(), uri);
		
    ConfigStore localConfigStore = getConfigMap().get(configName);
    if (localConfigStore == null) {
      return null;
    }

    int type = values.getAsInteger(EXTRA_TYPE);
    
		// Appending to "" turns the looked-up value into text. For example, an int 42 becomes
		// "42", the returned URI ends in "/42", and getIntValue parses it back.
		String result = "";
		if(type == TYPE_BOOLEAN){
			result = result + localConfigStore.getBoolean(values.getAsString(EXTRA_KEY),values.getAsBoolean(EXTRA_VALUE));
		}else if(type == TYPE_STRING){
			result = result + localConfigStore.getString(values.getAsString(EXTRA_KEY),values.getAsString(EXTRA_VALUE));
		}else if(type == TYPE_INT){
			result = result + localConfigStore.getInt(values.getAsString(EXTRA_KEY), values.getAsInteger(EXTRA_VALUE));
		}else if(type == TYPE_LONG) {
			result = result + localConfigStore.getLong(values.getAsString(EXTRA_KEY), values.getAsLong(EXTRA_VALUE));
		}
		return convertUri(getContext(), result);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		ProcessRole.ensureDefendProcess();
		String configName = splitConfigParam(getContext(), uri);

    ConfigStore localConfigStore = getConfigMap().get(configName);
    // An unknown store name reports zero rows. Any known store reports one row, even when the type
    // code matched no branch.
    if (localConfigStore == null) {
      return 0;
    }

    int type = values.getAsInteger(EXTRA_TYPE);
    if (type == TYPE_BOOLEAN) {
      localConfigStore.setBoolean(values.getAsString(EXTRA_KEY),
          values.getAsBoolean(EXTRA_VALUE));
    } else if (type == TYPE_STRING) {
      localConfigStore.setString(values.getAsString(EXTRA_KEY), values.getAsString(EXTRA_VALUE));
    } else if (type == TYPE_INT) {
      localConfigStore.setInt(values.getAsString(EXTRA_KEY),
          values.getAsInteger(EXTRA_VALUE));
    } else if (type == TYPE_LONG) {
      localConfigStore.setLong(values.getAsString(EXTRA_KEY),
          values.getAsLong(EXTRA_VALUE));
    }

		return 1;
	}

}
