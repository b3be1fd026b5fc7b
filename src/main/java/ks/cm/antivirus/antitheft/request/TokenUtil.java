package ks.cm.antivirus.antitheft.request;

import com.google.android.gcm.GCMRegistrar;
import ks.cm.antivirus.main.GlobalPref;
import ks.cm.antivirus.main.MobileDubaApplication;
import ks.cm.antivirus.utils.PasswordHasher;

/**
 * The push token: the hash of the registration id and the account, the value pushed commands carry.
 */
public class TokenUtil {
    public static String getToken() {
        return PasswordHasher.hash(GCMRegistrar.getRegistrationId(MobileDubaApplication.getInstance())
                + GlobalPref.getInstance().getAntiThiefGcmEmail());
    }
}
