/*
 * Stores latest and local version strings per data type in the private version_info preferences
 * file. Only contact, SMS, call log, group, MMS and picture have keys. getLatestKey gives the
 * latest-version key, while the local keys are spelled out in getLocalVersion and setLocalVersion.
 * Writes use apply on Gingerbread and later and commit on older releases.
 */
package com.drarivik.cyrero.sdk.backup;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

public class SyncVersionStore{
	private Context context = null;
	private SharedPreferences prefs = null;
	
	public SyncVersionStore(Context context){
		this.context = context;
		prefs = this.context.getSharedPreferences("version_info", Context.MODE_PRIVATE);
	}
	
	/**
	 * Returns null when no version was stored for the type.
	 */
	public String getLatestVersion(DataType type){
		String result = null;
		if(context != null){
			result = prefs.getString(getLatestKey(type), null);
		}
		return result;
	}
	
	/**
	 * Returns the same version it was given, whether or not a write happened.
	 */
	public String setLatestVersion(String version,DataType type){
		if(context != null){
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString(getLatestKey(type), version);
			// apply writes to disk asynchronously; commit, used before Gingerbread, blocks until
			// the write is done.
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD){
				editor.apply();
			}else{
				editor.commit();
			}
		}
		return version;
	}

	/**
	 * Types with no case here, such as TYPE_CALENDAR, give null.
	 */
	public String getLatestKey(DataType type){
		String result = null;
		switch (type) {
		case TYPE_CONTACT:
			result = "SP11_LATEST_CONTACT";
			break;
		case TYPE_SMS:
			result = "SP11_LATEST_SMS";
			break;
		case TYPE_CALL_LOG:
			result = "SP11_LATEST_CALLOG";
			break;
		case TYPE_GROUP:
			result = "SP11_LATEST_GROUP";
			break;
		case TYPE_MMS:
			result = "SP11_LATEST_MMS";
			break;
		case TYPE_PICTURE:
			result = "SP11_LATEST_PICTURE";
			break;
		}
		return result;
	}
	
	public String getLocalVersion(DataType type){
		String result = null;
		if(context != null){
			switch (type) {
			case TYPE_CONTACT:
				result = prefs.getString("SP11_LOCAL_CONTACT", null);
				break;
			case TYPE_SMS:
				result = prefs.getString("SP11_LOCAL_SMS", null);
				break;
			case TYPE_CALL_LOG:
				result = prefs.getString("SP11_LOCAL_CALLOG", null);
				break;
			case TYPE_GROUP:
				result = prefs.getString("SP11_LOCAL_GROUP", null);
				break;
			case TYPE_MMS:
				result = prefs.getString("SP11_LOCAL_MMS", null);
				break;
			case TYPE_PICTURE:
				result = prefs.getString("SP11_LOCAL_PICTURE", null);
				break;
			}
		}
		return result;
	}
	
	/**
	 * For an unmapped type nothing is put, but the empty edit is still applied.
	 */
	public String setLocalVersion(String version, DataType type){
		if(context != null){
			SharedPreferences.Editor editor = prefs.edit();
			switch (type) {
			case TYPE_CONTACT:
				editor.putString("SP11_LOCAL_CONTACT",version);
				break;
			case TYPE_SMS:
				editor.putString("SP11_LOCAL_SMS",version);
				break;
			case TYPE_CALL_LOG:
				editor.putString("SP11_LOCAL_CALLOG",version);
				break;
			case TYPE_GROUP:
				editor.putString("SP11_LOCAL_GROUP",version);
				break;
			case TYPE_MMS:
				editor.putString("SP11_LOCAL_MMS",version);
				break;
			case TYPE_PICTURE:
				editor.putString("SP11_LOCAL_PICTURE",version);
				break;
			}
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD){
				editor.apply();
			}else{
				editor.commit();
			}
		}
		return version;
	}
	
	/**
	 * Removes all twelve latest and local keys plus SP11_CONTACT_COUNT, through a fresh handle on
	 * the same version_info file.
	 */
	public void clearVersions(){
		if(context != null){
			SharedPreferences prefs = context.getSharedPreferences("version_info", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = prefs.edit();
			editor.remove("SP11_CONTACT_COUNT");
			editor.remove("SP11_LATEST_SMS");
			editor.remove("SP11_LATEST_CALLOG");
			editor.remove("SP11_LATEST_CONTACT");
			editor.remove("SP11_LATEST_GROUP");
			editor.remove("SP11_LATEST_MMS");
			editor.remove("SP11_LATEST_PICTURE");
			editor.remove("SP11_LOCAL_SMS");
			editor.remove("SP11_LOCAL_CALLOG");
			editor.remove("SP11_LOCAL_CONTACT");
			editor.remove("SP11_LOCAL_GROUP");
			editor.remove("SP11_LOCAL_MMS");
			editor.remove("SP11_LOCAL_PICTURE");
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD){
				editor.apply();
			}else{
				editor.commit();
			}
		}
	}

}
