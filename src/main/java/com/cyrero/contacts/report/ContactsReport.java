package com.cyrero.contacts.report;

import android.content.Context;

import com.drarivik.cmbackupsdk.BackupSdk;

import java.util.Map;

/**
 * Base of the contacts and photo usage reports: the context the reports are sent with, and the
 * "name=value&name=value" line that KInfocClient takes as a record.
 */
public abstract class ContactsReport {
    protected Context context = BackupSdk.appContext;

    protected String buildDataString(Map<String, String> dataset) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : dataset.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(e.getKey()).append('=').append(e.getValue());
        }
        return sb.toString();
    }
}
