/*
 * Posted 500 ms after a finish; fills the ring and the label to 100.
 */
package com.cyrero.contacts.ui;

import android.util.TypedValue;

class FinishProgressRunnable implements Runnable {
    final ContactBackupFragment outer;


    FinishProgressRunnable(ContactBackupFragment fragment) {
        outer = fragment;
    }

    @Override
    public void run() {
        outer.stopProgress();
        // Stopping the controller and dropping queued 140006 messages keeps a late percent update
        // from overwriting the 100.
        outer.handler.removeMessages(140006);
        outer.progressView.setPercent(100.0f);
        outer.percentText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 90.0f);
        outer.percentText.setText(String.valueOf(100));
    }
}
