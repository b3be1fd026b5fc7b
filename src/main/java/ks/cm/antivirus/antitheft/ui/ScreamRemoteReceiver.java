/*
 * Finishes ScreamRemoteActivity when any broadcast it is registered for arrives, reporting the
 * event through reportUserTest first.
 */
package ks.cm.antivirus.antitheft.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ScreamRemoteReceiver extends BroadcastReceiver {
	final ScreamRemoteActivity activity;

    ScreamRemoteReceiver(final ScreamRemoteActivity activity)
	{
		this.activity=activity;
	}

    @Override
    public void onReceive(Context context, Intent intent) 
    {
        // mStartScreamTime is divided by 1000 and truncated to int, so 12345 becomes 12; 7 is
        // passed as given.
        activity.reportUserTest(true, (int) (activity.mStartScreamTime/1000), 7);
        activity.finish();
    }
}
