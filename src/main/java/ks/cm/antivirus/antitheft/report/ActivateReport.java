package ks.cm.antivirus.antitheft.report;

/**
 * Fields default to 0. reportActivate sends them with its own uptime2.
 */
public class ActivateReport {

	public int userAction;
	public int pageSource;
	public int isLogin;
	public int activate;
	
	public ActivateReport() {
	}
}
