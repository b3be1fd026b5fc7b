/*
 * Gathers details of one notification display, such as operation, show and failure reasons, period
 * and type, into fields and copies them into columns in fillValues. The push id is not set by
 * callers but read from CmbSdkPrefs through loadPushId.
 */
package com.drarivik.cmbackupsdk.notify;

import com.drarivik.cleanmaster.report.table.ReportTable;
import com.drarivik.cmbackupsdk.config.CmbSdkPrefs;

public class NotificationShowStat extends ReportTable {
	private int operation = 0;
	private int showReason = 0;
	private int failReason = 0;
	/**
	 * Defaults to an empty string, the same value reset writes to show_number.
	 */
	private String showNumber = "";
	private int period = 0;
	private long isTimes = 0;
	private long uptime = 0;
	private int pushId = 0;
	private int notiType = 0;
	private int notiItems = 0;

	public NotificationShowStat() {
		super("cmsecurity_noti2_show");
	}

	/**
	 * push_id has no default here; it is written only by fillValues.
	 */
	@Override
	public void reset() {
		set("uptime2", 0);
		set("operation", 0);
		set("show_reason", 0);
		set("fail_reason", 0);
		set("show_number", "");
		set("period", 0);
		set("is_times", 0);
		set("noti_type", 0);
		set("noti_items", 0);
	}

	@Override
	protected void fillValues() {
		set("uptime2", uptime);
		set("operation", operation);
		set("show_reason", showReason);
		set("fail_reason", failReason);
		set("show_number", showNumber);
		set("period", period);
		set("is_times", isTimes);
		set("noti_type", notiType);
		set("push_id", pushId);
		set("noti_items", notiItems);
	}

	public void setOperation(int operation) {
		this.operation = operation;
	}

	public void setShowReason(int showReason) {
		this.showReason = showReason;
	}

	public void setFailReason(int failReason) {
		this.failReason = failReason;
	}

	public void setShowNumber(String showNumber) {
		this.showNumber = showNumber;
	}

	public void setPeriod(int period) {
		this.period = period;
	}
	
	/**
	 * Widens the int argument into the long isTimes field.
	 */
	public void setIsTimes(int isTimes) {
		this.isTimes = isTimes;
	}
	
	public void setUptime(long uptime) {
		this.uptime = uptime;
	}
	
	/**
	 * Must run before fillValues for push_id to carry the stored value; otherwise pushId stays 0.
	 */
	public void loadPushId(){
		pushId = CmbSdkPrefs.getInstance().getAutoBackupConfig();
	}
	
	public void setNotiType(int notiType){
		this.notiType = notiType;
	}
	
	public void setNotiItems(int notiItems){
		this.notiItems = notiItems;
	}
	
}
