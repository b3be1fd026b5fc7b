/*
 * Stand-in for the legacy GCM client library's GCMBroadcastReceiver (com.google.android.gcm):
 * hands every REGISTRATION and RECEIVE intent to the app's GCMBaseIntentService.
 */
package com.google.android.gcm;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

public class GCMBroadcastReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {
        String className = getGCMIntentServiceClassName(context);
        context.startService(new Intent(intent).setComponent(new ComponentName(context.getPackageName(), className)));
        setResult(android.app.Activity.RESULT_OK, null, null);
    }

    /** The service that handles the intents; by default "<package>.GCMIntentService". */
    protected String getGCMIntentServiceClassName(Context context) {
        return context.getPackageName() + ".GCMIntentService";
    }
}
