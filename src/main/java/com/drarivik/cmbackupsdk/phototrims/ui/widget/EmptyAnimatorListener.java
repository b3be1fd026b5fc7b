package com.drarivik.cmbackupsdk.phototrims.ui.widget;

import com.nineoldandroids.animation.Animator;

/**
 * Gives every callback an empty body, so users override only the ones they need.
 */
public class EmptyAnimatorListener implements Animator.AnimatorListener {

    @Override
    public void a(Animator animation) {
    }
    
    @Override
    public void d(Animator animation) {
    }
    
    @Override
    public void c(Animator animation) {
    }
    
    @Override
    public void b(Animator animation) {
    }
}
