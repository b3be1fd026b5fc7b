package com.drarivik.cmbackupsdk;

import android.content.Context;

import com.drarivik.cyrero.sdk.platform.ContextProvider;

/**
 * Hands the SDK and its screens the application context that the host stored in
 * BackupSdk.appContext.
 */
public class EngineFactory implements ContextProvider {
	private static final EngineFactory instance = new EngineFactory();

	public static EngineFactory getInstance() {
		return instance;
	}

	@Override
	public Context getContext() {
		return BackupSdk.appContext;
	}
}
