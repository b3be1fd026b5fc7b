/*
 * Holds eight find-phone situation values, such as login state, backup status and counts, in
 * fields set by setters. fillValues copies them into columns of the same table, and reset writes 0
 * into those eight columns while leaving the fields as they were.
 */
package com.drarivik.cmbackupsdk.notify;

import com.drarivik.cleanmaster.report.table.ReportTable;

public class FindPhoneSituationStat extends ReportTable {

	private long uptime = 0;
	private int login = 0;
	private int isNew = 0;
	private int status = 0;
	private int isBackup = 0;
	private int backupAmount = 0 ;
	private int times = 0;
	private int isOpen = 0;

	public FindPhoneSituationStat() {
		super("cmsecurity_findphone_situation");
	}

	@Override
	public void reset() {
		set("uptime2", 0);
		set("login", 0);
		set("is_new", 0);
		set("status", 0);
		set("is_backup", 0);
		set("backupamount", 0);
		set("times", 0);
		set("is_open", 0);
	}

	/**
	 * The uptime field goes to column uptime2 and backupAmount to backupamount; column names
	 * differ from field names, so reset must use the same spellings.
	 */
	@Override
	protected void fillValues() {
		set("uptime2", uptime);
		set("login", login);
		set("is_new", isNew);
		set("status", status);
		set("is_backup", isBackup);
		set("backupamount", backupAmount);
		set("times", times);
		set("is_open", isOpen);
	}

	public void setUptime(long uptime) {
		this.uptime = uptime;
	}

	public void setLogin(int login) {
		this.login = login;
	}

	public void setIsNew(int isNew) {
		this.isNew = isNew;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setIsBackup(int isBackup) {
		this.isBackup = isBackup;
	}

	public void setBackupAmount(int backupAmount) {
		this.backupAmount = backupAmount;
	}

	public void setTimes(int times) {
		this.times = times;
	}

	public void setIsOpen(int isOpen) {
		this.isOpen = isOpen;
	}

}
