package ks.cm.antivirus.antitheft.request;

import java.util.Map;


/**
 * Moves this device from oldEmail to another account.
 */
public class ChangeAccountRequest extends AntiTheftRequest {
    private final String email;
    private final String pwd;
    private final String oldEmail;
    private final String regId;
    private final String tel;

    public ChangeAccountRequest(String email, String pwd, String oldEmail, String regId, String tel) {
        this.email = email;
        this.pwd = pwd;
        this.oldEmail = oldEmail;
        this.regId = regId;
        this.tel = tel;
    }

    @Override
    protected String getCmd() {
        return "change";
    }

    @Override
    protected void fillParams(Map<String, String> params) {
        params.put("email", nonNull(email));
        params.put("pwd", nonNull(pwd));
        params.put("oldemail", nonNull(oldEmail));
        params.put("regid", nonNull(regId));
        params.put("tel", nonNull(tel));
    }
}
