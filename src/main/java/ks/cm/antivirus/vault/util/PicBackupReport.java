/*
 * Builds one picture backup/restore row for the "cmsecurity_applock_picbackup" table and sends it
 * through KInfocClient. FileUtil.ensureDoubleBackupAll sends OP_TYPE_5 with the double-backup
 * restore count.
 */
package ks.cm.antivirus.vault.util;

import com.drarivik.common.kinfoc.KInfocClient;

import ks.cm.antivirus.main.MobileDubaApplication;
import ks.cm.antivirus.report.ReportBase;

/**
 * Report for picture backup and restore.
 */

public class PicBackupReport extends ReportBase{
    public static byte OP_TYPE_1 = 1;
    public static byte OP_TYPE_2 = 2;
    public static byte OP_TYPE_3 = 3;
    public static byte OP_TYPE_4 = 4;
    public static byte OP_TYPE_5 = 5; // auto recovery from double backup
    
    
    private int picCount;
    private byte opType;
    /**
     * Fixed at 1 and sent as the ver field.
     */
    private int version = 1;
    
    public PicBackupReport(byte opType, int picCount) {
        super();
        this.opType = opType;
        this.picCount = picCount;
    }

    @Override
    public String getTableName() {
        return "cmsecurity_applock_picbackup";
    }

    /**
     * Serializes as "&"-joined key=value pairs. For example, opType 5 with 3 pictures gives
     * "op_type=5&pics=3&ver=1".
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("op_type=");
        sb.append(opType);
        sb.append("&pics=");
        sb.append(this.picCount);
        sb.append("&ver=");
        sb.append(this.version);
        return sb.toString();
    }

    /**
     * Sends nothing if KInfocClient.getInstance returns null.
     */
    public void report() {
        KInfocClient instance = KInfocClient.getInstance(MobileDubaApplication.getInstance().getApplicationContext());
        if (instance != null) {
            instance.reportWithCallback(getTableName(), toString(), false, null);
        }
    }

}
