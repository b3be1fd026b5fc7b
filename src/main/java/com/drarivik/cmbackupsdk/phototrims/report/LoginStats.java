package com.drarivik.cmbackupsdk.phototrims.report;

import com.drarivik.cleanmaster.report.table.ReportTable;

/**
 * Row for cmsecurity_tphoto_loginstat: where the cloud login was entered from. The source is kept
 * process-wide in the one instance until the next setSource, so other reports can read it; the
 * login source names the page that led to the login (2 = the trim result menu).
 */
public class LoginStats extends ReportTable {
	private static LoginStats instance;

	private int source;
	private int loginSource;

	private LoginStats() {
		super("cmsecurity_tphoto_loginstat");
	}

	public static synchronized LoginStats getInstance() {
		if (instance == null) {
			instance = new LoginStats();
		}
		return instance;
	}

	public int getSource() {
		return source;
	}

	public void setSource(int source) {
		this.source = source;
	}

	public void setLoginSource(int loginSource) {
		this.loginSource = loginSource;
	}

	/**
	 * Sends one row with the current sources and the given action.
	 */
	public void report(int action) {
		reset();
		set("source", source);
		set("login_source", loginSource);
		set("action", action);
		report();
	}
}
