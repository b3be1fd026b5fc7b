/*
 * Registers a broadcast receiver whose onReceive ignores every delivered intent and does nothing.
 */
package com.drarivik.cyrero.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class MmsReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
