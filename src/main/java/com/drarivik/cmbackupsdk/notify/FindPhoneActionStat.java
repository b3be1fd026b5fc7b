/*
 * Collects numeric fields for one find-phone action record and writes them into the table named in
 * the constructor. Setters only store values in fields; fillValues copies all eleven into their
 * columns, and reset writes zero into the same eleven columns without touching the fields, so a
 * later fillValues writes the stored values again.
 */
package com.drarivik.cmbackupsdk.notify;

import com.drarivik.cleanmaster.report.table.ReportTable;

public class FindPhoneActionStat extends ReportTable {
	private long uptime = 0;
	private int contacts = 0;
	private int sms = 0;
	private int calllog = 0;
	private int picture = 0;
	private int kind = 0;
	private int occasion = 0;
	private int isSuccess = 0;
	private int errReason = 0;
	private long backupTime1 = 0;
	private long backupTime2 = 0;

	public FindPhoneActionStat() {
		super("cmsecurity_findphone_action");
	}

	/**
	 * Mirrors fillValues column for column with 0, so adding a column means adding it in both
	 * methods with the same spelling.
	 */
	@Override
	public void reset() {
		set("uptime2", 0);
		set("contacts", 0);
		set("sms", 0);
		set("calllog", 0);
		set("picture", 0);
		set("kind", 0);
		set("occasion", 0);
		set("is_success", 0);
		set("err_reason", 0);
		set("backup_time1", 0);
		set("backup_time2", 0);
	}

	/**
	 * The uptime field is written under the column name uptime2, not uptime.
	 */
	@Override
	protected void fillValues() {
		set("uptime2", uptime);
		set("contacts", contacts);
		set("sms", sms);
		set("calllog", calllog);
		set("picture", picture);
		set("kind", kind);
		set("occasion", occasion);
		set("is_success", isSuccess);
		set("err_reason", errReason);
		set("backup_time1", backupTime1);
		set("backup_time2", backupTime2);
	}

	public void setUptime(long uptime) {
		this.uptime = uptime;
	}

	public void setContacts(int contacts) {
		this.contacts = contacts;
	}

	public void setSms(int sms) {
		this.sms = sms;
	}

	public void setCalllog(int calllog) {
		this.calllog = calllog;
	}

	public void setPicture(int picture) {
		this.picture = picture;
	}

	public void setKind(int kind) {
		this.kind = kind;
	}

	public void setOccasion(int occasion) {
		this.occasion = occasion;
	}

	public void setIsSuccess(int isSuccess) {
		this.isSuccess = isSuccess;
	}

	public void setErrReason(int errReason) {
		this.errReason = errReason;
	}

	public void setBackupTime1(long backupTime1) {
		this.backupTime1 = backupTime1;
	}

	public void setBackupTime2(long backupTime2) {
		this.backupTime2 = backupTime2;
	}

}
