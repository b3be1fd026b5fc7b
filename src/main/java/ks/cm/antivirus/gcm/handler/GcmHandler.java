/*
 * Callbacks that GCMIntentService passes on to each handler: incoming messages and registration id
 * changes.
 */
package ks.cm.antivirus.gcm.handler;

import android.content.Context;
import android.content.Intent;

public interface GcmHandler {
    void onMessage(Context context, Intent intent);

    void onRegistered(Context context, String registrationId);

    void onUnregistered(Context context, String registrationId);
}
