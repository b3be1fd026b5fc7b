package ks.cm.antivirus.antitheft.request;

import java.util.Map;

import com.google.android.gcm.GCMRegistrar;
import ks.cm.antivirus.main.GlobalPref;
import ks.cm.antivirus.main.MobileDubaApplication;

/**
 * Tells the server that a command was carried out on the device itself (by SMS, or an unlock on the lock screen).
 */
public class ReportRequest extends AntiTheftRequest {
    private final String cmd;

    public ReportRequest(String cmd) {
        this.cmd = cmd;
    }

    @Override
    protected String getCmd() {
        return cmd;
    }

    @Override
    protected void fillParams(Map<String, String> params) {
        params.put("email", GlobalPref.getInstance().getAntiThiefGcmEmail());
        params.put("regid", nonNull(GCMRegistrar.getRegistrationId(MobileDubaApplication.getInstance())));
        params.put("status", "1");
        params.put("token", TokenUtil.getToken());
        if ("1001".equals(cmd)) {
            // A locate carries the position saved last: longitude&latitude&accuracy&time.
            params.put("location", GlobalPref.getInstance().getAntiThiefGcmLocation());
        }
    }
}
