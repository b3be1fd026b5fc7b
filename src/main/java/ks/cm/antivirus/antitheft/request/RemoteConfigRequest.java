package ks.cm.antivirus.antitheft.request;

import java.util.Map;

import com.google.android.gcm.GCMRegistrar;
import ks.cm.antivirus.main.GlobalPref;
import ks.cm.antivirus.main.MobileDubaApplication;

/**
 * Sends the current lock pattern, so that the server's unlock commands carry it.
 */
public class RemoteConfigRequest extends AntiTheftRequest {
    private final String pattern;

    public RemoteConfigRequest(String pattern) {
        this.pattern = pattern;
    }

    @Override
    protected String getCmd() {
        return "config";
    }

    @Override
    protected void fillParams(Map<String, String> params) {
        params.put("email", GlobalPref.getInstance().getAntiThiefGcmEmail());
        params.put("regid", nonNull(GCMRegistrar.getRegistrationId(MobileDubaApplication.getInstance())));
        params.put("pwd", nonNull(pattern));
        params.put("token", TokenUtil.getToken());
    }
}
