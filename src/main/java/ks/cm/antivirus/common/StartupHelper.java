/*
 * Decides at activity startup whether to send the main data report. If so, it sends that report
 * with this app's ROM type, marks it reported, then sends the traffic and scan reports.
 * getSystemAppType classifies an installed package from its system flags.
 */
package ks.cm.antivirus.common;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.cleanmaster.security.util.PackageInfoUtil;

import ks.cm.antivirus.common.utils.PackageInfoCache;
import ks.cm.antivirus.main.GlobalPref;
import ks.cm.antivirus.main.MobileDubaApplication;
import ks.cm.antivirus.scan.ScanReport;
import ks.cm.antivirus.traffic.TrafficReporter;

public class StartupHelper {
    private static Context appContext = MobileDubaApplication.getInstance().getApplicationContext();

    public static boolean runStartupTasks() {
        return checkAndReport(true);
    }

    /**
     * At startup, the two special channels report when the stored channel-report flag allows it.
     * Other channels also need the report not to have been sent today. With startUp false, special
     * channels always report and others report once a day.
     */
    private static boolean checkAndReport(Boolean startUp) {
        boolean shouldReport = false;
        if (ChannelHelper.isSpecialChannel()) {
            if (startUp) {
                shouldReport = GlobalPref.getInstance().shouldReportChannel();
            } else {
                shouldReport = true;
            }
        } else {
            if (startUp) {
                if (!GlobalPref.getInstance().isAcReportedToday()
                    && GlobalPref.getInstance().shouldReportChannel()) {
                    shouldReport = true;
                }
            } else if (!GlobalPref.getInstance().isAcReportedToday()) {
                shouldReport = true;
            }
        }

        if (shouldReport) {
            int romType = getSystemAppType(PackageInfoUtil.getPackageName(
                    MobileDubaApplication.getInstance()
                            .getApplicationContext()));
            MainDataReport mainDataReport = new MainDataReport(romType);
            mainDataReport.report();
            // Marked right after the main report is handed off, before the traffic and scan
            // reports.
            GlobalPref.getInstance().markAcReported();

            new TrafficReporter().report();
            new ScanReport().report();

        }
        return true;
    }

    public static int getSystemAppType(String packageName) {
        int systemAppType = 0;
        try {
            PackageInfo pi = PackageInfoCache.getInstance().getPackageInfo2(packageName,
                    PackageManager.GET_META_DATA);
            // FLAG_SYSTEM is checked first, so a package with both flags gives 1; a missing
            // package is logged and gives 0.
            if ((pi.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                systemAppType = 1; // 系统核心
            } else if ((pi.applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0) {
                systemAppType = 2; // 已更新的系统应用
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return systemAppType;
    }

}
