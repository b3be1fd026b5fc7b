package ks.cm.antivirus.antitheft;

import ks.cm.antivirus.antitheft.gcm.AccountRegistrar;
import ks.cm.antivirus.main.GlobalPref;
import ks.cm.antivirus.support.ResultCallback;

    /**
     * Errors are ignored. A message is passed to AccountRegistrar, and success stores the current
     * time in GlobalPref.
     */
    class AntiTheftRequestCallback implements ResultCallback {
        final AntitheftFeature owner;

        AntiTheftRequestCallback(final AntitheftFeature owner) {
            this.owner = owner;
        }

        @Override
        public void onError(Exception p0) {
        }

        @Override
        public void onMessage(String param1) {
            AccountRegistrar.registerAccount(param1);
        }

        @Override
        public void onSuccess() {
            GlobalPref.getInstance().setGcmRegisterTime2(System.currentTimeMillis());
        }
    }
