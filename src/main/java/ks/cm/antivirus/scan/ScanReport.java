package ks.cm.antivirus.scan;

import com.drarivik.common.kinfoc.KInfocClient;

import ks.cm.antivirus.main.GlobalPref;
import ks.cm.antivirus.main.MobileDubaApplication;
import ks.cm.antivirus.report.ReportBase;

/**
 * The daily scan state record: when the last scan ran ("anti_scan_time", seconds) and the level
 * it found ("last_level"; -1 before any).
 */
public class ScanReport extends ReportBase {

    @Override
    public String getTableName() {
        return "cmsecurity_scan_state";
    }

    @Override
    public String toString() {
        return "last_scan_time=" + GlobalPref.getInstance().getLong("anti_scan_time", 0) / 1000
                + "&last_level=" + GlobalPref.getInstance().getInt("last_level", -1);
    }

    public void report() {
        KInfocClient.getInstance(MobileDubaApplication.getInstance()).reportEvent(this);
    }
}
