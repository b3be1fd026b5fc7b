package com.cleanmaster.common;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;

/**
 * Starts activities for a result without letting a missing or refused target crash the caller.
 */
public class ActivityLauncher {

    /**
     * Returns false when the activity could not be started.
     */
    public static boolean startActivityForResult(Activity activity, Intent intent, int requestCode) {
        try {
            activity.startActivityForResult(intent, requestCode);
            return true;
        } catch (ActivityNotFoundException | SecurityException e) {
            return false;
        }
    }
}
