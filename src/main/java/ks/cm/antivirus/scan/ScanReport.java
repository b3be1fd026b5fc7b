package ks.cm.antivirus.scan;

import com.drarivik.common.kinfoc.KInfocClient;

import ks.cm.antivirus.main.GlobalPref;
import ks.cm.antivirus.main.MobileDubaApplication;
import ks.cm.antivirus.report.ReportBase;

/**
 * The daily scan record sent beside the main data report: when the last scan ran (the
 * "anti_scan_time" setting, 0 when none has run since it was reset) and how many whole days ago.
 */
public class ScanReport extends ReportBase {
    private final long lastScanTime;
    private final long reportTime;

    public ScanReport() {
        lastScanTime = GlobalPref.getInstance().getLong("anti_scan_time", 0);
        reportTime = System.currentTimeMillis();
    }

    @Override
    public String getTableName() {
        return "cmsecurity_scan";
    }

    @Override
    public String toString() {
        long days = lastScanTime > 0 ? (reportTime - lastScanTime) / 86400000L : -1;
        return "uptime2=" + reportTime / 1000L
                + "&last_scan=" + lastScanTime / 1000L
                + "&scan_days=" + days;
    }

    public void report() {
        KInfocClient.getInstance(MobileDubaApplication.getInstance().getApplicationContext())
                .reportWithCallback(getTableName(), toString(), false, null);
    }
}
