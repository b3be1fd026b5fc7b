/*
 * Forwards a login broadcast to ContactsActivity.loginSuccess only when its int extra "result" is
 * 0; a missing extra reads as -1 and is ignored.
 */
package com.cyrero.contacts.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class LoginResultReceiver extends BroadcastReceiver {

    final ContactsActivity activity;
    
    LoginResultReceiver(ContactsActivity activity) {
        super();
        this.activity=activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if(intent.getIntExtra("result", -1)==0) {
            activity.loginSuccess();
        }
    }
}
