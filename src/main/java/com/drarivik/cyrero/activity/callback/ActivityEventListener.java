/*
 * Callbacks that deliver a conflict action for an activity, optionally with a request code.
 */
package com.drarivik.cyrero.activity.callback;

import android.app.Activity;

public interface ActivityEventListener {
	public void onConflictAction(Activity activity, int conflictAction);
    public void onConflictActionWithCode(Activity activity, int requestCode, int conflictAction);
}
