package ks.cm.antivirus.antitheft;

import android.app.admin.DevicePolicyManager;
import android.content.Context;

import ks.cm.antivirus.antitheft.report.AdminPermission;
import ks.cm.antivirus.antitheft.report.ReportFactory;
import ks.cm.antivirus.antitheft.report.WipeSource;
import ks.cm.antivirus.utils.DeviceAdminHelper;

/**
 * Carries out a wipe order (push command 6001 or the "wipe#" SMS): with device administration the
 * phone is reset to its factory state; without it nothing can be wiped. Either way the outcome is
 * reported with the seconds since the order came in.
 */
public class RemoteLocateTask {
    private final Context context;

    public RemoteLocateTask(Context context) {
        this.context = context;
    }

    public void execute(WipeSource source, long orderTime) {
        int timeUsage = (int) ((System.currentTimeMillis() - orderTime) / 1000);
        if (new DeviceAdminHelper(context).isActive()) {
            ReportFactory.create().reportWipe(AdminPermission.WithDeviceAdministratorPermission, source, timeUsage);
            DevicePolicyManager dpm = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
            dpm.wipeData(0);
        } else {
            ReportFactory.create().reportWipe(AdminPermission.WithoutDeviceAdministratorPermission, source, timeUsage);
        }
    }
}
