package ks.cm.antivirus.antitheft.report;

/**
 * One activation attempt, sent by ReportSender.reportActivity. Fields default to 0.
 */
public class ActivityReportItem {
	public int accountType;
	public int activate;
	public int activateTime;
	public int waitTime;
	public int pageType;
	public int loginResult;
	public int loginWay;
	public int source;
}
