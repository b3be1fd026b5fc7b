/*
 * Reports a find-phone login event with a pattern byte and a page source id; the static report
 * helper builds, fills and sends one record in a single call.
 */
package com.drarivik.cmbackupsdk.notify;

import com.drarivik.cleanmaster.report.table.ReportTable;
import com.drarivik.cmbackupsdk.phototrims.report.TrimSourceState;

public class FindPhoneLoginStat extends ReportTable {

	public FindPhoneLoginStat() {
		super("cmsecurity_findphone_login");
	}

	/**
	 * Writes the column directly, with no backing field, and returns this for chaining.
	 */
	public FindPhoneLoginStat setPattern(byte pattern) {
		set("pattern", pattern);
		
		return this;
	}
	
	@Override
	public void reset() {
		super.reset();
		set("pattern", (byte)0);	
		set("page_sorce", TrimSourceState.getTargetId());
	}
	
	public static void report(byte pattern) {
		FindPhoneLoginStat s = new FindPhoneLoginStat();
		s.setPattern(pattern);
		s.report();
	}
	
}
