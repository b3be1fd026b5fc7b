package ks.cm.antivirus.antitheft.request;

import java.util.Map;

import com.google.android.gcm.GCMRegistrar;
import ks.cm.antivirus.main.GlobalPref;
import ks.cm.antivirus.main.MobileDubaApplication;

/**
 * Sends the current push token to the server (ReportUploader.syncTokenIfChanged).
 */
public class SyncRequest extends AntiTheftRequest {
    private final int type;

    public SyncRequest(int type) {
        this.type = type;
    }

    @Override
    protected String getCmd() {
        return "sync";
    }

    @Override
    protected void fillParams(Map<String, String> params) {
        params.put("email", GlobalPref.getInstance().getAntiThiefGcmEmail());
        params.put("regid", nonNull(GCMRegistrar.getRegistrationId(MobileDubaApplication.getInstance())));
        params.put("type", String.valueOf(type));
        params.put("token", TokenUtil.getToken());
    }
}
