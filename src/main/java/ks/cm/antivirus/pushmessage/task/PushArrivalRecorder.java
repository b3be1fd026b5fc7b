package ks.cm.antivirus.pushmessage.task;

import android.content.Context;

import ks.cm.antivirus.main.MobileDubaApplication;

/**
 * Keeps, per push id, how far the push got (1 = arrived) and when, in the "push_arrival"
 * preferences.
 */
public class PushArrivalRecorder {
    static final String PREFS = "push_arrival";

    public static void record(String pushId, int state) {
        MobileDubaApplication.getInstance().getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putString(pushId, state + ":" + System.currentTimeMillis()).apply();
    }
}
