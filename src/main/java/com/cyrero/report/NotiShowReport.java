/*
 * Builds a "cmsecurity_noti2_show" record through chained with-methods on BaseReport.
 * onBeforeReport then adds the shared fields just before the record is serialized and sent.
 */
package com.cyrero.report;

import android.text.TextUtils;

import com.drarivik.cyrero.category.TrimSwitches;

public class NotiShowReport extends BaseReport {

	private boolean mFailReasonSet;

	@Override
	public String getTableName() {
		return "cmsecurity_noti2_show";
	}

	@Override
	public void onBeforeReport() {
		super.onBeforeReport();
		// noti_items is 1 when TrimSwitches.isContactsOnly() is true and 2 otherwise.
		put("noti_items", TrimSwitches.isContactsOnly() ? (byte) 1 : (byte) 2);
		put("uptime2", System.currentTimeMillis() / 1000);
		// fail_reason defaults to 0 unless withFailReason has run on this instance. The flag is
		// never cleared, so a reused instance keeps its last reason.
		if (!mFailReasonSet) {
			put("fail_reason", (byte) 0);
		}
	}

	public NotiShowReport withOperation(int op) {
		// The byte cast keeps only the low eight bits, so 300 is sent as 44. The same applies to
		// every with-method that casts to byte.
		put("operation", (byte) op);
		return this;
	}

	public NotiShowReport withShowReason(int reason) {
		put("show_reason", (byte) reason);
		return this;
	}

	public NotiShowReport withNotiType(int type) {
		put("noti_type", (byte) type);
		return this;
	}

	public NotiShowReport withFailReason(int reason) {
		put("fail_reason", (byte) reason);
		mFailReasonSet = true;
		return this;
	}

	public NotiShowReport withShowNumber(String num) {
		put("show_number", TextUtils.htmlEncode(num));
		return this;
	}

	public NotiShowReport withPushId(int id) {
		put("push_id", (byte) id);
		return this;
	}

	public NotiShowReport withPeriod(int day) {
		put("period", day);
		return this;
	}
	
	public NotiShowReport withIsTimes(int count) {
		put("is_times", count);
		return this;
	}
}
