/*
 * Holds one report row of backup counts for the ReportTable base class: local and cloud counts for
 * contacts, SMS, call log and pictures, plus uptime, login state and contact repetition. Callers
 * fill the fields through the setters before the row is built. fillValues copies each field to its
 * column, and reset writes 0 to every column.
 */
package com.drarivik.cmbackupsdk.notify;

import com.drarivik.cleanmaster.report.table.ReportTable;

/**
 * This is the report row for table "cmsecurity_backup_data". The setters only update fields; the
 * values are written out when fillValues runs.
 */
public class BackupStatsRecord extends ReportTable {

    /**
     * Reported under the column "uptime2", not "uptime".
     */
    private long uptime;
    private int isLogin;
    private int cloudContacts;
    private int cloudSms;
    private int cloudCalllog;
    private int cloudPicture;
    private int localContacts;
    private int localSms;
    private int localCalllog;
    private int localPicture;
    private int contactsRepetition;

    public BackupStatsRecord() {
        // The table name given to ReportTable; the column names in fillValues and reset belong to
        // this table.
        super("cmsecurity_backup_data");
    }

    /**
     * Column names differ from field names in places: uptime goes to "uptime2", and
     * contactsRepetition goes to "contacts_repitition". Changing any of these strings changes
     * which column receives the value, and reset must use the same names to zero them.
     */
    @Override
    protected void fillValues() {
        set("uptime2", uptime);
        set("is_login", isLogin);
        set("cloud_contacts", cloudContacts);
        set("cloud_sms", cloudSms);
        set("cloud_calllog", cloudCalllog);
        set("cloud_picture", cloudPicture);
        set("local_contacts", localContacts);
        set("local_sms", localSms);
        set("local_calllog", localCalllog);
        set("local_picture", localPicture);
        set("contacts_repitition", contactsRepetition);
    }

    /**
     * This zeroes the reported columns only. The Java fields keep their values, so the next
     * fillValues writes them again unless the setters are called first.
     */
    @Override
    public void reset() {
        set("uptime2", 0);
        set("is_login", 0);
        set("cloud_contacts", 0);
        set("cloud_sms", 0);
        set("cloud_calllog", 0);
        set("cloud_picture", 0);
        set("local_contacts", 0);
        set("local_sms", 0);
        set("local_calllog", 0);
        set("local_picture", 0);
        set("contacts_repitition", 0);
    }

    public void setUptime(long uptime) {
        this.uptime = uptime;
    }

    /**
     * Stored as an int rather than a boolean and reported as given.
     */
    public void setLogin(int isLogin) {
        this.isLogin = isLogin;
    }

    public void setLocalContacts(int localContacts) {
        this.localContacts = localContacts;
    }

    public void setLocalSms(int localSms) {
        this.localSms = localSms;
    }

    public void setLocalCalllog(int localCalllog) {
        this.localCalllog = localCalllog;
    }

    public void setLocalPicture(int localPicture) {
        this.localPicture = localPicture;
    }

    public void setCloudContacts(int cloudContacts) {
        this.cloudContacts = cloudContacts;
    }

    public void setCloudSms(int cloudSms) {
        this.cloudSms = cloudSms;
    }

    public void setCloudCalllog(int cloudCalllog) {
        this.cloudCalllog = cloudCalllog;
    }

    public void setCloudPicture(int cloudPicture) {
        this.cloudPicture = cloudPicture;
    }

    public void setContactsRepetition(int contactsRepetition) {
        this.contactsRepetition = contactsRepetition;
    }

}
