/*
 * Handles message 0 by hiding the fragment's multi-select tips; it holds the fragment only weakly,
 * so a message arriving after the fragment is collected does nothing.
 */
package com.drarivik.cmbackupsdk.phototrims.ui;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

class PageHandler extends Handler {

	private final WeakReference<PhotoTrimFragment> fragmentRef;

	public PageHandler(PhotoTrimFragment fragment) {
		this.fragmentRef = new WeakReference<PhotoTrimFragment>(fragment);
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 0:
			PhotoTrimFragment fragment = fragmentRef.get();
			if (fragment != null) {
				fragment.hideMultiSelectTips();
			}
			break;
		}
	}
}
