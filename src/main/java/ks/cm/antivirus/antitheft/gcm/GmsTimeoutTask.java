/*
 * Runs when a GmsLocationProvider timeout expires and reports its best location with TimeOut.
 */
package ks.cm.antivirus.antitheft.gcm;

class GmsTimeoutTask implements Runnable {
    final GmsLocationProvider host;

    GmsTimeoutTask(GmsLocationProvider host) {
        this.host = host;
    }

    @Override
    public void run() {
        host.notifyResult(host.lastLocation, LocationFailureReason.TimeOut);
    }
}
