package ks.cm.antivirus.antitheft.request;

import java.util.Map;


/**
 * Uploads the log that a log command (0) asked for.
 */
public class LogRequest extends AntiTheftRequest {
    private final String email;
    private final String log;
    private final String regId;

    public LogRequest(String email, String log, String regId) {
        this.email = email;
        this.log = log;
        this.regId = regId;
    }

    @Override
    protected String getCmd() {
        return "0";
    }

    @Override
    protected void fillParams(Map<String, String> params) {
        params.put("email", nonNull(email));
        params.put("log", nonNull(log));
        params.put("regid", nonNull(regId));
    }
}
