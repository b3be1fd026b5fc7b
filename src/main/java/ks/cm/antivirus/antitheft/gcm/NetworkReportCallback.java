/*
 * Records the task's token as last synced only when the sync succeeds, so syncTokenIfChanged keeps
 * scheduling syncs until one succeeds.
 */
package ks.cm.antivirus.antitheft.gcm;

import ks.cm.antivirus.antitheft.bean.HandleResultBean;
import ks.cm.antivirus.antitheft.request.AntiTheftCallback;
import ks.cm.antivirus.main.GlobalPref;

class NetworkReportCallback implements AntiTheftCallback {
    final NetworkReportTask outer;

    NetworkReportCallback(NetworkReportTask outer) {
        this.outer = outer;
    }

    @Override
    public void onResult(String action, HandleResultBean bean) {

        if (bean != null && bean.isSuccess()) {

            // 报告成功才记录
            GlobalPref.getInstance().setLastSyncedToken(outer.token);
        }
    }
}
