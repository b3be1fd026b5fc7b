package ks.cm.antivirus.view;

import com.nineoldandroids.animation.AnimatorListenerAdapter;

/**
 * The animation listener the app's screens hand to nineoldandroids animators: the library's
 * AnimatorListenerAdapter, whose callbacks a caller overrides as it needs.
 */
public abstract class AnimatorAdapter extends AnimatorListenerAdapter {
}
