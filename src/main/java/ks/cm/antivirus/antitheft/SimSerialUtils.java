package ks.cm.antivirus.antitheft;

import android.content.Context;
import android.telephony.TelephonyManager;

import ks.cm.antivirus.main.GlobalPref;
import ks.cm.antivirus.main.MobileDubaApplication;

/**
 * Records the serial of the SIM in the phone when anti-theft is bound, for the SIM-change alert.
 */
public class SimSerialUtils {
    public static void updateSimSerial() {
        try {
            TelephonyManager tm = (TelephonyManager) MobileDubaApplication.getInstance()
                    .getSystemService(Context.TELEPHONY_SERVICE);
            String serial = tm == null ? null : tm.getSimSerialNumber();
            GlobalPref.getInstance().setUserSimSerial(serial == null ? "" : serial);
        } catch (SecurityException e) {
            // READ_PHONE_STATE not granted: the stored serial stays as it was.
        }
    }
}
