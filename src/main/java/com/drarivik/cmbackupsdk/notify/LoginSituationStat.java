/*
 * Reports a login value and a status value: setters store them in fields, fillValues writes them
 * to the login and status columns, and reset writes 0 to both.
 */
package com.drarivik.cmbackupsdk.notify;

import com.drarivik.cleanmaster.report.table.ReportTable;

public class LoginSituationStat extends ReportTable {
	
	private int login = 0;
	private int status = 0;
	
	public LoginSituationStat() {
		super("cmsecurity_login_situation");
	}
	@Override
	protected void fillValues() {
		set("login", login);
		set("status", status);
	}
	@Override
	public void reset() {
		set("login", 0);
		set("status", 0);
	}

	public void setLogin(int login) {
		this.login = login;
	}
	
	public void setStatus(int status) {
		this.status = status;
	}
}
