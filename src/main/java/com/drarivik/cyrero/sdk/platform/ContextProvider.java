/*
 * Supplies the Android Context and is registered through SdkRegistry.setContextProvider.
 */
package com.drarivik.cyrero.sdk.platform;

import android.content.Context;

public interface ContextProvider {
	Context getContext();
}
