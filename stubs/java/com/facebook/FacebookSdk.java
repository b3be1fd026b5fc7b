/*
 * Stand-in for Facebook's Android SDK entry point (com.facebook.FacebookSdk): remembers the
 * application context that the other stand-ins work with.
 */
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    private static volatile Context sContext;

    private FacebookSdk() {
    }

    public static synchronized void sdkInitialize(Context context) {
        if (sContext == null) {
            sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }

    public static boolean isInitialized() {
        return sContext != null;
    }

    public static Context getApplicationContext() {
        if (sContext == null) {
            throw new FacebookException("The SDK has not been initialized, make sure to call FacebookSdk.sdkInitialize() first.");
        }
        return sContext;
    }
}
