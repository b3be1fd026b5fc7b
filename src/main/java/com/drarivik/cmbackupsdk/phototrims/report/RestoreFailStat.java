/*
 * Records which restore items failed, using chained setters over a table whose defaults come from
 * reset, which the constructor already calls.
 */
package com.drarivik.cmbackupsdk.phototrims.report;

import com.drarivik.cleanmaster.report.table.ReportTable;

public class RestoreFailStat extends ReportTable {

    public RestoreFailStat() {
        super("cmsecurity_restore_fail");
        reset();
    }
    
    public RestoreFailStat setRestoreKey(String restoreKey) {
        // A null key is stored as an empty string, so the key is present after this call.
        if (restoreKey != null) {
            set("restore_key", restoreKey);
        } else {
            set("restore_key", "");
        }
        
        return this;
    }
    
    public RestoreFailStat setSms(int sms) {
        set("sms", sms);
        return this;
    }
    
    public RestoreFailStat setCallLogs(int callLogs) {
        set("call_logs", callLogs);
        return this;
    }

    public RestoreFailStat setPicture(int picture) {
        set("picture", picture);
        return this;
    }
    
    public RestoreFailStat setContacts(int contacts) {
        set("contacts", contacts);
        return this;
    }
    
    public RestoreFailStat setTaskStatus(int taskStatus) {
        set("task_status", taskStatus);
        return this;
    }
    
    /**
     * Every item key starts at 3 and the status and result keys at 0; reset also writes
     * restore_result, which no setter here touches.
     */
    @Override
    public void reset() {
        set("restore_key", "");
        set("picture", 3);
        set("contacts", 3);
        set("call_logs", 3);
        set("sms", 3);
        set("task_status", 0);
        set("restore_result", 0);
    }
}
