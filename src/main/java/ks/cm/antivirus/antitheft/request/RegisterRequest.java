package ks.cm.antivirus.antitheft.request;

import java.util.Map;


/**
 * Binds the account to this device's push registration id (replacing oldRegId).
 */
public class RegisterRequest extends AntiTheftRequest {
    private final String email;
    private final String pwd;
    private final String regId;
    private final String oldRegId;

    public RegisterRequest(String email, String pwd, String regId, String oldRegId) {
        this.email = email;
        this.pwd = pwd;
        this.regId = regId;
        this.oldRegId = oldRegId;
    }

    @Override
    protected String getCmd() {
        return "register";
    }

    @Override
    protected void fillParams(Map<String, String> params) {
        params.put("email", nonNull(email));
        params.put("pwd", nonNull(pwd));
        params.put("regid", nonNull(regId));
        params.put("oldregid", nonNull(oldRegId));
    }
}
