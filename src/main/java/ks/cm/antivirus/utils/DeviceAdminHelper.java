package ks.cm.antivirus.utils;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;

import java.util.List;

/**
 * Whether this app holds device administration.
 */
public class DeviceAdminHelper {
    private final Context context;

    public DeviceAdminHelper(Context context) {
        this.context = context;
    }

    /** True when one of this package's components is an active device administrator. */
    public boolean isActive() {
        DevicePolicyManager dpm = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
        List<ComponentName> admins = dpm == null ? null : dpm.getActiveAdmins();
        if (admins != null) {
            for (ComponentName admin : admins) {
                if (context.getPackageName().equals(admin.getPackageName())) {
                    return true;
                }
            }
        }
        return false;
    }
}
