package com.drarivik.cmbackupsdk.phototrims;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import java.util.List;

/**
 * Intent checks for the login helpers.
 */
class IntentUtils {

    /**
     * True when some activity on the device answers the intent, so starting it will not throw
     * ActivityNotFoundException. A null context or intent gives false.
     */
    static boolean canStartActivity(Context context, Intent intent) {
        if (context == null || intent == null) {
            return false;
        }
        List<ResolveInfo> matches = context.getPackageManager().queryIntentActivities(intent, 0);
        return matches != null && !matches.isEmpty();
    }
}
