/*
 * Builds one vault monitoring row for the "cmsecurity_vault_monitor" table from values passed to
 * the constructor. It sends the row through KInfocClient as an "&"-joined key=value string.
 */
package ks.cm.antivirus.vault.util;

import com.drarivik.common.kinfoc.KInfocClient;

import ks.cm.antivirus.main.MobileDubaApplication;
import ks.cm.antivirus.report.ReportBase;

/**
 * Vault monititor report
 */
public class VaultMonitorReport extends ReportBase {
    private String packageName;
    private String email;
    private int dbTotalCount;
    private int dbCloudCount;
    private int origFileCount;
    private int leftFileCount;
    private int leftStorage;
    /**
     * Fixed at 1 and sent as the ver field.
     */
    private int version = 1;

    public VaultMonitorReport(String packageName, String email, int dbTotalCount, int dbCloudCount, int origFileCount,
            int leftFileCount, int leftStorage) {
        super();

        this.packageName = packageName;
        this.email = email;
        this.dbTotalCount = dbTotalCount;
        this.dbCloudCount = dbCloudCount;
        this.origFileCount = origFileCount;
        this.leftFileCount = leftFileCount;
        this.leftStorage = leftStorage;
    }

    @Override
    public String getTableName() {
        return "cmsecurity_vault_monitor";
    }

    /**
     * Writes the fields in constructor order, e.g.
     * "packagename=p&email=e&dbtotalcount=10&dbcloudcount=4&origfilecount=10&leftfilecount=8&leftstorage=5&ver=1".
     * A null packageName or email appears as the text "null".
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("packagename=");
        sb.append(this.packageName);
        sb.append("&email=");
        sb.append(this.email);
        sb.append("&dbtotalcount=");
        sb.append(this.dbTotalCount);
        sb.append("&dbcloudcount=");
        sb.append(this.dbCloudCount);
        sb.append("&origfilecount=");
        sb.append(this.origFileCount);
        sb.append("&leftfilecount=");
        sb.append(this.leftFileCount);
        sb.append("&leftstorage=");
        sb.append(this.leftStorage);
        sb.append("&ver=");
        sb.append(this.version);
        return sb.toString();
    }

    /**
     * Sends nothing when KInfocClient.getInstance returns null. The call arguments match
     * PicBackupReport.report.
     */
    public void report() {
        KInfocClient instance = KInfocClient.getInstance(MobileDubaApplication.getInstance().getApplicationContext());
        if (instance != null) {
            instance.reportWithCallback(getTableName(), toString(), false, null);
        }
    }

}
