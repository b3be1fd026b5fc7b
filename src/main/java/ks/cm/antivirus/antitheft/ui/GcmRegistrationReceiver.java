/*
 * Receives GCM registration results for an AntiTheftCheckFragment while its loading view is
 * showing. On success it finishes activation, updates the cards and moves to the next page, but
 * only when a GCM email is stored. On failure it clears the stored email and shows the failure
 * dialog. Either error action shows that dialog and clears activation.
 */
package ks.cm.antivirus.antitheft.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import ks.cm.antivirus.main.GlobalPref;

class GcmRegistrationReceiver extends BroadcastReceiver {
    final AntiTheftCheckFragment owner;

    GcmRegistrationReceiver( AntiTheftCheckFragment owner ) {
        this.owner = owner;
    }

    @Override
    public void onReceive( Context context, Intent intent ) {
        String action = intent.getAction();
        // Broadcasts that arrive after the loading view is gone are ignored. Each branch dismisses
        // it, so only one result is acted on per showing.
        if ( owner.loadingView.isLoading() ) {
            if ( "gcm_regist_suc".equals( action ) ) {
                // A success broadcast with no stored email only hides the loading view, with no
                // activation and no dialog.
                if( !TextUtils.isEmpty( GlobalPref.getInstance().getAntiThiefGcmEmail() ) ) {
                    owner.finishActivation();
                    owner.updateCardStates();
                    owner.goToNextPage();
                }
                owner.loadingView.hide();
            } else if ( "gcm_regist_fail".equals( action ) ) {
                GlobalPref.getInstance().setAntiThiefGcmEmail("");
                owner.showActivateFailedDialog();
                owner.loadingView.hide();
            } else if ( "gcm_regist_err".equals( action ) ) {
                owner.loadingView.hide();
                owner.showActivateFailedDialog();
                owner.clearActivation();
            } else if ( "gcm_regist_err2".equals( action ) ) {
                owner.loadingView.hide();
                owner.showActivateFailedDialog();
                owner.clearActivation();
            }
        }
    }
}
