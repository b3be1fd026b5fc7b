/*
 * Sends the outcome of one contacts backup run as a "cmsecurity_backupcontacts_result" record.
 * Callers fill the shared instance through its setters, calling setStartTime before
 * computeContactsTime, and then call report(). report() derives a result class from code and the
 * counts, adds network and source details, sends the record and resets every field.
 */
package com.cyrero.contacts.report;

import com.cleanmaster.security.util.NetworkUtil;
import com.drarivik.cmbackupsdk.BackupSdk;
import com.drarivik.cmbackupsdk.phototrims.report.NetworkState;
import com.drarivik.common.kinfoc.KInfocClient;

import java.util.HashMap;
import java.util.Map;

/** 联系人备份结果 */
public class ContactsBackupResultReport extends ContactsReport {
    public static ContactsBackupResultReport instance = new ContactsBackupResultReport();
    int code = 0;
    int contactsTime = 0;
    int succCount = 0;
    int failCount = 0;
    int succSize = 0;
    int failSize = 0;
    long startTime = 0;
    boolean isRetry = false;
    boolean isFinished = false;
    byte backupSource = 0;

    public static ContactsBackupResultReport getInstance(){
        return  instance;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    /**
     * Needs setStartTime first. The millisecond difference is truncated to whole seconds, so start
     * 10000 and end 75500 give 65. After reset() startTime is 0, so the result is the end time
     * itself in seconds.
     */
    public void computeContactsTime(long endTime) {
        this.contactsTime = (int) ((endTime - startTime) / 1000);
    }

    public void setRetry(boolean isRetry) {
        this.isRetry = isRetry;
    }

    public void setSuccCount(int succCount) {
        this.succCount = succCount;
    }

    public void setFailCount(int failCount) {
        this.failCount = failCount;
    }

    public void setSuccSize(int succSize) {
        this.succSize = succSize;
    }

    public void setFailSize(int failSize) {
        this.failSize = failSize;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setBackupSource(byte backupSource) {
        this.backupSource = backupSource;
    }

    /**
     * The checks run in order. Code 1 gives 3. Otherwise no failures gives 1, even when succCount
     * is also 0. All failed gives 4. A mix gives 5 without a network and 2 with one. For example,
     * code 0 with 7 successes and 2 failures on a live network gives 2.
     */
    private int getBackupResult() {
        if (code == 1) {
            return 3;
        } else if (failCount == 0) {
            return 1;
        } else if (succCount == 0) {
            return 4;
        } else {
            if (!NetworkUtil.isNetworkAvailable(context)) {
                return 5;
            } else {
                return 2;
            }
        }
    }

    public void reset() {
        code = 0;
        startTime = 0;
        contactsTime = 0;
        succCount = 0;
        failCount = 0;
        succSize = 0;
        failSize = 0;
        isRetry = false;
        isFinished = false;
        backupSource = 0;
    }

    public void report() {
        Map<String, String> dataset = new HashMap<String, String>();
        dataset.put("uptime2", "" + System.currentTimeMillis() / 1000);
        // Evaluated before reset(), so it uses the counts set for this run.
        dataset.put("backup_result", "" + getBackupResult());
        dataset.put("is_retry", "" + (isRetry ? 1 : 2));
        dataset.put("contacts_time", "" + contactsTime);
        dataset.put("succ_count", "" + succCount);
        dataset.put("fail_count", "" + failCount);
        dataset.put("succ_size", "" + succSize);
        dataset.put("fail_size", "" + failSize);
        dataset.put("code", "" + code);
        // The network type comes from the SDK's application context, while getBackupResult checks
        // availability through the inherited context.
        dataset.put("network_state", NetworkState
                .getNetworkType(BackupSdk.appContext) + "");
        dataset.put("open_source", "" + OpenSourceMapper.getOpenSource());
        dataset.put("backup_source", "" + backupSource);
        String dataString = buildDataString(dataset);

        KInfocClient.getInstance(context).reportWithCallback(
                "cmsecurity_backupcontacts_result", dataString, false,
                null
        );
        reset();
    }
}
