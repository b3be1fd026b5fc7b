/*
 * Broadcast receiver that tells the GCM library to deliver its intents to GCMIntentService.
 */
package ks.cm.antivirus.gcm;

import android.content.Context;

import com.google.android.gcm.GCMBroadcastReceiver;

public class GCMRecevier extends GCMBroadcastReceiver {
    /**
     * A fully qualified class name, so it must be changed if GCMIntentService is renamed or moved.
     */
    private static final String GCM_SERVICE_CLASS = "ks.cm.antivirus.gcm.GCMIntentService";

    @Override
    protected String getGCMIntentServiceClassName(Context context) {
        return GCM_SERVICE_CLASS;
    }

}
