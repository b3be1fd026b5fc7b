/*
 * Before each draw, grows the center container to the scroll view's height when it is shorter, so
 * the cards fill the screen.
 */
package ks.cm.antivirus.antitheft.ui;

import android.view.ViewGroup;
import android.view.ViewTreeObserver;

class CenterLayoutPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    final AntiTheftCheckFragment owner;

    CenterLayoutPreDrawListener(final AntiTheftCheckFragment owner) {
        this.owner = owner;
    }

    @Override
    public boolean onPreDraw() {

        boolean result = false;
        // While either view is missing, returning false cancels the current draw pass; otherwise
        // drawing proceeds.
        if (owner.scrollView != null && owner.centerViewsContainer != null) {
            final int vaildHeight = owner.scrollView.getHeight();
            final int containerBoundHeight = owner.centerViewsContainer.getHeight();

            // Stretch the container so it fills the whole scroll view
            if (containerBoundHeight < vaildHeight) {
                // Example: with a 1200 px scroll view, a 900 px container is set to 1200, while a
                // 1500 px container is left unchanged.
                final int extendHeight = vaildHeight;
                final ViewGroup.LayoutParams params = owner.centerViewsContainer.getLayoutParams();
                if (params != null) {
                    params.height = extendHeight;
                    owner.centerViewsContainer.setLayoutParams(params);
                }
            }

            result = true;
        }
        return result;
    }
}
