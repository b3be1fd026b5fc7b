package com.cleanmaster.security.util;

import android.content.Intent;

/**
 * Guards components that other apps can start.
 */
public class SecurityCheckUtil {

    /**
     * Unparcels the intent's extras at once; extras that cannot be read (a class this app does not
     * have, a malformed parcel) are dropped, so that later reads of the intent do not crash.
     */
    public static void checkIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        try {
            intent.hasExtra(null);
        } catch (RuntimeException e) {
            intent.replaceExtras((android.os.Bundle) null);
        }
    }
}
