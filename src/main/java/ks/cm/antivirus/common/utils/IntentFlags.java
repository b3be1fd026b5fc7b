package ks.cm.antivirus.common.utils;

import android.content.Intent;

/**
 * Flags that every start of a lock screen carries: the lock screen stays out of the recent apps.
 */
public class IntentFlags {

    public static final int BASE_FLAGS = Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS;
}
