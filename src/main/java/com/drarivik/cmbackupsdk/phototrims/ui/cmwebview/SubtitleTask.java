/*
 * WebTask whose message is WebEntry.getTipsUrl for the stored start and end values; its execute
 * does nothing.
 */
package com.drarivik.cmbackupsdk.phototrims.ui.cmwebview;

import android.content.Context;

import com.drarivik.cmbackupsdk.phototrims.ui.web.WebEntry;

public class SubtitleTask extends WebTask {

	private Context context;
	private int start;
	private int end;

	public SubtitleTask(Context context, int start, int end) {
		this.context = context;
		this.start = start;
		this.end = end;
	}

	@Override
	public String buildMessage() {

		return WebEntry.getTipsUrl(context, start, end);
	}

	/**
	 * Left empty, so this task contributes only its URL.
	 */
	@Override
	public void execute() {

	}

}
