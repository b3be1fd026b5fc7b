/*
 * On any broadcast it receives, it reports a user test result to the ScreamActivity, stops the
 * alarm and finishes the activity, in that order.
 */
package ks.cm.antivirus.antitheft.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ScreamStopReceiver extends BroadcastReceiver {
    final ScreamActivity activity;

    ScreamStopReceiver(ScreamActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive( Context context, Intent intent ) {
        this.activity.reportUserTest( true, 0, 7 );
        activity.stopAlarm(); 
        activity.finish();
    }
}
