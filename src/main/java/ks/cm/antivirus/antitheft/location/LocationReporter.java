package ks.cm.antivirus.antitheft.location;

import ks.cm.antivirus.antitheft.bean.HandleResultBean;
import ks.cm.antivirus.antitheft.request.AntiTheftCallback;
import ks.cm.antivirus.antitheft.request.ReportRequest;

/**
 * Sends the last saved position of the phone to the anti-theft server (as a locate report,
 * "1001"), so that the find-phone page shows it. One listener is kept for all uploads; a screen
 * that goes away clears it with setCallback(null).
 */
public class LocationReporter {
    private static AntiTheftCallback sCallback;

    public void setCallback(AntiTheftCallback callback) {
        sCallback = callback;
    }

    /** Uploads the saved position; a non-null callback replaces the kept listener first. */
    public void upload(AntiTheftCallback callback) {
        if (callback != null) {
            setCallback(callback);
        }
        new ReportRequest("1001").send(new AntiTheftCallback() {
            @Override
            public void onResult(String cmd, HandleResultBean result) {
                AntiTheftCallback listener = sCallback;
                if (listener != null) {
                    listener.onResult(cmd, result);
                }
            }
        });
    }
}
