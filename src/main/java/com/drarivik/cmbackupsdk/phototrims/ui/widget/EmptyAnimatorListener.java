package com.drarivik.cmbackupsdk.phototrims.ui.widget;

import com.nineoldandroids.animation.Animator;

/**
 * Gives every callback an empty body, so users override only the ones they need.
 */
public class EmptyAnimatorListener implements Animator.AnimatorListener {

    @Override
    public void onAnimationStart(Animator animation) {
    }
    
    @Override
    public void onAnimationRepeat(Animator animation) {
    }
    
    @Override
    public void onAnimationCancel(Animator animation) {
    }
    
    @Override
    public void onAnimationEnd(Animator animation) {
    }
}
