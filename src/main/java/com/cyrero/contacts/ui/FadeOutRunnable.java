/*
 * Posted 1000 ms after a finish; starts the 200 ms fade with no follow-up animation.
 */
package com.cyrero.contacts.ui;

class FadeOutRunnable implements Runnable {
    final ContactBackupFragment outer;

    FadeOutRunnable(ContactBackupFragment fragment) {
        outer = fragment;
    }

    @Override
    public void run() {
        outer.fadeOutView(null);
    }
}
