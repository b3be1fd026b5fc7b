/*
 * Request callback: errors are ignored, a received message is passed to
 * AccountRegistrar.registerAccount, and success stores the current time through
 * setGcmRegisterTime2.
 */
package ks.cm.antivirus.antitheft;

import ks.cm.antivirus.antitheft.gcm.AccountRegistrar;
import ks.cm.antivirus.main.GlobalPref;
import ks.cm.antivirus.support.ResultCallback;

    class AntiTheftRequestCallback implements ResultCallback {
        final AntitheftFeature owner;

        AntiTheftRequestCallback(final AntitheftFeature owner) {
            this.owner = owner;
        }

        @Override
        public void onError(Exception error) {
        }

        @Override
        public void onMessage(String msg) {
            AccountRegistrar.registerAccount(msg);
        }

        @Override
        public void onSuccess() {
            GlobalPref.getInstance().setGcmRegisterTime2(System.currentTimeMillis());
        }
    }
