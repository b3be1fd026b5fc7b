/*
 * Ends the finish sequence: when the fade-out ends it clears the fragment's finish flag, navigates
 * to page 2 and, when given a follow-up animation, starts it on the layout 500 ms later.
 */
package com.cyrero.contacts.ui;

import android.view.animation.Animation;

class FadeOutAnimationListener implements Animation.AnimationListener {
    final ContactBackupFragment outer;
    final Animation animation;
    FadeOutAnimationListener(ContactBackupFragment fragment, Animation anim) {
        outer = fragment;
        animation = anim;
    }

    @Override
    public void onAnimationStart(Animation anim) {
    }

    @Override
    public void onAnimationRepeat(Animation anim) {
    }

    @Override
    public void onAnimationEnd(Animation anim) {
        outer.backupFinished = false;
        outer.navigateTo(2);
        // FadeOutRunnable passes null, so on that path no follow-up animation runs.
        if (animation != null) {
            outer.backupLayout.postDelayed(new StartAnimationRunnable(this), 500L);
        }
    }
}
