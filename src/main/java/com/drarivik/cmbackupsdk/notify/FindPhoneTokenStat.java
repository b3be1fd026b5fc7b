/*
 * Records a find-phone token popup with its pop time and whether the user clicked, stamping the
 * time when values are filled.
 */
package com.drarivik.cmbackupsdk.notify;

import com.drarivik.cleanmaster.report.table.ReportTable;

public class FindPhoneTokenStat extends ReportTable {

	private int popTime = 0;
	private int userClick = 0;

	public FindPhoneTokenStat() {
		super("cmsecurity_findphone_token");
	}

	@Override
	public void reset() {
		set("uptime2", 0);
		set("poptime", 0);
		set("userclick", 0);
	}

	/**
	 * uptime2 takes the wall-clock time at fill; no setter controls it.
	 */
	@Override
	protected void fillValues() {
		set("uptime2", System.currentTimeMillis());
		set("poptime", popTime);
		set("userclick", userClick);
	}

	public void setPopTime(int popTime) {
		this.popTime = popTime;
	}

	public void setUserClick(int userClick) {
		this.userClick = userClick;
	}

}
