/*
 * Starts the follow-up animation held by FadeOutAnimationListener on the fragment's backup layout,
 * 500 ms after the fade ends.
 */
package com.cyrero.contacts.ui;

class StartAnimationRunnable implements Runnable {
    final FadeOutAnimationListener owner;

    StartAnimationRunnable(FadeOutAnimationListener listener) {
        owner = listener;
    }

    @Override
    public void run() {
        owner.outer.backupLayout.startAnimation(owner.animation);
    }
}
