/*
 * Reports one action byte to its table; reset runs the base reset first and then puts action back
 * to 0.
 */
package com.drarivik.cmbackupsdk.phototrims.report;

import com.drarivik.cleanmaster.report.table.ReportTable;

public class GwRetireStat extends ReportTable {
    public GwRetireStat() {
        super("cmsecurity_tphoto_gwretire");
    }

    public void setAction(byte action) {
        set("action", action);
    }

    @Override
    public void reset() {
        super.reset();
        set("action", 0);
    }
}
