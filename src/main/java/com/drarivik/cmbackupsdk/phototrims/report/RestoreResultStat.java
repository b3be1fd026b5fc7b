/*
 * Reports the counts and outcome of a restore through chained setters; the constructor calls reset
 * so every key has a default.
 */
package com.drarivik.cmbackupsdk.phototrims.report;

import com.drarivik.cleanmaster.report.table.ReportTable;

public class RestoreResultStat extends ReportTable {

    public RestoreResultStat() {
        super("cmsecurity_restore_result");
        reset();
    }
    
    public RestoreResultStat setSource(int value) {
        set("sorce", value);
        return this;
    }
    
    public RestoreResultStat setRestoreResult(int value) {
        set("restore_result", value);
        return this;
    }
    
    public RestoreResultStat setAllCount(int value) {
        set("all_count", value);
        return this;
    }
    
    public RestoreResultStat setSucCount(int value) {
        set("suc_count", value);
        return this;
    }
    
    public RestoreResultStat setFailCount(int value) {
        set("fail_count", value);
        return this;
    }
    
    /**
     * uptime2 is stamped in milliseconds at reset time, so the sent timestamp is when the object
     * was built or last reset, not when it reports; setSource writes the key sorce.
     */
    @Override
    public void reset() {
        set("restore_result", 0);
        set("sorce", 0);
        set("all_count", 0);
        set("suc_count", 0);
        set("fail_count", 0);
        set("uptime2", System.currentTimeMillis());
    }

}
