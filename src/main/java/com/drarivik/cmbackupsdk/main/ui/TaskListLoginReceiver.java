/*
 * Broadcast receiver tied to a task-list fragment that closes the fragment's dialogs when the
 * intent's "result" extra is 0. A missing extra reads as -1 and is ignored.
 */
package com.drarivik.cmbackupsdk.main.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class TaskListLoginReceiver extends BroadcastReceiver {
	
	final PhotoTrimTaskListFragment fragment;
	
	TaskListLoginReceiver(PhotoTrimTaskListFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		int what = intent.getIntExtra("result", -1);
		if (what == 0) {
			fragment.closeDialogs();
		}
    }
}
