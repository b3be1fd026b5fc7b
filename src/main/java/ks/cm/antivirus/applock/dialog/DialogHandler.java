/*
 * Forwards messages to DialogActivity through a weak reference, so a pending quit message does not
 * keep the Activity alive and is dropped once it is collected.
 */
package ks.cm.antivirus.applock.dialog;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

class DialogHandler extends Handler {
	WeakReference<DialogActivity> activityRef;

	public DialogHandler(DialogActivity activity) {
		activityRef = new WeakReference<DialogActivity>(activity);
	}

	@Override
	public void handleMessage(Message msg) {
		DialogActivity activity = activityRef.get();
		if (activity != null) {
			activity.handleMessage(msg);
		}
	}
}
