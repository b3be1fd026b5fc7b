/*
 * Stand-in for Facebook's Android SDK AppEventsLogger (com.facebook.appevents): counts the app's
 * sessions (an activation opens one, a deactivation closes it) in the app's own preferences and
 * sends nothing anywhere.
 */
package com.facebook.appevents;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;

public final class AppEventsLogger {
    private static final String PREFS = "com.facebook.appevents";

    private AppEventsLogger() {
    }

    public static void activateApp(Context context) {
        SharedPreferences prefs = prefs(context);
        if (prefs.getLong("sessionStart", -1) < 0) {
            prefs.edit().putLong("sessionStart", SystemClock.elapsedRealtime())
                    .putInt("sessions", prefs.getInt("sessions", 0) + 1).apply();
        }
    }

    public static void deactivateApp(Context context) {
        SharedPreferences prefs = prefs(context);
        long start = prefs.getLong("sessionStart", -1);
        if (start >= 0) {
            long length = Math.max(0, SystemClock.elapsedRealtime() - start);
            prefs.edit().remove("sessionStart")
                    .putLong("sessionsLength", prefs.getLong("sessionsLength", 0) + length).apply();
        }
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
