/*
 * Reads and writes one named preference file, choosing a route on every call. When
 * ProcessRole.isDefendProcess() returns true, the local PreferenceHelper handles the call;
 * otherwise the call goes to the static CmbSdkConfigProvider methods with the context and the file
 * name. Getters and setters pair up per type, and both routes receive the same key and value or
 * default.
 */
package com.drarivik.cmbackupsdk.config;

import android.content.Context;

import com.drarivik.cmbackupsdk.ProcessRole;
import com.drarivik.cmbackupsdk.provider.CmbSdkConfigProvider;
import com.drarivik.common.util.PreferenceHelper;

public class ProviderConfigStore implements ConfigStore {
	/**
	 * Opened in the constructor of every instance but used only when the current process is the
	 * defend process; getName reads it on either route.
	 */
	private PreferenceHelper store = null;
	/**
	 * Passed to the provider on each call made outside the defend process, so that both routes
	 * address the same named file.
	 */
	private String prefsName = null;
	private Context context;

	public ProviderConfigStore(String prefsName,Context context) {
		this.prefsName = prefsName;
		this.store = new PreferenceHelper(prefsName, context);
		this.context = context;
	}

	@Override
	public String getName() {
		return store.getName();
	}

	@Override
	public long getLong(String key, long defaultValue) {
		// The same key and default go down either route; only the backend that answers differs.
		long val = ProcessRole.isDefendProcess() ? store.getLong(key,
				defaultValue) : CmbSdkConfigProvider.getLongValue(context, key,defaultValue,
				prefsName);
		return val;
	}
	
	@Override
	public boolean getBoolean(String key, boolean defaultValue) {
        boolean val = ProcessRole.isDefendProcess() ? store.getBoolean(key, defaultValue)
                :  CmbSdkConfigProvider.getBooleanValue(context, key, defaultValue,prefsName);
        return val;
	}

	@Override
	public int getInt(String key, int defaultValue) {
        int val = ProcessRole.isDefendProcess() ? store.getInt(key, defaultValue)
                : CmbSdkConfigProvider.getIntValue(context, key, defaultValue,prefsName);
        return val;
	}

	@Override
	public String getString(String key, String defaultValue) {
        String val = ProcessRole.isDefendProcess() ? store.getString(key, defaultValue)
                : CmbSdkConfigProvider.getStringValue(context, key, defaultValue,prefsName);
        return val;
	}

	@Override
	public void setBoolean(String key, boolean value) {
		// Writes use the same check as reads, so a setter and a getter called in the same process
		// take the same route as long as isDefendProcess gives the same answer.
		if(ProcessRole.isDefendProcess())
			store.putBoolean(key, value);
		else
			CmbSdkConfigProvider.setBooleanValue(context,key,value,prefsName);
		
	}

	@Override
	public void setLong(String key, long value) {
		if(ProcessRole.isDefendProcess())
			store.putLong(key,value);
		else
			CmbSdkConfigProvider.setLongValue(context,key,value,prefsName);
		
	}

	@Override
	public void setInt(String key, int value) {
		if(ProcessRole.isDefendProcess())
			store.putInt(key,value);
		else
			CmbSdkConfigProvider.setIntValue(context,key,value,prefsName);
		
	}

	@Override
	public void setString(String key, String value) {
		if(ProcessRole.isDefendProcess())
			store.putString(key,value);
		else
			CmbSdkConfigProvider.setStringValue(context,key,value,prefsName);
	}


}
