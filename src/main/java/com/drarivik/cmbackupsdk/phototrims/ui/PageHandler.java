package com.drarivik.cmbackupsdk.phototrims.ui;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Holds the fragment weakly so queued messages do not keep it alive. Message what 0 hides the
 * multi-select tips.
 */
class PageHandler extends Handler {

	private final WeakReference<PhotoTrimFragment> activityRef;

	public PageHandler(PhotoTrimFragment activity) {
		this.activityRef = new WeakReference<PhotoTrimFragment>(activity);
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 0:
			PhotoTrimFragment activity = activityRef.get();
			if (activity != null) {
				activity.hideMultiSelectTips();
			}
			break;
		}
	}
}
