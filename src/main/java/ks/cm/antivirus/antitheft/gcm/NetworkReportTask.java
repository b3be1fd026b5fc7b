/*
 * Sends a SyncRequest when Wi-Fi or mobile data is switched on, and hands its token to
 * NetworkReportCallback so it is recorded only on success.
 */
package ks.cm.antivirus.antitheft.gcm;

import ks.cm.antivirus.antitheft.request.SyncRequest;
import ks.cm.antivirus.main.MobileDubaApplication;

final class NetworkReportTask implements Runnable {
    final String token;

    NetworkReportTask(String token) {
        this.token = token;
    }

    @Override
    public void run() {

        // 必须是移动网络或者Wifi上报
        if (NetworkStateUtil.isWifiEnabled(MobileDubaApplication.getInstance())
                || NetworkStateUtil.isMobileDataEnabled(MobileDubaApplication.getInstance())) {

            SyncRequest sync = new SyncRequest(0);
            sync.send(new NetworkReportCallback(this));
        }
    }
}
