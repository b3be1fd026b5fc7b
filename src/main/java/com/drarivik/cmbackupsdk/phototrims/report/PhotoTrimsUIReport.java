package com.drarivik.cmbackupsdk.phototrims.report;

import com.drarivik.cleanmaster.report.base.BaseReport;

/**
 * Row for cmsecurity_tphoto_ui: the situation in which the photo trim screen was opened.
 */
public class PhotoTrimsUIReport extends BaseReport {
	public PhotoTrimsUIReport() {
		super("cmsecurity_tphoto_ui");
	}

	/**
	 * Builds and sends one row per call.
	 */
	public static void setSituation2OTE(int situation) {
		PhotoTrimsUIReport report = new PhotoTrimsUIReport();
		report.put("situation", situation);
		report.report();
	}
}
