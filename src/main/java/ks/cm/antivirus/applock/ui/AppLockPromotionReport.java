/*
 * Builds a report row for the cmsecurity_applock_promotion table from an action code, an activity
 * page and an app name, which toString serializes as a query string such as
 * action=3&activitypage=0&appname=0.
 */
package ks.cm.antivirus.applock.ui;

import android.text.TextUtils;

import ks.cm.antivirus.report.ReportBase;

public class AppLockPromotionReport extends ReportBase {

	private int action;
	private int activityPage;
	private String appName;

	public AppLockPromotionReport(int action) {
		this(action, 0, "0");
	}

	public AppLockPromotionReport(int action, int activityPage) {
		this(action, activityPage, "0");
	}

	public AppLockPromotionReport(int action, int activityPage, String appName) {
		this.action = action;
		this.activityPage = activityPage;
		// A null or empty app name is stored as "0", the same placeholder the shorter constructors
		// pass, so appname is never blank in the output.
		this.appName = TextUtils.isEmpty(appName) ? "0" : appName;
	}

	@Override
	public String getTableName() {
		return "cmsecurity_applock_promotion";
	}

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("action=").append(this.action).append("&activitypage=").append(this.activityPage).append("&appname=").append(this.appName);
		return sb.toString();
	}

}
