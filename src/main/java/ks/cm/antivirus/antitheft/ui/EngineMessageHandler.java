/*
 * Forwards each message to the activity's handleEngineMessage. It holds the activity only through
 * a weak reference so queued messages do not keep it alive, and messages that arrive after the
 * activity has been collected are dropped.
 */
package ks.cm.antivirus.antitheft.ui;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

class EngineMessageHandler extends Handler {
    private final WeakReference<ProAntitheftMainActivity> activityRef;

    public EngineMessageHandler(ProAntitheftMainActivity activity) {
        super();
        this.activityRef = new WeakReference<ProAntitheftMainActivity>( activity );
    }

    @Override
    public void handleMessage( Message msg ) {
        super.handleMessage( msg );

        ProAntitheftMainActivity activity = this.activityRef.get();
        if ( activity != null ) {
           activity.handleEngineMessage( msg ); 
        }
    }
}
