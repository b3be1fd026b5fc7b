package ks.cm.antivirus.antitheft.request;

import java.util.Map;

import com.google.android.gcm.GCMRegistrar;
import ks.cm.antivirus.main.GlobalPref;
import ks.cm.antivirus.main.MobileDubaApplication;

/**
 * Unbinds this device from its account on the server.
 */
public class DeactivateRequest extends AntiTheftRequest {

    public DeactivateRequest() {

    }

    @Override
    protected String getCmd() {
        return "deactivate";
    }

    @Override
    protected void fillParams(Map<String, String> params) {
        params.put("email", GlobalPref.getInstance().getAntiThiefGcmEmail());
        params.put("regid", nonNull(GCMRegistrar.getRegistrationId(MobileDubaApplication.getInstance())));
        params.put("token", TokenUtil.getToken());
    }
}
