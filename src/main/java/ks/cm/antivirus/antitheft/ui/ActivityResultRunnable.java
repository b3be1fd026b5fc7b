/*
 * Holds an activity result so it can be delivered later. When run, it passes the stored request
 * code, result code and data to the activity's current fragment, and does nothing if there is no
 * current fragment.
 */
package ks.cm.antivirus.antitheft.ui;

import android.content.Intent;

class ActivityResultRunnable implements Runnable {
    final ProAntitheftMainActivity activity;
    private int requestCode = 0, resultCode = 0;
    private Intent data = null;

    public ActivityResultRunnable(ProAntitheftMainActivity activity, int requestCode, int resultCode, Intent data) {
        this.activity = activity;
        this.requestCode = requestCode;
        this.resultCode = resultCode;
        this.data = data;
    }

    @Override
    public void run() {
        if (activity.mCurFragment != null) {
            activity.mCurFragment.handleActivityResult(requestCode, resultCode, data);
        }
    }
}
