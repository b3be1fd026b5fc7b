/*
 * Adapts the backup SDK's ServiceStateListener. Start, stop and reset each forward to one
 * NotificationScheduler singleton method: onNewContact, onNewPhoto and onCallLogHangup. isActive
 * and isSuspended read the GlobalPref flags for anti-theft readiness and origin anti-theft user.
 * Every call reads the singletons afresh, so no state is held here apart from the owner.
 */
package ks.cm.antivirus.antitheft;

import com.drarivik.cmbackupsdk.control.ServiceStateListener;

import ks.cm.antivirus.main.GlobalPref;

   class ServiceStateCallback implements ServiceStateListener {

        final AntitheftFeature owner;

        ServiceStateCallback(final AntitheftFeature owner) {
            this.owner = owner;
        }

        @Override
        public void onStart() {
            NotificationScheduler.getInstance().onNewContact();
        }

        @Override
        public void onStop() {
            NotificationScheduler.getInstance().onNewPhoto();
        }

        @Override
        public boolean isActive() {
            GlobalPref pref = GlobalPref.getInstance();
            return pref.isAntiThiefReady();
        }

        @Override
        public boolean isSuspended() {
            final GlobalPref pref = GlobalPref.getInstance();
            return pref.isOriginAntitheftUser();
        }

        @Override
        public void onReset() {
            NotificationScheduler.getInstance().onCallLogHangup();
        }
    }
