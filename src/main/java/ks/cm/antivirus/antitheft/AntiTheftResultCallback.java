/*
 * Carries a pattern string and saves it as the last synced lock pattern once a result reports
 * success. A null or failed result leaves the stored pattern unchanged, and cmd is not checked, so
 * any command's success counts.
 */
package ks.cm.antivirus.antitheft;

import ks.cm.antivirus.antitheft.bean.HandleResultBean;
import ks.cm.antivirus.antitheft.request.AntiTheftCallback;
import ks.cm.antivirus.applock.lockpattern.PatternStorage;

   class AntiTheftResultCallback implements AntiTheftCallback {
        final AntitheftFeature owner;
        final String pattern;

        AntiTheftResultCallback(final AntitheftFeature owner, final String pattern) {
            this.owner = owner;
            this.pattern = pattern;
        }

        @Override
        public void onResult(String cmd, HandleResultBean result) {
            if(result != null && result.isSuccess()) {
                PatternStorage.getInstance().setLastSyncLockPattern(pattern);
            }
        }
    }
