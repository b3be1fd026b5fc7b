package ks.cm.antivirus.utils;

import android.app.admin.DeviceAdminReceiver;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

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

    /**
     * Opens the system screen that asks the user to make this app's device-admin receiver (the
     * receiver of this package that handles DEVICE_ADMIN_ENABLED) an active administrator.
     */
    public void requestAdminActivation() {
        Intent query = new Intent(DeviceAdminReceiver.ACTION_DEVICE_ADMIN_ENABLED).setPackage(context.getPackageName());
        List<ResolveInfo> receivers = context.getPackageManager().queryBroadcastReceivers(query, 0);
        if (receivers == null || receivers.isEmpty()) {
            return;
        }
        ComponentName admin = new ComponentName(context.getPackageName(), receivers.get(0).activityInfo.name);
        Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
        intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, admin);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
