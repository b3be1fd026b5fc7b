package ks.cm.antivirus.antitheft.request;

import java.util.Map;

import com.google.android.gcm.GCMRegistrar;
import ks.cm.antivirus.main.GlobalPref;
import ks.cm.antivirus.main.MobileDubaApplication;

/**
 * Asks the server for the device's current state after a pushed command came too late; the answer's "state" holds "lock" and "wipe".
 */
public class ExpiredCommandRequest extends AntiTheftRequest {

    public ExpiredCommandRequest() {

    }

    @Override
    protected String getCmd() {
        return "expired";
    }

    @Override
    protected void fillParams(Map<String, String> params) {
        params.put("email", GlobalPref.getInstance().getAntiThiefGcmEmail());
        params.put("regid", nonNull(GCMRegistrar.getRegistrationId(MobileDubaApplication.getInstance())));
        params.put("token", TokenUtil.getToken());
    }
}
