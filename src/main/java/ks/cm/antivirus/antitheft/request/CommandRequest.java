package ks.cm.antivirus.antitheft.request;

import java.util.Map;

import ks.cm.antivirus.main.GlobalPref;


/**
 * Acknowledges a pushed command (msgid, deviceid) with its status: "1" done, "-1" not possible, or a locate error code.
 */
public class CommandRequest extends AntiTheftRequest {
    private final String email;
    private final String cmd;
    private final String regId;
    private final String msgId;
    private final String deviceId;
    private final String status;
    private final boolean success;

    public CommandRequest(String email, String cmd, String regId, String msgId, String deviceId, String status, boolean success) {
        this.email = email;
        this.cmd = cmd;
        this.regId = regId;
        this.msgId = msgId;
        this.deviceId = deviceId;
        this.status = status;
        this.success = success;
    }

    @Override
    protected String getCmd() {
        return cmd;
    }

    @Override
    protected void fillParams(Map<String, String> params) {
        params.put("email", nonNull(email));
        params.put("regid", nonNull(regId));
        params.put("msgid", nonNull(msgId));
        params.put("deviceid", nonNull(deviceId));
        params.put("status", nonNull(status));
        params.put("success", success ? "1" : "0");
        params.put("token", TokenUtil.getToken());
        if ("1001".equals(cmd)) {
            // A locate carries the position saved last: longitude&latitude&accuracy&time.
            params.put("location", GlobalPref.getInstance().getAntiThiefGcmLocation());
        }
    }
}
